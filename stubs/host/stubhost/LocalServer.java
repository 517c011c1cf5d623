package stubhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the program's servers: one HTTP server on port 80 of this machine. The code's host
 * names reach it through -Djdk.net.hosts.file=stubs/hosts; each host is answered by the handler
 * that a part registers here. The data files lie in stubs/data.
 */
public final class LocalServer {

    public static final File DATA = new File(System.getProperty("stub.data", "stubs/data"));
    private static final Map<String, Page> HOSTS = new HashMap<>();
    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once per JVM (Robolectric sandboxes share System's properties). */
    public static synchronized void start() throws IOException {
        if (System.getProperty("stubhost.started") != null) {
            return;
        }
        // each part's handlers
        WechatServer.register();
        AdServer.register();
        UpdateServer.register();
        SdkServer.register();
        HotspotActions.register();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("stub.addr", "127.0.0.1")),
                Integer.getInteger("stub.port", 80)), 50);
        server.createContext("/", LocalServer::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty("stubhost.started", "true");
    }

    /** What answers a host: a failure on a data file or a request is answered 500. */
    public interface Page {
        void handle(HttpExchange exchange) throws Exception;
    }

    public static void route(String host, Page page) {
        HOSTS.put(host, page);
    }

    /** A host that serves https only (on Portals' server): plain http is refused with 403. */
    public static void routeTls(String host, Page page) {
        route(host, exchange -> {
            if (exchange instanceof HttpsExchange) {
                page.handle(exchange);
            } else {
                reply(exchange, 403, "https only");
            }
        });
    }

    static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            Page page = HOSTS.get(host);
            if (page == null) {
                reply(exchange, 404, "no such host: " + host);
            } else {
                page.handle(exchange);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int status, byte[] data) throws IOException {
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    public static void reply(HttpExchange exchange, int status, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        reply(exchange, status, text.getBytes("UTF-8"));
    }

    public static String read(String dataFile) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, dataFile).toPath()), "UTF-8");
    }
}
