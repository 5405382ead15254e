/*
 * Hosts SettingBleFragment in a container of its own layout. The activity adds the fragment itself
 * only on first creation. After recreation the fragment manager restores it.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfd.setting.lib.ui.SettingBleFragment;
import cn.teltaren.qfdapp.setting.AppResources;

public class SettingPhoneBleActivity extends BaseActivity {

    /**
     * Set only when addBleFragment runs, so it stays null in an activity recreated from saved
     * state.
     */
    private SettingBleFragment bleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.Layout.setting_ble_activity_layout);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            addBleFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addBleFragment() {
        bleFragment =  new SettingBleFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(AppResources.Id.setting_ble_activity_layout, bleFragment);
        // commitAllowingStateLoss commits even after the activity state has been saved. In that
        // case the add may not survive a later restore.
        transaction.commitAllowingStateLoss();
    }
}
