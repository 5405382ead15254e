/*
 * Fetches a notice for the running app version and can show it in a dialog. checkNotice sends the
 * version name and the user's token through the shared API service and reports to the callback
 * asynchronously. The caller then decides whether to pass the result to showNotice.
 */
package cn.teltaren.android.qtapplib.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.bean.NoticeBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 版本更新公告: asks the server for a notice for this app version, and shows it.
 */
public class NoticeController {

    /**
     * onNoticeLoaded gets the notice, or null when there is none for this version.
     */
    public interface NoticeCallback {
        void onNoticeLoaded(NoticeBean result);

        void onLoadFailed();
    }

    private final Context context;
    private final BaseContextInterface owner;
    private final DialogInterface.OnClickListener confirmListener;

    /**
     * @param confirmListener called by the notice dialog's confirm button; may be null
     */
    public NoticeController(Context context, BaseContextInterface owner, DialogInterface.OnClickListener confirmListener) {
        this.context = context;
        this.owner = owner;
        this.confirmListener = confirmListener;
    }

    /**
     * Returns at once. The callback runs later, when the request completes: onNoticeLoaded on
     * success, and onLoadFailed when ResultCallBackContext reports a failure.
     */
    public void checkNotice(final NoticeCallback callback) {
        Map<String, String> data = new HashMap<String, String>();
        // The version name is the only entry in the request body, which is wrapped with
        // ProjectConfig.REQUEST_STYLE.
        data.put("versionName", DeviceUtils.getVersionName(context));
        Call<ResponseT<NoticeBean>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .notice(UserInfoHelper.getToken(), new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, data));
        call.enqueue(new ResultCallBackContext<NoticeBean>(owner, call, false) {
            @Override
            protected void onResult(NoticeBean notice) {
                // The result is forwarded as is, with no check here.
                callback.onNoticeLoaded(notice);
            }

            @Override
            protected void onFail(String message) {
                callback.onLoadFailed();
            }
        });
    }

    /**
     * notice must not be null, since its getters are called directly. With a null confirmListener
     * the confirm button still closes the dialog.
     */
    public void showNotice(NoticeBean notice) {
        new AlertDialog.Builder(context)
                .setTitle(notice.getTitle())
                .setMessage(notice.getContent())
                .setPositiveButton("确定", confirmListener)
                .show();
    }
}
