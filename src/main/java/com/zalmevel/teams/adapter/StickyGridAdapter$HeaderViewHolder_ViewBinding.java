/*
 * Copies the header holder's title TextView out of an inflated header view and clears it again,
 * following ButterKnife's Unbinder contract. The constructor throws if R.id.tv_sricker is missing
 * or is not a TextView. unbind may run only once, since it nulls the target and a second call
 * throws.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class StickyGridAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private StickyGridAdapter.HeaderViewHolder target;

  @UiThread
  public StickyGridAdapter$HeaderViewHolder_ViewBinding(StickyGridAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_sricker, "field 'titleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickyGridAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
  }
}
