/*
 * Bottom dialog that either plays back an existing audio file or records a new MP3 through the
 * shared RecordManager singleton, then reports the outcome through AudioRecordCallBack. If
 * setFilePath gave a non-empty path before the dialog is first shown, onCreate starts playback and
 * taps on the image toggle pause and play. Otherwise the first tap starts recording and later taps
 * pause and resume it. A one-second Timer counts recorded seconds in mCount, shows them as mm:ss
 * and stops recording once the setMaxTime limit is passed. Recording ends through
 * RecordManager.stop(), whose result listener calls quit() only when isQuit is set, so the confirm
 * button and the time-limit prompt both end the dialog through that flag.
 */
package com.zalmevel.app.web.utils;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AudioDialog extends Dialog {

    private ImageView mBgIv;
    private ImageView mAudioIv;
    private TextView mTimeTv;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    private TextView mGoOnTv;

    /**
     * Localized prompt texts, filled in by initView; mClickGoOnAudio is shown while a recording is
     * paused.
     */
    private String mClickAudio = "";
    private String mClickGoOnAudio = "";
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private int mMaxTime;
    private String mFilePath;
    /**
     * True until the first tap on the record image; that tap calls RecordManager.start() instead
     * of resume().
     */
    private boolean isStart = true;
    /**
     * Flipped by each later tap while recording: true means the recorder and timer are running, so
     * the next tap pauses them.
     */
    private boolean isRecording = false;
    /**
     * Last file delivered by RecordManager's result listener; null until a stopped recording's
     * result has arrived.
     */
    private File mFinalFile;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Seconds recorded so far; it keeps counting across pause and resume because startClick never
     * resets it.
     */
    private int mCount = 0;
    /**
     * Tells the result listener whether a delivered file should close the dialog; confirm sets it,
     * and the time-limit stop clears it until the prompt is acknowledged.
     */
    private boolean isQuit = false;
    private boolean isPlaying = false;
    /**
     * Set when playback completes, so the next tap restarts the recorder with start() rather than
     * resume().
     */
    private boolean isPlayingEnd = false;

    public interface AudioRecordCallBack {
        void onReturnFile(String excerpt);

        void onCancel();
    }


    private AudioRecordCallBack mCallBack;

    public AudioDialog(Context activity) {
        super(activity, R.style.ec_dialog_alert_dialog);
        this.mContext = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zalmevel.app.web.R.layout.audio_record_new);
        // initView reads mFilePath, so setFilePath has to be called before the dialog is first
        // shown; setListener then wires taps to the views found here.
        initView();
        setListener();
        setWidth();
    }

    /**
     * Limit in seconds; it is read only by the timer check and the prompt text, so it can be set
     * any time before recording reaches it.
     */
    public void setMaxTime(int maxTime) {
        this.mMaxTime = maxTime;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    private void initView() {
        mClickAudio = LanguageUtil.getTextFromId("73320", "点击录音");
        mClickGoOnAudio = LanguageUtil.getTextFromId("73321", "点击继续录音");
        mBgIv = findViewById(com.zalmevel.app.web.R.id.bg_imageview);
        mAudioIv = findViewById(com.zalmevel.app.web.R.id.audio_imageview);
        mTimeTv = findViewById(com.zalmevel.app.web.R.id.time_textview);
        mCancelTv = findViewById(com.zalmevel.app.web.R.id.cancel_textview);
        mCancelTv.setText(LanguageUtil.getTextFromId("40290", "取消"));
        mConfirmTv = findViewById(com.zalmevel.app.web.R.id.confirm_textview);
        mConfirmTv.setText(LanguageUtil.getTextFromId("40060", "确定"));
        mGoOnTv = findViewById(com.zalmevel.app.web.R.id.goon_textview);
        mGoOnTv.setText(mClickAudio);
        // A non-empty path switches the dialog into playback mode: the file plays at once, and the
        // recorder is started alongside it and is then paused, resumed and stopped together with
        // the player.
        if (!TextUtils.isEmpty(mFilePath)) {
            try {
                isPlaying = true;
                mBgIv.setVisibility(View.VISIBLE);
                mAudioIv.setImageResource(com.zalmevel.app.web.R.drawable.audio_02);
                mGoOnTv.setText(LanguageUtil.getTextFromId("72383", "正在播放"));
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(mFilePath);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
                RecordManager.getInstance().start();
                // On completion both player and recorder stop; the next tap restarts both.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying = false;
                        isPlayingEnd = true;
                        RecordManager.getInstance().stop();
                        mAudioIv.setImageResource(com.zalmevel.app.web.R.drawable.audio_03);
                        mGoOnTv.setText(LanguageUtil.getTextFromId("73350", "点击重播"));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                isPlaying = false;
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                mAudioIv.setImageResource(com.zalmevel.app.web.R.drawable.audio_03);
                mGoOnTv.setText("");
            }
        }
    }

    /**
     * Playback mode depends only on whether a path was set, not on whether the player prepared
     * successfully.
     */
    private boolean isPlayAudioRecord() {
        if (TextUtils.isEmpty(mFilePath)) {
            return false;
        }
        return true;
    }

    private void setListener() {
        // Output format and directory are set on the shared RecordManager before any start() call
        // from the tap handlers.
        RecordManager.getInstance().changeFormat(RecordConfig.RecordFormat.MP3);
        RecordManager.getInstance().changeRecordDir(FilePathType.audioRecordMp3Path);
        RxBindingUtils.setViewClicks(mAudioIv, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (isPlayAudioRecord()) {
                    // Null here means preparing the file failed in initView.
                    if (mMediaPlayer == null) {
                        return;
                    }
                    if (isPlaying) {
                        mGoOnTv.setText(LanguageUtil.getTextFromId("73322", "点击继续播放"));
                        mMediaPlayer.pause();
                        RecordManager.getInstance().pause();
                        mAudioIv.setImageResource(com.zalmevel.app.web.R.drawable.audio_03);
                    } else {
                        // After completion the recorder was stopped, so it is started anew;
                        // MediaPlayer.start() in the completed state replays from the beginning.
                        if (isPlayingEnd) {
                            RecordManager.getInstance().start();
                            isPlayingEnd = false;
                        } else {
                            RecordManager.getInstance().resume();

                        }
                        mGoOnTv.setText(LanguageUtil.getTextFromId("72383", "正在播放"));
                        mAudioIv.setImageResource(com.zalmevel.app.web.R.drawable.audio_02);
                        mMediaPlayer.start();
                    }
                    // The flag flips after both branches, so it always describes the state just
                    // entered.
                    isPlaying = !isPlaying;
                    return;
                }
                // First tap: it shows the cancel, confirm, time and level views and starts the
                // one-second timer.
                if (isStart) {
                    RecordManager.getInstance().start();
                    mAudioIv.setImageResource(com.zalmevel.app.web.R.drawable.audio_02);
                    isStart = false;
                    isRecording = true;
                    mGoOnTv.setText("");
                    mCancelTv.setVisibility(View.VISIBLE);
                    mConfirmTv.setVisibility(View.VISIBLE);
                    mTimeTv.setVisibility(View.VISIBLE);
                    mBgIv.setVisibility(View.VISIBLE);
                    startClick();
                } else {
                    // The flag is true while recording runs, so this tap pauses recorder and
                    // timer; when false it resumes both. The flag is flipped afterwards.
                    if (isRecording) {
                        mAudioIv.setImageResource(com.zalmevel.app.web.R.drawable.audio_03);
                        RecordManager.getInstance().pause();
                        mGoOnTv.setText(mClickGoOnAudio);
                        stopClick();
                    } else {
                        RecordManager.getInstance().resume();
                        mAudioIv.setImageResource(com.zalmevel.app.web.R.drawable.audio_02);
                        mGoOnTv.setText("");
                        startClick();
                    }
                    isRecording = !isRecording;
                }
            }
        });

        RecordManager.getInstance().setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int soundSize) {
                AppLog.i("RecordManager", "soundSize:" + soundSize);
                // Maps the reported sound size to the level image height in pixels; for example,
                // 80 gives (80 - 60) * 9 = 180.
                setBgHeight((soundSize - 60) * 9);
            }
        });

        RxBindingUtils.setViewClicks(mCancelTv, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {

                // The callback runs first, then the recording directory is cleared through
                // Utils.deleteAllFileByFilter, and the timer and recorder stop before the dialog
                // closes.
                if (mCallBack != null) {
                    mCallBack.onCancel();
                }
                Utils.deleteAllFileByFilter(FilePathType.audioRecordMp3Path, "");
                stopClick();
                RecordManager.getInstance().stop();
                dismiss();
            }
        });

        RxBindingUtils.setViewClicks(mConfirmTv, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Confirm does not close the dialog itself: it sets isQuit and stops the recorder,
                // and the result listener closes the dialog once the file arrives.
                stopClick();
                isQuit = true;
                RecordManager.getInstance().stop();
            }
        });

        RecordManager.getInstance().setRecordResultListener(new RecordResultListener() {

            @Override
            public void onResult(File file) {
                // The file is stored even when isQuit is false, so the time-limit prompt can still
                // hand over a result that arrived before the user tapped it.
                if (file != null) {
                    mFinalFile = file;
                    stopClick();
                    if (isQuit) {
                        quit(mFinalFile);
                    }
                }
            }
        });
    }

    /**
     * Common exit with a result: passes the kept file's path to Utils.deleteAllFileByFilter for
     * the recording directory, reports the path and closes the dialog.
     */
    private void quit(File file) {
        Utils.deleteAllFileByFilter(FilePathType.audioRecordMp3Path, file.getAbsolutePath());
        AppLog.i("RecordManager", "onResult:" + file.getAbsolutePath());
        if (mCallBack != null) {
            mCallBack.onReturnFile(file.getAbsolutePath());
        }
        dismiss();
    }

    private void setBgHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mBgIv.getLayoutParams();
        layoutParams.height = height;
        mBgIv.setLayoutParams(layoutParams);
    }

    /**
     * Each call builds a fresh Timer because a cancelled Timer cannot be scheduled again; the task
     * fires at once and then every 1000 ms.
     */
    public void startClick() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs on its own thread, so view updates and the limit check are posted to
                // the UI thread.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the current count, then increments it. With setMaxTime(60), the
                        // ticks show 00:00 up to 01:00; on the tick that shows 01:00, mCount
                        // becomes 61 and meets the limit of 60 + 1, so recording stops about 60 s
                        // in.
                        mTimeTv.setText(getStringTime(mCount++));
                        if (isMoreThanMaxTime()) {
                            stopClick();
                            // Cleared so the result of this stop() is only stored; the prompt
                            // decides when to quit.
                            isQuit = false;
                            RecordManager.getInstance().stop();
                            showMoreTimeDialog();
                        }
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    private void showMoreTimeDialog() {
        String source = LanguageUtil.getTextFromId(mContext, "75964", "最多录制%s秒");
        String desc1 = String.valueOf(mMaxTime);
        String desc = String.format(source, desc1);
        EMobileDialog dialog = new EMobileDialog(mContext);
        dialog.setTitleText(LanguageUtil.getTextFromId(mContext, "40291", "提示"))
                .setContentText(desc)
                .setConfirmText(LanguageUtil.getTextFromId("40289", "确定"))
                .showCancelButton(false)
                .setEMCanceledOnTouchOutside(false)
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        dialog.dismiss();
                        // The stop result may arrive before or after this tap: if it is already
                        // stored, quit now; otherwise set isQuit so the result listener quits when
                        // the result comes.
                        if (mFinalFile != null) {
                            quit(mFinalFile);
                        } else {
                            isQuit = true;
                        }
                    }
                })
                .show();
    }

    public void stopClick() {
        // The guard makes this a no-op before any recording has started; cancelling an already
        // cancelled Timer has no further effect.
        if (mTimerTask != null && mTimer != null) {
            mTimerTask.cancel();
            mTimer.cancel();
        }
    }

    private String getStringTime(int cnt) {
        // Whole hours are dropped by the modulo, so the result covers 0 to 3599 seconds; for
        // example, 125 gives 02:05.
        int min = cnt % 3600 / 60;
        int second = cnt % 60;
        return String.format(Locale.CHINA, "%02d:%02d", min, second);
    }

    /**
     * 是否超过最大录制时长
     */
    private boolean isMoreThanMaxTime() {
        String mMaxStringTime = getStringTime(mMaxTime);
        String mCurrentStringTime = getStringTime(mCount);

        // Both counts are rebuilt from the mm:ss strings; the added 1 means the limit is reached
        // only when the count is one past mMaxTime.
        int mMaxTotal = Integer.parseInt(mMaxStringTime.split(":")[0]) * 60 + Integer.parseInt(mMaxStringTime.split(":")[1]) + 1;
        int mCurrentTotal = Integer.parseInt(mCurrentStringTime.split(":")[0]) * 60 + Integer.parseInt(mCurrentStringTime.split(":")[1]);

        if (mMaxTotal <= mCurrentTotal) {
            return true;
        }
        return false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // MediaPlayer.stop() throws IllegalStateException in some states. The catch keeps
        // detaching from crashing.
        try {
            RecordManager.getInstance().stop();
            stopClick();
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        // The window takes the full screen width and a fixed 260 dp height, and sits at the bottom
        // with the BottomDialog animation style.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = SizeUtils.dp2px(260.0f);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(com.zalmevel.app.util.R.style.BottomDialog_Animation);
    }

    /**
     * With no callback set, cancel and quit still clean up and close the dialog.
     */
    public void setCallBack(AudioRecordCallBack privateChatVoiceCallBack) {
        mCallBack = privateChatVoiceCallBack;
    }
}
