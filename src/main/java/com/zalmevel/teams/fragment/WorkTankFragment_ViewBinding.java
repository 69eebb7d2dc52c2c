/*
 * Binds WorkTankFragment's views by id into its fields and clears them again on unbind. The
 * constructor looks up each required view in the source view and fails if one is missing or of the
 * wrong type. unbind nulls every field and this binding's reference to the target; a second unbind
 * throws IllegalStateException.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class WorkTankFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private WorkTankFragment target;

  @UiThread
  public WorkTankFragment_ViewBinding(WorkTankFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a missing or mistyped view reports which
    // binding failed.
    target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", CSwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ObservableRecyclerView.class);
    target.tvGroupTitle = Utils.findRequiredViewAsType(source, R.id.tv_group_title, "field 'tvGroupTitle'", TextView.class);
    target.tvGroupCount = Utils.findRequiredViewAsType(source, R.id.tv_group_count, "field 'tvGroupCount'", TextView.class);
    target.ivAddGroupItem = Utils.findRequiredViewAsType(source, R.id.iv_add_group_item, "field 'ivAddGroupItem'", ImageView.class);
    target.floatGroupTitleLayout = Utils.findRequiredViewAsType(source, R.id.float_group_title_layout, "field 'floatGroupTitleLayout'", RelativeLayout.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // vCenter is bound as a plain View, with no type check.
    target.vCenter = Utils.findRequiredView(source, R.id.v_center, "field 'vCenter'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkTankFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding holds nothing once unbind
    // finishes.
    this.target = null;

    target.pullRefreshLayout = null;
    target.recyclerView = null;
    target.tvGroupTitle = null;
    target.tvGroupCount = null;
    target.ivAddGroupItem = null;
    target.floatGroupTitleLayout = null;
    target.fab = null;
    target.vCenter = null;
  }
}
