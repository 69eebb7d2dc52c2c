/*
 * Binds RecheckSmsListActivity's list view and bottom menu by id when constructed, and clears both
 * fields on unbind; a second unbind throws.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.BottomMenu;

public class RecheckSmsListActivity_ViewBinding implements Unbinder {
  private RecheckSmsListActivity target;

  @UiThread
  public RecheckSmsListActivity_ViewBinding(RecheckSmsListActivity target) {
    // Uses the activity window's decor view as the root searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecheckSmsListActivity_ViewBinding(RecheckSmsListActivity target, View source) {
    this.target = target;

    // A required lookup: if the id is missing or the view has another type, it throws instead of
    // assigning null.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.workflow_edit_batch_listview, "field 'mListview'", ListView.class);
    target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.edit_batch_bottom_menu, "field 'mBottomMenu'", BottomMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecheckSmsListActivity target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListview = null;
    target.mBottomMenu = null;
  }
}
