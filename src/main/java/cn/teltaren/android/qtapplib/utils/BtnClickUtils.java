package cn.teltaren.android.qtapplib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Drops a second tap that follows the last one too quickly. Repeated checks while one tap is being handled
 * (before the main thread moves on) belong to that same tap and pass. Both marks are messages of the main
 * thread's queue.
 */
public class BtnClickUtils {

    private static final long MIN_INTERVAL = 800;

    private static final int IN_CLICK = 1;
    private static final int RECENT_CLICK = 2;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isFastDoubleClick() {
        if (mainHandler.hasMessages(IN_CLICK)) {
            return false;
        }
        if (mainHandler.hasMessages(RECENT_CLICK)) {
            return true;
        }
        mainHandler.sendEmptyMessage(IN_CLICK);
        mainHandler.sendEmptyMessageDelayed(RECENT_CLICK, MIN_INTERVAL);
        return false;
    }
}
