/*
 * Title and text of a notice, which NoticeController reads to build its dialog.
 */
package cn.teltaren.android.qtapplib.bean;

public class NoticeBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
