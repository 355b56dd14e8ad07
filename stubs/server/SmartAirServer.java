/*
 * Stand-in for the SmartAir API server, which can't be had here. An HTTP server on 127.0.0.1 port 80 that plays
 * both sa.tellador.co.jp and sa-dev.tellador.co.jp (stubs/hosts points the two names at this machine).
 * /api/oxy/b, /api/nitro/v and /api/nitro/c answer "1" when k is a known app key and the other parameters the
 * SDK sends there are present, "0" otherwise. Each request is kept and printed as host + path + query.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartAirServer {
    private static final Map<String, List<String>> PARAMETERS = Map.of(
            "/api/oxy/b", List.of("v", "d", "u"),
            "/api/nitro/v", List.of("v"),
            "/api/nitro/c", List.of("v", "u"));

    /** Each request received, as host + path + query. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    private SmartAirServer(List<String> appKeys) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String request = host + path + (query == null ? "" : "?" + query);
            requests.add(request);
            System.out.println("SmartAir server received " + request);

            Map<String, String> values = new HashMap<>();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
            List<String> needed = PARAMETERS.get(path);
            boolean ok = needed != null && appKeys.contains(values.get("k"))
                    && needed.stream().allMatch(name -> values.get(name) != null && !values.get(name).isEmpty());
            byte[] body = (ok ? "1" : "0").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Starts the server, knowing the given app keys. */
    public static SmartAirServer start(String... appKeys) throws IOException {
        return new SmartAirServer(List.of(appKeys));
    }

    public void stop() {
        server.stop(0);
    }
}
