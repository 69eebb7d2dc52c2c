/*
 * Binds the two views of a contact-remind list row onto its holder and later clears them. The
 * constructor looks up each id under the row view and throws if the view is absent or of another
 * type, naming the field in the message. unbind nulls the fields and drops the target, so a second
 * unbind throws IllegalStateException.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;

public class SelectContactRemindActivity$ContactRemindAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectContactRemindActivity.ContactRemindAdapter.ViewHolder target;

  @UiThread
  public SelectContactRemindActivity$ContactRemindAdapter$ViewHolder_ViewBinding(SelectContactRemindActivity.ContactRemindAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.cbSelector = Utils.findRequiredViewAsType(source, R.id.cb_selecter, "field 'cbSelector'", CustomCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactRemindActivity.ContactRemindAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.cbSelector = null;
  }
}
