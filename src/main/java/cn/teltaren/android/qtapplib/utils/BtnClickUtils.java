package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.teltaren.android.qtapplib.app.AppContextHolder;

/**
 * Drops a second tap that follows the last one too quickly. Repeated checks while one tap is being handled
 * (before the main thread moves on) belong to that same tap and pass.
 */
public class BtnClickUtils {

    private static final long MIN_INTERVAL = 800;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static long lastClickTime;

    private static boolean inClick;

    /** The app start that the last tap belongs to; a tap of an earlier start in the same process does not count. */
    private static Context app;

    private static final Runnable endClick = new Runnable() {
        @Override
        public void run() {
            inClick = false;
        }
    };

    public static boolean isFastDoubleClick() {
        if (app != AppContextHolder.appContext) {
            app = AppContextHolder.appContext;
            lastClickTime = 0;
            inClick = false;
        }
        if (inClick) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        inClick = true;
        mainHandler.post(endClick);
        return false;
    }
}
