package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server, which can't be had here. It runs on the JDK's HTTP server on loopback, keeps
 * all state in memory, and answers JSON {status, msg, data} as the app's reply beans read it: 100 is OK, 103 means the
 * token is invalid, any other status carries a msg. Each area of the app registers its endpoints from its own class;
 * reference data (cities, areas, labels, price ranges, VIP tiers, artists) comes from stubs/data/backend.json.
 * It also takes the Aliyun OSS SDK's object uploads (PUT /bucket/key) and serves plain files from stubs/data/www.
 */
public class Backend {

    public static final int OK = 100;
    public static final int TOKEN_INVALID = 103;
    public static final int FAIL = 101;

    /** An endpoint: reads the call and returns the reply's data (null for none). */
    public interface Api {
        Object call(Call call);
    }

    /** Ends an endpoint with a status other than 100 and its message. */
    public static class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }

        public Fail(String msg) {
            this(FAIL, msg);
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Map<String, Api> apis = new HashMap<>();
    private final File dataDir;
    public final JsonObject reference;

    /** State in memory: rows are maps keyed by the JSON names the beans use. */
    public final List<Map<String, Object>> users = new ArrayList<>();
    public final Map<String, Map<String, Object>> tokens = new ConcurrentHashMap<>();
    /** What no reply may show: passwords, WeChat accounts, verified phones. */
    public final Map<String, Object> secrets = new ConcurrentHashMap<>();
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    public Backend(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        reference = new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, "backend.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        for (com.google.gson.JsonElement artist : reference.getAsJsonArray("artists")) {
            Map<String, Object> user = AccountApi.newUser(this, artist.getAsJsonObject().get("phone").getAsString());
            for (Map.Entry<String, com.google.gson.JsonElement> field : artist.getAsJsonObject().entrySet()) {
                user.put(field.getKey(), GSON.fromJson(field.getValue(), Object.class));
            }
            user.put("is_actor", 2);
        }
        AccountApi.register(this);
        HomeApi.register(this);
        ShowbizApi.register(this);
        NotifyApi.register(this);
        EnterApi.register(this);
        OrderApi.register(this);
        VideoApi.register(this);
        WalletApi.register(this);
    }

    public static Backend start(int port, File dataDir) throws IOException {
        Backend backend = new Backend(port, dataDir);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public void register(String path, Api api) {
        apis.put(path, api);
    }

    /** Starts the stand-in alone on the port that url_base in the app's strings.xml names. */
    public static void main(String[] args) throws IOException {
        String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"url_base\">http://[^:]+:(\\d+)/").matcher(strings);
        if (!m.find()) {
            throw new IllegalStateException("url_base has no port");
        }
        start(Integer.parseInt(m.group(1)), new File("stubs/data"));
        System.out.println("backend stand-in listening on 127.0.0.1:" + m.group(1));
    }

    /** The address the app reaches a path of this stand-in at (an uploaded object "bucket/key", a file). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Issues a captcha for the phone; there is no SMS gateway, so it is printed on the console. */
    public String issueCaptcha(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        System.out.println("captcha for " + phone + ": " + code);
        return code;
    }

    /** Takes the phone's captcha once; false when it is wrong or was never issued. */
    public boolean checkCaptcha(String phone, String code) {
        return phone != null && code != null && captchas.remove(phone, code);
    }

    public synchronized Map<String, Object> findUser(String key, Object value) {
        for (Map<String, Object> user : users) {
            if (value != null && String.valueOf(value).equals(String.valueOf(user.get(key)))) {
                return user;
            }
        }
        return null;
    }

    /** A new plain user with the phone (a user who registered). */
    public synchronized Map<String, Object> addUser(String phone) {
        return AccountApi.newUser(this, phone);
    }

    public String login(Map<String, Object> user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, user);
        return token;
    }

    /** A page of rows as the list beans read it: currentPage, totalPage and the rows under the given key. */
    public static Map<String, Object> page(Call call, List<?> rows, String key) {
        int size = 10;
        int current = Math.max(1, call.integer("currentPage", 1));
        int total = Math.max(1, (rows.size() + size - 1) / size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("currentPage", current);
        data.put("totalPage", total);
        data.put(key, rows.subList(Math.min(rows.size(), (current - 1) * size), Math.min(rows.size(), current * size)));
        return data;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if ("PUT".equals(exchange.getRequestMethod())) {
                objects.put(path, body);
                send(exchange, 200, "text/plain", new byte[0]);
                return;
            }
            Api api = apis.get(path);
            if (api == null) {
                File file = new File(new File(dataDir, "www"), path);
                if (objects.containsKey(path)) {
                    send(exchange, 200, "application/octet-stream", objects.get(path));
                } else if (!file.getCanonicalPath().startsWith(new File(dataDir, "www").getCanonicalPath()) || !file.isFile()) {
                    send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Call call = new Call(this, exchange.getRequestHeaders().getFirst("Content-Type"), body,
                    exchange.getRequestURI().getRawQuery());
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Object data;
                synchronized (this) {
                    data = api.call(call);
                }
                reply.put("status", OK);
                reply.put("msg", "成功");
                reply.put("data", data);
            } catch (Fail fail) {
                reply.put("status", fail.status);
                reply.put("msg", fail.getMessage());
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its form fields (doPost, doGet's query) or its JSON body (doStream). */
    public static class Call {
        private final Backend backend;
        public final Map<String, String> params = new HashMap<>();
        public final JsonObject json;

        Call(Backend backend, String type, byte[] body, String query) throws UnsupportedEncodingException {
            this.backend = backend;
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.contains("json")) {
                json = new JsonParser().parse(text).getAsJsonObject();
                return;
            }
            json = null;
            for (String source : new String[]{query, text}) {
                if (source == null || source.isEmpty()) {
                    continue;
                }
                for (String pair : source.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        }

        public String get(String key) {
            if (json != null) {
                return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
            }
            return params.get(key);
        }

        /** A field that must be there and not be empty. */
        public String need(String key) {
            String value = get(key);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail("缺少参数" + key);
            }
            return value;
        }

        public int integer(String key, int fallback) {
            String value = get(key);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        /** The user the call's token names; an unknown token is status 103. */
        public Map<String, Object> user() {
            String token = get("token");
            Map<String, Object> user = token == null ? null : backend.tokens.get(token);
            if (user == null) {
                throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
            }
            return user;
        }
    }
}
