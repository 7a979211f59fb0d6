/*
 * Records itself as the process-wide application in onCreate and keeps a list of live activities
 * through lifecycle callbacks: each activity is added when created and removed when destroyed.
 * removeAllActivity and exit use that list to close the app.
 */
package com.galnovik.mvparm.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: keeps its instance and the open activities.
 */
public class MvpApplication extends Application {
    /**
     * Null until onCreate runs; ShowToast reads it for its one-argument form.
     */
    private static MvpApplication sApplication;
    /**
     * Changed from lifecycle callbacks, which arrive on the main thread.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }
        });
    }

    public static MvpApplication getApplication() {
        return sApplication;
    }

    /**
     * Finishes every open activity.
     */
    public void removeAllActivity() {
        // Iterates over a copy, so removals by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity and ends the process.
     */
    public void exit() {
        removeAllActivity();
        // Kills the process right after asking each activity to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
