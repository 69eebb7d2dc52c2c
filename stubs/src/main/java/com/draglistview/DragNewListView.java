// Stand-in for the vendor module com.draglistview's DragNewListView: a ListView whose rows can be long-pressed
// and dragged to a new place; the row follows the finger, the DragListAdapter reorders as it passes other rows,
// and the adapter is told where the row was dropped.
package com.draglistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragNewListView extends ListView {

    private final Paint paint = new Paint();
    private Bitmap dragBitmap;
    private int startPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    private float touchY;
    private int grabOffset;

    public DragNewListView(Context context) {
        this(context, null);
    }

    public DragNewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(200);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    private DragListAdapter dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragListAdapter ? (DragListAdapter) adapter : null;
    }

    private boolean startDrag(View row, int position) {
        if (dragAdapter() == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(dragBitmap));
        startPosition = position;
        dragPosition = position;
        grabOffset = (int) touchY - row.getTop();
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchY = ev.getY();
        return dragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchY = ev.getY();
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition(getWidth() / 2, (int) ev.getY());
                if (position != INVALID_POSITION && position != dragPosition) {
                    dragAdapter().move(dragPosition, position);
                    dragPosition = position;
                }
                if (ev.getY() < getHeight() / 8f) {
                    smoothScrollBy(-getHeight() / 16, 50);
                } else if (ev.getY() > getHeight() * 7 / 8f) {
                    smoothScrollBy(getHeight() / 16, 50);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragBitmap.recycle();
                dragBitmap = null;
                invalidate();
                DragListAdapter adapter = dragAdapter();
                if (adapter != null) {
                    adapter.dragFinished(startPosition, dragPosition);
                }
                startPosition = INVALID_POSITION;
                dragPosition = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, 0, touchY - grabOffset, paint);
        }
    }
}
