/*
 * Binds SwitchAccountActivity's annotated view fields to views found by id in the given root view.
 * A missing view or a wrong type fails at binding time. unbind clears every field once, and a
 * second call throws.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class SwitchAccountActivity_ViewBinding implements Unbinder {
  private SwitchAccountActivity target;

  @UiThread
  public SwitchAccountActivity_ViewBinding(SwitchAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchAccountActivity_ViewBinding(SwitchAccountActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.switch_account_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mImageView'", ImageView.class);
    target.mClearTextView = Utils.findRequiredViewAsType(source, R.id.clear_login, "field 'mClearTextView'", TextView.class);
    target.mTopOneTextView = Utils.findRequiredViewAsType(source, R.id.top_textview, "field 'mTopOneTextView'", TextView.class);
    target.mTopSecondTextView = Utils.findRequiredViewAsType(source, R.id.top_textview_second, "field 'mTopSecondTextView'", TextView.class);
    target.mUserLinearlayout = Utils.findRequiredViewAsType(source, R.id.user_linearlayout, "field 'mUserLinearlayout'", LinearLayout.class);
    target.mFrescoView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mFrescoView'", FrescoView.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.item_account, "field 'mAccount'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.item_status, "field 'mStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mImageView = null;
    target.mClearTextView = null;
    target.mTopOneTextView = null;
    target.mTopSecondTextView = null;
    target.mUserLinearlayout = null;
    target.mFrescoView = null;
    target.mAccount = null;
    target.mStatus = null;
  }
}
