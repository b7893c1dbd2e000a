// The stand-in server's content store: every *.json file of the data folder, by its name without
// ".json" (accounts.json is "accounts"). Kept in memory; requests read and change it, the files stay.
package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class Store {
    private final Map<String, Object> content = new HashMap<>();

    public Store(Path dataDir) throws IOException, JSONException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                content.put(name.substring(0, name.length() - ".json".length()), new JSONTokener(text).nextValue());
            }
        }
    }

    /** The file {@code name} holding a list; an empty list when the folder has no such file. */
    public synchronized JSONArray list(String name) {
        Object value = content.get(name);
        if (value == null) {
            value = new JSONArray();
            content.put(name, value);
        }
        return (JSONArray) value;
    }

    /** The first item of list {@code name} whose {@code field} equals {@code value}, or null. */
    public synchronized JSONObject find(String name, String field, Object value) {
        int index = indexOf(name, field, value);
        return index < 0 ? null : list(name).optJSONObject(index);
    }

    /** Takes the first item of list {@code name} whose {@code field} equals {@code value} out; false if none. */
    public synchronized boolean remove(String name, String field, Object value) {
        int index = indexOf(name, field, value);
        if (index >= 0) {
            list(name).remove(index);
        }
        return index >= 0;
    }

    private int indexOf(String name, String field, Object value) {
        JSONArray items = list(name);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null && value != null && String.valueOf(value).equals(item.optString(field, null))) {
                return i;
            }
        }
        return -1;
    }
}
