// Replacement for the maker's library com.ugiant, written from the app's calls.
package com.ugiant.util;

import com.google.gson.Gson;

public class AbJsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
