/*
 * Binds and releases the views of a HolidayHistoryAdapter.ViewHolder. The constructor finds each
 * view in the row by id, requires it to exist and have the expected type, and writes it into the
 * matching holder field; unbind clears those fields and the stored target. Binding is single-use:
 * a second unbind finds the target already null and throws IllegalStateException.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class HolidayHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HolidayHistoryAdapter.ViewHolder target;

  @UiThread
  public HolidayHistoryAdapter$ViewHolder_ViewBinding(HolidayHistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.holiday_history_title_name, "field 'mTitleName'", TextView.class);
    target.mPeriodName = Utils.findRequiredViewAsType(source, R.id.holiday_history_time_period, "field 'mPeriodName'", TextView.class);
    target.mStartTime = Utils.findRequiredViewAsType(source, R.id.holiday_history_start_time, "field 'mStartTime'", TextView.class);
    target.mEndTime = Utils.findRequiredViewAsType(source, R.id.holiday_history_end_time, "field 'mEndTime'", TextView.class);
    target.mDays = Utils.findRequiredViewAsType(source, R.id.holiday_history_day, "field 'mDays'", TextView.class);
    // The bottom line is bound as a plain View, so no type cast is checked for it.
    target.mBottomLine = Utils.findRequiredView(source, R.id.holiday_history_bottom_line, "field 'mBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HolidayHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleName = null;
    target.mPeriodName = null;
    target.mStartTime = null;
    target.mEndTime = null;
    target.mDays = null;
    target.mBottomLine = null;
  }
}
