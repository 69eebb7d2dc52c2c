/*
 * Binds the activity's views and rotate click handlers in the form ButterKnife uses. The
 * constructor looks up each required view by id and stores it in the activity's fields. It also
 * wires the two rotate buttons to leftRotate and rightRotate through debouncing listeners. unbind
 * reverses all of this once, nulling the fields and detaching the listeners, and throws if it is
 * called a second time.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.PhotoDraweeView;
import com.zalmevel.teams.custom.intensifyImage.IntensifyImageView;

public class LongPicturePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null here marks the bindings as already released.
   */
  private LongPicturePreviewActivity target;

  private View viewRightRotate;

  private View viewLeftRotate;

  @UiThread
  public LongPicturePreviewActivity_ViewBinding(LongPicturePreviewActivity target) {
    // Searches the whole window's decor view, so the activity's layout must already be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LongPicturePreviewActivity_ViewBinding(final LongPicturePreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in its message.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.intensify_image, "field 'mImageView'", IntensifyImageView.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mPhotoView'", PhotoDraweeView.class);
    target.mLinearlayout = Utils.findRequiredViewAsType(source, R.id.download_linearlayout, "field 'mLinearlayout'", LinearLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.download_textview, "field 'mTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_right_rotate, "field 'rightRotate' and method 'rightRotate'");
    target.rightRotate = view;
    viewRightRotate = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a very quick
    // double tap can rotate by only one step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightRotate();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left_rotate, "field 'leftRotate' and method 'leftRotate'");
    target.leftRotate = view;
    viewLeftRotate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftRotate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LongPicturePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mPhotoView = null;
    target.mLinearlayout = null;
    target.mTextView = null;
    target.rightRotate = null;
    target.leftRotate = null;

    // Removing the listeners stops the views from holding references back to the activity through
    // the click callbacks.
    viewRightRotate.setOnClickListener(null);
    viewRightRotate = null;
    viewLeftRotate.setOnClickListener(null);
    viewLeftRotate = null;
  }
}
