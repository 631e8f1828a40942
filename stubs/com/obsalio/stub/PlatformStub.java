/*
 * Stands in for the game platform's server and the analytics server, for tests and the example run.
 * In-process HTTP server on 127.0.0.1:PORT with in-memory state. Not the real service.
 */
package com.obsalio.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class PlatformStub {
    public static final int PORT = 18477;
    public static final String APP_ID = "1001", APP_KEY = "example-app-key", TG_KEY = "example-tg-key";
    private static final PlatformStub INSTANCE = new PlatformStub();
    private static final Gson GSON = new Gson();
    private static final Map<String, String> REQ = new HashMap<>();
    static {
        String[] r = {"config", "", "upgrade", "versionCode type", "ads", "webid type", "userinfo", "username",
            "login", "username pr_info", "guest", "", "active", "uid username pr_info", "bindphone", "username phone",
            "verify", "username realname idcard", "changepwd", "username pr_info pr_info_y pr_info_qr",
            "pay", "uid username serverid cporderid amount productname productid"};
        for (int i = 0; i < r.length; i += 2) REQ.put(r[i], "appid ts sign " + r[i + 1]);
        REQ.put("paystatus", "appid plateform");
    }

    /** Stored account; password = md5hex_lower(plain). Transient fields are not sent as user data. */
    public static final class Account {
        public volatile String uid, username;
        public volatile int userType;
        public volatile String phone = "";
        public volatile int phoneStatus;
        public volatile String idCard = "";
        public transient volatile String password, realName;
    }

    public volatile int loginFcm, payFcm, newestVersionCode, payStatus;
    public volatile String newestVersionName, updateDescription, bulletinTitle, bulletinDescription;
    public volatile long bulletinAddTime, bulletinEndTime;
    public volatile boolean forceUpdate;
    public volatile byte[] updateFile;
    public final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> analytics = new CopyOnWriteArrayList<>();
    private final Map<String, Account> users = new HashMap<>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet(), versions = ConcurrentHashMap.newKeySet();
    private int nextUid, nextOrder;
    private HttpServer server;
    private ExecutorService pool;

    private PlatformStub() { reset(); }

    public static PlatformStub get() { return INSTANCE; }

    public static synchronized PlatformStub start() {
        if (INSTANCE.server != null) return INSTANCE;
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            s.setExecutor(INSTANCE.pool = Executors.newFixedThreadPool(4));
            s.createContext("/", INSTANCE::handle);
            s.start();
            INSTANCE.server = s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return INSTANCE;
    }

    public void stop() {
        synchronized (PlatformStub.class) {
            if (server == null) return;
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public synchronized void reset() {
        users.clear(); paid.clear(); versions.clear(); orders.clear(); analytics.clear();
        nextUid = 10001; nextOrder = 1;
        loginFcm = payFcm = 0; payStatus = newestVersionCode = 1; forceUpdate = false;
        newestVersionName = null; updateDescription = "Bug fixes";
        bulletinTitle = bulletinDescription = null; bulletinAddTime = bulletinEndTime = 0;
        updateFile = new byte[5000];
        new Random(7).nextBytes(updateFile);
    }

    public synchronized String addUser(String username, String plainPassword, int userType) {
        return create(username, md5(plainPassword), userType).uid;
    }

    public synchronized Account user(String username) { return users.get(username); }

    public void markPaid(String cpOrderId) { paid.add(cpOrderId); }

    /** Latest recorded params of that analytics event, or null after the timeout. */
    public Map<String, String> waitForAnalytics(String event, long millis) {
        for (long end = System.currentTimeMillis() + millis; ; ) {
            Map<String, String> e = analytics.stream().filter(x -> event.equals(x.get("event"))).reduce((x, y) -> y).orElse(null);
            if (e != null || System.currentTimeMillis() >= end) return e;
            try { Thread.sleep(20); } catch (InterruptedException x) { Thread.currentThread().interrupt(); return null; }
        }
    }

    private Account create(String name, String digest, int type) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = name != null ? name : "guest" + a.uid;
        a.password = digest;
        a.userType = type;
        users.put(a.username, a);
        return a;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/download/game.apk")) { send(ex, 200, updateFile, false); return; }
            Map<String, String> p = new HashMap<>();
            for (String s : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                int i = s.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(s.substring(0, i), UTF_8), URLDecoder.decode(s.substring(i + 1), UTF_8));
            }
            Object reply = path.startsWith("/sdk/") ? platform(path.substring(5), p)
                : path.startsWith("/analy/") ? analy(path.substring(7), p) : null;
            if (reply == null) send(ex, 404, "not found".getBytes(UTF_8), false);
            else send(ex, 200, GSON.toJson(reply).getBytes(UTF_8), true);
        } catch (Exception e) {
            try { send(ex, 500, String.valueOf(e).getBytes(UTF_8), false); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private Object platform(String name, Map<String, String> p) {
        String req = REQ.get(name);
        if (req == null) return null;
        for (String k : req.split(" ")) if (p.get(k) == null) return err(2, "missing " + k);
        Map<String, String> s = name.equals("upgrade") ? Map.of("appid", p.get("appid"), "ts", p.get("ts")) : p;
        if (!name.equals("paystatus") && !md5(join(s, "sign", "") + APP_KEY).equals(p.get("sign"))) return err(1, "sign error");
        synchronized (this) {
            Account a = users.get(p.get("username"));
            switch (name) {
                case "config": return ok(m("loginFcm", loginFcm, "payFcm", payFcm));
                case "paystatus": return ok(m("status", payStatus));
                case "upgrade":
                    int nv = newestVersionCode;
                    if (!p.get("versionCode").matches("\\d{1,9}")) return err(2, "bad versionCode");
                    if (nv <= Integer.parseInt(p.get("versionCode"))) return err(26, "already the newest version");
                    return ok(m("versionCode", nv, "versionName", newestVersionName != null ? newestVersionName : "1." + nv,
                        "description", updateDescription, "downloadUrl", "http://127.0.0.1:" + PORT + "/download/game.apk",
                        "fileName", "game.apk", "forceUpdate", forceUpdate));
                case "ads":
                    if (bulletinTitle == null) return err(3, "no bulletin");
                    return ok(m("title", bulletinTitle, "description", bulletinDescription, "addTime", bulletinAddTime, "endTime", bulletinEndTime));
                case "guest":
                    String pw = String.format("%08x", new Random().nextInt());
                    JsonObject d = GSON.toJsonTree(create(null, md5(pw), 2)).getAsJsonObject();
                    d.addProperty("password", pw);
                    return ok(d);
                case "active":
                    Account g = users.values().stream().filter(u -> u.uid.equals(p.get("uid"))).findFirst().orElse(null);
                    if (g == null || g.userType != 2) return err(4, "no such user");
                    if (a != null && a != g) return err(6, "username taken");
                    users.remove(g.username);
                    g.username = p.get("username"); g.password = p.get("pr_info"); g.userType = 1;
                    users.put(g.username, g);
                    return ok(g);
                case "pay":
                    Map<String, String> o = new HashMap<>(p);
                    o.put("orderid", "ORD" + nextOrder++);
                    orders.add(o);
                    return ok(m("orderid", o.get("orderid"), "paid", paid.contains(p.get("cporderid"))));
                case "login":
                    return a != null && a.password.equals(p.get("pr_info")) ? ok(a) : err(5, "wrong username or password");
            }
            if (a == null) return err(4, "no such user");
            switch (name) {
                case "bindphone":
                    if (!p.get("phone").matches("\\d{11}")) return err(7, "invalid phone");
                    a.phone = p.get("phone"); a.phoneStatus = 1;
                    break;
                case "verify":
                    if (!p.get("idcard").matches("\\d{17}[\\dX]") || p.get("realname").isBlank()) return err(8, "invalid id card");
                    a.idCard = p.get("idcard"); a.realName = p.get("realname");
                    break;
                case "changepwd":
                    if (!a.password.equals(p.get("pr_info"))) return err(5, "old password is wrong");
                    if (!p.get("pr_info_y").equals(p.get("pr_info_qr"))) return err(9, "passwords differ");
                    a.password = p.get("pr_info_y");
                    return ok(null);
            }
            return ok(a);
        }
    }

    private Object analy(String name, Map<String, String> p) {
        if (!List.of("device", "login", "logout", "pay", "role", "version").contains(name)) return null;
        if (!md5(join(p, "sign", "role") + "&key=" + TG_KEY).equals(p.get("sign"))) return m("code", 403, "message", "sign error");
        Map<String, String> e = new HashMap<>(p);
        if (p.containsKey("role")) e.put("role", new String(Base64.getMimeDecoder().decode(p.get("role").replace(' ', '+')), UTF_8));
        e.put("event", name);
        if (name.equals("version") && !versions.add(p.get("gid") + "|" + p.get("versionCode"))) return m("code", 201, "message", "version already reported");
        analytics.add(e);
        return m("code", 200, "message", "ok");
    }

    private static Object ok(Object data) { return m("ret", 0, "msg", "ok", "data", data); }

    private static Object err(int ret, String msg) { return m("ret", ret, "msg", msg); }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String join(Map<String, String> p, String skip1, String skip2) {
        StringJoiner j = new StringJoiner("&");
        new TreeMap<>(p).forEach((k, v) -> { if (!k.equals(skip1) && !k.equals(skip2)) j.add(k + "=" + v); });
        return j.toString();
    }

    private static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] b, boolean json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", json ? "application/json; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
    }
}
