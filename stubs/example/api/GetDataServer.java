// Replacement for the app's server (getdata.php, which can't be had) and its video/thumbnail host.
// POSTs are answered by the parameter they carry; all but the coin balances come from a data file
// (data.json beside this file, or one a run names), videos and thumbnails from the videos/ folder
// beside this file. Balances live in memory for the server's run.
package example.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDataServer {

    public static final Path DATA = Paths.get("stubs", "example", "api", "data.json");

    private final HttpServer http;
    private final Path data;
    /** Each device's coin balance; a new device starts at 0. */
    public final Map<String, Integer> coins = new HashMap<>();
    /** The redeem requests received, each as its parameters. */
    public final List<Map<String, String>> redeems = new ArrayList<>();

    /** Starts serving data on a port of this machine (0: any free port). */
    public GetDataServer(Path data, int port) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The server's root, e.g. http://127.0.0.1:8080/ */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private int coins(String device) {
        return coins.getOrDefault(device, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/videos/") && !path.contains("..")) {
            Path file = DATA.resolveSibling(path.substring(1));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String device = params.getOrDefault("device", "");
        String answer;
        synchronized (this) {
            if (params.containsKey("checknet")) {
                answer = "ok";
            } else if (params.containsKey("getdata")) {
                // the data file is a JSON object: the device's coin goes in as its first key
                String json = Files.readString(data).trim();
                answer = "{\"coin\":" + coins(device) + "," + json.substring(1);
            } else if (params.containsKey("addcoin")) {
                coins.put(device, coins(device) + 5);
                answer = "{\"coin\":" + coins(device) + "}";
            } else if (params.containsKey("redeem")) {
                int cost = Integer.parseInt(params.get("coin"));
                if (coins(device) >= cost) {
                    coins.put(device, coins(device) - cost);
                }
                redeems.add(params);
                answer = "{\"coin\":" + coins(device) + "}";
            } else {
                send(exchange, 400, new byte[0]);
                return;
            }
        }
        send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves stubs/example/api/data.json (or the file given second) on the port given first. */
    public static void main(String[] args) throws IOException {
        GetDataServer server = new GetDataServer(args.length > 1 ? Paths.get(args[1]) : DATA,
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("serving " + server.url() + "getdata.php");
    }
}
