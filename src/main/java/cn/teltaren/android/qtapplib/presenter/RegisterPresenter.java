/*
 * Sends the registration verification code and the registration form. The code request reuses
 * LoginApi's request builder and SmsCodeAnswer, adding a branch for a phone that is already
 * registered. A successful registration saves the phone and password to AppPreferences. The
 * identity list then goes to the callback or, without one, to the step-one fragment's identity
 * dialog.
 */
package cn.teltaren.android.qtapplib.presenter;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.login.LoginApi;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.login.fragment.AppLoginRegisterStepOneFragment;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.Retrofit;

/**
 * 注册: 获取注册验证码, 提交注册.
 */
public class RegisterPresenter {

    /** 手机号已注册 */
    private static final String CODE_PHONE_REGISTERED = "1004";

    /**
     * 获取注册验证码. 发送成功向handler发100(开始倒计时), 失败发200(复位), 手机号已注册发1.
     */
    public void requestVerifyCode(BaseContextInterface owner, String phone, final Handler handler, int type,
                                  LoginApi.ResultCallback callback) {
        // Same request as LoginApi.requestSmsCode; type is passed through unchanged.
        Call<ResponseT<VerifyCodeResp>> call = LoginApi.smsCodeCall(phone, type);
        call.enqueue(new LoginApi.SmsCodeAnswer(owner, call, handler, callback) {
            @Override
            public void onCodeError(String code, String message) {
                // For an already registered phone the handler gets message 1, distinct from
                // MSG_COUNTDOWN (100) and MSG_RESET (200). The inherited error handling is
                // skipped, and fail still hands the server message to the callback.
                if (CODE_PHONE_REGISTERED.equals(code)) {
                    handler.sendEmptyMessage(1);
                    fail(message);
                } else {
                    super.onCodeError(code, message);
                }
            }
        });
    }

    /**
     * 提交注册. 成功后保存账号密码(注册结束后登录页用它自动登录);
     * callback为空时由注册页弹出身份选择.
     */
    public void submitRegister(final BaseContextInterface owner, final String phone, final String password,
                               String username, String code, final LoginApi.ResultCallback callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("password", password);
        data.put("username", username);
        data.put("code", code);
        owner.showProgessDialog(R.string.common_note, R.string.common_loading);
        Call<ResponseT<UserInfoResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .register(new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, data));
        call.enqueue(new BaseCallBackContext<UserInfoResp, ResponseT<UserInfoResp>>(owner, call) {
            @Override
            public void onSucceed(ResponseT<UserInfoResp> response, Retrofit retrofit) {
                // The base handling runs first, then the body is checked.
                super.onSucceed(response, retrofit);
                UserInfoResp resp = response != null ? response.getBizData() : null;
                // A missing or empty identity list counts as failure: the dialog is hidden here
                // and the callback gets null.
                if (resp == null || resp.items == null || resp.items.isEmpty()) {
                    owner.hidenProgessDialog();
                    ToastUtils.toastShort(context, "注册失败，请重试");
                    if (callback != null) {
                        callback.onFail(null);
                    }
                    return;
                }
                // Saved before branching on the callback, so both paths keep the credentials.
                AppPreferences.getInstance().setAccountId(phone);
                AppPreferences.getInstance().setPassWorld(password);
                // Without a callback the owner must be an AppLoginRegisterStepOneFragment or the
                // cast throws ClassCastException; that branch leaves the progress dialog to the
                // fragment.
                if (callback != null) {
                    owner.hidenProgessDialog();
                    callback.onSucceed(resp);
                } else {
                    ((AppLoginRegisterStepOneFragment) owner).showChooseRoleDialog(resp);
                }
            }

            @Override
            public void onCodeError(String code, String message) {
                // Server error codes get the base handling first, then the dialog is hidden and
                // the server message goes to the callback.
                super.onCodeError(code, message);
                owner.hidenProgessDialog();
                if (callback != null) {
                    callback.onFail(message);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failures give the callback null, as an empty response does.
                super.onFailure(t);
                if (callback != null) {
                    callback.onFail(null);
                }
            }
        });
    }
}
