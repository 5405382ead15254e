/*
 * Turns each screen event into one debug log line prefixed with the creating screen's class name;
 * only recordFileWatched also changes stored data.
 */
package cn.teltaren.android.qtapplib.model;

import android.content.Context;

import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * Page and click events of the course, teacher and offline-file screens. The events are kept as a
 * local log; the screens do their own navigation. recordFileWatched also marks the downloaded file
 * as watched.
 */
public class HomePageModel {

    private static final String TAG = "HomePageModel";

    private final String pageName;

    public HomePageModel(Context context) {
        // A null context gives an empty prefix, so those lines start with a space.
        this.pageName = context == null ? "" : context.getClass().getSimpleName();
    }

    private void record(String event, String detail) {
        // Example: onCourseClick("12", "Math") from a screen class named MainActivity logs
        // "MainActivity course_click sketchId=12 subject=Math"; a null detail leaves only the page
        // and event.
        DebugUtils.printLogD(TAG, pageName + " " + event + (detail == null ? "" : " " + detail));
    }

    public void recordInviteCourse(String courseId, String inviteCode) {
        // Null ids are written as the text null rather than skipped.
        record("invite_course", "courseId=" + courseId + " inviteCode=" + inviteCode);
    }

    public void recordFileWatched(String fileId) {
        record("file_watched", "fileId=" + fileId);
        // A null id is still logged but the database is not touched; each call creates a new
        // DownloadFileDbHelper.
        if (fileId != null) {
            new DownloadFileDbHelper().updateFileToWatched(fileId, false);
        }
    }

    public void onCourseClick(String sketchId, String subjectName) {
        record("course_click", "sketchId=" + sketchId + " subject=" + subjectName);
    }

    public void onTeacherCourseClick(String teaId, String teaName) {
        record("teacher_course_click", "teaId=" + teaId + " teaName=" + teaName);
    }

    public void onFocusTeacherItemClick(String teaId, String teaName) {
        record("focus_teacher_click", "teaId=" + teaId + " teaName=" + teaName);
    }

    public void onFocusTeacherPageExit() {
        // Enter, exit and back events carry no detail.
        record("focus_teacher_page_exit", null);
    }

    public void onTeacherCoursePageEnter() {
        record("teacher_course_page_enter", null);
    }

    public void onTeacherCoursePageExit() {
        record("teacher_course_page_exit", null);
    }

    public void onBack() {
        record("back", null);
    }

    public void onAllCourseClick(String teacherId, String teacherName) {
        record("all_course_click", "teacherId=" + teacherId + " teacherName=" + teacherName);
    }

    public void onFollow(String teacherId, String teacherName) {
        record("follow", "teacherId=" + teacherId + " teacherName=" + teacherName);
    }

    public void onUnfollow(String teacherId, String teacherName) {
        record("unfollow", "teacherId=" + teacherId + " teacherName=" + teacherName);
    }

    public void onCourseStatusClick() {
        record("course_status_click", null);
    }
}
