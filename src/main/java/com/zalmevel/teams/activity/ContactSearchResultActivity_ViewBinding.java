/*
 * Binds ContactSearchResultActivity's list view and refresh layout by id through ButterKnife's
 * Utils, which fails when a required view is absent or of another type. unbind nulls both fields
 * and drops the target, so a second call throws.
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

public class ContactSearchResultActivity_ViewBinding implements Unbinder {
  private ContactSearchResultActivity target;

  @UiThread
  public ContactSearchResultActivity_ViewBinding(ContactSearchResultActivity target) {
    // Searches the window's decor view, so it must run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSearchResultActivity_ViewBinding(ContactSearchResultActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.contact_search_listview, "field 'mListView'", ListView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSearchResultActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mRefreshLayout = null;
  }
}
