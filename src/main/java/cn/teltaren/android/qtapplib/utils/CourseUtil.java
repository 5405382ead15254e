package cn.teltaren.android.qtapplib.utils;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;

/**
 * Course list helpers.
 */
public class CourseUtil {

    /**
     * Course type of a 1-to-1 first-lesson request (a trial booked by one student). It belongs to
     * that student only and is never listed among a teacher's courses.
     */
    public static final int TYPE_FIRST_REQUEST = 3;

    /**
     * Returns a new list of the courses that may be shown: without null entries and without
     * first-lesson requests. Never null.
     */
    public static List<SketchBean> discardFirstRequest(List<SketchBean> sketches) {
        List<SketchBean> result = new ArrayList<SketchBean>();
        if (sketches == null) {
            return result;
        }
        for (SketchBean sketch : sketches) {
            if (sketch != null && sketch.getType() != TYPE_FIRST_REQUEST) {
                result.add(sketch);
            }
        }
        return result;
    }
}
