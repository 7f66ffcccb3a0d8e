// Stands in for the app's backend (UrlUtils.APIHTTP) and its object storage, which can't be had here.
// A local HTTP server: the API answers {"status", "info", "data"} computed from its own state and
// data.json; it also serves the article pages, placeholder images and PUT/GET of stored objects.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

public class StubApiServer {
    private static final int PAGE = 10;

    private final HttpServer server;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();          // mobile -> sms code
    private final Map<String, JSONObject> users = new LinkedHashMap<>(); // mobile -> user
    private final Map<String, String> tokens = new HashMap<>();         // token -> mobile
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final List<JSONObject> giftLog = new ArrayList<>();
    private final Map<String, byte[]> objects = new LinkedHashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextUserId = 10001;

    private StubApiServer() throws IOException {
        try (InputStream in = StubApiServer.class.getResourceAsStream("/stubserver/data.json")) {
            data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static StubApiServer start() {
        try {
            StubApiServer s = new StubApiServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- hooks for tests and the start command ----

    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** Sets a user's days left, creating the user when the mobile is new. */
    public synchronized void setUserDays(String mobile, int days) {
        userFor(mobile).put("day", days);
    }

    /** Days left of that user, -1 when there is no such user. */
    public synchronized int userDays(String mobile) {
        JSONObject u = users.get(mobile);
        return u == null ? -1 : u.getIntValue("day");
    }

    /** Logs that mobile in as register does after a right code; returns the UserBean fields. */
    public synchronized JSONObject login(String mobile) {
        return userBean(signIn(mobile, "test"));
    }

    /** "longitude,latitude" last reported by that user, or null. */
    public synchronized String gps(String mobile) {
        JSONObject u = users.get(mobile);
        return u == null || !u.containsKey("longitude") ? null : u.getString("longitude") + "," + u.getString("latitude");
    }

    public synchronized JSONObject order(String orderNo) {
        JSONObject o = orders.get(orderNo);
        return o == null ? null : o.clone();
    }

    /** Bytes of the first stored object whose path ends with pathSuffix, or null. */
    public synchronized byte[] storedObject(String pathSuffix) {
        for (Map.Entry<String, byte[]> e : objects.entrySet()) {
            if (e.getKey().endsWith(pathSuffix)) return e.getValue();
        }
        return null;
    }

    public synchronized List<String> storedPaths() {
        return new ArrayList<>(objects.keySet());
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/Api/")) {
                JSONObject reply = api(path, form(ex));
                send(ex, 200, "application/json;charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equalsIgnoreCase("/Home/index/articleFind")) {
                JSONObject a = data.getJSONObject("articles").getJSONObject(form(ex).get("id"));
                if (a == null) send(ex, 404, "text/html;charset=utf-8", htmlPage("文章不存在", "<p>文章不存在</p>"));
                else send(ex, 200, "text/html;charset=utf-8", htmlPage(a.getString("title"), a.getString("content")));
            } else if (path.equalsIgnoreCase("/Home/index/invite")) {
                String code = form(ex).get("invite_code");
                boolean known = false;
                for (JSONObject u : users.values()) known |= u.getString("user_id").equals(code);
                send(ex, known ? 200 : 404, "text/html;charset=utf-8", htmlPage("邀请", known
                        ? "<p>邀请码：" + code + "</p>" + data.getString("sharing_rules") : "<p>邀请码无效</p>"));
            } else if (path.startsWith("/img/") && "GET".equals(method)) {
                send(ex, 200, "image/png", image(path));
            } else if ("PUT".equals(method)) {
                byte[] body = readAll(ex.getRequestBody());
                String key = objectPath(ex, path);
                objects.put(key, body);
                objectTypes.put(key, ex.getRequestHeaders().getFirst("Content-Type"));
                ex.getResponseHeaders().add("ETag", "\"" + hex(digest("MD5", body)).toUpperCase() + "\"");
                ex.getResponseHeaders().add("x-oss-request-id", randomHex(12));
                ex.getResponseHeaders().add("x-oss-hash-crc64ecma", Long.toUnsignedString(crc64(body)));
                // Any PUT is stored without looking at an Authorization header, whereas Alibaba
                // Cloud OSS refuses uploads that are unsigned or wrongly signed.
                ex.sendResponseHeaders(200, -1);
            } else {
                String key = objectPath(ex, path);
                byte[] body = objects.get(key);
                // A missing key gives plain text NoSuchKey here, whereas OSS answers 404 with an
                // XML error body whose Code is NoSuchKey.
                if (body == null) send(ex, 404, "text/plain", "NoSuchKey".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, objectTypes.get(key) == null ? "application/octet-stream" : objectTypes.get(key), body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject api(String path, Map<String, String> f) {
        switch (path) {
            case "/Api/UserApi/smsCode": {
                String mobile = f.getOrDefault("mobile", "").trim();
                if (mobile.isEmpty()) return fail("请输入手机号");
                codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return ok("验证码已发送", "");
            }
            case "/Api/UserApi/register": {
                String mobile = f.getOrDefault("mobile", "").trim();
                String code = f.getOrDefault("code", "");
                if (mobile.isEmpty()) return fail("请输入手机号");
                if (code.isEmpty()) return fail("请输入验证码");
                if (!code.equals(codes.get(mobile))) return fail("验证码错误");
                return ok("登录成功", userBean(signIn(mobile, f.get("equipment"))));
            }
            case "/Api/Ad/getList":
                return ok("", absolute(data.getJSONArray("banners")));
            case "/Api/Brand/getList": {
                JSONArray list = absolute(data.getJSONArray("brands"));
                for (Object b : list) ((JSONObject) b).put("brand_id", ((JSONObject) b).get("id"));
                return ok("", list);
            }
            case "/Api/Goods/getList":
                return ok("", goodsList(f));
            case "/Api/Goods/getInfo": {
                JSONObject g = goodsById(f.get("id"));
                return g == null ? fail("商品不存在") : ok("", goodsBean(g));
            }
            case "/Api/Goods/getNewList": {
                List<JSONObject> all = goods();
                all.sort((a, b) -> {
                    int c = b.getString("add_time").compareTo(a.getString("add_time"));
                    return c != 0 ? c : b.getIntValue("id") - a.getIntValue("id");
                });
                return ok("", page(all, intParam(f, "p", 1)));
            }
            case "/Api/Goods/freeExperience": {
                List<JSONObject> free = new ArrayList<>();
                for (Object id : data.getJSONArray("free")) free.add(goodsById(String.valueOf(id)));
                return ok("", page(free, intParam(f, "p", 1)));
            }
            case "/Api/RechargeApi/rechargeList": {
                JSONArray plans = new JSONArray();
                for (Object o : data.getJSONArray("plans")) {
                    JSONObject p = ((JSONObject) o).clone();
                    p.put("status", 0);
                    plans.add(p);
                }
                return ok("", plans);
            }
            default:
                break;
        }
        String mobile = tokens.get(f.getOrDefault("token", ""));
        JSONObject user = mobile == null ? null : users.get(mobile);
        if (user == null) {
            return isUserApi(path) ? fail("请先登录") : fail("接口不存在");
        }
        switch (path) {
            case "/Api/UserInfoApi/userInfo":
                return ok("", userBean(user));
            case "/Api/UserInfoApi/userLogout":
                tokens.remove(user.getString("token"));
                user.put("token", "");
                return ok("已退出登录", "");
            case "/Api/UserInfoApi/gpsSave":
                user.put("longitude", f.getOrDefault("longitude", ""));
                user.put("latitude", f.getOrDefault("latitude", ""));
                return ok("", "");
            case "/Api/UserInfoApi/modifyHeadPortrait": {
                String url = f.getOrDefault("head_portrait", "");
                if (url.isEmpty()) return fail("头像地址为空");
                user.put("head_portrait", url);
                return ok("修改成功", "");
            }
            case "/Api/UserInfoApi/sharingRules": {
                JSONObject rules = new JSONObject(true);
                rules.put("content", data.getString("sharing_rules"));
                return ok("", rules);
            }
            case "/Api/UserInfoApi/judgeMobile": {
                String target = f.getOrDefault("mobile", "").trim();
                if (target.isEmpty()) return fail("请输入手机号");
                return users.containsKey(target) ? ok("手机号可用", "") : fail("该手机号未注册");
            }
            case "/Api/UserInfoApi/giftTime": {
                String target = f.getOrDefault("mobile", "").trim();
                int days = intParam(f, "days", 0);
                if (target.isEmpty()) return fail("请输入手机号");
                if (days <= 0) return fail("请输入正确的赠送天数");
                JSONObject to = users.get(target);
                if (to == null) return fail("该手机号未注册");
                if (user.getIntValue("day") < days) return fail("可赠时长不足");
                user.put("day", user.getIntValue("day") - days);
                to.put("day", to.getIntValue("day") + days);
                log(user, to, "赠出", days);
                log(to, user, "获赠", days);
                return ok("赠送成功", "");
            }
            case "/Api/UserInfoApi/giftLog": {
                List<JSONObject> mine = new ArrayList<>();
                for (int i = giftLog.size() - 1; i >= 0; i--) {
                    JSONObject e = giftLog.get(i);
                    if (mobile.equals(e.getString("owner"))) mine.add(e);
                }
                JSONArray rows = page(mine, intParam(f, "p", 1));
                for (Object r : rows) ((JSONObject) r).remove("owner");
                return ok(user.getIntValue("day") + "天0小时", rows);
            }
            case "/Api/RechargeApi/rechargeOrder": {
                JSONObject plan = null;
                for (Object o : data.getJSONArray("plans")) {
                    if (((JSONObject) o).getString("id").equals(f.get("id"))) plan = (JSONObject) o;
                }
                if (plan == null) return fail("充值套餐不存在");
                String target = f.getOrDefault("mobile", "").trim();
                if (!target.isEmpty() && !users.containsKey(target)) return fail("该手机号未注册");
                JSONObject order = new JSONObject(true);
                String no = "RC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", random.nextInt(10000));
                order.put("order_no", no);
                order.put("plan_id", plan.get("id"));
                order.put("subject", plan.getString("remarks"));
                order.put("money", plan.getString("money"));
                order.put("days", plan.get("days"));
                order.put("buyer", mobile);
                order.put("target", target.isEmpty() ? mobile : target);
                order.put("paid", false);
                orders.put(no, order);
                return ok("下单成功", no);
            }
            case "/Api/Wxpay/payment":
            case "/Api/Payment/payment": {
                JSONObject order = orders.get(f.getOrDefault("order_no", ""));
                if (order == null || !mobile.equals(order.getString("buyer"))) return fail("订单不存在");
                JSONObject pay = data.getJSONObject("pay");
                if (path.equals("/Api/Payment/payment")) return ok("", alipayOrder(order, pay));
                JSONObject wx = new JSONObject(true);
                wx.put("appid", pay.getString("wx_appid"));
                wx.put("partnerid", pay.getString("wx_partnerid"));
                // The prepayid is made locally from an MD5 of the order number, whereas a real one
                // is returned by WeChat Pay's unified order call.
                wx.put("prepayid", "wx" + hex(digest("MD5", order.getString("order_no").getBytes(StandardCharsets.UTF_8))).substring(0, 24));
                wx.put("package", "Sign=WXPay");
                wx.put("noncestr", randomHex(16));
                wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                StringBuilder s = new StringBuilder();
                for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
                    s.append(s.length() == 0 ? "" : "&").append(k).append('=').append(wx.getString(k));
                }
                // WeChat Pay appends &key= and the merchant API key to these sorted fields before
                // hashing. This stub hashes them with no key at all.
                wx.put("sign", hex(digest("MD5", s.toString().getBytes(StandardCharsets.UTF_8))).toUpperCase());
                return ok("", wx);
            }
            default:
                return fail("接口不存在");
        }
    }

    private static boolean isUserApi(String path) {
        return path.startsWith("/Api/UserInfoApi/") || path.startsWith("/Api/RechargeApi/")
                || path.equals("/Api/Wxpay/payment") || path.equals("/Api/Payment/payment");
    }

    // ---- users ----

    private JSONObject userFor(String mobile) {
        JSONObject u = users.get(mobile);
        if (u == null) {
            u = new JSONObject(true);
            u.put("user_id", String.valueOf(nextUserId++));
            u.put("phone", mobile);
            u.put("user_name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            u.put("head_portrait", data.getString("avatar"));
            u.put("day", 0);
            u.put("token", "");
            users.put(mobile, u);
        }
        return u;
    }

    private JSONObject signIn(String mobile, String equipment) {
        JSONObject u = userFor(mobile);
        tokens.remove(u.getString("token"));
        String token = randomHex(16);
        tokens.put(token, mobile);
        u.put("token", token);
        u.put("equipment", equipment == null ? "" : equipment);
        return u;
    }

    private JSONObject userBean(JSONObject u) {
        JSONObject b = new JSONObject(true);
        int day = u.getIntValue("day");
        b.put("user_id", u.get("user_id"));
        b.put("token", u.get("token"));
        b.put("phone", u.get("phone"));
        b.put("user_name", u.get("user_name"));
        b.put("head_portrait", abs(u.getString("head_portrait")));
        b.put("day", day);
        b.put("vip", day > 0 ? 1 : 0);
        b.put("end_day", day > 0 ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + day * 86400000L)) : "");
        return b;
    }

    private void log(JSONObject owner, JSONObject other, String type, int days) {
        JSONObject e = new JSONObject(true);
        e.put("owner", owner.getString("phone"));
        e.put("username", other.getString("user_name"));
        e.put("type", type);
        e.put("days", days);
        e.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        giftLog.add(e);
    }

    // ---- goods ----

    private List<JSONObject> goods() {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("goods")) list.add((JSONObject) o);
        return list;
    }

    private JSONObject goodsById(String id) {
        for (JSONObject g : goods()) if (g.getString("id").equals(id)) return g;
        return null;
    }

    private String brandName(JSONObject g) {
        for (Object b : data.getJSONArray("brands")) {
            if (((JSONObject) b).getString("id").equals(g.getString("brand_id"))) return ((JSONObject) b).getString("brand_name");
        }
        return "";
    }

    /**
     * type 1 / 2 (the brand screens): the whole catalogue in brand order; type 1 pages forward from
     * the brand's first goods, type 2 pages backward from it (page 1 = the rows just above it).
     * Otherwise (search, type 0): only that brand's goods, paged from the start. key filters both.
     */
    private JSONArray goodsList(Map<String, String> f) {
        String brandId = f.getOrDefault("brand_id", "");
        String key = f.getOrDefault("key", "").trim().toLowerCase();
        int type = intParam(f, "type", 0);
        int p = Math.max(1, intParam(f, "p", 1));
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray("brands")) {
            for (JSONObject g : goods()) {
                if (!g.getString("brand_id").equals(((JSONObject) o).getString("id"))) continue;
                String text = (g.getString("name") + " " + brandName(g) + " " + g.getString("remarks")).toLowerCase();
                if (key.isEmpty() || text.contains(key)) list.add(g);
            }
        }
        if (type != 1 && type != 2) {
            if (!brandId.isEmpty()) list.removeIf(g -> !g.getString("brand_id").equals(brandId));
            return page(list, p);
        }
        int anchor = 0;
        if (!brandId.isEmpty()) {
            anchor = -1;
            for (int i = list.size() - 1; i >= 0; i--) if (list.get(i).getString("brand_id").equals(brandId)) anchor = i;
            if (anchor < 0) return new JSONArray();
        }
        int from = type == 1 ? anchor + (p - 1) * PAGE : anchor - p * PAGE;
        return slice(list, Math.max(0, from), from + PAGE);
    }

    private JSONObject goodsBean(JSONObject g) {
        JSONObject o = new JSONObject(true);
        o.put("id", g.get("id"));
        o.put("brand_id", g.get("brand_id"));
        o.put("brand_name", brandName(g));
        o.put("remarks_1_1", g.getString("name"));
        o.put("price", g.getString("price"));
        o.put("weight", g.getString("weight"));
        for (String k : new String[]{"platinum", "palladium", "rhodium"}) o.put(k, g.getString(k) == null ? "" : g.getString(k));
        JSONArray remarks = g.getJSONArray("remarks");
        for (int i = 0; i < 5; i++) o.put("remarks_" + (i + 1), remarks != null && i < remarks.size() ? remarks.getString(i) : "");
        o.put("content", escapeHtml(g.getString("content")));
        o.put("goods_img", absolute(g.getJSONArray("img")));
        o.put("add_time", g.getString("add_time"));
        return o;
    }

    private JSONArray page(List<JSONObject> list, int p) {
        return slice(list, (Math.max(1, p) - 1) * PAGE, Math.max(1, p) * PAGE);
    }

    private JSONArray slice(List<JSONObject> list, int from, int to) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(to, list.size()); i++) {
            JSONObject o = list.get(i);
            out.add(o.containsKey("content") ? goodsBean(o) : o.clone());
        }
        return out;
    }

