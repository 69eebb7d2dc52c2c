/*
 * Base view for an audio or video call entry in a chat. The constructor inflates the subclass
 * layout, caches the theme colors and finds the child views. setMessage then stores the message
 * and fills in its text, the audio or video icon, and a call-back link. The link's wording depends
 * on whether the current user sent the message.
 */
package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.ThemeUtils;

public abstract class AbstractAvCallMessageView extends RelativeLayout {
    protected UIMessage message;
    private Context mContext;
    protected View contentLayout;
    private TextView tvMsg;
    private TextView tvRecall;
    protected ImageView ivIcon;

    protected int colorPrimary;
    protected int chatBubbleColor;
    public AbstractAvCallMessageView(Context context) {
        this(context, null);
    }

    public AbstractAvCallMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractAvCallMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // getInflateLayout runs here, inside the superclass constructor, so subclass
        // implementations must not rely on their own fields, which are not yet assigned.
        initViews();
    }

    public void setMessage(UIMessage message) {
        this.message = message;
        refreshUI();
    }

    private void initViews() {
        setBackgroundResource(android.R.color.transparent);
        inflate(mContext, getInflateLayout(), this);
        // Colors are read once per view, so a later ThemeUtils setter call does not change views
        // that already exist.
        colorPrimary = ThemeUtils.getPrimaryColor(getContext());
        chatBubbleColor = ThemeUtils.getChatBubbleColor(getContext());
        contentLayout = findViewById(R.id.et_content_layout);
        ivIcon = (ImageView) findViewById(R.id.et_iv_icon);
        tvMsg = (TextView) findViewById(R.id.et_tv_msg);
        tvRecall = (TextView) findViewById(R.id.et_tv_recall);
    }

    private void refreshUI() {
        // Expects a non-null message with a non-null sender. The link is shown only when
        // needRecall is set.
        tvMsg.setText(message.content);
        // 1601: audio call message type, otherwise video call
        ivIcon.setImageResource(message.messageType == 1601
                ? R.drawable.et_ic_audio_chat_msg : R.drawable.et_ic_video_chat_msg);
        tvRecall.setVisibility(message.needRecall ? VISIBLE : GONE);
        tvRecall.setTextColor(colorPrimary);
        tvRecall.setText(message.sender.isLoginUser()
                ? R.string.et_click_to_recall : R.string.et_click_to_call_back);
    }

    @LayoutRes
    protected abstract int getInflateLayout();

}
