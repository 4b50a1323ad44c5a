// Stand-in for the app's backend, written for this project: the app's real server cannot be had,
// so this small HTTP server answers the app's calls from in-memory data seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers POST /horseman/&lt;api&gt; and /WangGe/&lt;api&gt; with {code, message, data}: code 200 on
 * success, 0 for a refused request, -666 when the caller's token names no logged-in user, 404 for
 * an unknown api. Each api is one method, found by its path in a table; {@link Horseman} fills in
 * the horseman/ ones. A new endpoint is a method plus one {@link #open} or {@link #user} line.
 */
public final class BackendServer {

    /** One endpoint: answers a call with the whole reply envelope. */
    interface Endpoint {
        JsonObject answer(Call call);
    }

    /** What an endpoint gets: the request body and, for endpoints that need one, the user. */
    static final class Call {
        final JsonObject body;
        final Headers headers;
        /** The logged-in user record, set for endpoints registered with {@link #user}. */
        JsonObject user;

        Call(JsonObject body, Headers headers) {
            this.body = body;
            this.headers = headers;
        }

        boolean has(String key) {
            return body.has(key);
        }

        /** A body value as text; "" when absent or null (the app sends every value as a string). */
        String param(String key) {
            return Store.str(body, key);
        }

        /** The caller's token: the body's userToken, or the token header when the body has none. */
        String token() {
            if (has("userToken")) {
                return param("userToken");
            }
            String header = headers.getFirst("token");
            return header == null ? "" : header;
        }
    }

    static final int OK = 200;
    static final int FAIL = 0;
    static final int RELOGIN = -666;
    static final int UNKNOWN = 404;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    final Store store;
    /** Endpoints anyone may call, by path ("horseman/login"). */
    private final Map<String, Endpoint> open = new HashMap<>();
    /** Endpoints that need the caller's user, by path. */
    private final Map<String, Endpoint> user = new HashMap<>();
    /** Uploaded files by attachment id, seeded pictures by file name. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final WeChat weChat = new WeChat();

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        new Horseman(store).register(this);
        new Orders(store).register(this);
        new OrderInfo(store).register(this);
        new Money(store).register(this);
        new WangGe(store).register(this);
        for (JsonElement item : store.attachments) {
            JsonObject attachment = item.getAsJsonObject();
            if (attachment.has("file")) {
                attachment.addProperty("url", seededPicture(Store.str(attachment, "file")));
            }
        }
        for (JsonElement item : store.categories) {
            for (String key : new String[]{"image_url", "index_image_url"}) {
                item.getAsJsonObject().addProperty(key, seededPicture(Store.str(item.getAsJsonObject(), key)));
            }
        }
    }

    /** A picture the seed names by file (kept in files/ beside this class), served at files/&lt;file&gt;; its address. */
    private String seededPicture(String file) {
        try (InputStream in = BackendServer.class.getResourceAsStream("files/" + file)) {
            if (in == null) {
                throw new IllegalStateException("no seeded picture " + file);
            }
            files.put(file, readAll(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return url() + "files/" + file;
    }

    /** Starts on 127.0.0.1 at port (0 = any free port), with fresh data from seed.json. */
    public static BackendServer start(int port) {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        BackendServer server = new BackendServer(http, Store.load());
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app's NetWorkRoute.SERVER takes: "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification code sent to mobile, as the SMS would carry it; null if none. */
    public String lastCode(String mobile) {
        return store.lastCode(mobile);
    }

    /** A sign-in code from WeChat's app, as the user's consent returns it to the app; url() is also WeChat's address. */
    public String weChatCode() {
        return weChat.issue();
    }

    /** Adds an endpoint anyone may call. */
    void open(String path, Endpoint endpoint) {
        open.put(path, endpoint);
    }

    /** Adds an endpoint that answers -666 unless the caller's token names a user. */
    void user(String path, Endpoint endpoint) {
        user.put(path, endpoint);
    }

    // ---- replies

    static JsonObject reply(int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    static JsonObject ok(String message, JsonElement data) {
        return reply(OK, message, data);
    }

    static JsonObject fail(String message) {
        return reply(FAIL, message, new JsonObject());
    }

    static JsonObject fail(int code, String message) {
        return reply(code, message, new JsonObject());
    }

    // ---- HTTP

    private synchronized JsonObject dispatch(String path, Call call) {
        Endpoint endpoint = open.get(path);
        if (endpoint != null) {
            return endpoint.answer(call);
        }
        endpoint = user.get(path);
        if (endpoint == null) {
            return fail(UNKNOWN, "接口不存在：" + path);
        }
        call.user = store.userByToken(call.token());
        if (call.user == null) {
            return fail(RELOGIN, "登录已失效,请重新登录");
        }
        return endpoint.answer(call);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            path = path.replaceAll("^/+|/+$", "");
            if (path.startsWith("files/")) {
                serveFile(exchange, path.substring("files/".length()));
                return;
            } else if (path.equals("sns/oauth2/access_token")) {
                reply = weChat.accessToken(exchange.getRequestURI().getRawQuery());
            } else if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                reply = fail(405, "请使用POST请求");
            } else if (path.equals("horseman/upload_img")) {
                reply = upload(exchange);
            } else {
                JsonObject body = readBody(exchange.getRequestBody());
                reply = body == null ? fail(400, "请求数据格式错误")
                        : dispatch(path, new Call(body, exchange.getRequestHeaders()));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail(500, "服务器错误：" + e);
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * PictureUtil's upload: the body is the picture's bytes, sent with the token header. The file is kept
     * in memory and served at files/&lt;id&gt;; the reply gives its id and address.
     */
    private synchronized JsonObject upload(HttpExchange exchange) throws IOException {
        // A token must name a user; without one (a rider who has just signed up) the upload is taken.
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token != null && !token.isEmpty() && store.userByToken(token) == null) {
            return fail(RELOGIN, "登录已失效,请重新登录");
        }
        byte[] bytes = readAll(exchange.getRequestBody());
        if (bytes.length == 0) {
            return fail("上传失败：文件为空");
        }
        int id = Store.nextId(store.attachments);
        String url = url() + "files/" + id;
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", id);
        attachment.addProperty("url", url);
        store.attachments.add(attachment);
        files.put(String.valueOf(id), bytes);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(id));
        data.addProperty("attach_uri", url);
        return ok("上传成功", data);
    }

    private void serveFile(HttpExchange exchange, String id) throws IOException {
        byte[] bytes = files.get(id);
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** The JSON object sent, {} for an empty body, null when it is not a JSON object. */
    private static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(readAll(in), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement body = new JsonParser().parse(text);
            return body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Starts on port 8090 (or args[0]) and runs until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on " + server.url());
        Thread.currentThread().join();
    }
}
