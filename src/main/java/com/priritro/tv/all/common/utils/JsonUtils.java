package com.priritro.tv.all.common.utils;

import com.google.gson.Gson;

public class JsonUtils {
    public static Object changeToObject(String json ,Class bean)
    {
        Gson gson =new Gson();
        return gson.fromJson(json, bean);
    }
}
