/*
 * Replacement of the app's server (CkHealthApi's calls), which is not part of this tree. It runs
 * on this machine for the tests and the start harness, keeps what it is sent in memory and
 * answers from what it holds: workouts with their samples, segments, comments, feeling and
 * photos, FCM tokens, test pushes, the terms and the app versions it was started with.
 * A GET of any other path answers a small stand-in for the web app (the page MainActivity loads,
 * setting "ckhealth.web.url"), which calls the JavaScript bridges as the real page would.
 */
package com.ck.health.stubs;

import com.ck.health.network.api.CkHealthApiManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CkHealthServer {
    /** Energy per kg and km of walking or running (about 1 kcal), for a 70 kg person, in J per m. */
    private static final double ENERGY_PER_METRE = 70 * 4184 / 1000.0;

    public static class Workout {
        public final String id;
        public final String activity;
        public final List<JsonObject> locations = new ArrayList<>();
        public final List<Integer> heartRates = new ArrayList<>();
        public JsonArray segments = new JsonArray();
        public String endTime = "";
        public final List<String> comments = new ArrayList<>();
        public String feeling;

        Workout(String id, String activity) {
            this.id = id;
            this.activity = activity;
        }
    }

    public final Map<String, Workout> workouts = new LinkedHashMap<>();
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    public final Map<String, String> imageWorkout = new HashMap<>();
    public final List<String> fcmTokens = new ArrayList<>();
    public final List<JsonObject> pushes = new ArrayList<>();
    public final Map<String, JsonObject> terms = new LinkedHashMap<>();
    private final Map<String, String> versions;
    private final HttpServer server;
    private int nextId = 1;

    public CkHealthServer(Map<String, String> versions) throws IOException {
        this.versions = versions;
        addTerm("STP003", "Terms of service", "REQ");
        addTerm("STP006", "Location-based services", "OPT");
        addTerm("STP007", "Marketing: app push", "MKT");
        addTerm("STP008", "Night-time notifications", "OPT");
        addTerm("STP013", "Marketing: e-mail", "MKT");
        addTerm("STP018", "Marketing: text message", "MKT");
        addTerm("STP019", "Marketing: personalised offers", "MKT");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** The web app's address on this server, for the setting "ckhealth.web.url". */
    public String webUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private static final String WEB_PAGE = """
            <!doctype html>
            <html><head><meta charset="utf-8"><title>CK Health</title></head>
            <body>
            <h1>CK Health</h1>
            <p id="out"></p>
            <button onclick="heakthApp.stepCount(JSON.stringify({method:'start', callback:'show'}))">Count steps</button>
            <button onclick="heakthApp.stepCount(JSON.stringify({method:'get', startDate:today(), callback:'show'}))">Steps today</button>
            <button onclick="heakthApp.openSonde(JSON.stringify({method:'checkPermission', callback:'show'}))">Voice check</button>
            <button onclick="heakthApp.openPrisaVio(JSON.stringify({method:'checkPermission', callback:'show'}))">Camera check</button>
            <button onclick="heakthApp.openTracking(JSON.stringify({type:'GPS', name:'Walk'}))">Workout</button>
            <button onclick="heakthApp.openHRDeviceSetting()">Devices</button>
            <button onclick="heakthApp.openAppSetting()">Settings</button>
            <button onclick="heakthAppTMS.tmsLogin(JSON.stringify({custId:'demo', callback:'show'}))">Push login</button>
            <script>
            function show(v) { document.getElementById('out').textContent = v; }
            function today() { return new Date().toISOString().slice(0, 10).replace(/-/g, ''); }
            function fnAppVersionCallback(v) { show('version ' + v); }
            function fnOpenBinahCallback(v) { show(v); }
            function fnTmsApiResult(v) { show(v); }
            function callBackKeyfc() { heakthApp.finishApp(false); }
            heakthApp.setPreference(JSON.stringify({key:'initmain', userId:'demo', AccessToken:'', nickName:'Demo', displayNickname:'Demo'}));
            heakthApp.getAppVersion();
            </script>
            </body></html>
            """;

    /** Starts the server and points the app's setting at it. */
    public CkHealthServer start() {
        server.start();
        System.setProperty(CkHealthApiManager.BASE_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void addTerm(String code, String name, String flag) {
        JsonObject term = new JsonObject();
        term.addProperty("stplatCode", code);
        term.addProperty("stplatName", name);
        term.addProperty("stplatFlag", flag);
        term.addProperty("agreYn", "N");
        terms.put(code, term);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = exchange.getRequestBody().readAllBytes();
        try {
            if (exchange.getRequestMethod().equals("GET") && !path.equals("/version")) {
                byte[] page = WEB_PAGE.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
                return;
            }
            if (path.equals("/version")) {
                String query = exchange.getRequestURI().getRawQuery();
                String type = query == null ? "" : URLDecoder.decode(query.replaceFirst("^type=", ""), "UTF-8");
                String version = versions.get(type);
                if (version == null) {
                    reply(exchange, 200, error("NOT_FOUND", "no version for " + type));
                } else {
                    JsonObject result = new JsonObject();
                    result.addProperty("type", type);
                    result.addProperty("version", version);
                    reply(exchange, 200, success(result));
                }
                return;
            }
            if (path.equals("/move/image/upload")) {
                upload(exchange, raw);
                return;
            }
            JsonObject body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            route(exchange, path, body);
        } catch (RuntimeException e) {
            reply(exchange, 400, error("BAD_REQUEST", String.valueOf(e.getMessage())));
        }
    }

    private void route(HttpExchange exchange, String path, JsonObject body) throws IOException {
        switch (path) {
            case "/fcm/token":
                fcmTokens.add(body.get("token").getAsString());
                reply(exchange, 200, success(null));
                return;
            case "/push/test":
                pushes.add(body);
                reply(exchange, 200, success(null));
                return;
            case "/move/create": {
                Workout workout = new Workout(String.valueOf(nextId++), body.get("activity").getAsString());
                workouts.put(workout.id, workout);
                reply(exchange, 200, success(idResult(workout.id)));
                return;
            }
            case "/terms/list": {
                JsonArray list = new JsonArray();
                terms.values().forEach(list::add);
                reply(exchange, 200, success(list));
                return;
            }
            case "/terms/save": {
                String code = body.get("stplatCode").getAsString();
                String yn = body.get("agreYn").getAsString();
                boolean found = false;
                for (JsonObject term : terms.values()) {
                    boolean all = code.equals("mktAll") && "MKT".equals(term.get("stplatFlag").getAsString());
                    if (all || term.get("stplatCode").getAsString().equals(code)) {
                        term.addProperty("agreYn", yn);
                        found = true;
                    }
                }
                reply(exchange, 200, found ? success(null) : error("NOT_FOUND", "no term " + code));
                return;
            }
            case "/move/samples":
                samples(exchange, body);
                return;
            case "/move/image/get":
            case "/move/image/delete":
                image(exchange, path, body.get("id").getAsString());
                return;
            default:
                break;
        }
        String id = path.equals("/move/feeling")
                ? body.getAsJsonObject("entity").get("id").getAsString() : body.get("id").getAsString();
        Workout workout = workouts.get(id);
        if (workout == null) {
            reply(exchange, 200, error("NOT_FOUND", "no workout " + id));
            return;
        }
        switch (path) {
            case "/move/segments":
                workout.segments = body.getAsJsonArray("segments");
                if (body.has("endTime")) workout.endTime = body.get("endTime").getAsString();
                reply(exchange, 200, success(totals(workout)));
                return;
            case "/move/get":
                reply(exchange, 200, success(totals(workout)));
                return;
            case "/move/comment":
                workout.comments.add(body.get("text").getAsString());
                reply(exchange, 200, success(null));
                return;
            case "/move/feeling":
                workout.feeling = body.get("radioset").getAsString();
                reply(exchange, 200, success(null));
                return;
            case "/move/delete":
                workouts.remove(id);
                reply(exchange, 200, success(null));
                return;
            case "/move/image/list": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> entry : imageWorkout.entrySet()) {
                    if (entry.getValue().equals(id)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("mediaid", entry.getKey());
                        list.add(item);
                    }
                }
                JsonObject answer = success(null);
                answer.add("list", list);
                reply(exchange, 200, answer);
                return;
            }
            default:
                reply(exchange, 404, error("NOT_FOUND", path));
        }
    }

    /** Samples carry "<workout id>|<number>" as originId; locations have lat/lng, the rest a heart rate. */
    private void samples(HttpExchange exchange, JsonObject body) throws IOException {
        String workoutId = null;
        for (JsonElement element : body.getAsJsonArray("sampleList")) {
            JsonObject sample = element.getAsJsonObject();
            workoutId = sample.get("originId").getAsString().split("\\|")[0];
            Workout workout = workouts.get(workoutId);
            if (workout == null) {
                reply(exchange, 200, error("NOT_FOUND", "no workout " + workoutId));
                return;
            }
            if (sample.has("lat")) workout.locations.add(sample);
            else workout.heartRates.add(sample.get("heartRate").getAsInt());
        }
        reply(exchange, 200, success(idResult(workoutId)));
    }

    private void image(HttpExchange exchange, String path, String mediaId) throws IOException {
        byte[] data = images.get(mediaId);
        if (data == null) {
            reply(exchange, 404, error("NOT_FOUND", "no image " + mediaId));
        } else if (path.endsWith("/get")) {
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        } else {
            images.remove(mediaId);
            imageWorkout.remove(mediaId);
            reply(exchange, 200, success(null));
        }
    }

    /** multipart/form-data: the "file" part is the photo, the "id" part its workout. */
    private void upload(HttpExchange exchange, byte[] raw) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        String workoutId = new String(parts.getOrDefault("id", new byte[0]), StandardCharsets.UTF_8);
        if (!parts.containsKey("file") || !workouts.containsKey(workoutId)) {
            reply(exchange, 200, error("NOT_FOUND", "no file or no workout " + workoutId));
            return;
        }
        String mediaId = "m" + nextId++;
        images.put(mediaId, parts.get("file"));
        imageWorkout.put(mediaId, workoutId);
        reply(exchange, 200, success(idResult(mediaId)));
    }

    private static JsonObject totals(Workout workout) {
        double distance = 0;
        for (int i = 1; i < workout.locations.size(); i++) {
            distance += metres(workout.locations.get(i - 1), workout.locations.get(i));
        }
        long seconds = 0;
        for (JsonElement element : workout.segments) {
            JsonObject segment = element.getAsJsonObject();
            String end = segment.has("endTime") ? segment.get("endTime").getAsString() : "";
            if (end.isEmpty()) end = workout.endTime;
            if (!end.isEmpty()) {
                seconds += Duration.between(Instant.parse(segment.get("time").getAsString()), Instant.parse(end)).getSeconds();
            }
        }
        int heartRate = (int) Math.round(workout.heartRates.stream().mapToInt(Integer::intValue).average().orElse(0));
        JsonObject result = new JsonObject();
        result.addProperty("ascent", 0.0);
        result.addProperty("descent", 0.0);
        result.addProperty("distance", distance);
        result.addProperty("duration", seconds);
        result.addProperty("energy", distance * ENERGY_PER_METRE);
        result.addProperty("heartRate", heartRate);
        result.addProperty("speed", seconds > 0 ? distance / seconds : 0.0);
        return result;
    }

    /** Great-circle distance between two samples, in m. */
    private static double metres(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject idResult(String id) {
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        return result;
    }

    private static JsonObject success(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "SUCCESS");
        if (result != null) answer.add("result", result);
        return answer;
    }

    private static JsonObject error(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        JsonObject result = new JsonObject();
        result.addProperty("error", message);
        answer.add("result", result);
        return answer;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
