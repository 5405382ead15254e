/*
 * Exercises the balance screens against a local test server reached through ServerTest and the
 * AppTestSupport helpers. The tests cover the account screen's balance and gold count and the
 * three screens it opens, the recharge form's typing rules, the charge order it posts, a refusal
 * by the server, paging of the recharge records, and their offline-then-empty state. Most tests
 * log in with logInToHome(0), build an activity with Robolectric and then poll with waitUntil,
 * because the screens fill in from background requests. charges() reads the orders the server
 * recorded from its private state, so a test can check what the app sent and not only what it
 * shows.
 */
package cn.teltaren.qfdapp.setting.balance;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.balance.ui.*;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceTest extends ServerTest {

    @Test
    public void accountShowsBalanceOnEveryReturnAndOpensItsScreens() throws Exception {
        logInToHome(0);
        ActivityController<SettingStudentRechargeActivity> c = Robolectric.buildActivity(SettingStudentRechargeActivity.class).setup();
        Activity a = c.get();
        // The balance arrives from a request, so it is polled; the text is the amount with two
        // decimals and the unit suffix.
        waitUntil(() -> "128.50元".equals(text(a, R.id.my_money)));
        // The gold count is filled in by the same load, so once the balance has shown it can be
        // checked directly.
        assertEquals("30", text(a, R.id.gold_count_text));
        ((TextView) a.findViewById(R.id.my_money)).setText("");
        c.pause().resume();
        waitUntil(() -> "128.50元".equals(text(a, R.id.my_money)));
        // Each tap is followed by opened(a), which checks the class of the activity that was
        // started.
        tap(a, R.id.chongzhi);
        assertEquals(SettingStudentRechargeActionActivity.class.getName(), opened(a));
        tap(a, R.id.record);
        assertEquals(SettingStudentRechargeRecordActivity.class.getName(), opened(a));
        tap(a, R.id.gold_layout);
        // The gold screen is built from the very intent the account screen started, so whatever
        // extras it carries reach the new activity.
        Activity gold = Robolectric.buildActivity(SettingStudentGoldActionActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        waitUntil(() -> "30".equals(text(gold, R.id.ot_gold_count)));
    }

    /** The charge orders the stand-in holds for the student (read from its state). */
    private JsonArray charges() throws Exception {
        // Reflection on the private fields "store" and then "data" ties this helper to those field
        // names in the server class.
        Field f = StubServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(server);
        Field d = store.getClass().getDeclaredField("data");
        d.setAccessible(true);
        // The read holds the store's lock so it does not overlap a server thread writing the same
        // JSON; the array returned is the live one, not a copy.
        synchronized (store) {
            JsonArray c = ((JsonObject) d.get(store)).getAsJsonObject("userData").getAsJsonObject("10001").getAsJsonArray("charges");
            // A missing "charges" array becomes an empty one, so waitUntil(size() == 1) can poll
            // before the first order exists; a missing user entry would still fail.
            return c == null ? new JsonArray() : c;
        }
    }

    @Test
    public void rechargeCreatesChargeOrderInCents() throws Exception {
        logInToHome(0);
        Activity a = Robolectric.setupActivity(SettingStudentRechargeActionActivity.class);
        // Typing 0.29 and expecting payPrice 29 checks the conversion to cents: 0.29 × 100 = 29.
        type(a, R.id.recharge_edittext, "0.29");
        tap(a, R.id.rl_qq_pay);
        tap(a, R.id.recharge_button);
        waitUntil(() -> charges().size() == 1);
        JsonObject order = charges().get(0).getAsJsonObject();
        assertEquals(29, order.get("payPrice").getAsInt());
        // The QQ pay row is the one chosen, and the order records it as way "4"; the phone must
        // match the logged-in account.
        assertEquals("4", order.get("payWay").getAsString());
        assertEquals(PHONE, order.get("payPhone").getAsString());
    }

    @Test
    public void rechargeAmountFollowsTypingRules() {
        Activity a = Robolectric.setupActivity(SettingStudentRechargeActionActivity.class);
        EditText amount = (EditText) a.findViewById(R.id.recharge_edittext);
        TextView pay = (TextView) a.findViewById(R.id.recharge_button);
        // The pay button has no listener while the amount is empty, so it can't be pressed.
        assertFalse(pay.hasOnClickListeners());
        // Pairs of typed text and expected field text: ".123" gives "0.12" (a leading 0 is added
        // and only two decimals are kept), "05" gives "0", "999999" stops at five digits, and
        // "12.5" is unchanged.
        String[][] typed = {{".123", "0.12"}, {"05", "0"}, {"999999", "99999"}, {"12.5", "12.5"}};
        for (String[] t : typed) {
            amount.setText("");
            // Characters are appended one at a time so the rules run per keystroke, as with real
            // typing; setting the whole string at once would skip that path.
            for (char ch : t[0].toCharArray()) {
                amount.append(String.valueOf(ch));
            }
            assertEquals(t[1], amount.getText().toString());
        }
        // The last case leaves "12.5" in the field, so the button must now be live; clearing it
        // removes the listener and restores the button's label.
        assertTrue(pay.hasOnClickListeners());
        amount.setText("");
        assertFalse(pay.hasOnClickListeners());
        assertEquals(a.getString(R.string.ensure_recharge_text), pay.getText().toString());
    }

    @Test
    public void rechargeRefusedByServerShowsWhyAndRestoresPay() throws Exception {
        logInToHome(0);
        Activity a = Robolectric.setupActivity(SettingStudentRechargeActionActivity.class);
        TextView pay = (TextView) a.findViewById(R.id.recharge_button);
        // "0" is not empty, so the pay button is live and the request reaches the server, which
        // refuses it with the message awaited in the toast.
        type(a, R.id.recharge_edittext, "0");
        tap(a, R.id.recharge_button);
        waitUntil(() -> "充值金额须大于0".equals(lastToast()));
        // pause() lets the main looper run the work queued after the reply before the button's
        // listener and label are checked.
        pause();
        assertTrue(pay.hasOnClickListeners());
        assertEquals(a.getString(R.string.ensure_recharge_text), pay.getText().toString());
    }

    /** Drags the list by dy pixels (positive pulls down, negative pulls up) and lets go. */
    private static void pull(PullToRefreshListView v, int dy) {
        // pause() runs pending layout first, so getHeight() is real; the gesture starts at half
        // the height, moves by dy and lifts at that point, always at x 10 and event time 0.
        pause();
        int y = v.getHeight() / 2;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0));
        }
    }

    @Test
    public void recordsPageByTenWithPullDownAndUp() throws Exception {
        logInToHome(0);
        Activity a = Robolectric.setupActivity(SettingStudentRechargeRecordActivity.class);
        PullToRefreshListView refresh = (PullToRefreshListView) a.findViewById(R.id.record_listview);
        ListView list = refresh.getRefreshableView();
        // 11 rows are the header plus a first page of ten records.
        waitUntil(() -> list.getAdapter().getCount() == 11);
        list.setSelection(10);
        pull(refresh, -300);
        // A pull up loads the next page; 13 rows mean only two more records came, fewer than ten,
        // so the list enters no-more-data mode and a second pull up adds nothing.
        waitUntil(() -> list.getAdapter().getCount() == 13);
        assertTrue(refresh.getNoMoreDataMode());
        pull(refresh, -300);
        pause();
        assertEquals(13, list.getAdapter().getCount());
        // A pull down only starts when the list is at its very top, so it scrolls until the first
        // row is at position 0 with no part cut off.
        while (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0) {
            list.scrollListBy(-100);
        }
        pull(refresh, 300);
        // Pulling down reloads from the first page, which drops the count back to 11.
        waitUntil(() -> list.getAdapter().getCount() == 11);
        pause();
        // The child index is position 1 minus the first visible position, so this reads the first
        // record's row whichever row is on screen.
        assertEquals("0.29元", text(list.getChildAt(1 - list.getFirstVisiblePosition()), R.id.ot_pay_price));
    }

    @Test
    public void recordsShowOfflineThenEmptyState() throws Exception {
        logInToHome(1);
        // Account 1 is used here, and the screen and its expected empty text are handed to the
        // shared helper.
        reloadsOnlineToEmpty(SettingStudentRechargeRecordActivity.class, "暂无记录");
    }
}
