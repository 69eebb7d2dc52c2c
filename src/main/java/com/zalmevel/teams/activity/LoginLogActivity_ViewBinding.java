/*
 * Binds the views of a LoginLogActivity to its fields and click methods, and later clears those
 * bindings. The constructor looks up each view by id under the given root, casts it to the field's
 * type and assigns it to the activity. Five of the views also get a debouncing click listener that
 * calls a method on the activity, and each of those five is kept in a field of this class so that
 * unbind can detach its listener. Two of the clickable views, the two count text views, are bound
 * only for their click method and have no activity field. unbind may run only once; a second call
 * throws.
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
import com.zalmevel.teams.custom.fresco.FrescoView;

public class LoginLogActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is also how a second unbind is
   * detected.
   */
  private LoginLogActivity target;

  /**
   * Holds this clickable view so unbind can remove its listener after the activity's own
   * references are cleared.
   */
  private View view2131299237;

  private View view2131299234;

  private View view2131299726;

  private View view2131299235;

  private View view2131299727;

  @UiThread
  public LoginLogActivity_ViewBinding(LoginLogActivity target) {
    // Uses the window's decor view as the search root, so every bound id must be somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginLogActivity_ViewBinding(final LoginLogActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that names this description if the id is
    // missing. A layout change that drops the view therefore fails here at bind time rather than
    // later with a null field.
    view = Utils.findRequiredView(source, R.id.login_log_linearlayout, "field 'mMyInfoLinearlyaout' and method 'onClickMyLogLinearlyaout'");
    // castView throws if the view found under this id is not a LinearLayout.
    target.mMyInfoLinearlyaout = Utils.castView(view, R.id.login_log_linearlayout, "field 'mMyInfoLinearlyaout'", LinearLayout.class);
    view2131299237 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyLogLinearlyaout();
      }
    });
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.login_log_date, "field 'mDateTextView'", TextView.class);
    target.mIconFrescoView = Utils.findRequiredViewAsType(source, R.id.login_log_me_icon, "field 'mIconFrescoView'", FrescoView.class);
    target.mMyLoginTimes = Utils.findRequiredViewAsType(source, R.id.login_times_count, "field 'mMyLoginTimes'", TextView.class);
    target.mMyLoginDate = Utils.findRequiredViewAsType(source, R.id.login_log_time, "field 'mMyLoginDate'", TextView.class);
    target.mStatisticalPopleCount = Utils.findRequiredViewAsType(source, R.id.login_log_statistical_title, "field 'mStatisticalPopleCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_in_all_people_count, "field 'mStatisticalLoginTimes' and method 'onClickCheckPeoplelogCount'");
    target.mStatisticalLoginTimes = Utils.castView(view, R.id.login_in_all_people_count, "field 'mStatisticalLoginTimes'", TextView.class);
    view2131299234 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckPeoplelogCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_login_all_people_count, "field 'mStatisticalNoLoginTimes' and method 'onClickCheckNoLoginPeople'");
    target.mStatisticalNoLoginTimes = Utils.castView(view, R.id.no_login_all_people_count, "field 'mStatisticalNoLoginTimes'", TextView.class);
    view2131299726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckNoLoginPeople();
      }
    });
    target.mLoginRankLinearlayout = Utils.findRequiredViewAsType(source, R.id.late_content_layout, "field 'mLoginRankLinearlayout'", LinearLayout.class);
    // Kept as a plain View, so any view type under this id is accepted.
    target.mWaitView = Utils.findRequiredView(source, R.id.logining_log_waitveiw, "field 'mWaitView'");
    // Bound only for its click handler; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.login_in_all_people_count_text, "method 'onClickCheckPeoplelogCountSecond'");
    view2131299235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckPeoplelogCountSecond();
      }
    });
    view = Utils.findRequiredView(source, R.id.no_login_all_people_count_text, "method 'onClickCheckNoLoginPeopleSecond'");
    view2131299727 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheckNoLoginPeopleSecond();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginLogActivity target = this.target;
    // Guards against a second unbind, which would otherwise reach the view fields that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so the guard above trips on any later call.
    this.target = null;

    target.mMyInfoLinearlyaout = null;
    target.mDateTextView = null;
    target.mIconFrescoView = null;
    target.mMyLoginTimes = null;
    target.mMyLoginDate = null;
    target.mStatisticalPopleCount = null;
    target.mStatisticalLoginTimes = null;
    target.mStatisticalNoLoginTimes = null;
    target.mLoginRankLinearlayout = null;
    target.mWaitView = null;

    // Each listener is removed before its reference is dropped, so the view no longer calls into
    // the activity.
    view2131299237.setOnClickListener(null);
    view2131299237 = null;
    view2131299234.setOnClickListener(null);
    view2131299234 = null;
    view2131299726.setOnClickListener(null);
    view2131299726 = null;
    view2131299235.setOnClickListener(null);
    view2131299235 = null;
    view2131299727.setOnClickListener(null);
    view2131299727 = null;
  }
}
