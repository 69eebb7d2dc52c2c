/*
 * Recognizes utterances beginning with a create or upload verb followed by 图片, 文件 or 文档, and
 * builds a command whose trailing text is the title. On execute, an utterance containing 上传 opens
 * SelectFolderActivity with upload flags; any other calls OpenIntentUtilty.createDocument with the
 * title. A disabled document module turns the command into a failure message with no title.
 */
package com.zalmevel.teams.voiceCommand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectFolderActivity;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.model.Module;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CreateDocumentParser extends CommandParser {

	CreateDocumentParser(Context context) {
		super(context);
	}

	@Override
    VoiceCommand parse(String vstr) {
		// 新建上传文件
		// 新建文件等,上传图片等
		Pattern pattern = Pattern
				.compile("^(?:建|创建|上传|新建)(?:图片|文件|文档)(.*)$");
		if (Pattern.matches(pattern.pattern(), vstr)) {

			final String strDocuments = mContext.getString(R.string.str_documents);
			VoiceCommand v = new VoiceCommand(vstr, 4) {

				@Override
				public void execute(final VoiceCommandActivity activity) {
					// The check uses the raw utterance, so a 上传 inside the title, as in 新建文档上传说明,
					// also goes to folder selection.
					if (vstr.contains("上传")) {
						Intent intent = new Intent();
						intent.setClass(activity, SelectFolderActivity.class);
						Bundle bundle = new Bundle();
						// Only these two flags go in the extras; the title is not passed on the
						// upload path.
						bundle.putBoolean("UPLOADDOCUMENT", true);
						bundle.putBoolean("FROM_NEW_BUILT", true);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					} else {
						// This path passes the parser's stored context rather than the activity.
						OpenIntentUtilty.createDocument(mContext, getTargetString());
					}

					pendingTransition(activity);
				}
			};

			// 判断模块是否被禁用
			if (mDisabledModuleList.contains(Module.document)) {
				// Title parsing is skipped, so the command carries only the failure.
				v.setFailure(mContext.getString(R.string.voice_command_failure_create, strDocuments, strDocuments));
			} else {
				Pattern p1 = Pattern
						.compile("^(?:建|创建|上传|新建)(?:图片|文件|文档)(.*)$");
				Matcher m = p1.matcher(vstr);
				// The anchored pattern can match once at most, so the title is set a single time.
				while (m.find()) {
					String title = m.group(1);
					v.setTargetString(title);
				}

				if (TextUtils.isEmpty(v.getTargetString())) {
					v.setResponse(mContext.getString(R.string.voice_command_response_create2, strDocuments));
				} else {
					// This looks up the same string as strDocuments.
					v.setResponse(mContext.getString(R.string.voice_command_response_create, v.getTargetString(),
							mContext.getString(R.string.str_documents)));
				}
			}

			return v;
		}
		return null;
	}
}
