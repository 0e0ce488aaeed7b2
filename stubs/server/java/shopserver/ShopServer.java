/*
 * Stand-in for the app's backend (the "merchant/..." API behind shop-api.example, api.example and
 * shop-server.example) and for the Aliyun OSS object store the logo upload goes to. The real ones
 * cannot be had here. It works on its own seed data (stubs/server/shop-data.json): logins check the
 * MD5 password, totals, rankings, reports and order pages are computed from the orders, refunds,
 * logouts, password changes and shop edits change that data, and uploaded objects are kept in
 * memory and served back.
 *
 * Bodies in both directions go through RJEnDeCoder (DES + Base64), as HttpUtil sends and reads them;
 * a request whose body is plain JSON gets a plain JSON reply.
 *
 * System properties: shopserver.http (port, default 80), shopserver.https (port, default 443),
 * shopserver.keystore (PKCS12 file; without it no HTTPS), shopserver.storepass (default "changeit"),
 * shopserver.data (the data file; default stubs/server/shop-data.json under the working
 * directory).
 */
package shopserver;

import com.android.library.util.RJEnDeCoder;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ShopServer {

    /** An interned literal is one object for every class loader, so this guards the whole JVM. */
    private static final String LOCK = "shopserver.lock";
    private static final String RUNNING = "shopserver.running";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String[] STATE_NAMES = {"支付成功", "退款中", "退款成功", "退款失败"};
    private static final int[] STATES = {7, 6, 8, 9};      // odstagroup 1..4
    private static ShopServer instance;                    // the server started through this class

    private final Gson gson = new Gson();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();   // token -> user id
    private Data data;
    private LocalDate today;

    // ------------------------------------------------------------------ start, reset, helpers

    /** Starts the server once per JVM; later calls (from any class loader) do nothing. */
    public static void start() {
        synchronized (LOCK) {
            if (instance != null || Boolean.getBoolean(RUNNING)) return;
            ShopServer s = new ShopServer();
            s.load();
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(httpPort()), 50);
                http.createContext("/", ex -> s.handle(ex, "http"));
                http.setExecutor(Executors.newFixedThreadPool(4, ShopServer::daemon));
                http.start();
            } catch (BindException e) {   // "Address already in use": another loader or process serves it
                System.setProperty(RUNNING, "true");
                return;
            } catch (IOException e) {
                throw new IllegalStateException("shop server: " + e, e);
            }
            String ks = System.getProperty("shopserver.keystore");
            if (ks != null && !ks.isEmpty()) s.startHttps(ks);
            instance = s;
            System.setProperty(RUNNING, "true");
        }
    }

    /** Reloads the seed data and forgets every login (the objects uploaded stay). */
    public static void reset() {
        start();
        synchronized (LOCK) {
            if (instance != null) { instance.load(); return; }
        }
        admin("reset", "");
    }

    /** A token of a new login for the user with this phone, as merchant/login would give. */
    public static String token(String phone) {
        start();
        synchronized (LOCK) {
            if (instance != null) return instance.newSession(phone);
        }
        return admin("token", phone);
    }

    public static String url() {
        return "http://localhost:" + httpPort();
    }

    private static int httpPort() {
        return Integer.getInteger("shopserver.http", 80);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "shopserver");
        t.setDaemon(true);
        return t;
    }

    /** Reaches a server started by a class of another class loader through its admin path. */
    private static String admin(String what, String arg) {
        try {
            URL u = new URL(url() + "/_shopserver/" + what + "?arg=" + java.net.URLEncoder.encode(arg, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) u.openConnection(Proxy.NO_PROXY);
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("shop server not reachable: " + e, e);
        }
    }

    private void startHttps(String keystore) {
        try {
            char[] pass = System.getProperty("shopserver.storepass", "changeit").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                store.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pass);
            // Once Conscrypt is installed (Robolectric) the JDK's own TLS does not come up.
            SSLContext ssl = Security.getProvider("Conscrypt") != null
                    ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("shopserver.https", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", ex -> handle(ex, "https"));
            https.setExecutor(Executors.newFixedThreadPool(4, ShopServer::daemon));
            https.start();
        } catch (BindException e) {
            System.err.println("shop server: https port in use, left to its owner");
        } catch (Exception e) {
            throw new IllegalStateException("shop server https: " + e, e);
        }
    }

    // ------------------------------------------------------------------ the data

    static class Data {
        Oss oss;
        List<Group> groups;
        List<Shop> shops;
        List<User> users;
        List<Win> windows;
        List<Dish> dishes;
        List<Named> times, units;
        List<Member> members;
        List<PayType> paytypes;
        List<Order> orders;
    }
    static class Oss { String accessKeyId, accessKeySecret, bucket, folder; }
    static class Group { int id, pid; String name; }
    static class Shop { int id, group, open, isrefund; String name, address, phone, logo; }
    static class User { int id, rtype, shop; String phone, name, pwd, rjsite; }
    static class Win { int id, shop; String name; }
    static class Dish { int id, window, wunit; long price, wprice; String name; }
    static class Named { int id, shop; int[] types; String name; }
    static class Member { int id, unit; String name, cno, phone, depart; }
    static class PayType { int id, group; String name; }
    static class Order {
        int shop, type, day, pay, state = 7, slot, member, coupon;
        long pamount, integral;
        String time, dev, remark, refby, rsv;
        int[][] items;
        String[] addr;
        transient String id, rsvdate;
        transient LocalDateTime ptime, ctime, utime;
        transient long price, cost;
        transient Map<Integer, Long> shares;       // window id -> its part of cost
    }

    private synchronized void load() {
        File f = new File(System.getProperty("shopserver.data", "stubs/server/shop-data.json"));
        try {
            data = gson.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("shop server data " + f + ": " + e, e);
        }
        sessions.clear();
        today = LocalDate.now();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        int seq = 0;
        for (Order o : data.orders) {
            LocalTime t = LocalTime.parse(o.time);
            if (o.day == 0) {   // today's orders all lie in the part of the day already gone
                t = LocalTime.ofSecondOfDay((long) t.toSecondOfDay() * now.toLocalTime().toSecondOfDay() / 86400);
            }
            o.ptime = today.plusDays(o.day).atTime(t);
            o.ctime = o.ptime.minusSeconds(Math.min(120, t.toSecondOfDay()));
            if (o.state != 7) o.utime = o.ptime.plusMinutes(30).isAfter(now) ? now : o.ptime.plusMinutes(30);
            if (o.rsv != null) {
                String[] r = o.rsv.split(" ");
                o.rsvdate = o.ptime.toLocalDate().plusDays(Integer.parseInt(r[0])) + " " + r[1];
            }
            o.id = o.ptime.format(DateTimeFormatter.BASIC_ISO_DATE) + o.shop + String.format("%05d", ++seq);
            o.shares = new LinkedHashMap<>();
            o.price = 0;
            for (int[] it : o.items) {
                long c = dishCost(dish(it[0]), it[1]);
                o.price += c;
                o.shares.merge(dish(it[0]).window, c, Long::sum);
            }
            o.cost = o.price - o.pamount - o.integral;
            long left = o.cost;   // the paid amount split over the windows in proportion, the rest to the last
            int n = 0;
            for (Map.Entry<Integer, Long> e : o.shares.entrySet()) {
                long part = ++n == o.shares.size() ? left : e.getValue() * o.cost / Math.max(1, o.price);
                e.setValue(part);
                left -= part;
            }
        }
        for (Shop s : data.shops) {   // a plain coloured picture for each seed logo
            if (!s.logo.startsWith("http")) objects.putIfAbsent(s.logo, png(0x3897f6 + s.id * 0x2a1f3b & 0xffffff));
        }
    }

    private static long dishCost(Dish d, int n) {
        return d.wunit > 0 ? Math.round((double) d.wprice * n / d.wunit) : d.price * n;
    }

    private Dish dish(int id) { return find(data.dishes, d -> d.id == id); }
    private Shop shop(int id) { return find(data.shops, s -> s.id == id); }
    private Win window(int id) { return find(data.windows, w -> w.id == id); }
    private Member member(int id) { return find(data.members, m -> m.id == id); }
    private PayType paytype(int id) { return find(data.paytypes, p -> p.id == id); }
    private Named unit(int id) { return find(data.units, u -> u.id == id); }
    private Named slot(int id) { return find(data.times, t -> t.id == id); }
    private User user(int id) { return find(data.users, u -> u.id == id); }

    private static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    private int ptypegroup(Order o) {
        PayType p = paytype(o.pay);
        return p == null ? 0 : p.group;
    }

    /** The shopid parameter; absent or 0: the user's shop. */
    private static int shopOf(JsonObject p, User u) {
        int id = num(p, "shopid", 0);
        return id > 0 ? id : u.shop;
    }

    private static int stateGroup(int state) {
        for (int i = 0; i < STATES.length; i++) if (STATES[i] == state) return i + 1;
        return 0;
    }

    private static boolean refundable(Order o) {
        return o.state == 7 || o.state == 9;
    }

    private synchronized String newSession(String phone) {
        User u = find(data.users, x -> x.phone.equals(phone));
        if (u == null) throw new IllegalArgumentException("no user " + phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex, String scheme) {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean object = "GET".equals(method) && objects.containsKey(objectKey(path));
            if ("PUT".equals(method)) putObject(ex, path);
            else if (!object && path.startsWith("/merchant/")) api(ex, scheme, path.substring("/merchant/".length()));
            else if (path.startsWith("/_shopserver/")) adminCall(ex, path.substring("/_shopserver/".length()));
            else getObject(ex, path);
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String scheme, String call) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        boolean plain = body.startsWith("{");
        JsonObject p;
        try {
            p = body.isEmpty() ? new JsonObject() : JsonParser.parseString(plain ? body : decode(body)).getAsJsonObject();
        } catch (Exception e) {
            send(ex, 400, "text/plain", ("undecodable body: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = ex.getRequestURI().getRawQuery();   // HttpUtil.get puts the params here
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.addProperty(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        String token = str(p, "tokenid");
        if (token.isEmpty() && ex.getRequestHeaders().getFirst("tokenid") != null) token = ex.getRequestHeaders().getFirst("tokenid");
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = scheme + "://" + (host != null ? host : "localhost:" + httpPort());
        JsonObject reply;
        synchronized (this) {
            reply = call(call, p, token, base);
        }
        String out = reply.toString();
        send(ex, 200, "text/plain;charset=utf-8", (plain ? out : encode(out)).getBytes(StandardCharsets.UTF_8));
    }

    private void adminCall(HttpExchange ex, String what) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        String arg = q != null && q.startsWith("arg=") ? URLDecoder.decode(q.substring(4), "UTF-8") : "";
        String out = "ok";
        if (what.equals("reset")) load();
        else if (what.equals("token")) out = newSession(arg);
        send(ex, 200, "text/plain", out.getBytes(StandardCharsets.UTF_8));
    }

    /** OSS: PUT /<bucket>/<key> (path style) or PUT /<key>; both keep the object under <key>. */
    private void putObject(HttpExchange ex, String path) throws IOException {
        // Any PUT is kept without checking an Authorization signature, while OSS itself rejects an
        // unsigned or wrongly signed write unless the bucket allows anonymous writes.
        byte[] bytes = readAll(ex.getRequestBody());
        objects.put(objectKey(path), bytes);
        ex.getResponseHeaders().add("ETag", "\"" + hex(md5(bytes)).toUpperCase() + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        send(ex, 200, null, new byte[0]);
    }

    /** Serves an object on GET /<key> (the URL the app builds: cdn + "/" + key) or GET /<bucket>/<key>. */
    private void getObject(HttpExchange ex, String path) throws IOException {
        String key = objectKey(path);
        byte[] bytes = objects.get(key);
        if (bytes == null) {
            // A missing key gives a plain-text 404 here, where OSS answers 404 with an XML error
            // body whose code is NoSuchKey.
            send(ex, 404, "text/plain", ("no object " + key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The type here comes from the key's extension, unlike OSS, which returns the Content-Type
        // stored with the object at upload.
        String type = key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") || key.endsWith(".jpeg")
                ? "image/jpeg" : key.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        send(ex, 200, type, bytes);
    }

    private String objectKey(String path) {
        String key = path.startsWith("/") ? path.substring(1) : path;
        String bucket = data.oss.bucket + "/";
        return key.startsWith(bucket) ? key.substring(bucket.length()) : key;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return RJEnDeCoder.RJDecoder(s);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String encode(String s) {
        try {
            return RJEnDeCoder.RJEncoder(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ the API

    private JsonObject call(String call, JsonObject p, String token, String base) {
        if (call.equals("login")) return login(p, base);
        Integer uid = sessions.get(token);
        User u = uid == null ? null : user(uid);
        if (u == null) return obj("rst", 301, "msg", "登录已失效，请重新登录");
        switch (call) {
            case "login/detail": return ok("detail", userDetail(u, token, base));
            case "loginout": sessions.remove(token); return ok("msg", "退出成功");
            case "personal/pwd/update": return updatePwd(u, p);
            case "tj/firstPage/allcount": return firstPage(u);
            case "tj/shop/widow/ranking": return ranking(u);
            case "tj/month/report": return monthReport(u, p);
            case "tj/shop/report": return shopReport(u, p);
            case "order/list": return orderList(u, p);
            case "order/detail": return orderDetail(p);
            case "order/refund": return refund(u, p);
            case "times/list": return named(data.times, shopOf(p, u), num(p, "type", 0));
            case "unit/list": return named(data.units, shopOf(p, u), 0);
            case "tree/list": return tree();
            // The OSS endpoint is given over http: under Robolectric the OSS SDK takes every host
            // name for an IP address, and it refuses an https endpoint with an IP.
            case "ossfile/param": return ok("data", obj("accessKeyId", data.oss.accessKeyId,
                    "accessKeySecret", data.oss.accessKeySecret, "bucket", data.oss.bucket,
                    "folder", data.oss.folder, "cdn", base.replaceFirst("^https:", "http:")));
            case "shop/update": return updateShop(u, p);
            default: return fail("接口不存在：" + call);
        }
    }

    private JsonObject login(JsonObject p, String base) {
        String phone = str(p, "username"), pwd = str(p, "pwd");
        if (phone.isEmpty() || pwd.isEmpty()) return fail("请输入账号和密码");
        User u = find(data.users, x -> x.phone.equals(phone));
        if (u == null) return fail("账号不存在");
        if (!u.pwd.equalsIgnoreCase(pwd)) return fail("密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return ok("detail", userDetail(u, token, base));
    }

    private JsonObject userDetail(User u, String token, String base) {
        Shop s = shop(u.shop);
        return obj("ndtype", 2, "name", u.name, "userid", u.id, "isrefund", s.isrefund, "phone", u.phone,
                "rtype", u.rtype, "rjsite", u.rjsite == null ? "" : u.rjsite, "ndid", s.id, "ndname", s.name,
                "tokendid", token, "shop", obj("address", s.address, "id", s.id, "logo", url(s.logo, base),
                        "name", s.name, "open", s.open, "phone", s.phone));
    }

    private static String url(String logo, String base) {
        return logo == null || logo.isEmpty() || logo.startsWith("http") ? logo : base + "/" + logo;
    }

    private JsonObject updatePwd(User u, JsonObject p) {
        String oldpwd = str(p, "oldpwd"), newpwd = str(p, "newpwd");
        if (!u.pwd.equalsIgnoreCase(oldpwd)) return fail("原密码错误");
        if (newpwd.isEmpty()) return fail("新密码不能为空");
        u.pwd = newpwd.toLowerCase();
        sessions.values().removeIf(id -> id == u.id);   // every login of the user ends
        return ok("msg", "密码修改成功");
    }

    private JsonObject updateShop(User u, JsonObject p) {
        int id = num(p, "shopid", 0);
        Shop s = shop(id);
        if (s == null) return fail("餐厅不存在");
        if (id != u.shop) return fail("无权修改该餐厅");
        int open = num(p, "open", 0);
        if (open == 1 || open == 2) s.open = open;
        String logo = str(p, "logo");
        if (!logo.isEmpty()) s.logo = logo;
        return ok("msg", "修改成功");
    }

    // --- totals

    /** receive/receivec over paid orders (every state is a paid one), refund/refundc over refunded ones (8). */
    private static final class Tot {
        long receive, refund;
        int receivec, refundc;

        void add(long amount, boolean refunded) {
            receive += amount;
            receivec++;
            if (refunded) {
                refund += amount;
                refundc++;
            }
        }

        JsonObject json(Object... more) {
            JsonObject o = obj(more);
            o.addProperty("receive", receive);
            o.addProperty("receivec", receivec);
            o.addProperty("refund", refund);
            o.addProperty("refundc", refundc);
            return o;
        }
    }

    private Tot total(Predicate<Order> which) {
        Tot t = new Tot();
        for (Order o : data.orders) if (which.test(o)) t.add(o.cost, o.state == 8);
        return t;
    }

    private static Predicate<Order> days(LocalDate from, LocalDate to) {
        return o -> !o.ptime.toLocalDate().isBefore(from) && !o.ptime.toLocalDate().isAfter(to);
    }

    private JsonObject firstPage(User u) {
        Predicate<Order> mine = o -> o.shop == u.shop;
        LocalDate monday = today.with(DayOfWeek.MONDAY), first = today.withDayOfMonth(1);
        return ok("today", home(total(mine.and(days(today, today))), today.format(DAY)),
                "yesterday", home(total(mine.and(days(today.minusDays(1), today.minusDays(1)))), today.minusDays(1).format(DAY)),
                "week", home(total(mine.and(days(monday, today))), monday.format(DAY) + "~" + today.format(DAY)),
                "month", home(total(mine.and(days(first, today))), YearMonth.from(today).toString()));
    }

    private static JsonObject home(Tot t, String label) {
        return t.json("ctime", label, "paidin", t.receive - t.refund);
    }

    private JsonObject ranking(User u) {
        Map<Integer, Long> paid = new LinkedHashMap<>();
        for (Win w : data.windows) if (w.shop == u.shop) paid.put(w.id, 0L);
        for (Order o : data.orders) {
            if (o.shop != u.shop || !o.ptime.toLocalDate().equals(today) || o.state == 8) continue;
            for (Map.Entry<Integer, Long> e : o.shares.entrySet()) paid.merge(e.getKey(), e.getValue(), Long::sum);
        }
        List<Map.Entry<Integer, Long>> rows = new ArrayList<>(paid.entrySet());
        rows.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Long> e : rows) list.add(obj("name", window(e.getKey()).name, "paidin", e.getValue()));
        return ok("list", list);
    }

    /** The shops that ids name: a shop id itself, a group id every shop under it; none given: the user's. */
    private Set<Integer> shops(JsonObject p, User u) {
        Set<Integer> out = new LinkedHashSet<>();
        for (int id : ints(p, "shopids")) {
            for (Shop s : data.shops) {
                boolean under = s.id == id;
                for (Group g = find(data.groups, x -> x.id == s.group); g != null && !under; ) {
                    under = g.id == id;
                    int pid = g.pid;
                    g = find(data.groups, x -> x.id == pid);
                }
                if (under) out.add(s.id);
            }
        }
        if (out.isEmpty() && ints(p, "shopids").isEmpty()) out.add(u.shop);
        return out;
    }

    private JsonObject monthReport(User u, JsonObject p) {
        Set<Integer> shops = shops(p, u);
        List<Integer> types = ints(p, "types");
        String b = str(p, "btime");
        YearMonth ym = b.length() >= 7 ? YearMonth.parse(b.substring(0, 7)) : YearMonth.from(today);
        Predicate<Order> sel = o -> shops.contains(o.shop) && (types.isEmpty() || types.contains(o.type));
        JsonArray list = new JsonArray();
        for (LocalDate d = ym.atDay(1); !d.isAfter(ym.atEndOfMonth()) && !d.isAfter(today); d = d.plusDays(1)) {
            list.add(total(sel.and(days(d, d))).json("time", d.format(DAY)));
        }
        JsonArray all = new JsonArray();
        YearMonth prev = ym.minusMonths(1);
        for (int id : shops) {
            Predicate<Order> one = sel.and(o -> o.shop == id);
            Tot now = total(one.and(days(ym.atDay(1), ym.atEndOfMonth())));
            Tot last = total(one.and(days(prev.atDay(1), prev.atEndOfMonth())));
            all.add(now.json("shopid", id, "name", shop(id).name, "lreceive", last.receive, "lreceivec", last.receivec,
                    "lrefund", last.refund, "lrefundc", last.refundc));
        }
        return ok("list", list, "allcount", all);
    }

    private JsonObject shopReport(User u, JsonObject p) {
        Set<Integer> shops = shops(p, u);
        LocalDateTime from = time(str(p, "btime"), false), to = time(str(p, "etime"), true);
        Map<Integer, Tot> byPay = new HashMap<>();
        Map<String, Tot> byWindow = new HashMap<>();
        for (Order o : data.orders) {
            if (!shops.contains(o.shop) || !within(o, from, to)) continue;
            byPay.computeIfAbsent(o.pay, k -> new Tot()).add(o.cost, o.state == 8);
            for (Map.Entry<Integer, Long> e : o.shares.entrySet()) {
                byWindow.computeIfAbsent(window(e.getKey()).name, k -> new Tot()).add(e.getValue(), o.state == 8);
            }
        }
        JsonArray all = new JsonArray(), list = new JsonArray();
        for (PayType t : data.paytypes) if (byPay.containsKey(t.id)) all.add(byPay.get(t.id).json("paytype", t.id, "name", t.name));
        for (Win w : data.windows) {   // in the order of the data file, each name once
            Tot t = byWindow.remove(w.name);
            if (t != null) list.add(t.json("name", w.name));
        }
        return ok("allcount", all, "list", list);
    }

    private static boolean within(Order o, LocalDateTime from, LocalDateTime to) {
        return (from == null || !o.ptime.isBefore(from)) && (to == null || !o.ptime.isAfter(to));
    }

    /** "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" meaning the start or the end of that day. */
    private static LocalDateTime time(String s, boolean end) {
        if (s.length() >= 19) return LocalDateTime.parse(s.substring(0, 19), TIME);
        if (s.length() >= 10) {
            LocalDate d = LocalDate.parse(s.substring(0, 10), DAY);
            return end ? d.atTime(23, 59, 59) : d.atStartOfDay();
        }
        return null;
    }

    // --- orders

    private JsonObject orderList(User u, JsonObject p) {
        int shopid = shopOf(p, u), type = num(p, "type", 0), unitid = num(p, "unitid", 0), isrsv = num(p, "isrsv", 0);
        LocalDateTime from = time(str(p, "btime"), false), to = time(str(p, "etime"), true);
        List<Integer> times = ints(p, "timeid"), groups = ints(p, "ptypegroup"), states = new ArrayList<>();
        for (int g : ints(p, "odstagroup")) if (g >= 1 && g <= 4) states.add(STATES[g - 1]);
        String prefix = str(p, "payorderid");
        List<Order> sel = new ArrayList<>();
        for (Order o : data.orders) {
            Member m = member(o.member);
            if (o.shop == shopid && (type <= 0 || o.type == type) && within(o, from, to)
                    && (unitid <= 0 || m != null && m.unit == unitid) && (times.isEmpty() || times.contains(o.slot))
                    && (isrsv != 1 || o.rsvdate != null) && (isrsv != 2 || o.rsvdate == null)
                    && (groups.isEmpty() || groups.contains(ptypegroup(o))) && (states.isEmpty() || states.contains(o.state))
                    && o.id.startsWith(prefix)) sel.add(o);
        }
        sel.sort(Comparator.comparing((Order o) -> o.ptime).thenComparing(o -> o.id).reversed());
        JsonArray all = new JsonArray();
        for (int g = 1; g <= 3; g++) {
            int group = g;
            Tot t = new Tot();
            for (Order o : sel) if (ptypegroup(o) == group) t.add(o.cost, o.state == 8);
            all.add(t.json("ptypegroup", g, "paid", t.receive - t.refund));
        }
        int offset = Math.max(0, num(p, "offset", 0)), limit = num(p, "limit", 20);
        if (limit <= 0) limit = 20;
        JsonArray list = new JsonArray();
        for (int i = offset; i < sel.size() && i < offset + limit; i++) list.add(listRow(sel.get(i)));
        return ok("list", list, "allcount", all, "count", sel.size());
    }

    private JsonObject listRow(Order o) {
        Member m = member(o.member);
        Named slot = slot(o.slot);
        return obj("payorderid", o.id, "type", o.type, "cost", o.cost, "price", o.price, "discount", o.pamount / 100.0,
                "ctime", o.ctime.format(TIME), "ptime", o.ptime.format(TIME), "utime", o.utime == null ? "" : o.utime.format(TIME),
                "rsvdate", o.rsvdate == null ? "" : o.rsvdate, "sname", shop(o.shop).name, "mname", m == null ? "" : m.name,
                "timename", slot == null ? "" : slot.name, "paytype", o.pay, "paymark", paytype(o.pay).name,
                "orderstatus", o.state, "odstagroup", stateGroup(o.state), "odstatusmark", STATE_NAMES[stateGroup(o.state) - 1],
                "isrefund", refundable(o) ? 1 : 0, "mark", o.remark == null ? "" : o.remark);
    }

    private JsonObject orderDetail(JsonObject p) {
        String id = str(p, "payorderid");
        Order o = find(data.orders, x -> x.id.equals(id));
        if (o == null) return fail("订单不存在");
        Member m = member(o.member);
        Named slot = slot(o.slot), unit = m == null ? null : unit(m.unit);
        JsonArray windows = new JsonArray();
        int n = 0;
        for (int wid : o.shares.keySet()) {
            JsonArray dishs = new JsonArray();
            for (int[] it : o.items) {
                Dish d = dish(it[0]);
                if (d.window != wid) continue;
                boolean weighed = d.wunit > 0;
                dishs.add(obj("dishname", d.name, "cost", dishCost(d, it[1]), "price", weighed ? d.wprice : d.price,
                        "num", weighed ? 1 : it[1], "wprice", d.wprice, "weight", weighed ? it[1] : 0, "wunit", d.wunit));
            }
            n++;
            windows.add(obj("windowid", wid, "windowname", window(wid).name, "orderid", o.id + "-" + n,
                    "tkcode", String.format("%03d", ((o.id.hashCode() & 0x7fffffff) + n) % 1000), "dishs", dishs));
        }
        String[] addr = o.addr == null ? new String[]{"", "", ""} : o.addr;
        return ok("detail", obj("payorderid", o.id, "type", o.type, "ctime", o.ctime.format(TIME), "ptime", o.ptime.format(TIME),
                "timename", slot == null ? "" : slot.name, "coupontype", o.coupon, "pamount", o.pamount,
                "integralcost", o.integral, "cost", o.cost, "price", o.price, "paytypemark", paytype(o.pay).name,
                "shopname", shop(o.shop).name, "unitname", unit == null ? "" : unit.name, "mdepart", m == null ? "" : m.depart,
                "rsvdate", o.rsvdate == null ? "" : o.rsvdate, "devnum", o.dev == null ? "" : o.dev,
                "mname", m == null ? "" : m.name, "cno", m == null ? "" : m.cno, "phone", m == null ? "" : m.phone,
                "address", addr[0], "userphone", addr[1], "uname", addr[2],
                "odstatus", o.state, "odstatusmark", STATE_NAMES[stateGroup(o.state) - 1], "isrefund", refundable(o) ? 1 : 0,
                "utime", o.utime == null ? "" : o.utime.format(TIME), "username", o.refby == null ? "" : o.refby,
                "remark", o.remark == null ? "" : o.remark, "text", "", "windows", windows));
    }

    private JsonObject refund(User u, JsonObject p) {
        String id = str(p, "payorderid");
        Order o = find(data.orders, x -> x.id.equals(id));
        if (o == null) return fail("订单不存在");
        if (shop(u.shop).isrefund != 1) return fail("该餐厅不支持退款");
        if (!refundable(o)) return fail("该订单状态不可退款");
        o.state = 8;
        o.utime = LocalDateTime.now().withNano(0);
        o.refby = u.name;
        return ok("msg", "退款成功");
    }

    // --- lists

    private JsonObject named(List<Named> all, int shopid, int type) {
        JsonArray list = new JsonArray();
        for (Named n : all) {
            boolean typeOk = type <= 0 || n.types == null;
            if (!typeOk) for (int t : n.types) typeOk |= t == type;
            if (n.shop == shopid && typeOk) list.add(obj("id", n.id, "name", n.name));
        }
        return ok("list", list);
    }

    private JsonObject tree() {
        JsonArray nlist = new JsonArray();
        String ctime = today.withDayOfYear(1).atStartOfDay().format(TIME);
        for (Group g : data.groups) {
            JsonArray shops = new JsonArray();
            for (Shop s : data.shops) {
                if (s.group == g.id) shops.add(obj("id", s.id, "ndid", s.id, "pid", g.id, "ndname", s.name,
                        "rootid", root(g), "status", 1, "type", 2, "ctime", ctime));
            }
            nlist.add(obj("id", g.id, "ndid", g.id, "pid", g.pid, "ndname", g.name, "rootid", root(g), "status", 1,
                    "type", 1, "ctime", ctime, "shoplist", shops));
        }
        return ok("nlist", nlist);
    }

    private int root(Group g) {
        while (g.pid != 0) {
            int pid = g.pid;
            g = find(data.groups, x -> x.id == pid);
        }
        return g.id;
    }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("rst", 200);
        return o;
    }

    private static JsonObject fail(String msg) {
        return obj("rst", 300, "msg", msg);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number
                    ? new JsonPrimitive((Number) v) : v == null ? null : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static String str(JsonObject p, String k) {
        JsonElement e = p.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static int num(JsonObject p, String k, int def) {
        String s = str(p, k);
        try {
            return s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A list parameter: a JSON array, or the same written as a string ("[1, 2]" or "1,2"). */
    private static List<Integer> ints(JsonObject p, String k) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = p.get(k);
        if (e == null || e.isJsonNull()) return out;
        String s = e.isJsonArray() ? e.toString() : e.getAsString();
        for (String t : s.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!t.isEmpty()) out.add((int) Double.parseDouble(t));
        }
        return out;
    }

    // ------------------------------------------------------------------ bytes

    private static byte[] md5(byte[] b) {
        try {
            return MessageDigest.getInstance("MD5").digest(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** A 96x96 PNG of one colour (the seed shop logos). */
    private static byte[] png(int rgb) {
        int w = 96;
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0, i = 0; y < w; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        int32(out, body.length);
        out.write(t, 0, 4);
        out.write(body, 0, body.length);
        int32(out, crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, long v) {
        for (int s = 24; s >= 0; s -= 8) out.write((int) (v >> s));
    }
}
