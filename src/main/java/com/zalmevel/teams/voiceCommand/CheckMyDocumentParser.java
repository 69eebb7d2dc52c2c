/*
 * Matches phrasings for viewing one's documents and returns a type 23 command that opens the
 * document module; other text returns null. A command is returned even when the module is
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
 * 查看我的文档命令解析器
 *
 */
class CheckMyDocumentParser extends CommandParser {

    /**
     * 构造函数
     */
    CheckMyDocumentParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String content) {

        // 查看/查阅/阅读我的文档、我的文档
        if (Pattern.matches("(?:(?:查看|查阅|阅读)?(?:我的)?)文档", content)) {

            // Matches "文档" with an optional verb and optional "我的": "阅读我的文档", "我的文档" and "文档" all
            // match.
            VoiceCommand command =  new VoiceCommand(content, 23) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到查看我的文档Intent
                    OpenIntentUtilty.openMyMatter(context, Module.document);
                    CheckMyDocumentParser.this.pendingTransition(context);
                }
            };

            // The failure text takes the module's short name twice, once for each placeholder.
            if (mDisabledModuleList.contains(Module.document)) {
                String moduleShortName = mContext.getString(R.string.str_documents);
                command.setFailure(mContext.getString(R.string.voice_command_failure_check, moduleShortName, moduleShortName));
            } else {
                command.setResponse(mContext.getString(R.string.entering_document_page));
            }

            return command;
        }

        return null;
    }
}
