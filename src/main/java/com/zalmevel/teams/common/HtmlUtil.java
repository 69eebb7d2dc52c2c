package com.zalmevel.teams.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain text of rich (HTML) content, and the image sources it holds.
 */
public class HtmlUtil {

	private static final Pattern IMG_SRC = Pattern.compile(
			"<img[^>]*?\\ssrc\\s*=\\s*[\"']?([^\"'\\s>]+)[\"']?[^>]*>", Pattern.CASE_INSENSITIVE);

	/** The text without tags, with the common entities decoded and line breaks kept. */
	public static String filterHtml(String html) {
		if (TextUtils.isEmpty(html)) {
			return "";
		}
		String text = html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("(?i)</p>", "\n");
		text = text.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		text = text.replaceAll("<[^>]+>", "");
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
		return text.trim();
	}

	/** The src of each img tag, in order. */
	public static List<String> getImgSrc(String html) {
		List<String> list = new ArrayList<>();
		if (TextUtils.isEmpty(html)) {
			return list;
		}
		Matcher matcher = IMG_SRC.matcher(html);
		while (matcher.find()) {
			list.add(matcher.group(1));
		}
		return list;
	}
}
