package com.zalmevel.app.businesskit.module.main.setting;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows can be dragged to a new place: which rows may move, the move itself, the end of a drag.
 */
public interface ItemTouchAdapter {

    boolean allowMove(RecyclerView.ViewHolder viewHolder);

    boolean onItemMove(int fromPosition, int toPosition);

    void onFinish();
}
