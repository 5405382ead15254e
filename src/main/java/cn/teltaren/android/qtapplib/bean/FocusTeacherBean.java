/*
 * Holds a teacher's id, name, avatar, subject, section, fan and student counts and rate, with
 * getters only; nothing here sets the fields, so an instance made with new keeps null and zero
 * values.
 */
package cn.teltaren.android.qtapplib.bean;

public class FocusTeacherBean {

    private String teaId;
    private String teaName;
    private String teaHeadImg;
    private String subjectName;
    private String sectionName;
    private int fans;
    private int students;
    private String teaRate;

    public String getTeaId() {
        return teaId;
    }

    public String getTeaName() {
        return teaName;
    }

    public String getTeaHeadImg() {
        return teaHeadImg;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getFans() {
        return fans;
    }

    public int getStudents() {
        return students;
    }

    public String getTeaRate() {
        return teaRate;
    }
}
