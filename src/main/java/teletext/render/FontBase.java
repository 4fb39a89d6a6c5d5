/*
 * Defines what each font supplies, a cell size and a renderer for a grid rectangle, and holds a
 * shared two-way table between Unicode characters and one-byte glyph codes. The static initializer
 * fills the table, mapChar can add to it later, BitmapFont reads charToCode to pick glyphs, and
 * decodeChar turns codes back into characters. The tables are static, so an entry added once is
 * seen by every font.
 */
package teletext.render;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.HashMap;

public abstract class FontBase {

    public abstract float getCharWidth();

    public abstract float getCharHeight();

    public abstract Bitmap renderBitmap(Rect area, char[] chars, byte[] attrs,
            Bitmap.Config config, Integer background, int separation);

    public static final HashMap<Character, Byte> charToCode = new HashMap<>();
    public static final HashMap<Byte, Character> codeToChar = new HashMap<>();

    /**
     * Writes both directions; mapping a second character to a code already in use makes decodeChar
     * return the newer one, while both characters still encode to that code.
     */
    public static void mapChar(Character ch, Byte code) {
        charToCode.put(ch, code);
        codeToChar.put(code, ch);
    }

    /**
     * Checks the table first, then passes 0x20..0x7F through, moves 0x80..0xBF into the mosaic
     * range and turns everything else into a space. For example 0x23 gives £ from the table, 0x41
     * gives 'A', 0x85 gives 0xE005 and 0x05 gives a space.
     */
    public static char decodeChar(byte code) {
        Character ch = codeToChar.get(code);
        if (ch != null)
            return ch.charValue();
        int unsigned = code & 0xFF;
        if (unsigned >= 0x20 && unsigned < 0xC0) {
            if (unsigned < 0x80)
                return (char)code;
            else
                return (char)(unsigned + 0xDF80); // 0x80..0xBF -> mosaic chars 0xE000..0xE03F
        }
        return ' ';
    }

    static {
        // These entries put symbols on ASCII positions, so '#' is encoded as 0x5F while 0x23
        // decodes to £.
        mapChar((char)0x00A3, (byte)0x23); // £
        mapChar('$',          (byte)0x24);
        mapChar((char)0x2190, (byte)0x5B); // ←
        mapChar((char)0x00BD, (byte)0x5C); // ½
        mapChar((char)0x2192, (byte)0x5D); // →
        mapChar((char)0x2191, (byte)0x5E); // ↑
        mapChar('#',          (byte)0x5F);
        mapChar((char)0x2015, (byte)0x60); // ―
        mapChar((char)0x00BC, (byte)0x7B); // ¼
        mapChar((char)0x2016, (byte)0x7C); // ‖
        mapChar((char)0x00BE, (byte)0x7D); // ¾
        mapChar((char)0x00F7, (byte)0x7E); // ÷
        mapChar((char)0x25A0, (byte)0x7F); // ■

        // Codes 0xC0..0xE3 lie above the mosaic range; in a sheet 32 glyphs wide, 0xC0 is row 6,
        // column 0.
        mapChar((char)0x00E9, (byte)0xC0); // é
        mapChar((char)0x00EF, (byte)0xC1); // ï
        mapChar((char)0x00E0, (byte)0xC2); // à
        mapChar((char)0x00EB, (byte)0xC3); // ë
        mapChar((char)0x00EA, (byte)0xC4); // ê
        mapChar((char)0x00F9, (byte)0xC5); // ù
        mapChar((char)0x00EE, (byte)0xC6); // î
        mapChar((char)0x00E8, (byte)0xC7); // è
        mapChar((char)0x00E2, (byte)0xC8); // â
        mapChar((char)0x00F4, (byte)0xC9); // ô
        mapChar((char)0x00FB, (byte)0xCA); // û
        mapChar((char)0x00E7, (byte)0xCB); // ç
        mapChar((char)0x00A4, (byte)0xCC); // ¤
        mapChar((char)0x00C9, (byte)0xCD); // É
        mapChar((char)0x00C4, (byte)0xCE); // Ä
        mapChar((char)0x00D6, (byte)0xCF); // Ö
        mapChar((char)0x00C5, (byte)0xD0); // Å
        mapChar((char)0x00DC, (byte)0xD1); // Ü
        mapChar('_',          (byte)0xD2);
        mapChar((char)0x00E4, (byte)0xD3); // ä
        mapChar((char)0x00F6, (byte)0xD4); // ö
        mapChar((char)0x00E5, (byte)0xD5); // å
        mapChar((char)0x00FC, (byte)0xD6); // ü
        mapChar((char)0x00A7, (byte)0xD7); // §
        mapChar('^',          (byte)0xD8);
        mapChar((char)0x00B0, (byte)0xD9); // °
        mapChar((char)0x00DF, (byte)0xDA); // ß
        mapChar((char)0x00A1, (byte)0xDB); // ¡
        mapChar((char)0x00BF, (byte)0xDC); // ¿
        mapChar((char)0x00F1, (byte)0xDD); // ñ
        mapChar((char)0x00E1, (byte)0xDE); // á
        mapChar((char)0x00ED, (byte)0xDF); // í
        mapChar((char)0x00F2, (byte)0xE0); // ò
        mapChar((char)0x00EC, (byte)0xE1); // ì
        mapChar((char)0x00F3, (byte)0xE2); // ó
        mapChar((char)0x00FA, (byte)0xE3); // ú

        // Non-breaking space is encoded as a plain space; decoding is left unchanged
        charToCode.put((char)0x00A0, (byte)0x20);
    }
}
