/*
 * Stand-in for the app's backend (KrorainaService) and for WeChat's sns/oauth2/access_token and
 * sns/userinfo. It is not the real service: it answers each METHOD + path from a plain JSON file
 * in a data folder (data/<METHOD>/<path>.json; a path segment written as {name} matches any
 * value; a path ending in "/" is <path>/index.json), on loopback only, using the JDK alone.
 * Folders given to it come before the shipped one, file by file; answers set with put(...) come
 * before all files. A string "${body.NAME}" in an answer is replaced by the value of the
 * request body's field NAME (e.g. a batch action answers the ids it was sent), null if the body has
 * none. Every request is kept (method, path, query, headers, body) so a test can read what the app
 * sent; run from the command line it also prints each request.
 *
 *   java -cp <classes> server.StubServer [port] [dataDir ...]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** System property the app reads for its backend base URL (ends with "/api/"). */
    public static final String BASE_URL_PROPERTY = "solrobex.baseUrl";
    /** System property the app reads for WeChat's API base URL (ends with "/"). */
    public static final String WECHAT_URL_PROPERTY = "solrobex.wechatUrl";
    /** System property naming the shipped data folder (default: stubs/server/data above the working dir). */
    public static final String DATA_PROPERTY = "solrobex.stub.data";

    /** One request as the stand-in received it. path has no leading "/" and no "api/" prefix, as in @GET/@POST. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> params;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, String> params,
                Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.params = params;
            this.headers = headers;
            this.body = body;
        }

        /** First value of a header, any letter case, or null. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + headers + " " + body;
        }
    }

    private final List<File> dataDirs = new ArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private boolean print;

    /** The shipped data only. */
    public StubServer() {
        this(new File[0]);
    }

    /** The given folders, each over the next, all over the shipped data. */
    public StubServer(File... overrides) {
        Collections.addAll(dataDirs, overrides);
        dataDirs.add(shippedData());
    }

    static File shippedData() {
        String set = System.getProperty(DATA_PROPERTY);
        if (set != null) return new File(set);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File data = new File(d, "stubs/server/data");
            if (data.isDirectory()) return data;
        }
        return new File("stubs/server/data");
    }

    /** Puts a folder (same layout as data/) in front of all others. */
    public StubServer withData(File dir) {
        dataDirs.add(0, dir);
        return this;
    }

    /** Answers METHOD path with this JSON text, over every file (path as in @GET/@POST, "{id}" allowed). */
    public StubServer put(String method, String path, String json) {
        answers.put(method.toUpperCase() + " " + normalize(path), json);
        return this;
    }

    public StubServer start() throws IOException {
        return start(0);
    }

    public synchronized StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base URL for the app's Retrofit, e.g. http://127.0.0.1:PORT/api/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Base URL standing for https://api.weixin.qq.com/ */
    public String wechatUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Sets the two system properties the app reads so that it talks to this stand-in. */
    public StubServer publishUrls() {
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        System.setProperty(WECHAT_URL_PROPERTY, wechatUrl());
        return this;
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The latest request for METHOD path (path as received, without "api/"), or null. */
    public Request lastRequest(String method, String path) {
        String p = normalize(path);
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            Request r = all.get(i);
            if (r.method.equalsIgnoreCase(method) && r.path.equals(p)) return r;
        }
        return null;
    }

    /** Waits up to timeoutMs for a request to METHOD path; returns it, or null. */
    public Request awaitRequest(String method, String path, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Request r;
        while ((r = lastRequest(method, path)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return r;
    }

    public void clearRequests() {
        requests.clear();
    }

    static String normalize(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        if (p.startsWith("api/")) p = p.substring(4);
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = normalize(ex.getRequestURI().getPath());
            String query = ex.getRequestURI().getRawQuery();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Request request = new Request(method, path, query, params(query), headers, body);
            requests.add(request);
            if (print) System.out.println("stub-server: " + request);

            String json = fill(answer(method, path), body);
            int status = 200;
            if (json == null) {
                status = 404;
                json = "{\"code\":404,\"succ\":false,\"msg\":\"stand-in has no answer for " + method + " " + path + "\"}";
                System.err.println("stub-server: no answer for " + method + " " + path);
            }
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** The JSON text for METHOD path: put(...) answers, then each data folder in order. */
    String answer(String method, String path) throws IOException {
        // A trailing "/" is part of the path (mo/channel-item/ differs from mo/channel-item):
        // its file is <path>/index.json.
        String[] segments = (path.endsWith("/") ? path + "index" : path).split("/");
        for (Map.Entry<String, String> e : answers.entrySet()) {
            String[] key = e.getKey().split(" ", 2);
            String template = key[1].endsWith("/") ? key[1] + "index" : key[1];
            if (key[0].equals(method) && matches(template.split("/"), segments)) {
                return e.getValue();
            }
        }
        for (File dir : dataDirs) {
            File f = find(new File(dir, method), segments, 0);
            if (f != null) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static final Pattern BODY_FIELD = Pattern.compile("\"\\$\\{body\\.(\\w+)}\"");

    /** The answer with each "${body.NAME}" replaced by the body's field NAME as JSON text. */
    static String fill(String json, String body) {
        if (json == null) return null;
        Matcher m = BODY_FIELD.matcher(json);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = field(body, m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "null" : value));
        }
        return m.appendTail(out).toString();
    }

    /** The JSON text of the first field called name in a JSON body (up to its "," or closing bracket), or null. */
    static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:").matcher(body);
        if (!m.find()) return null;
        int depth = 0;
        boolean quoted = false;
        for (int i = m.end(); i < body.length(); i++) {
            char c = body.charAt(i);
            if (quoted) {
                if (c == '\\') i++;
                else if (c == '"') quoted = false;
            } else if (c == '"') {
                quoted = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if ((c == ']' || c == '}') && depth-- == 0 || c == ',' && depth == 0) {
                return body.substring(m.end(), i).trim();
            }
        }
        return body.substring(m.end()).trim();
    }

    private static boolean matches(String[] template, String[] segments) {
        if (template.length != segments.length) return false;
        for (int i = 0; i < template.length; i++) {
            if (!template[i].equals(segments[i]) && !isParam(template[i])) return false;
        }
        return true;
    }

    private static boolean isParam(String segment) {
        return segment.startsWith("{") && segment.endsWith("}");
    }

    /** Finds the file for segments[i..] under dir, a literal name before a {param} one. */
    private static File find(File dir, String[] segments, int i) {
        if (!dir.isDirectory() || i >= segments.length) return null;
        boolean last = i == segments.length - 1;
        File exact = new File(dir, last ? segments[i] + ".json" : segments[i]);
        File hit = last ? (exact.isFile() ? exact : null) : find(exact, segments, i + 1);
        if (hit != null) return hit;
        String[] names = dir.list();
        if (names == null) return null;
        for (String name : names) {
            String seg = last && name.endsWith(".json") ? name.substring(0, name.length() - 5) : name;
            if (!isParam(seg)) continue;
            File f = new File(dir, name);
            hit = last ? (f.isFile() && name.endsWith(".json") ? f : null) : find(f, segments, i + 1);
            if (hit != null) return hit;
        }
        return null;
    }

    private static Map<String, String> params(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) return map;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** java server.StubServer [port] [dataDir ...] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File[] dirs = new File[Math.max(0, args.length - 1)];
        for (int i = 1; i < args.length; i++) dirs[i - 1] = new File(args[i]);
        StubServer server = new StubServer(dirs);
        server.print = true;
        server.start(port);
        System.out.println("stub-server: backend " + server.baseUrl() + "  (-D" + BASE_URL_PROPERTY + ")");
        System.out.println("stub-server: wechat  " + server.wechatUrl() + "  (-D" + WECHAT_URL_PROPERTY + ")");
        System.out.println("stub-server: data    " + server.dataDirs);
    }
}
