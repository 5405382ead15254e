/*
 * Join-classroom response: a long agoraUId and the courseId, both read-only.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

public class JoinClassroomResp {

    private long agoraUId;
    private String courseId;

    public long getAgoraUId() {
        return agoraUId;
    }

    public String getCourseId() {
        return courseId;
    }
}
