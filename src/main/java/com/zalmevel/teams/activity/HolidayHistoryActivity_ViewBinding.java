/*
 * Binds HolidayHistoryActivity's list view and empty-state text view from a view hierarchy and
 * clears them again. The one-argument constructor uses the window's decor view as the root. Each
 * required id must resolve to a view of the stated type.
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

public class HolidayHistoryActivity_ViewBinding implements Unbinder {
  private HolidayHistoryActivity target;

  @UiThread
  public HolidayHistoryActivity_ViewBinding(HolidayHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HolidayHistoryActivity_ViewBinding(HolidayHistoryActivity target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the id is missing or has the wrong
    // type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.holiday_history_listview, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.holiday_history_no_data, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HolidayHistoryActivity target = this.target;
    // unbind works once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
  }
}
