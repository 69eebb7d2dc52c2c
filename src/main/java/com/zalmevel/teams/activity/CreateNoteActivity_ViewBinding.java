package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

/**
 * Binds the new-note form: title and content fields, and the save and cancel buttons with their
 * click handlers.
 */
public class CreateNoteActivity_ViewBinding implements Unbinder {
  private CreateNoteActivity target;

  private View view2131362323;

  private View view2131366575;

  @UiThread
  public CreateNoteActivity_ViewBinding(CreateNoteActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateNoteActivity_ViewBinding(final CreateNoteActivity target, View source) {
    this.target = target;

    View view;
    target.noteTitle = Utils.findRequiredViewAsType(source, R.id.note_title, "field 'noteTitle'", EditText.class);
    target.noteContent = Utils.findRequiredViewAsType(source, R.id.note_content, "field 'noteContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save_note, "field 'btnSaveNote' and method 'saveNote'");
    target.btnSaveNote = Utils.castView(view, R.id.btn_save_note, "field 'btnSaveNote'", Button.class);
    view2131362323 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'cancelCreate'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    view2131366575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelCreate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateNoteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noteTitle = null;
    target.noteContent = null;
    target.btnSaveNote = null;
    target.btnCancel = null;

    view2131362323.setOnClickListener(null);
    view2131362323 = null;
    view2131366575.setOnClickListener(null);
    view2131366575 = null;
  }
}
