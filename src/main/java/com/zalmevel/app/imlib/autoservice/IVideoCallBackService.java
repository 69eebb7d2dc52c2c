package com.zalmevel.app.imlib.autoservice;

import android.app.Activity;
import android.content.Context;

import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/**
 * What the IM screens ask of the call module (callkit) during a voice/video call: invite users,
 * end the call service, and show or hide the in-call notice.
 */
public interface IVideoCallBackService {

    void finishService(boolean finish);

    void sendInviteMsg(ArrayList<User> users, User inviter);

    void inViteUser(Activity activity);

    boolean isServiceRunning(Activity activity);

    void startOrStopNoticeFun(Context context, boolean start);
}
