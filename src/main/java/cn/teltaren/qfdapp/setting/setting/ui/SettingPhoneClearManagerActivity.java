/*
 * Shows a screen titled for cache clearing. onCreate sets the layout, sets the title and binds the
 * back view, whose click finishes the activity.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.AppResources;

public class SettingPhoneClearManagerActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.setting_clear_manager_fragment);
        initViews();
        bindListeners();
    }

    private void initViews() {
        this.backLayout = (LinearLayout) this.findViewById(AppResources.Id.backView);
        this.titleView = (TextView) this.findViewById(AppResources.Id.actionbar_title);
        this.titleView.setText("清除缓存");
    }

    private void bindListeners() {
        // Only the back view is registered, so onClick receives clicks from that view alone.
        this.backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResources.Id.backView) {
            finish();
        } else if(id == AppResources.Id.actionbar_right_textButton){

        }
    }
}
