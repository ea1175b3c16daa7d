/*
 * Replacement of the range-of-motion kit's access and result server (com.gardadex), which is not
 * part of this tree. It runs on this machine and answers from what it holds: an access request
 * (bundleID, uid and the measure codes the kit knows) is registered under a new id; a result for a
 * registered id from the same bundle is stored with it. Bad requests get the kit's error codes:
 * 1002 for a missing field, 1003 for an unknown measure or id, 1001 for another bundle's id.
 */
package com.ck.health.stubs;

import com.gardadex.aos.api.data.RetrofitUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RomAccessServer {
    private static final String ACCESS = "/api/everex-rom/v1/measure/access";
    private static final String RESULT = "/api/everex-rom/v1/measure/result/";
    private static final String MEASURE = "STATIC_(FRONT|LEFT|RIGHT)_0\\d|(SPINE|KNEE|ELBOW|SHOULDER|NECK|HIP)_\\d\\d";

    /** Registered accesses by id, each with the result stored for it (empty until one arrives). */
    public final Map<String, JsonObject> accesses = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final Gson gson = new Gson();

    public RomAccessServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                JsonObject body = gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
                String path = exchange.getRequestURI().getPath();
                if (path.equals(ACCESS)) access(exchange, body);
                else if (path.startsWith(RESULT)) result(exchange, path.substring(RESULT.length()), body);
                else error(exchange, 404, 1003, "no such path");
            } catch (RuntimeException e) {
                error(exchange, 400, 1002, String.valueOf(e.getMessage()));
            }
        });
    }

    private void access(HttpExchange exchange, JsonObject body) throws IOException {
        if (body == null || !body.has("bundleID") || !body.has("uid") || !body.has("measures")
                || body.getAsJsonArray("measures").isEmpty()) {
            error(exchange, 400, 1002, "bundleID, uid and measures are required");
            return;
        }
        for (JsonElement measure : body.getAsJsonArray("measures")) {
            if (!measure.getAsString().matches(MEASURE)) {
                error(exchange, 404, 1003, "unknown measure " + measure.getAsString());
                return;
            }
        }
        JsonObject access = body.deepCopy();
        access.addProperty("id", UUID.randomUUID().toString());
        access.add("result", new JsonObject());
        accesses.put(access.get("id").getAsString(), access);
        send(exchange, 200, access);
    }

    private void result(HttpExchange exchange, String id, JsonObject body) throws IOException {
        JsonObject access = accesses.get(id);
        if (access == null) {
            error(exchange, 404, 1003, "unknown id " + id);
        } else if (body == null || !body.has("bundleID") || !body.has("result")) {
            error(exchange, 400, 1002, "bundleID and result are required");
        } else if (!body.get("bundleID").equals(access.get("bundleID"))) {
            error(exchange, 401, 1001, "id registered by another bundle");
        } else {
            access.add("result", body.getAsJsonObject("result"));
            send(exchange, 200, access);
        }
    }

    private void error(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("timeStamp", java.time.Instant.now().toString());
        error.addProperty("errorCode", code);
        error.addProperty("error", message);
        error.addProperty("path", exchange.getRequestURI().getPath());
        send(exchange, status, error);
    }

    private void send(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server and points the kit's server setting at it. */
    public RomAccessServer start() {
        server.start();
        System.setProperty(RetrofitUtil.BASE_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
