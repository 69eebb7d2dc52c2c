package com.zalmevel.teams.imlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

/**
 * Result of an IM login. onLoginWarning reports a login that the server let through with a warning
 * (another device is signed in); it is optional.
 */
public abstract class LoginCallback {

    public abstract void onSuccess(User user);

    public abstract void onError(ErrorMsg errorMsg);

    public void onLoginWarning(BeForceLogoutInfo info) {
    }

    public void onSuccessMainThread(final User user) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSuccess(user);
            }
        });
    }

    public void onErrorMainThread(final ErrorMsg errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onError(errorMsg);
            }
        });
    }

    public void onLoginWarningMainThread(final BeForceLogoutInfo info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onLoginWarning(info);
            }
        });
    }
}
