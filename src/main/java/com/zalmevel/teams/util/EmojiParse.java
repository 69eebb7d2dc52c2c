package com.zalmevel.teams.util;

import android.text.TextUtils;

/**
 * Removes the emoji of the system keyboard (characters outside the basic plane, and the
 * pictograph and dingbat ranges) from text that is sent to the server.
 */
public class EmojiParse {

	private static EmojiParse sInstance;

	public static synchronized EmojiParse getInstance() {
		if (sInstance == null) {
			sInstance = new EmojiParse();
		}
		return sInstance;
	}

	public static String filterEmojiFromApp(String source) {
		if (TextUtils.isEmpty(source)) {
			return source;
		}
		StringBuilder sb = new StringBuilder(source.length());
		int i = 0;
		while (i < source.length()) {
			int cp = source.codePointAt(i);
			if (!isEmoji(cp)) {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	private static boolean isEmoji(int cp) {
		return cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
				|| cp == 0xFE0F || cp == 0x200D || (cp >= 0x1F000 && cp <= 0x1FAFF);
	}
}
