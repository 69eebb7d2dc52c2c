/*
 * Recognises utterances such as 提交审批 or 申请请求 for the workflow module. The text after the verb and
 * noun only shapes the spoken response, because execute opens the generic flow-creation screen
 * without it.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.model.Module;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CreateWorkflowParser extends CommandParser {
CreateWorkflowParser(Context mContext) {
		super(mContext);
	}

	@Override
	VoiceCommand parse(String  originString) {
		// Whole-string match of a verb followed by 审批, 申请 or 请求; e.g. 提交审批报销 leaves the remainder
		// 报销.
		if (Pattern.matches("^(?:建|提交|申请|创建|新建)(?:审批|申请|请求)(.*)$", originString)) {
			final String moduleName = this.mContext.getString(R.string.workflow);
			VoiceCommand  mVoiceCommand = new VoiceCommand (originString, 6) {
				
				@Override
				public void execute(VoiceCommandActivity context) {
					OpenIntentUtilty.createFlow(context);
					CreateWorkflowParser.this.pendingTransition(context);
				}
			};

			// When the workflow module is disabled, only the failure message is set and no
			// remainder is extracted.
			if (this.mDisabledModuleList.contains(Module.workflow)) {
				mVoiceCommand.setFailure(this.mContext.getString(R.string.voice_command_failure_create, moduleName,
						moduleName));
			} else {
				Matcher mMatcher = Pattern.compile("^(?:建|提交|申请|创建|新建)(?:审批|申请|请求)(.*)$").matcher(originString);
				if (mMatcher.find()) {
					mVoiceCommand.setTargetString(mMatcher.group(1));
				}

				// An empty remainder picks the generic creation prompt instead of naming the item.
				if (TextUtils.isEmpty(mVoiceCommand.getTargetString())) {
					mVoiceCommand.setResponse(mContext.getString(R.string.voice_command_response_create2, moduleName));
				} else {
					mVoiceCommand.setResponse(mContext.getString(R.string.voice_command_response_create,
							mVoiceCommand.getTargetString(), moduleName));
				}
			}

			return mVoiceCommand;
		}

		return null;
	}
}
