/*
 * Extends RecyclerView so that, while a finger moves, it tells its parent whether the parent may
 * take over the gesture, based on distance from the touch-down point. A clearly horizontal move
 * lets the parent intercept; any other move keeps the touch in this view.
 */
package com.zalmevel.teams.custom.customdoubleslide;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, the reference point for every following
     * move.
     */
    private float mDownX;
    private float mDownY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getRawX();
                mDownY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = e.getRawX();
                float moveY = e.getRawY();
                float h = Math.abs(mDownX - moveX);
                float z = Math.abs(mDownY - moveY);

                // Example: 30 px across and 10 px down gives h=30, z=10, so the parent may
                // intercept; 30 across and 3 down fails z > 5 and keeps the gesture here.
                if (z > 5 && h > 5 && h > z){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
        }
        // The event is always passed on, so the list's own scrolling still works.
        return super.dispatchTouchEvent(e);
    }

}
