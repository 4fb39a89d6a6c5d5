/*
 * Stand-in for the broadcasters' teletext web services, used for runs and tests.
 * The image-page providers: PNG/GIF images drawn from the stored page (Render), with the link
 * map each provider reads (HTML image maps, JS-wrapped maps, JSON areas, FAB pages, indexes), or
 * nothing for the OCR providers (SWR, SevenOne, Zattoo), whose digits are drawn with the app's
 * own OCR glyphs. Missing pages get the "not present" answer each provider's parser expects.
 */
package teletextstub;

import static teletextstub.TextFormats.esc;
import static teletextstub.TextFormats.jstr;
import static teletextstub.TextFormats.match;
import static teletextstub.TextFormats.num;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.IntFunction;
import java.util.regex.Matcher;
import teletextstub.PageStore.Sub;
import teletextstub.Render.Geometry;
import teletextstub.TeletextServer.Reply;
import teletextstub.TeletextServer.Req;

public final class ImageFormats {
    /** 12x20 cells: the glyphs20 OCR table size. */
    static final Geometry G40x25 = new Geometry(40, 25, 12, 20), G40x24 = new Geometry(40, 24, 12, 20);
    /** SWR 400x300 (glyphs12), SevenOne 520x384 (glyphs16), Zattoo 492x500 (glyphs20), Swiss 640x414. */
    static final Geometry SWR = new Geometry(40, 25, 10, 12), SEVEN_ONE = new Geometry(40, 24, 13, 16),
            ZATTOO = new Geometry(41, 25, 12, 20), SWISS = new Geometry(40, 23, 16, 18);

    static Reply png(Sub s, Geometry g) {
        return new Reply(200, "image/png", Render.image(s, g, "png"));
    }

    static Reply gif(Sub s, Geometry g) {
        return new Reply(200, "image/gif", Render.image(s, g, "gif"));
    }

    static String dataUri(Sub s, Geometry g) {
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(Render.image(s, g, "png"));
    }

    /**
     * HTML area tags of the page's links in image pixels. less = what the app adds to the right
     * edge (1 for its HTML maps, 2 for RAI), so the app ends up with the exact 3-cell rectangle.
     */
    static String areas(Sub s, Geometry g, int less, String attr, IntFunction<String> link) {
        StringBuilder b = new StringBuilder();
        for (int[] l : s.links) {
            if (l[0] >= g.rows) continue;
            int[] r = g.linkRect(l[0], l[1]);
            b.append("<area shape=\"rect\" coords=\"").append(r[0]).append(',').append(r[1]).append(',').append(r[2] - less)
                    .append(',').append(r[3]).append("\" ").append(attr).append("=\"").append(link.apply(l[2])).append("\">");
        }
        return b.toString();
    }

    // ---- RAI: popupTelevideo.jsp (JS with one ('<map>') per subpage) and tt4web/{alias}/page-NNN[S].png ----
    static Reply rai(Req r, PageStore st) {
        if (r.path.endsWith("/popupTelevideo.jsp")) {
            int page = num(r.params.get("p"), 100);
            String alias = r.params.getOrDefault("r", "Nazionale");
            StringBuilder b = new StringBuilder("// Televideo RAI ").append(page).append('\n');
            for (int sub = 1; sub <= st.count("rai", page); sub++) {
                Sub s = st.get("rai", alias, page, sub);
                b.append("var map").append(sub).append(" = ('<map name=\"tvmap").append(sub).append("\">")
                        .append(areas(s, G40x25, 2, "href", p -> "popupTelevideo.jsp?p=" + p + "&s=1&r=" + alias))
                        .append("</map>');\n");
            }
            return st.count("rai", page) == 0 ? Reply.text(404, "text/html", "<html><body>pagina non disponibile</body></html>")
                    : Reply.text(200, "text/html", b.toString());
        }
        Matcher m = match("/televideo/pub/tt4web/([^/]+)/(?:16_9_)?page-(\\d{3})(?:\\.?(\\d+))?\\.?\\.png", r.path);
        if (m == null) return null;
        Sub s = st.get("rai", m.group(1), num(m.group(2), 0), num(m.group(3), 1));
        return s == null ? Reply.notFound() : png(s, G40x25);
    }

