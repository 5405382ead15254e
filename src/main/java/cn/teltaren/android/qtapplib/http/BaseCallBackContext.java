package cn.teltaren.android.qtapplib.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.teltaren.android.qtapplib.AppActivityManager;
import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Answer of one server call, on the main thread: onSucceed for a successful return code, onCodeError with the
 * server's code and message otherwise, onFailure when the server could not be reached.
 */
public class BaseCallBackContext<T, R> implements Callback<R> {

    /** Return code of a missing or expired token. */
    public static final String CODE_TOKEN_INVALID = "1001";

    protected Context context;

    private final BaseContextInterface owner;

    public BaseCallBackContext(BaseContextInterface owner, Call call) {
        this.owner = owner;
        Context ownerContext = owner == null ? null : owner.getContext();
        this.context = ownerContext != null ? ownerContext : AppContextHolder.appContext;
    }

    @Override
    public void onResponse(Response<R> response, Retrofit retrofit) {
        R body = response.body();
        if (!response.isSuccess() || !(body instanceof ResponseT)) {
            onCodeError(String.valueOf(response.code()), response.message());
            return;
        }
        ResponseT<?> result = (ResponseT<?>) body;
        if (ResponseT.SUCCESS.equals(result.getRtnCode())) {
            onSucceed(body, retrofit);
        } else {
            onCodeError(result.getRtnCode(), result.getMsg());
        }
    }

    public void onSucceed(R response, Retrofit retrofit) {
    }

    /**
     * Shows the server's message. A missing or expired token also ends the session and opens the login screen.
     */
    public void onCodeError(String code, String message) {
        if (message != null && message.length() > 0) {
            ToastUtils.toastShort(context, message);
        }
        if (CODE_TOKEN_INVALID.equals(code)) {
            UserInfoHelper.clear();
            AppPreferences.getInstance().clearLogin();
            AppActivityManager.getInstance().finishAll();
            Intent intent = new Intent().setClassName(context, ProjectConfig.LOGIN_ACTIVITY);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (owner != null) {
            owner.hidenProgessDialog();
        }
        ToastUtils.toastShort(context, "网络连接失败，请检查网络");
    }
}
