/*
 * Connects the seven views of AdvancedSearchWorkflowListActivity to its fields: the refresh
 * layout, search text, list, filter and back icons, search view and empty view. The one-argument
 * constructor searches the whole window; the two-argument form searches under a given root. unbind
 * nulls the same seven fields, which frees the view references, and may be called only once per
 * binding.
 */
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

public class AdvancedSearchWorkflowListActivity_ViewBinding implements Unbinder {
  private AdvancedSearchWorkflowListActivity target;

  @UiThread
  public AdvancedSearchWorkflowListActivity_ViewBinding(AdvancedSearchWorkflowListActivity target) {
    // Uses the activity's decor view as the root, so this form works only after the activity's
    // layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvancedSearchWorkflowListActivity_ViewBinding(AdvancedSearchWorkflowListActivity target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class throws, naming the field,
    // so the activity's layout must contain all seven ids.
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", CSwipeRefreshLayout.class);
    target.mSearchTextView = Utils.findRequiredViewAsType(source, R.id.tv_search_text, "field 'mSearchTextView'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'mListView'", ListView.class);
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.iv_search_back = Utils.findRequiredViewAsType(source, R.id.iv_search_back, "field 'iv_search_back'", ImageView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedSearchWorkflowListActivity target = this.target;
    // Clearing target first turns a second unbind into an IllegalStateException instead of a
    // silent repeat.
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
