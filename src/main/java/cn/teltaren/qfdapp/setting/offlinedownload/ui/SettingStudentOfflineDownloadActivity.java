/*
 * Lists offline-downloaded course files by subject. A tab row is built at runtime, always starting
 * with the all-courses tab, and each tab swaps a SettingOfflineDownloadingFileFragment for its
 * subject into dm_offline_container. Every onResume reads the subject names on a pool thread and
 * hands them to handler, which rebuilds the tabs on the main thread. The right action-bar button
 * toggles editMode and forwards it to the current fragment, which also receives handler.
 * currentSubject and currentFragment are shared by all methods; outside restoration only
 * showSubject sets them.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.setting.R;

/**
 * 我的离线课程：全部课程和按科目分的离线文件，右上角“编辑”进入删除模式
 */
public class SettingStudentOfflineDownloadActivity extends BaseActivity implements View.OnClickListener {

    private static final String SUBJECT_NAME_KEY = "subject_name";
    /** 列表删空后由 SettingOfflineDownloadingFileFragment 发来 */
    private static final int MSG_LIST_EMPTY = 2;
    /**
     * Sent by loadSubjects from its pool thread, with an ArrayList<String> of subject names in
     * obj.
     */
    private static final int MSG_SUBJECTS_LOADED = 100;

    private LinearLayout tabLayout;
    private TextView editButton;
    private boolean editMode;
    private String allSubject;
    private String currentSubject;
    private SettingOfflineDownloadingFileFragment currentFragment;

    /**
     * Created during field setup on the main thread, so handleMessage runs there and may touch
     * views even when the message was sent from a pool thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Edit mode is left first so the button reads edit again. The subject reload then
            // drops a subject that has no files left, and showSubjectTabs falls back to the all
            // tab.
            if (msg.what == MSG_LIST_EMPTY) {
                setEditMode(false);
                loadSubjects();
            } else if (msg.what == MSG_SUBJECTS_LOADED) {
                @SuppressWarnings("unchecked")
                List<String> subjects = (List<String>) msg.obj;
                showSubjectTabs(subjects);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithTitleBar(R.layout.dm_offline_download_activity, R.string.dm_offline_title);
        editButton = (TextView) findViewById(R.id.actionbar_right_textButton);
        editButton.setVisibility(View.VISIBLE);
        editButton.setText(R.string.dm_edit);
        editButton.setOnClickListener(this);
        tabLayout = (LinearLayout) findViewById(R.id.dm_subject_tabs);

        allSubject = getString(R.string.course_all);
        if (savedInstanceState != null) {
            currentSubject = savedInstanceState.getString(SUBJECT_NAME_KEY);
            currentFragment = (SettingOfflineDownloadingFileFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.dm_offline_container);
        }
        // The restored fragment is reused only when both it and the saved subject came back;
        // otherwise the all tab is shown, which commits a new fragment.
        if (currentFragment != null && currentSubject != null) {
            // handler belongs to this activity instance, so the kept fragment is pointed at it
            // again.
            currentFragment.setCallbackHandler(handler);
        } else {
            showSubject(allSubject);
        }
        // Provisional tabs until the query answers: all, plus the restored subject when it
        // differs, so the selected tab shows at once. currentSubject is never null here, because
        // both branches above set it.
        List<String> subjects = new ArrayList<String>();
        if (!allSubject.equals(currentSubject)) {
            subjects.add(currentSubject);
        }
        showSubjectTabs(subjects);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSubjects();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SUBJECT_NAME_KEY, currentSubject);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_right_textButton) {
            setEditMode(!editMode);
        }
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        editButton.setText(editMode ? R.string.dm_done : R.string.dm_edit);
        // A fragment that was just committed may not have its view yet; in that case it is not
        // told.
        if (currentFragment != null && currentFragment.getView() != null) {
            currentFragment.setEditMode(editMode);
        }
    }

    private void showSubject(String subject) {
        // Runs before currentFragment changes, so it resets the button and the outgoing fragment.
        setEditMode(false);
        currentSubject = subject;
        currentFragment = SettingOfflineDownloadingFileFragment.newInstance(subject);
        currentFragment.setCallbackHandler(handler);
        // commitAllowingStateLoss lets this run from the handler after onSaveInstanceState, where
        // commit would throw an IllegalStateException.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.dm_offline_container, currentFragment)
                .commitAllowingStateLoss();
        updateTabColors();
    }

    /**
     * 在后台读出下载记录里的科目
     */
    private void loadSubjects() {
        new ThreadPoolTask("loadOfflineSubjects") {
            @Override
            public void doTask(Object o) {
                List<DownloadFileInfoBean> files =
                        new BundleDbHelper().queryForAllNoRole(DownloadFileInfoBean.class);
                // The LinkedHashSet drops repeated names and keeps first-seen order. For example,
                // records math, english, math and one with an empty name give the tabs all, math,
                // english.
                Set<String> subjects = new LinkedHashSet<String>();
                for (DownloadFileInfoBean file : files) {
                    if (!TextUtils.isEmpty(file.getSubject_name())) {
                        subjects.add(file.getSubject_name());
                    }
                }
                Message msg = Message.obtain();
                msg.what = MSG_SUBJECTS_LOADED;
                msg.obj = new ArrayList<String>(subjects);
                handler.sendMessage(msg);
            }
        }.postLongTask();
    }

    private void showSubjectTabs(List<String> subjects) {
        List<String> tabs = new ArrayList<String>();
        tabs.add(allSubject);
        for (String subject : subjects) {
            if (!subject.equals(allSubject)) {
                tabs.add(subject);
            }
        }
        tabLayout.removeAllViews();
        for (final String subject : tabs) {
            TextView tab = new TextView(this);
            tab.setText(subject);
            tab.setTag(subject);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            // 15 dp of side padding converted to pixels; at density 2.0 that is 30 px. The text
            // size of 15 is in sp.
            int padding = (int) (15 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected tab does nothing, so its fragment is not recreated.
                    if (!subject.equals(currentSubject)) {
                        showSubject(subject);
                    }
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A selected subject that is missing from the new tabs, such as one whose last file was
        // deleted, falls back to all; showSubject recolors the tabs on its own.
        if (!tabs.contains(currentSubject)) {
            showSubject(allSubject);
        } else {
            updateTabColors();
        }
    }

    private void updateTabColors() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            // Tags hold the subject names set in showSubjectTabs, so only the selected tab gets
            // the theme color.
            tab.setTextColor(ContextCompat.getColor(this, tab.getTag().equals(currentSubject)
                    ? R.color.dm_theme : R.color.dm_text_dark));
        }
    }
}
