/*
 * Connects the activity's two annotated view fields to views in its layout and clears them again.
 * Construction looks up each view by id and type, failing if one is absent. The unbind method
 * nulls both fields and can run only once per binding.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class AttendStatisticsPeopleListActivity_ViewBinding implements Unbinder {
  private AttendStatisticsPeopleListActivity target;

  @UiThread
  public AttendStatisticsPeopleListActivity_ViewBinding(
      AttendStatisticsPeopleListActivity target) {
    // Binds against the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttendStatisticsPeopleListActivity_ViewBinding(
      AttendStatisticsPeopleListActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.attend_people_listview, "field 'mListView'", ListView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.attend_people_date, "field 'mDateTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttendStatisticsPeopleListActivity target = this.target;
    // A second unbind finds the target already cleared and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mDateTextView = null;
  }
}
