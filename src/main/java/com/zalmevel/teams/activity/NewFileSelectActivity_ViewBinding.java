/*
 * Binds the five view fields of NewFileSelectActivity and releases them again. The one-argument
 * constructor searches the window's decor view. Each lookup must find a view of the stated type,
 * otherwise ButterKnife throws with the field name in its message. unbind nulls all five fields
 * and throws if it is called a second time.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class NewFileSelectActivity_ViewBinding implements Unbinder {
  private NewFileSelectActivity target;

  @UiThread
  public NewFileSelectActivity_ViewBinding(NewFileSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFileSelectActivity_ViewBinding(NewFileSelectActivity target, View source) {
    this.target = target;

    target.mCategoryTv = Utils.findRequiredViewAsType(source, R.id.select_file_category_textview, "field 'mCategoryTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.select_file_phone_textview, "field 'mPhoneTv'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'mBackImageView'", ImageView.class);
    target.mConfirmImageView = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'mConfirmImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFileSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind fails at the check above instead
    // of nulling the fields twice.
    this.target = null;

    target.mCategoryTv = null;
    target.mPhoneTv = null;
    target.mViewPager = null;
    target.mBackImageView = null;
    target.mConfirmImageView = null;
  }
}
