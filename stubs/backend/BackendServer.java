/*
 * Stand-in for the lesson service's backend: a small HTTP server on 127.0.0.1 that answers every path the app
 * calls (AppService, network/request/*, Constants) from its own data (data.json beside this file) and keeps what
 * the app changes in memory while it runs. Old API replies use {"success","code","msg","data","rows"} (code -4 =
 * signed in elsewhere), new API replies {"success","code","message","msg","data"} (code -1 = the same).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: two ports (old API and new API, the latter standing for the app's ":10090" host), one handler for
 * every path on both, since the app decides per request which base URL it uses.
 */
public class BackendServer {

    /** Envelope of a path: old API (AppService), new API (BaseRequest), or a path both clients call. */
    enum Api { OLD, NEW, BOTH }

    /** A route: its envelope, whether it answers a list (rows), and its work. */
    interface Action {
        Object run(Req req) throws Fail;
    }

    static final class Route {
        final Api api;
        final boolean list;
        final Action action;

        Route(Api api, boolean list, Action action) {
            this.api = api;
            this.list = list;
            this.action = action;
        }
    }

    /** Wrong input: the reply is success:false with this code and message. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final boolean kicked;

        Fail(int code, String msg) {
            this(code, msg, false);
        }

        Fail(int code, String msg, boolean kicked) {
            super(msg);
            this.code = code;
            this.kicked = kicked;
        }
    }

    /** What a list route answers: its rows and the total before paging. */
    static final class Rows {
        final List<?> rows;
        final int total;

        Rows(List<?> rows, int total) {
            this.rows = rows;
            this.total = total;
        }
    }

    /** A reply with its own message (the default is "操作成功"). */
    static final class Done {
        final Object data;
        final String msg;

        Done(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    /** An uploaded file part. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: its path (no leading "/"), its fields (query, form, multipart or JSON body) and files. */
    static final class Req {
        final String path;
        final String host;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        Req(String path, String host) {
            this.path = path;
            this.host = host;
        }

        /** The trimmed field, or null when it is absent or empty. */
        String opt(String name) {
            String value = params.get(name);
            if (value == null) {
                return null;
            }
            value = value.trim();
            return value.isEmpty() ? null : value;
        }

        String need(String name) throws Fail {
            String value = opt(name);
            if (value == null) {
                throw new Fail(400, "缺少参数：" + name);
            }
            return value;
        }

        int needInt(String name) throws Fail {
            return toInt(name, need(name));
        }

        int optInt(String name, int def) throws Fail {
            String value = opt(name);
            return value == null ? def : toInt(name, value);
        }

        private static int toInt(String name, String value) throws Fail {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数格式错误：" + name);
            }
        }

        /** The absolute address of a stored file, on the host the request came to. */
        String url(String file) {
            if (file == null || file.isEmpty()) {
                return "";
            }
            return "http://" + host + "/" + file;
        }
    }

    private static final int CODE_OK = 200;

    private final BackendData mData;
    /** The data file's folder: a file under its files/ (the subject video) is served as it is. */
    private Path mDataDir;
    private final Map<String, Route> mRoutes = new HashMap<>();
    private HttpServer mServer;
    private HttpServer mNewServer;
    private ExecutorService mExecutor;

    private BackendServer(BackendData data) {
        mData = data;
        data.addRoutes(mRoutes);
    }

    /**
     * Loads the data (system property "backend.data", default "stubs/backend/data.json") and starts both ports.
     */
    public static BackendServer start() {
        String file = System.getProperty("backend.data", "stubs/backend/data.json");
        BackendServer server;
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            server = new BackendServer(new BackendData(JSON.parseObject(text, Feature.OrderedField)));
            server.mDataDir = Paths.get(file).toAbsolutePath().getParent();
            server.open();
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot start with " + file + ": " + e, e);
        }
        return server;
    }

