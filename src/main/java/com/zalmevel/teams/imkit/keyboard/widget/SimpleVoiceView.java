/*
 * Turns a caller-supplied view into a press-to-talk trigger for the shared AudioRecordManager and
 * shows recording feedback in a full-screen popup. Touches on the trigger drive the manager: a
 * press starts recording, and each move switches between will-cancel and continue depending on
 * whether the finger has left the trigger's bounds. A release or cancel stops the recording and
 * tears it down. The constructor hands the manager a listener whose callbacks build, update and
 * dismiss the popup and pass start and finish events on to the RecordListener.
 */
package com.zalmevel.teams.imkit.keyboard.widget;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.audio.AudioRecordManager;
import com.zalmevel.teams.imkit.audio.IAudioRecordListener;
import com.zalmevel.teams.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.teams.imkit.utils.Utility;

import java.io.File;

public class SimpleVoiceView {
    protected View view;
    protected Context context;
    private RecordListener recordListener;
    private View triggerView;

    public static final String TAG = "SimpleVoiceView";

    /**
     * The manager listener is registered here, before any trigger view exists, so its callbacks
     * are in place before the first touch can start a recording.
     */
    public SimpleVoiceView(Context context) {
        this.context = context;
        init();

    }

    public void setTriggerView(View triggerView) {
        this.triggerView = triggerView;
        // Each call replaces this object's reference, so only the most recently set view is
        // detached by destroy().
        this.triggerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Log.d(TAG, "onTouch, action: " + motionEvent.getAction());
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AudioRecordManager.getInstance(context).startRecord();
                        Log.d(TAG, "trigger view down");
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The position is tested again on every move, so sliding back inside the
                        // bounds switches the manager from will-cancel back to continue.
                        if (isCancelled(view, motionEvent)) {
                            Log.d(TAG, "trigger view move, cancelling...");
                            AudioRecordManager.getInstance(context).willCancelRecord();
                        } else {
                            Log.d(TAG, "trigger view move, continue...");
                            AudioRecordManager.getInstance(context).continueRecord();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Release or cancel always issues stop before destroy. destroy() repeats the same
                        // pair.
                        AudioRecordManager.getInstance(context).stopRecord();
                        AudioRecordManager.getInstance(context).destroyRecord();
                        Log.d(TAG, "trigger view up");
                        break;
                }
                // Returning true for every action claims the whole gesture, so the later move, up
                // and cancel events keep arriving here after the down.
                return true;
            }
        });
    }

    /**
     * May be null or set later; both callbacks that use it check for null at the moment they fire.
     */
    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * The popup and its views live in the anonymous listener's own fields, so the tip-view state
     * belongs to the listener registered here.
     */
    private void init() {
        Log.d(TAG, "init()");
        AudioRecordManager.getInstance(context)
                .setAudioRecordListener(new IAudioRecordListener() {
                    // These four are null until initTipView runs and again after destroyTipView.
                    // Every update method checks mRecordWindow first, so calls outside that span
                    // do nothing.
                    private TextView mTimerTV;
                    private TextView mStateTV;
                    private ImageView mStateIV;
                    private PopupWindow mRecordWindow;

                    @Override
                    public void initTipView() {
                        Log.d(TAG, "initTipView");
                        // Inflated with no parent, then sized by the PopupWindow to match its
                        // parent on both axes.
                        View view = View.inflate(context, R.layout.et_popup_audio_wi_vo,
                                null);
                        mStateIV = (ImageView) view
                                .findViewById(R.id.et_rc_audio_state_image);
                        mStateTV = (TextView) view
                                .findViewById(R.id.et_rc_audio_state_text);
                        mTimerTV = (TextView) view.findViewById(R.id.et_rc_audio_timer);

                        mRecordWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Anchored on the content root of the activity that Utility.getActivity
                        // returns for the context, centered with no offset.
                        mRecordWindow.showAtLocation((View) Utility.getActivity(context).findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
                        mRecordWindow.setFocusable(true);
                        mRecordWindow.setOutsideTouchable(false);
                        mRecordWindow.setTouchable(false);

                    }

                    @Override
                    public void setTimeoutTipView(int counter) {
                        Log.d(TAG, "setTimeoutTipView");
                        if (mRecordWindow != null) {
                            mStateIV.setVisibility(View.GONE);
                            mStateTV.setVisibility(View.VISIBLE);
                            mStateTV.setText(R.string.et_voice_rec);
                            mStateTV
                                    .setBackgroundResource(R.drawable.et_bg_record_normal);
                            mTimerTV.setText(String.format("%s", counter));
                            mTimerTV.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void setRecordingTipView() {
                        Log.d(TAG, "setRecordingTipView");
                        if (mRecordWindow != null) {
                            mStateIV.setVisibility(View.VISIBLE);
                            mStateIV
                                    .setImageResource(R.drawable.et_ic_volume_1);
                            mStateTV.setVisibility(View.VISIBLE);
                            mStateTV.setText(R.string.et_voice_rec);
                            mStateTV
                                    .setBackgroundResource(R.drawable.et_bg_record_normal);
                            mTimerTV.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void setAudioShortTipView() {
                        Log.d(TAG, "setAudioShortTipView");
                        if (mRecordWindow != null) {
                            mStateIV
                                    .setImageResource(R.drawable.et_ic_volume_wraning);
                            mStateTV.setText(R.string.et_voice_short);
                        }

                    }

                    @Override
                    public void setCancelTipView() {
                        Log.d(TAG, "setCancelTipView");
                        if (mRecordWindow != null) {
                            mTimerTV.setVisibility(View.GONE);
                            mStateIV.setVisibility(View.VISIBLE);
                            mStateIV
                                    .setImageResource(R.drawable.et_ic_volume_cancel);
                            mStateTV.setVisibility(View.VISIBLE);
                            mStateTV.setText(R.string.et_voice_cancel);
                            mStateTV
                                    .setBackgroundResource(R.drawable.et_bg_record_warning);
                        }

                    }

                    @Override
                    public void destroyTipView() {
                        Log.d(TAG, "destroyTipView");
                        if (mRecordWindow != null) {
                            // A failure to dismiss is printed and swallowed, so the references
                            // below are still cleared and later updates become no-ops.
                            try {
                                mRecordWindow.dismiss();
                            } catch (Exception e) {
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
                        Log.d(TAG, "destroyTipView");
                        if (recordListener != null) {
                            recordListener.onStartRecord();
                        }
                    }

                    @Override
                    public void onFinish(Uri url, int duration) {
                        Log.d(TAG, "onFinish, path: " + (url == null ? "null" : url.getPath()) + ", duration: " + duration);
                        if (url != null && new File(url.getPath()).exists()) {
                            if (recordListener != null) {
                                recordListener.onFinishRecord(url.getPath(), duration * 1000);
                            }
                        }
                    }

                    @Override
                    public void onAudioDBChanged(int db) {
                        Log.d(TAG, "onAudioDBChanged, db: " + db);
                        if (mRecordWindow == null) {
                            return;
                        }

                        // Integer division buckets the level in steps of five: 0 to 4 picks the
                        // first icon, 12 the third, 30 to 34 the seventh, and 35 or more the
                        // eighth. Division truncates toward zero, so -1 to -4 also land in the
                        // first bucket, while -5 and below reach the default.
                        switch ((db / 5)) {
                            case 0:
                                mStateIV.setImageResource(R.drawable.et_ic_volume_1);
                                break;
                            case 1:
                                mStateIV.setImageResource(R.drawable.et_ic_volume_2);
                                break;
                            case 2:
                                mStateIV.setImageResource(R.drawable.et_ic_volume_3);
                                break;
                            case 3:
                                mStateIV.setImageResource(R.drawable.et_ic_volume_4);
                                break;
                            case 4:
                                mStateIV.setImageResource(R.drawable.et_ic_volume_5);
                                break;
                            case 5:
                                mStateIV.setImageResource(R.drawable.et_ic_volume_6);
                                break;
                            case 6:
                                mStateIV.setImageResource(R.drawable.et_ic_volume_7);
                                break;
                            default:
                                mStateIV.setImageResource(R.drawable.et_ic_volume_8);
                                break;
                        }

                    }
                });
    }


    /**
     * Cancels when the raw screen point is left or right of the view, or more than 40 pixels above
     * its top; positions below the view never count. With the view at x 100, y 500 and 200 wide,
     * rawX 320 or rawY 455 cancels, while rawX 150 at rawY 700 does not.
     */
    private boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Log.d(TAG, "locationX: " + location[0] + ", locationY: " + location[1] + ", rawX: " + event.getRawX() + ", rawY: " + event.getRawY());
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth() || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    /**
     * The listener is cleared first, so start or finish callbacks fired by the stop below are not
     * forwarded. triggerView is dereferenced without a check, so setTriggerView must have run
     * first.
     */
    public void destroy() {
        recordListener = null;
        triggerView.setOnTouchListener(null);
        AudioRecordManager.getInstance(context).stopRecord();
        AudioRecordManager.getInstance(context).destroyRecord();
    }

}
