/*
 * Replaces emoticon codes typed into an EditText with image spans. On each change, filter drops
 * existing EmoticonSpans from the change offset to the end of the text. It then scans that tail
 * for codes made of a colon, a lowercase letter, the shortest run of characters and a colon, and
 * looks each one up in DefEteamsEmoticons. Codes with a positive resource id go to
 * emoticonDisplay, which sizes the drawable and spans it over the code's characters.
 */
package com.zalmevel.teams.imkit.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.widget.EditText;

import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EteamsFilter extends EmoticonFilter {
    private static final Pattern QQ_RANGE = Pattern.compile(":[a-z](.*?):");
    private int emoticonSize;

    private static final int WRAP_DRAWABLE=-1;

    public EteamsFilter() {
        emoticonSize = -1;
    }

    private static Matcher getMatcher(CharSequence text) {
        return QQ_RANGE.matcher(text);
    }

    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {

        // -1 means not yet measured, so the font height is read on the first call and kept for the
        // life of the filter.
        emoticonSize = emoticonSize==-1?EmoticonsKeyboardUtils.getFontHeight(editText):emoticonSize;
        Spannable afterText = editText.getText();
        clearSpan(afterText, start, text.toString().length());
        // The matcher sees only the tail from start, so match offsets are shifted by start; e.g.
        // start 3 and a match at 0..4 gives a span over 3..7.
        Matcher m = getMatcher(text.toString().substring(start, text.toString().length()));
        while (m.find()) {
            String group = m.group();
            int resId = DefEteamsEmoticons.getEmotion(group);
            if (resId > 0) {
                emoticonDisplay(editText.getContext(), editText.getText(),resId,emoticonSize,start + m.start(), start + m.end());
            }
        }
    }

    private void clearSpan(Spannable s, int start, int end) {
        if (start == end)
            return;
        // 清除旧span
        EmoticonSpan[] oldSpans = s.getSpans(start, end, EmoticonSpan.class);
        for (EmoticonSpan oldSpan : oldSpans) {
            s.removeSpan(oldSpan);
        }
    }

    public static void emoticonDisplay(Context context , Spannable text , int emoticonRes , int emoticonSize , int start , int end) {
        Drawable drawable = getDrawable(context,emoticonRes);
        if(drawable == null)
            return;

        int w = emoticonSize;
        int h = emoticonSize;
        // A size of -1 falls back to the drawable's own intrinsic width and height.
        if (emoticonSize == -1){
            h = drawable.getIntrinsicHeight();
            w = drawable.getIntrinsicWidth();
        }
        drawable.setBounds(0, 0, w, h);//这里设置图片的大小
        EmoticonSpan span = new EmoticonSpan(drawable);
        // Inclusive-exclusive: text inserted at start lands inside the span, text inserted at end
        // does not.
        text.setSpan(span, start , end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

}
