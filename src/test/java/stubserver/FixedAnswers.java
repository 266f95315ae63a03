package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A loopback server for the error paths: each url it gives answers every request with one status and body. */
public class FixedAnswers implements AutoCloseable {
    private final HttpServer server;
    private int count;

    public FixedAnswers() throws IOException {
        // Binds to the loopback address only; port 0 picks a free port and backlog 0 keeps the
        // system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
    }

    /** An address, ending in a slash, under which every path answers status with body. */
    public synchronized String url(final int status, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Each call adds a new numbered context, so earlier URLs keep their own answers;
        // synchronized protects count.
        String path = "/answer" + count++ + "/";
        server.createContext(path, exchange -> {
            // For this server -1 means no body, while 0 would mean a chunked body of any length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // Stops at once without waiting for open exchanges.
        server.stop(0);
    }
}
