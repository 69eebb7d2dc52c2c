/*
 * Binds a BetterDoubleGridView to views found under a source view, then releases them. The
 * constructor assigns the recycler view field and installs debouncing click listeners on the clear
 * and confirm buttons, which call clickClear and clickDone on the target. unbind nulls the target,
 * the field and both listeners, and works only once per binding.
 */
package com.zalmevel.teams.custom.betterDoubleGrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class BetterDoubleGridView_ViewBinding implements Unbinder {
  private BetterDoubleGridView target;
  
  private View view2131296666;
  
  private View view2131296673;
  
  @UiThread
  public BetterDoubleGridView_ViewBinding(BetterDoubleGridView gridView) {
    // Uses the grid view itself as the root searched for the child views.
    this(gridView, gridView);
  }
  
  @UiThread
  public BetterDoubleGridView_ViewBinding(final BetterDoubleGridView target, View source) {
    this.target = target;
    View view = Utils.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = Utils.castView(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_clear, "method 'clickClear'");
    // Kept so unbind can detach this listener later.
    this.view2131296666 = view;
    // Debouncing drops rapid repeated clicks, so a double tap triggers clickClear once.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.clickClear();
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'clickDone'");
    this.view2131296673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View clickedView) {
            target.clickDone();
          }
        });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    BetterDoubleGridView betterDoubleGridView = this.target;
    // A second call finds target already null and throws, so each binding unbinds only once.
    if (betterDoubleGridView == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    betterDoubleGridView.recyclerView = null;
    this.view2131296666.setOnClickListener(null);
    this.view2131296666 = null;
    this.view2131296673.setOnClickListener(null);
    this.view2131296673 = null;
  }
}
