// Stand-in for the vendor module com.customswipe's SwipeNewListView: a ListView whose rows hold
// SwipeItemLayouts; a touch that starts outside the open row closes that row first.
package com.customswipe;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeNewListView extends ListView {

    public SwipeNewListView(Context context) {
        super(context);
    }

    public SwipeNewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeNewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            SwipeItemLayout open = findOpen(this);
            if (open != null) {
                Rect rect = new Rect();
                open.getGlobalVisibleRect(rect);
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    open.close();
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private static SwipeItemLayout findOpen(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SwipeItemLayout && ((SwipeItemLayout) child).isOpen()) {
                return (SwipeItemLayout) child;
            }
            if (child instanceof ViewGroup) {
                SwipeItemLayout found = findOpen((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
