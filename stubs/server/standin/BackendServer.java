// Stand-in for the app's back end (a server that can't be had): one HTTP server on 127.0.0.1:7788 that does the work on its own data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The back end the app calls on port 7788 under several host names (stubs/hosts points them all at
 * this machine), routed by path alone. Its data is seeded from stubs/data/seed.json and kept in
 * memory: members by mid, pictures by path, settings.
 * <p>
 * Robolectric may load this class once per sandbox class loader, so the server and its data are
 * kept once per JVM in a system property, in plain JDK types that every loader shares.
 */
public class BackendServer {

    public static final int PORT = 7788;
    /** The key the app appends to the text it signs (Volley.setMD5ParameterKey and UserAccountService). */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private static final String SHARED = "standin.BackendServer";
    private static final File DATA_DIR = new File("stubs/data");

    private static BackendServer instance;

    private final Map<String, Map<String, Object>> members;
    private final Map<String, byte[]> pictures;
    private final Map<String, Object> settings;
    private final Map<String, Route> routes = new HashMap<>();

    /** One endpoint: reads the call and answers JSON with result and message. */
    interface Route {
        JSONObject answer(Call call) throws Exception;
    }

    @SuppressWarnings("unchecked")
    private BackendServer(Map<String, Object> shared) {
        members = (Map<String, Map<String, Object>>) shared.get("members");
        pictures = (Map<String, byte[]>) shared.get("pictures");
        settings = (Map<String, Object>) shared.get("settings");

        // 会员
        routes.put("/member/login", this::login);
        routes.put("/member/register", this::register);
        routes.put("/member/home", this::home);
        routes.put("/member/update_login", this::updateLogin);
        routes.put("/member/update", this::update);
        routes.put("/member/upload_avatar", this::uploadAvatar);
    }

    /**
     * Starts the server once per JVM, seeded from stubs/data/seed.json, and returns this class
     * loader's view of it. Later calls, from any class loader, reuse the running server and data.
     */
    @SuppressWarnings("unchecked")
    public static BackendServer start() {
        synchronized (System.getProperties()) {
            if (instance == null) {
                Map<String, Object> shared = (Map<String, Object>) System.getProperties().get(SHARED);
                if (shared == null) {
                    shared = seed();
                    BackendServer server = new BackendServer(shared);
                    try {
                        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                        http.createContext("/", server::handle);
                        http.start();
                    } catch (IOException e) {
                        throw new UncheckedIOException("port " + PORT + " is taken", e);
                    }
                    System.getProperties().put(SHARED, shared);
                    instance = server;
                } else {
                    instance = new BackendServer(shared);
                }
            }
            return instance;
        }
    }

    /** Members by mid, as stored (live). */
    public Map<String, Map<String, Object>> members() {
        return members;
    }

    public Map<String, Object> member(String mid) {
        return members.get(mid);
    }

    public Map<String, Object> memberByName(String username) {
        for (Map<String, Object> member : members.values()) {
            if (member.get("username").equals(username)) {
                return member;
            }
        }
        return null;
    }

    /** Pictures by path without the leading "/", e.g. static/avatar/10001.png (live). */
    public Map<String, byte[]> pictures() {
        return pictures;
    }

    /** Server settings (live): androidVersion, the latest version the home answer announces. */
    public Map<String, Object> settings() {
        return settings;
    }

