/*
 * Matches phrasings for viewing pending approvals and returns a type 24 command that opens the
 * workflow module; other text returns null. No module check is made.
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
 * 查看我的审批(流程)命令解析器
 *
 */
class CheckTodoWorkflowParser extends CommandParser {

    /**
     * 构造函数
     */
    CheckTodoWorkflowParser(Context context) {
        super(context);
    }

    @Override
    VoiceCommand parse(String content) {

        // 查看/查阅/阅读我的待办审批、查看我的待办申请
        if (Pattern.matches("(?:(?:查看|查阅|阅读)?(?:我的)?)(?:代办|待办|未完成)的?(?:审批|申请|请求)", content)) {

            // A suffix of "审批", "申请" or "请求" is required, so "我的待办审批" matches but "待办" alone does
            // not; that keeps this pattern apart from the unfinished-items one, which allows only
            // "事项" or nothing after.
            VoiceCommand command = new VoiceCommand(content, 24) {
                @Override
                public void execute(VoiceCommandActivity context) {
                    // 跳转到查看我的审批Intent
                    OpenIntentUtilty.checkMyMatterIntent(context, Module.workflow);
                    CheckTodoWorkflowParser.this.pendingTransition(context);
                }
            };

            command.setResponse(mContext.getString(R.string.entering_wait_make_flow_work_page));

            return command;
        }

        return null;
    }
}
