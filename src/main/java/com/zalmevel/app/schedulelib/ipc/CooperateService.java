/*
 * Bound service that returns the shared CoopLibHandlerStub as its binder and kills its whole
 * process when it is destroyed.
 */
package com.zalmevel.app.schedulelib.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalmevel.app.util.log.AppLog;

public class CooperateService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // If getInstance or init throws, the error is logged and null is returned, so the bind
        // yields no interface instead of crashing the service.
        CoopLibHandlerStub stub = null;
        try {
            stub = CoopLibHandlerStub.getInstance();
            stub.init();
        } catch (Exception e) {
            AppLog.d("COOP_SDK", e);
            stub = null;
        }

        return stub;
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLog.d("COOP_SDK", "onTrimMemory level:" + level);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.d("COOP_SDK", "CooperateService onDestroy");
        // Kills the current process after onDestroy, which also discards the singleton stub and
        // every other state held in this process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
