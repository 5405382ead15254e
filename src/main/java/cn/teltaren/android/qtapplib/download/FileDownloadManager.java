/*
 * Starts, pauses and tracks file downloads through the FileDownloader library, and mirrors each
 * task's state into the download table. startDownload writes a full row and attaches the same
 * DownloadFileInfoBean to the task as tag 1. The shared taskListener then updates that bean on
 * each callback and writes its progress fields back with updateFileState. Registered listeners
 * hear onTaskWaiting when a task is pending, and onTaskStatusChanged after each progress,
 * completion, pause or error.
 */
package cn.teltaren.android.qtapplib.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.datamanager.DownloadFileDbHelper;

/**
 * 文件下载管理：用 FileDownloader 下载，并让下载数据库中的状态与任务保持一致。
 * 任务的 tag 0 是调用方给的类型，tag 1 是 DownloadFileInfoBean。
 */
public class FileDownloadManager {

    /** onTaskStatusChanged 的状态值 */
    private static final int STATUS_PAUSED = 3;
    /**
     * These listener codes are a separate scale from file_status in the table. Progress is 4 here,
     * while file_status 4 means waiting, and completed is 7 here, while the table stores 6.
     */
    private static final int STATUS_PROGRESS = 4;
    private static final int STATUS_ERROR = 5;
    private static final int STATUS_COMPLETED = 7;

    private static FileDownloadManager instance;

    /**
     * Copy-on-write lets a listener add or remove itself from inside a callback, while the loops
     * below go on iterating over a snapshot.
     */
    private final List<DownloadStatusListener> listeners = new CopyOnWriteArrayList<DownloadStatusListener>();

    private final DownloadFileDbHelper dbHelper = new DownloadFileDbHelper();

    public interface DownloadStatusListener {

        void onTaskStatusChanged(BaseDownloadTask baseDownloadTask, int status);

        void onTaskWaiting(DownloadFileInfoBean data, int status);
    }

    private FileDownloadManager() {
    }

    /**
     * Synchronized, so that concurrent first calls still create only one instance.
     */
    public static synchronized FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    public void addListener(DownloadStatusListener listener) {
        // Null and duplicate registrations are ignored, so each listener is called at most once
        // per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * 开始（或重新开始）下载，返回下载任务 id
     */
    public int startDownload(String url, String path, DownloadFileInfoBean data, int tag) {
        BaseDownloadTask task = FileDownloader.getImpl().create(url).setPath(path)
                .setTag(0, tag).setTag(1, data).setListener(taskListener);
        // The task id is stored in the bean before the row is saved, so removeWaitingTask can
        // pause the task from the bean alone.
        data.setId(task.getId());
        data.setFile_url(url);
        data.setFile_status(4);
        data.setDownload_speed(0);
        // Only a zero date is replaced, so a restart keeps the first start time.
        if (data.getDownload_date() == 0) {
            data.setDownload_date(System.currentTimeMillis());
        }
        // The row is saved before start because updateFileState only updates a row that already
        // exists. Without this write, the callbacks would change nothing.
        dbHelper.saveFileInfo(data);
        return task.start();
    }

    public void pauseDownload(int id) {
        FileDownloader.getImpl().pause(id);
    }

    public void removeWaitingTask(DownloadFileInfoBean data) {
        // Pauses the task whose id startDownload stored in the bean.
        FileDownloader.getImpl().pause(data.getId());
    }

    private final FileDownloadListener taskListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Only a pending task leads to onTaskWaiting, which passes the bean with status 4
            // instead of the task.
            DownloadFileInfoBean data = dataOf(task);
            if (data != null) {
                data.setFile_status(4);
                dbHelper.updateFileState(data);
                for (DownloadStatusListener listener : listeners) {
                    listener.onTaskWaiting(data, 4);
                }
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes,
                                 int totalBytes) {
            // connected and progress take the same path: both record file_status 2 and notify
            // STATUS_PROGRESS.
            onProgress(task);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            onProgress(task);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            DownloadFileInfoBean data = dataOf(task);
            if (data != null) {
                data.setFile_status(6);
                // Both sizes take the bytes received, so a finished file's length equals what was
                // downloaded even when the total was never known.
                data.setFinished_size(task.getLargeFileSoFarBytes());
                data.setFile_length(task.getLargeFileSoFarBytes());
                data.setDownload_speed(0);
                // watched is reset so that the finished file counts in queryUnWatchedFileCount.
                data.setWatched(false);
                dbHelper.updateFileState(data);
            }
            // Listeners are told even when the task carries no bean.
            notifyStatus(task, STATUS_COMPLETED);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            stopped(task, 3);
            notifyStatus(task, STATUS_PAUSED);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            stopped(task, 5);
            notifyStatus(task, STATUS_ERROR);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    private void onProgress(BaseDownloadTask task) {
        DownloadFileInfoBean data = dataOf(task);
        if (data != null) {
            data.setFile_status(2);
            data.setFinished_size(task.getLargeFileSoFarBytes());
            // A total of 0 or less keeps the stored length. For example, a total of -1 with 5000
            // bytes received writes finished_size 5000 and leaves file_length unchanged.
            if (task.getLargeFileTotalBytes() > 0) {
                data.setFile_length(task.getLargeFileTotalBytes());
            }
            data.setDownload_speed(task.getSpeed());
            dbHelper.updateFileState(data);
        }
        notifyStatus(task, STATUS_PROGRESS);
    }

    private void stopped(BaseDownloadTask task, int fileStatus) {
        DownloadFileInfoBean data = dataOf(task);
        if (data != null) {
            data.setFile_status(fileStatus);
            data.setDownload_speed(0);
            // When the task reports 0 bytes, the earlier finished_size is kept, so the recorded
            // progress is not wiped.
            if (task.getLargeFileSoFarBytes() > 0) {
                data.setFinished_size(task.getLargeFileSoFarBytes());
            }
            dbHelper.updateFileState(data);
        }
    }

    private void notifyStatus(BaseDownloadTask task, int status) {
        for (DownloadStatusListener listener : listeners) {
            listener.onTaskStatusChanged(task, status);
        }
    }

    private static DownloadFileInfoBean dataOf(BaseDownloadTask task) {
        Object data = task.getTag(1);
        // Returns null when tag 1 is missing or of another type, and callers then skip the
        // database write.
        return data instanceof DownloadFileInfoBean ? (DownloadFileInfoBean) data : null;
    }
}
