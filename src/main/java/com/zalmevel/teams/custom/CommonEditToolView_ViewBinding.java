/*
 * Connects a CommonEditToolView to the child views in a source view and to its click handlers. The
 * constructor looks up nine ImageView buttons and a FrameLayout, stores each one in a field of the
 * target, and gives each button a debouncing click listener that calls one method on the target.
 * Each button view is also kept in a field of this class so that unbind can later detach its
 * listener. unbind clears the target's fields and the listeners, and it may run only once: a
 * second call throws.
 */
package com.zalmevel.teams.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class CommonEditToolView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; unbind sets it to null, and that null is what marks the bindings as
   * cleared.
   */
  private CommonEditToolView target;

  /**
   * This and the eight view fields below keep the clicked button views so unbind can remove their
   * listeners after the target's own fields are already null.
   */
  private View view2131296807;

  private View view2131296783;

  private View view2131296845;

  private View view2131296841;

  private View view2131296744;

  private View view2131296791;

  private View view2131296713;

  private View view2131296893;

  private View view2131296847;

  @UiThread
  public CommonEditToolView_ViewBinding(CommonEditToolView target) {
    // A custom view contains its own children, so the target itself serves as the root to search.
    this(target, target);
  }

  @UiThread
  public CommonEditToolView_ViewBinding(final CommonEditToolView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming this field and method when the id is missing
    // from source, so a layout without this button stops binding at once.
    view = Utils.findRequiredView(source, R.id.btn_location, "field 'btnLocation' and method 'getLocation'");
    // castView checks that the found view really is an ImageView before it is assigned to the
    // target's field.
    target.btnLocation = Utils.castView(view, R.id.btn_location, "field 'btnLocation'", ImageView.class);
    view2131296807 = view;
    // The debouncing listener filters rapid repeat clicks, so a double tap does not call the
    // target method twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_emoji, "field 'btnEmoji' and method 'toggleEmojiVisible'");
    target.btnEmoji = Utils.castView(view, R.id.btn_emoji, "field 'btnEmoji'", ImageView.class);
    view2131296783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleEmojiVisible();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recorder, "field 'btnRecorder' and method 'voiceRecorder'");
    target.btnRecorder = Utils.castView(view, R.id.btn_recorder, "field 'btnRecorder'", ImageView.class);
    view2131296845 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voiceRecorder();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_picture, "field 'btnPicture' and method 'showPhotoLoadDialog'");
    target.btnPicture = Utils.castView(view, R.id.btn_picture, "field 'btnPicture'", ImageView.class);
    view2131296841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPhotoLoadDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_doodle, "field 'btnDoodle' and method 'startDoodle'");
    target.btnDoodle = Utils.castView(view, R.id.btn_doodle, "field 'btnDoodle'", ImageView.class);
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDoodle();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_file, "field 'btnFile' and method 'startSelectFile'");
    target.btnFile = Utils.castView(view, R.id.btn_file, "field 'btnFile'", ImageView.class);
    view2131296791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startSelectFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_at, "field 'btnAt' and method 'addAtPeople'");
    target.btnAt = Utils.castView(view, R.id.btn_at, "field 'btnAt'", ImageView.class);
    view2131296713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAtPeople();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_voice_input, "field 'btnVoiceInput' and method 'voiceInput'");
    target.btnVoiceInput = Utils.castView(view, R.id.btn_voice_input, "field 'btnVoiceInput'", ImageView.class);
    view2131296893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.voiceInput();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_relevant, "field 'btnRelevant' and method 'addRelevance'");
    target.btnRelevant = Utils.castView(view, R.id.btn_relevant, "field 'btnRelevant'", ImageView.class);
    view2131296847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addRelevance();
      }
    });
    // panelLayout has no click handler, so no view field is kept for it; unbind only nulls the
    // target's field.
    target.panelLayout = Utils.findRequiredViewAsType(source, R.id.panel_layout, "field 'panelLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonEditToolView target = this.target;
    // This check makes a second unbind fail instead of calling setOnClickListener on view fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLocation = null;
    target.btnEmoji = null;
    target.btnRecorder = null;
    target.btnPicture = null;
    target.btnDoodle = null;
    target.btnFile = null;
    target.btnAt = null;
    target.btnVoiceInput = null;
    target.btnRelevant = null;
    target.panelLayout = null;

    // Removing the listeners drops the references that the anonymous listeners hold to the target.
    view2131296807.setOnClickListener(null);
    view2131296807 = null;
    view2131296783.setOnClickListener(null);
    view2131296783 = null;
    view2131296845.setOnClickListener(null);
    view2131296845 = null;
    view2131296841.setOnClickListener(null);
    view2131296841 = null;
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296791.setOnClickListener(null);
    view2131296791 = null;
    view2131296713.setOnClickListener(null);
    view2131296713 = null;
    view2131296893.setOnClickListener(null);
    view2131296893 = null;
    view2131296847.setOnClickListener(null);
    view2131296847 = null;
  }
}