    // ---- FAB family (KiKA, BHRT, FTV, RTVE, Antena 3, La Sexta, Polsat, TVP): [..]/NNN_SSSS.htm|.png ----
    static final Map<String, String[]> FAB = Map.of(
            "www.kika.de", new String[]{"kika", "KiKA-Text"},
            "teletext.bhrt.ba", new String[]{"bhrt", "BHT1"},
            "teletext.rtvfbih.ba", new String[]{"ftv", "FTV"},
            "img2.rtve.es", new String[]{"spanish", "TVE"},
            "www.antena3.com", new String[]{"spanish", "Antena 3"},
            "www.lasexta.com", new String[]{"spanish", "La Sexta"},
            "gazetatvpolsat.pl", new String[]{"polsat", "Polsat"},
            "www.telegazeta.pl", new String[]{"tvp", "TVP"});

    static Reply fab(Req r, PageStore st) {
        Matcher m = match("(.*/)?(\\d{3})_(\\d{4})\\.(htm|png)", r.path);
        String[] key = FAB.get(r.host);
        if (m == null || key == null) return null;
        int page = num(m.group(2), 0), sub = num(m.group(3), 1);
        // Telegazeta (TVP) serves each channel under its own folder: /tvp1/100/100_0001.htm
        String name = key[0].equals("tvp") ? r.path.split("/")[1].toUpperCase(Locale.ROOT) : key[1];
        Sub s = st.get(key[0], name, page, sub);
        if (s == null) return Reply.notFound();
        if (m.group(4).equals("png")) return png(s, G40x24);
        String base = String.format(Locale.ROOT, "%d00/%03d_", page / 100, page);
        StringBuilder all = new StringBuilder(), others = new StringBuilder();
        for (int i = 1; i <= s.count; i++) {
            String a = String.format(Locale.ROOT, "<a href=\"../%s%04d.htm\">%d</a> ", base, i, i);
            all.append(a);
            if (i != sub) others.append(a);
        }
        // one page that every subpage counter of the family reads: tr[2]>td[1] (n links),
        // tr[3]>td[1] (n-1, +1), first .LB (n-1, +1), last span (n-1, +1)
        String b = "<!DOCTYPE html><html><head><title>" + esc(name) + " " + page + "</title></head><body><table>"
                + "<tr><td>Teletext</td><td>" + esc(name) + "</td></tr>"
                + "<tr><td>Page</td><td>" + page + "</td></tr>"
                + "<tr><td>Subpages</td><td>" + all + "</td></tr>"
                + "<tr><td>More</td><td>" + others + "</td></tr>"
                + "<tr><td colspan=\"2\"><img id=\"FABTTXImage\" src=\"" + String.format(Locale.ROOT, "%03d_%04d.png", page, sub)
                + "\" alt=\"" + esc(s.title) + "\" usemap=\"#FABTTXMap\"><map id=\"FABTTXMap\" name=\"FABTTXMap\">"
                + areas(s, G40x24, 1, "alt", p -> String.format(Locale.ROOT, "../%d00/%03d_0001.htm", p / 100, p))
                + "</map></td></tr></table><div class=\"LB\">" + others + "</div><span class=\"subpages\">" + others
                + "</span></body></html>";
        return Reply.html(200, b);
    }

    // ---- SWR: /videotext/images/{bw|rp}/NNN-SS.gif (OCR links, 40x25 cells of 10x12) ----
    static Reply swr(Req r, PageStore st) {
        Matcher m = match("/videotext/images/([^/]+)/(\\d{3})-(\\d{2})\\.gif", r.path);
        if (m == null) return null;
        Sub s = st.get("swr", "SWR " + m.group(1).toUpperCase(Locale.ROOT), num(m.group(2), 0), num(m.group(3), 1));
        return s == null ? Reply.notFound() : gif(s, SWR);
    }

    // ---- SevenOne: /tius/teletextviewer/_cache_{alias}/NNN_SS.png (OCR links, 40x24 cells of 13x16) ----
    static Reply sevenOne(Req r, PageStore st) {
        Matcher m = match("/tius/teletextviewer/_cache_([^/]+)/(\\d{3})_(\\d{2})\\.png", r.path);
        if (m == null) return null;
        Sub s = st.get("sevenone", m.group(1), num(m.group(2), 0), num(m.group(3), 1));
        return s == null ? Reply.notFound() : png(s, SEVEN_ONE);
    }

