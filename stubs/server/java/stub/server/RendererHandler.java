// The HD viewer's renderer as ViewerJobManager.startHdDownloadService fetches it
// (cache.publisher.example/hdviewer/libmupdf_java.so.zip): a zip of the library the build made from
// stubs/mupdf_java, found on this JVM's java.library.path, or 404 where none is.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class RendererHandler implements HttpHandler {
    private static final String LIBRARY = System.mapLibraryName("mupdf_java");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File library = null;
        for (String folder : System.getProperty("java.library.path", "").split(File.pathSeparator)) {
            if (library == null && new File(folder, LIBRARY).isFile()) {
                library = new File(folder, LIBRARY);
            }
        }
        boolean asked = exchange.getRequestURI().getPath().endsWith("/" + LIBRARY + ".zip");
        ApiHandler.sendFile(exchange, "application/zip", asked && library != null ? zip(library) : null);
    }

    private static byte[] zip(File library) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(LIBRARY));
            zip.write(Files.readAllBytes(library.toPath()));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
