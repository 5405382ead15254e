/*
 * One download record: a task id, the file's identity and url, subject, status, progress counters,
 * date and a watched flag, plus a type that only marks list rows. Every field is settable, so one
 * list can mix header rows and file rows of this same class, told apart by type.
 */
package cn.teltaren.android.qtapplib.bean.download;

/**
 * 下载文件信息（下载数据库中的一行）
 */
public class DownloadFileInfoBean {

    /** 下载任务 id */
    private int id;
    private String file_id;
    private String file_name;
    private String file_url;
    private String subject_name;
    /** 2 下载中，3 暂停，4 等待，5 失败，6 完成 */
    private int file_status;
    /**
     * finished_size and file_length are separate longs whose ratio gives progress, for example 512
     * of 2048 is 25%; a long holds values past the int limit of 2147483647.
     */
    private long finished_size;
    private long download_speed;
    private long file_length;
    private long download_date;
    private boolean watched;
    /** 列表行类型（不存库）：0 未完成标题，1 已完成标题，2 文件 */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gives the task id as text, for example 42 becomes "42"; it reads the int field on each call,
     * so it follows later setId calls.
     */
    public String getId_string() {
        return String.valueOf(id);
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public int getFile_status() {
        return file_status;
    }

    /**
     * Stores any int; nothing here checks that the value is one of the codes listed on the field.
     */
    public void setFile_status(int file_status) {
        this.file_status = file_status;
    }

    public long getFinished_size() {
        return finished_size;
    }

    public void setFinished_size(long finished_size) {
        this.finished_size = finished_size;
    }

    public long getDownload_speed() {
        return download_speed;
    }

    public void setDownload_speed(long download_speed) {
        this.download_speed = download_speed;
    }

    public long getFile_length() {
        return file_length;
    }

    public void setFile_length(long file_length) {
        this.file_length = file_length;
    }

    public long getDownload_date() {
        return download_date;
    }

    public void setDownload_date(long download_date) {
        this.download_date = download_date;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
