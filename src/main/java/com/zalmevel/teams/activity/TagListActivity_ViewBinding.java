/*
 * Binds the views of TagListActivity's layout to its fields and clears them again. One constructor
 * looks the views up under the window's decor view, and the other looks them up under any given
 * root. unbind() then nulls each field and may run only once per binding.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedor.view.loadlistview.ShimmerListview;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.TagEditItemView;

public class TagListActivity_ViewBinding implements Unbinder {
  private TagListActivity target;

  @UiThread
  public TagListActivity_ViewBinding(TagListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagListActivity_ViewBinding(TagListActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is absent under source or the view found is not of the
    // stated type; the quoted text names the field in that error.
    target.mTagItemView = Utils.findRequiredViewAsType(source, R.id.item_tagedit, "field 'mTagItemView'", TagEditItemView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'editText'", EditText.class);
    target.shimmerListview = Utils.findRequiredViewAsType(source, R.id.tag_shimmerlistview, "field 'shimmerListview'", ShimmerListview.class);
    target.mEmptyRelativelayout = Utils.findRequiredViewAsType(source, R.id.tag_empty_view, "field 'mEmptyRelativelayout'", RelativeLayout.class);
    target.mCreateTagTextView = Utils.findRequiredViewAsType(source, R.id.tv_create_tag, "field 'mCreateTagTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagListActivity target = this.target;
    // A second unbind() call lands here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagItemView = null;
    target.editText = null;
    target.shimmerListview = null;
    target.mEmptyRelativelayout = null;
    target.mCreateTagTextView = null;
  }
}
