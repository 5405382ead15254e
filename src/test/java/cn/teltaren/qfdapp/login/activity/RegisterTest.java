/*
 * Tests registration against the per-test server: the full three steps from the login screen to
 * home, a phone that already has an account, the order of step two's checks, and a token the
 * server refuses. Screens the app starts are built from the recorded intents, and results are
 * passed back with receiveResult.
 */
package cn.teltaren.qfdapp.login.activity;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfdapp.login.R.id;
import cn.teltaren.qfdapp.setting.home.SettingHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTest {

    private static final String NEW = "13900000077";

    /**
     * Lists fill asynchronously, so pick waits for the row, clicks it, and then idles the main
     * looper once through waitUntil(() -> true).
     */
    private static void pick(ListView list, int row) throws Exception {
        waitUntil(() -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, row);
        waitUntil(() -> true);
    }

    @Test
    public void registerCompleteProfileAndLogIn() throws Exception {
        AppLoginMainActivity main = Robolectric.setupActivity(AppLoginMainActivity.class);
        tap(main, id.login_register);
        Intent toOne = shadowOf(main).getNextStartedActivity();
        ActivityController<AppLoginRegisterStepOneActivity> one =
                Robolectric.buildActivity(AppLoginRegisterStepOneActivity.class, toOne).setup();
        Activity a = one.get();
        type(a, id.login_ed_username, "小明");
        type(a, id.login_ed_phone, NEW);
        type(a, id.login_ed_passworld, "abc123");
        tap(a, id.login_btn_getcode);
        waitUntil(() -> text(a, id.login_btn_getcode).startsWith("重新获取"));
        // A wrong code keeps step one open; then the code the server recorded for NEW is entered.
        type(a, id.login_ed_code, "0");
        tap(a, id.login_btn_next);
        waitUntil(() -> "验证码错误或已失效".equals(lastToast()));
        type(a, id.login_ed_code, server.lastSmsCode(NEW, "2"));
        tap(a, id.login_btn_next);
        // Passing step one opens a role dialog; item 0 moves on to step two.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> "注册信息(2/3)".equals(text(a, id.actionbar_title)));

        type(a, id.login_ed_username, "张小明");
        tap(a, id.login_choose_section);
        // Row 6 of the section list is the grade shown as 初一.
        pick((ListView) a.findViewById(id.login_choose_section_lv), 6);
        assertEquals("初一", text(a, id.login_choose_section));
        tap(a, id.login_btn_choose_school);
        Intent toSchool = shadowOf(a).getNextStartedActivity();
        // Step one is paused while the chooser covers it and resumed afterwards; the chosen school
        // then shows on its button.
        one.pause();
        Activity school = Robolectric.buildActivity(AppLoginRegisterStepTwoChooseSchoolActivity.class, toSchool)
                .setup().get();
        ListView list = (ListView) school.findViewById(id.lg_choose_list);
        // Each pick goes one level down. After two picks the title names the district, and the
        // third pick chooses the school and closes the chooser.
        pick(list, 0);
        pick(list, 0);
        assertEquals("东城区", text(school, id.actionbar_title));
        pick(list, 0);
        assertTrue(school.isFinishing());
        one.resume();
        assertEquals("北京市第二十二中学", text(a, id.login_btn_choose_school));

        tap(a, id.login_btn_next);
        Intent toThree = shadowOf(a).getNextStartedActivity();
        Activity three = Robolectric.buildActivity(AppLoginRegisterStepThreeActivity.class, toThree).setup().get();
        waitUntil(() -> three.findViewById(id.lg_register_done_btn).isEnabled());
        tap(three, id.lg_register_done_btn);
        assertTrue(three.isFinishing());
        // Results travel back by hand: step three's result finishes step one, and step one's
        // result makes the login screen finish and open home.
        shadowOf(a).receiveResult(toThree, shadowOf(three).getResultCode(), null);
        assertTrue(a.isFinishing());
        shadowOf(main).receiveResult(toOne, shadowOf(a).getResultCode(), null);
        waitUntil(main::isFinishing);
        assertEquals(SettingHomeActivity.class.getName(), opened(main));
        assertEquals("北京市第二十二中学", UserInfoHelper.getUserInfo().getSchoolName());
        assertEquals("张小明", UserInfoHelper.getUserInfo().getName());
    }

    @Test
    public void knownPhoneShowsAlreadyRegisteredTips() throws Exception {
        Activity a = Robolectric.setupActivity(AppLoginRegisterStepOneActivity.class);
        // PHONE already has an account, so asking for a code shows a tips dialog instead of
        // starting the countdown, and the negative button clears the code typed before.
        type(a, id.login_ed_phone, PHONE);
        type(a, id.login_ed_code, "123");
        tap(a, id.login_btn_getcode);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().findViewById(id.tvTitle) != null);
        AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("手机号已注册", ((android.widget.TextView) tips.findViewById(id.tvTitle)).getText().toString());
        assertEquals("获取验证码", text(a, id.login_btn_getcode));
        tips.findViewById(id.tvNegative).performClick();
        assertEquals("", text(a, id.login_ed_code));
    }

    @Test
    public void stepTwoChecksInOrder() throws Exception {
        AppLoginRegisterStepOneActivity a = Robolectric.setupActivity(AppLoginRegisterStepOneActivity.class);
        // onRoleChosen skips step one; idling once shows step two.
        a.onRoleChosen(new UserInfoBean());
        waitUntil(() -> true);
        // Each name passes the checks before its row and fails the next one, so the toasts prove
        // the order of the checks: sensitive words, empty, length, characters, then the missing
        // school.
        String[][] steps = {{"赌博", "含有敏感词，请重新输入"}, {"", "请输入真实姓名"}, {"张", "姓名至少需要2个字"}, {"张3", "姓名只能是2到10个中文或英文字母"},
                {"张三", "请选择学校"}};
        for (String[] s : steps) {
            type(a, id.login_ed_username, s[0]);
            tap(a, id.login_btn_next);
            assertEquals(s[1], lastToast());
        }
        // With no grade chosen, the school button only shows a toast and starts nothing.
        tap(a, id.login_btn_choose_school);
        assertEquals("请先选择年级", lastToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void staleTokenOnStepThreeShowsMessageAndOpensLogin() throws Exception {
        UserInfoBean user = new UserInfoBean();
        // Step three's loading fails with a token the server refuses, and the screen then shows a
        // toast and opens the login screen.
        user.setAccess_token("stale");
        UserInfoHelper.setUserInfo(user);
        Activity three = Robolectric.setupActivity(AppLoginRegisterStepThreeActivity.class);
        waitUntil(() -> three.findViewById(id.lg_register_done_btn).isEnabled());
        assertEquals("登录已失效，请重新登录", lastToast());
        assertEquals(AppLoginMainActivity.class.getName(), opened(three));
    }
}
