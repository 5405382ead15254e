/*
 * Robolectric tests for the personal-center fragment, which SettingHomeActivity hosts under the
 * tag "person", run against the ServerTest server. open() builds the activity, stores it in home
 * and returns the fragment's root view. row() finds a menu row by its label, and next() clicks a
 * view and reports where it navigated. next() reports the intent action instead of a class name
 * when the intent has no component, as for screens reached by action string. The first test covers
 * study progress, red points and every row's destination; the second covers the reduced menu and
 * the action-based booking for logIn(1).
 */
package cn.teltaren.qfdapp.setting.personalcenter.ui;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.devicedetect.SettingPhoneDeviceDetectActivity;
import cn.teltaren.qfdapp.setting.feedback.ui.SettingPhoneFeedbackActivity;
import cn.teltaren.qfdapp.setting.home.SettingHomeActivity;
import cn.teltaren.qfdapp.setting.offlinedownload.ui.SettingStudentOfflineDownloadActivity;
import cn.teltaren.qfdapp.setting.setting.ui.SettingPhoneConfigActivity;
import cn.teltaren.qfdapp.setting.userinfo.ui.SettingPhoneAccountInfoActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest extends ServerTest {

    /**
     * Set by open(). next() and the tap(home, ...) calls read started intents from this activity,
     * so open() must run before them.
     */
    private SettingHomeActivity home;

    private View open() {
        home = Robolectric.setupActivity(SettingHomeActivity.class);
        return home.getSupportFragmentManager().findFragmentByTag("person").getView();
    }

    /**
     * Android's findViewsWithText matches labels containing the given text. The parent of the
     * first match is returned so that the row's other children, such as the red point, can be
     * found in it. Returns null when no view shows the label, which the parent test relies on.
     */
    private static View row(View root, String name) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : (View) found.get(0).getParent();
    }

    /**
     * The red point is the row's R.id.sl_item_desc_image child. A null row throws here.
     */
    private static boolean redPoint(View row) {
        return visible(row.findViewById(R.id.sl_item_desc_image));
    }

    /**
     * The pauses let queued main-thread work settle before and after the click.
     * getNextStartedActivity removes the intent it returns, so each call sees only what this click
     * started. A click that starts nothing leaves intent null and fails with an exception.
     */
    private String next(View v) {
        pause();
        v.performClick();
        pause();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void showsStudyAndOpensEachItem() throws Exception {
        logIn(0);
        // One download record with status 6 is saved before the screen opens, and the offline row
        // is then expected to show a red point.
        DownloadFileInfoBean file = new DownloadFileInfoBean();
        file.setFile_id("F1");
        file.setFile_status(6);
        new DownloadFileDbHelper().saveFileInfo(file);
        View root = open();
        waitUntil(() -> text(root, R.id.course_count_text).equals("已学习2/4课时"));
        // With 2 of 4 lessons studied the bar is at 2 / 4 * 100 = 50.
        assertEquals(50, ((ProgressBar) root.findViewById(R.id.study_progress)).getProgress());
        assertEquals("小明", text(root, R.id.tv_name));
        View offline = row(root, "我的离线课程");
        waitUntil(() -> redPoint(offline));
        assertEquals(SettingStudentOfflineDownloadActivity.class.getName(), next(offline));
        // Opening the offline-course screen clears that row's red point.
        waitUntil(() -> !redPoint(offline));

        View homework = row(root, "我的作业");
        // The tab tip lives on the home activity, not in the fragment, but opening the homework
        // row clears both it and the row's red point.
        View tabTip = home.findViewById(R.id.sl_home_tab_person_tip);
        assertTrue(redPoint(homework) && visible(tabTip));
        assertEquals("cn.teltaren.qkx.homework.activity.HomeworkListActivity", next(homework));
        assertFalse(redPoint(homework) || visible(tabTip));
        assertEquals("cn.teltaren.qkx.course1v1.activity.AllCourseReplayActivity", next(row(root, "全部课程回放")));
        assertEquals(SettingPhoneFeedbackActivity.class.getName(), next(row(root, "客服与反馈")));
        assertEquals(SettingPhoneDeviceDetectActivity.class.getName(), next(row(root, "设备测试")));
        assertEquals(SettingPhoneConfigActivity.class.getName(), next(row(root, "设置")));
        assertEquals(SettingPhoneAccountInfoActivity.class.getName(), next(root.findViewById(R.id.ll_phone_person)));

        // Tapping buy shows a dialog with the assistant's number. Its positive button starts an
        // intent whose data is that number as a tel: URI.
        tap(home, R.id.buy_course_layout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("购买课时请联系助教老师：13900000009", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pause();
        assertEquals("tel:13900000009", shadowOf(home).getNextStartedActivity().getDataString());

        tap(home, R.id.reserve_course_layout);
        // The logged-in account has already booked, so reserving only shows this toast.
        waitUntil(() -> "你已预约过课程，请等待助教老师联系".equals(lastToast()));
    }

    @Test
    public void parentSeesNoReplayAndBooksThroughTheAppointmentModule() throws Exception {
        logIn(1);
        View root = open();
        // For this login the replay row is not built at all, so row() finds no label and returns
        // null.
        assertNull(row(root, "全部课程回放"));
        tap(home, R.id.reserve_course_layout);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("cn.teltaren.qkx.appointmentphone.activity.AppointmentActivity",
                shadowOf(home).getNextStartedActivity().getAction());
    }
}
