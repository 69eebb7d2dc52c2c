/*
 * Fills CommentRelevanceAdapter.ViewHolder's tvHeader and tvRelevanceName from the tv_header and
 * tv_relevance_name views when constructed, and nulls both fields and its own target reference in
 * unbind.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class CommentRelevanceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentRelevanceAdapter.ViewHolder target;

  @UiThread
  public CommentRelevanceAdapter$ViewHolder_ViewBinding(CommentRelevanceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the layout lacks that view or it is not a TextView.
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.tvRelevanceName = Utils.findRequiredViewAsType(source, R.id.tv_relevance_name, "field 'tvRelevanceName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentRelevanceAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.tvRelevanceName = null;
  }
}
