// Stand-in for the app's backend (the company's JSON API under Global.urlApi and the files under
// Global.urlImg), which can't be had here. A plain HTTP server on the JDK's com.sun.net.httpserver,
// bound to 127.0.0.1 only. Replies come from the seed files stubs/api/data/*.json: "METHOD path"
// keys ("{name}" matches one segment, "?a=b" limits a key to requests with that query, form or
// top-level JSON value), each mapped to the reply the app's model code parses, or to "file:NAME"
// for a file. "login users" lists the users users/login accepts. No other per-endpoint logic.
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ApiServer {
    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService frontThreads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-stand-in-front");
        t.setDaemon(true);
        return t;
    });
    private final File dataDir;
    private final File filesDir;
    private final File tokenFile;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final PrintStream log;
    private Map<String, Object> seeds = new LinkedHashMap<>();
    private List<Map<String, Object>> users = new ArrayList<>();
    private String loadedStamp = "";

    /**
     * Starts serving on 127.0.0.1:port (0 = a free port). tokenFile, when not null, keeps the
     * handed-out tokens between runs, as the backend keeps its sessions.
     */
    public static ApiServer start(int port, File dataDir, File filesDir, File tokenFile, PrintStream log) throws IOException {
        return new ApiServer(port, dataDir, filesDir, tokenFile, log);
    }

    private ApiServer(int port, File dataDir, File filesDir, File tokenFile, PrintStream log) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = filesDir;
        this.tokenFile = tokenFile;
        this.log = log;
        System.setProperty("java.awt.headless", "true");
        if (tokenFile != null && tokenFile.isFile()) {
            for (String t : Files.readAllLines(tokenFile.toPath(), StandardCharsets.UTF_8)) {
                if (!t.trim().isEmpty()) tokens.add(t.trim());
            }
        }
        reload();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        front = new ServerSocket();
        front.bind(new InetSocketAddress("127.0.0.1", port));
        Thread t = new Thread(this::accept, "api-stand-in-front");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
    }

    // ---- the front door

    /**
     * The JDK's server turns away (400) a request line with a "%" that starts no escape, which the
     * app sends ("spk/{id}?NoClass=%") and a web backend reads as a plain "%". Requests come in on
     * the public port and go on to the server with such a "%" written "%25", one request a
     * connection, so each request line passes here.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                frontThreads.execute(() -> relay(c));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket b = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            String h = head(in);
            int eol = h.indexOf("\r\n");
            if (eol < 0) return;
            OutputStream up = b.getOutputStream();
            up.write(closing(h.substring(0, eol).replaceAll("%(?![0-9A-Fa-f]{2})", "%25") + h.substring(eol)));
            up.flush();
            frontThreads.execute(() -> copy(in, up));
            InputStream down = b.getInputStream();
            c.getOutputStream().write(closing(head(down)));
            copy(down, c.getOutputStream());
        } catch (IOException e) {
            // the app or the server hung up
        }
    }

    /** A request's or reply's head, up to and with its blank line. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // n counts the matched characters of "\r\n\r\n"
        for (int n = 0, x; n < 4 && (x = in.read()) >= 0; ) {
            head.write(x);
            n = x == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : x == '\r' ? 1 : 0;
        }
        return new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** The head with "Connection: close" in place of its own Connection line. */
    private static byte[] closing(String head) {
        int eol = head.indexOf("\r\n");
        if (eol < 0) return head.getBytes(StandardCharsets.ISO_8859_1);
        String rest = head.substring(eol).replaceAll("(?im)^connection:.*\r\n", "");
        return (head.substring(0, eol) + "\r\nConnection: close" + rest).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** java stubs.api.ApiServer [port]: serves stubs/api/data and stubs/api/files of the current folder. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        ApiServer s = start(port, new File("stubs/api/data"), new File("stubs/api/files"), null, System.out);
        System.out.println("api: serving http://127.0.0.1:" + s.port() + "/api/");
    }

    // ---- seeds

    /** Reads the seed files again when one was added, removed or changed. */
    @SuppressWarnings("unchecked")
    private synchronized void reload() {
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) files = new File[0];
        Arrays.sort(files);
        StringBuilder stamp = new StringBuilder();
        for (File f : files) stamp.append(f.getName()).append(f.lastModified()).append(f.length()).append(';');
        if (stamp.toString().equals(loadedStamp)) return;
        Map<String, Object> s = new LinkedHashMap<>();
        List<Map<String, Object>> u = new ArrayList<>();
        for (File f : files) {
            try {
                Map<String, Object> m = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    if (e.getKey().equals("login users")) {
                        u.addAll((List<Map<String, Object>>) e.getValue());
                    } else if (e.getKey().matches("(GET|POST|PUT|DELETE) \\S+")) {
                        if (s.containsKey(e.getKey())) log.println("api: " + f.getName() + " repeats " + e.getKey());
                        s.put(e.getKey(), e.getValue());
                    }
                }
            } catch (Exception ex) {
                log.println("api: " + f.getName() + " not read: " + ex.getMessage());
            }
        }
        seeds = s;
        users = u;
        loadedStamp = stamp.toString();
    }

    /** The seed whose key fits best: literal segments before {name} ones, then query conditions. */
    private synchronized Object find(String method, List<String> segs, Map<String, String> query, String[] pageOut) {
        reload();
        Object best = null;
        int bestScore = -1;
        for (Map.Entry<String, Object> e : seeds.entrySet()) {
            String key = e.getKey();
            int sp = key.indexOf(' ');
            if (!key.substring(0, sp).equals(method)) continue;
            String pattern = key.substring(sp + 1);
            String pq = "";
            int qm = pattern.indexOf('?');
            if (qm >= 0) {
                pq = pattern.substring(qm + 1);
                pattern = pattern.substring(0, qm);
            }
            List<String> ps = segments(pattern);
            if (ps.size() != segs.size()) continue;
            int score = 0;
            String page = null;
            for (int k = 0; k < ps.size() && score >= 0; k++) {
                String p = ps.get(k);
                if (p.startsWith("{") && p.endsWith("}")) {
                    score += 1;
                    if (p.equals("{page}")) page = segs.get(k);
                } else if (p.equals(segs.get(k))) {
                    score += 2;
                } else {
                    score = -1;
                }
            }
            if (score < 0) continue;
            for (Map.Entry<String, String> c : parseQuery(pq).entrySet()) {
                String v = query.get(c.getKey());
                if (v == null || !(c.getValue().startsWith("{") || c.getValue().equals(v))) {
                    score = -1;
                    break;
                }
                score += 1;
            }
            if (score > bestScore) {
                bestScore = score;
                best = e.getValue();
                pageOut[0] = page;
            }
        }
        return bestScore < 0 ? NONE : best;
    }

    private static final Object NONE = new Object();

    // ---- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String rawPath = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String shown = showBody(ex.getRequestHeaders().getFirst("Content-Type"), body);
            if (!rawPath.startsWith("/api/")) {
                serveFile(ex, method, rawPath, shown);
                return;
            }
            List<String> segs = segments(rawPath.substring(5));
            String path = String.join("/", segs);
            Object reply;
            if (method.equals("POST") && path.equals("users/login")) {
                reply = login(parseQuery(new String(body, StandardCharsets.UTF_8)));
            } else {
                String token = ex.getRequestHeaders().getFirst("etoken");
                if (token == null) token = query.get("etoken");
                if (token == null || !tokens.contains(token)) {
                    reply = reply(210, "Your session has ended. Please log in again.");
                } else {
                    String[] page = new String[1];
                    // a key's "?a=b" is met by a form field of the request as well
                    Map<String, String> cond = new LinkedHashMap<>();
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) cond.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
                    // and by a plain top-level value of a JSON object body ("POST spk?Tipe=1")
                    if (type != null && type.toLowerCase().startsWith("application/json")) cond.putAll(topLevel(body));
                    cond.putAll(query);
                    reply = find(method, segs, cond, page);
                    if (page[0] == null) page[0] = query.get("page");
                    if (reply == NONE) {
                        reply = method.equals("GET") ? reply(0, "The stand-in has no reply for GET " + path) : reply(1, "Saved");
                    } else if (reply instanceof String && ((String) reply).startsWith("file:")) {
                        String name = ((String) reply).substring(5);
                        log.println(line(method, path + query(query), shown, "file " + name));
                        sendFile(ex, name);
                        return;
                    } else if (page[0] != null && reply instanceof Map && ((Map<?, ?>) reply).get("data") instanceof List
                            && toInt(page[0]) > 1) {
                        Map<String, Object> copy = new LinkedHashMap<>(cast(reply));
                        copy.put("data", new ArrayList<>());
                        reply = copy;
                    }
                }
            }
            String status = reply instanceof Map ? String.valueOf(((Map<?, ?>) reply).get("status")) : "text";
            log.println(line(method, path + query(query), shown, status));
            byte[] out = (reply instanceof String ? (String) reply : Json.write(reply)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            send(ex, 200, out);
        } catch (Exception e) {
            log.println("api: failed " + e);
            send(ex, 500, ("{\"status\":0,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The plain (not object, not array) top-level values of a JSON object body, as text. */
    private static Map<String, String> topLevel(byte[] body) {
        Map<String, String> m = new LinkedHashMap<>();
        try {
            Object o = Json.parse(new String(body, StandardCharsets.UTF_8));
            if (o instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    Object v = e.getValue();
                    if (v != null && !(v instanceof Map) && !(v instanceof List)) m.put(String.valueOf(e.getKey()), String.valueOf(v));
                }
            }
        } catch (RuntimeException e) {
            // not JSON: no values
        }
        return m;
    }

    private Object login(Map<String, String> form) throws IOException {
        reload();
        for (Map<String, Object> u : users) {
            if (String.valueOf(u.get("username")).equals(form.get("username"))) {
                if (!String.valueOf(u.get("password")).equals(form.get("password"))) break;
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                if (tokenFile != null) {
                    tokenFile.getParentFile().mkdirs();
                    Files.write(tokenFile.toPath(), (token + "\n").getBytes(StandardCharsets.UTF_8),
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                Map<String, Object> r = reply(1, "Login success");
                r.put("token", token);
                for (Map.Entry<String, Object> e : u.entrySet()) {
                    if (!e.getKey().equals("username") && !e.getKey().equals("password")) r.put(e.getKey(), e.getValue());
                }
                return r;
            }
        }
        return reply(0, "Wrong username or password");
    }

    private static Map<String, Object> reply(int status, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("msg", msg);
        return r;
    }

    // ---- files

    private void serveFile(HttpExchange ex, String method, String rawPath, String shown) throws IOException {
        String name = URLDecoder.decode(rawPath, "UTF-8");
        if (name.contains("..") || !name.substring(name.lastIndexOf('/') + 1).contains(".")) {
            log.println(line(method, name, shown, "404"));
            send(ex, 404, new byte[0]);
            return;
        }
        log.println(line(method, name, shown, "file"));
        sendFile(ex, name);
    }

    /** The file under stubs/api/files, or a placeholder made for its extension. */
    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(filesDir, name);
        String base = name.substring(name.lastIndexOf('/') + 1);
        String ext = base.contains(".") ? base.substring(base.lastIndexOf('.') + 1).toLowerCase() : "";
        byte[] out;
        String type;
        if (f.isFile()) {
            out = Files.readAllBytes(f.toPath());
        } else if (Arrays.asList("png", "jpg", "jpeg", "gif", "webp", "bmp").contains(ext)) {
            out = image(base, ext.equals("png") || ext.equals("gif") || ext.equals("webp") || ext.equals("bmp") ? "png" : "jpg");
        } else if (ext.equals("pdf")) {
            out = pdf(base);
        } else {
            out = ("placeholder " + base + "\n").getBytes(StandardCharsets.UTF_8);
        }
        switch (ext) {
            case "png": case "gif": case "webp": case "bmp": type = "image/png"; break;
            case "jpg": case "jpeg": type = "image/jpeg"; break;
            case "pdf": type = "application/pdf"; break;
            default: type = "application/octet-stream";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        send(ex, 200, out);
    }

    /** A 96x96 square in a colour of the name, with its first letter. */
    private static byte[] image(String name, String format) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
        g.drawString(name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), 32, 64);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, format, b);
        return b.toByteArray();
    }

    /** A one-page PDF that names the file. */
    private static byte[] pdf(String name) {
        String text = "BT /F1 14 Tf 20 100 Td (placeholder " + name.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objs = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 200]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            at[k] = b.length();
            b.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) b.append(String.format("%010d 00000 n \n", a));
        b.append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- helpers

    private static void send(HttpExchange ex, int code, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static List<String> segments(String path) {
        List<String> l = new ArrayList<>();
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            try {
                l.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
            } catch (Exception e) {
                l.add(s);
            }
        }
        return l;
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null || q.isEmpty()) return m;
        for (String p : q.split("&")) {
            if (p.isEmpty()) continue;
            int eq = p.indexOf('=');
            try {
                m.put(URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(p.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                m.put(p, "");
            }
        }
        return m;
    }

    /** The query as printed: without the token. */
    private static String query(Map<String, String> q) {
        Map<String, String> m = new TreeMap<>(q);
        m.remove("etoken");
        if (m.isEmpty()) return "";
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) b.append(b.length() == 0 ? "?" : "&").append(e.getKey()).append('=').append(e.getValue());
        return b.toString();
    }

    /** The body on one line: form fields, JSON as sent, or the parts of a multipart body; long values cut. */
    private static String showBody(String type, byte[] body) {
        if (body.length == 0) return "";
        String t = type == null ? "" : type.toLowerCase();
        if (t.startsWith("multipart/")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            StringBuilder b = new StringBuilder("multipart[");
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(text);
            while (m.find()) b.append(b.length() > 10 ? " " : "").append(m.group(1)).append(m.group(3) != null ? "=file:" + m.group(3) : "");
            return b.append("] ").append(body.length).append(" bytes").toString();
        }
        String s = new String(body, StandardCharsets.UTF_8);
        if (t.contains("x-www-form-urlencoded")) {
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, String> e : parseQuery(s).entrySet()) b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(cut(e.getValue()));
            return b.toString();
        }
        // a long JSON string value (a photo as base64) is cut on its own, so the fields after it show
        s = s.replaceAll("\\s*\\n\\s*", " ");
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < s.length(); k++) {
            if (s.charAt(k) != '"') {
                b.append(s.charAt(k));
                continue;
            }
            int e = k + 1;
            while (e < s.length() && s.charAt(e) != '"') e += s.charAt(e) == '\\' ? 2 : 1;
            String v = s.substring(k, Math.min(e + 1, s.length()));
            b.append(v.length() > 120 ? v.substring(0, 41) + "...(" + (v.length() - 2) + " chars)\"" : v);
            k = e;
        }
        return cut(b.toString());
    }

    /** One request line: method, path and query, form or body, and the reply's status. */
    private static String line(String method, String path, String shown, String status) {
        return "api: " + method + " " + path + (shown.isEmpty() ? "" : " " + shown) + " -> " + status;
    }

    private static String cut(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "...(" + s.length() + " chars)" : s;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }
}
