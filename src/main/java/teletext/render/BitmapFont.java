/*
 * Loads a font sheet image from the app's assets into a one-byte-per-pixel mask, then draws a
 * rectangle of a teletext character grid into a new bitmap by copying glyph cells from that mask
 * in palette foreground and background colours. The sheet holds 32 glyphs per row in 8 rows, so
 * codes 0..255 each have a cell, and the cell size comes from the image size. renderBitmap reads
 * chars and attrs as row * COLS_PER_PAGE + column, the layout TeletextScreen writes, and picks
 * glyphs through the shared FontBase.charToCode table.
 */
package teletext.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import widget.compat.DebugConfig;

public final class BitmapFont extends FontBase {
    public final byte[] glyphMask;
    public final int cellWidth;
    public final int cellHeight;

    public BitmapFont(Context context, String fontPath) throws IOException {
        if (DebugConfig.enabled)
            Log.i("TextPage", "Loading font: ".concat(fontPath));
        InputStream is = null;
        Bitmap bmp;
        try {
            is = context.getAssets().open(fontPath);
            bmp = BitmapFactory.decodeStream(is);
            if (bmp == null)
                throw new IOException("Unable to load bitmap file ".concat(fontPath));
        } finally {
            // The stream is closed whether decoding succeeds, returns null or throws.
            if (is != null)
                is.close();
        }
        // Integer division, so a 384 by 160 sheet gives 12 by 20 cells. renderBitmap steps through
        // the mask with a row stride of 32 * cellWidth, which equals the image width only when
        // that width is a multiple of 32.
        this.cellWidth = bmp.getWidth() / 32;
        this.cellHeight = bmp.getHeight() / 8;
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        this.glyphMask = new byte[pixels.length];
        // 1 where the font pixel is dark, i.e. foreground
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Sums the red, green and blue channels and ignores alpha: 255 or more is background
            // (0), anything darker is foreground (1). Pure red 0xFFFF0000 sums to 255 and is
            // background; grey 0xFF404040 sums to 192 and is foreground.
            glyphMask[i] = (byte)(((p & 0xFF) + (p >> 8 & 0xFF) + (p >> 16 & 0xFF) >= 255) ? 0 : 1);
        }
    }

    @Override
    public final float getCharWidth() {
        return cellWidth;
    }

    @Override
    public final float getCharHeight() {
        return cellHeight;
    }

    @Override
    public final Bitmap renderBitmap(Rect area, char[] chars, byte[] attrs,
            Bitmap.Config config, Integer background,
            int separation) {

        if (config == null)
            config = background != null ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        // The bitmap gets a margin of separation pixels on each side; 40 columns of 12 pixels with
        // separation 4 give 488.
        int width = area.width() * cellWidth + 2 * separation;
        int height = area.height() * cellHeight;

        final int GLYPHS_PER_ROW = 32;
        int[] pixels = new int[width * height];

        // Rows go bottom-up so that a double-height cell, which spills into the row below, is
        // written after that row and overwrites it.
        for (int yy = area.bottom - 1; yy >= area.top; yy--) {
            int yBase = (yy - area.top) * cellHeight;
            for (int xx = area.left; xx < area.right; xx++) {
                int index = (yy * TeletextScreen.COLS_PER_PAGE) + xx;
                char c = chars[index];

                byte glyphIndex;
                // Private-use characters 0xE000..0xE07F map to glyphs 128..191 by their low six
                // bits, so contiguous and separated mosaics share a glyph: 0xE003 and 0xE043 both
                // give 131.
                if (c >= 0xE000 && c < 0xE080)
                    glyphIndex = (byte)((c & 63) + 128);
                else {
                    // Unmapped characters from 128 up fall back to the space glyph 32; lower ones
                    // use their own code.
                    Byte b = charToCode.get(c);
                    if (b != null)
                        glyphIndex = b;
                    else if (c >= 128)
                        glyphIndex = 32;
                    else
                        glyphIndex = (byte)c;
                }
                int glyphIndexInt = glyphIndex & 0xFF;

                byte colors = attrs[index];

                // Attribute byte: bits 4..6 background, bits 0..2 foreground, bit 3 double height.
                // The masks keep a negative byte, as with bit 7 set, from giving a negative index.
                int colorBg = TeletextPalette.palette[(colors >> 4) & 7];
                int colorFg = TeletextPalette.palette[colors & 7];

                boolean doubleHeight = (colors & 8) != 0;
                int ratioY = doubleHeight ? 2 : 1;

                if (background != null && colorBg == 0xFF000000)
                    colorBg = background;

                // Glyph 131 sits in sheet row 4, column 3.
                int yOffset = glyphIndexInt / GLYPHS_PER_ROW * cellHeight;
                int xOffset = glyphIndexInt % GLYPHS_PER_ROW * cellWidth;
                int screenX = (xx - area.left) * cellWidth + separation;

                // Double-height cells write 2 * cellHeight rows, each source row twice. This
                // writes into the next row down, clipped at the bottom of the area.
                for (int yPixel = 0; yPixel < cellHeight * ratioY && yBase + yPixel < height; yPixel++) {
                    int screenY = yBase + yPixel;
                    int biasedPixel = screenY * width + screenX;
                    int maskPixel = (yOffset + yPixel / ratioY) * (GLYPHS_PER_ROW * cellWidth) + xOffset;
                    for (int xPixel = 0; xPixel < cellWidth; xPixel++) {
                        pixels[biasedPixel + xPixel] = glyphMask[maskPixel + xPixel] != 0 ? colorFg : colorBg;
                    }
                }

                // Fill just the sides of char if `separation` is non-zero
                if (separation != 0) {
                    int sideX;
                    // Only the first and last columns get a margin; for inner columns continue
                    // moves on to the next cell, since nothing else follows in the loop.
                    if (xx == area.left)
                        sideX = screenX - separation;
                    else if (xx == area.right - 1)
                        sideX = screenX + cellWidth;
                    else
                        continue;

                    // Only mosaics whose filled rows span both halves extend
                    // into the margin; anything else uses the empty mosaic 0x80
                    int sideGlyph = glyphIndexInt;
                    if (sideGlyph != 131 && sideGlyph != 140 && sideGlyph != 143 && sideGlyph != 176
                            && sideGlyph != 179 && sideGlyph != 188 && sideGlyph != 191)
                        sideGlyph = 128;
                    int sideXOffset = sideGlyph % GLYPHS_PER_ROW * cellWidth;
                    int sideYOffset = sideGlyph / GLYPHS_PER_ROW * cellHeight;
                    for (int yPixel = 0; yPixel < cellHeight * ratioY && yBase + yPixel < height; yPixel++) {
                        int bias = (yBase + yPixel) * width + sideX;
                        // Each margin row takes the colour of the side glyph's leftmost mask pixel
                        // in that row, repeated across the margin width.
                        int color = glyphMask[(yPixel / ratioY + sideYOffset) * (GLYPHS_PER_ROW * cellWidth) + sideXOffset] != 0 ?
                                colorFg : colorBg;
                        for (int i = 0; i < separation; i++)
                            pixels[bias + i] = color;
                    }
                }
            }
        }
        Bitmap bmp = Bitmap.createBitmap(pixels, width, height, config);
        bmp.setDensity(Bitmap.DENSITY_NONE);
        return bmp;
    }
}
