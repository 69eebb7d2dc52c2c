package com.zalmevel.teams.custom.observable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A recycler view whose scrolling hides and shows the activity's action bar (see
 * ObservableScrollHelper).
 */
public class ObservableRecyclerView extends RecyclerView {

	public ObservableRecyclerView(Context context) {
		super(context);
	}

	public ObservableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
