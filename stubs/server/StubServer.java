// Stand-in for the two servers the app talks to, which are outside this project: the app's own
// server (sign-in, union, withdrawal, records) and the quiz service (/query). A small HTTP server
// on the JDK's com.sun.net.httpserver that loads stubs/data.json, keeps its state in memory and
// computes every answer from it. Alone: mvn -q test-compile exec:java@stub (port 9090).

package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public class StubServer {
    /** records a page */
    static final int PAGE = 10;
    private final JSONObject data;
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        data = JSONObject.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stub server at " + new StubServer(Integer.parseInt(args[0])).origin());
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/pic/")) {
            Path file = Paths.get("stubs").resolve(Paths.get(path).getFileName());
            body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
        } else {
            Map<String, String> params = new TreeMap<>();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            body = answer(path, params, "http://" + exchange.getRequestHeaders().getFirst("Host")).toJSONString()
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
        }
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private JSONObject answer(String path, Map<String, String> p, String origin) {
        if (path.equals("/query")) {
            JSONArray questions = new JSONArray();
            records("questions").forEach(q -> {
                JSONObject question = new JSONObject();
                question.putAll(q);
                String pic = (String) question.remove("pic");
                question.put("url", pic.isEmpty() ? "" : origin + "/pic/" + pic);
                questions.add(question);
            });
            return new JSONObject().fluentPut("error_code", "0").fluentPut("msg", "").fluentPut("result", questions);
        }
        if (path.equals("/login")) {
            String idfa = p.getOrDefault("idfa", "");
            JSONObject user = find("users", "idfa", idfa);
            if (user == null) {
                user = new JSONObject().fluentPut("id", data.getJSONArray("users").size() + 1).fluentPut("idfa", idfa)
                        .fluentPut("integral", 0).fluentPut("alipayaccount", "").fluentPut("alipayname", "")
                        .fluentPut("cellphone", "").fluentPut("unionsid", "");
                data.getJSONArray("users").add(user);
            }
            JSONObject result = new JSONObject();
            for (String key : new String[]{"id", "integral", "alipayaccount", "alipayname", "cellphone"}) {
                result.put(key, user.get(key));
            }
            return ok(result, "登录成功");
        }
        if (path.equals("/withdrawOption")) {
            return ok(data.getJSONArray("options"), "");
        }
        JSONObject user = find("users", "id", p.get("uid"));
        if (user == null) {
            return fail("用户不存在");
        }
        String uid = user.getString("id");
        JSONObject union = find("unions", "unionsid", user.getString("unionsid"));
        switch (path) {
            case "/unionsinfo":
                JSONObject info = new JSONObject().fluentPut("unionsid", "");
                if (union != null) {
                    String id = union.getString("unionsid");
                    info.putAll(union);
                    info.remove("leader");
                    info.put("groupid", String.valueOf(records("users")
                            .filter(u -> id.equals(u.getString("unionsid"))).count()));
                    info.put("isLeader", uid.equals(union.getString("leader")) ? "1" : "0");
                    info.put("shareurl", origin + "/share?unionsid=" + id);
                }
                return ok(info, "");
            case "/addunion":
                if (find("unions", "unionsid", p.get("unionsid")) == null) {
                    return fail("联盟不存在");
                }
                user.put("unionsid", p.get("unionsid"));
                return ok(null, "加入成功");
            case "/applyunion":
                if (union != null) {
                    return fail("您已加入联盟");
                }
                String id = String.valueOf(1001 + data.getJSONArray("unions").size());
                data.getJSONArray("unions").add(new JSONObject().fluentPut("unionsid", id).fluentPut("leader", user.get("id"))
                        .fluentPut("grade", "1").fluentPut("dayactivity", "0").fluentPut("todayactivity", "0")
                        .fluentPut("des", "联盟长：" + p.get("name")).fluentPut("phone", p.get("phone")).fluentPut("qq", p.get("qq")));
                user.put("unionsid", id);
                return ok(null, "申请成功");
            case "/yiqnewwithdraw":
                return withdraw(user, p);
            case "/getintegrallist":
                return ok(page("integrallist", uid, p.get("page")), "");
            case "/getwithdrawlist":
                return ok(page("withdrawlist", uid, p.get("page")), "");
            default:
                return fail("未知接口");
        }
    }

    private JSONObject withdraw(JSONObject user, Map<String, String> p) {
        if (!sign(p).equals(p.get("sign"))) {
            return fail("签名错误");
        }
        JSONObject option = find("options", "money", p.get("money"));
        if (option == null) {
            return fail("提现金额错误");
        }
        int integral = option.getIntValue("integral");
        if (user.getIntValue("integral") < integral) {
            return fail("余额不足");
        }
        String account = p.getOrDefault("account", "");
        if (account.isEmpty() || p.getOrDefault("name", "").isEmpty()) {
            return fail("请绑定支付宝");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        user.put("integral", user.getIntValue("integral") - integral);
        user.put("alipayaccount", account);
        user.put("alipayname", p.get("name"));
        data.getJSONArray("withdrawlist").add(new JSONObject().fluentPut("uid", user.get("id"))
                .fluentPut("money", p.get("money")).fluentPut("account", account).fluentPut("createtime", now));
        data.getJSONArray("integrallist").add(new JSONObject().fluentPut("uid", user.get("id"))
                .fluentPut("des", "提现").fluentPut("integral", -integral).fluentPut("createtime", now));
        return ok(null, "提现申请已提交");
    }

    /** MD5 (hex) of all parameters but sign, sorted by name, as name=value&… */
    private static String sign(Map<String, String> p) {
        StringBuilder text = new StringBuilder();
        p.forEach((key, value) -> {
            if (!key.equals("sign")) {
                text.append(key).append('=').append(value).append('&');
            }
        });
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** that page (from 1) of the user's records, newest first */
    private JSONArray page(String list, String uid, String page) {
        int from = (Integer.parseInt(page) - 1) * PAGE;
        JSONArray result = new JSONArray();
        records(list).filter(r -> uid.equals(r.getString("uid")))
                .sorted(Comparator.comparing((JSONObject r) -> r.getString("createtime")).reversed())
                .skip(from).limit(PAGE).forEach(result::add);
        return result;
    }

    private Stream<JSONObject> records(String list) {
        return data.getJSONArray(list).stream().map(JSONObject.class::cast);
    }

    private JSONObject find(String list, String key, String value) {
        return records(list)
                .filter(o -> value != null && !value.isEmpty() && value.equals(o.getString(key))).findFirst().orElse(null);
    }

    private static JSONObject ok(Object result, String msg) {
        return new JSONObject().fluentPut("statuscode", "200").fluentPut("msg", msg).fluentPut("result", result);
    }

    private static JSONObject fail(String msg) {
        return new JSONObject().fluentPut("statuscode", "400").fluentPut("msg", msg);
    }
}
