// Stand-in for the servers that the app and its libraries call (the hosts in stubs/server/hosts.txt):
// an HTTPS server on port 443 and an HTTP server on port 80 of 127.0.0.1 (or -Dstandin.address) that answer by the
// request's host and path, computing each answer from a Store loaded from a data folder.
// The JVM of the code finds it through -Djdk.net.hosts.file and trusts it through
// -Djavax.net.ssl.trustStore; the build makes both, and the server's key, in target/stand-in/.
// Settings: the data folder (argument, or -Dstandin.data for main), -Dstandin.keystore and
// -Dstandin.storepass (the server's PKCS12 key store and its password).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;

public final class StandInServer {
    private final Store store;
    /** Host name to the handlers of its path prefixes. */
    private final Map<String, NavigableMap<String, HttpHandler>> routes = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpServer[] servers = new HttpServer[2];

    private StandInServer(Path dataDir) throws IOException, GeneralSecurityException, JSONException {
        store = new Store(dataDir);
        char[] password = System.getProperty("standin.storepass", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("standin.keystore")))) {
            keys.load(in, password);
        }
        Certificate certificate = keys.getCertificate(keys.aliases().nextElement());

        // the APIs: a handler for each family of hosts (and path prefix)
        route(new AccountsHandler(store), "/v2/user/", "api.accounts.example", "api.service.example");
        route(new PinListHandler(store, certificate.getPublicKey()), "/apps/lifecycle/",
                "cache.example", "cdn.example", "cache.publisher.example");
        ViewerHandler viewer = new ViewerHandler(store);
        for (String prefix : new String[] {"/v1/content/viewervolume/", "/v1/volume/", "/v1/user/shelf/", "/v1/feedback/"}) {
            route(viewer, prefix, "api.publisher.example");
        }
        route(viewer, "/read/", "www.publisher.example");
        route(viewer, "/v1/page/", "api.viewer.example");
        route(viewer, "/v1/user/profile/", "api.viewer.example");
        route(new PageFileHandler(store, dataDir), "/", "cache.pagecache.example");
        route(new ConfigHandler(store), "/v3/post/getmeta/", "default.apimobi.publisher.example", "mcms-api.publisher.example");
        route(new ConfigHandler(store), "/v3/post/getlatestapps/", "api.publisher.example");
        route(new FilesHandler(dataDir.resolve("files")), "/fonts/", "cache.publisher.example");
        route(new RendererHandler(), "/hdviewer/", "cache.publisher.example");
        route(new ClipHandler(store), "/v1/clip/", "api.newsviewer.example", "api.viewer.example");
        route(new ClipHandler(store), "/v1/clipbook/", "api.newsviewer.example", "api.clipserver.example");
        route(new ClipHandler(store).images(), "/clips/", "cache.pagecache.example");
        route(new EpubHandler(store), "/read/pagesapi/epub/book/", "www.bookshelf.example");
        route(new EpubHandler(store).files(), "/read/pagesapi/epub/book/", "www.reader.example");
        route(new ClipHandler(store), "/v1/clip/", "default.apimobi.publisher.example");
        EpaperHandler epaper = new EpaperHandler(store);
        for (String prefix : new String[]{"/v1/collection/", "/v1/content/", "/v2/whitelabel/", "/v2/user/"}) {
            route(epaper, prefix, "default.apimobi.publisher.example");
        }
        route(epaper, "/v1/cart/", "api.publisher.example");
        route(new ShelfHandler(store), "/v2/user/shelf/title", "default.apimobi.publisher.example");
        FeedHandler feed = new FeedHandler(store);
        for (String prefix : new String[]{"/v3/post/listcategories/", "/v3/post/listposts/", "/v3/post/postbyid/", "/v3/post/relatednewsbypost/",
                "/v3/poll/listactivepolls/", "/v3/poll/getpollsbycategory/", "/v3/notification/getbreakingnews/"}) {
            route(feed, prefix, "default.apimobi.publisher.example");
        }
        for (String prefix : new String[]{"/v3/post/search/", "/v3/post/tagsearch/", "/v3/post/entitysearch/",
                "/v3/post/realtimetrendingarticles/"}) {
            route(new SearchHandler(store), prefix, "default.apimobi.publisher.example");
        }
        route(new NotificationHandler(store), "/v3/notification/history/", "default.apimobi.publisher.example");
        route(new PollHandler(store), "/v3/poll/", "default.apimobi.publisher.example", "mcms-api.publisher.example");
        HomeCardsHandler cards = new HomeCardsHandler(store);
        for (String prefix : new String[]{"/v3/weather/", "/v3/cricket/", "/v3/astrology/"}) {
            route(cards, prefix, "default.apimobi.publisher.example");
        }
        route(cards, "/data/2.5/", "api.openweathermap.org");
        route(new FilesHandler(dataDir.resolve("files")), "/img/w/", "openweathermap.org");
        route(new FilesHandler(dataDir.resolve("files")), "/flags/", "cdn.example", "cdn.newsapp.example");
        route(new CheckoutHandler(store), "/m/checkoutv2", "www.epaper-store.example");
        route(new EventsHandler(store), "/", "events.example", "preclick.example");

        // TLS of the first provider: under Robolectric that is Conscrypt, beside which the JDK's own fails
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        InetAddress loopback = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            servers[0] = https;
            servers[1] = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        } catch (IOException e) {
            stop();
            throw e;
        }
        for (HttpServer server : servers) {
            server.createContext("/", this::dispatch);
            server.setExecutor(executor);
            server.start();
        }
    }

    /** Starts the server on ports 443 and 80 with the content of {@code dataDir}. */
    public static StandInServer start(Path dataDir) throws IOException, GeneralSecurityException, JSONException {
        return new StandInServer(dataDir);
    }

    public void stop() {
        for (HttpServer server : servers) {
            if (server != null) {
                server.stop(0);
            }
        }
        executor.shutdownNow();
    }

    /** The content the server answers from; requests change it. */
    public Store store() {
        return store;
    }

    private void route(HttpHandler handler, String pathPrefix, String... hosts) {
        for (String host : hosts) {
            routes.computeIfAbsent(host, h -> new TreeMap<>()).put(pathPrefix, handler);
        }
    }

    /** Hands the request to the handler of its host with the longest matching path prefix. */
    private void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        NavigableMap<String, HttpHandler> prefixes = routes.getOrDefault(host.toLowerCase(Locale.ROOT), new TreeMap<>());
        for (Map.Entry<String, HttpHandler> route : prefixes.descendingMap().entrySet()) {
            if (path.startsWith(route.getKey())) {
                route.getValue().handle(exchange);
                return;
            }
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    public static void main(String[] args) throws Exception {
        Path dataDir = Path.of(args.length > 0 ? args[0] : System.getProperty("standin.data"));
        start(dataDir);
        System.out.println("Stand-in server on " + System.getProperty("standin.address", "127.0.0.1") + ":443 and :80 with the data of " + dataDir);
    }
}
