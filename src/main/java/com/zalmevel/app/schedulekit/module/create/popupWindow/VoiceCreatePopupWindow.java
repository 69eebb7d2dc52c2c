/*
 * Shows a full-screen popup that records speech, shows the recognized text as it arrives, and
 * turns the finished text into a schedule or memo request. The constructor builds the views and
 * asks for permissions, and only when all are granted does init start the wave animation,
 * configure the recognizer and begin listening. Recognizer callbacks append fragments to
 * voiceTrack, and a final non-empty result goes to semantic identification. Its callbacks fill the
 * single conversation row, post a CreateParam to VoiceCreateLiveData and call speak, which plays a
 * sound and closes the popup. dismiss clears pending handler messages and destroys the recognizer,
 * and an upward swipe on the wave view stops listening early.
 */
package com.zalmevel.app.schedulekit.module.create.popupWindow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.teams.custom.VolumeWaveDrawable;
import com.zalmevel.app.schedulekit.listener.ISpeechParsingResult;
import com.zalmevel.app.schedulekit.livedata.VoiceCreateLiveData;
import com.zalmevel.app.schedulekit.module.create.adapter.VoiceAskAnswerAdapter;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.schedulelib.domain.SemanticIdentifyResult;
import com.zalmevel.app.schedulelib.domain.VoiceRequestAnswer;
import com.zalmevel.app.schedulelib.manager.CooperateVoiceManager;
import com.zalmevel.app.schedulelib.param.businessParam.CreateParam;
import com.zalmevel.app.schedulelib.utils.CooperateLibUtil;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.autoservice.IXunFeiCoopService;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.speech.IXunFeiRecognizerListener;
import com.zalmevel.app.util.toast.AppToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音新建弹窗
 *
 * @ClassName VoiceCreatePopupWindow
 */
public class VoiceCreatePopupWindow extends PopupWindow {
    // 语音新建安排
    public static final String CREATE_TYPE_CREATE_SCHEDULE = "CREATE_SCHEDULE";

    // 语音新建备忘
    public static final String CREATE_TYPE_CREATE_MEMO     = "CREATE_MEMO";

    // 展示文本
    private static final int MSG_SHOW_CONTINUE  = 1;

    /**
     * Posts the delayed "please keep talking" prompt; dismiss removes its pending messages so the
     * prompt never fires after the popup closes.
     */
    private final VoiceCreatePopupWindow.MyHandler myHandler;

    private       ISpeechParsingResult iSpeechParsingResult;

    /**
     * Touch-down coordinates, kept so ACTION_UP can measure the swipe direction.
     */
    private float             startX;

    private float             startY;

    private VolumeWaveDrawable volumeWaveDrawable;

    /**
     * May be null when no implementation is loaded, so every use checks it first.
     */
    private final IXunFeiCoopService xunFeiCoopService = EmobileServiceLoader.load(IXunFeiCoopService.class);

    /**
     * Holds only currentData; later updates change that object in place and then notify the
     * adapter.
     */
    private final List<VoiceRequestAnswer> requestAnswerData = new ArrayList<>();

    private final VoiceRequestAnswer currentData = new VoiceRequestAnswer();

    private final TextView tvContent;

    private final SoundPool soundPool;

    /**
     * Read once in the constructor; when false, neither creation sound plays.
     */
    private final boolean   isNeedVoice;

    /**
     * Sound ids: only the one matching createType is loaded, and the other keeps its default of 0.
     */
    private int createScheduleSource;

    private int createNoteSource;

    /**
     * Collects every recognized fragment, partial or final, and is never cleared, so text from a
     * restarted session is added after earlier text.
     */
    private final StringBuilder voiceTrack = new StringBuilder();

    private final View                  animView;

    private final TextView              tvTip;

    private final VoiceAskAnswerAdapter voiceAskAnswerAdapter;

    private final Context context;

