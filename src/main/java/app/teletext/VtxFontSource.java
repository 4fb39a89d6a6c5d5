/*
 * Supplies bitmap glyph renderers at three fixed sizes, choosing the largest whose cell fits the
 * requested glyph size and caching each renderer after its first load. It has no Typeface.
 */
package app.teletext;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;

import teletext.render.BitmapFont;
import teletext.render.FontBase;

public final class VtxFontSource extends FontSource {
    public BitmapFont smallRenderer;
    public BitmapFont mediumRenderer;
    public BitmapFont largeRenderer;

    @Override
    public Typeface getTypeface() {
        return null;
    }

    @Override
    public FontBase createRenderer(Context ctx, float glyphWidth, float glyphHeight) throws IOException {
        // Both dimensions must reach a threshold: 20 x 20 fails the large check on height and gets
        // the 15x18 font, and anything below 15 x 18 falls through to the 10x12 font.
        if (glyphWidth >= 20.0f && glyphHeight >= 24.0f) {
            if (this.largeRenderer == null) {
                this.largeRenderer = new BitmapFont(ctx, "vtx20x24.gif");
            }
            return this.largeRenderer;
        }
        if (glyphWidth >= 15.0f && glyphHeight >= 18.0f) {
            if (this.mediumRenderer == null) {
                this.mediumRenderer = new BitmapFont(ctx, "vtx15x18.gif");
            }
            return this.mediumRenderer;
        }
        if (this.smallRenderer == null) {
            this.smallRenderer = new BitmapFont(ctx, "vtx10x12.gif");
        }
        return this.smallRenderer;
    }
}
