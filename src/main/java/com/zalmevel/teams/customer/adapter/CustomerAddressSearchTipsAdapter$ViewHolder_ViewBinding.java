/*
 * Binds the address tip holder's title and info views by id through
 * `Utils.findRequiredViewAsType`, which throws if a view is missing or of the wrong type. `unbind`
 * clears both fields and the stored target.
 */
package com.zalmevel.teams.customer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;

public class CustomerAddressSearchTipsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomerAddressSearchTipsAdapter.ViewHolder target;

  @UiThread
  public CustomerAddressSearchTipsAdapter$ViewHolder_ViewBinding(
      CustomerAddressSearchTipsAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field description is the text used in the error if the lookup fails.
    target.tv_address_title = Utils.findRequiredViewAsType(source, R.id.tv_address_title, "field 'tv_address_title'", RoundTextView.class);
    target.tv_address_info = Utils.findRequiredViewAsType(source, R.id.tv_address_info, "field 'tv_address_info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerAddressSearchTipsAdapter.ViewHolder target = this.target;
    // A second `unbind` throws, because the first one has already cleared `target`.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_address_title = null;
    target.tv_address_info = null;
  }
}
