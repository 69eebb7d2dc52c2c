package com.zalmevel.teams.custom.customdoubleslide;

import android.support.v7.widget.RecyclerView;

public class MyOnScrollListener extends RecyclerView.OnScrollListener{

    /**
     * 滑动停止和开始滑动时候触发
     * @param recyclerView recyclerView
     * @param newState 0为停止，1为开始滑动
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // This listener runs once: it removes itself when scrolling goes idle, so add it
        // again for each scroll it should follow.
        if(newState==RecyclerView.SCROLL_STATE_IDLE){
            //移除滑动监听
            recyclerView.removeOnScrollListener(this);
        }
    }
}
