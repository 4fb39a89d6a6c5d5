/*
 * A custom view that renders a teletext page and turns touch, hover and gestures into page
 * navigation. drawContents renders the current contents once into cachedBitmap, sized to
 * drawBounds. buildHitMap then derives hitMap, the link areas placed over that bitmap, from
 * mapArea and the rects the render returned. onSizeChanged, updateDrawBounds and setLimitStretch
 * drop the bitmap and hit map, so the next draw renders again. Touches go to a gesture detector
 * through dispatchGesture, handleGesture acts on a detected gesture code, and handleTouchHighlight
 * and onHoverEvent highlight the link under the pointer; the shared consumed flag stops a touch
 * that formed a gesture from also opening a link.
 */
package it.selvitia.tt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.AudioManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import common.FirstDrawTasks;
import display.DisplayUtils;
import app.teletext.page.ImagePage;
import app.teletext.page.MapArea;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.TextPage;
import graphics.BitmapResult;
import app.runnables.DispatchRunnable;
import widget.compat.DebugConfig;
import util.TouchTracker;

import java.util.ArrayList;

public class TeletextView extends View {

    public TeletextActivityMain activity;
    /**
     * The whole view area, set in onSizeChanged. drawBounds is the part the page is rendered into,
     * and it equals viewBounds unless limitStretch trims the aspect ratio.
     */
    public Rect viewBounds = new Rect(0, 0, 0, 0);
    public Rect drawBounds = new Rect(0, 0, 0, 0);
    public PageContents contents;
    public boolean connected;
    /**
     * The link map as given to setMapArea. Pointer positions are tested against hitMap, which is
     * built from this map and the rendered bitmap.
     */
    public PageMap mapArea;
    /**
     * True once drawContents has produced a bitmap for the current bounds. Hit-map building, hover
     * and touch highlighting wait for it, and handleGesture uses it to choose subpage moves over
     * page moves.
     */
    public boolean hasBitmap;
    public BitmapDrawable cachedBitmap = null;

    // Origin rect
    public Rect originRect;
    // Cropped rect
    public Rect croppedRect;
    public PageMap hitMap;
    /**
     * Runnables posted only once, after the first onDraw, each with the same delay.
     */
    public FirstDrawTasks pendingDraws;

    public boolean highlightLinks = false;
    public MapArea highlightedArea = null;
    public final DispatchRunnable clearHighlightTask = new DispatchRunnable(6, this);

    private static final String TAG = "TeletextView";

    public final BitmapDrawable notPresentDrawable, errorDrawable, noConnectionDrawable;
    public final String notPresentText, errorText, noConnectionText;
    public final int backgroundColor;
    public final int pageInset, linkInset;
    public final TouchTracker touchTracker;
    /**
     * Gesture mask for the current touch, computed on ACTION_DOWN from the settings.
     */
    public int touchFlags = 0;
    public final boolean useNativeTouch;
    /**
     * Both are 10 dp in pixels, e.g. 20 px at density 2.0, and are passed to findArea as both slop
     * arguments.
     */
    public final int hitSlop, hoverSlop;
    /**
     * Set by handleGesture so handleTouchHighlight ignores the rest of that touch; cleared on the
     * next ACTION_DOWN.
     */
    public boolean consumed;
    public final ColorMatrixColorFilter invertFilter;
    public boolean limitStretch;
    /**
     * Chooses whether rendering uses the contents' size or its clip.
     */
    public boolean useSecondaryContents;

