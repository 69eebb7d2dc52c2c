/*
 * Maps exact confirm words (确定, 确认, 好的, or ok in any letter case) to command 51 and cancel words
 * (取消, 不行, 算了, or no in any letter case) to command 52, and returns null for anything else.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;

import com.zalmevel.teams.R;

class ConfirmCancelParser extends CommandParser {
    ConfirmCancelParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String vstr) {
        VoiceCommand v = null;
        // Comparisons are on the whole string, so 好的吧 or a padded "ok " is neither a confirmation
        // nor a cancel.
        if (!"确定".equals(vstr) && !"ok".equalsIgnoreCase(vstr) && !"确认".equals(vstr) && !"好的".equals(vstr)) {
            if (!"取消".equals(vstr) && !"no".equalsIgnoreCase(vstr) && !"不行".equals(vstr) && !"算了".equals(vstr)) {
                return v;
            } else {
                // 用户说“取消”命令
                v = new VoiceCommand(vstr, 52);
                // Both branches attach the same response string resource.
                v.setResponse(mContext.getString(R.string.voice_command_invalid_command));
            }
        } else {
            // 用户说“确定”命令
            v = new VoiceCommand(vstr, 51);
            v.setResponse(mContext.getString(R.string.voice_command_invalid_command));
        }
        return v;
    }
}
