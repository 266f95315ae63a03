package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;

/** A loopback server whose every path answers with the status and body in its name: /503/body. */
public class FixedAnswers implements AutoCloseable {
    private final HttpServer server;

    public FixedAnswers() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/", 3);
            byte[] body = (parts.length > 2 ? parts[2] : "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(parts[1]), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The address that answers status with body. */
    public String url(int status, String body) throws URISyntaxException {
        return new URI("http", null, "localhost", server.getAddress().getPort(), "/" + status + "/" + body, null, null)
                .toASCIIString();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
