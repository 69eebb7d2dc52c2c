/*
 * Connects a DebugFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the fragment's fields, and attaches debounced click listeners that forward to
 * the fragment's handler methods. unbind reverses this once: it clears the fragment's fields and
 * detaches each listener so the views no longer reach the fragment. The binding holds the fragment
 * and the clickable views between the two calls, so unbind can run only once after construction.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CommonFieldView;

public class DebugFragment_ViewBinding implements Unbinder {
    /**
     * Fragment that receives the views and click callbacks. unbind sets it to null, and that is
     * how a second unbind is detected.
     */
    private DebugFragment target;

    /**
     * Clickable views kept only so unbind can remove their listeners; each one is set in the
     * constructor next to the matching fragment field.
     */
    private View view2131296716;
    private View view2131297314;
    private View view2131300489;
    private View view2131300486;
    private View view2131300487;

    @UiThread
    public DebugFragment_ViewBinding(final DebugFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error message.
        target.mTvBtjDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_btj_device_id, "field 'mTvBtjDeviceId'", TextView.class);
        // The view is looked up once as a plain View and then cast, so the same instance both
        // fills mBtnBtjDeviceId and carries the click listener.
        view = Utils.findRequiredView(source, R.id.btn_btj_device_id, "field 'mBtnBtjDeviceId' and method 'onViewClicked'");
        target.mBtnBtjDeviceId = Utils.castView(view, R.id.btn_btj_device_id, "field 'mBtnBtjDeviceId'", TextView.class);
        view2131296716 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // first one, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.mLlBtjDeviceId = Utils.findRequiredViewAsType(source, R.id.ll_btj_device_id, "field 'mLlBtjDeviceId'", LinearLayout.class);
        // Taps on the CommonFieldView go to switchDebugMode. sendImLog below follows the same
        // pattern with a LinearLayout, so the whole row is the click target.
        view = Utils.findRequiredView(source, R.id.debug_mode_switch, "field 'debugModeSwitch' and method 'switchDebugMode'");
        target.debugModeSwitch = Utils.castView(view, R.id.debug_mode_switch, "field 'debugModeSwitch'", CommonFieldView.class);
        view2131297314 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchDebugMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_im_log, "field 'sendImLog' and method 'sendImLog'");
        target.sendImLog = Utils.castView(view, R.id.send_im_log, "field 'sendImLog'", LinearLayout.class);
        view2131300489 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendImLog();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_attendance_log, "field 'sendAttendanceLog' and method 'sendAttendanceLog'");
        target.sendAttendanceLog = Utils.castView(view, R.id.send_attendance_log, "field 'sendAttendanceLog'", TextView.class);
        view2131300486 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendAttendanceLog();
            }
        });
        view = Utils.findRequiredView(source, R.id.send_crash_log, "field 'sendCrashLog' and method 'sendCrashLog'");
        target.sendCrashLog = Utils.castView(view, R.id.send_crash_log, "field 'sendCrashLog'", TextView.class);
        view2131300487 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCrashLog();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DebugFragment target = this.target;
        // A second unbind throws instead of passing silently, because target is already null by
        // then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields lets the views be collected once the fragment's view is
        // gone, while the fragment instance itself lives on.
        target.mTvBtjDeviceId = null;
        target.mBtnBtjDeviceId = null;
        target.mLlBtjDeviceId = null;
        target.debugModeSwitch = null;
        target.sendImLog = null;
        target.sendAttendanceLog = null;
        target.sendCrashLog = null;

        // Listeners are removed before the stored views are dropped, because each anonymous
        // listener captures target; a view still referenced elsewhere would otherwise keep calling
        // into the fragment.
        view2131296716.setOnClickListener(null);
        view2131296716 = null;
        view2131297314.setOnClickListener(null);
        view2131297314 = null;
        view2131300489.setOnClickListener(null);
        view2131300489 = null;
        view2131300486.setOnClickListener(null);
        view2131300486 = null;
        view2131300487.setOnClickListener(null);
        view2131300487 = null;
    }
}
