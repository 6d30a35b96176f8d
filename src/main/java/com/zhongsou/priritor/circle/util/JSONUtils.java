package com.zhongsou.priritor.circle.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.lang.reflect.Type;

public class JSONUtils {

    /**
     * Converts a JSON array to the given type, using a new Gson on each call. Callers pass a
     * TypeToken type so the elements map to the right class.
     */
    public static <T> T fromJsonArray(JsonArray array, Type type) {
        return new Gson().fromJson(array, type);
    }
}
