package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the registration server, which is a licence server: it always refuses. Every POST
 * to the app's status and operations addresses (R.string.PosSpec, R.string.SQLOperations) is
 * answered with no record for any mobile, so no device is ever let in. The form bodies it was
 * sent are kept in order.
 */
public class RegistrationServer implements AutoCloseable {
    public static final int PORT = 8765;

    public final List<String> requests = new CopyOnWriteArrayList<>();
    final HttpServer server;

    public RegistrationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/registration/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                requests.add(exchange.getRequestURI().getPath() + "?" + body.toString("UTF-8"));
            }
            byte[] answer = "{\"DATA\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
