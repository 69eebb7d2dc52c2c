/*
 * Tracks the app's activities from the lifecycle callbacks it receives once registered. It keeps
 * three things: the activities created and not yet destroyed, in creation order; the activity that
 * is currently resumed; and a count of started activities. When that count goes from 0 to 1 or
 * from 1 to 0, the app has come back to the foreground or left it, and the activity involved is
 * told if it is a BaseActivity. Static getters read the single shared instance.
 */
package com.zalmevel.teams.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalmevel.teams.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪Activity生命周期：记录可见Activity、Activity栈以及应用前后台切换
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks{

    /**
     * Started minus stopped activities; 0 means nothing is visible. When A opens B, B starts (2)
     * before A stops (1), so no foreground or background event fires.
     */
    private int numStarted = 0;

    private Activity visibleActivity;

    private List<Activity> activityList = new ArrayList<>();

    private AppLifecycleTracker() {}

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates the instance exactly once.
     */
    private static class SingletonHolder{
        @SuppressLint("StaticFieldLeak")
        private static AppLifecycleTracker sInstance = new AppLifecycleTracker();
    }

    public static AppLifecycleTracker getInstance(){
        return SingletonHolder.sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (numStarted == 0){
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onApplicationReturnFromBack();
            }
        }
        numStarted++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        visibleActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared on pause, so between one activity pausing and the next resuming
        // getVisibleActivity returns null.
        visibleActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        numStarted--;
        if (numStarted == 0) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onApplicationMoveToBack();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 获取当前可见的activity
     * @return
     */
    public static Activity getVisibleActivity() {
        return getInstance().visibleActivity;
    }

    /**
     * 获取最上层的Activity
     * @return
     */
    public static Activity getTopActivity() {
        AppLifecycleTracker i = AppLifecycleTracker.getInstance();
        List<Activity> activityList = i.activityList;
        if (activityList.isEmpty()) {
            return null;
        } else {
            // This is the most recently created live activity, which is not necessarily the one
            // now in front.
            return activityList.get(activityList.size()-1);
        }
    }
}
