/*
 * Stores per-user homework flags in one preferences file by prefixing each key with the current
 * user's uid, so each account keeps its own values. The singleton reads its context from
 * AppContextHolder and is rebuilt when that context changes.
 */
package cn.teltaren.android.qtapplib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

/**
 * Settings of the current user: whether the homework function has been used and whether it has a new message.
 */
public class AccountPreferences {

    private static final String NAME = "account_preferences";
    private static final String KEY_HOMEWORK_FUNCTION_USED = "homeworkFunctionUsed";
    private static final String KEY_HOMEWORK_NEW_MSG = "homeworkNewMsg";

    private static AccountPreferences instance;

    private final SharedPreferences preferences;

    /** The app start the instance belongs to. */
    private final Context context;

    private AccountPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AccountPreferences getInstance() {
        // The instance is rebuilt whenever AppContextHolder.appContext differs from the context it
        // was built with, so preferences are read through the current context.
        if (instance == null || instance.context != AppContextHolder.appContext) {
            instance = new AccountPreferences(AppContextHolder.appContext);
        }
        return instance;
    }

    /**
     * Keys look like "<uid>_homeworkNewMsg"; a null uid becomes the prefix "null_", and a user
     * change switches to that user's keys on the next call.
     */
    private String key(String name) {
        return UserInfoHelper.getUserInfo().getUid() + "_" + name;
    }

    public boolean getHomeworkFunctionUsed() {
        return preferences.getBoolean(key(KEY_HOMEWORK_FUNCTION_USED), false);
    }

    /**
     * apply saves in the background but updates the in-memory values at once, so a get right after
     * a set sees the new value.
     */
    public void setHomeworkFunctionUsed(boolean used) {
        preferences.edit().putBoolean(key(KEY_HOMEWORK_FUNCTION_USED), used).apply();
    }

    public boolean getHomeworkNewMsg() {
        return preferences.getBoolean(key(KEY_HOMEWORK_NEW_MSG), false);
    }

    public void setHomeworkNewMsg(boolean newMsg) {
        preferences.edit().putBoolean(key(KEY_HOMEWORK_NEW_MSG), newMsg).apply();
    }
}
