package com.zalmevel.app.callkit.utils;

import com.zalmevel.app.imlib.model.User;

/**
 * The call's own side: Me is the logged-in user who takes part in the current call (set when the
 * call starts).
 */
public class MeetingHelper {

    public static User Me;
}
