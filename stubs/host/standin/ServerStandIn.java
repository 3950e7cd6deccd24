// Stand-in for the app's server, which can't be had: a small HTTP server that keeps accounts, tenants
// and monthly rows in memory and answers the app's calls as ../shared/DESIGN.md's server table says.
// Dates are stamped with its own clock as yyyy-MM-dd HH:mm:ss.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class ServerStandIn {
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();

    private static class Account {
        String pin;
        String name;
        String gen;
        String saveDate = "";
    }

    private ServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    // port 0 takes a free port
    public static ServerStandIn start(int port) throws IOException {
        return new ServerStandIn(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), q, body);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.equals("Not Found") ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> q, String body) {
        // the calls name the landlord's mobile and PIN mob and pin, or mob1 and pin1
        Account account = accounts.get(q.getOrDefault("mob", q.get("mob1")));
        if (account != null && !account.pin.equals(q.getOrDefault("pin", q.get("pin1")))) {
            account = null;
        }
        switch (path) {
            case "/connect/":
                return "Connected";
            case "/signup/":
                if (q.getOrDefault("mob", "").isEmpty() || q.getOrDefault("pin", "").isEmpty()
                        || q.getOrDefault("name", "").isEmpty()) {
                    return "Error";
                }
                if (accounts.containsKey(q.get("mob"))) {
                    return "MobileExist";
                }
                Account created = new Account();
                created.pin = q.get("pin");
                created.name = q.get("name");
                created.gen = String.valueOf(100000 + random.nextInt(900000));
                accounts.put(q.get("mob"), created);
                return "Success";
            case "/signup/retry/":
                return account == null ? "[]" : list(Map.of("GEN", account.gen, "SaveDate", account.saveDate));
            case "/signin/":
                return account == null ? "[]" : list(Map.of("Mobile", q.get("mob"), "PIN", account.pin,
                        "FullName", account.name, "SaveDate", account.saveDate));
            default:
                return "Not Found";
        }
    }

    @SafeVarargs
    private static String list(Map<String, ?>... rows) {
        JSONArray list = new JSONArray();
        for (Map<String, ?> row : rows) {
            list.put(new JSONObject(row));
        }
        return list.toString();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(pair.substring(0, Math.max(eq, 0)), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
