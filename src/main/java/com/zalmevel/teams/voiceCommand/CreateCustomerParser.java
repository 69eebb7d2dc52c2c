/*
 * Recognizes utterances that begin with a create or assign verb followed by 客户 and returns a
 * command that passes the trailing text, as the title, to OpenIntentUtilty.createCustomer. When
 * the customer module is disabled, the command holds a failure message and no title is parsed.
 * Otherwise the response mentions the title if one was given.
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

class CreateCustomerParser extends CommandParser {

	CreateCustomerParser(Context context) {
		super(context);
	}

	// 新建客户,发起执行命令
	@Override
    VoiceCommand parse(String vstr) {
		// The verb must open the utterance: 新建客户ABC matches with title ABC, while 请新建客户 does not.
		Pattern pattern = Pattern.compile("^(?:建|创建|分配|新建)客户(.*)$");

		if (Pattern.matches(pattern.pattern(), vstr)) {

			VoiceCommand v = new VoiceCommand(vstr, 5) {

				@Override
				public void execute(VoiceCommandActivity activity) {
					// getTargetString is read when execute runs, so it returns the title set below
					// during parsing.
					OpenIntentUtilty
							.createCustomer(activity, getTargetString());
					pendingTransition(activity);
				}
			};

			final String strClients = mContext.getString(R.string.str_clients);

			// A disabled module skips title parsing, so the command keeps no target string.
			if (mDisabledModuleList.contains(Module.customer)) {
				v.setFailure(mContext.getString(R.string.voice_command_failure_create, strClients, strClients));
			} else {
				Pattern p1 = Pattern.compile("^(?:建|创建|分配|新建)客户(.*)$");
				Matcher m = p1.matcher(vstr);
				// The anchors allow only one match, so the loop sets the title once; input
				// containing a line break never reaches here because (.*) stops at it.
				while (m.find()) {
					String title = m.group(1);
					v.setTargetString(title);
				}

				// No text after 客户 gives the generic create response.
				if (TextUtils.isEmpty(v.getTargetString())) {
					v.setResponse(mContext.getString(R.string.voice_command_response_create2, strClients));
				} else {
					v.setResponse(mContext.getString(R.string.voice_command_response_create, v.getTargetString(),
							strClients));
				}
			}

			return v;
		}

		return null;

	}
}
