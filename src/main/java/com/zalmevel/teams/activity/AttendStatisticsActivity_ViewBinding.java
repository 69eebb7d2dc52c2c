/*
 * Connects AttendStatisticsActivity's view fields to views in its layout and turns eight clickable
 * rows into calls to no-argument handler methods on the activity. The constructor first stores the
 * text, progress bar, circle and layout views on the target, then finds each clickable row, keeps
 * it in its own field and attaches a debounced click listener. unbind reverses both steps: it
 * nulls the activity's view fields and then removes each row's listener before dropping the row.
 * Only one unbind is allowed; a second call throws.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.progressbar.MagicProgressBar;
import com.zalmevel.teams.custom.progressbar.MagicProgressCircle;

public class AttendStatisticsActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; null after unbind, which the guard in unbind uses to reject a repeated
     * call.
     */
    private AttendStatisticsActivity target;

    /**
     * This and the seven fields below each hold one clickable row found in the constructor, kept
     * only so unbind can detach its listener; none of them is read anywhere else.
     */
    private View view2131296528;

    private View view2131296532;

    private View view2131296518;

    private View view2131296523;

    private View view2131296507;

    private View view2131296514;

    private View view2131296481;

    private View view2131296562;

    /**
     * Searches the whole window's decor view, so the activity's layout must already be set when
     * this runs or the required lookups throw.
     */
    @UiThread
    public AttendStatisticsActivity_ViewBinding(AttendStatisticsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AttendStatisticsActivity_ViewBinding(final AttendStatisticsActivity target, View source) {
        this.target = target;

        // Reused for each clickable row in turn; each row is copied into its own field right after
        // lookup, so reusing this local loses nothing.
        View view;
        // Each required lookup throws IllegalStateException, quoting the description string, when
        // the ID is missing under source or the view has another type.
        target.mTopStatisticsPeopleCount = Utils.findRequiredViewAsType(source, R.id.attend_statistics_title, "field 'mTopStatisticsPeopleCount'", TextView.class);
        target.mCenterPeopleCount = Utils.findRequiredViewAsType(source, R.id.attend_count_number_textview, "field 'mCenterPeopleCount'", TextView.class);
        target.mNormalSignInNumber = Utils.findRequiredViewAsType(source, R.id.attend_normal_sign_in_number, "field 'mNormalSignInNumber'", TextView.class);
        target.mNormalSignInProgress = Utils.findRequiredViewAsType(source, R.id.attend_normal_sign_in_progressbar, "field 'mNormalSignInProgress'", MagicProgressBar.class);
        target.mNormalSignOutNumber = Utils.findRequiredViewAsType(source, R.id.attend_normal_sign_out_number, "field 'mNormalSignOutNumber'", TextView.class);
        target.mNormalSignOutProgress = Utils.findRequiredViewAsType(source, R.id.attend_normal_sign_out_progressbar, "field 'mNormalSignOutProgress'", MagicProgressBar.class);
        target.mNoSignInNumber = Utils.findRequiredViewAsType(source, R.id.attend_no_sign_in_number, "field 'mNoSignInNumber'", TextView.class);
        target.mNoSignInProgress = Utils.findRequiredViewAsType(source, R.id.attend_no_sign_in_progressbar, "field 'mNoSignInProgress'", MagicProgressBar.class);
        target.mNoSignOutNumber = Utils.findRequiredViewAsType(source, R.id.attend_no_sign_out_number, "field 'mNoSignOutNumber'", TextView.class);
        target.mNoSignOutProgress = Utils.findRequiredViewAsType(source, R.id.attend_no_sign_out_progressbar, "field 'mNoSignOutProgress'", MagicProgressBar.class);
        target.mLateNumber = Utils.findRequiredViewAsType(source, R.id.attend_late_number, "field 'mLateNumber'", TextView.class);
        target.mLateProgress = Utils.findRequiredViewAsType(source, R.id.attend_late_progressbar, "field 'mLateProgress'", MagicProgressBar.class);
        target.mLeaveEarlyNumber = Utils.findRequiredViewAsType(source, R.id.attend_leave_early_number, "field 'mLeaveEarlyNumber'", TextView.class);
        target.mLeaveEarlyProgress = Utils.findRequiredViewAsType(source, R.id.attend_leave_early_progressbar, "field 'mLeaveEarlyProgress'", MagicProgressBar.class);
        target.mAskForLeaveNumber = Utils.findRequiredViewAsType(source, R.id.attend_ask_for_leave_number, "field 'mAskForLeaveNumber'", TextView.class);
        target.mAskForLeaveProgress = Utils.findRequiredViewAsType(source, R.id.attend_ask_for_leave_progressbar, "field 'mAskForLeaveProgress'", MagicProgressBar.class);
        target.mAttendSignoutNumber = Utils.findRequiredViewAsType(source, R.id.attend_sign_out_number, "field 'mAttendSignoutNumber'", TextView.class);
        target.mAttendSignoutProgress = Utils.findRequiredViewAsType(source, R.id.attend_sign_out_progressbar, "field 'mAttendSignoutProgress'", MagicProgressBar.class);
        // Only this binding uses the circular progress view; the other progress fields are bars.
        target.mAttendRate = Utils.findRequiredViewAsType(source, R.id.attend_precent_progress, "field 'mAttendRate'", MagicProgressCircle.class);
        target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.attend_statistics_date, "field 'mDateTextView'", TextView.class);
        target.mAskForLeaveContentLayout = Utils.findRequiredViewAsType(source, R.id.ask_for_leave_content_layout, "field 'mAskForLeaveContentLayout'", LinearLayout.class);
        target.mAttendSignOutContentLayout = Utils.findRequiredViewAsType(source, R.id.attend_sign_out_content_layout, "field 'mAttendSignOutContentLayout'", LinearLayout.class);
        target.mLateContentLayout = Utils.findRequiredViewAsType(source, R.id.late_content_layout, "field 'mLateContentLayout'", LinearLayout.class);
        target.mAskForLeaveTitle = Utils.findRequiredViewAsType(source, R.id.ask_for_leave_title, "field 'mAskForLeaveTitle'", TextView.class);
        target.mLateTitle = Utils.findRequiredViewAsType(source, R.id.late_title, "field 'mLateTitle'", TextView.class);
        target.mAttendSignOutTitle = Utils.findRequiredViewAsType(source, R.id.sign_out_title, "field 'mAttendSignOutTitle'", TextView.class);
        // Plain lookup without a type check, since only setOnClickListener is needed; the "method
        // ..." description names the handler in the error if the row is missing.
        view = Utils.findRequiredView(source, R.id.attend_normal_sign_in_linearlayout, "method 'onClickNormalSignIn'");
        // Kept so unbind can later remove the listener from this exact view.
        view2131296528 = view;
        // ButterKnife's debouncing listener: after a click it drops further clicks on any such
        // listener until a re-enable task posted to the main thread runs, so a fast double tap
        // calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Calls the captured target directly, so the handler runs on the activity even
                // though the listener never reads the binding's own target field.
                target.onClickNormalSignIn();
            }
        });
        // Same lookup, store and listener steps repeat for each remaining row, each forwarding to
        // a different handler.
        view = Utils.findRequiredView(source, R.id.attend_normal_sign_out_linearlayout, "method 'onClickNormalSignOut'");
        view2131296532 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNormalSignOut();
            }
        });
        view = Utils.findRequiredView(source, R.id.attend_no_sign_in_linearlayout, "method 'onClickNoSignIn'");
        view2131296518 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNoSignIn();
            }
        });
        view = Utils.findRequiredView(source, R.id.attend_no_sign_out_linearlayout, "method 'onClickNoSignOut'");
        view2131296523 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNoSignOut();
            }
        });
        view = Utils.findRequiredView(source, R.id.attend_late_linearlayout, "method 'onClickLate'");
        view2131296507 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLate();
            }
        });
        view = Utils.findRequiredView(source, R.id.attend_leave_early_linearlayout, "method 'onClickLeaveEarly'");
        view2131296514 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLeaveEarly();
            }
        });
        view = Utils.findRequiredView(source, R.id.attend_ask_for_leave_linearlayout, "method 'onClickAskForLeave'");
        view2131296481 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAskForLeave();
            }
        });
        view = Utils.findRequiredView(source, R.id.attend_sign_out_linearlayout, "method 'onClickAttendSignOut'");
        view2131296562 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickAttendSignOut();
            }
        });
    }

    /**
     * Checks and clears target first, then nulls view fields, then detaches listeners; a failure
     * on an already cleared binding happens before anything is touched.
     */
    @Override
    @CallSuper
    public void unbind() {
        AttendStatisticsActivity target = this.target;
        // Rejects a second unbind, since the listener fields below would already be null and
        // calling setOnClickListener on them would fail.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the same view fields the constructor set on the activity.
        target.mTopStatisticsPeopleCount = null;
        target.mCenterPeopleCount = null;
        target.mNormalSignInNumber = null;
        target.mNormalSignInProgress = null;
        target.mNormalSignOutNumber = null;
        target.mNormalSignOutProgress = null;
        target.mNoSignInNumber = null;
        target.mNoSignInProgress = null;
        target.mNoSignOutNumber = null;
        target.mNoSignOutProgress = null;
        target.mLateNumber = null;
        target.mLateProgress = null;
        target.mLeaveEarlyNumber = null;
        target.mLeaveEarlyProgress = null;
        target.mAskForLeaveNumber = null;
        target.mAskForLeaveProgress = null;
        target.mAttendSignoutNumber = null;
        target.mAttendSignoutProgress = null;
        target.mAttendRate = null;
        target.mDateTextView = null;
        target.mAskForLeaveContentLayout = null;
        target.mAttendSignOutContentLayout = null;
        target.mLateContentLayout = null;
        target.mAskForLeaveTitle = null;
        target.mLateTitle = null;
        target.mAttendSignOutTitle = null;

        // Removes the listener before dropping the row, because the listener captures the activity
        // and the row would otherwise keep it reachable.
        view2131296528.setOnClickListener(null);
        view2131296528 = null;
        view2131296532.setOnClickListener(null);
        view2131296532 = null;
        view2131296518.setOnClickListener(null);
        view2131296518 = null;
        view2131296523.setOnClickListener(null);
        view2131296523 = null;
        view2131296507.setOnClickListener(null);
        view2131296507 = null;
        view2131296514.setOnClickListener(null);
        view2131296514 = null;
        view2131296481.setOnClickListener(null);
        view2131296481 = null;
        view2131296562.setOnClickListener(null);
        view2131296562 = null;
    }
}
