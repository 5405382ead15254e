/*
 * Lets the user edit a nickname passed in under the "name" extra and returns the edited text as
 * the activity result under the same key. A LimiteTextWatcher caps input at 20, with a hint
 * formatted with that same limit. The done button refuses text that StringUtils.isContainSensitive
 * reports as sensitive.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.LimiteTextWatcher;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.view.ClearEditText;
import cn.teltaren.qfdapp.setting.R;

/**
 * 修改昵称
 * 
 * */
public class SettingAlterNicknameActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backView;
	private TextView titleView;
	private TextView rightButton;
	private Intent intent;
	private String nickname;
	private ClearEditText nicknameEdit;
	private static final int MAX_NICKNAME_LENGTH = 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_alter_nickname_fragment);
		intent = getIntent();
		// Without the extra, nickname stays null and the field starts empty.
		if(intent.getStringExtra("name") != null){
			nickname = intent.getStringExtra("name");
		}
		backView = (LinearLayout) findViewById(R.id.backView);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingAlterNicknameActivity.this.finish();
			}
		});
		titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText("昵称修改");
		rightButton = (TextView) findViewById(R.id.actionbar_right_textButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		rightButton.setOnClickListener(this);
		nicknameEdit = (ClearEditText) findViewById(R.id.settings_phone_account_info_id);
		nicknameEdit.setText(nickname);
		nicknameEdit.addTextChangedListener(new LimiteTextWatcher(nicknameEdit, 20, String.format(getResources().getString(R.string.nick_name_limint_hint), 20), null));
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_right_textButton) {
			//添加敏感词过滤
			if(StringUtils.isContainSensitive(this, nicknameEdit.getText().toString())){
				// On sensitive text the activity stays open and no result is set here.
				return;
			}
			// A fresh Intent carries back only the new name. The caller reads it under "name"
			// together with RESULT_OK.
			intent = new Intent();
			intent.putExtra("name", nicknameEdit.getEditableText().toString());
			setResult(Activity.RESULT_OK, intent);
			SettingAlterNicknameActivity.this.finish();
		}
	}
}
