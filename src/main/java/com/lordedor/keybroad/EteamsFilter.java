/*
 * Replaces typed ":name:" emoticon codes in an EditText with image spans. After a text change,
 * filter removes the old EmoticonSpans from start to the end of the text. It then scans that same
 * tail with QQ_RANGE and looks each match up in DefEteamsEmoticons. Each hit is drawn through
 * emoticonDisplay at the field's font-height size. emoticonDisplay is static and also works on any
 * Spannable outside filter.
 */
package com.lordedor.keybroad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.interfaces.EmoticonFilter;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.EmoticonSpan;

public class EteamsFilter extends EmoticonFilter {
    /**
     * Matcher qq resource emoticon.
     */
    public static final Pattern QQ_RANGE = Pattern.compile(":[a-z](.*?):");
    /**
     * Sentinel meaning "no fixed size": emoticonSize holds it until the first filter call, and
     * emoticonDisplay treats it as "use the drawable's intrinsic size".
     */
    public static final int WRAP_DRAWABLE = -1;
    private int emoticonSize = WRAP_DRAWABLE;

    public static Matcher getMatcher(CharSequence charSequence) {
        return QQ_RANGE.matcher(charSequence);
    }

    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // The font height is measured on the first call only; later calls keep that cached value
        // even if the text size changes.
        emoticonSize = emoticonSize == WRAP_DRAWABLE ? EmoticonsKeyboardUtils.getFontHeight(editText) : emoticonSize;

        //clear EmoticonSpan
        Spannable spannable = editText.getText();
        // Old spans in the rescanned range are removed first; otherwise an edited code such as
        // ":smil:" would keep its image. When start equals the text length, clearSpan returns
        // without removing anything.
        clearSpan(spannable, start, text.toString().length());

        // Matching runs on the tail only, so match offsets are relative. With start 5 and
        // ":smile:" found at 0..7, the span is set on 5..12.
        Matcher matcher = getMatcher(text.toString().substring(start, text.toString().length()));
        Integer id;
        if (matcher != null) {
            while (matcher.find()) {
                id = DefEteamsEmoticons.sQqEmoticonHashMap.get(matcher.group());
                // Codes absent from the map give null and stay plain text; ids of zero or below
                // are skipped too.
                if (id != null && id > 0) {
                    emoticonDisplay(editText.getContext(), editText.getText(), id, emoticonSize, start + matcher.start(), start + matcher.end());
                }
            }
        }
    }

    private void clearSpan(Spannable src, int start, int end) {
        if (start == end) {//return if not need to clear
            return;
        }
        EmoticonSpan[] spans = src.getSpans(start, end, EmoticonSpan.class);
        for (int i = 0; i < spans.length; i++)
            src.removeSpan(spans[i]);
    }

    /**
     * @param size          if WRAP_DRAWABLE->auto fill drawble intrinsic size.
     */
    public static void emoticonDisplay(Context context, Spannable editText, int resEmoticonId, int size, int start, int end) {
        Drawable drawable = getDrawable(context, resEmoticonId);
        // If getDrawable returns null, the text is left without a span.
        if (drawable != null) {
            int width = size, height = size;
            // For a size of 48, the bounds are 48 by 48 whatever the image's proportions; only
            // WRAP_DRAWABLE keeps the intrinsic width and height.
            if (width == WRAP_DRAWABLE) {
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            }
            drawable.setBounds(0, 0, width, height);
            // INCLUSIVE_EXCLUSIVE: text inserted at the span's start falls inside it, and text
            // inserted at its end falls outside.
            editText.setSpan(new EmoticonSpan(drawable), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}
