/*
 * Full-screen, untitled dialog that shows the state of a voice message recording: recording, about
 * to cancel, or too short. onCreate looks up the status icon and message views, so the show
 * methods work only after onCreate has run, which Dialog.show triggers.
 */
package com.zalmevel.teams.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;

public class WechatVoiceMessageTipDialog extends Dialog {

    /**
     * Used to resolve the message strings in showCancelMessage.
     */
    private Context context;


    private ImageView statusImageView;
    private TextView tvMessage;

    public WechatVoiceMessageTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    public WechatVoiceMessageTipDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_wechat_voicemessage_tip);

        statusImageView = (ImageView) findViewById(R.id.iv_record_status_image);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        // Touches outside the dialog do not cancel it.
        setCanceledOnTouchOutside(false);

    }

    /**
     * True shows the cancel text and icon, false the recording text and icon.
     */
    public void showCancelMessage(boolean isCancel) {
        if (isCancel) {
            tvMessage.setText(context.getString(R.string.message_send_voice_mesage_cancel));
            statusImageView.setImageResource(R.drawable.wechat_voice_cancel);
        } else {
            tvMessage.setText(context.getString(R.string.message_send_voice_mesage_tip));
            statusImageView.setImageResource(R.drawable.wechat_voice_recording);
        }
    }

    public void showtooShortMessage() {
        tvMessage.setText(R.string.time_too_short_to_talk);
        statusImageView.setImageResource(R.drawable.ic_wechat_tooshort);

    }
}
