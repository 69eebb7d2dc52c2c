/*
 * Creates a note with a title and content, optionally prefilled from launch extras carrying text
 * and a recorded audio file path. launch builds the intent; onCreate binds views, reads the extras
 * and attaches validators. Saving from the menu or the save button validates the title, then
 * subscribes to DocumentManage.createNote, using the overload with the audio file when one was
 * given. On success it renames the audio file after the new attachment's id, broadcasts refreshes
 * to document lists and the notes widget, opens the note detail and finishes. Pending
 * subscriptions are collected and unsubscribed in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.widget.NotesAppWidgetProvider;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class CreateNoteActivity extends BaseActivity {

    /**
     * Extra keys written by launch and read back in initFromIntent.
     */
    public static final String EXTRA_NOTE_CONTENT = "EXTRA_NOTE_CONTENT";
    public static final String EXTRA_AUDIO_PATH = "EXTRA_AUDIO_PATH";

    /**
     * Holds createNote subscriptions so onDestroy can cancel a pending create.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set only when a non-empty path extra was passed; it selects the createNote overload and is
     * renamed after success.
     */
    private File mAudioFile;
    @BindView(R.id.note_title)
    EditText noteTitle;

    @BindView(R.id.note_content)
    EditText noteContent;

    @BindView(R.id.btn_save_note)
    Button btnSaveNote;

    @BindView(R.id.btn_cancel)
    Button btnCancel;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, because Android
     * requires it to start an activity from such a context. The fade transition is applied only
     * for an Activity.
     */
    public static void launch(Context context, String content, String audioFile) {
        Intent intent = new Intent(context, CreateNoteActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_NOTE_CONTENT, content);
        intent.putExtra(EXTRA_AUDIO_PATH, audioFile);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.animation_alpha_in,
                    R.anim.animation_alpha_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_note);
        ButterKnife.bind(this);
        setCustomTitle(R.string.appwidget_notes_create_title);
        initFromIntent();
        init();
    }

    private void initFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String content = intent.getStringExtra(EXTRA_NOTE_CONTENT);
            String audioFile = intent.getStringExtra(EXTRA_AUDIO_PATH);

            // The title is the first 10 characters of the content: 25 characters give characters
            // 0–9, while shorter content is used whole. The content field keeps the full text, and
            // empty content leaves both fields blank.
            if (!TextUtils.isEmpty(content)) {
                //处理title
                int maxLen = 10;
                String titleTemp = content.length() > maxLen ? TextUtils.substring(
                        content, 0, maxLen) : content;
                noteTitle.setText(titleTemp);

                noteContent.setText(content);
            }

            // Only a File object is built here; whether the file exists is not checked.
            if (!TextUtils.isEmpty(audioFile)) {
                mAudioFile = new File(audioFile);
            }
        }
    }

    private void init() {
        // Watchers are attached after initFromIntent has set the text, so prefilled text is
        // validated only once it is edited. They show errors but disable nothing, so createNote
        // checks the title again.
        noteTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkTitleInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        noteContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkContentInput(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns true only for 1 to 100 characters. For example, 103 characters sets an error
     * reporting an excess of 3 and returns false.
     */
    private boolean checkTitleInput(CharSequence s) {
        boolean isValidity = false;
        if (TextUtils.isEmpty(s)) {
            noteTitle.setError(mResources.getString(R.string.hint_title_null));
        } else {

            int contentLength = s.length();
            if (contentLength > 100) {
                int cntExceed = contentLength - 100;
                noteTitle.setError(mResources.getString(
                        R.string.hint_exceed_count, cntExceed));
            } else {
                noteTitle.setError(null);
                isValidity = true;
            }
        }
        return isValidity;
    }

    /**
     * Only sets or clears the error; createNote validates the title alone, so this result does not
     * block saving.
     */
    private boolean checkContentInput(CharSequence s) {
        boolean isValidity = false;
        if (TextUtils.isEmpty(s)) {
            noteContent.setError(mResources.getString(R.string.hint_content_null));
        } else {
            noteContent.setError(null);
            isValidity = true;
        }
        return isValidity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_right:
                createNote();
                break;
        }
        // Always reports the item as handled, and there is no click debounce here, unlike the
        // document screen.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();

            if (Utility.isShouldHideInput(v, ev)) {
                // 收起键盘
                String titleString = noteTitle.getText().toString();
                if (!TextUtils.isEmpty(titleString)) {
                    InputMethodManager imm = (InputMethodManager) mContext
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // 失去焦点
                if (!TextUtils.isEmpty(titleString)) {
                    noteTitle.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void createNote() {
        String titleString = noteTitle.getText().toString();
        String contentString = noteContent.getText().toString();

        if (!checkTitleInput(titleString)) {
            return;
        }

        Utility.showProgressDialog(mContext,
                mResources.getString(R.string.alertTitle),
                mResources.getString(R.string.document_saving_hint));

        // The overload taking the audio file is used only when launch supplied a path.
        Observable<EDocument> createDocument = null;
        if (mAudioFile == null) {
            createDocument = DocumentManage.getInstance(this).createNote(titleString,
                    contentString);
        } else {
            createDocument = DocumentManage.getInstance(this).createNote(titleString,
                    contentString, mAudioFile);
        }

        // onNext performs the success navigation, while onCompleted and onError each show a
        // message and dismiss the progress dialog.
        subscriptions.add(createDocument.subscribe(new Subscriber<EDocument>() {
            @Override
            public void onCompleted() {
                showMessage(R.string.create_success);
                Utility.dismissDialog();
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                showMessage(R.string.create_fail);
                Utility.dismissDialog();
            }

            @Override
            public void onNext(EDocument document) {
                createSuccess(document);
            }
        }));
    }

    private void createSuccess(EDocument document) {
        // Renaming happens before navigation and finish. docFile may be null, in which case the
        // audio file is left as it is.
        renameAudioFile(document.getDocFile());
        sendUpdateBroadcast();
        NotesDetailActivity.launch(mContext, document);
        finish();
    }

    @OnClick(R.id.btn_cancel)
    void cancelCreate() {
        onBackPressed();
    }

    @OnClick(R.id.btn_save_note)
    void saveNote() {
        createNote();
    }

    private void renameAudioFile(Attachment docFile) {
        if (mAudioFile != null && docFile != null) {
            // The file stays in its directory under the name <attachment id>.wav, for example
            // 42.wav. Nothing happens if that name already exists, and renameTo's result is
            // ignored, so a failed rename keeps the original file.
            String newFileName = mAudioFile.getParent() + File.separator + docFile.getId()
                    + ".wav";
            File newFile = new File(newFileName);
            if (!newFile.exists()) {
                mAudioFile.renameTo(newFile);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending create so its callbacks never reach the destroyed activity.
        subscriptions.unsubscribe();
    }

    private void sendUpdateBroadcast() {
        // Uses the same action as CreateDocumentActivity's refresh but carries no folder extra; it
        // also asks the notes widget to refresh.
        Intent intent = new Intent("com.zalmevel.teams.updatedocument");
        sendBroadcast(intent);
        NotesAppWidgetProvider.sendRefreshBroadcast(mContext);
    }
}
