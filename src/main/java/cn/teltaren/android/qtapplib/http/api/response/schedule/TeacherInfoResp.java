/*
 * Teacher profile response: name, head image and description strings, int counts for fans,
 * students and two kinds of lessons, and an int isFollowing. Every member is a getter, so
 * instances are filled from outside and only read here. Unset ints read as 0 and unset strings as
 * null.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

public class TeacherInfoResp {

    private String teaName;
    private String teaHeadImg;
    private String description;
    private int fans;
    private int students;
    private int isFollowing;
    private int onceLessonCount;
    private int multiLessonCount;

    public String getTeaName() {
        return teaName;
    }

    public String getTeaHeadImg() {
        return teaHeadImg;
    }

    public String getDescription() {
        return description;
    }

    public int getFans() {
        return fans;
    }

    public int getStudents() {
        return students;
    }

    public int getIsFollowing() {
        return isFollowing;
    }

    public int getOnceLessonCount() {
        return onceLessonCount;
    }

    public int getMultiLessonCount() {
        return multiLessonCount;
    }
}
