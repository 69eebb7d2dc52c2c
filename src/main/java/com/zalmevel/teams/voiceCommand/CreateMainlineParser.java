/*
 * Recognizes utterances starting with a create verb followed by 项目 and returns a command that
 * passes the trailing text as the title to OpenIntentUtilty.createTarget. If the mainline module
 * is disabled, a failure message replaces title parsing and the response.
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

class CreateMainlineParser extends CommandParser {

	CreateMainlineParser(Context ctxt) {
		super(ctxt);
	}

	// 新建项目
	@Override
    VoiceCommand parse(String vstr) {
		// [\w\W] matches any character, line breaks included, so all text after 项目 becomes the
		// title, e.g. 新建项目官网改版 gives 官网改版.
		Pattern pattern = Pattern.compile("^(?:建|创建|新建)项目([\\w\\W]*)$");
		// 项目
		if (Pattern.matches(pattern.pattern(), vstr)) {

			VoiceCommand v = new VoiceCommand(vstr, 7) {

				@Override
				public void execute(VoiceCommandActivity activity) {
					// The title is read at execute time, after parsing has set it.
					OpenIntentUtilty.createTarget(activity, getTargetString());
					pendingTransition(activity);
				}
			};

			final String strMainline = mContext.getString(R.string.str_mainline);

			// Disabled module: the failure text names the module twice and the title is left
			// unset.
			if (mDisabledModuleList.contains(Module.mainline)) {
				v.setFailure(mContext.getString(R.string.voice_command_failure_create, strMainline, strMainline));
			} else {
				Pattern p1 = Pattern.compile("^(?:建|创建|新建)项目([\\w\\W]*)$");
				Matcher m = p1.matcher(vstr);
				// The anchors permit one match only, so this runs once.
				while (m.find()) {
					String title = m.group(1);
					v.setTargetString(title);
				}

				// An empty title falls back to the generic create response.
				if (TextUtils.isEmpty(v.getTargetString())) {
					v.setResponse(mContext.getString(R.string.voice_command_response_create2, strMainline));
				} else {
					v.setResponse(mContext.getString(R.string.voice_command_response_create, v.getTargetString(),
							strMainline));
				}
			}
			return v;
		}
		return null;
	}
}
