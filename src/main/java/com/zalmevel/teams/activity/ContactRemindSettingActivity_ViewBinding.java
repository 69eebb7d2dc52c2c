/*
 * Fills the three view fields of ContactRemindSettingActivity for ButterKnife.bind and clears them
 * again in unbind. Views are looked up under the given root, which defaults to the activity
 * window's decor view.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SwitchButton;

public class ContactRemindSettingActivity_ViewBinding implements Unbinder {
  private ContactRemindSettingActivity target;

  @UiThread
  public ContactRemindSettingActivity_ViewBinding(ContactRemindSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactRemindSettingActivity_ViewBinding(ContactRemindSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a wrong layout fails at bind time rather than at first use.
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.sw_contact_remaind, "field 'mSwitchButton'", SwitchButton.class);
    target.mSwitchButtonTitle = Utils.findRequiredViewAsType(source, R.id.switch_button_title, "field 'mSwitchButtonTitle'", TextView.class);
    target.mRemindText = Utils.findRequiredViewAsType(source, R.id.remind_text, "field 'mRemindText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactRemindSettingActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchButton = null;
    target.mSwitchButtonTitle = null;
    target.mRemindText = null;
  }
}
