package com.zalmevel.teams.custom.observable;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the activity's action bar while the user drags a list down and shows it again when he
 * drags it up (or reaches the top).
 */
public class ObservableScrollHelper {

	public static void setupScrollable(final Activity activity, ObservableListView listView) {
		listView.setOnTouchListener(new View.OnTouchListener() {
			private float mLastY = -1;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mLastY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if (mLastY >= 0) {
						float dy = event.getY() - mLastY;
						if (Math.abs(dy) > 20) {
							update(activity, dy < 0 && v.canScrollVertically(-1));
							mLastY = event.getY();
						}
					}
					break;
				default:
					mLastY = -1;
					break;
				}
				return false;
			}
		});
	}

	public static void setupScrollable(final Activity activity, ObservableRecyclerView recyclerView) {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				// only a finger's drag, as in the ListView version: the code's own scrolls leave the bar
				if (rv.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING && Math.abs(dy) > 4) {
					update(activity, dy > 0 && rv.canScrollVertically(-1));
				}
			}
		});
	}

	private static void update(Activity activity, boolean hide) {
		if (!(activity instanceof AppCompatActivity)) {
			return;
		}
		ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
		if (actionBar == null) {
			return;
		}
		if (hide && actionBar.isShowing()) {
			actionBar.hide();
		} else if (!hide && !actionBar.isShowing()) {
			actionBar.show();
		}
	}
}
