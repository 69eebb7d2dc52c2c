package com.zalmevel.teams.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Push tags of this device: set after login (comma separated), cleared on logout.
 */
public class JPushUtil {

	private static int sSequence = 0;

	public static void setTag(Context context, String tags) {
		Set<String> tagSet = new LinkedHashSet<>();
		if (!TextUtils.isEmpty(tags)) {
			for (String tag : tags.split(",")) {
				if (!TextUtils.isEmpty(tag.trim())) {
					tagSet.add(tag.trim());
				}
			}
		}
		JPushInterface.setTags(context, ++sSequence, tagSet);
	}

	public static void clearTag(Context context) {
		JPushInterface.cleanTags(context, ++sSequence);
	}
}
