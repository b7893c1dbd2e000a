// The page files of the issues, as the viewer fetches them from cache.pagecache.example:
// /<volume_id>/<page key>-combined.pdf is the page's PDF, /<volume_id>/<page key>-<n>.jpg a chunk of
// the page's image and /<volume_id>/<page key>-thumb.jpg its thumbnail. The page is looked up in
// the store's "pages" (see ViewerHandler); its "pdf" and "image" name files of the data folder.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class PageFileHandler implements HttpHandler {
    private static final Pattern FILE = Pattern.compile("/([^/]+)/(.+)-(combined\\.pdf|\\d+\\.jpg|thumb\\.jpg)");

    private final Store store;
    private final Path dataDir;

    PageFileHandler(Store store, Path dataDir) {
        this.store = store;
        this.dataDir = dataDir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher name = FILE.matcher(exchange.getRequestURI().getPath());
        JSONObject page = name.matches() ? page(name.group(1), name.group(2)) : null;
        String file = page == null ? null : page.optString(name.group(3).endsWith(".pdf") ? "pdf" : "image", null);
        ApiHandler.sendFile(exchange, file != null && file.endsWith(".pdf") ? "application/pdf" : "image/jpeg",
                file == null ? null : Files.readAllBytes(dataDir.resolve(file)));
    }

    private JSONObject page(String volumeId, String key) {
        synchronized (store) {
            JSONArray pages = store.list("pages");
            for (int i = 0; i < pages.length(); i++) {
                JSONObject page = pages.optJSONObject(i);
                if (page.optString("volume_id").equals(volumeId) && page.optString("key").equals(key)) {
                    return page;
                }
            }
        }
        return null;
    }
}
