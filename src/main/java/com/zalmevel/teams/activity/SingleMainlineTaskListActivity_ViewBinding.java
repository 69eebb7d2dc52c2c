/*
 * Fills the activity's list view and swipe-refresh layout fields by looking up required views by
 * id, and sets both fields back to null on unbind.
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

public class SingleMainlineTaskListActivity_ViewBinding implements Unbinder {
  private SingleMainlineTaskListActivity target;

  @UiThread
  public SingleMainlineTaskListActivity_ViewBinding(SingleMainlineTaskListActivity target) {
    // Views are looked up from the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleMainlineTaskListActivity_ViewBinding(SingleMainlineTaskListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is absent or of another type, and the quoted field
    // name goes into that error message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.single_mainline_task_list_listview, "field 'mListView'", ListView.class);
    target.mCSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.single_mainline_task_list_pull_refresh_layout, "field 'mCSwipeRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleMainlineTaskListActivity target = this.target;
    // A second unbind is rejected; clearing target first means the binding no longer holds the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mCSwipeRefreshLayout = null;
  }
}
