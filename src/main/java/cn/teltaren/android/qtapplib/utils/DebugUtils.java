/*
 * Writes debug logs only when a boolean in a private SharedPreferences file is true, and error
 * logs in every case. openDebugMode sets that flag to true and saves it, so debug logging stays on
 * across app restarts.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.util.Log;

import cn.teltaren.android.qtapplib.app.AppContextHolder;

/**
 * Logging: debug logs are written only in the debug mode that the login screen's logo turns on.
 */
public class DebugUtils {

    private static final String PREFERENCES = "debug_config";
    private static final String KEY_DEBUG_MODE = "debug_mode";

    /**
     * Reads the flag from preferences on each call, through the context held by AppContextHolder;
     * String.valueOf turns a null message into the text "null".
     */
    public static void printLogD(String tag, String msg) {
        if (isDebugMode(AppContextHolder.appContext)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        printLogD(tag, msg);
    }

    public static void printLogE(String msg) {
        Log.e("[app]", String.valueOf(msg));
    }

    public static void openDebugMode(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_DEBUG_MODE, true).apply();
        ToastUtils.toastShort(context, "已开启调试模式");
    }

    public static boolean isDebugMode(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_DEBUG_MODE, false);
    }
}
