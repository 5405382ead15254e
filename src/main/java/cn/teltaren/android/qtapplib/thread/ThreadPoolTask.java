package cn.teltaren.android.qtapplib.thread;

/**
 * A piece of work for the thread pools: doTask receives the parameter given with setParameter.
 */
public abstract class ThreadPoolTask implements Runnable {

    private final String name;
    private Object parameter;

    public ThreadPoolTask(String name) {
        this.name = name;
    }

    public abstract void doTask(Object parameter);

    public void setParameter(Object parameter) {
        this.parameter = parameter;
    }

    public String getName() {
        return name;
    }

    @Override
    public void run() {
        doTask(parameter);
    }

    public void postShortTask() {
        ThreadPoolManager.postShortTask(this);
    }

    public void postLongTask() {
        ThreadPoolManager.getInstance().postLongTask(this);
    }
}
