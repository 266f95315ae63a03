/*
 * Stand-in server. The servers this app talks to can't be had here, so this one small program on
 * the JDK's HttpServer answers for all of them on this machine:
 *   POST /analytics   keeps each upload of the analytics client;
 *   GET  /analytics   gives back, as a JSON array, every upload kept since the start.
 * Start it with:  mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.args=8080
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    private final HttpServer server;
    private final Map<String, List<String>> kept = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://localhost:" + server.port());
    }

    /**
     * Listens on the loopback address; port 0 picks a free port.
     */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/analytics", this::keep);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bodies POSTed to path, oldest first.
     */
    public List<String> received(String path) {
        List<String> bodies = kept.get(path);
        synchronized (this) {
            return bodies == null ? new ArrayList<String>() : new ArrayList<>(bodies);
        }
    }

    private void keep(HttpExchange exchange) throws IOException {
        String path = exchange.getHttpContext().getPath();
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = read(exchange.getRequestBody());
            synchronized (this) {
                kept.computeIfAbsent(path, p -> new ArrayList<>()).add(body);
            }
            System.out.println("POST " + path + " " + body);
            answer(exchange, 200, "{\"code\":0}");
        } else {
            answer(exchange, 200, "[" + String.join(",", received(path)) + "]");
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
