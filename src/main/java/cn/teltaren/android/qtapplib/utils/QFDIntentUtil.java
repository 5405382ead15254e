/*
 * Opens the course introduction, course series and script player screens through implicit intents,
 * each carrying its ids as extras. All three go through one start helper. It adds the new-task
 * flag for non-Activity contexts and checks that some activity answers the action before starting
 * it.
 */
package cn.teltaren.android.qtapplib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Opens screens of the other modules through their implicit actions.
 */
public class QFDIntentUtil {

    /**
     * These strings are used only as intent actions: a screen opens only if an installed activity
     * declares the same action in its intent filter.
     */
    public static final String ACTION_COURSE_INTRODUCE = "cn.teltaren.qkx.courseintroduce.activity.CourseIntroduceActivity";

    public static final String ACTION_COURSE_INTRODUCE_SERIES = "cn.teltaren.qkx.courseintroduce.activity.CourseIntroduceSeriesActivity";

    public static final String ACTION_SCRIPT_PLAYER = "cn.teltaren.qkx.scriptplayer.activity.ScriptPlayerActivity";

    public static void startCourseIntroduceActivity(Context context, String sketchId, int type) {
        Intent intent = new Intent(ACTION_COURSE_INTRODUCE);
        intent.putExtra("sketchId", sketchId);
        intent.putExtra("courseType", type);
        start(context, intent);
    }

    public static void startCourseIntroduceSeriesActivity(Context context, String sketchId, int type) {
        Intent intent = new Intent(ACTION_COURSE_INTRODUCE_SERIES);
        intent.putExtra("sketchId", sketchId);
        intent.putExtra("courseType", type);
        start(context, intent);
    }

    public static void startScriptPlayerActivity(Activity activity, String fileId, String fileName) {
        Intent intent = new Intent(ACTION_SCRIPT_PLAYER);
        intent.putExtra("fileId", fileId);
        intent.putExtra("fileName", fileName);
        start(activity, intent);
    }

    private static void start(Context context, Intent intent) {
        // A null context returns silently, without a toast.
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // resolveActivity returns null when no activity handles the action; checking first shows a
        // toast instead of letting startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "暂不支持打开该页面", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(intent);
    }
}
