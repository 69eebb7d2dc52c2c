/*
 * Binds VoiceCommandActivity's views and click handlers. The constructor looks up each required
 * view by id in the source view and casts it into the activity's field. It wires img_back, iv_mic
 * and iv_suggest to actionBack, onMicClick and showSuggestList through DebouncingOnClickListener.
 * unbind clears those fields and listeners and may run only once.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class VoiceCommandActivity_ViewBinding implements Unbinder {
  private VoiceCommandActivity target;

  /**
   * Views that carry click listeners, kept so unbind can remove them.
   */
  private View view2131298451;

  private View view2131298722;

  private View view2131298782;

  @UiThread
  public VoiceCommandActivity_ViewBinding(VoiceCommandActivity target) {
    // Without an explicit source, the activity's decor view is searched, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceCommandActivity_ViewBinding(final VoiceCommandActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and this text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.img_back, "field 'imgBack' and method 'actionBack'");
    target.imgBack = Utils.castView(view, R.id.img_back, "field 'imgBack'", ImageView.class);
    view2131298451 = view;
    // The debouncing listener ignores further clicks until the main thread resets it, so a quick
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.lvConversation = Utils.findRequiredViewAsType(source, R.id.lv_conversation, "field 'lvConversation'", RecyclerView.class);
    target.animView = Utils.findRequiredView(source, R.id.anim_view, "field 'animView'");
    target.tvExample = Utils.findRequiredViewAsType(source, R.id.tv_example, "field 'tvExample'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_mic, "field 'ivMic' and method 'onMicClick'");
    target.ivMic = Utils.castView(view, R.id.iv_mic, "field 'ivMic'", ImageView.class);
    view2131298722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMicClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_suggest, "field 'ivSuggest' and method 'showSuggestList'");
    // ivSuggest is declared as a plain View, so no cast is needed.
    target.ivSuggest = view;
    view2131298782 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSuggestList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceCommandActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.tvTitle = null;
    target.tvTip = null;
    target.lvConversation = null;
    target.animView = null;
    target.tvExample = null;
    target.ivMic = null;
    target.ivSuggest = null;

    // Removing the listeners releases the anonymous classes that hold the activity.
    view2131298451.setOnClickListener(null);
    view2131298451 = null;
    view2131298722.setOnClickListener(null);
    view2131298722 = null;
    view2131298782.setOnClickListener(null);
    view2131298782 = null;
  }
}
