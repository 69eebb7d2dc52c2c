/*
 * Recognizes a spoken request to view unread items and returns a command that calls
 * OpenIntentUtilty.checkUnreadItems and then applies the fade transition; parse returns null for
 * other phrases.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;

import java.util.regex.Pattern;

class CheckUnreadItemParser extends CommandParser {

    CheckUnreadItemParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String vstr) {
        // Only 事 is required at the end, since 的 and 项 are each optional, so 查看未读事项, 最新的事项 and
        // even 最新事 all match, while 新事项 does not because 新 alone is not an accepted word here.
        Pattern pattern = Pattern.compile("(?:(?:查看|查阅|阅读)?(?:我的)?)(?:未读|最新)的?事项?");
        //   查看未读事项、最新事项、
        if (pattern.matches(pattern.pattern(), vstr)) {

            VoiceCommand v = new VoiceCommand(vstr, 25) {

                @Override
                public void execute(VoiceCommandActivity activity) {
                    OpenIntentUtilty.checkUnreadItems(activity);
                    // Applied after the page is opened, as Android requires for the animation to
                    // take effect.
                    pendingTransition(activity);
                }

            };

            v.setResponse(mContext.getString(R.string.entering_no_read_matter_page));
            return v;
        }
        // Null means no match for this parser.
        return null;
    }

}
