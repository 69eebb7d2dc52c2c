package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

/**
 * Service-side login result: onFail is a refused login that carries the forced-logout details.
 */
public abstract class IpcLoginCallback {

    public abstract void onSuccess(User user);

    public abstract void onFail(ErrorMsg errorMsg, BeForceLogoutObject beForceLogoutObject);

    public abstract void onError(ErrorMsg errorMsg);
}
