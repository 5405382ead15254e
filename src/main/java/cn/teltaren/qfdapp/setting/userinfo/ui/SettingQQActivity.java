/*
 * Edits a QQ number passed in under "qqString" and shows a live character count against a limit of
 * 12. The new value is returned under the same key. The done button rejects empty input with a
 * toast and stops on text that StringUtils flags as sensitive. Only when both checks pass does it
 * set RESULT_OK and finish.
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
 * QQ修改页面
 * */
public class SettingQQActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backView;
	private TextView titleView;
	private TextView rightButton;
	private Intent intent;
	private String qqNumber;
	private ClearEditText qqEdit;
	private TextView countView;
	/**
	 * Shown as the limit in the counter text; for example, five characters display as "5/12".
	 */
	private static final int MAX_QQ_LENGTH = 12;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_qq_fragment);
		intent = getIntent();
		if(intent.getStringExtra("qqString") != null){
			qqNumber = intent.getStringExtra("qqString");
		}
		backView = (LinearLayout) findViewById(R.id.backView);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingQQActivity.this.finish();
			}
		});
		titleView = (TextView) findViewById(R.id.actionbar_title);
		titleView.setText("QQ修改");
		rightButton = (TextView) findViewById(R.id.actionbar_right_textButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		rightButton.setOnClickListener(this);
		qqEdit = (ClearEditText) findViewById(R.id.settings_qq_edit_text);
		qqEdit.setText(qqNumber);
		countView = (TextView) findViewById(R.id.settings_qq_count);
		qqEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rewritten on each change from the new text's length.
				countView.setText(""+s.length()+"/"+MAX_QQ_LENGTH);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Set once here because setText above ran before the watcher was added, so the watcher
		// never updated the counter for the initial text.
		countView.setText(""+qqEdit.getText().toString().length()+"/"+MAX_QQ_LENGTH);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.actionbar_right_textButton) {
		   if(!StringUtils.isEmpty(qqEdit.getText().toString())){
				//添加敏感词过滤
				if(StringUtils.isContainSensitive(this, qqEdit.getText().toString())){
					// On sensitive text no result is set and the screen stays open.
					return;
				}
				// Reuses the launching intent, so its other extras go back with the result, and
				// qqString is overwritten with the new text.
				intent = getIntent();
				intent.putExtra("qqString", qqEdit.getEditableText().toString());
				SettingQQActivity.this.setResult(Activity.RESULT_OK, intent);
				SettingQQActivity.this.finish();
		   }else{
			   // Empty input only shows the hint toast, and the screen stays open.
			   ToastUtils.showShortToast(this, getString(R.string.qq_input_text));
		   }
		}
	}
}
