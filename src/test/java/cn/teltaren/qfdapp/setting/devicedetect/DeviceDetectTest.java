/*
 * Walks the device-check screen in one test. A fake audio source feeds constant samples, so the
 * microphone dialog settles on a fixed level. The network dialog pings the test server and then
 * reports a failure once that server is stopped. The feedback screen's WebView is then checked for
 * the page it loads, JavaScript and link handling. This class starts the server itself through
 * startServer, which lets it stop the server midway.
 */
package cn.teltaren.qfdapp.setting.devicedetect;

import static cn.teltaren.qfdapp.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.feedback.ui.SettingPhoneFeedbackActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetectTest {

    /**
     * The shared text helpers take activities and views, so dialogs need this local one.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void micShowsLevelPingTimesServerAndFeedbackLoadsPage() throws Exception {
        StubServer server = startServer();
        // The permission is granted first so the screen is allowed to open the microphone.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Each read sleeps 20 ms so the source delivers samples at a pace instead of
                // spinning, and fills the request with the constant 1000, which the dialog reports
                // as 60.
                try { Thread.sleep(20); } catch (InterruptedException e) { }
                Arrays.fill(buffer, offset, offset + size, (short) 1000);
                return size;
            }
        });
        SettingPhoneDeviceDetectActivity screen = Robolectric.setupActivity(SettingPhoneDeviceDetectActivity.class);
        tap(screen, R.id.detect_mike_layout);
        Dialog mic = ShadowDialog.getLatestDialog();
        waitUntil(() -> text(mic, R.id.sl_mike_value).equals("当前音量：60 分贝"));
        // The microphone dialog is closed before the next tap so getLatestDialog() returns the
        // ping dialog.
        mic.findViewById(R.id.sl_mike_close).performClick();

        tap(screen, R.id.detect_network_layout);
        Dialog ping = ShadowDialog.getLatestDialog();
        // The host line shows the loopback address with the server's port, so the ping targets the
        // configured server.
        assertEquals("服务器：127.0.0.1:" + server.getPort(), text(ping, R.id.sl_ping_host));
        waitUntil(() -> text(ping, R.id.sl_ping_result).contains("平均延迟："));
        // Results are numbered per attempt and end with an average line, which is what the wait
        // looks for.
        assertTrue(text(ping, R.id.sl_ping_result).startsWith("第1次："));
        ping.findViewById(R.id.sl_ping_close).performClick();
        // With the server stopped, a fresh ping dialog must end with the cannot-connect line.
        server.stop();
        tap(screen, R.id.detect_network_layout);
        Dialog noServer = ShadowDialog.getLatestDialog();
        waitUntil(() -> text(noServer, R.id.sl_ping_result).endsWith("无法连接服务器，请检查网络\n"));

        WebView web = (WebView) Robolectric.setupActivity(SettingPhoneFeedbackActivity.class)
                .findViewById(R.id.setting_feedback_wv);
        assertTrue(shadowOf(web).getLastLoadedUrl()
                .startsWith("http://support.example/im_client?web_plugin_id=YOUR_WEB_PLUGIN_ID&"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // The client claims the link by returning true and then loads it in the same WebView,
        // which the last loaded URL shows.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://support.example/a"));
        assertEquals("http://support.example/a", shadowOf(web).getLastLoadedUrl());
    }
}
