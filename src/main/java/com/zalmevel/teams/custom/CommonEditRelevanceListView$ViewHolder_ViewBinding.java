/*
 * Attaches the name TextView of a relevance item row to CommonEditRelevanceListView.ViewHolder and
 * clears it again in unbind(), which may run once only.
 */
package com.zalmevel.teams.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class CommonEditRelevanceListView$ViewHolder_ViewBinding implements Unbinder {
  private CommonEditRelevanceListView.ViewHolder target;

  @UiThread
  public CommonEditRelevanceListView$ViewHolder_ViewBinding(CommonEditRelevanceListView.ViewHolder target,
      View source) {
    this.target = target;

    target.tvRelevanceName = Utils.findRequiredViewAsType(source, R.id.tv_relevance_name, "field 'tvRelevanceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonEditRelevanceListView.ViewHolder target = this.target;
    // The target is nulled just below, so a second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRelevanceName = null;
  }
}
