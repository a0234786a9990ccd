/*
 * Parses a JSON string into an instance of the given class using a new Gson.
 */
package com.priritro.tv.all.common.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static <T> T changeToObject(String json ,Class<T> bean)
    {
        return new Gson().fromJson(json, bean);
    }
}
