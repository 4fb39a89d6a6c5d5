/*
 * Stand-in for the broadcasters' teletext web services, used for runs and tests.
 * Draws a stored page into a PNG or GIF in the 8 teletext colours. Digits are drawn from the
 * app's own OCR glyph tables (ocr.FontTables) when the cell size matches a table, so the app's
 * OcrReader reads the page numbers back; other characters use a plain AWT monospaced font.
 */
package teletextstub;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class Render {
    /** Pixel colours of the teletext colours 0-7 (black red green yellow blue magenta cyan white). */
    static final int[] RGB = {0x000000, 0xFF0000, 0x00FF00, 0xFFFF00, 0x0000FF, 0xFF00FF, 0x00FFFF, 0xFFFFFF};
    static final IndexColorModel PALETTE;

    static {
        byte[] r = new byte[8], g = new byte[8], b = new byte[8];
        for (int i = 0; i < 8; i++) {
            r[i] = (byte) (RGB[i] >> 16);
            g[i] = (byte) (RGB[i] >> 8);
            b[i] = (byte) RGB[i];
        }
        PALETTE = new IndexColorModel(3, 8, r, g, b);
    }

    /** Image geometry: grid of cols x rows cells of cellW x cellH pixels. */
    public static final class Geometry {
        public final int cols, rows, cellW, cellH;

        public Geometry(int cols, int rows, int cellW, int cellH) {
            this.cols = cols;
            this.rows = rows;
            this.cellW = cellW;
            this.cellH = cellH;
        }

        public int width() {
            return cols * cellW;
        }

        public int height() {
            return rows * cellH;
        }

        /** Pixel rectangle {x1,y1,x2,y2} of a link: 3 cells from (row, col). */
        public int[] linkRect(int row, int col) {
            return new int[]{col * cellW, row * cellH, (col + 3) * cellW, (row + 1) * cellH};
        }
    }

    /** Digit glyphs by cell height: height -> '0'..'9' -> rows (bit i = column i is background). */
    private static Map<Integer, int[][]> glyphs;

    public static synchronized Map<Integer, int[][]> glyphs() {
        if (glyphs == null) {
            glyphs = new HashMap<>();
            if (!loadByReflection(glyphs)) loadFromSource(glyphs);
            if (glyphs.isEmpty()) System.err.println("teletextstub: ocr.FontTables not found, digits drawn with AWT");
        }
        return glyphs;
    }

    /** Reads ocr.FontTables.glyphs12/16/20 when the app's classes are on the class path. */
    private static boolean loadByReflection(Map<Integer, int[][]> out) {
        try {
            Class<?> tables = Class.forName("ocr.FontTables");
            for (Field f : tables.getFields()) {
                if (!f.getName().startsWith("glyphs")) continue;
                Object arr = f.get(null);
                for (int i = 0; i < Array.getLength(arr); i++) {
                    Object glyph = Array.get(arr, i);
                    char c = glyph.getClass().getField("character").getChar(glyph);
                    int[] pattern = (int[]) glyph.getClass().getField("pattern").get(glyph);
                    if (c >= '0' && c <= '9')
                        out.computeIfAbsent(pattern.length, h -> new int[10][])[c - '0'] = pattern;
                }
            }
            return !out.isEmpty();
        } catch (ReflectiveOperationException | LinkageError e) {
            return false;
        }
    }

    /** Otherwise parses the table source file src/main/java/ocr/FontTables.java of the project. */
    private static void loadFromSource(Map<Integer, int[][]> out) {
        Path src = TeletextServer.fontTablesSource();
        if (src == null) return;
        try {
            String text = new String(Files.readAllBytes(src), StandardCharsets.UTF_8);
            Matcher glyph = Pattern.compile("new\\s+Glyph\\s*\\(\\s*'(\\d)'\\s*,\\s*new\\s+int\\s*\\[\\]\\s*\\{([^}]*)\\}").matcher(text);
            while (glyph.find()) {
                String[] nums = glyph.group(2).replaceAll("\\s", "").split(",");
                int[] pattern = new int[nums.length];
                for (int i = 0; i < nums.length; i++) pattern[i] = Integer.parseInt(nums[i]);
                out.computeIfAbsent(pattern.length, h -> new int[10][])[glyph.group(1).charAt(0) - '0'] = pattern;
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("teletextstub: cannot read " + src + ": " + e);
        }
    }

    /** Width in pixels of a glyph table: the highest bit set in any row, plus one. */
    private static int glyphWidth(int[][] table) {
        int w = 0;
        for (int[] g : table)
            if (g != null)
                for (int row : g) w = Math.max(w, 32 - Integer.numberOfLeadingZeros(row));
        return w;
    }

    /** The digit table for a cell size, or null when none has exactly that size. */
    public static int[][] tableFor(int cellW, int cellH) {
        int[][] t = glyphs().get(cellH);
        return t != null && glyphWidth(t) == cellW ? t : null;
    }

    /** Draws page cells (row r, col c) at image cells (r, c); cells outside the page stay black. */
    public static BufferedImage draw(PageStore.Sub s, Geometry g) {
        BufferedImage img = new BufferedImage(g.width(), g.height(), BufferedImage.TYPE_BYTE_INDEXED, PALETTE);
        Graphics2D gr = img.createGraphics();
        gr.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        gr.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        gr.setFont(new Font(Font.MONOSPACED, Font.BOLD, g.cellH * 9 / 10));
        int ascent = gr.getFontMetrics().getAscent();
        int[][] digits = tableFor(g.cellW, g.cellH);
        for (int r = 0; r < Math.min(g.rows, PageStore.ROWS); r++)
            for (int c = 0; c < Math.min(g.cols, PageStore.COLS); c++) {
                int x = c * g.cellW, y = r * g.cellH;
                int fg = s.fg[r][c], bg = s.bg[r][c];
                char ch = s.ch[r][c];
                gr.setColor(new java.awt.Color(RGB[bg]));
                gr.fillRect(x, y, g.cellW, g.cellH);
                if (ch == ' ' || fg == bg) continue;
                if (digits != null && ch >= '0' && ch <= '9' && digits[ch - '0'] != null) {
                    int[] pattern = digits[ch - '0'];
                    for (int j = 0; j < g.cellH; j++)
                        for (int i = 0; i < g.cellW; i++)
                            if ((pattern[j] & (1 << i)) == 0) img.setRGB(x + i, y + j, RGB[fg]);
                    continue;
                }
                gr.setColor(new java.awt.Color(RGB[fg]));
                gr.setClip(x, y, g.cellW, g.cellH);
                gr.drawString(String.valueOf(ch), x + Math.max(0, (g.cellW - gr.getFontMetrics().charWidth(ch)) / 2),
                        y + Math.min(ascent, g.cellH - 1));
                gr.setClip(null);
            }
        gr.dispose();
        return img;
    }

    /** Encodes as "png" or "gif". */
    public static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, format, out)) throw new IOException("no writer for " + format);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] image(PageStore.Sub s, Geometry g, String format) {
        return encode(draw(s, g), format);
    }
}
