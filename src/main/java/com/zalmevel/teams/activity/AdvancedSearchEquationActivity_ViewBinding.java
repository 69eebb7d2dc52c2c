/*
 * Connects the activity's fields to the views in its window and routes four clicks to its methods,
 * then undoes both. The one-argument constructor searches the window's decor view. The
 * two-argument constructor looks up each required view by id, casts it and stores it on the
 * activity. For the start and end date text and their two clear buttons, it also keeps the view
 * and attaches a click listener that calls the matching method. unbind nulls every field and
 * removes those listeners, and a second call throws.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class AdvancedSearchEquationActivity_ViewBinding implements Unbinder {
  private AdvancedSearchEquationActivity target;

  /**
   * Kept only so unbind can remove the listeners set on them.
   */
  private View tvStartDateView;
  private View clearStartDateView;
  private View tvEndDateView;
  private View clearEndDateView;

  @UiThread
  public AdvancedSearchEquationActivity_ViewBinding(AdvancedSearchEquationActivity target) {
    // The decor view is the window's root, so every id in the content layout can be found under
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvancedSearchEquationActivity_ViewBinding(final AdvancedSearchEquationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted description when the id is missing or the view
    // has another type.
    target.btnInclude = Utils.findRequiredViewAsType(source, R.id.btn_include, "field 'btnInclude'", RadioButton.class);
    target.btnEqual = Utils.findRequiredViewAsType(source, R.id.btn_equal, "field 'btnEqual'", RadioButton.class);
    target.btnNoEqual = Utils.findRequiredViewAsType(source, R.id.btn_no_equal, "field 'btnNoEqual'", RadioButton.class);
    target.rgEqual = Utils.findRequiredViewAsType(source, R.id.rg_equal, "field 'rgEqual'", RadioGroup.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.etEndInput = Utils.findRequiredViewAsType(source, R.id.et_end_input, "field 'etEndInput'", EditText.class);
    // One lookup serves both the field and the click binding, and the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.tv_start_date, "field 'tvStartDate' and method 'selectStartDate'");
    target.tvStartDate = Utils.castView(view, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    tvStartDateView = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a double tap opens
    // the date dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectStartDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_start_date, "field 'clearStartDate' and method 'clearStartDate'");
    target.clearStartDate = Utils.castView(view, R.id.clear_start_date, "field 'clearStartDate'", ImageButton.class);
    clearStartDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearStartDate();
      }
    });
    target.rlStartDate = Utils.findRequiredViewAsType(source, R.id.rl_start_date, "field 'rlStartDate'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate' and method 'selectEndDate'");
    target.tvEndDate = Utils.castView(view, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    tvEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectEndDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_end_date, "field 'clearEndDate' and method 'clearEndDate'");
    target.clearEndDate = Utils.castView(view, R.id.clear_end_date, "field 'clearEndDate'", ImageButton.class);
    clearEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEndDate();
      }
    });
    target.rlEndDate = Utils.findRequiredViewAsType(source, R.id.rl_end_date, "field 'rlEndDate'", RelativeLayout.class);
    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lvList'", ListView.class);
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'inputLayout'", LinearLayout.class);
    target.dateLayout = Utils.findRequiredViewAsType(source, R.id.date_layout, "field 'dateLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvancedSearchEquationActivity target = this.target;
    // The null check makes a second unbind fail instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnInclude = null;
    target.btnEqual = null;
    target.btnNoEqual = null;
    target.rgEqual = null;
    target.etInput = null;
    target.etEndInput = null;
    target.tvStartDate = null;
    target.clearStartDate = null;
    target.rlStartDate = null;
    target.tvEndDate = null;
    target.clearEndDate = null;
    target.rlEndDate = null;
    target.tvTitleBar = null;
    target.lvList = null;
    target.inputLayout = null;
    target.dateLayout = null;

    // Removing the listeners drops the anonymous listeners' references to the activity held by
    // these views.
    tvStartDateView.setOnClickListener(null);
    tvStartDateView = null;
    clearStartDateView.setOnClickListener(null);
    clearStartDateView = null;
    tvEndDateView.setOnClickListener(null);
    tvEndDateView = null;
    clearEndDateView.setOnClickListener(null);
    clearEndDateView = null;
  }
}
