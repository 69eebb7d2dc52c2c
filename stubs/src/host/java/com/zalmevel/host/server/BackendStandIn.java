/*
 * Stand-in for the app's REST backend (host-only, not part of the app). The real server can't be
 * had here, so this small HTTP server on 127.0.0.1 answers the endpoints that the app's jobs call,
 * in the shapes that the app's parsers read, computed from what it holds (BackendStore) and what
 * the app sends it. start(0) takes an ephemeral port; AppHost points the app at baseUrl() through
 * the app's own host setting. The JDK's server refuses a path that starts with "//" (what host + "/base/..."
 * makes), so the app reaches it through a front socket that passes each connection on with such a
 * request line's leading slashes made one.
 */
package com.zalmevel.host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStandIn {

    /** One call as the app sent it: path below the base URL, query and form fields, JSON body. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JSONObject json;
        public JSONArray jsonArray;
        public String sessionId;
        /** The address the call came from. */
        public String remoteAddress;
        /** The file parts of a multipart call: part name -> {file name, bytes}. */
        public final Map<String, Object[]> files = new LinkedHashMap<>();

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null && json != null && json.has(name)) {
                value = json.optString(name);
            }
            return value;
        }

        /** The field's value, or def when the app left it out (Retrofit drops null fields). */
        public String param(String name, String def) {
            String value = param(name);
            return value == null ? def : value;
        }
    }

    /** Answers one endpoint; returns the JSON body of the reply. */
    public interface Endpoint {
        Object answer(Call call, BackendStore.Session session) throws JSONException;
    }

    /** Thrown by an endpoint to answer with an HTTP error status and no body. */
    public static class Refused extends RuntimeException {
        final int status;

        public Refused(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    private final BackendStore store;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> patterns = new ConcurrentHashMap<>();
    /** Endpoints that answer without a session (login and the like). */
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();
    private HttpServer server;
    /** Where the app connects: each connection is passed on to server (see copy). */
    private ServerSocket front;
    private ExecutorService executor;
    /** The message-center socket, started with the first login that names it. */
    private MessageCenterSocket socket;
    /** The stand-ins running on this machine, by base URL: the IM engine stand-in finds its users here. */
    private static final Map<String, BackendStandIn> RUNNING = new ConcurrentHashMap<>();

    /** The store of the stand-in running at this base URL, or null. */
    public static BackendStore storeAt(String baseUrl) {
        BackendStandIn running = baseUrl == null ? null : RUNNING.get(baseUrl);
        return running == null ? null : running.store;
    }

    public BackendStandIn(BackendStore store) {
        this.store = store;
        StartEndpoints.register(this, store);
        HomeEndpoints.register(this, store);
        AccountEndpoints.register(this, store);
        RegisterEndpoints.register(this, store);
        TaskEndpoints.register(this, store);
        WorkflowEndpoints.register(this, store);
        CustomerEndpoints.register(this, store);
        ColleagueEndpoints.register(this, store);
        AttendanceEndpoints.register(this, store);
        DocumentEndpoints.register(this, store);
        MessageEndpoints.register(this, store);
        ChatEndpoints.register(this, store);
        ProjectCategoryEndpoints.register(this, store);
    }

    public BackendStore store() {
        return store;
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /**
     * An endpoint whose path holds ids: each "*" (or "*.json") matches one path segment, and the ids
     * reach the endpoint as the params path0, path1, ... Exact paths are looked up first.
     */
    public void onPattern(String pattern, Endpoint endpoint) {
        patterns.put(pattern, endpoint);
    }

    public void onOpen(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
        open.put(path, true);
    }

    public synchronized BackendStandIn start(int port) throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        front = new ServerSocket(port, 0, loopback);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        ServerSocket accepting = front;
        executor.execute(() -> {
            while (!accepting.isClosed()) {
                try {
                    Socket app = accepting.accept();
                    Socket back = new Socket(loopback, server.getAddress().getPort());
                    executor.execute(() -> copy(app, back, true));
                    executor.execute(() -> copy(back, app, false));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        RUNNING.put(baseUrl(), this);
        return this;
    }

    /** Copies one way until either end closes; a request that starts with "GET //..." goes on as "GET /...". */
    private static void copy(Socket from, Socket to, boolean requests) {
        try (Socket in = from; Socket out = to) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.getInputStream().read(buffer)) > 0) {
                byte[] bytes = java.util.Arrays.copyOf(buffer, n);
                if (requests) {
                    // a request starts a read of its own: the app sends the next only after the last answer
                    bytes = new String(bytes, StandardCharsets.ISO_8859_1).replaceFirst("^([A-Z]+ )//+", "$1/")
                            .getBytes(StandardCharsets.ISO_8859_1);
                }
                out.getOutputStream().write(bytes);
            }
        } catch (IOException e) {
            // the other way closed both
        }
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        if (server != null) {
            RUNNING.remove(baseUrl());
            try {
                front.close();
            } catch (IOException e) {
                // already closed
            }
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The address of the message-center socket (/mc) that a login hands the app as its socket service. */
    public synchronized String socketService() {
        if (socket == null) {
            socket = MessageCenterSocket.open(store);
        }
        return "http://127.0.0.1:" + socket.getPort();
    }

    /** Sends the user's waiting message-center messages to the user's open sockets. */
    public synchronized void push(BackendStore.User user) {
        if (socket != null) {
            socket.deliver(user);
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Call call = new Call(exchange.getRequestMethod(), path);
            readParams(exchange.getRequestURI().getRawQuery(), call.params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = readAll(exchange.getRequestBody());
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                readParts(raw, contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()), call);
            } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                readParams(text, call.params);
            } else if (text.startsWith("{")) {
                call.json = new JSONObject(text);
            } else if (text.startsWith("[")) {
                call.jsonArray = new JSONArray(text);
            }
            call.remoteAddress = exchange.getRemoteAddress().getAddress().getHostAddress();
            call.sessionId = call.params.get("jsessionid");
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (call.sessionId == null && cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equalsIgnoreCase("JSESSIONID")) {
                        call.sessionId = pair[1];
                    }
                }
            }
            // "GET path" (or another method) before the plain path: one path, two answers by method
            Endpoint endpoint = endpoints.get(call.method + " " + path);
            if (endpoint == null) {
                endpoint = endpoints.get(path);
            }
            if (endpoint == null) {
                endpoint = matchPattern(path, call.params);
            }
            // One call at a time: the app sends several at once after a login, and the store is plain maps.
            synchronized (store) {
                BackendStore.Session session = store.session(call.sessionId);
                if (endpoint == null) {
                    status = 404;
                    body = actionMsg(404, "no endpoint " + path);
                } else if (session == null && !open.containsKey(path)) {
                    // How the app learns that its session is gone (EteamsInterceptor: code -1).
                    body = actionMsg(-1, "session expired");
                } else {
                    body = endpoint.answer(call, session);
                }
            }
        } catch (Refused e) {
            status = e.status;
            body = "";
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = actionMsg(500, String.valueOf(e));
        }
        // a file's bytes go as they are
        byte[] bytes = body instanceof byte[] ? (byte[]) body : String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream"
                : "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Endpoint matchPattern(String path, Map<String, String> params) {
        String[] segments = path.split("/");
        for (Map.Entry<String, Endpoint> entry : patterns.entrySet()) {
            String[] parts = entry.getKey().split("/");
            if (parts.length != segments.length) {
                continue;
            }
            Map<String, String> found = new LinkedHashMap<>();
            boolean match = true;
            for (int i = 0; i < parts.length && match; i++) {
                String suffix = parts[i].startsWith("*") ? parts[i].substring(1) : null;
                if (suffix != null && segments[i].endsWith(suffix) && segments[i].length() > suffix.length()) {
                    found.put("path" + found.size(), segments[i].substring(0, segments[i].length() - suffix.length()));
                } else {
                    match = parts[i].equals(segments[i]);
                }
            }
            if (match) {
                params.putAll(found);
                return entry.getValue();
            }
        }
        return null;
    }

    public static JSONObject actionMsg(int code, String message) {
        try {
            JSONObject msg = new JSONObject().put("code", code);
            if (message != null) {
                msg.put("message", message);
            }
            return new JSONObject().put("actionMsg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void readParams(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** The parts of a multipart/form-data body: files into call.files, plain fields into call.params. */
    private static void readParts(byte[] raw, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(raw, delimiter, headersStart);
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return;
            }
            String headers = new String(raw, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            String filename = headerValue(headers, "filename");
            if (name != null && filename != null) {
                call.files.put(name, new Object[]{filename, content});
            } else if (name != null) {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
