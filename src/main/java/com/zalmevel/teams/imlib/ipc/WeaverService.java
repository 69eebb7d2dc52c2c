/*
 * Android service that, when bound, gives clients a LibHandlerStub binder built around itself. It
 * sets up SharedPreferencesUtil when it is created and ends its whole process when it is
 * destroyed.
 */
package com.zalmevel.teams.imlib.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.LibHandlerStub;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;

public class WeaverService extends Service {

    public static final String TAG = "WeaverService";



    /**
     * Called by the system when the service is first created.  Do not call this method directly.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // This runs in onCreate, which the system calls before onBind, so preferences are
        // initialised before any binder is returned.
        SharedPreferencesUtil.init(this);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        WLog.d(TAG, "------> WeaverService onBind receive");
        IBinder iBinder = new LibHandlerStub(this);
        WLog.d(TAG, "<------ WeaverService onBind return");
        return iBinder;
    }


    @Override
    public void onDestroy() {
        WLog.d(TAG, "<------ WeaverService onDestroy");
        // Kills the process the service runs in, so all state held in that process ends with the
        // service.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
