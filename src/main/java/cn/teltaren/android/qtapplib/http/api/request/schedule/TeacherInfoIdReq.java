/*
 * Carries only the teacherId for a teacher info request.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class TeacherInfoIdReq {

    private String teacherId;

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
