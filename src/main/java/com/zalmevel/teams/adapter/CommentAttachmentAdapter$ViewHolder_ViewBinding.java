/*
 * Fills CommentAttachmentAdapter.ViewHolder's tvAttachmentName from the tv_attachment_name view
 * when constructed, and nulls both the field and its own target reference in unbind.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class CommentAttachmentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CommentAttachmentAdapter.ViewHolder target;

  @UiThread
  public CommentAttachmentAdapter$ViewHolder_ViewBinding(CommentAttachmentAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks this view or it is not a TextView.
    target.tvAttachmentName = Utils.findRequiredViewAsType(source, R.id.tv_attachment_name, "field 'tvAttachmentName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAttachmentAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAttachmentName = null;
  }
}
