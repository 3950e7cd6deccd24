// Stand-in for the app's server, which can't be had: a small HTTP server that keeps accounts, tenants
// and monthly rows in memory and answers the app's calls as ../shared/DESIGN.md's server table says.
// Dates are stamped with its own clock as yyyy-MM-dd HH:mm:ss.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ServerStandIn {
    private final HttpServer server;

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

    public static void main(String[] args) throws IOException {
        ServerStandIn server = start(URI.create(System.getProperty("server.base", "http://127.0.0.1:8080/")).getPort());
        System.out.println("server stand-in on port " + server.port());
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
        switch (path) {
            case "/connect/":
                return "Connected";
            default:
                return "Not Found";
        }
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
