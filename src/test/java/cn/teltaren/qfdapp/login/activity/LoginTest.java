/*
 * Tests the login screen against the per-test server: password login, SMS login with its countdown
 * and role choice, parent login by invite code including the clipboard, the invite-code help page
 * and the debug logo. setUp opens a fresh login screen for each test, and menu switches the
 * screen's mode through the more popup.
 */
package cn.teltaren.qfdapp.login.activity;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.login.R.id;
import cn.teltaren.qfdapp.setting.home.SettingHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    private AppLoginMainActivity a;

    @Before
    public void setUp() {
        a = Robolectric.setupActivity(AppLoginMainActivity.class);
    }

    /**
     * tap and popupClick each wait a second first, so the popup button is not dropped as a
     * too-fast second tap.
     */
    private void menu(int button) {
        tap(a, id.login_more);
        popupClick(button);
    }

    @Test
    public void passwordLoginRemembersAccountAndOpensHome() throws Exception {
        type(a, id.login_ed_phone, PHONE);
        type(a, id.login_ed_passworld, "wrong1");
        tap(a, id.login_btn_login);
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        assertFalse(a.isFinishing());
        type(a, id.login_ed_passworld, PASSWORD);
        tap(a, id.login_btn_login);
        waitUntil(a::isFinishing);
        assertEquals(SettingHomeActivity.class.getName(), opened(a));
        // A new login screen fills in the phone that the successful login stored.
        Activity again = Robolectric.setupActivity(AppLoginMainActivity.class);
        assertEquals(PHONE, text(again, id.login_ed_phone));
    }

    @Test
    public void smsLoginCountsDownAndAsksForRole() throws Exception {
        menu(id.login_sms_account);
        assertTrue(visible(a.findViewById(id.login_ed_codes)));
        type(a, id.login_ed_phone, PHONE);
        tap(a, id.login_btn_getcode);
        // The get-code button counts down from 60; idling 61 seconds lets the countdown end and
        // re-enables the button.
        waitUntil(() -> text(a, id.login_btn_getcode).equals("重新获取(60)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", text(a, id.login_btn_getcode));
        assertTrue(a.findViewById(id.login_btn_getcode).isEnabled());
        type(a, id.login_ed_code, "0");
        tap(a, id.login_btn_login);
        waitUntil(() -> "验证码错误或已失效".equals(lastToast()));
        // After the wrong code, the code the server recorded for this phone is entered.
        type(a, id.login_ed_code, server.lastSmsCode(PHONE, "1"));
        tap(a, id.login_btn_login);
        // A successful SMS login asks for a role in a list dialog; picking item 1 stores role 2
        // and opens home at once.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(SettingHomeActivity.class.getName(), opened(a));
        assertEquals(2, UserInfoHelper.getUserInfo().getRole());
        assertEquals(PHONE, AppPreferences.getInstance().getAccountId());
    }

    @Test
    public void parentJoinsClassWithInviteCode() throws Exception {
        // Registers an activity for the teaching action with the default category, so the intent
        // the app starts after joining has a target.
        ComponentName teaching = new ComponentName(a, "x.Teaching");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(teaching);
        IntentFilter filter = new IntentFilter("cn.teltaren.qkx.teaching.activity.TeachingViewActivity");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(teaching, filter);
        menu(id.login_parent_account);
        type(a, id.login_ed_parent, "QF8K2M7");
        tap(a, id.login_btn_login);
        // Seven characters are refused with a toast that is already there right after the tap.
        assertEquals("请输入正确的8位邀请码", lastToast());
        type(a, id.login_ed_parent, "QF8K2M7A");
        tap(a, id.login_btn_login);
        // The eight-character code is sent, and the test waits for the app to start the teaching
        // screen.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(filter.getAction(0), intent.getAction());
        assertEquals("R3001", intent.getStringExtra("classroomId"));
        assertEquals(2, UserInfoHelper.getUserInfo().getRole());
        // The field is cleared after a successful join, so the clipboard check below starts from
        // empty.
        assertEquals("", text(a, id.login_ed_parent));

        // a copied invite code fills the field, but no longer on a login screen that has closed
        ActivityController<AppLoginMainActivity> closed = Robolectric.buildActivity(AppLoginMainActivity.class).setup();
        // gone keeps a field of a login screen that is destroyed on the next line.
        TextView gone = closed.get().findViewById(id.login_ed_parent);
        closed.pause().stop().destroy();
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "邀请码 QF8K2M7A"));
        // Copied text with a label before the code fills the open screen's field with only the
        // eight characters.
        assertEquals("QF8K2M7A", text(a, id.login_ed_parent));
        assertEquals("", gone.getText().toString());
    }

    @Test
    public void howToGetInviteCodeOpensHelpPage() throws Exception {
        // The help link starts BaseWebViewActivity. Building that activity from the intent shows
        // its title and the page it loaded, the help file under the configured server base URL.
        menu(id.login_parent_account);
        tap(a, id.login_how_get_code);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        Activity web = Robolectric.buildActivity(
                cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity.class, intent).setup().get();
        assertEquals("常见问题", text(web, id.actionbar_title));
        assertEquals(server.getBaseUrl() + "files/help_invite.html",
                shadowOf((android.webkit.WebView) web.findViewById(id.lg_web_view)).getLastLoadedUrl());
    }

    @Test
    public void logoTurnsOnDebugMode() {
        // A single tap on the logo, after tap's one-second wait, turns debug mode on and shows a
        // toast.
        tap(a, id.login_logo);
        assertTrue(DebugUtils.isDebugMode(a));
        assertEquals("已开启调试模式", lastToast());
    }
}
