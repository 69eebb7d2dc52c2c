/*
 * Recognises "create/assign task" utterances and builds a command whose title is the text after
 * 任务; executing it opens task creation with that title. When the task module is disabled, only the
 * failure text is set.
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

class CreateTaskParser extends CommandParser {

	CreateTaskParser(Context mContext) {
		super(mContext);
	}

	@Override
	VoiceCommand parse(String originString) {
		// Whole-string match: 新建任务写周报 qualifies with the title 写周报, while 任务 without a leading
		// verb does not.
		if (Pattern.matches("^(?:建|分配|创建|新建)任务(.*)$", originString)) {
			final String moduleName = this.mContext.getString(R.string.str_task);
			VoiceCommand mVoiceCommand = new VoiceCommand(originString, 3) {
				
				@Override
				public void execute(VoiceCommandActivity context) {
					OpenIntentUtilty.createTask(context, getTargetString(), null);
					CreateTaskParser.this.pendingTransition(context);
				}
			};

			// The disabled branch skips title extraction and the response.
			if (this.mDisabledModuleList.contains(Module.task)) {
				mVoiceCommand.setFailure(this.mContext.getString(R.string.voice_command_failure_create, moduleName,
						moduleName));
			} else {
				Matcher mMatcher = Pattern.compile("^(?:建|分配|创建|新建)任务(.*)$").matcher(originString);
				if (mMatcher.find()) {
					mVoiceCommand.setTargetString(mMatcher.group(1));
				}

				// 新建任务 alone leaves an empty title and selects the generic prompt; otherwise the
				// title is named in the response.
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
