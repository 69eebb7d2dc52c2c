package com.zalmevel.teams.custom.swiperefresh;

/**
 * The events of a TwinklingRefreshLayout; override the ones needed. fraction is the pulled
 * distance relative to the header (or footer) height.
 */
public abstract class RefreshListenerAdapter {

	public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
	}

	public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
	}

	public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
	}

	public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
	}

	public void onRefresh(TwinklingRefreshLayout refreshLayout) {
	}

	public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
	}

	public void onRefreshCanceled() {
	}
}
