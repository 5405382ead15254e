/*
 * Opens the login screen under Robolectric with no server and no prepared state, and checks that
 * the phone and password fields show.
 */
package cn.teltaren.qfdapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.teltaren.qfdapp.login.activity.AppLoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void launcherShowsLoginScreen() {
        AppLoginMainActivity activity = Robolectric.setupActivity(AppLoginMainActivity.class);
        EditText phone = (EditText) activity.findViewById(LoginResources.id.login_ed_phone);
        EditText password = (EditText) activity.findViewById(LoginResources.id.login_ed_passworld);
        assertTrue(phone.isShown());
        assertTrue(password.isShown());
        // The phone field starts empty because this fresh application has no saved account yet.
        assertEquals("", phone.getText().toString());
    }
}
