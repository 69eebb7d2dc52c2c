package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.TouchSetViewpager;

/**
 * Binds the followed-items screen: the module tabs, their pager, the empty view and the line
 * under the tabs.
 */
public class FollowActivity_ViewBinding implements Unbinder {
  private FollowActivity target;

  @UiThread
  public FollowActivity_ViewBinding(FollowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FollowActivity_ViewBinding(FollowActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", TouchSetViewpager.class);
    target.mEmptyLinearlayout = Utils.findRequiredViewAsType(source, R.id.check_unfinish_empty_view, "field 'mEmptyLinearlayout'", LinearLayout.class);
    target.mBottomLine = Utils.findRequiredView(source, R.id.bar_line, "field 'mBottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mEmptyLinearlayout = null;
    target.mBottomLine = null;
  }
}
