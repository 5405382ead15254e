package cn.teltaren.qfdapp.setting.myfocusteachers.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.teltaren.android.qtapplib.view.NoScrollListView;

/**
 * The teacher page's course list: as tall as all its rows, inside the page's ScrollView.
 */
public class TeacherCourseListview extends NoScrollListView {

    public TeacherCourseListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
