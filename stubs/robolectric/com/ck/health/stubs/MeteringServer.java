/*
 * Replacement of the voice kit's metering and licence server, which is not part of this tree. It
 * runs on this machine and refuses every client: the token request gets HTTP 400 (the kit then
 * marks the client INACTIVE), the status and usage calls HTTP 401. It counts the requests it got.
 */
package com.ck.health.stubs;

import com.galmeto.edge.di.MeteringModule;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class MeteringServer {
    public final AtomicInteger tokenRequests = new AtomicInteger();
    private final HttpServer server;

    public MeteringServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            boolean token = exchange.getRequestURI().getPath().startsWith("/platform/v1/oauth2/token");
            if (token) tokenRequests.incrementAndGet();
            byte[] body = ("{\"error\":\"" + (token ? "invalid_client" : "unauthorized") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(token ? 400 : 401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /** Starts the server and points the kit's metering setting at it. */
    public MeteringServer start() {
        server.start();
        System.setProperty(MeteringModule.METERING_URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/");
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
