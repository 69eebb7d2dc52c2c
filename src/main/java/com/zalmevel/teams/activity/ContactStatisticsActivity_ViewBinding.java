/*
 * Binds ContactStatisticsActivity's annotated view fields to views found by id in a source view,
 * and sets them back to null on unbind.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SwitchMultiButton;

public class ContactStatisticsActivity_ViewBinding implements Unbinder {
    private ContactStatisticsActivity target;

    @UiThread
    public ContactStatisticsActivity_ViewBinding(ContactStatisticsActivity target) {
        // With no source given, the views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContactStatisticsActivity_ViewBinding(ContactStatisticsActivity target, View source) {
        this.target = target;

        // Each lookup is required: a missing view or wrong type throws, so all seven fields are
        // set once construction returns.
        target.mTopDateTextView = Utils.findRequiredViewAsType(source, R.id.contact_statistics_date, "field 'mTopDateTextView'", TextView.class);
        target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.contact_statistics_linearlyaout, "field 'mSwitchButton'", SwitchMultiButton.class);
        target.mPieAddLinearlayout = Utils.findRequiredViewAsType(source, R.id.pie_contact_statistics_layout, "field 'mPieAddLinearlayout'", LinearLayout.class);
        target.mBottomLinearlayout = Utils.findRequiredViewAsType(source, R.id.bottom_linearlayout, "field 'mBottomLinearlayout'", LinearLayout.class);
        target.mEmptyLinearlayout = Utils.findRequiredViewAsType(source, R.id.contact_statistics_emptyview, "field 'mEmptyLinearlayout'", LinearLayout.class);
        target.mHasStatisticsDataLayout = Utils.findRequiredViewAsType(source, R.id.pie_outside_linearlayout, "field 'mHasStatisticsDataLayout'", LinearLayout.class);
        target.mLineView = Utils.findRequiredView(source, R.id.bottom_linearlayout_top_line, "field 'mLineView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        ContactStatisticsActivity target = this.target;
        // The target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopDateTextView = null;
        target.mSwitchButton = null;
        target.mPieAddLinearlayout = null;
        target.mBottomLinearlayout = null;
        target.mEmptyLinearlayout = null;
        target.mHasStatisticsDataLayout = null;
        target.mLineView = null;
    }
}
