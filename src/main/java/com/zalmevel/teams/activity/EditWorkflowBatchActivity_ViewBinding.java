/*
 * Binds views for EditWorkflowBatchActivity. The constructor finds the batch list and the bottom
 * menu in the root view and assigns them to the activity's fields; unbind sets them back to null
 * and throws if called again.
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

public class EditWorkflowBatchActivity_ViewBinding implements Unbinder {
  private EditWorkflowBatchActivity target;

  @UiThread
  public EditWorkflowBatchActivity_ViewBinding(EditWorkflowBatchActivity target) {
    // Binds against the window's decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditWorkflowBatchActivity_ViewBinding(EditWorkflowBatchActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the string
    // names the field in that error.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.workflow_edit_batch_listview, "field 'mListView'", ListView.class);
    target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.edit_batch_bottom_menu, "field 'mBottomMenu'", BottomMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditWorkflowBatchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mBottomMenu = null;
  }
}
