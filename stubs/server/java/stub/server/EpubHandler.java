// The EPUB books of the viewer: www.bookshelf.example (/read/pagesapi/epub/book/<book id>, GET, or
// POST with session_key) answers where the book's file is, {"status": true, "url": ...}, or the API's
// error for an unknown book; www.reader.example serves that file at the same path: the book as the
// viewer reads it, an SQLite database of its pages (Epub_html: id, file_name, html) and of its table
// of contents (Epub_toc: id, name, fileName), built from the store at each request.
// Store: "books" [{book_id, title, chapters [{file_name, name, html}]}].
package stub.server;

import com.sun.net.httpserver.HttpHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EpubHandler extends ApiHandler {
    private static final String FILES = "https://www.reader.example/read/pagesapi/epub/book/";

    EpubHandler(Store store) {
        super(store);
    }

    @Override
    protected JSONObject answer(String path, Map<String, String> params) throws JSONException {
        String bookId = path.substring(path.lastIndexOf('/') + 1);
        return store.find("books", "book_id", bookId) == null ? error(404, "No such book") : ok().put("url", FILES + bookId);
    }

    /** The handler of the books' files. */
    HttpHandler files() {
        return exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] file;
            synchronized (store) {
                JSONObject book = store.find("books", "book_id", path.substring(path.lastIndexOf('/') + 1));
                file = book == null ? null : database(book.optJSONArray("chapters"));
            }
            sendFile(exchange, "application/octet-stream", file);
        };
    }

    private static byte[] database(JSONArray chapters) {
        List<Object[]> pages = new ArrayList<>();
        List<Object[]> contents = new ArrayList<>();
        for (int i = 0; i < chapters.length(); i++) {
            JSONObject chapter = chapters.optJSONObject(i);
            pages.add(new Object[] {i + 1L, chapter.optString("file_name"), chapter.optString("html")});
            contents.add(new Object[] {i + 1L, chapter.optString("name"), chapter.optString("file_name")});
        }
        return new SqliteFile()
                .table("Epub_html", "CREATE TABLE Epub_html (id INTEGER, file_name TEXT, html TEXT)", pages)
                .table("Epub_toc", "CREATE TABLE Epub_toc (id INTEGER, name TEXT, fileName TEXT)", contents)
                .bytes();
    }
}
