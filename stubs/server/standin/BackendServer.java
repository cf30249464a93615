// Stand-in for the app's back end (a server that can't be had): an HTTP server on 127.0.0.1:7788 (and :80 for the web pages) that does the work on its own data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The back end the app calls on port 7788, and on port 80 for its web pages, under several host
 * names (stubs/hosts points them all at this machine), routed by path alone. Its data is seeded
 * from stubs/data/seed.json and kept in memory: members by mid, pictures by path, settings.
 * <p>
 * Robolectric may load this class once per sandbox class loader, so the server and its data are
 * kept once per JVM in a system property, in plain JDK types that every loader shares.
 */
public class BackendServer {

    public static final int PORT = 7788;
    /** The port of the web pages on plain http (www.fundraiser.example, detail.donation.example); binding it needs root. */
    public static final int WEB_PORT = 80;
    /** The key the app appends to the text it signs (Volley.setMD5ParameterKey and UserAccountService). */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /** The key ProductService appends to the text it signs for /pay/order. */
    public static final String PAY_SIGN_KEY = "<SIGN_SECRET>";

    private static final String SHARED = "standin.BackendServer";
    private static final File DATA_DIR = new File("stubs/data");

    private static BackendServer instance;

    private final Map<String, Map<String, Object>> members;
    private final Map<String, byte[]> pictures;
    private final Map<String, Object> settings;
    private final Map<String, Object> app;
    private final Map<String, Map<String, Object>> groups;
    private final List<Map<String, Object>> comments;
    private final List<Map<String, Object>> products;
    private final List<Map<String, Object>> orders;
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
        groups = (Map<String, Map<String, Object>>) shared.get("groups");
        comments = (List<Map<String, Object>>) shared.get("comments");
        products = (List<Map<String, Object>>) shared.get("products");
        orders = (List<Map<String, Object>>) shared.get("orders");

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
        // 项目群聊 (ChatRepository)
        routes.put("/member/product_list", this::groupList);
        routes.put("/comment/list", this::groupCommentList);
        routes.put("/comment/new", this::commentNew);
        routes.put("/comment/delete", this::commentDelete);
        routes.put("/image/upload", this::imageUpload);
        // 众筹项目与订单 (ProductService)
        routes.put("/static/update/product_list.xml", this::productList);
        routes.put("/product/progress", this::progress);
        routes.put("/product/members", this::supporters);
        routes.put("/pay/order", this::createOrder);
        routes.put("/pay/order_list", this::orderList);

        // 善友互助
        routes.put("/mutual_help/list", call -> data(new JSONObject().put("info", new JSONArray(list("helpPlans")))));
        routes.put("/mutual_help/detail", this::helpDetail);
        routes.put("/mutual_help/recharge_num", this::rechargeNum);
        routes.put("/mutual_help/join", this::join);
        routes.put("/mutual_help/recharge", this::recharge);
        routes.put("/mutual_help/pay_check", this::payCheck);
        routes.put("/mutual_help/mine", this::mine);
        routes.put("/mutual_help/mine_detail", this::mineDetail);
        routes.put("/mutual_help/publicity", call -> data(new JSONArray(list("helpPublicity"))));
        routes.put("/beneficence/benefactors", this::benefactors);
        routes.put("/order/create", this::orderCreate);
        routes.put("/order/join", this::orderJoin);
        routes.put("/order/charge", this::orderCharge);

