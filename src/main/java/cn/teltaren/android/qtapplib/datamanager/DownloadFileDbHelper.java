/*
 * Keeps one row per downloaded file, keyed by file_id, in an SQLite table. FileDownloadManager
 * writes this table while downloads run, and other code reads it back as DownloadFileInfoBean
 * objects. Every method reaches the database through getDatabase, which shares one OpenHelper
 * across all instances. FileDownloadManager writes file_status as 2 for downloading, 3 paused, 4
 * waiting, 5 failed and 6 finished, and opening the database turns leftover 2 and 4 rows into 3.
 * saveFileInfo writes the full row, and after that updateFileState changes only the progress
 * fields.
 */
package cn.teltaren.android.qtapplib.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;

/**
 * 下载文件数据库
 */
public class DownloadFileDbHelper {

    static final String TABLE = "download_file";

    /**
     * The order here is the cursor index order that queryFiles reads by (0 is id, 10 is watched).
     * It is also the list of names queryFiles accepts as a filter column.
     */
    private static final String[] COLUMNS = {"id", "file_id", "file_name", "file_url", "subject_name",
            "file_status", "finished_size", "download_speed", "file_length", "download_date", "watched"};

    private static OpenHelper openHelper;
    private static Context openContext;

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            // The database is at version 1 and onUpgrade does nothing, so raising the version
            // alone leaves an existing table as it is.
            super(context, "download_file.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // file_id is the primary key, which is what lets saveFileInfo's CONFLICT_REPLACE
            // overwrite the record for the same file. id is a plain integer that holds the
            // download task id.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER, file_id TEXT PRIMARY KEY, file_name TEXT, "
                    + "file_url TEXT, subject_name TEXT, file_status INTEGER, finished_size INTEGER, "
                    + "download_speed INTEGER, file_length INTEGER, download_date INTEGER, watched INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // 进程刚启动时没有正在进行的下载，下载中、等待中的记录改为暂停
            if (!db.isReadOnly()) {
                db.execSQL("UPDATE " + TABLE + " SET file_status = 3, download_speed = 0 "
                        + "WHERE file_status = 2 OR file_status = 4");
            }
        }
    }

    private static synchronized SQLiteDatabase getDatabase() {
        Context context = AppContextHolder.appContext;
        // The helper is rebuilt when AppContextHolder.appContext is a different object. The new
        // helper opens the database again, which runs the status reset in onOpen once more.
        if (openHelper == null || openContext != context) {
            openHelper = new OpenHelper(context);
            openContext = context;
        }
        return openHelper.getWritableDatabase();
    }

    /**
     * 新增或替换一个文件的记录
     */
    public void saveFileInfo(DownloadFileInfoBean info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("file_id", info.getFile_id());
        values.put("file_name", info.getFile_name());
        values.put("file_url", info.getFile_url());
        values.put("subject_name", info.getSubject_name());
        values.put("file_status", info.getFile_status());
        values.put("finished_size", info.getFinished_size());
        values.put("download_speed", info.getDownload_speed());
        values.put("file_length", info.getFile_length());
        values.put("download_date", info.getDownload_date());
        values.put("watched", info.isWatched() ? 1 : 0);
        // With CONFLICT_REPLACE, a row with the same file_id is deleted and this one inserted, so
        // every column, download_date and watched included, comes from info.
        getDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 更新下载状态和进度（记录已删除时不做任何事）
     */
    public void updateFileState(DownloadFileInfoBean info) {
        // No row can be addressed without a file id, so nothing is written.
        if (info.getFile_id() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("file_status", info.getFile_status());
        values.put("finished_size", info.getFinished_size());
        values.put("download_speed", info.getDownload_speed());
        values.put("file_length", info.getFile_length());
        values.put("watched", info.isWatched() ? 1 : 0);
        // Name, url, subject and download_date are not in values, so they keep their saved text.
        getDatabase().update(TABLE, values, "file_id = ?", new String[]{info.getFile_id()});
    }

    public void deleteScriptFilesInfo(String fileId) {
        getDatabase().delete(TABLE, "file_id = ?", new String[]{fileId});
    }

    public void updateFileToWatched(String fileId, boolean isBundleFile) {
        ContentValues values = new ContentValues();
        values.put("watched", 1);
        getDatabase().update(TABLE, values, "file_id = ?", new String[]{fileId});
    }

    /**
     * 已下载完成但还没看过的文件数
     */
    public int queryUnWatchedFileCount() {
        // The string arguments match the INTEGER columns because SQLite applies the column's
        // numeric affinity. FileDownloadManager's completed handler sets watched to false, so a
        // finished file counts here until updateFileToWatched or setAllFileToWatched marks it.
        return (int) DatabaseUtils.queryNumEntries(getDatabase(), TABLE, "file_status = ? AND watched = ?",
                new String[]{"6", "0"});
    }

    public void setAllFileToWatched() {
        ContentValues values = new ContentValues();
        values.put("watched", 1);
        // A null where clause updates every row, whatever its status.
        getDatabase().update(TABLE, values, null, null);
    }

    /**
     * column 为 null 时查询全部；未知的列返回空表
     */
    List<DownloadFileInfoBean> queryFiles(String column, String value) {
        List<DownloadFileInfoBean> result = new ArrayList<DownloadFileInfoBean>();
        String selection = null;
        String[] args = null;
        if (column != null) {
            // column is joined into the SQL text, so only names in COLUMNS are accepted, while the
            // value is bound as an argument. For example, queryFiles("file_status", "6") lists the
            // finished files, and queryFiles("size", "1") returns an empty list without touching
            // the database.
            if (!Arrays.asList(COLUMNS).contains(column)) {
                return result;
            }
            selection = column + " = ?";
            args = new String[]{value};
        }
        Cursor cursor = getDatabase().query(TABLE, COLUMNS, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                DownloadFileInfoBean info = new DownloadFileInfoBean();
                info.setId(cursor.getInt(0));
                info.setFile_id(cursor.getString(1));
                info.setFile_name(cursor.getString(2));
                info.setFile_url(cursor.getString(3));
                info.setSubject_name(cursor.getString(4));
                info.setFile_status(cursor.getInt(5));
                info.setFinished_size(cursor.getLong(6));
                info.setDownload_speed(cursor.getLong(7));
                info.setFile_length(cursor.getLong(8));
                info.setDownload_date(cursor.getLong(9));
                info.setWatched(cursor.getInt(10) != 0);
                // Every loaded bean gets type 2, a value that is not stored in the table.
                info.setType(2);
                result.add(info);
            }
        } finally {
            // The cursor is closed in finally, so it is released even when a getter throws.
            cursor.close();
        }
        return result;
    }
}
