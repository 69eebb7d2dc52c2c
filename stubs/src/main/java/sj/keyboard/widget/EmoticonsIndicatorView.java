// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): the row of page dots under the emoticon pager.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

public class EmoticonsIndicatorView extends LinearLayout {

    private static final int COLOR_SELECT = 0xFF8A8A8A;
    private static final int COLOR_NORMAL = 0xFFD8D8D8;

    public EmoticonsIndicatorView(Context context) {
        this(context, null);
    }

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private View dot(boolean selected) {
        View dot = new View(getContext());
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(selected ? COLOR_SELECT : COLOR_NORMAL);
        dot.setBackground(d);
        int size = EmoticonsKeyboardUtils.dip2px(getContext(), 6);
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = lp.rightMargin = size / 2;
        dot.setLayoutParams(lp);
        return dot;
    }

    public void playTo(int position, PageSetEntity pageSetEntity) {
        removeAllViews();
        if (pageSetEntity == null || !pageSetEntity.isShowIndicator() || pageSetEntity.getPageCount() <= 1) {
            setVisibility(pageSetEntity != null && pageSetEntity.isShowIndicator() ? INVISIBLE : GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < pageSetEntity.getPageCount(); i++) {
            addView(dot(i == position));
        }
    }

    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        if (pageSetEntity == null || getChildCount() != pageSetEntity.getPageCount()) {
            playTo(newPosition, pageSetEntity);
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == newPosition ? COLOR_SELECT : COLOR_NORMAL);
        }
    }
}
