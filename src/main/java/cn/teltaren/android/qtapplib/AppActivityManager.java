package cn.teltaren.android.qtapplib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities, so that a flow can close screens it did not open.
 */
public class AppActivityManager {

    private static final AppActivityManager instance = new AppActivityManager();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static AppActivityManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes the live activities whose class has one of the given names.
     */
    public void clearActivities(ArrayList<String> classNames) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (classNames.contains(activity.getClass().getName())) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
