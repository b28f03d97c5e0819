// Stand-in for the maker's utility library (not to be had): only the members this project calls.
package com.dravonor.platform.utiltools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtil {

    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    /**
     * Dates are read and written as yyyy-MM-dd HH:mm:ss.
     */
    public static Gson getGson() {
        return gson;
    }

    public static <T> List<T> jsonArrayToList(String json, Class<T> clazz) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
