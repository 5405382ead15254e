package cn.teltaren.android.qtapplib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Drops a second tap that follows the last one too quickly. Repeated checks while one tap is being handled
 * (before the main thread moves on) belong to that same tap and pass.
 */
public class BtnClickUtils {

    private static final long MIN_INTERVAL = 800;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static long lastClickTime;

    private static boolean inClick;

    private static final Runnable endClick = new Runnable() {
        @Override
        public void run() {
            inClick = false;
        }
    };

    public static boolean isFastDoubleClick() {
        if (inClick) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        inClick = true;
        mainHandler.post(endClick);
        return false;
    }
}
