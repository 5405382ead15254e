/*
 * Final step of binding a phone to a third-party login. It reads the "phone" extra and the stored
 * open id and platform type, and closes itself if either is missing. The user enters a password
 * twice; on submit it is checked against a character and length pattern and for equality. It is
 * then sent with the open id, type and phone to the bind API under the current token. On success
 * the stored user info takes the phone and the new tokens, three named activities are cleared, and
 * this screen and SettingPhoneThirdBindPhoneActivity.currentActivity are finished. When
 * phoneAlreadyBound is true, bindLocally does the local part without a request.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.AppActivityManager;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.ThirdBindPhoneReq;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.ThirdBindPhoneResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.thinkjoy.common.protocol.ResponseT;

import java.util.ArrayList;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingPhoneThirdSetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private TextView submitButton;

    private String openId;
    private String phone;
    /**
     * Read from preferences together with openId and sent as the request's type; it stays 0 when
     * no open id is stored.
     */
    private int platformType;
    private boolean phoneAlreadyBound = false;//为 true 时只在本地更新，不调用绑定接口

    private LinearLayout backView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.setting_account_manager_third_bind_phone_set_password);
        
        // Either step may call finish(), but finish() does not stop onCreate, so views and
        // listeners are still set up.
        readPhoneFromIntent();
        loadThirdPartyInfo();
        initViews();
        setListeners();
    }
    
    private void readPhoneFromIntent() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            phone = data.getString("phone");
        }
        if (StringUtils.isEmpty(phone)) {
            finish();
        }
    }
    
    /**
     * openId is assigned only when the stored value is non-empty; otherwise it stays null and
     * finish() runs.
     */
    private void loadThirdPartyInfo() {
        if(!StringUtils.isEmpty(AppPreferences.getInstance().getOpenId())){
            openId = AppPreferences.getInstance().getOpenId();
            platformType = AppPreferences.getInstance().getPlatFormType();
        }
        if (StringUtils.isEmpty(openId)) {
            finish();
        }
    }
    
    private void initViews() {
        backView = (LinearLayout) findViewById(AppResources.Id.backView);
        titleView=(TextView)findViewById(AppResources.Id.actionbar_title);
        titleView.setText("设置密码");
        passwordEdit = (EditText) findViewById(AppResources.Id.bindphone_ed_psw);
        passwordAgainEdit = (EditText) findViewById(AppResources.Id.bindphone_ed_psw_again);
        submitButton = (TextView) findViewById(AppResources.Id.bindphone_btn);
    }
    
    private void setListeners() {
        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                // Each watcher combines its own new text s with the other field's current text.
                // Lengths are untrimmed here, so spaces count toward enabling.
                submitButton.setEnabled((
                     (passwordAgainEdit.getText().toString().length() > 0 &&
                     s.length() > 0)) ? true : false);
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        passwordAgainEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                submitButton.setEnabled((
                    (passwordEdit.getText().toString().length() > 0 &&
                    s.length() > 0)) ? true : false);
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Called after every edit in either field, so the background tracks the enabled state.
     */
    private void updateSubmitButton() {
        if (submitButton.isEnabled()) {
            submitButton.setBackgroundResource(AppResources.Drawable2.setting_orange_color_button);
        } else {
            submitButton.setBackgroundResource(AppResources.Drawable2.public_gray_background_not_border);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.Id.backView) {
            KeyboardUtil.closeKeyboard(SettingPhoneThirdSetPwdActivity.this);
            finish();
        } else if (v.getId() == AppResources.Id.bindphone_btn) {
            // Passwords are used untrimmed, unlike the phone and code on the previous screen.
            String newPassword = passwordEdit.getEditableText().toString();
            String confirmPassword = passwordAgainEdit.getEditableText().toString();
            // Accepts 6 to 18 characters, each a letter, a digit or one of the listed punctuation
            // marks. For example "abc12" fails on length and "abc 123" fails on the space.
            if (!newPassword.matches("^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$")) {
                Toast.makeText(this, AppResources.Str.passworld_illustrate, Toast.LENGTH_SHORT).show();
                return;
            }
            if(!newPassword.matches("^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$")) {
                Toast.makeText(this, AppResources.Str.passworld_illustrate, Toast.LENGTH_SHORT).show();
                return;
            }
            // Equality is checked after the pattern, so the mismatch message only appears once the
            // first password is valid.
            if (!newPassword.equals(confirmPassword)) {
                ToastUtils.toast(this, "输入的新密码跟确认密码不一致", Toast.LENGTH_LONG);
                return;
            }
            submitBinding();
        }
    }
    private void submitBinding(){

        if(!phoneAlreadyBound) {
            ThirdBindPhoneReq bindPhoneReq = new ThirdBindPhoneReq();
            bindPhoneReq.setOpenId(openId);
            bindPhoneReq.setType(platformType);
            bindPhoneReq.setPhone(phone);
            // Read again from the field at send time; this is the same text validated in onClick,
            // since nothing runs in between.
            bindPhoneReq.setPassword(passwordEdit.getEditableText().toString());
            BaseRequestT request = new BaseRequestT<>(ProjectConfig.REQUEST_STYLE, bindPhoneReq);
            // The current token travels as a separate argument next to the request body.
            Call bindPhone = BaseApiService.getService().getApiImp(UserInfoApi.class).bindPhone(UserInfoHelper.getToken(), request);
            showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
            bindPhone.enqueue(new BaseCallBackContext<ThirdBindPhoneResp, ResponseT<ThirdBindPhoneResp>>(this, bindPhone){

                @Override
                public void onSucceed(ResponseT<ThirdBindPhoneResp> responseT, Retrofit retrofit) {
                    super.onSucceed(responseT, retrofit);
                    ThirdBindPhoneResp bindPhoneResp = responseT.getBizData();
                    hidenProgessDialog();
                    if (bindPhoneResp == null) {
                        Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        // When the server sends no alert, a fixed toast reports success or failure
                        // from getSuccess() == 1. Otherwise the alert text is shown whatever the
                        // outcome.
                        if (bindPhoneResp.getAlert() == null || bindPhoneResp.getAlert().isEmpty()) {
                            ToastUtils.showImageShortToast(context, 0, (bindPhoneResp.getSuccess() == 1) ? "绑定成功" : "绑定失败");
                        } else {
                            ToastUtils.showShortToast(context, bindPhoneResp.getAlert());
                        }
                        // Only a success value of 1 changes stored state and closes screens; any
                        // other value leaves the user here to retry.
                        if (bindPhoneResp.getSuccess() == 1) {
                            UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
                            // Mobile is filled only when empty, while phone is always overwritten
                            // and both tokens are replaced with the response's values.
                            if (StringUtils.isEmpty(userInfoBean.getMobile())) {
                                userInfoBean.setMobile(phone);
                            }
                            userInfoBean.setPhone(phone);
                            userInfoBean.setAccess_token(bindPhoneResp.getAccess_token());
                            userInfoBean.setValidToken(bindPhoneResp.getValidToken());
                            UserInfoHelper.setUserInfo(userInfoBean);
                            // The updated bean is kept in UserInfoHelper and also written to
                            // preferences, so both hold the new phone and tokens.
                            AppPreferences.getInstance().setUserInfoOnce(userInfoBean);
                            KeyboardUtil.closeKeyboard(SettingPhoneThirdSetPwdActivity.this);
                            ArrayList<String> activities = new ArrayList<>();
                            activities.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursEnsureOrderActivity");
                            activities.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentErCodePayActivity");
                            activities.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentPaySucActivity");
                            // Targets are given as fully qualified name strings, so renaming those
                            // classes is not caught at compile time.
                            AppActivityManager.getInstance().clearActivities(activities);
                            // Null when the bind-phone screen has already been destroyed, since
                            // its onDestroy clears the field.
                            if (SettingPhoneThirdBindPhoneActivity.currentActivity != null) {
                                SettingPhoneThirdBindPhoneActivity.currentActivity.finish();
                            }
                            finish();
                        }
                    }
                }

                @Override
                public void onCodeError(String code, String message) {
                    super.onCodeError(code, message);
                    hidenProgessDialog();
                }
            });

        } else{
            bindLocally();
        }
    }
    /**
     * Shows the success toast without any check and updates only the phone; mobile and tokens are
     * left as stored. It then closes screens the same way as the server path.
     */
    private void bindLocally(){
        ToastUtils.showImageShortToast(SettingPhoneThirdSetPwdActivity.this, 0,"绑定成功");
        UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
        userInfoBean.setPhone(phone);
        UserInfoHelper.setUserInfo(userInfoBean);
        AppPreferences.getInstance().setUserInfoOnce(userInfoBean);

        KeyboardUtil.closeKeyboard(this);
        ArrayList<String> activities = new ArrayList<>();
        activities.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentCoursEnsureOrderActivity");
        activities.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentErCodePayActivity");
        activities.add("cn.teltaren.qfdapp.courselistphone.activity.AppCourseStudentPaySucActivity");
        AppActivityManager.getInstance().clearActivities(activities);
        if (SettingPhoneThirdBindPhoneActivity.currentActivity != null) {
            SettingPhoneThirdBindPhoneActivity.currentActivity.finish();
        }
        finish();

    }

}
