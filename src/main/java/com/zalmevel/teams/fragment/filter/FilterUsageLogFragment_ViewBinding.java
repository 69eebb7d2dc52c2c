/*
 * Connects a FilterUsageLogFragment to its layout through Butter Knife. The constructor looks up
 * each required view under source and stores it in the fragment's fields. It also attaches
 * listeners that pass list item clicks and debounced button clicks on to fragment methods. unbind
 * reverses this by nulling those fields and detaching the listeners, and it works once per
 * instance. Views that carry listeners are also kept here, so unbind can still reach them after
 * the fragment's own fields are cleared.
 */
package com.zalmevel.teams.fragment.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.ListViewForScrollView;

public class FilterUsageLogFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks this binding as already cleared.
   */
  private FilterUsageLogFragment target;

  private View view2131299556;

  private View view2131300240;

  private View view2131296724;

  private View view2131296836;

  @UiThread
  public FilterUsageLogFragment_ViewBinding(final FilterUsageLogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source, and the quoted description is
    // what that error message names.
    target.rlFilterModule = Utils.findRequiredView(source, R.id.rl_filter_module, "field 'rlFilterModule'");
    view = Utils.findRequiredView(source, R.id.module_list_view, "field 'moduleListView' and method 'onModuleListViewItemClick'");
    target.moduleListView = Utils.castView(view, R.id.module_list_view, "field 'moduleListView'", ListViewForScrollView.class);
    // Kept so unbind can remove the item click listener without going through the fragment's
    // field, which it nulls first.
    view2131299556 = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onModuleListViewItemClick(p0, p1, p2, p3);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_filter_time, "field 'rlFilterTime' and method 'filterTime'");
    target.rlFilterTime = view;
    view2131300240 = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one tap
    // runs filterTime once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterTime();
      }
    });
    target.tvFilterTimeDesc = Utils.findRequiredViewAsType(source, R.id.tv_filter_time_desc, "field 'tvFilterTimeDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'clearFilterCondition'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", Button.class);
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearFilterCondition();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'filterUsageLog'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    view2131296836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterUsageLog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterUsageLogFragment target = this.target;
    // A second unbind call fails here instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlFilterModule = null;
    target.moduleListView = null;
    target.rlFilterTime = null;
    target.tvFilterTimeDesc = null;
    target.btnClear = null;
    target.btnOk = null;

    ((AdapterView<?>) view2131299556).setOnItemClickListener(null);
    view2131299556 = null;
    view2131300240.setOnClickListener(null);
    view2131300240 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296836.setOnClickListener(null);
    view2131296836 = null;
  }
}
