/*
 * Wraps the login-related server calls. Each public method builds a form map, wraps it with the
 * project's request style, shows the owner's progress dialog where it asks for one, and enqueues
 * the call with an Answer that relays the outcome to an optional ResultCallback. Password login
 * also picks one of the account's identities, stores the credentials and that choice in
 * AppPreferences, and sets the current user in UserInfoHelper. It then either calls back or opens
 * the home screen. SMS-code requests drive a countdown Handler through SmsCodeAnswer, and the
 * static helpers are reused by other login and registration classes.
 */
package cn.teltaren.android.qtapplib.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.JoinClassroomResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 登录相关的接口: 密码登录, 短信登录, 家长邀请码进入课堂, 短信验证码, 说明页地址.
 */
public class LoginApi {

    /** 验证码倒计时: 开始 */
    public static final int MSG_COUNTDOWN = 100;
    /** 验证码倒计时: 复位 */
    public static final int MSG_RESET = 200;

    /**
     * The Object passed depends on the call: the response body, a URL string, a server message, or
     * null when there is no message.
     */
    public interface ResultCallback {
        void onSucceed(Object resultInfo);

        void onFail(Object resultInfo);
    }

    /**
     * 账号密码登录. callback为空时登录成功后直接进入首页并关闭登录页.
     */
    public void loginByPassword(final BaseContextInterface owner, final String phone, final String pwd,
                                final ResultCallback callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("password", pwd);
        // The Answer below is built with dialogShown true, matching this dialog.
        owner.showProgessDialog(0, R.string.logining);
        Call<ResponseT<UserInfoResp>> call = api().loginByPassword(request(data));
        call.enqueue(new Answer<UserInfoResp>(owner, call, true, callback) {
            @Override
            protected void onResult(UserInfoResp resp) {
                // An empty identity list has already toasted and reported onFail(null), so nothing
                // is stored.
                if (!checkItems(resp)) {
                    return;
                }
                // Must run before setAccountId below, because selectIndex compares phone with the
                // previously saved account to decide whether the last chosen identity still
                // applies.
                int index = selectIndex(phone, resp);
                AppPreferences.getInstance().setAccountId(phone);
                AppPreferences.getInstance().setPassWorld(pwd);
                saveSelection(resp, index);
                // With a callback the caller decides what to show next; without one the login page
                // is replaced by the home screen. Failures go through Answer.onFail, so with a
                // null callback a failed login reports to no one.
                if (callback != null) {
                    callback.onSucceed(resp);
                } else {
                    openHome(owner.getContext());
                }
            }
        });
    }

    /**
     * 短信验证码登录, 成功时回调UserInfoResp(由页面让用户选择身份).
     */
    public void loginBySmsCode(BaseContextInterface owner, String phone, String code, ResultCallback callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("code", code);
        owner.showProgessDialog(0, R.string.logining);
        Call<ResponseT<UserInfoResp>> call = api().loginBySmsCode(request(data));
        call.enqueue(new Answer<UserInfoResp>(owner, call, true, callback) {
            @Override
            protected void onResult(UserInfoResp resp) {
                // Unlike password login, nothing is stored and no identity is chosen; the caller
                // gets the whole UserInfoResp to choose from.
                if (checkItems(resp)) {
                    succeed(resp);
                }
            }
        });
    }

    /**
     * 家长用邀请码进入课堂, 成功时回调JoinClassroomResp.
     */
    public void joinClassroom(BaseContextInterface owner, String inviteCode, ResultCallback callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("inviteCode", inviteCode);
        owner.showProgessDialog(R.string.common_note, R.string.common_loading);
        Call<ResponseT<JoinClassroomResp>> call = api().joinClassroom(request(data));
        // The default Answer passes the JoinClassroomResp body straight to onSucceed.
        call.enqueue(new Answer<JoinClassroomResp>(owner, call, true, callback));
    }

    /**
     * 获取短信验证码. 发送成功后向handler发MSG_COUNTDOWN(由handler自己每秒继续计时), 失败时发MSG_RESET.
     *
     * @param type 验证码用途: 0 绑定手机, 1 登录, 2 注册, 3 找回密码
     */
    public void requestSmsCode(BaseContextInterface owner, String phone, Handler handler, int type,
                               ResultCallback callback) {
        // No progress dialog is shown for this request, and SmsCodeAnswer is built with
        // dialogShown false.
        Call<ResponseT<VerifyCodeResp>> call = smsCodeCall(phone, type);
        call.enqueue(new SmsCodeAnswer(owner, call, handler, callback));
    }

    /**
     * 获取短信验证码的请求, 应答交给SmsCodeAnswer.
     */
    public static Call<ResponseT<VerifyCodeResp>> smsCodeCall(String phone, int type) {
        // The current time in milliseconds goes in as a string beside the phone, and the purpose
        // type is also sent as a string. The method is static so other classes can attach their
        // own answer.
        VerifyCodeReq req = new VerifyCodeReq(phone, String.valueOf(System.currentTimeMillis()), String.valueOf(type));
        return api().getVerifyCode(new BaseRequestT<VerifyCodeReq>(ProjectConfig.REQUEST_STYLE, req));
    }

    /**
     * 获取说明页地址, 成功时回调String url.
     */
    public void getTermsUrl(Context context, int type, ResultCallback callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("type", String.valueOf(type));
        // A plain Context that is not a BaseContextInterface gets a silent owner, so the dialog
        // call below does nothing.
        BaseContextInterface owner = asOwner(context);
        owner.showProgessDialog(R.string.common_note, R.string.common_loading);
        Call<ResponseT<String>> call = api().termsUrl(request(data));
        call.enqueue(new Answer<String>(owner, call, true, callback) {
            @Override
            protected void onResult(String url) {
                // A null or empty URL is reported as onFail(null), which the caller cannot tell
                // apart from a failure that carries no message.
                if (TextUtils.isEmpty(url)) {
                    fail(null);
                } else {
                    succeed(url);
                }
            }
        });
    }

