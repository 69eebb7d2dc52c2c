/*
 * Fills the activity's pager and dot-group fields from views in its window, and sets them back to
 * null on unbind.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class WeiCardPagerActivity_ViewBinding implements Unbinder {
  private WeiCardPagerActivity target;

  @UiThread
  public WeiCardPagerActivity_ViewBinding(WeiCardPagerActivity target) {
    // Without an explicit source it searches the window's decor view, so setContentView has to run
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeiCardPagerActivity_ViewBinding(WeiCardPagerActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the layout lacks the id or the view has a different type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_cardview, "field 'mViewPager'", ViewPager.class);
    target.rg_viewpager_point = Utils.findRequiredViewAsType(source, R.id.rg_viewpager_point, "field 'rg_viewpager_point'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeiCardPagerActivity target = this.target;
    // A second unbind throws, and the activity reference is dropped first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.rg_viewpager_point = null;
  }
}
