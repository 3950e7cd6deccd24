// Stand-in for the app's server, which can't be had: a small HTTP server that keeps accounts, tenants
// and monthly rows in memory and answers the app's calls as ../shared/DESIGN.md's server table says.
// Dates are stamped with its own clock as yyyy-MM-dd HH:mm:ss, but for rental/put, which stamps the rows
// it writes with the account's SaveDate: this sync's tenant/put stamp, which the app keeps as its last sync.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ServerStandIn {
    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    // the monthly rows of each table ("rental", "other"), by tenant mobile/year/month
    private final Map<String, Map<String, JSONObject>> tables = Map.of("rental", new LinkedHashMap<>(), "other",
            new LinkedHashMap<>());

    private static class Account {
        String pin;
        String name;
        String gen;
        String saveDate = "";
        // tenant mobile -> {name, PIN}
        final Map<String, String[]> tenants = new LinkedHashMap<>();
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
            try {
                answer = answer(exchange.getRequestURI().getPath(), q, body);
            } catch (JSONException | NumberFormatException e) {
                answer = "Error";
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.equals("Not Found") ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> q, String body) throws JSONException {
        // the calls name the landlord's mobile and PIN mob and pin, or mob1 and pin1
        Account account = landlord(q.getOrDefault("mob", q.get("mob1")), q.getOrDefault("pin", q.get("pin1")));
        String table = path.startsWith("/rental/") ? "rental" : "other";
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
            case "/tenant/put/":
                if (account == null) {
                    return "Failed";
                }
                for (String n : new String[]{"2", "3"}) {
                    if (!q.getOrDefault("mob" + n, "").isEmpty()) {
                        account.tenants.put(q.get("mob" + n), new String[]{q.get("name" + n), q.get("pin" + n)});
                    }
                }
                account.saveDate = now();
                return "Success";
            case "/tenant/get/": {
                if (account == null || account.tenants.isEmpty()) {
                    return "[]";
                }
                JSONObject answer = new JSONObject().put("SaveDate", account.saveDate);
                ArrayList<Map.Entry<String, String[]>> tenants = new ArrayList<>(account.tenants.entrySet());
                for (int i = 0; i < 2; i++) {
                    String n = i == 0 ? "" : "2";
                    boolean held = i < tenants.size();
                    answer.put("TenantName" + n, held ? tenants.get(i).getValue()[0] : "")
                            .put("TenantMobile" + n, held ? tenants.get(i).getKey() : "")
                            .put("TenantPIN" + n, held ? tenants.get(i).getValue()[1] : "")
                            .put("Rental" + n, 0).put("Other" + n, 0);
                }
                return new JSONArray().put(answer).toString();
            }
            case "/rental/put/": {
                JSONArray rows = new JSONArray(body);
                account = landlord(rows.getJSONObject(0).optString("mob1"), rows.getJSONObject(0).optString("pin1"));
                if (account == null) {
                    return "Failed";
                }
                for (int i = 1; i < rows.length(); i++) {
                    JSONObject sent = rows.getJSONObject(i);
                    if (!account.tenants.containsKey(sent.optString("mob2"))) {
                        continue;
                    }
                    JSONObject row = row(table, sent.optString("mob2"), sent.optInt("yy1"), sent.optInt("mm1"));
                    // a row that changed here after the device's last sync is kept
                    if (row.optString("LastUpdate").compareTo(sent.optString("sdt")) <= 0) {
                        row.put("Month2", sent.optString("mm2")).put("Amount", sent.optDouble("amt"))
                                .put("PaidAmount", sent.optDouble("pam")).put("PaidDate", sent.optString("pdt"))
                                .put("LastUpdate", account.saveDate);
                    }
                }
                return "Success";
            }
            case "/rental/get/":
            case "/other/get/": {
                JSONArray answer = new JSONArray();
                for (JSONObject row : tables.get(table).values()) {
                    if (account != null && account.tenants.containsKey(row.getString("TenantMobile"))) {
                        answer.put(row);
                    }
                }
                return answer.toString();
            }
            case "/rental/edit/":
            case "/other/edit/":
                if (account == null) {
                    return "Failed";
                }
                if (!account.tenants.containsKey(q.get("mob2"))) {
                    return "Error-No-Data";
                }
                row(table, q.get("mob2"), Integer.parseInt(q.get("yy1")), Integer.parseInt(q.get("mm1")))
                        .put("Amount", Double.parseDouble(q.get("amt"))).put("PaidAmount", Double.parseDouble(q.get("pam")))
                        .put("PaidDate", q.get("pdt")).put("LastUpdate", now());
                return "Success";
            default:
                return "Not Found";
        }
    }

    private Account landlord(String mobile, String pin) {
        Account account = accounts.get(mobile);
        return account != null && account.pin.equals(pin) ? account : null;
    }

    // the table's row for the month, made empty when the server has none
    private JSONObject row(String table, String mobile, int year, int month) throws JSONException {
        JSONObject row = tables.get(table).get(mobile + "/" + year + "/" + month);
        if (row == null) {
            row = new JSONObject().put("TenantMobile", mobile).put("Year", year).put("Month", month)
                    .put("Month2", new DateFormatSymbols(Locale.US).getShortMonths()[month - 1]).put("Amount", 0)
                    .put("PaidAmount", 0).put("PaidAmount2", 0).put("PaidDate", "").put("PaidDate2", "")
                    .put("Submit", "").put("SubmitDate", "").put("VerifyDate", "").put("LastUpdate", "");
            tables.get(table).put(mobile + "/" + year + "/" + month, row);
        }
        return row;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String list(Map<String, ?> row) {
        return new JSONArray().put(new JSONObject(row)).toString();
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
