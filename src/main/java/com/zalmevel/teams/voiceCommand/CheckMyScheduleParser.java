/*
 * Matches phrasings for viewing one's schedule and returns a type 29 command that opens the
 * calendar module; other text returns null. A command is returned even when the module is
 * disabled, carrying a failure message.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.model.Module;

import java.util.regex.Pattern;

/**
 *
 * 查看我的日程命令解析器
 *
 */
class CheckMyScheduleParser extends CommandParser {

    /**
     * 构造函数
     */
    CheckMyScheduleParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String content) {

        // 查看/查阅/阅读我的日程、我的日程
        // Enter personal schedule calendar interface
        if (Pattern.matches("(?:(?:查看|查阅|阅读)?(?:我的)?)(?:日程|日历视图)", content)) {

            // Matches either "日程" or "日历视图" with an optional verb and optional "我的": "查看我的日程",
            // "日程" and "日历视图" all match.
            VoiceCommand command =  new VoiceCommand(content, 29) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到查看我的日程Intent
                    OpenIntentUtilty.openMyMatter(context, Module.calendar);
                    CheckMyScheduleParser.this.pendingTransition(context);
                }
            };

            // The failure text takes the calendar short name twice, once for each placeholder.
            if (mDisabledModuleList.contains(Module.calendar)) {
                String moduleShortName = mContext.getString(R.string.str_calendar);
                command.setFailure(mContext.getString(R.string.voice_command_failure_check, moduleShortName, moduleShortName));
            } else {
                command.setResponse(mContext.getString(R.string.entering_calendar_page));
            }

            return command;
        }

        return null;
    }
}
