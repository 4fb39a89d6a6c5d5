/*
 * Stand-in for the broadcasters' teletext web services, used for runs and tests.
 * One small server: HTTPS on 127.0.0.1:443 and HTTP on 127.0.0.1:80, routing by Host header to
 * the provider formats in TextFormats and ImageFormats, all produced from the page store in
 * stubs/teletext-server/pages/. prepare(dir) writes the hosts file, the server key store and the
 * trust store that the app's JVM is pointed at (see README.md).
 *
 * Usage: java -cp <classes> teletextstub.TeletextServer prepare <dir>   (files only)
 *        java -cp <classes> teletextstub.TeletextServer [<dir>]         (prepare if needed, serve)
 * In-process: TeletextServer.start(dir) (idempotent) and TeletextServer.stop().
 */
package teletextstub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TeletextServer {
    public static final String PASSWORD = "changeit";
    public static final String KEYSTORE = "server.p12", TRUSTSTORE = "truststore.p12", HOSTS = "hosts";

    /** A request: host without port, path, decoded query parameters. */
    public static final class Req {
        public final String host, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Headers headers;

        Req(String host, String path, String query, Headers headers) {
            this.host = host;
            this.path = path;
            this.headers = headers;
            for (String kv : (query == null ? "" : query).split("&")) {
                if (kv.isEmpty()) continue;
                int eq = kv.indexOf('=');
                String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** A response. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(int status, String type, String body) {
            return new Reply(status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(int status, String body) {
            return text(status, "text/html", body);
        }

        public static Reply json(int status, String body) {
            return text(status, "application/json", body);
        }

        public static Reply notFound() {
            return html(404, "<html><head><title>404 Not Found</title></head><body><h1>Not Found</h1></body></html>");
        }
    }

    public interface Handler {
        Reply handle(Req r, PageStore store) throws Exception;
    }

    /** Host -> handler (SRF uses the Swiss hosts; TVP is www.telegazeta.pl in the FAB scheme). */
    static final Map<String, Handler> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("www.televideo.rai.it", ImageFormats::rai);
        for (String h : new String[]{"www.kika.de", "teletext.bhrt.ba", "teletext.rtvfbih.ba", "img2.rtve.es",
                "www.antena3.com", "www.lasexta.com", "gazetatvpolsat.pl", "www.telegazeta.pl"})
            ROUTES.put(h, ImageFormats::fab);
        ROUTES.put("teletext.zdf.de", TextFormats::zdf);
        ROUTES.put("mobiltext.wdr.de", TextFormats::wdr);
        ROUTES.put("www.hr-text.hr-fernsehen.de", TextFormats::hr);
        ROUTES.put("saartext.de", TextFormats::saar);
        ROUTES.put("wraps.swr.de", ImageFormats::swr);
        ROUTES.put("www.ndr.de", TextFormats::ndr);
        ROUTES.put("zattoo-abox.zattoo.com", ImageFormats::zattoo);
        ROUTES.put("appfeeds.orf.at", ImageFormats::orf);
        ROUTES.put("som-teletextviewer.sim-technik.de", ImageFormats::sevenOne);
        ROUTES.put("www.teletext.ch", ImageFormats::swiss);
        ROUTES.put("api.teletext.ch", ImageFormats::swiss);
        ROUTES.put("teletekst-data.nos.nl", TextFormats::nos);
        ROUTES.put("www.svt.se", ImageFormats::svt);
        ROUTES.put("texttv.nu", TextFormats::texttv);
        ROUTES.put("yle.fi", ImageFormats::yle);
        ROUTES.put("api-teletext.ceskatelevize.cz", ImageFormats::ct);
        ROUTES.put("www.rtp.pt", ImageFormats::rtp);
        ROUTES.put("teletekst.hrt.hr", ImageFormats::hrt);
        ROUTES.put("teletext.rtvslo.si", ImageFormats::rtv);
        ROUTES.put("www.teletext.hu", ImageFormats::mtv);
        ROUTES.put("www.textavarp.is", TextFormats::ruv);
        ROUTES.put("intertext.com.ua", ImageFormats::intertext);
        ROUTES.put("www.dr.dk", ImageFormats::dr);
        ROUTES.put("www.ard-text.de", TextFormats::ard);
    }

    public static List<String> hosts() {
        return new ArrayList<>(ROUTES.keySet());
    }

    // ---- locating the stub folder, the page store and the app's OCR glyph table source ----

    /** stubs/teletext-server: -Dteletextstub.root, else found from the working directory upwards. */
    public static Path root() {
        String prop = System.getProperty("teletextstub.root");
        if (prop != null) return Paths.get(prop).toAbsolutePath();
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            if (Files.isDirectory(p.resolve("pages")) && Files.isDirectory(p.resolve("src/teletextstub"))) return p;
            Path q = p.resolve("stubs/teletext-server");
            if (Files.isDirectory(q.resolve("pages"))) return q;
        }
        throw new IllegalStateException("stubs/teletext-server not found; set -Dteletextstub.root");
    }

    static Path fontTablesSource() {
        Path p = root().resolve("../../src/main/java/ocr/FontTables.java").normalize();
        return Files.isRegularFile(p) ? p : null;
    }

    // ---- prepare: hosts file, key store, trust store ----

    /** Writes hosts, server.p12 (key pair, SAN = every host) and truststore.p12 into dir. */
    public static synchronized void prepare(Path dir) throws IOException, InterruptedException {
        Files.createDirectories(dir);
        StringBuilder hosts = new StringBuilder("# teletext stand-in server: every provider host on 127.0.0.1\n");
        for (String h : hosts()) hosts.append("127.0.0.1 ").append(h).append('\n');
        hosts.append("127.0.0.1 localhost\n");
        Files.writeString(dir.resolve(HOSTS), hosts.toString());
        Path ks = dir.resolve(KEYSTORE), ts = dir.resolve(TRUSTSTORE), cert = dir.resolve("server.crt");
        String san = "SAN=dns:localhost,ip:127.0.0.1,dns:" + String.join(",dns:", hosts());
        Files.deleteIfExists(ks);
        Files.deleteIfExists(ts);
        keytool("-genkeypair", "-alias", "teletext", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=teletext stand-in", "-ext", san, "-keystore", ks.toString(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "teletext", "-keystore", ks.toString(), "-storepass", PASSWORD,
                "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "teletext", "-file", cert.toString(), "-keystore", ts.toString(),
                "-storetype", "PKCS12", "-storepass", PASSWORD);
        Files.writeString(dir.resolve("jvm-flags.txt"), "-Djdk.net.hosts.file=" + dir.resolve(HOSTS).toAbsolutePath()
                + " -Djavax.net.ssl.trustStore=" + ts.toAbsolutePath() + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12\n");
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool " + args[0] + " failed: " + out);
    }

    /** The files' folder: -Dteletextstub.dir, else the trust store's folder, else a temp folder. */
    public static Path defaultDir() {
        String prop = System.getProperty("teletextstub.dir");
        if (prop != null) return Paths.get(prop);
        String ts = System.getProperty("javax.net.ssl.trustStore");
        if (ts != null && ts.endsWith(TRUSTSTORE)) return Paths.get(ts).toAbsolutePath().getParent();
        return Paths.get(System.getProperty("java.io.tmpdir"), "teletext-stub");
    }

    // ---- server ----

    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService executor;
    private static PageStore store;

    /** Starts both listeners once (later calls do nothing); prepares dir if its key store is missing. */
    public static synchronized void start(Path dir) throws Exception {
        if (https != null) return;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        if (!Files.isRegularFile(dir.resolve(KEYSTORE)) || !Files.isRegularFile(dir.resolve(TRUSTSTORE))) prepare(dir);
        store = new PageStore(root().resolve("pages"));
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve(KEYSTORE))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "teletext-stub");
            t.setDaemon(true);
            return t;
        });
        String bind = System.getProperty("teletextstub.bind", "127.0.0.1");
        HttpsServer s = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("teletextstub.httpsPort", 443)), 50);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer h = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("teletextstub.httpPort", 80)), 50);
        for (HttpServer srv : new HttpServer[]{s, h}) {
            srv.createContext("/", TeletextServer::exchange);
            srv.setExecutor(executor);
            srv.start();
        }
        https = s;
        http = h;
    }

    public static synchronized void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        https = null;
        http = null;
        executor = null;
    }

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        try {
            Handler handler = ROUTES.get(host);
            Req req = new Req(host, ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(), ex.getRequestHeaders());
            reply = handler == null ? null : handler.handle(req, store);
            if (reply == null) reply = Reply.notFound();
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.html(500, "<html><body>stand-in error: " + e + "</body></html>");
        }
        if (Boolean.getBoolean("teletextstub.log"))
            System.err.println("teletextstub: " + reply.status + " " + host + ex.getRequestURI());
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        boolean empty = reply.body == null || reply.body.length == 0 || reply.status == 304 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        if (args.length == 2 && args[0].equals("prepare")) {
            prepare(Paths.get(args[1]));
            System.out.println("prepared " + Paths.get(args[1]).toAbsolutePath());
            return;
        }
        Path dir = args.length > 0 ? Paths.get(args[0]) : defaultDir();
        start(dir);
        System.out.println("teletext stand-in serving " + ROUTES.size() + " hosts on 127.0.0.1 (https 443, http 80); files in "
                + dir.toAbsolutePath());
        Runtime.getRuntime().addShutdownHook(new Thread(TeletextServer::stop));
        Thread.currentThread().join();
    }
}
