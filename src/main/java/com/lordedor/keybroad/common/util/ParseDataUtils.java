package com.lordedor.keybroad.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import sj.keyboard.data.EmoticonEntity;

/**
 * The emoticon lists of the keyboard: the picture emoticons from their token-to-drawable map, and
 * the text emoticons (kaomoji) from the "charmoji" asset, one per line.
 */
public class ParseDataUtils {

	/** One entity per token (":smile:"), icon "drawable://<resource id>", in token order. */
	public static ArrayList<EmoticonEntity> ParseEteamsData(HashMap<String, Integer> data) {
		ArrayList<EmoticonEntity> list = new ArrayList<>();
		if (data == null) {
			return list;
		}
		List<String> keys = new ArrayList<>(data.keySet());
		Collections.sort(keys);
		for (String key : keys) {
			Integer resId = data.get(key);
			if (resId != null && resId > 0) {
				list.add(new EmoticonEntity("drawable://" + resId, key));
			}
		}
		return list;
	}

	/** One entity per trimmed line of the asset; empty when it can't be read. */
	public static ArrayList<EmoticonEntity> parseKaomojiData(Context context) {
		ArrayList<EmoticonEntity> list = new ArrayList<>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("charmoji"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				list.add(new EmoticonEntity(line.trim()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		return list;
	}
}
