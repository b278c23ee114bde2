/*
 * Writes at debug level; String.valueOf turns a null message into the text "null".
 */
package com.galvovo.utils;

public class LogUtil {

    public static void Log(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
