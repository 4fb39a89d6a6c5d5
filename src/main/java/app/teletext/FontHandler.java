package app.teletext;

import android.content.Context;
import android.graphics.Typeface;

import java.util.LinkedHashMap;
import java.util.Map;

import app.runnables.DispatchRunnable;
import it.selvitia.tt.R;

/**
 * The fonts the app offers for text pages, by name: the built-in ones (the system monospace
 * typeface, the teletext bitmap font) and the custom ones loaded from the app's font resources.
 * A font may have a bold variant. The font resources are loaded in the background when the
 * handler is created.
 */
public final class FontHandler {

    /**
     * Name of the font used when the chosen one cannot be found.
     */
    public static final String DEFAULT_FONT = "#DEFAULT";

    public final Context context;

    /**
     * The normal variant of every font, by name.
     */
    public final LinkedHashMap<String, FontSource> normalFonts = new LinkedHashMap<>();

    /**
     * The bold variant of the fonts that have one, by name.
     */
    public final LinkedHashMap<String, FontSource> boldFonts = new LinkedHashMap<>();

    /**
     * The same map as {@link #normalFonts}.
     */
    public final LinkedHashMap<String, FontSource> builtinFonts = normalFonts;

    /**
     * The same map as {@link #normalFonts}.
     */
    public final LinkedHashMap<String, FontSource> sources = normalFonts;

    /**
     * The same map as {@link #boldFonts}: the fonts that can be drawn bold.
     */
    public final LinkedHashMap<String, FontSource> customFonts = boldFonts;

    /**
     * The same map as {@link #boldFonts}.
     */
    public final LinkedHashMap<String, FontSource> families = boldFonts;

    public final FontSource defaultFont;

    public FontHandler(Context context) {
        this.context = context;

        defaultFont = new TypefaceFontSource(Typeface.MONOSPACE);
        normalFonts.put(DEFAULT_FONT, defaultFont);
        boldFonts.put(DEFAULT_FONT, new TypefaceFontSource(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)));

        normalFonts.put("#BITMAP", new VtxFontSource());

        normalFonts.put("DejaVu Sans Mono", new ResourceFontSource(R.font.dejavu_sans_mono));
        boldFonts.put("DejaVu Sans Mono", new ResourceFontSource(R.font.dejavu_sans_mono_bold));

        // Normal fonts are loaded before bold ones.
        new Thread(new DispatchRunnable(5, this), "FontHandler").start();
    }

    /**
     * Loads the typefaces of the resource fonts in the map, so that they can be listed and shown.
     */
    public final void preload(Map<String, FontSource> fonts) {
        for (FontSource source : fonts.values()) {
            if (source instanceof ResourceFontSource)
                ((ResourceFontSource) source).loadTypeface(context);
        }
    }

    /**
     * Returns the typeface of a font, bold if asked and available, or null when the font is unknown,
     * not loaded yet or has no typeface (the bitmap font).
     */
    public final Typeface getTypeface(String name, boolean bold) {
        FontSource source = bold ? boldFonts.get(name) : null;
        if (source == null)
            source = normalFonts.get(name);
        return source == null ? null : source.getTypeface();
    }
}
