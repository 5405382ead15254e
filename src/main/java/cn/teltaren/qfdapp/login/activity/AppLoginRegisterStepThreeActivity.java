/*
 * Sends the shared UserRegisterInfo fields to the complete-user-info API as soon as the screen is
 * created, and reports result 20 whatever the outcome. The done button doubles as a lock. It is
 * disabled while the request runs, and onBackPressed ignores back presses until a callback
 * re-enables it. Both the done button and the back view go through onBackPressed, so they follow
 * the same rule. The register info is cleared only when the server accepts it.
 */
package cn.teltaren.qfdapp.login.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.CompleteUserInfoReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.login.R;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;
import retrofit.Retrofit;

/**
 * 注册第三步: 提交第二步填写的姓名、年级、学校, 提示注册完成, 返回结果码20(登录页随后自动登录).
 */
public class AppLoginRegisterStepThreeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its enabled state is the only record that the request has finished, and onBackPressed reads
     * it.
     */
    private TextView doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lg_activity_register_done);
        ((TextView) findViewById(R.id.actionbar_title)).setText("注册完成(3/3)");
        doneButton = (TextView) findViewById(R.id.lg_register_done_btn);
        doneButton.setOnClickListener(this);
        findViewById(R.id.backView).setOnClickListener(this);
        // Set before the request, so every way out of this screen reports 20, whether the
        // submission succeeds or not.
        setResult(AppLoginRegisterStepOneActivity.RESULT_REGISTERED);
        submitRegisterInfo();
    }

    @Override
    public void onClick(View v) {
        // Both views route through onBackPressed, so neither can leave while the request is in
        // flight.
        if (v.getId() == R.id.lg_register_done_btn || v.getId() == R.id.backView) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // While the button is disabled, back presses are swallowed entirely.
        if (doneButton.isEnabled()) {
            super.onBackPressed();
        }
    }

    /**
     * 提交注册第二步的信息; 完成(成功或失败)之前不能离开本页
     */
    private void submitRegisterInfo() {
        // The province, area and school codes read here are the ones the school picker wrote into
        // this singleton.
        final UserRegisterInfo info = UserRegisterInfo.getInstance();
        final CompleteUserInfoReq req = new CompleteUserInfoReq();
        req.setProvince(info.getRegisterProvinceCode());
        req.setCity(info.getRegisterAreaCode());
        req.setGradeId(info.getRegisterGradeId());
        req.setRealname(info.getRegisterRealName());
        req.setSchoolCode(info.getRegisterSchoolCode());
        req.setCompleteType(2);

        // Disabled before the call is enqueued, so no back press can slip in between starting the
        // request and its callback.
        doneButton.setEnabled(false);
        showProgessDialog(R.string.common_note, R.string.common_loading);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .completeUserInfo(UserInfoHelper.getToken(),
                        new BaseRequestT<CompleteUserInfoReq>(ProjectConfig.REQUEST_STYLE, req));
        call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call) {
            @Override
            public void onSucceed(ResponseT<BaseResp> response, Retrofit retrofit) {
                super.onSucceed(response, retrofit);
                hidenProgessDialog();
                // The registration data is dropped only on success. After a code error or a
                // network failure it is kept.
                info.cleanUserRegisterInfo();
                doneButton.setEnabled(true);
            }

            @Override
            public void onCodeError(String code, String message) {
                super.onCodeError(code, message);
                hidenProgessDialog();
                doneButton.setEnabled(true);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                // Re-enabling the button is what lets the user leave after a network failure.
                doneButton.setEnabled(true);
            }
        });
    }
}
