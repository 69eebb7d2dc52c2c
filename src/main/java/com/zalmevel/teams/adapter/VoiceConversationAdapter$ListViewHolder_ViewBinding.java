/*
 * Connects the conversation row holder to its row layout: the constructor resolves each required
 * child of the row view by id, checking the type where the field has one, and stores it in the
 * holder, while unbind clears every field and the target. The row must contain all eighteen ids,
 * since every lookup is required and a missing one fails. The binding is single-use; unbinding
 * twice throws because the target is already null.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class VoiceConversationAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private VoiceConversationAdapter.ListViewHolder target;

  @UiThread
  public VoiceConversationAdapter$ListViewHolder_ViewBinding(VoiceConversationAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Both recognized-text fields are resolved as EditText, because the adapter makes the first
    // one editable on the newest conversation row.
    target.tvVoiceTrack = Utils.findRequiredViewAsType(source, R.id.tv_voice_track, "field 'tvVoiceTrack'", EditText.class);
    target.tvVoiceTrack2 = Utils.findRequiredViewAsType(source, R.id.tv_voice_track2, "field 'tvVoiceTrack2'", EditText.class);
    target.tvEditTip = Utils.findRequiredViewAsType(source, R.id.tv_edit_tip, "field 'tvEditTip'", TextView.class);
    target.tvResponse = Utils.findRequiredViewAsType(source, R.id.tv_response, "field 'tvResponse'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'tvAction'", TextView.class);
    target.cardLayout = Utils.findRequiredViewAsType(source, R.id.card_layout, "field 'cardLayout'", LinearLayout.class);
    target.tvCardTitle = Utils.findRequiredViewAsType(source, R.id.tv_card_title, "field 'tvCardTitle'", TextView.class);
    target.tvCardDate = Utils.findRequiredViewAsType(source, R.id.tv_card_date, "field 'tvCardDate'", TextView.class);
    target.tvCardContent = Utils.findRequiredViewAsType(source, R.id.tv_card_content, "field 'tvCardContent'", TextView.class);
    // Fields held as plain View skip the type check; the adapter uses the container ones only to
    // show or hide them.
    target.scheduleContent = Utils.findRequiredView(source, R.id.schedule_content, "field 'scheduleContent'");
    target.tvCardEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvCardEndTime'", TextView.class);
    target.tvCardStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvCardStartTime'", TextView.class);
    target.vCardTimeDivider = Utils.findRequiredView(source, R.id.v_time_divider, "field 'vCardTimeDivider'");
    target.tvScheduleContent = Utils.findRequiredViewAsType(source, R.id.tv_schedule_content, "field 'tvScheduleContent'", TextView.class);
    target.btnLayout = Utils.findRequiredView(source, R.id.btn_layout, "field 'btnLayout'");
    target.confirmLayout = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirmLayout'");
    target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceConversationAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind fail fast without touching the
    // holder.
    this.target = null;

    target.tvVoiceTrack = null;
    target.tvVoiceTrack2 = null;
    target.tvEditTip = null;
    target.tvResponse = null;
    target.tvAction = null;
    target.cardLayout = null;
    target.tvCardTitle = null;
    target.tvCardDate = null;
    target.tvCardContent = null;
    target.scheduleContent = null;
    target.tvCardEndTime = null;
    target.tvCardStartTime = null;
    target.vCardTimeDivider = null;
    target.tvScheduleContent = null;
    target.btnLayout = null;
    target.confirmLayout = null;
    target.tvOk = null;
    target.tvCancel = null;
  }
}
