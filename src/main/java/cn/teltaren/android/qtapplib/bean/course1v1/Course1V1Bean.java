/*
 * A one-to-one course with id, name, teacher, start and end times and a code, all settable. It is
 * Serializable with a fixed serialVersionUID, so it can travel in an Intent or Bundle.
 */
package cn.teltaren.android.qtapplib.bean.course1v1;

import java.io.Serializable;

public class Course1V1Bean implements Serializable {

    /**
     * Fixed at 1, so serialized copies stay readable while the field set is unchanged; changing
     * the fields without care can break reading of data written earlier.
     */
    private static final long serialVersionUID = 1L;

    private String courseId;
    private String courseName;
    private String teacherName;
    private long startTime;
    private long endTime;
    private String invideCode;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getInvideCode() {
        return invideCode;
    }

    public void setInvideCode(String invideCode) {
        this.invideCode = invideCode;
    }
}