    /** The signBody of a signed text: upper-case MD5 hex of its UTF-8 bytes with the key appended. */
    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text + SIGN_KEY).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- 会员 (UserAccountService) ----

    private JSONObject login(Call call) throws Exception {
        if (!call.signed("username", "password", "deviceId")) {
            return fail(2, "签名错误");
        }
        Map<String, Object> member = memberByName(call.param("username"));
        if (member == null || !member.get("password").equals(call.param("password"))) {
            return fail(1, "用户名或密码错误");
        }
        member.put("lastLoginDevice", call.param("deviceId"));
        member.put("lastLoginTime", System.currentTimeMillis());
        JSONObject json = ok();
        for (Map.Entry<String, Object> field : member.entrySet()) {
            if (!field.getKey().equals("password")) {
                json.put(field.getKey(), field.getValue());
            }
        }
        return json;
    }

    private JSONObject register(Call call) throws Exception {
        if (!call.signed("username", "password", "nickName", "channel", "deviceId")) {
            return fail(2, "签名错误");
        }
        String username = call.param("username");
        if (username.trim().isEmpty() || call.param("password").isEmpty()) {
            return fail(1, "用户名和密码不能为空");
        }
        if (memberByName(username) != null) {
            return fail(3, "该用户名已被注册");
        }
        long mid = 10000;
        for (String key : members.keySet()) {
            mid = Math.max(mid, Long.parseLong(key));
        }
        Map<String, Object> member = new ConcurrentHashMap<>();
        member.put("mid", String.valueOf(mid + 1));
        member.put("username", username);
        member.put("password", call.param("password"));
        member.put("nickName", call.param("nickName"));
        member.put("realName", "");
        member.put("sex", call.param("sex").equals("1") ? 1 : 0);
        member.put("birthday", "");
        member.put("email", "");
        member.put("mobile", call.param("mobile"));
        member.put("signature", "");
        member.put("avatar", call.files.containsKey("imageData") ? storeAvatar(member.get("mid"), call) : "");
        member.put("points", 0);
        member.put("attentionCount", 0);
        member.put("favoriteCount", 0);
        member.put("fansCount", 0);
        member.put("attentionGroupCount", 0);
        member.put("createTime", System.currentTimeMillis());
        member.put("lastLoginDevice", "");
        member.put("lastLoginTime", 0L);
        members.put((String) member.get("mid"), member);
        return ok();
    }

    private JSONObject home(Call call) throws Exception {
        Map<String, Object> member = members.get(call.param("mid"));
        JSONObject json;
        if (member == null) {
            json = fail(1, "用户不存在");
        } else {
            json = ok();
            for (String name : new String[]{"lastLoginDevice", "lastLoginTime", "fansCount", "favoriteCount", "attentionCount", "attentionGroupCount"}) {
                json.put(name, member.get(name));
            }
        }
        json.put("androidVersion", settings.get("androidVersion"));
        return json;
    }

    private JSONObject updateLogin(Call call) throws Exception {
        Map<String, Object> member = members.get(call.param("mid"));
        if (member == null) {
            return fail(1, "用户不存在");
        }
        member.put("lastLoginDevice", call.param("deviceId"));
        member.put("lastLoginTime", System.currentTimeMillis());
        return ok();
    }

    private JSONObject update(Call call) throws Exception {
        if (!call.signed("mid")) {
            return fail(2, "签名错误");
        }
        Map<String, Object> member = members.get(call.param("mid"));
        if (member == null) {
            return fail(1, "用户不存在");
        }
        for (String name : new String[]{"nickName", "realName", "birthday", "email", "mobile", "signature"}) {
            if (call.params.containsKey(name)) {
                member.put(name, call.param(name));
            }
        }
        if (call.params.containsKey("sex")) {
            member.put("sex", call.param("sex").equals("1") ? 1 : 0);
        }
        if (!call.param("password").isEmpty()) {
            member.put("password", call.param("password"));
        }
        return ok();
    }

    private JSONObject uploadAvatar(Call call) throws Exception {
        if (!call.signed("mid")) {
            return fail(2, "签名错误");
        }
        Map<String, Object> member = members.get(call.param("mid"));
        if (member == null) {
            return fail(1, "用户不存在");
        }
        if (!call.files.containsKey("imageData")) {
            return fail(1, "请选择头像图片");
        }
        String avatar = storeAvatar(member.get("mid"), call);
        member.put("avatar", avatar);
        return ok().put("avatar", avatar);
    }

    /** Keeps the imageData part as a new picture of the member and returns its path. */
    private String storeAvatar(Object mid, Call call) {
        String type = call.param("imageType").isEmpty() ? "png" : call.param("imageType");
        String path = "static/avatar/" + mid + "_" + System.currentTimeMillis() + "." + type;
        pictures.put(path, call.files.get("imageData"));
        return path;
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = routes.get(path);
            if (route != null) {
                send(exchange, 200, "application/json; charset=UTF-8", route.answer(new Call(exchange)).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            // pictures; a ".thumbnail." name (ViewUtils.getThumbnailPic) is served the picture itself
            String name = path.substring(1);
            byte[] picture = pictures.containsKey(name) ? pictures.get(name) : pictures.get(name.replace(".thumbnail.", "."));
            File page = new File(DATA_DIR, "pages/" + name);
            if (picture != null) {
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", picture);
            } else if (name.endsWith(".html") && page.isFile()) {
                // web pages the in-app browser opens, files under stubs/data/pages by path
                send(exchange, 200, "text/html; charset=UTF-8", Files.readAllBytes(page.toPath()));
            } else {
                send(exchange, 404, "application/json; charset=UTF-8", fail(1, "请求的资源不存在").toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=UTF-8", ("{\"result\":1,\"message\":\"服务器内部错误\"}").getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("result", 0).put("message", "成功");
    }

    static JSONObject fail(int result, String message) throws Exception {
        return new JSONObject().put("result", result).put("message", message);
    }

    /**
     * One request's parameters, in the order sent: the query, then a form body or a multipart
     * body's text parts; the multipart file parts by name.
     */
    static final class Call {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            readForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Multipart multipart = Multipart.parse(type, body);
                params.putAll(multipart.fields);
                files.putAll(multipart.files);
            } else {
                readForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void readForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }

        /** The parameter's value, "" if absent. */
        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /**
         * Whether signBody is the sign of "name=value&..." over the given names, in that order
         * (names not sent are left out, as the app leaves out null parameters).
         */
        boolean signed(String... names) {
            StringBuilder text = new StringBuilder();
            for (String name : names) {
                if (params.containsKey(name)) {
                    text.append(text.length() > 0 ? "&" : "").append(name).append('=').append(params.get(name));
                }
            }
            return sign(text.toString()).equals(params.get("signBody"));
        }
    }

    // ---- seed ----

    /** Reads stubs/data/seed.json into the shared maps. */
    private static Map<String, Object> seed() {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(DATA_DIR, "seed.json").toPath()), StandardCharsets.UTF_8));
            Map<String, Map<String, Object>> members = new ConcurrentHashMap<>();
            JSONArray list = seed.getJSONArray("members");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                Map<String, Object> member = new ConcurrentHashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    member.put(key, json.get(key));
                }
                members.put(json.getString("mid"), member);
            }
            Map<String, byte[]> pictures = new ConcurrentHashMap<>();
            JSONObject files = seed.getJSONObject("pictures");
            for (Iterator<String> keys = files.keys(); keys.hasNext(); ) {
                String path = keys.next();
                pictures.put(path, Files.readAllBytes(new File(DATA_DIR, files.getString(path)).toPath()));
            }
            Map<String, Object> settings = new ConcurrentHashMap<>();
            settings.put("androidVersion", seed.getString("androidVersion"));

            Map<String, Object> shared = new HashMap<>();
            shared.put("members", members);
            shared.put("pictures", pictures);
            shared.put("settings", settings);
            return shared;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + new File(DATA_DIR, "seed.json"), e);
        }
    }
}
