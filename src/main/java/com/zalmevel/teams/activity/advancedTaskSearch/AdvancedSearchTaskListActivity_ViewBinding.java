/*
 * Connects AdvancedSearchTaskListActivity's view fields to its layout under Butterknife's Unbinder
 * contract. The constructor looks up seven views by id under a root view and assigns them to the
 * activity's fields, and unbind sets them back to null.
 */
package com.zalmevel.teams.activity.advancedTaskSearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.searchview.SearchView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class AdvancedSearchTaskListActivity_ViewBinding implements Unbinder {
  private AdvancedSearchTaskListActivity target;

  @UiThread
  public AdvancedSearchTaskListActivity_ViewBinding(AdvancedSearchTaskListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvancedSearchTaskListActivity_ViewBinding(AdvancedSearchTaskListActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // appears in that error message.
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", CSwipeRefreshLayout.class);
    target.mSearchTextView = Utils.findRequiredViewAsType(source, R.id.tv_search_text, "field 'mSearchTextView'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ListView.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  /**
   * Clears every bound field and drops the target. A second call throws IllegalStateException,
   * because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    AdvancedSearchTaskListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullRefreshLayout = null;
    target.mSearchTextView = null;
    target.mListView = null;
    target.iv_filter = null;
    target.iv_search_back = null;
    target.mSearchView = null;
    target.emptyView = null;
  }
}
