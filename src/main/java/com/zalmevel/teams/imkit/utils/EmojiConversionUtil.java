package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji codes of a message (":name:") into their pictures at a given size, from the
 * emoji table of the app's com.zalmevel.teams.custom.EmojiConversionUtil.
 */
public class EmojiConversionUtil {

    private static final Pattern EMOJI_PATTERN = Pattern.compile(":[a-z](.*?):", Pattern.CASE_INSENSITIVE);
    private static EmojiConversionUtil instance;
    private final com.zalmevel.teams.custom.EmojiConversionUtil emojis;

    private EmojiConversionUtil(Context context) {
        emojis = com.zalmevel.teams.custom.EmojiConversionUtil.getInstace(context);
    }

    public static EmojiConversionUtil getInstace(Context context) {
        if (instance == null) {
            instance = new EmojiConversionUtil(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param sizeDp the side of each emoji picture, in dp
     */
    public SpannableString getExpressionString(Context context, String content, int sizeDp) {
        SpannableString spannable = new SpannableString(content == null ? "" : content);
        int size = Math.max(DensityUtils.dp2px(sizeDp), 1);
        Matcher matcher = EMOJI_PATTERN.matcher(spannable);
        while (matcher.find()) {
            String name = emojis.emojiMap.get(matcher.group());
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) {
                continue;
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            spannable.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
