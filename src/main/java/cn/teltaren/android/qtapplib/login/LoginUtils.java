/*
 * Tracks one in-flight session check or re-login with the static loggingIn flag, so a second
 * checkLogin or login returns false while one is running. checkLogin asks the server for the user
 * detail under the current token. login replays LoginApi.loginByPassword with the credentials
 * saved in AppPreferences. Both finish through notifyResult, which clears the flag and then tells
 * the listener chosen when the call began: the Context itself if it is an AccountListener,
 * otherwise the weakly held global listener.
 */
package cn.teltaren.android.qtapplib.login;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 登录会话状态: 校验当前会话, 用保存的账号密码重新登录, 结果通过AccountListener通知.
 * 传入的Context实现了AccountListener时通知它, 否则通知setLoginListener设置的监听.
 */
public class LoginUtils {

    /**
     * Held weakly so a registered screen can still be collected; once it is, get() yields null and
     * results go unreported.
     */
    private static WeakReference<AccountManager.AccountListener> loginListener;
    /**
     * Set just before a request is enqueued; cleared by notifyResult or by either onLogin method.
     */
    private static boolean loggingIn;

    public static boolean isLoggingIn() {
        return loggingIn;
    }

    public static void setLoginListener(AccountManager.AccountListener listener) {
        loginListener = listener != null ? new WeakReference<AccountManager.AccountListener>(listener) : null;
    }

    public static boolean isLoggedIn() {
        // Logged in means only that a non-empty token is stored, not that the server still accepts
        // it.
        return !TextUtils.isEmpty(UserInfoHelper.getToken());
    }

    public static void onLoginFinished() {
        loggingIn = false;
    }

    public static void onLoginResult() {
        loggingIn = false;
    }

    /**
     * 用服务器校验当前会话(user/userDetail), 成功时更新本地用户信息.
     *
     * @return 是否发起了校验
     */
    public static boolean checkLogin(Object tag, Context context) {
        // A call made while another is running returns false and notifies no listener.
        if (loggingIn) {
            return false;
        }
        loggingIn = true;
        // Resolved now and captured, so a later setLoginListener does not redirect this result.
        final AccountManager.AccountListener listener = listenerFor(context);
        BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq());
        Call<ResponseT<UserDetailResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .userDetail(UserInfoHelper.getToken(), request);
        call.enqueue(new ResultCallBackContext<UserDetailResp>(LoginApi.silentOwner(context), call, false) {
            @Override
            protected void onResult(UserDetailResp detail) {
                // A null detail still counts as success; the stored user info is then left as it
                // was.
                if (detail != null) {
                    UserInfoHelper.setUserInfoDetail(detail);
                    AppPreferences.getInstance().setUserInfoOnce(UserInfoHelper.getUserInfo());
                }
                notifyResult(listener, true);
            }

            @Override
            protected void onFail(String message) {
                notifyResult(listener, false);
            }
        });
        return true;
    }

    /**
     * 用保存的账号密码重新登录.
     *
     * @return 是否发起了登录
     */
    public static boolean login(Object tag, Context context) {
        // The listener and credentials are read before the busy check, but nothing is notified
        // when a request is already running.
        final AccountManager.AccountListener listener = listenerFor(context);
        String accountId = AppPreferences.getInstance().getAccountId();
        String passWorld = AppPreferences.getInstance().getPassWorld();
        if (loggingIn) {
            return false;
        }
        // Missing credentials fail at once through notifyResult instead of sending a request.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(passWorld)) {
            notifyResult(listener, false);
            return false;
        }
        loggingIn = true;
        // The non-null callback keeps loginByPassword from opening the home screen, though it
        // still saves the credentials and identity choice. The silent owner shows no dialog.
        new LoginApi().loginByPassword(LoginApi.silentOwner(context), accountId, passWorld,
                new LoginApi.ResultCallback() {
                    @Override
                    public void onSucceed(Object resultInfo) {
                        notifyResult(listener, true);
                    }

                    @Override
                    public void onFail(Object resultInfo) {
                        notifyResult(listener, false);
                    }
                });
        return true;
    }

    private static AccountManager.AccountListener listenerFor(Context context) {
        if (context instanceof AccountManager.AccountListener) {
            return (AccountManager.AccountListener) context;
        }
        return loginListener != null ? loginListener.get() : null;
    }

    private static void notifyResult(AccountManager.AccountListener listener, boolean ok) {
        // Cleared before the null check so a result with no listener still frees the next attempt.
        loggingIn = false;
        if (listener == null) {
            return;
        }
        if (ok) {
            listener.loginOk();
        } else {
            listener.loginDidFail();
        }
    }
}
