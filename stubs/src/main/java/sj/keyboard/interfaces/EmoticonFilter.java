// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): turns emoticon tokens typed into an EditText into
// image spans; getDrawable loads an emoticon drawable by resource id.
package sj.keyboard.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

public abstract class EmoticonFilter {

    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);

    public static Drawable getDrawable(Context context, int emoticonRes) {
        if (emoticonRes <= 0) {
            return null;
        }
        try {
            return context.getResources().getDrawable(emoticonRes, context.getTheme());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
