// Stand-in for the app's backend API server (it can't be had here): serves the three VpnApi calls
// on 127.0.0.1 at the port of R.string.base_url, from the servers data file stubs/servers.json.
//   GET  servers   the data file's servers
//   POST connect   {id, uid}: a new connection for that server and user (404 for an unknown id)
//   POST feedback  {connection_id, status}: recorded and printed
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ApiServer {
    /** Every line the server printed, oldest first. */
    public static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;
    private static final AtomicInteger nextConnectionId = new AtomicInteger(1);
    private static final SecureRandom random = new SecureRandom();

    private ApiServer() {
    }

    /** Starts serving at baseUrl (an http URL on 127.0.0.1) unless already serving. */
    public static synchronized void start(String baseUrl, File serversFile) throws IOException {
        if (server != null) return;
        URI uri = URI.create(baseUrl);
        final String path = uri.getPath();
        final File file = serversFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(path, exchange -> {
            try {
                handle(exchange, exchange.getRequestURI().getPath().substring(path.length()), file);
            } catch (RuntimeException e) {
                reply(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
            }
        });
        server.start();
        print("listening on " + baseUrl);
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        print("stopped");
    }

    private static void handle(HttpExchange exchange, String call, File serversFile)
            throws IOException {
        String method = exchange.getRequestMethod();
        JsonArray servers = new JsonParser().parse(
                new String(Files.readAllBytes(serversFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonArray();
        if (method.equals("GET") && call.equals("servers")) {
            print("servers: " + servers.size() + " listed");
            reply(exchange, 200, servers.toString());
        } else if (method.equals("POST") && call.equals("connect")) {
            JsonObject request = body(exchange);
            int id = request.get("id").getAsInt();
            String uid = request.get("uid").getAsString();
            for (JsonElement element : servers) {
                JsonObject entry = element.getAsJsonObject();
                if (entry.get("id").getAsInt() == id) {
                    reply(exchange, 200, new Gson().toJson(connection(entry, uid)));
                    return;
                }
            }
            print("connect: server " + id + " for user " + uid + " refused: no such server");
            reply(exchange, 404, "{\"error\":\"no such server\"}");
        } else if (method.equals("POST") && call.equals("feedback")) {
            JsonObject request = body(exchange);
            print("feedback: connection " + request.get("connection_id") + " status "
                    + request.get("status"));
            reply(exchange, 200, "");
        } else {
            reply(exchange, 404, "{\"error\":\"no such call\"}");
        }
    }

    /** A new connection to the server for the user, with credentials and a client config. */
    private static JsonObject connection(JsonObject entry, String uid) {
        int connectionId = nextConnectionId.getAndIncrement();
        String username = "user" + Integer.toHexString(uid.hashCode());
        byte[] secret = new byte[9];
        random.nextBytes(secret);
        String config = "client\ndev tun\nproto udp\nremote " + entry.get("ip").getAsString() + " "
                + entry.get("port").getAsInt() + "\nauth-user-pass\nnobind\npersist-key\n";
        JsonObject connection = new JsonObject();
        connection.addProperty("connection_id", connectionId);
        connection.addProperty("server_id", entry.get("id").getAsInt());
        connection.addProperty("username", username);
        connection.addProperty("password", Base64.getUrlEncoder().encodeToString(secret));
        connection.addProperty("key",
                Base64.getEncoder().encodeToString(config.getBytes(StandardCharsets.UTF_8)));
        print("connect: server " + entry.get("id") + " (" + entry.get("country").getAsString()
                + ") for user " + uid + " -> connection " + connectionId + " as " + username);
        return connection;
    }

    private static JsonObject body(HttpExchange exchange) {
        return new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void print(String line) {
        log.add(line);
        System.out.println("[api] " + line);
    }
}
