// Stand-in for the shop's backend server, which cannot be had: a small working replacement on the
// JDK's HttpServer, state in memory, each endpoint computed from its request. Endpoints live in the
// *Api classes beside this one, each registered in the constructor.
//   POST/GET /api/<NAME>   the endpoint named by a ConfigServerInterface field
//   /index.php?s=<route>   the GET routes (leading "/" and ".html" ignored)
//   /page/<NAME>           the agreement and policy pages (HTML)
//   /upload/<NAME>         the pictures the upload endpoints stored, under the path they handed out
// Start: java -cp target/classes:<the build's class path> backend.BackendServer [port] (README)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    /** An endpoint: the reply (a bean or map, sent as JSON; a String, sent as it is) to a request. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    public final Users users = new Users();
    public final VersionApi versions = new VersionApi();
    public final HomeApi home = new HomeApi();
    public final AccountApi account = new AccountApi();
    public final OrdersApi orders = new OrdersApi();
    public final ChatApi chat = new ChatApi();
    public final ServicesApi services = new ServicesApi();
    public final MoneyApi money = new MoneyApi();
    public final OnboardingApi onboarding = new OnboardingApi();
    public final NewsApi news = new NewsApi();

    public BackendServer() {
        versions.register(this);
        home.register(this);
        account.register(this);
        orders.register(this);
        chat.register(this);
        services.register(this);
        money.register(this);
        onboarding.register(this);
        news.register(this);
    }

    /** Serves the endpoint under the name (a ConfigServerInterface field, or a route's last part). */
    public void on(String name, Handler handler) {
        routes.put(name, handler);
    }

    /** The endpoint served under the name, or null (a test can wrap it). */
    public Handler route(String name) {
        return routes.get(name);
    }

    /** Starts on the port (0 picks a free one) of this machine's loopback; returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Req req = Req.parse(ex, this);
            String path = ex.getRequestURI().getPath();
            String name;
            if (path.equals("/index.php")) {
                String s = req.p("s").replaceFirst("^/", "").replaceFirst("\\.html$", "");
                name = s.substring(s.lastIndexOf('/') + 1);
            } else {
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            Handler h = routes.get(name);
            byte[] picture = path.startsWith("/upload/") ? upload(path) : null;
            if (picture != null) {
                type = "image/jpeg";
                out = picture;
            } else if (h == null) {
                status = 404;
                out = ("no endpoint " + name).getBytes(StandardCharsets.UTF_8);
            } else {
                services.review();
                Object reply = h.handle(req);
                if (reply instanceof String) {
                    type = "text/html; charset=utf-8";
                    out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = Json.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The picture an upload endpoint stored under the path (/upload/<name>), or null. */
    private byte[] upload(String path) {
        String key = System.getProperty("bixinshop.server", "http://127.0.0.1:8765/") + path.substring(1);
        for (Map<String, byte[]> store : Arrays.asList(services.uploads, onboarding.uploads, news.uploads)) {
            synchronized (store) {
                if (store.containsKey(key)) return store.get(key);
            }
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("backend stand-in on http://127.0.0.1:" + port + "/");
        System.out.println("chat stand-in on ws://127.0.0.1:" + server.chat.start(5678) + "/");
    }
}