    public TeletextView(Context context, AttributeSet attributes) {
        super(context, attributes);
        Resources resources = getResources();
        notPresentDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.ic_page_not_present, null);
        errorDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.ic_page_error, null);
        noConnectionDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.no_connection, null);
        notPresentText = resources.getString(R.string.page_not_present);
        errorText = resources.getString(R.string.page_error);
        noConnectionText = resources.getString(R.string.page_no_connection);
        backgroundColor = ContextCompat.getColor(getContext(), R.color.tt_colorScreenBack);
        pageInset = (int) getResources().getDimension(R.dimen.teletext_page_inset);
        linkInset = (int) getResources().getDimension(R.dimen.teletext_link_inset);
        touchTracker = new TouchTracker(this, this);
        useNativeTouch = DisplayUtils.isTelevision(context);
        hitSlop = hoverSlop = (int) (DisplayUtils.getDisplayMetrics(context).density * 10.0f);
        // For an opaque pixel each colour channel becomes alpha minus the channel plus 1, clamped
        // to 255, so red 100 becomes 255 - 100 + 1 = 156 and black becomes white. Alpha is kept.
        // The filter draws the highlighted link inverted.
        invertFilter = new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                // Red
                -1, 0, 0, 1, 1,
                // Green
                0, -1, 0, 1, 1,
                // Blue
                0, 0, -1, 1, 1,
                // Alpha
                0, 0, 0, 1, 0
        }));
    }

    /**
     * Draws an icon and a message centred on the background colour. The icon ends one text height
     * above the vertical centre, and the message starts at the centre, wrapped to the canvas width
     * less 20 px on each side. For a 1080 px wide view and a 200 px icon, the icon spans x 440 to
     * 640.
     */
    public final void drawPlaceholder(Canvas canvas, BitmapDrawable bitmapDrawable, String message) {
        canvas.drawColor(this.backgroundColor);
        int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
        int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
        int width = getWidth();
        int height = getHeight();
        float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20.0f, getResources().getDisplayMetrics());
        int left = (width - intrinsicWidth) / 2;
        int centerY = height / 2;
        int textSize = (int) textSizePx;
        bitmapDrawable.setBounds(left, centerY - intrinsicHeight - textSize, (intrinsicWidth + width) / 2, centerY - textSize);
        bitmapDrawable.draw(canvas);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSizePx);
        textPaint.setColor(Color.WHITE);
        StaticLayout staticLayout = new StaticLayout(message, textPaint, canvas.getWidth() - 40, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        canvas.save();
        canvas.translate(20.0f, height / 2.0f);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Sentinel contents are tested first because they get placeholders and no bitmap, and for
     * ERROR the message depends on connected. Otherwise the page is rendered only while
     * cachedBitmap is null, so later draws reuse it until updateDrawBounds clears it.
     */
    public final void drawContents(Canvas canvas) {
        PageContents pageContents = this.contents;
        if (pageContents == PageContents.NOT_PRESENT) {
            drawPlaceholder(canvas, this.notPresentDrawable, this.notPresentText);
            return;
        }
        if (pageContents == PageContents.ERROR) {
            if (this.connected) {
                drawPlaceholder(canvas, this.errorDrawable, this.errorText);
                return;
            } else {
                drawPlaceholder(canvas, this.noConnectionDrawable, this.noConnectionText);
                return;
            }
        }
        if (this.cachedBitmap == null) {
            if (pageContents == null) {
                return;
            }
            // Image pages are narrowed by linkInset on the left and right, while text pages pass
            // pageInset to the renderer instead.
            Rect rect = new Rect(this.drawBounds);
            if (this.contents instanceof ImagePage) {
                rect.inset(this.linkInset, 0);
            }
            Log.d(TAG, "Drawing bitmap with bounds " + rect);
            long startTime = System.currentTimeMillis();
            BitmapResult result;
            // A zero-sized area, as before the first layout, renders nothing and leaves hasBitmap
            // false, so a later draw tries again.
            if (rect.width() != 0 && rect.height() != 0) {
                PageContents current = this.contents;
                result = current.renderFit(
                        useSecondaryContents ? current.size : current.clip, rect, ((TeletextApplication) this.activity.getApplication()).fontHandler, new options.BitmapOptions(
                                this.contents instanceof TextPage ? this.pageInset : 0, null, null));
            } else {
                result = null;
            }
            if (result == null) {
                return;
            }
            Rect cropped = result.croppedRect;
            Rect origin = result.originRect;
            Bitmap bitmap = result.bitmap;
            if (DebugConfig.enabled) {
                Log.d(TAG, "Time to generate bitmap: " + (System.currentTimeMillis() - startTime) + " ms");
                Log.d(TAG, "Bitmap config: " + bitmap.getConfig());
                if (bitmap.getWidth() != rect.width() && bitmap.getHeight() != rect.height()) {
                    Log.d(TAG, "Got wrong sized bitmap, w=" + bitmap.getWidth() + "/" + rect.width() + ", h=" + bitmap.getHeight() + "/" + rect.height());
                }
                Log.d(TAG, "originRect = " + origin);
                Log.d(TAG, "croppedRect = " + cropped);
            }
            this.hasBitmap = true;
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            this.cachedBitmap = bitmapDrawable;
            bitmapDrawable.setAntiAlias(true);
            this.cachedBitmap.setBounds(rect);
            this.originRect = origin;
            this.croppedRect = cropped;
            // The hit map needs the origin and cropped rects stored just above, so it is built
            // right after them.
            buildHitMap();
        }
        this.cachedBitmap.draw(canvas);
        // The highlighted link is shown by drawing the bitmap a second time, clipped to the link
        // and passed through the invert filter. The filter is removed afterwards so the next plain
        // draw is not inverted.
        if (this.highlightedArea != null) {
            canvas.save();
            canvas.clipRect(this.highlightedArea.area);
            this.cachedBitmap.setColorFilter(this.invertFilter);
            this.cachedBitmap.draw(canvas);
            this.cachedBitmap.setColorFilter(null);
            canvas.restore();
        }
        // Each hit area is filled over the page so that all links show. buildHitMap runs first
        // because setMapArea may have cleared the map since the render.
        if (this.highlightLinks) {
            buildHitMap();
            PageMap pageMap = this.hitMap;
            if (pageMap != null) {
                for (MapArea area : pageMap.areas) {
                    ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
                    shapeDrawable.getPaint().setColor(-2139837405);
                    shapeDrawable.setBounds(area.area);
                    shapeDrawable.draw(canvas);
                }
            }
        }
    }

    /**
     * Invalidates only the old and new link rectangles, not the whole view. Passing the current
     * area again does nothing.
     */
    private void setHighlightedArea(MapArea mapArea) {
        if (mapArea == this.highlightedArea) {
            return;
        }
        if (mapArea != null) {
            invalidate(mapArea.area);
        }
        MapArea previousArea = this.highlightedArea;
        if (previousArea != null) {
            invalidate(previousArea.area);
        }
        this.highlightedArea = mapArea;
    }

    /**
     * Stores flags as the tracker's gesture mask and enables long press only when bit 256 is set.
     * It records each pointer's down and up coordinates by pointer id, passes every event to the
     * detector and returns whether the detector consumed it.
     */
    public final boolean dispatchGesture(MotionEvent motionEvent, int flags) {
        TouchTracker touchTracker = this.touchTracker;
        touchTracker.gestureMask = flags;
        GestureDetector gestureDetector = touchTracker.gestureDetector;
        gestureDetector.setIsLongpressEnabled((flags & 0x100) != 0);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTracker.downPointers.clear();
                touchTracker.upPointers.clear();
            // ACTION_DOWN falls through after clearing both maps, so the first pointer is recorded
            // here like any later one.
            case MotionEvent.ACTION_POINTER_DOWN:
                int actionIndex = motionEvent.getActionIndex();
                int pointerId = motionEvent.getPointerId(actionIndex);
                MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
                motionEvent.getPointerCoords(actionIndex, pointerCoords);
                touchTracker.downPointers.put(pointerId, pointerCoords);
                return gestureDetector.onTouchEvent(motionEvent);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                int upActionIndex = motionEvent.getActionIndex();
                int upPointerId = motionEvent.getPointerId(upActionIndex);
                MotionEvent.PointerCoords upPointerCoords = new MotionEvent.PointerCoords();
                motionEvent.getPointerCoords(upActionIndex, upPointerCoords);
                touchTracker.upPointers.put(upPointerId, upPointerCoords);
                return gestureDetector.onTouchEvent(motionEvent);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_OUTSIDE:
                return gestureDetector.onTouchEvent(motionEvent);
            // A cancelled touch forgets all recorded pointers.
            case MotionEvent.ACTION_CANCEL:
                touchTracker.downPointers.clear();
                touchTracker.upPointers.clear();
                return gestureDetector.onTouchEvent(motionEvent);
            default:
                return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    // Returns the cached page drawable, or renders the page into a new bitmap
    public final BitmapDrawable getPageDrawable() {
        BitmapDrawable drawable = this.cachedBitmap;
        if (drawable != null) {
            return drawable;
        }
        // Without a cached bitmap, the view is drawn into a new view-sized bitmap over opaque
        // black, and drawContents may fill cachedBitmap as a side effect. Before layout the size
        // is zero and null is returned.
        if (getWidth() != 0 && getHeight() != 0) {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(255, 0, 0, 0);
            drawContents(canvas);
            BitmapDrawable snapshot = new BitmapDrawable(getResources(), bitmap);
            snapshot.setBounds(0, 0, getWidth(), getHeight());
            return snapshot;
        }
        return null;
    }

    public PageMap getMapArea() {
        return this.mapArea;
    }

    public PageContents getContents() {
        return contents;
    }

    public void setMapArea(PageMap pageMap) {
        // Null and sentinel maps are ignored, and the previous map stays. The hit map is dropped
        // so it is rebuilt against the current bitmap, and a redraw is needed only while links are
        // outlined.
        if (pageMap == null || pageMap == PageMap.NOT_PRESENT || pageMap == PageMap.ERROR) {
            return;
        }
        this.mapArea = pageMap;
        this.hitMap = null;
        if (this.highlightLinks) {
            invalidate();
        }
    }

    /**
     * Runs only when no hit map is cached, a map is set and a bitmap exists, because it uses rects
     * from the last render. A map that carries its own bounds first goes through a PageMap built
     * from originRect and those bounds. The final map is built from the bitmap's bounds and
     * croppedRect.
     */
    public final void buildHitMap() {
        if (this.hitMap != null || this.mapArea == null || !this.hasBitmap) {
            return;
        }
        PageMap pageMap = this.mapArea;
        if (pageMap.bounds != null) {
            pageMap = new PageMap(this.originRect, pageMap.bounds, this.mapArea);
        }
        this.hitMap = new PageMap(this.cachedBitmap.getBounds(), this.croppedRect, pageMap);
    }

    public final void updateDrawBounds() {
        int width = this.viewBounds.width();
        int height = this.viewBounds.height();
        // With limitStretch the drawn area keeps a width:height ratio between 0.8 and 1.55 and is
        // centred. A 1000x1500 view (ratio 0.67) gets height 1250 at top 125, and a 2000x1000 view
        // (ratio 2) gets width 1550 at left 225.
        if (this.limitStretch && width != 0 && height != 0) {
            float ratio = (float) width / height;
            if (DebugConfig.enabled) {
                Log.d(TAG, "w:h ratio = " + ratio);
            }
            if (ratio < 0.8f) {
                int drawHeight = (int) (width / 0.8f);
                int top = (height - drawHeight) / 2;
                this.drawBounds = new Rect(0, top, width, drawHeight + top);
            } else if (ratio > 1.55f) {
                int drawWidth = (int) (height * 1.55f);
                int left = (width - drawWidth) / 2;
                this.drawBounds = new Rect(left, 0, drawWidth + left, height);
            } else {
                this.drawBounds = this.viewBounds;
            }
        } else {
            this.drawBounds = this.viewBounds;
        }
        if (DebugConfig.enabled) {
            Log.d(TAG, "viewBounds=" + this.viewBounds + ", drawBounds=" + this.drawBounds);
        }
        // Each call discards the bitmap, its rects and the hit map, so the next onDraw renders
        // again at the new bounds.
        this.hitMap = null;
        this.hasBitmap = false;
        this.cachedBitmap = null;
        this.originRect = null;
        this.croppedRect = null;
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (DebugConfig.enabled) {
            Log.d(TAG, "onSizeChanged " + oldw + "," + oldh + "->" + w + "," + h);
        }
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewBounds = new Rect(0, 0, w, h);
        updateDrawBounds();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawContents(canvas);
        // pendingDraws runs only once: its runnables are posted with its delay after the first
        // draw, then the list is cleared and the field set to null.
        if (this.pendingDraws != null) {
            if (DebugConfig.enabled) {
                Log.d(TAG, "First draw");
            }
            FirstDrawTasks firstDrawTasks = this.pendingDraws;
            ArrayList<Runnable> runnables = firstDrawTasks.runnables;
            for (Runnable runnable : runnables) {
                firstDrawTasks.handler.postDelayed(runnable, firstDrawTasks.delay);
            }
            runnables.clear();
            this.pendingDraws = null;
        }
    }

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        // Hover returns false until there is both a link map and a rendered bitmap.
        if (this.mapArea == null || !this.hasBitmap) {
            return false;
        }
        buildHitMap();
        int action = motionEvent.getAction();
        // Enter, move and exit each highlight the link within hoverSlop of the pointer, or clear
        // the highlight when there is none.
        if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_EXIT) {
            PageMap pageMap = this.hitMap;
            int slop = this.hoverSlop;
            setHighlightedArea(pageMap.findArea((int) motionEvent.getX(), (int) motionEvent.getY(), slop, slop));
        }
        if (action == MotionEvent.ACTION_HOVER_EXIT) {
            postDelayed(this.clearHighlightTask, 100L);
        }
        return true;
    }

    public static void clearHighlight(TeletextView teletextView) {
        teletextView.setHighlightedArea(null);
    }

    public void setHighlightLinks(boolean highlight) {
        this.highlightLinks = highlight;
        invalidate();
    }

    /**
     * Previews links while the finger moves and follows one on release. ACTION_DOWN cancels a
     * pending clearHighlightTask and resets consumed, and once handleGesture sets consumed the
     * rest of the touch returns false. Other actions, such as a second pointer going down, return
     * true without any change.
     */
    public final boolean handleTouchHighlight(MotionEvent motionEvent) {
        if (this.mapArea == null || !this.hasBitmap) {
            return false;
        }
        buildHitMap();
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(this.clearHighlightTask);
            this.consumed = false;
        } else if (this.consumed) {
            return false;
        }
        MapArea area = null;
        boolean endsTouch;
        // DOWN and MOVE only preview the link under the finger. UP and CANCEL end the touch, and
        // CANCEL never follows a link because area stays null.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            endsTouch = false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endsTouch = true;
        } else {
            return true;
        }
        if (action != MotionEvent.ACTION_CANCEL) {
            PageMap pageMap = this.hitMap;
            int slop = this.hitSlop;
            area = pageMap.findArea((int) motionEvent.getX(), (int) motionEvent.getY(), slop, slop);
        }
        PageNumber pageNumber;
        TeletextMenuController teletextMenuController = this.activity.menuController;
        TextView textView = teletextMenuController.pageNumberText;
        if (area != null) {
            pageNumber = area.page;
        } else {
            pageNumber = null;
        }
        // The page-number label shows the link under the finger and is hidden when there is none.
        if (pageNumber == null) {
            textView.setVisibility(TextView.INVISIBLE);
        } else {
            textView.setBackgroundResource(R.color.tt_colorBackPageLink);
            textView.setText(pageNumber.format());
            if (!DisplayUtils.isTelevision(teletextMenuController.activity)) {
                textView.setGravity(Gravity.CENTER);
            }
            textView.setVisibility(View.VISIBLE);
        }
        setHighlightedArea(area);
        // On release over a link it plays a click, clears the highlight and opens the linked page.
        // Off a link it restores the normal page label.
        if (endsTouch) {
            if (area == null) {
                this.activity.updatePageLabel();
            } else {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                }
                setHighlightedArea(null);
                this.activity.showInterstitialThen(area.page, TeletextActivityMain.GoSource.VIEW);
            }
        }
        return true;
    }

    /**
     * gesture is a single code compared by equality. Codes 1 and 2 move by subpage when a bitmap
     * is shown and by page otherwise, 16 and 32 always move by page, 4 and 8 move by bookmark, 256
     * goes home and 512 opens an empty keypad. Any non-zero code updates the label, schedules
     * clearing the highlight and sets consumed.
     */
    public final void handleGesture(MotionEvent motionEvent, int gesture) {
        if (DebugConfig.enabled) {
            Log.d(TAG, "Detected gesture: " + gesture + ", event:" + motionEvent);
        }
        PageMap pageMap = this.hitMap;
        // A code of 256 over a link is dropped: clearing bit 256 leaves 0 and the method returns
        // without setting consumed. The link can then still be followed by handleTouchHighlight.
        if (pageMap != null && gesture == 256) {
            int slop = this.hitSlop;
            if (pageMap.findArea((int) motionEvent.getX(), (int) motionEvent.getY(), slop, slop) != null) {
                gesture &= -257;
            }
        }
        if (gesture == 0) {
            return;
        }
        TeletextActivityMain.GoSource goSource = TeletextActivityMain.GoSource.VIEW;
        this.activity.updatePageLabel();
        postDelayed(this.clearHighlightTask, 100L);
        this.consumed = true;
        if (gesture == 256) {
            this.activity.goHome();
        } else if (gesture == 512) {
            KeypadDialog.show(this.activity, null);
        } else if (gesture == 1) {
            if (!hasBitmap) {
                activity.goNextPage(goSource);
            } else {
                activity.goNextSubpage(goSource);
            }
        } else if (gesture == 16) {
            this.activity.goNextPage(goSource);
        } else if (gesture == 2) {
            if (!hasBitmap) {
                activity.goPreviousPage(goSource);
            } else {
                activity.goPreviousSubpage(goSource);
            }
        } else if (gesture == 32) {
            this.activity.goPreviousPage(goSource);
        } else if (gesture == 4) {
            this.activity.goNextBookmark(goSource);
        } else if (gesture == 8) {
            this.activity.goPreviousBookmark(goSource);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (DebugConfig.enabled) {
            Log.v(TAG, "Motion event: " + motionEvent);
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Read once per touch. The value 63 enables codes 1 through 32, and the settings add
            // 256 for long touch and 512 for double touch.
            this.touchFlags = (((Boolean) this.activity.settings.gestureLongTouch.value).booleanValue() ? 256 : 0) | 63 | (((Boolean) this.activity.settings.gestureDoubleTouch.value).booleanValue() ? 512 : 0);
        }
        // When DisplayUtils reports a television, or when the detector does not consume the event,
        // link highlighting handles it. True is returned either way so the view keeps receiving
        // the touch stream.
        if (this.useNativeTouch || !dispatchGesture(motionEvent, this.touchFlags)) {
            handleTouchHighlight(motionEvent);
            return true;
        }
        return true;
    }

    /**
     * Changing the flag recomputes drawBounds and forces a new render, while setting the same
     * value does nothing.
     */
    public void setLimitStretch(boolean limitStretch) {
        if (this.limitStretch == limitStretch) {
            return;
        }
        this.limitStretch = limitStretch;
        updateDrawBounds();
    }
}
