/*
 * Hosts two tab fragments, a person center and a message list, in one container, and shows one
 * while hiding the other. onCreate reuses fragments found by tag or adds new ones, restores the
 * saved tab, registers a local broadcast receiver and asks PushMessageManager for messages. Each
 * tab's tip dot is recomputed from AccountPreferences and the unread message count, both in
 * onResume and whenever REFRESH_SETTING_TAB_TIP is broadcast locally. The receiver is unregistered
 * again in onDestroy.
 */
package cn.teltaren.qfdapp.setting.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.message.PushMessageManager;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.message.ui.SettingMessageMainFragment;
import cn.teltaren.qfdapp.setting.personalcenter.ui.SettingPhonePersonCenterFragment;

/**
 * 首页: opened after log-in; two tabs, 个人中心 and 消息. Each tab shows a red point while it has something new
 * (homework / unread messages).
 */
public class SettingHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These tags let onCreate find the fragments the FragmentManager restored itself after
     * re-creation, so they are not added a second time.
     */
    private static final String TAG_PERSON = "person";
    private static final String TAG_MESSAGE = "message";
    /**
     * Bundle key for currentTab, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_TAB = "tab";
    private static final int TAB_PERSON = 0;
    private static final int TAB_MESSAGE = 1;

    private Fragment personFragment;
    private Fragment messageFragment;
    private TextView personText;
    private TextView messageText;
    private View personTip;
    private View messageTip;
    private int currentTab = TAB_PERSON;

    /**
     * Any local broadcast matching the filter registered in onCreate recomputes both tip dots.
     */
    private final BroadcastReceiver tipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshTips();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_home);
        personText = (TextView) findViewById(R.id.sl_home_tab_person_text);
        messageText = (TextView) findViewById(R.id.sl_home_tab_message_text);
        personTip = findViewById(R.id.sl_home_tab_person_tip);
        messageTip = findViewById(R.id.sl_home_tab_message_tip);
        findViewById(R.id.sl_home_tab_person).setOnClickListener(this);
        findViewById(R.id.sl_home_tab_message).setOnClickListener(this);

        FragmentManager manager = getSupportFragmentManager();
        // After re-creation the manager already holds the fragments, and the lookup points the
        // fields at those instances.
        personFragment = manager.findFragmentByTag(TAG_PERSON);
        messageFragment = manager.findFragmentByTag(TAG_MESSAGE);
        // On a first start both fragments are created and added to the same container in one
        // transaction.
        if (personFragment == null || messageFragment == null) {
            personFragment = new SettingPhonePersonCenterFragment();
            messageFragment = new SettingMessageMainFragment();
            manager.beginTransaction()
                    .add(R.id.sl_home_container, personFragment, TAG_PERSON)
                    .add(R.id.sl_home_container, messageFragment, TAG_MESSAGE)
                    .commit();
        }
        // A missing key falls back to TAB_PERSON, and a fresh start keeps the field's initial
        // TAB_PERSON.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt(KEY_TAB, TAB_PERSON);
        }
        // This runs after the fields hold the fragments, because showTab shows and hides exactly
        // those instances.
        showTab(currentTab);
        LocalBroadcastManager.getInstance(this).registerReceiver(tipReceiver,
                new IntentFilter(BroadCastUtil.REFRESH_SETTING_TAB_TIP));
        // No push service here: the messages are asked for once, when home opens.
        PushMessageManager.getInstance().requestMessages(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputing on every resume lets the dots pick up changes made while another screen was
        // in front.
        refreshTips();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the tab lets onCreate restore it after the activity is re-created.
        outState.putInt(KEY_TAB, currentTab);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so no broadcast calls
        // refreshTips on a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tipReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sl_home_tab_person) {
            showTab(TAB_PERSON);
        } else if (v.getId() == R.id.sl_home_tab_message) {
            showTab(TAB_MESSAGE);
        }
    }

    /**
     * Any value other than TAB_PERSON acts as the message tab. For example, TAB_MESSAGE shows the
     * message fragment, hides the person fragment, colours the message label sl_theme and turns
     * the person label gray.
     */
    private void showTab(int tab) {
        currentTab = tab;
        boolean person = tab == TAB_PERSON;
        getSupportFragmentManager().beginTransaction()
                .show(person ? personFragment : messageFragment)
                .hide(person ? messageFragment : personFragment)
                .commit();
        int selected = ContextCompat.getColor(this, R.color.sl_theme);
        int normal = ContextCompat.getColor(this, R.color.sl_text_gray);
        personText.setTextColor(person ? selected : normal);
        messageText.setTextColor(person ? normal : selected);
    }

    private void refreshTips() {
        AccountPreferences preferences = AccountPreferences.getInstance();
        // The person dot shows while the homework function has never been used or has a new
        // message. For example, used=true with newMsg=false hides the dot.
        boolean homeworkNew = !preferences.getHomeworkFunctionUsed() || preferences.getHomeworkNewMsg();
        personTip.setVisibility(homeworkNew ? View.VISIBLE : View.GONE);
        // The message dot is visible only while the unread count is above zero.
        messageTip.setVisibility(PushMessageManager.getInstance().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
