/*
 * Robolectric tests for the settings screens, each run against the shared ServerTest server. The
 * settings hub's tests cover cache size and clearing, pen pairing and logout. Other tests cover
 * account switching, password change, two-step phone binding for a third-party login, the message
 * permission toggle, the about screen and the clear-cache screen. Account state lives in
 * AppPreferences and UserInfoHelper, so tearDown resets the open id that thirdPartyUser sets. Each
 * hub that should see the pen service needs penService() to run before the hub is built.
 */
package cn.teltaren.qfdapp.setting.setting.ui;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.robotpen.pen.service.RobotRemotePenService;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.controller.ImManager;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.android.qtapplib.utils.sp.MsgPreferences;
import cn.teltaren.qfdapp.setting.R;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends ServerTest {

    /**
     * Class name that opened(...) must report after logout and after a password change.
     */
    private static final String LOGIN = "cn.teltaren.qfdapp.login.activity.AppLoginMainActivity";
    /**
     * Used both to register the pen-service binder and to read expected string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // thirdPartyUser stores an open id, and clearing it here stops that state from reaching
        // the next test.
        AppPreferences.getInstance().setOpenId("");
    }

    /** A fresh pen service stand-in, bound as Android would bind it. */
    private void penService() {
        // The service goes through its create step, and its onBind binder is registered for the
        // service's component. A later bindService for that component is therefore answered with
        // this binder.
        RobotRemotePenService service = Robolectric.buildService(RobotRemotePenService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RobotRemotePenService.class), service.onBind(null));
    }

    /** Taps a button that the screen has enabled, as a user can. */
    private static void press(Activity a, int id) {
        // Fails the test when the screen has left the button disabled, so every press also checks
        // the enabled state.
        assertTrue(a.findViewById(id).isEnabled());
        tap(a, id);
    }

    /**
     * Building with an intent passes the extras taken from the previous screen's started intent on
     * to the next screen.
     */
    private <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    public void hubShowsCachePairsPenAndLogsOut() throws Exception {
        logIn(PASSWORD);
        FileUtil.checkAndMakeDir(FileUtil.getAccountCacheImageDir());
        // A 2048-byte file in the account image cache; the hub shows it as 2048 / 1024 = "2.00KB".
        FileOutputStream out = new FileOutputStream(FileUtil.getAccountCacheImageDir() + "a.jpg");
        out.write(new byte[2048]);
        out.close();
        // The pen is made visible before the service is bound, so the pairing list can show it.
        RobotRemotePenService.addVisiblePen("T8-001", "00:11:22:33:44:55", 3);
        penService();
        SettingPhoneConfigActivity hub = Robolectric.setupActivity(SettingPhoneConfigActivity.class);
        assertEquals("李明", text(hub, R.id.tv_name));
        waitUntil(() -> text(hub, R.id.tv_cache_size).equals("2.00KB"));

        // Clearing deletes the whole cache directory, not just the file, and resets the shown size
        // to "0.00B".
        tap(hub, R.id.rl_clear);
        waitUntil(() -> text(hub, R.id.tv_cache_size).equals("0.00B"));
        assertEquals("已清除缓存！", lastToast());
        assertFalse(new File(FileUtil.getAccountCacheImageDir()).exists());

        // rows and screens are parallel arrays: tapping rows[i] must open screens[i].
        int[] rows = {R.id.rl_accout, R.id.rl_limmit, R.id.rl_about};
        Class<?>[] screens = {SettingPhoneAcountManagerActivity.class, SettingLimitManagerActivity.class,
                SettingPhoneAboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(hub, rows[i]);
            assertEquals(screens[i].getName(), opened(hub));
        }
        tap(hub, R.id.rl_ble);
        // The pairing screen is built from the intent the hub started.
        Activity ble = open(SettingPhoneBleActivity.class, shadowOf(hub).getNextStartedActivity());
        ListView pens = (ListView) ble.findViewById(R.id.pn_ble_list);
        waitUntil(() -> pens.getAdapter().getCount() > 0);
        // Connecting to the first pen also updates the hub's status text, so the two screens share
        // the connection state.
        shadowOf(pens).performItemClick(0);
        waitUntil(() -> text(ble, R.id.pn_ble_status).equals("已连接：T8-001"));
        assertEquals("已连接", text(hub, R.id.ble_status_text));
        // After recreate the pairing screen holds exactly one fragment, so restoring it does not
        // add a second one.
        FragmentActivity turned = Robolectric.buildActivity(SettingPhoneBleActivity.class).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());

        // A fresh binding is registered before the second hub binds. That hub reads "connected"
        // from the service rather than from the pairing screen.
        penService();
        SettingPhoneConfigActivity later = Robolectric.setupActivity(SettingPhoneConfigActivity.class);
        waitUntil(() -> text(later, R.id.ble_status_text).equals("已连接"));

        tap(later, R.id.ll_exit);
        // Confirming logout opens login, finishes the earlier hub as well and leaves the stored
        // token empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pause();
        assertEquals(LOGIN, opened(later));
        assertTrue(hub.isFinishing());
        assertEquals("", UserInfoHelper.getToken());
    }

    @Test
    public void accountManagerSwitchesAccountButRefusesTeacher() throws Exception {
        logIn(PASSWORD);
        // An entry with role 1 is appended to the stored account list, which then holds 3 entries:
        // the two from logIn plus this one.
        UserInfoResp stored = AppPreferences.getInstance().getUserInfoItems();
        UserInfoBean teacher = new UserInfoBean();
        teacher.setRole(1);
        stored.items.add(teacher);
        AppPreferences.getInstance().setUserInfoItems(stored);
        SettingPhoneAcountManagerActivity manager = Robolectric.setupActivity(SettingPhoneAcountManagerActivity.class);
        ListView list = (ListView) manager.findViewById(R.id.lv_account);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(PHONE, text(manager, R.id.account_manager_account_text));

        // Index 2 is the appended entry; selecting it only shows the refusal toast.
        shadowOf(list).performItemClick(2);
        assertEquals(app.getString(R.string.login_tea_can_not_login), lastToast());
        shadowOf(list).performItemClick(1);
        // Selecting row 1 switches to uid 10002 and stores index 1 as the selected account.
        waitUntil(() -> "10002".equals(UserInfoHelper.getUserInfo().getUid()));
        assertEquals(1, AppPreferences.getInstance().getSelectedUserIndex());
        assertTicked(list, 1);

        // With the server stopped, switching back to row 0 fails with the network toast and the
        // tick stays on row 1.
        server.stop();
        shadowOf(list).performItemClick(0);
        waitUntil(() -> "网络连接失败，请检查网络".equals(lastToast()));
        assertTicked(list, 1);
    }

    /**
     * Only the first two rows are checked: exactly the row at ticked shows R.id.item_selected.
     */
    private static void assertTicked(ListView list, int ticked) {
        for (int i = 0; i < 2; i++) {
            assertEquals(i == ticked, visible(row(list, i).findViewById(R.id.item_selected)));
        }
    }

    @Test
    public void changePasswordChecksThenLogsInAgain() throws Exception {
        logIn(PASSWORD);
        SettingPhoneAlterPwdActivity screen = Robolectric.setupActivity(SettingPhoneAlterPwdActivity.class);
        // Each entry holds old password, new password, confirmation and expected toast. Rejected
        // in turn are a 5-character new password, a mismatched confirmation and a wrong old
        // password.
        String[][] tries = {{"123456", "abc12", "abc12", "密码长度不能少于6位"},
                {"123456", "abc123", "abc124", "输入的新密码跟确认密码不一致"},
                {"654321", "abc123", "abc123", "原密码错误"}};
        for (String[] t : tries) {
            type(screen, R.id.setting_update_pwd_old_passward_id, t[0]);
            type(screen, R.id.setting_update_pwd_passward_id, t[1]);
            type(screen, R.id.setting_update_pwd_confirm_passward_id, t[2]);
            tap(screen, R.id.actionbar_right_textButton);
            waitUntil(() -> t[3].equals(lastToast()));
        }
        // Only the old-password field is retyped; the new and confirm fields still hold "abc123"
        // from the last entry.
        type(screen, R.id.setting_update_pwd_old_passward_id, PASSWORD);
        tap(screen, R.id.actionbar_right_textButton);
        waitUntil(screen::isFinishing);
        assertEquals(LOGIN, opened(screen));
        // After the change the old password no longer logs in and the new one does.
        assertFalse(logIn(PASSWORD));
        assertTrue(logIn("abc123"));
    }

    /**
     * Sets a user with uid and token but no phone, plus an open id and platform type 1, without
     * going through logIn.
     */
    private static void thirdPartyUser(String openId) {
        UserInfoBean wx = new UserInfoBean();
        wx.setUid("10003");
        wx.setAccess_token("tp-token-wx-0001");
        UserInfoHelper.setUserInfo(wx);
        AppPreferences.getInstance().setOpenId(openId);
        AppPreferences.getInstance().setPlatFormType(1);
    }

    @Test
    public void thirdPartyAccountShowsBindingAndBindsPhone() throws Exception {
        thirdPartyUser("wx_openid_0001");
        SettingPhoneAcountManagerActivity manager = Robolectric.setupActivity(SettingPhoneAcountManagerActivity.class);
        // For this user the manager shows the platform name, and the account row offers phone
        // binding instead of a number.
        waitUntil(() -> text(manager, R.id.txt_platform_name).equals("微信"));
        assertEquals("绑定手机号", text(manager, R.id.account_manager_account_text));
        tap(manager, R.id.account_manager_account_layout);

        String phone = "13800000077";
        SettingPhoneThirdBindPhoneActivity step1 = open(SettingPhoneThirdBindPhoneActivity.class,
                shadowOf(manager).getNextStartedActivity());
        type(step1, R.id.bindphone_ed_phone, phone);
        press(step1, R.id.bindphone_btn_getcode);
        // Waits until the server has recorded an SMS code for the phone, then types that code.
        waitUntil(() -> server.lastSmsCode(phone, "0") != null);
        type(step1, R.id.bindphone_ed_code, server.lastSmsCode(phone, "0"));
        press(step1, R.id.bindphone_btn_next);
        // A one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes what it returns.
        Intent[] next = {null};
        waitUntil(() -> (next[0] = shadowOf(step1).getNextStartedActivity()) != null);

        SettingPhoneThirdSetPwdActivity step2 = open(SettingPhoneThirdSetPwdActivity.class, next[0]);
        type(step2, R.id.bindphone_ed_psw, "abc123");
        type(step2, R.id.bindphone_ed_psw_again, "abc123");
        press(step2, R.id.bindphone_btn);
        // Finishing the password step also finishes the phone step. The phone is then stored on
        // the user, and the token differs from the one thirdPartyUser set.
        waitUntil(step2::isFinishing);
        assertTrue(step1.isFinishing());
        assertEquals("绑定成功", lastToast());
        assertEquals(phone, UserInfoHelper.getUserInfo().getPhone());
        assertNotEquals("tp-token-wx-0001", UserInfoHelper.getToken());
    }

    @Test
    public void bindPhoneChecksInputAndShowsRefusals() throws Exception {
        // With an empty open id the phone step finishes at once. With an open id but started with
        // no extras, the password step also finishes at once.
        thirdPartyUser("");
        assertTrue(Robolectric.setupActivity(SettingPhoneThirdBindPhoneActivity.class).isFinishing());
        thirdPartyUser("wx_openid_0001");
        assertTrue(Robolectric.setupActivity(SettingPhoneThirdSetPwdActivity.class).isFinishing());

        // The controller is kept so the screen can be paused and resumed during the countdown
        // below.
        ActivityController<SettingPhoneThirdBindPhoneActivity> screen =
                Robolectric.buildActivity(SettingPhoneThirdBindPhoneActivity.class).setup();
        SettingPhoneThirdBindPhoneActivity step1 = screen.get();
        type(step1, R.id.bindphone_ed_phone, PHONE);
        // With a phone but an empty code the next button stays disabled.
        assertFalse(step1.findViewById(R.id.bindphone_btn_next).isEnabled());
        // The entries cover, in turn, a malformed phone, a 5-digit code and a well-formed code
        // that the server rejects.
        String[][] tries = {{"1380000", "123456", app.getString(R.string.number_format_error)},
                {PHONE, "12345", app.getString(R.string.verifycode_format_error)},
                {PHONE, "123456", "验证码错误或已失效"}};
        for (String[] t : tries) {
            type(step1, R.id.bindphone_ed_phone, t[0]);
            type(step1, R.id.bindphone_ed_code, t[1]);
            press(step1, R.id.bindphone_btn_next);
            waitUntil(() -> t[2].equals(lastToast()));
        }
        press(step1, R.id.bindphone_btn_getcode);
        waitUntil(() -> {
            // Pausing inside the condition lets the main looper advance on each check, until the
            // code button switches to its countdown label.
            pause();
            return text(step1, R.id.bindphone_btn_getcode).startsWith("重新获取");
        });
        // the countdown goes on after the user leaves the screen and comes back
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        screen.resume();
        // The label is back to login_getcode after 61 seconds paused plus 61 seconds resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(app.getString(R.string.login_getcode), text(step1, R.id.bindphone_btn_getcode));
        // The real code for PHONE is accepted, but the server refuses the binding: a dialog with
        // setting_third_bind_phone_faile_tips appears and no next screen starts.
        type(step1, R.id.bindphone_ed_code, server.lastSmsCode(PHONE, "0"));
        press(step1, R.id.bindphone_btn_next);
        String taken = app.getString(R.string.setting_third_bind_phone_faile_tips);
        waitUntil(() -> taken.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertNull(shadowOf(step1).getNextStartedActivity());
        // The server is set to answer with only rtnCode and msg. The screen then shows
        // xml_parser_failed and enables the code button again.
        answering(new CopyOnWriteArrayList<>(), "{\"rtnCode\":\"0000000\",\"msg\":\"\"}");
        press(step1, R.id.bindphone_btn_getcode);
        waitUntil(() -> app.getString(R.string.xml_parser_failed).equals(lastToast()));
        assertTrue(step1.findViewById(R.id.bindphone_btn_getcode).isEnabled());

        SettingPhoneThirdSetPwdActivity step2 = open(SettingPhoneThirdSetPwdActivity.class,
                new Intent().putExtra("phone", "13800000077"));
        // A password containing a space gets passworld_illustrate and a mismatch gets its own
        // toast. Both are checked right after the press without waiting, and the screen stays
        // open.
        String[][] passwords = {{"abc 12", "abc 12", app.getString(R.string.passworld_illustrate)},
                {"abc123", "abc124", "输入的新密码跟确认密码不一致"}};
        for (String[] t : passwords) {
            type(step2, R.id.bindphone_ed_psw, t[0]);
            type(step2, R.id.bindphone_ed_psw_again, t[1]);
            press(step2, R.id.bindphone_btn);
            assertEquals(t[2], lastToast());
        }
        assertFalse(step2.isFinishing());
    }

    @Test
    public void permissionsTurnNewMessagesOffAndOn() throws Exception {
        logIn(PASSWORD);
        SettingLimitManagerActivity screen = Robolectric.setupActivity(SettingLimitManagerActivity.class);
        CheckBox box = (CheckBox) screen.findViewById(R.id.setting_limit_manager_msg_id);
        // The box starts checked. Unchecking it turns the message setting off, ends the last
        // segment of the stored IM info with 0 and disconnects IM. Checking it again restores 1
        // and the connection.
        assertTrue(box.isChecked());
        box.performClick();
        assertFalse(MsgPreferences.getBooleanConfig());
        assertEquals("10001_4_0", AppPreferences.getInstance().getUserImInfo());
        assertFalse(ImManager.getInstance().isConnected());
        box.performClick();
        assertTrue(MsgPreferences.getBooleanConfig());
        assertEquals("10001_4_1", AppPreferences.getInstance().getUserImInfo());
        assertTrue(ImManager.getInstance().isConnected());
    }

    @Test
    public void aboutShowsVersionNoticeAndCallsServicePhone() throws Exception {
        logIn(PASSWORD);
        SettingPhoneAboutActivity about = Robolectric.setupActivity(SettingPhoneAboutActivity.class);
        assertEquals("v1.0.0", text(about, R.id.app_version_phone));
        // The rows sit inside the first child of the about list layout: child 0 is the version row
        // and child 2 is the hotline row.
        ViewGroup items = (ViewGroup) ((ViewGroup) about.findViewById(R.id.about_qfd_list_layout)).getChildAt(0);
        View version = items.getChildAt(0);
        View hotline = items.getChildAt(2);
        // Both descriptions load after the screen opens, so the test waits for them before
        // clicking.
        waitUntil(() -> text(version, R.id.sl_item_desc).equals("发现新版本 1.1")
                && text(hotline, R.id.sl_item_desc).equals("400-800-1234"));
        version.performClick();
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        hotline.performClick();
        // The hotline row opens the dialer with the number as a tel: URI rather than calling it
        // directly.
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void clearCacheScreenShowsTitleAndGoesBack() {
        // No login is needed here. The back view finishes the screen.
        SettingPhoneClearManagerActivity screen = Robolectric.setupActivity(SettingPhoneClearManagerActivity.class);
        assertEquals("清除缓存", text(screen, R.id.actionbar_title));
        tap(screen, R.id.backView);
        assertTrue(screen.isFinishing());
    }
}
