/*
 * Covers the followed-teacher list, a teacher's home page and a teacher's course list for the
 * account logged in by setUp. home(id) opens a teacher's page and waits until the follow button is
 * enabled, which the tests treat as the page being loaded. next() pops the next activity started
 * anywhere in the application, so each call consumes one intent and the calls must follow the
 * order of the taps. One test overrides the server's answers with answering() to check that a
 * failed load-more is asked for again with the same page number.
 */
package cn.teltaren.qfdapp.setting.myfocusteachers;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.android.qtapplib.utils.contants.AppConstants;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.myfocusteachers.ui.*;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest extends ServerTest {

    /**
     * The application is used to build intents and to read started activities and broadcasts from
     * its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        logInToHome(0);
    }

    private Activity home(String teacherId) throws Exception {
        Activity h = Robolectric.buildActivity(TeacherHomePageActivity.class,
                new Intent(app, TeacherHomePageActivity.class).putExtra("teacherId", teacherId)).setup().get();
        // Tests read the button's text right after this, so they rely on the page being loaded
        // once it is enabled.
        waitUntil(() -> h.findViewById(R.id.tv_is_focus).isEnabled());
        return h;
    }

    private Intent next() {
        // Reading from the application's shadow sees starts made by any activity, not just one.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void followedTeachersOpenTheirPagesAndReloadOnFollow() throws Exception {
        Activity a = Robolectric.setupActivity(SettingMyFocusTeacherActivity.class);
        ListView l = ((PullToRefreshListView) a.findViewById(R.id.setting_lv_my_focus_teacher)).getRefreshableView();
        // 4 rows are the header plus three followed teachers.
        waitUntil(() -> l.getAdapter().getCount() == 4);
        assertEquals("王丽", text(row(l, 1), R.id.txt_focus_tea_name));
        assertEquals("121", text(row(l, 1), R.id.txt_focus_tea_fans));
        // Clicking a row opens that teacher's home page with the id as the "teacherId" extra.
        l.performItemClick(row(l, 1), 1, 1);
        Intent page = next();
        assertEquals(TeacherHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("T1001", page.getStringExtra("teacherId"));
        // The row's look-course button opens the course list with both the teacher's id and name.
        row(l, 2).findViewById(R.id.linear_focus_teacher_look_course).performClick();
        Intent courses = next();
        assertEquals(TeacherCouseListActivity.class.getName(), courses.getComponent().getClassName());
        assertEquals("T1002", courses.getStringExtra("teacherId"));
        assertEquals("陈刚", courses.getStringExtra("teacherName"));

        // T1003 is not followed yet, so its button offers to follow.
        Activity h = home("T1003");
        assertEquals("关注", text(h, R.id.tv_is_focus));
        tap(h, R.id.tv_is_focus);
        // Following from the home page makes the already open list reload to four teachers, and
        // the fan count on the page goes up by one to 241.
        waitUntil(() -> l.getAdapter().getCount() == 5);
        assertEquals("241", text(h, R.id.tv_fans_count));
    }

    @Test
    public void failedLoadMoreIsAskedForAgain() throws Exception {
        StringBuilder page = new StringBuilder();
        // Builds a full page of 20 teachers with ids T0 to T19, so the list expects more and
        // allows a load-more.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"teaId\":\"T").append(i)
                    .append("\",\"teaName\":\"王丽\",\"subjectName\":\"数学\",\"sectionName\":\"初中\"}");
        }
        List<String> requests = new CopyOnWriteArrayList<>();
        // The three answers are used in order: the full page, an error, and an empty page;
        // requests collects the bodies the app sent.
        answering(requests, "{\"rtnCode\":\"0000000\",\"msg\":\"\",\"bizData\":{\"items\":[" + page + "]}}",
                "{\"rtnCode\":\"1000\",\"msg\":\"服务器错误\"}", "{\"rtnCode\":\"0000000\",\"msg\":\"\",\"bizData\":{\"items\":[]}}");
        Activity a = Robolectric.setupActivity(SettingMyFocusTeacherActivity.class);
        PullToRefreshListView pull = a.findViewById(R.id.setting_lv_my_focus_teacher);
        ListView l = pull.getRefreshableView();
        // 21 rows are the header plus the 20 teachers.
        waitUntil(() -> l.getCount() == 21);
        // Pulls 2 and 3 each drag from y 400 to y 10, a pull up, and then wait until that many
        // requests have been sent.
        for (int pulls = 2; pulls <= 3; pulls++) {
            row(l, 20);
            drag(pull, 400, 10);
            int sent = pulls;
            waitUntil(() -> requests.size() == sent);
            pause();
        }
        // The second request got the error, whose message shows as a toast.
        assertEquals("服务器错误", lastToast());
        // The third request again asks for page 2, so the failed request did not advance the page
        // number.
        assertTrue(requests.get(2).contains("\"pageNo\":2"));
    }

    @Test
    public void followedTeachersShowOfflineThenEmptyState() throws Exception {
        logInToHome(1);
        reloadsOnlineToEmpty(SettingMyFocusTeacherActivity.class, "你还没有关注的老师哦~");
    }

    @Test
    public void teacherHomePageShowsProfileCoursesAndUnfollows() throws Exception {
        Activity h = home("T1001");
        assertEquals("王丽", text(h, R.id.tv_teacher_name));
        assertEquals("121", text(h, R.id.tv_fans_count));
        // The lesson counts show with a suffix appended to the number.
        assertEquals("4节", text(h, R.id.tv_onceLessonCount));
        assertEquals("3节", text(h, R.id.tv_multiLessonCount));
        assertEquals("取消关注", text(h, R.id.tv_is_focus));
        ListView l = (ListView) h.findViewById(R.id.listview);
        // Row 3 is the course in progress; its live label is set after load, so both conditions
        // are polled together.
        waitUntil(() -> l.getAdapter().getCount() == 5 && visible(row(l, 3).findViewById(R.id.tv_schooltime_now)));
        assertEquals("二次函数图像与性质", text(row(l, 3), R.id.tv_class_name));
        assertTrue(visible(h.findViewById(R.id.bt_all_couse)));

        tap(h, R.id.tv_is_focus);
        // Unfollowing flips the button back to follow and lowers the fan count from 121 to 120.
        waitUntil(() -> "关注".equals(text(h, R.id.tv_is_focus)));
        assertEquals("120", text(h, R.id.tv_fans_count));
        // The change is also broadcast with ACTION_FOCUS_TEA, and it is the first broadcast of
        // this test.
        assertEquals(AppConstants.ACTION_FOCUS_TEA, shadowOf(app).getBroadcastIntents().get(0).getAction());

        tap(h, R.id.bt_all_couse);
        Intent all = next();
        assertEquals("T1001", all.getStringExtra("teacherId"));
        assertEquals("王丽", all.getStringExtra("teacherName"));

        // Scrolling far past the end brings the bottom view into sight, and that view also shows
        // the teacher's name.
        h.findViewById(R.id.scrollview).scrollTo(0, 100000);
        pause();
        assertTrue(visible(h.findViewById(R.id.textview)));
        assertEquals("王丽", text(h, R.id.textview));
    }

    @Test
    public void teacherWithoutCoursesShowsPreparing() throws Exception {
        // T1004 has no courses, so the empty layout shows and the bottom bar stays hidden.
        Activity h = home("T1004");
        waitUntil(() -> visible(h.findViewById(R.id.data_empty_layout)));
        assertEquals("老师正在努力准备课程...", text(h, R.id.data_empty_text));
        assertFalse(visible(h.findViewById(R.id.linear_bottom)));
    }

    @Test
    public void courseListShowsLiveStatusAndOpensCourse() throws Exception {
        // A placeholder activity with ACTION_COURSE_INTRODUCE and the default category gives the
        // implicit course intent something to resolve to.
        ComponentName intro = new ComponentName(app, "course.Introduce");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(intro);
        IntentFilter filter = new IntentFilter(QFDIntentUtil.ACTION_COURSE_INTRODUCE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(intro, filter);
        Activity a = Robolectric.buildActivity(TeacherCouseListActivity.class, new Intent()
                .putExtra("teacherId", "T1001").putExtra("teacherName", "王丽")).setup().get();
        // The title is built from the "teacherName" extra.
        assertEquals("王丽的课程", text(a, R.id.actionbar_title));
        PullToRefreshListView refresh = (PullToRefreshListView) a.findViewById(R.id.refreshlv_couse);
        ListView l = refresh.getRefreshableView();
        waitUntil(() -> l.getAdapter().getCount() == 8 && visible(row(l, 4).findViewById(R.id.tv_schooltime_now)));
        // Seven courses fill less than a page, so the list is in no-more-data mode.
        assertTrue(refresh.getNoMoreDataMode());
        View course = row(l, 4);
        assertEquals("二次函数图像与性质", text(course, R.id.tv_class_name));
        assertTrue(text(course, R.id.tv_schooltime_now).startsWith("正在上课 "));
        // Tapping the row's top area opens the course by action, with its sketch id and course
        // type 1.
        course.findViewById(R.id.ll_top).performClick();
        Intent open = next();
        assertEquals(QFDIntentUtil.ACTION_COURSE_INTRODUCE, open.getAction());
        assertEquals("C2001", open.getStringExtra("sketchId"));
        assertEquals(1, open.getIntExtra("courseType", 0));
    }
}
