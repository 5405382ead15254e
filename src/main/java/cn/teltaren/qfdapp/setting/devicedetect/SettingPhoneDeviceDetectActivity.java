/*
 * Device-test settings screen: two tappable rows open a microphone-test dialog or a network ping
 * dialog, and the back view closes the screen. onCreate inflates the layout, then initViews looks
 * up the views, then bindListeners attaches this activity as their click listener. One onClick
 * handles all three by view id, after a fast-double-click guard.
 */
package cn.teltaren.qfdapp.setting.devicedetect;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.devicedetect.MikeDetectDialogFragment;
import cn.teltaren.android.qtapplib.ui.devicedetect.PingDialogFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.qfdapp.setting.AppResources;

/**
 * 设备检测
 */
public class SettingPhoneDeviceDetectActivity extends BaseActivity implements View.OnClickListener {
    // <editor-fold defaultstate="collapsed" desc="变量">

    private View backButton;
    private TextView titleView;
    private LinearLayout mikeLayout, networkLayout;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="生命周期">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.setting_device_detect_main_layout);
        // initViews must run first, because bindListeners dereferences the views it assigns.
        initViews();
        bindListeners();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="UI相关">

    /**
     * 初始化控件
     */
    private void initViews() {
        backButton = findViewById(AppResources.Id.backView);
        titleView = (TextView) findViewById(AppResources.Id.actionbar_title);
        titleView.setText("设备测试");

        mikeLayout = (LinearLayout) findViewById(AppResources.Id.detect_mike_layout);
        networkLayout = (LinearLayout) findViewById(AppResources.Id.detect_network_layout);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        mikeLayout.setOnClickListener(this);
        networkLayout.setOnClickListener(this);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="事件">
    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps so a single burst cannot open the same dialog twice.
        if (BtnClickUtils.isFastDoubleClick()) {
            return;
        }
        int i = v.getId();
        if (i == AppResources.Id.backView) {
            this.finish();

        } else if (i == AppResources.Id.detect_mike_layout) {
            MikeDetectDialogFragment mikeDetectDialogFragment = new MikeDetectDialogFragment();
            // The tag names the fragment within the support fragment manager; each tap creates a
            // new instance.
            mikeDetectDialogFragment.show(getSupportFragmentManager(), "MikeDetectDialogFragment");

        } else if (i == AppResources.Id.detect_network_layout) {
            PingDialogFragment pingDialogFragment = new PingDialogFragment();
            pingDialogFragment.show(getSupportFragmentManager(), "PingDialogFragment");

        }
    }
    // </editor-fold>
}
