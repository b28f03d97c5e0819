// Stand-in server, on 127.0.0.1 only, for what the library reads over the network and can't reach
// here: the CIMISS data service (POST /cimiss-web/api) and the public weather sites (any GET, served
// from files). Run: java StubServer <dataDir> <port> [userId pwd]
package com.dravonor.data.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

public class StubServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]), args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + args[0]);
    }

    /**
     * Starts the server; port 0 takes a free one. With a user and password given, CIMISS requests
     * must carry them.
     */
    public static HttpServer start(File dataDir, int port, String user, String pwd) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                if ("POST".equals(exchange.getRequestMethod()) && "/cimiss-web/api".equals(exchange.getRequestURI().getPath())) {
                    Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    send(exchange, 200, answer(dataDir, form, user, pwd).toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    serveFile(exchange, dataDir);
                }
            }
        });
        server.start();
        return server;
    }

    private static JsonObject answer(File dataDir, Map<String, String> form, String user, String pwd) throws IOException {
        JsonObject answer = new JsonObject();
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        boolean refused = user != null && (!user.equals(form.get("userId")) || !pwd.equals(form.get("pwd")));
        answer.addProperty("returnCode", refused ? -1 : 0);
        answer.addProperty("responseTime", utc.format(new Date()));
        if (refused) {
            answer.addProperty("returnMessage", "wrong userId or pwd");
            return answer;
        }
        File file = new File(dataDir, "cimiss/" + form.get("dataCode") + ".json");
        JsonArray records = file.exists() ? JsonParser.parseString(Files.readString(file.toPath())).getAsJsonArray() : new JsonArray();
        String[] range = form.containsKey("timeRange") ? form.get("timeRange").replaceAll("[\\[\\]]", "").split(",") : null;
        List<JsonObject> rows = StreamSupport.stream(records.spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(row -> range == null || (time(row).compareTo(range[0]) >= 0 && time(row).compareTo(range[1]) <= 0))
                .filter(row -> matches(form.get("times"), time(row)))
                .filter(row -> matches(form.get("staIds"), value(row, "Station_Id_C")))
                .filter(row -> matches(form.get("admincodes"), value(row, "Admin_Code_CHN")))
                .filter(row -> matches(form.get("staLevels"), value(row, "Station_Level")))
                .collect(Collectors.toList());
        if (form.containsKey("orderBy")) {
            String[] order = form.get("orderBy").split(":");
            Comparator<JsonObject> byField = Comparator.comparing(row -> String.valueOf(value(row, order[0])));
            rows.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? byField.reversed() : byField);
        }
        JsonArray ds = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject kept = new JsonObject();
            row.entrySet().stream().filter(e -> !form.containsKey("elements") || matches(form.get("elements").toLowerCase(), e.getKey().toLowerCase()))
                    .forEach(e -> kept.add(e.getKey(), e.getValue()));
            ds.add(kept);
        }
        answer.add("DS", ds);
        return answer;
    }

    /** A record's Datetime as yyyyMMddHHmmss, the form of timeRange and times. */
    private static String time(JsonObject row) {
        return value(row, "Datetime").replaceAll("\\D", "");
    }

    private static String value(JsonObject row, String name) {
        return row.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull())
                .map(e -> e.getValue().getAsString()).findFirst().orElse(null);
    }

    /** True when no list was asked for, or the value is one of its comma-separated items. */
    private static boolean matches(String list, String value) {
        return list == null || Arrays.asList(list.split(",")).contains(value);
    }

    private static Map<String, String> decode(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * The file at the request path under dataDir; a path ending in / serves its index.html. Of
     * aqi_details.json only the rows whose area is the city parameter are sent.
     */
    private static void serveFile(HttpExchange exchange, File dataDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dataDir, path.endsWith("/") ? path + "index.html" : path);
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        if (file.getName().equals("aqi_details.json")) {
            String city = decode(exchange.getRequestURI().getRawQuery()).get("city");
            JsonArray rows = new JsonArray();
            for (JsonElement row : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonArray()) {
                if (city != null && city.equals(value(row.getAsJsonObject(), "area"))) {
                    rows.add(row);
                }
            }
            body = rows.toString().getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
