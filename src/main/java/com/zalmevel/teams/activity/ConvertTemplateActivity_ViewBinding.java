/*
 * Binds ConvertTemplateActivity's three annotated view fields to their views by id, and clears
 * them again on unbind.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class ConvertTemplateActivity_ViewBinding implements Unbinder {
  private ConvertTemplateActivity target;

  @UiThread
  public ConvertTemplateActivity_ViewBinding(ConvertTemplateActivity target) {
    // Without an explicit root view, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConvertTemplateActivity_ViewBinding(ConvertTemplateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the view is missing or has another type, and puts the
    // quoted field name in that error.
    target.mCategoryName = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'mCategoryName'", TextView.class);
    target.mTemplateName = Utils.findRequiredViewAsType(source, R.id.template_name, "field 'mTemplateName'", EditText.class);
    target.mSelectLinearlayout = Utils.findRequiredViewAsType(source, R.id.category_linearlayout, "field 'mSelectLinearlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConvertTemplateActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryName = null;
    target.mTemplateName = null;
    target.mSelectLinearlayout = null;
  }
}
