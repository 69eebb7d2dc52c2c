/*
 * Finds the nine card widgets inside a given page view and stores them in the matching fields of a
 * CardPagerAdapter, and clears those fields again on unbind. Because the adapter binds each page
 * it creates, the fields refer to whichever page was bound most recently.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;

public class WeiCardPagerActivity$CardPagerAdapter_ViewBinding implements Unbinder {
  private WeiCardPagerActivity.CardPagerAdapter target;

  @UiThread
  public WeiCardPagerActivity$CardPagerAdapter_ViewBinding(WeiCardPagerActivity.CardPagerAdapter target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source lacks the id or the view has
    // another type, so every card layout must contain all nine ids.
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mNameView'", TextView.class);
    target.mDepartmentView = Utils.findRequiredViewAsType(source, R.id.tv_subtitle_department, "field 'mDepartmentView'", TextView.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.fv_card_head, "field 'mHeadView'", FrescoView.class);
    target.mPhoneView = Utils.findRequiredViewAsType(source, R.id.tv_content_phone, "field 'mPhoneView'", TextView.class);
    target.mCompanyView = Utils.findRequiredViewAsType(source, R.id.tv_content_company, "field 'mCompanyView'", TextView.class);
    target.mEmailView = Utils.findRequiredViewAsType(source, R.id.tv_content_email, "field 'mEmailView'", TextView.class);
    target.mAddressView = Utils.findRequiredViewAsType(source, R.id.tv_content_address, "field 'mAddressView'", TextView.class);
    target.mSignatureView = Utils.findRequiredViewAsType(source, R.id.tv_content_autograph, "field 'mSignatureView'", TextView.class);
    target.mSexView = Utils.findRequiredViewAsType(source, R.id.iv_sex, "field 'mSexView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeiCardPagerActivity.CardPagerAdapter target = this.target;
    // Calling unbind a second time throws. Clearing target first means the binding keeps no
    // reference to the adapter afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameView = null;
    target.mDepartmentView = null;
    target.mHeadView = null;
    target.mPhoneView = null;
    target.mCompanyView = null;
    target.mEmailView = null;
    target.mAddressView = null;
    target.mSignatureView = null;
    target.mSexView = null;
  }
}