    // ---- Zattoo: /teletext/{alias}/hd/{page}/{sub}.html, an <img> with a data-URI PNG (41x25 cells of 12x20) ----
    static Reply zattoo(Req r, PageStore st) {
        Matcher m = match("/teletext/([^/]+)/hd/(\\d+)/(\\d+)\\.html", r.path);
        if (m == null) return null;
        Sub s = st.get("zattoo", m.group(1), num(m.group(2), 0), num(m.group(3), 1));
        // a missing page is an HTML page without <img>, which the app reads as "not present"
        return Reply.html(200, "<!DOCTYPE html><html><head><title>Teletext</title></head><body>"
                + (s == null ? "<p>Seite nicht verf&uuml;gbar</p>" : "<img src=\"" + dataUri(s, ZATTOO) + "\" alt=\"" + esc(s.title) + "\">")
                + "</body></html>");
    }

    // ---- ORF: JSON /teletext/api/v2/mobile/channels/{alias}/pages/NNN, images on the same host ----
    static Reply orf(Req r, PageStore st) {
        Matcher img = match("/teletext/stub-images/([^/]+)/(\\d{3})_(\\d+)\\.png", r.path);
        if (img != null) {
            Sub s = st.get("orf", img.group(1).toUpperCase(Locale.ROOT), num(img.group(2), 0), num(img.group(3), 1));
            return s == null ? Reply.notFound() : png(s, G40x24);
        }
        Matcher m = match("/teletext/api/v2/mobile/channels/([^/]+)/pages/(\\d{3})", r.path);
        if (m == null) return null;
        int page = num(m.group(2), 0);
        if (st.count("orf", page) == 0) return Reply.json(404, "{\"error\":\"not found\"}");
        StringBuilder b = new StringBuilder("{\"channel\":").append(jstr(m.group(1))).append(",\"page\":").append(page).append(",\"subpages\":[");
        for (int sub = 1; sub <= st.count("orf", page); sub++) {
            Sub s = st.get("orf", m.group(1).toUpperCase(Locale.ROOT), page, sub);
            b.append(sub > 1 ? "," : "").append("{\"imageUrl\":").append(jstr(String.format(Locale.ROOT,
                    "https://appfeeds.orf.at/teletext/stub-images/%s/%03d_%d.png", m.group(1), page, sub)))
                    .append(",\"altText\":").append(jstr(s.title)).append(",\"links\":[");
            for (int i = 0; i < s.links.size(); i++) {
                int[] l = s.links.get(i);
                b.append(i > 0 ? "," : "").append("{\"page\":").append(l[2]).append(",\"coords\":{\"row\":").append(l[0] + 1)
                        .append(",\"col\":").append(l[1]).append(",\"width\":3,\"height\":1}}");
            }
            b.append("]}");
        }
        return Reply.json(200, b.append("]}").toString());
    }

    // ---- Swiss (SwissSource, SRF): www.teletext.ch/{alias}/NNN/S (map page), api.teletext.ch/online/pics/large/{alias}_{page}-{n}.gif ----
    static Reply swiss(Req r, PageStore st) {
        Matcher img = match("/online/pics/large/([^/_]+)_(\\d+)-(\\d+)\\.gif", r.path);
        if (img != null) {
            int n = num(img.group(3), 0);
            Sub s = st.get("swiss", img.group(1), num(img.group(2), 0), n == 0 ? 1 : n);
            return s == null ? Reply.notFound() : gif(s, SWISS);
        }
        Matcher m = match("/([^/]+)/(\\d{3})/(\\d+)", r.path);
        if (m == null) return null;
        String alias = m.group(1);
        int page = num(m.group(2), 0), sub = num(m.group(3), 1);
        Sub s = st.get("swiss", alias, page, sub);
        if (s == null)
            return Reply.html(404, "<!DOCTYPE html><html><head><title>Teletext</title></head><body><p>Seite nicht vorhanden</p></body></html>");
        String src = String.format(Locale.ROOT, "https://api.teletext.ch/online/pics/large/%s_%d-%d.gif", alias, page, s.count == 1 ? 0 : sub);
        return Reply.html(200, "<!DOCTYPE html><html><head><title>" + esc(alias) + " " + page + "</title></head><body>"
                + "<div class=\"pagenumber\">" + page + "</div><div class=\"maxsubpages\">" + s.count + "</div>"
                + "<img id=\"teletext-image\" src=\"" + src + "\" alt=\"" + esc(s.title) + "\" usemap=\"#teletextmap\">"
                + "<map name=\"teletextmap\">" + areas(s, SWISS, 1, "href", p -> "/" + alias + "/" + p) + "</map></body></html>");
    }

