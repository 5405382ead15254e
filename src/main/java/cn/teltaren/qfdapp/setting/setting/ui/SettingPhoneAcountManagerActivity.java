/*
 * Account management screen. It lists the stored accounts through AccountAdapter and switches the
 * active account when a row is tapped. It shows either the bound phone number or a bind-phone
 * prompt, links to the password change screen, and shows a third-party platform panel when the
 * user has one bound. onCreate builds the views, binds listeners and reads the stored selected
 * index, then fetches user detail only if the cached user has no binding info. onResume refreshes
 * the phone row on every return to the screen. A switch records the tapped row in pendingIndex,
 * and loginCallback moves it into selectedIndex and the adapter only on success.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.controller.ResultCallback;
import cn.teltaren.android.qtapplib.controller.SwitchAccountController;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.view.NoScrollListView;
import cn.teltaren.qfdapp.setting.AppResources;
import cn.teltaren.qfdapp.setting.setting.adapter.AccountAdapter;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

/**
 * 账号管理页面
 */
public class SettingPhoneAcountManagerActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backButton;
    private TextView titleView;
    private RelativeLayout updatePwdItem;
    private NoScrollListView accountListView;
    private RelativeLayout accountItem;
    private LinearLayout pwdLayout;
    private AccountAdapter accountAdapter;
    private TextView accountText;
    private UserInfoResp userInfoResp;
    private LinearLayout thirdFormLayout;
    private TextView platformNameView;
    private TextView platformInfoView;
    /**
     * Starts at -1 until onCreate loads the stored index; tapping the row equal to it does not
     * start a switch.
     */
    private int selectedIndex = -1;
    /**
     * Copied to selectedIndex only on success, so a failed switch leaves the selection unchanged;
     * for example, with row 0 selected and row 2 tapped, success checks row 2 and failure keeps
     * row 0.
     */
    private int pendingIndex = -1;
    /**
     * Both paths close the dialog that switchAccount opened.
     */
    private ResultCallback loginCallback = new ResultCallback() {
        @Override
        public void onSuccess() {
            hidenProgessDialog();
            selectedIndex = pendingIndex;
            accountAdapter.setSelectedIndex(selectedIndex);
        }
        @Override
        public void onFail() {
            hidenProgessDialog();
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.setting_account_manager_fragment);
        initViews();
        bindListeners();
        // Reads the same preference the adapter read in its constructor, so the activity and the
        // check mark start on the same row.
        selectedIndex = AppPreferences.getInstance().getSelectedUserIndex();
        // Detail is fetched only when binding info is missing; initViews already handled the case
        // where it is present.
        if (UserInfoHelper.getUserInfo().getBind3rdInfo() == null) {
        	//获取用户详情
        	loadUserDetail();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccountInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(AppResources.Id.backView);
        titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
        titleView.setText("账号管理");
        updatePwdItem = (RelativeLayout) findViewById(AppResources.Id.rl_update_pwd);
        thirdFormLayout = (LinearLayout)findViewById(AppResources.Id.linear_thirdform);
        platformNameView = (TextView)findViewById(AppResources.Id.txt_platform_name);
        platformInfoView = (TextView)findViewById(AppResources.Id.txt_platform_info);
        accountItem = (RelativeLayout) findViewById(AppResources.Id.account_manager_account_layout);
        pwdLayout = (LinearLayout)findViewById(AppResources.Id.setting_update_pwd_layout);
        accountListView = (NoScrollListView)findViewById(AppResources.Id.lv_account);
        // Kept in a field because the same response is also handed to SwitchAccountController, so
        // adapter positions and the controller's position refer to the same items list.
        userInfoResp =AppPreferences.getInstance().getUserInfoItems();
        accountAdapter = new AccountAdapter(this,userInfoResp!=null ? userInfoResp.items : null);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                UserInfoBean user = accountAdapter.getItemAt(position);
                if(user != null){
                    // Role 1 accounts are turned away with a toast before any switch starts.
                    if (user.getRole() == 1) {
                        Toast.makeText(SettingPhoneAcountManagerActivity.this,getResources().getString(AppResources.Str.login_tea_can_not_login),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Tapping the already selected row does nothing.
                    if(selectedIndex != position){
                        switchAccount(position);
                    }
                }
            }
        });
        accountText = (TextView) findViewById(AppResources.Id.account_manager_account_text);
        // Binding types 1, 2 and 3 each make the panel visible with a different platform name;
        // other types leave the panel as the layout defines it.
        if (UserInfoHelper.getUserInfo().getBind3rdInfo() != null) {
        	int type = UserInfoHelper.getUserInfo().getBind3rdInfo().getType();
             if (type == 1) {
            	 thirdFormLayout.setVisibility(View.VISIBLE);
     			 platformNameView.setText("微信");
             }else if (type == 2) {
             	 thirdFormLayout.setVisibility(View.VISIBLE);
      			 platformNameView.setText("QQ");
             }else if (type == 3) {
            	 thirdFormLayout.setVisibility(View.VISIBLE);
	     		 platformNameView.setText("微博");

            }
        }

    }

    /**
     * With no phone: hide the password section, show grey bind-phone text with a right arrow, and
     * make the row clickable. With a phone: show the number in black and remove both the arrow and
     * the click listener.
     */
    private void refreshAccountInfo(){
        if(pwdLayout != null){
            if(StringUtils.isEmpty(UserInfoHelper.getUserInfo().getPhone())){
                pwdLayout.setVisibility(View.GONE);
                Drawable right = getResources().getDrawable(AppResources.Drawable2.right_arrow_gray);
                // setCompoundDrawables draws a drawable only within the bounds already set on it,
                // so the bounds are set to its minimum size first.
                right.setBounds(0, 0, right.getMinimumWidth(),right.getMinimumHeight());
                accountText.setTextColor(getResources().getColor(AppResources.Color.text_member_oline_count));
                accountText.setText("绑定手机号");
                accountText.setCompoundDrawables(null, null, right, null);
                accountItem.setOnClickListener(this);
            }else{
                pwdLayout.setVisibility(View.VISIBLE);
                accountText.setText(UserInfoHelper.getUserInfo().getPhone());
                accountText.setTextColor(getResources().getColor(AppResources.Color.color_black_text));
                accountText.setCompoundDrawables(null, null, null, null);
                accountItem.setOnClickListener(null);
            }
        }
    }



    private void bindListeners() {
        // The account row's listener is not set here; refreshAccountInfo attaches it only while
        // there is no phone number.
        backButton.setOnClickListener(this);
        updatePwdItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == AppResources.Id.backView) {
            finish();
        } else if (id == AppResources.Id.rl_update_pwd) {
            Intent intent = new Intent(SettingPhoneAcountManagerActivity.this, SettingPhoneAlterPwdActivity.class);
            startActivity(intent);
        } else if (id == AppResources.Id.account_manager_account_layout) {
            // Opens the bind-phone screen only for users with a third-party binding; for other
            // users the tap does nothing.
            if (UserInfoHelper.getUserInfo().getBind3rdInfo() != null) {
            	 Intent intent = new Intent(SettingPhoneAcountManagerActivity.this, SettingPhoneThirdBindPhoneActivity.class);
                 startActivity(intent);
			}
        }
    }

    /**
     * Starts the controller with the full stored response and the tapped position; the outcome
     * arrives through loginCallback.
     */
    private void switchAccount(int position){
        pendingIndex = position;
        showProgessDialog(0,AppResources.Str.logining);
        SwitchAccountController controller = new SwitchAccountController(this,this,loginCallback,userInfoResp,position);
        controller.start();
    }


    /**
     * 加载用户信息
     */
    private void loadUserDetail() {
        // Fetches the user detail. On success with a binding, it shows the platform panel, merges
        // the detail into the current user and saves that user to preferences.
        final BaseRequestT<BaseReq> request = new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE ,
                new BaseReq());
        Call<ResponseT<UserDetailResp>> call = BaseApiService.getService()
                .getApiImp(UserInfoApi.class)
                .userDetail(UserInfoHelper.getToken(), request);
        showProgessDialog(AppResources.Str.common_note,AppResources.Str.common_loading);
        call.enqueue(new BaseCallBackContext<UserDetailResp, ResponseT<UserDetailResp>>(this, call) {

            @Override
            public void onSucceed(ResponseT<UserDetailResp> body, Retrofit retrofit) {
                super.onSucceed(body, retrofit);
                SettingPhoneAcountManagerActivity.this.hidenProgessDialog();
                UserDetailResp result = body.getBizData();
                // A null bizData shows a parse-failure toast, and nothing else changes.
                if (result == null) {
                    Toast.makeText(context, AppResources.Str.xml_parser_failed,Toast.LENGTH_SHORT).show();
                } else {
                     if(result != null && result.getBind3rdInfo() != null){
                    	 int type = result.getBind3rdInfo().getType();
                         if (type == 1){
                        	 thirdFormLayout.setVisibility(View.VISIBLE);
                 			 platformNameView.setText("微信");
                         }else if (type == 2) {
                          	 thirdFormLayout.setVisibility(View.VISIBLE);
                   			 platformNameView.setText("QQ");
                         }else if (type == 3) {
                        	 thirdFormLayout.setVisibility(View.VISIBLE);
                 			 platformNameView.setText("微博");

                         }
                         // Runs only when a binding is present; the merged current user is then
                         // written back to preferences.
                         UserInfoHelper.setUserInfoDetail(result);
                         UserInfoBean userInfo = UserInfoHelper.getUserInfo();
                         AppPreferences.getInstance().setUserInfoOnce(userInfo);
                    }

                }
            }
            @Override
            public void onCodeError(String errorCode, String message) {
                super.onCodeError(errorCode, message);
                // A code error only closes the dialog, and the panel stays as the layout defines
                // it.
                SettingPhoneAcountManagerActivity.this.hidenProgessDialog();
            }
        });
    }

}
