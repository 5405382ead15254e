/*
 * Logs in through the real login screen, follows the intent it starts to the home screen, and
 * checks that home hosts two fragments tagged "person" and "message" whose visibility the two tab
 * buttons switch.
 */
package cn.teltaren.qfdapp.setting.home;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.qfdapp.login.LoginResources;
import cn.teltaren.qfdapp.login.activity.AppLoginMainActivity;
import cn.teltaren.qfdapp.setting.R;

@RunWith(RobolectricTestRunner.class)
public class SettingHomeTest extends ServerTest {

    @Test
    public void loginOpensHomeWithPersonCentreAndMessageTabs() throws Exception {
        AppLoginMainActivity login = Robolectric.setupActivity(AppLoginMainActivity.class);
        type(login, LoginResources.id.login_ed_phone, PHONE);
        type(login, LoginResources.id.login_ed_passworld, PASSWORD);
        tap(login, LoginResources.id.login_btn_login);
        // The login screen finishes only after a successful login has started the next screen, so
        // its finishing is the signal to read the intent.
        waitUntil(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingHomeActivity.class.getName(), next.getComponent().getClassName());

        // Home is built from the captured intent so any extras from login reach it.
        SettingHomeActivity home = Robolectric.buildActivity(SettingHomeActivity.class, next).setup().get();
        View person = home.getSupportFragmentManager().findFragmentByTag("person").getView();
        View message = home.getSupportFragmentManager().findFragmentByTag("message").getView();
        // The title is set when the fragment is built, but the name comes from a later request and
        // so is polled.
        assertEquals("个人中心", text(person, R.id.actionbar_title));
        waitUntil(() -> "小明".equals(text(person, R.id.tv_name)));
        // isShown() also checks every ancestor, so it reflects which tab's container is visible.
        assertTrue(person.isShown());
        assertFalse(message.isShown());

        tap(home, R.id.sl_home_tab_message);
        assertTrue(message.isShown());
        assertFalse(person.isShown());
        tap(home, R.id.sl_home_tab_person);
        assertTrue(person.isShown());
    }
}
