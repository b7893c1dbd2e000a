/*
 * Turns a list of Category2 objects into JSON text and back, using one shared Gson instance; a
 * null string reads back as an empty immutable list.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.model.Category2;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class EntitiesConverter {
    private static Gson gson = new Gson();

    public static String toJson(List<Category2> tagsList) {
        return gson.toJson(tagsList);
    }

    public static List<Category2> fromJson(String tagsString) {
        if (tagsString == null) {
            return Collections.emptyList();
        }
        // The anonymous TypeToken subclass keeps the generic List of Category2 type, so Gson
        // builds Category2 elements rather than plain maps.
        Type type = new TypeToken<List<Category2>>() {}.getType();
        return gson.fromJson(tagsString, type);
    }
}
