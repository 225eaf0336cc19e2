// Stand-in for the ralvalix platform server: every AccountApi endpoint and its web pages, plain HTTP on 127.0.0.1.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers {code, msg, data} as AccountApi reads it; an API call without game_code is refused. It can't
 * read uname_pwd (encrypted with a key it lacks): a login is the device's (ifa) last account, else a
 * guest made from the ifa; a phone account is the phone whose code (its last 4 digits) was sent.
 */
public class PlatformServer {
    private static class Account {
        String uid, uname, channelUid, rnBd = "";
    }

    private final HttpServer server;
    private final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
    private final Map<String, Account> byUid = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, String> deviceUid = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> refused = new HashSet<>();
    private volatile boolean channelLogin;
    private volatile int bswitch;
    private int orders;

    private PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start(int port) {
        try {
            return new PlatformServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** activate's sdk_login (channel mode for a non-YYRHSDK channel) and bswitch (0 off, 1 offer, 2 require real name). */
    public void setChannelLogin(boolean on) {
        channelLogin = on;
    }

    public void setBswitch(int value) {
        bswitch = value;
    }

    /** Every later API call of this game is refused (code 0). */
    public synchronized void refuseGame(String gameCode) {
        refused.add(gameCode);
    }

    /** The query of the last request to path. */
    public Map<String, String> last(String path) {
        return last.get(path);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
        last.put(path, q);
        boolean html = path.endsWith(".html");
        String body = html ? page(path, q) : api(path, q);
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String api(String path, Map<String, String> q) {
        String game = q.getOrDefault("game_code", "");
        if (game.isEmpty()) {
            return answer(0, "missing game_code", null);
        }
        if (refused.contains(game)) {
            return answer(0, "game closed", null);
        }
        String ifa = q.getOrDefault("ifa", "");
        String phone = q.getOrDefault("phone", "");
        Map<String, Object> d = new HashMap<>();
        Account a = byUid.get(q.getOrDefault("uid", ""));
        switch (path) {
            case "/activate":
                d.put("sdk_login", channelLogin ? 1 : 0);
                d.put("h5_web_host", url());
                d.put("bswitch", bswitch);
                return answer(1, "ok", d);
            case "/channel_login":
                String token = q.getOrDefault("sdk_params", "");
                return token.isEmpty() ? answer(0, "missing sdk_params", null) : login(account("ch_" + hex(token), hex(token)), ifa);
            case "/user_login":
                a = byUid.get(deviceUid.get(ifa));
                if (a == null && ifa.isEmpty()) {
                    return answer(0, "unknown device", null);
                }
                return login(a != null ? a : account("guest_" + hex(ifa), ""), ifa);
            case "/fast_register":
                return login(account("yy" + (100001 + byUid.size()), ""), ifa);
            case "/phone_captcha":
                boolean taken = byName.containsKey(phone);
                if (!phone.matches("[0-9]{10,}") || "register".equals(q.get("action")) == taken) {
                    return answer(0, taken ? "该手机号已注册" : "手机号错误或未注册", null);
                }
                codes.put(phone, phone.substring(phone.length() - 4));
                return answer(1, "验证码已发送", null);
            case "/phone_register":
                for (Map.Entry<String, String> e : codes.entrySet()) {
                    if (e.getValue().equals(q.get("sms")) && !byName.containsKey(e.getKey())) {
                        codes.remove(e.getKey());
                        return login(account(e.getKey(), ""), ifa);
                    }
                }
                return answer(0, "验证码错误", null);
            case "/phone_modify_pwd":
                if (!byName.containsKey(phone) || !q.getOrDefault("sms", "").equals(codes.get(phone))) {
                    return answer(0, "验证码错误", null);
                }
                if (q.getOrDefault("new_pwd", "").length() < 6) {
                    return answer(0, "密码至少6位", null);
                }
                codes.remove(phone);
                return answer(1, "密码已重置", null);
            case "/user_rn_record":
                if (a == null) {
                    return answer(0, "未登录", null);
                }
                a.rnBd = q.getOrDefault("report_type", "");
                d.put("rn_bd", a.rnBd);
                return answer(1, "ok", d);
            case "/report_role_info":
                for (String k : new String[]{"role_id", "role_name", "server_id", "role_ctime"}) {
                    if (q.getOrDefault(k, "").isEmpty()) {
                        return answer(0, k + " is empty", null);
                    }
                }
                return a == null ? answer(0, "未登录", null) : answer(1, "ok", null);
            case "/recharge_init":
                if (a == null) {
                    return answer(0, "未登录", null);
                }
                if (!q.getOrDefault("money", "").matches("[0-9]+(\\.[0-9]{1,2})?") || Double.parseDouble(q.get("money")) <= 0) {
                    return answer(0, "金额错误", null);
                }
                String order = "od" + (++orders);
                d.put("order_id", order);
                d.put("sdk_pay", a.channelUid.isEmpty() ? 0 : 1);
                d.put("pay_web_url", url() + "/pay.html?order_id=" + order + "&money=" + q.get("money"));
                d.put("3rdext", url() + "/pay.html");
                return answer(1, "ok", d);
            default:
                return null;
        }
    }

    private Account account(String uname, String channelUid) {
        Account a = byName.get(uname);
        if (a == null) {
            a = new Account();
            a.uid = String.valueOf(10001 + byUid.size());
            a.uname = uname;
            a.channelUid = channelUid;
            byUid.put(a.uid, a);
            byName.put(uname, a);
        }
        return a;
    }

    private String login(Account a, String ifa) {
        if (!ifa.isEmpty()) {
            deviceUid.put(ifa, a.uid);
        }
        Map<String, Object> d = new HashMap<>();
        d.put("token", "tk" + hex(a.uid + "|" + ifa));
        d.put("uid", a.uid);
        d.put("uname", a.uname);
        d.put("channel_uid", a.channelUid);
        d.put("rn_bd", a.rnBd);
        d.put("is_rn", a.rnBd.isEmpty() ? 0 : 1);
        return answer(1, "ok", d);
    }

    private synchronized String page(String path, Map<String, String> q) {
        String close = "<p><a href=\"yyrh://close\">关闭</a></p>";
        switch (path) {
            case "/protocol.html":
                return html("用户协议", "<p>注册或登录即表示您同意本平台的用户协议与隐私政策。</p>" + close);
            case "/list.html":
                Account a = byName.get(q.getOrDefault("uname", ""));
                return html("用户中心", a == null ? "<p>未登录</p>" + close : "<p>账号：" + esc(a.uname) + "</p><p>UID：" + a.uid
                        + "</p><p>实名：" + (a.rnBd.isEmpty() ? "未认证" : esc(a.rnBd)) + "</p>" + close);
            case "/pay.html":
                return html("支付", "<p>订单：" + esc(q.getOrDefault("order_id", "")) + "</p><p>金额：" + esc(q.getOrDefault("money", ""))
                        + "</p><p>未支付</p>" + close);
            case "/user_info_bind.html":
                return bindPage(q, close);
            default:
                return null;
        }
    }

    // A valid id card stores "adult"/"minor" (by birth year) and hands it back as the result.
    private String bindPage(Map<String, String> q, String close) {
        String id = q.getOrDefault("id_card", "");
        Account a = byName.get(q.getOrDefault("uname", ""));
        String error = "";
        if (q.containsKey("id_card")) {
            if (a == null || q.getOrDefault("real_name", "").isEmpty() || !id.matches("[0-9]{17}[0-9Xx]")) {
                error = "<p>请填写正确的姓名和身份证号</p>";
            } else {
                int age = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(id.substring(6, 10));
                a.rnBd = age >= 18 ? "adult" : "minor";
                return html("实名认证", "<p>认证成功</p>" + close + "<script>location.href='yyrh://result?msg=" + a.rnBd + "';</script>");
            }
        }
        StringBuilder form = new StringBuilder(error + "<form action=\"/user_info_bind.html\">");
        for (String k : new String[]{"game_code", "gcp_code", "uname", "smrz"}) {
            if (q.containsKey(k)) {
                form.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(q.get(k))).append("\">");
            }
        }
        form.append("<p>姓名 <input name=\"real_name\"></p><p>身份证号 <input name=\"id_card\"></p><button>提交</button></form>");
        return html("实名认证", form + close);
    }

    private static String answer(int code, String msg, Map<String, Object> data) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data == null ? new HashMap<>() : data);
        return new Gson().toJson(m);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String hex(String s) {
        return Integer.toHexString(s.hashCode());
    }

    private static Map<String, String> parse(String query){
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
