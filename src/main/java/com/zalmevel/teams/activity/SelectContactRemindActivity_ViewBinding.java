/*
 * Binds the activity's cancel text, search box, list and refresh layout fields to views in its
 * layout. The one-argument constructor searches from the window's decor view, so it needs the
 * content view to be set already. Each lookup throws if its id is missing or the view is of
 * another type. unbind nulls the four fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.BounceListView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class SelectContactRemindActivity_ViewBinding implements Unbinder {
  private SelectContactRemindActivity target;

  @UiThread
  public SelectContactRemindActivity_ViewBinding(SelectContactRemindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectContactRemindActivity_ViewBinding(SelectContactRemindActivity target, View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.etSearchBox = Utils.findRequiredViewAsType(source, R.id.et_searchbox, "field 'etSearchBox'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", BounceListView.class);
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactRemindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.etSearchBox = null;
    target.listView = null;
    target.pullRefreshLayout = null;
  }
}
