/*
 * Connects the result activity's list and refresh layout to their views by id and clears them on
 * unbind. Bind on the UI thread before using the fields, and unbind at most once.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class AdvancedSearchResultActivity_ViewBinding implements Unbinder {
  private AdvancedSearchResultActivity target;

  @UiThread
  public AdvancedSearchResultActivity_ViewBinding(AdvancedSearchResultActivity target) {
    // The window's decor view is the search root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvancedSearchResultActivity_ViewBinding(AdvancedSearchResultActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedSearchResultActivity target = this.target;
    // Fails if the bindings were already cleared, since target is nulled on the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.pullRefreshLayout = null;
  }
}
