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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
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
    private final Map<String, Object> app;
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
        app = (Map<String, Object>) shared.get("app");

        // 会员
        routes.put("/member/login", this::login);
        routes.put("/member/register", this::register);
        routes.put("/member/home", this::home);
        routes.put("/member/update_login", this::updateLogin);
        routes.put("/member/update", this::update);
        routes.put("/member/upload_avatar", this::uploadAvatar);

        // 新版接口 (module.api, misc.UploadImgService)
        routes.put("/beneficence/list", this::beneficenceList);
        routes.put("/beneficence/banner", call -> data(new JSONArray(list("banners"))));
        routes.put("/beneficence/bulletin", call -> data(new JSONArray(list("bulletins"))));
        routes.put("/search/hot", this::hotWords);
        routes.put("/information/list", this::informationList);
        routes.put("/information/detail", this::informationDetail);
        routes.put("/information/recommend", this::informationRecommend);
        routes.put("/information/comment_list", this::commentList);
        routes.put("/information/praise", this::praise);
        routes.put("/information/discuss", this::discuss);
        routes.put("/information/launch", this::launch);
        routes.put("/message/list", this::messageList);
        routes.put("/upload/img", this::uploadImg);
        // 我的 (module.api.MemberApi, AddressApi, PrivateMessageApi)
        routes.put("/member/card", this::card);
        routes.put("/member/info", this::info);
        routes.put("/member/modify", this::modify);
        routes.put("/member/bind_mobile", this::bindMobile);
        routes.put("/member/reset_pwd", this::resetPwd);
        routes.put("/member/comments", this::myComments);
        routes.put("/member/history", this::history);
        routes.put("/address/list", this::addressList);
        routes.put("/address/save", this::addressSave);
        routes.put("/address/delete", this::addressDelete);
        routes.put("/private/list", this::privateList);
        routes.put("/private/detail", this::privateDetail);
        routes.put("/private/send", this::privateSend);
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

    // ---- 新版接口: answers are BaseResponse {code, error_code, info, result, data} ----

    /** A list of the newer generation's data (live): beneficences, banners, bulletins, articles, adverts, comments, messages. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) app.get(name);
    }

    private JSONObject beneficenceList(Call call) throws Exception {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> beneficence : list("beneficences")) {
            if (matches(beneficence, call.param("keyword"), "subject", "name", "digest")) {
                found.add(beneficence);
            }
        }
        return data(new JSONObject().put("count", found.size()).put("data", new JSONArray(page(found, call))));
    }

    @SuppressWarnings("unchecked")
    private JSONObject hotWords(Call call) throws Exception {
        JSONArray words = new JSONArray();
        Map<String, List<String>> hot = (Map<String, List<String>>) app.get("hotWords");
        for (String word : hot.get(call.param("type").equals("2") ? "2" : "1")) {
            words.put(new JSONObject().put("name", word).put("status", 0));
        }
        return data(words);
    }

    private JSONObject informationList(Call call) throws Exception {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> article : list("articles")) {
            if (matches(article, call.param("keyword"), "title", "desce")) {
                found.add(article);
            }
        }
        JSONArray page = new JSONArray();
        for (Map<String, Object> article : page(found, call)) {
            page.put(article(call, article));
        }
        return data(new JSONObject().put("count", found.size()).put("list", page));
    }

    private JSONObject informationDetail(Call call) throws Exception {
        Map<String, Object> article = find(list("articles"), "id", call.param("id"));
        if (article == null) {
            return error("1", "资讯不存在");
        }
        article.put("r_num", ((Number) article.get("r_num")).intValue() + 1);
        return data(article(call, article));
    }

    private JSONObject informationRecommend(Call call) throws Exception {
        JSONArray recommend = new JSONArray();
        for (Map<String, Object> article : list("articles")) {
            if (!article.get("id").equals(call.param("id")) && recommend.length() < 3) {
                recommend.put(new JSONObject().put("id", article.get("id")).put("title", article.get("title"))
                        .put("share_img", article.get("share_img")));
            }
        }
        return data(new JSONObject().put("recommend", recommend).put("advert", new JSONArray(list("adverts"))));
    }

    private JSONObject commentList(Call call) throws Exception {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> comment : list("comments")) {
            if (comment.get("iid").equals(call.param("id"))) {
                found.add(comment);
            }
        }
        JSONArray page = new JSONArray();
        for (Map<String, Object> comment : page(found, call)) {
            JSONObject json = new JSONObject(comment);
            Map<String, Object> member = members.get(json.getString("from_id"));
            page.put(json.put("f_nickName", member.get("nickName")).put("f_avatar", picture(call, member.get("avatar"))));
        }
        return data(page);
    }

    private JSONObject praise(Call call) throws Exception {
        Map<String, Object> article = find(list("articles"), "id", call.param("id"));
        if (article == null) {
            return error("1", "资讯不存在");
        }
        article.put("l_num", ((Number) article.get("l_num")).intValue() + 1);
        return data(article(call, article));
    }

    private JSONObject discuss(Call call) throws Exception {
        if (members.get(call.param("from_id")) == null) {
            return error("2", "请先登录");
        }
        if (find(list("articles"), "id", call.param("id")) == null) {
            return error("1", "资讯不存在");
        }
        if (call.param("content").trim().isEmpty()) {
            return error("1", "评论内容不能为空");
        }
        Map<String, Object> comment = new ConcurrentHashMap<>();
        comment.put("id", String.valueOf(list("comments").size() + 1));
        comment.put("iid", call.param("id"));
        comment.put("from_id", call.param("from_id"));
        comment.put("to_mid", call.param("to_mid"));
        comment.put("content", call.param("content"));
        comment.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        list("comments").add(0, comment);
        return data("");
    }

    private JSONObject launch(Call call) throws Exception {
        if (members.get(call.param("mid")) == null) {
            return error("2", "请先登录");
        }
        if (call.param("title").trim().isEmpty() || call.param("content").trim().isEmpty()) {
            return error("1", "标题和内容不能为空");
        }
        if (call.param("img").isEmpty()) {
            return error("1", "图片不能为空");
        }
        Map<String, Object> article = new ConcurrentHashMap<>();
        article.put("id", String.valueOf(list("articles").size() + 1));
        article.put("title", call.param("title"));
        article.put("desce", call.param("content"));
        article.put("content", call.param("content"));
        article.put("share_img", call.param("img"));
        article.put("img_list", new ArrayList<>(List.of(call.param("img"))));
        article.put("mid", call.param("mid"));
        article.put("tid", "1");
        article.put("source", "投稿");
        article.put("r_num", 0);
        article.put("z_num", 0);
        article.put("l_num", 0);
        article.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        article.put("stick", "0");
        article.put("itemType", 2);
        list("articles").add(0, article);
        return data(article.get("id"));
    }

    private JSONObject messageList(Call call) throws Exception {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> message : list("messages")) {
            if (message.get("pid").equals(call.param("pid"))) {
                found.add(message);
            }
        }
        JSONArray page = new JSONArray();
        for (Map<String, Object> message : page(found, call)) {
            JSONObject json = new JSONObject(message);
            Map<String, Object> member = members.get(json.getString("mid"));
            page.put(json.put("nickname", member.get("nickName")).put("logo", picture(call, member.get("avatar"))));
        }
        return data(new JSONObject().put("count", found.size()).put("data", page));
    }

    private JSONObject uploadImg(Call call) throws Exception {
        if (!call.files.containsKey("file")) {
            return error("1", "请选择图片");
        }
        String path = "static/upload/" + System.currentTimeMillis() + "_" + pictures.size() + ".jpg";
        pictures.put(path, call.files.get("file"));
        return data(picture(call, path));
    }

    // ---- 我的: the member's card and account (the same member records as /member/update), comments, history, addresses, private messages ----

    /** The card: likes on the member's articles, and the member's blessing, dissuasion and donation counts (0 for a new member). */
    private JSONObject card(Call call) throws Exception {
        Map<String, Object> member = members.get(call.param("mid"));
        if (member == null) {
            return error("2", "请先登录");
        }
        int likes = 0;
        for (Map<String, Object> article : list("articles")) {
            likes += article.get("mid").equals(member.get("mid")) ? ((Number) article.get("l_num")).intValue() : 0;
        }
        return data(new JSONObject().put("avatar", picture(call, member.get("avatar"))).put("nickName", member.get("nickName"))
                .put("l_num", String.valueOf(likes)).put("inm_num", String.valueOf(member.getOrDefault("inm_num", 0)))
                .put("dis_num", String.valueOf(member.getOrDefault("dis_num", 0))).put("his_num", String.valueOf(member.getOrDefault("his_num", 0))));
    }

    private JSONObject info(Call call) throws Exception {
        Map<String, Object> member = members.get(call.param("mid"));
        if (member == null) {
            return error("2", "请先登录");
        }
        JSONObject json = new JSONObject().put("avatar", picture(call, member.get("avatar"))).put("openid", "");
        for (String name : new String[]{"mid", "realName", "nickName", "sex", "birthday", "email", "mobile", "signature"}) {
            json.put(name, member.get(name));
        }
        return data(json);
    }

    private JSONObject modify(Call call) throws Exception {
        Map<String, Object> member = members.get(call.param("mid"));
        if (member == null) {
            return error("2", "请先登录");
        }
        if (call.params.containsKey("nickName") && call.param("nickName").trim().isEmpty()) {
            return error("1", "昵称不能为空");
        }
        if (!call.param("birthday").isEmpty() && !call.param("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) {
            return error("1", "生日格式为 yyyy-MM-dd");
        }
        for (String name : new String[]{"nickName", "realName", "birthday", "email", "signature"}) {
            if (call.params.containsKey(name)) {
                member.put(name, call.param(name).trim());
            }
        }
        if (call.params.containsKey("sex")) {
            member.put("sex", call.param("sex").equals("1") ? 1 : 0);
        }
        return data("");
    }

    private JSONObject bindMobile(Call call) throws Exception {
        Map<String, Object> member = members.get(call.param("mid"));
        if (member == null) {
            return error("2", "请先登录");
        }
        if (!call.param("mobile").matches("1\\d{10}")) {
            return error("1", "请输入正确的手机号码");
        }
        member.put("mobile", call.param("mobile"));
        return data("");
    }

    private JSONObject resetPwd(Call call) throws Exception {
        Map<String, Object> member = members.get(call.param("mid"));
        if (member == null) {
            return error("2", "请先登录");
        }
        if (!member.get("password").equals(call.param("old_pwd"))) {
            return error("1", "原密码不正确");
        }
        if (call.param("new_pwd").isEmpty()) {
            return error("1", "新密码不能为空");
        }
        member.put("password", call.param("new_pwd"));
        return data("");
    }

    /** Comments with their articles: the member's own (type 1), or those on the member's articles (type 2), others' only unless show_mine is 1. */
    private JSONObject myComments(Call call) throws Exception {
        String mid = call.param("mid");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> comment : list("comments")) {
            boolean mine = comment.get("from_id").equals(mid);
            if (call.param("type").equals("1") ? mine
                    : comment.get("to_mid").equals(mid) && (!mine || call.param("show_mine").equals("1"))) {
                found.add(comment);
            }
        }
        JSONArray page = new JSONArray();
        for (Map<String, Object> comment : page(found, call)) {
            page.put(new JSONObject().put("id", comment.get("id")).put("iid", comment.get("iid")).put("content", comment.get("content"))
                    .put("createTime", comment.get("date")).put("info", article(call, find(list("articles"), "id", comment.get("iid").toString()))));
        }
        return data(page);
    }

    /** The member's browsing history, newest first: projects (type 1) or articles (type 2). */
    private JSONObject history(Call call) throws Exception {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : list("histories")) {
            if (record.get("mid").equals(call.param("mid")) && String.valueOf(record.get("type")).equals(call.param("type"))) {
                found.add(record);
            }
        }
        JSONArray page = new JSONArray();
        for (Map<String, Object> record : page(found, call)) {
            String id = record.get("id").toString();
            page.put(call.param("type").equals("1") ? new JSONObject(find(list("beneficences"), "pid", id))
                    : article(call, find(list("articles"), "id", id)));
        }
        return data(new JSONObject().put("count", found.size()).put(call.param("type").equals("1") ? "data" : "list", page));
    }

    private JSONObject addressList(Call call) throws Exception {
        JSONArray addresses = new JSONArray();
        for (Map<String, Object> address : list("addresses")) {
            if (address.get("mid").equals(call.param("mid"))) {
                addresses.put(new JSONObject(address));
            }
        }
        return data(addresses);
    }

    /** Adds an address, or changes the member's address of the given id. */
    private JSONObject addressSave(Call call) throws Exception {
        if (members.get(call.param("mid")) == null) {
            return error("2", "请先登录");
        }
        String[] fields = {"contacts", "phone", "province", "city", "area", "district"};
        for (String field : fields) {
            if (call.param(field).trim().isEmpty()) {
                return error("1", "请填写完整的收货信息");
            }
        }
        Map<String, Object> address = find(list("addresses"), "id", call.param("id"));
        if (address == null || !address.get("mid").equals(call.param("mid"))) {
            address = new ConcurrentHashMap<>();
            long id = 0;
            for (Map<String, Object> other : list("addresses")) {
                id = Math.max(id, Long.parseLong(other.get("id").toString()));
            }
            address.put("id", String.valueOf(id + 1));
            address.put("mid", call.param("mid"));
            list("addresses").add(address);
        }
        for (String field : fields) {
            address.put(field, call.param(field).trim());
        }
        return data(address.get("id"));
    }

    private JSONObject addressDelete(Call call) throws Exception {
        Map<String, Object> address = find(list("addresses"), "id", call.param("id"));
        if (address == null || !address.get("mid").equals(call.param("mid"))) {
            return error("1", "地址不存在");
        }
        list("addresses").remove(address);
        return data("");
    }

    /** One row per member the member has talked with: the latest message of that talk. */
    private JSONObject privateList(Call call) throws Exception {
        String mid = call.param("mid");
        Map<String, JSONObject> talks = new LinkedHashMap<>();
        for (Map<String, Object> message : list("privateMessages")) {
            String other = message.get("from_id").equals(mid) ? message.get("to_id").toString()
                    : message.get("to_id").equals(mid) ? message.get("from_id").toString() : null;
            if (other != null && !talks.containsKey(other)) {
                Map<String, Object> member = members.get(other);
                talks.put(other, new JSONObject().put("from_id", other).put("content", message.get("content"))
                        .put("date", message.get("create_time")).put("status", 0)
                        .put("nickName", member.get("nickName")).put("avatar", picture(call, member.get("avatar"))));
            }
        }
        return data(new JSONArray(talks.values()));
    }

    /** The talk between mid and to_mid, newest first. */
    private JSONObject privateDetail(Call call) throws Exception {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> message : list("privateMessages")) {
            if (message.get("from_id").equals(call.param("mid")) && message.get("to_id").equals(call.param("to_mid"))
                    || message.get("from_id").equals(call.param("to_mid")) && message.get("to_id").equals(call.param("mid"))) {
                found.add(message);
            }
        }
        JSONArray page = new JSONArray();
        for (Map<String, Object> message : page(found, call)) {
            Map<String, Object> member = members.get(message.get("from_id"));
            page.put(new JSONObject(message).put("f_nickName", member.get("nickName")).put("avatar", picture(call, member.get("avatar"))));
        }
        return data(page);
    }

    private JSONObject privateSend(Call call) throws Exception {
        if (members.get(call.param("mid")) == null) {
            return error("2", "请先登录");
        }
        if (members.get(call.param("to_mid")) == null) {
            return error("1", "用户不存在");
        }
        if (call.param("content").trim().isEmpty()) {
            return error("1", "消息内容不能为空");
        }
        Map<String, Object> message = new ConcurrentHashMap<>();
        message.put("id", String.valueOf(list("privateMessages").size() + 1));
        message.put("from_id", call.param("mid"));
        message.put("to_id", call.param("to_mid"));
        message.put("content", call.param("content"));
        message.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        list("privateMessages").add(0, message);
        return data(message.get("create_time"));
    }

    /** An article as answered: its member's name, avatar and signature, and the count of its comments. */
    private JSONObject article(Call call, Map<String, Object> article) throws Exception {
        Map<String, Object> member = members.get(article.get("mid"));
        int comments = 0;
        for (Map<String, Object> comment : list("comments")) {
            comments += comment.get("iid").equals(article.get("id")) ? 1 : 0;
        }
        return new JSONObject(article).put("t_num", comments).put("member", new JSONObject()
                .put("nickName", member.get("nickName")).put("avatar", picture(call, member.get("avatar")))
                .put("signature", member.get("signature")));
    }

    /** Whether any of the fields contains the keyword (an empty keyword matches all). */
    private static boolean matches(Map<String, Object> record, String keyword, String... fields) {
        for (String field : fields) {
            if (String.valueOf(record.get(field)).contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The records of the asked page (page from 1, size records a page). */
    private static List<Map<String, Object>> page(List<Map<String, Object>> records, Call call) {
        int size = call.param("size").isEmpty() ? 10 : Integer.parseInt(call.param("size"));
        int from = (call.param("page").isEmpty() ? 0 : Integer.parseInt(call.param("page")) - 1) * size;
        return records.subList(Math.min(from, records.size()), Math.min(from + size, records.size()));
    }

    private static Map<String, Object> find(List<Map<String, Object>> records, String field, String value) {
        for (Map<String, Object> record : records) {
            if (record.get(field).equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** A picture's path as a full address on the host called, "" for none. */
    private static String picture(Call call, Object path) {
        return path == null || path.toString().isEmpty() ? "" : "http://" + call.host + "/" + path;
    }

    static JSONObject data(Object data) throws Exception {
        return new JSONObject().put("code", "0").put("error_code", "0").put("info", "成功").put("result", true).put("data", data);
    }

    static JSONObject error(String errorCode, String info) throws Exception {
        return new JSONObject().put("code", "1").put("error_code", errorCode).put("info", info).put("result", false);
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
            if (picture != null) {
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", picture);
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
        final String host;

        Call(HttpExchange exchange) throws IOException {
            host = exchange.getRequestHeaders().getFirst("Host");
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

            Map<String, Object> app = new HashMap<>();
            JSONObject data = seed.getJSONObject("app");
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (data.get(key) instanceof JSONArray) {
                    app.put(key, toJava(data.get(key)));
                }
            }
            app.put("hotWords", toJava(data.get("hotWords")));

            Map<String, Object> shared = new HashMap<>();
            shared.put("members", members);
            shared.put("pictures", pictures);
            shared.put("settings", settings);
            shared.put("app", app);
            return shared;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + new File(DATA_DIR, "seed.json"), e);
        }
    }

    /** JSON as plain JDK types (lists and maps that every class loader shares), records writable. */
    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONArray) {
            List<Object> list = java.util.Collections.synchronizedList(new ArrayList<>());
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        if (json instanceof JSONObject) {
            Map<String, Object> map = new ConcurrentHashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        return json;
    }
}