    /**
     * 语音新建弹窗
     *
     * @param context 上下文
     * @param createType 新建类型
     */
    @SuppressLint("InflateParams")
    public VoiceCreatePopupWindow(Context context, String createType) {
        super(context);
        this.context = context;

        // Created before checkPermissionAndInit, because the recognizer callbacks started from
        // there post to it.
        myHandler = new VoiceCreatePopupWindow.MyHandler(this);

        View view = LayoutInflater.from(context).inflate(R.layout.coop_popup_voice_create_layout, null);
        RelativeLayout rootParentLayout = view.findViewById(R.id.rl_root_parent);
        RelativeLayout rootLayout = view.findViewById(R.id.rl_root);
        animView = view.findViewById(R.id.anim_view);
        tvTip = view.findViewById(R.id.tv_tip);
        tvContent = view.findViewById(R.id.tv_content);
        RecyclerView recyclerView = view.findViewById(R.id.rv_conversation);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.coop_popupWindowAnimation_fade);
        setBackgroundDrawable(null);

        // Initial prompt; the same view later shows the "didn't hear" and "keep talking" messages.
        tvTip.setText(LanguageUtil.getTextFromId("67281", "请说出您的安排或想法"));

        IThemeUtilsService emobileThemeUtilsService =
                EmobileServiceLoader.load(IThemeUtilsService.class);
        if (emobileThemeUtilsService != null) {
            // When the theme service is available, the row's offset color follows the theme's
            // primary color.
            currentData.setOffsetColor(emobileThemeUtilsService.getColorPrimary());
        }

        requestAnswerData.add(currentData);
        voiceAskAnswerAdapter = new VoiceAskAnswerAdapter(requestAnswerData);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(voiceAskAnswerAdapter);

        // Recognition starts only from the permission callback; if the context is not a
        // FragmentActivity, nothing is requested and listening never begins.
        checkPermissionAndInit();

        ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
        // The inner area takes two fifths of the screen height, e.g. 2000 px gives 2000 * 2 / 5 =
        // 800 px.
        layoutParams.height = CooperateKitUtil.getScreenHeight(context) * 2 / 5;
        rootLayout.setLayoutParams(layoutParams);

        RxBindingUtils.setViewClicks(rootParentLayout, obj -> {
            dismiss();
        });

        RxBindingUtils.setViewClicks(rootLayout, obj -> {
            dismiss();
        });

        // At most two sounds play at once, routed through the music stream.
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(2);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();

        // An unknown createType loads neither sound.
        if (CREATE_TYPE_CREATE_SCHEDULE.equals(createType)) {
            createScheduleSource = soundPool.load(context, R.raw.coop_create_schedule, 1);
        } else if (CREATE_TYPE_CREATE_MEMO.equals(createType)) {
            createNoteSource = soundPool.load(context, R.raw.coop_create_note, 1);
        }

