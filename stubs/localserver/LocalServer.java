// Stand-in for the app's remote servers (ad rate config, ad server, recommend and beat servers),
// which can't be had: one local HTTP server (the JDK's com.sun.net.httpserver) that answers each
// request, whatever its method, with the file stubs/localserver/files/<path> (404 when there is
// none) and records the request. In a text file the placeholder {server} stands for the server's
// own address (http://host:port), so the urls it serves lead back to it on any port. The app
// reaches it through org.cyvirix.lib.http.ServerUrls.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LocalServer {
    /** One request as it arrived: method, path, query string (null when none) and body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private static final File ROOT = new File("stubs/localserver/files");
    private static final List<Request> requests = new ArrayList<Request>();
    private static HttpServer server;

    public static synchronized void start(int port) throws IOException {
        stop();
        synchronized (requests) {
            requests.clear();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
                synchronized (requests) {
                    requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
                }
                File file = new File(ROOT, path);
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                if (type == null || type.startsWith("text/")) {
                    InetSocketAddress own = exchange.getLocalAddress();
                    data = new String(data, "UTF-8").replace("{server}",
                            "http://" + own.getHostString() + ":" + own.getPort()).getBytes("UTF-8");
                }
                exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A copy of the requests recorded since start, oldest first. */
    public static List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
