package com.zalmevel.app.schedulekit.custom.view.swipedelete;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表行：向右滑动划掉（完成/取消完成）行内的 SwipeDeletable 文本，向左滑动露出操作菜单（修改、删除）。
 * Swiping right past half the row's width toggles the deleted state (onSwipeToggled); a shorter swipe
 * springs back. Swiping left past the slop opens the menu (onSwipeOpen), close() shuts it.
 */
public class SwipeDeleteLayout extends FrameLayout {

	/**
	 * A view inside the row that shows the swipe: the percent while dragging, the release, the state.
	 */
	public interface SwipeDeletable {
		void setSwipePercent(float swipePercent);

		void onSwipeReleased(boolean reset);

		void setDeleted(boolean deleted);
	}

	public static class SwipeListener {
		public void onSwipeToggled(boolean isOpen) {
		}

		public void onSwipeOpen(@NonNull SwipeDeleteLayout swipeDeleteLayout) {
		}

		public void onSwipeClose(@NonNull SwipeDeleteLayout swipeDeleteLayout) {
		}
	}

	private static final int MENU_WIDTH_DP = 120;

	private SwipeListener swipeListener;
	private boolean deleteEnable = true;
	private boolean deleted;
	private boolean open;
	private float downX;
	private float downY;
	private int dragDirection;
	private final int touchSlop;
	private final int menuWidth;

	public SwipeDeleteLayout(Context context) {
		this(context, null);
	}

	public SwipeDeleteLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeDeleteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		menuWidth = (int) (MENU_WIDTH_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setSwipeListener(SwipeListener swipeListener) {
		this.swipeListener = swipeListener;
	}

	public void setDeleteEnable(boolean deleteEnable) {
		this.deleteEnable = deleteEnable;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
		for (SwipeDeletable deletable : findDeletables(this, new ArrayList<>())) {
			deletable.setDeleted(deleted);
		}
	}

	public boolean isOpen() {
		return open;
	}

	public void open() {
		scrollTo(menuWidth, 0);
		if (!open) {
			open = true;
			if (swipeListener != null) {
				swipeListener.onSwipeOpen(this);
			}
		}
	}

	public void close() {
		scrollTo(0, 0);
		if (open) {
			open = false;
			if (swipeListener != null) {
				swipeListener.onSwipeClose(this);
			}
		}
	}

	private List<SwipeDeletable> findDeletables(View view, List<SwipeDeletable> out) {
		if (view instanceof SwipeDeletable) {
			out.add((SwipeDeletable) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findDeletables(group.getChildAt(i), out);
			}
		}
		return out;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragDirection = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					dragDirection = dx > 0 ? 1 : -1;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragDirection == 0) {
			float moveX = ev.getX() - downX;
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(moveX) > touchSlop
					&& Math.abs(moveX) > Math.abs(ev.getY() - downY)) {
				dragDirection = moveX > 0 ? 1 : -1;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {
				return super.onTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
			}
		}
		float dx = ev.getX() - downX;
		boolean toggle = dragDirection > 0 && !open && deleteEnable;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (toggle) {
					float percent = getWidth() > 0 ? Math.max(0, dx) / getWidth() : 0;
					for (SwipeDeletable deletable : findDeletables(this, new ArrayList<>())) {
						deletable.setSwipePercent(percent);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragDirection = 0;
				if (toggle) {
					boolean reset = ev.getActionMasked() == MotionEvent.ACTION_CANCEL || dx < getWidth() / 2f;
					for (SwipeDeletable deletable : findDeletables(this, new ArrayList<>())) {
						deletable.onSwipeReleased(reset);
					}
					if (!reset) {
						deleted = !deleted;
						if (swipeListener != null) {
							swipeListener.onSwipeToggled(deleted);
						}
					}
				} else if (dx < 0) {
					open();
				} else {
					close();
				}
				return true;
			default:
				return true;
		}
	}
}
