package com.zalmevel.app.imkit.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * The app version of the IM kit's text rendering; the shared parts are
 * com.zalmevel.teams.imkit.utils.RenderUtils'.
 */
public class RenderUtils extends com.zalmevel.teams.imkit.utils.RenderUtils {

    /**
     * The "reply to" line of a reply that the login user sent in a group, followed by whether the
     * quoted sender has read it (the reply's readStatus: 1 read, 0 not yet, -1 unknown: nothing
     * added; nothing either when notShowRead).
     */
    public static CharSequence initReplyReadView(Context context, CharSequence replyText, UIMessage message,
                                                 UserInfo sender, boolean isLight, boolean notShowRead) {
        SpannableStringBuilder text = new SpannableStringBuilder(replyText == null ? "" : replyText);
        if (notShowRead || message == null || message.replyMessage == null || message.replyMessage.readStatus == -1) {
            return text;
        }
        boolean read = message.replyMessage.readStatus == 1;
        String state = read ? LanguageUtil.getTextFromId("331804", "已查阅") : LanguageUtil.getTextFromId("331805", "未查阅");
        int start = text.length() + 1;
        text.append(' ').append(state);
        int color = read ? 0xFF38D312 : (isLight ? 0xFFBBBBBB : 0xFF919191);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
