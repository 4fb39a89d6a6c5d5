/*
 * Draws the teletext grid with an Android Typeface instead of a glyph sheet. The constructor
 * measures the font at size 32 and scales text size and horizontal scale so a space fills one
 * cell; renderBitmap then paints onto a Canvas in two passes, backgrounds first and glyphs second.
 * Mosaic characters are drawn as filled rectangles chosen by their low six bits from mosaicRects
 * or separatedRects, not as text. The shared paint's size and scale are changed while
 * double-height text is drawn and restored afterwards.
 */
package teletext.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import widget.compat.DebugConfig;

public final class TtfFont extends FontBase {
    private static final String TAG = "TextFontTtf";

    public final float charWidth;
    public final float charHeight;
    public final int cellWidth;
    public final int cellHeight;
    public final float baseline;
    public final float textSize;
    public final float textScaleX;
    public final TextPaint paint;

    /**
     * Sextants as fractions of a cell, indexed by mosaic bit: bits 0 and 1 are the left and right
     * halves of the top third, 2 and 3 of the middle third, 4 and 5 of the bottom third.
     */
    public static final RectF[] mosaicRects = {
            new RectF(0,    0,           0.5f,  1.0f/3),
            new RectF(0.5f, 0,           1,     1.0f/3),
            new RectF(0,    1.0f/3,      0.5f,  2.0f/3),
            new RectF(0.5f, 1.0f/3,      1,     2.0f/3),
            new RectF(0,    2.0f/3,      0.5f,  1),
            new RectF(0.5f, 2.0f/3,      1,     1),
    };

    /**
     * The same sextants shrunk to leave gaps: each spans 0.3 of the width and 3/15 of the height,
     * so the top-left one runs 0.1..0.4 across and 1/15..4/15 down.
     */
    public static final RectF[] separatedRects = {
            new RectF(0.1f, 1*1.0f/15, 0.4f, 4*1.0f/15),
            new RectF(0.6f, 1*1.0f/15, 0.9f, 4*1.0f/15),
            new RectF(0.1f, 6*1.0f/15, 0.4f, 9*1.0f/15),
            new RectF(0.6f, 6*1.0f/15, 0.9f, 9*1.0f/15),
            new RectF(0.1f,11*1.0f/15, 0.4f, 14*1.0f/15),
            new RectF(0.6f,11*1.0f/15, 0.9f, 14*1.0f/15),
    };

    public TtfFont(Typeface typeface, float charWidth, float charHeight) {
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        // Cell sizes truncate, so a width of 12.7 gives cellWidth 12; text is fitted to these,
        // while cell rectangles use the float sizes.
        this.cellWidth = (int)charWidth;
        this.cellHeight = (int)charHeight;

        paint = new TextPaint();
        paint.setTypeface(typeface);

        // Baseline
        final float testSize = 32;
        paint.setTextSize(testSize);
        paint.setAntiAlias(true);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Ascent and top are negative, so max keeps the one nearer the baseline, and min does the
        // same for descent and bottom; h is that height at size 32.
        float top = Math.max(metrics.ascent, metrics.top);
        float bottom = Math.min(metrics.descent, metrics.bottom);
        float w = paint.measureText(" ");
        float h = bottom - top;

        // For cellHeight 20 and h 40, scale is 0.5 and textSize 16; with a space 16 wide at size
        // 32, sx = 12 / 8 = 1.5 for cellWidth 12.
        float scale = cellHeight / h;
        textSize = testSize * scale;
        float sx = cellWidth / (w * scale);
        textScaleX = sx;
        paint.setTextSize(textSize);
        paint.setTextScaleX(sx);

        // Distance from the cell top to the baseline at the final size: a top of -30 at size 32
        // gives 15 at scale 0.5.
        baseline = scale * (-top);

        if (DebugConfig.enabled) {
            Log.d(TAG, "typeface=" + typeface + " textSize=" + textSize);
            Log.d(TAG, "Font top=" + metrics.top + " ascent=" + metrics.ascent +
                    " descent=" + metrics.descent + " bottom=" + metrics.bottom +
                    " leading=" + metrics.leading);
            Log.d(TAG, "w=" + w + " h=" + h);
            Log.d(TAG, "width=" + charWidth + " height=" + charHeight);
            Log.d(TAG, "x=0.0 y=" + baseline);
            Log.d(TAG, "size=" + textSize + " scaleX=" + sx);
        }
    }

