/*
 * A grade with id and name, as shown by SectionAdapter; sectionId can be set to tag the grade with
 * its section.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

public class GradeBean {

    private String id;
    private String name;
    private int sectionId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }
}
