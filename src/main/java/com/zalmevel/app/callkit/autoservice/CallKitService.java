package com.zalmevel.app.callkit.autoservice;

import android.app.Activity;

import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * What the call kit asks of the module that knows the contacts (loaded with EmobileServiceLoader;
 * none registered means no member picker): pick the members to invite into the running call.
 */
public interface CallKitService {

    /**
     * Opens the member picker; the picked users come back through the provider (onCancel when the
     * user backs out). type tells the picker what the members are picked for (2: invite into the
     * running call).
     */
    void getCallMember(Activity activity, int type, Provider<List<User>> provider);
}
