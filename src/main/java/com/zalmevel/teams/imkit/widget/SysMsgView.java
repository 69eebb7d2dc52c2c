package com.zalmevel.teams.imkit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.domain.ImEntity;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.utils.DateTimeUtils;

/**
 * Renders one UISysMessage. Which views show is chosen by message.tpl, and clicks go to the
 * listener together with the bound message.
 */
public class SysMsgView extends LinearLayout implements View.OnClickListener {

    private FrescoView avatar;
    private TextView tvSender;
    private TextView tvDateTime;
    private TextView tvMessage;
    private TextView tvTitle;
    private View titleLayout;
    private TextView tvSubTitle;
    private TextView tvContent;
    private TextView tvModule;
    private FrescoView entityIcon;
    private TextView tvMarkRead;
    private RoundTextView tvAgree;
    private RoundTextView tvRefuse;
    private RoundTextView tvStartChat;
    private View redDot;
    private TextView tvDealResult;
    private TextView tvDealPeople;
    private ImageView ivMore;
    private View midLine;
    private View operationLayout;
    private SysMsgViewListener mListener;
    private UISysMessage message;
    protected int colorPrimary;

    public SysMsgView(Context context) {
        this(context, null);
    }

    public SysMsgView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so this constructor pulls no default style from the theme.
        this(context, attrs, -1);
    }

    public SysMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before the findViewById calls, and colorPrimary must be read before the
     * buttons are tinted with it.
     */
    private void init(Context context) {
        inflate(context, R.layout.et_view_sys_msg, this);
        colorPrimary = ThemeUtils.getPrimaryColor(context);

        avatar = (FrescoView) findViewById(R.id.et_avatar);
        tvSender = (TextView) findViewById(R.id.et_tv_sender);
        tvDateTime = (TextView) findViewById(R.id.et_tv_date_time);
        tvMessage = (TextView) findViewById(R.id.et_tv_message);
        tvTitle = (TextView) findViewById(R.id.et_tv_title);
        titleLayout = findViewById(R.id.et_title);
        tvSubTitle = (TextView) findViewById(R.id.et_tv_sub_title);
        tvContent = (TextView) findViewById(R.id.et_tv_content);
        tvModule = (TextView) findViewById(R.id.et_tv_module);
        entityIcon = (FrescoView) findViewById(R.id.et_entity_icon);
        tvMarkRead = (TextView) findViewById(R.id.et_tv_mark_read);
        tvMarkRead.setTextColor(colorPrimary);
        tvAgree = (RoundTextView) findViewById(R.id.et_tv_agree);
        tvAgree.setBackgroundColor(colorPrimary);
        tvRefuse = (RoundTextView) findViewById(R.id.et_tv_refuse);
        tvRefuse.setBackgroundColor(colorPrimary);
        tvStartChat = (RoundTextView) findViewById(R.id.et_tv_start_chat);
        tvStartChat.setBackgroundColor(colorPrimary);
        redDot = findViewById(R.id.et_v_red_dot);
        tvDealResult = (TextView) findViewById(R.id.et_tv_deal_result);
        tvDealPeople = (TextView) findViewById(R.id.et_tv_deal_people);
        ivMore = (ImageView) findViewById(R.id.et_iv_more);
        midLine = findViewById(R.id.et_mid_line);
        operationLayout = findViewById(R.id.et_operation_layout);

        // The whole row is clickable as well as its children. onClick tells them apart by
        // comparing view identity.
        setOnClickListener(this);
        avatar.setOnClickListener(this);
        tvStartChat.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        tvRefuse.setOnClickListener(this);
        tvMarkRead.setOnClickListener(this);
    }

    public void setSysMsgViewListener(SysMsgViewListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until both a listener and a message are set.
        if (mListener != null) {
            UISysMessage message = this.message;
            if (message != null) {
                if (v == this) {
                    mListener.onSysMsgClick(v, message);
                } else if (v == avatar) {
                    mListener.onAvatarClick(v, message);
                } else if (v == tvStartChat) {
                    mListener.onStartChatClick(v, message);
                } else if (v == tvAgree) {
                    // The listener gets the message before it is marked as handled here.
                    // handleStatus 2 with handleResult 1 means agreed; the refuse branch uses 2.
                    // The redraw then shows the result row instead of the buttons.
                    mListener.onAgreeClick(v, message);
                    this.message.handleStatus = 2;
                    this.message.handleResult = 1;
                    this.message.handler = SharedPreferencesUtil.getLoginName();
                    refreshUI();
                } else if (v == tvRefuse) {
                    mListener.onRefuseClick(v, message);
                    this.message.handleStatus = 2;
                    this.message.handleResult = 2;
                    this.message.handler = SharedPreferencesUtil.getLoginName();
                    refreshUI();
                } else if (v == tvMarkRead) {
                    mListener.onMarkReadClick(v, message);
                }
            }
        }
    }

    /**
     * Must not be null, because refreshUI reads the message's fields straight away.
     */
    public void setUiSysMessage(UISysMessage uiSysMessage) {
        this.message = uiSysMessage;
        refreshUI();
    }

    @SuppressLint("SetTextI18n")
    private void refreshUI() {
        tvDateTime.setVisibility(message.showTime ? VISIBLE : GONE);
        tvDateTime.setText(DateTimeUtils.getDateTimeDisplay(message.time));
        // Groups 1, 102 and 105 hide the sender row. The text is still filled in below.
        if (message.group == 1L || message.group == 102L || message.group == 105L) {
            // 这些分组不显示发送人名字
            tvSender.setVisibility(GONE);
        } else {
            tvSender.setVisibility(VISIBLE);
        }
        // With no name yet, the row is cleared and the name is fetched asynchronously. On success
        // the name is written back to message.sender, so later refreshes of the same message skip
        // the fetch. On error the row stays blank.
        if (TextUtils.isEmpty(message.sender.getName())) {
            tvSender.setText("");
            WeaverIMClient.getInstance().getUserInfo(message.sender, new ResultCallback<UserDetail>() {
                @Override
                public void onSuccess(UserDetail userDetail) {
                    message.sender.setName(userDetail.getName());
                    tvSender.setText(userDetail.getName());
                }

                @Override
                public void onError(ErrorMsg errorMsg) {

                }
            });
        } else {
            tvSender.setText(message.sender.getName());
        }
        UserInfo avatarInfo = message.sender;
        // Group 102 shows a fixed system avatar until handleResult leaves 0. After that the
        // sender's own avatar is used.
        if (message.group == 102L && message.handleResult == 0) {
            // 使用系统id
            avatarInfo = new UserInfo("10000", "10000", "", Uri.parse("http://cdn.imapp.example/app/img/logo/logo-72.png"));
        }
        AvatarDisplay.displayPersonalAvatar(avatar, avatarInfo);
        redDot.setVisibility(message.read ? GONE : VISIBLE);

        // The title's params are reset to weight 1 and WRAP_CONTENT on every refresh, because the
        // tpl 2 branch may have pinned a fixed width on an earlier binding.
        LayoutParams titleLlp = (LayoutParams) tvTitle.getLayoutParams();
        titleLlp.weight = 1;
        titleLlp.width = LayoutParams.WRAP_CONTENT;
        // Each case sets only the views it names. Views it skips, and every view for tpl values
        // outside 0 to 4, keep whatever the previous binding left.
        switch (message.tpl) {
            case 0:
                if (TextUtils.isEmpty(message.message)) {
                    tvMessage.setVisibility(GONE);
                } else {
                    tvMessage.setVisibility(VISIBLE);
                    tvMessage.setText(message.message);
                }
                if (TextUtils.isEmpty(message.title)) {
                    titleLayout.setVisibility(GONE);
                } else {
                    titleLayout.setVisibility(VISIBLE);
                    tvTitle.setTextColor(getResources().getColor(R.color.et_sys_msg_title));
                    tvTitle.setText(message.title);
                    tvSubTitle.setText("");
                }
                if (TextUtils.isEmpty(message.content)) {
                    tvContent.setVisibility(GONE);
                } else {
                    tvContent.setVisibility(VISIBLE);
                    // Here content gets up to 7 lines. tpl 1 limits it to 2.
                    tvContent.setMaxLines(7);
                    tvContent.setText(message.content);
                }
                if (TextUtils.isEmpty(message.moduleName)) {
                    midLine.setVisibility(GONE);
                    operationLayout.setVisibility(GONE);
                    entityIcon.setVisibility(GONE);
                } else {
                    midLine.setVisibility(VISIBLE);
                    operationLayout.setVisibility(VISIBLE);
                    showModuleIcon();
                    tvModule.setText(message.moduleName);
                }
                break;
            case 1:
                tvMessage.setVisibility(GONE);
                titleLayout.setVisibility(GONE);
                tvContent.setVisibility(VISIBLE);
                tvContent.setMaxLines(2);
                // tpl 1 puts the title into the content view, not into the title row.
                tvContent.setText(message.title);
                midLine.setVisibility(VISIBLE);
                operationLayout.setVisibility(VISIBLE);
                tvModule.setText(message.moduleName);
                showModuleIcon();
                ivMore.setVisibility(VISIBLE);
                break;
            case 3:
                tvMessage.setVisibility(GONE);
                titleLayout.setVisibility(VISIBLE);
                tvTitle.setTextColor(getResources().getColor(R.color.et_sys_msg_title));
                tvTitle.setText(message.title);
                tvSubTitle.setText("");
                tvContent.setVisibility(GONE);
                // For tpl 3 and 4 the module label is a fixed string, not message.moduleName.
                tvModule.setText(R.string.et_app_user_shortname);
                entityIcon.setVisibility(GONE);
                tvMarkRead.setVisibility(GONE);
                tvAgree.setVisibility(GONE);
                tvRefuse.setVisibility(GONE);
                tvStartChat.setVisibility(VISIBLE);
                tvDealResult.setVisibility(GONE);
                ivMore.setVisibility(GONE);
                break;
            case 4:
                tvMessage.setVisibility(GONE);
                titleLayout.setVisibility(VISIBLE);
                tvTitle.setTextColor(getResources().getColor(R.color.et_sys_msg_title));
                tvTitle.setText(message.title);
                tvSubTitle.setText("");
                tvContent.setVisibility(GONE);
                tvModule.setText(R.string.et_click_to_check);
                entityIcon.setVisibility(GONE);
                tvMarkRead.setVisibility(VISIBLE);
                tvAgree.setVisibility(GONE);
                tvRefuse.setVisibility(GONE);
                tvStartChat.setVisibility(GONE);
                tvDealResult.setVisibility(GONE);
                ivMore.setVisibility(GONE);
                break;
            case 2:
                if (TextUtils.isEmpty(message.message)) {
                    tvMessage.setVisibility(GONE);
                } else {
                    tvMessage.setVisibility(VISIBLE);
                    tvMessage.setText(message.message);
                }
                // The && binds first: the title row hides when title and subTitle are both empty,
                // or always for group 102.
                if (TextUtils.isEmpty(message.title) && TextUtils.isEmpty(message.subTitle) || message.group == 102L) {
                    titleLayout.setVisibility(GONE);
                } else {
                    titleLayout.setVisibility(VISIBLE);
                    // In group 101, once the message is agreed or refused, the subTitle text moves
                    // into the title and the subTitle is cleared.
                    if (message.group == 101L &&
                            (message.handleResult == 1 || message.handleResult == 2)) {
                        // 同意/拒绝后 title显示subTitle内容 subTitle为空
                        tvTitle.setTextColor(getResources().getColor(R.color.et_sys_msg_title));
                        tvTitle.setText(message.subTitle);
                        tvSubTitle.setText("");
                    } else {
                        tvTitle.setText(message.title);
                        if (TextUtils.isEmpty(message.subTitle)) {
                            tvTitle.setTextColor(getResources().getColor(R.color.et_sys_msg_title));
                        } else {
                            tvTitle.setTextColor(getResources().getColor(R.color.et_sys_msg_applicant));
                        }
                        tvSubTitle.setText(message.subTitle);
                        // 标题宽度取布局内测量宽度与自身完整宽度中的较小值
                        int spec = MeasureSpec.makeMeasureSpec(9999, MeasureSpec.AT_MOST);
                        titleLayout.measure(spec, 0);
                        int measuredWidth = tvTitle.getMeasuredWidth();
                        // These params are temporary, only for the second measure. titleLlp goes
                        // back on below.
                        tvTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                        tvTitle.measure(spec, 0);
                        int width = tvTitle.getMeasuredWidth();
                        if (measuredWidth > width) {
                            titleLlp.width = width;
                        }
                        tvTitle.setLayoutParams(titleLlp);
                    }
                }
                if (TextUtils.isEmpty(message.content)) {
                    tvContent.setVisibility(GONE);
                } else {
                    tvContent.setVisibility(VISIBLE);
                    tvContent.setMaxLines(7);
                    tvContent.setText(message.content);
                }
                tvModule.setVisibility(VISIBLE);
                tvModule.setText(message.moduleName);
                showModuleIcon();
                midLine.setVisibility(VISIBLE);
                operationLayout.setVisibility(VISIBLE);
                tvMarkRead.setVisibility(GONE);
                // handleResult 0 means pending, so the agree and refuse buttons show.
                if (message.handleResult == 0) {
                    // 待处理：显示同意/拒绝
                    tvAgree.setVisibility(VISIBLE);
                    tvRefuse.setVisibility(VISIBLE);
                    tvDealResult.setVisibility(GONE);
                    tvDealPeople.setVisibility(GONE);
                    ivMore.setVisibility(GONE);
                } else {
                    // 处理后
                    tvAgree.setVisibility(GONE);
                    tvRefuse.setVisibility(GONE);
                    tvDealResult.setVisibility(VISIBLE);
                    tvDealPeople.setVisibility(VISIBLE);
                    // 这些分组处理后不显示更多菜单
                    if (message.group == 2L || message.group == 101L
                            || message.group == 102L || message.group == 115L) {
                        // INVISIBLE keeps the icon's space, so the row layout matches the other
                        // groups.
                        ivMore.setVisibility(INVISIBLE);
                    } else {
                        ivMore.setVisibility(VISIBLE);
                    }
                    // 1 shows agreed, 2 disagreed, and any other value cancelled. Only 1 uses the
                    // agree colour; every other value uses the refuse colour.
                    String result = getContext().getString(
                            message.handleResult == 1 ? R.string.et_agreed
                                    : message.handleResult == 2 ? R.string.et_disagreed : R.string.et_cancelled);
                    int color = getResources().getColor(
                            message.handleResult == 1 ? R.color.et_sys_msg_handle_agree : R.color.et_sys_msg_handle_refuse);
                    tvDealResult.setTextColor(color);
                    if (!TextUtils.isEmpty(message.handler)) {
                        // The trailing space separates the result from the handler text shown next
                        // to it.
                        tvDealResult.setText(result + " ");
                        tvDealPeople.setText(getContext().getString(R.string.et_handle_result, message.handler));
                    } else {
                        tvDealResult.setText(result);
                        tvDealPeople.setText("");
                    }
                }
                tvStartChat.setVisibility(GONE);
                break;
        }
    }

    private void showModuleIcon() {
        ImEntity entity = ImEntity.fromName(message.module);
        if (entity.img > -1) {
            entityIcon.setVisibility(VISIBLE);
            entityIcon.setImageURI(new Uri.Builder().scheme("res")
                    .path(String.valueOf(entity.img)).build());
        } else {
            entityIcon.setVisibility(GONE);
        }
    }

    /**
     * Callbacks get the clicked view and the bound message. Agree and refuse fire before the view
     * updates the message.
     */
    public interface SysMsgViewListener {

        void onSysMsgClick(View sysMsgView, UISysMessage sysMessage);

        void onAvatarClick(View avatarView, UISysMessage sysMessage);

        void onStartChatClick(View view, UISysMessage sysMessage);

        void onAgreeClick(View view, UISysMessage sysMessage);

        void onRefuseClick(View view, UISysMessage sysMessage);

        void onMarkReadClick(View view, UISysMessage sysMessage);
    }
}