    // ---- SVT: /text-tv/NNN, __NEXT_DATA__ JSON with every subpage's base64 GIF and image map ----
    static Reply svt(Req r, PageStore st) {
        Matcher m = match("/text-tv/(\\d{3})", r.path);
        if (m == null) return null;
        int page = num(m.group(1), 0), count = st.count("svt", page);
        StringBuilder b = new StringBuilder("{\"props\":{\"pageProps\":{\"status\":").append(jstr(count == 0 ? "notFound" : "success"))
                .append(",\"subPages\":[");
        for (int sub = 1; sub <= count; sub++) {
            Sub s = st.get("svt", "SVT Text", page, sub);
            String map = "<map name=\"page" + page + "\">" + areas(s, G40x24, 1, "href", String::valueOf) + "</map>";
            b.append(sub > 1 ? "," : "").append("{\"subPageNumber\":").append(jstr(page + "-" + sub))
                    .append(",\"gifAsBase64\":").append(jstr(Base64.getEncoder().encodeToString(Render.image(s, G40x24, "gif"))))
                    .append(",\"imageMap\":").append(jstr(map)).append(",\"altText\":").append(jstr(s.title)).append('}');
        }
        b.append("]}},\"page\":\"/[page]\"}");
        return Reply.html(200, "<!DOCTYPE html><html><head><title>SVT Text-TV " + page + "</title></head><body><div id=\"__next\"></div>"
                + "<script id=\"__NEXT_DATA__\" type=\"application/json\">" + b + "</script></body></html>");
    }

    // ---- Yle: /aihe/yle-ttv/json?P=NNN_SSSS, JSON with a data-URI <img> and an image map ----
    static Reply yle(Req r, PageStore st) {
        Matcher m = r.path.equals("/aihe/yle-ttv/json") ? match("(\\d{3})_(\\d{4})", r.params.getOrDefault("P", "")) : null;
        if (m == null) return null;
        Sub s = st.get("yle", "Yle Teksti-TV", num(m.group(1), 0), num(m.group(2), 1));
        if (s == null) return Reply.json(404, "{\"data\":[]}");
        String map = "<map name=\"ttvmap\">" + areas(s, G40x24, 1, "href", p -> String.format(Locale.ROOT, "/aihe/yle-ttv/json?P=%03d_0001", p)) + "</map>";
        return Reply.json(200, "{\"data\":[{\"info\":{\"page\":{\"page\":" + s.page + ",\"subpage\":" + s.sub + ",\"subpages\":" + s.count
                + "}},\"content\":{\"image\":" + jstr("<img src=\"" + dataUri(s, G40x24) + "\" alt=\"" + esc(s.title) + "\">")
                + ",\"image_map\":" + jstr(map) + "}}]}");
    }

    // ---- CT: /teletext-api/?t=N (index of all pages with link areas; 304 when unchanged), picture.php ----
    static Reply ct(Req r, PageStore st) {
        if (r.path.startsWith("/teletext-api")) {
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            String etag = "\"" + st.loadedAt + "\"", since = r.headers.getFirst("If-Modified-Since");
            long t = num(r.params.get("t"), 0);
            boolean same = etag.equals(r.headers.getFirst("If-None-Match")) || t * 1000 >= st.loadedAt;
            try {
                same |= since != null && http.parse(since).getTime() >= st.loadedAt;
            } catch (java.text.ParseException ignored) {
            }
            Reply reply;
            if (same) reply = new Reply(304, null, null);
            else {
                StringBuilder b = new StringBuilder("{\"data\":{");
                for (int page : st.pages("ct")) {
                    b.append(b.length() > 9 ? "," : "").append('"').append(page).append("\":{\"subpages\":[");
                    StringBuilder links = new StringBuilder();
                    for (int sub = 1; sub <= st.count("ct", page); sub++) {
                        String key = page + suffix(sub);
                        b.append(sub > 1 ? "," : "").append(jstr(suffix(sub)));
                        links.append(sub > 1 ? "," : "").append('"').append(key).append("\":[");
                        Sub s = st.get("ct", "CT", page, sub);
                        for (int i = 0; i < s.links.size(); i++) {
                            int[] l = s.links.get(i), c = G40x24.linkRect(l[0], l[1]);
                            links.append(i > 0 ? "," : "").append("{\"coordinates\":[").append(c[0]).append(',').append(c[1]).append(',')
                                    .append(c[2]).append(',').append(c[3]).append("],\"link\":").append(l[2]).append('}');
                        }
                        links.append(']');
                    }
                    b.append("],\"links\":{").append(links).append("}}");
                }
                reply = Reply.json(200, b.append("}}").toString());
            }
            reply.headers.put("Last-Modified", http.format(new Date(st.loadedAt)));
            reply.headers.put("ETag", etag);
            return reply;
        }
        Matcher m = r.path.endsWith("/picture.php") ? match("(\\d{3})([A-Z]?)", r.params.getOrDefault("page", "")) : null;
        if (m == null) return null;
        Sub s = st.get("ct", "CT", num(m.group(1), 0), m.group(2).isEmpty() ? 1 : m.group(2).charAt(0) - 'A' + 1);
        return s == null ? Reply.notFound() : png(s, G40x24);
    }

