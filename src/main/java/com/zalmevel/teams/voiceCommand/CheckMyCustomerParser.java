/*
 * Matches phrasings for viewing one's customers and returns a type 22 command that opens the
 * customer module; other text returns null. A command is returned even when the module is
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
 * 查看我的客户命令解析器
 *
 */
class CheckMyCustomerParser extends CommandParser {

    /**
     * 构造函数
     */
    CheckMyCustomerParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String content) {

        // 查看/查阅/阅读我的客户、我的客户
        if (Pattern.matches("(?:(?:查看|查阅|阅读)?(?:我的)?)客户", content)) {

            // Matches "客户" with an optional verb and optional "我的": "查看我的客户", "我的客户", "查看客户" and
            // "客户" all match.
            VoiceCommand command =  new VoiceCommand(content, 22) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到查看我的客户Intent
                    OpenIntentUtilty.openMyMatter(context, Module.customer);
                    CheckMyCustomerParser.this.pendingTransition(context);
                }
            };

            // The failure text takes the module's short name twice, once for each placeholder.
            if (mDisabledModuleList.contains(Module.customer)) {
                String moduleShortName = mContext.getString(R.string.str_clients);
                command.setFailure(mContext.getString(R.string.voice_command_failure_check, moduleShortName, moduleShortName));
            } else {
                command.setResponse(mContext.getString(R.string.entering_customer_page));
            }

            return command;
        }

        return null;
    }
}
