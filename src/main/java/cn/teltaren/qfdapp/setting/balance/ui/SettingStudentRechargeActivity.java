/*
 * Shows the account balance and coin count and opens the recharge, recharge record and gold
 * screens. loadBalance runs from onResume, so the figures refresh each time the user comes back,
 * for example after leaving SettingStudentRechargeActionActivity. Each click returns early when
 * BtnClickUtils.isFastDoubleClick reports true.
 */
package cn.teltaren.qfdapp.setting.balance.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingStudentRechargeActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleView;

	private LinearLayout backView;

	private ImageView backIcon;

	private RelativeLayout rechargeLayout;

	private RelativeLayout recordLayout;
	
	private RelativeLayout goldLayout;
	
	private TextView balanceText, goldCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.Layout.setting_student_rechange);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate covers both the first display and every return from
		// a child screen.
		loadBalance();
	}

	private void initViews() {
		backView = (LinearLayout) findViewById(AppResources.Id.backView);
		titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
		titleView.setText("我的账户");
		backView.setOnClickListener(this);
		goldLayout = (RelativeLayout) findViewById(AppResources.Id.gold_layout);
		goldLayout.setOnClickListener(this);
		rechargeLayout = (RelativeLayout) findViewById(AppResources.Id.chongzhi);
		rechargeLayout.setOnClickListener(this);
		recordLayout = (RelativeLayout) findViewById(AppResources.Id.record);
		recordLayout.setOnClickListener(this);
		balanceText = (TextView) findViewById(AppResources.Id.my_money);
		goldCountText = (TextView) findViewById(AppResources.Id.gold_count_text);
	}

	@Override
	public void onClick(View v) {
		// Returns early for clicks that isFastDoubleClick flags, so no target activity is started
		// twice from one burst of taps.
		if (BtnClickUtils.isFastDoubleClick()) {
			return;
		}
		int id = v.getId();
		if (id == AppResources.Id.backView) {
			//跳转返回上面的页面
			this.finish();
		} else if (id == AppResources.Id.chongzhi) {
			Intent intent = new Intent(this,
					SettingStudentRechargeActionActivity.class);
			this.startActivity(intent);
		} else if (id == AppResources.Id.record) {
			Intent intent = new Intent(this,
					SettingStudentRechargeRecordActivity.class);
			this.startActivity(intent);
		}else if (id == AppResources.Id.gold_layout) {
			Intent intent = new Intent(this,
					SettingStudentGoldActionActivity.class);
			this.startActivity(intent);
		}
	}
	
	/**
	 * Sends an empty BaseReq wrapped with REQUEST_STYLE and the user token. The progress dialog
	 * stays up until onSucceed or onCodeError hides it.
	 */
	private void loadBalance() {
		BaseReq req = new BaseReq();
		BaseRequestT<BaseReq> request = new BaseRequestT<>(
				ProjectConfig.REQUEST_STYLE, req);
		Call<ResponseT<MyBalanceResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).getMyBalance(UserInfoHelper.getToken(),
				request);
		showProgessDialog(AppResources.Str.common_note,
				AppResources.Str.common_loading);
		call.enqueue(new BaseCallBackContext<MyBalanceResp, ResponseT<MyBalanceResp>>(this,call) {

			@Override
			public void onSucceed(ResponseT<MyBalanceResp> t, Retrofit retrofit) {
				super.onSucceed(t, retrofit);
				SettingStudentRechargeActivity.this.hidenProgessDialog();
				MyBalanceResp resp = t.getBizData();
				if (resp == null) {
					Toast.makeText(context, AppResources.Str.xml_parser_failed, Toast.LENGTH_SHORT).show();
				} else {
					String balance = resp.getBalance();
					// Normalises the balance text: null or empty becomes "0.00元", and a value
					// without the 元 suffix gets it appended, so "12.50" becomes "12.50元" and "3元"
					// is left as is.
					if (balance == null || balance.length() == 0) {
						balance = "0.00元";
					}
					if (balance.indexOf("元") <= -1) {
						balance += "元";
					}
					DebugUtils.printLogD("[app]", "余额:" + balance);
					balanceText.setText(balance);
					// Concatenating with "" forces the CharSequence overload of setText, which is
					// needed because TextView.setText(int) would treat a number as a resource id.
					goldCountText.setText(""+resp.getCoins());
				}
			}

			@Override
			public void onCodeError(final String code, final String msg) {
				// On an error code only the dialog is hidden, so the views keep whatever values
				// they showed before.
				super.onCodeError(code, msg);
				SettingStudentRechargeActivity.this.hidenProgessDialog();
			}
		});
	}

	@Override
	public void onBackPressed() {
         this.finish();
	}
}
