/*
 * Checks the order list screen, whose tabs are pages of a view pager. setUp logs in, opens the
 * screen, and waits for the first tab's 8 rows and a pending tab label counting 2. It then
 * switches to tab 2 and waits for its 3 rows. tab(i) reads the i-th label of the tab indicator.
 * list(i) finds a page's fragment by the tag FragmentPagerAdapter gives it, which is why it is
 * null until the pager has built that page and why every wait checks for null first.
 */
package cn.teltaren.qfdapp.setting.myorder;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.myorder.ui.SettingMyOrder2Activity;
import cn.teltaren.qfdapp.setting.myorder.ui.SettingMyOrderDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends ServerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        logInToHome(0);
        activity = Robolectric.setupActivity(SettingMyOrder2Activity.class);
        waitUntil(() -> list(0) != null && list(0).getAdapter().getCount() == 8);
        // The pending count of 2 matches tab 2's three rows minus its header.
        assertEquals("待支付(2)", tab(2).getText().toString());
        pause();
        tab(2).performClick();
        waitUntil(() -> list(2) != null && list(2).getAdapter().getCount() == 3);
    }

    private TextView tab(int i) {
        // The indicator's first child holds the tab labels in tab order.
        return (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0)).getChildAt(i);
    }

    /** The order list of tab i (its header row comes first), or null before the tab is built. */
    private ListView list(int i) {
        android.support.v4.app.Fragment f = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tab_viewPager + ":" + i);
        return f == null || f.getView() == null ? null
                : ((PullToRefreshListView) f.getView().findViewById(R.id.setting_lv_order)).getRefreshableView();
    }

    /** The course name of the row at list position pos, after clicking that row. */
    private static String click(ListView l, int pos) {
        View row = row(l, pos);
        // The row's position is also passed as its id.
        l.performItemClick(row, pos, pos);
        return text(row, R.id.ot_order_course_name);
    }

    @Test
    public void pendingOrderGoesToConfirmOtherToDetail() throws Exception {
        assertEquals("浮力与压强", click(list(2), 1));
        // The confirm screen is started later than the click, so the test polls before taking the
        // intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        // Pending orders go to the confirm screen through an action string, not a class.
        assertEquals("cn.teltaren.qfdapp.courselistphone.activity.CourseStudentCoursEnsureOrderActivity", confirm.getAction());
        assertEquals("O5004", confirm.getStringExtra("orderId"));
        assertEquals("C2004", confirm.getStringExtra("sketchId"));
        assertEquals(1, confirm.getIntExtra("courseType", 0));
        assertEquals(1, confirm.getIntExtra("fromType", 0));
        assertNotNull(confirm.getParcelableExtra("bean"));

        tab(0).performClick();
        // A paid order in the first tab opens the detail screen, which is built from the intent
        // that was started.
        assertEquals("高考英语完形填空", click(list(0), 3));
        Activity detail = Robolectric.buildActivity(SettingMyOrderDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("高考英语完形填空", text(detail, R.id.ot_detail_course_name));
        assertEquals("已支付", text(detail, R.id.ot_detail_status));
    }

    @Test
    public void statusChangeMovesOrderAndCount() throws Exception {
        // Marks O5004 as status 1; the pending tab's list drops to two rows and its label to a
        // count of 1.
        Intent paid = new Intent(BroadCastUtil.REFRESH_SETTING_OMY_ORDER_STATUS_CHANGE).putExtra("orderId", "O5004").putExtra("status", 1);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(paid);
        pause();
        assertEquals(2, list(2).getAdapter().getCount());
        assertEquals("待支付(1)", tab(2).getText().toString());

        pause();
        tab(0).performClick();
        // recreate() tears the activity down and builds it again, so the broadcast below must
        // reach a page the fragment manager restored.
        activity = Robolectric.buildActivity(SettingMyOrder2Activity.class).setup().recreate().get();
        waitUntil(() -> list(0) != null && list(0).getAdapter().getCount() == 8);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(paid);
        pause();
        int pending = 0;
        // Rows 1 to 7 skip the header; after the same broadcast, exactly one order in the first
        // tab is still pending.
        for (int i = 1; i < 8; i++) {
            pending += "待支付".equals(text(row(list(0), i), R.id.ot_order_status)) ? 1 : 0;
        }
        assertEquals(1, pending);
    }

    @Test
    public void answerWithoutOrdersShowsNoOrders() throws Exception {
        // The answer carries a pending count of 0 and no orders, so the first tab shows its empty
        // view.
        answering(new CopyOnWriteArrayList<>(), "{\"rtnCode\":\"0000000\",\"msg\":\"\",\"bizData\":{\"stayOrderCount\":0}}");
        activity = Robolectric.setupActivity(SettingMyOrder2Activity.class);
        waitUntil(() -> list(0) != null && visible(list(0).getEmptyView()));
        assertEquals("暂无订单", text(list(0).getEmptyView(), R.id.data_empty_text));
    }
}
