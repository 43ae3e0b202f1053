// Stand-in for the Omelet ad server, which can't be had: one small HTTP server on this machine.
// It answers the SDK's banner requests (POST) from inventory.json beside it and takes the
// tracking, click and close requests (GET). It keeps what it was sent, so that a run can be checked.
package omelet.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {
    public static final String INVENTORY = "stubs/omelet/adserver/inventory.json";

    private final HttpServer server;
    private final String inventory;
    /** "POST /path body" or "GET /path", in the order received. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private AdServer(int port, String inventoryFile) throws IOException {
        inventory = new String(Files.readAllBytes(Paths.get(inventoryFile)), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServer start(int port, String inventoryFile) throws IOException {
        return new AdServer(port, inventoryFile);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        String reply = "ok";
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                request += " " + body;
                reply = answer(new JSONObject(body), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            }
            received.add(request);
            send(exchange, 200, reply);
        } catch (Exception e) {
            received.add(request);
            send(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    // The banners of the requested type (forcedBT) or spot, every decorator and the config version.
    private String answer(JSONObject request, String base) throws Exception {
        JSONObject stock = new JSONObject(inventory.replace("{base}", base));
        String forcedType = request.optString("forcedBT", null);
        JSONArray banners = new JSONArray();
        JSONArray all = stock.getJSONArray("banners");
        for (int i = 0; i < all.length(); i++) {
            JSONObject banner = all.getJSONObject(i);
            if (forcedType != null ? forcedType.equals(banner.getString("bannerType"))
                    : request.getString("spot").equals(banner.getString("spot"))) {
                banners.put(banner);
            }
        }
        return new JSONObject()
                .put("banners", banners)
                .put("decorators", stock.optJSONArray("decorators"))
                .put("configVersion", stock.optLong("configVersion"))
                .toString();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in until the process is ended: [port (8089)] [inventory file]. */
    public static void main(String[] args) throws IOException {
        AdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : INVENTORY);
        System.out.println("Omelet ad server stand-in at " + server.url());
    }
}
