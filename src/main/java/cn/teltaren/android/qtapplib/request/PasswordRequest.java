/*
 * Sends the phone, SMS code and both password entries to the server to reset the password, and
 * relays the outcome through RequestCallback.
 */
package cn.teltaren.android.qtapplib.request;

import java.util.HashMap;
import java.util.Map;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 找回密码: 用手机号和短信验证码重设密码.
 */
public class PasswordRequest {

    public interface RequestCallback {
        void onSucceed(Object result);

        void onFail(Object message);
    }

    /**
     * callback is used without a null check in both branches, so it must not be null. The two
     * password entries are sent as given and are not compared here.
     */
    public void resetPassword(BaseContextInterface owner, String phone, String code, String newPwd,
                              String repeatPwd, final RequestCallback callback) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("phone", phone);
        data.put("code", code);
        data.put("password", newPwd);
        data.put("repeatPassword", repeatPwd);
        // The call below passes dialogShown true to match this dialog.
        owner.showProgessDialog(R.string.common_note, R.string.common_loading);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .resetPassword(new BaseRequestT<Map<String, String>>(ProjectConfig.REQUEST_STYLE, data));
        call.enqueue(new ResultCallBackContext<BaseResp>(owner, call, true) {
            @Override
            protected void onResult(BaseResp resp) {
                // The toast appears before onSucceed runs, so a caller that closes the screen
                // still leaves it visible.
                ToastUtils.toastShort(context, "密码已重置，请用新密码登录");
                callback.onSucceed(resp);
            }

            @Override
            protected void onFail(String message) {
                // The message is whatever ResultCallBackContext passes to onFail.
                callback.onFail(message);
            }
        });
    }
}
