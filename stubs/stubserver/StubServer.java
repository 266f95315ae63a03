/*
 * Stand-in server. The servers this app talks to can't be had here, so this one small program on
 * the JDK's HttpServer answers for all of them on this machine:
 *   POST /analytics   keeps each upload of the analytics client;
 *   GET  /analytics   gives back, as a JSON array, every upload kept since the start;
 *   POST /bidder      answers an ad request (kk.quarotor.OXRequest) with a native ad built from
 *                     its ad type and placement, in the envelope the bidder client reads;
 *   GET  /img/NAME.png a small solid image, for the ads' icons and pictures;
 *   GET  /click        the landing page of an ad;
 *   GET  /track/...    keeps each hit of an ad's impression or click tracker; GET /track lists them.
 * Start it with:  mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.args=8080
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
        server.createContext("/track", this::keep);
        server.createContext("/bidder", this::bidder);
        server.createContext("/img", exchange -> answer(exchange, 200, "image/png", png(0xE91E63)));
        server.createContext("/click", exchange -> answer(exchange, 200, "text/html",
                "<html><body>Landing page</body></html>".getBytes(StandardCharsets.UTF_8)));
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

    /**
     * Keeps a POST's body or a tracker hit's address; a GET of the bare path lists what is kept.
     */
    private void keep(HttpExchange exchange) throws IOException {
        String path = exchange.getHttpContext().getPath();
        String uri = exchange.getRequestURI().toString();
        if ("POST".equals(exchange.getRequestMethod()) || !uri.equals(path)) {
            String entry = "POST".equals(exchange.getRequestMethod()) ? read(exchange.getRequestBody()) : uri;
            synchronized (this) {
                kept.computeIfAbsent(path, p -> new ArrayList<>()).add(entry);
            }
            System.out.println(exchange.getRequestMethod() + " " + path + " " + entry);
            answer(exchange, 200, "{\"code\":0}");
        } else {
            answer(exchange, 200, "[" + String.join(",", received(path)) + "]");
        }
    }

    private String base() {
        return "http://localhost:" + port();
    }

    private void bidder(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
        String adType = request.get("adType").getAsString();
        String placement = request.get("placementId").getAsString();
        JsonObject envelope = new JsonObject();
        if (!"native".equals(adType)) {
            envelope.addProperty("code", 204);
            envelope.addProperty("msg", "no " + adType + " ad for placement " + placement);
        } else {
            JsonObject nativeAd = new JsonObject();
            nativeAd.add("native", nativeAd(base(), placement));
            JsonObject data = new JsonObject();
            data.addProperty("adType", adType);
            data.add("nativeAd", nativeAd);
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", "ok");
            envelope.add("data", data);
        }
        answer(exchange, 200, envelope.toString());
    }

    /**
     * A native ad in the bidder's format: assets by id (1 title, 2 body, 3 icon, 4 main image,
     * 5 call to action), impression trackers, and the link with its click trackers.
     */
    static JsonObject nativeAd(String base, String placement) {
        JsonArray assets = new JsonArray();
        assets.add(asset(1, "title", "text", "Ad for placement " + placement));
        assets.add(asset(2, "data", "value", "A stand-in ad of the ad server"));
        assets.add(image(3, base + "/img/icon.png", 64, 64));
        assets.add(image(4, base + "/img/main.png", 320, 180));
        assets.add(asset(5, "data", "value", "Install"));
        JsonArray impressionTrackers = new JsonArray();
        impressionTrackers.add(base + "/track/impression?placement=" + placement);
        JsonArray clickTrackers = new JsonArray();
        clickTrackers.add(base + "/track/click?placement=" + placement);
        JsonObject link = new JsonObject();
        link.addProperty("url", base + "/click?placement=" + placement);
        link.add("clicktrackers", clickTrackers);
        JsonObject ad = new JsonObject();
        ad.add("assets", assets);
        ad.add("imptrackers", impressionTrackers);
        ad.add("link", link);
        return ad;
    }

    private static JsonObject asset(int id, String kind, String key, String value) {
        JsonObject content = new JsonObject();
        content.addProperty(key, value);
        JsonObject asset = new JsonObject();
        asset.addProperty("id", id);
        asset.add(kind, content);
        return asset;
    }

    private static JsonObject image(int id, String url, int width, int height) {
        JsonObject img = new JsonObject();
        img.addProperty("url", url);
        img.addProperty("w", width);
        img.addProperty("h", height);
        JsonObject asset = new JsonObject();
        asset.addProperty("id", id);
        asset.add("img", img);
        return asset;
    }

    /**
     * An 8x8 PNG of one colour.
     */
    static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < 8; y++) {
                deflater.write(0);
                for (int x = 0; x < 8; x++) {
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.write(int32(data.length));
        png.write(typeBytes);
        png.write(data);
        png.write(int32((int) crc.getValue()));
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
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
        answer(exchange, status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void answer(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
