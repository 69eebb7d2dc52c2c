/*
 * Fills the activity's @BindView fields from a view tree and clears them again on unbind. The
 * one-argument constructor binds against the window's decor view, so the content view must already
 * be set. Each lookup is required, so a missing id or wrong view type fails at bind time, not on
 * first use.
 */
package com.zalmevel.teams.customer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.BounceListView;
import com.zalmevel.teams.custom.ClipLoadingView;
import com.zalmevel.teams.custom.EmptyView;

public class ContactsOnlyReadActivity_ViewBinding implements Unbinder {
  private ContactsOnlyReadActivity target;

  @UiThread
  public ContactsOnlyReadActivity_ViewBinding(ContactsOnlyReadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactsOnlyReadActivity_ViewBinding(ContactsOnlyReadActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_users, "field 'mListView'", BounceListView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.loadingview, "field 'progressView'", ClipLoadingView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mSearchView'", RelativeLayout.class);
    target.mEtSearchBox = Utils.findRequiredViewAsType(source, R.id.et_searchbox, "field 'mEtSearchBox'", EditText.class);
    target.searchTextView = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'searchTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsOnlyReadActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so any later call sees the
    // bindings as cleared.
    this.target = null;

    target.mListView = null;
    target.progressView = null;
    target.mEmptyView = null;
    target.mSearchView = null;
    target.mEtSearchBox = null;
    target.searchTextView = null;
  }
}
