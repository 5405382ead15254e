package cn.teltaren.android.qtapplib.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.teltaren.android.qtapplib.app.AppContextHolder;

/**
 * Local broadcast actions shared between the screens.
 */
public class BroadCastUtil {

    /** Show the offline-download page again (reload its list). */
    public static final String CHANGE_TO_DOWNLOAD_PAGE = "cn.teltaren.qfd.action.CHANGE_TO_DOWNLOAD_PAGE";

    /** A homework message arrived or was handled. */
    public static final String HOMEWORK_MSG_HANDLE = "cn.teltaren.qfd.action.HOMEWORK_MSG_HANDLE";

    /** A course changed (bought, started...): course lists reload. */
    public static final String REFRESH_COURSE_INTRODUCE_VIEW = "cn.teltaren.qfd.action.REFRESH_COURSE_INTRODUCE_VIEW";

    /** An order changed its status; extras "orderId" (String) and "status" (int). */
    public static final String REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE = "cn.teltaren.qfd.action.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE";

    /** The settings tab re-reads its tip (red point). */
    public static final String REFRESH_SETTING_TAB_TIP = "cn.teltaren.qfd.action.REFRESH_SETTING_TAB_TIP";

    public static void sendRereshSettingTabTipBroadCast() {
        if (AppContextHolder.appContext == null) {
            return;
        }
        LocalBroadcastManager.getInstance(AppContextHolder.appContext)
                .sendBroadcast(new Intent(REFRESH_SETTING_TAB_TIP));
    }
}
