/*
 * Copies the image holder's FrescoView out of an inflated grid cell and clears it again under
 * ButterKnife's Unbinder contract. The lookup of R.id.iv_user_img throws when that view is absent
 * or of another type. unbind nulls the target, so a repeat call throws.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class StickyGridAdapter$ImageViewHolder_ViewBinding implements Unbinder {
  private StickyGridAdapter.ImageViewHolder target;

  @UiThread
  public StickyGridAdapter$ImageViewHolder_ViewBinding(StickyGridAdapter.ImageViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_user_img, "field 'imageView'", FrescoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickyGridAdapter.ImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
