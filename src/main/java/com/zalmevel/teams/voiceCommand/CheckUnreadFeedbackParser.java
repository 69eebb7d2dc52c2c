/*
 * Recognizes a spoken request to view unread feedback and returns a command that calls
 * OpenIntentUtilty.checkUnreadFeedback on the voice activity and then applies the fade transition;
 * parse returns null for any other phrase.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;

import java.util.regex.Pattern;

class CheckUnreadFeedbackParser extends CommandParser {

	CheckUnreadFeedbackParser(Context context) {
		super(context);
	}

	@Override
	VoiceCommand parse(String vstr) {
		// The whole input must match: an optional verb and 我的, then 未读, 新 or 最新, an optional 的,
		// then 反馈 or 返馈, so 查看我的新反馈 matches but 新反馈吧 does not.
		Pattern pattern = Pattern.compile("(?:(?:查看|查阅|阅读)?(?:我的)?)(?:未读|新|最新)(?:的)?(?:反馈|返馈)");
		// 查看新反馈、查看未读反馈

		if (pattern.matches(pattern.pattern(), vstr)) {

			VoiceCommand v = new VoiceCommand(vstr, 26) {

				@Override
				public void execute(VoiceCommandActivity activity) {
					OpenIntentUtilty.checkUnreadFeedback(activity);
					// Set right after the page is opened so the animation applies to that switch.
					pendingTransition(activity);
				}
			};

			v.setResponse(mContext
					.getString(R.string.entering_unread_comment_page));
			return v;
		}
		// Null means this phrase is not an unread-feedback request.
		return null;
	}
}
