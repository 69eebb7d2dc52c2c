/*
 * Matches phrasings for viewing one's projects and returns a type 30 command that opens the
 * mainline module; other text returns null. A command is returned even when the module is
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
 * 查看我的项目命令解析器（主线）
 *
 */
class CheckMyMainlineParser extends CommandParser {

    /**
     * 构造函数
     */
    CheckMyMainlineParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String content) {

        // 查看/查阅/阅读我的项目、我的项目
        if (Pattern.matches("(?:(?:查看|查阅|阅读)?(?:我的)?)项目", content)) {

            // Matches "项目" with an optional verb and optional "我的": "查看我的项目", "我的项目" and "项目" all
            // match.
            VoiceCommand command =  new VoiceCommand(content, 30) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到查看我的项目Intent
                    OpenIntentUtilty.openMyMatter(context, Module.mainline);
                    CheckMyMainlineParser.this.pendingTransition(context);
                }
            };

            // The short name comes from the module itself rather than a fixed string resource, and
            // fills both placeholders of the failure text.
            if (mDisabledModuleList.contains(Module.mainline)) {
                String moduleShortName = mContext.getString(Module.mainline.getShortNameRes());
                command.setFailure(mContext.getString(R.string.voice_command_failure_check, moduleShortName, moduleShortName));
            } else {
                command.setResponse(mContext.getString(R.string.entering_my_mainline_page));
            }

            return command;
        }

        return null;
    }
}
