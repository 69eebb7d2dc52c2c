/*
 * Binds the list activity's view fields to views looked up by id in its layout, and later clears
 * them. The constructor resolves every field in one pass. unbind hands all references back as null
 * and may run only once, so the order of calls is construct, then unbind.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;

public class LoginLogStatisticalListActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from binding until unbind; null means unbind has already run.
   */
  private LoginLogStatisticalListActivity target;

  @UiThread
  public LoginLogStatisticalListActivity_ViewBinding(LoginLogStatisticalListActivity target) {
    // With no explicit root, the window's decor view is searched, so any view in the activity's
    // content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginLogStatisticalListActivity_ViewBinding(LoginLogStatisticalListActivity target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.mRightTitleLinearlayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_right_title_container, "field 'mRightTitleLinearlayout'", LinearLayout.class);
    target.mLeftRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_layer, "field 'mLeftRecyclerView'", RecyclerView.class);
    target.mRightRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_room, "field 'mRightRecyclerView'", RecyclerView.class);
    target.mSvRoom = Utils.findRequiredViewAsType(source, R.id.sv_room, "field 'mSvRoom'", ObservableHorizontalScrollView.class);
    // Taken as a plain View, so no class check or cast applies here.
    target.mBottomLineView = Utils.findRequiredView(source, R.id.holiday_statistics_bottom_line, "field 'mBottomLineView'");
    target.mLoadMoreTextView = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_load_more, "field 'mLoadMoreTextView'", TextView.class);
    target.mSearchRelativelayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_search_relativelayout, "field 'mSearchRelativelayout'", RelativeLayout.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.login_log_date, "field 'mDateTextView'", TextView.class);
    target.mLeftTopText = Utils.findRequiredViewAsType(source, R.id.left_top_textview, "field 'mLeftTopText'", TextView.class);
    target.mTitleNameRelativelayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_title_relativelayout, "field 'mTitleNameRelativelayout'", RelativeLayout.class);
    target.mLeftContainer = Utils.findRequiredViewAsType(source, R.id.left_title_container, "field 'mLeftContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginLogStatisticalListActivity target = this.target;
    // A second unbind finds target already null and fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped before the fields are cleared.
    this.target = null;

    // Nulling each field drops the activity's references to the layout's views.
    target.mRightTitleLinearlayout = null;
    target.mLeftRecyclerView = null;
    target.mRightRecyclerView = null;
    target.mSvRoom = null;
    target.mBottomLineView = null;
    target.mLoadMoreTextView = null;
    target.mSearchRelativelayout = null;
    target.mDateTextView = null;
    target.mLeftTopText = null;
    target.mTitleNameRelativelayout = null;
    target.mLeftContainer = null;
  }
}
