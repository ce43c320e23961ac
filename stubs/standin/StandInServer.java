/*
 * Stand-in for the SDK maker's backend: the fusion settings/API host, the cn account, pay and log hosts,
 * sdk_conf.json, update.json and the H5 pages (pay, notice, user centre). It answers each request from the
 * request and its own in-memory state, with the SDK's own encryption (Encryption, MD5Provider, StrUtil).
 * SMS codes are not sent: the stand-in-only URL /standin/sms?phone=... shows the last code of a number.
 * Orders stay unpaid unless a test calls markPaid.
 */
package standin;

import cn.mj.sdk.util.StrUtil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import fusion.mj.communal.utils.encode.Encryption;
import fusion.mj.communal.utils.encode.MD5Provider;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    private static final Gson GSON = new Gson();
    private static final String OK = "{\"code\":0,\"msg\":\"ok\"}";

    /** An account of the cn layer; its id is user_id, old_id and the fusion user_id at once. */
    public static class Account {
        public String id, name, password, phone = "", email = "", realName = "", idNumber = "";
        public int age, isauto;
        public long onlineTime;
        public boolean verified;
        public final LocalDate created = LocalDate.now();

        public boolean realNamed() {
            return !idNumber.isEmpty();
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String url;
    private final String secret = md5(System.nanoTime() + "" + new Random().nextLong());
    private final Random random = new Random();
    private final AtomicInteger seq = new AtomicInteger(10000);
    private final Map<String, Object> cfg = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Set<String> kicked = ConcurrentHashMap.newKeySet();
    private final Set<String> games = ConcurrentHashMap.newKeySet();
    private volatile Set<String> knownGames;
    private volatile String[] notice, update;
    private volatile byte[] apk;
    private volatile long noticeTime, updateTime;
    private volatile int restrictStatus;
    private volatile String restrictMessage = "";

    /** Kept data, readable by tests: accounts by id, orders by order_id, role reports, logs and crash reports. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        Object[] defaults = {"phone_login_cfg", 1, "reg_auto_passwd_cfg", 0, "reg_ui_cfg", 0, "hongbao", 0,
                "phone_auth", 1, "quick_register", 1, "help_url", "800800_在线客服", "login_real_name_cfg", 0,
                "risk_tips_mode", 0, "risk_tips_showtype", 1, "charge_real_name_cfg", 0, "charge_limit", 0,
                "charge_limit_mode", 1, "chmethod", false};
        for (int i = 0; i < defaults.length; i += 2) {
            cfg.put((String) defaults[i], defaults[i + 1]);
        }
        route("/", this::api);
        route("/fusion/", this::api);
        route("/fusion/pay", this::payPage);
        route("/pay/", this::payPage);
        route("/notice/", ex -> send(ex, 200, "text/html; charset=utf-8", notice == null
                ? html("公告", "暂无公告") : html(esc(notice[0]), notice[1])));
        route("/user/", this::userPage);
        route("/hb/", this::userPage);
        route("/page/", this::page);
        route("/sdk/", this::sdkFile);
        route("/download/", this::download);
        route("/standin/", this::standIn);
        http.setExecutor(pool);
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("StandInServer at " + s.url());
        for (Map.Entry<String, String> e : s.properties().entrySet()) {
            System.out.println("-D" + e.getKey() + "=" + e.getValue());
        }
    }

    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The system properties that point the SDK at this server. */
    public Map<String, String> properties() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("fusion.setting_url", url + "/fusion/setting");
        p.put("mj.api_url", url + "/");
        p.put("mj.log_url", url + "/log");
        p.put("mj.sdk_conf_url", url + "/sdk/sdk_conf.json");
        p.put("mj.update_url", url + "/sdk/update.json");
        return p;
    }

    public StandInServer setProperties() {
        for (Map.Entry<String, String> e : properties().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
        return this;
    }

    // ---- test hooks ----

    /** Server settings: the cn init values, login_real_name_cfg, risk_tips_mode/showtype, charge_real_name_cfg,
     *  charge_limit (fen, 0 = none), charge_limit_mode, chmethod (true = fusion H5 pay). */
    public StandInServer set(String key, Object value) {
        cfg.put(key, value);
        return this;
    }

    /** A notice given by fusion init; a null title removes it. type_id "1" makes closing it exit the game. */
    public void notice(String title, String content, String typeId) {
        notice = title == null ? null : new String[]{title, content, typeId};
        noticeTime = System.currentTimeMillis();
    }

    /** An update offered to every game version other than gameVersion; type "1" = open in the browser, a null type
     *  sends an empty spread list instead; a null gameVersion removes it. */
    public void update(String gameVersion, String type, String content, byte[] apkBytes) {
        update = gameVersion == null ? null : new String[]{gameVersion, type, content};
        apk = apkBytes;
        updateTime = System.currentTimeMillis();
    }

    /** res_status of the package check: 0 none, 1 block logins, 2 end the process. */
    public void restrictPackage(int status, String message) {
        restrictStatus = status;
        restrictMessage = message;
    }

    /** Fusion init refuses any other game_id. */
    public void knownGames(String... gameIds) {
        knownGames = new HashSet<>(Arrays.asList(gameIds));
    }

    /** The next heartbeat of this user reports code 1001 (kicked). */
    public void kick(String userId) {
        kicked.add(userId);
    }

    public boolean markPaid(String orderId) {
        Map<String, String> o = orders.get(orderId);
        if (o != null) {
            o.put("paid", "1");
        }
        return o != null;
    }

    public String lastCode(String phone) {
        return codes.get(phone);
    }

    public Account account(String nameOrPhone) {
        for (Account a : accounts.values()) {
            if (a.name.equalsIgnoreCase(nameOrPhone) || a.phone.equals(nameOrPhone)) {
                return a;
            }
        }
        return null;
    }

    // ---- the two API layers ----

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex);
        boolean fusion = ex.getHttpContext().getPath().equals("/fusion/");
        String ts = q.getOrDefault("ts", "");
        JsonObject in = json(Encryption.decrypt(q.getOrDefault("p", ""), fusion ? md5(ts).substring(0, 16) : cnKey(ts)));
        send(ex, 200, "application/json; charset=utf-8", fusion ? fusion(q, in) : cn(q, in));
    }

    private String fusion(Map<String, String> q, JsonObject in) {
        switch (q.getOrDefault("ct", "") + "/" + q.getOrDefault("ac", "")) {
            case "api_url/get_setting":
                return reply(true, obj("zf", url + "/pay", "user", url + "/user", "hb", url + "/hb",
                        "rha", url + "/fusion/api", "pfp", url + "/fusion/pay", "notice_x", url + "/notice/x",
                        "notice_y", url + "/notice/y"));
            case "init/":
                if (knownGames != null && !knownGames.contains(str(in, "game_id"))) {
                    return err("游戏不存在: " + str(in, "game_id"));
                }
                JsonObject init = obj("isBan", false, "is_debug", 0, "xieyi_url", url + "/page/xieyi");
                String[] n = notice;
                if (n != null) {
                    init.add("init_notice", obj("title", n[0], "content", n[1], "type_id", n[2],
                            "notice_cfg", obj("title", n[0], "content", n[1]).toString()));
                }
                return reply(true, init);
            case "spread/index":
                String[] u = update;
                if (u == null || u[0].equals(str(in, "game_version"))) {
                    return OK;
                }
                if (u[1] == null) {
                    return reply(true, obj("spread", new String[0]));
                }
                return reply(true, obj("spread", obj("link", url + "/download/game.apk", "type", u[1],
                        "game_version", u[0], "content", u[2])));
            case "user/login":
                return verifyLogin(in);
            case "user/forbids":
                return kicked.remove(str(in, "user_id")) ? reply(true, obj("code", 1001, "msg", "账号已被踢下线")) : OK;
            case "init/restrict_package":
                return restrictStatus == 0 ? OK : reply(true, obj("restrict_package",
                        obj("res_status", restrictStatus, "message", restrictMessage).toString()));
            case "role/add":
            case "role/login":
            case "role/level":
                roles.add(keep(q, in));
                return OK;
            case "pay/make_order":
                return makeOrder(in);
            case "order/check_h5":
                Map<String, String> o = orders.get(str(in, "order_id"));
                if (o == null) {
                    return err("订单不存在");
                }
                Account a = accounts.get(o.get("user_id"));
                int amount = Integer.parseInt(o.get("amount"));
                return reply(true, obj("stauts", "1".equals(o.get("paid")), "cp_order_id", str(in, "cp_order_id"),
                        "amount", amount, "type", "0", "equal_date", a.created.equals(LocalDate.now()) ? "1" : "0",
                        "money", amount / 100f));
            default:
                // log uploads, crash reports and anything else the SDK posts here
                logs.add(keep(q, in));
                return OK;
        }
    }

    private String verifyLogin(JsonObject in) {
        JsonObject data = json(str(in, "data"));
        String uid = str(data, "uid");
        Account a = accounts.get(uid);
        if (a == null || !md5(uid + str(data, "time") + secret).equals(str(data, "sign"))) {
            return err("登录验证失败");
        }
        JsonObject ext = a.verified ? new JsonObject() : obj("type", "registerAndLogin");
        a.verified = true;
        String now = secs();
        return reply(true, obj("user_id", uid, "guid", uid, "ext", ext, "cp_ext", "", "timestamp", now,
                "new_sign", md5(uid + str(in, "game_id") + now + secret), "f_channel", str(in, "channel")));
    }

    private String makeOrder(JsonObject in) {
        Account a = accounts.get(str(in, "user_id"));
        if (a == null || !a.verified) {
            return err("用户未登录");
        }
        if (!str(in, "amount").matches("\\d+")) {
            return err("金额错误");
        }
        String id = "MJ" + System.currentTimeMillis() + seq.incrementAndGet();
        Map<String, String> o = new ConcurrentHashMap<>();
        o.put("order_id", id);
        o.put("paid", "0");
        for (String k : new String[]{"user_id", "amount", "server_id", "server_name", "role_id", "role_name",
                "notify_url", "callback_info", "cp_product_id"}) {
            o.put(k, str(in, k));
        }
        orders.put(id, o);
        return reply(true, obj("order_id", id, "order_sign", md5(id + o.get("amount") + secret),
                "chmethod", cfg.get("chmethod")));
    }

    private String cn(Map<String, String> q, JsonObject in) {
        Account a = accounts.get(str(in, "user_id"));
        switch (q.getOrDefault("ct", "") + "/" + q.getOrDefault("ac", "")) {
            case "init/":
                games.add(str(in, "game_id"));
                JsonObject init = obj("zhengce_url", url + "/page/zhengce", "xieyi_url", url + "/page/xieyi",
                        "forget_url", "", "wx_app_name", "", "wx_code", "", "data_push", 0, "isdisplay", "0");
                for (String k : new String[]{"phone_login_cfg", "reg_auto_passwd_cfg", "reg_ui_cfg", "help_url",
                        "hongbao", "phone_auth", "quick_register"}) {
                    init.add(k, GSON.toJsonTree(cfg.get(k)));
                }
                return reply(false, init);
            case "send_code/":
                String phone = str(in, "phone");
                if (!phone.matches("1\\d{10}")) {
                    return err("手机号格式错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                String timeout = String.valueOf(System.currentTimeMillis() / 1000 + 300);
                codes.put(phone, code);
                return reply(false, obj("code_sign", md5(phone + code + timeout + secret), "timeout", timeout));
            case "user/register":
                return register(in);
            case "user/login":
                return login(in);
            case "user/bind_phone":
                phone = str(in, "phone");
                Account other = account(phone);
                String wrongBind = a == null ? "用户不存在" : !codeOk(phone, in) ? "验证码错误或已过期"
                        : other != null && other != a ? "该手机号已被绑定" : null;
                if (wrongBind != null) {
                    return err(wrongBind);
                }
                a.phone = phone;
                return reply(false, obj("phone", phone));
            case "user/real_name":
                String wrong = a == null ? "用户不存在" : realName(a, str(in, "real_name"), str(in, "id_number"));
                return wrong != null ? err(wrong) : reply(false, obj("real_name_status", 1, "age", a.age));
            case "user/charge_check":
                if (a == null) {
                    return err("用户不存在");
                }
                int limit = intCfg("charge_limit");
                int money = Integer.parseInt(str(in, "charge_money"));
                return reply(false, obj("charge_real_name_cfg", a.realNamed() ? 0 : intCfg("charge_real_name_cfg"),
                        "charge_limit_cfg", obj("mode", limit > 0 && money > limit ? intCfg("charge_limit_mode") : 0),
                        "charge_nonage_cfg", obj("type", a.realNamed() && a.age < 18 ? 1 : 0)));
            case "user/user_online_time":
                if (a == null) {
                    return err("用户不存在");
                }
                a.onlineTime += Long.parseLong(str(in, "online_time"));
                return OK;
            default:
                if ("log".equals(q.get("ct"))) {
                    logs.add(keep(q, in));
                    return OK;
                }
                return err("未知请求");
        }
    }

    private String register(JsonObject in) {
        String account = str(in, "account");
        Account a = new Account();
        if ("1".equals(str(in, "mode"))) {
            if (!codeOk(account, in)) {
                return err("验证码错误或已过期");
            }
            a.phone = account;
            a.password = md5(account + System.nanoTime()).substring(0, 10);
        } else {
            a.password = str(in, "password");
        }
        if (account(account) != null) {
            return err("账号已存在");
        }
        a.name = account;
        a.isauto = Integer.parseInt(str(in, "isauto"));
        if (in.has("id_number")) {
            String wrong = realName(a, str(in, "real_name"), str(in, "id_number"));
            if (wrong != null) {
                return err(wrong);
            }
        }
        a.id = String.valueOf(seq.incrementAndGet());
        accounts.put(a.id, a);
        return reply(false, user(a));
    }

    private String login(JsonObject in) {
        String account = str(in, "account");
        Account a = account(account);
        switch (str(in, "mode")) {
            case "1":
                if (!codeOk(account, in) || a == null) {
                    return err(a == null ? "该手机号未注册" : "验证码错误或已过期");
                }
                break;
            case "2":
                String token = str(in, "login_token");
                if (!token.startsWith("jg:")) {
                    return err("一键登录校验失败");
                }
                a = account(token.substring(3));
                if (a == null) {
                    a = new Account();
                    a.name = a.phone = token.substring(3);
                    a.password = md5(a.phone + System.nanoTime()).substring(0, 10);
                    a.id = String.valueOf(seq.incrementAndGet());
                    accounts.put(a.id, a);
                }
                break;
            default:
                if (a == null || !a.password.equals(str(in, "password"))) {
                    return err("账号或密码错误");
                }
        }
        return reply(false, user(a));
    }

    /** The User object of a register or login reply; the sign is checked again by fusion login. */
    private JsonObject user(Account a) {
        String ts = secs();
        JsonObject u = obj("user_id", a.id, "old_id", a.id, "timestamp", ts, "sign", md5(a.id + ts + secret),
                "name", a.name, "password", a.password, "phone", a.phone, "email", a.email,
                "real_name_status", a.realNamed() ? 1 : 0, "charge_limit", intCfg("charge_limit"),
                "login_real_name_cfg", a.realNamed() ? 0 : intCfg("login_real_name_cfg"),
                "risk_tips_cfg", obj("mode", a.phone.isEmpty() ? intCfg("risk_tips_mode") : 0,
                        "showtype", intCfg("risk_tips_showtype")),
                "charge_limit_view_cfg", 0, "gm_url", "", "isauto", a.isauto);
        if (a.realNamed()) {
            u.addProperty("age", a.age);
        }
        return u;
    }

    /** Checks the ID number's form and birth date; records the real name and age, or returns the error. */
    private static String realName(Account a, String name, String id) {
        LocalDate birth = null;
        try {
            if (id.matches("\\d{17}[\\dXx]")) {
                birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            }
        } catch (DateTimeParseException e) {
            birth = null;
        }
        if (name.isEmpty() || birth == null || birth.isAfter(LocalDate.now())) {
            return "身份证号码格式错误";
        }
        a.realName = name;
        a.idNumber = id;
        a.age = Period.between(birth, LocalDate.now()).getYears();
        return null;
    }

    /** The code must be the last one issued for the phone, with the sign and expiry handed out with it. */
    private boolean codeOk(String phone, JsonObject in) {
        String timeout = str(in, "code_timeout");
        return str(in, "code").equals(codes.get(phone)) && timeout.matches("\\d+")
                && Long.parseLong(timeout) >= System.currentTimeMillis() / 1000
                && md5(phone + str(in, "code") + timeout + secret).equals(str(in, "code_sign"));
    }

    // ---- pages and files ----

    /** The H5 pay pages (zf for cn, pfp for fusion). Paying is the page's bridge call; the order stays unpaid. */
    private void payPage(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex);
        String m = md5(q.getOrDefault("ts", ""));
        m = m + m + m + m + m + m + m + m;
        StringBuilder key = new StringBuilder();
        for (int i = 0; key.length() < 16; i += 5) {
            key.append(m.charAt(i));
        }
        JsonObject p = json(Encryption.decrypt(q.getOrDefault("p", ""), key.toString()));
        Map<String, String> o = orders.get(str(p, "callback_info"));
        if (o == null || !o.get("user_id").equals(str(p, "uid"))) {
            send(ex, 200, "text/html; charset=utf-8", html("支付", "订单无效"));
            return;
        }
        o.put("cp_order_id", str(p, "cpOrderId"));
        send(ex, 200, "text/html; charset=utf-8", html("支付", "订单: " + o.get("order_id")
                + "<br>角色: " + esc(o.get("role_name")) + " (" + esc(o.get("server_name")) + ")"
                + "<br>金额: " + Integer.parseInt(o.get("amount")) / 100f + " 元"
                + "<br>状态: " + ("1".equals(o.get("paid")) ? "已支付" : "未支付")
                + "<br><button onclick=\"webView.payClick();webView.PayConfirm()\">确认支付</button>"));
    }

    private void userPage(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html("用户中心", "<p id=\"u\"></p>"
                + "<button onclick=\"b.showloginView()\">切换账号</button>"
                + "<script>var b=window.GAMESDK||window.QXSDK;var u=JSON.parse(b.getUserInfo()).user_info;"
                + "document.getElementById('u').textContent=u.name+' '+u.phone+(u.real_name_status==1?' 已实名':' 未实名');"
                + "</script>"));
    }

    private void page(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/page/".length());
        Map<String, String> titles = Map.of("xieyi", "用户协议", "zhengce", "隐私政策", "strategy", "攻略",
                "gift", "礼包", "hot", "活动");
        if (!titles.containsKey(name)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", html(titles.get(name), titles.get(name)));
    }

    private void sdkFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject body = new JsonObject();
        if (path.endsWith("/sdk_conf.json")) {
            body = obj("account", obj("account", url + "/user/", "strategy", url + "/page/strategy",
                    "gift", url + "/page/gift", "hot", url + "/page/hot"));
        } else if (path.endsWith("/update.json")) {
            for (String g : games) {
                body.add(g, obj("tweet", noticeTime, "package", updateTime));
            }
        } else {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", body.toString());
    }

    /** The update APK, with Range support for resumed downloads. */
    private void download(HttpExchange ex) throws IOException {
        byte[] b = apk;
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-.*") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (b == null || from > b.length) {
            send(ex, b == null ? 404 : 416, "text/plain", "no apk");
            return;
        }
        if (range != null) {
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        }
        send(ex, range != null ? 206 : 200, "application/vnd.android.package-archive", Arrays.copyOfRange(b, from, b.length));
    }

    /** Stand-in-only URL: /standin/sms?phone=... (the last code issued for the number, as the phone would show it) */
    private void standIn(HttpExchange ex) throws IOException {
        Map<String, String> q = params(ex);
        String path = ex.getRequestURI().getPath();
        String code = codes.get(q.getOrDefault("phone", ""));
        if (path.equals("/standin/sms") && code != null) {
            send(ex, 200, "text/plain", code);
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    // ---- helpers ----

    private void route(String path, HttpHandler h) {
        http.createContext(path, ex -> {
            try {
                h.handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e));
            } finally {
                ex.close();
            }
        });
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** Query and form body (URL-decoded; the body wins). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String part : all.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                m.put(part.substring(0, i), URLDecoder.decode(part.substring(i + 1), UTF_8));
            }
        }
        return m;
    }

    /** Success envelope: data.d is the JSON encrypted with the key of a fresh data.ts. */
    private static String reply(boolean fusion, JsonObject d) {
        String ts = fusion ? md5(String.valueOf(System.nanoTime())) : secs();
        String key = fusion ? md5(ts).substring(0, 16) : cnKey(ts);
        return obj("code", 0, "msg", "ok", "data", obj("d", Encryption.encrypt(d.toString(), key), "ts", ts)).toString();
    }

    /** Error envelope: code and msg, no data (the cn readers take data as the sign of d and ts). */
    private static String err(String msg) {
        return obj("code", 1, "msg", msg).toString();
    }

    private static Map<String, String> keep(Map<String, String> q, JsonObject in) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("ct", q.getOrDefault("ct", ""));
        m.put("ac", q.getOrDefault("ac", ""));
        for (String k : in.keySet()) {
            m.put(k, str(in, k));
        }
        return m;
    }

    private int intCfg(String key) {
        return ((Number) cfg.get(key)).intValue();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonObject json(String s) {
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) {
        return MD5Provider.md5string(s);
    }

    private static String cnKey(String ts) {
        return StrUtil.getEvenStr(md5(ts) + md5(ts));
    }

    private static String secs() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
