/*
 * Runs a login screen with three modes: password login, SMS-code login, and a parent mode that
 * joins a classroom with an eight-character invite code. initView binds the views, and setListener
 * makes the fragment the click listener and adds text, focus and clipboard watchers. onClick
 * dispatches each tap by view id to LoginApi calls, activity launches or mode switches. The mode
 * lives in isParentLogin and in whether the code row is visible, which isPhoneLoginMode reads, and
 * the text watchers recompute whether the login button is enabled. countdownHandler turns the
 * get-code button into a 60-second countdown, and onPause/onResume carry typed values across a
 * pause.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.api.impl.CourseApiImpl;
import cn.teltaren.android.qtapplib.http.api.impl.CourseDetailImpl;
import cn.teltaren.android.qtapplib.http.api.response.course1v1.CourseDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.JoinClassroomResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.login.LoginApi;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.ChooseRoleAlertDialog;
import cn.teltaren.qfdapp.login.activity.AppLoginBaseActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginFindPassworldActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginMainActivity;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepOneActivity;
import cn.teltaren.qfdapp.login.LoginResources;

import java.util.regex.Pattern;

public class AppLoginMainFragment extends AppLoginBaseFragment {

    private HomePageModel homePageModel;
    private TextView noticeText;
    private FrameLayout passwordFrame;
    private RelativeLayout phoneRow;
    private View passwordLine;
    private View phoneLine;
    /**
     * Matches 6 to 18 characters, each an ASCII letter, a digit or one of the listed punctuation
     * marks; the ^ and $ anchors force the whole string to match, so "abc12" (5 chars) fails and
     * "abc123!" passes.
     */
    private Pattern passwordPattern = Pattern.compile("^[A-Za-z0-9\\`\\~\\!\\@\\#\\$\\%\\^\\&\\*\\(\\)\\_\\-\\[\\]\\{\\}\\|\\?\\.\\<\\>]{6,18}$");
    private RelativeLayout passwordRow;
    private RelativeLayout codeRow;
    private LinearLayout backView;
    private ImageView logoImage;
    private TextView registerText;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private TextView loginButton;
    private TextView smsSwitchText;
    private TextView moreText;
    private TextView findPasswordText;
    private TextView getCodeButton;
    private ImageView clearPhoneImage;
    private ImageView clearPasswordImage;
    private ImageView clearCodeImage;
    private LoginApi loginApi;
    private TextView hintText;
    private EditText parentCodeInput;
    /**
     * The hosting activity captured in onCreate; setParentMode loads the back-arrow drawable
     * through it.
     */
    private Context activityContext;
    private PopupWindow popupWindow;
    /**
     * Seconds left on the get-code countdown; 60 means idle, onClick only requests a code while it
     * is 60, and countdownHandler counts it down and puts it back to 60.
     */
    private int countdownSeconds = 60;
    /** A code was asked for and its answer has not reached countdownHandler yet. */
    private boolean codeRequested;

    /**
     * Snapshots of the three inputs taken in onPause and written back in onResume over the values
     * from AppPreferences.
     */
    private String savedPhone;
    private String savedPassword;
    private String savedCode;
    /**
     * True while the parent invite-code form is shown; set from the popup's parent entry and
     * cleared by the register/back link.
     */
    private boolean isParentLogin = false;
    private ClipboardManager clipboardManager;
    /**
     * Kept so onDestroy can unregister the same listener instance it registered.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener;
    private CourseDetailImpl courseDetailApi;
    private TextView howGetCodeText;
    private FrameLayout loginFrame;

    /**
     * Handles MSG_COUNTDOWN and MSG_RESET; the handler is passed to requestSmsCode so those
     * messages can come from the code request. Each MSG_COUNTDOWN shows the current value, posts
     * the next tick a second later and decrements, so from 60 the button reads 60, 59, … 1 over
     * sixty seconds. MSG_RESET restores the idle button at once.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message ends the pending request, so the watchers may enable the button again
            // once the countdown is back at 60.
            codeRequested = false;
            int i = msg.what;
            if (LoginApi.MSG_COUNTDOWN == i) {
                if (countdownSeconds > 0) {
                    if (getCodeButton != null) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(getString(LoginResources.string.login_again_getcode,
                                countdownSeconds));
                        countdownHandler.sendEmptyMessageDelayed(LoginApi.MSG_COUNTDOWN, 1000);
                    }
                    countdownSeconds--;
                } else {
                    // Reached on the tick after 1 was shown; no further tick is posted, which ends
                    // the loop.
                    countdownSeconds = 60;
                    if (getCodeButton != null) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(LoginResources.string.login_getcode);
                    }
                }
            } else if (LoginApi.MSG_RESET == i) {
                countdownSeconds = 60;
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(LoginResources.string.login_getcode);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root layout is inflated here in onCreate, so the view tree exists before
        // onCreateView, which only defers to the base class.
        rootView = View.inflate(getBaseActivity(), LoginResources.layout.app_login_fragment_login, null);
        activityContext = getActivity();
        // homePageModel records the invite course after a parent join; loginApi and
        // courseDetailApi carry out the network calls.
        homePageModel = new HomePageModel(activityContext);
        loginApi = new LoginApi();
        courseDetailApi = new CourseDetailImpl();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stored account and password fill the fields first, then the pause snapshots override
        // them only when non-empty. Each setText fires the text watchers, and the phone watcher
        // empties password and code whenever the phone is empty, so the password is written after
        // the phone.
        String accountId = AppPreferences.getInstance().getAccountId();
        String passWorld = AppPreferences.getInstance().getPassWorld();
        phoneInput.setText(accountId);
        passwordInput.setText(passWorld);

        if (!TextUtils.isEmpty(savedPhone)) {
            phoneInput.setText(savedPhone);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordInput.setText(savedPassword);
        }
        if (!TextUtils.isEmpty(savedCode)) {
            codeInput.setText(savedCode);
        }
        // The phone and password watchers just set the login button from those fields, so in
        // parent mode it is re-evaluated from the invite code.
        if (isParentLogin) {
            loginButton.setEnabled(parentCodeInput.length() > 0);
        }
        // Filling the fields above made the text watchers show the clear icons; they are hidden
        // again until a field is focused or edited.
        clearPhoneImage.setVisibility(View.GONE);
        clearPasswordImage.setVisibility(View.GONE);
        clearCodeImage.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        hidenProgessDialog();
        // Phone and code are stored trimmed and the password as typed, the same as the getters
        // return them.
        savedPhone = getPhone();
        savedPassword = getPassword();
        savedCode = getCode();
    }

    @Override
    public void initView(View view) {
        backView = (LinearLayout) view.findViewById(LoginResources.id.backView);
        logoImage = (ImageView) view.findViewById(LoginResources.id.login_logo);
        registerText = (TextView) view.findViewById(LoginResources.id.login_register);
        passwordRow = (RelativeLayout) view.findViewById(LoginResources.id.login_ed_passworlds);
        codeRow = (RelativeLayout) view.findViewById(LoginResources.id.login_ed_codes);
        phoneInput = (EditText) view.findViewById(LoginResources.id.login_ed_phone);
        passwordInput = (EditText) view.findViewById(LoginResources.id.login_ed_passworld);
        codeInput = (EditText) view.findViewById(LoginResources.id.login_ed_code);
        loginButton = (TextView) view.findViewById(LoginResources.id.login_btn_login);
        smsSwitchText = (TextView) view.findViewById(LoginResources.id.login_sms2accounts);
        moreText = (TextView) view.findViewById(LoginResources.id.login_more);
        findPasswordText = (TextView) view.findViewById(LoginResources.id.login_find_passworld);
        getCodeButton = (TextView) view.findViewById(LoginResources.id.login_btn_getcode);
        clearPhoneImage = (ImageView) view.findViewById(LoginResources.id.login_clear_image_phone);
        clearPasswordImage = (ImageView) view.findViewById(LoginResources.id.login_clear_image_passworld);
        clearCodeImage = (ImageView) view.findViewById(LoginResources.id.login_clear_image_code);
        howGetCodeText = (TextView) view.findViewById(LoginResources.id.login_how_get_code);
        parentCodeInput = (EditText) view.findViewById(LoginResources.id.login_ed_parent);
        loginFrame = (FrameLayout) view.findViewById(LoginResources.id.login_frame);
        phoneRow = (RelativeLayout) view.findViewById(LoginResources.id.login_ed_phones);
        phoneLine = view.findViewById(LoginResources.id.login_line_phone);
        passwordLine = view.findViewById(LoginResources.id.login_line_pwd);
        passwordFrame = (FrameLayout) view.findViewById(LoginResources.id.login_frame_passworlds);
        super.initView(view);
    }

    @Override
    public void onClick(View v) {
        // Clear icons are handled first and skip both the keyboard close and the double-click
        // guard, so a single tap empties the field; every other id closes the keyboard and is
        // dropped on a fast double click.
        int id = v.getId();
        if (LoginResources.id.login_clear_image_phone == id) {
            clearPhoneImage.setVisibility(View.GONE);
            phoneInput.setText("");
            return;
        } else if (LoginResources.id.login_clear_image_passworld == id) {
            clearPasswordImage.setVisibility(View.GONE);
            passwordInput.setText("");
            return;
        } else if (LoginResources.id.login_clear_image_code == id) {
            clearCodeImage.setVisibility(View.GONE);
            codeInput.setText("");
            return;
        } else {
            KeyboardUtil.closeKeyboard(getBaseActivity());
        }
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }

        // Outside parent mode a visible code row picks SMS login, otherwise password login; only
        // the SMS path handles success here, by showing the role dialog.
        if (LoginResources.id.login_btn_login == id) {
            if (!isParentLogin) {
                if (isPhoneLoginMode()) {

                    loginApi.loginBySmsCode(this, getPhone(), getCode(),
                            new LoginApi.ResultCallback() {

                                @Override
                                public void onSucceed(Object resultInfo) {
                                    showRoleDialog((UserInfoResp) resultInfo);
                                }

                                @Override
                                public void onFail(Object resultInfo) {
                                }
                            });
                } else {
                    // No callback is passed, so nothing in this fragment follows the result of a
                    // password login.
                    loginApi.loginByPassword(this, getPhone(), getPassword(), null);
                }
            } else {
                String parentCourseCode = this.parentCodeInput.getText().toString().trim();
                if (parentCourseCode == null) {
                    showToast(getString(LoginResources.string.course_code_err));
                    return;
                }
                // Invite codes must be exactly eight characters with no Chinese characters; for
                // example "ab12cd34" passes, while a seven-character code shows course_code_err.
                if (StringUtils.hasChinese(parentCourseCode) || parentCourseCode.length() != 8) {
                    showToast(getString(LoginResources.string.course_code_err));
                    return;
                }
                loginApi.joinClassroom(this, parentCourseCode, new LoginApi.ResultCallback() {
                    @Override
                    public void onSucceed(Object resultInfo) {
                        if (resultInfo != null) {
                            // The joined user is written into the shared user info with the
                            // returned agora uid, uid "0", an empty head image and role 2, before
                            // joinCourse opens the course and homePageModel records it.
                            JoinClassroomResp joinClassroomResp = (JoinClassroomResp) resultInfo;
                            long agoraUId = joinClassroomResp.getAgoraUId();
                            String courseId = joinClassroomResp.getCourseId();
                            UserInfoHelper.getUserInfo().setAgoraUId(agoraUId);
                            UserInfoHelper.getUserInfo().setUid("0");
                            UserInfoHelper.getUserInfo().setHeadImg("");
                            UserInfoHelper.getUserInfo().setRole(2);
                            joinCourse(courseId, parentCourseCode);
                            DebugUtils.printLogD("devuser", "声网uid:" + agoraUId + " courseId:" + courseId);
                            homePageModel.recordInviteCourse(courseId, parentCourseCode);
                        }
                    }

                    @Override
                    public void onFail(Object resultInfo) {

                    }
                });
            }
        } else if (LoginResources.id.login_find_passworld == id) {
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            BaseActivity activity = getBaseActivity();
            Intent intent = new Intent(activity, AppLoginFindPassworldActivity.class);
            activity.startActivity(intent);

        } else if (LoginResources.id.login_register == id) {
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            // In parent mode this link reads back_to_login (see setParentMode), so the tap leaves
            // parent mode: it empties the invite code, sets the login button from phone and
            // password, restores the normal form and overwrites the clipboard with an empty
            // string.
            if (!isParentLogin) {
                BaseActivity activity = getBaseActivity();
                Intent intent = new Intent(activity, AppLoginRegisterStepOneActivity.class);
                activity.startActivityForResult(intent, 0);
            } else {
                isParentLogin = false;
                String phone = phoneInput.getText().toString().trim();
                parentCodeInput.setText(null);
                loginButton.setEnabled((phone.length() > 0 && getPassword().length() > 0));
                setParentMode(isParentLogin);
                clipboardManager.setText("");
            }

        } else if (LoginResources.id.login_more == id) {
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            showPopup();
        } else if (LoginResources.id.login_sms2accounts == id) {
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            switchLoginMode();
        } else if (LoginResources.id.login_btn_getcode == id) {
            if (BtnClickUtils.isFastDoubleClick()) {
                return;
            }
            // A code is requested only while the countdown is idle at 60; the button is disabled
            // and codeRequested set before the call so the phone watcher cannot re-enable it
            // before the handler gets a message.
            if (60 == countdownSeconds) {
                getCodeButton.setEnabled(false);
                codeRequested = true;
                loginApi.requestSmsCode(this, getPhone(), countdownHandler, 1, null);
            }

        } else if (LoginResources.id.login_logo == id) {
            // Tapping the logo switches on debug mode through DebugUtils.
            DebugUtils.openDebugMode(getContext());
        } else if (LoginResources.id.login_sms_account == id) {
            // Popup entries: each one dismisses the popup and tells AppLoginMainActivity it is
            // closed.
            switchLoginMode();
            popupWindow.dismiss();
            ((AppLoginMainActivity) getActivity()).setPopupClosed(true);
        } else if (LoginResources.id.login_parent_account == id) {
            // isParentLogin is set first, so when the clipboard prefill below lands, the
            // parent-code watcher enables the login button; without a valid eight-character code
            // on the clipboard the field keeps whatever it already had.
            isParentLogin = true;
            loginButton.setEnabled(this.parentCodeInput.length() > 0 ? true : false);
            setParentMode(isParentLogin);
            if (clipboardManager.getText() != null) {
                String text = clipboardManager.getText().toString();
                String invideCode = extractInviteCode(text);
                if (invideCode != null) {
                    parentCodeInput.setText(invideCode);
                }
            }
            popupWindow.dismiss();
            ((AppLoginMainActivity) getActivity()).setPopupClosed(true);
        } else if (LoginResources.id.login_cancel_popup == id) {
            popupWindow.dismiss();
            ((AppLoginMainActivity) getActivity()).setPopupClosed(true);
        } else if (LoginResources.id.login_how_get_code == id) {
            // Fetches the URL for terms type 2 and opens it in BaseWebViewActivity titled
            // common_question; a failure does nothing.
            loginApi.getTermsUrl(getContext(), 2, new LoginApi.ResultCallback() {
                @Override
                public void onSucceed(Object resultInfo) {
                    String termsUrl = (String) resultInfo;
                    Intent intent = new Intent(getContext(), BaseWebViewActivity.class);
                    intent.putExtra("title", getString(LoginResources.string.common_question));
                    intent.putExtra("url", termsUrl);
                    startActivity(intent);
                }

                @Override
                public void onFail(Object resultInfo) {

                }
            });
        }
    }

    /**
     * Called after SMS login succeeds: remembers the phone and the current password text in
     * AppPreferences, clears any pending UserRegisterInfo, and lets the user pick a role in
     * ChooseRoleAlertDialog with the returned user info.
     */
    public void showRoleDialog(UserInfoResp resultInfo) {
        AppPreferences.getInstance().setAccountId(getPhone());
        AppPreferences.getInstance().setPassWorld(getPassword());

        UserRegisterInfo.getInstance().cleanUserRegisterInfo();

        ChooseRoleAlertDialog dialog = new ChooseRoleAlertDialog(this, resultInfo);
        dialog.showDialog();
    }

    @Override
    public void initData() {
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        // Every view wired here routes to onClick; the popup's three buttons are wired later in
        // showPopup.
        logoImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        smsSwitchText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        findPasswordText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        clearPhoneImage.setOnClickListener(this);
        clearPasswordImage.setOnClickListener(this);
        clearCodeImage.setOnClickListener(this);
        registerText.setOnClickListener(this);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString().trim();
                // Emptying the phone also empties password and code, whose own watchers then hide
                // their clear icons.
                if (TextUtils.isEmpty(phone)) {
                    passwordInput.setText("");
                    codeInput.setText("");
                    clearPhoneImage.setVisibility(View.GONE);
                } else {
                    clearPhoneImage.setVisibility(View.VISIBLE);
                }

                // In SMS mode the get-code button follows the phone only while the countdown is
                // idle and no request is pending, so typing cannot re-enable it mid-countdown.
                if (isPhoneLoginMode()) {
                    //如果验证码登录，手机号长度大于0，验证码长度大于0，才可用
                    if (countdownSeconds == 60 && !codeRequested) {
                        getCodeButton.setEnabled(phone.length() > 0);
                    }
                    loginButton.setEnabled((phone.length() > 0 && getCode().length() > 0));

                } else {
                    //如果密码登录，手机号长度大于0，密码长度大于0，才可用
                    loginButton.setEnabled((phone.length() > 0 && getPassword().length() > 0));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text; the password
                // and code fields below use the same rule.
                if (!hasFocus || TextUtils.isEmpty(getPhone())) {
                    clearPhoneImage.setVisibility(View.GONE);
                } else {
                    clearPhoneImage.setVisibility(View.VISIBLE);
                }

            }

        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getPassword does not trim, so a password of only spaces still counts as
                // non-empty here.
                if (TextUtils.isEmpty(getPassword())) {
                    clearPasswordImage.setVisibility(View.GONE);
                } else {
                    clearPasswordImage.setVisibility(View.VISIBLE);
                }
                //如果密码登录，手机号长度大于0，密码长度大于0，才可用
                loginButton.setEnabled((getPassword().length() > 0 && getPhone().length() > 0));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus || TextUtils.isEmpty(getPassword())) {
                    clearPasswordImage.setVisibility(View.GONE);
                } else {
                    clearPasswordImage.setVisibility(View.VISIBLE);
                }

            }

        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // getCode trims, so whitespace alone leaves the clear icon hidden and the login
                // button disabled.
                if (TextUtils.isEmpty(getCode())) {
                    clearCodeImage.setVisibility(View.GONE);
                } else {
                    clearCodeImage.setVisibility(View.VISIBLE);
                }
                //如果短信登录，手机号长度大于0，验证码长度大于0，才可用
                loginButton.setEnabled((getCode().length() > 0 && getPhone().length() > 0));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus || TextUtils.isEmpty(getCode())) {
                    clearCodeImage.setVisibility(View.GONE);
                } else {
                    clearCodeImage.setVisibility(View.VISIBLE);
                }

            }

        });
        howGetCodeText.setOnClickListener(this);
        // The clipboard listener fills the invite-code field whenever the clipboard gets text
        // holding an eight-character invite code, even outside parent mode, so the code is already
        // there when that mode opens; the login button is only touched in parent mode.
        clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                if (clipboardManager.getText() != null) {
                    String text = clipboardManager.getText().toString();
                    String invideCode = extractInviteCode(text);
                    if (invideCode != null) {
                        parentCodeInput.setText(invideCode);
                        if (isParentLogin) {
                            loginButton.setEnabled(true);
                        }
                    }
                }
            }
        });
        parentCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Outside parent mode the phone and password or code rule the button.
                if (isParentLogin) {
                    loginButton.setEnabled(parentCodeInput.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Toggles between password and SMS login by whether the code row is visible now: a hidden code
     * row switches to SMS, showing the code row and hiding the password row, find-password and
     * more links, and a visible one does the reverse. Both fields are emptied first, so after the
     * switch the login button stays disabled until the new field is filled.
     */
    private void switchLoginMode() {
        passwordInput.setText("");
        codeInput.setText("");
        // Same idle guard as the phone watcher, applied before the rows change.
        if (countdownSeconds == 60 && !codeRequested) {
            getCodeButton.setEnabled(getPhone().length() > 0);
        }
        if (!isPhoneLoginMode()) {//启用验证码登录
            passwordRow.setVisibility(View.GONE);
            codeRow.setVisibility(View.VISIBLE);
            findPasswordText.setVisibility(View.GONE);
            smsSwitchText.setVisibility(View.VISIBLE);
            moreText.setVisibility(View.GONE);
            //如果验证码登录，手机号长度大于0，验证码长度大于0，才可用
            loginButton.setEnabled((getPhone().length() > 0 && getCode().length() > 0));

        } else {//启用密码登录
            passwordRow.setVisibility(View.VISIBLE);
            codeRow.setVisibility(View.GONE);
            findPasswordText.setVisibility(View.VISIBLE);
            smsSwitchText.setVisibility(View.GONE);
            moreText.setVisibility(View.VISIBLE);
            //如果密码登录，手机号长度大于0，密码长度大于0，才可用
            loginButton.setEnabled((getPhone().length() > 0 && getPassword().length() > 0));
        }
    }

    /**
     * Builds the popup once and reuses it; it fills the screen over a semi-transparent black
     * background, closes on an outside touch and sends its three button taps to onClick. The
     * activity is told the popup is open just before it is shown at the bottom of this fragment's
     * view.
     */
    public void showPopup() {
        if (popupWindow == null) {
            View parent = View.inflate(getActivity(), LoginResources.layout.app_login_popup_window, null);
            popupWindow = new PopupWindow(parent);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(LoginResources.style.AnimBottom);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setOutsideTouchable(true);
            popupWindow.update();
            Button smsButton = (Button) parent.findViewById(LoginResources.id.login_sms_account);
            Button parentButton = (Button) parent.findViewById(LoginResources.id.login_parent_account);
            Button cancelButton = (Button) parent.findViewById(LoginResources.id.login_cancel_popup);
            smsButton.setOnClickListener(this);
            parentButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

        }
        if (!popupWindow.isShowing()) {
            ((AppLoginMainActivity) getActivity()).setPopupClosed(false);
            popupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);

        }
    }

    /**
     * Swaps between the parent invite-code form and the normal form through view visibility and
     * the texts of the register link and login button. In parent mode the login frame is INVISIBLE
     * rather than GONE, so it keeps its space in the layout.
     */
    private void setParentMode(boolean isParentLogin) {
        if (isParentLogin) {
            registerText.setTextColor(getContext().getResources().getColor(LoginResources.color.login_color_315e8b));
            registerText.setText(LoginResources.string.back_to_login);
            Drawable drawable = activityContext.getResources().getDrawable(
                    LoginResources.drawable.back_invitecode);
            // setCompoundDrawables draws with the bounds already set on the drawable, so they are
            // set to 20 by 30 pixels first.
            drawable.setBounds(0, 0, 20, 30);
            registerText.setCompoundDrawables(drawable, null, null, null);
            registerText.setCompoundDrawablePadding(18);
            loginButton.setText(LoginResources.string.login_by_parent);
            parentCodeInput.setVisibility(View.VISIBLE);
            howGetCodeText.setVisibility(View.VISIBLE);
            loginFrame.setVisibility(View.INVISIBLE);
            phoneRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
            passwordLine.setVisibility(View.GONE);
            phoneLine.setVisibility(View.GONE);
            passwordFrame.setVisibility(View.GONE);

        } else {
            registerText.setTextColor(getContext().getResources().getColor(LoginResources.color.course_color_f08300));
            registerText.setText(LoginResources.string.login_register);
            registerText.setCompoundDrawables(null, null, null, null);
            loginButton.setText(LoginResources.string.login_login);
            parentCodeInput.setVisibility(View.GONE);
            howGetCodeText.setVisibility(View.GONE);
            loginFrame.setVisibility(View.VISIBLE);
            phoneRow.setVisibility(View.VISIBLE);
            passwordRow.setVisibility(View.VISIBLE);
            passwordLine.setVisibility(View.VISIBLE);
            phoneLine.setVisibility(View.VISIBLE);
            passwordFrame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are dropped so no delayed message reaches the button after
        // destroy.
        clearCountdown();
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        // Only an invite code is taken off the clipboard; anything else the user copied stays.
        if (clipboardManager.getText() != null && extractInviteCode(clipboardManager.getText().toString()) != null) {
            clipboardManager.setText("");
        }
    }

    /**
     * Removes every pending message and callback on the countdown handler; countdownSeconds keeps
     * its current value.
     */
    public void clearCountdown() {
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The getters return an empty string before the views are bound, so callers can call length()
     * on the result without a null check.
     */
    private String getPhone() {
        return phoneInput != null ? phoneInput.getText().toString().trim() : "";
    }

    private String getCode() {
        return codeInput != null ? codeInput.getText().toString().trim() : "";
    }

    private String getPassword() {
        return passwordInput != null ? passwordInput.getText().toString() : "";
    }

    /**
     * SMS versus password mode is not stored in a field; it is read from whether the code row is
     * visible.
     */
    private boolean isPhoneLoginMode() {
        return codeRow.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the code StringUtils finds in the text only when it has exactly eight characters,
     * the same length the login branch demands, and null otherwise.
     */
    private String extractInviteCode(String content) {
        String text = StringUtils.getInviteCode(content);
        if (text != null
                && text.length() == 8) {
            return text;
        }
        return null;
    }

    /**
     * The register screen is started with request code 0. When it returns RESULT_REGISTERED, the
     * stored account and password fill the fields and a password login starts at once, but only if
     * both are non-empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == AppLoginRegisterStepOneActivity.RESULT_REGISTERED) {
            String accountId = AppPreferences.getInstance().getAccountId();
            String passWorld = AppPreferences.getInstance().getPassWorld();
            if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(passWorld)) {
                phoneInput.setText(accountId);
                passwordInput.setText(passWorld);
                loginApi.loginByPassword(this, accountId, passWorld, null);
            }
        }
    }

    /**
     * Loads the course detail, stamps the invite code onto its Course1V1Bean and hands it to
     * CourseApiImpl to fetch the classroom id and open the teaching view, then empties the invite
     * field; a null result or a failure does nothing.
     */
    private void joinCourse(String courseId, final String inviteCode) {
        courseDetailApi.getCourseDetail(getContext(), courseId, new CourseDetailImpl.CourseDetailImplRequestCallBack() {
            @Override
            public void onSuccess(Object info) {
                if (info != null) {
                    CourseDetailResp resp = (CourseDetailResp) info;
                    Course1V1Bean bean = resp.getCourse1V1Bean();
                    bean.setInvideCode(inviteCode);
                    CourseApiImpl.getClassroomIdAndJumpToTeachingView(AppLoginMainFragment.this.context,
                            AppLoginMainFragment.this, bean);
                    parentCodeInput.setText("");
                }
            }

            @Override
            public void onFail(Object info) {

            }
        });

    }

    /**
     * The popup exists only after showPopup has run, so dismissing before that is a no-op.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
