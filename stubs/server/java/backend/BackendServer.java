// Stand-in for the driver app's backend server: an in-memory HTTP server on loopback (see the class comment).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the driver app's backend (the /app/v1 and /app/v2 API, uploaded images and the
 * introduction page). Keeps its state in memory, seeds parks, banners, vehicle types and open
 * orders from stubs/server/seed.json, and keeps every would-be push in an outbox that tests read
 * through the public hook methods. Listens on 127.0.0.1 only.
 */
public class BackendServer {

    static final int OK = 0, ERROR = 1, TIME_OUT = 2, CANNOT_ACCEPT_ORDER = 3, CRASH_ORDER = 4;

    // 订单状态 / 司机提交状态 / 订单类型
    static final int WAIT_DRIVER = 2, SELECTED = 3, ARRIVED_PICKUP = 5, DEPARTED = 6, COMPLETE = 7, TRASH = 10;
    static final int CAN_COMMIT = 1, ALREADY_COMMIT = 2, REFUSED = 3, EXPIRE = 4;
    static final int TYPE_SIGN = 1, TYPE_REALTIME = 2;

    static final long SMS_TTL = 10 * 60 * 1000L;
    static final long RESET_TTL = 30 * 60 * 1000L;
    static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    static final String INTRODUCTION_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>使用条款</title></head><body><h3>使用条款</h3>"
            + "<p>本应用为司机提供接单、运输状态上报和园区查询服务。使用本应用即表示您同意遵守平台规则。</p>"
            + "</body></html>";

    /** Paths that need a known user (field t); the rest of the API answers without one. */
    static final Set<String> USER_PATHS = Set.of(
            "/app/v1/user/updateLocation", "/app/v1/user/online", "/app/v1/user/offline",
            "/app/v1/order/currorderlist", "/app/v1/order/todayorder", "/app/v1/order/currorder",
            "/app/v1/order/list", "/app/v1/order/detail", "/app/v1/order/handleOrder",
            "/app/v1/line/query", "/app/v1/line/add", "/app/v1/line/delete",
            "/app/v1/invite/handleInvite", "/app/v1/invite/sendInviteSms", "/app/v1/opinion/add",
            "/app/v1/user/logout", "/app/v1/user/getInfo", "/app/v1/user/updateInfo",
            "/app/v1/user/updateHeadPortrait", "/app/v2/auth/getAuth", "/app/v1/auth/getDriverAuth",
            "/app/v2/auth/updateAuth", "/app/v1/auth/updateDriverAuth");

    static class User {
        String id, phone, password, clientId;
        String deviceModel, osVersion, resolutionRatio, version, globalkey;
        boolean online;
        String lat, lng, addr;
        long locationTime;
        String name = "", headPortrait, vehicleType = "", vehicleNumber = "";
        float vehicleLength, vehicleLoad;
        String companyName = "", motorcadeName = "", mountCompanyName = "";
        String idCard = "", drivingLicenseNumber = "";
        String idCardImg, idCardImg2, drivingLicense, vehicleTravelLicenseImg, vehicleImg;
        int vehicleAuthStatus = 1, driverAuthStatus = 1;
        String vehicleAuthText = "", driverAuthText = "";
    }

    static class Sms {
        String code;
        int purpose;
        long issuedAt, expiresAt;
        boolean used;
    }

    static class Reset {
        String phone;
        long verifiedAt;
    }

    static class Order {
        int orderId;
        String orderCode, randomCode;
        String companyName, contactPhone, startCity, startAddress, endCity, endAddress, expectCarType;
        long expectPickupTime, updateTime;
        int price, toPay, type, statusCode;
        String driverId;
        /** userId → vehicleStatus (1 offered, 2 committed, 3 refused/lost, 4 expired) */
        Map<String, Integer> vehicleStatus = new LinkedHashMap<>();
        List<String> log = new ArrayList<>();
    }

    static class Invite {
        long msgId, companyId, inviteTime;
        String driverId, companyName, status = "pending";
    }

    static class Push {
        String userId, clientId, json;
        long time;
    }

    private final ObjectMapper mapper = new ObjectMapper();
    private final Random random = new Random();
    private final HttpServer http;
    private ExecutorService pool;

    private final Map<String, User> users = new LinkedHashMap<>();
    private int nextUserId = 10001;
    private final Map<String, Sms> smsCodes = new HashMap<>(); // phone#purpose
    private final Map<String, Reset> resets = new HashMap<>(); // globalkey
    private Reset lastReset;
    private final TreeMap<Integer, Order> orders = new TreeMap<>();
    private int nextOrderId = 1000;
    private final List<Map<String, Object>> lines = new ArrayList<>();
    private long nextLineId = 1;
    private final Map<Long, Invite> invites = new LinkedHashMap<>();
    private final Map<String, Long> companyIds = new HashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> inviteSms = new ArrayList<>();
    private final List<Push> outbox = new ArrayList<>();
    private long nextMsgId = 1;
    private boolean dispatcherPicks;

    private final List<Map<String, Object>> parks = new ArrayList<>();
    private final List<Map<String, Object>> banners = new ArrayList<>();
    private final List<Map<String, Object>> carTypes = new ArrayList<>();
    /** path → bytes for every image served over GET (banners and uploads) */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int nextFileId = 1;

    /** Seed from the system property backend.seed, else stubs/server/seed.json under the working directory. */
    public BackendServer(int port) throws IOException {
        this(port, Paths.get(System.getProperty("backend.seed", "stubs/server/seed.json")));
    }

