/*
 * Bridges video-call UI requests to CallService, CallVoipService and the ringtone player. Inviting
 * members loads CallKitService, sends the invite, sets each invitee's AgoraApi status to 1 and
 * schedules an InvitationTimeOut. One minute later, that check reports anyone still at 1 to
 * CallService.onUserTimeOut. Ringing either plays directly through LoopMediaPlayer or hands off to
 * CallVoipService, and stopping checks which of the two is active.
 */
package com.zalmevel.app.callkit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.CallVoipService;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.LoopMediaPlayer;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.autoservice.IVideoCallBackService;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class IVideoCallBackServiceImp implements IVideoCallBackService {
    public void finishService(boolean finish) {
        Log.e("sw101","service.finishService()2222");
        CallService.getInstance().onFinishChatInVideocall(finish, false);
    }

    public void sendInviteMsg(ArrayList<User> users, User inviter) {
        CallService.getInstance().sendInviteMsg(false, users, inviter);
    }

    public void inViteUser(Activity activity) {
        // If no CallKitService implementation is loaded, the method does nothing: no picker, no
        // invite, no toast.
        CallKitService callKitService = EmobileServiceLoader.load(CallKitService.class);
        if (callKitService != null) {
            callKitService.getCallMember(activity, 2, new Provider<List<User>>() {
                @Override
                public void onReturn(List<User> users) {
                    CallService.getInstance().sendInviteMsg(false, (ArrayList<User>) users, MeetingHelper.Me);
                    // mark every invited user as waiting for an answer
                    for (User u : users) {
                        AgoraApi.setUserStatus(u, 1);
                    }
                    // 60 * 1000L is 60000 ms; the Handler is bound to the Looper of the thread
                    // running onReturn, and the timeout gets its own copy of the list.
                    new Handler().postDelayed(new InvitationTimeOut(users), 60 * 1000L);
                    ToastUtils.showShort(LanguageUtil.getTextFromId("209617", "已发送邀请"));
                }

                // Cancelling the picker sends nothing and schedules no timeout.
                @Override
                public void onCancel() {

                }
            });
        }
    }

    public boolean isServiceRunning(Activity activity) {
        return CallService.isServiceRunning(activity);
    }

    /**
     * When start is true, ringing starts. In ringer mode the player rings directly; otherwise
     * CallVoipService is started with voip_xltype. Any exception is swallowed.
     */
    public void startOrStopNoticeFun(Context context, boolean start) {
        try {
            if (start) {
                if (LoopMediaPlayer.isRingerMode(context)) {
                    LoopMediaPlayer.startNotice(context);
                } else {
                    Intent intent = new Intent(context, CallVoipService.class);
                    intent.putExtra("voip_xltype", true);
                    context.startForegroundService(intent);
                }
            } else if (CallVoipService.isServiceRunning(context)) {
                // Stopping goes through CallVoipService when it is running, since the non-ringer
                // branch above rings through that service; otherwise only the player is stopped.
                CallVoipService.getInstance().stopService();
            } else {
                LoopMediaPlayer.stopNotice();
            }
        } catch (Exception e) {
            // Any failure is only printed; callers are not told whether ringing started or
            // stopped.
            e.printStackTrace();
        }
    }

    /**
     * Runs once per invite batch; a user whose status has changed from 1 by then is skipped.
     */
    public class InvitationTimeOut implements Runnable {
        public List<User> inviteList;

        public InvitationTimeOut(List<User> list) {
            // Copying means later changes to the picker's list do not change who is checked.
            this.inviteList = new ArrayList<>(list);
        }

        public void run() {
            // users still waiting when this runs are treated as timed out
            for (User next : this.inviteList) {
                if (AgoraApi.getUserStatus(next) == 1) {
                    CallService.getInstance().onUserTimeOut(next);
                }
            }
        }
    }
}
