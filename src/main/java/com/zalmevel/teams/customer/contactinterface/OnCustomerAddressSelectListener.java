/*
 * Callback for a chosen address suggestion, passing its list position and map Tip.
 */
package com.zalmevel.teams.customer.contactinterface;

import com.amap.api.services.help.Tip;

public interface OnCustomerAddressSelectListener {
    void onCustomerAddressSelectListener(int postion, Tip tip);
}
