/*
 * Picks sign-in or sign-out by substring, so extra words around the keyword are allowed. Sign-in
 * is tested first, so text holding both "签到" and "签退" becomes a sign-in. Text with neither returns
 * null so other parsers can try it.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;

/**
 *
 * 考勤签到、签退命令解析器
 *
 */
class CheckInOutParser extends CommandParser {

    /**
     * 构造函数
     */
    CheckInOutParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String content) {

        VoiceCommand command = null;

        // 签到
        if (content.contains("签到")) {
            // Type 41; attendanceSignIn is passed true for sign-in.
            command = new VoiceCommand(content, 41) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到签到Intent
                    OpenIntentUtilty.attendanceSignIn(context, true);
                    CheckInOutParser.this.pendingTransition(context);
                }
            };

            command.setResponse(mContext.getString(R.string.entering_attendance_page));
        }

        // 签退
        else if (content.contains("签退")) {
            // Type 42; attendanceSignIn is passed false, and the fade animations are set directly
            // on the activity rather than through pendingTransition.
            command = new VoiceCommand(content, 42) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到签退Intent
                    OpenIntentUtilty.attendanceSignIn(context, false);
                    context.overridePendingTransition(R.anim.animation_alpha_in, R.anim.animation_alpha_out);
                }
            };

            command.setResponse(mContext.getString(R.string.entering_attendance_out_page));
        }

        return command;
    }
}
