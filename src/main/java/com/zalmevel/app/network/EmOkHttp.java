package com.zalmevel.app.network;

import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.builder.PostJsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the app modules: builders for GET, form POST and JSON POST requests over one
 * shared OkHttpClient. Relative addresses are sent to the app's host (NewAPIConst).
 */
public class EmOkHttp {

    private static volatile EmOkHttp instance;

    public OkHttpClient mOkHttpClient;

    private EmOkHttp() {
    }

    public static EmOkHttp getInstance() {
        if (instance == null) {
            synchronized (EmOkHttp.class) {
                if (instance == null) {
                    instance = new EmOkHttp();
                }
            }
        }
        return instance;
    }

    /** Drops the shared instance, so the next request builds a new client (after a network change). */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostJsonBuilder postJson() {
        return new PostJsonBuilder();
    }
}
