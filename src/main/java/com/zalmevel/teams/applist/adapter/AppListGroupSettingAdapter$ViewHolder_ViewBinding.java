/*
 * Looks up the three views of an AppListGroupSettingAdapter.ViewHolder by id, stores them in its
 * fields and clears them again in unbind.
 */
package com.zalmevel.teams.applist.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;

public class AppListGroupSettingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AppListGroupSettingAdapter.ViewHolder target;

  @UiThread
  public AppListGroupSettingAdapter$ViewHolder_ViewBinding(
      AppListGroupSettingAdapter.ViewHolder target, View source) {
    this.target = target;

    // ButterKnife's required lookup throws, naming the field, if a view is missing or of the wrong
    // type.
    target.cbChoice = Utils.findRequiredViewAsType(source, R.id.cb_choice, "field 'cbChoice'", CustomCheckBox.class);
    target.dragItemImage = Utils.findRequiredViewAsType(source, R.id.drag_item_image, "field 'dragItemImage'", ImageView.class);
    target.dragItemTitleTv = Utils.findRequiredViewAsType(source, R.id.drag_item_title_tv, "field 'dragItemTitleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppListGroupSettingAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbChoice = null;
    target.dragItemImage = null;
    target.dragItemTitleTv = null;
  }
}