    @Override
    public final float getCharWidth() {
        return charWidth;
    }

    @Override
    public final float getCharHeight() {
        return charHeight;
    }

    @Override
    public final Bitmap renderBitmap(Rect area, char[] chars, byte[] attrs,
            Bitmap.Config config, Integer background,
            int separation) {

        if (config == null)
            config = background != null ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        // Float sizes are rounded up, so 40 columns of 12.5 pixels with separation 2 give 504.
        int width = (int)Math.ceil(charWidth * area.width()) + 2 * separation;
        int height = (int)Math.ceil(charHeight * area.height());

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        bitmap.setDensity(Bitmap.DENSITY_NONE);

        // Pass 1 skips plain black cells, so this fill supplies their colour: the caller's
        // background if given, otherwise opaque black for ARGB_8888.
        if (config == Bitmap.Config.ARGB_8888 || background != null) {
            if (background != null)
                bitmap.eraseColor(background);
            else
                bitmap.eraseColor(0xFF000000);
        }
        Canvas canvas = new Canvas(bitmap);

        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(false);

        RectF rect = new RectF();
        RectF margin = new RectF();

        // The area is rendered in two passes, bottom row first:
        //   1. Draw backgrounds, including the side margins
        //   2. Draw characters and mosaics, skipping cells covered
        //      by a double height character from the line above
        for (int pass = 1; pass <= 2; pass++) {
            // top starts at the area's bottom edge and each row's bottom is the previous row's
            // top, walking upwards; with charHeight 10 and 25 rows the first row spans 240..250.
            float top = area.height() * charHeight;
            for (int yy = area.bottom - 1; yy >= area.top; yy--) {
                float bottom = top;
                top = (yy - area.top) * charHeight;
                float left = separation;
                for (int xx = area.left; xx < area.right; xx++) {
                    int i = yy * TeletextScreen.COLS_PER_PAGE + xx;
                    char character = chars[i];
                    int attr = attrs[i] & 0xFF;

                    int color = (attr >> 4) & 7;
                    int colorFg = attr & 7;
                    // A cell is separated by attribute bit 7 or by lying in 0xE040..0xE07F.
                    boolean separated = (attr & 128) != 0 || (character >= 0xE040 && character < 0xE080);

                    boolean doubleHeight = (attr & 8) != 0;

                    float right = (xx - area.left + 1) * charWidth + separation;
                    // A double-height rectangle reaches one row further down; since lower rows
                    // come first, it paints over that row's background in pass 1.
                    rect.set(left, top, right, doubleHeight ? bottom + charHeight : bottom);
                    left = right;

                    if (pass == 1) {
                        // Double-height black cells are still painted, because their rectangle
                        // covers the row below.
                        if (color != 0 || doubleHeight) {
                            int colorBg = TeletextPalette.palette[color];
                            if (background != null && colorBg == 0xFF000000)
                                colorBg = background;
                            fillPaint.setColor(colorBg);
                            canvas.drawRect(rect, fillPaint);
                        }
                        if (color != 0) {
                            // Only the first and last columns spill colour into the side margins.
                            // The continue statements there change nothing, because pass 1 ends
                            // anyway.
                            if (separation != 0) {
                                if (xx == area.left) {
                                    margin.set(0, rect.top, separation, rect.bottom);
                                    canvas.drawRect(margin, fillPaint);
                                    continue;
                                }
                                if (xx == area.right - 1) {
                                    margin.set(rect.right, rect.top, rect.right + separation, rect.bottom);
                                    canvas.drawRect(margin, fillPaint);
                                    continue;
                                }
                            }
                        }
                        continue;
                    }

                    if (character == ' ')
                        continue;

                    // Only rows inside the area are checked, so a double-height cell just above
                    // area.top does not hide the first row.
                    if (yy > area.top && (attrs[i - TeletextScreen.COLS_PER_PAGE] & 0x08) != 0)
                        continue; // Do not draw hidden char if box above has double height

                    boolean mosaic = character >= 0xE000 && character < 0xE080;
                    if (!mosaic) {
                        paint.setColor(TeletextPalette.palette[colorFg]);
                        float yOffset = baseline;
                        int cw = cellWidth;
                        int ch = cellHeight;
                        if (!doubleHeight) {
                            char[] ar = { character };
                            // rect.width() is charWidth, so xOffset is half the gap between the
                            // truncated and float cell widths; for 12 against 12.6 it is -0.3.
                            float xOffset = (cw - rect.width()) / 2;
                            float yCentr = (ch - rect.height()) / 2;
                            canvas.drawText(ar, 0, 1, 0 + rect.left + xOffset,
                                    yCentr + rect.top + yOffset, paint);
                        } else {
                            float size = textSize;
                            float sx = textScaleX;
                            // Doubling the size and halving the horizontal scale keeps the width
                            // while doubling the height; the baseline offset is doubled to match,
                            // and both settings are restored so later cells use the normal size.
                            paint.setTextSize(size * 2);
                            paint.setTextScaleX(sx / 2);
                            char[] ar = {character};
                            float xOffset = (cw - rect.width()) / 2;
                            float yCenter = (ch * 2 - rect.height()) / 2;
                            canvas.drawText(ar, 0, 1, 0 + rect.left + xOffset,
                                    yOffset * 2 + (yCenter + rect.top), paint);
                            paint.setTextSize(size);
                            paint.setTextScaleX(sx);
                        }
                    } else {
                        // The low six bits pick sextants, bit n using rectangle n; 0xE005 sets
                        // bits 0 and 2, the top-left and middle-left. The loop stops once no set
                        // bits remain.
                        int xBits = character & 0x3F;
                        fillPaint.setColor(TeletextPalette.palette[colorFg]);
                        for (int bit = 0, xBit = xBits; xBit != 0; xBit >>>= 1, bit++) {
                            if ((xBit & 1) == 0)
                                continue;
                            RectF r = separated ? separatedRects[bit] : mosaicRects[bit];
                            canvas.drawRect(rect.left + rect.width() * r.left,   rect.top + rect.height() * r.top,
                                    rect.left + rect.width() * r.right,  rect.top + rect.height() * r.bottom, fillPaint);
                        }
                        // Only contiguous mosaics in an edge column extend into a non-zero margin.
                        if (separation == 0 || separated)
                            continue;
                        if (xx == area.left) {
                            // Bit pairs (0,1), (2,3) and (4,5) are the three row thirds; a pair
                            // with both bits set is a full-width row and is stretched across the
                            // margin with that third's vertical span. xBits 0x0C fills the middle
                            // third.
                            for (int tetrad = 0, xTetrad = xBits; xTetrad != 0; xTetrad >>>= 2, tetrad += 2) {
                                if ((xTetrad & 3) != 0x03)
                                    continue;
                                RectF r = mosaicRects[tetrad];
                                canvas.drawRect(0, rect.top + rect.height() * r.top, separation,
                                        rect.top + rect.height() * r.bottom, fillPaint);
                            }
                            continue;
                        }
                        if (xx == area.right - 1) {
                            for (int tetrad = 0, xTetrad = xBits; xTetrad != 0; xTetrad >>>= 2, tetrad += 2) {
                                if ((xTetrad & 3) != 0x03)
                                    continue;
                                RectF r = mosaicRects[tetrad];
                                canvas.drawRect(rect.right,  rect.top + rect.height() * r.top,
                                        rect.right + separation,  rect.top + rect.height() * r.bottom,
                                        fillPaint);
                            }
                            continue;
                        }
                    }
                }
            }
        }
        return bitmap;
    }
}
