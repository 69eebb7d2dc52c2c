/*
 * Matches phrasings for viewing unfinished items and returns a type 28 command that opens that
 * list; other text returns null. No module check is made.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;

import java.util.regex.Pattern;

/**
 *
 * 查看待完成事项命令解析器
 *
 */
class CheckTodoItemsParser extends CommandParser {

    /**
     * 构造函数
     *
     * @param context Activity上下文
     */
    CheckTodoItemsParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String content) {

        // 查看/查阅/阅读待完成的事项、查看未完成事项
        if (Pattern.matches("(?:(?:查看|查阅|阅读)?(?:我的)?)(?:代办|待办|未完成)的?(?:事项)?", content)) {

            // "待办", "代办" and "未完成" may be followed by "的" and then "事项" or nothing, so "待办" and
            // "查看未完成的事项" both match. Text ending in "审批" does not match here.
            VoiceCommand command = new VoiceCommand(content, 28) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到查看待完成的事项Intent
                    OpenIntentUtilty.checkDoingItems(context);
                    CheckTodoItemsParser.this.pendingTransition(context);
                }
            };

            command.setResponse(mContext.getString(R.string.entering_no_finish_matter_page));

            return command;
        }

        return null;
    }
}