    private String alipayOrder(JSONObject order, JSONObject pay) {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", order.getString("order_no"));
        biz.put("total_amount", order.getString("money"));
        biz.put("subject", order.getString("subject"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        String unsigned = "app_id=" + pay.getString("alipay_app_id") + "&biz_content=" + enc(biz.toJSONString())
                + "&charset=utf-8&format=json&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + enc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) + "&version=1.0";
        // For Alipay, sign_type RSA2 means a SHA256withRSA signature made with the app's private
        // key. Here sign is only a Base64 SHA-256 digest of the string, made with no key.
        return unsigned + "&sign=" + enc(Base64.getEncoder().encodeToString(digest("SHA-256", unsigned.getBytes(StandardCharsets.UTF_8))));
    }

    // ---- helpers ----

    private static JSONObject ok(String info, Object data) {
        JSONObject r = fail(info);
        r.put("status", 1);
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(String info) {
        return new JSONObject(true).fluentPut("status", 0).fluentPut("info", info);
    }

    /** Copies the array, making "/..." addresses (strings, or img/brand_img/url fields) absolute. */
    private JSONArray absolute(JSONArray in) {
        JSONArray out = new JSONArray();
        for (Object o : in) {
            if (o instanceof JSONObject) {
                JSONObject c = ((JSONObject) o).clone();
                for (String k : new String[]{"img", "brand_img", "url"}) if (c.get(k) instanceof String) c.put(k, abs(c.getString(k)));
                out.add(c);
            } else {
                out.add(abs(String.valueOf(o)));
            }
        }
        return out;
    }

    private String abs(String s) {
        return s != null && s.startsWith("/") ? baseUrl() + s : s;
    }

    private Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), f);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), f);
        }
        return f;
    }

    private static void parseForm(String s, Map<String, String> f) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            f.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static int intParam(Map<String, String> f, String name, int dflt) {
        try {
            return Integer.parseInt(f.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Path-style "/bucket/key" as sent; a bucket given in the Host name is put in front. */
    private static String objectPath(HttpExchange ex, String path) {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        boolean named = host.contains(".") && !host.matches("[\\d.]+") && !host.equals("localhost");
        return named ? "/" + host.substring(0, host.indexOf('.')) + path : path;
    }

    private byte[] image(String path) {
        return images.computeIfAbsent(path, p -> {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            Color c = new Color(0x808080 | (p.hashCode() & 0x7f7f7f));
            for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, c.getRGB());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static byte[] htmlPage(String title, String content) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escapeHtml(title) + "</title></head><body><h3>" + escapeHtml(title) + "</h3>" + content
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escapeHtml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] digest(String algorithm, byte[] in) {
        try {
            return MessageDigest.getInstance(algorithm).digest(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    /** CRC-64/ECMA-182 as object storage reports it (reflected, all-ones start and end). */
    private static long crc64(byte[] data) {
        long crc = -1L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
        }
        return ~crc;
    }
}
