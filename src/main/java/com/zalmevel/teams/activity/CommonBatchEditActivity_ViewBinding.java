/*
 * Connects CommonBatchEditActivity's view fields and list tap handler to the views in a layout
 * tree, and undoes this on unbind. The constructor looks up each required view by id. It routes
 * item clicks on list_view to onListViewItemClick and keeps that view in view7f090a92 so unbind
 * can detach the listener later.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class CommonBatchEditActivity_ViewBinding implements Unbinder {
	private CommonBatchEditActivity target;

	private View view7f090a92;

	@UiThread
	public CommonBatchEditActivity_ViewBinding(CommonBatchEditActivity target) {
		// With no root given, lookups search the whole window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public CommonBatchEditActivity_ViewBinding(
			final CommonBatchEditActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView fails if list_view is missing; the message names both the field and the
		// click method that rely on it.
		target.listView = Utils.castView(
				view = Utils.findRequiredView(source, R.id.list_view,
						"field 'listView' and method 'onListViewItemClick'"),
				R.id.list_view, "field 'listView'", ListView.class);
		// The list view is kept in a field of its own because unbind clears target.listView and
		// would otherwise lose the reference it needs to remove the listener.
		view7f090a92 = view;
		((AdapterView<?>) view)
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> p0, View p1, int p2,
											long p3) {
						target.onListViewItemClick(p0, p1, p2, p3);
					}
				});
		target.pullRefreshLayout = Utils.findRequiredViewAsType(source,
				R.id.pull_refresh_layout, "field 'pullRefreshLayout'",
				CSwipeRefreshLayout.class);
		target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty,
				"field 'tvEmpty'", TextView.class);
		target.bottomMenu = Utils.findRequiredViewAsType(source,
				R.id.bottom_menu, "field 'bottomMenu'", BottomMenu.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		CommonBatchEditActivity target = this.target;
		// Clearing target first makes a second unbind throw rather than run again.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.listView = null;
		target.pullRefreshLayout = null;
		target.tvEmpty = null;
		target.bottomMenu = null;

		((AdapterView<?>) view7f090a92).setOnItemClickListener(null);
		view7f090a92 = null;
	}
}
