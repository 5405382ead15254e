/*
 * Collects grade, school and real name to complete a user's profile, sends them to the server and
 * updates the locally stored user info. Grade and school are picked on separate screens that write
 * into the shared UserRegisterInfo singleton. onResume reads that singleton back each time this
 * screen comes to the front. The done button validates input, builds a CompleteUserInfoReq and
 * sends it through Retrofit. On success it stores the new info, clears the singleton, starts login
 * if needed and opens the account info screen. Leaving by cancel or back also clears the
 * singleton.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.account.AccountManager;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.request.userInfo.CompleteUserInfoReq;
import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.login.LoginUtils;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * Implements AccountListener so that LoginUtils can report login and logout results back to this
 * screen once onCreate registers it.
 */
public class SettingPhoneCompleteAccountInfoActivity extends BaseActivity implements View.OnClickListener,AccountManager.AccountListener {

	//标题栏
	private TextView cancelView;
	private TextView titleView;
	private TextView confirmView;
	
	//年级，学校和姓名
	private EditText gradeEdit;
	private EditText schoolEdit;
	private EditText nameEdit;

	private String gradeName;
	private String gradeId;
	private String provinceCode;
	private String cityCode;
	private String schoolCode;
	private String areaCode;
	/**
	 * realName is read from the name field, trimmed, only when done is tapped, just before
	 * validation.
	 */
	private String realName;
	private int sectionType;
	//选择年级的请求
	private static final int REQUEST_CODE_GRADE = 0x01;
	private static final int REQUEST_CODE_SCHOOL = 0x02;
	
