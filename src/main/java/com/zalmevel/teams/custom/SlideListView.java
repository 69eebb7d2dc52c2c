/*
 * A ListView subclass whose touch handling passes straight to ListView; it stores a SlideListView
 * reference and a swipe listener set by callers.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class SlideListView extends ListView {

    SlideListView slideListView;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideListView(Context context) {
        super(context);
    }

    public void setListViewTouchable(ListView lists, Context context) {
        // The list passed in must be a SlideListView, or this cast throws ClassCastException.
        slideListView = (SlideListView) lists;

    }

    SwipeLisViewSlideListener swipelistviewslidelistener;

    public void setSlideListener(SwipeLisViewSlideListener swipelistviewslidelistener) {
        this.swipelistviewslidelistener = swipelistviewslidelistener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public interface SwipeLisViewSlideListener {
        void noLeftSlideEvent(int post);

        void noRightSlideEvent(int post);
    }

}
