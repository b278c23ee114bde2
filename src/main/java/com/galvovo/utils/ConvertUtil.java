package com.galvovo.utils;

import android.content.Context;

import com.google.gson.Gson;

public class ConvertUtil {
    private static final Gson gson = new Gson();

    /**
     * JSON text to a bean by field name. Null when the text does not convert.
     */
    public static <T> T toObject(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
