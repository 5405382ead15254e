/*
 * Follow request for a teacher: the teacherId and an int follow flag, set through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class TeacherFollowReq {

    private String teacherId;
    private int follow;

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }
}
