/*
 * A fragment for the first registration step that collects a name, phone number, verification code
 * and a fourth field (passwordEdit, labelled as the inviter's phone) and hands them to a
 * RegisterPresenter. The presenter is given this fragment and the Handler: the handler runs the
 * code-button countdown and, on message code 1, shows a dialog that offers to go to login. Text
 * watchers recompute the clear-icon visibility and the next button's enabled state after each
 * edit. The countdown and codeRequested fields are shared by the click handler, the phone watcher
 * and the handler, and together decide whether the get-code button may be re-enabled.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.login.LoginApi;
import cn.teltaren.android.qtapplib.presenter.RegisterPresenter;
import cn.teltaren.android.qtapplib.model.RegisterRecordModel;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.ChooseRoleAlertDialog;
import cn.teltaren.qfdapp.login.R;

/**
 * Builds its own root view in onCreate. It registers itself as the click listener for every button
 * and clear icon, and keeps the entered values in a shared UserRegisterInfo singleton while
 * paused.
 */
public class AppLoginRegisterStepOneFragment extends AppLoginBaseFragment {

	/**
	 * 登录
	 */
	private TextView gotoLoginView;
	/**
	 * 用户名
	 */
	private EditText usernameEdit;
	/**
	 * 手机号码
	 */
	private EditText phoneEdit;
	/**
	 * 邀请人电话
	 */
	private EditText passwordEdit;
	/**
	 * 验证码
	 */
	private EditText verifyCodeEdit;
	/**
	 * 获取验证码
	 */
	private TextView getCodeButton;
	/**
	 * 下一步
	 */
	private TextView nextButton;
	/**
	 * 返回
	 */
	private LinearLayout backView;
	/**
	 * 清除用户名
	 */
	private ImageView clearUsernameView;
	/**
	 * 清除手机号
	 */
	private ImageView clearPhoneView;
	/**
	 * 清除验证码
	 */
	private ImageView clearVerifyCodeView;
	/**
	 * 切换密码可见
	 */
	private ImageView displayPasswordView;
	/**
	 * presenter
	 */
	private RegisterPresenter presenter;
	/**
	 * context
	 */
	private Context context;
	/**
	 * 提示弹窗
	 */
	private AlertDialog tipsDialog;
	/**
	 * actionbar title
	 */


