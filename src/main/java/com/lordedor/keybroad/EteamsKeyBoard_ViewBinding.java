/*
 * Binds EteamsKeyBoard's annotated fields to views in its layout, attaches click handlers for
 * eight buttons, and undoes both in unbind. The constructor looks up each id under source and
 * fails with an exception if a required view is missing or has the wrong type. Each clickable view
 * is also kept in its own field so that unbind can remove its listener later. unbind works once:
 * it clears target, and a second call throws.
 */
package com.lordedor.keybroad;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordedor.view.CloudEditText;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;

import sj.keyboard.widget.FuncLayout;

public class EteamsKeyBoard_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private EteamsKeyBoard target;

  /**
   * Each of these fields holds one button that got a click listener, for example view2131296892
   * holds btn_voice, so unbind can detach it.
   */
  private View view2131296892;

  private View view2131296798;

  private View view2131296719;

  private View view2131296860;

  private View view2131296743;

  private View view2131296885;

  private View view2131296784;

  private View view2131296842;

  @UiThread
  public EteamsKeyBoard_ViewBinding(EteamsKeyBoard target) {
    this(target, target);
  }

  @UiThread
  public EteamsKeyBoard_ViewBinding(final EteamsKeyBoard target, View source) {
    this.target = target;

    View view;
    // Views without click handlers are found and cast in one call.
    target.mLlEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'mLlEdit'", RelativeLayout.class);
    target.mLlOperate = Utils.findRequiredViewAsType(source, R.id.ll_operate, "field 'mLlOperate'", LinearLayout.class);
    target.mEtChat = Utils.findRequiredViewAsType(source, R.id.et_chat, "field 'mEtChat'", CloudEditText.class);
    target.mBtnSendMsg = Utils.findRequiredViewAsType(source, R.id.btn_send_msg, "field 'mBtnSendMsg'", RoundTextView.class);
    // For clickable buttons one lookup serves both the field and the listener; the description
    // names both so an error message points at the right member.
    view = Utils.findRequiredView(source, R.id.btn_voice, "field 'mBtnVoice' and method 'btn_voice'");
    target.mBtnVoice = Utils.castView(view, R.id.btn_voice, "field 'mBtnVoice'", ImageView.class);
    view2131296892 = view;
    // A debouncing listener drops rapid repeat clicks before calling doClick, so one tap does not
    // toggle a panel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_voice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_image, "field 'mBtnImage' and method 'btn_image'");
    target.mBtnImage = Utils.castView(view, R.id.btn_image, "field 'mBtnImage'", ImageView.class);
    view2131296798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_image();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_camera, "field 'mBtnCamera' and method 'btn_camera'");
    target.mBtnCamera = Utils.castView(view, R.id.btn_camera, "field 'mBtnCamera'", ImageView.class);
    view2131296719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_camera();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shake, "field 'mBtnShake' and method 'btn_shake'");
    target.mBtnShake = Utils.castView(view, R.id.btn_shake, "field 'mBtnShake'", ImageView.class);
    view2131296860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_shake();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dooble, "field 'mBtnDooble' and method 'btn_dooble'");
    target.mBtnDooble = Utils.castView(view, R.id.btn_dooble, "field 'mBtnDooble'", ImageView.class);
    view2131296743 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_dooble();
      }
    });
    // The speech button's handler is btn_hongbao.
    view = Utils.findRequiredView(source, R.id.btn_speech, "field 'mBtnSpeech' and method 'btn_hongbao'");
    target.mBtnSpeech = Utils.castView(view, R.id.btn_speech, "field 'mBtnSpeech'", ImageView.class);
    view2131296885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_hongbao();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_emoticon, "field 'mBtnEmoticon' and method 'btn_emoticon'");
    target.mBtnEmoticon = Utils.castView(view, R.id.btn_emoticon, "field 'mBtnEmoticon'", ImageView.class);
    view2131296784 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_emoticon();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_plug, "field 'mBtnPlug' and method 'btn_plug'");
    target.mBtnPlug = Utils.castView(view, R.id.btn_plug, "field 'mBtnPlug'", ImageView.class);
    view2131296842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_plug();
      }
    });
    // mLyKvml must be set here, because EteamsKeyBoard's init methods use it right after binding.
    target.mLyKvml = Utils.findRequiredViewAsType(source, R.id.ly_kvml, "field 'mLyKvml'", FuncLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EteamsKeyBoard target = this.target;
    // Reading and clearing target first makes a second unbind throw instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlEdit = null;
    target.mLlOperate = null;
    target.mEtChat = null;
    target.mBtnSendMsg = null;
    target.mBtnVoice = null;
    target.mBtnImage = null;
    target.mBtnCamera = null;
    target.mBtnShake = null;
    target.mBtnDooble = null;
    target.mBtnSpeech = null;
    target.mBtnEmoticon = null;
    target.mBtnPlug = null;
    target.mLyKvml = null;

    // Each anonymous listener holds target, so removing the listeners stops the buttons from
    // keeping the keyboard view reachable.
    view2131296892.setOnClickListener(null);
    view2131296892 = null;
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
    view2131296719.setOnClickListener(null);
    view2131296719 = null;
    view2131296860.setOnClickListener(null);
    view2131296860 = null;
    view2131296743.setOnClickListener(null);
    view2131296743 = null;
    view2131296885.setOnClickListener(null);
    view2131296885 = null;
    view2131296784.setOnClickListener(null);
    view2131296784 = null;
    view2131296842.setOnClickListener(null);
    view2131296842 = null;
  }
}
