package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;

/**
 * Binds the target list statistics table: the left and right lists, the scrolled title row, the
 * search box and the load-more row.
 */
public class TargetListStatisticsActivity_ViewBinding implements Unbinder {
  private TargetListStatisticsActivity target;

  @UiThread
  public TargetListStatisticsActivity_ViewBinding(TargetListStatisticsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TargetListStatisticsActivity_ViewBinding(TargetListStatisticsActivity target, View source) {
    this.target = target;

    target.mLoadMoreTextView = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_load_more, "field 'mLoadMoreTextView'", TextView.class);
    target.mRightTitleLinearlayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_right_title_container, "field 'mRightTitleLinearlayout'", LinearLayout.class);
    target.mLeftRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_layer, "field 'mLeftRecyclerView'", RecyclerView.class);
    target.mRightRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_room, "field 'mRightRecyclerView'", RecyclerView.class);
    target.mSvRoom = Utils.findRequiredViewAsType(source, R.id.sv_room, "field 'mSvRoom'", ObservableHorizontalScrollView.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'mSearchEditText'", EditText.class);
    target.mLeftTopTextView = Utils.findRequiredViewAsType(source, R.id.left_top_textview, "field 'mLeftTopTextView'", TextView.class);
    target.mBottomLineView = Utils.findRequiredView(source, R.id.holiday_statistics_bottom_line, "field 'mBottomLineView'");
    target.mSearchRelativelayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_search_relativelayout, "field 'mSearchRelativelayout'", RelativeLayout.class);
    target.mLeftTopRelativelayout = Utils.findRequiredViewAsType(source, R.id.holiday_statistics_title_relativelayout, "field 'mLeftTopRelativelayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TargetListStatisticsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadMoreTextView = null;
    target.mRightTitleLinearlayout = null;
    target.mLeftRecyclerView = null;
    target.mRightRecyclerView = null;
    target.mSvRoom = null;
    target.mSearchEditText = null;
    target.mLeftTopTextView = null;
    target.mBottomLineView = null;
    target.mSearchRelativelayout = null;
    target.mLeftTopRelativelayout = null;
  }
}
