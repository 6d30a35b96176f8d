/*
 * Stand-in for the app's backend server, which can't be had here. A small HTTP server on the JDK's
 * com.sun.net.httpserver that answers what the app's request classes send: search over its
 * catalogue, each user's subscriptions and the hot list, logistics authentications, and picture
 * upload and serving. It keeps everything in memory. Answers are {"body": ...}; a refusal is
 * status 400 with {"msg": ...}.
 * Start it by itself with: java stubs/server/StandInServer.java 8089
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

    static final List<String> CATALOGUE = List.of("新闻头条", "体育新闻", "财经", "科技前沿", "汽车", "旅游攻略", "美食", "体育彩票");

    public final Map<Long, List<String>> subscriptions = new ConcurrentHashMap<>();
    public final List<Map<String, String>> authentications = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private final HttpServer server;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new StandInServer(Integer.parseInt(args[0]));
        System.out.println("stand-in server on http://127.0.0.1:" + args[0] + "/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/pic/")) {
            byte[] picture = pictures.get(path.substring(5));
            exchange.sendResponseHeaders(picture == null ? 404 : 200, picture == null ? -1 : picture.length);
            if (picture != null) {
                exchange.getResponseBody().write(picture);
            }
            exchange.close();
            return;
        }
        Map<String, String> params = parse(path.equals("/upload") ? exchange.getRequestURI().getRawQuery() : new String(body, StandardCharsets.UTF_8));
        long userId = Long.parseLong(params.getOrDefault("userId", "0"));
        switch (path) {
            case "/search":
                List<String> found = new ArrayList<>();
                for (String title : CATALOGUE) {
                    if (title.contains(params.getOrDefault("keyword", ""))) {
                        found.add(title);
                    }
                }
                answer(exchange, 200, "body", items(found));
                break;
            case "/subscribe/hot":
                List<String> hot = new ArrayList<>(CATALOGUE);
                hot.sort(Comparator.comparingLong(this::subscribers).reversed());
                answer(exchange, 200, "body", items(hot));
                break;
            case "/subscribe/list":
                answer(exchange, 200, "body", items(subscriptions.getOrDefault(userId, List.of())));
                break;
            case "/subscribe/save":
                String titles = params.getOrDefault("titles", "");
                subscriptions.put(userId, titles.isEmpty() ? List.of() : Arrays.asList(titles.split("\n")));
                answer(exchange, 200, "body", "true");
                break;
            case "/logistics/auth":
                String missing = missingField(params);
                if (missing != null) {
                    answer(exchange, 400, "msg", quote("缺少" + missing));
                } else {
                    authentications.add(params);
                    answer(exchange, 200, "body", "true");
                }
                break;
            case "/upload":
                String name = userId + "-" + (pictures.size() + 1) + ".jpg";
                pictures.put(name, body);
                answer(exchange, 200, "body", quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/pic/" + name));
                break;
            default:
                answer(exchange, 404, "msg", quote("没有 " + path));
        }
    }

    private long subscribers(String title) {
        return subscriptions.values().stream().filter(list -> list.contains(title)).count();
    }

    private static String missingField(Map<String, String> params) {
        String[][] fields = {{"type", "认证类型"}, {"name", "姓名"}, {"card", "身份证号"}, {"photo", "照片"}};
        for (String[] field : fields) {
            if (params.getOrDefault(field[0], "").isEmpty()) {
                return field[1];
            }
        }
        boolean personal = params.get("type").equals("1") || params.get("type").equals("4");
        return !personal && params.getOrDefault("extra", "").isEmpty() ? "公司或车辆信息" : null;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String items(List<String> titles) {
        List<String> items = new ArrayList<>();
        for (String title : titles) {
            items.add("{\"title\":" + quote(title) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, int status, String key, String value) throws IOException {
        byte[] json = ("{\"" + key + "\":" + value + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, json.length);
        exchange.getResponseBody().write(json);
        exchange.close();
    }
}
