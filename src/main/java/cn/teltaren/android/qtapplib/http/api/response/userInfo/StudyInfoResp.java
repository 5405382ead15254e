/*
 * Study summary: an assistantPhone string plus the int counts courseCount and pastCourseCount,
 * read-only through getters.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

public class StudyInfoResp {

    private String assistantPhone;
    private int courseCount;
    private int pastCourseCount;

    public String getAssistantPhone() {
        return assistantPhone;
    }

    public int getCourseCount() {
        return courseCount;
    }

    public int getPastCourseCount() {
        return pastCourseCount;
    }
}
