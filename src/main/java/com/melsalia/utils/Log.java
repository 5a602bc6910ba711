/*
 * Forwards log calls to the matching android.util.Log level only when print is true; since print
 * is fixed at false, every call returns without logging anything.
 */
package com.melsalia.utils;

public class Log {

    private static final boolean print = false;

    public static void d(String tag, String message) {
        if (print) android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        if (print) android.util.Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        if (print) android.util.Log.i(tag, message);
    }

    public static void v(String tag, String message) {
        if (print) android.util.Log.v(tag, message);
    }

    public static void w(String tag, String message) {
        if (print) android.util.Log.w(tag, message);
    }


}
