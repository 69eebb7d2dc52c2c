/*
 * Connects a search-result row to its AdvancedSearchResultActivity.ViewHolder by looking up six
 * views under the row's root and storing them in the holder's fields, then clears those fields on
 * unbind. The constructor runs on the UI thread when a holder is built, and unbind releases the
 * holder's view references once.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class AdvancedSearchResultActivity$ViewHolder_ViewBinding implements Unbinder {
  private AdvancedSearchResultActivity.ViewHolder target;

  @UiThread
  public AdvancedSearchResultActivity$ViewHolder_ViewBinding(AdvancedSearchResultActivity.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing under source or, for the
    // typed lookups, has the wrong view class. So the row layout must contain all six ids.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", FrescoView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedSearchResultActivity.ViewHolder target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw, so each binding can
    // be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvSubTitle = null;
    target.tvProgress = null;
    target.vBottom = null;
  }
}
