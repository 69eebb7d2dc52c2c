/*
 * Callbacks a list item reports to its host: taps, modify and delete actions, swipe direction, and
 * the opening or closing of SwipeDeleteLayout rows.
 */
package com.zalmevel.app.schedulekit.listener;

import android.view.View;

import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;

public interface IMainItemListener<T> {
    void onItemClickListener(View view, T item, int position);
    void onModify(T schedule, int position);
    void onDelete(T schedule, int position);
    void onSwipeListener(T t, int position, boolean left);
    void onSwipeOpen(SwipeDeleteLayout last, SwipeDeleteLayout current);
    void onSwipeClose();
}