	private Context context;
	private CompleteUserInfoReq completeRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completeinfo_layout);
		context = this;
		initViews();
		// Registers this activity as the login listener so that loginOk, loginDidFail and logoutOk
		// below get called.
		LoginUtils.setLoginListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including after the grade and school pickers
		// finish. Their picks therefore show up without any result intent.
		UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
		UserRegisterInfo info = UserRegisterInfo.getInstance();
		
		// A grade chosen in this flow wins; otherwise the grade already on the user's profile is
		// used. For example, after a grade is picked, the singleton's grade name is non-empty and
		// replaces the profile grade.
		if(!TextUtils.isEmpty(info.getRegisterGradeName())){
			gradeName = info.getRegisterGradeName();
			gradeId = info.getRegisterGradeId();
		}else{
			gradeName = userInfoBean.getGradeName();
			gradeId = userInfoBean.getGradeCode();
		}
		
		// Province, area and school codes come only from the singleton, so they hold whatever the
		// school flow last stored there.
		provinceCode = info.getRegisterProvinceCode();
		areaCode = info.getRegisterAreaCode();
		schoolCode = info.getRegisterSchoolCode();
		
		// The school field is overwritten only when a school name exists; otherwise the text
		// already shown is kept.
		if(!TextUtils.isEmpty(info.getRegisterSchoolName())){
			schoolEdit.setText(info.getRegisterSchoolName());
		}
		
		gradeEdit.setText(gradeName);
	}

	private void initViews() {
		// The back arrow is hidden and its title is reused as a cancel button.
		findViewById(R.id.back_arrow).setVisibility(View.GONE);
		cancelView = (TextView) findViewById(R.id.back_title);
		cancelView.setText("取消");
		cancelView.setVisibility(View.VISIBLE);
		cancelView.setOnClickListener(this);

		
		titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText("完善信息");
		
		confirmView = (TextView) findViewById(R.id.actionbar_right_textButton);
		confirmView.setVisibility(View.VISIBLE);
		confirmView.setOnClickListener(this);
		
		gradeEdit = (EditText) findViewById(R.id.complete_grade_id);
		gradeEdit.setOnClickListener(this);
		schoolEdit = (EditText) findViewById(R.id.complete_school_id);
		schoolEdit.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.complete_name_id);
		// The real name input is limited to 10 by LimiteTextWatcher, with the error string
		// formatted with the same limit.
		nameEdit.addTextChangedListener(new LimiteTextWatcher(nameEdit, 10, String.format(getResources().getString(R.string.username_format_error), 10), null));
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == R.id.back_title){
			// Cancelling discards the grade and school picked so far, so a later visit starts
			// again from the profile values.
			UserRegisterInfo.getInstance().cleanUserRegisterInfo();
			finish();
		}else if (vid == R.id.actionbar_right_textButton) {
			//表示用户点击了完成
			realName = nameEdit.getEditableText().toString().trim();
			if(validateInput()){//校验输入信息
				submitCompleteInfo();
			}
		} else if (vid == R.id.complete_grade_id) {
			openGradePage();
		} else if(vid == R.id.complete_school_id){
			openSchoolPage();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back also discards the in-progress picks, the same as cancel.
		super.onBackPressed();
		UserRegisterInfo.getInstance().cleanUserRegisterInfo();
	}
	
	/**
	 * 校验输入的信息
	 * */
	private boolean validateInput() {
		//验证年级
		if(StringUtils.isEmpty(gradeName)){
			// The checks run in order: grade, school, empty name, name format, then sensitive
			// words. The first failure stops validation, so at most one toast appears per tap. The
			// sensitive-word check shows no toast here.
			Toast.makeText(this, R.string.complete_userinfo_grade_string, Toast.LENGTH_SHORT).show();
			return false;
		}
		// School is checked from the field's text rather than from schoolCode, so this check
		// passes even if schoolCode is empty.
		if(StringUtils.isEmpty(schoolEdit.getEditableText().toString().trim())){
			Toast.makeText(this, R.string.complete_userinfo_school_string, Toast.LENGTH_SHORT).show();
			return false;
		}
		//判断姓名是否为空
		if(StringUtils.isEmpty(realName)){
			Toast.makeText(this, R.string.complete_userinfo_name_string, Toast.LENGTH_SHORT).show();
			return false;
		}else if(!StringUtils.isRealNameMatcher(realName)){
			ToastUtils.toastShort(this, R.string.complete_userinfo_name_error);
			return false;
		}
		
		
		//添加敏感词过滤
		if(StringUtils.isContainSensitive(this, realName)){
			return false;
		}
		return true;
	}
	
	/**
	 * 跳转到年级选择页面
	 * */
	private void openGradePage() {
		// Started without a request code. The chosen grade comes back through UserRegisterInfo and
		// is picked up in onResume.
		Intent intent = new Intent(SettingPhoneCompleteAccountInfoActivity.this,SettingPhoneCompleteGradeActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 跳转到学校选择页面
	 * */
	private void openSchoolPage() {
		// The current grade is stored in the singleton before the school chooser opens. The
		// chooser is started by an action string rather than a class.
		UserRegisterInfo.getInstance().setRegisterGradeId(gradeId);
		Intent intent = new Intent("cn.teltaren.qkx.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity");
		startActivity(intent);

	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 提交完善信息
	 * */
	private void submitCompleteInfo() {
		
		// type stays 0 and openId stays null when the user has no third-party binding; otherwise
		// both come from that binding.
		int type = 0;
		String openId = null;
		if(UserInfoHelper.getUserInfo().getBind3rdInfo() != null){
			openId = UserInfoHelper.getUserInfo().getBind3rdInfo().getOpenId();
			type = UserInfoHelper.getUserInfo().getBind3rdInfo().getType();
		}
		
		String accessToken = UserInfoHelper.getToken();
		completeRequest = new CompleteUserInfoReq();
		completeRequest.setType(type);
		// The request's city field carries areaCode, and completeType is fixed at 2.
		completeRequest.setCity(areaCode);
		completeRequest.setGradeId(gradeId);
		completeRequest.setOpenId(openId);
		completeRequest.setProvince(provinceCode); 
		completeRequest.setRealname(realName);
		completeRequest.setSchoolCode(schoolCode);
		completeRequest.setCompleteType(2);
		
		// The access token travels as a separate argument beside the wrapped request body.
		BaseRequestT<CompleteUserInfoReq>  request = new BaseRequestT<CompleteUserInfoReq>(ProjectConfig.REQUEST_STYLE, completeRequest);
		Call<ResponseT<BaseResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class).completeUserInfo(accessToken,request);
		// The callback base class receives this activity and the call. Both overridden handlers
		// hide the progress dialog.
		call.enqueue(new BaseCallBackContext<BaseResp, ResponseT<BaseResp>>(this, call){

			@Override
			public void onSucceed(ResponseT<BaseResp> response, Retrofit retrofit) {
				// Order matters below: saveUserInfoLocally reads province, area and school from
				// UserRegisterInfo, so it has to run before cleanUserRegisterInfo empties the
				// singleton.
				super.onSucceed(response, retrofit);
				hidenProgessDialog();
				// The completion toast shows only when the response carries no alert text. A null
				// response or body skips the toast, but the rest still runs.
				if(response!=null && response.getBizData()!=null){
					if(StringUtils.isEmpty(response.getBizData().getAlert())){
						Toast.makeText(SettingPhoneCompleteAccountInfoActivity.this,getString(R.string.complete_userinfo_end_string), Toast.LENGTH_SHORT).show();
					}
				}
				//维护本地数据
				saveUserInfoLocally();
				// The picks are saved, so they do not carry over to the next visit.
				UserRegisterInfo.getInstance().cleanUserRegisterInfo();
				//未登录时进行登录
				if(!LoginUtils.isLoggedIn()){
					// Login starts only when no user is logged in. The screen moves on without
					// waiting for the login result.
					startLogin();
				}

				//先修改本地数据然后完善信息页面跳转
				Intent intent = new Intent(SettingPhoneCompleteAccountInfoActivity.this,SettingPhoneAccountInfoActivity.class);
				startActivity(intent);
				// finish removes this screen, so going back from the account info screen does not
				// return here.
				finish();
			}

			@Override
			public void onCodeError(String errorCode, String responseString) {
				super.onCodeError(errorCode, responseString);
				// On an error code only the dialog is hidden. The screen stays open with its input
				// intact, and the picks remain in UserRegisterInfo.
				hidenProgessDialog();
			}
		});
	}
	
	/**
	 * 执行登录
	 * 
	 * @return 登录调用的结果
	 */
	public boolean startLogin() { 
		// Passes null as the first argument, with the context stored in onCreate. The callers in
		// this class ignore the returned boolean.
		return LoginUtils.login(null, context);
	}

	/**
	 * 保存到本地
	 * */
	private void saveUserInfoLocally(){
		// Copies the registration picks, plus the local grade and name, onto the shared user info,
		// then stores it in both UserInfoHelper and AppPreferences. The province, area and school
		// names come from the singleton, even though the request sent only their codes.
		UserInfoBean userInfoBean = UserInfoHelper.getUserInfo();
		UserRegisterInfo info = UserRegisterInfo.getInstance();
		userInfoBean.setProvinceCode(info.getRegisterProvinceCode());
		userInfoBean.setProvinceName(info.getRegisterProvinceName());
		userInfoBean.setAreaName(info.getRegisterAreaName());
		userInfoBean.setAreaCode(info.getRegisterAreaCode());
		
		userInfoBean.setGradeName(gradeName);
		userInfoBean.setGradeCode(gradeId);
		userInfoBean.setSchoolCode(info.getRegisterSchoolCode());
		userInfoBean.setSchoolName(info.getRegisterSchoolName());
		userInfoBean.setName(realName);
		
		UserInfoHelper.setUserInfo(userInfoBean);
		AppPreferences.getInstance().setUserInfoOnceByThirdLogin(userInfoBean);
	}

	@Override
	public void loginOk() {
		// Both success and failure just let LoginUtils finish its login handling.
		LoginUtils.onLoginResult();

	}

	@Override
	public void loginDidFail() {
		LoginUtils.onLoginResult();

	}

	@Override
	public void logouted() {
	}

	@Override
	public void logoutOk() {
		// A logout reported while this screen is registered starts a new login.
		startLogin();
	}

	@Override
	public void authRequire(String openId, String bingID) {
	}
}
