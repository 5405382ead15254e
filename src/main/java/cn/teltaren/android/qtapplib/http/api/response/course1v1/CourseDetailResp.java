/*
 * Wraps one Course1V1Bean; CourseDetailImpl treats a null bean as a failed lookup.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.bean.course1v1.Course1V1Bean;

public class CourseDetailResp {

    private Course1V1Bean course1V1Bean;

    public Course1V1Bean getCourse1V1Bean() {
        return course1V1Bean;
    }
}
