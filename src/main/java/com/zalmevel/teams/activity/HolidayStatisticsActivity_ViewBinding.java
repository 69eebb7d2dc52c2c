/*
 * Fills fifteen view fields of HolidayStatisticsActivity from a view hierarchy and nulls them
 * again on unbind. They cover the title area, the left and right lists, the two synchronized
 * horizontal scroll views, the search row, and the no-data and load-more texts. The one-argument
 * constructor binds against the window's decor view. Any missing id, or a view of the wrong type,
 * fails at binding time.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SyncHorizontalScrollView;

public class HolidayStatisticsActivity_ViewBinding implements Unbinder {
  private HolidayStatisticsActivity target;

  @UiThread
  public HolidayStatisticsActivity_ViewBinding(HolidayStatisticsActivity target) {
    // The decor view is the window's root, so ids anywhere in the activity's content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HolidayStatisticsActivity_ViewBinding(HolidayStatisticsActivity target, View source) {
    this.target = target;

    target.mTitlelayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_title_linearlayout, "field 'mTitlelayout'", LinearLayout.class);
    target.mRightTitleLinearlayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_right_title_container, "field 'mRightTitleLinearlayout'", LinearLayout.class);
    target.mLeftListView = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_left_container_listview, "field 'mLeftListView'", ListView.class);
    target.mRightListView = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_right_container_listview, "field 'mRightListView'", ListView.class);
    // The title and content scrollers are bound to separate ids, both typed as
    // SyncHorizontalScrollView.
    target.mTitleHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_title_horsv, "field 'mTitleHorizontalScrollView'", SyncHorizontalScrollView.class);
    target.mContentHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_content_horsv, "field 'mContentHorizontalScrollView'", SyncHorizontalScrollView.class);
    // No type is requested, so this field receives the view as a plain View whatever its actual
    // class.
    target.mBottomLineView = Utils.findRequiredView(source, R.id.holiday_statistics_bottom_line, "field 'mBottomLineView'");
    target.mSearchLinearlayout = Utils.findRequiredViewAsType(source, R.id.search_linearlayout, "field 'mSearchLinearlayout'", LinearLayout.class);
    target.mSearchItem = Utils.findRequiredViewAsType(source, R.id.holiday_search_linearlayout, "field 'mSearchItem'", LinearLayout.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'mSearchEditText'", EditText.class);
    target.mNoDataTextView = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_no_data, "field 'mNoDataTextView'", TextView.class);
    target.mLeftTopText = Utils.findRequiredViewAsType(source, R.id.left_top_textview, "field 'mLeftTopText'", TextView.class);
    target.mTitleNameRelativelayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_title_relativelayout, "field 'mTitleNameRelativelayout'", RelativeLayout.class);
    target.mLeftContainer = Utils.findRequiredViewAsType(source, R.id.left_container, "field 'mLeftContainer'", LinearLayout.class);
    // The field name mLoadMoreTextViw must match the activity's field exactly; this class assigns
    // it directly.
    target.mLoadMoreTextViw = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_load_more, "field 'mLoadMoreTextViw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HolidayStatisticsActivity target = this.target;
    // Repeated unbinding is rejected with IllegalStateException rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so any later call sees the cleared state even if the
    // nulling below is interrupted.
    this.target = null;

    // Nulling each field stops the activity from holding its views after unbinding. Any code that
    // runs after unbind must expect these fields to be null.
    target.mTitlelayout = null;
    target.mRightTitleLinearlayout = null;
    target.mLeftListView = null;
    target.mRightListView = null;
    target.mTitleHorizontalScrollView = null;
    target.mContentHorizontalScrollView = null;
    target.mBottomLineView = null;
    target.mSearchLinearlayout = null;
    target.mSearchItem = null;
    target.mSearchEditText = null;
    target.mNoDataTextView = null;
    target.mLeftTopText = null;
    target.mTitleNameRelativelayout = null;
    target.mLeftContainer = null;
    target.mLoadMoreTextViw = null;
  }
}
