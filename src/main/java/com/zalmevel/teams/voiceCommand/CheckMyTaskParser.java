/*
 * Matches phrasings for viewing one's tasks and returns a type 21 command that opens the task
 * module; other text returns null. A command is returned even when the module is disabled,
 * carrying a failure message.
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
 * 查看我的任务命令解析器
 *
 */
class CheckMyTaskParser extends CommandParser {

    /**
     * 构造函数
     */
    CheckMyTaskParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String content) {

        // 查看/查阅/阅读我的任务、我的任务
        if (Pattern.matches("(?:(?:查看|查阅|阅读)?(?:我的)?)任务", content)) {
            // Matches "任务" with an optional verb and optional "我的": "查阅我的任务", "我的任务" and "任务" all
            // match.
            VoiceCommand command =  new VoiceCommand(content, 21) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到查看我的任务Intent
                    OpenIntentUtilty.openMyMatter(context, Module.task);
                    CheckMyTaskParser.this.pendingTransition(context);
                }
            };

            // The short name comes from the module and fills both placeholders of the failure
            // text.
            if (mDisabledModuleList.contains(Module.task)) {
                String moduleShortName = mContext.getString(Module.task.getShortNameRes());
                command.setFailure(mContext.getString(R.string.voice_command_failure_check, moduleShortName, moduleShortName));
            } else {
                command.setResponse(mContext.getString(R.string.entering_taks_cooperation_page));
            }

            return command;
        }

        return null;
    }
}
