/*
 * Renders one system-notification entry as a card: a sender row with avatar and time, an optional
 * image, a title, plain, markdown or template content, action buttons, and a header that can show
 * a handled status as a pill or a rotated stamp. setUiSysMessage stores a UISysMessage, and
 * refreshUI rebuilds every part from it. Colors from setSysConfigColor and the target from
 * setChatTarget are read during that rebuild, so they must be set first. setHandleMarkVisible and
 * setIvReadStatusVisible are called afterwards to adjust the header, stamp and read icon. The
 * layout helpers share mutable state (showHandleMark, cached alignment flags, content padding), so
 * later steps read the visibilities set by earlier ones. User actions go out through
 * SysMsgViewListener, and message.read is flipped locally first.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.ColorUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.emoji.EmojiManager;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.EntityInfo;
import com.zalmevel.app.imlib.domain.SysInfo;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.BKCInfo;
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.MsgDataCcValue;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgExtendInfo;
import com.zalmevel.app.imlib.model.MsgFmt;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.SKVUser;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import org.jsoup.select.Elements;

public class SysMsgView extends LinearLayout implements View.OnClickListener {
    private static final int HEADER_BAR_HEIGHT_DP = 36;
    /**
     * Rotation in degrees applied to the stamp text in applyStampHandleMark; View.setRotation
     * turns positive values clockwise.
     */
    private static final float STAMP_TEXT_ROTATION = 12f;
    /**
     * Bottom gap in dp that updateCompactContentLayout places exactly once: on the mid line's top
     * margin, on the button row's padding, or on the wrapper's bottom padding, whichever element
     * ends the card.
     */
    private static final int CONTENT_BOTTOM_EDGE_DP = 12;
    /**
     * Used both as the fixed LayoutParams height and as the minimum height of each action button
     * and of the start-chat button, so all rows in the button column line up.
     */
    private static final int ACTION_BUTTON_HEIGHT_DP = 35;
    /**
     * Applied with PorterDuff SRC_IN so the unread drawable takes this color in full;
     * updateReadStatusIconStyle clears the filter again for the read drawable.
     */
    private static final int SYS_MSG_UNREAD_ICON_COLOR = Color.parseColor("#f08819");
    /**
     * Text color for non-highlighted buttons, and the fallback text color for SDK-colored buttons
     * whose fill is light.
     */
    private static final int ACTION_BUTTON_DEFAULT_TEXT = Color.parseColor("#666666");
    private static final int ACTION_BUTTON_DEFAULT_STROKE = Color.parseColor("#E5E5E5");
    /**
     * Resolved once in init from the theme. It is the fallback for title color, primary and
     * start-chat button outlines, at-link color and SDK button colors.
     */
    protected int colorPrimary;
    /**
     * Disposed in onDetachedFromWindow; after that, RxJava's CompositeDisposable disposes anything
     * added to it straight away.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();
    private ImageView avatar;
    private TextView tvSender, tvDateTime, tvMessage;
    private ConstraintLayout msgBody;
    private TextView tv_create;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private LinearLayout markdownContentLayout;
    private TextView tvContent;
    private TextView tvModule;
    private ImageView entityIcon;
    private EnableLinearLayout buttonLayout;
    private EnableLinearLayout buttonLayoutBottom;
    private RoundTextView tvStartChat;
    
    private ImageView ivReadStatus;
    private ImageView etIgnoreIcon;
    
    private TextView tvDealResult;
    private TextView tvDealPeople;
    private TextView tvHandleStatusHeader;
    private ImageView ivMore;
    private View midLine, operationLayout;
    private View headerBar;
    private View stampLayout;
    private ImageView ivMarkWatermark;
    private TextView tvMark;

    // 系统消息图片
    private ImageView sysImg;
    private ImageView errorImg;
    private FrameLayout sysImgFrameLayout;
    private View contentLayout;
    private View titleLayout;
    private View headerEndSpace;
    private RelativeLayout contentWrapperLayout;
    /**
     * Created once in init and reused on every bind to load avatars for cached users.
     */
    private UserInfoRenderTask mUserInfoRenderTask;
    private ChatTarget mChatTarget;
    private SysMsgViewListener mListener;
    private UISysMessage message;
    /**
     * Filled lazily by getMarkwon from the listener, so the listener must be set before the first
     * markdown bind for this instance to be reused.
     */
    private MyMarkDown markwon;
    /**
     * Cleared at the start of every refreshUI and set only by setHandleMarkVisible.
     * updateHeaderBar shows a handled mark only while it is true, so setHandleMarkVisible has to
     * run after setUiSysMessage.
     */
    private boolean showHandleMark;
    /**
     * Together with msgAlignCenter and msgAlignHideHeader, this records the last alignment applied
     * by applyMsgAlign, so an unchanged alignment skips rebuilding the ConstraintSet on every
     * bind.
     */
    private boolean msgAlignApplied;
    private boolean msgAlignCenter;
    private boolean msgAlignHideHeader;
    /**
     * Top and bottom padding that applyContentPadding reuses while only the end padding changes;
     * both are reset to zero in init and in prepareContentTextForFullDisplay.
     */
    private int contentPadTop;
    private int contentPadBottom;
    /**
     * sCColor, sTColor and useThemeColor are stored by setSysConfigColor and read by
     * renderContentColor and renderTitleColor on the next refresh.
     */
    private String sCColor;
    private String sTColor;
    private String useThemeColor;

    IThemeUtilsService themeUtils;

    public SysMsgView(Context context) {
        this(context, null);
    }

    public SysMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SysMsgView(
        Context context,
        AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        // Everything that depends on the inflated layout or on colorPrimary is set up in init, so
        // every constructor path funnels here.
        init(context);
    }

    /**
     * Only stores the values. They take effect at the next setUiSysMessage, so call this before
     * binding a message.
     */
    public void setSysConfigColor(String sCColor, String sTColor, String useThemeColor) {
        this.sCColor = sCColor;
        this.sTColor = sTColor;
        this.useThemeColor = useThemeColor;
    }

    /**
     * Kept for setMarkDownContent, which passes it to the markdown renderer; it may be null if
     * never set.
     */
    public void setChatTarget(ChatTarget chatTarget) {
        mChatTarget = chatTarget;
    }

    /**
     * Content color priority: the message's own tps.ctClt, then the theme color when useThemeColor
     * is "1", then sCColor, then the et_sys_msg_content resource. Example: ctClt empty,
     * useThemeColor "0", sCColor "#333333" gives #333333.
     */
    private void renderContentColor() {
        try {
            // Each link of the chain may be null. Any null skips straight to the configured-color
            // branch below, with the same priority minus the message color.
            if (message.originMessage != null && message.originMessage.getMsgO() != null && message.originMessage.getMsgO().getSys() != null && message.originMessage.getMsgO().getSys().getTps() != null) {
                String ctClt = message.originMessage.getMsgO().getSys().getTps().ctClt;
                if(!TextUtils.isEmpty(ctClt)){
                    // Color.parseColor throws IllegalArgumentException for malformed text such as
                    // "blue-ish". The catch below then falls back to the resource color.
                    tvContent.setTextColor(Color.parseColor(ctClt));
                }else if("1".equals(useThemeColor)){
                    tvContent.setTextColor(getResources().getColor(R.color.et_sys_msg_content));
                }else if(!TextUtils.isEmpty(sCColor)){
                    tvContent.setTextColor(Color.parseColor(sCColor));
                }else {
                    tvContent.setTextColor(getResources().getColor(R.color.et_sys_msg_content));
                }
            }else{
                if("1".equals(useThemeColor)){
                    tvContent.setTextColor(getResources().getColor(R.color.et_sys_msg_content));
                }else if(!TextUtils.isEmpty(sCColor)){
                    tvContent.setTextColor(Color.parseColor(sCColor));
                }else {
                    tvContent.setTextColor(getResources().getColor(R.color.et_sys_msg_content));
                }
            }
        }catch (Exception e){
            // Covers both an unparsable color string and a null message, since message is
            // dereferenced above.
            e.printStackTrace();
            tvContent.setTextColor(getResources().getColor(R.color.et_sys_msg_content));
        }
    }

    /**
     * Same priority as renderContentColor but for the title, using the message's ttClr and
     * sTColor. The theme and default cases use colorPrimary instead of a resource color.
     */
    private void renderTitleColor() {
        try {
            if (message.originMessage != null && message.originMessage.getMsgO() != null && message.originMessage.getMsgO().getSys() != null && message.originMessage.getMsgO().getSys().getTps() != null) {
                String ttClr = message.originMessage.getMsgO().getSys().getTps().ttClr;
                if(!TextUtils.isEmpty(ttClr)){
                    tvTitle.setTextColor(Color.parseColor(ttClr));
                }else if("1".equals(useThemeColor)){
                    tvTitle.setTextColor(colorPrimary);
                }else if(!TextUtils.isEmpty(sTColor)){
                    tvTitle.setTextColor(Color.parseColor(sTColor));
                }else {
                    tvTitle.setTextColor(colorPrimary);
                }
            }else{
                if("1".equals(useThemeColor)){
                    tvTitle.setTextColor(colorPrimary);
                }else if(!TextUtils.isEmpty(sTColor)){
                    tvTitle.setTextColor(Color.parseColor(sTColor));
                }else {
                    tvTitle.setTextColor(colorPrimary);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            tvTitle.setTextColor(colorPrimary);
        }
    }

    /**
     * The layout is inflated before any findViewById. colorPrimary is resolved before
     * applyStartChatButtonStyle, which paints the outline with it.
     */
    private void init(Context context) {
        inflate(context, R.layout.et_view_sys_msg, this);
        colorPrimary = ImThemeUtils.getPrimaryColor(context);
        themeUtils = EmobileServiceLoader.load(IThemeUtilsService.class);
        avatar = findViewById(R.id.et_avatar);
        msgBody = findViewById(R.id.et_sys_msg_body);
        contentLayout = findViewById(R.id.et_content_layout);
        // Clips the card's children to its outline so a rounded background also rounds the header
        // and image corners.
        contentLayout.setClipToOutline(true);
        contentWrapperLayout = findViewById(R.id.et_content_wrapper_content);
        tvSender = findViewById(R.id.et_tv_sender);
        tvDateTime = findViewById(R.id.et_tv_date_time);
        tvMessage = findViewById(R.id.et_tv_message);
        tv_create = findViewById(R.id.tv_create);
        tvTitle = findViewById(R.id.et_tv_title);
        // Gives the title a color before any message is bound; renderTitleColor replaces it on
        // each refresh.
        tvTitle.setTextColor(colorPrimary);
        titleLayout = findViewById(R.id.et_title);
        tvSubTitle = findViewById(R.id.et_tv_sub_title);
        markdownContentLayout = findViewById(R.id.markdown_content_layout);
        tvContent = findViewById(R.id.et_tv_content);
        contentPadTop = 0;
        contentPadBottom = 0;
        // Content padding starts at zero on all sides; positionReadIcon later adds end padding
        // when the read icon overlays the text.
        applyContentPadding(0);
        if (contentWrapperLayout != null) {
            // Lets children drawn past the wrapper's bounds stay visible instead of being cut at
            // its edge or padding.
            contentWrapperLayout.setClipChildren(false);
            contentWrapperLayout.setClipToPadding(false);
        }
        tvModule = findViewById(R.id.et_tv_module);
        entityIcon = findViewById(R.id.et_entity_icon);

        buttonLayout = findViewById(R.id.et_applicant_button_layout);
        buttonLayoutBottom = findViewById(R.id.et_applicant_button_layout_bottom);
        tvStartChat = findViewById(R.id.et_tv_start_chat);
        // Must follow the assignment of colorPrimary above, because the outline and text color
        // come from it.
        applyStartChatButtonStyle();
        tvStartChat.setText(LanguageUtil.getTextFromId("57072", "发起聊天"));
        ivReadStatus = findViewById(R.id.et_ivReadStatus);
        etIgnoreIcon = findViewById(R.id.et_ignore_icon);

        tvDealResult = findViewById(R.id.et_tv_deal_result);
        tvDealPeople = findViewById(R.id.et_tv_deal_people);
        ivMore = findViewById(R.id.et_iv_more);
        midLine = findViewById(R.id.et_mid_line);
        operationLayout = findViewById(R.id.et_operation_layout);
        tvMark = findViewById(R.id.tv_mark);
        stampLayout = findViewById(R.id.et_mark_stamp);
        ivMarkWatermark = findViewById(R.id.iv_mark_watermark);
        headerBar = findViewById(R.id.et_handle_status_bar);
        headerEndSpace = findViewById(R.id.et_header_end_space);
        tvHandleStatusHeader = findViewById(R.id.et_tv_handle_status_header);
        sysImg = findViewById(R.id.sys_img);
        errorImg = findViewById(R.id.error_img);
        sysImgFrameLayout = findViewById(R.id.sys_img_frameLayout);
        contentLayout.setOnClickListener(this);
        contentWrapperLayout.setOnClickListener(this);
        avatar.setOnClickListener(this);
        tvStartChat.setOnClickListener(this);
        ivReadStatus.setOnClickListener(this);
        tv_create.setOnClickListener(this);
        // Forwards long presses on the wrapper to contentLayout, so one long-click handler
        // registered on contentLayout serves both areas; returning true stops the event here.
        contentWrapperLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                contentLayout.performLongClick();
                return true;
            }
        });
        mUserInfoRenderTask = UserInfoRenderTask.with(context);
    }

    public void setSysMsgViewListener(SysMsgViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Does nothing until both a listener and a message are present, so clicks before the first
     * bind or without a listener are dropped.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null && message != null) {
            // The card, its wrapper and the creation line all count as opening the message, and
            // each marks it read before notifying.
            if (v == contentLayout || v == contentWrapperLayout || v == tv_create) {
                // hideArrowIcon is the inverse of isShowArrowIconPerssion, which is false only
                // when the message's et.ht equals "0".
                boolean hideArrowIcon = !isShowArrowIconPerssion();
                markRead();
                mListener.onSysMsgClick(v, message, hideArrowIcon);
            } else if (v == avatar) {
                mListener.onAvatarClick(v, message);
            } else if (v == tvStartChat) {
                mListener.onStartChatClick(v, message);
            } else if (v == ivReadStatus) {
                // The read flag is toggled and the icon redrawn before the listener runs, so the
                // listener receives the new state.
                message.read = !message.read;
                updateReadStatusIconStyle();
                mListener.onMarkReadClick(v, message);
            }
        }
    }

    /**
     * Changes only the local flag and icon; reporting the read state to anyone else is up to the
     * listener that is called next.
     */
    private void markRead() {
        message.read = true;
        updateReadStatusIconStyle();
    }

    /**
     * Swaps drawables by message.read. The unread one is tinted with SYS_MSG_UNREAD_ICON_COLOR and
     * the read one has the filter cleared, so a recycled view never keeps the orange tint.
     */
    private void updateReadStatusIconStyle() {
        if (ivReadStatus == null || message == null) {
            return;
        }
        if (message.read) {
            ivReadStatus.setImageResource(R.drawable.et_ic_sys_msg_read);
            ivReadStatus.clearColorFilter();
        } else {
            ivReadStatus.setImageResource(R.drawable.et_ic_sys_msg_unread);
            ivReadStatus.setColorFilter(SYS_MSG_UNREAD_ICON_COLOR, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Visibility is set only when it differs, but the icon is always repositioned. Its placement
     * depends on whether the header bar is showing at this moment.
     */
    public void setIvReadStatusVisible(int visibility) {
        if (ivReadStatus != null) {
            if (ivReadStatus.getVisibility() != visibility) {
                ivReadStatus.setVisibility(visibility);
            }
        }
        boolean headerVisible = headerBar != null && headerBar.getVisibility() == VISIBLE;
        positionReadIcon(headerVisible);
    }

    /**
     * Re-seats the read icon at the card's top end. The header case gives a 16dp icon with no
     * padding; the no-header case gives a 24dp icon with 4dp padding, and the text then needs end
     * padding so it doesn't run under the icon.
     */
    private void positionReadIcon(boolean headerVisible) {
        if (ivReadStatus == null) {
            return;
        }
        try {
            if (!(ivReadStatus.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
                return;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivReadStatus.getLayoutParams();
            // The rules are cleared first because the view is rebound repeatedly. Rules from an
            // earlier bind would otherwise stay and fight the new placement.
            lp.removeRule(RelativeLayout.BELOW);
            lp.removeRule(RelativeLayout.ALIGN_TOP);
            lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            ivReadStatus.setBackground(null);
            // With the header shown, the icon sits inside the 36dp header strip, 10dp from the top
            // and 12dp from the end. No text shares its row, so content end padding is removed.
            if (headerVisible) {
                lp.width = Utils.dip2px(getContext(), 16f);
                lp.height = Utils.dip2px(getContext(), 16f);
                lp.setMargins(0, Utils.dip2px(getContext(), 10f), Utils.dip2px(getContext(), 12f), 0);
                ivReadStatus.setPadding(0, 0, 0, 0);
                clearContentEndPadding();
            } else {
                // Without a header, the icon floats over the body, 8dp from the top and 15dp from
                // the end. The padding step below reserves room for it on whichever text is first.
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.width = Utils.dip2px(getContext(), 24f);
                lp.height = Utils.dip2px(getContext(), 24f);
                lp.setMargins(0, Utils.dip2px(getContext(), 8f), Utils.dip2px(getContext(), 15f), 0);
                int pad = Utils.dip2px(getContext(), 4f);
                ivReadStatus.setPadding(pad, pad, pad, pad);
                applyContentEndPaddingForOverlayIcon();
            }
            ivReadStatus.setLayoutParams(lp);
            // The stamp's end margin depends on whether this icon is visible, so an already shown
            // stamp is re-laid out after the icon moves.
            if (isStampVisible()) {
                updateStampLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearContentEndPadding() {
        if (tvTitle != null) {
            tvTitle.setPadding(0, 0, 0, 0);
        }
        applyContentPadding(0);
    }

    /**
     * Reserves 24dp at the end of the first text line under the overlay icon. If the title is
     * visible the title gets it; the content gets it only when there is no title, no image and the
     * content is visible.
     */
    private void applyContentEndPaddingForOverlayIcon() {
        int rightPad = Utils.dip2px(getContext(), 24f);
        boolean titleVisible = titleLayout != null && titleLayout.getVisibility() == VISIBLE;
        boolean mediaVisible = sysImgFrameLayout != null && sysImgFrameLayout.getVisibility() == VISIBLE;
        boolean contentVisible = tvContent != null && tvContent.getVisibility() == VISIBLE;
        if (tvTitle != null) {
            tvTitle.setPadding(0, 0, titleVisible ? rightPad : 0, 0);
        }
        // Example: no title, no image, visible content gives the content 24dp end padding. A
        // visible title gives the title 24dp and the content 0.
        applyContentPadding((titleVisible || mediaVisible || !contentVisible) ? 0 : rightPad);
    }

    /**
     * Keeps the stored top and bottom padding and changes only the end side; start is always zero.
     */
    private void applyContentPadding(int rightPadding) {
        if (tvContent == null) {
            return;
        }
        tvContent.setPadding(0, contentPadTop, rightPadding, contentPadBottom);
    }

    /**
     * An ignored message (ignore == 1) shows only the ignore icon and no handled mark. Otherwise a
     * mark is allowed only for deal-status groups with a non-zero handleStatus, and the header and
     * content layout are recomputed.
     */
    public void setHandleMarkVisible(int visibility) {
        if (visibility == VISIBLE && message != null) {
            if (message.ignore == 1) {
                showHandleMark = false;
                hideHandleMarks();
                etIgnoreIcon.setVisibility(VISIBLE);
                return;
            }
            etIgnoreIcon.setVisibility(GONE);
            // Example: a group whose type is 2 with handleStatus 1 sets showHandleMark true; the
            // same group with handleStatus 0 leaves it false, and the header keeps its normal
            // colors.
            showHandleMark = isDealStatusSysGroup() && message.handleStatus != 0;
            updateHeaderBar();
            updateCompactContentLayout();
            return;
        }
        etIgnoreIcon.setVisibility(GONE);
        showHandleMark = false;
        hideHandleMarks();
    }

    /**
     * Prefers the cached group for message.group (type equals 2). Only when no message or no
     * cached group exists does it fall back to the current SysInfo's gtype string parsed to an
     * int.
     */
    private boolean isDealStatusSysGroup() {
        if (message != null) {
            UISysGroup uiSysGroup = ResourceCache.getSysGroupCache(message.group);
            if (uiSysGroup != null) {
                return uiSysGroup.type == 2;
            }
        }
        SysInfo sysInfo = WeaverContext.getCurrentSysInfo();
        if (sysInfo != null && !TextUtils.isEmpty(sysInfo.gtype)) {
            return NumberUtil.parseInt(sysInfo.gtype) == 2;
        }
        return false;
    }

    /**
     * Defaults to the text (pill) style when no IGetBusinessKitService is registered. Only a
     * registered service can switch to the stamp style.
     */
    private boolean isTextHandleStyle() {
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        return getBusinessKitService == null || getBusinessKitService.isSysMessageTextHandleStyle();
    }

    /**
     * Defaults to the non-centered layout when no service is registered.
     */
    private boolean isSysMessageCenterAlign() {
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        return getBusinessKitService != null && getBusinessKitService.isSysMessageCenterAlign();
    }

    /**
     * Rebuilds the sender and card constraints for the chosen alignment. The card's end is always
     * pinned to the parent with a 6dp top margin; the start and top anchors vary by case.
     */
    private void applyMsgAlign(boolean hideHeaderImg) {
        if (msgBody == null) {
            return;
        }
        boolean centerAlign = isSysMessageCenterAlign();
        // Skips all work when the same alignment was already applied, which matters because this
        // runs on every bind.
        if (msgAlignApplied && msgAlignCenter == centerAlign && msgAlignHideHeader == hideHeaderImg) {
            return;
        }
        try {
            // Centered layouts get 10dp on both sides; the default gets 8dp at the start and 18dp
            // at the end. The vertical padding is kept.
            msgBody.setPaddingRelative(
                Utils.dip2px(getContext(), centerAlign ? 10f : 8f),
                msgBody.getPaddingTop(),
                Utils.dip2px(getContext(), centerAlign ? 10f : 18f),
                msgBody.getPaddingBottom()
            );
            ConstraintSet set = new ConstraintSet();
            set.clone(msgBody);
            int senderStartMargin = Utils.dip2px(getContext(), centerAlign ? 10f : 13f);
            int senderTopMargin = Utils.dip2px(getContext(), 6f);
            set.connect(R.id.et_sys_msg_card, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            set.setMargin(R.id.et_sys_msg_card, ConstraintSet.TOP, senderTopMargin);
            set.setMargin(R.id.et_sys_msg_card, ConstraintSet.START, 0);
            // Centered with the avatar hidden: the sender name moves to the parent's top start
            // with no margin, and the card hangs below it from the parent's start edge.
            if (centerAlign && hideHeaderImg) {
                set.clear(R.id.et_tv_sender, ConstraintSet.BOTTOM);
                set.connect(R.id.et_tv_sender, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(R.id.et_tv_sender, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.setMargin(R.id.et_tv_sender, ConstraintSet.START, 0);
                set.connect(R.id.et_sys_msg_card, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                set.connect(R.id.et_sys_msg_card, ConstraintSet.TOP, R.id.et_tv_sender, ConstraintSet.BOTTOM);
            } else {
                // In both remaining cases the sender name starts beside the avatar, 10dp or 13dp
                // from its end depending on alignment.
                set.connect(R.id.et_tv_sender, ConstraintSet.TOP, R.id.et_avatar, ConstraintSet.TOP);
                set.connect(R.id.et_tv_sender, ConstraintSet.START, R.id.et_avatar, ConstraintSet.END);
                set.setMargin(R.id.et_tv_sender, ConstraintSet.START, senderStartMargin);
                if (centerAlign) {
                    // Centered with avatar: the name is vertically centered on the avatar and the
                    // card spans from the parent's start below the avatar.
                    set.connect(R.id.et_tv_sender, ConstraintSet.BOTTOM, R.id.et_avatar, ConstraintSet.BOTTOM);
                    set.connect(R.id.et_sys_msg_card, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
                    set.connect(R.id.et_sys_msg_card, ConstraintSet.TOP, R.id.et_avatar, ConstraintSet.BOTTOM);
                } else {
                    // Default layout: the card is indented to the sender name's start and sits
                    // directly below the name.
                    set.clear(R.id.et_tv_sender, ConstraintSet.BOTTOM);
                    set.connect(R.id.et_sys_msg_card, ConstraintSet.START, R.id.et_tv_sender, ConstraintSet.START);
                    set.connect(R.id.et_sys_msg_card, ConstraintSet.TOP, R.id.et_tv_sender, ConstraintSet.BOTTOM);
                }
            }
            set.applyTo(msgBody);
            msgAlignApplied = true;
            msgAlignCenter = centerAlign;
            msgAlignHideHeader = hideHeaderImg;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every handled indicator. updateHeaderBar is rerun so the header returns to its normal
     * colors, which can't show a completed state now that showHandleMark is false.
     */
    private void hideHandleMarks() {
        showHandleMark = false;
        setStampVisible(GONE);
        if (tvMark != null) {
            tvMark.setTranslationY(0f);
        }
        if (tvHandleStatusHeader != null) {
            tvHandleStatusHeader.setVisibility(GONE);
        }
        updateHeaderBar();
        setContentClipToOutline(true);
    }

    /**
     * Returns nothing when module info is hidden. Otherwise message.ot wins over the entity's
     * moduleName; both empty yields "".
     */
    private String resolveMatterTypeText() {
        if (message == null || !showModuleInfo()) {
            return "";
        }
        if (!TextUtils.isEmpty(message.ot)) {
            return message.ot;
        }
        if (message.entityInfo != null && !TextUtils.isEmpty(message.entityInfo.moduleName)) {
            return message.entityInfo.moduleName;
        }
        return "";
    }

    /**
     * The header title is the matter type, or a fixed localized fallback when that is empty, so
     * the header text is never blank.
     */
    private String resolveHeaderTitleText() {
        String matterType = resolveMatterTypeText();
        if (!TextUtils.isEmpty(matterType)) {
            return matterType;
        }
        return LanguageUtil.getTextFromId("56799", "温馨提示");
    }

    /**
     * Uses the cached multi-language template for message.shn when one exists; otherwise a default
     * localized status.
     */
    private String resolveStatusText() {
        if (message == null) {
            return "";
        }
        if (!TextUtils.isEmpty(message.shn)
            && !TextUtils.isEmpty(ImMultiLanguageMemoryCache.getTemplate(message.shn))) {
            return ImMultiLanguageMemoryCache.getTemplate(message.shn);
        }
        return LanguageUtil.getTextFromId("55005", "已处理");
    }

    /**
     * Recomputes the header for the current message. With a message, the bar is always visible and
     * its colors and mark depend on the completed state; without one, everything is hidden and the
     * read icon takes the no-header placement.
     */
    private void updateHeaderBar() {
        if (headerBar == null) {
            return;
        }
        try {
            if (message == null) {
                headerBar.setVisibility(GONE);
                // The normal color is reset even while hidden, so a recycled view doesn't carry
                // the done color into the next bind.
                headerBar.setBackgroundColor(getResources().getColor(R.color.et_sys_msg_header_normal));
                if (tvHandleStatusHeader != null) {
                    tvHandleStatusHeader.setVisibility(GONE);
                }
                setStampVisible(GONE);
                positionReadIcon(false);
                updateMatterTypeConstraint(false);
                return;
            }
            if (tvModule != null) {
                tvModule.setText(resolveHeaderTitleText());
                tvModule.setVisibility(VISIBLE);
            }
            // Completed needs all four conditions. Example: showHandleMark true but ignore == 1
            // keeps the normal header with no mark.
            boolean completed = showHandleMark && message.ignore != 1 && isDealStatusSysGroup()
                && message.handleStatus != 0;
            headerBar.setVisibility(VISIBLE);
            if (completed) {
                headerBar.setBackgroundColor(getResources().getColor(R.color.et_sys_msg_header_done));
            } else {
                headerBar.setBackgroundColor(getResources().getColor(R.color.et_sys_msg_header_normal));
            }
            if (tvModule != null) {
                int matterColor = completed
                    ? getResources().getColor(R.color.et_sys_msg_matter_done)
                    : getResources().getColor(R.color.et_sys_msg_matter_normal);
                tvModule.setTextColor(matterColor);
            }
            // Exactly one mark style can apply. The text style puts a status pill in the header;
            // the stamp style puts a rotated stamp over the card's top end.
            boolean showStampMark = completed && !isTextHandleStyle();
            boolean showHeaderPillMark = completed && isTextHandleStyle();
            if (showHeaderPillMark) {
                setStampVisible(GONE);
                if (tvHandleStatusHeader != null) {
                    tvHandleStatusHeader.setVisibility(VISIBLE);
                    tvHandleStatusHeader.setText(resolveStatusText());
                    tvHandleStatusHeader.setTextColor(getResources().getColor(R.color.et_sys_msg_status_done_text));
                    tvHandleStatusHeader.setBackgroundResource(R.drawable.et_bg_sys_msg_status_done);
                }
            } else if (showStampMark) {
                if (tvHandleStatusHeader != null) {
                    tvHandleStatusHeader.setVisibility(GONE);
                }
                applyStampHandleMark(resolveStatusText());
            } else {
                if (tvHandleStatusHeader != null) {
                    tvHandleStatusHeader.setVisibility(GONE);
                }
                setStampVisible(GONE);
            }
            // Reserves 92dp at the header's end while a stamp is shown so the matter type text
            // doesn't run under it; otherwise 24dp is kept.
            updateHeaderEndSpace(showStampMark);
            updateMatterTypeConstraint(showHeaderPillMark);
            // The header is visible on every path that reaches here, so the read icon always takes
            // the compact in-header placement.
            positionReadIcon(true);
            setContentClipToOutline(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the width is changed. A null LayoutParams means the view was never attached with
     * params, and then nothing is done.
     */
    private void updateHeaderEndSpace(boolean reserveStampSpace) {
        if (headerEndSpace == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams lp = headerEndSpace.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.width = Utils.dip2px(getContext(), reserveStampSpace ? 92f : 24f);
            headerEndSpace.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the matter type text at the pill when the pill shows, or at the spacer otherwise.
     * Packed chaining with bias 0 keeps the text at the start.
     */
    private void updateMatterTypeConstraint(boolean statusVisible) {
        if (tvModule == null || !(tvModule.getLayoutParams() instanceof ConstraintLayout.LayoutParams)) {
            return;
        }
        try {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvModule.getLayoutParams();
            int targetEndId = statusVisible ? R.id.et_tv_handle_status_header : R.id.et_header_end_space;
            // Params are rewritten only when the target changes, which avoids a layout request on
            // every bind.
            if (lp.endToStart != targetEndId) {
                lp.endToStart = targetEndId;
                lp.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                lp.horizontalBias = 0f;
                tvModule.setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the content text wrap below the top block with no vertical centering or minimum
     * height. It then gives the card one 12dp bottom gap on whichever element ends it: the
     * operation row, the button row, or the wrapper itself.
     */
    private void updateCompactContentLayout() {
        if (contentWrapperLayout == null) {
            return;
        }
        if (tvContent == null) {
            return;
        }
        try {
            boolean hasOperation = operationLayout != null && operationLayout.getVisibility() == VISIBLE;
            boolean hasButtons = buttonLayout != null && buttonLayout.getVisibility() == VISIBLE;
            // The cast assumes RelativeLayout params; anything else throws ClassCastException, and
            // the catch below leaves the layout as it was.
            RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams) tvContent.getLayoutParams();
            prepareContentTextForFullDisplay();
            textLp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            textLp.bottomMargin = 0;
            // The center rules are removed because a centered text inside a wrap-content wrapper
            // would float instead of stacking under the top block.
            textLp.addRule(RelativeLayout.BELOW, R.id.top_layout);
            textLp.removeRule(RelativeLayout.CENTER_VERTICAL);
            textLp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            tvContent.setMinHeight(0);
            tvContent.setLayoutParams(textLp);
            if (contentWrapperLayout.getMinimumHeight() != 0) {
                contentWrapperLayout.setMinimumHeight(0);
            }
            contentWrapperLayout.setClipChildren(false);
            contentWrapperLayout.setClipToPadding(false);
            clearTrailingContentMargin();
            // Example: with buttons but no operation row, the wrapper's bottom padding becomes 0
            // and the button row gets 12dp above and below. With neither, the wrapper gets 12dp at
            // the bottom.
            int gapPx = Utils.dip2px(getContext(), CONTENT_BOTTOM_EDGE_DP);
            if (hasOperation) {
                setViewTopMargin(midLine, gapPx);
                applyContentBottomPaddingPx(0);
            } else if (hasButtons) {
                applyContentBottomPaddingPx(0);
                buttonLayout.setPadding(buttonLayout.getPaddingLeft(), gapPx, buttonLayout.getPaddingRight(), gapPx);
            } else {
                applyContentBottomPaddingPx(gapPx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes any single-line, ellipsized or centered state so the whole content shows from the top
     * start.
     */
    private void prepareContentTextForFullDisplay() {
        tvContent.setMaxLines(Integer.MAX_VALUE);
        tvContent.setEllipsize(null);
        tvContent.setSingleLine(false);
        tvContent.setHorizontallyScrolling(false);
        tvContent.setIncludeFontPadding(true);
        tvContent.setGravity(Gravity.TOP | Gravity.START);
        contentPadTop = 0;
        contentPadBottom = 0;
        // Passes the current end padding back in so the read-icon padding survives while top and
        // bottom are zeroed.
        applyContentPadding(tvContent.getPaddingRight());
    }

    /**
     * Removes trailing margins so the gap from updateCompactContentLayout is the only space below
     * the text.
     */
    private void clearTrailingContentMargin() {
        setViewBottomMargin(markdownContentLayout, 0);
        if (tvMessage != null && tvMessage.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            boolean createVisible = tv_create != null && tv_create.getVisibility() == VISIBLE;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvMessage.getLayoutParams();
            // The applicant message keeps a bottom margin equal to its top margin only when the
            // creation line follows it; otherwise it ends flush.
            setViewBottomMargin(tvMessage, createVisible ? lp.topMargin : 0);
        }
    }

    /**
     * Writes the margin only when it differs, so unchanged values don't trigger another layout
     * pass; views without margin params are skipped.
     */
    private void setViewBottomMargin(View view, int bottomMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.bottomMargin != bottomMargin) {
            lp.bottomMargin = bottomMargin;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Same change-only rule as setViewBottomMargin, for the top margin.
     */
    private void setViewTopMargin(View view, int topMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.topMargin != topMargin) {
            lp.topMargin = topMargin;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Changes only the bottom padding and only when it differs, keeping the wrapper's other sides.
     */
    private void applyContentBottomPaddingPx(int bottomPadding) {
        if (contentWrapperLayout == null) {
            return;
        }
        if (contentWrapperLayout.getPaddingBottom() != bottomPadding) {
            contentWrapperLayout.setPadding(
                contentWrapperLayout.getPaddingLeft(),
                contentWrapperLayout.getPaddingTop(),
                contentWrapperLayout.getPaddingRight(),
                bottomPadding
            );
        }
    }

    /**
     * Sets the same clipping on the card, on its children and padding, and on its direct parent,
     * so all three levels agree.
     */
    private void setContentClipToOutline(boolean clip) {
        if (contentLayout == null) {
            return;
        }
        contentLayout.setClipToOutline(clip);
        if (contentLayout instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) contentLayout;
            group.setClipChildren(clip);
            group.setClipToPadding(clip);
        }
        if (contentLayout.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) contentLayout.getParent();
            parent.setClipChildren(clip);
            parent.setClipToPadding(clip);
        }
    }

    /**
     * Shows the handled status as a stamp. The text is centered with no font padding, rotated and
     * drawn in translucent ink over the watermark drawable, and then positioned by
     * updateStampLayout.
     */
    private void applyStampHandleMark(String text) {
        if (tvMark == null) {
            return;
        }
        try {
            setStampVisible(VISIBLE);
            tvMark.setIncludeFontPadding(false);
            tvMark.setPadding(0, 0, 0, 0);
            tvMark.setGravity(Gravity.CENTER);
            tvMark.setRotation(STAMP_TEXT_ROTATION);
            tvMark.setTranslationY(0f);
            tvMark.setText(text);
            tvMark.setBackground(null);
            // stampInkColor keeps the resource's RGB and forces about 30% opacity, so the text
            // reads as stamped ink.
            tvMark.setTextColor(stampInkColor(getResources().getColor(R.color.et_sys_msg_stamp_done)));
            if (ivMarkWatermark != null) {
                ivMarkWatermark.setImageResource(R.drawable.ic_sys_deal_watermark);
                // Clearing the tint list shows the watermark in its own colors, even if a tint was
                // applied earlier.
                ivMarkWatermark.setImageTintList(null);
            }
            updateStampLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the stamp container when the layout has one and falls back to the text alone otherwise,
     * matching isStampVisible and updateStampLayout.
     */
    private void setStampVisible(int visibility) {
        if (stampLayout != null) {
            stampLayout.setVisibility(visibility);
            return;
        }
        if (tvMark != null) {
            tvMark.setVisibility(visibility);
        }
    }

    private boolean isStampVisible() {
        if (stampLayout != null) {
            return stampLayout.getVisibility() == VISIBLE;
        }
        return tvMark != null && tvMark.getVisibility() == VISIBLE;
    }

    /**
     * Places the 67x64dp stamp at the card's top end, shifted 8dp upward. The end margin is 28dp
     * when the read icon is visible and 8dp otherwise, so the two don't overlap.
     */
    private void updateStampLayout() {
        View target = stampLayout != null ? stampLayout : tvMark;
        if (target == null || !(target.getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
            return;
        }
        try {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) target.getLayoutParams();
            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            lp.width = Utils.dip2px(getContext(), 67f);
            lp.height = Utils.dip2px(getContext(), 64f);
            boolean hasUnreadIcon = ivReadStatus != null && ivReadStatus.getVisibility() == VISIBLE;
            int endMargin = Utils.dip2px(getContext(), hasUnreadIcon ? 28f : 8f);
            lp.setMargins(0, Utils.dip2px(getContext(), -8f), endMargin, 0);
            target.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for binding. It replaces the message and fully rebuilds the view, which resets
     * showHandleMark to false; handled marks have to be re-enabled afterwards.
     */
    public void setUiSysMessage(UISysMessage message) {
        this.message = message;
        refreshUI();
    }

    /**
     * Builds the card in a fixed order: image, colors, time, sender, creation line, buttons reset,
     * texts, title and content, module info, buttons, and finally header and layout. The header
     * and compact layout come last because they read the visibilities set before them. The message
     * and its sender must be non-null.
     */
    private void refreshUI() {
        // Every bind starts without a handled mark; only a later setHandleMarkVisible(VISIBLE) can
        // bring it back.
        showHandleMark = false;
        setSysMsgImg();
        renderContentColor();
        renderTitleColor();
        tvDateTime.setVisibility(this.message.showTime ? VISIBLE : GONE);
        tvDateTime.setText(DateTimeUtils.getDateTimeDisplay(this.message.time));

        boolean centerAlign = isSysMessageCenterAlign();
        // The avatar is hidden only when centered alignment is on and the no_sysmsg_headerImg
        // constant equals "1".
        boolean hideHeaderImg = centerAlign && "1".equals(Constants.no_sysmsg_headerImg);
        avatar.setVisibility(hideHeaderImg ? GONE : VISIBLE);
        applyMsgAlign(hideHeaderImg);
        // Without cached details, the sender row shows the raw name, or the uid when the name is
        // empty, and a default avatar chosen by sender type. The User is stored as the avatar's
        // tag.
        UserInfo userInfo = AppCache.getCachedUserDetail(this.message.sender.getCid(), this.message.sender.getUid());
        if (userInfo == null) {
            tvSender.setText(TextUtils.isEmpty(this.message.sender.getName()) ? this.message.sender.getUid() : this.message.sender.getName());
            if (!hideHeaderImg) {
                User user = new User(this.message.sender.getCid(), this.message.sender.getUid());
                avatar.setImageResource(mUserInfoRenderTask.getUserDefaultDrawle(user.isSystemUser(), false, user.isMultiMsgAsst()));
                avatar.setTag(R.id.et_id_tag_avatar, user);
            }
        } else {
            renderSenderInfo(userInfo);
            if (!hideHeaderImg) {
                mUserInfoRenderTask.render(userInfo, avatar, userInfo.isSystemUser(), userInfo.isRobot());
            }
        }
        // The creation line appears only when the format has dynamic data, a non-empty fz key and
        // a cached template for that key. Its placeholders are replaced and styled by
        // renderDypDataSpan.
        if (message.fmt != null && message.fmt.getDyp() != null && !TextUtils.isEmpty(message.fmt.getFz())) {
            tv_create.setVisibility(VISIBLE);
            String getId18nTemplate = ImMultiLanguageMemoryCache.getId18nTemplate(message.fmt.getFz());
            if (TextUtils.isEmpty(getId18nTemplate)) {
                tv_create.setVisibility(GONE);
            } else {
                String finalTitle = StringUtil.unescapeHtml4(getId18nTemplate);
                tv_create.setVisibility(VISIBLE);
                SpannableStringBuilder spannableCreateGroup = renderDypDataSpan(finalTitle);
                tv_create.setText(spannableCreateGroup);
            }
        } else {
            tv_create.setVisibility(GONE);
        }


        updateReadStatusIconStyle();
        // Buttons from the previous bind are removed before anything else is built, because the
        // row is reused between messages.
        if (buttonLayout != null) {
            if (buttonLayout.getChildCount() != 0) {
                buttonLayout.removeAllViews();
            }
            buttonLayout.setVisibility(GONE);
        }
        if (buttonLayoutBottom != null) {
            buttonLayoutBottom.setVisibility(GONE);
        }
        renderTvMessage();
        // For topic-end reminders with no entity name, message.ot is copied into the entity name,
        // so showModuleInfo and setTitle see a name.
        if (isTopicEndRemind() && TextUtils.isEmpty(this.message.entityInfo.name) && !TextUtils.isEmpty(this.message.ot)) {
            this.message.entityInfo.name = this.message.ot;
        }
        MsgTxt msgTxt = null;
        try {
            // Reads the text part of the first data item; a missing chain or another item type
            // throws, and msgTxt stays null, giving plain content.
            msgTxt = ((MsgDataValue) message.originMessage.getMsgO().getDt().get(0)).getTxt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Group 105 never shows a title, module row, operation row or deal result. Its content is
        // markdown when vt is "1", otherwise the raw content with emoji keys converted and HTML
        // entities unescaped.
        if (this.message.group == 105L) {
            titleLayout.setVisibility(GONE);
            if (msgTxt != null && TextUtils.equals("1", msgTxt.getVt())) {
                setMarkDownContent(msgTxt);
            } else {
                markdownContentLayout.setVisibility(GONE);
                tvContent.setVisibility(View.VISIBLE);
                setContent(StringUtil.unescapeHtml4(EmojiManager.handleStrKeyToHex(this.message.content)));
            }
            tvModule.setVisibility(GONE);

            entityIcon.setVisibility(GONE);
            if (midLine != null) {
                midLine.setVisibility(GONE);
            }
            if (operationLayout != null) {
                operationLayout.setVisibility(GONE);
            }
            tvDealResult.setVisibility(GONE);
        } else {
            tvModule.setVisibility(GONE);
            entityIcon.setVisibility(View.GONE);
            operationLayout.setVisibility(View.GONE);
            tvStartChat.setVisibility(View.GONE);
            midLine.setVisibility(GONE);

            tvDealResult.setVisibility(View.GONE);
            // Other groups show a title only when module info applies; the subtitle is cleared so
            // a recycled view shows nothing stale.
            if (showModuleInfo()) {
                titleLayout.setVisibility(View.VISIBLE);
                setTitle(message.entityInfo.name);
                tvSubTitle.setText("");
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            if (msgTxt != null && TextUtils.equals("1", msgTxt.getVt())) {
                setMarkDownContent(msgTxt);
            } else {
                markdownContentLayout.setVisibility(GONE);
                renderContent();
            }
        }

        // Module info is shown when it applies. Group 105 is left alone here so its start-chat row
        // isn't hidden by hideModuleInfo.
        if (showModuleInfo()) {
            renderModuleInfo();
        } else if (this.message.group != 105L) {
            hideModuleInfo();
        }

        // Both paths build the same button list. The non-cc path also hides the operation row and
        // mid line when there are no buttons.
        if (message == null || message.scc == null || message.scc.isEmpty()) {
            handleDynamicButton();
        } else {
            handleDynamicCcButton();
        }

        // Added after the other buttons so start chat is the last row of the button column.
        if (message.group == 105L) {
            showStartChatButton();
        }

        // 隐藏图标
        if (entityIcon != null) {
            entityIcon.setVisibility(GONE);
        }
        if (ivMore != null) {
            ivMore.setVisibility(GONE);
        }
        // These run last because they depend on the title, content, image and button visibilities
        // set above.
        updateHeaderBar();
        updateCompactContentLayout();
    }
    /**
     * Replaces the plain text view with markdown views rebuilt from scratch on every bind. Clicks
     * and long clicks inside the markdown are forwarded to contentLayout, so they behave like taps
     * on the card.
     */
    private void setMarkDownContent(MsgTxt msgTxt){
        markdownContentLayout.setVisibility(VISIBLE);
        tvContent.setVisibility(GONE);
        markdownContentLayout.removeAllViews();
        MarkDownRenderUtils.renderMarkDownViews(
            getContext(),
            mChatTarget,
            null,
            message,
            getMarkwon(),
            null,
            false,
            true,
            true,
            false,
            markdownContentLayout,
            msgTxt.getV(),
            msgTxt.getVt(),
            null,
            true,
            view -> {
                contentLayout.performLongClick();
            },
            null,
            view -> {
                contentLayout.performClick();
            });
    }
    /**
     * Caches the listener's instance on first use. If there is no listener or it returns null, a
     * new MyMarkDown is created on each call and not kept.
     */
    private MyMarkDown getMarkwon(){
        if(markwon == null) {
            if (mListener != null) {
                markwon = mListener.getMyMarkDown();
            }
        }
        return markwon != null ? markwon : new MyMarkDown(getContext(), true);
    }
    /**
     * True when module info is shown or the message belongs to group 105.
     */
    private boolean showOperationModuleChild(){
        return showModuleInfo() || message.group == 105L;
    }

    /**
     * Shows the applicant's note HTML-unescaped and capped at seven lines, and hides it when
     * empty.
     */
    private void renderTvMessage() {
        if (TextUtils.isEmpty(message.applicantMessage)) {
            tvMessage.setVisibility(GONE);
        } else {
            tvMessage.setVisibility(VISIBLE);
            tvMessage.setMaxLines(7);
            tvMessage.setText(StringUtil.unescapeHtml4(message.applicantMessage));
        }
    }

    /**
     * Title priority: styleTitle rendered as HTML with em highlights, then the fmt tt template
     * with placeholders substituted, then the given title unescaped. Example: template
     * "${creator}$ created" with kvs {"${creator}$": "Ann"} gives "Ann created".
     */
    private void setTitle(String title) {
        if (message != null && !TextUtils.isEmpty(message.styleTitle)) {
            tvTitle.setText(getScapeHtml(message.styleTitle));
        }else if (message != null && message.fmt != null && !TextUtils.isEmpty(message.fmt.getTt())) {
            String getId18nTemplate = ImMultiLanguageMemoryCache.getId18nTemplate(message.fmt.getTt());
            Map<String, String> kvs = getFmtAllKvs();
            if (kvs != null) {
                Iterator<Map.Entry<String, String>> iterator = kvs.entrySet().iterator();
                MsgExtendInfo msgExtendInfo = message.fmt.getDyp();
                Map<String, ExtendSKV> skv = null;
                if (msgExtendInfo != null && msgExtendInfo.skv != null) {
                    skv = msgExtendInfo.skv;
                }
                while (iterator.hasNext()) {
                    try {
                        Map.Entry<String, String> next = iterator.next();
                        String key = next.getKey();
                        String value = next.getValue();
                        // Placeholders with skv type "1" are rewritten through
                        // IMUtils.resetCreator, and those with type "4" through IMUtils.resetTime,
                        // before substitution.
                        if (skv != null && skv.get(key) != null) {
                            ExtendSKV extendSKV = skv.get(key);
                            if ("1".equals(extendSKV.t)) {
                                SKVUser user = extendSKV.u;
                                value = IMUtils.resetCreator(message.sender, user, value);
                            } else if ("4".equals(extendSKV.t)) {
                                value = IMUtils.resetTime(extendSKV.d, value);
                            }
                        }
                        // Every occurrence of the key is replaced; a failure on one entry is
                        // logged and the loop goes on with the rest.
                        if (getId18nTemplate != null) {
                            getId18nTemplate = getId18nTemplate.replace(key, value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            String finalTitle = StringUtil.unescapeHtml4(getId18nTemplate);
            // When the template is absent or ends up empty after unescaping, the plain title is
            // used instead.
            tvTitle.setText(TextUtils.isEmpty(finalTitle) ? StringUtil.unescapeHtml4(title) : finalTitle);

        } else {
            String finalTitle = StringUtil.unescapeHtml4(title);
            tvTitle.setText(finalTitle);
        }
    }

    private boolean isTopicEndRemind() {
        return message!=null && message.entityInfo != null && TextUtils.equals("3", message.entityInfo.ht) && TextUtils.equals("1002", IMUtils.getIdFromHu(message.entityInfo.hu));
    }

    /**
     * Content priority: styleContent as HTML, then the fmt ts template, then the passed content.
     * The template goes through renderDypDataSpan when dynamic data and keys exist; otherwise its
     * keys are replaced as plain text.
     */
    private void setContent(CharSequence content) {
        if (message != null && !TextUtils.isEmpty(message.styleContent)) {
            tvContent.setText(getScapeHtml(message.styleContent));
        }else if (message != null && message.fmt != null && !TextUtils.isEmpty(message.fmt.getTs())) {
            String getId18nTemplate = StringUtil.unescapeHtml4(ImMultiLanguageMemoryCache.getId18nTemplate(message.fmt.getTs()));
            Map<String, String> kvs = getFmtAllKvs();
            // Example: dyp present with kvs {"${a}$": "x"} and a template that is cached gives a
            // span-styled text. An uncached template keeps the linkified content passed in.
            if (message.fmt.getDyp() != null && kvs != null && !kvs.isEmpty()) {
                if (TextUtils.isEmpty(getId18nTemplate)) {
                    tvContent.setText(content);
                } else {
                    SpannableStringBuilder spannableCreateGroup = renderDypDataSpan(getId18nTemplate);
                    tvContent.setText(spannableCreateGroup);
                }

            } else {
                // Without dynamic data, each key is replaced in turn; an empty result falls back
                // to the passed content.
                if (kvs != null) {
                    for (Map.Entry<String, String> entry : kvs.entrySet()) {
                        if (entry != null) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (getId18nTemplate != null) {
                                getId18nTemplate = getId18nTemplate.replace(key, value);
                            }
                        }
                    }
                }

                tvContent.setText(TextUtils.isEmpty(getId18nTemplate) ? content : getId18nTemplate);

            }
        } else {
            tvContent.setText(content);
        }
    }

    //矫正用户信息
    private void renderSenderInfo(UserInfo userInfo) {
        // Writes the cached name and avatar back into message.sender, so the message itself
        // carries the corrected sender after this bind.
        message.sender.setName(userInfo.getName());
        message.sender.setAvatarInfo(userInfo.getAvatarInfo());
        if (!TextUtils.isEmpty(userInfo.getTeam())) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(userInfo.getName());
            ssb.append("@").append(userInfo.getTeam());
            // Example: name "Ann", team "Sales" shows "Ann@Sales" with the span from index 3 to 9,
            // coloring "@Sales" in the primary color.
            ssb.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(getContext())), userInfo.getName().length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSender.setText(ssb);
        } else {
            tvSender.setText(userInfo.getName());
        }
    }

    /**
     * Builds linked content: URLs, emails and phones become readable links, at-mentions are
     * colored with colorPrimary, and the result is trimmed. setContent may still replace it with a
     * style or template text. Empty content hides the text view.
     */
    private void renderContent() {
        if (message != null && !TextUtils.isEmpty(message.content)) {
            tvContent.setVisibility(View.VISIBLE);
            // Auto-linking is switched off so only the spans built here are clickable, and the
            // movement method makes those spans respond to taps.
            tvContent.setAutoLinkMask(0);
            tvContent.setMovementMethod(SystemMsgClickLinkMovementMethod.getInstance());

            SpannableString spannableString = RenderUtils.renderReadableUrlOrEmailOrPhone(getContext(), EmojiManager.handleStrKeyToHex(message.content), null, null);
            CharSequence target = Utility.trim(RenderUtils.renderReadableAtLink(getContext(), spannableString, message.atLinkList, new LinkColorProvider() {
                @Override
                public int getLinkColor(AtLink atLink) {
                    return colorPrimary;
                }
            }));
            setContent(target);
        } else {
            tvContent.setVisibility(View.GONE);
        }
    }

    /**
     * Renders any buttons and hides the row when the combined list is empty.
     */
    private void handleDynamicCcButton() {
        List<MsgDataCcValue> dataCcValues = buildActionButtons();
        if (dataCcValues.isEmpty()) {
            hideActionButtons();
            return;
        }

        renderActionButtons(dataCcValues);
    }

    /**
     * Local applicant buttons are included only while handleResult is 0 and are wrapped as
     * MsgDataCcValue; the scc entries follow. Example: two local buttons and one scc entry give
     * three rows.
     */
    private List<MsgDataCcValue> buildActionButtons() {
        List<MsgDataCcValue> actionButtons = new ArrayList<>();
        if (message.handleResult == 0 && message.buttonList != null && !message.buttonList.isEmpty()) {
            for (int i = 0; i < message.buttonList.size(); i++) {
                MsgDataCcValue dataCcValue = new MsgDataCcValue();
                dataCcValue.uiApplicantButton = message.buttonList.get(i);
                actionButtons.add(dataCcValue);
            }
        }
        if (message.scc != null && !message.scc.isEmpty()) {
            actionButtons.addAll(message.scc);
        }
        return actionButtons;
    }

    /**
     * Like handleDynamicCcButton, but an empty list also hides the mid line and operation row for
     * groups other than 105.
     */
    private void handleDynamicButton() {
        List<MsgDataCcValue> dataCcValues = buildActionButtons();
        if (!dataCcValues.isEmpty()) {
            renderActionButtons(dataCcValues);
        } else {
            hideActionButtons();
            if (message.group != 105L) {
                if(midLine != null) {
                    midLine.setVisibility(GONE);
                }
                if(operationLayout != null) {
                    operationLayout.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Returns the placeholder map used for substitution. It first seeds empty creator and
     * createTime entries into the message's dynamic kvs when fz is set and those kvs are empty.
     * Then it merges the dynamic kvs into fmt.getKvs() with putAll, or returns the dynamic kvs
     * when getKvs() is null.
     */
    private Map<String, String> getFmtAllKvs() {
        if (message != null && message.fmt != null) {
            // The seeding writes into the message's own data, so later calls see non-empty dynamic
            // kvs and don't seed again.
            if (!TextUtils.isEmpty(message.fmt.getFz()) && message.fmt.getDyp() != null && (message.fmt.getDyp().kvs == null || (message.fmt.getDyp().kvs != null && message.fmt.getDyp().kvs.isEmpty()))) {
                if (message.fmt.getDyp().kvs == null) {
                    message.fmt.getDyp().kvs = new HashMap<>();
                }
                message.fmt.getDyp().kvs.put("${creator}$", "");
                message.fmt.getDyp().kvs.put("${createTime}$", "");
            }
            MsgFmt fmt = message.fmt;
            Map<String, String> kvs = fmt.getKvs();
            // Dynamic values override equal keys from fmt.getKvs(), because putAll replaces
            // existing entries.
            if (fmt.getDyp() != null && fmt.getDyp().kvs != null && !fmt.getDyp().kvs.isEmpty()) {
                if (kvs != null) {
                    kvs.putAll(fmt.getDyp().kvs);
                    return kvs;
                } else {
                    return fmt.getDyp().kvs;
                }
            }
            return kvs;
        }
        return null;
    }

    /**
     * Parses the text with jsoup and replaces every em element with a raw font tag in a fixed
     * blue. Html.fromHtml then renders the highlighted words. Example: "Hi <em>Bob</em>" shows
     * "Bob" in blue. If parsing fails, the text is returned unchanged.
     */
    private CharSequence getScapeHtml(String name) {
        try {
            Document document = Jsoup.parse(name);
            Elements allElements = document.getAllElements();
            for (Element ele : allElements) {
                Tag tag = ele.tag();
                if (tag != null && "em".equals(tag.getName())) {
                    // jsoup writes a DataNode's text out without escaping, so the font tag stays
                    // markup for Html.fromHtml.
                    DataNode dataNode = new DataNode("<font color='#22A7F0'>" + ele.text() + "</font>");
                    ele.replaceWith(dataNode);
                }
            }
            return Html.fromHtml(document.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return name;
        }
    }

    /**
     * Hides both button rows and removes the old buttons; the final call hides the row again
     * through the shared visibility helper.
     */
    private void hideActionButtons() {
        if (buttonLayout == null) {
            return;
        }
        try {
            buttonLayout.setVisibility(GONE);
            if (buttonLayoutBottom != null) {
                buttonLayoutBottom.setVisibility(GONE);
            }
            if (buttonLayout.getChildCount() != 0) {
                buttonLayout.removeAllViews();
            }
            updateActionButtonLayoutParams(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one RoundTextView per entry, using the highlight layout for primary buttons. It
     * then recomputes the compact layout, because the bottom gap moves onto the button row.
     */
    private void renderActionButtons(List<MsgDataCcValue> dataCcValues) {
        if (buttonLayout == null || dataCcValues == null) {
            return;
        }

        try {
            if (buttonLayoutBottom != null) {
                buttonLayoutBottom.setVisibility(GONE);
            }
            buttonLayout.setVisibility(VISIBLE);
            buttonLayout.removeAllViews();
            // Exactly two buttons share a horizontal row; any other count stacks them full-width.
            // Example: three buttons give a vertical column with 6dp between rows.
            boolean vertical = dataCcValues.size() != 2;
            buttonLayout.setOrientation(vertical ? EnableLinearLayout.VERTICAL : EnableLinearLayout.HORIZONTAL);

            LayoutInflater inflater = LayoutInflater.from(SysMsgView.this.getContext());
            for (int i = 0; i < dataCcValues.size(); i++) {
                try {
                    MsgDataCcValue dataCcValue = dataCcValues.get(i);
                    if (dataCcValue == null) {
                        continue;
                    }
                    boolean primary = isPrimaryActionButton(dataCcValue);
                    int layoutId = primary ? R.layout.et_sys_msg_applicant_button_highlight : R.layout.et_sys_msg_applicant_button;
                    // Inflated with the row as parent but not attached, so the layout's params are
                    // parsed; applyActionButtonMetrics then replaces them.
                    RoundTextView button = (RoundTextView) inflater.inflate(layoutId, buttonLayout, false);
                    button.setEnabled(true);
                    applyActionButtonMetrics(button, vertical, i == 0);
                    setButtonStyle(dataCcValue, primary, button);
                    buttonLayout.addView(button);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after the row becomes visible, so updateCompactContentLayout puts the bottom
            // gap on the buttons rather than the wrapper.
            updateCompactContentLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only toggles visibility; the LayoutParams are left as they are.
     */
    private void updateActionButtonLayoutParams(boolean hasButtons) {
        if (buttonLayout == null) {
            return;
        }
        buttonLayout.setVisibility(hasButtons ? VISIBLE : GONE);
    }

    /**
     * A button is primary only when it comes from a local applicant button whose tValue equals
     * "1"; scc entries are never primary.
     */
    private boolean isPrimaryActionButton(MsgDataCcValue dataCcValue) {
        return dataCcValue != null
            && dataCcValue.uiApplicantButton != null
            && "1".equals(dataCcValue.uiApplicantButton.tValue);
    }

    /**
     * Local applicant buttons use the message's applicantUrl and the primary or default outline
     * style. SDK buttons take their label, color and URL from bt and op. Either way the click goes
     * to OnApplicantButtonClick with the chosen URL.
     */
    private void setButtonStyle(MsgDataCcValue msgDataCcValue, boolean isHighlight, RoundTextView button) {
        if (msgDataCcValue == null || button == null) {
            return;
        }
        String name = null;
        String url = null;
        //p端数据源
        if (msgDataCcValue.uiApplicantButton != null) {
            name = msgDataCcValue.uiApplicantButton.name;
            if (message != null) {
                url = message.applicantUrl;
            }
            if (isHighlight) {
                applyPrimaryButtonStyle(button);
            } else {
                applyDefaultButtonStyle(button);
            }
        } else if (msgDataCcValue.bt != null) {
            //sdk数据源
            int buttonColor = colorPrimary;
            // A missing or unparsable bt.clr falls back to colorPrimary.
            try {
                if (!TextUtils.isEmpty(msgDataCcValue.bt.clr)) {
                    buttonColor = Color.parseColor(msgDataCcValue.bt.clr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                buttonColor = colorPrimary;
            }

            // The localized id18n template, when cached, overrides the plain name; with neither,
            // the label is null and the button shows no text.
            name = !TextUtils.isEmpty(msgDataCcValue.bt.nm) ? msgDataCcValue.bt.nm : null;
            if (!TextUtils.isEmpty(msgDataCcValue.bt.id18n)) {
                String getId18nTemplate = ImMultiLanguageMemoryCache.getId18nTemplate(msgDataCcValue.bt.id18n);
                if (!TextUtils.isEmpty(getId18nTemplate)) {
                    name = getId18nTemplate;
                }
            }

            // Only bt.t equal to "1" sets a URL, taken from the h5 field of op; other types pass
            // null to the listener.
            if ("1".equals(msgDataCcValue.bt.t) && msgDataCcValue.op != null) {
                // 移动端h5打开页面
                url = msgDataCcValue.op.h5;
            }

            // Opaque black; this value survives only when bt.cln is set but can't be parsed.
            int textColor = -0x1000000;
            if (!TextUtils.isEmpty(msgDataCcValue.bt.cln)) {
                try {
                    textColor = Color.parseColor(msgDataCcValue.bt.cln);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (isDarkColor(buttonColor)) {
                textColor = Color.WHITE;
            } else {
                textColor = ACTION_BUTTON_DEFAULT_TEXT;
            }
            // The outline button's fill is always white, so white text would vanish. Example:
            // bt.clr "#000000" is dark, giving white text, which is then replaced with black.
            if (isWhiteColor(textColor)) {
                textColor = buttonColor;
            }
            applyOutlineButton(button, buttonColor, textColor);
        }
        button.setText(name);
        button.setLetterSpacing(0f);
        button.setOnClickListener(new OnApplicantButtonClick(url, msgDataCcValue));
    }

    /**
     * The primary style outlines the button in the theme color and uses the same color for its
     * text.
     */
    private void applyPrimaryButtonStyle(RoundTextView button) {
        applyOutlineButton(button, colorPrimary, colorPrimary);
    }

    /**
     * Gives the start-chat button the same metrics as the action buttons so it lines up in the
     * same column: 35dp minimum height, 14sp single-line ellipsized text, 8dp side padding.
     */
    private void applyStartChatButtonStyle() {
        if (tvStartChat == null) {
            return;
        }
        try {
            applyOutlineButton(tvStartChat, colorPrimary, colorPrimary);
            tvStartChat.setIncludeFontPadding(false);
            tvStartChat.setLineSpacing(0f, 1f);
            tvStartChat.setLetterSpacing(0f);
            tvStartChat.setGravity(Gravity.CENTER);
            tvStartChat.setMinWidth(0);
            tvStartChat.setMinimumWidth(0);
            tvStartChat.setMaxWidth(Integer.MAX_VALUE);
            int startChatButtonMinHeight = SizeUtils.dp2px(ACTION_BUTTON_HEIGHT_DP);
            tvStartChat.setMinHeight(startChatButtonMinHeight);
            tvStartChat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            tvStartChat.setMaxLines(1);
            tvStartChat.setEllipsize(TextUtils.TruncateAt.END);
            tvStartChat.setPadding(SizeUtils.dp2px(8f), 0, SizeUtils.dp2px(8f), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the start-chat button into the action-button column as the last full-width row,
     * detaching it from any other parent. A horizontal two-button row is converted to a vertical
     * stack so every row spans the width.
     */
    private void showStartChatButton() {
        if (tvStartChat == null || buttonLayout == null) {
            return;
        }
        try {
            if (midLine != null) {
                midLine.setVisibility(GONE);
            }
            if (operationLayout != null) {
                operationLayout.setVisibility(GONE);
            }

            applyStartChatButtonStyle();
            // The button's own slot isn't counted, so the 6dp top margin is added only when other
            // buttons come before it.
            int buttonCount = buttonLayout.getChildCount();
            if (tvStartChat.getParent() == buttonLayout) {
                buttonCount--;
            } else if (tvStartChat.getParent() instanceof ViewGroup) {
                ((ViewGroup) tvStartChat.getParent()).removeView(tvStartChat);
            }

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(ACTION_BUTTON_HEIGHT_DP));
            if (buttonCount > 0) {
                lp.topMargin = SizeUtils.dp2px(6);
            }
            if (tvStartChat.getParent() != buttonLayout) {
                buttonLayout.addView(tvStartChat, lp);
            } else {
                tvStartChat.setLayoutParams(lp);
            }

            // Example: two side-by-side buttons become full-width rows with zero weight and no
            // start margin, the second with a 6dp top margin, and start chat below them.
            if (buttonLayout.getOrientation() != EnableLinearLayout.VERTICAL) {
                buttonLayout.setOrientation(EnableLinearLayout.VERTICAL);
                for (int i = 0; i < buttonLayout.getChildCount(); i++) {
                    View child = buttonLayout.getChildAt(i);
                    if (child == tvStartChat || !(child.getLayoutParams() instanceof LayoutParams)) {
                        continue;
                    }
                    LayoutParams childLp = (LayoutParams) child.getLayoutParams();
                    childLp.width = LayoutParams.MATCH_PARENT;
                    childLp.weight = 0f;
                    childLp.setMarginStart(0);
                    if (i > 0) {
                        childLp.topMargin = SizeUtils.dp2px(6);
                    }
                    child.setLayoutParams(childLp);
                }
            }
            tvStartChat.setVisibility(VISIBLE);
            buttonLayout.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyDefaultButtonStyle(RoundTextView button) {
        applyOutlineButton(button, ACTION_BUTTON_DEFAULT_STROKE, ACTION_BUTTON_DEFAULT_TEXT);
    }

    /**
     * All outline buttons share a white fill, a 1-unit stroke and a 3-unit corner radius; only the
     * stroke and text colors vary. Views without a delegate are skipped.
     */
    private void applyOutlineButton(RoundTextView button, int strokeColor, int textColor) {
        if (button == null || button.getDelegate() == null) {
            return;
        }
        button.setTextColor(textColor);
        button.getDelegate().setBackgroundColor(Color.WHITE);
        button.getDelegate().setStrokeColor(strokeColor);
        button.getDelegate().setStrokeWidth(1);
        button.getDelegate().setCornerRadius(3);
    }

    /**
     * Normalizes text metrics and sets new LayoutParams. A vertical column gives full width with a
     * 6dp gap above every button but the first; a horizontal row gives equal weights with 10dp
     * before every button but the first.
     */
    private void applyActionButtonMetrics(RoundTextView button, boolean vertical, boolean first) {
        if (button == null || button.getDelegate() == null) {
            return;
        }
        button.setIncludeFontPadding(false);
        button.setLineSpacing(0f, 1f);
        button.setLetterSpacing(0f);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setMaxWidth(Integer.MAX_VALUE);
        button.setMinHeight(SizeUtils.dp2px(ACTION_BUTTON_HEIGHT_DP));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        button.setMaxLines(1);
        button.setEllipsize(TextUtils.TruncateAt.END);
        button.setPadding(SizeUtils.dp2px(8f), 0, SizeUtils.dp2px(8f), 0);
        button.getDelegate().setCornerRadius(3);

        LayoutParams lp = new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : 0, SizeUtils.dp2px(ACTION_BUTTON_HEIGHT_DP));
        if (vertical) {
            if (!first) {
                lp.topMargin = SizeUtils.dp2px(6);
            }
        } else {
            lp.weight = 1f;
            if (!first) {
                lp.setMarginStart(SizeUtils.dp2px(10));
            }
        }
        button.setLayoutParams(lp);
    }

    /**
     * Uses relative luminance from ColorUtils; pure white is 1.0 and pure black 0, and anything
     * below 0.5 counts as dark.
     */
    private boolean isDarkColor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * Ignores alpha, so a half-transparent white such as 0x80FFFFFF also counts as white.
     */
    private boolean isWhiteColor(int color) {
        return (color & 0x00FFFFFF) == 0x00FFFFFF;
    }

    /**
     * Keeps the RGB bits and replaces alpha with 0x4D (77 of 255). Example: 0xFFE53935 becomes
     * 0x4DE53935.
     */
    private int stampInkColor(int color) {
        return (color & 0x00FFFFFF) | 0x4D000000;
    }

    /**
     * Module info applies only when the entity exists, its module isn't "im" and it has a name; a
     * null message.entityInfo gives false.
     */
    private boolean showModuleInfo() {
        return message.entityInfo != null && !"im".equals(message.entityInfo.module) && !TextUtils.isEmpty(message.entityInfo.name);
    }

    /**
     * Loads the entity icon when module info applies, then hides both the icon and the more arrow,
     * so neither shows in the card.
     */
    private void renderModuleInfo() {
        if (showModuleInfo()) {
            showModuleIcon();
        }
        if (entityIcon != null) {
            entityIcon.setVisibility(GONE);
        }
        if (ivMore != null) {
            ivMore.setVisibility(GONE);
        }
    }

    /**
     * Hides the icon and more arrow. The mid line and operation row are kept only for group 105.
     */
    private void hideModuleInfo() {
        if (entityIcon != null) {
            entityIcon.setVisibility(GONE);
        }
        if (ivMore != null) {
            ivMore.setVisibility(GONE);
        }
        if (message == null || message.group != 105L) {
            if (midLine != null) {
                midLine.setVisibility(GONE);
            }
            if (operationLayout != null) {
                operationLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * False only when the message's et.ht equals "0"; any missing link in the chain gives true.
     */
    private boolean isShowArrowIconPerssion() {
        return !(message.originMessage != null && message.originMessage.getMsgO() != null && message.originMessage.getMsgO().getSys() != null && message.originMessage.getMsgO().getSys().getEt() != null && "0".equals(message.originMessage.getMsgO().getSys().getEt().getHt()));
    }

    /**
     * Loads the entity's own image when it has one, otherwise the image of the cached type for
     * message.group, otherwise the default drawable. Placeholder and error both use the default.
     */
    private void showModuleIcon() {
        EntityInfo entityInfo = message.entityInfo;
        entityIcon.setVisibility(View.VISIBLE);
        if (entityInfo != null && !TextUtils.isEmpty(entityInfo.image)) {
            GlideApp.with(this)
                .load(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(entityInfo.image, null))
                .placeholder(getDefaultImage())
                .error(getDefaultImage())
                .into(entityIcon);
        } else {
            UISysMsgType uiSysMsgType = ResourceCache.getSysType(message.group);
            if (uiSysMsgType != null) {
                GlideApp.with(this)
                    .load(NewAPIConst.getPhotoUrl(uiSysMsgType.image,null))
                    .placeholder(getDefaultImage())
                    .error(getDefaultImage())
                    .into(entityIcon);
                // Stores the resolved type image URL in the entity, so the next bind of this
                // message takes the entity-image branch.
                message.entityInfo.image = NewAPIConst.getPhotoUrl(uiSysMsgType.image,null);
            } else {
                entityIcon.setImageResource(getDefaultImage());
            }
        }
    }

    /**
     * Topic-end reminders get their own drawable; every other message uses the round default
     * entity icon.
     */
    private int getDefaultImage() {
        if (isTopicEndRemind()) {
            return com.zalmevel.app.imlib.R.drawable.et_topic_end_remind;
        }
        return com.zalmevel.app.imlib.R.drawable.et_ic_default_entity_round;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposes subscriptions tied to this view when it leaves the window.
        disposables.dispose();
    }

    /**
     * Shows the image frame only when sysImgSrc is set. The image fills the width at 110dp tall,
     * and the error icon is sized to two fifths of that height.
     */
    protected void setSysMsgImg() {
        if (TextUtils.isEmpty(message.sysImgSrc)) {
            sysImgFrameLayout.setVisibility(GONE);
        } else {
            sysImgFrameLayout.setVisibility(VISIBLE);
            errorImg.setVisibility(GONE);
            // 矫正大小
            ViewGroup.LayoutParams layoutParams = sysImg.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = SizeUtils.dp2px(110);
            sysImg.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams errorParams = errorImg.getLayoutParams();
            // Integer math on pixels: at 3x density, 110dp is 330px, so the error icon is 330 * 2
            // / 5 = 132px square.
            errorParams.width = layoutParams.height * 2 / 5;
            errorParams.height = layoutParams.height * 2 / 5;
            errorImg.setLayoutParams(errorParams);


            // Query parameters from the message are added to the photo URL only when IMUtils
            // reports system-message permission support; the decoded resource is cached on disk.
            GlideApp.with(this)
                .load(
                    NewAPIConst.getPhotoUrl(message.sysImgSrc,
                        !IMUtils.isSupportSysMsgPermission() ? null : WeaverIMClient.getParamsFromSysMsg(message.sysImgSrc,message))
                )
                .error(R.color.et_sys_img_error)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                        GlideException e,
                        Object model,
                        Target<Drawable> target,
                        boolean isFirstResource
                    ) {
                        // Both callbacks return false so Glide still applies the error color or
                        // the loaded image; they only toggle the error icon over it.
                        errorImg.setVisibility(VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                        Drawable resource,
                        Object model,
                        Target<Drawable> target,
                        DataSource dataSource,
                        boolean isFirstResource
                    ) {
                        errorImg.setVisibility(GONE);
                        return false;
                    }
                })
                .into(sysImg);
        }
    }

    // 替换模板中的动态字段并生成带颜色和点击的文本
    private SpannableStringBuilder renderDypDataSpan(String show_str) {
        try {
            // Substitutes each placeholder into show_str. Creator-type and time-type values go
            // through IMUtils and are recorded in changKvs. Those rendered values are then colored
            // by bkc and, for creators, made clickable to open a person card.
            MsgExtendInfo dyp = message.fmt.getDyp();
            Map<String, String> kvs = getFmtAllKvs();
            Map<String, BKCInfo> bkc = dyp.bkc;
            Map<String, ExtendSKV> skv = dyp.skv;
            SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
            Map<String, String> changKvs = new HashMap<>();
            // Values are HTML-unescaped before substitution. Example: "${creator}$ joined" with
            // skv type "1" resolving to "Ann" gives "Ann joined", and changKvs maps the key to
            // "Ann".
            if (kvs != null) {
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    String key = entry.getKey();
                    String value = StringUtil.unescapeHtml4(entry.getValue());

                    // Keys without an skv entry are replaced as plain text and aren't recorded, so
                    // they receive no color or click span below.
                    if (skv != null && skv.get(key) != null) {
                        ExtendSKV extendSKV = skv.get(key);
                        if ("1".equals(extendSKV.t)) {
                            SKVUser user = extendSKV.u;
                            String creator = IMUtils.resetCreator(message.sender, user, value);
                            show_str = show_str.replace(key, creator);
                            changKvs.put(key, creator);
                        } else if ("4".equals(extendSKV.t)) {
                            String time = IMUtils.resetTime(extendSKV.d, value);
                            show_str = show_str.replace(key, time);
                            changKvs.put(key, time);
                        }
                    } else {
                        // Every occurrence is replaced, but spans below mark only the first and
                        // last match.
                        show_str = show_str.replace(key, value);
                    }
                }

            }
            spannableBuilder.append(show_str);
            // Only the first and last occurrence of each recorded value gets the bkc color.
            // Example: "Ann met Bob and Ann" colors both "Ann"; a value seen once gets two spans
            // over the same range.
            if (bkc != null && kvs != null) {
                // 加颜色
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (bkc.get(key) != null) {
                        BKCInfo bkcInfo = bkc.get(key);
                        if (!TextUtils.isEmpty(bkcInfo.tc)) {
                            int findFirst = -1;
                            int findLast = -1;
                            // The span positions come from the rendered value found in the final
                            // text, not from the key, since keys are no longer in show_str.
                            if (!changKvs.isEmpty() && changKvs.get(key)!=null){
                                String updateValue = changKvs.get(key);
                                findFirst = show_str.indexOf(updateValue);
                                if (findFirst != -1) {
                                    spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(bkcInfo.tc)), findFirst, findFirst + updateValue.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                findLast = show_str.lastIndexOf(updateValue);
                                if (findLast != -1) {
                                    spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(bkcInfo.tc)), findLast, findLast + updateValue.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }

                        }
                    }
                }
            }
            //处理名片点击跳转
            if (!changKvs.isEmpty()){
                // Creator values get a click span that opens the person card through
                // IAppLandModeService, using the top activity and the user's cid and uid, plus the
                // primary color without underline.
                for (Map.Entry<String, String> entry : changKvs.entrySet()) {
                    String needReplaceKey = entry.getKey();
                    String needReplaceValue = entry.getValue();
                    if (skv.get(needReplaceKey)!=null && "1".equals(skv.get(needReplaceKey).t)){
                        ExtendSKV  extendSKV = skv.get(needReplaceKey);
                        tv_create.setAutoLinkMask(0);
                        tv_create.setMovementMethod(new ClickLinkMovementMethod());
                        int findKeyFirst = -1;
                        int findKeyLast = -1;

                        // A value that also appears inside other text, such as "Ann" in "Annie",
                        // is matched there too, because indexOf and lastIndexOf compare plain
                        // substrings.
                        findKeyFirst = show_str.indexOf(needReplaceValue);
                        if (findKeyFirst != -1) {
                            spannableBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View view) {
                                    IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if (iAppLandModeService != null) {
                                        iAppLandModeService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.getCid(), extendSKV.u.getUid());
                                    }
                                }
                            }, findKeyFirst, findKeyFirst + needReplaceValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(ActivityUtils.getTopActivity())), findKeyFirst, findKeyFirst + needReplaceValue.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                        // The last occurrence is handled the same way as the first; a single
                        // occurrence ends up with duplicate spans on one range.
                        findKeyLast = show_str.lastIndexOf(needReplaceValue);
                        if (findKeyLast != -1) {
                            spannableBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View view) {
                                    IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if (iAppLandModeService != null) {
                                        iAppLandModeService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.getCid(), extendSKV.u.getUid());
                                    }
                                }
                            }, findKeyLast, findKeyLast + needReplaceValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(ActivityUtils.getTopActivity())), findKeyLast, findKeyLast + needReplaceValue.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }
                }
            }

            return spannableBuilder;
        } catch (Exception e) {
            // On any failure, the text returned below is show_str with whatever replacements were
            // done before the error, without spans.
            e.printStackTrace();
        }
        return new SpannableStringBuilder(show_str);
    }

    /**
     * Callbacks for card, avatar, start-chat, read-toggle and button taps. The view itself calls
     * only those five; getMyMarkDown supplies the shared markdown renderer.
     */
    public interface SysMsgViewListener {
        void onSysMsgClick(View v, UISysMessage message, boolean hideArrowIcon);

        void onApplicantButtonClick(View v, UISysMessage message, String applicantUrl, MsgDataCcValue button);

        void onAvatarClick(View v, UISysMessage message);

        void onMarkReadClick(View v, UISysMessage message);

        void onStartChatClick(View v, UISysMessage message);

        void onClickMore(View v, UISysMessage message, List<MsgDataCcValue> buttonList);

        MyMarkDown getMyMarkDown();
    }


    /**
     * Holds the URL and button chosen in setButtonStyle so each inflated button reports its own
     * data when tapped.
     */
    private class OnApplicantButtonClick implements OnClickListener {
        private final String applicantUrl;
        private final MsgDataCcValue button;

        OnApplicantButtonClick(String applicantUrl, MsgDataCcValue button) {
            this.applicantUrl = applicantUrl;
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            // The message is marked read locally before the listener runs, the same as a tap on
            // the card.
            markRead();
            if (mListener != null) {
                mListener.onApplicantButtonClick(v, message, applicantUrl, button);
            }
        }
    }

}