	private TextView titleView;
	/**
	 * 用户名输入监听
	 */
	private TextWatcher usernameWatcher;
	/**
	 * 验证码倒计时（秒）
	 */
	private int countdown = 60;
	/**
	 * 验证码已请求, 结果还未到handler
	 */
	private boolean codeRequested;
	/**
	 * Drives the verification-code countdown. countdown is 60 exactly when no countdown is
	 * running, and the click and phone handlers rely on that value, and on codeRequested while a
	 * request waits for its answer, to decide whether the button may be re-enabled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message, whatever its code, ends the waiting state begun by the get-code click,
			// so the phone watcher may again enable the button once countdown is back at 60.
			codeRequested = false;

			// Each MSG_COUNTDOWN message shows the current count, schedules the next tick one second
			// later, then decrements. The button shows 60 down to 1, and the sixty-first tick resets it.
			// If getCodeButton is null, no next tick is scheduled and the countdown stops at its
			// current value.
			if (msg.what == LoginApi.MSG_COUNTDOWN) {
				if (countdown > 0) {
					if (getCodeButton != null) {
						getCodeButton.setEnabled(false);
						getCodeButton.setText(getString(R.string.login_again_getcode, countdown));
						handler.sendEmptyMessageDelayed(LoginApi.MSG_COUNTDOWN, 1000);
					}
					countdown--;
				} else {
					countdown = 60;
					if (getCodeButton != null) {
						getCodeButton.setEnabled(true);
						getCodeButton.setText(R.string.login_getcode);
					}
				}
			} else if (msg.what == LoginApi.MSG_RESET) {
				countdown = 60;
				if (getCodeButton != null) {
					getCodeButton.setEnabled(true);
					getCodeButton.setText(R.string.login_getcode);
				}
			} else if (msg.what == 1) {
				// Message code 1 resets the button the same way as MSG_RESET, and also opens the
				// tips dialog.
				countdown = 60;
				if (getCodeButton != null) {
					getCodeButton.setEnabled(true);
					getCodeButton.setText(R.string.login_getcode);

				}


				showRegisterTipsDialog();
			}
		}
	};


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is kept so the tips dialog can resolve its title and content strings.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new RegisterPresenter();
		UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
		// A fresh start time and state 1 are recorded each time the fragment is created; the
		// get-code click later moves the state to 2.
		userRegisterInfo.setRegisterStartTime();
		userRegisterInfo.setState(1);
		// The layout is inflated here with no parent, before onCreateView runs, so the view exists
		// as soon as the fragment is created.
		rootView = View.inflate(getBaseActivity(), R.layout.app_login_fragment_student_smsregister_one, null);
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initView(View view) {
		gotoLoginView = (TextView) view.findViewById(R.id.login_goto_login);
		usernameEdit = (EditText) view.findViewById(R.id.login_ed_username);
		phoneEdit = (EditText) view.findViewById(R.id.login_ed_phone);
		passwordEdit = (EditText) view.findViewById(R.id.login_ed_passworld);
		verifyCodeEdit = (EditText) view.findViewById(R.id.login_ed_code);
		getCodeButton = (TextView) view.findViewById(R.id.login_btn_getcode);
		nextButton = (TextView) view.findViewById(R.id.login_btn_next);
		backView = (LinearLayout) view.findViewById(R.id.backView);
		clearUsernameView = (ImageView) view.findViewById(R.id.login_clear_username);
		clearPhoneView = (ImageView) view.findViewById(R.id.login_clear_phone);
		clearVerifyCodeView = (ImageView) view.findViewById(R.id.login_clear_code);
		displayPasswordView = (ImageView) view.findViewById(R.id.login_display_passworld);
		titleView = (TextView) view.findViewById(R.id.actionbar_title);
		// Every view field is looked up before the base initView runs.
		super.initView(view);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// The four local actions (clear name, clear phone, clear code, toggle visibility) are
		// handled here and return without calling super.onClick.
		if (viewId ==R.id.login_clear_username) {
			clearUsernameView.setVisibility(View.GONE);
			usernameEdit.setText("");

		} else if (viewId ==R.id.login_clear_phone) {
			// Clearing the phone also empties the code and fourth fields. The code watcher then
			// fires and disables the next button.
			clearPhoneView.setVisibility(View.GONE);
			phoneEdit.setText("");
			verifyCodeEdit.setText("");
			passwordEdit.setText("");

		} else if (viewId ==R.id.login_clear_code) {
			clearVerifyCodeView.setVisibility(View.GONE);
			verifyCodeEdit.setText("");

		} else if (viewId ==R.id.login_display_passworld) {
			// Selected means masked. Clicking a selected icon shows the text in plain form, and
			// clicking again masks it; initData starts it selected and masked.
			if (displayPasswordView.isSelected()) {
				displayPasswordView.setSelected(false);
				passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

			} else {
				displayPasswordView.setSelected(true);
				passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

			}
		} else {
			super.onClick(v);
			if (viewId ==R.id.login_btn_next) {//点击下一步
				// No local validation happens first; the presenter receives all four trimmed
				// values.
				presenter.submitRegister(this, getPhone(), getPassword(), getUsername(), getVerifyCode(), null);

			} else if (viewId ==R.id.backView) {//点击返回
				// Phone, fourth field and code are stored in the register record before leaving;
				// the name is not part of what is saved.
				RegisterRecordModel.getInstance().saveRegisterInfo(getPhone(), getPassword(), getVerifyCode(), null, null, null, null, null);
				getBaseActivity().onBackPressed();

			} else if (viewId ==R.id.login_btn_getcode) {
				UserRegisterInfo.getInstance().setState(2);
				// A countdown of exactly 60 means none is running, so repeat taps during a
				// countdown do nothing.
				if (60 == countdown) {
					getCodeButton.setEnabled(false);
					// The button is disabled and codeRequested is set before the request goes out.
					// This stops the phone watcher from re-enabling the button while the request
					// is still waiting for its answer.
					codeRequested = true;
					presenter.requestVerifyCode(this, getPhone(), handler, 2 , null);


				}
			} else if (viewId ==R.id.login_goto_login) {
				finishActivity();
			}
		}
	}

	/**
	 * 名字
	 *
	 * @return
	 */
	public String getUsername() {
		// A null field yields an empty string, so the length checks in the watchers never see
		// null.
		return usernameEdit != null ? usernameEdit.getText().toString().trim() : "";
	}

