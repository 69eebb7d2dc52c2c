/*
 * Connects the fragment's annotated fields and click methods to views in the inflated layout, and
 * later disconnects them. The constructor looks up each id with findRequiredView, which throws if
 * the id is absent. Where a field needs a concrete type it casts the view, and it installs a
 * DebouncingOnClickListener that forwards to the matching fragment method. Each view given a
 * listener is also kept in a field here, including rows with no fragment field, so unbind can
 * remove those listeners. unbind works once; a second call throws.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;

/**
 * The object ButterKnife.bind returns; the listeners installed here are removed in its unbind.
 */
public class FilterHolidayStatisticsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null target is how a second unbind is detected.
   */
  private FilterHolidayStatisticsFragment target;

  /**
   * One field per view that gets a listener, so unbind can detach it after the fragment's own
   * fields are set to null.
   */
  private View peopleItemView;
  private View dateItemView;
  private View selfCheckboxView;
  private View directSubOrdinateCheckboxView;
  private View indirectSubOrdinateCheckboxView;
  private View currentYearCheckboxView;
  private View lastYearCheckboxView;
  /**
   * These rows and buttons have a click method but no fragment field, so unbind reaches them
   * through these fields.
   */
  private View selfView;
  private View directSubOrdinateView;
  private View indirectSubOrdinateView;
  private View selectDeparmentView;
  private View currentYearView;
  private View lastYearView;
  private View selectDateView;
  private View clearView;
  private View confirmView;

  /**
   * Runs on the UI thread after the layout is inflated; in the fragment that happens through
   * ButterKnife.bind right after inflate.
   */
  @UiThread
  public FilterHolidayStatisticsFragment_ViewBinding(FilterHolidayStatisticsFragment target, View source) {
    this.target = target;

    // The variable is reused for each lookup that also needs a listener.
    View view;
    // If the id is missing, the thrown error quotes this text, naming both the field and the
    // method that depend on it.
    view = Utils.findRequiredView(source, R.id.filter_holiday_statistics_people_relativelayout, "field 'mPeopleItemRelativelayout' and method 'onClickPeopleItem'");
    // castView checks the view against RelativeLayout and names the field if the type does not
    // match.
    target.mPeopleItemRelativelayout = Utils.castView(view, R.id.filter_holiday_statistics_people_relativelayout, "field 'mPeopleItemRelativelayout'", RelativeLayout.class);
    peopleItemView = view;
    // The debouncing listener ignores further clicks until a re-enable posted to the main thread
    // runs, so a quick double tap does not toggle a section twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPeopleItem();
      }
    });
    // Views with no click method use findRequiredViewAsType, which does the lookup and the cast in
    // one call.
    target.mExpanPeopleLinearlayout = Utils.findRequiredViewAsType(source, R.id.people_select_linearlayout, "field 'mExpanPeopleLinearlayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.filter_holiday_statistics_date_relativelayout, "field 'mDateItemRelativelayout' and method 'onClickDateItem'");
    target.mDateItemRelativelayout = Utils.castView(view, R.id.filter_holiday_statistics_date_relativelayout, "field 'mDateItemRelativelayout'", RelativeLayout.class);
    dateItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDateItem();
      }
    });
    target.mExpanDateLinearlayout = Utils.findRequiredViewAsType(source, R.id.date_select_linearlayout, "field 'mExpanDateLinearlayout'", LinearLayout.class);
    target.mPeopleRightIcon = Utils.findRequiredViewAsType(source, R.id.people_right_icon, "field 'mPeopleRightIcon'", ImageView.class);
    target.mDateRightIcon = Utils.findRequiredViewAsType(source, R.id.date_right_icon, "field 'mDateRightIcon'", ImageView.class);
    // The checkbox gets its own listener too, so a tap on the box reaches the same toggle as a tap
    // on its row.
    view = Utils.findRequiredView(source, R.id.self_select, "field 'mSelfCheckBox' and method 'onClickSelfCheckbox'");
    target.mSelfCheckBox = Utils.castView(view, R.id.self_select, "field 'mSelfCheckBox'", CustomCheckBox.class);
    selfCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelfCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.direct_subordinate_select, "field 'mDirectCheckBox' and method 'onClickDirectSubOrdinateCheckbox'");
    target.mDirectCheckBox = Utils.castView(view, R.id.direct_subordinate_select, "field 'mDirectCheckBox'", CustomCheckBox.class);
    directSubOrdinateCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDirectSubOrdinateCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.indirect_subordinate_select, "field 'mIndirectCheckBox' and method 'onClickIndirectSubOrdinateCheckbox'");
    target.mIndirectCheckBox = Utils.castView(view, R.id.indirect_subordinate_select, "field 'mIndirectCheckBox'", CustomCheckBox.class);
    indirectSubOrdinateCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickIndirectSubOrdinateCheckbox();
      }
    });
    // A plain label with no listener, so there is no matching view field to clear later.
    target.mSelectDeparment = Utils.findRequiredViewAsType(source, R.id.filter_business_people_textview_value, "field 'mSelectDeparment'", TextView.class);
    view = Utils.findRequiredView(source, R.id.current_year_select, "field 'mCurrentYearCheckBox' and method 'onClickCurrentYearCheckbox'");
    target.mCurrentYearCheckBox = Utils.castView(view, R.id.current_year_select, "field 'mCurrentYearCheckBox'", CustomCheckBox.class);
    currentYearCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCurrentYearCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_year_select, "field 'mLastYearCheckBox' and method 'onClickLastYearCheckbox'");
    target.mLastYearCheckBox = Utils.castView(view, R.id.last_year_select, "field 'mLastYearCheckBox'", CustomCheckBox.class);
    lastYearCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLastYearCheckbox();
      }
    });
    target.mSelectDate = Utils.findRequiredViewAsType(source, R.id.filter_select_date_textview_value, "field 'mSelectDate'", TextView.class);
    // The row lookups below describe only a method, so their error text names the method alone.
    view = Utils.findRequiredView(source, R.id.filter_self_relativelayout, "method 'onClickSelf'");
    selfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelf();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_direct_subordinate_relativelayout, "method 'onClickDirectSubOrdinate'");
    directSubOrdinateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDirectSubOrdinate();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_indirect_subordinate_relativelayout, "method 'onClickIndirectSubOrdinate'");
    indirectSubOrdinateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickIndirectSubOrdinate();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_select_deparment_relativelayout, "method 'onClickSelectDeparment'");
    selectDeparmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelectDeparment();
      }
    });
    // The current-year row and its checkbox are bound separately but call into the same fragment
    // logic.
    view = Utils.findRequiredView(source, R.id.filter_current_year_relativelayout, "method 'onClickCurrentYear'");
    currentYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCurrentYear();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_last_year_relativelayout, "method 'onClickLastYear'");
    lastYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLastYear();
      }
    });
    // The method name onClickSelecDate must match the fragment's method exactly, or this class
    // will not compile.
    view = Utils.findRequiredView(source, R.id.filter_select_date_relativelayout, "method 'onClickSelecDate'");
    selectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelecDate();
      }
    });
    // The clear and OK buttons bind last; both end in the fragment's listener callback.
    view = Utils.findRequiredView(source, R.id.filter_holiday_statistics_btn_clear, "method 'onClickClear'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter__holiday_statistics_btn_ok, "method 'onClickConfirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be set to null first, so any later call hits the exception.
    FilterHolidayStatisticsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the old views; a bound fragment field read after this is
    // null.
    target.mPeopleItemRelativelayout = null;
    target.mExpanPeopleLinearlayout = null;
    target.mDateItemRelativelayout = null;
    target.mExpanDateLinearlayout = null;
    target.mPeopleRightIcon = null;
    target.mDateRightIcon = null;
    target.mSelfCheckBox = null;
    target.mDirectCheckBox = null;
    target.mIndirectCheckBox = null;
    target.mSelectDeparment = null;
    target.mCurrentYearCheckBox = null;
    target.mLastYearCheckBox = null;
    target.mSelectDate = null;

    // Each listener is removed before its reference is dropped, because this field is the only
    // handle used here to reach the view.
    peopleItemView.setOnClickListener(null);
    peopleItemView = null;
    dateItemView.setOnClickListener(null);
    dateItemView = null;
    selfCheckboxView.setOnClickListener(null);
    selfCheckboxView = null;
    directSubOrdinateCheckboxView.setOnClickListener(null);
    directSubOrdinateCheckboxView = null;
    indirectSubOrdinateCheckboxView.setOnClickListener(null);
    indirectSubOrdinateCheckboxView = null;
    currentYearCheckboxView.setOnClickListener(null);
    currentYearCheckboxView = null;
    lastYearCheckboxView.setOnClickListener(null);
    lastYearCheckboxView = null;
    selfView.setOnClickListener(null);
    selfView = null;
    directSubOrdinateView.setOnClickListener(null);
    directSubOrdinateView = null;
    indirectSubOrdinateView.setOnClickListener(null);
    indirectSubOrdinateView = null;
    selectDeparmentView.setOnClickListener(null);
    selectDeparmentView = null;
    currentYearView.setOnClickListener(null);
    currentYearView = null;
    lastYearView.setOnClickListener(null);
    lastYearView = null;
    selectDateView.setOnClickListener(null);
    selectDateView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    // The last pair; after it, this object holds no views and no target.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
