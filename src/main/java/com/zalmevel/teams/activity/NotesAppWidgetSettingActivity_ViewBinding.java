/*
 * Connects the activity's six field views to their layout ids and wires five of them to click
 * handlers on the activity. The constructor finds each view under the given source, casts it into
 * the matching activity field, and keeps its own reference to each clickable view. unbind clears
 * the activity fields, removes the listeners through those kept references and may run only once
 * per instance.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CommonFieldView;

public class NotesAppWidgetSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private NotesAppWidgetSettingActivity target;

  /**
   * Clickable views kept here, apart from the activity fields, so unbind can still remove their
   * listeners after those fields are nulled.
   */
  private View fiveMinView;
  private View tenMinView;
  private View fifteenMinView;
  private View thirtyMinView;
  private View selfDefineView;

  @UiThread
  public NotesAppWidgetSettingActivity_ViewBinding(NotesAppWidgetSettingActivity target) {
    // With no source given, views are searched under the window's decor view, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotesAppWidgetSettingActivity_ViewBinding(final NotesAppWidgetSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // fvDefault gets no click handler, so it is found and cast in one step and no reference to it
    // is kept.
    target.fvDefault = Utils.findRequiredViewAsType(source, R.id.fv_default, "field 'fvDefault'", CommonFieldView.class);
    // Finding and casting are split so that one view object can both fill the field and take the
    // listener.
    view = Utils.findRequiredView(source, R.id.fv_five_min, "field 'fvFiveMin' and method 'checkFiveMinutes'");
    target.fvFiveMin = Utils.castView(view, R.id.fv_five_min, "field 'fvFiveMin'", CommonFieldView.class);
    fiveMinView = view;
    // Each click is forwarded to the matching activity handler; the ten, fifteen, thirty and
    // custom blocks below follow the same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkFiveMinutes();
      }
    });
    view = Utils.findRequiredView(source, R.id.fv_ten_min, "field 'fvTenMin' and method 'checkTenMinutes'");
    target.fvTenMin = Utils.castView(view, R.id.fv_ten_min, "field 'fvTenMin'", CommonFieldView.class);
    tenMinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkTenMinutes();
      }
    });
    view = Utils.findRequiredView(source, R.id.fv_fifteen_min, "field 'fvFifteenMin' and method 'checkFifteenMinutes'");
    target.fvFifteenMin = Utils.castView(view, R.id.fv_fifteen_min, "field 'fvFifteenMin'", CommonFieldView.class);
    fifteenMinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkFifteenMinutes();
      }
    });
    view = Utils.findRequiredView(source, R.id.fv_thirty_min, "field 'fvThirtyMin' and method 'checkThirtyMinutes'");
    target.fvThirtyMin = Utils.castView(view, R.id.fv_thirty_min, "field 'fvThirtyMin'", CommonFieldView.class);
    thirtyMinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkThirtyMinutes();
      }
    });
    view = Utils.findRequiredView(source, R.id.fv_self_define, "field 'fvSelfDefine' and method 'defineRefreshTime'");
    target.fvSelfDefine = Utils.castView(view, R.id.fv_self_define, "field 'fvSelfDefine'", CommonFieldView.class);
    selfDefineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.defineRefreshTime();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotesAppWidgetSettingActivity target = this.target;
    // A second call throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else is cleared, so any later call fails the check above.
    this.target = null;

    target.fvDefault = null;
    target.fvFiveMin = null;
    target.fvTenMin = null;
    target.fvFifteenMin = null;
    target.fvThirtyMin = null;
    target.fvSelfDefine = null;

    // Listeners are removed through the kept views, since the activity fields were nulled just
    // above.
    fiveMinView.setOnClickListener(null);
    fiveMinView = null;
    tenMinView.setOnClickListener(null);
    tenMinView = null;
    fifteenMinView.setOnClickListener(null);
    fifteenMinView = null;
    thirtyMinView.setOnClickListener(null);
    thirtyMinView = null;
    selfDefineView.setOnClickListener(null);
    selfDefineView = null;
  }
}
