/*
 * Loads a font resource lazily and caches the resulting Typeface for renderer creation.
 * getTypeface returns null until loadTypeface has succeeded once.
 */
package app.teletext;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;
import teletext.render.FontBase;
import teletext.render.TtfFont;

public final class ResourceFontSource extends FontSource {
    public final int resId;
    public volatile Typeface cachedTypeface;

    public ResourceFontSource(int resId) {
        this.resId = resId;
    }

    @Override
    public Typeface getTypeface() {
        return this.cachedTypeface;
    }

    public final Typeface loadTypeface(Context ctx) {
        Typeface resolved = this.cachedTypeface;
        if (resolved != null) {
            return resolved;
        }

        try {
            // A restricted context, or any exception during loading, yields null, and a null
            // result is not cached, so a later call tries again.
            resolved = ctx.isRestricted() ? null : ResourcesCompat.getFont(ctx, this.resId);
        } catch (Exception ignored) {
        }

        synchronized (this) {
            if (resolved != null) {
                this.cachedTypeface = resolved;
            }
        }
        return this.cachedTypeface;
    }

    @Override
    public FontBase createRenderer(Context ctx, float glyphWidth, float glyphHeight) {
        Typeface typeface = this.loadTypeface(ctx);
        // Returns null rather than throwing when the font could not be loaded.
        return typeface != null ? new TtfFont(typeface, glyphWidth, glyphHeight) : null;
    }
}
