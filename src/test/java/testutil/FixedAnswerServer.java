/*
 * Starts an HTTP server on a free loopback port that answers every request, whatever its path or
 * method, with status 200 and one fixed UTF-8 body. url gives the base address a client under test
 * should be pointed at.
 */
package testutil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Answers every request with 200 and the same body, as a proxy or gateway in the way does. */
public final class FixedAnswerServer {
    public static HttpServer start(String body) {
        try {
            // Port 0 lets the system pick a free port, so tests running side by side don't clash;
            // url reads back the port that was chosen.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", ex -> {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The length is a byte count, so non-ASCII text is sent whole. An empty body gives
                // 0, which HttpServer takes as chunked encoding rather than a fixed length.
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