        isNeedVoice = CooperateSPUtil.getInstance().isCreateVoiceRemind();
    }

    public void setISpeechParsingResult(ISpeechParsingResult iSpeechParsingResult) {
        this.iSpeechParsingResult = iSpeechParsingResult;
    }

    private void checkPermissionAndInit() {
        if (context instanceof FragmentActivity) {
            new EMobilePermission()
                    .setContext((FragmentActivity) context)
                    .setPermission(Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            init();
                        }

                        @Override
                        public void onAtLeastOneDeny(String... permissions) {
                            // Any single denial closes the popup, which also destroys the
                            // recognizer.
                            dismiss();
                        }
                    })
                    .request();
        }
    }

    /**
     * The recognizer is configured before startListening, which adds the audio path and starts the
     * session.
     */
    private void init() {
        initAnim();
        initRecognizer();
        startListening();
    }

    private void initAnim() {
        // The theme's primary color replaces the resource color when the theme service is present;
        // all five wave colors then use it.
        int color = ContextCompat.getColor(context, R.color.coop_colorPrimary);
        IThemeUtilsService emobileThemeUtilsService = EmobileServiceLoader.load(IThemeUtilsService.class);
        if (emobileThemeUtilsService != null) {
            color = emobileThemeUtilsService.getColorPrimary();
        }
        int[] colors = new int[]{
                color, color, color, color, color
        };
        volumeWaveDrawable = new VolumeWaveDrawable.Builder().colors(colors).minAmplitude(0.1).Build(context);

        animView.setBackground(volumeWaveDrawable);

        animView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endX = event.getX();
                        float endY = event.getY();
                        // View y grows downward, so this is an upward swipe whose rise exceeds its
                        // sideways drift: down at (100,500) and up at (130,300) gives 200 > 30,
                        // which stops listening.
                        if (startY - endY > Math.abs((endX - startX))) {
                            if (xunFeiCoopService != null &&
                                    !xunFeiCoopService.isSpeechRecognizerNull() &&
                                    xunFeiCoopService.isListening()) {
                                xunFeiCoopService.stopListening();
                            }
                        }
                        break;
                    default:
                        break;

                }
                // Consumes every event so the view keeps receiving the gesture through ACTION_UP.
                return true;
            }
        });
    }

    /**
     * Returns silently if there is no context, no service or no recognizer; startListening still
     * runs afterwards.
     */
    private void initRecognizer() {
        if (context == null) {
            return;
        }

        if (xunFeiCoopService == null) {
            return;
        }
        xunFeiCoopService.createRecognizer(context);
        if (xunFeiCoopService.isSpeechRecognizerNull()) {
            return;
        }

        // Keys are looked up through getParameterConfig, and every value is passed as a string.
        xunFeiCoopService
                .setParameter(xunFeiCoopService.getParameterConfig("ASR_PTT"), "1");
        xunFeiCoopService
                .setParameter(xunFeiCoopService.getParameterConfig("DOMAIN"), "iat");

        xunFeiCoopService
                .setParameter(xunFeiCoopService.getParameterConfig("VAD_BOS"), "5000");
        xunFeiCoopService
                .setParameter(xunFeiCoopService.getParameterConfig("VAD_EOS"), "2000");

        // Matches the .wav file name built by generateVoicePath.
        xunFeiCoopService.setParameter(xunFeiCoopService.getParameterConfig("AUDIO_FORMAT"), "wav");

    }

    private void startListening() {
        animView.setVisibility(View.VISIBLE);

        // Each session gets a new time-based file, so a restart after an empty final result
        // records into a fresh file.
        String audioPath = generateVoicePath();
        if (xunFeiCoopService != null) {
            xunFeiCoopService.setParameter(xunFeiCoopService.getParameterConfig("ASR_AUDIO_PATH"),
                    audioPath);
            // Stops any running session before starting, so only one listener is active.
            xunFeiCoopService.stopListening();
            xunFeiCoopService.startListening(new IXunFeiRecognizerListener() {
                @Override
                public void onVolumeChanged(int volume, byte[] data) {
                    if (volumeWaveDrawable != null) {
                        // Scales the volume for the drawable, e.g. 15 / 30 = 0.5; the cast to
                        // double avoids integer division, which would give 0.
                        volumeWaveDrawable.setAmplitude((double) volume / 30);
                    }
                }

                @Override
                public void onResult(String result, boolean isLast) {
                    voiceTrack.append(result);

                    if (!TextUtils.isEmpty(voiceTrack.toString())) {
                        tvContent.setVisibility(View.VISIBLE);
                        tvContent.setText(voiceTrack.toString());
                    }

                    // A final result with text goes to semantic identification. A final result
                    // with nothing heard so far restarts listening with a new audio file. A
                    // partial result only adds its text and waits for the rest.
                    if (isLast && !TextUtils.isEmpty(voiceTrack.toString())) {
                        //语义识别
                        semanticIdentify();
                    } else {
                        if (isLast) {
                            startListening();
                        }
                    }

                    // The external listener receives each raw fragment after the popup has handled
                    // it.
                    if (iSpeechParsingResult != null) {
                        iSpeechParsingResult.onResult(result, isLast);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // Error 10118 keeps the popup open: the tip appears only if the first row has
                    // no request yet, and the wave is hidden; any other code shows the message and
                    // closes the popup.
                    if (code == 10118) {
                        if (requestAnswerData.size() >= 1 && TextUtils.isEmpty(requestAnswerData.get(0).getRequest())) {
                            showTips();
                        }
                        animView.setVisibility(View.GONE);
                    } else {
                        AppToast.toastShort(message);
                        dismiss();
                    }
                }

                @Override
                public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {

                }

                @Override
                public void onBeginOfSpeech() {
                    if (myHandler != null) {
                        // Two seconds after speech begins, the handler checks whether any text has
                        // arrived yet.
                        myHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTINUE, 2 * 1000);
                    }
                }

                @Override
                public void onEndOfSpeech() {

                }
            });
        }
    }

    /**
     * Builds a file path in the attachment directory, named from the current time.
     */
    private String generateVoicePath() {
        return AppFileUtils.getCooperateAttachmentDirPath()
                + File.separator
                + CooperateKitUtil.getTime()
                + ".wav";
    }

    private void playCreateScheduleSound() {
        if (isNeedVoice && soundPool != null) {
            // Plays the loaded sound once at full volume on both channels, with no loop and at
            // normal speed.
            soundPool.play(createScheduleSource, 1.0f, 1f, 0, 0, 1.0f);
        }
    }

    private void playCreateNoteSound() {
        if (isNeedVoice && soundPool != null) {
            soundPool.play(createNoteSource, 1.0f, 1f, 0, 0, 1.0f);
        }
    }

    private void showTips() {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(LanguageUtil.getTextFromId("98672", "非常抱歉，没听清楚"));
    }

    /**
     * Sends the whole accumulated text; on failure it only shows the reason, and the popup stays
     * open.
     */
    private void semanticIdentify() {
        if (TextUtils.isEmpty(voiceTrack.toString())) {
            return;
        }

        CooperateVoiceManager.getInstance().semanticIdentify(voiceTrack.toString(), new CooperateVoiceManager.ISemanticCallback() {
            @Override
            public void onVoiceCreateSchedule(SemanticIdentifyResult result) {
                handleVoiceCreateSchedule(result);
            }

            @Override
            public void onVoiceCreateNote(SemanticIdentifyResult result) {
                handleVoiceCreateNote(result);
            }

            @Override
            public void onIdentifyFailed(String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    AppToast.toastShort(reason);
                }
            }
        });
    }

    /**
     * Fills the single row, refreshes the list, posts the request, then calls speak, which closes
     * the popup.
     */
    private void handleVoiceCreateSchedule(SemanticIdentifyResult result) {
        if (result == null) {
            return;
        }

        tvTip.setVisibility(android.view.View.GONE);
        currentData.setRequest(result.getText());

        // An empty offset clears any value left from an earlier result.
        if (result.getParams() != null && !TextUtils.isEmpty(result.getParams().getOffset())) {
            currentData.setOffset(result.getParams().getOffset());
        } else {
            currentData.setOffset("");
        }

        if (voiceAskAnswerAdapter != null) {
            voiceAskAnswerAdapter.notifyDataSetChanged();
        }

        VoiceCreateLiveData.getInstance().postValue(wrapCreateParamWithSchedule(result));

        String answer = LanguageUtil.getTextFromId("98675","正在新建安排，请稍后");
        speak(answer);
    }

    private void handleVoiceCreateNote(SemanticIdentifyResult result) {
        if (result == null) {
            return;
        }

        tvTip.setVisibility(android.view.View.GONE);
        currentData.setRequest(result.getText());
        currentData.setOffset("");

        if (voiceAskAnswerAdapter != null) {
            voiceAskAnswerAdapter.notifyDataSetChanged();
        }

        VoiceCreateLiveData.getInstance().postValue(wrapCreateParamWithNote(result));

        String answer = LanguageUtil.getTextFromId("98674","正在新建备忘，请稍后");
        speak(answer);
    }

    /**
     * All-day stays true only when there is no repeat rule and no start time: no repeat and an
     * empty start time gives all-day, while any start time makes it false; the end time never
     * changes it.
     */
    private CreateParam wrapCreateParamWithSchedule(@Nullable SemanticIdentifyResult result) {
        CreateParam createParam = new CreateParam();
        if (result != null) {
            boolean isAllDay = true;
            ScheduleRepeatParam scheduleRepeatParam = CooperateLibUtil.getRepeatParam(result);
            isAllDay = isAllDay && scheduleRepeatParam == null;
            createParam.setScheduleRepeatParam(scheduleRepeatParam);

            if (result.getParams() != null) {
                if (!TextUtils.isEmpty(result.getParams().getStartTime())) {
                    createParam.setStartTime(CooperateLibUtil.getTimeFromTimeStr(result.getParams().getStartTime()));
                    isAllDay = false;
                }

                if (!TextUtils.isEmpty(result.getParams().getEndTime())) {
                    createParam.setEndTime(CooperateLibUtil.getTimeFromTimeStr(result.getParams().getEndTime()));
                }
            }

            createParam.setAllDay(isAllDay);
            createParam.setName(result.getText());
            createParam.setContent(result.getText());
            // Schedules are flagged as calendar entries, and notes built below are flagged false.
            createParam.setCalendar(true);
        }

        return createParam;
    }

    private CreateParam wrapCreateParamWithNote(@Nullable SemanticIdentifyResult result) {
        CreateParam createParam = new CreateParam();
        if (result != null) {
            createParam.setName(result.getText());
            createParam.setContent(result.getText());
            createParam.setCalendar(false);
        }
        return createParam;
    }

    /**
     * Empty content closes the popup at once; otherwise the answer is shown, and content equal to
     * one of the two localized replies plays its sound and closes the popup, while any other text
     * leaves it open.
     */
    private void speak(String content) {
        if (TextUtils.isEmpty(content)) {
            dismiss();
            return;
        }

        currentData.setAnswer(content);

        if (voiceAskAnswerAdapter != null) {
            voiceAskAnswerAdapter.notifyDataSetChanged();
        }

        String createNoteReply = LanguageUtil.getTextFromId("98674","正在新建备忘，请稍后");
        // Callers pass these same localized strings, so the match depends on getTextFromId
        // returning the same text for the same id.
        if (createNoteReply.equals(content)) {
            playCreateNoteSound();
            dismiss();
            return;
        }

        String createScheduleReply = LanguageUtil.getTextFromId("98675","正在新建安排，请稍后");
        if (createScheduleReply.equals(content)) {
            playCreateScheduleSound();
            dismiss();
            return;
        }
    }

    /**
     * The parent dismiss runs first, then pending prompts are removed so they cannot update views,
     * and then the recognizer is destroyed; this can run more than once, for example after a
     * permission denial.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        if (xunFeiCoopService != null) {
            xunFeiCoopService.destroy();
        }
    }

    /**
     * Holds the popup only weakly, so a pending delayed message does not keep a closed popup in
     * memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<VoiceCreatePopupWindow> popupWindowWeakReference;

        private MyHandler(VoiceCreatePopupWindow context) {
            popupWindowWeakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceCreatePopupWindow popupWindow = popupWindowWeakReference.get();
            if (popupWindow == null) {
                return;
            }

            if (msg.what == MSG_SHOW_CONTINUE) {
                // Replaces the tip only while nothing has been recognized, so the prompt never
                // covers text already heard.
                if (TextUtils.isEmpty(popupWindow.voiceTrack)) {
                    popupWindow.tvTip.setText(LanguageUtil
                            .getTextFromId("67282","请您继续说，正在听&#8230;"));
                }
            }
        }
    }
}
