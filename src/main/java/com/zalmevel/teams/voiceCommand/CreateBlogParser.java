/*
 * Recognizes a request to create a daily report anywhere in the utterance and returns a command
 * that calls OpenIntentUtilty.createBlog. Any text after 日报 becomes the command's title and shapes
 * the spoken response. If the blog module is disabled, the command carries a failure message and
 * no title or response is set.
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

class CreateBlogParser extends CommandParser {

	CreateBlogParser(Context context) {
		super(context);
	}

	@Override
    VoiceCommand parse(String vstr) {
		// 新建日报
		Pattern pattern = Pattern
				.compile("^.*(?:建|创建|写|提交|新建)日报([\\w\\W]*)$");
		if (Pattern.matches(pattern.pattern(), vstr)) {

			final String strBlog = mContext.getString(R.string.str_blog);
			VoiceCommand v = new VoiceCommand(vstr, 8) {

				@Override
				public void execute(final VoiceCommandActivity activity) {
					// The parsed title is not passed on here, unlike in the customer and project
					// parsers.
					OpenIntentUtilty.createBlog(activity);
					pendingTransition(activity);
				}
			};

			// 判断模块是否被禁用
			if (mDisabledModuleList.contains(Module.blog)) {
				v.setFailure(mContext.getString(R.string.voice_command_failure_create, strBlog, strBlog));
			} else {
				// 获取标题
				Pattern p1 = Pattern
						.compile("^.*(?:建|创建|写|提交|新建)日报([\\w\\W]*)$");
				Matcher m = p1.matcher(vstr);
				// Always succeeds here because the same pattern already matched the whole input;
				// nothing after 日报 gives an empty title.
				if (m.find()) {
					String title = m.group(1);
					v.setTargetString(title);
				}

				// An empty title selects the generic create message; otherwise the title and
				// module name are both formatted into the response.
				if (TextUtils.isEmpty(v.getTargetString())) {
					v.setResponse(mContext.getString(R.string.voice_command_response_create2, strBlog));
				} else {
					v.setResponse(mContext.getString(R.string.voice_command_response_create, v.getTargetString(),
							strBlog));
				}
			}

			return v;
		}
		return null;
	}

}
