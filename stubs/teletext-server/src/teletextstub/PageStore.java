/*
 * Stand-in for the broadcasters' teletext web services, used for runs and tests.
 * The page store: reads the plain-text page files in stubs/teletext-server/pages/ (see README.md
 * there for the markup) into 40x25 cell grids with colours and link positions.
 */
package teletextstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PageStore {
    public static final int COLS = 40;
    public static final int ROWS = 25;
    /** Colour letters of the markup, indexed by teletext colour code 0-7. */
    public static final String COLOUR_LETTERS = "krgybmcw";

    /** One subpage: characters and colours per cell, row 0 is the header made when served. */
    public static final class Sub {
        public final int page, sub, count;
        public String title;
        public final char[][] ch = new char[ROWS][COLS];
        public final byte[][] fg = new byte[ROWS][COLS];
        public final byte[][] bg = new byte[ROWS][COLS];
        public final List<int[]> links = new ArrayList<>(); // {row, col, page}, 3 cells wide

        Sub(int page, int sub, int count) {
            this.page = page;
            this.sub = sub;
            this.count = count;
        }

        /** The link starting at this cell, or 0. */
        public int linkAt(int row, int col) {
            for (int[] l : links)
                if (l[0] == row && l[1] == col) return l[2];
            return 0;
        }
    }

    /** A run of cells in one row with the same colours; link > 0 for a link run (3 cells). */
    public static final class Run {
        public final int col, fg, bg, link;
        public final String text;

        Run(int col, String text, int fg, int bg, int link) {
            this.col = col;
            this.text = text;
            this.fg = fg;
            this.bg = bg;
            this.link = link;
        }
    }

    private final Path dir;
    private final Map<String, TreeMap<Integer, List<List<String>>>> files = new ConcurrentHashMap<>();
    public final long loadedAt = System.currentTimeMillis() / 1000 * 1000;

    public PageStore(Path dir) {
        this.dir = dir;
    }

    /** Blocks of one store file: page -> subpages, each the list of its marked-up lines. */
    private TreeMap<Integer, List<List<String>>> blocks(String key) {
        return files.computeIfAbsent(key, k -> {
            TreeMap<Integer, List<List<String>>> out = new TreeMap<>();
            Path f = dir.resolve(k + ".txt");
            List<String> lines;
            try {
                lines = Files.readAllLines(f, StandardCharsets.UTF_8);
            } catch (IOException e) {
                System.err.println("teletextstub: no page file " + f);
                return out;
            }
            List<String> cur = null;
            for (String line : lines) {
                if (line.startsWith("#")) continue;
                if (line.startsWith("== ")) {
                    String[] num = line.substring(3).trim().split("/");
                    int page = Integer.parseInt(num[0].trim());
                    int sub = num.length > 1 ? Integer.parseInt(num[1].trim()) : 1;
                    List<List<String>> subs = out.computeIfAbsent(page, p -> new ArrayList<>());
                    while (subs.size() < sub) subs.add(new ArrayList<>());
                    cur = subs.get(sub - 1);
                    continue;
                }
                if (cur != null) cur.add(line);
            }
            return out;
        });
    }

    /** Numbers of the stored pages of a store file. */
    public List<Integer> pages(String key) {
        return new ArrayList<>(blocks(key).keySet());
    }

    /** Number of subpages of a page, 0 when the page is not stored. */
    public int count(String key, int page) {
        List<List<String>> subs = blocks(key).get(page);
        return subs == null ? 0 : subs.size();
    }

    /**
     * The subpage (1-based) of a page, or null when not stored. name replaces $NAME in the text
     * and shows in the header row.
     */
    public Sub get(String key, String name, int page, int sub) {
        List<List<String>> subs = blocks(key).get(page);
        if (subs == null || sub < 1 || sub > subs.size()) return null;
        List<String> lines = subs.get(sub - 1);
        Sub s = new Sub(page, sub, subs.size());
        for (int r = 0; r < ROWS; r++)
            for (int c = 0; c < COLS; c++) {
                s.ch[r][c] = ' ';
                s.fg[r][c] = 7;
            }
        String head = String.format(Locale.ROOT, " P%d  %-15.15s %s", page, name == null ? "" : name,
                new SimpleDateFormat("dd.MM. HH:mm:ss", Locale.ROOT).format(new Date()));
        write(s, 0, head);
        for (int i = 0; i < lines.size() && i + 1 < ROWS; i++) {
            String line = name == null ? lines.get(i) : lines.get(i).replace("$NAME", name);
            String plain = write(s, i + 1, line).trim();
            if (s.title == null && !plain.isEmpty()) s.title = plain.replaceAll("\\s+", " ");
        }
        if (s.title == null) s.title = "Page " + page;
        findLinks(s);
        return s;
    }

    /** Writes one marked-up line into a row; returns the plain text written. */
    private static String write(Sub s, int row, String line) {
        int fg = 7, bg = 0, col = 0;
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            int end = c == '{' ? line.indexOf('}', i) : -1;
            if (end > i) {
                String tok = line.substring(i + 1, end);
                int slash = tok.indexOf('/');
                String f = slash < 0 ? tok : tok.substring(0, slash);
                String b = slash < 0 ? "" : tok.substring(slash + 1);
                if (f.length() == 1 && COLOUR_LETTERS.indexOf(f.charAt(0)) >= 0) fg = COLOUR_LETTERS.indexOf(f.charAt(0));
                if (b.length() == 1 && COLOUR_LETTERS.indexOf(b.charAt(0)) >= 0) bg = COLOUR_LETTERS.indexOf(b.charAt(0));
                i = end;
                continue;
            }
            if (col < COLS) {
                s.ch[row][col] = c;
                s.fg[row][col] = (byte) fg;
                s.bg[row][col] = (byte) bg;
                col++;
                plain.append(c);
            }
        }
        // the background of the last colour run fills the rest of the row
        for (; col < COLS; col++) s.bg[row][col] = (byte) bg;
        return plain.toString();
    }

    /** Runs of exactly three digits 100-899 in rows 1-24 are links (row 0 is the header). */
    private static void findLinks(Sub s) {
        for (int r = 1; r < ROWS; r++) {
            int c = 0;
            while (c < COLS) {
                if (!Character.isDigit(s.ch[r][c])) {
                    c++;
                    continue;
                }
                int start = c;
                while (c < COLS && Character.isDigit(s.ch[r][c])) c++;
                if (c - start == 3) {
                    int p = Integer.parseInt(new String(s.ch[r], start, 3));
                    if (p >= 100 && p <= 899) s.links.add(new int[]{r, start, p});
                }
            }
        }
    }

    /** Splits a row into runs of equal colours; each link is a run of its own. */
    public static List<Run> runs(Sub s, int row) {
        List<Run> out = new ArrayList<>();
        int c = 0;
        while (c < COLS) {
            int link = s.linkAt(row, c);
            if (link > 0) {
                out.add(new Run(c, new String(s.ch[row], c, 3), s.fg[row][c], s.bg[row][c], link));
                c += 3;
                continue;
            }
            int start = c;
            int f = s.fg[row][c], b = s.bg[row][c];
            while (c < COLS && s.fg[row][c] == f && s.bg[row][c] == b && s.linkAt(row, c) == 0) c++;
            out.add(new Run(start, new String(s.ch[row], start, c - start), f, b, 0));
        }
        return out;
    }
}
