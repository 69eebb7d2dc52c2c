/*
 * Fallback that returns a finished invalid-command reply only when the input is null, empty, or
 * has no character in U+4E00–U+9FA5 and no Latin letter. For example, "123" yields the reply while
 * "abc" yields null.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NullCommandParser extends CommandParser {

	NullCommandParser(Context mContext) {
		super(mContext);
	}

	@Override
	VoiceCommand parse(String originString) {
		VoiceCommand mVoiceCommand = new VoiceCommand(originString, -1);
		mVoiceCommand.setFinished(true);
		mVoiceCommand.setResponse(mContext.getString(R.string.voice_command_invalid_command));

		if (!TextUtils.isEmpty(originString)) {
			Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5A-Za-z]+");
			Matcher matcher = pattern.matcher(originString);
			if (matcher.find()) {
				return null;
			}
		}

		return mVoiceCommand;
	}
}
