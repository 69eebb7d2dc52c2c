package com.zalmevel.teams.task;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the registration screens (RegistBaseActivity and VerificationActivity push themselves),
 * so the whole registration flow can be closed at once when it completes.
 */
public class RegisterActivityManager {

    private static RegisterActivityManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private RegisterActivityManager() {
    }

    public static synchronized RegisterActivityManager getScreenManager() {
        if (instance == null) {
            instance = new RegisterActivityManager();
        }
        return instance;
    }

    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    public void pushActivity(Activity activity) {
        if (activity != null) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public void popAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
