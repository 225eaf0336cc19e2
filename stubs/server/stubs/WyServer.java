// Stand-in for the lorlenix game server (RetrofitUtils' sdk/* endpoints, open/close reports, sidebar and pay pages).
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class WyServer {
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Set<String> codeSent = ConcurrentHashMap.newKeySet();
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean paid;
    private int nextId = 1000;

    static class Account {
        String uid, name, pwd, token, phone = "", realName = "";
    }

    private WyServer(HttpServer server) {
        this.server = server;
    }

    public static WyServer start(int port) {
        try {
            WyServer s = new WyServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            s.server.createContext("/", s::handle);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Role and open/close reports received, each with its request fields and "path". */
    public List<Map<String, String>> reports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /** Billing answer of the pay page: unpaid unless a test sets it. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                page(ex, path, parse(ex.getRequestURI().getRawQuery()));
                return;
            }
            String body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = type != null && type.contains("json") ? json(body) : parse(body);
            if (p.getOrDefault("app_id", "").isEmpty()) {
                send(ex, 400, "application/json", GSON.toJson(result("error", "missing app_id")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = answer(path, p);
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "/sdk/init":
                if (!("secret-" + p.get("app_id")).equals(p.get("app_secret"))) return result("error", "invalid app");
                Map<String, Object> init = result("ok", "");
                init.put("data", initData(p.get("app_id")));
                return init;
            case "/sdk/login":
                return login(p);
            case "/sdk/change_pwd": {
                Account a = accounts.get(p.getOrDefault("account", ""));
                if (a == null) return result("error", "账号不存在");
                if (!a.pwd.equals(p.get("old_pwd"))) return result("error", "密码错误");
                if (p.getOrDefault("new_pwd", "").isEmpty()) return result("error", "新密码不能为空");
                a.pwd = p.get("new_pwd");
                return result("ok", "");
            }
            case "/sdk/send_code": {
                String phone = p.getOrDefault("phone", "");
                if (!phone.matches("1\\d{10}")) return result("error", "手机号格式错误");
                codeSent.add(phone);
                return result("ok", "");
            }
            case "/sdk/bind_phone": {
                Account a = byToken(p);
                if (a == null) return result("error", "登录已过期");
                String phone = p.getOrDefault("phone", "");
                if (!codeSent.contains(phone) || !phone.substring(phone.length() - 4).equals(p.get("code"))) {
                    return result("error", "验证码错误");
                }
                a.phone = phone;
                return result("ok", "");
            }
            case "/sdk/real_name": {
                Account a = byToken(p);
                if (a == null) return result("error", "登录已过期");
                if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("id_card", "").length() != 18) {
                    return result("error", "姓名或身份证号错误");
                }
                a.realName = p.get("name");
                return result("ok", "");
            }
            case "/sdk/role":
                if (byToken(p) == null) return result("error", "登录已过期");
                report(path, p);
                return result("ok", "");
            case "/sdk/open_close":
                report(path, p);
                return result("ok", "");
            case "/sdk/alipay_init": {
                Map<String, Object> head = new LinkedHashMap<>();
                head.put("responseCode", "00000");
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("pay_info", "pay_type=" + p.get("pay_type") + "&cp_order_id=" + p.get("cp_order_id")
                        + "&money=" + p.get("money"));
                Map<String, Object> content = new LinkedHashMap<>();
                content.put("head", head);
                content.put("body", body);
                return content;
            }
            default:
                return null;
        }
    }

    private Map<String, Object> initData(String appId) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("float_h5_url", url() + "/sidebar.html");
        d.put("h5_game_url", url() + "/game.html?app_id=" + appId);
        d.put("package_id", "pkg-" + appId);
        d.put("campaign_id", "cmp-" + appId);
        // app ids starting with "test" belong to the test environment
        d.put("environment", appId.startsWith("test") ? "test" : "release");
        d.put("float_ball", "1");
        d.put("service_phone", "400-000-" + Math.abs(appId.hashCode() % 10000));
        d.put("open_close_url", url() + "/sdk/open_close");
        for (String channel : new String[]{"wechat", "alipay", "currency", "other"}) {
            Map<String, String> c = new LinkedHashMap<>();
            c.put("qr_url", url() + "/qr.png?type=" + channel);
            c.put("label", channel);
            c.put("pay_type", channel.equals("wechat") ? "weixin" : channel);
            c.put("pay_url", url() + "/pay.html?type=" + channel);
            d.put(channel, c);
        }
        return d;
    }

    private Map<String, Object> login(Map<String, String> p) {
        String name = p.getOrDefault("account", "");
        Account a;
        if ("check_token".equals(p.get("login_type"))) {
            a = null;
            for (Account each : accounts.values()) {
                if (each.token.equals(p.get("token"))) a = each;
            }
            if (a == null) return result("error", "登录已过期");
        } else if ("account".equals(p.get("login_type"))) {
            if (name.isEmpty() || p.getOrDefault("pwd", "").isEmpty()) return result("error", "账号或密码不能为空");
            a = accounts.get(name);
            if (a == null) {
                a = new Account();
                a.uid = String.valueOf(nextId++);
                a.name = name;
                a.pwd = p.get("pwd");
                accounts.put(name, a);
            } else if (!a.pwd.equals(p.get("pwd"))) {
                return result("error", "密码错误");
            }
            a.token = "tk" + a.uid + "-" + (nextId++);
        } else {
            return result("error", "unknown login_type");
        }
        Map<String, Object> r = result("ok", "");
        Map<String, String> user = new LinkedHashMap<>();
        user.put("id", a.uid);
        user.put("token", a.token);
        r.put("user", user);
        List<Map<String, String>> actions = new ArrayList<>();
        // accounts named "must..." can't skip the steps
        String force = a.name.startsWith("must") ? "1" : "0";
        if (a.phone.isEmpty()) actions.add(action("mobile", force));
        if (a.realName.isEmpty()) actions.add(action("real_name", force));
        r.put("actions", actions);
        return r;
    }

    private Account byToken(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(p.get("uid")) && a.token != null && a.token.equals(p.get("token"))) return a;
        }
        return null;
    }

    private void report(String path, Map<String, String> p) {
        Map<String, String> r = new HashMap<>(p);
        r.put("path", path);
        reports.add(r);
    }

    private void page(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String html;
        switch (path) {
            case "/sidebar.html":
                html = "<h3>用户中心 " + q.getOrDefault("uid", "") + "</h3>"
                        + "<a href=\"wygame://switch_account\">切换账号</a> <a href=\"wygame://bind_phone\">绑定手机</a> "
                        + "<a href=\"wygame://change_password\">修改密码</a> <a href=\"wygame://app_close\">返回</a>";
                break;
            case "/game.html":
                html = "<h3>H5 game " + q.getOrDefault("app_id", "") + "</h3>";
                break;
            case "/pay.html":
                html = "<h3>支付 " + q.getOrDefault("type", "") + "</h3><a id=\"result\" href=\"wygame://"
                        + (paid ? "pay_success" : "pay_fail") + "\">完成</a>";
                break;
            case "/app.apk":
                send(ex, 200, "application/vnd.android.package-archive", "PK\u0003\u0004wy-apk".getBytes(StandardCharsets.ISO_8859_1));
                return;
            case "/qr.png":
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            default:
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> result(String status, String errmsg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("errmsg", errmsg);
        return r;
    }

    private static Map<String, String> action(String type, String force) {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("type", type);
        a.put("force", force);
        return a;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) return map;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private static Map<String, String> json(String body) {
        Map<String, String> map = new HashMap<>();
        Map<?, ?> raw = GSON.fromJson(body, Map.class);
        if (raw != null) {
            for (Map.Entry<?, ?> e : raw.entrySet()) {
                map.put(String.valueOf(e.getKey()), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
