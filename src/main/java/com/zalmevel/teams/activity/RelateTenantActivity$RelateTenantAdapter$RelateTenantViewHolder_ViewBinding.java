/*
 * Connects one tenant row's view holder to the views in its row layout. The constructor looks up
 * the title, delete, date and content views by id and stores them in the holder's fields. unbind
 * clears those fields again, and it may run only once per binding.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class RelateTenantActivity$RelateTenantAdapter$RelateTenantViewHolder_ViewBinding implements Unbinder {
  private RelateTenantActivity.RelateTenantAdapter.RelateTenantViewHolder target;

  @UiThread
  public RelateTenantActivity$RelateTenantAdapter$RelateTenantViewHolder_ViewBinding(
      RelateTenantActivity.RelateTenantAdapter.RelateTenantViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the row or names a view of another
    // class.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_tenant_title, "field 'tv_title'", TextView.class);
    target.tv_delete = Utils.findRequiredViewAsType(source, R.id.tv_delete_for_rv, "field 'tv_delete'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_tenant_date, "field 'tv_date'", TextView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'rl_content'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelateTenantActivity.RelateTenantAdapter.RelateTenantViewHolder target = this.target;
    // target doubles as the bound flag: it is nulled right after this check, so a repeated unbind
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_delete = null;
    target.tv_date = null;
    target.rl_content = null;
  }
}
