/*
 * Binds the fields of an AttendanceTrackAdapter.ViewHolder to views inside a track row, and clears
 * them again. The constructor looks up each field by id in source through ButterKnife's Utils,
 * which fails with the quoted field name when a required view is missing or has the wrong type.
 * unbind nulls the stored target before clearing every field. A second call therefore finds no
 * target and throws IllegalStateException.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;

public class AttendanceTrackAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AttendanceTrackAdapter.ViewHolder target;

  @UiThread
  public AttendanceTrackAdapter$ViewHolder_ViewBinding(AttendanceTrackAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.vTopLabel = Utils.findRequiredView(source, R.id.v_top_label, "field 'vTopLabel'");
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tvLabel'", RoundTextView.class);
    target.vBottomLabel = Utils.findRequiredView(source, R.id.v_bottom_label, "field 'vBottomLabel'");
    target.tvActionInfo = Utils.findRequiredViewAsType(source, R.id.tv_action_info, "field 'tvActionInfo'", TextView.class);
    target.tvAddressInfo = Utils.findRequiredViewAsType(source, R.id.tv_address_info, "field 'tvAddressInfo'", TextView.class);
    target.lvAttend = Utils.findRequiredViewAsType(source, R.id.lv_attend, "field 'lvAttend'", ListView.class);
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    target.vEnd = Utils.findRequiredView(source, R.id.v_end, "field 'vEnd'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first, so the binding can be marked cleared before its
    // fields are nulled.
    AttendanceTrackAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTopLabel = null;
    target.tvLabel = null;
    target.vBottomLabel = null;
    target.tvActionInfo = null;
    target.tvAddressInfo = null;
    target.lvAttend = null;
    target.vBottom = null;
    target.vEnd = null;
  }
}
