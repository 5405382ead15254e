package cn.teltaren.android.qtapplib.bean;

import java.io.Serializable;

/**
 * A push message with id, title, content, time and read flag. It is Serializable, so instances can
 * be put in an Intent or Bundle, and only the read flag can be changed.
 */
public class PushMessageBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String content;
    private long time;
    private boolean read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
