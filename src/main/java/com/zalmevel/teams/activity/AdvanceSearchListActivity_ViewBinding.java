package com.zalmevel.teams.activity;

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

/**
 * Binds the advanced search result list: the search bar, its buttons, the list with its empty view
 * and the pull-to-refresh layout.
 */
public class AdvanceSearchListActivity_ViewBinding implements Unbinder {
  private AdvanceSearchListActivity target;

  @UiThread
  public AdvanceSearchListActivity_ViewBinding(AdvanceSearchListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvanceSearchListActivity_ViewBinding(AdvanceSearchListActivity target, View source) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mSearchTextView = Utils.findRequiredViewAsType(source, R.id.tv_search_text, "field 'mSearchTextView'", TextView.class);
    target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mSearchTextView = null;
    target.iv_search_back = null;
    target.iv_filter = null;
    target.mListView = null;
    target.emptyView = null;
    target.pullRefreshLayout = null;
  }
}
