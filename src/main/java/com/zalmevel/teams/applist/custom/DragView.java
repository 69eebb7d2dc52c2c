package com.zalmevel.teams.applist.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可长按拖动排序的列表：长按一行开始拖动，松手时把该行的数据与落点位置交给监听器
 */
public class DragView extends ListView {

    public interface OnDragerListener {
        void onDrop(Object data, int position);
    }

    private OnDragerListener mOnDragerListener;
    private int mDragPosition = INVALID_POSITION;
    private View mDragItemView;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public DragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!getAdapter().isEnabled(position)) {
                    return false;
                }
                mDragPosition = position;
                mDragItemView = view;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    public void setOnDragerListener(OnDragerListener listener) {
        mOnDragerListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                // 拖到边缘时滚动列表
                if (y < getHeight() / 8) {
                    smoothScrollBy(-getHeight() / 16, 0);
                } else if (y > getHeight() * 7 / 8) {
                    smoothScrollBy(getHeight() / 16, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                int dropPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                Object data = getAdapter().getItem(mDragPosition);
                stopDrag();
                if (dropPosition != INVALID_POSITION && mOnDragerListener != null) {
                    mOnDragerListener.onDrop(data, dropPosition);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                return true;
            default:
                return true;
        }
    }

    /**
     * 结束拖动（不回调）
     */
    public void stopDrag() {
        if (mDragItemView != null) {
            mDragItemView.setAlpha(1f);
            mDragItemView = null;
        }
        mDragPosition = INVALID_POSITION;
    }
}
