/*
 * STAND-IN for the server-list server that the app's maker runs: a small HTTP server on this
 * machine that serves the list file it is given at /servers.json. The file is read at each request;
 * when it cannot be read the answer is HTTP 500.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ServerListServer implements AutoCloseable {
    private final HttpServer server;

    /** Serves listFile on the loopback address at the given port (0: any free port). */
    public ServerListServer(Path listFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/servers.json", exchange -> {
            byte[] body;
            int status = 200;
            try {
                body = Files.readAllBytes(listFile);
            } catch (IOException e) {
                status = 500;
                body = ("cannot read the list: " + e.getMessage()).getBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The list's address, for AppSettings.SERVER_LIST_URL. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/servers.json";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