	/**
	 * 手机号码
	 *
	 * @return
	 */
	public String getPhone() {
		return phoneEdit != null ? phoneEdit.getText().toString().trim() : "";
	}

	/**
	 * 验证码
	 *
	 * @return
	 */
	public String getVerifyCode() {
		return verifyCodeEdit != null ? verifyCodeEdit.getText().toString().trim() : "";
	}

	/**
	 * 邀请人手机号
	 *
	 * @return
	 */
	public String getPassword() {
		return passwordEdit != null ? passwordEdit.getText().toString().trim() : "";
	}

	private void showRegisterTipsDialog() {
		// The dialog is built once and reused. Later calls only show it again, and the listeners
		// set here stay attached.
		if (tipsDialog == null) {
			tipsDialog = new AlertDialog.Builder(getBaseActivity()).create();
			// show() runs before the window's content is replaced, so the custom full-screen
			// layout set afterwards is what appears.
			tipsDialog.show();
			Window window = tipsDialog.getWindow();
			WindowManager.LayoutParams params = tipsDialog.getWindow().getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			tipsDialog.getWindow().setAttributes(params);
			View coverView = View.inflate(getBaseActivity(), R.layout.public_title_dialog_of_two_button_orange, null);
			window.setContentView(coverView);

			TextView tvPositive = (TextView) coverView.findViewById(R.id.tvPositive);
			tvPositive.setText("去登录");
			tvPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Going to login closes this activity.
					tipsDialog.dismiss();

					finishActivity();
				}
			});
			TextView tvNegative = (TextView) coverView.findViewById(R.id.tvNegative);
			tvNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling clears the entered code, which disables the next button through
					// the code watcher.
					tipsDialog.dismiss();
					verifyCodeEdit.setText("");
				}
			});

			tvNegative.setText("取消");

			TextView tvTitle = (TextView) coverView.findViewById(R.id.tvTitle);
			tvTitle.setText(context.getString(R.string.login_register_tips_title));

			TextView tvContent = (TextView) coverView.findViewById(R.id.tvContent);
			tvContent.setText(context.getString(R.string.login_register_tips_content));
			tvContent.setTextColor(ContextCompat.getColor(getBaseActivity(), R.color.courseslist_text_color2));
		} else {
			tipsDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending countdown ticks are dropped so none run after the fragment is destroyed.
		cancelCountdown();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Phone, code and fourth field are written to the singleton on every pause; the name is
		// not.
		UserRegisterInfo userRegisterInfo = UserRegisterInfo.getInstance();
		userRegisterInfo.setRegisterPhone(getPhone());
		userRegisterInfo.setRegisterVerifyCode(getVerifyCode());
		userRegisterInfo.setInviterPhone(getPassword());
	}

	public void showChooseRoleDialog(UserInfoResp infoResp) {
		hidenProgessDialog();
		// The trimmed phone number becomes the stored account id before the role-choice dialog
		// opens.
		AppPreferences.getInstance().setAccountId(getPhone());
		new ChooseRoleAlertDialog(this, infoResp).showDialog();
	}

	@Override
	public void initData() {
		titleView.setText("注册");
		// Starts in the selected, masked state, which matches the toggle logic in onClick.
		displayPasswordView.setSelected(true);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		nextButton.setEnabled(true);
	}

	@Override
	public void setAdapter() {

	}

	@Override
	public void setListener() {
		// verifyCodeEdit is also routed to onClick; its id matches no branch there, so a tap only
		// reaches super.onClick.
		nextButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		clearUsernameView.setOnClickListener(this);
		clearPhoneView.setOnClickListener(this);
		clearVerifyCodeView.setOnClickListener(this);
		displayPasswordView.setOnClickListener(this);
		verifyCodeEdit.setOnClickListener(this);
		gotoLoginView.setOnClickListener(this);
		usernameEdit.addTextChangedListener(usernameWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon follows the trimmed name. Typing only spaces leaves it hidden,
				// and this check does not depend on focus.
				if (TextUtils.isEmpty(getUsername())) {
					clearUsernameView.setVisibility(View.GONE);
				} else {
					clearUsernameView.setVisibility(View.VISIBLE);
				}


			}

			@Override
			public void afterTextChanged(Editable s) {
				// Removes emoji from the name. The watcher is detached around setText so the
				// change does not call this method again. The cursor position, less the removed
				// characters, is read before setText and restored after the watcher is re-attached.
				if (usernameEdit != null && !TextUtils.isEmpty(s.toString())) {
					String name = StringUtils.filterEmoji(s.toString());
					// Worked example: text of length 6 with the cursor at 6, filtered to length 4,
					// gives index 6 - (6 - 4) = 4. Math.max keeps the index from going below 0.
					int index = Math.max(0, usernameEdit.getSelectionStart() - (s.length() - name.length()));
					usernameEdit.removeTextChangedListener(this);
					if (!s.toString().equals(name)) {
						usernameEdit.setText(name);
					}
					usernameEdit.addTextChangedListener(usernameWatcher);
					// The cursor is set after the watcher is back; setSelection changes no text,
					// so no watcher callback is triggered.
					usernameEdit.setSelection(index);
				}

				// Next is enabled only when all four trimmed fields are non-empty. The same check
				// is repeated in the phone, code and fourth-field watchers.
				nextButton.setEnabled(getUsername().length() > 0
						&& getVerifyCode().length() > 0 && getPhone().length() > 0&&getPassword().length()>0);


			}
		});

		usernameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear icon shows only while the field has focus and holds non-blank text;
				// losing focus always hides it.
				if (hasFocus) {

					if (!TextUtils.isEmpty(usernameEdit.getText().toString().trim())) {
						clearUsernameView.setVisibility(View.VISIBLE);
					} else {
						clearUsernameView.setVisibility(View.GONE);
					}

				} else {
					clearUsernameView.setVisibility(View.GONE);

				}
			}
		});
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(getPhone())) {
					// Emptying the phone also empties the code, which re-runs the code watcher and
					// disables the next button.
					verifyCodeEdit.setText("");
					clearPhoneView.setVisibility(View.GONE);
				} else {
					clearPhoneView.setVisibility(View.VISIBLE);
				}
				// The phone length may enable or disable the get-code button only when no
				// countdown is running and no request is pending. This keeps a countdown's
				// disabled state from being overridden by typing.
				if (countdown == 60 && !codeRequested) {
					getCodeButton.setEnabled(getPhone().length() > 0);
				}

				nextButton.setEnabled(getUsername().length() > 0
						&& getVerifyCode().length() > 0 && getPhone().length() > 0&&getPassword().length()>0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {

					if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
						clearPhoneView.setVisibility(View.VISIBLE);
					} else {
						clearPhoneView.setVisibility(View.GONE);
					}

				} else {
					clearPhoneView.setVisibility(View.GONE);

				}
			}
		});

		verifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(getVerifyCode())) {
					clearVerifyCodeView.setVisibility(View.GONE);
				} else {
					clearVerifyCodeView.setVisibility(View.VISIBLE);
				}
				nextButton.setEnabled(getUsername().length() > 0
						&& getVerifyCode().length() > 0 && getPhone().length() > 0&&getPassword().length()>0);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		verifyCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {


					if (!TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
						clearVerifyCodeView.setVisibility(View.VISIBLE);
					} else {
						clearVerifyCodeView.setVisibility(View.GONE);
					}

				} else {
					clearVerifyCodeView.setVisibility(View.GONE);

				}
			}
		});

		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Although the fourth field is not a password, the next button still needs it to
				// be non-empty.
				nextButton.setEnabled(getUsername().length() > 0
						&& getVerifyCode().length() > 0 && getPhone().length() > 0&&getPassword().length()>0);
			}

			@Override
			public void afterTextChanged(Editable s) {


			}
		});
	}

	public void cancelCountdown() {
		// A null token removes every pending message and callback. countdown and the button are
		// left as they were, and are not reset to 60.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On each resume all clear icons are hidden and next is disabled, until a watcher
		// recomputes them on the next edit.
		clearUsernameView.setVisibility(View.GONE);
		clearPhoneView.setVisibility(View.GONE);
		clearVerifyCodeView.setVisibility(View.GONE);
		nextButton.setEnabled(false);
	}

	@Override
	public boolean onBackPressed() {

		// Back handling is left to the base fragment; only the back view click saves the register
		// record first.
		return super.onBackPressed();
	}
}
