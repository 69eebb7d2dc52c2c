package com.zalmevel.app.util.activitymanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * The app modules' view of the open screens: a stack of the living activities, the one on top,
 * and the moves of the app between foreground and background. The Application registers it for
 * the activity lifecycle callbacks.
 */
public class AppActivityManager implements Application.ActivityLifecycleCallbacks {

    /** Told when the app comes back to the foreground or leaves it. */
    public interface AppStatusListener {
        void onAppEnterFromBack(Activity activity);

        void onAppMoveToBack(Activity activity);
    }

    private static final AppActivityManager INSTANCE = new AppActivityManager();

    private final Stack<Activity> activityStack = new Stack<>();
    private final List<AppStatusListener> statusListeners = new ArrayList<>();
    private int startedCount;

    private AppActivityManager() {
    }

    public static AppActivityManager getInstance() {
        return INSTANCE;
    }

    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    /** The activity on top of the stack, or null when none is open. */
    public Activity getCurrentActivity() {
        synchronized (activityStack) {
            return activityStack.isEmpty() ? null : activityStack.peek();
        }
    }

    /** Finishes the activity on top of the stack. */
    public void finishActivity() {
        Activity activity;
        synchronized (activityStack) {
            activity = activityStack.isEmpty() ? null : activityStack.pop();
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void registerAppStatusListener(AppStatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activityStack) {
            activityStack.push(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            for (AppStatusListener listener : new ArrayList<>(statusListeners)) {
                listener.onAppEnterFromBack(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (activityStack) {
            if (activityStack.remove(activity)) {
                activityStack.push(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStatusListener listener : new ArrayList<>(statusListeners)) {
                listener.onAppMoveToBack(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }
}
