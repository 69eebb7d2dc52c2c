package com.zalmevel.app.util.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app modules' shared executor for disk work: one thread, so writes keep their order.
 */
public class AppExecutors {

    private static volatile AppExecutors instance;

    private final Executor diskIO;

    private AppExecutors() {
        diskIO = Executors.newSingleThreadExecutor();
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor diskIO() {
        return diskIO;
    }
}
