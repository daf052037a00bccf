/*
 * Stand-in for the media host (ApiContract.BASE_URL), which can't be had here: a small HTTP server
 * on 127.0.0.1. GET get_advertisement/weddings answers the advertisement, form POST issues/weddings
 * answers the issues of data/issues.json sorted by the "order" field (id or Title), and
 * images/NAME serves data/NAME. Relative URLs in the data are answered as URLs on this server.
 */
package mediahost;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MediaHost {

    private static final File DATA = new File("stubs/mediahost/data");

    private final HttpServer server;

    /** Starts the host on the given port of 127.0.0.1; 0 takes a free one. */
    public MediaHost(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (method.equals("GET") && path.equals("/get_advertisement/weddings")) {
            JsonObject ad = new JsonObject();
            ad.addProperty("image", url() + "images/ad.png");
            answer(exchange, 200, "application/json", ad.toString().getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("POST") && path.equals("/issues/weddings")) {
            String order = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "order");
            Comparator<JsonObject> comparator;
            if ("id".equals(order)) {
                comparator = Comparator.comparingInt(issue -> issue.get("id").getAsInt());
            } else if ("Title".equals(order)) {
                comparator = Comparator.comparing(issue -> issue.get("title").getAsString());
            } else {
                answer(exchange, 400, "text/plain", ("unknown order: " + order).getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<JsonObject> issues = new ArrayList<>();
            for (JsonElement element : new Gson().fromJson(Files.readString(new File(DATA, "issues.json").toPath()), JsonArray.class)) {
                JsonObject issue = element.getAsJsonObject();
                issue.addProperty("coverUrl", url() + issue.get("coverUrl").getAsString());
                issue.addProperty("downloadUrl", url() + issue.get("downloadUrl").getAsString());
                issues.add(issue);
            }
            issues.sort(comparator);
            answer(exchange, 200, "application/json", new Gson().toJson(issues).getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.startsWith("/images/") && new File(DATA, path.substring(8)).isFile()) {
            answer(exchange, 200, "image/png", Files.readAllBytes(new File(DATA, path.substring(8)).toPath()));
        } else {
            answer(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
