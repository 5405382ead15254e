/*
 * Drives the offline-download screen over rows written straight into the download database by
 * seed(), which sets each file's id, subject, status, date and URL. rows() renders the adapter
 * into a comma list of group headers and file names, so a whole ordering can be compared as one
 * string. The download test binds the download library's service in-process and points files at
 * the test server, either directly or through slowLink. slowLink is a socket relay that passes on
 * at most a byte limit of each reply and counts its connections in links. ticking() keeps the main
 * looper running while waiting, so the library's callbacks get through.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import static cn.teltaren.qfdapp.AppTestSupport.logIn;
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
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.QFDIntentUtil;
import cn.teltaren.qfdapp.AppTestSupport;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.home.SettingHomeActivity;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    @Test
    public void openedFromPersonalCentreShowsAllCoursesThenOneSubjectAndEditMode() throws Exception {
        AppTestSupport.startServer();
        assertTrue(logIn(AppTestSupport.PASSWORD));
        seed("m1", "数学", 6, 1, null);
        // Both files have status 6 and are listed as finished, newest first, so e1 with date 2
        // comes before m1.
        seed("e1", "英语", 6, 2, null);
        SettingHomeActivity home = Robolectric.buildActivity(SettingHomeActivity.class).setup().get();
        pause();
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.person_center_function_layout)).getChildAt(0)).getChildAt(0)
                .performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingStudentOfflineDownloadActivity.class.getName(), next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(SettingStudentOfflineDownloadActivity.class, next).setup().get();
        ViewGroup tabs = a.findViewById(R.id.dm_subject_tabs);
        // Three tabs are the all tab plus one per subject.
        waitUntil(() -> tabs.getChildCount() == 3 && rows(a).equals("已完成,e1,m1,"));
        assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The second tab narrows the list to m1's subject.
        tabs.getChildAt(1).performClick();
        waitUntil(() -> rows(a).equals("已完成,m1,"));
        tap(a, R.id.actionbar_right_textButton);
        assertEquals("完成", text(a, R.id.actionbar_right_textButton));
        assertTrue(visible(a.findViewById(R.id.delete_layout)));
    }

    @Test
    public void listShowsUnfinishedThenFinishedNewestFirst() throws Exception {
        seed("old", "数学", 6, 100, null);
        // Status 3 puts "part" under the unfinished header, and the two finished files follow
        // ordered by date, 200 before 100.
        seed("part", "英语", 3, 300, null);
        seed("new", "数学", 6, 200, null);
        Activity a = open();
        waitUntil(() -> rows(a).equals("未完成,part,已完成,new,old,"));
        assertEquals("已暂停", text(row(list(a), 1), R.id.dm_file_status));
    }

    @Test
    public void pauseRestartCancelShowProgressFailureAndReloadWhenDone() throws Exception {
        String base = AppTestSupport.startServer().getBaseUrl();
        Application app = RuntimeEnvironment.getApplication();
        Intent service = new Intent(app, SeparateProcessService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                Robolectric.buildService(SeparateProcessService.class, service).create().get().onBind(service));
        // Registers storage stats for external storage so the library sees free space there.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 100, 100);
        // q goes through a link that forwards nothing, r through one that stops after 100000
        // bytes, x points at a file the server lacks, and f at a real file; they sit at positions
        // 1 to 4 in that order.
        seed("q", "数学", 3, 1, slowLink(base, 0));
        seed("r", "数学", 3, 2, slowLink(base, 100000));
        seed("x", "数学", 3, 3, base + "files/none.mp4");
        seed("f", "数学", 5, 4, base + "files/lesson_demo.mp4");
        // a screen that reloaded while paused and then closed hears no more of the downloads
        ActivityController<SettingStudentOfflineDownloadActivity> closed =
                Robolectric.buildActivity(SettingStudentOfflineDownloadActivity.class).setup();
        ListView gone = list(closed.get());
        waitUntil(() -> gone.getCount() == 5);
        // The item object at position 4 is kept so the wait below can see the adapter replace it
        // on reload.
        Object before = gone.getAdapter().getItem(4);
        closed.pause();
        // This broadcast reloads the paused screen; it is then destroyed, and the check on row 4
        // at the end shows that it got no later updates.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(BroadCastUtil.CHANGE_TO_DOWNLOAD_PAGE));
        waitUntil(() -> gone.getAdapter().getItem(4) != before);
        closed.stop().destroy();
        Activity a = open();
        ListView lv = list(a);
        waitUntil(() -> lv.getCount() == 5);
        // Clicking r starts it, and because 100000 bytes get through its progress rises above 0; a
        // second click pauses it and stores the bytes done.
        lv.performItemClick(null, 2, 2);
        ticking(() -> text(row(lv, 2), R.id.dm_file_status).startsWith("下载中")
                && ((ProgressBar) row(lv, 2).findViewById(R.id.dm_file_progress)).getProgress() > 0);
        lv.performItemClick(null, 2, 2);
        ticking(() -> text(row(lv, 2), R.id.dm_file_status).equals("已暂停"));
        assertTrue(stored("r").getFinished_size() > 0);
        // The connection count is taken first so the wait can tell that q really connected.
        int connections = links.get();
        lv.performItemClick(null, 1, 1);
        // q connects but receives nothing, so it stays waiting; clicking again pauses it, and it
        // is stored with status 3.
        ticking(() -> links.get() > connections && text(row(lv, 1), R.id.dm_file_status).equals("等待中"));
        lv.performItemClick(null, 1, 1);
        ticking(() -> text(row(lv, 1), R.id.dm_file_status).equals("已暂停"));
        lv.performItemClick(null, 3, 3);
        ticking(() -> text(row(lv, 3), R.id.dm_file_status).equals("下载失败，点击重试"));
        // x fails on the missing file, and the failure is stored as status 5.
        assertEquals(5, stored("x").getFile_status());
        lv.performItemClick(null, 4, 4);
        // f downloads fully and moves under the finished header, while x stays unfinished.
        ticking(() -> rows(a).endsWith(",x,已完成,f,"));
        assertEquals("下载失败，点击重试", text(row(gone, 4), R.id.dm_file_status));
        assertEquals(3, stored("q").getFile_status());
        // The downloaded file lies under the file's id and is 262144 bytes long.
        assertEquals(262144, new File(Environment.getExternalStorageDirectory(),
                "TeltarenPad/script/f/voice.mp4").length());
    }

    @Test
    public void playingAFinishedFileMarksItWatchedAndOpensThePlayer() throws Exception {
        seed("m1", "数学", 6, 1, null);
        // A placeholder player activity with ACTION_SCRIPT_PLAYER and the default category lets
        // the implicit intent resolve.
        ComponentName player = new ComponentName("cn.teltaren.qkx", "ScriptPlayerActivity");
        IntentFilter filter = new IntentFilter(QFDIntentUtil.ACTION_SCRIPT_PLAYER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(player, filter);
        Activity a = open();
        waitUntil(() -> list(a).getCount() == 2);
        list(a).performItemClick(null, 1, 1);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(QFDIntentUtil.ACTION_SCRIPT_PLAYER, started.getAction());
        assertEquals("m1", started.getStringExtra("fileId"));
        // Opening the finished file also marks it watched, leaving no unwatched files.
        assertEquals(0, new DownloadFileDbHelper().queryUnWatchedFileCount());
    }

    @Test
    public void editModeSelectSelectAllAndDeleteRemovesRowsAndFiles() throws Exception {
        seed("m1", "数学", 6, 1, null);
        seed("m2", "数学", 6, 2, null);
        // A real file is created where the delete must remove it, so the test can check the disk
        // as well as the database.
        File file = new File(Environment.getExternalStorageDirectory(), "TeltarenPad/script/m1/voice.mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        Activity a = open();
        // Two tabs are the all tab plus one subject, and three rows are the header plus two files.
        waitUntil(() -> a.<ViewGroup>findViewById(R.id.dm_subject_tabs).getChildCount() == 2 && list(a).getCount() == 3);
        tap(a, R.id.actionbar_right_textButton);
        View delete = a.findViewById(R.id.btn_delete);
        pause();
        View select = list(a).getChildAt(1).findViewById(R.id.dm_file_select);
        assertTrue(visible(select));
        select.performClick();
        // Selecting one row enables the delete button and paints it red; deselecting it disables
        // it again.
        assertTrue(delete.isEnabled());
        assertEquals(a.getResources().getColor(R.color.red), ((ColorDrawable) delete.getBackground()).getColor());
        select.performClick();
        assertFalse(delete.isEnabled());
        // Select-all marks every file, so the delete empties both the database and the disk.
        a.findViewById(R.id.cb_select_all).performClick();
        tap(a, R.id.btn_delete);
        waitUntil(() -> new BundleDbHelper().queryForAllNoRole(DownloadFileInfoBean.class).isEmpty() && !file.exists());
        pause();
        // With no files left the screen shows its empty layout, leaves edit mode and drops back to
        // the all tab alone.
        waitUntil(() -> visible(a.findViewById(R.id.data_empty_layout)));
        assertEquals("暂无离线课程", text(a.findViewById(R.id.data_empty_layout), R.id.data_empty_text));
        assertEquals("编辑", text(a, R.id.actionbar_right_textButton));
        assertFalse(visible(a.findViewById(R.id.delete_layout)));
        waitUntil(() -> a.<ViewGroup>findViewById(R.id.dm_subject_tabs).getChildCount() == 1);
    }

    /** Waits while time passes (the download library hands its callbacks over at intervals). */
    private static void ticking(Callable<Boolean> done) throws Exception {
        // Each poll first runs pause(), so queued callbacks run between checks instead of the wait
        // spinning on stale state.
        waitUntil(() -> {
            pause();
            return done.call();
        });
    }

    private static void seed(String id, String subject, int status, long date, String url) {
        DownloadFileInfoBean file = new DownloadFileInfoBean();
        file.setFile_id(id);
        file.setFile_name(id);
        file.setSubject_name(subject);
        file.setFile_status(status);
        file.setDownload_date(date);
        file.setFile_url(url);
        new DownloadFileDbHelper().saveFileInfo(file);
    }

    private static DownloadFileInfoBean stored(String id) {
        // get(0) throws if no row has this id, so a missing file fails the test at once.
        return new BundleDbHelper().queryDataNoRole(DownloadFileInfoBean.class, "file_id", id).get(0);
    }

    private static Activity open() {
        return Robolectric.buildActivity(SettingStudentOfflineDownloadActivity.class).setup().get();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.lv_download_file);
    }

    private static View row(ListView lv, int position) {
        // A null convertView makes the adapter build a fresh row from current data on each call;
        // it is not the row on screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The rows as the screen shows them: group headers and file names. */
    private static String rows(Activity a) {
        ListView lv = list(a);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < lv.getCount(); i++) {
            View row = row(lv, i);
            // Group headers are plain TextViews, while file rows give their name field.
            names.append(row instanceof TextView ? ((TextView) row).getText() : text(row, R.id.dm_file_name)).append(',');
        }
        return names.toString();
    }

    /** Connections the download library made through slow links. */
    private static final AtomicInteger links = new AtomicInteger();

    private interface Io {
        void run() throws Exception;
    }

    private static void background(Io io) {
        Thread thread = new Thread(() -> {
            try {
                io.run();
            } catch (Exception e) {
                // the link or the app closed the connection
            }
        });
        // Daemon threads let the relay's endless threads die with the JVM, and errors are ignored
        // because closed connections end them.
        thread.setDaemon(true);
        thread.start();
    }

    /** The stand-in's file behind a slow link that passes on only the first {@code limit} bytes of each answer. */
    private static String slowLink(String base, int limit) throws Exception {
        // Port 0 takes any free port; the relay listens on loopback only, with a backlog of 5.
        ServerSocket link = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        URL server = new URL(base);
        background(() -> {
            // Each accepted connection gets its own connection to the server plus two copy
            // threads, one per direction.
            while (true) {
                Socket app = link.accept();
                links.incrementAndGet();
                Socket stub = new Socket(server.getHost(), server.getPort());
                background(() -> app.getInputStream().transferTo(stub.getOutputStream()));
                background(() -> {
                    byte[] buffer = new byte[4096];
                    // Forwards chunks of at most min(left, 4096) bytes until the limit is spent or
                    // the server's stream ends: 100000 bytes takes 24 full chunks and a final
                    // 1696, while 0 forwards nothing. The connection is left open, so the app sees
                    // a stalled reply, not a closed one.
                    for (int left = limit, n; left > 0 && (n = stub.getInputStream().read(buffer, 0, Math.min(left, 4096))) > 0; left -= n) {
                        app.getOutputStream().write(buffer, 0, n);
                    }
                });
            }
        });
        // The URL uses the relay's port with the same file path as f, so each link serves the same
        // file slowed down.
        return "http://127.0.0.1:" + link.getLocalPort() + "/files/lesson_demo.mp4";
    }
}