    static String suffix(int sub) {
        return sub == 1 ? "" : String.valueOf((char) ('A' + sub - 1));
    }

    // ---- RTP: /wportal/fab-txt/H00/NNN_SSSS.htm (a <map>) and .png ----
    static Reply rtp(Req r, PageStore st) {
        Matcher m = match("/wportal/fab-txt/\\d00/(\\d{3})_(\\d{4})\\.(htm|png)", r.path);
        if (m == null) return null;
        Sub s = st.get("rtp", "RTP", num(m.group(1), 0), num(m.group(2), 1));
        if (s == null) return Reply.notFound();
        if (m.group(3).equals("png")) return png(s, G40x24);
        return Reply.html(200, "<!DOCTYPE html><html><head><title>RTP Teletexto " + s.page + "</title></head><body>"
                + "<img src=\"" + String.format(Locale.ROOT, "%03d_%04d.png", s.page, s.sub) + "\" usemap=\"#fabmap\"><map name=\"fabmap\">"
                + areas(s, G40x24, 1, "href", p -> String.format(Locale.ROOT, "../%d00/%03d_0001.htm", p / 100, p)) + "</map></body></html>");
    }

    // ---- HRT: /api/getNewPage?pageNum=NNN-SS.HTML, JSON with a data-URI image and map areas ----
    static Reply hrt(Req r, PageStore st) {
        Matcher m = r.path.equals("/api/getNewPage") ? match("(\\d{3})-(\\d{2})\\.HTML", r.params.getOrDefault("pageNum", "")) : null;
        if (m == null) return null;
        Sub s = st.get("hrt", "HRT", num(m.group(1), 0), num(m.group(2), 1));
        if (s == null) return Reply.json(404, "{\"error\":\"Page not found\"}");
        StringBuilder areas = new StringBuilder();
        for (int[] l : s.links) {
            int[] c = G40x24.linkRect(l[0], l[1]);
            areas.append(areas.length() > 0 ? "," : "").append("{\"coords\":[").append(c[0]).append(',').append(c[1]).append(',')
                    .append(c[2]).append(',').append(c[3]).append("],\"name\":").append(jstr(String.format(Locale.ROOT, "%03d-01.HTML", l[2]))).append('}');
        }
        String next = s.sub < s.count ? String.format(Locale.ROOT, "%03d-%02d.HTML", s.page, s.sub + 1) : "";
        return Reply.json(200, "{\"ttxImg\":" + jstr(dataUri(s, G40x24)) + ",\"map\":{\"areas\":[" + areas + "]},"
                + "\"documentJson\":{\"DOCUMENT\":{\"NEXT_SUBPAGEREF\":{\"_attributes\":{\"value\":" + jstr(next) + "}}}}}");
    }

    // ---- RTV: /{page}/{sub} (HTML with a <map>) and /ttxdata/NNN_SSSS.png ----
    static Reply rtv(Req r, PageStore st) {
        Matcher img = match("/ttxdata/(\\d{3})_(\\d{4})\\.png", r.path);
        if (img != null) {
            Sub s = st.get("rtv", "RTV SLO", num(img.group(1), 0), num(img.group(2), 1));
            return s == null ? Reply.notFound() : png(s, G40x24);
        }
        Matcher m = match("/(\\d{3})/(\\d+)", r.path);
        if (m == null) return null;
        Sub s = st.get("rtv", "RTV SLO", num(m.group(1), 0), num(m.group(2), 1));
        if (s == null) return Reply.notFound();
        return Reply.html(200, "<!DOCTYPE html><html><head><title>Teletekst " + s.page + "</title></head><body><img src=\""
                + String.format(Locale.ROOT, "/ttxdata/%03d_%04d.png", s.page, s.sub) + "\" usemap=\"#ttx\"><map name=\"ttx\">"
                + areas(s, G40x24, 1, "href", p -> "/" + p + "/1") + "</map></body></html>");
    }

