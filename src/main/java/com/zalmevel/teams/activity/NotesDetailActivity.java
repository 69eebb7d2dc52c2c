/*
 * Shows one note: its title, creation time, rich HTML body and, when the attached file is audio, a
 * player with a seek bar. The note arrives either whole in the launching intent or as an id. With
 * an id, DocumentManage fetches it and mCallback renders it; pull-to-refresh fetches it again by
 * id. Taps on the title or body open editors whose results come back through onActivityResult and
 * are sent to DocumentManage, and the floating button deletes the note after confirmation.
 * mCallback is registered in initData and unregistered in onDestroy, which also releases the
 * player and the progress timer.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.HtmlUtil;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customtextview.RichTextView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.impl.IDocumentManageCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.widget.NotesAppWidgetProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own buffering and completion listener for the single MediaPlayer built in
 * initPlayer.
 */
public class NotesDetailActivity extends BaseActivity implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener{
    /**
     * EXTRA_NOTE_ID carries only an id that must be fetched, while EXTRA_DOCUMENT carries a
     * serialized EDocument that is shown without a network call.
     */
    public static final String EXTRA_NOTE_ID = "EXTRA_NOTE_ID";
    public static final String EXTRA_DOCUMENT = "EXTRA_DOCUMENT";

    @BindView(R.id.refresh_layout)
    CSwipeRefreshLayout refreshLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_create_time)
    TextView tvCreateTime;
    @BindView(R.id.play_process)
    SeekBar playProcess;
    @BindView(R.id.tv_voice_title)
    TextView tvVoiceTitle;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_content)
    RichTextView tvContent;
    @BindView(R.id.voice_layout)
    LinearLayout voiceLayout;
    @BindView(R.id.rl_audio)
    RelativeLayout rlAudio;
    @BindView(R.id.fab)
    FloatingActionButton mFab;

    private DocumentManage mDocumentManage;
    /**
     * Stays null until a note is loaded, and every click handler returns early while it is null.
     */
    private EDocument mEDocument;
    /**
     * Used by pull-to-refresh and by the title update, so it must hold the shown note's id.
     */
    private String documentId;

    private MediaPlayer mediaPlayer;
    /**
     * These codes tell onActivityResult whether the body editor or the title editor returned.
     */
    private static final int REQUEST_CODE_FILESUMMARY = 7;
    private static final int REQUEST_CODE_FILETITLE = 8;
    /**
     * startPlay creates a new timer and cancels the previous one, so repeated play taps do not
     * pile up tickers.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;


    /**
     * Opens the screen with only an id, so initData shows a progress dialog and fetches the note.
     */
    public static void launch(Context context, String noteid) {
        Intent intent = new Intent(context, NotesDetailActivity.class);
        intent.putExtra(EXTRA_NOTE_ID, noteid);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.animation_alpha_in, R.anim.animation_alpha_out);
    }

    /**
     * Opens the screen with a full document, which is rendered at once.
     */
    public static void launch(Context context, EDocument document) {
        Intent intent = new Intent(context, NotesDetailActivity.class);
        intent.putExtra(EXTRA_DOCUMENT, document);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.animation_alpha_in, R.anim.animation_alpha_out);
    }

    /**
     * initPlayer must run before initData, because initData may call renderData, which resets and
     * prepares mediaPlayer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_detail);
        ButterKnife.bind(this);
        setCustomTitle(R.string.title_notes_detail);
        initPlayer();
        initData();
    }

    private void initData() {
        mDocumentManage = DocumentManage.getInstance(mContext);
        mDocumentManage.regDocumentManageListener(mCallback);
        refreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mDocumentManage.getNoteDetail(documentId);
            }
        });

        // Both extras are read; when a document is present its own id replaces any id extra.
        Intent intent = getIntent();
        documentId = intent.getStringExtra(EXTRA_NOTE_ID);
        EDocument eDocument = (EDocument) intent.getSerializableExtra(EXTRA_DOCUMENT);
        if (eDocument != null) {
            renderData(eDocument);
            documentId = eDocument.getId();
            mEDocument = eDocument;
        } else {
            // The dialog is hidden again in mCallback.onApiFinished.
            showProgressDialog(true);
            mDocumentManage.getNoteDetail(documentId);
        }

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEDocument == null) {
                    return;
                }

                // Deletion needs the permission flag carried on the loaded document.
                if (!mEDocument.isDeletePermission()) {
                    showMessage(R.string.document_msg_no_auth_delete_document);
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.delete)
                        .setMessage(R.string.message_delete_document)
                        .setPositiveButton(getString(R.string.work_flow_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        showProgressDialog(true);
                                        // The callback id lets OnDeleteDocumentsuccess ignore
                                        // deletions that this screen did not request.
                                        mDocumentManage.deleteDocument(
                                                mEDocument.getId(),
                                                mCallback.getCallbackId());
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                AlertDialog alertDialog = builder.show();
                alertDialog.setCanceledOnTouchOutside(true);
            }
        });
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        playProcess.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the handler's own setProgress calls report fromUser false,
                // so they do not restart playback.
                if (fromUser) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    // The bar is treated as a 0–100 percentage: progress 25 of a 200000 ms track
                    // seeks to 50000 ms.
                    mediaPlayer.seekTo(progress * mediaPlayer.getDuration() / 100);
                    mediaPlayer.start();
                    ivPlay.setImageResource(R.drawable.ic_notes_detail_playing);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void renderData(EDocument eDocument) {
        documentId = eDocument.getId();
        tvTitle.setText(eDocument.getName());
        setupTvDetail(eDocument);
        tvCreateTime.setText(Utility.getDateTimeYYYYMMDDHHMMDisplay(eDocument.getCreateTime()));
        try {
            // Only an attachment whose type contains "audio" shows the player; any other note
            // hides it.
            Attachment attachment = eDocument.getDocFile();
            String type = attachment == null ? null : attachment.getType();
            if (attachment != null && !TextUtils.isEmpty(type) && type.contains("audio")) {
                // A reset is needed before setDataSource, because a refresh may render again into
                // a player that was already prepared.
                mediaPlayer.reset();
                rlAudio.setVisibility(View.VISIBLE);
                // Prefer a locally cached recording over streaming it
                File file = new File(FileUtils.getVoicePath() + File.separator +  attachment.getId() + ".wav");
                if (file.exists()){
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                } else {
                    mediaPlayer.setDataSource(APIConst.getFileDownloadUrl(mContext, attachment.getId()));
                }
                // prepare() is synchronous, so for the download URL it blocks until enough of the
                // stream is ready.
                mediaPlayer.prepare();
            } else
                rlAudio.setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles on the player's state, so the icon follows isPlaying rather than a flag of its own.
     */
    @OnClick(R.id.iv_play)
    void playAudio(){
        if (mediaPlayer.isPlaying()) {
            pausePlay();
        } else {
            startPlay();
        }
    }

    private void startPlay() {
        ivPlay.setImageResource(R.drawable.ic_notes_detail_playing);
        mediaPlayer.start();
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The task runs on the timer thread, so it only posts a message and the UI work happens in
        // handleProgress.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks are skipped while paused or while the user is pressing the seek bar, so a
                // drag is not overwritten.
                if (mediaPlayer.isPlaying() && !playProcess.isPressed()) {
                    handleProgress.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * The timer keeps running after a pause, but its task sends nothing while isPlaying is false.
     */
    private void pausePlay() {
        ivPlay.setImageResource(R.drawable.ic_notes_detail_player);
        mediaPlayer.pause();
    }

    private static final int MSG_UPDATE_PROGRESS = 0x111;
    /**
     * This handler is created with the activity on the main thread, so its messages update the
     * seek bar there.
     */
    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            // The guard avoids dividing by zero before a source is prepared.
            if (duration > 0) {
                // The position is scaled to the bar's max: at 30000 ms of 120000 ms with max 100,
                // the progress is 25.
                long pos = playProcess.getMax() * position / duration;
                playProcess.setProgress((int) pos);
            }
        }
    };

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percent, from 0 to 100, is shown as the bar's secondary progress.
        playProcess.setSecondaryProgress(percent);
    }

    /**
     * Stops the ticker and drops any queued update, so a late message cannot move the bar off 0
     * after the reset.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        playProcess.setProgress(0);
        ivPlay.setImageResource(R.drawable.ic_notes_detail_player);
        handleProgress.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * Releases the player, stops the ticker and unregisters mCallback, so no later DocumentManage
     * reply reaches this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        handleProgress.removeMessages(MSG_UPDATE_PROGRESS);
        mDocumentManage.unRegDocumentManageListener(mCallback);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.tv_content, R.id.tv_title})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_content:
                if (mEDocument == null)
                    return;

                // The body editor opens when there is text to read or the user may edit;
                // canEditBaseInfo decides whether it opens read-only.
                if (!TextUtils.isEmpty(mEDocument.getSummary()) || mEDocument.canEditBaseInfo())
                    CommonRichEditorActivity.startRichEditorActivity(NotesDetailActivity.this,
                            mEDocument.canEditBaseInfo(), mEDocument.getSummary(),
                            getString(R.string.tv_doucument_note), REQUEST_CODE_FILESUMMARY);
                break;
            case R.id.tv_title:
                if (mEDocument == null)
                    return;

                if (!mEDocument.canEditBaseInfo())
                    return;

                // The current title is passed in so that the editor starts from it.
                OpenIntentUtilty.openEditActivity(NotesDetailActivity.this,
                        REQUEST_CODE_FILETITLE, tvTitle.getText().toString(), getString(R.string.input_document_title), -1);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case REQUEST_CODE_FILESUMMARY:
                    String tempSummary = data.getStringExtra("EXTRA_HTML_CONTENT");
                    // The new summary is saved to the document and shown at once, without waiting
                    // for the server or showing a progress dialog.
                    mEDocument.setSummary(tempSummary);
                    mDocumentManage.amendDoucemntContent(mEDocument.getId(), tempSummary, mCallback.getCallbackId());
                    setupTvDetail(mEDocument);
                    break;
                case REQUEST_CODE_FILETITLE:
                    String newTitle = data.getStringExtra("TASK_TITLE");
                    // The trimmed texts are compared, so an unchanged title sends no request.
                    if (!tvTitle.getText().toString().trim().equals(newTitle.trim())) {
                        tvTitle.setText(newTitle);
                        showProgressDialog(true);
                        mDocumentManage.amendDocuementTitle(documentId, newTitle, mCallback.getCallbackId());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The prefix and the suffix wrap the summary so it renders with the preview stylesheet from
     * the app's assets.
     */
    private String htmlPreffix = "<html>"
            + "<head>"
            + "<title></title>"
            + "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/icarus-editor/styles/preview.css\" />"
            + "</head>";
    private String htmlSuffixString = "</body>" + "</html>";

    /**
     * An empty summary clears the view instead of rendering an empty HTML shell.
     */
    private void setupTvDetail(EDocument eDocument) {
        if (TextUtils.isEmpty(eDocument.getSummary())) {
            tvContent.setText("");
        } else {
            String result = htmlPreffix
                    + resolveNetworkImage(eDocument.getSummary().toString())
                    + htmlSuffixString;
            tvContent.setHtml(result,300);
        }
    }

    // Appends the session id to every image source on the app's own server so that images load with the user's session
    private String resolveNetworkImage(String url) {
        // This collects every image src in the HTML, in document order, including repeats.
        List<String> locationSrcs = HtmlUtil.getImgSrc(url);
        String sessionId = SharedPreferencesUtil.getSessionId(mContext);
        String param = "jsessionid=" + sessionId;
        String serverHost = Uri.parse(APIConst.getFileDownloadUrl(mContext, "")).getHost();
        List<String> result = new ArrayList<>();
        for (String src : locationSrcs) {
            if (!isServerImage(src, serverHost))
                result.add(src);
            else if (src.contains("?"))
                result.add(src + "&" + param);
            else
                result.add(src + "?" + param);
        }

        for (int i = 0; i < locationSrcs.size(); i++) {
            // Only the first copy of a repeated src is processed, because replace already rewrites
            // every copy; a second pass would append the session parameter again.
            if (locationSrcs.indexOf(locationSrcs.get(i)) != i)
                continue;
            url = url.replace(locationSrcs.get(i), result.get(i));
        }

        return url;
    }

    /**
     * data: URIs never count. A src with no host is relative to the app's server and counts, and
     * so does a src whose host matches the download host, ignoring case.
     */
    private boolean isServerImage(String src, String serverHost) {
        String host = Uri.parse(src).getHost();
        if ("data".equalsIgnoreCase(Uri.parse(src).getScheme()))
            return false;
        return host == null || (serverHost != null && host.equalsIgnoreCase(serverHost));
    }

    /**
     * Detail fetches are handled whatever their id, but delete and update results are handled only
     * when they carry this callback's id.
     */
    private IDocumentManageCallback mCallback = new BaseDocumentManageCalllback() {
        @Override
        public void onGetNoteDetailSuccess(EDocument eDocument) {
            super.onGetNoteDetailSuccess(eDocument);
            // The delete button is shown only once a note has loaded.
            mFab.setVisibility(eDocument == null ? View.GONE : View.VISIBLE);

            mEDocument = eDocument;
            if (eDocument != null)
                renderData(eDocument);

        }

        @Override
        public void OnDeleteDocumentsuccess(String documentId,
                                            long backCallId) {
            if (backCallId != mCallback.getCallbackId())
                return;

            super.OnDeleteDocumentsuccess(documentId, backCallId);
            // The note is removed from local storage before the screen closes.
            mDocumentManage.deleteDocument(mEDocument);
            showProgressDialog(false);
            finish();

            // The widget is refreshed, so it no longer lists the deleted note.
            NotesAppWidgetProvider.sendRefreshBroadcast(mContext);
        }

        @Override
        public void OnUpdateDocumentSuccess(EDocument edocument,
                                            long backCallId) {
            if (backCallId != mCallback.getCallbackId())
                return;

            super.OnUpdateDocumentSuccess(edocument, backCallId);
            // The unread and new-comment flags are cleared before the server copy is stored
            // locally.
            edocument.setUnread(false);
            edocument.setNewConment(false);
            mDocumentManage.updateDocument(edocument);
            showProgressDialog(false);

            NotesAppWidgetProvider.sendRefreshBroadcast(mContext);
        }

        // This runs after each request, so it ends both the progress dialog and the
        // pull-to-refresh animation.
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            refreshLayout.finishRefreshing();
        }


    };
}
