/*
 * Connects AttendanceTrackActivity's annotated fields and click handlers to the views in its
 * layout. The constructor looks up each required view under a root view and writes it into the
 * activity's fields, then attaches click listeners that call selectUser and selectDate. unbind
 * reverses this by clearing the fields and the listeners, and a second call throws.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.zalmevel.teams.R;

public class AttendanceTrackActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private AttendanceTrackActivity target;

  private View flUserView;

  private View flDateView;

  @UiThread
  public AttendanceTrackActivity_ViewBinding(AttendanceTrackActivity target) {
    // Uses the activity window's decor view as the root to search for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendanceTrackActivity_ViewBinding(final AttendanceTrackActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup finds the id under source and casts it to the given type; the quoted text names
    // the field in the error raised if the view is missing.
    target.tvTrackInfoList = Utils.findRequiredViewAsType(source, R.id.tv_track_info_list, "field 'tvTrackInfoList'", TextView.class);
    target.tvTrackInfoMap = Utils.findRequiredViewAsType(source, R.id.tv_track_info_map, "field 'tvTrackInfoMap'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mMapView'", MapView.class);
    target.lvAttendTrack = Utils.findRequiredViewAsType(source, R.id.lv_attend_track, "field 'lvAttendTrack'", ListView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    // Kept in a field so unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.fl_user, "method 'selectUser'");
    flUserView = view;
    // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so one tap
    // opens the user picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_date, "method 'selectDate'");
    flDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendanceTrackActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTrackInfoList = null;
    target.tvTrackInfoMap = null;
    target.mMapView = null;
    target.lvAttendTrack = null;
    target.tvEmpty = null;
    target.tvUser = null;
    target.tvDate = null;

    // Removing the listeners drops their references to the activity along with the stored views.
    flUserView.setOnClickListener(null);
    flUserView = null;
    flDateView.setOnClickListener(null);
    flDateView = null;
  }
}
