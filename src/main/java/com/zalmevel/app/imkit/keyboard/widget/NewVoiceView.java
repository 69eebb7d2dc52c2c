/*
 * Runs a press-and-hold voice input button for a chat keyboard. A touch on the trigger view starts
 * recording through the shared AudioRecordManager. Sliding the finger switches between normal
 * send, cancel and voice-to-text modes, using the touch mode the FuncVoiceView reports, and
 * lifting the finger stops recording. The listener that init() registers builds and shows a
 * VoiceDialog popup and starts a speech recognizer when that service loads. When recording
 * finishes, it either passes the file to the RecordListener or, in voice-to-text mode, keeps the
 * file and shows an editable recognition result. The touch handler and those callbacks share
 * arcView, voiceDialog, file, audioDuration and recordListener, and this class shows the popup and
 * delivers results only through the listener that init() registers.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.emlib.sdk.NativeEmSdkClient;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.audio.AudioRecordManager;
import com.zalmevel.app.imkit.audio.IAudioRecordListener;
import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.imkit.widget.TriangleDrawable;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IConvenientReplyService;
import com.zalmevel.app.util.autoservice.IXunFeiIMService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.speech.IXunFeiSpeechRecognizerListener;
import com.zalmevel.app.util.toast.AppToast;

import java.io.File;

public class NewVoiceView {

    public static final String TAG = NewVoiceView.class.getSimpleName();
    /**
     * Presses shorter than this, from down time to release, count as taps and are cancelled in
     * finishPress. For example, a 150 ms press is cancelled and a 600 ms press goes on to the mode
     * check.
     */
    private final static long TAP_MAX_DURATION_MS = 200;
    /**
     * Holds the application instance set in the constructor, so resource lookups and
     * AudioRecordManager calls do not depend on any activity.
     */
    protected Context context;
    /**
     * Kept in a field so destroyPopView can remove exactly the listener that showVoiceUI added to
     * layoutVoiceToTextSure.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener;
    private TextView triggerView;
    private View parentView;
    private RecordListener recordListener;
    /**
     * Non-null only while the popup exists. Several callbacks return early or skip UI work when it
     * is null.
     */
    private VoiceDialog voiceDialog;
    private int counter = -1;
    /**
     * Inflated in initTipView, so it is null until the first popup and every use checks for that.
     * Its touch mode 1 means cancel, 2 means voice-to-text, and any other value means normal send.
     */
    private FuncVoiceView arcView;
    /**
     * Set only in voice-to-text mode from onFinish. It is multiplied by 1000 when the original
     * voice is sent from the result panel.
     */
    private int audioDuration;
    private RelativeLayout layoutVoiceToTextSure;
    private ImageView btnCheckSure;
    /**
     * The recording kept in voice-to-text mode, so the send-original-voice button can still
     * deliver it after the user sees the text.
     */
    private File file;
    /**
     * While true, the send-text button ignores clicks and shows the grey oval drawable.
     */
    private boolean isUnableTxtInBurnType;
    /**
     * The trace id that identifies the recognizer session. It stays 0 until a service loads, and
     * onFinish calls stopListen only when it is non-zero.
     */
    private long reqId;
    private IXunFeiIMService xunFeiIMService;
    /**
     * Set false on press and true in onFinish. Once true, MOVE events stop driving arcView's text
     * and animation.
     */
    boolean isFinished = false;
    private boolean destroyed;
    private String frontStr = "";
    /**
     * Starts at -1, so the first MOVE of every gesture always counts as a mode change and sets the
     * recorder state once.
     */
    private int lastTouchMode = -1;

    public NewVoiceView() {
        this.context = BaseApplication.getInstance();
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setTriggerView(TextView v) {
        this.triggerView = v;
        // Returns true for every event, so the trigger view takes the whole gesture, including the
        // MOVE and UP events that pick the mode.
        triggerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // After destroy() the view still swallows touches, but it no longer starts any
                // recording.
                if (destroyed) {
                    return true;
                }

                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Resets the state for each gesture, so a finish from an earlier press
                        // cannot block arcView updates now.
                        isFinished = false;
                        frontStr = "";
                        lastTouchMode = -1;
                        if (view.getParent() != null) {
                            // Stops scrolling parents from taking over the gesture, because the
                            // mode depends on MOVE events and the send depends on UP.
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        AudioRecordManager.getInstance(context).startRecord();
                        triggerView.setText(LanguageUtil.getTextFromId(context, "66587", "松开 结束"));
                        // Shows the pressed background. The label and background go back in
                        // finishPress.
                        handleTriggerViewBg(triggerView, true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (view.getParent() != null) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        // Before the popup is inflated there is no arcView to test, so the gesture
                        // is treated as normal send (0).
                        int mode = (arcView != null) ? arcView.getTouchMode(motionEvent) : 0; // 0,1,2
                        // The recorder is called only when the region changes. For example,
                        // sliding from the send area (0) into the cancel area (1) calls
                        // willCancelRecord once, not once per MOVE.
                        if (mode != lastTouchMode) {
                            lastTouchMode = mode;
                            if (mode == 1) {
                                AudioRecordManager.getInstance(context).willCancelRecord();
                            } else {
                                // Modes 0 and 2 both keep recording. Only the voice-to-text flag
                                // differs between them.
                                AudioRecordManager.getInstance(context).setVoiceToTextMode(mode == 2);
                                AudioRecordManager.getInstance(context).continueRecord();
                            }
                            // 按钮视觉始终是“按下”态，不要根据区域改
                            handleTriggerViewBg(triggerView, true);
                            // 驱动 FuncVoiceView 的文案/动画
                            if (arcView != null && !isFinished) {
                                arcView.handleTouchEvent(mode);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A system cancel always discards the recording, whatever the press
                        // length.
                        finishPress(view, motionEvent, true);
                        break;
                    case MotionEvent.ACTION_UP:
                        finishPress(view, motionEvent, false);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void finishPress(View view, MotionEvent motionEvent, boolean isCancel) {
        if (view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // The press length in milliseconds, from the original down event to this up or cancel
        // event.
        long duration = motionEvent.getEventTime() - motionEvent.getDownTime();
        // Short taps and cancels discard the recording. Otherwise the voice-to-text flag is set
        // from the release point: releasing 800 ms later in mode 2 sets it true, and any other
        // mode sets it false.
        if (isCancel || duration < TAP_MAX_DURATION_MS) {
            AudioRecordManager.getInstance(context).willCancelRecord();
        } else {
            AudioRecordManager.getInstance(context).setVoiceToTextMode(
                    arcView != null && arcView.getTouchMode(motionEvent) == 2
            );
        }
        // Every path stops and destroys the recorder and releases the recognizer before the button
        // resets.
        releaseAudio();
        triggerView.setText(LanguageUtil.getTextFromId(context, "66586", "按住 说话"));
        handleTriggerViewBg(triggerView, false);
    }

    /**
     * Returns true when the raw pointer is left or right of the view's on-screen bounds, or more
     * than 40 px above its top edge. Moving downward is never counted.
     */
    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        AppLog.d(TAG, "locationX: " + location[0] + ", locationY: " + location[1] + ", rawX: " + event.getRawX() + ", rawY: " + event.getRawY());

        // For a view at x=100 with width 300, rawX 90 or 410 gives true. With a top at y=1000,
        // rawY 950 gives true and rawY 970 gives false.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    private void handleTriggerViewBg(TextView v, boolean isDown) {
        // Only a RoundTextView with a delegate changes color. Any other TextView keeps its
        // background.
        if (v instanceof RoundTextView) {
            RoundTextView roundTextView = (RoundTextView) v;
            if (roundTextView.getDelegate() != null) {
                if (isDown) {
                    roundTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(context, com.zalmevel.app.util.R.color.color_AAAAAA));
                } else {
                    roundTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(context, com.zalmevel.app.widget.R.color.white));
                }
            }
        }
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Passing true greys the send-text button at once if the popup already exists. Passing false
     * only changes the flag, which showVoiceUI reads when it picks the drawable.
     */
    public void isUnableTxtInBurnType(boolean unableTxtInBurnType) {
        isUnableTxtInBurnType = unableTxtInBurnType;
        if (isUnableTxtInBurnType) {
            if (btnCheckSure != null) {
                btnCheckSure.setBackground(ContextCompat.getDrawable(context, com.zalmevel.app.imkit.R.drawable.oval_f3f3f4));
            }
        }
    }

    /**
     * Registers the listener on the application-wide AudioRecordManager instance. Its own fields
     * hold the popup's views, which initTipView binds again for each recording.
     */
    public void init() {
        AudioRecordManager audioRecordManager = AudioRecordManager.getInstance(BaseApplication.getInstance());
        audioRecordManager.setAudioRecordListener(new IAudioRecordListener() {
            private EditText etRecognizerResult;
            private LinearLayout layoutNoRecognizerResult;
            private TextView tvNoRecognizerResult, tvResultCancel, tvResultSendTxt, tvResultSendVoice;
            private ImageView btnCheckVoice, btnCheckCancel;
            private LinearLayout triangleLayout;
            private View spaceBottom, triangleView;

            @Override
            public void initTipView() {
                // Falls back to the top activity. With neither one available, no popup is built
                // and arcView keeps its earlier value.
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                if (activity == null) {
                    activity = ActivityUtils.getTopActivity();
                }
                if (activity == null) return;
                // A new view tree is inflated every time, so every field below is rebound to new
                // views.
                View v = View.inflate(activity, com.zalmevel.app.imkit.R.layout.et_popup_new_voice, null);
                arcView = v.findViewById(com.zalmevel.app.imkit.R.id.arcView);
                layoutVoiceToTextSure = v.findViewById(com.zalmevel.app.imkit.R.id.layout_voice_to_text_sure);
                btnCheckCancel = v.findViewById(com.zalmevel.app.imkit.R.id.btn_check_cancel);
                btnCheckVoice = v.findViewById(com.zalmevel.app.imkit.R.id.btn_check_voice);
                btnCheckSure = v.findViewById(com.zalmevel.app.imkit.R.id.btn_check_sure);
                etRecognizerResult = v.findViewById(com.zalmevel.app.imkit.R.id.et_recognizer_result);
                triangleView = v.findViewById(com.zalmevel.app.imkit.R.id.triangle_view);
                layoutNoRecognizerResult = v.findViewById(com.zalmevel.app.imkit.R.id.layout_no_recognizer_result);
                tvNoRecognizerResult = v.findViewById(com.zalmevel.app.imkit.R.id.tv_no_recognizer_result);
                tvResultCancel = v.findViewById(com.zalmevel.app.imkit.R.id.tv_result_cancel);
                tvResultSendVoice = v.findViewById(com.zalmevel.app.imkit.R.id.tv_result_send_voice);
                tvResultSendTxt = v.findViewById(com.zalmevel.app.imkit.R.id.tv_result_send_txt);
                spaceBottom = v.findViewById(com.zalmevel.app.imkit.R.id.space_bottom);
                triangleLayout = v.findViewById(com.zalmevel.app.imkit.R.id.triangle_layout);
                tvNoRecognizerResult.setText(LanguageUtil.getTextFromId("261663", "未识别到文字"));
                tvResultCancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
                tvResultSendVoice.setText(LanguageUtil.getTextFromId("261661", "发送原语音"));
                tvResultSendTxt.setText(LanguageUtil.getTextFromId("261662", "发送文字"));

                // Each popup opens on the recording animation, with the result panel hidden.
                arcView.setVisibility(View.VISIBLE);
                layoutVoiceToTextSure.setVisibility(View.GONE);

                btnCheckCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // keepMode true, so this closes the popup even in voice-to-text mode,
                        // where the recorder-driven teardown leaves it open.
                        destroyPopView(true);
                    }
                });

                //发送原语音
                btnCheckVoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If no listener was set directly, uses the current one from
                        // WeaverContext. The kept file is sent only if it still exists on disk.
                        if (recordListener == null && file != null && file.exists()) {
                            recordListener = WeaverContext.getCurrentRecordListener();
                        }
                        if (recordListener != null && file != null && file.exists()) {
                            recordListener.onFinishRecord(file.getPath(), audioDuration * 1000);
                        }
                        destroyPopView(true);
                    }
                });

                btnCheckSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sending text is refused in the burn-type state, and also when the result
                        // text is empty, including when the user has cleared it.
                        if (isUnableTxtInBurnType) return;
                        if (TextUtils.isEmpty(etRecognizerResult.getText().toString())) return;
                        if (recordListener == null && arcView != null) {
                            recordListener = WeaverContext.getCurrentRecordListener();
                        }
                        if (recordListener != null) {
                            recordListener.onFinishRecordVoiceToText(etRecognizerResult.getText().toString());
                        }
                        destroyPopView(true);
                    }
                });

                try {
                    // Sizes the dialog from the parent's top edge to the screen bottom. For
                    // example, a 2400 px screen with the parent at y=1600 gives 800. If the
                    // location lookup throws, the parent's own height is used, and without a
                    // laid-out parent the dialog fills the screen.
                    if (parentView != null && parentView.getHeight() > 0) {
                        int tempHeight = parentView.getHeight();
                        try {
                            int[] location = new int[2];
                            parentView.getLocationOnScreen(location);
                            tempHeight = ScreenUtils.getScreenHeight() - location[1];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        voiceDialog = new VoiceDialog(activity, v, WindowManager.LayoutParams.MATCH_PARENT, tempHeight);
                    } else {
                        voiceDialog = new VoiceDialog(activity, v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    }

                    IConvenientReplyService convenientReplyService = EmobileServiceLoader.load(IConvenientReplyService.class);
                    // While the convenient-reply panel is visible, the dialog is shown without the
                    // finishing check. Otherwise it is shown only on an activity that is not
                    // finishing.
                    if (convenientReplyService != null && convenientReplyService.isConvenientReplyVisible()) {
                        voiceDialog.show();
                        if (recordListener == null) {
                            recordListener = WeaverContext.getCurrentRecordListener();
                        }
                        if (recordListener != null) {
                            // Tells the listener the popup is up. destroyPopView and
                            // setAudioShortTipView send the matching false.
                            recordListener.onDialogShow(true);
                        }
                    } else {
                        if (activity != null && !activity.isFinishing()) {
                            voiceDialog.show();
                            if (recordListener == null) {
                                recordListener = WeaverContext.getCurrentRecordListener();
                            }
                            if (recordListener != null) {
                                recordListener.onDialogShow(true);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void setTimeoutTipView(int secondsUntilCancel) {
                // Forwards the countdown to arcView only while the popup exists.
                if (voiceDialog == null || arcView == null) return;
                arcView.setTimeoutTipView(secondsUntilCancel);
            }

            @Override
            public void setRecordingTipView() {
            }

            @Override
            public void setAudioShortTipView() {
                // Hides the keyboard, dismisses the popup, notifies the listener and shows the
                // too-short toast, but only when a popup was open.
                if (etRecognizerResult != null) {
                    KeyboardUtils.hideSoftInput(etRecognizerResult);
                }
                if (voiceDialog != null) {
                    voiceDialog.dismiss();
                    voiceDialog = null;
                    if (recordListener == null) {
                        recordListener = WeaverContext.getCurrentRecordListener();
                    }
                    if (recordListener != null) {
                        recordListener.onDialogShow(false);
                    }
                    AppToast.toastShort(LanguageUtil.getTextFromId("61698", "录音时间太短"));
                }
            }

            @Override
            public void setCancelTipView() {
            }

            @Override
            public void destroyTipView() {
                // keepMode false, so in voice-to-text mode the popup stays open and the user can
                // pick among the result buttons.
                destroyPopView(false);
            }

            @Override
            public void onStartRecord() {
                // Without the recognizer service, the code skips recognition and only notifies the
                // RecordListener that recording started.
                xunFeiIMService = EmobileServiceLoader.load(IXunFeiIMService.class);
                if (xunFeiIMService != null) {
                    reqId = NativeEmSdkClient.getInstance().getTraceId();
                    AudioRecord audioRecord = xunFeiIMService.initAudioRecord();
                    xunFeiIMService.setSpeechServiceListener(audioRecord, reqId, new IXunFeiSpeechRecognizerListener() {
                        @Override
                        public boolean isSupportVoiceSdk() {
                            return IMUtils.isSupportVoiceToTxtSdk();
                        }

                        @Override
                        public int getVoiceBusinessVadEos() {
                            // The end-of-speech value handed to the recognizer for this business.
                            return 1600;
                        }

                        @Override
                        public void onBeginOfSpeech() {

                        }

                        @Override
                        public void onEndOfSpeech() {

                        }

                        @Override
                        public void onResult(StringBuffer data, boolean isLast) {
                            // Partial results only refresh arcView's text. The final result also
                            // releases the recognizer service and, in mode 2, swaps the recording
                            // view for the result panel.
                            if (isLast) {
                                if (arcView != null) {
                                    arcView.refreshContent(data.toString());
                                }
                                if (xunFeiIMService != null) {
                                    xunFeiIMService.release();
                                    xunFeiIMService.stopRecord(reqId);
                                    xunFeiIMService.onDestroy();
                                }
                                int mode = arcView != null ? arcView.getCurrentMode() : 0;
                                if (mode == 2 && arcView != null && layoutVoiceToTextSure != null) {
                                    if (etRecognizerResult != null) {
                                        showVoiceUI(triangleLayout, spaceBottom, triangleView, etRecognizerResult, layoutNoRecognizerResult);
                                    }
                                }
                            } else {
                                if (arcView != null) {
                                    arcView.refreshContent(data.toString());
                                }
                            }
                        }

                        @Override
                        public void onError(int error, String errorDesc) {
                            // Errors also open the result panel. With no recognized text,
                            // showVoiceUI shows the no-result layout instead of the edit box.
                            showVoiceUI(triangleLayout, spaceBottom, triangleView, etRecognizerResult, layoutNoRecognizerResult);
                        }

                        @Override
                        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
                        }

                        @Override
                        public void onInitError(String errorDesc) {
                            showVoiceUI(triangleLayout, spaceBottom, triangleView, etRecognizerResult, layoutNoRecognizerResult);
                        }

                        @Override
                        public void onVolumeChanged(int volume, byte[] data) {
                        }
                    });
                }

                if (recordListener == null) {
                    recordListener = WeaverContext.getCurrentRecordListener();
                }
                if (recordListener != null) {
                    recordListener.onStartRecord();
                }
            }

            @Override
            public void onFinish(Uri audioPath, int duration) {
                // Marks the gesture finished, so later MOVE events do not change arcView's text or
                // animation.
                isFinished = true;
                frontStr = "";
                // The listening session is stopped only when a recognizer was actually started for
                // this recording.
                if (xunFeiIMService != null && reqId != 0) {
                    xunFeiIMService.stopListen(reqId);
                }
                releaseAudio();
                // The mode at finish decides the outcome. Mode 1 drops the audio, mode 2 keeps the
                // file and duration for the result panel, and any other mode sends the file at
                // once.
                int mode = arcView != null ? arcView.getCurrentMode() : 0;
                if (mode == 1) {
                    //放弃发送
                } else if (mode == 2) {
                    audioDuration = duration;
                    file = new File(audioPath.getPath());
                } else {
                    File warmUseFile = new File(audioPath.getPath());
                    // Only a file that exists on disk is sent. Its duration is multiplied by 1000
                    // as for the send-original-voice button.
                    if (warmUseFile != null && warmUseFile.exists()) {
                        if (recordListener == null) {
                            recordListener = WeaverContext.getCurrentRecordListener();
                        }
                        if (recordListener != null) {
                            recordListener.onFinishRecord(audioPath.getPath(), duration * 1000);
                        }
                    }
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                if (voiceDialog == null) {
                    return;
                }
                // Queues the level for arcView's display, and only while the popup is open.
                arcView.addVoiceDbToQueue(db);
            }

            // With keepMode false, returns early in voice-to-text mode, so the result panel
            // survives recorder teardown. The button handlers pass true to force closing.
            private void destroyPopView(boolean keepMode) {
                if (!keepMode) {
                    if (arcView != null && arcView.getCurrentMode() == 2) {
                        return;
                    }
                }
                // Removes the layout listener before dismissing, so it no longer adjusts margins
                // on this popup's views.
                if (layoutVoiceToTextSure != null && mOnLayoutChangeListener != null) {
                    layoutVoiceToTextSure.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                    mOnLayoutChangeListener = null;
                }
                if (etRecognizerResult != null) {
                    KeyboardUtils.hideSoftInput(etRecognizerResult);
                }
                if (voiceDialog != null) {
                    try {
                        // Dismiss is wrapped because the host window may already be gone. The
                        // field is cleared either way.
                        voiceDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    voiceDialog = null;
                }

                if (recordListener == null) {
                    recordListener = WeaverContext.getCurrentRecordListener();
                }
                if (recordListener != null) {
                    recordListener.onDialogShow(false);
                }
            }
        });
    }

    /**
     * Needs setTriggerView to have been called first. Clearing the flag's listener stops direct
     * callbacks, although the callbacks can still fetch one from WeaverContext.
     */
    public void destroy() {
        destroyed = true;
        this.recordListener = null;
        triggerView.setOnTouchListener(null);
    }

    /**
     * 显示语音转文字结果界面
     */
    private void showVoiceUI(LinearLayout triangleLayout, View spaceBottom, View triangleView, EditText etRecognizerResult, LinearLayout layoutNoRecognizerResult) {
        // Switches the dialog to text input before the editable result appears.
        if (voiceDialog != null) {
            voiceDialog.enableInput();
        }
        // Each call adds a new listener and overwrites the field. destroyPopView removes only the
        // latest one.
        mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Treats a root view taller than the panel as the keyboard being shown. The
                // margins are then 20 dp and 52 dp, against 56 dp and 94 dp when it is hidden.
                boolean isShowKey = layoutVoiceToTextSure.getRootView().getHeight() > layoutVoiceToTextSure.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) triangleLayout.getLayoutParams();
                int bottomDp = SizeUtils.dp2px(isShowKey ? 20 : 56);
                // New layout params are set only when the margin actually changes, so the listener
                // does not keep re-triggering layout.
                if (layoutParams.bottomMargin != bottomDp) {
                    layoutParams.bottomMargin = bottomDp;
                    triangleLayout.setLayoutParams(layoutParams);
                }
                RelativeLayout.LayoutParams spaceBottomParams = (RelativeLayout.LayoutParams) spaceBottom.getLayoutParams();
                int spaceBottomDp = SizeUtils.dp2px(isShowKey ? 52 : 94);
                if (spaceBottomParams.bottomMargin != spaceBottomDp) {
                    spaceBottomParams.bottomMargin = spaceBottomDp;
                    spaceBottom.setLayoutParams(spaceBottomParams);
                }

            }
        };
        layoutVoiceToTextSure.addOnLayoutChangeListener(mOnLayoutChangeListener);
        arcView.setVisibility(View.GONE);
        layoutVoiceToTextSure.setVisibility(View.VISIBLE);
        // Lifts the panel above the keyboard by padding it by the IME inset.
        bindImeLiftInsets(layoutVoiceToTextSure);

        // The result bubble and its triangle share one fill color, so they read as one shape.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xFFD0EBFF);
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(com.zalmevel.app.imkit.R.dimen.et_msg_bg_radius));
        triangleView.setBackground(new TriangleDrawable(0xFFD0EBFF));
        // With recognized text, the edit box is shown and made editable, and the send button is
        // blue, or grey in the burn-type state.
        if (!TextUtils.isEmpty(arcView.getVoiceContent())) {
            etRecognizerResult.setVisibility(View.VISIBLE);
            layoutNoRecognizerResult.setVisibility(View.GONE);
            etRecognizerResult.setBackground(drawable);
            etRecognizerResult.setText(arcView.getVoiceContent());
            etRecognizerResult.setFocusable(true);
            etRecognizerResult.setFocusableInTouchMode(true);
            etRecognizerResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etRecognizerResult.requestFocus();
                }
            });
            if (isUnableTxtInBurnType) {
                btnCheckSure.setBackground(ContextCompat.getDrawable(context, com.zalmevel.app.imkit.R.drawable.oval_f3f3f4));
            } else {
                btnCheckSure.setBackground(ContextCompat.getDrawable(context, com.zalmevel.app.imkit.R.drawable.oval_5d9cec));
            }
        } else {
            // With no text, the box is cleared as well as hidden, so the send-text click sees
            // empty text and does nothing.
            etRecognizerResult.setVisibility(View.GONE);
            etRecognizerResult.setText("");
            layoutNoRecognizerResult.setVisibility(View.VISIBLE);
            layoutNoRecognizerResult.setBackground(drawable);
            if (isUnableTxtInBurnType) {
                btnCheckSure.setBackground(ContextCompat.getDrawable(context, com.zalmevel.app.imkit.R.drawable.oval_f3f3f4));
            } else {
                btnCheckSure.setBackground(ContextCompat.getDrawable(context, com.zalmevel.app.imkit.R.drawable.oval_cfe3fb));
            }
        }
    }

    private void bindImeLiftInsets(View contentView) {
        if (contentView == null) {
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (view, insets) -> {
            // The IME bottom inset, floored at 0. For example, a 900 px keyboard gives 900 px of
            // padding, and a hidden keyboard gives 0.
            int imeBottom = Math.max(0, insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
            // Padding is reset only when it changes, which avoids extra layout passes.
            if (view.getPaddingBottom() != imeBottom) {
                view.setPadding(
                        view.getPaddingLeft(),
                        view.getPaddingTop(),
                        view.getPaddingRight(),
                        imeBottom
                );
            }
            // Insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Asks for an insets pass now, so the padding applies without waiting for the next
        // keyboard change.
        ViewCompat.requestApplyInsets(contentView);
    }

    /**
     * Called from both finishPress and onFinish, so the recorder and recognizer teardown can run
     * twice in one gesture.
     */
    private void releaseAudio() {
        AudioRecordManager.getInstance(context).stopRecord();
        AudioRecordManager.getInstance(context).destroyRecord();
        if (xunFeiIMService != null) {
            xunFeiIMService.release();
            xunFeiIMService.stopRecord(reqId);
            xunFeiIMService.onDestroy();
        }
    }

}
