// Stand-in for the IPTV panel server that the app posts to, which can't be had here. It serves on
// loopback: a POST of username, password and action gets the file <action>.json from the catalogue
// folder when the login matches, and a JSON object refusing it otherwise.
package panel;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class PanelServer {

    private PanelServer() {
    }

    /** Starts the server on the given port (0 = a free one); the caller stops it. */
    public static HttpServer start(int port, String username, String password, Path catalogues) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            byte[] reply = "{\"user_info\":{\"auth\":0}}".getBytes(StandardCharsets.UTF_8);
            if (username.equals(form.get("username")) && password.equals(form.get("password"))) {
                Path file = catalogues.resolve(form.get("action") + ".json");
                reply = Files.exists(file) ? Files.readAllBytes(file) : "[]".getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }
}
