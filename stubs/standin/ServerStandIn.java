/*
 * Stand-in for the ad server and the game-centre server, used by the tests and the
 * example; it is not a real server. Everything is kept in memory and every answer is
 * computed from what the request sends and what was stored before.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerStandIn {
    /** The parameters of every addAndroidLog request, in order of arrival. */
    public final List<Map<String, String>> logs =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private volatile String adConfig;
    private volatile String allParam;
    private HttpServer server;
    private ExecutorService executor;

    private final Map<String, String> uidByDevice = new HashMap<>();
    private final Map<String, String> archives = new LinkedHashMap<>();
    private final Map<String, Double> pvpScores = new LinkedHashMap<>();
    private final Map<String, Map<String, JSONObject>> ranks = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();

    public ServerStandIn(String adConfig, String allParam) {
        this.adConfig = adConfig;
        this.allParam = allParam;
    }

    public void setAdConfig(String adConfig) {
        this.adConfig = adConfig;
    }

    public void setAllParam(String allParam) {
        this.allParam = allParam;
    }

    public ServerStandIn start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return this;
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("/assets/")) {
            type = "image/png";
            InputStream in = ServerStandIn.class.getClassLoader().getResourceAsStream(path.substring(1));
            if (in != null) {
                try (InputStream closing = in) {
                    body = closing.readAllBytes();
                }
            }
        } else {
            String answer = answer(path, form(exchange));
            body = answer == null ? null : answer.getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    /** The answer to a request, or null when the path is unknown. */
    private synchronized String answer(String path, Map<String, String> p) {
        String uid = get(p, "uid");
        switch (path) {
            case "/apporder/androidConfigData":
                return adConfig == null ? "" : adConfig;
            case "/apporder/addAndroidLog":
                logs.add(p);
                return reply(1);
            case "/apporder/getGmginfo":
            case "/apporder/gmgadissue":
            case "/apporder/gmgADIssue3":
                return reply(1, "data", obj("screen", get(p, "screen")));
            case "/sdk/login":
                return login(get(p, "device"));
            case "/sdk/getAllParam":
                return allParam == null ? "" : allParam;
            case "/commonpvp/setArchive":
                archives.put(uid, get(p, "data"));
                return reply(1);
            case "/commonpvp/getArchive":
                return reply(1, "data", archive(uid));
            case "/commonpvp/addPvpScore":
                pvpScores.put(uid, pvpScore(uid) + number(get(p, "score")));
                return reply(1, "data", obj("uid", uid, "score", pvpScore(uid)));
            case "/commonpvp/getPvpRank":
                if (number(get(p, "limit")) < 0) {
                    return reply(0, "msg", "limit不能小于0");
                }
                return reply(1, "data", top(rows(pvpScores.keySet()), null, (int) number(get(p, "limit"))));
            case "/commonpvp/getPvpRival":
                return rival(uid, get(p, "fuid"));
            case "/commonpvp/getPvpUserList":
                Set<String> others = pvpUsers();
                others.remove(uid);
                return reply(1, "data", top(rows(others), number(get(p, "score")), 10));
            case "/ranks/setRanks":
                String type = get(p, "rank_type");
                if (!ranks.containsKey(type)) {
                    ranks.put(type, new LinkedHashMap<String, JSONObject>());
                }
                ranks.get(type).put(uid, obj("uid", uid, "score", number(get(p, "score")),
                        "score_ext", number(get(p, "score_ext"))));
                return reply(1);
            case "/ranks/getRanks":
                Map<String, JSONObject> board = ranks.get(get(p, "rank_type"));
                return reply(1, "data", board == null ? new JSONArray()
                        : top(new ArrayList<>(board.values()), null, (int) number(get(p, "limit"))));
            case "/plane/getCDKey":
                String code = get(p, "cdkey");
                if (code.isEmpty()) {
                    return reply(0, "msg", "兑换码为空");
                }
                return usedCodes.add(code) ? reply(1, "msg", "兑换成功", "cdkey", code) : reply(0, "msg", "兑换码已使用");
            case "/plane/uploaduseList":
                boolean ok = !get(p, "userInfo").isEmpty() && !get(p, "packs").isEmpty();
                return ok ? reply(1, "msg", "认证成功") : reply(0, "msg", "认证失败");
            default:
                if (path.startsWith("/plane/") && path.length() > 7 && path.indexOf('/', 7) < 0) {
                    return reply(1, "data", new JSONObject(p));
                }
                return null;
        }
    }

    private String login(String device) {
        if (!uidByDevice.containsKey(device)) {
            uidByDevice.put(device, "u" + (uidByDevice.size() + 1));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        return reply(1, "data", obj("uid", uidByDevice.get(device), "token", token));
    }

    /** The user fuid if known to pvp, else the first other user known to pvp. */
    private String rival(String uid, String fuid) {
        Set<String> users = pvpUsers();
        String rival = users.contains(fuid) ? fuid : null;
        for (String u : users) {
            if (rival == null && !u.equals(uid)) {
                rival = u;
            }
        }
        if (rival == null) {
            return reply(0, "msg", "no rival");
        }
        return reply(1, "data", obj("uid", rival, "score", pvpScore(rival), "archive", archive(rival)));
    }

    /** Users known to pvp: those with an archive or a score, in order of first appearance. */
    private Set<String> pvpUsers() {
        Set<String> users = new LinkedHashSet<>(archives.keySet());
        users.addAll(pvpScores.keySet());
        return users;
    }

    private List<JSONObject> rows(Set<String> uids) {
        List<JSONObject> rows = new ArrayList<>();
        for (String u : uids) {
            rows.add(obj("uid", u, "score", pvpScore(u)));
        }
        return rows;
    }

    private double pvpScore(String uid) {
        return pvpScores.containsKey(uid) ? pvpScores.get(uid) : 0;
    }

    private String archive(String uid) {
        return archives.containsKey(uid) ? archives.get(uid) : "";
    }

    /** At most limit rows: highest score first, or, when near is given, score nearest to it first. */
    private static JSONArray top(List<JSONObject> rows, final Double near, int limit) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                double x = a.optDouble("score");
                double y = b.optDouble("score");
                return near == null ? Double.compare(y, x) : Double.compare(Math.abs(x - near), Math.abs(y - near));
            }
        });
        return new JSONArray(rows.subList(0, Math.max(0, Math.min(limit, rows.size()))));
    }

    private static String reply(int status, Object... more) {
        return with(obj("status", status), more).toString();
    }

    private static JSONObject obj(Object... pairs) {
        return with(new JSONObject(), pairs);
    }

    /** Puts the pairs name, value, name, value... into o. */
    private static JSONObject with(JSONObject o, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
            return o;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String get(Map<String, String> p, String name) {
        return p.containsKey(name) ? p.get(name) : "";
    }

    private static double number(String text) {
        try {
            double d = Double.parseDouble(text.trim());
            return Double.isFinite(d) ? d : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The form parameters of the body; the first of a repeated name wins. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.putIfAbsent(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
