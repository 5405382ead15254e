/*
 * Second step of password recovery: it reads a phone number and verification code from the
 * fragment arguments, collects a new password twice and sends both with them in a reset request.
 * The activity finishes once the request succeeds. Each input has a clear icon, shown only when
 * that field has text (on edit) or has focus and non-blank text (on focus change). The view is
 * inflated in onCreate, and initView must assign the fields before initData and setListener
 * dereference them.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.request.PasswordRequest;
import cn.teltaren.qfdapp.login.LoginResources;

/**
 * 找回密码第二步
 */
public class AppLoginFindPassworldStepTwoFragment extends AppLoginBaseFragment {
    private EditText newPassword, repeatPassword;
    private TextView completeButton;
    private LinearLayout backView;
    private TextView actionBarTitle;
    private ImageView clearNewButton, clearRepeatButton;
    private String number;
    /**
     * The key must match the one the previous step uses when it fills the arguments Bundle, or
     * number reads back as null.
     */
    private String numberKey = "number";//传递过来的手机号
    private String verificationCode;
    private String verificationCodeKey = "verificationCode";//传递过来的验证码


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Read once here and passed unchanged to resetPassword; nothing on this screen edits it.
        number = args.getString(numberKey);
        verificationCode = args.getString(verificationCodeKey);
        // Inflated in onCreate with no parent into the inherited rootView, not in onCreateView,
        // which only defers to the base class.
        rootView = View.inflate(getBaseActivity(), LoginResources.layout.app_login_fragment_findpassworld_two, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        newPassword = (EditText) view.findViewById(LoginResources.id.login_ed_new_passworld);
        repeatPassword = (EditText) view.findViewById(LoginResources.id.login_ed_repeat_passworld);
        completeButton = (TextView) view.findViewById(LoginResources.id.login_btn_complete);
        backView = (LinearLayout) view.findViewById(LoginResources.id.backView);
        actionBarTitle = (TextView) view.findViewById(LoginResources.id.actionbar_title);
        clearNewButton = (ImageView) view.findViewById(LoginResources.id.login_clear1);
        clearRepeatButton = (ImageView) view.findViewById(LoginResources.id.login_clear2);
        // Fields are assigned before the base call so any later lookups through them find the
        // views.
        super.initView(view);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (LoginResources.id.backView==id){
            getBaseActivity().onBackPressed();
        }else if (LoginResources.id.login_clear1==id){
            newPassword.setText("");
            repeatPassword.setText("");
        }else if (LoginResources.id.login_clear2==id){
            repeatPassword.setText("");
        }else {
            // Other clicks, the complete button included, first go to the base handler, then the
            // reset request is sent.
            super.onClick(view);
            if (LoginResources.id.login_btn_complete == id) {
                // Both fields are sent as typed, untrimmed and unchecked here, so any comparison
                // of the two happens in the request.
                new PasswordRequest().resetPassword(AppLoginFindPassworldStepTwoFragment.this,number,verificationCode,getNewPassword(),getRepeatPassword(),new PasswordRequest.RequestCallback() {
                    @Override
                    public void onSucceed(Object o) {
                        // Finishes the whole activity rather than going back a step, leaving the
                        // recovery flow entirely.
                        getBaseActivity().finish();
                    }

                    @Override
                    public void onFail(Object o) {

                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // The activity's back handling runs first, then the base result is returned to the caller.
        getBaseActivity().onBackPressed();
        return super.onBackPressed();
    }

    @Override
    public void initData() {
        actionBarTitle.setText("找回密码");
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        completeButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        clearNewButton.setOnClickListener(this);
        clearRepeatButton.setOnClickListener(this);

        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests untrimmed text, so a field holding only "  " shows the icon while typing,
                // whereas the focus listener trims and would hide it on regaining focus.
                if (TextUtils.isEmpty(getNewPassword())){
                    clearNewButton.setVisibility(View.GONE);
                }else {
                    clearNewButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus always hides the icon, so it is visible only while the user can act
                // on this field.
                if (hasFocus && !TextUtils.isEmpty(newPassword.getText().toString().trim())) {
                    clearNewButton.setVisibility(View.VISIBLE);
                } else {
                    clearNewButton.setVisibility(View.GONE);
                }
            }
        });

        repeatPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(getRepeatPassword())){
                    clearRepeatButton.setVisibility(View.GONE);
                }else {
                    clearRepeatButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        repeatPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(repeatPassword.getText().toString().trim())) {
                    clearRepeatButton.setVisibility(View.VISIBLE);
                } else {
                    clearRepeatButton.setVisibility(View.GONE);
                }
            }
        });

    }

    private String getNewPassword() {
        // Returns an empty string if initView has not yet assigned the field, instead of
        // dereferencing null.
        return newPassword != null ? newPassword.getText().toString() : "";
    }

    private String getRepeatPassword() {
        return repeatPassword != null ? repeatPassword.getText().toString() : "";
    }
}
