/*
 * Connects TagSelectNewActivity's annotated view fields to views found by id and releases them
 * afterwards. The one-argument constructor searches the window's decor view, so the content view
 * must already be set. unbind() clears each of the five fields and rejects a repeat call.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.TagEditItemView;

public class TagSelectNewActivity_ViewBinding implements Unbinder {
  private TagSelectNewActivity target;

  @UiThread
  public TagSelectNewActivity_ViewBinding(TagSelectNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagSelectNewActivity_ViewBinding(TagSelectNewActivity target, View source) {
    this.target = target;

    // Any id missing from source, or bound to a view of another type, throws here with the quoted
    // field name in the message.
    target.mHasAddedTextView = Utils.findRequiredViewAsType(source, R.id.has_added_test, "field 'mHasAddedTextView'", TextView.class);
    target.mCanAddTextView = Utils.findRequiredViewAsType(source, R.id.can_added_text, "field 'mCanAddTextView'", TextView.class);
    target.mHasAddedTagView = Utils.findRequiredViewAsType(source, R.id.tagview_has_added, "field 'mHasAddedTagView'", TagEditItemView.class);
    target.mCanAddTagView = Utils.findRequiredViewAsType(source, R.id.item_can_add_tagview, "field 'mCanAddTagView'", TagEditItemView.class);
    target.mEmptyRelativelayout = Utils.findRequiredViewAsType(source, R.id.rl_blank, "field 'mEmptyRelativelayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagSelectNewActivity target = this.target;
    // target doubles as the bound or unbound flag: null means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHasAddedTextView = null;
    target.mCanAddTextView = null;
    target.mHasAddedTagView = null;
    target.mCanAddTagView = null;
    target.mEmptyRelativelayout = null;
  }
}
