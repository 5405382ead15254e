/*
 * A school section with its id, name and GradeBean list, all read-only; getGrades returns the
 * stored list itself.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import java.util.List;

public class SectionMixBean {

    private int sectionId;
    private String sectionName;
    private List<GradeBean> grades;

    public int getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public List<GradeBean> getGrades() {
        return grades;
    }
}
