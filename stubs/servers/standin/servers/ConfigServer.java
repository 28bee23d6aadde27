// Stand-in for the app's remote-config server (not reachable here): serves the JSON file it is
// started with, on loopback, for any path.
package standin.servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ConfigServer {

    private final HttpServer server;
    private volatile byte[] json;

    public ConfigServer(Path jsonFile) throws IOException {
        serve(jsonFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            System.out.println("[config] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            byte[] body = json;
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves this file from now on. */
    public void serve(Path jsonFile) throws IOException {
        json = Files.readAllBytes(jsonFile);
    }

    /** The URL the app fetches its config from. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php?id=68";
    }
}
