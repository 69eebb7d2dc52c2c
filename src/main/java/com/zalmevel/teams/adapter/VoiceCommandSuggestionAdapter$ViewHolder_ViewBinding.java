/*
 * Connects a suggestion row holder to its row layout: the constructor looks up each required child
 * view by id in the given row view and stores it in the matching holder field, and unbind releases
 * those references. Each binding unbinds only once; a second call throws because the target has
 * already been cleared.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class VoiceCommandSuggestionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VoiceCommandSuggestionAdapter.ViewHolder target;

  @UiThread
  public VoiceCommandSuggestionAdapter$ViewHolder_ViewBinding(VoiceCommandSuggestionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // A required lookup fails with an exception naming the field when the row layout lacks the id
    // or the view has a different type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.vBottom = Utils.findRequiredView(source, R.id.v_bottom, "field 'vBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceCommandSuggestionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.ivNext = null;
    target.vBottom = null;
  }
}
