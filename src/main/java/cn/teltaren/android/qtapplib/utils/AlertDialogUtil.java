package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.teltaren.android.qtapplib.AppActivityManager;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

/**
 * 常用对话框, and logging out.
 */
public class AlertDialogUtil {

    /**
     * 退出登录确认框; confirming logs out and opens the login screen.
     */
    public static void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要退出登录吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        clearLoginInfoAndStartLogin(activity);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Forgets the current login, closes every screen and opens the login screen.
     */
    public static void clearLoginInfoAndStartLogin(Activity activity) {
        UserInfoHelper.clear();
        AppPreferences.getInstance().clearLogin();
        AppActivityManager.getInstance().finishAll();
        Intent intent = new Intent();
        intent.setClassName(activity, ProjectConfig.LOGIN_ACTIVITY);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A message with one button; listener may be null (the button only closes the dialog).
     */
    public static void showDialogForOneButton(Activity activity, int msgRes, int btnRes, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(msgRes)
                .setPositiveButton(btnRes, listener)
                .show();
    }
}
