/*
 * Dispatches Runnable tasks to one of two fixed pools or to the main thread's Handler. Short tasks
 * share two threads and long tasks share three, so at most that many of each kind run at once and
 * the rest wait in queue. postMainThread runs the task on the UI thread in posting order.
 */
package cn.teltaren.android.qtapplib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the UI thread (short and long ones in separate pools) or on it.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager instance = new ThreadPoolManager();

    private static final ExecutorService shortPool = Executors.newFixedThreadPool(2);

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService longPool = Executors.newFixedThreadPool(3);

    public static ThreadPoolManager getInstance() {
        return instance;
    }

    public static void postShortTask(ThreadPoolTask task) {
        shortPool.execute(task);
    }

    public void postLongTask(ThreadPoolTask task) {
        longPool.execute(task);
    }

    public static void postMainThread(ThreadPoolTask task) {
        mainHandler.post(task);
    }
}
