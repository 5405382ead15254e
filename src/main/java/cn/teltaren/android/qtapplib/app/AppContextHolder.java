package cn.teltaren.android.qtapplib.app;

import android.content.Context;

/**
 * The application context, for code that has none at hand.
 */
public class AppContextHolder {

    public static Context appContext;

    public static Context context;

    public static void init(Context applicationContext) {
        appContext = applicationContext;
        context = applicationContext;
    }
}
