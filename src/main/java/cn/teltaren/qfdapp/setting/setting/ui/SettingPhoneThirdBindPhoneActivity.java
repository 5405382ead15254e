/*
 * Collects a phone number and an SMS code for a user signed in through a third-party account, and
 * closes the screen when no open id is stored. Tapping get-code first fetches the server time,
 * then requests a code with that time, and only after that request returns starts a countdown
 * driven by countdownHandler messages with what == 1. Next checks the field lengths locally, then
 * asks the server whether the phone exists. A phone reported as new opens
 * SettingPhoneThirdSetPwdActivity with the number as the "phone" extra. That screen later uses the
 * static currentActivity to close this one.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.PhoneBean;
import cn.teltaren.android.qtapplib.bean.userInfo.ServerTime;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.PhoneReq;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.VerifyCodeReq;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.VerifyCodeResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingPhoneThirdBindPhoneActivity extends BaseActivity implements View.OnClickListener

{

    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView nextButton;

    private String serverTime;
    private String numberKey = "number";
    private String verificationCodeKey = "verificationCode";

    private View backView;
    /**
     * Seconds left on the get-code button; 60 is the idle value, and every "60 == countdown" or
     * "countdown != 60" test uses it to tell whether a countdown is running.
     */
    private int countdown = 60;
    private boolean forceNewPhone = false;
    /**
     * Set in onCreate and cleared in onDestroy so SettingPhoneThirdSetPwdActivity can finish this
     * screen after a successful bind; it holds a strong reference to the activity while it is
     * alive.
     */
    public static Activity currentActivity;
    // 每秒刷新一次获取验证码按钮的倒计时，结束后恢复按钮
    private Handler countdownHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements once and reposts itself after 1000 ms. From 60 the button shows
            // 59, 58 … 0; the tick that finds countdown already at 0 takes the else branch, resets
            // it to 60 and re-enables the button, so one run takes about 61 seconds.
            if (msg.what == 1 && countdown > 0) {
                --countdown;
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText("重新获取(" + countdown + ")");
                    getCodeButton.setTextColor(getResources().getColor(AppResources.Color.color_black_text));
                    
                }
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                countdown = 60;
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getResources().getText(AppResources.Str.login_getcode));
                    getCodeButton.setTextColor(getResources().getColor(AppResources.Color.app_theme_color));
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        currentActivity = this;
        setContentView(AppResources.Layout.setting_account_manager_third_bind_phone);
        
        // finish() only schedules closing, so initViews and setListeners still run when the open
        // id is missing.
        checkOpenId();
        initViews();
        setListeners();
    }
    
    private void checkOpenId() {
        // Yields null whenever the stored open id is empty, so the check below calls finish() in
        // that case.
        String openId = !StringUtils.isEmpty(AppPreferences.getInstance().getOpenId())?AppPreferences.getInstance().getOpenId():null;
        if (StringUtils.isEmpty(openId)) {
            finish();
        }
    }
    
    private void initViews() {
    	((TextView)findViewById(AppResources.Id.actionbar_title)).setText("绑定手机");
        backView = findViewById(AppResources.Id.backView);
        phoneEdit = (EditText) findViewById(AppResources.Id.bindphone_ed_phone);
        codeEdit = (EditText) findViewById(AppResources.Id.bindphone_ed_code);
        getCodeButton = (TextView) findViewById(AppResources.Id.bindphone_btn_getcode);
        nextButton = (TextView) findViewById(AppResources.Id.bindphone_btn_next);

        if (countdown != 60) {
            getCodeButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // Checks run in order: either field empty, then phone not exactly 11 characters, then code
        // not exactly 6. The first failure shows its toast and stops, e.g. a 10-digit phone gives
        // the number format error. Lengths are counted after trimming.
        if (AppResources.Id.bindphone_btn_next == resId) {
            if (TextUtils.isEmpty(getPhone()) || TextUtils.isEmpty(getCode())) {
                Toast.makeText(this, getString(AppResources.Str.phone_verifycode_error), Toast.LENGTH_SHORT).show();
                return;
            }
            if (getPhone().length() != 11) {
                Toast.makeText(this, getString(AppResources.Str.number_format_error), Toast.LENGTH_SHORT).show();
                return;
            }

            if (getCode().length() != 6) {
                Toast.makeText(this, getString(AppResources.Str.verifycode_format_error), Toast.LENGTH_SHORT).show();
                return;
            }
            KeyboardUtil.closeKeyboard(this);
            checkPhoneExist();
        } else if (AppResources.Id.bindphone_btn_getcode == resId) {
            if (getPhone().length() != 11) {
                Toast.makeText(this, getString(AppResources.Str.number_format_error), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only starts when idle. Disabling first blocks a second tap while the server-time
            // request is pending; taps during a countdown do nothing.
            if (60 == countdown) {
                getCodeButton.setEnabled(false);
                requestServerTime();
            }
        } else if (AppResources.Id.backView == resId) {
            KeyboardUtil.closeKeyboard(this);
            finish();
        }
    }
    
    /**
     * Drops pending ticks so the handler stops updating the button while paused. countdown keeps
     * its current value, and onResume ticks on from it.
     */
    @Override
    public void onPause() {
        super.onPause();
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * First step of the get-code chain. The progress dialog shown here stays up until
     * requestVerifyCode's callback hides it. A null response or a missing time hides it here and
     * re-enables the button without starting a countdown.
     */
    private void requestServerTime() {
        BaseReq req = new BaseReq();
        BaseRequestT request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, req);
        Call getServerTime = BaseApiService.getService().getApiImp(UserInfoApi.class).getTime(request);
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        getServerTime.enqueue(new BaseCallBackContext<ServerTime, ResponseT<ServerTime>>(this, getServerTime){

            @Override
            public void onSucceed(ResponseT<ServerTime> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                if (responseT == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    hidenProgessDialog();
                    getCodeButton.setEnabled(true);
                    return;
                }
                serverTime = responseT.getBizData() != null ? responseT.getBizData().getSystemCurrTime() : null;
                if (serverTime == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    hidenProgessDialog();
                    getCodeButton.setEnabled(true);
                    return;
                }
                // The server time string is passed on unchanged, so the code request always
                // follows a successful time request.
                requestVerifyCode(getPhone(), serverTime);
            }

            @Override
            public void onCodeError(String code, String message) {
                super.onCodeError(code, message);
                hidenProgessDialog();
                // A server error puts the button back into the same idle state the handler's else
                // branch produces.
                countdown = 60;
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getResources().getText(AppResources.Str.login_getcode));
                    getCodeButton.setTextColor(getResources().getColor(AppResources.Color.app_theme_color));
                }
            }
        });
    }

    private void requestVerifyCode(String phone, String time) {
        VerifyCodeReq req = new VerifyCodeReq(phone, time, "0");
        BaseRequestT request = new BaseRequestT<VerifyCodeReq>(ProjectConfig.REQUEST_STYLE, req);
        Call requestVerifyCode = BaseApiService.getService().getApiImp(UserInfoApi.class).getVerifyCode(request);
        requestVerifyCode.enqueue(new BaseCallBackContext<VerifyCodeResp, ResponseT<VerifyCodeResp>>(this, requestVerifyCode){

            @Override
            public void onSucceed(ResponseT<VerifyCodeResp> responseT, Retrofit retrofit) {
                super.onSucceed(responseT, retrofit);
                hidenProgessDialog();
                // The countdown starts only here, once the code request has returned; the first
                // tick arrives one second later.
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onCodeError(String code, String message) {
                super.onCodeError(code, message);
                hidenProgessDialog();
                // An error from the code request also starts the countdown, so the button stays
                // locked for the full period either way.
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing queued ticks stops the handler from touching views after destroy. Clearing
        // currentActivity keeps the password screen from finishing a destroyed instance.
        countdownHandler.removeCallbacksAndMessages(null);
        currentActivity = null;
    }
    
    public void setListeners() {
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                // Emptying the phone field also empties the code field, which fires codeEdit's
                // watcher and disables next.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    codeEdit.setText("");
                }
                // Get-code follows the phone field only while idle, so typing during a countdown
                // cannot re-enable it.
                if (60 == countdown) {
                    getCodeButton.setEnabled(s.length() > 0 ? true : false);
                }
                // Here s is the raw text, so a field of spaces counts as non-empty, while
                // getCode() is trimmed.
                nextButton.setEnabled((getCode().length() > 0 && s.length() > 0) ? true : false);
                updateNextButtonBackground();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                            int arg3) {
                nextButton.setEnabled((getCode().length() > 0 && getPhone().length() > 0) ? true : false);
                updateNextButtonBackground();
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
     * Both watchers call this after every edit, so the background follows the enabled state.
     */
    private void updateNextButtonBackground() {
        if (nextButton.isEnabled()) {
            nextButton.setBackgroundResource(AppResources.Drawable2.setting_orange_color_button);
        } else {
            nextButton.setBackgroundResource(AppResources.Drawable2.public_gray_background_not_border);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts ticking after onPause dropped the messages, but only mid-run and when no tick
        // is queued. Time spent paused is not subtracted: paused at 42 for ten seconds, it resumes
        // from 42.
        if (countdown != 60 && !countdownHandler.hasMessages(1)) {
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void checkPhoneExist() {
        // The request carries both the phone and the code, so the existence check also receives
        // the entered code.
        PhoneReq req = new PhoneReq(getPhone(), getCode());
        BaseRequestT request = new BaseRequestT<PhoneReq>(ProjectConfig.REQUEST_STYLE, req);
        Call isPhoneExist = BaseApiService.getService().getApiImp(UserInfoApi.class).isExist(request);
        showProgessDialog(AppResources.Str.common_note, AppResources.Str.common_loading);
        isPhoneExist.enqueue(new BaseCallBackContext<PhoneBean, ResponseT<PhoneBean>>(this, isPhoneExist){

            @Override
            public void onSucceed(ResponseT<PhoneBean> responseT, Retrofit retrofit) {

                hidenProgessDialog();
                if (responseT == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                PhoneBean phoneBean = responseT.getBizData();
                if (phoneBean == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (forceNewPhone) {
                    phoneBean.isExist = 0;
                }
                // isExist 0 moves on to setting a password with the trimmed phone. Any other value
                // shows a one-button dialog and stays here.
                if (phoneBean.isExist == 0) {
                    Intent intent = new Intent(SettingPhoneThirdBindPhoneActivity.this, SettingPhoneThirdSetPwdActivity.class);
                    Bundle b = new Bundle();
                    b.putString("phone", getPhone());
                    intent.putExtras(b);
                    startActivity(intent);
                } else {
                    AlertDialogUtil.showDialogForOneButton(SettingPhoneThirdBindPhoneActivity.this, AppResources.Str.setting_third_bind_phone_faile_tips, AppResources.Str.sure, null);
                }
            }

            @Override
            public void onCodeError(String code, String message) {

                super.onCodeError(code, message);
                hidenProgessDialog();
            }
        });
    }
    
    /**
     * Drops pending ticks without resetting countdown or the button. The button stays disabled
     * showing its last number until onResume finds no tick queued and restarts it.
     */
    public void stopCountdown(){
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * All length checks and requests use these trimmed values.
     */
    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }
    private String getCode() {
        return codeEdit.getText().toString().trim();
    }

}