    /**
     * 把应答转给ResultCallback(可为空): 默认成功时回调bizData, 失败时回调服务器消息(连不上服务器时为null).
     */
    public static class Answer<T> extends ResultCallBackContext<T> {

        /**
         * May be null; succeed and fail then drop the result.
         */
        private final ResultCallback callback;

        public Answer(BaseContextInterface owner, Call call, boolean dialogShown, ResultCallback callback) {
            super(owner, call, dialogShown);
            this.callback = callback;
        }

        @Override
        protected void onResult(T data) {
            // Default: the decoded body itself is the result, whatever its type.
            succeed(data);
        }

        @Override
        protected void onFail(String message) {
            fail(message);
        }

        /**
         * Subclasses route every outcome through succeed and fail so the null check on callback
         * lives in one place.
         */
        protected void succeed(Object resultInfo) {
            if (callback != null) {
                callback.onSucceed(resultInfo);
            }
        }

        protected void fail(Object resultInfo) {
            if (callback != null) {
                callback.onFail(resultInfo);
            }
        }

        /**
         * 应答中有身份时返回true, 没有时提示并回调失败.
         */
        boolean checkItems(UserInfoResp resp) {
            // Returns true only for a non-null response with a non-empty items list; the context
            // used for the toast comes from ResultCallBackContext.
            if (resp != null && resp.items != null && !resp.items.isEmpty()) {
                return true;
            }
            ToastUtils.toastShort(context, "获取账号信息失败，请重试");
            fail(null);
            return false;
        }
    }

    /**
     * 短信验证码的应答: 发送成功时提示并向handler发MSG_COUNTDOWN, 失败时发MSG_RESET, 再转给ResultCallback.
     */
    public static class SmsCodeAnswer extends Answer<VerifyCodeResp> {

        private final Handler handler;

        public SmsCodeAnswer(BaseContextInterface owner, Call call, Handler handler, ResultCallback callback) {
            super(owner, call, false, callback);
            this.handler = handler;
        }

        @Override
        protected void onResult(VerifyCodeResp data) {
            ToastUtils.toastShort(context, "验证码已发送");
            // The handler is used without a null check, so it must not be null; the countdown
            // message goes out before the callback runs.
            handler.sendEmptyMessage(MSG_COUNTDOWN);
            succeed(data);
        }

        @Override
        protected void onFail(String message) {
            // Reset is sent before the callback so the button is re-enabled even if the callback
            // throws.
            handler.sendEmptyMessage(MSG_RESET);
            fail(message);
        }
    }

    /**
     * 保存账号的全部身份以及选中的身份, 选中的身份成为当前用户.
     */
    public static void saveSelection(UserInfoResp resp, int index) {
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setUserInfoItems(resp);
        preferences.setSelectedUserIndex(index);
        // index must lie within resp.items or get throws; selectIndex only returns such indices
        // after checkItems has confirmed the list is non-empty. The chosen bean goes to
        // UserInfoHelper before setUserInfoOnce saves it.
        UserInfoBean selected = resp.items.get(index);
        UserInfoHelper.setUserInfo(selected);
        preferences.setUserInfoOnce(selected);
    }

    /**
     * 打开首页并关闭当前页面
     */
    public static void openHome(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, ProjectConfig.HOME_ACTIVITY);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Only an Activity can be finished; for other contexts the home screen simply opens on
        // top.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 把Context当作请求的owner; 不是BaseContextInterface时不显示进度框.
     */
    public static BaseContextInterface asOwner(Context context) {
        if (context instanceof BaseContextInterface) {
            return (BaseContextInterface) context;
        }
        return silentOwner(context);
    }

    /**
     * 不显示进度框的owner
     */
    public static BaseContextInterface silentOwner(final Context context) {
        // Only the dialog methods are no-ops; getContext still returns the wrapped context.
        return new BaseContextInterface() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void showProgessDialog(int titleRes, int msgRes) {
            }

            @Override
            public void hidenProgessDialog() {
            }
        };
    }

    /**
     * 同一账号再次登录时沿用上次选择的身份, 否则选第一个非老师身份.
     */
    private static int selectIndex(String phone, UserInfoResp resp) {
        AppPreferences preferences = AppPreferences.getInstance();
        int last = preferences.getSelectedUserIndex();
        // Example: items with roles [1, 2, 2], the same phone as saved, and last = 0. Item 0 has
        // role 1, so the check fails and the loop below returns 1. With a different phone, last is
        // ignored and the loop again returns 1.
        if (phone.equals(preferences.getAccountId()) && last >= 0 && last < resp.items.size()
                && resp.items.get(last).getRole() != 1) {
            return last;
        }
        for (int i = 0; i < resp.items.size(); i++) {
            if (resp.items.get(i).getRole() != 1) {
                return i;
            }
        }
        // Reached only when every identity has role 1; the first one is used anyway.
        return 0;
    }

    private static UserInfoApi api() {
        // The service is looked up on each call.
        return BaseApiService.getService().getApiImp(UserInfoApi.class);
    }

    private static BaseRequestT<Map<String, String>> request(Map<String, String> data) {
        // Every map-based request in this class is wrapped the same way.
        return new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, data);
    }
}
