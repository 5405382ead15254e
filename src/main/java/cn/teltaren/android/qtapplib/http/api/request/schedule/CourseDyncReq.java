/*
 * One entry of a CourseDyncListReq, pairing a sketchId with a teaId, both set through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class CourseDyncReq {

    private String sketchId;
    private String teaId;

    public void setSketchId(String sketchId) {
        this.sketchId = sketchId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }
}
