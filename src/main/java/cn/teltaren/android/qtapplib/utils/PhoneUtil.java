/*
 * Opens the dialer in two ways. The direct method builds a tel: URI, or shows a toast when there
 * is no number. The dialog method asks first, and its positive button calls the direct method.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 拨打电话: opens the dialer with the number (the user places the call).
 */
public class PhoneUtil {

    public static void callPhone(Context context, String tel) {
        // Null and empty numbers both stop here with a toast instead of opening the dialer.
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.toastShort(context, "暂无电话号码");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks first (title, content); "拨打" dials the phone.
     *
     * @param cancelListener called by "取消"; may be null
     */
    public static void callPhone(final Activity activity, String title, String content,
                                 DialogInterface.OnClickListener cancelListener, final String phone) {
        // The dialog is built on the given activity, so that activity must still be showing; the
        // positive button goes through the direct method, which repeats the empty-number check.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callPhone(activity, phone);
                    }
                })
                .setNegativeButton("取消", cancelListener)
                .show();
    }
}
