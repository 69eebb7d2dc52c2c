/*
 * Connects the shared AudioRecordManager to a full-window recording tip popup and to a
 * RecordListener. The constructor registers an IAudioRecordListener whose callbacks the manager
 * drives. initTipView creates and shows the popup, and the set…TipView methods switch its icon and
 * texts between the recording, countdown and cancel states. onAudioDBChanged swaps the volume
 * icon, and destroyTipView dismisses the popup and drops its view references. Recording start and
 * finish are forwarded to the listener given to setRecordListener, falling back to WeaverContext's
 * listener when none is set; destroy clears the listener and stops and destroys recording.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.audio.AudioRecordManager;
import com.zalmevel.app.imkit.audio.IAudioRecordListener;
import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IConvenientReplyService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PopNoRecordProxy;

import java.io.File;

public class SimpleVoiceView {
    public static final String TAG = "SimpleVoiceView";

    protected View view;

    /**
     * view: 唤起语音按钮
     */
    private TextView triggerView;

    protected Context context;

    private boolean destroyed;
    /**
     * Receives start and finish events. The callbacks may fill it lazily from WeaverContext, and
     * destroy sets it back to null.
     */
    private RecordListener recordListener;

    /**
     * Constructing the object registers the recording callbacks on the manager obtained with this
     * context.
     */
    public SimpleVoiceView(Context context) {
        this.context = context;
        init();
    }

    /**
     * 处理唤起语音时的背景
     * @param showBg 是否显示按下背景
     */
    private void handleTriggerViewBg(TextView triggerViewTv, boolean showBg) {
        if (triggerViewTv instanceof RoundTextView){
            if (((RoundTextView) triggerViewTv).getDelegate()!=null) {
                if (showBg){
                    ((RoundTextView) triggerViewTv).getDelegate().setBackgroundColor(ContextCompat.getColor(context, R.color.color_AAAAAA));
                }else{
                    ((RoundTextView) triggerViewTv).getDelegate().setBackgroundColor(ContextCompat.getColor(context, com.zalmevel.app.widget.R.color.white));
                }
            }
        }
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    private void init() {
        AppLog.d(TAG, "init()");

        // The anonymous listener keeps the popup and its three views as its own fields, shared
        // between initTipView, the state methods and destroyTipView.
        AudioRecordManager.getInstance(context).setAudioRecordListener(new IAudioRecordListener() {
            private PopupWindow mRecordWindow;
            private ImageView mStateIV;
            private TextView mStateTV;
            private TextView mTimerTV;

            @Override
            public void initTipView() {
                AppLog.d(TAG,"initTipView");
                // Inflated with a null parent because the view becomes the popup's content.
                View view = View.inflate(context, com.zalmevel.app.imkit.R.layout.et_popup_audio_wi_vo, null);
                mStateIV = view.findViewById(com.zalmevel.app.imkit.R.id.et_rc_audio_state_image);
                mStateTV = view.findViewById(com.zalmevel.app.imkit.R.id.et_rc_audio_state_text);
                mTimerTV = view.findViewById(com.zalmevel.app.imkit.R.id.et_rc_audio_timer);

                try {
                    // The tip covers the whole window it is shown in.
                    mRecordWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // When the configuration flag equals "1", the popup is passed to
                    // PopNoRecordProxy before it is shown.
                    if ("1".equals(Config.and_screenshot)) {
                        PopNoRecordProxy.instance().noScreenRecord(mRecordWindow);
                    }
                    // When the convenient-reply service exists and is visible, the popup is shown
                    // over its view. Otherwise it is shown over the decor view of the current
                    // activity, taken from AppActivityManager or else from ActivityUtils. With no
                    // unfinished activity, the popup is created but not shown.
                    IConvenientReplyService service = EmobileServiceLoader.load(IConvenientReplyService.class);
                    if (service != null && service.isConvenientReplyVisible()) {
                        mRecordWindow.showAtLocation(service.getPopupWindowLocationView(), Gravity.CENTER, 0, 0);
                        mRecordWindow.setFocusable(true);
                    } else {
                        Activity topActivity = AppActivityManager.getInstance().getCurrentActivity();
                        if (topActivity == null) {
                            topActivity = ActivityUtils.getTopActivity();
                        }
                        if (topActivity != null && !topActivity.isFinishing()) {
                            mRecordWindow.showAtLocation(topActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                            mRecordWindow.setFocusable(true);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                mRecordWindow.setOutsideTouchable(false);
                mRecordWindow.setTouchable(false);
            }

            @Override
            public void setTimeoutTipView(int counter) {
                AppLog.d(TAG,"setTimeoutTipView");
                // Each state method checks mRecordWindow, so calls before initTipView or after
                // destroyTipView do nothing. The three views are nulled together with the window.
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.GONE);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(LanguageUtil.getTextFromId("61696", "手指上滑，取消发送"));
                    // The countdown state hides the volume icon and shows the counter as plain
                    // digits, for example 9 becomes "9".
                    mTimerTV.setText(String.format("%s", counter));
                    mTimerTV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void setRecordingTipView() {
                AppLog.d(TAG,"setRecordingTipView");
                if (mRecordWindow != null) {
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_1);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(LanguageUtil.getTextFromId("61696", "手指上滑，取消发送"));
                    mTimerTV.setVisibility(View.GONE);

                }
            }

            @Override
            public void setAudioShortTipView() {
                AppLog.d(TAG,"setAudioShortTipView");
                if (mRecordWindow != null) {
                    // Dismisses the popup but keeps the references; destroyTipView clears them.
                    mRecordWindow.dismiss();
                    AppToast.toastShort(LanguageUtil.getTextFromId("61698", "录音时间太短"));
                }
            }

            @Override
            public void setCancelTipView() {
                AppLog.d(TAG,"setCancelTipView");
                if (mRecordWindow != null) {
                    mTimerTV.setVisibility(View.GONE);
                    mStateIV.setVisibility(View.VISIBLE);
                    mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_cancel);
                    mStateTV.setVisibility(View.VISIBLE);
                    mStateTV.setText(LanguageUtil.getTextFromId("61700", "松开手指，取消发送"));
                }
            }

            @Override
            public void destroyTipView() {
                AppLog.d(TAG,"destroyTipView");
                if (mRecordWindow != null) {
                    try{
                        // Errors from dismiss are only printed, so the references below are
                        // cleared in every case.
                        mRecordWindow.dismiss();
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    mRecordWindow = null;
                    mStateIV = null;
                    mStateTV = null;
                    mTimerTV = null;
                }
            }

            @Override
            public void onStartRecord() {
                AppLog.d(TAG,"destroyTipView");
                // Lazy fallback: when no listener was set, or destroy cleared it, the current one
                // from WeaverContext is used.
                if (recordListener == null) {
                    recordListener = WeaverContext.getCurrentRecordListener();
                }
                if (recordListener != null) {
                    recordListener.onStartRecord();
                }
            }

            @Override
            public void onFinish(Uri audioPath, int duration) {
                AppLog.d(TAG,"onFinish, path: " + (audioPath == null ? "null" : audioPath.getPath()) +", duration: " + duration);
                // A finish is reported only when the URI is non-null and a file exists at its
                // path.
                if (audioPath != null && new File(audioPath.getPath()).exists()) {
                    if (recordListener == null) {
                        recordListener = WeaverContext.getCurrentRecordListener();
                    }
                    if (recordListener != null) {
                        // The duration is multiplied by 1000 before it is passed on; for example,
                        // 5 becomes 5000.
                        recordListener.onFinishRecord(audioPath.getPath(), duration * 1000);
                    }
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
                AppLog.d(TAG,"onAudioDBChanged, db: " + db);
                if (mRecordWindow == null) {
                    return;
                }
                // Integer division groups the level into steps of 5: 0–4 shows icon 1, 5–9 icon 2,
                // and so on up to 30–34 for icon 7. Any level from 35 up shows icon 8.
                switch ((db / 5)) {
                    case 0:
                        mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_1);
                        break;
                    case 1:
                        mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_2);
                        break;
                    case 2:
                        mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_3);
                        break;
                    case 3:
                        mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_4);
                        break;
                    case 4:
                        mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_5);
                        break;
                    case 5:
                        mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_6);
                        break;
                    case 6:
                        mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_7);
                        break;
                    default:
                        mStateIV.setImageResource(com.zalmevel.app.imkit.R.drawable.et_ic_volume_8);
                        break;
                }
            }
        });
    }


    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        AppLog.d(TAG, "locationX: " + location[0] + ", locationY: " + location[1] + ", rawX: " + event.getRawX() + ", rawY: " + event.getRawY());
        return event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40;
    }

    /**
     * Drops the listener and detaches the trigger's touch handler if one is set. It then stops the
     * current recording before the manager destroys the recorder.
     */
    public void destroy() {
        destroyed = true;
        this.recordListener = null;
        if (this.triggerView != null) {
            this.triggerView.setOnTouchListener(null);
        }

        AudioRecordManager.getInstance(context).stopRecord();
        AudioRecordManager.getInstance(context).destroyRecord();
    }
}
