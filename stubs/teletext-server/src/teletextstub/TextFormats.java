/*
 * Stand-in for the broadcasters' teletext web services, used for runs and tests.
 * The text-page providers (ZDF, WDR, hr, SR, NDR, NOS, texttv.nu, RUV, ARD): each answer is the
 * stored page written in the HTML/JSON shape that provider's parser reads (colour classes, row
 * elements, links as <a> around three-digit numbers, subpage counts), or its "not present" answer.
 */
package teletextstub;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import teletextstub.PageStore.Run;
import teletextstub.PageStore.Sub;
import teletextstub.TeletextServer.Reply;
import teletextstub.TeletextServer.Req;

public final class TextFormats {
    static final String[] NAMES = {"black", "red", "green", "yellow", "blue", "magenta", "cyan", "white"};
    static final String[] HEX = {"000000", "FF0000", "00FF00", "FFFF00", "0000FF", "FF00FF", "00FFFF", "FFFFFF"};

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JSON string literal. */
    static String jstr(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static Matcher match(String regex, String s) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.matches() ? m : null;
    }

    static int num(String s, int dflt) {
        return s == null || s.isEmpty() ? dflt : Integer.parseInt(s);
    }

    // ---- ZDF: /teletext/{zdf|zdfneo|zdfinfo|3sat}/seiten/klassisch/{page}[_{sub-1}].html ----
    static Reply zdf(Req r, PageStore st) {
        Matcher m = match("/teletext/([^/]+)/seiten/klassisch/(\\d+)(?:_(\\d+))?\\.html", r.path);
        if (m == null) return null;
        Sub s = st.get("zdf", m.group(1).toUpperCase(Locale.ROOT), num(m.group(2), 0), num(m.group(3), 0) + 1);
        if (s == null) return Reply.notFound();
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>" + esc(s.title) + "</title></head><body subpages=\"")
                .append(s.count).append("\"><div id=\"wrapper\">");
        for (int row = 0; row < PageStore.ROWS; row++) {
            b.append("<div class=\"row\">");
            for (Run run : PageStore.runs(s, row)) {
                String cls = "c" + HEX[run.fg] + " bc" + HEX[run.bg];
                if (run.link > 0) b.append("<a class=\"").append(cls).append("\" href=\"").append(run.link).append(".html\">")
                        .append(run.text).append("</a>");
                else b.append("<span class=\"teletextregular ").append(cls).append("\">").append(esc(run.text)).append("</span>");
            }
            b.append("</div>");
        }
        return Reply.html(200, b.append("</div></body></html>").toString());
    }

    // ---- WDR: /{page}.html, all subpages in one document (#seite_N, rows #vt_row_1..23) ----
    static Reply wdr(Req r, PageStore st) {
        Matcher m = match("/(\\d{3})\\.html", r.path);
        if (m == null) return null;
        int page = num(m.group(1), 0);
        if (st.count("wdr", page) == 0) return Reply.notFound();
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>WDR Text ").append(page).append("</title></head><body>");
        for (int sub = 1; sub <= st.count("wdr", page); sub++) {
            Sub s = st.get("wdr", "WDR", page, sub);
            b.append("<div class=\"seite\" id=\"seite_").append(sub).append("\">");
            for (int row = 1; row <= 23; row++) {
                b.append("<div class=\"vt_row\" id=\"vt_row_").append(row).append("\">");
                for (Run run : PageStore.runs(s, row)) {
                    b.append("<div class=\"bg_").append(NAMES[run.bg]).append(' ').append(NAMES[run.fg]).append(" t col")
                            .append(run.text.length()).append("\">");
                    if (run.link > 0) b.append("<a href=\"/").append(run.link).append(".html\">").append(run.text).append("</a>");
                    else b.append("<span>").append(esc(run.text)).append("</span>");
                    b.append("</div>");
                }
                b.append("</div>");
            }
            b.append("</div>");
        }
        return Reply.html(200, b.append("</body></html>").toString());
    }

    // ---- hr: /ttxweb/?page=NNN&sub=N; #ttxNumSubpages, #ttxPage with <pre id="rowN"> ----
    static Reply hr(Req r, PageStore st) {
        if (!r.path.startsWith("/ttxweb")) return null;
        int page = num(r.params.get("page"), 100), sub = num(r.params.get("sub"), 1);
        int count = st.count("hr", page);
        if (count == 0) return Reply.notFound();
        Sub s = st.get("hr", "hr-text", page, Math.min(sub, count));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>hr-text ").append(page).append("</title></head><body>")
                .append("<div id=\"ttxNumSubpages\">").append(count).append("</div><div id=\"ttxPage\">");
        for (int row = 0; row < 24; row++) {
            b.append("<pre id=\"row").append(row).append("\">");
            for (Run run : PageStore.runs(s, row)) {
                b.append("<span class=\"fg").append(run.fg).append(" bg").append(run.bg).append("\">");
                if (run.link > 0) b.append("<a href=\"/ttxweb/?page=").append(run.link).append("&amp;sub=1\">").append(run.text).append("</a>");
                else b.append(esc(run.text));
                b.append("</span>");
            }
            b.append("</pre>");
        }
        return Reply.html(200, b.append("</div></body></html>").toString());
    }

    // ---- SR: /{page}-{sub:02}.html; <pre class="saartext_page">, missing = title "... Seite nicht vorhanden." ----
    static Reply saar(Req r, PageStore st) {
        Matcher m = match("/(\\d{3})-(\\d{2})\\.html", r.path);
        if (m == null) return null;
        Sub s = st.get("saar", "SAARTEXT", num(m.group(1), 0), num(m.group(2), 1));
        if (s == null)
            return Reply.html(404, "<!DOCTYPE html><html><head><title>SAARTEXT - Seite nicht vorhanden.</title></head><body></body></html>");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>SAARTEXT ").append(s.page)
                .append("</title></head><body><pre class=\"saartext_page\">");
        for (int row = 0; row < 24; row++) {
            if (row > 0) b.append('\n');
            for (Run run : PageStore.runs(s, row))
                b.append(run.link > 0 ? "<a href=\"" + run.link + "-01.html\">" + run.text + "</a>" : esc(run.text));
        }
        return Reply.html(200, b.append("</pre></body></html>").toString());
    }

    // ---- NDR: /public/teletext/{page}_{sub:02}.htm; class="txt", <b class="fN bM">, #kbd_plus ----
    static Reply ndr(Req r, PageStore st) {
        Matcher m = match("/public/teletext/(\\d+)_(\\d{2})\\.htm", r.path);
        if (m == null) return null;
        Sub s = st.get("ndr", "NDR Text", num(m.group(1), 0), num(m.group(2), 1));
        if (s == null) return Reply.notFound();
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>NDR Text ").append(s.page)
                .append("</title></head><body><pre class=\"txt\">");
        for (int row = 0; row < 24; row++) {
            if (row > 0) b.append('\n');
            for (Run run : PageStore.runs(s, row)) {
                b.append("<b class=\"f").append(run.fg).append(" b").append(run.bg).append("\">");
                b.append(run.link > 0 ? "<a href=\"" + run.link + "_01.htm\">" + run.text + "</a>" : esc(run.text));
                b.append("</b>");
            }
        }
        b.append("</pre>");
        if (s.sub < s.count)
            b.append(String.format(Locale.ROOT, "<a id=\"kbd_plus\" href=\"%d_%02d.htm\">+</a>", s.page, s.sub + 1));
        return Reply.html(200, b.append("</body></html>").toString());
    }

    // ---- NOS: /json/{page:03}-{sub}; {"content": html, "nextSubPage": ""} ----
    static Reply nos(Req r, PageStore st) {
        Matcher m = match("/json/(\\d{3})-(\\d+)", r.path);
        if (m == null) return null;
        Sub s = st.get("nos", "NOS", num(m.group(1), 0), num(m.group(2), 1));
        if (s == null) return new Reply(404, "application/json", new byte[0]);
        StringBuilder b = new StringBuilder();
        for (int row = 0; row < PageStore.ROWS; row++) {
            if (row > 0) b.append('\n');
            for (Run run : PageStore.runs(s, row)) {
                String cls = NAMES[run.fg] + " bg-" + NAMES[run.bg];
                if (run.link > 0) b.append("<a class=\"").append(cls).append("\" href=\"#").append(run.link).append("\">")
                        .append(run.text).append("</a>");
                else b.append("<span class=\"").append(cls).append("\">").append(esc(run.text)).append("</span>");
            }
        }
        String next = s.sub < s.count ? String.format(Locale.ROOT, "%03d-%d", s.page, s.sub + 1) : "";
        return Reply.json(200, "{\"content\":" + jstr(b.toString()) + ",\"nextSubPage\":" + jstr(next) + "}");
    }

    // ---- texttv.nu: /{page:03}; one element class="root" per subpage, spans with colour classes ----
    static final String[] SVT_FG = {"bl", "R", "G", "Y", "B", "M", "C", "W"};
    static final String[] SVT_BG = {"bgBl", "bgR", "bgG", "bgY", "bgB", "bgM", "bgC", "bgW"};

    static Reply texttv(Req r, PageStore st) {
        Matcher m = match("/(\\d{3})", r.path);
        if (m == null) return null;
        int page = num(m.group(1), 0);
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>SVT Text ").append(page).append("</title></head><body>");
        // a page that is not stored has no root element, which the app reads as "not present"
        for (int sub = 1; sub <= st.count("texttv", page); sub++) {
            Sub s = st.get("texttv", "SVT Text", page, sub);
            b.append("<div class=\"root\">");
            for (int row = 0; row < 24; row++) {
                if (row > 0) b.append('\n');
                for (Run run : PageStore.runs(s, row)) {
                    b.append("<span class=\"").append(SVT_BG[run.bg]).append(' ').append(SVT_FG[run.fg]).append("\">");
                    b.append(run.link > 0 ? "<a href=\"/" + run.link + "\">" + run.text + "</a>" : esc(run.text));
                    b.append("</span>");
                }
            }
            b.append("</div>");
        }
        return Reply.html(200, b.append("</body></html>").toString());
    }

    // ---- RUV (http): /sida/{page:03}; #layerData, a div per row, span style="color:NAME" ----
    static Reply ruv(Req r, PageStore st) {
        Matcher m = match("/sida/(\\d{3})", r.path);
        if (m == null) return null;
        Sub s = st.get("ruv", "RUV Textavarp", num(m.group(1), 0), 1);
        if (s == null) return Reply.notFound();
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>Textavarp ").append(s.page)
                .append("</title></head><body><div id=\"layerData\">");
        for (int row = 0; row < 24; row++) {
            b.append("<div>");
            for (Run run : PageStore.runs(s, row)) {
                b.append("<span style=\"background-color:").append(NAMES[run.bg]).append("\"><span style=\"color:")
                        .append(NAMES[run.fg]).append("\">");
                b.append(run.link > 0 ? "<a href=\"/sida/" + run.link + "\">" + run.text + "</a>" : esc(run.text));
                b.append("</span></span>");
            }
            b.append("</div>");
        }
        return Reply.html(200, b.append("</div></body></html>").toString());
    }

    // ---- ARD: /page_only.php?page=NNN&sub=N; #page_1, elements class="fgX bgY", rows by newline ----
    static final String[] ARD = {"b", "r", "g", "y", "bl", "m", "c", "w"};

    static Reply ard(Req r, PageStore st) {
        if (!r.path.equals("/page_only.php")) return null;
        Sub s = st.get("ard", "ARD Text", num(r.params.get("page"), 100), num(r.params.get("sub"), 1));
        if (s == null) return Reply.notFound();
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><title>ARD Text ").append(s.page)
                .append("</title></head><body><div id=\"page_1\">");
        for (int row = 0; row < 24; row++) {
            if (row > 0) b.append('\n');
            for (Run run : PageStore.runs(s, row)) {
                String cls = "fg" + ARD[run.fg] + " bg" + ARD[run.bg];
                if (run.link > 0) b.append("<a class=\"").append(cls).append("\" href=\"page_only.php?page=").append(run.link)
                        .append("&amp;sub=1\">").append(run.text).append("</a>");
                else b.append("<span class=\"").append(cls).append("\">").append(esc(run.text)).append("</span>");
            }
        }
        return Reply.html(200, b.append("</div></body></html>").toString());
    }
}
