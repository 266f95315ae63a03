/*
 * Stand-in server. The servers this app talks to can't be had here, so this one small program on
 * the JDK's HttpServer answers for all of them on this machine:
 *   POST /analytics   keeps each upload of the analytics client;
 *   GET  /analytics   gives back, as a JSON array, every upload kept since the start;
 *   POST /ad          answers an ad request (kk.quarotor.OXRequest) in the ad server's envelope:
 *                     a banner, a native ad or a VAST video, built from its ad type and placement;
 *   POST /bidder      the same, for the bidder, which asks for native ads;
 *   GET  /img/NAME.png or .jpg  a small solid image, for the ads' icons and pictures;
 *   GET  /video/ad.mp4 the short video of the video ads (stubs/stubserver/data/ad.mp4);
 *   GET  /themes?page=N  page N (from 1, six themes a page) of the theme catalogue, data/themes.json;
 *   GET  /recommend?key=K  the recommend list of key K from data/recommend.json, else an empty one;
 *   GET  /hilocker/images  the locker images of data/hilocker.json, relative to the base_url given;
 *   GET  /click        the landing page of an ad;
 *   GET  /track/...    keeps each hit of an ad's impression or click tracker; GET /track lists them.
 * Start it with:  mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer -Dexec.args=8080
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubServer {
    // The data files, relative to the project, where the start commands run.
    static final String DATA = "stubs/stubserver/data";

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
        server.createContext("/bidder", this::ad);
        server.createContext("/ad", this::ad);
        server.createContext("/themes", this::themes);
        server.createContext("/recommend", this::recommend);
        server.createContext("/hilocker/images", this::lockerImages);
        server.createContext("/img", this::image);
        server.createContext("/video/ad.mp4", exchange -> answer(exchange, 200, "video/mp4",
                Files.readAllBytes(Paths.get(DATA, "ad.mp4"))));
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
            JsonArray list = new JsonArray();
            for (String entry : received(path)) {
                list.add(entry.startsWith("{") ? JsonParser.parseString(entry) : new JsonPrimitive(entry));
            }
            answer(exchange, 200, list.toString());
        }
    }

    private String base() {
        return "http://localhost:" + port();
    }

    private static final int THEMES_PER_PAGE = 6;

    private void themes(HttpExchange exchange) throws IOException {
        JsonArray all = data("themes.json").getAsJsonArray("themeList");
        int page = Integer.parseInt(query(exchange, "page", "1"));
        JsonArray themes = new JsonArray();
        for (int i = Math.max(0, (page - 1) * THEMES_PER_PAGE); page > 0 && i < Math.min(all.size(), page * THEMES_PER_PAGE); i++) {
            themes.add(absolute(all.get(i).getAsJsonObject(), "image"));
        }
        JsonObject list = new JsonObject();
        list.add("themeList", themes);
        answer(exchange, 200, result(list).toString());
    }

    private void recommend(HttpExchange exchange) throws IOException {
        JsonArray recommends = new JsonArray();
        JsonObject lists = data("recommend.json");
        String key = query(exchange, "key", "");
        if (lists.has(key)) {
            for (int i = 0; i < lists.getAsJsonArray(key).size(); i++) {
                recommends.add(absolute(lists.getAsJsonArray(key).get(i).getAsJsonObject(), "img"));
            }
        }
        JsonObject list = new JsonObject();
        list.add("resource_list", recommends);
        answer(exchange, 200, result(list).toString());
    }

    private void lockerImages(HttpExchange exchange) throws IOException {
        JsonObject images = data("hilocker.json");
        images.addProperty("base_url", base() + "/img/locker/");
        answer(exchange, 200, images.toString());
    }

    private static JsonObject data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA, name)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String query(HttpExchange exchange, String name, String otherwise) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return otherwise;
    }

    /**
     * The item with its field, a path on this server, made a full address.
     */
    private JsonObject absolute(JsonObject item, String field) {
        JsonObject copy = item.deepCopy();
        copy.addProperty(field, base() + item.get(field).getAsString());
        return copy;
    }

    private static JsonObject result(JsonObject data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        result.add("data", data);
        return result;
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
     * A small image of one colour, a PNG or a JPEG by its name.
     */
    private void image(HttpExchange exchange) throws IOException {
        boolean jpeg = exchange.getRequestURI().getPath().endsWith(".jpg");
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xE91E63));
        graphics.fillRect(0, 0, 32, 32);
        graphics.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, jpeg ? "jpg" : "png", bytes);
        answer(exchange, 200, jpeg ? "image/jpeg" : "image/png", bytes.toByteArray());
    }

    private void ad(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(read(exchange.getRequestBody())).getAsJsonObject();
        String adType = request.get("adType").getAsString();
        String placement = request.get("placementId").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("adType", adType);
        if ("banner".equals(adType)) {
            JsonObject banner = new JsonObject();
            banner.addProperty("html", "<a href=\"" + base() + "/click?placement=" + placement + "\"><img src=\""
                    + base() + "/img/banner.png\" width=\"320\" height=\"50\"/></a>");
            banner.addProperty("placementType", 1);
            data.addProperty("width", 320);
            data.addProperty("height", 50);
            data.add("bannerAd", banner);
        } else if ("native".equals(adType)) {
            JsonObject nativeAd = new JsonObject();
            nativeAd.add("native", nativeAd(base(), placement));
            data.add("nativeAd", nativeAd);
        } else if ("video".equals(adType)) {
            JsonObject video = new JsonObject();
            video.addProperty("vast", vast(base(), placement));
            data.add("videoAd", video);
        } else {
            answer(exchange, 200, "{\"code\":204,\"msg\":\"no " + adType + " ad for placement " + placement + "\"}");
            return;
        }
        JsonObject envelope = result(data);
        envelope.addProperty("msg", "ok");
        answer(exchange, 200, envelope.toString());
    }

    /**
     * A VAST 2.0 inline ad: the 3-second video in one size, every tracking event, a click-through
     * with its tracker, and a JPEG companion as the end image.
     */
    static String vast(String base, String placement) {
        String track = base + "/track/%s?placement=" + placement;
        StringBuilder events = new StringBuilder();
        for (String event : new String[]{"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "close"}) {
            events.append("<Tracking event=\"").append(event).append("\">").append(String.format(track, event)).append("</Tracking>");
        }
        return "<VAST version=\"2.0\"><Ad id=\"" + placement + "\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>Video ad</AdTitle>"
                + "<Creatives><Creative><Linear><Duration>00:00:03</Duration><TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + base + "/click?placement=" + placement + "</ClickThrough>"
                + "<ClickTracking>" + String.format(track, "click") + "</ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"160\" height=\"90\">"
                + base + "/video/ad.mp4</MediaFile></MediaFiles></Linear></Creative>"
                + "<Creative><CompanionAds><Companion width=\"320\" height=\"180\">"
                + "<StaticResource creativeType=\"image/jpeg\">" + base + "/img/end.jpg</StaticResource>"
                + "<CompanionClickThrough>" + base + "/click?placement=" + placement + "</CompanionClickThrough>"
                + "</Companion></CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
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
