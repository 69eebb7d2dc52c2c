/*
 * Connects a BetterTripleGridView to its views. The constructor looks up recyclerView and puts
 * debouncing click listeners on the clear and confirm buttons, which call clickClear and
 * clickDone. It keeps both button views, so unbind can later detach those listeners and drop every
 * reference.
 */
package com.zalmevel.teams.custom.betterTripleGrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class BetterTripleGridView_ViewBinding implements Unbinder {
  private BetterTripleGridView target;

  private View view2131296666;

  private View view2131296673;

  @UiThread
  public BetterTripleGridView_ViewBinding(BetterTripleGridView target) {
    // Uses the view itself as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public BetterTripleGridView_ViewBinding(final BetterTripleGridView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bt_clear, "method 'clickClear'");
    view2131296666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'clickDone'");
    view2131296673 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BetterTripleGridView target = this.target;
    // A second call to unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    // Removing the listeners stops the buttons from keeping the closures that reference the target
    // view.
    view2131296666.setOnClickListener(null);
    view2131296666 = null;
    view2131296673.setOnClickListener(null);
    view2131296673 = null;
  }
}
