/*
 * Looks up the five child views of a batch-edit list row by resource id, stores them in the row
 * holder's fields, and later clears them again. The constructor does every lookup at once, and
 * unbind releases the references and may succeed only once per binding.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class BatchEditAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BatchEditAdapter.ViewHolder target;

  @UiThread
  public BatchEditAdapter$ViewHolder_ViewBinding(BatchEditAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type; the
    // quoted field name is used in that error message.
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CustomCheckBox.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", FrescoView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'tvSubtitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatchEditAdapter.ViewHolder target = this.target;
    // A second unbind fails here rather than silently doing nothing, because the first call has
    // already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkbox = null;
    target.ivUser = null;
    target.tvTitle = null;
    target.tvSubtitle = null;
    target.tvDate = null;
  }
}
