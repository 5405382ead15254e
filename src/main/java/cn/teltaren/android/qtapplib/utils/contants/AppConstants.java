package cn.teltaren.android.qtapplib.utils.contants;

public class AppConstants {

    /** Global broadcast sent when the user follows or unfollows a teacher. */
    public static final String ACTION_FOCUS_TEA = "cn.teltaren.qfdapp.action.FOCUS_TEACHER_CHANGED";
}