        // 我的订单、自助发起
        routes.put("/order/list", this::appOrderList);
        routes.put("/order/detail", this::orderDetail);
        routes.put("/order/delete", this::orderDelete);
        routes.put("/release/list", this::releaseList);
        routes.put("/release/detail", this::releaseDetail);
        routes.put("/release/save", this::releaseSave);
        routes.put("/release/delete", this::releaseDelete);
        routes.put("/release/withdraw", this::releaseWithdraw);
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
                    for (int port : new int[]{PORT, WEB_PORT}) {
                        try {
                            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                            http.createContext("/", server::handle);
                            http.start();
                        } catch (IOException e) {
                            throw new UncheckedIOException("port " + port + " is taken", e);
                        }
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

    /** Projects in list order (live): pid, poster, title, displayTitle, digest, picture, createTime, endTime, targetAmount (fen), extra. */
    public List<Map<String, Object>> products() {
        return products;
    }

    /** Orders in the order made (live): orderNo, mid, pid, title, channel, amount (fen), payStatus (1 paid, 0 waiting, other closed), orderTime, payTime, extra. */
    public List<Map<String, Object>> orders() {
        return orders;
    }

    /**
     * Server settings (live): androidVersion, the latest version the home answer and
     * pocketUpdate.xml announce, and that version's minversion, publish, log and url.
     */
    public Map<String, Object> settings() {
        return settings;
    }

    /** The signBody of a signed text: upper-case MD5 hex of its UTF-8 bytes with the key appended. */
    public static String sign(String text) {
        return sign(text, SIGN_KEY);
    }

    /** The same with another key appended. */
    public static String sign(String text, String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text + key).getBytes(StandardCharsets.UTF_8))) {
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
        if (members.containsKey(call.param("mid"))) {
            // the reader's history, newest first, each article once
            list("histories").removeIf(record -> record.get("mid").equals(call.param("mid")) && record.get("type").equals(2) && record.get("id").equals(article.get("id")));
            list("histories").add(0, new ConcurrentHashMap<>(Map.of("mid", call.param("mid"), "type", 2, "id", article.get("id"))));
        }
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

    // ---- 善友互助: plans (helpPlans), my plans one a person (helpMine), orders (helpOrders), publicity ----

    private JSONObject helpDetail(Call call) throws Exception {
        Map<String, Object> plan = find(list("helpPlans"), "id", call.param("hid"));
        return plan == null ? error("1", "互助计划不存在") : data(new JSONObject(plan));
    }

    private JSONObject rechargeNum(Call call) throws Exception {
        Map<String, Object> plan = find(list("helpPlans"), "id", call.param("hid"));
        return plan == null ? error("1", "互助计划不存在") : data(new JSONObject().put("info", new JSONArray((List<?>) plan.get("recharge_num"))));
    }

    /**
     * Joins each person in "data" (MutualHelpJoinInfoReqBean as JSON) to the plan, unpaid (an
     * earlier unpaid join of theirs is reused); a person already paid into the plan can't join
     * again. Answers the order's charge.
     */
    private JSONObject join(Call call) throws Exception {
        JSONObject req = new JSONObject(call.param("data"));
        if (members.get(req.getString("mid")) == null) {
            return error("2", "请先登录");
        }
        Map<String, Object> plan = find(list("helpPlans"), "id", req.getString("h_id"));
        if (plan == null) {
            return error("1", "互助计划不存在");
        }
        JSONArray people = req.getJSONArray("info");
        double total = 0;
        for (int i = 0; i < people.length(); i++) {
            JSONObject person = people.getJSONObject(i);
            Map<String, Object> joined = helpOf(plan.get("id"), person.getString("id_code"));
            if (joined != null && ((Number) joined.get("pay_status")).intValue() == 1) {
                return error("1", person.getString("id_name") + "已加入该计划");
            }
            if (!offered(plan, person.getDouble("purchase_money"))) {
                return error("1", "充值金额不正确");
            }
            total += person.getDouble("purchase_money");
        }
        if (total != req.getJSONObject("order_help").getDouble("amount")) {
            return error("1", "订单金额不正确");
        }
        Map<String, Object> order = order(req.getString("mid"), total);
        for (int i = 0; i < people.length(); i++) {
            JSONObject person = people.getJSONObject(i);
            Map<String, Object> record = helpOf(plan.get("id"), person.getString("id_code"));
            if (record == null) {
                record = new ConcurrentHashMap<>();
                record.put("id", order.get("order_no") + "-" + (i + 1));
                record.put("mid", req.getString("mid"));
                record.put("h_id", plan.get("id"));
                record.put("title", plan.get("title"));
                record.put("id_code", person.getString("id_code"));
                record.put("wait_time", plan.get("wait_time"));
                record.put("create_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                record.put("guarantee_id", "");
                record.put("end_time", "");
                record.put("purchase_money", 0);
                record.put("pay_status", 0);
                list("helpMine").add(record);
            }
            record.put("order_id", order.get("order_no"));
            record.put("id_name", person.getString("id_name"));
            credit(order, record, person.getDouble("purchase_money"));
        }
        return charge(order, plan.get("title"), req.getJSONObject("order_help").getString("channel"));
    }

    /** Recharges one of the member's plans (id) by an amount the plan offers; answers the order's charge. */
    private JSONObject recharge(Call call) throws Exception {
        Map<String, Object> record = find(list("helpMine"), "id", call.param("id"));
        if (record == null || !record.get("mid").equals(call.param("mid"))) {
            return error("1", "互助不存在");
        }
        Map<String, Object> plan = find(list("helpPlans"), "id", record.get("h_id").toString());
        double amount = Double.parseDouble(call.param("amount"));
        if (!offered(plan, amount)) {
            return error("1", "充值金额不正确");
        }
        Map<String, Object> order = order(call.param("mid"), amount);
        credit(order, record, amount);
        return charge(order, plan.get("title"), call.param("channel"));
    }

    private JSONObject payCheck(Call call) throws Exception {
        Map<String, Object> order = find(list("helpOrders"), "order_no", call.param("order_no"));
        return order == null ? error("1", "订单不存在") : data(new JSONObject().put("info", order.get("paid")));
    }

    private JSONObject mine(Call call) throws Exception {
        if (members.get(call.param("mid")) == null) {
            return error("2", "请先登录");
        }
        JSONArray mine = new JSONArray();
        for (Map<String, Object> record : list("helpMine")) {
            if (record.get("mid").equals(call.param("mid"))) {
                mine.put(new JSONObject(record));
            }
        }
        return data(new JSONObject().put("info", mine));
    }

    private JSONObject mineDetail(Call call) throws Exception {
        Map<String, Object> record = helpOf(call.param("hid"), call.param("id_code"));
        if (record == null || !record.get("mid").equals(call.param("mid"))) {
            return error("1", "互助不存在");
        }
        return data(new JSONObject().put("info", new JSONObject(record)));
    }

    /**
     * What Ping++'s charge.succeeded notice does to the back end (no Ping++ is here to send it; a
     * test sends it as Ping++ would): the order is paid, at this time; a mutual-help order's amounts
     * go onto the plans, and a plan joined by it takes effect.
     */
    @SuppressWarnings("unchecked")
    public void chargeSucceeded(String orderNo) {
        Map<String, Object> checkout = find(orders, "orderNo", orderNo);
        if (checkout != null) {
            checkout.put("payStatus", 1);
            checkout.put("payTime", System.currentTimeMillis());
            return;
        }
        Map<String, Object> donation = find(list("orders"), "order_no", orderNo);
        if (donation != null) {
            donation.put("status", 1);
            donation.put("payTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            return;
        }
        Map<String, Object> order = find(list("helpOrders"), "order_no", orderNo);
        order.put("paid", true);
        for (Map<String, Object> credit : (List<Map<String, Object>>) order.get("credits")) {
            Map<String, Object> record = find(list("helpMine"), "id", credit.get("id").toString());
            record.put("purchase_money", ((Number) record.get("purchase_money")).doubleValue() + ((Number) credit.get("amount")).doubleValue());
            if (((Number) record.get("pay_status")).intValue() == 0) {
                record.put("pay_status", 1);
                record.put("guarantee_id", "BZ" + record.get("id"));
                record.put("end_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)));
                Map<String, Object> plan = find(list("helpPlans"), "id", record.get("h_id").toString());
                plan.put("already_participate", String.valueOf(Integer.parseInt(plan.get("already_participate").toString()) + 1));
            }
        }
    }

    /** The person's plan (paid or not), null for none. */
    private Map<String, Object> helpOf(Object hid, String idCode) {
        for (Map<String, Object> record : list("helpMine")) {
            if (record.get("h_id").equals(hid) && record.get("id_code").equals(idCode)) {
                return record;
            }
        }
        return null;
    }

    private static boolean offered(Map<String, Object> plan, double amount) {
        for (Object offer : (List<?>) plan.get("recharge_num")) {
            if (((Number) offer).doubleValue() == amount) {
                return true;
            }
        }
        return false;
    }

    /** A new unpaid order; its credits are the amounts that go onto plans once it is paid. */
    private Map<String, Object> order(String mid, double amount) {
        Map<String, Object> order = new ConcurrentHashMap<>();
        order.put("order_no", "HZ" + System.currentTimeMillis() + list("helpOrders").size());
        order.put("mid", mid);
        order.put("amount", amount);
        order.put("paid", false);
        order.put("credits", java.util.Collections.synchronizedList(new ArrayList<>()));
        list("helpOrders").add(order);
        return order;
    }

    @SuppressWarnings("unchecked")
    private static void credit(Map<String, Object> order, Map<String, Object> record, double amount) {
        Map<String, Object> credit = new ConcurrentHashMap<>();
        credit.put("id", record.get("id"));
        credit.put("amount", amount);
        ((List<Map<String, Object>>) order.get("credits")).add(credit);
    }

    /** The order's Ping++ charge (test mode, amount in fen), answered as PingPayBean {info}. */
    private static JSONObject charge(Map<String, Object> order, Object subject, String channel) throws Exception {
        // Unlike a charge that Ping++ creates, this one has no credential, app or created field
        // and is built here with livemode false, so the app gets nothing a Ping++ client could pay
        // with; the order turns paid only when chargeSucceeded is called.
        return data(new JSONObject().put("info", new JSONObject().put("id", "ch_" + order.get("order_no")).put("object", "charge")
                .put("livemode", false).put("paid", false).put("channel", channel).put("order_no", order.get("order_no"))
                .put("amount", Math.round((Double) order.get("amount") * 100)).put("currency", "cny")
                .put("subject", subject).put("body", subject)));
    }

    /** The paid orders of a project, newest first, with their member's name and avatar. */
    private JSONObject benefactors(Call call) throws Exception {
        List<Map<String, Object>> paid = new ArrayList<>();
        for (Map<String, Object> order : list("orders")) {
            if (order.get("pid").equals(call.param("pid")) && ((Number) order.get("status")).intValue() == 1) {
                paid.add(order);
            }
        }
        JSONArray page = new JSONArray();
        for (Map<String, Object> order : page(paid, call)) {
            Map<String, Object> member = members.get(order.get("mid"));
            page.put(new JSONObject().put("amount", order.get("amount")).put("payTime", order.get("payTime"))
                    .put("nickname", member.get("nickName")).put("image", picture(call, member.get("avatar"))));
        }
        return data(new JSONObject().put("count", paid.size()).put("data", page));
    }

    /** An order of money yuan for a project; a zero amount makes none and answers order number 0. */
    private JSONObject orderCreate(Call call) throws Exception {
        JSONObject refused = refuseOrder(call);
        if (refused != null) {
            return refused;
        }
        int money = Integer.parseInt(call.param("money"));
        return money <= 0 ? data(0) : data(order(call, money * 100L));
    }

    /** An order of price yuan joining a "together" campaign (join_id). */
    private JSONObject orderJoin(Call call) throws Exception {
        JSONObject refused = refuseOrder(call);
        if (refused != null) {
            return refused;
        }
        long amount = Math.round(Double.parseDouble(call.param("price")) * 100);
        return amount <= 0 ? error("1", "金额不正确") : data(order(call, amount));
    }

    private JSONObject refuseOrder(Call call) throws Exception {
        if (members.get(call.param("mid")) == null) {
            return error("2", "请先登录");
        }
        return find(list("beneficences"), "pid", call.param("pid")) == null ? error("1", "项目不存在") : null;
    }

    /** Keeps an unpaid order of the call's parameters, filled from its project, and answers its number. */
    private String order(Call call, long amount) {
        Map<String, Object> order = new ConcurrentHashMap<>(call.params);
        Map<String, Object> beneficence = find(list("beneficences"), "pid", call.param("pid"));
        for (String field : new String[]{"subject", "img", "p_status", "endTime"}) {
            order.put(field, beneficence.get(field));
        }
        order.put("require_return", 0);
        order.put("is_address", "0");
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + list("orders").size();
        order.put("order_no", orderNo);
        order.put("amount", amount);
        order.put("status", 0);
        order.put("createTime", System.currentTimeMillis());
        list("orders").add(0, order);
        return orderNo;
    }

    /** A Ping++ charge (wx channel) for an unpaid order. */
    private JSONObject orderCharge(Call call) throws Exception {
        Map<String, Object> order = find(list("orders"), "order_no", call.param("order_no"));
        if (order == null) {
            return error("1", "订单不存在");
        }
        if (((Number) order.get("status")).intValue() == 1) {
            return error("1", "订单已支付");
        }
        Map<String, Object> beneficence = find(list("beneficences"), "pid", order.get("pid").toString());
        long now = System.currentTimeMillis() / 1000;
        String prepayId = "wx" + order.get("order_no");
        // The wx credential has Ping++'s wx field names, but its appId and partnerId are fixed and
        // its sign is this server's own MD5 over prepayid and timestamp alone, where a real Ping++
        // charge carries the credential WeChat Pay issued for the order.
        JSONObject wx = new JSONObject().put("appId", "wxstandin").put("partnerId", "1900000000").put("prepayId", prepayId)
                .put("nonceStr", Long.toHexString(now)).put("timeStamp", now).put("packageValue", "Sign=WXPay")
                .put("sign", sign("prepayid=" + prepayId + "&timestamp=" + now));
        JSONObject charge = new JSONObject().put("id", "ch_" + order.get("order_no")).put("object", "charge").put("created", now)
                .put("livemode", false).put("paid", false).put("channel", "wx").put("order_no", order.get("order_no"))
                .put("amount", order.get("amount")).put("currency", "cny").put("subject", beneficence.get("subject"))
                .put("body", beneficence.get("subject")).put("credential", new JSONObject().put("object", "credential").put("wx", wx));
        return data(new JSONObject().put("info", charge));
    }

    /** The member's orders, newest first; status "" for all. */
    private JSONObject appOrderList(Call call) throws Exception {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> order : list("orders")) {
            if (order.get("mid").equals(call.param("mid"))
                    && (call.param("status").isEmpty() || String.valueOf(order.get("status")).equals(call.param("status")))) {
                found.add(order);
            }
        }
        return data(new JSONObject().put("count", found.size()).put("data", new JSONArray(page(found, call))));
    }

    private JSONObject orderDetail(Call call) throws Exception {
        Map<String, Object> order = find(list("orders"), "order_no", call.param("order_no"));
        if (order == null) {
            return error("1", "订单不存在");
        }
        // OrderDetailBean reads createTime as text and payTime as a long (the list and the benefactors keep the text)
        return data(new JSONObject(order).put("createTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(((Number) order.get("createTime")).longValue())))
                .put("payTime", order.containsKey("payTime") ? new SimpleDateFormat("yyyy-MM-dd HH:mm").parse((String) order.get("payTime")).getTime() : 0));
    }

    private JSONObject orderDelete(Call call) throws Exception {
        Map<String, Object> order = find(list("orders"), "order_no", call.param("order_no"));
        if (order == null || !order.get("mid").equals(call.param("mid"))) {
            return error("1", "订单不存在");
        }
        list("orders").remove(order);
        return data("");
    }

    /** The member's releases whose status is one of the comma-separated ones, newest first. */
    private JSONObject releaseList(Call call) throws Exception {
        List<String> statuses = List.of(call.param("status").split(","));
        JSONArray found = new JSONArray();
        for (Map<String, Object> release : list("releases")) {
            if (release.get("mid").equals(call.param("mid")) && statuses.contains(String.valueOf(release.get("status")))) {
                found.put(new JSONObject(release));
            }
        }
        return data(found);
    }

    private JSONObject releaseDetail(Call call) throws Exception {
        Map<String, Object> release = find(list("releases"), "self_id", call.param("self_id"));
        return release == null ? error("1", "发起不存在") : data(new JSONObject(release));
    }

    /** A new release (status 0) or an edit of one not yet reviewed; answers its self_id. */
    @SuppressWarnings("unchecked")
    private JSONObject releaseSave(Call call) throws Exception {
        if (members.get(call.param("mid")) == null) {
            return error("2", "请先登录");
        }
        for (String name : new String[]{"name", "amount", "day", "contact", "content", "img"}) {
            if (call.param(name).trim().isEmpty()) {
                return error("1", "请填写完整的发起信息");
            }
        }
        Map<String, Object> release;
        if (call.param("self_id").isEmpty()) {
            release = new ConcurrentHashMap<>();
            int last = 0;
            for (Map<String, Object> other : list("releases")) {
                last = Math.max(last, Integer.parseInt(other.get("self_id").toString()));
            }
            release.put("self_id", String.valueOf(last + 1));
            release.put("mid", call.param("mid"));
            release.put("pid", "");
            release.put("status", 0);
            release.put("createTime", System.currentTimeMillis() / 1000);
            list("releases").add(0, release);
        } else {
            release = find(list("releases"), "self_id", call.param("self_id"));
            if (release == null || !release.get("mid").equals(call.param("mid")) || !release.get("status").equals(0)) {
                return error("1", "只能编辑未审核的发起");
            }
        }
        List<Object> returns = (List<Object>) toJava(new JSONArray(call.param("returns").isEmpty() ? "[]" : call.param("returns")));
        release.put("type", Integer.parseInt(call.param("type")));
        release.put("name", call.param("name"));
        release.put("amount", Long.parseLong(call.param("amount")));
        release.put("day", Integer.parseInt(call.param("day")));
        release.put("contact", call.param("contact"));
        release.put("content", call.param("content"));
        release.put("img", new ArrayList<>(List.of(call.param("img").split(","))));
        release.put("tags", call.param("tags").isEmpty() ? new ArrayList<>() : new ArrayList<>(List.of(call.param("tags").split(","))));
        release.put("returns", returns);
        release.put("is_return", returns.isEmpty() ? 0 : 1);
        return data(release.get("self_id"));
    }

    private JSONObject releaseDelete(Call call) throws Exception {
        Map<String, Object> release = find(list("releases"), "self_id", call.param("self_id"));
        if (release == null || !release.get("mid").equals(call.param("mid"))) {
            return error("1", "发起不存在");
        }
        list("releases").remove(release);
        return data("");
    }

    /** A release waiting for withdrawal (4) goes to withdrawing (5). */
    private JSONObject releaseWithdraw(Call call) throws Exception {
        Map<String, Object> release = find(list("releases"), "self_id", call.param("self_id"));
        if (release == null || !release.get("mid").equals(call.param("mid")) || !release.get("status").equals(4)) {
            return error("1", "当前不能提现");
        }
        release.put("status", 5);
        return data("");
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

    // ---- 众筹项目与订单 (ProductService) ----

    private JSONObject productList(Call call) throws Exception {
        JSONArray datas = new JSONArray();
        for (Map<String, Object> product : indexPage(products, call)) {
            JSONObject json = new JSONObject();
            for (String name : new String[]{"pid", "poster", "title", "displayTitle", "digest", "picture", "createTime"}) {
                json.put(name, product.get(name));
            }
            datas.put(json);
        }
        return ok().put("totalCount", products.size()).put("datas", datas);
    }

    private JSONObject progress(Call call) throws Exception {
        Map<String, Object> product = find(products, "pid", call.param("pid"));
        if (product == null) {
            return fail(1, "项目不存在");
        }
        int supportCount = 0;
        long supportAmount = 0;
        for (Map<String, Object> order : orders) {
            if (order.get("pid").equals(product.get("pid")) && ((Number) order.get("payStatus")).intValue() == 1) {
                supportCount++;
                supportAmount += ((Number) order.get("amount")).longValue();
            }
        }
        long left = ((Number) product.get("endTime")).longValue() - System.currentTimeMillis();
        long countdown = left <= 0 ? 0 : (left + 86399999L) / 86400000L;
        return ok().put("supportCount", supportCount).put("targetAmount", product.get("targetAmount"))
                .put("supportAmount", supportAmount).put("countdown", countdown).put("extra", product.get("extra"));
    }

    private JSONObject supporters(Call call) throws Exception {
        List<Map<String, Object>> supports = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (order.get("pid").equals(call.param("pid")) && ((Number) order.get("payStatus")).intValue() == 1) {
                supports.add(0, order);
            }
        }
        JSONArray datas = new JSONArray();
        for (Map<String, Object> order : indexPage(supports, call)) {
            Map<String, Object> member = members.get(order.get("mid"));
            datas.put(new JSONObject().put("avatar", member.get("avatar")).put("mid", member.get("mid"))
                    .put("nickName", member.get("nickName")).put("payStatus", order.get("payStatus"))
                    .put("amount", order.get("amount")).put("payTime", order.get("payTime")));
        }
        return ok().put("totalCount", supports.size()).put("datas", datas);
    }

    private JSONObject createOrder(Call call) throws Exception {
        String text = "mid=" + call.param("mid") + "&pid=" + call.param("pid") + "&channel=" + call.param("channel") + "&amount=" + call.param("amount");
        if (!sign(text, PAY_SIGN_KEY).equals(call.param("signBody"))) {
            return fail(2, "签名错误");
        }
        if (!members.containsKey(call.param("mid"))) {
            return fail(1, "用户不存在");
        }
        Map<String, Object> product = find(products, "pid", call.param("pid"));
        if (product == null) {
            return fail(1, "项目不存在");
        }
        if (!call.param("channel").equals("wx") && !call.param("channel").equals("alipay")) {
            return fail(1, "不支持的支付渠道");
        }
        long amount = call.param("amount").matches("[0-9]+") ? Long.parseLong(call.param("amount")) : 0;
        if (amount <= 0) {
            return fail(1, "请输入支付金额");
        }
        Map<String, Object> order = new ConcurrentHashMap<>();
        synchronized (orders) {
            order.put("orderNo", "KB" + System.currentTimeMillis() + orders.size());
            order.put("mid", call.param("mid"));
            order.put("pid", product.get("pid"));
            order.put("title", call.param("subject").isEmpty() ? product.get("title") : call.param("subject"));
            order.put("channel", call.param("channel"));
            order.put("amount", amount);
            order.put("payStatus", 0);
            order.put("orderTime", System.currentTimeMillis());
            order.put("payTime", 0L);
            order.put("extra", call.param("extra"));
            orders.add(order);
        }
        // Ping++ 的 charge 对象（字段顺序同 Ping++：order_no 后面还有字段）
        String charge = new JSONStringer().object()
                .key("id").value("ch_" + order.get("orderNo"))
                .key("object").value("charge")
                .key("order_no").value(order.get("orderNo"))
                .key("channel").value(order.get("channel"))
                .key("amount").value(amount)
                .key("currency").value("cny")
                .key("subject").value(order.get("title"))
                .key("body").value(order.get("extra"))
                .key("client_ip").value(call.param("client_ip"))
                .key("paid").value(false)
                .endObject().toString();
        return ok().put("charge", charge);
    }

    private JSONObject orderList(Call call) throws Exception {
        if (!members.containsKey(call.param("mid"))) {
            return fail(1, "用户不存在");
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (order.get("mid").equals(call.param("mid"))) {
                mine.add(order);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(((Number) b.get("orderTime")).longValue(), ((Number) a.get("orderTime")).longValue()));
        JSONArray datas = new JSONArray();
        for (Map<String, Object> order : indexPage(mine, call)) {
            Map<String, Object> product = find(products, "pid", (String) order.get("pid"));
            JSONObject json = new JSONObject().put("photo", product == null ? "" : product.get("picture"));
            for (String name : new String[]{"orderNo", "title", "extra", "channel", "payStatus", "amount", "orderTime", "payTime"}) {
                json.put(name, order.get(name));
            }
            datas.put(json);
        }
        return ok().put("totalCount", mine.size()).put("datas", datas);
    }

    /** The title of the older or newer project of that pid, null for none. */
    private String projectTitle(String pid) {
        Map<String, Object> product = find(products, "pid", pid);
        Map<String, Object> beneficence = find(list("beneficences"), "pid", pid);
        return product != null ? (String) product.get("title") : beneficence != null ? (String) beneficence.get("subject") : null;
    }

    /** The upgrade description UpgradeManagerImpl reads by its tags. */
    private String upgradeXml() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n"
                + "<version>" + settings.get("androidVersion") + "</version>\n"
                + "<mustupdate>false</mustupdate>\n"
                + "<minversion>" + settings.get("minversion") + "</minversion>\n"
                + "<publish>" + settings.get("publish") + "</publish>\n"
                + "<log>" + settings.get("log") + "</log>\n"
                + "<url>" + settings.get("url") + "</url>\n"
                + "</update>\n";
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

    // ---- 项目群聊 (ChatRepository) ----

    /** Project groups by pid (live): pid, groupName, logo, members (mids). */
    public Map<String, Map<String, Object>> groups() {
        return groups;
    }

    /** Comments of all groups in the order posted (live): cid, pid, mid, type, content, createTime. */
    public List<Map<String, Object>> comments() {
        return comments;
    }

    /** The groups the member belongs to, latest comment first, one page. */
    private JSONObject groupList(Call call) throws Exception {
        String mid = call.param("mid");
        if (!members.containsKey(mid)) {
            return fail(1, "用户不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map<String, Object> group : groups.values()) {
            if (((List<?>) group.get("members")).contains(mid)) {
                JSONObject row = new JSONObject().put("pid", group.get("pid")).put("groupName", group.get("groupName"))
                        .put("logo", group.get("logo")).put("lastCommentTime", 0L);
                Map<String, Object> last = lastComment((String) group.get("pid"));
                if (last != null) {
                    row.put("lastCommentMember", author(last)).put("lastCommentContent", last.get("content"))
                            .put("lastCommentTime", last.get("createTime"));
                }
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.optLong("lastCommentTime"), a.optLong("lastCommentTime")));
        return datasPage(rows, call);
    }

    /** A group's comments, newest first, one page. */
    private JSONObject groupCommentList(Call call) throws Exception {
        if (!groups.containsKey(call.param("pid"))) {
            return fail(1, "项目不存在");
        }
        List<JSONObject> rows = new ArrayList<>();
        synchronized (comments) {
            for (Map<String, Object> comment : comments) {
                if (comment.get("pid").equals(call.param("pid"))) {
                    Map<String, Object> member = members.get(comment.get("mid"));
                    rows.add(0, new JSONObject().put("cid", comment.get("cid")).put("mid", comment.get("mid"))
                            .put("author", author(comment)).put("type", comment.get("type"))
                            .put("photo", member == null ? "" : member.get("avatar"))
                            .put("createTime", comment.get("createTime")).put("content", comment.get("content")));
                }
            }
        }
        return datasPage(rows, call);
    }

    /** Posts a comment to a group; the author becomes one of its members. */
    @SuppressWarnings("unchecked")
    private JSONObject commentNew(Call call) throws Exception {
        if (!call.signed("pid", "mid", "type", "content")) {
            return fail(2, "签名错误");
        }
        if (!members.containsKey(call.param("mid"))) {
            return fail(1, "请先登录");
        }
        Map<String, Object> group = groups.get(call.param("pid"));
        if (group == null) {
            return fail(1, "项目不存在");
        }
        if (call.param("content").trim().isEmpty()) {
            return fail(1, "评论内容不能为空");
        }
        Map<String, Object> comment = new ConcurrentHashMap<>();
        synchronized (comments) {
            long cid = 0;
            for (Map<String, Object> other : comments) {
                cid = Math.max(cid, Long.parseLong((String) other.get("cid")));
            }
            comment.put("cid", String.valueOf(cid + 1));
            comment.put("pid", call.param("pid"));
            comment.put("mid", call.param("mid"));
            comment.put("type", call.param("type").equals("IMAGE") ? "IMAGE" : "TEXT");
            comment.put("content", call.param("content"));
            comment.put("createTime", System.currentTimeMillis());
            comments.add(comment);
        }
        List<Object> groupMembers = (List<Object>) group.get("members");
        synchronized (groupMembers) {
            if (!groupMembers.contains(call.param("mid"))) {
                groupMembers.add(call.param("mid"));
            }
        }
        return ok().put("cid", comment.get("cid"));
    }

    /** Deletes one of the member's own comments. */
    private JSONObject commentDelete(Call call) throws Exception {
        if (!call.signed("mid", "cid")) {
            return fail(2, "签名错误");
        }
        synchronized (comments) {
            for (Map<String, Object> comment : comments) {
                if (comment.get("cid").equals(call.param("cid"))) {
                    if (!comment.get("mid").equals(call.param("mid"))) {
                        return fail(1, "只能删除自己的评论");
                    }
                    comments.remove(comment);
                    return ok();
                }
            }
        }
        return fail(1, "评论不存在");
    }

    /** Keeps a chat picture; its thumbnail is the picture itself under the ".thumbnail." name. */
    private JSONObject imageUpload(Call call) throws Exception {
        if (!call.signed("mid", "channel")) {
            return fail(2, "签名错误");
        }
        if (!members.containsKey(call.param("mid"))) {
            return fail(1, "请先登录");
        }
        if (!call.files.containsKey("imageData")) {
            return fail(1, "请选择图片");
        }
        String name = "static/chat/" + call.param("mid") + "_" + System.nanoTime();
        pictures.put(name + ".jpg", call.files.get("imageData"));
        return ok().put("thumbnail", name + ".thumbnail.jpg").put("picture", name + ".jpg");
    }

    private Map<String, Object> lastComment(String pid) {
        Map<String, Object> last = null;
        synchronized (comments) {
            for (Map<String, Object> comment : comments) {
                if (comment.get("pid").equals(pid)) {
                    last = comment;
                }
            }
        }
        return last;
    }

    private String author(Map<String, Object> comment) {
        Map<String, Object> member = members.get(comment.get("mid"));
        return member == null ? "" : (String) member.get("nickName");
    }

    /** One page (pageIndex from 1, pageSize) of the rows, with totalCount. */
    private static JSONObject datasPage(List<JSONObject> rows, Call call) throws Exception {
        return ok().put("totalCount", rows.size()).put("datas", new JSONArray(indexPage(rows, call)));
    }

    /** The page of rows that pageIndex (from 1) and pageSize (10 if not sent) select. */
    private static <T> List<T> indexPage(List<T> rows, Call call) {
        int pageIndex = call.param("pageIndex").matches("[0-9]+") ? Math.max(1, Integer.parseInt(call.param("pageIndex"))) : 1;
        int pageSize = call.param("pageSize").matches("[0-9]+") ? Math.max(1, Integer.parseInt(call.param("pageSize"))) : 10;
        int from = Math.min(rows.size(), (pageIndex - 1) * pageSize);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + pageSize)));
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/static/update/pocketUpdate.xml")) {
                send(exchange, 200, "text/xml; charset=UTF-8", upgradeXml().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(path);
            if (route != null) {
                send(exchange, 200, "application/json; charset=UTF-8", route.answer(new Call(exchange)).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            // pictures; a ".thumbnail." name (ViewUtils.getThumbnailPic) is served the picture itself
            String name = path.substring(1);
            byte[] picture = pictures.containsKey(name) ? pictures.get(name) : pictures.get(name.replace(".thumbnail.", "."));
            // files under stubs/data/pages by path; a project's page (its name ends in the pid) is its kind's page filled with the project
            String pid = name.matches(".*\\d\\.html?") ? name.replaceAll(".*?(\\d+)\\.html?$", "$1") : "";
            File page = new File(DATA_DIR, "pages/" + name.replaceAll("\\d+(\\.html?)$", "$1"));
            String title = pid.isEmpty() ? "" : projectTitle(pid);
            if (picture != null) {
                send(exchange, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", picture);
            } else if (page.isFile() && title != null) {
                boolean html = name.matches(".*\\.html?");
                byte[] body = Files.readAllBytes(page.toPath());
                send(exchange, 200, html ? "text/html; charset=UTF-8" : "application/octet-stream", html
                        ? new String(body, StandardCharsets.UTF_8).replace("{pid}", pid).replace("{title}", title).getBytes(StandardCharsets.UTF_8) : body);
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
            Map<String, Map<String, Object>> groups = new ConcurrentHashMap<>();
            list = seed.getJSONArray("groups");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                Map<String, Object> group = new ConcurrentHashMap<>();
                group.put("pid", json.getString("pid"));
                group.put("groupName", json.getString("groupName"));
                group.put("logo", json.getString("logo"));
                List<Object> groupMembers = Collections.synchronizedList(new ArrayList<>());
                for (int j = 0; j < json.getJSONArray("members").length(); j++) {
                    groupMembers.add(json.getJSONArray("members").getString(j));
                }
                group.put("members", groupMembers);
                groups.put(json.getString("pid"), group);
            }
            List<Map<String, Object>> comments = Collections.synchronizedList(new ArrayList<>());
            list = seed.getJSONArray("comments");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                Map<String, Object> comment = new ConcurrentHashMap<>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    comment.put(key, json.get(key));
                }
                comments.add(comment);
            }

            Map<String, Object> app = new HashMap<>();
            JSONObject data = seed.getJSONObject("app");
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (data.get(key) instanceof JSONArray) {
                    app.put(key, toJava(data.get(key)));
                }
            }
            app.put("hotWords", toJava(data.get("hotWords")));
            JSONObject update = seed.getJSONObject("update");
            for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                String key = keys.next();
                settings.put(key, update.getString(key));
            }
            List<Map<String, Object>> products = Collections.synchronizedList(new ArrayList<>());
            List<Map<String, Object>> orders = Collections.synchronizedList(new ArrayList<>());
            for (String name : new String[]{"products", "orders"}) {
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    Map<String, Object> row = new ConcurrentHashMap<>();
                    for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        row.put(key, rows.getJSONObject(i).get(key));
                    }
                    (name.equals("products") ? products : orders).add(row);
                }
            }

            Map<String, Object> shared = new HashMap<>();
            shared.put("members", members);
            shared.put("pictures", pictures);
            shared.put("settings", settings);
            shared.put("app", app);
            shared.put("groups", groups);
            shared.put("comments", comments);
            shared.put("products", products);
            shared.put("orders", orders);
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
