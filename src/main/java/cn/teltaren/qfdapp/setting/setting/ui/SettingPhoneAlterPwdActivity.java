/*
 * Lets the signed-in user change their password. initViews finds the three password fields, sets
 * the title, reads the account id from preferences and routes the right action-bar button to
 * onClick. onClick checks the new and confirm entries before changePassword sends the change
 * through Retrofit with the user token. A progress dialog stays up until one of the two callbacks
 * hides it. A successful change clears the stored login and opens the login screen.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ChangePwdReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingPhoneAlterPwdActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleView;

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

	/**
	 * Read once in initViews and sent as the phone field of the request, so it stays fixed for the
	 * life of this screen.
	 */
	private String accountId;
	private TextView rightTextButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.setting_update_pwd_fragment);
		initViews();
		bindListeners();
    }

	private void initViews() {
		this.backLayout = (LinearLayout) this.findViewById(AppResources.Id.backView);
		this.titleView = (TextView) this.findViewById(AppResources.Id.actionbar_title);
		this.titleView.setText("修改密码");
		oldPwdEdit = (EditText) this.findViewById(AppResources.Id.setting_update_pwd_old_passward_id);
		newPwdEdit = (EditText) this.findViewById(AppResources.Id.setting_update_pwd_passward_id);
		confirmPwdEdit = (EditText) this.findViewById(AppResources.Id.setting_update_pwd_confirm_passward_id);
		accountId = AppPreferences.getInstance().getAccountId();
		// The right action-bar button is the submit button. It is made visible and bound to this
		// listener here, not in bindListeners.
		rightTextButton = (TextView) this.findViewById(AppResources.Id.actionbar_right_textButton);
		rightTextButton.setVisibility(View.VISIBLE);
		rightTextButton.setOnClickListener(this);
	}

	private void bindListeners() {
        // Only the back view is bound here. The submit button is already bound in initViews.
        this.backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.Id.backView) {
			finish();
		} else if (id == AppResources.Id.actionbar_right_textButton){
			String newPwd = newPwdEdit.getEditableText().toString();
			String confirmPwd = confirmPwdEdit.getEditableText().toString();
			// Both new entries must be at least 6 characters long. For example, "abc12" (5
			// characters) is rejected here even when both fields match.
			if(newPwd.length()<6||confirmPwd.length()<6){
				ToastUtils.toast(this, "密码长度不能少于6位", Toast.LENGTH_LONG);
			} else if(newPwd.equals(confirmPwd)){
				changePassword();
			}else{
				ToastUtils.toast(this, "输入的新密码跟确认密码不一致", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 
	 * Description : 修改密码
	 */
	private void changePassword(){
        ChangePwdReq changePwdReq = new ChangePwdReq();
        changePwdReq.setPhone(accountId);
        changePwdReq.setOldPassword(oldPwdEdit.getEditableText().toString());
        changePwdReq.setPassword(newPwdEdit.getEditableText().toString());
        // Wraps the payload in the common request envelope, using the project-wide request style.
        BaseRequestT<ChangePwdReq> baseRequestT = new BaseRequestT<ChangePwdReq>(ProjectConfig.REQUEST_STYLE,changePwdReq);
        Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).changePwd(UserInfoHelper.getToken(),baseRequestT);
        // Shown before enqueue, so the dialog covers the whole network round trip until onSucceed
        // or onCodeError hides it.
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        call.enqueue(new BaseCallBackContext<BaseResp,ResponseT<BaseResp>>(this,call) {
            @Override
            public void onSucceed(ResponseT<BaseResp> body, Retrofit retrofit) {
                // The base callback runs first, so its shared handling happens before this screen
                // reacts.
                super.onSucceed(body, retrofit);
                SettingPhoneAlterPwdActivity.this.hidenProgessDialog();
                // The password has changed, so the stored login info is cleared and the login
                // screen opened. The user then signs in with the new password.
                AlertDialogUtil.clearLoginInfoAndStartLogin(SettingPhoneAlterPwdActivity.this);
            }

            @Override
            public void onCodeError(String errorCode, String msg) {
                super.onCodeError(errorCode, msg);
                // Only the dialog is hidden here. Any message for the error code is left to the
                // base callback.
                SettingPhoneAlterPwdActivity.this.hidenProgessDialog();
            }
        });
	}
}
