/*
 * Shows one switch for new-message delivery. The switch starts from the stored message flag. Each
 * toggle saves the flag, stores a "uid_role_flag" string for IM, and connects or disconnects the
 * IM manager. onCreate must inflate the layout before initViews, and initViews must run before
 * setListeners, which uses the back view found there.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.controller.ImManager;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.utils.sp.MsgPreferences;
import cn.teltaren.qfdapp.setting.AppResources;

/**
 * 权限设置
 * 
 */
public class SettingLimitManagerActivity extends BaseActivity implements
        View.OnClickListener {
    
    private LinearLayout backButton;
    private TextView titleView;
    private LinearLayout newMsgLayout;
    private CheckBox msgCheckBox;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initViews, because findViewById searches this layout.
		setContentView(AppResources.Layout.setting_limit_manager_fragment);
		initViews();
		setListeners();
	}

	/**
	 * 
	 * 功能描述:初始化组件
	 * 
	 */
	private void initViews(){
		backButton = (LinearLayout) findViewById(AppResources.Id.backView);
		titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
		titleView.setText("权限设置");
		newMsgLayout = (LinearLayout) findViewById(AppResources.Id.ll_new_msg);
		msgCheckBox = (CheckBox)findViewById(AppResources.Id.setting_limit_manager_msg_id);
		// The initial state is set before the listener is attached, so restoring the saved value
		// does not trigger a connect or disconnect.
		if (MsgPreferences.getBooleanConfig()) {
			msgCheckBox.setChecked(true);
		}else{
		    msgCheckBox.setChecked(false);
		}
		
		msgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Unchecked: the flag is saved as false and the IM string ends in 0, so user 42
				// with role 2 stores "42_2_0"; the connection is then dropped.
				if (!isChecked) {
					MsgPreferences.setBooleanConfig(false);
					AppPreferences.getInstance().setUserImInfo(UserInfoHelper.getUserInfo().getUid()+"_"+UserInfoHelper.getUserInfo().getRole()+"_"+"0");
					ImManager.getInstance().disconnect(SettingLimitManagerActivity.this);
				}else{
					// Checked: the same steps with suffix 1, so "42_2_1", and then the IM manager
					// connects.
					MsgPreferences.setBooleanConfig(true);
					AppPreferences.getInstance().setUserImInfo(UserInfoHelper.getUserInfo().getUid()+"_"+UserInfoHelper.getUserInfo().getRole()+"_"+"1");
					ImManager.getInstance().connect(SettingLimitManagerActivity.this);
				}				
			}
		});
	}

	/**
	 * 
	 * 功能描述: 设置监听事件
	 * 
	 */
	private void setListeners(){
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		final int id = view.getId();
		// The back view is the only view this screen registers with this listener.
		if (id == AppResources.Id.backView) {
			finish();
		} else if (id == AppResources.Id.actionbar_right_textButton) {
		} 
	}
 
}
