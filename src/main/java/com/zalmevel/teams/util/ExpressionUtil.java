package com.zalmevel.teams.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.zalmevel.teams.common.Utility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text with each emoji code (matched by a pattern, e.g. "f001") shown as the drawable of that
 * name.
 */
public class ExpressionUtil {

	public static SpannableString getExpressionString(Context context, String text, String regex) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		if (TextUtils.isEmpty(text)) {
			return spannable;
		}
		int size = Utility.dip2px(context, 20);
		Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(spannable);
		while (matcher.find()) {
			String key = matcher.group();
			int resId = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
			if (resId == 0) {
				continue;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			if (bitmap == null) {
				continue;
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
			spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}
