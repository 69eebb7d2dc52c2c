/*
 * Connects each view field of a DomainViewHolder to the child view with the matching id under the
 * row's root, and clears those fields again. The constructor fills the holder at once. unbind
 * nulls the same seven fields and may run only once: it clears its own target reference first, so
 * a second call throws.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class GlobalSearchItemAdapter$DomainViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null so that a repeated unbind is caught.
   */
  private GlobalSearchItemAdapter.DomainViewHolder target;

  @UiThread
  public GlobalSearchItemAdapter$DomainViewHolder_ViewBinding(
      GlobalSearchItemAdapter.DomainViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source or the found view is not of the
    // requested type; the quoted field name goes into that error.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", FrescoView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchItemAdapter.DomainViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvSubTitle = null;
    target.tvProgress = null;
    target.vBottom = null;
    target.contentLayout = null;
  }
}
