/*
 * In-process HTTP server bound to a random free loopback port. Every request to any path is
 * answered by one handler: it parses the form-encoded body into a map, records the path and
 * parameters in calls, and replies with the bytes set for that path through answer or file. count
 * and last let tests inspect what was sent.
 */
package com.prisavan;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local HTTP server for tests: answers each path with the JSON set for it (404 when none) and
 * records the form parameters of every request.
 */
public class TestServer {

    /**
     * One recorded request: its path and decoded form parameters.
     */
    public static class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private final HttpServer server;
    /**
     * Concurrent collections because requests are handled on server threads while the test thread
     * sets answers and reads calls.
     */
    private final Map<String, byte[]> answers = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port; url reports it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            // Example: "a=1&b=x%20y" gives a to 1 and b to "x y". Pairs with no '=' or an empty
            // key are skipped, and a repeated key keeps its last value.
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String path = exchange.getRequestURI().getPath();
            // Recorded before answering, so requests that get a 404 are still counted.
            calls.add(new Call(path, params));
            byte[] answer = answers.get(path);
            byte[] bytes = answer == null ? new byte[0] : answer;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // A length of -1 sends no body; an answer set to an empty string therefore gives 200
            // with no body.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * A null json removes the answer, so the path returns 404 again.
     */
    public void answer(String path, String json) {
        if (json == null) {
            answers.remove(path);
        } else {
            answers.put(path, json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Stores raw bytes for binary replies.
     */
    public void file(String path, byte[] bytes) {
        answers.put(path, bytes);
    }

    public long count(String path) {
        return calls.stream().filter(c -> c.path.equals(path)).count();
    }

    /**
     * The most recent request to the path, or null if there was none.
     */
    public Call last(String path) {
        Call found = null;
        for (Call call : calls) {
            if (call.path.equals(path)) {
                found = call;
            }
        }
        return found;
    }

    public void stop() {
        // Stops at once without waiting for open exchanges.
        server.stop(0);
    }
}
