// Stand-in for the promotion server the ad strip (com.app.media.moneitizing) talks to, which is
// not reachable here. A single-file program with no dependencies; from the project folder:
//     java stubs/server/PromotionServer.java [port, default 8089] [advert folder, default stubs/server/adverts]
// It serves the advert of a package from <advert folder>/<package>.json and counts the click and
// impression reports in memory (GET /stats shows them).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The promotion server on localhost. GET /advert/{package} answers the advert JSON of that
 * package (404 when there is none); POST /clicks (form: advertId, packageName, appId, type, time)
 * counts a click for the app; POST /showrate (form: advertId, packageName, counter, type, time,
 * counter being a JSON object of app id to impressions) adds the impressions; GET /stats answers
 * the counts; GET /icons/RRGGBB.png answers a solid square icon of that colour.
 */
public class PromotionServer {

    public static final int DEFAULT_PORT = 8089;

    private static final Pattern COUNT = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\\d+)");

    private final HttpServer httpServer;
    private final Path advertFolder;
    private int advertRequests;
    private final Map<String, Integer> clicks = new TreeMap<>();
    private final Map<String, Integer> impressions = new TreeMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/server/adverts");
        start(port, folder);
        System.out.println("Promotion server on http://localhost:" + port + "/ serving " + folder.toAbsolutePath());
    }

    /** Starts serving the adverts of the folder on the port of localhost. */
    public static PromotionServer start(int port, Path advertFolder) throws IOException {
        return new PromotionServer(port, advertFolder);
    }

    private PromotionServer(int port, Path advertFolder) throws IOException {
        this.advertFolder = advertFolder;
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/advert/", this::advert);
        httpServer.createContext("/clicks", this::click);
        httpServer.createContext("/showrate", this::showRate);
        httpServer.createContext("/stats", exchange -> answer(exchange, 200, "application/json", stats().getBytes(StandardCharsets.UTF_8)));
        httpServer.createContext("/icons/", this::icon);
        httpServer.start();
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** The counts so far: {"adverts":N,"clicks":{app id: N},"impressions":{app id: N}}. */
    public synchronized String stats() {
        return "{\"adverts\":" + advertRequests + ",\"clicks\":" + toJson(clicks) + ",\"impressions\":" + toJson(impressions) + "}";
    }

    private void advert(HttpExchange exchange) throws IOException {
        String packageName = exchange.getRequestURI().getPath().substring("/advert/".length());
        synchronized (this) {
            advertRequests++;
        }
        Path file = advertFolder.resolve(packageName + ".json");
        if (!packageName.matches("[\\w.]+") || !Files.isRegularFile(file)) {
            answer(exchange, 404, "application/json", "{\"error\":\"no advert\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(exchange, 200, "application/json", Files.readAllBytes(file));
    }

    private void click(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        synchronized (this) {
            clicks.merge(form.get("appId"), 1, Integer::sum);
        }
        System.out.println("click " + form);
        answer(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    private void showRate(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        Matcher count = COUNT.matcher(form.getOrDefault("counter", ""));
        synchronized (this) {
            while (count.find())
                impressions.merge(count.group(1), Integer.parseInt(count.group(2)), Integer::sum);
        }
        System.out.println("impressions " + form);
        answer(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icons/".length());
        if (!name.matches("[0-9A-Fa-f]{6}\\.png")) {
            answer(exchange, 404, "text/plain", "no icon".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(name.substring(0, 6), 16)).getRGB();
        for (int y = 0; y < 96; y++)
            for (int x = 0; x < 96; x++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        answer(exchange, 200, "image/png", png.toByteArray());
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new TreeMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static String toJson(Map<String, Integer> counts) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (json.length() > 1)
                json.append(',');
            json.append('"').append(entry.getKey()).append("\":").append(entry.getValue());
        }
        return json.append('}').toString();
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
