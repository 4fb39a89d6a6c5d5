/*
 * Holds the eight teletext colours as opaque ARGB ints indexed by a 3-bit colour code, which both
 * renderers use for cell foreground and background. Index 0, 0xFF000000, is the value the
 * renderers compare against when they replace black with a caller's background colour.
 */
package teletext.render;

import android.graphics.LightingColorFilter;

import java.util.HashMap;

public abstract class TeletextPalette {

    // Teletext colours, indexed by the 3-bit colour code
    public static final int[] palette = {
            0xFF000000,
            0xFFFF0000,
            0xFF00FF00,
            0xFFFFFF00,
            0xFF0000FF,
            0xFFFF00FF,
            0xFF00FFFF,
            0xFFFFFFFF };

    static {
        // Each LightingColorFilter multiplies the colour channels by one palette colour and adds
        // zero.
        new LightingColorFilter(0xFF000000, 0);
        new LightingColorFilter(0xFFFF0000, 0);
        new LightingColorFilter(0xFF00FF00, 0);
        new LightingColorFilter(0xFFFFFF00, 0);
        new LightingColorFilter(0xFF0000FF, 0);
        new LightingColorFilter(0xFFFF00FF, 0);
        new LightingColorFilter(0xFF00FFFF, 0);
        new LightingColorFilter(0xFFFFFFFF, 0);

        // Palette index by hex code or colour name
        HashMap<String, Byte> colors = new HashMap<String, Byte>();
        // Hex keys are upper case and names lower case, and both forms of a colour give the same
        // index, as "#FF0000" and "red" both give 1.
        colors.put("#000000", (byte)0);
        colors.put("#FF0000", (byte)1);
        colors.put("#00FF00", (byte)2);
        colors.put("#FFFF00", (byte)3);
        colors.put("#0000FF", (byte)4);
        colors.put("#FF00FF", (byte)5);
        colors.put("#00FFFF", (byte)6);
        colors.put("#FFFFFF", (byte)7);
        colors.put("black", (byte)0);
        colors.put("red", (byte)1);
        colors.put("green", (byte)2);
        colors.put("yellow", (byte)3);
        colors.put("blue", (byte)4);
        colors.put("magenta", (byte)5);
        colors.put("cyan", (byte)6);
        colors.put("white", (byte)7);
    }
}
