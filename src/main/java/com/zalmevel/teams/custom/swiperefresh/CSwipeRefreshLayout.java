package com.zalmevel.teams.custom.swiperefresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.custom.CustomWaitViewLayoutForListView;
import com.zalmevel.teams.fragment.BlogFragment;

/**
 * The app's pull-to-refresh container (a TwinklingRefreshLayout with the API of the system
 * SwipeRefreshLayout: setRefreshing, setColorSchemeResources, a plain OnRefreshListener). It can
 * also cover its content with placeholder rows (a "wait view") until the first data arrives.
 */
public class CSwipeRefreshLayout extends TwinklingRefreshLayout {

	private CustomWaitViewLayoutForListView mWaitView;

	public CSwipeRefreshLayout(Context context) {
		super(context);
	}

	public CSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnRefreshListener(listener == null ? null : new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				listener.onRefresh();
			}
		});
	}

	public void setRefreshListenerAdapter(RefreshListenerAdapter adapter) {
		setOnRefreshListener(adapter);
	}

	/** Shows (without calling the listener) or ends the refreshing state. */
	public void setRefreshing(boolean refreshing) {
		if (refreshing) {
			mRefreshing = true;
			mHeaderProgress.setVisibility(VISIBLE);
			mHeaderProgress.bringToFront();
		} else {
			finishRefreshing();
		}
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public boolean isLoadingMore() {
		return mLoadingMore;
	}

	public void setColorSchemeResources(int... colorResIds) {
		if (colorResIds != null && colorResIds.length > 0) {
			int color = getResources().getColor(colorResIds[0]);
			mHeaderProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
			mFooterProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
		}
	}

	public void setRefreshEnable(boolean enable) {
		mEnableRefresh = enable;
	}

	/** Hides pull-to-refresh while another gesture (e.g. swiping a row) is going on. */
	public void setRefreshVisiable(boolean visible) {
		mEnableRefresh = visible;
	}

	public void setLoadMoreEnable(boolean enable) {
		setEnableLoadmore(enable);
	}

	public void setTargetView(View target) {
		mTargetView = target;
	}

	private CustomWaitViewLayoutForListView waitView() {
		if (mWaitView == null) {
			mWaitView = new CustomWaitViewLayoutForListView(getContext());
			mWaitView.setBackgroundColor(0xFFFFFFFF);
			mWaitView.setClickable(true);
			addView(mWaitView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mWaitView.setVisibility(VISIBLE);
		mWaitView.bringToFront();
		return mWaitView;
	}

	/** Covers the content with a header layout (0 for none) and rows of the item layout. */
	public void addListWaitView(int headLayoutId, int itemLayoutId) {
		waitView().addInnerView(headLayoutId, itemLayoutId);
	}

	/** The wait view of a module's list: the item layout given is already the module's own. */
	public void addListWaitView(int headLayoutId, int itemLayoutId, com.zalmevel.teams.model.Module module) {
		addListWaitView(headLayoutId, itemLayoutId);
	}

	public void addBlogListWaitView(int headLayoutId, int itemLayoutId, BlogFragment.BlogSelectItem blogType) {
		waitView().addBlogInnerView(headLayoutId, itemLayoutId, blogType);
	}

	public void removeWaitView() {
		if (mWaitView != null) {
			mWaitView.removeInnerView();
		}
	}
}
