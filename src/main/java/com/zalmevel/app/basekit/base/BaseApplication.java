package com.zalmevel.app.basekit.base;

import android.app.Application;

import android.support.multidex.MultiDexApplication;

/**
 * The Application of the app modules. getInstance() is the running Application: this class when
 * the app extends it, else whatever Application the process runs.
 */
public class BaseApplication extends MultiDexApplication {

    private static Application sInstance;

    public static Application getInstance() {
        if (sInstance == null) {
            sInstance = com.blankj.utilcode.util.Utils.getApp();
        }
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
