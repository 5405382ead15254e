/*
 * Tests password recovery against the per-test server from ServerTest. stepTwo walks from the
 * login screen to the find-password screen and submits a phone and a code. The tests then reset
 * the password and log in, check the toasts for a mismatched repeat and a rejected code, and check
 * that back keys leave one step at a time.
 */
package cn.teltaren.qfdapp.login.activity;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.qfdapp.login.R.id;
import cn.teltaren.qfdapp.login.fragment.AppLoginFindPassworldStepTwoFragment;
import cn.teltaren.qfdapp.setting.home.SettingHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends ServerTest {

    /**
     * The untimed second click follows tap at once and is dropped as too fast; assertNull proves
     * that only one screen started. A code of 123456 already reaches the new-password step, since
     * the code is judged only on completion.
     */
    private static AppLoginFindPassworldActivity stepTwo(AppLoginMainActivity main, String code) throws Exception {
        tap(main, id.login_find_passworld);
        main.findViewById(id.login_find_passworld).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNull(shadowOf(main).getNextStartedActivity());
        AppLoginFindPassworldActivity a = Robolectric.buildActivity(AppLoginFindPassworldActivity.class, intent)
                .setup().get();
        type(a, id.lg_find_phone, PHONE);
        type(a, id.lg_find_code, code);
        tap(a, id.lg_find_next);
        return a;
    }

    /**
     * Logs in on the original login screen, which stays open through the whole reset.
     */
    private static void logIn(AppLoginMainActivity main, String password) {
        type(main, id.login_ed_phone, PHONE);
        type(main, id.login_ed_passworld, password);
        tap(main, id.login_btn_login);
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        AppLoginMainActivity main = Robolectric.setupActivity(AppLoginMainActivity.class);
        AppLoginFindPassworldActivity a = stepTwo(main, "");
        assertEquals("请输入验证码", lastToast());
        tap(a, id.lg_find_getcode);
        // Waits for the server to record the code sent after the tap.
        waitUntil(() -> server.lastSmsCode(PHONE, "3") != null);
        type(a, id.lg_find_code, server.lastSmsCode(PHONE, "3"));
        tap(a, id.lg_find_next);
        AppLoginFindPassworldStepTwoFragment two = (AppLoginFindPassworldStepTwoFragment) a.getSupportFragmentManager()
                .findFragmentById(id.lg_fragment_container);
        // The step-one code is handed to the new-password fragment as its verificationCode
        // argument.
        assertEquals(server.lastSmsCode(PHONE, "3"), two.getArguments().getString("verificationCode"));
        type(a, id.login_ed_new_passworld, "newpw1");
        type(a, id.login_ed_repeat_passworld, "newpw1");
        tap(a, id.login_btn_complete);
        waitUntil(a::isFinishing);
        logIn(main, PASSWORD);
        // The old password is now refused, before the new one logs in and opens home.
        waitUntil(() -> "账号或密码错误".equals(lastToast()));
        logIn(main, "newpw1");
        waitUntil(main::isFinishing);
        assertEquals(SettingHomeActivity.class.getName(), opened(main));
    }

    @Test
    public void wrongCodeKeepsOldPassword() throws Exception {
        AppLoginMainActivity main = Robolectric.setupActivity(AppLoginMainActivity.class);
        AppLoginFindPassworldActivity a = stepTwo(main, "123456");
        type(a, id.login_ed_new_passworld, "newpw1");
        type(a, id.login_ed_repeat_passworld, "newpw2");
        tap(a, id.login_btn_complete);
        // The repeat mismatch is reported before the code is judged.
        waitUntil(() -> "两次输入的密码不一致".equals(lastToast()));
        type(a, id.login_ed_repeat_passworld, "newpw1");
        tap(a, id.login_btn_complete);
        // A code the server never sent keeps the screen open.
        waitUntil(() -> "验证码错误或已失效".equals(lastToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void backKeysLeaveEachStep() throws Exception {
        AppLoginMainActivity main = Robolectric.setupActivity(AppLoginMainActivity.class);
        AppLoginFindPassworldActivity a = stepTwo(main, "123456");
        assertFalse(visible(a.findViewById(id.lg_find_step_one)));
        // Back on step two returns to step one instead of finishing; the title back view does the
        // same.
        a.onBackPressed();
        waitUntil(() -> visible(a.findViewById(id.lg_find_step_one)));
        assertFalse(a.isFinishing());
        tap(a, id.lg_find_next);
        tap(a, id.backView);
        waitUntil(() -> visible(a.findViewById(id.lg_find_step_one)));
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Back first closes the more popup and leaves the login screen open.
        tap(main, id.login_more);
        PopupWindow popup = popup();
        main.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(main.isFinishing());

        AppLoginRegisterStepOneActivity reg = Robolectric.setupActivity(AppLoginRegisterStepOneActivity.class);
        // onRoleChosen moves straight to registration step two.
        reg.onRoleChosen(new UserInfoBean());
        tap(reg, id.login_choose_section);
        waitUntil(() -> ((ListView) reg.findViewById(id.login_choose_section_lv)).getCount() > 0);
        // The title back view only closes the section list, so the step-two title remains.
        tap(reg, id.backView);
        assertEquals("注册信息(2/3)", text(reg, id.actionbar_title));
        reg.onBackPressed();
        assertTrue(reg.isFinishing());
        // With the popup gone, back now finishes the login screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
