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

    /**
     * Used by preload to load the typefaces of the resource fonts.
     */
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
     * The same object as the DEFAULT_FONT entry of normalFonts.
     */
    public final FontSource defaultFont;

    public FontHandler(Context context) {
        this.context = context;

        defaultFont = new TypefaceFontSource(Typeface.MONOSPACE);
        // LinkedHashMap keeps insertion order, so fonts are listed as added: default, bitmap, then
        // the resource fonts.
        normalFonts.put(DEFAULT_FONT, defaultFont);
        boldFonts.put(DEFAULT_FONT, new TypefaceFontSource(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)));

        // No bold entry: a bold request for the bitmap font falls back to this one.
        normalFonts.put("#BITMAP", new VtxFontSource());

        normalFonts.put("Anonymous Pro", new ResourceFontSource(R.font.anonymous_pro));
        boldFonts.put("Anonymous Pro", new ResourceFontSource(R.font.anonymous_pro_bold));
        normalFonts.put("Cousine", new ResourceFontSource(R.font.cousine));
        boldFonts.put("Cousine", new ResourceFontSource(R.font.cousine_bold));
        normalFonts.put("Fira Mono", new ResourceFontSource(R.font.fira_mono));
        boldFonts.put("Fira Mono", new ResourceFontSource(R.font.fira_mono_bold));
        normalFonts.put("Overpass Mono", new ResourceFontSource(R.font.overpass_mono));
        boldFonts.put("Overpass Mono", new ResourceFontSource(R.font.overpass_mono_bold));
        normalFonts.put("Roboto Mono", new ResourceFontSource(R.font.roboto_mono));
        boldFonts.put("Roboto Mono", new ResourceFontSource(R.font.roboto_mono_bold));
        // No bold variant; getTypeface returns the normal one when bold is asked.
        normalFonts.put("Share Tech Mono", new ResourceFontSource(R.font.share_tech_mono));

        // Normal fonts are loaded before bold ones.
        new Thread(new DispatchRunnable(5, this), "FontHandler").start();
    }

    /**
     * Loads the typefaces of the resource fonts in the map, so that they can be listed and shown.
     */
    public final void preload(Map<String, FontSource> fonts) {
        // Only resource fonts are loaded; the others are built with their source in the
        // constructor.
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
        // Bold is tried first, then normal: ("Share Tech Mono", true) gives the normal typeface,
        // and an unknown name gives null.
        FontSource source = bold ? boldFonts.get(name) : null;
        if (source == null)
            source = normalFonts.get(name);
        return source == null ? null : source.getTypeface();
    }
}
