/*
 * Connects the fifteen view fields of a FeedbackViewHolder to the child views of a comment row and
 * later clears them. The constructor looks up every id under the source view in one pass and
 * assigns it to the holder. unbind nulls the same fields after clearing its target reference, so
 * calling it twice throws an IllegalStateException.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class GlobalSearchItemAdapter$FeedbackViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private GlobalSearchItemAdapter.FeedbackViewHolder target;

  @UiThread
  public GlobalSearchItemAdapter$FeedbackViewHolder_ViewBinding(
      GlobalSearchItemAdapter.FeedbackViewHolder target, View source) {
    this.target = target;

    // Untyped lookups such as this one only check that the id exists. Typed lookups also check
    // that the view is of the given class, and either failure throws with the quoted field name.
    target.vTop = Utils.findRequiredView(source, R.id.v_top, "field 'vTop'");
    target.headerView = Utils.findRequiredView(source, R.id.header, "field 'headerView'");
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", FrescoView.class);
    target.tvCommenter = Utils.findRequiredViewAsType(source, R.id.tv_commenter, "field 'tvCommenter'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.ivComment = Utils.findRequiredViewAsType(source, R.id.iv_comment, "field 'ivComment'", ImageView.class);
    target.ivTransform = Utils.findRequiredViewAsType(source, R.id.iv_transform, "field 'ivTransform'", ImageView.class);
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
    // The three nested lists are bound here only as RecyclerViews; their layout managers are set
    // afterwards by the holder's own constructor.
    target.imageGrid = Utils.findRequiredViewAsType(source, R.id.image_grid, "field 'imageGrid'", RecyclerView.class);
    target.attachmentList = Utils.findRequiredViewAsType(source, R.id.attachment_list, "field 'attachmentList'", RecyclerView.class);
    target.relevanceList = Utils.findRequiredViewAsType(source, R.id.relevance_list, "field 'relevanceList'", RecyclerView.class);
    target.addressLayout = Utils.findRequiredView(source, R.id.address_layout, "field 'addressLayout'");
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchItemAdapter.FeedbackViewHolder target = this.target;
    // The target is read and cleared before the fields, so a second call always finds null and
    // throws instead of clearing a released holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vTop = null;
    target.headerView = null;
    target.tvHeader = null;
    target.avatar = null;
    target.tvCommenter = null;
    target.tvContent = null;
    target.tvDateTime = null;
    target.ivComment = null;
    target.ivTransform = null;
    target.vBottom = null;
    target.imageGrid = null;
    target.attachmentList = null;
    target.relevanceList = null;
    target.addressLayout = null;
    target.tvAddress = null;
  }
}
