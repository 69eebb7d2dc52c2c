/*
 * Binds the views of a section row to a CommonEditRelevanceListView.SectionViewHolder: the
 * constructor looks up each required view in the row and assigns it to the holder's fields, and
 * unbind() releases them. The binding keeps the holder until unbind() runs, and unbind() may run
 * once only.
 */
package com.zalmevel.teams.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class CommonEditRelevanceListView$SectionViewHolder_ViewBinding implements Unbinder {
  private CommonEditRelevanceListView.SectionViewHolder target;

  @UiThread
  public CommonEditRelevanceListView$SectionViewHolder_ViewBinding(
      CommonEditRelevanceListView.SectionViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if its id is absent from the row,
    // so the section layout must contain all five views.
    target.headerLayout = Utils.findRequiredView(source, R.id.header_layout, "field 'headerLayout'");
    target.tvRelevanceCount = Utils.findRequiredViewAsType(source, R.id.tv_relevance_count, "field 'tvRelevanceCount'", TextView.class);
    target.tvRelevanceTitle = Utils.findRequiredViewAsType(source, R.id.tv_relevance_title, "field 'tvRelevanceTitle'", TextView.class);
    target.relevanceItemList = Utils.findRequiredViewAsType(source, R.id.relevance_item_list, "field 'relevanceItemList'", RecyclerView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonEditRelevanceListView.SectionViewHolder target = this.target;
    // The first unbind() nulls the target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerLayout = null;
    target.tvRelevanceCount = null;
    target.tvRelevanceTitle = null;
    target.relevanceItemList = null;
    target.bottomLine = null;
  }
}
