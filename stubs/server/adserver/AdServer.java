// Stand-in for the ad server behind AdRequestManager's endpoint: an HTTPS server on 127.0.0.1:443
// that answers placement requests from stubs/inventory.json and serves the images in stubs/img.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {
    private static HttpsServer server;
    private static final Map<String, Integer> served = new HashMap<>();

    /** Starts the server once; its key is the test JVM's trust store. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/network_ads_common", exchange -> {
            try {
                answer(exchange);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        server.createContext("/img/", AdServer::image);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        String id = params.getOrDefault("placement_id", "");
        JSONObject inventory = new JSONObject(Files.readString(new File("stubs/inventory.json").toPath()));
        JSONObject placement = inventory.optJSONObject(id);
        JSONObject body = new JSONObject();
        if (placement == null) {
            body.put("type", "error").put("code", 1003).put("message", "Unknown placement: " + id);
            send(exchange, 400, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONArray ads = placement.getJSONArray("ads");
        JSONObject answer = new JSONObject().put("definition", placement.getJSONObject("definition"))
                .put("feature_config", placement.optJSONObject("feature_config"));
        if (ads.length() == 0) {
            body.put("type", "error").put("code", 1001).put("message", "No fill for " + id);
        } else {
            int next;
            synchronized (served) {
                next = served.merge(id, 1, Integer::sum) - 1;
            }
            answer.put("ads", new JSONArray().put(ads.get(next % ads.length())));
            body.put("type", "ads");
        }
        body.put("placements", new JSONArray().put(answer));
        send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        File file = new File("stubs/img", new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
