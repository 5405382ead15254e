/*
 * Stores one switch, whether new messages are received, in its own private preferences file; it
 * reads true until setBooleanConfig stores false.
 */
package cn.teltaren.android.qtapplib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.app.AppContextHolder;

/**
 * 是否接收新消息 (default: yes).
 */
public class MsgPreferences {

    private static final String NAME = "msg_preferences";
    private static final String KEY_RECEIVE_NEW_MSG = "receiveNewMsg";

    /**
     * Looked up on every call rather than cached, so each read and write follows the holder's
     * current context.
     */
    private static SharedPreferences preferences() {
        return AppContextHolder.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanConfig() {
        return preferences().getBoolean(KEY_RECEIVE_NEW_MSG, true);
    }

    public static void setBooleanConfig(boolean receive) {
        preferences().edit().putBoolean(KEY_RECEIVE_NEW_MSG, receive).apply();
    }
}
