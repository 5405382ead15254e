/*
 * First step of password recovery, taking a phone number and SMS code. The Handler runs a
 * 60-second countdown on the get-code button. Next pushes the step-two fragment onto the back
 * stack. A back-stack listener hides the step-one form while that fragment is showing and brings
 * it back after it is popped.
 */
package cn.teltaren.qfdapp.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.login.LoginApi;
import cn.teltaren.qfdapp.login.R;
import cn.teltaren.qfdapp.login.fragment.AppLoginFindPassworldStepTwoFragment;

/**
 * 找回密码第一步: 手机号 + 短信验证码, 然后进入第二步设置新密码.
 */
public class AppLoginFindPassworldActivity extends AppLoginBaseActivity implements View.OnClickListener {

    private View stepOneView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    /**
     * 60 means no countdown is running. Lower values count the seconds left before a new code may
     * be requested.
     */
    private int countdown = 60;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick shows the value, schedules the next tick in 1000 ms and then decrements.
            // From 60 the button reads 60, 59, ... 1, and the tick that finds 0 resets it.
            if (msg.what == LoginApi.MSG_COUNTDOWN) {
                if (countdown > 0) {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setText(getString(R.string.login_again_getcode, countdown));
                    handler.sendEmptyMessageDelayed(LoginApi.MSG_COUNTDOWN, 1000);
                    countdown--;
                } else {
                    resetGetCode();
                }
            } else if (msg.what == LoginApi.MSG_RESET) {
                resetGetCode();
            }
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.lg_activity_find_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stepOneView = findViewById(R.id.lg_find_step_one);
        phoneEdit = (EditText) findViewById(R.id.lg_find_phone);
        codeEdit = (EditText) findViewById(R.id.lg_find_code);
        getCodeButton = (TextView) findViewById(R.id.lg_find_getcode);
        ((TextView) findViewById(R.id.actionbar_title)).setText("找回密码");
        findViewById(R.id.backView).setOnClickListener(this);
        findViewById(R.id.lg_find_next).setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // Fires on both push and pop, so the step-one form follows whatever the back stack holds.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showStepOne();
            }
        });
        showStepOne();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backView) {
            // Goes through onBackPressed, so a step-two fragment gets the first chance to handle
            // back.
            onBackPressed();
        } else if (id == R.id.lg_find_getcode) {
            // Clicks during a countdown are ignored. The button is disabled before the request so
            // it cannot be pressed twice.
            if (countdown == 60) {
                getCodeButton.setEnabled(false);
                new LoginApi().requestSmsCode(this, getPhone(), handler, 3, null);
            }
        } else if (id == R.id.lg_find_next) {
            if (TextUtils.isEmpty(getPhone())) {
                Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(getCode())) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            } else {
                Bundle args = new Bundle();
                // The step-two fragment receives the phone and code under these argument keys.
                args.putString("number", getPhone());
                args.putString("verificationCode", getCode());
                AppLoginFindPassworldStepTwoFragment fragment = new AppLoginFindPassworldStepTwoFragment();
                fragment.setArguments(args);
                showFragment(fragment, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped, so none touches the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void showStepOne() {
        // Any back-stack entry means the step-two fragment is on screen.
        boolean stepTwoShown = getSupportFragmentManager().getBackStackEntryCount() > 0;
        stepOneView.setVisibility(stepTwoShown ? View.GONE : View.VISIBLE);
    }

    private void resetGetCode() {
        countdown = 60;
        getCodeButton.setEnabled(true);
        getCodeButton.setText(R.string.login_getcode);
    }

    private String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    private String getCode() {
        return codeEdit.getText().toString().trim();
    }
}
