// Files that a config names by URL, such as the fonts of design.resources.fonts (cache.publisher.example
// /fonts/...): the file of the data folder's "files" folder at the request's path, or 404.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class FilesHandler implements HttpHandler {
    private final Path root;

    FilesHandler(Path root) {
        this.root = root.normalize();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        ApiHandler.sendFile(exchange, "application/octet-stream",
                file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
    }
}
