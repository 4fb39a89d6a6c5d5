package display;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Device and display helpers: screen classes, display metrics, window insets and tinted drawables.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** The display metrics of the context's resources. */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** True on a device whose smallest width is at least 600dp. */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not depend on orientation, so a tablet counts as one in
        // portrait and in landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True when the screen is of size class large or bigger. */
    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size bits, because screenLayout also carries other bits such as
        // long and layout direction.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size classes rise from small to xlarge, so >= LARGE also covers xlarge.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** True on a TV (leanback) device. */
    public static boolean isTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // Either the television UI mode or the leanback feature is enough. A missing UiModeManager
        // falls back to the feature check.
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Pads the view by the system bar and display cutout insets, so its content stays clear of them
     * when the window draws behind the system bars.
     */
    public static void applyWindowInsets(View view) {
        // The padding is captured once, before the listener exists, so every insets pass adds to
        // the original padding instead of piling up.
        final int left = view.getPaddingLeft();
        final int top = view.getPaddingTop();
        final int right = view.getPaddingRight();
        final int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(left + insets.left, top + insets.top, right + insets.right, bottom + insets.bottom);
            // Consumed here, so child views do not pad for the same insets again.
            return WindowInsetsCompat.CONSUMED;
        });
        // Asks for a new pass, so the padding is applied even if insets were dispatched before the
        // listener was set.
        ViewCompat.requestApplyInsets(view);
    }

    /** A wrapped drawable that can be tinted. */
    public static Drawable wrapDrawable(Drawable drawable) {
        // Unlike getTintedDrawable, this does not call mutate().
        return DrawableCompat.wrap(drawable);
    }

    /**
     * Shows or hides the system bars of the activity's window (the display_mode resource picks the
     * values): the first flag hides the navigation bar, the second the status bar. Hidden bars come
     * back for a moment with a swipe from the edge.
     */
    public static void configureWindow(android.app.Activity activity, boolean hideNavigation, boolean hideStatusBar) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        // Set before hiding, so a swipe shows hidden bars only for a moment instead of bringing
        // them back for good.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        if (hideNavigation)
            controller.hide(WindowInsetsCompat.Type.navigationBars());
        else
            controller.show(WindowInsetsCompat.Type.navigationBars());
        if (hideStatusBar)
            controller.hide(WindowInsetsCompat.Type.statusBars());
        else
            controller.show(WindowInsetsCompat.Type.statusBars());
    }

    /** The drawable resource, mutated and tinted with the color resource. */
    public static Drawable getTintedDrawable(Context context, int drawableRes, int colorRes) {
        // mutate() keeps the tint from reaching other drawables loaded from the same resource,
        // which share its state.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes)).mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }
}
