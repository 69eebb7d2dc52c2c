package com.zalmevel.teams.custom.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose scrolling hides and shows the activity's action bar (see ObservableScrollHelper).
 */
public class ObservableListView extends ListView {

	public ObservableListView(Context context) {
		super(context);
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
