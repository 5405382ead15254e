package cn.teltaren.qfdapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.teltaren.android.qtapplib.login.LoginApi;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import stubserver.StubServer;

/**
 * Starts the server stand-in on a free port and points the app at it; waits for the app's asynchronous work.
 */
public final class AppTestSupport {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private AppTestSupport() {
    }

    public static StubServer startServer() {
        StubServer server = StubServer.start(0, "stubs/stubserver/data.json");
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(ProjectConfig.CONFIG_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(ProjectConfig.SERVER_BASE_URL_KEY, server.getBaseUrl()).commit();
        return server;
    }

    /**
     * Logs the stand-in's account in through the app's own LoginApi, as the login screen does, as its identity 0
     * (the student) or 1 (the parent), and waits for it.
     */
    public static void logIn(int identity) throws Exception {
        AppPreferences.getInstance().setAccountId(PHONE);
        AppPreferences.getInstance().setSelectedUserIndex(identity);
        final boolean[] done = {false};
        new LoginApi().loginByPassword(LoginApi.silentOwner(RuntimeEnvironment.getApplication()), PHONE, PASSWORD,
                new LoginApi.ResultCallback() {
                    @Override
                    public void onSucceed(Object resultInfo) {
                        done[0] = true;
                    }

                    @Override
                    public void onFail(Object resultInfo) {
                        fail("log-in refused");
                    }
                });
        waitUntil(() -> done[0]);
    }

    /** Runs the main looper until the condition holds (server answers and pool threads arrive there). */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    /** Lets time pass between two taps, as a user does (the app drops a second tap that comes too fast). */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static void tap(Activity activity, int id) {
        pause();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
