/*
 * Extends ExpandableListView so a row can be dragged as a floating snapshot. On ACTION_DOWN,
 * onInterceptTouchEvent records the touched flat position and the touch offsets. When x exceeds
 * 1300 it copies the row into a bitmap, and startDrag shows it in its own WindowManager window. On
 * ACTION_MOVE, onTouchEvent moves that image through onDrag, which scrolls near the edges,
 * hit-tests the row under the finger and calls onDrop to step savePosition toward it. ACTION_UP
 * and ACTION_CANCEL remove the window and release the row's drawing cache, and ACTION_UP also
 * passes the last hovered position to insertLastData.
 */
package com.zalmevel.teams.TaskExpandableListview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.List;

public class TaskDragExpandableListview extends ExpandableListView {

    private static final String tag = "DragListView";

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int dragPosition;        // 拖动的item position
    private int dragPoint;            // 一次drag单击的位置到item顶部的距离
    private int dragOffset;            // 拖动view的左顶点和屏幕之间的距离
    private ImageView dragImageView;//item截图试图

    private boolean dragMode = false;

    private int mEventY = 0;

    public static List<String> child;

    private String mReplaceString = new String();

    int index = 0;

    /**
     * The position the dragged row currently counts as holding; onDrop moves it one step at a time
     * toward movePosition.
     */
    private int savePosition;

    /**
     * Flat position of the row last found under the finger during a drag.
     */
    private int movePosition;

    /**
     * The pressed row; its drawing cache is enabled for the snapshot and destroyed on up or
     * cancel.
     */
    private ViewGroup itemView;

    public TaskDragExpandableListview(Context context) {
        super(context);
    }

    public TaskDragExpandableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();// 检测到ACTION_DOWN时，记录当前的x,y坐标
            int y = (int) ev.getY();
            // pointToPosition gives a flat position; an invalid result means the touch missed
            // every row, so no drag state is recorded.
            dragPosition = pointToPosition(x, y);
            if (dragPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }
            savePosition = dragPosition;
            movePosition = dragPosition;
            // getChildAt indexes only visible children, so the first visible position is
            // subtracted.
            itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
            dragPoint = y - itemView.getTop();
            // rawY minus y is the list's top edge on screen, which converts list coordinates into
            // the window coordinates the floating image uses.
            dragOffset = (int) (ev.getRawY() - y);
            // A drag starts only past this x; otherwise no image exists and the MOVE and UP
            // branches do nothing.
            if (x > 1300) {
                itemView.setDrawingCacheEnabled(true);
                // A copy is taken because the row's drawing cache is destroyed when the drag ends.
                Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
                startDrag(bm, y);
            }
        }
        // The method only records state; whether to intercept is left to the superclass.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final int x = (int) ev.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Local y is used for hit-testing rows, and raw y for placing the floating window.
                if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
                    int y = (int) ev.getY();
                    mEventY = (int) (ev.getRawY());
                    onDrag(y, mEventY);//拖动item
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without passing a final position to insertLastData.
                if (dragImageView != null) {
                    stopDrag();
                    mEventY = 0;
                    itemView.destroyDrawingCache();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
                    stopDrag();
                    insertLastData(movePosition);
                    mEventY = 0;
                    itemView.destroyDrawingCache();
                }
                break;
            default:
                break;
        }
        // Events still reach the superclass, so the list's own touch handling runs alongside the
        // drag.
        return super.onTouchEvent(ev);
    }

    //强制拖动
    private void drag(int x, int y) {
        if (dragImageView != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) dragImageView.getLayoutParams();
            // 上下左右拖动的距离
            params.x = x;
            params.y = y - dragPoint;
            ((WindowManager) getContext().getSystemService("window")).updateViewLayout(dragImageView, params);

        }
    }


    /**
     * when dragging ,view scroll
     */
    //当拖动item的时候根据拖动的位置（Y）拖动目标的位置（REALY）重新设置当前拖动view的位置
    public void onDrag(int y, int REALY) {//这里y是相对与整体list而言，REALY是相对于全局的坐标
        int scrollY;

        // near the top or bottom edge: clamp y and scroll the list
        if (y < 20) {
            scrollY = 30;
            y = 0;
        } else if (y > getHeight() - 20) {
            y = getHeight();
            scrollY = -30;
        } else {
            scrollY = 0;
        }
        // Within 20px of the top or bottom edge, each move event scrolls 30px by re-anchoring the
        // first visible row. A row at top 5 with y 10 is set to top 35. The clamped y is also used for
        // the hit test below.
        if (scrollY != 0) {
            View childAt = getChildAt(0);
            Log.i(tag, "childAt = " + childAt);
            if (childAt != null && !childAt.equals("")) {
                int top = childAt.getTop();
                setSelectionFromTop(getFirstVisiblePosition(), top + scrollY);
            }
        }

        postInvalidate();

        if (dragImageView != null) {
            // Subtracting dragPoint keeps the finger at the same spot inside the image as when
            // pressed: pressed 15px below the row top with raw y 600 puts the window top at 585.
            windowParams.alpha = 0.8f;
            windowParams.y = REALY - dragPoint;
            ((WindowManager) getContext().getSystemService("window")).updateViewLayout(dragImageView, windowParams);
        }

        ///////////////根据拖动的位置获取拖动目标在该list的位置，用于交换数据/////////////////////////
        int tempPosition = pointToPosition(0, y);
        if (tempPosition != AdapterView.INVALID_POSITION) {
            movePosition = tempPosition;
            onDrop(y);
        }
    }

    /**
     * when the dragged item crosses another item, shift the saved position
     */
    public void onDrop(int y) {
        // Example: savePosition 2 and movePosition 5 calls ChangeItemDown(2, 5) and sets
        // savePosition to 3; later move events step it to 4 and then 5.
        if (movePosition > savePosition) {
            ChangeItemDown(savePosition, movePosition);
            savePosition++;
        } else if (movePosition < savePosition) {
            ChangeItemUp(savePosition, movePosition);
            savePosition--;
        }
    }

    //获取拖动的Item的截图，设置windows窗体，并把item截图添加至window窗体
    public void startDrag(Bitmap bm, int y) {
        // Any earlier floating image is removed first, so only one drag window exists at a time.
        stopDrag();

        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowParams.x = 0;
        // y minus dragPoint is the row's top within the list, and dragOffset shifts it to screen
        // space; a row top of 200 in a list starting at 150 gives 350.
        windowParams.y = y - dragPoint + dragOffset;

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window cannot take focus or touches, so move and up events keep going to the list
        // underneath; the layout flags let it be placed anywhere on screen.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        // 初始化item截图这个imageView，并且把这个imageView添加至window窗体
        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService("window");
        windowManager.addView(imageView, windowParams);
        dragImageView = imageView;
    }

    //从window中移除这个ItemImageView
    public void stopDrag() {
        // Calling this without an active drag does nothing; otherwise it also resets the pressed
        // row's background to transparent.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
            itemView.setBackgroundColor(0);
        }
    }

    private void ChangeItemDown(int savePositon, int movePosition) {
    }

    private void ChangeItemUp(int savePosition, int movePosition) {
    }

    private void insertLastData(int position) {

    }
}
