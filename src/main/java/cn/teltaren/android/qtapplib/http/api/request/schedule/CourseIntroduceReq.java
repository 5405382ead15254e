/*
 * Request parameters for a course introduction: the sketchId and an int courseType, set through
 * setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class CourseIntroduceReq {

    private String sketchId;
    private int courseType;

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }
}
