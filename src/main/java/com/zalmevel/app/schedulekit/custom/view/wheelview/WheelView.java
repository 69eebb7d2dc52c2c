package com.zalmevel.app.schedulekit.custom.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 滚轮选择器：竖向滚动的文字列表，停下时中间一行为选中项。
 * totalScrollY is the scroll offset from the initial item (initPosition) in pixels; a fling runs an
 * InertiaTimerTask every 10 ms, which posts 1000 (redraw) while moving and 2000 (settle) at the end.
 */
public class WheelView extends View {

	public interface OnItemSelectedListener {
		void onItemSelected(int position, String item);
	}

	static final int MSG_INVALIDATE = 1000;
	static final int MSG_SMOOTH_SCROLL = 2000;
	private static final int VISIBLE_ITEMS = 5;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			if (msg.what == MSG_INVALIDATE) {
				invalidate();
			} else if (msg.what == MSG_SMOOTH_SCROLL) {
				settle();
			}
		}
	};

	List<String> items = new ArrayList<>();
	int initPosition;
	float totalScrollY;
	float itemHeightOuter;
	boolean isLoop;

	private int selectedPosition;
	private OnItemSelectedListener onItemSelectedListener;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector gestureDetector;
	private Timer timer;
	private TimerTask future;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(16 * density);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1f, density));
		itemHeightOuter = 40 * density;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				cancelFuture();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				totalScrollY += distanceY;
				if (!isLoop) {
					totalScrollY = Math.max(-initPosition * itemHeightOuter,
							Math.min((items.size() - 1 - initPosition) * itemHeightOuter, totalScrollY));
				}
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scrollBy(velocityY);
				return true;
			}
		});
	}

	public void setItems(List<String> items, int initPosition) {
		this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
		setInitPosition(initPosition);
		reset();
	}

	public void setInitPosition(int initPosition) {
		this.initPosition = Math.max(0, initPosition);
		this.selectedPosition = this.initPosition;
	}

	/**
	 * 回到初始项：停止惯性滚动，滚动量清零。
	 */
	public void reset() {
		cancelFuture();
		totalScrollY = 0;
		invalidate();
	}


	public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	private int positionAt(float scrollY) {
		if (items.isEmpty()) {
			return 0;
		}
		int position = initPosition + Math.round(scrollY / itemHeightOuter);
		int size = items.size();
		return isLoop ? ((position % size) + size) % size : Math.max(0, Math.min(size - 1, position));
	}

	void scrollBy(float velocityY) {
		cancelFuture();
		timer = new Timer();
		future = new InertiaTimerTask(this, velocityY);
		timer.schedule(future, 0, 10);
	}

	void cancelFuture() {
		if (future != null) {
			future.cancel();
			future = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void settle() {
		int position = positionAt(totalScrollY);
		totalScrollY = Math.round(totalScrollY / itemHeightOuter) * itemHeightOuter;
		invalidate();
		if (!items.isEmpty() && position != selectedPosition) {
			selectedPosition = position;
			if (onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(position, items.get(position));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && future == null) {
			settle();
		}
		return handled || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize((int) (itemHeightOuter * VISIBLE_ITEMS), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (items.isEmpty()) {
			return;
		}
		float centerY = getHeight() / 2f;
		float top = centerY - itemHeightOuter / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeightOuter, getWidth(), top + itemHeightOuter, linePaint);
		float offset = totalScrollY - Math.round(totalScrollY / itemHeightOuter) * itemHeightOuter;
		int center = positionAt(totalScrollY);
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = center + i;
			if (isLoop) {
				index = ((index % items.size()) + items.size()) % items.size();
			} else if (index < 0 || index >= items.size()) {
				continue;
			}
			float y = centerY + i * itemHeightOuter - offset;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(items.get(index), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelFuture();
		super.onDetachedFromWindow();
	}
}
