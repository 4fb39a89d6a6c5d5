/*
 * Wraps an already loaded Typeface: getTypeface returns it, and every createRenderer call builds a
 * new TtfFont from it at the requested glyph size.
 */
package app.teletext;

import android.content.Context;
import android.graphics.Typeface;

import teletext.render.FontBase;
import teletext.render.TtfFont;

public final class TypefaceFontSource extends FontSource {
    public final Typeface typeface;

    public TypefaceFontSource(Typeface face) {
        this.typeface = face;
    }

    @Override
    public Typeface getTypeface() {
        return this.typeface;
    }

    @Override
    public FontBase createRenderer(Context ctx, float glyphWidth, float glyphHeight) {
        return new TtfFont(this.typeface, glyphWidth, glyphHeight);
    }
}
