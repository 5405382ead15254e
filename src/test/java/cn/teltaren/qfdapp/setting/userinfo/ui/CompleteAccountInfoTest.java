/*
 * Drives the complete-account-info screen through its submit button and checks that each missing
 * or invalid field blocks submission with its own toast, in the order grade, school, then name.
 * Grade and school are chosen on the pages the screen starts, and the test pauses and resumes the
 * screen before reading the choice back. A valid name finally submits, finishes the screen, opens
 * the account info page and updates the stored user's name, school and grade.
 */
package cn.teltaren.qfdapp.setting.userinfo.ui;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static cn.teltaren.qfdapp.setting.userinfo.ui.AccountInfoTest.pick;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserRegisterInfo;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfdapp.login.activity.AppLoginRegisterStepTwoChooseSchoolActivity;
import cn.teltaren.qfdapp.setting.R;

@RunWith(RobolectricTestRunner.class)
public class CompleteAccountInfoTest extends ServerTest {

    @Test
    public void checksInOrderThenSubmitsAndOpensAccountInfo() throws Exception {
        logIn(1);
        // Clears leftover register info so grade and school start unset, which makes the first
        // submit fail on grade.
        UserRegisterInfo.getInstance().cleanUserRegisterInfo();
        ActivityController<SettingPhoneCompleteAccountInfoActivity> controller =
                Robolectric.buildActivity(SettingPhoneCompleteAccountInfoActivity.class).setup();
        SettingPhoneCompleteAccountInfoActivity page = controller.get();
        EditText name = (EditText) page.findViewById(R.id.complete_name_id);

        tap(page, R.id.actionbar_right_textButton);
        assertEquals("请选择年级", lastToast());
        tap(page, R.id.complete_grade_id);
        // The grade page is built from the intent the screen started, so it receives the same
        // extras.
        Intent intent = shadowOf(page).getNextStartedActivity();
        pick(Robolectric.buildActivity(SettingPhoneCompleteGradeActivity.class, intent).setup().get(),
                R.id.login_choose_section_lv, "初一");
        controller.pause().resume();
        assertEquals("初一", ((EditText) page.findViewById(R.id.complete_grade_id)).getText().toString());

        tap(page, R.id.actionbar_right_textButton);
        assertEquals("请选择学校", lastToast());
        tap(page, R.id.complete_school_id);
        intent = shadowOf(page).getNextStartedActivity();
        AppLoginRegisterStepTwoChooseSchoolActivity school =
                Robolectric.buildActivity(AppLoginRegisterStepTwoChooseSchoolActivity.class, intent).setup().get();
        // Province, district and school are picked in turn on one list, and the asserted school
        // name joins the first and third picks.
        pick(school, R.id.lg_choose_list, "北京市");
        pick(school, R.id.lg_choose_list, "东城区");
        pick(school, R.id.lg_choose_list, "第二十二中学");
        controller.pause().resume();

        tap(page, R.id.actionbar_right_textButton);
        assertEquals("请输入真实姓名", lastToast());
        name.setText("li1");
        tap(page, R.id.actionbar_right_textButton);
        assertEquals("姓名格式不正确", lastToast());
        name.setText("赌博");
        tap(page, R.id.actionbar_right_textButton);
        assertEquals("含有敏感词，请重新输入", lastToast());
        // While the name is invalid, no page has been opened.
        assertNull(shadowOf(page).getNextStartedActivity());

        name.setText("王小红");
        tap(page, R.id.actionbar_right_textButton);
        // Waits for the screen to finish before the toast, the opened page and the stored user are
        // read.
        waitUntil(page::isFinishing);
        assertEquals("信息已完善", lastToast());
        assertEquals(SettingPhoneAccountInfoActivity.class.getName(), opened(page));
        UserInfoBean user = UserInfoHelper.getUserInfo();
        assertEquals("王小红", user.getName());
        assertEquals("北京市第二十二中学", user.getSchoolName());
        assertEquals("初一", user.getGradeName());
    }
}
