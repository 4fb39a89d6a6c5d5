/*
 * Holds one page as two row-major arrays of 40 columns by 25 rows, one for characters and one for
 * packed attribute bytes, which a font's renderBitmap reads directly. Writes outside the grid are
 * dropped without an error.
 */
package teletext.render;

import android.graphics.Rect;

public final class TeletextScreen {

    public final static int LINES_PER_PAGE = 24;
    public final static int COLS_PER_PAGE = 40;

    private final static Rect bounds = new Rect(0, 0, COLS_PER_PAGE, LINES_PER_PAGE + 1);

    public final char[] chars = new char[COLS_PER_PAGE * (LINES_PER_PAGE + 1)];
    public final byte[] attrs = new byte[COLS_PER_PAGE * (LINES_PER_PAGE + 1)];

    /**
     * foreground and background must be 0..7, as they are OR'd in unmasked. The returned column
     * counts clipped characters too: "AB" at column 39 stores only 'A' and returns 41.
     */
    public final int writeString(int xPos, int yPos, String str,
                           byte foreground, byte background, boolean doubleHeight) {
        for (int i = 0; i < str.length(); i++, xPos++) {
            if (xPos < 0 || xPos >= COLS_PER_PAGE || yPos < bounds.top ||
                    yPos >= LINES_PER_PAGE + 1) {
                continue;
            }

            int index = yPos * COLS_PER_PAGE + xPos;
            char c = str.charAt(i);
            chars[index] = c;
            // Characters 0xE040..0xE07F are separated mosaics
            attrs[index] = (byte)(
                    background << 4 |
                    foreground |
                    (doubleHeight ? 8 : 0) |
                    (c >= 0xE040 && c < 0xE080 ? 128 : 0));
        }
        return xPos;
    }

    public final void writeChar(int xPos, int yPos, char c, byte foreground, byte background,
                          boolean doubleHeight, boolean separated) {
        if (xPos < 0 || xPos >= COLS_PER_PAGE || yPos < bounds.top || yPos > LINES_PER_PAGE) {
            return;
        }

        int index = yPos * COLS_PER_PAGE + xPos;

        chars[index] = c;
        // Here the separated bit comes from the argument, not from the character range as in
        // writeString.
        attrs[index] = (byte)(
                background << 4 |
                foreground |
                (doubleHeight ? 8 : 0) |
                (separated ? 128 : 0));
    }
}
