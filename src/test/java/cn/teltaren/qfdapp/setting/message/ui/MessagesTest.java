/*
 * Checks the push-message list in two places: the home screen's message tab and the stand-alone
 * message screen. The first test logs in, waits for the list and the unread tip, then opens
 * messages one at a time. It checks that each row's unread badge clears on click and that the tip
 * goes away only after the last unread message is opened. The second test skips login, so the
 * server rejects the pull-down refresh and the screen must show the error, collapse its refresh
 * header and open the login screen.
 */
package cn.teltaren.qfdapp.setting.message.ui;

import static cn.teltaren.qfdapp.AppTestSupport.lastToast;
import static cn.teltaren.qfdapp.AppTestSupport.logIn;
import static cn.teltaren.qfdapp.AppTestSupport.opened;
import static cn.teltaren.qfdapp.AppTestSupport.pause;
import static cn.teltaren.qfdapp.AppTestSupport.tap;
import static cn.teltaren.qfdapp.AppTestSupport.text;
import static cn.teltaren.qfdapp.AppTestSupport.visible;
import static cn.teltaren.qfdapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.setting.lib.message.ui.SettingStudentMessageDetailActivity;
import cn.teltaren.qfdapp.AppTestSupport;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.home.SettingHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void homeLoadsMessagesThenOpeningThemMarksThemReadAndUpdatesTheTip() throws Exception {
        AppTestSupport.startServer();
        assertTrue(logIn(AppTestSupport.PASSWORD));
        SettingHomeActivity home = Robolectric.buildActivity(SettingHomeActivity.class).setup().get();
        View tip = home.findViewById(R.id.sl_home_tab_message_tip);
        tap(home, R.id.sl_home_tab_message);
        PullToRefreshListView pull = home.findViewById(R.id.message_pulllistview);
        ListView list = pull.getRefreshableView();
        // getCount() includes the list's header row, so child 1 below is the first message.
        waitUntil(() -> list.getCount() == 4 && visible(tip));
        pause();
        // pause() lets layout run so getChildAt returns real rows.
        View row = list.getChildAt(1);
        assertTrue(visible(row.findViewById(R.id.msg_list_unreadCount_layout)));
        list.performItemClick(row, 1, 0);
        // The badge is cleared during the click itself, before any reply.
        assertFalse(visible(row.findViewById(R.id.msg_list_unreadCount_layout)));
        assertEquals("课程提醒", text(row, R.id.dm_msg_title));
        Activity detail = Robolectric.buildActivity(SettingStudentMessageDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("课程提醒", text(detail, R.id.dm_detail_title));
        pause();
        // The tip is still shown because another unread message remains.
        assertTrue(visible(tip));

        Activity screen = Robolectric.buildActivity(SettingStudentMessageMainActivity.class).setup().get();
        ListView screenList = ((PullToRefreshListView) screen.findViewById(R.id.message_pulllistview)).getRefreshableView();
        pause();
        View pending = screenList.getChildAt(2);
        screenList.performItemClick(pending, 2, 1);
        // The clicked message travels to the detail screen as a Serializable extra named "bean".
        assertEquals("订单待支付",
                ((PushMessageBean) shadowOf(screen).getNextStartedActivity().getSerializableExtra("bean")).getTitle());
        assertEquals("订单待支付", text(pending, R.id.dm_msg_title));
        // Opening the last unread message clears the tip, which happens after a request and so is
        // polled.
        waitUntil(() -> !visible(tip));
    }

    @Test
    public void pullDownWithAnExpiredLoginShowsTheErrorEndsRefreshingAndOpensLogin() throws Exception {
        AppTestSupport.startServer();
        Activity screen = Robolectric.buildActivity(SettingStudentMessageMainActivity.class).setup().get();
        PullToRefreshListView pull = screen.findViewById(R.id.message_pulllistview);
        // Dragging from y 10 down to y 400 starts a pull-down refresh.
        AppTestSupport.drag(pull, 10, 400);
        // The refresh indicator is the first child of adapter row 0; its height grows while
        // refreshing and returns to 0 when the failed refresh ends.
        View indicator = ((ViewGroup) pull.getRefreshableView().getAdapter().getView(0, null, null)).getChildAt(0);
        assertTrue(indicator.getLayoutParams().height > 0);
        waitUntil(() -> "登录已失效，请重新登录".equals(lastToast()));
        assertEquals(0, indicator.getLayoutParams().height);
        assertEquals(ProjectConfig.LOGIN_ACTIVITY, opened(screen));
    }
}
