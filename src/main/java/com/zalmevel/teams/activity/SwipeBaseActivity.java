package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.cymelio.SwipeBackActivityBase;
import com.cymelio.SwipeBackActivityHelper;
import com.cymelio.SwipeBackLayout;

/**
 * BaseActivity that can be closed with a swipe from the left edge. Lifecycle calls are forwarded
 * to the helper created in onCreate, as in SwipeBackPreferenceActivity.
 */
@SuppressLint("Registered")
public class SwipeBaseActivity extends BaseActivity implements SwipeBackActivityBase {

	private SwipeBackActivityHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new SwipeBackActivityHelper(this);
		mHelper.onActivityCreate();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mHelper.onPostCreate();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends View> T findViewById(int id) {
		T v = super.findViewById(id);
		// mHelper is still null while super.onCreate runs, so lookups made that early return null.
		if (v == null && mHelper != null) {
			return (T) mHelper.findViewById(id);
		}
		return v;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mHelper.getSwipeBackLayout();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
