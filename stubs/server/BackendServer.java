// Stand-in for the job board's backend, which can't be had here: a small HTTP server on the JDK's
// com.sun.net.httpserver that answers the methods and paths the app calls, whatever the host in the
// URL (the app reaches it through the `api.base` system property). It keeps its data in memory,
// seeded from seed.json beside this file, and computes each answer from the request and that data.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** One request as the routes see it. */
    public static class Call {
        public String method;
        public String path;
        public Map<String, String> query = new LinkedHashMap<>();
        public String body;
        public Matcher match;

        public String param(String name) {
            return query.get(name);
        }

        public JsonObject json() {
            JsonElement e = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    public interface Route {
        Object answer(Call call);
    }

    private static class Entry {
        String method;
        Pattern path;
        Route route;
    }

    public final JsonObject data;
    private final List<Entry> routes = new ArrayList<>();
    private HttpServer http;

    public BackendServer() {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is missing from the class path");
        }
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        StatusRoutes.register(this);
        AccountRoutes.register(this);
        ReferenceRoutes.register(this);
        JobRoutes.register(this);
        HomeRoutes.register(this);
        CallLetterRoutes.register(this);
        ResultRoutes.register(this);
        PremiumRoutes.register(this);
        TrackerRoutes.register(this);
        ProfileRoutes.register(this);
    }

    /** Registers a route; the path is a regular expression matched against the whole path. */
    public void on(String method, String pathRegex, Route route) {
        Entry e = new Entry();
        e.method = method;
        e.path = Pattern.compile(pathRegex);
        e.route = route;
        routes.add(e);
    }

    /** Starts on the given port (0: a free one) on the loopback address; returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.method = ex.getRequestMethod();
        call.path = ex.getRequestURI().getRawPath();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("[&?]")) {
                if (pair.isEmpty()) continue;
                int i = pair.indexOf('=');
                String k = i < 0 ? pair : pair.substring(0, i);
                String v = i < 0 ? "" : pair.substring(i + 1);
                call.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        call.body = buf.toString(StandardCharsets.UTF_8);
        Object answer = null;
        int code = 404;
        synchronized (this) {
            for (Entry e : routes) {
                Matcher m = e.path.matcher(call.path);
                if (e.method.equals(call.method) && m.matches()) {
                    call.match = m;
                    try {
                        answer = e.route.answer(call);
                        code = 200;
                    } catch (RuntimeException failure) {
                        // A request the data can't answer (a malformed number, a missing field).
                        failure.printStackTrace();
                        code = 500;
                    }
                    break;
                }
            }
        }
        byte[] out = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", answer instanceof String ? "text/html; charset=utf-8" : "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Starts the server from a command: port from the first argument, 8089 when none. */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer();
        String base = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend stand-in at " + base);
    }
}
