package cn.teltaren.qfdapp.setting.home;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.qfdapp.login.LoginResources;
import cn.teltaren.qfdapp.login.activity.AppLoginMainActivity;
import cn.teltaren.qfdapp.setting.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingHomeTest {

    private final StubServer server = startServer();

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginOpensHomeWithPersonCentreAndMessageTabs() throws Exception {
        AppLoginMainActivity login = Robolectric.setupActivity(AppLoginMainActivity.class);
        ((EditText) login.findViewById(LoginResources.id.login_ed_phone)).setText(PHONE);
        ((EditText) login.findViewById(LoginResources.id.login_ed_passworld)).setText(PASSWORD);
        tap(login, LoginResources.id.login_btn_login);
        waitUntil(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingHomeActivity.class.getName(), next.getComponent().getClassName());

        SettingHomeActivity home = Robolectric.buildActivity(SettingHomeActivity.class, next).setup().get();
        View person = home.getSupportFragmentManager().findFragmentByTag("person").getView();
        View message = home.getSupportFragmentManager().findFragmentByTag("message").getView();
        assertEquals("个人中心", ((TextView) person.findViewById(R.id.actionbar_title)).getText().toString());
        waitUntil(() -> "小明".equals(((TextView) person.findViewById(R.id.tv_name)).getText().toString()));
        assertTrue(person.isShown());
        assertFalse(message.isShown());

        tap(home, R.id.sl_home_tab_message);
        assertTrue(message.isShown());
        assertFalse(person.isShown());
        tap(home, R.id.sl_home_tab_person);
        assertTrue(person.isShown());
    }
}
