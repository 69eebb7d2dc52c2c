/*
 * Fills AttendStatisticsDetailActivity's list view and date text view from its layout, and unbind
 * clears them again; a second unbind throws.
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

public class AttendStatisticsDetailActivity_ViewBinding implements Unbinder {
    private AttendStatisticsDetailActivity target;

    /**
     * Uses the window's decor view as root, so the layout must already be set on the activity.
     */
    @UiThread
    public AttendStatisticsDetailActivity_ViewBinding(AttendStatisticsDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AttendStatisticsDetailActivity_ViewBinding(AttendStatisticsDetailActivity target, View source) {
        this.target = target;

        // A missing ID or a view of another class makes this lookup throw IllegalStateException
        // quoting the field description.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.attend_people_listview, "field 'mListView'", ListView.class);
        target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.attend_people_date, "field 'mDateTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clears the stored target first so a repeated call is rejected before any field is
        // touched.
        AttendStatisticsDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mDateTextView = null;
    }
}