    public BackendServer(int port, Path seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        loadSeed(seedFile);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port);
        server.start();
        System.out.println("Backend stand-in running at " + server.baseUrl());
    }

    public void start() {
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
    }

    public void stop() {
        http.stop(0);
        if (pool != null) {
            pool.shutdownNow();
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ------------------------------------------------------------------ seed

    @SuppressWarnings("unchecked")
    private void loadSeed(Path seedFile) throws IOException {
        Map<String, Object> seed = mapper.readValue(Files.readAllBytes(seedFile), Map.class);
        for (Map<String, Object> p : (List<Map<String, Object>>) seed.get("parks")) {
            parks.add(new LinkedHashMap<>(p));
        }
        for (Map<String, Object> b : (List<Map<String, Object>>) seed.get("banners")) {
            String img = (String) b.get("imgUrl");
            files.put(img, solidPng(Color.decode((String) b.get("color")), 720, 300));
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("imgUrl", img);
            banner.put("describe", b.get("describe"));
            banner.put("outerType", b.get("outerType"));
            banner.put("outerValue", b.get("outerValue"));
            banners.add(banner);
        }
        List<String> types = (List<String>) seed.get("carTypes");
        for (int i = 0; i < types.size(); i++) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("dictCode", String.valueOf(i + 1));
            t.put("dictName", types.get(i));
            carTypes.add(t);
        }
        long now = System.currentTimeMillis();
        for (Map<String, Object> s : (List<Map<String, Object>>) seed.get("orders")) {
            Order o = newOrder(((Number) s.get("type")).intValue(), (String) s.get("companyName"),
                    (String) s.get("contactPhone"), (String) s.get("startCity"), (String) s.get("startAddress"),
                    (String) s.get("endCity"), (String) s.get("endAddress"), (String) s.get("expectCarType"),
                    now + ((Number) s.get("pickupInHours")).longValue() * 3600_000L,
                    ((Number) s.get("price")).intValue(), ((Number) s.get("toPay")).intValue());
            o.log.add("seeded");
        }
    }

    private static byte[] solidPng(Color color, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private Order newOrder(int type, String companyName, String contactPhone, String startCity, String startAddress,
                           String endCity, String endAddress, String expectCarType, long expectPickupTime,
                           int price, int toPay) {
        Order o = new Order();
        o.orderId = ++nextOrderId;
        o.orderCode = "YD" + LocalDate.now(CHINA).format(DateTimeFormatter.BASIC_ISO_DATE) + o.orderId;
        o.randomCode = randomToken(8);
        o.type = type;
        o.statusCode = WAIT_DRIVER;
        o.companyName = companyName;
        o.contactPhone = contactPhone;
        o.startCity = startCity;
        o.startAddress = startAddress;
        o.endCity = endCity;
        o.endAddress = endAddress;
        o.expectCarType = expectCarType == null ? "" : expectCarType;
        o.expectPickupTime = expectPickupTime;
        o.updateTime = System.currentTimeMillis();
        o.price = price;
        o.toPay = toPay;
        orders.put(o.orderId, o);
        return o;
    }

    private String randomToken(int len) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ HTTP

    static class Req {
        String path, t, globalkey;
        Map<String, String> form;
        JsonNode param;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method)) {
                serveGet(ex, path);
                return;
            }
            if (!"POST".equals(method)) {
                send(ex, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = new Req();
            r.path = path;
            r.form = parseForm(new String(body, StandardCharsets.UTF_8));
            r.t = r.form.get("t");
            r.globalkey = globalkey(ex.getRequestHeaders().getFirst("Device-Info"));
            Map<String, Object> reply;
            String param = r.form.get("param");
            try {
                r.param = param == null || param.isEmpty() ? mapper.createObjectNode() : mapper.readTree(param);
            } catch (IOException e) {
                r.param = null;
            }
            synchronized (this) {
                reply = r.param == null || !r.param.isObject() ? fail(ERROR, "参数格式错误") : dispatch(r);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(reply));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        if ("/res/app/introduction.html".equals(path)) {
            send(ex, 200, "text/html; charset=utf-8", INTRODUCTION_HTML.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = files.get(path);
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, imageType(data), data);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return form;
    }

    private String globalkey(String deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        try {
            JsonNode n = mapper.readTree(deviceInfo);
            return n.has("globalkey") ? n.get("globalkey").asText() : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static String imageType(byte[] d) {
        if (d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "image/gif";
        }
        return "image/jpeg";
    }

    // ------------------------------------------------------------------ envelope

    private static Map<String, Object> envelope(int code, Map<String, Object> values) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("success", code == OK);
        m.put("failed", code != OK);
        m.put("values", values);
        return m;
    }

    private static Map<String, Object> fail(int code, String message) {
        return envelope(code, values(message));
    }

    private static Map<String, Object> ok(String message) {
        return envelope(OK, values(message));
    }

    private static Map<String, Object> values(String message) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("message", message);
        return v;
    }

    private static Map<String, Object> list(List<?> rows) {
        Map<String, Object> v = values("");
        v.put("list", rows);
        return envelope(OK, v);
    }

    private static String text(JsonNode p, String key) {
        JsonNode n = p.get(key);
        return n == null || n.isNull() ? null : n.asText();
    }

    private static long num(JsonNode p, String key, long def) {
        JsonNode n = p.get(key);
        return n == null || n.isNull() ? def : n.asLong(def);
    }

    private static double dbl(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ------------------------------------------------------------------ dispatch

    private Map<String, Object> dispatch(Req r) throws IOException {
        User u = r.t == null ? null : users.get(r.t);
        if (USER_PATHS.contains(r.path) && u == null) {
            return fail(TIME_OUT, "登录已失效，请重新登录");
        }
        JsonNode p = r.param;
        switch (r.path) {
            case "/app/v1/banner/list":
                return list(bannerRows());
            case "/app/v1/vehicle/list":
                return list(carTypes);
            case "/app/v1/user/updateClientId":
                if (u != null && !blank(text(p, "clientId"))) {
                    u.clientId = text(p, "clientId");
                }
                return ok("");
            case "/app/v1/user/updateLocation":
                u.lat = text(p, "lat");
                u.lng = text(p, "lng");
                u.addr = text(p, "addr");
                u.locationTime = System.currentTimeMillis();
                return ok("");
            case "/app/v1/user/online":
                u.online = true;
                return ok("已上线");
            case "/app/v1/user/offline":
                u.online = false;
                return ok("已下线");
            case "/app/v1/order/currorderlist":
                return orderPage(u, true, num(p, "maxId", 0));
            case "/app/v1/order/list":
                return orderPage(u, false, num(p, "maxId", 0));
            case "/app/v1/order/todayorder":
                return todayOrders(u);
            case "/app/v1/order/currorder":
                return currentOrder(u);
            case "/app/v1/order/detail":
                return orderDetail(u, p);
            case "/app/v1/order/handleOrder":
                return handleOrder(u, p);
            case "/app/v1/line/query":
                return list(linesOf(u.id));
            case "/app/v1/line/add":
                return addLine(u, p);
            case "/app/v1/line/delete":
                return deleteLine(u, p);
            case "/app/v1/invite/handleInvite":
                return handleInvite(u, p);
            case "/app/v1/invite/sendInviteSms": {
                if (blank(text(p, "phone"))) {
                    return fail(ERROR, "请输入手机号");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", u.id);
                m.put("phone", text(p, "phone"));
                m.put("time", System.currentTimeMillis());
                // The invitation is only recorded in memory for tests; no text message goes out,
                // although the reply says one was sent.
                inviteSms.add(m);
                return ok("邀请短信已发送");
            }
            case "/app/v1/opinion/add": {
                if (blank(text(p, "content"))) {
                    return fail(ERROR, "请输入反馈内容");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userId", u.id);
                m.put("name", text(p, "name"));
                m.put("touchPhone", text(p, "touchPhone"));
                m.put("content", text(p, "content"));
                m.put("time", System.currentTimeMillis());
                feedback.add(m);
                return ok("感谢您的反馈");
            }
            case "/app/v1/user/sendcode":
                return sendCode(p);
            case "/app/v1/user/regist":
                return regist(p, r.globalkey);
            case "/app/v1/user/login":
                return login(p, r.globalkey);
            case "/app/v1/user/logout":
                u.online = false;
                u.clientId = null;
                return ok("已退出登录");
            case "/app/v1/pwd/checkCode":
                return checkCode(p, r.globalkey);
            case "/app/v1/pwd/setPwd":
                return setPwd(p, r.globalkey);
            case "/app/v1/user/getInfo":
                return envelope(OK, profile(u));
            case "/app/v1/user/updateInfo":
                return updateInfo(u, p);
            case "/app/v1/user/updateHeadPortrait": {
                byte[] data = decodeImage(r.form.get("headPortrait"));
                if (data == null) {
                    return fail(ERROR, "头像数据无效");
                }
                u.headPortrait = storeImage(u, "head", data);
                Map<String, Object> v = values("头像上传成功");
                v.put("headPortrait", u.headPortrait);
                return envelope(OK, v);
            }
            case "/app/v1/user/data":
                return ok("");
            case "/app/v2/auth/getAuth":
                return envelope(OK, auth(u, true));
            case "/app/v1/auth/getDriverAuth":
                return envelope(OK, auth(u, false));
            case "/app/v2/auth/updateAuth":
                return updateAuth(u, p, true);
            case "/app/v1/auth/updateDriverAuth":
                return updateAuth(u, p, false);
            case "/app/v1/park/around":
                return parks(p);
            default:
                return null;
        }
    }

    private List<Map<String, Object>> bannerRows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : banners) {
            Map<String, Object> m = new LinkedHashMap<>(b);
            m.put("imgUrl", absolute((String) b.get("imgUrl")));
            m.put("outerValue", absolute((String) b.get("outerValue")));
            rows.add(m);
        }
        return rows;
    }

    private String absolute(String url) {
        return url != null && url.startsWith("/") ? baseUrl() + url : url;
    }

    // ------------------------------------------------------------------ account

    private Map<String, Object> sendCode(JsonNode p) {
        String phone = text(p, "touchPhone");
        int purpose = (int) num(p, "checkPhone", 0);
        if (blank(phone)) {
            return fail(ERROR, "请输入手机号");
        }
        boolean registered = userByPhone(phone) != null;
        if (purpose == 1 && registered) {
            return fail(ERROR, "该手机号已注册");
        }
        if ((purpose == 2 || purpose == 3) && !registered) {
            return fail(ERROR, "该手机号未注册");
        }
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1_000_000));
        s.purpose = purpose;
        s.issuedAt = System.currentTimeMillis();
        s.expiresAt = s.issuedAt + SMS_TTL;
        smsCodes.put(phone + "#" + purpose, s);
        // Nothing is sent to the phone: the code is only printed to standard output and kept in
        // memory, where tests read it through smsCode.
        System.out.println("SMS code for " + phone + " (purpose " + purpose + "): " + s.code);
        return ok("验证码已发送");
    }

    /** Marks the code used when it matches an unexpired, unused code of one of the purposes. */
    private boolean useCode(String phone, String code, int... purposes) {
        long now = System.currentTimeMillis();
        for (int purpose : purposes) {
            Sms s = smsCodes.get(phone + "#" + purpose);
            if (s != null && !s.used && s.expiresAt > now && s.code.equals(code)) {
                s.used = true;
                return true;
            }
        }
        return false;
    }

    private User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private void device(User u, JsonNode p, String globalkey) {
        if (p.has("clientId")) {
            u.clientId = blank(text(p, "clientId")) ? null : text(p, "clientId");
        }
        u.deviceModel = text(p, "deviceModel");
        u.osVersion = text(p, "osVersion");
        u.resolutionRatio = text(p, "resolutionRatio");
        u.version = text(p, "version");
        if (globalkey != null) {
            u.globalkey = globalkey;
        }
    }

    private Map<String, Object> regist(JsonNode p, String globalkey) {
        String phone = text(p, "accountPhone");
        String password = text(p, "password");
        if (blank(phone) || blank(password)) {
            return fail(ERROR, "手机号和密码不能为空");
        }
        if (userByPhone(phone) != null) {
            return fail(ERROR, "该手机号已注册");
        }
        if (!useCode(phone, text(p, "smsCode"), 1)) {
            return fail(ERROR, "验证码错误或已过期");
        }
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.phone = phone;
        u.password = password;
        device(u, p, globalkey);
        users.put(u.id, u);
        Map<String, Object> v = values("注册成功");
        v.put("t", u.id);
        return envelope(OK, v);
    }

    private Map<String, Object> login(JsonNode p, String globalkey) {
        User u = userByPhone(String.valueOf(text(p, "accountPhone")));
        if (u == null || !u.password.equals(text(p, "password"))) {
            return fail(ERROR, "手机号或密码错误");
        }
        device(u, p, globalkey);
        Map<String, Object> v = values("登录成功");
        v.put("t", u.id);
        return envelope(OK, v);
    }

    private Map<String, Object> checkCode(JsonNode p, String globalkey) {
        String phone = text(p, "touchPhone");
        if (blank(phone) || userByPhone(phone) == null || !useCode(phone, text(p, "phoneCode"), 2, 3)) {
            return fail(ERROR, "验证码错误或已过期");
        }
        Reset reset = new Reset();
        reset.phone = phone;
        reset.verifiedAt = System.currentTimeMillis();
        if (globalkey != null) {
            resets.put(globalkey, reset);
        }
        lastReset = reset;
        return ok("验证成功");
    }

    private Map<String, Object> setPwd(JsonNode p, String globalkey) {
        String pwd = text(p, "newPwd");
        if (blank(pwd)) {
            return fail(ERROR, "请输入新密码");
        }
        long now = System.currentTimeMillis();
        Reset reset = globalkey == null ? null : resets.get(globalkey);
        if (reset == null || reset.verifiedAt + RESET_TTL < now) {
            reset = lastReset;
        }
        if (reset == null || reset.verifiedAt + RESET_TTL < now) {
            return fail(ERROR, "请先验证手机号");
        }
        User u = userByPhone(reset.phone);
        if (u == null) {
            return fail(ERROR, "用户不存在");
        }
        u.password = pwd;
        resets.values().remove(reset);
        if (lastReset == reset) {
            lastReset = null;
        }
        return ok("密码修改成功");
    }

    // ------------------------------------------------------------------ profile and auth

    private Map<String, Object> profile(User u) {
        Map<String, Object> v = values("");
        v.put("name", u.name);
        if (u.headPortrait != null) {
            v.put("headPortrait", u.headPortrait);
        }
        v.put("phone", u.phone);
        v.put("vehicleNumber", u.vehicleNumber);
        v.put("vehicleType", u.vehicleType);
        v.put("vehicleLength", u.vehicleLength);
        v.put("vehicleLoad", u.vehicleLoad);
        v.put("companyName", u.companyName);
        v.put("motorcadeName", u.motorcadeName);
        v.put("mountCompanyName", u.mountCompanyName);
        v.put("vehicleAuthStatus", u.vehicleAuthStatus);
        v.put("driverAuthStatus", u.driverAuthStatus);
        return v;
    }

    /** vehicle = false gives the driver-only subset (v1 getDriverAuth). */
    private Map<String, Object> auth(User u, boolean vehicle) {
        Map<String, Object> v = values("");
        v.put("name", u.name);
        v.put("idCard", u.idCard);
        v.put("drivingLicenseNumber", u.drivingLicenseNumber);
        v.put("driverAuthStatus", u.driverAuthStatus);
        v.put("driverAuthText", u.driverAuthText);
        putUrl(v, "idCardImg", u.idCardImg);
        putUrl(v, "idCardImg2", u.idCardImg2);
        putUrl(v, "drivingLicense", u.drivingLicense);
        if (vehicle) {
            v.put("vehicleNumber", u.vehicleNumber);
            v.put("vehicleAuthStatus", u.vehicleAuthStatus);
            v.put("vehicleAuthText", u.vehicleAuthText);
            putUrl(v, "vehicleTravelLicenseImg", u.vehicleTravelLicenseImg);
            putUrl(v, "vehicleImg", u.vehicleImg);
        }
        return v;
    }

    private static void putUrl(Map<String, Object> v, String key, String url) {
        if (url != null) {
            v.put(key, url);
        }
    }

    private Map<String, Object> updateInfo(User u, JsonNode p) {
        try {
            if (p.has("vehicleLength")) {
                u.vehicleLength = Float.parseFloat(text(p, "vehicleLength").trim());
            }
            if (p.has("vehicleLoad")) {
                u.vehicleLoad = Float.parseFloat(text(p, "vehicleLoad").trim());
            }
        } catch (NumberFormatException | NullPointerException e) {
            return fail(ERROR, "车长或载重格式错误");
        }
        if (p.has("vehicleType")) {
            u.vehicleType = text(p, "vehicleType");
        }
        return ok("修改成功");
    }

    private Map<String, Object> updateAuth(User u, JsonNode p, boolean vehicle) {
        String[] images = vehicle
                ? new String[]{"idCardImg", "idCardImg2", "drivingLicense", "vehicleTravelLicenseImg", "vehicleImg"}
                : new String[]{"idCardImg", "idCardImg2", "drivingLicense"};
        Map<String, byte[]> decoded = new LinkedHashMap<>();
        for (String key : images) {
            if (!blank(text(p, key))) {
                byte[] data = decodeImage(text(p, key));
                if (data == null) {
                    return fail(ERROR, "图片数据无效");
                }
                decoded.put(key, data);
            }
        }
        Map<String, String> urls = new HashMap<>();
        for (Map.Entry<String, byte[]> e : decoded.entrySet()) {
            urls.put(e.getKey(), storeImage(u, e.getKey(), e.getValue()));
        }
        if (p.has("name")) {
            u.name = text(p, "name");
        }
        if (p.has("idCard")) {
            u.idCard = text(p, "idCard");
        }
        if (p.has("drivingLicenseNumber")) {
            u.drivingLicenseNumber = text(p, "drivingLicenseNumber");
        }
        u.idCardImg = urls.getOrDefault("idCardImg", u.idCardImg);
        u.idCardImg2 = urls.getOrDefault("idCardImg2", u.idCardImg2);
        u.drivingLicense = urls.getOrDefault("drivingLicense", u.drivingLicense);
        u.driverAuthStatus = 2;
        u.driverAuthText = "";
        if (vehicle) {
            if (p.has("vehicleNumber")) {
                u.vehicleNumber = text(p, "vehicleNumber");
            }
            u.vehicleTravelLicenseImg = urls.getOrDefault("vehicleTravelLicenseImg", u.vehicleTravelLicenseImg);
            u.vehicleImg = urls.getOrDefault("vehicleImg", u.vehicleImg);
            u.vehicleAuthStatus = 2;
            u.vehicleAuthText = "";
        }
        return ok("上传成功,请等待审核");
    }

    /** Decodes Base64 ignoring line breaks and other whitespace; null when empty or invalid. */
    private static byte[] decodeImage(String base64) {
        if (blank(base64)) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64);
            return data.length == 0 ? null : data;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Keeps the bytes for GET and returns their absolute URL. */
    private String storeImage(User u, String kind, byte[] data) {
        String ext = imageType(data).substring("image/".length());
        String path = "/files/" + u.id + "-" + kind + "-" + (nextFileId++) + "." + ("jpeg".equals(ext) ? "jpg" : ext);
        files.put(path, data);
        return baseUrl() + path;
    }

    // ------------------------------------------------------------------ orders

    private int vehicleStatusOf(Order o, String userId) {
        Integer vs = o.vehicleStatus.get(userId);
        if (vs != null) {
            return vs;
        }
        return o.statusCode == WAIT_DRIVER && o.driverId == null ? CAN_COMMIT : EXPIRE;
    }

    private Map<String, Object> orderJson(Order o, String userId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.orderId);
        m.put("orderId", o.orderId);
        m.put("orderCode", o.orderCode);
        m.put("randomCode", o.randomCode);
        m.put("companyName", o.companyName);
        m.put("contactPhone", o.contactPhone);
        m.put("startCity", o.startCity);
        m.put("startAddress", o.startAddress);
        m.put("endCity", o.endCity);
        m.put("endAddress", o.endAddress);
        m.put("expectPickupTime", o.expectPickupTime);
        m.put("updateTime", o.updateTime);
        m.put("expectCarType", o.expectCarType);
        m.put("price", o.price);
        m.put("toPay", o.toPay);
        m.put("statusCode", o.statusCode);
        m.put("vehicleStatus", vehicleStatusOf(o, userId));
        m.put("type", o.type);
        return m;
    }

    private static boolean inProgress(Order o) {
        return o.statusCode == SELECTED || o.statusCode == ARRIVED_PICKUP || o.statusCode == DEPARTED;
    }

    private boolean inHistory(Order o, String userId) {
        if (userId.equals(o.driverId)) {
            return o.statusCode == COMPLETE || o.statusCode == TRASH;
        }
        Integer vs = o.vehicleStatus.get(userId);
        return vs != null && (vs == REFUSED || vs == EXPIRE);
    }

    private Map<String, Object> orderPage(User u, boolean current, long maxId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : orders.descendingMap().values()) {
            if (maxId > 0 && o.orderId >= maxId) {
                continue;
            }
            boolean match = current ? u.id.equals(o.driverId) && inProgress(o) : inHistory(o, u.id);
            if (match) {
                rows.add(orderJson(o, u.id));
                if (rows.size() == 10) {
                    break;
                }
            }
        }
        return list(rows);
    }

    private Map<String, Object> todayOrders(User u) {
        LocalDate today = LocalDate.now(CHINA);
        long from = today.atStartOfDay(CHINA).toInstant().toEpochMilli();
        long to = today.plusDays(1).atStartOfDay(CHINA).toInstant().toEpochMilli();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : orders.descendingMap().values()) {
            if (u.id.equals(o.driverId) && o.expectPickupTime >= from && o.expectPickupTime < to) {
                rows.add(orderJson(o, u.id));
            }
        }
        return list(rows);
    }

    private Map<String, Object> currentOrder(User u) {
        for (Order o : orders.descendingMap().values()) {
            if (u.id.equals(o.driverId) && inProgress(o)) {
                Map<String, Object> v = orderJson(o, u.id);
                v.put("message", "");
                return envelope(OK, v);
            }
        }
        return ok("");
    }

    private Map<String, Object> orderDetail(User u, JsonNode p) {
        Order o = orders.get((int) num(p, "orderId", 0));
        if (o == null) {
            return fail(ERROR, "订单不存在");
        }
        String rc = text(p, "randomCode");
        boolean own = u.id.equals(o.driverId) || o.vehicleStatus.containsKey(u.id);
        if (!own && !o.randomCode.equals(rc)) {
            return fail(ERROR, "无权查看该订单");
        }
        Map<String, Object> v = orderJson(o, u.id);
        v.put("message", "");
        return envelope(OK, v);
    }

    private Map<String, Object> handleOrder(User u, JsonNode p) throws IOException {
        Order o = orders.get((int) num(p, "orderId", 0));
        if (o == null) {
            return fail(ERROR, "订单不存在");
        }
        String rc = text(p, "randomCode");
        if (!blank(rc) && !rc.equals(o.randomCode)) {
            return fail(ERROR, "订单校验失败");
        }
        int handleType = (int) num(p, "handleType", 0);
        long now = System.currentTimeMillis();
        switch (handleType) {
            case 1: {
                Integer vs = o.vehicleStatus.get(u.id);
                boolean open = o.statusCode == WAIT_DRIVER && o.driverId == null
                        && (vs == null || vs == CAN_COMMIT || vs == ALREADY_COMMIT);
                if (!open) {
                    return fail(CANNOT_ACCEPT_ORDER, "订单已被抢或已失效");
                }
                o.log.add(now + " " + u.id + " accept");
                if (o.type == TYPE_SIGN) {
                    take(o, u.id);
                    return ok("接单成功");
                }
                o.vehicleStatus.put(u.id, ALREADY_COMMIT);
                if (!dispatcherPicks) {
                    take(o, u.id);
                    push(u, 2001, "抢单成功", "恭喜您抢单成功：" + o.startCity + "→" + o.endCity,
                            "恭喜您抢单成功", orderJson(o, u.id));
                }
                return ok("已抢单");
            }
            case 2:
                if (u.id.equals(o.driverId)) {
                    return fail(ERROR, "订单已指派给您，无法拒绝");
                }
                o.vehicleStatus.put(u.id, REFUSED);
                o.log.add(now + " " + u.id + " refuse");
                return ok("已拒绝");
            case 3:
            case 4:
            case 5: {
                int expected = handleType == 3 ? SELECTED : handleType == 4 ? ARRIVED_PICKUP : DEPARTED;
                int next = handleType == 3 ? ARRIVED_PICKUP : handleType == 4 ? DEPARTED : COMPLETE;
                if (!u.id.equals(o.driverId) || o.statusCode != expected) {
                    return fail(CRASH_ORDER, "订单状态已变化，请刷新");
                }
                o.statusCode = next;
                o.updateTime = now;
                o.log.add(now + " " + u.id + " status " + next);
                return ok("操作成功");
            }
            default:
                return fail(ERROR, "无效的操作");
        }
    }

    /** Gives the order to the driver: status 3; losing committers get 3 and push 2002, open offers expire. */
    private void take(Order o, String userId) throws IOException {
        o.driverId = userId;
        o.statusCode = SELECTED;
        o.updateTime = System.currentTimeMillis();
        o.log.add(o.updateTime + " " + userId + " assigned");
        o.vehicleStatus.put(userId, ALREADY_COMMIT);
        for (Map.Entry<String, Integer> e : o.vehicleStatus.entrySet()) {
            if (e.getKey().equals(userId)) {
                continue;
            }
            if (e.getValue() == ALREADY_COMMIT) {
                e.setValue(REFUSED);
                push(users.get(e.getKey()), 2002, "抢单失败", "很遗憾，订单" + o.orderCode + "已被其他司机抢到",
                        "很遗憾，抢单失败", orderJson(o, e.getKey()));
            } else if (e.getValue() == CAN_COMMIT) {
                e.setValue(EXPIRE);
            }
        }
    }

    // ------------------------------------------------------------------ lines and invites

    private List<Map<String, Object>> linesOf(String userId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> l : lines) {
            if (userId.equals(l.get("driverId"))) {
                Map<String, Object> m = new LinkedHashMap<>(l);
                m.remove("driverId");
                rows.add(m);
            }
        }
        return rows;
    }

    private Map<String, Object> addLine(User u, JsonNode p) {
        String startCity = String.valueOf(text(p, "startCityName"));
        String endCity = String.valueOf(text(p, "endCityName"));
        List<Map<String, Object>> mine = linesOf(u.id);
        if (mine.size() >= 5) {
            return fail(ERROR, "最多添加5条常跑线路");
        }
        for (Map<String, Object> l : mine) {
            if (startCity.equals(l.get("startCityName")) && endCity.equals(l.get("endCityName"))) {
                return fail(ERROR, "该线路已存在");
            }
        }
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("id", nextLineId++);
        l.put("driverId", u.id);
        for (String k : new String[]{"startPro", "startCity", "endPro", "endCity"}) {
            l.put(k + "Id", num(p, k + "Id", 0));
            String name = text(p, k + "Name");
            l.put(k + "Name", name == null ? "" : name);
        }
        lines.add(l);
        return ok("添加成功");
    }

    private Map<String, Object> deleteLine(User u, JsonNode p) {
        long id = num(p, "id", 0);
        for (Iterator<Map<String, Object>> it = lines.iterator(); it.hasNext(); ) {
            Map<String, Object> l = it.next();
            if (((Number) l.get("id")).longValue() == id && u.id.equals(l.get("driverId"))) {
                it.remove();
                return ok("删除成功");
            }
        }
        return fail(ERROR, "线路不存在");
    }

    private Map<String, Object> handleInvite(User u, JsonNode p) {
        Invite inv = invites.get(num(p, "msgId", 0));
        if (inv == null || !u.id.equals(inv.driverId) || !"pending".equals(inv.status)) {
            return fail(ERROR, "邀请不存在或已处理");
        }
        int handleType = (int) num(p, "handleType", 0);
        if (handleType == 1) {
            inv.status = "accepted";
            u.companyName = inv.companyName;
            u.motorcadeName = inv.companyName + "车队";
        } else if (handleType == 2) {
            inv.status = "rejected";
        } else {
            return fail(ERROR, "无效的操作");
        }
        return ok("操作成功");
    }

    // ------------------------------------------------------------------ parks

    private Map<String, Object> parks(JsonNode p) {
        double lat = dbl(text(p, "lat"));
        double lng = dbl(text(p, "lng"));
        boolean map = p.has("minLat");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> park : parks) {
            double plat = ((Number) park.get("lat")).doubleValue();
            double plng = ((Number) park.get("lng")).doubleValue();
            if (map && (plat < num2(p, "minLat") || plat > num2(p, "maxLat")
                    || plng < num2(p, "minLng") || plng > num2(p, "maxLng"))) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>(park);
            m.put("distance", Math.round(haversineKm(lat, lng, plat, plng) * 100) / 100.0);
            rows.add(m);
        }
        rows.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
        if (!map) {
            int size = (int) num(p, "pageSize", 10);
            if (size <= 0) {
                size = 10;
            }
            int from = (int) Math.max(0, (num(p, "page", 1) - 1) * size);
            rows = from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
        }
        return list(rows);
    }

    private static double num2(JsonNode p, String key) {
        JsonNode n = p.get(key);
        return n == null ? 0 : n.asDouble();
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ push outbox

    /** Puts a push for the user in the outbox and returns its msgId. postContent is sent as JSON text. */
    private long push(User u, int postType, String title, String content, String voiceMsg, Object postContent)
            throws IOException {
        long msgId = nextMsgId++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("postType", postType);
        m.put("msgId", msgId);
        m.put("title", title);
        m.put("content", content);
        m.put("voiceMsg", voiceMsg);
        m.put("postContent", mapper.writeValueAsString(postContent));
        Push push = new Push();
        push.userId = u.id;
        push.clientId = u.clientId;
        push.json = mapper.writeValueAsString(m);
        push.time = System.currentTimeMillis();
        outbox.add(push);
        return msgId;
    }

    private User requireUser(String userId) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return u;
    }

    private Order requireOrder(int orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        return o;
    }

    private long offer(Order o, User u) throws IOException {
        o.vehicleStatus.put(u.id, CAN_COMMIT);
        o.log.add(System.currentTimeMillis() + " offered to " + u.id);
        String route = o.startCity + "到" + o.endCity;
        push(u, 2000, "新订单", "您有新的订单：" + route + "，运费" + o.price + "元",
                "新订单，从" + route + "，运费" + o.price + "元", orderJson(o, u.id));
        return o.orderId;
    }

    // ------------------------------------------------------------------ test hooks

    /** Latest SMS code issued for the phone (any purpose), or null. */
    public synchronized String smsCode(String phone) {
        Sms latest = null;
        for (Map.Entry<String, Sms> e : smsCodes.entrySet()) {
            if (e.getKey().startsWith(phone + "#") && (latest == null || e.getValue().issuedAt >= latest.issuedAt)) {
                latest = e.getValue();
            }
        }
        return latest == null ? null : latest.code;
    }

    /** The user id (the app's t) of the phone, or null. */
    public synchronized String userId(String phone) {
        User u = userByPhone(phone);
        return u == null ? null : u.id;
    }

    /** Profile, auth fields, password, online flag, last location, clientId and device data of a user, or null. */
    public synchronized Map<String, Object> user(String userId) {
        User u = users.get(userId);
        if (u == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.putAll(profile(u));
        m.putAll(auth(u, true));
        m.remove("message");
        m.put("password", u.password);
        m.put("online", u.online);
        m.put("lat", u.lat);
        m.put("lng", u.lng);
        m.put("addr", u.addr);
        m.put("locationTime", u.locationTime);
        m.put("clientId", u.clientId);
        m.put("deviceModel", u.deviceModel);
        m.put("osVersion", u.osVersion);
        m.put("resolutionRatio", u.resolutionRatio);
        m.put("version", u.version);
        m.put("globalkey", u.globalkey);
        return m;
    }

    /** Creates an order (type 1 SIGN or 2 REALTIME) and offers it to the driver (push 2000). Returns its orderId. */
    public synchronized int offerOrder(String userId, int type, String startCity, String endCity, int pickupInHours)
            throws IOException {
        User u = requireUser(userId);
        Order o = newOrder(type, "测试物流有限公司", "057188880000", startCity, startCity + "货运中心",
                endCity, endCity + "物流园", "厢式车",
                System.currentTimeMillis() + pickupInHours * 3600_000L, 1000, 0);
        return (int) offer(o, u);
    }

    /** Offers the oldest open order not yet offered to the driver (push 2000). Returns its orderId, or 0 if none. */
    public synchronized int offerSeedOrder(String userId) throws IOException {
        User u = requireUser(userId);
        for (Order o : orders.values()) {
            if (o.statusCode == WAIT_DRIVER && o.driverId == null && !o.vehicleStatus.containsKey(u.id)) {
                return (int) offer(o, u);
            }
        }
        return 0;
    }

    /** Assigns an open order straight to the driver (status 3, no push to the driver). */
    public synchronized boolean assignOrder(int orderId, String userId) throws IOException {
        requireUser(userId);
        Order o = requireOrder(orderId);
        if (o.statusCode != WAIT_DRIVER || o.driverId != null) {
            return false;
        }
        take(o, userId);
        return true;
    }

    /** When true, REALTIME accepts only record the commit and resolveGrab picks the winner. Default false: first committer wins. */
    public synchronized void setDispatcherPicks(boolean dispatcherPicks) {
        this.dispatcherPicks = dispatcherPicks;
    }

    /** Dispatcher picks a committed driver: status 3 and push 2001 to the winner, 2002 to the other committers. */
    public synchronized boolean resolveGrab(int orderId, String winnerUserId) throws IOException {
        User u = requireUser(winnerUserId);
        Order o = requireOrder(orderId);
        if (o.statusCode != WAIT_DRIVER || o.driverId != null
                || !Integer.valueOf(ALREADY_COMMIT).equals(o.vehicleStatus.get(u.id))) {
            return false;
        }
        take(o, u.id);
        push(u, 2001, "抢单成功", "恭喜您抢单成功：" + o.startCity + "→" + o.endCity, "恭喜您抢单成功",
                orderJson(o, u.id));
        return true;
    }

    /** Trashes the order (status 10) and pushes 2003 to its driver and to drivers still holding an offer. */
    public synchronized boolean trashOrder(int orderId) throws IOException {
        Order o = requireOrder(orderId);
        if (o.statusCode == TRASH || o.statusCode == COMPLETE) {
            return false;
        }
        o.statusCode = TRASH;
        o.updateTime = System.currentTimeMillis();
        o.log.add(o.updateTime + " trashed");
        List<String> notify = new ArrayList<>();
        if (o.driverId != null) {
            notify.add(o.driverId);
        }
        for (Map.Entry<String, Integer> e : o.vehicleStatus.entrySet()) {
            if (!e.getKey().equals(o.driverId) && (e.getValue() == CAN_COMMIT || e.getValue() == ALREADY_COMMIT)) {
                e.setValue(EXPIRE);
                notify.add(e.getKey());
            }
        }
        for (String id : notify) {
            push(users.get(id), 2003, "订单已取消", "订单" + o.orderCode + "已被取消", "订单已取消", orderJson(o, id));
        }
        return true;
    }

    /** Both certifications pass (status 3); push 1001. */
    public synchronized void approveAuth(String userId) throws IOException {
        User u = requireUser(userId);
        u.driverAuthStatus = 3;
        u.vehicleAuthStatus = 3;
        u.driverAuthText = "";
        u.vehicleAuthText = "";
        push(u, 1001, "认证通过", "恭喜您，认证已通过", "认证已通过", Collections.singletonMap("reason", ""));
    }

    /** Both certifications fail (status 4) with the reason; push 1002 with postContent {"reason":…}. */
    public synchronized void rejectAuth(String userId, String reason) throws IOException {
        User u = requireUser(userId);
        u.driverAuthStatus = 4;
        u.vehicleAuthStatus = 4;
        u.driverAuthText = reason;
        u.vehicleAuthText = "";
        push(u, 1002, "认证未通过", "您的认证未通过：" + reason, "认证未通过", Collections.singletonMap("reason", reason));
    }

    /** A company invites the driver (push 3001). Returns the msgId the app hands back to invite/handleInvite. */
    public synchronized long createInvite(String userId, String companyName) throws IOException {
        User u = requireUser(userId);
        Long companyId = companyIds.computeIfAbsent(companyName, k -> (long) companyIds.size() + 1);
        Invite inv = new Invite();
        inv.driverId = u.id;
        inv.companyId = companyId;
        inv.companyName = companyName;
        inv.inviteTime = System.currentTimeMillis();
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("companyId", inv.companyId);
        content.put("companyName", companyName);
        content.put("inviteTime", inv.inviteTime);
        inv.msgId = push(u, 3001, "公司邀请", companyName + "邀请您加入车队", companyName + "邀请您加入车队", content);
        invites.put(inv.msgId, inv);
        return inv.msgId;
    }

    /** Status of an invite: pending, accepted or rejected (null if unknown). */
    public synchronized String inviteStatus(long msgId) {
        Invite inv = invites.get(msgId);
        return inv == null ? null : inv.status;
    }

    /** Push payload JSON strings for the user, oldest first (left in the outbox). */
    public synchronized List<String> outbox(String userId) {
        List<String> out = new ArrayList<>();
        for (Push p : outbox) {
            if (p.userId.equals(userId)) {
                out.add(p.json);
            }
        }
        return out;
    }

    /** Like outbox(userId), but removes the returned pushes. */
    public synchronized List<String> drainOutbox(String userId) {
        List<String> out = outbox(userId);
        outbox.removeIf(p -> p.userId.equals(userId));
        return out;
    }

    /** Stored feedback entries (userId, name, touchPhone, content, time). */
    public synchronized List<Map<String, Object>> feedback() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : feedback) {
            out.add(new LinkedHashMap<>(f));
        }
        return out;
    }

    /** The user's frequent lines as line/query returns them. */
    public synchronized List<Map<String, Object>> lines(String userId) {
        return linesOf(userId);
    }

    /** The order as the user sees it (vehicleStatus for that user), plus driverId and log; null if unknown. */
    public synchronized Map<String, Object> order(int orderId, String userId) {
        Order o = orders.get(orderId);
        if (o == null) {
            return null;
        }
        Map<String, Object> m = orderJson(o, userId);
        m.put("driverId", o.driverId);
        m.put("log", new ArrayList<>(o.log));
        return m;
    }
}
