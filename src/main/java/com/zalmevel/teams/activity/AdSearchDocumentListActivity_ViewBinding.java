package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.searchview.SearchView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

/**
 * Binds the document search screen: the search bar, its buttons, and the refreshable result list.
 */
public class AdSearchDocumentListActivity_ViewBinding implements Unbinder {
  private AdSearchDocumentListActivity target;

  @UiThread
  public AdSearchDocumentListActivity_ViewBinding(AdSearchDocumentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdSearchDocumentListActivity_ViewBinding(AdSearchDocumentListActivity target, View source) {
    this.target = target;

    target.mSearchTextView = Utils.findRequiredViewAsType(source, R.id.tv_search_text, "field 'mSearchTextView'", TextView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_document_search, "field 'mRecyclerView'", RecyclerView.class);
    target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.iv_confirm = Utils.findRequiredViewAsType(source, R.id.iv_confirm, "field 'iv_confirm'", ImageView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdSearchDocumentListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchTextView = null;
    target.mSearchView = null;
    target.mRecyclerView = null;
    target.iv_search_back = null;
    target.iv_filter = null;
    target.iv_confirm = null;
    target.pullRefreshLayout = null;
  }
}
