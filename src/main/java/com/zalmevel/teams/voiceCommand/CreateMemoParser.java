/*
 * Treats almost any utterance as a memo: an optional create verb plus 便签 or 备忘 prefix is stripped,
 * and the rest becomes the memo text, which execute passes to OpenIntentUtilty.createMemo together
 * with the command's voice path.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CreateMemoParser extends CommandParser {
    CreateMemoParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String vstr) {
        // The prefix is optional and (.*) takes any text without line breaks, so this matches even
        // the empty string; only input containing a line break returns null.
        Pattern pattern = Pattern.compile("(?:(?:创建|建|写|新建)(?:便签|备忘))?(.*)");
        // 便签
        if (Pattern.matches(pattern.pattern(), vstr)) {
            String memoText;
            // 获取便签内容
            Pattern p1 = Pattern.compile("(?:(?:创建|建|写|新建)(?:便签|备忘))?(.*)");
            Matcher m = p1.matcher(vstr);

            VoiceCommand v = new VoiceCommand(vstr, 10) {

                @Override
                public void execute(VoiceCommandActivity activity) {
                    OpenIntentUtilty.createMemo(activity, getTargetString(), getVoicePath());
                    pendingTransition(activity);
                }
            };

            // find starts at the beginning, where the optional prefix is taken if present, so
            // 新建便签买牛奶 yields 买牛奶, while 买牛奶 alone is kept whole.
            if (m.find()) {
                memoText = m.group(1);
                v.setTargetString(memoText);
            }

            // There is no disabled-module check, and the response is the same whatever the memo
            // text.
            v.setResponse(mContext.getString(R.string.voice_command_response_create_notes));
            return v;
        }
        return null;
    }
}
