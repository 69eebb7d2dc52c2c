/*
 * Binds views for EditContactSearchConditionActivity. The constructor finds the content layout and
 * the add-condition button in the given root view, stores the layout in the activity, and routes
 * button clicks to onClickAddCondition through a debouncing listener. unbind clears these
 * references and may run only once.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class EditContactSearchConditionActivity_ViewBinding implements Unbinder {
  private EditContactSearchConditionActivity target;

  private View viewContactRecordContentButton;

  @UiThread
  public EditContactSearchConditionActivity_ViewBinding(EditContactSearchConditionActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditContactSearchConditionActivity_ViewBinding(final EditContactSearchConditionActivity target,
      View source) {
    this.target = target;

    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.contact_record_content_layout, "field 'mContentLayout'", LinearLayout.class);
    // The button is kept in a field only so that unbind can remove its listener.
    viewContactRecordContentButton = Utils.findRequiredView(source, R.id.contact_record_content_button, "method 'onClickAddCondition'");
    viewContactRecordContentButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddCondition();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditContactSearchConditionActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;

    viewContactRecordContentButton.setOnClickListener(null);
    viewContactRecordContentButton = null;
  }
}
