/*
 * Lets the user edit a contact phone number passed in under the "phone" extra. The done button
 * rejects an empty number, or one that fails StringUtils.isPhone, with a long toast. A valid
 * number is returned with RESULT_OK.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.view.ClearEditText;
import cn.teltaren.qfdapp.setting.R;

/**
 * 设置手机联系方式
 * 
 * */
public class SettingPhoneTellNoActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backView;
	private TextView titleView;
	private TextView rightButton;
	private Intent intent;
	private String phone;
	private ClearEditText phoneEdit;
	private static final int PHONE_DIGIT_LIMIT = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_phone_tellno_fragment);
		intent = getIntent();
		// Without the extra, phone stays null and the field starts empty.
		if(intent.getStringExtra("phone") != null){
			phone = intent.getStringExtra("phone");
		}
		backView = (LinearLayout) findViewById(R.id.backView);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingPhoneTellNoActivity.this.finish();
			}
		});
		titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText("联系手机号");
		phoneEdit = (ClearEditText) findViewById(R.id.settings_phone_edittext);
		phoneEdit.setText(phone);
		
		rightButton = (TextView) findViewById(R.id.actionbar_right_textButton);
		rightButton.setText(R.string.login_complete);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		phoneEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		String phonenum = phoneEdit.getEditableText().toString().trim();
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid == R.id.actionbar_right_textButton){
			// The text is checked as typed, without trimming.
			String phone = phoneEdit.getText().toString();
			if(StringUtils.isEmpty(phone)){
				ToastUtils.toastLong(SettingPhoneTellNoActivity.this, "手机号不能为空");
			}else if(!StringUtils.isPhone(phone)){
				// Empty and malformed numbers get different messages. In both cases the screen
				// stays open and no result is set.
				ToastUtils.toastLong(SettingPhoneTellNoActivity.this, R.string.phone_format_error);
			}else{
				intent = new Intent();
				// The number goes back under the "name" key, which is the key the caller has to
				// read.
				intent.putExtra("name", phone);
				SettingPhoneTellNoActivity.this.setResult(Activity.RESULT_OK, intent);
				SettingPhoneTellNoActivity.this.finish();
			}
		}
	}
}