    private void open() throws IOException {
        mExecutor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-http");
            thread.setDaemon(true);
            return thread;
        });
        HttpHandler handler = this::handle;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", handler);
        mServer.setExecutor(mExecutor);
        mNewServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mNewServer.createContext("/", handler);
        mNewServer.setExecutor(mExecutor);
        mServer.start();
        mNewServer.start();
    }

    /** Old API address, e.g. "http://127.0.0.1:40123". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** New API address (stands for the app's ":10090" host). */
    public String getNewBaseUrl() {
        return "http://127.0.0.1:" + mNewServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mNewServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The last SMS code sent to this phone by /user/secondVerify, or null. */
    public String getLastCode(String phone) {
        return mData.getLastCode(phone);
    }

    /** Signs the person in from another device: a new token replaces the one the app holds. */
    public String signInElsewhere(String phone) {
        return mData.signInElsewhere(phone);
    }

    /** A one-key login token for this phone, as the carrier's sign-in service would hand it out. */
    public String issueOneKeyToken(String phone) {
        return mData.issueOneKeyToken(phone);
    }

    /** Moves the server's clock ahead, as if this many minutes had passed (lessons start and end by it). */
    public void passTime(long minutes) {
        mData.passTime(minutes);
    }

    /** The sign-ups received by /sign/insert. */
    public List<JSONObject> getSignUps() {
        return mData.getSignUps();
    }

    /** The log files received by /appLog/log (text included). */
    public List<JSONObject> getAppLogs() {
        return mData.getAppLogs();
    }

    /** The account deletion requests received by /logout/insert. */
    public List<JSONObject> getCancelRequests() {
        return mData.getCancelRequests();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start();
        System.out.println("backend old API: " + server.getBaseUrl());
        System.out.println("backend new API: " + server.getNewBaseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            java.net.URI uri = exchange.getRequestURI();
            String rawPath = uri.getRawPath() == null ? "" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                // "//lesson/getById" reads as an authority followed by a path
                rawPath = "//" + uri.getRawAuthority() + rawPath;
            }
            String path = URLDecoder.decode(rawPath, "UTF-8");
            // "http://h" + "/user/login", "http://h/" + "user/studentLogin" and "//..." all name the same path
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            Req req = new Req(path, host);
            if (path.startsWith("files/")) {
                serveFile(exchange, path);
                return;
            }
            String page = mData.page(path);
            if (page != null) {
                send(exchange, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = mRoutes.get(path);
            if (route == null) {
                JSONObject body = new JSONObject(true);
                body.put("success", false);
                body.put("code", 404);
                body.put("msg", "接口不存在：" + path);
                sendJson(exchange, 404, body);
                return;
            }
            JSONObject body;
            try {
                readParams(exchange, req);
                Object result;
                synchronized (mData) {
                    result = route.action.run(req);
                }
                body = success(route, result);
            } catch (Fail fail) {
                body = failure(route, fail);
            }
            sendJson(exchange, 200, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JSONObject body = new JSONObject(true);
            body.put("success", false);
            body.put("code", 500);
            body.put("msg", "服务器内部错误");
            sendJson(exchange, 500, body);
        } finally {
            exchange.close();
        }
    }

    private JSONObject success(Route route, Object result) {
        String msg = "操作成功";
        if (result instanceof Done) {
            msg = ((Done) result).msg;
            result = ((Done) result).data;
        }
        JSONObject body = new JSONObject(true);
        body.put("success", true);
        body.put("code", CODE_OK);
        putMessage(body, route.api, msg);
        if (route.list) {
            Rows rows = (Rows) result;
            body.put("data", null);
            body.put("rows", rows.rows);
            body.put("total", rows.total);
        } else {
            body.put("data", result);
        }
        return body;
    }

    private JSONObject failure(Route route, Fail fail) {
        JSONObject body = new JSONObject(true);
        body.put("success", false);
        int code = fail.code;
        if (fail.kicked) {
            // the new API's wrapper restarts the login on -1, the old one on -4
            code = route.api == Api.NEW ? -1 : -4;
        }
        body.put("code", code);
        putMessage(body, route.api, fail.getMessage());
        body.put("data", null);
        if (route.list) {
            body.put("rows", new java.util.ArrayList<>());
            body.put("total", 0);
        }
        return body;
    }

    /**
     * Old API reads msg; the new API's toast joins message and msg, so the text goes into one of them only. A path
     * both clients call gets the text in msg and an empty message.
     */
    private static void putMessage(JSONObject body, Api api, String text) {
        switch (api) {
            case OLD:
                body.put("msg", text);
                break;
            case NEW:
                body.put("message", text);
                body.put("msg", "");
                break;
            default:
                body.put("msg", text);
                body.put("message", "");
                break;
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Upload file;
        synchronized (mData) {
            file = mData.file(path);
        }
        Path shipped = mDataDir.resolve(path);
        if (file == null && Files.isRegularFile(shipped)) {
            file = new Upload(path, URLConnection.guessContentTypeFromName(path), Files.readAllBytes(shipped));
        }
        if (file == null) {
            send(exchange, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, file.contentType, file.bytes);
        }
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        send(exchange, status, "application/json;charset=UTF-8", bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------------------------------------------------

    private static void readParams(HttpExchange exchange, Req req) throws IOException, Fail {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("multipart/form-data")) {
            parseMultipart(type, body, req);
        } else if (lower.startsWith("application/json")) {
            JSONObject json;
            try {
                json = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                throw new Fail(400, "请求数据格式错误");
            }
            if (json != null) {
                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    req.params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
                }
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** multipart/form-data: fields go to params, parts with a file name to files. */
    private static void parseMultipart(String type, byte[] body, Req req) throws Fail {
        String boundary = null;
        for (String piece : type.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new Fail(400, "请求数据格式错误");
        }
        // ISO-8859-1 keeps one char per byte, so positions in the text are positions in the bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            start = text.indexOf("\r\n", start) + 2;
            int next = text.indexOf("\r\n" + delimiter, start);
            if (start < 2 || next < 0) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String name = null;
            String fileName = null;
            String partType = "application/octet-stream";
            for (String line : text.substring(start, headerEnd).split("\r\n")) {
                String lowerLine = line.toLowerCase(Locale.ROOT);
                if (lowerLine.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    fileName = headerParam(line, "filename");
                } else if (lowerLine.startsWith("content-type:")) {
                    partType = line.substring("content-type:".length()).trim();
                }
            }
            byte[] content = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null) {
                if (fileName != null) {
                    req.files.put(name, new Upload(new String(fileName.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8), partType, content));
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String headerParam(String line, String key) {
        for (String piece : line.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                String value = piece.substring(key.length() + 1).trim();
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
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
