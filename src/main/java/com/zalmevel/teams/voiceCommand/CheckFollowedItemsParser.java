/*
 * Matches phrasings for viewing followed items and returns a type 27 command whose execute opens
 * that page; any other text returns null.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;

import java.util.regex.Pattern;

/**
 *
 * 查看关注事项命令解析器
 *
 */
class CheckFollowedItemsParser extends CommandParser {

    /**
     * 构造函数
     */
    CheckFollowedItemsParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String content) {

        // 查看关注事项、阅读关注事项
        if (Pattern.matches("(?:查看|阅读)?(?:关注|关注的)事项?", content)) {

            // The pattern needs "事", with "项" optional: "阅读关注的事项" and "关注事" match, but "关注" alone
            // does not.
            VoiceCommand command = new VoiceCommand(content, 27) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到查看关注事项Intent
                    OpenIntentUtilty.checkFollowItems(context);
                    CheckFollowedItemsParser.this.pendingTransition(context);
                }
            };

            command.setResponse(mContext.getString(R.string.entering_follow_matter_page));

            return command;
        }

        return null;
    }
}
