/*
 * Connects AttendRuleActivity's view fields to views in its layout, and later disconnects them.
 * The constructor finds each required view by ID under a root view, checks it against the field's
 * type and stores it on the activity. unbind drops the activity reference and sets each of those
 * fields back to null. Construct once, then call unbind once: a second unbind throws. No listeners
 * are attached, so unbind only has fields to clear.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.zalmevel.teams.R;

public class AttendRuleActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields this object fills; set back to null by unbind, and a null here marks
     * the bindings as already cleared.
     */
    private AttendRuleActivity target;

    /**
     * Uses the window's decor view as the search root, so every ID is looked up across the whole
     * activity window; the layout must already be set on the activity, or the required lookups
     * below fail.
     */
    @UiThread
    public AttendRuleActivity_ViewBinding(AttendRuleActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookups run against source only, so each bound view must sit somewhere under that root.
     */
    @UiThread
    public AttendRuleActivity_ViewBinding(AttendRuleActivity target, View source) {
        this.target = target;

        // ButterKnife's required lookup throws IllegalStateException, quoting the description
        // string, when the ID is absent under source or the view is not of the given class, so a
        // layout change that drops or retypes any of these views fails here rather than later with
        // a null field.
        target.mWifiFlagIv = Utils.findRequiredViewAsType(source, R.id.wifi_flag_icon, "field 'mWifiFlagIv'", ImageView.class);
        target.mMacFlagIv = Utils.findRequiredViewAsType(source, R.id.mac_flag_icon, "field 'mMacFlagIv'", ImageView.class);
        target.mIpFlagIv = Utils.findRequiredViewAsType(source, R.id.ip_flag_icon, "field 'mIpFlagIv'", ImageView.class);
        target.mAddressFlagIv = Utils.findRequiredViewAsType(source, R.id.address_flag_icon, "field 'mAddressFlagIv'", ImageView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.attend_scrollView, "field 'mScrollView'", ScrollView.class);
        target.mWifiLayout = Utils.findRequiredViewAsType(source, R.id.attend_rule_wifi_layout, "field 'mWifiLayout'", RelativeLayout.class);
        target.mMacLayout = Utils.findRequiredViewAsType(source, R.id.attend_rule_mac_layout, "field 'mMacLayout'", RelativeLayout.class);
        target.mIpLayout = Utils.findRequiredViewAsType(source, R.id.attend_rule_ip_layout, "field 'mIpLayout'", RelativeLayout.class);
        target.mAddressLayout = Utils.findRequiredViewAsType(source, R.id.attend_rule_address_layout, "field 'mAddressLayout'", RelativeLayout.class);
        target.mRuleName = Utils.findRequiredViewAsType(source, R.id.attend_rule_name, "field 'mRuleName'", TextView.class);
        target.mCurrentWifiTv = Utils.findRequiredViewAsType(source, R.id.current_wifi_content, "field 'mCurrentWifiTv'", TextView.class);
        target.mCanWifiFlagTv = Utils.findRequiredViewAsType(source, R.id.current_can_wifi_value, "field 'mCanWifiFlagTv'", TextView.class);
        target.mWifiContentLayout = Utils.findRequiredViewAsType(source, R.id.wifi_content_layout, "field 'mWifiContentLayout'", LinearLayout.class);
        target.mCurrentMacTv = Utils.findRequiredViewAsType(source, R.id.current_mac_content, "field 'mCurrentMacTv'", TextView.class);
        target.mCanMacFlagTv = Utils.findRequiredViewAsType(source, R.id.current_can_mac_value, "field 'mCanMacFlagTv'", TextView.class);
        target.mMacContentLayout = Utils.findRequiredViewAsType(source, R.id.mac_content_layout, "field 'mMacContentLayout'", LinearLayout.class);
        target.mCurrentIpTv = Utils.findRequiredViewAsType(source, R.id.current_ip_content, "field 'mCurrentIpTv'", TextView.class);
        target.mCanIpFlagTv = Utils.findRequiredViewAsType(source, R.id.current_can_ip_value, "field 'mCanIpFlagTv'", TextView.class);
        target.mCanAddressFlagTv = Utils.findRequiredViewAsType(source, R.id.current_can_address_value, "field 'mCanAddressFlagTv'", TextView.class);
        target.mAddressTitle = Utils.findRequiredViewAsType(source, R.id.address_tv_title, "field 'mAddressTitle'", TextView.class);
        target.mAddressContentLayout = Utils.findRequiredViewAsType(source, R.id.address_content_layout, "field 'mAddressContentLayout'", LinearLayout.class);
        target.mIpContentLayout = Utils.findRequiredViewAsType(source, R.id.ip_content_layout, "field 'mIpContentLayout'", LinearLayout.class);
        // The map view is bound like any other view; nothing in this binding forwards lifecycle
        // calls to it.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.attend_rule_mapview, "field 'mMapView'", MapView.class);
        target.mInstitutionLayout = Utils.findRequiredViewAsType(source, R.id.attend_institution_layout, "field 'mInstitutionLayout'", LinearLayout.class);
        target.mInstitutionTv = Utils.findRequiredViewAsType(source, R.id.attend_institution, "field 'mInstitutionTv'", TextView.class);
    }

    /**
     * Reads target into a local, rejects a repeated call, then clears the stored reference before
     * nulling the activity's fields.
     */
    @Override
    @CallSuper
    public void unbind() {
        AttendRuleActivity target = this.target;
        // A second unbind finds target already null and throws here instead of silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same fields the constructor set, so the activity stops referencing the views;
        // a field added to the constructor needs a matching line here.
        target.mWifiFlagIv = null;
        target.mMacFlagIv = null;
        target.mIpFlagIv = null;
        target.mAddressFlagIv = null;
        target.mScrollView = null;
        target.mWifiLayout = null;
        target.mMacLayout = null;
        target.mIpLayout = null;
        target.mAddressLayout = null;
        target.mRuleName = null;
        target.mCurrentWifiTv = null;
        target.mCanWifiFlagTv = null;
        target.mWifiContentLayout = null;
        target.mCurrentMacTv = null;
        target.mCanMacFlagTv = null;
        target.mMacContentLayout = null;
        target.mCurrentIpTv = null;
        target.mCanIpFlagTv = null;
        target.mCanAddressFlagTv = null;
        target.mAddressTitle = null;
        target.mAddressContentLayout = null;
        target.mIpContentLayout = null;
        target.mMapView = null;
        target.mInstitutionLayout = null;
        target.mInstitutionTv = null;
    }
}
