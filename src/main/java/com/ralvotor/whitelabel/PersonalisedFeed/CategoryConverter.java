/*
 * Turns a list of Entity objects into JSON text and back, using one shared Gson instance; a null
 * string reads back as an empty immutable list.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.model.Entity;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class CategoryConverter {
    private static Gson gson = new Gson();

    public static String toJson(List<Entity> categoryList) {
        return gson.toJson(categoryList);
    }

    public static List<Entity> fromJson(String categoryString) {
        if (categoryString == null) {
            return Collections.emptyList();
        }
        // The anonymous TypeToken subclass keeps the generic List of Entity type, so Gson builds
        // Entity elements rather than plain maps.
        Type type = new TypeToken<List<Entity>>(){}.getType();
        return gson.fromJson(categoryString, type);
    }
}
