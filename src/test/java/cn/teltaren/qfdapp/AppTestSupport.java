package cn.teltaren.qfdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.teltaren.android.qtapplib.login.LoginApi;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.teltaren.qfdapp.setting.R;
import stubserver.StubServer;

/**
 * Starts the server stand-in on a free port and points the app at it; waits for the app's asynchronous work.
 */
public final class AppTestSupport {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private AppTestSupport() {
    }

    /** Base of the test classes that talk to the stand-in: it is started for each test and stopped after it. */
    public abstract static class ServerTest {

        protected final StubServer server = startServer();

        @After
        public void stopServer() {
            server.stop();
        }
    }

    public static StubServer startServer() {
        StubServer server = StubServer.start(0, "stubs/stubserver/data.json");
        pointAppAt(server.getBaseUrl());
        return server;
    }

    private static void pointAppAt(String baseUrl) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(ProjectConfig.CONFIG_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(ProjectConfig.SERVER_BASE_URL_KEY, baseUrl).commit();
    }

    /**
     * Points the app at a server that gives the answers the stand-in never gives: the n-th call gets answers[n] (the
     * last one once they run out), and its request body is added to requests.
     */
    public static HttpServer answering(List<String> requests, String... answers) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = answers[Math.min(requests.size(), answers.length) - 1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        pointAppAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /**
     * Logs the stand-in's account in with password through the app's own LoginApi, as the login screen does, and waits
     * for the answer; true when the server let it in.
     */
    public static boolean logIn(String password) throws Exception {
        final Boolean[] ok = {null};
        new LoginApi().loginByPassword(LoginApi.silentOwner(RuntimeEnvironment.getApplication()), PHONE, password,
                new LoginApi.ResultCallback() {
                    @Override
                    public void onSucceed(Object resultInfo) {
                        ok[0] = true;
                    }

                    @Override
                    public void onFail(Object resultInfo) {
                        ok[0] = false;
                    }
                });
        waitUntil(() -> ok[0] != null);
        return ok[0];
    }

    /** Logs in as logIn(String) does, as identity 0 (the student) or 1 (the parent). */
    public static void logIn(int identity) throws Exception {
        choose(identity);
        assertTrue("log-in refused", logIn(PASSWORD));
    }

    /**
     * Logs in as identity without a callback, so that LoginApi opens the home screen itself (that start is dropped):
     * clears the stored log-in first and waits for the new token.
     */
    public static void logInToHome(int identity) throws Exception {
        UserInfoHelper.clear();
        choose(identity);
        new LoginApi().loginByPassword(LoginApi.silentOwner(RuntimeEnvironment.getApplication()), PHONE, PASSWORD, null);
        waitUntil(() -> !UserInfoHelper.getToken().isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    private static void choose(int identity) {
        AppPreferences.getInstance().setAccountId(PHONE);
        AppPreferences.getInstance().setSelectedUserIndex(identity);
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

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The class of the next activity the app started from activity, or null when it started none. */
    public static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The row at list position pos, scrolled into view. */
    public static View row(ListView list, int pos) {
        list.setSelection(pos);
        pause();
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** A finger drags view from fromY to toY and lets go (a pull-to-refresh list refreshes or loads more). */
    public static void drag(View view, int fromY, int toY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void popupClick(int id) {
        pause();
        popup().getContentView().findViewById(id).performClick();
    }

    /**
     * Opens the screen with no network, where it shows its no-network state, then goes back online, taps that state
     * to reload and waits for the reload; the screen then shows emptyText, as it has nothing to list.
     */
    public static void reloadsOnlineToEmpty(Class<? extends Activity> screen, String emptyText) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity a = Robolectric.setupActivity(screen);
        assertEquals(a.getString(R.string.data_empty_txt_no_network), text(a, R.id.data_empty_text));
        assertTrue(visible(a.findViewById(R.id.data_empty_layout)));
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(a, R.id.data_empty_layout);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(emptyText, text(a, R.id.data_empty_text));
        assertTrue(visible(a.findViewById(R.id.data_empty_layout)));
    }
}
