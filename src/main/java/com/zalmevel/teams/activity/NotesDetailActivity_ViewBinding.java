/*
 * Wires NotesDetailActivity's view fields to the views of its layout and sends clicks on the
 * title, body and play icon to the activity's onClick and playAudio. The constructor looks up each
 * view by id and keeps the three clickable views, so that unbind can detach their listeners.
 * unbind clears every field it set and throws if it is called a second time.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.customtextview.RichTextView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class NotesDetailActivity_ViewBinding implements Unbinder {
  private NotesDetailActivity target;

  /**
   * Holds the title view, so unbind can remove its click listener.
   */
  private View view2131301514;

  /**
   * Holds the play icon view for unbinding.
   */
  private View view2131298744;

  /**
   * Holds the body text view for unbinding.
   */
  private View view2131301092;

  /**
   * Searches from the window's decor view, so the activity's content view must be set before
   * binding.
   */
  @UiThread
  public NotesDetailActivity_ViewBinding(NotesDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotesDetailActivity_ViewBinding(final NotesDetailActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw, naming the field, if a view is missing or has another type.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CSwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view2131301514 = view;
    // The debouncing listener drops rapid repeated taps before they call the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'tvCreateTime'", TextView.class);
    target.playProcess = Utils.findRequiredViewAsType(source, R.id.play_process, "field 'playProcess'", SeekBar.class);
    target.tvVoiceTitle = Utils.findRequiredViewAsType(source, R.id.tv_voice_title, "field 'tvVoiceTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'playAudio'");
    target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    view2131298744 = view;
    // The play icon calls playAudio rather than onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playAudio();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_content, "field 'tvContent' and method 'onClick'");
    target.tvContent = Utils.castView(view, R.id.tv_content, "field 'tvContent'", RichTextView.class);
    view2131301092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.voiceLayout = Utils.findRequiredViewAsType(source, R.id.voice_layout, "field 'voiceLayout'", LinearLayout.class);
    target.rlAudio = Utils.findRequiredViewAsType(source, R.id.rl_audio, "field 'rlAudio'", RelativeLayout.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotesDetailActivity target = this.target;
    // A cleared target marks an earlier unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.tvTitle = null;
    target.tvCreateTime = null;
    target.playProcess = null;
    target.tvVoiceTitle = null;
    target.ivPlay = null;
    target.tvContent = null;
    target.voiceLayout = null;
    target.rlAudio = null;
    target.mFab = null;

    // The listeners are removed so the views no longer hold references to the activity.
    view2131301514.setOnClickListener(null);
    view2131301514 = null;
    view2131298744.setOnClickListener(null);
    view2131298744 = null;
    view2131301092.setOnClickListener(null);
    view2131301092 = null;
  }
}
