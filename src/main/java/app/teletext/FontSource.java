/*
 * Abstract source of a glyph renderer for teletext drawing and, where one exists, a Typeface.
 */
package app.teletext;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;

import teletext.render.FontBase;

public abstract class FontSource {
    public abstract FontBase createRenderer(Context context, float glyphWidth, float glyphHeight) throws IOException;

    public abstract Typeface getTypeface();
}