    // ---- MTV: /mtv1/NNN-SS.htm (a <map>) and /mtv1/images/NNN-SS.gif ----
    static Reply mtv(Req r, PageStore st) {
        Matcher m = match("/mtv1/(images/)?(\\d{3})-(\\d{2})\\.(htm|gif)", r.path);
        if (m == null || (m.group(1) != null) != m.group(4).equals("gif")) return null;
        Sub s = st.get("mtv", "MTV", num(m.group(2), 0), num(m.group(3), 1));
        if (s == null) return Reply.notFound();
        if (m.group(1) != null) return gif(s, G40x24);
        return Reply.html(200, "<!DOCTYPE html><html><head><title>Teletext " + s.page + "</title></head><body><img src=\""
                + String.format(Locale.ROOT, "images/%03d-%02d.gif", s.page, s.sub) + "\" usemap=\"#ttx\"><map name=\"ttx\">"
                + areas(s, G40x24, 1, "href", p -> String.format(Locale.ROOT, "%03d-01.htm", p)) + "</map></body></html>");
    }

    // ---- Intertext: /modules/teletext/page.php?page=get (index), &json[&sub], &map, &{timestamp} (image) ----
    static Reply intertext(Req r, PageStore st) {
        if (!r.path.equals("/modules/teletext/page.php")) return null;
        long stamp = st.loadedAt / 1000;
        String file = r.params.getOrDefault("page", "");
        if (file.equals("get")) {
            // pages with subpages: type 1 (probed with &json&sub); single pages: type 2 with code 0
            StringBuilder b = new StringBuilder("[");
            for (int page : st.pages("intertext"))
                b.append(b.length() > 1 ? "," : "").append("{\"type\":").append(st.count("intertext", page) > 1 ? 1 : 2)
                        .append(",\"page\":").append(page).append(",\"file\":\"p").append(page).append("\",\"sub\":0}");
            return Reply.json(200, b.append(']').toString());
        }
        Matcher m = match("p(\\d{3})", file);
        int code = num(r.params.get("subpage"), 0);
        Sub s = m == null ? null : st.get("intertext", "INTERTEXT", num(m.group(1), 0), code + 1);
        if (r.params.containsKey("json")) {
            if (s == null) return Reply.json(200, "{\"timestamp\":-1}");
            return Reply.json(200, r.params.containsKey("sub") ? "{\"sub\":" + (s.count - 1) + ",\"timestamp\":" + stamp + "}"
                    : "{\"timestamp\":" + stamp + "}");
        }
        if (s == null) return Reply.notFound();
        if (r.params.containsKey("map"))
            return Reply.html(200, "<map name=\"ttxmap\">" + areas(s, G40x24, 1, "href", p -> "javascript:showPageByNumber(" + p + ");") + "</map>");
        return png(s, G40x24);
    }

    // ---- DR: /cgi-bin/fttv1.exe/{page}/{sub} (img usemap="#ttv" + <map name="ttv">) and /ttvimg/N_S.png ----
    static Reply dr(Req r, PageStore st) {
        Matcher img = match("/ttvimg/(\\d{3})_(\\d+)\\.png", r.path);
        if (img != null) {
            Sub s = st.get("dr", "DR TTV", num(img.group(1), 0), num(img.group(2), 1));
            return s == null ? Reply.notFound() : png(s, G40x24);
        }
        Matcher m = match("/cgi-bin/fttv1\\.exe/(\\d{3})(?:/(\\d+))?", r.path);
        if (m == null) return null;
        Sub s = st.get("dr", "DR TTV", num(m.group(1), 0), num(m.group(2), 1));
        if (s == null)
            return Reply.html(404, "<!DOCTYPE html><html><head><title>DR TTV</title></head><body><p>Siden findes ikke</p></body></html>");
        return Reply.html(200, "<!DOCTYPE html><html><head><title>DR TTV " + s.page + "</title></head><body><img src=\""
                + String.format(Locale.ROOT, "/ttvimg/%03d_%d.png", s.page, s.sub) + "\" usemap=\"#ttv\" alt=\"" + esc(s.title) + "\">"
                + "<map name=\"ttv\">" + areas(s, G40x24, 1, "href", p -> "/cgi-bin/fttv1.exe/" + p) + "</map></body></html>");
    }
}
