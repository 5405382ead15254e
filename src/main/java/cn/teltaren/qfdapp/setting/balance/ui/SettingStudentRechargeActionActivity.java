/*
 * Collects a recharge amount, converts it to cents and submits a charge order for whichever
 * payment checkbox is ticked. The TextWatcher on amountEdit limits input to two decimals, strips
 * leading zeros and caps whole numbers at 99999, and makes payButton clickable only while the
 * field is non-empty. A tap on payButton disables it, sets payInProgress and calls submitCharge.
 * The response either passes the returned pay bean to startWxPay or startQqPay, or posts message 0
 * to uiHandler, which re-enables the button. While payInProgress is 1, onResume and onPause show
 * and hide a progress dialog as the screen is left and re-entered.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.schedule.WxPayBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.PayApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.pay.ChargeOrderReq;
import cn.teltaren.android.qtapplib.http.api.response.pay.PayOrderResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.KeyboardUtil;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingStudentRechargeActionActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;

	private LinearLayout backLayout;

	private TextView payButton;

	private EditText amountEdit;

	private ImageView clearImage;

	private Context appContext;

	private String orderId;

	private AlertDialog loadingDialog;

	private boolean rechargeDone = false;
	private int retryCount = 0;

	private AlertDialog payConfirmDialog;

	private long maxVipLeftTime = 0;

	private RelativeLayout wechatPayLayout;

	private RelativeLayout qqPayLayout;

	private CheckBox wechatCheckBox;

	private CheckBox qqCheckBox;

	/** Set to 1 once a payment has been started. */
	private int payInProgress = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.Layout.setting_recharge_action);
		// Holds the activity itself and is used as the Context for toasts and for the confirm
		// dialog builder.
		appContext = this;
		initViews();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(AppResources.Id.backView);
		titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
		titleView.setText("充值");
		payButton = (TextView) findViewById(AppResources.Id.recharge_button);
		wechatPayLayout = (RelativeLayout) findViewById(AppResources.Id.rl_wechat_pay);
		qqPayLayout = (RelativeLayout) findViewById(AppResources.Id.rl_qq_pay);
		wechatPayLayout.setOnClickListener(this);
		qqPayLayout.setOnClickListener(this);

		wechatCheckBox = (CheckBox) findViewById(AppResources.Id.method_weixin_checkbox);
		qqCheckBox = (CheckBox) findViewById(AppResources.Id.method_qq_checkbox);

		amountEdit = (EditText) findViewById(AppResources.Id.recharge_edittext);
		clearImage = (ImageView) findViewById(AppResources.Id.recharge_clear_image);
		clearImage.setOnClickListener(this);
		backLayout.setOnClickListener(this);

		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// afterTextChanged runs after onTextChanged has corrected the text, so the button
				// state follows the final text: non-empty gives an orange, clickable button, and
				// empty gives a gray button with its label reset and no listener, so taps do
				// nothing.
				if (amountEdit.getText().toString().length() > 0) {
					clearImage.setVisibility(View.VISIBLE);
					payButton
							.setBackgroundResource(AppResources.Drawable2.public_orange_background_not_border);
					payButton.setOnClickListener(SettingStudentRechargeActionActivity.this);
				} else {
					clearImage.setVisibility(View.GONE);
					payButton
							.setBackgroundResource(AppResources.Drawable2.public_gray_background_not_border);
					payButton.setText(AppResources.Str.ensure_recharge_text);
					payButton.setOnClickListener(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 判断如果存在小数点，不能超过小数点后两位
				if (s.toString().contains(".")) {
					// Counts the characters after the dot. For "12.345", length 6 minus 1 minus
					// indexOf 2 gives 3, which is more than 2, so the text is cut at index 5 to
					// "12.34". setText calls this watcher again, and that second pass finds two
					// decimals and changes nothing.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}

				}
				// A lone "." becomes "0.", and the cursor goes to position 2, after the dot.
				if (s.toString().trim().equals(".")) {
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}

				// A leading 0 that is not followed by a dot is reset to just "0", so "05" becomes
				// "0". The return skips the upper-limit check.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")) {
					amountEdit.setText(s.subSequence(0, 1));
					amountEdit.setSelection(1);
					return;
				} else {
					try {
						// Integer.valueOf parses only whole numbers, so text with a dot, or empty
						// text, throws and is ignored, and the 99999 cap applies only to integers.
						// Typing "123456" drops the last character, leaving "12345".
						int amount = Integer.valueOf(amountEdit.getText()
								.toString());
						if (amount > 99999) {
							amountEdit.setText(s.subSequence(0, s.length() - 1));
							amountEdit.setSelection(s.length() - 1);
							return;
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.Id.backView) {
			// The field is cleared before finishing the activity.
			rechargeDone = true;
			amountEdit.setText(null);
			this.finish();
		} else if (id == AppResources.Id.recharge_clear_image) {
			amountEdit.setText(null);
		} else if (id == AppResources.Id.recharge_button) {
			// The button loses its listener before the request goes out, so a second tap cannot
			// submit again until uiHandler message 0 puts the listener back.
			KeyboardUtil.closeKeyboard(this);
			payButton.setText(AppResources.Str.recharging_text);
			payButton
					.setBackgroundResource(AppResources.Drawable2.public_gray_background_not_border);
			payButton.setOnClickListener(null);
			String amount = amountEdit.getText().toString();
			if (amount == null || amount.length() == 0) {
				ToastUtils.toast(appContext, "请输入充值金额", Toast.LENGTH_SHORT);
			}
			payInProgress = 1;
			// If the amount does not parse as a double, money stays 0 and "0" is submitted.
			int money = 0;
			try {
				// Yuan to cents, rounded to the nearest cent: "0.29" gives 29.
				money = (int) (Double.parseDouble(amount) * 100 + 0.5);
			} catch (NumberFormatException e) {
			}
			showProgessDialog(null, "正在支付...");
			submitCharge("" + money);
		}else if (id == AppResources.Id.rl_wechat_pay) {
			// 微信支付
			wechatCheckBox.setChecked(true);
			qqCheckBox.setChecked(false);
		}else if (id == AppResources.Id.rl_qq_pay) {
			// QQ支付
			wechatCheckBox.setChecked(false);
			qqCheckBox.setChecked(true);
		}
	}

	/**
	 * Takes the amount in cents as a string. It builds a ChargeOrderReq with the price, a pay way
	 * chosen from the checkboxes and the account id as phone, wraps it in BaseRequestT with
	 * REQUEST_STYLE and enqueues it with the user token, so the result arrives in the callbacks
	 * below.
	 */
	private void submitCharge(String amount) {
		DebugUtils.printLogD("[app]", "开始充值了");
		ChargeOrderReq req = new ChargeOrderReq();
		req.setPayPrice(amount);
		// Pay way "2" is sent for wechatCheckBox and "4" for qqCheckBox. If neither box is
		// checked, no pay way is set.
		if(wechatCheckBox.isChecked()){
			req.setPayWay("2");
		}else if(qqCheckBox.isChecked()){
			req.setPayWay("4");
		}
		req.setPayPhone(AppPreferences.getInstance().getAccountId());
		BaseRequestT<ChargeOrderReq> request = new BaseRequestT<>(
				ProjectConfig.REQUEST_STYLE, req);

		Call<ResponseT<PayOrderResp>> call = BaseApiService.getService().getApiImp(PayApi.class).chargeOrder(UserInfoHelper.getToken(),
				request);
		showProgessDialog(AppResources.Str.common_note,
				AppResources.Str.common_loading);
		call.enqueue(new BaseCallBackContext<PayOrderResp, ResponseT<PayOrderResp>>(this, call) {

			@Override
			public void onSucceed(ResponseT<PayOrderResp> t, Retrofit retrofit) {
				super.onSucceed(t, retrofit);
				DebugUtils.printLogD("[app]", "请求成功了");
				SettingStudentRechargeActionActivity.this.hidenProgessDialog();
				PayOrderResp resp = t.getBizData();
				// When the response has no biz data, a toast is shown and message 0 restores the
				// pay button.
				if (resp == null) {
					Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
					uiHandler.sendEmptyMessage(0);
					return;
				}
				// Returns here when the cost field is empty or no pay bean came back. orderId is
				// stored only for responses that pass this check.
				if(resp.getCostWxin()==null || resp.getCostWxin().length() <= 0 || resp.getWxpay() == null){
					return;
				}
				orderId = resp.getOrderId();
				// The checkboxes are read again when the response arrives, so the box ticked at
				// that moment decides the handler, not the one ticked at submit time.
				if(wechatCheckBox.isChecked()){
					startWxPay(resp.getWxpay());
				}else if(qqCheckBox.isChecked()){
					startQqPay(resp.getWxpay());
				}
			}

			@Override
			public void onCodeError(final String code, final String msg) {
				super.onCodeError(code, msg);
				SettingStudentRechargeActionActivity.this.hidenProgessDialog();
				// On a server error code the dialog is hidden and message 0 makes the pay button
				// clickable again.
				uiHandler.sendEmptyMessage(0);
			}

			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
			}
		});
	}


	/**
	 * With a non-null bean, sets payInProgress and replaces the loading dialog with the paying
	 * dialog. A null bean does nothing.
	 */
	private void startWxPay(WxPayBean pay) {
		if (pay != null) {
            payInProgress = 1;
            hidenProgessDialog();
            showProgessDialog(null, "正在支付...");
		}
	}
	
	/**
	 * Behaves exactly like startWxPay and is chosen when qqCheckBox is ticked.
	 */
	private void startQqPay(WxPayBean pay) {
		if (pay != null) {
            payInProgress = 1;
            hidenProgessDialog();
            showProgessDialog(null, "正在支付...");
		}
	}

	/**
	 * Builds the dialog once and reuses it afterwards. show() comes before
	 * getWindow().setContentView so that the custom layout replaces the content AlertDialog
	 * installs when it is first shown.
	 */
	private void showConfirmDialog() {
		if (payConfirmDialog == null) {
			payConfirmDialog = new AlertDialog.Builder(appContext).create();
			payConfirmDialog.show();
			Window dialogWindow = payConfirmDialog.getWindow();
			View dialogView = View.inflate(appContext,
					AppResources.Layout.public_dialog,
					null);
			dialogWindow.setContentView(dialogView);
			dialogView.setBackgroundColor(Color.TRANSPARENT);
			TextView cancel = (TextView) dialogView
					.findViewById(AppResources.Id.login_btn_cancel);
			cancel.setText("取消");
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					payConfirmDialog.dismiss();
				}
			});

			TextView ensure = (TextView) dialogView
					.findViewById(AppResources.Id.login_btn_confirmation);
			ensure.setText("确定");
			ensure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					payConfirmDialog.dismiss();
					loadingDialog.dismiss();
					// Confirming closes both dialogs and sends message 0, which restores the pay
					// button.
					rechargeDone = true;
					uiHandler.sendEmptyMessage(0);
				}
			});

			TextView msg = (TextView) dialogView
					.findViewById(AppResources.Id.msg);
			msg.setText("支付未完成，确认关闭？");
		} else {
			payConfirmDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
         this.finish();
	}

	/**
	 * Created during construction on the main thread, so it binds to the main looper and can
	 * update views. Both message types first dismiss any open dialogs. Message 1 clears the input
	 * and leaves the button gray and inert, while message 0 makes it orange and clickable again.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (payConfirmDialog != null && payConfirmDialog.isShowing()) {
				payConfirmDialog.dismiss();
			}
			if (msg.what == 1) {
				amountEdit.setText(null);
				clearImage.setVisibility(View.GONE);
				payButton.setPadding(20, 20, 20, 20);
				payButton
						.setBackgroundResource(AppResources.Drawable2.public_gray_background_not_border);
				payButton.setText(AppResources.Str.ensure_recharge_text);
				payButton.setOnClickListener(null);
				rechargeDone = true;
			} else if (msg.what == 0) {
				payButton
						.setBackgroundResource(AppResources.Drawable2.setting_orange_color_button);
				payButton.setText(AppResources.Str.ensure_recharge_text);
				payButton.setPadding(20, 20, 20, 20);
				payButton
						.setOnClickListener(SettingStudentRechargeActionActivity.this);
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		 // Ties the result-waiting dialog to visibility: it is shown on each return to this screen
		 // while payInProgress is 1 and hidden again in onPause.
		 if (1 == payInProgress) {
		 showProgessDialog(null, "正在获取支付结果...");
		 }

	}

	@Override
	protected void onPause() {
		super.onPause();
		 if (1 == payInProgress) {
		 hidenProgessDialog();
		 }

	}

}
