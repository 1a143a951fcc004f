package stats.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the stats server, which this machine cannot reach: an HTTPS server on 127.0.0.1
 * whose GET /app-stats/counter counts the pings by bundle_id and version (200), refuses a request
 * without bundle_id (400) and answers 404 on any other path.
 */
public final class StatsServer {
    private final HttpsServer server;
    private final Map<String, Integer> pings = new ConcurrentHashMap<>();

    public StatsServer(int port, String keyStore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 404;
        if (exchange.getRequestURI().getPath().equals("/app-stats/counter")) {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            String bundleId = query.get("bundle_id");
            if (bundleId == null || bundleId.isEmpty()) {
                status = 400;
            } else {
                pings.merge(bundleId + " " + query.get("version"), 1, Integer::sum);
                status = 200;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    /** How many pings came for this bundle id and version. */
    public int pings(String bundleId, String version) {
        return pings.getOrDefault(bundleId + " " + version, 0);
    }

    public void stop() {
        server.stop(0);
    }

    /** For a try: java -cp target/classes stats.server.StatsServer PORT KEYSTORE PASSWORD */
    public static void main(String[] args) throws Exception {
        new StatsServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("stats server on https://127.0.0.1:" + args[0] + "/app-stats/counter");
    }
}
