// Stand-in tier-list server: serves the tier API on localhost from a JSON array of profiles.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the profile array once at start and answers two routes from it: the overall list returns
 * the first count entries, or all of them when the query has no count parameter, and the by-name
 * route matches the decoded last path segment case-insensitively, giving 404 when no name matches.
 */
public class TierServer {
    private static final Pattern COUNT = Pattern.compile("(?:^|&)count=(\\d+)");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Tier server on http://localhost:" + server.getAddress().getPort() + "/api/v2");
    }

    public static HttpServer start(int port, Path data) throws IOException {
        JsonArray profiles = JsonParser.parseString(Files.readString(data)).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v2/mode/overall", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            Matcher count = COUNT.matcher(query == null ? "" : query);
            JsonArray page = new JsonArray();
            int limit = count.find() ? Integer.parseInt(count.group(1)) : profiles.size();
            for (int i = 0; i < Math.min(limit, profiles.size()); i++) page.add(profiles.get(i));
            send(exchange, 200, page.toString());
        });
        server.createContext("/api/v2/profile/by-name/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
            for (JsonElement profile : profiles) {
                if (profile.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) {
                    send(exchange, 200, profile.toString());
                    return;
                }
            }
            send(exchange, 404, "{\"error\":\"not found\"}");
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        System.out.println("[tier server] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
