package com.zalmevel.app.imkit.adapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.LinkMsgUtil;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.imlib.model.EmojiUserList;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.utils.GroupSolitaireUtils;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.view.FlowLayout;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天记录adapter
 */
public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    private GestureDetector gestureDetector;

    /**
     * When true, the solitaire arrow icon is always shown, whatever the current chat.
     */
    private boolean isSingleMessage;
    /**
     * Request containers are keyed by adapter position, not by message.
     */
    private HashMap<Integer, CompositeDisposable> disposableMap = new HashMap<>();

    //管理disposables
    public CompositeDisposable disposables = new CompositeDisposable();

    //渲染发送者
    private void renderMessageSender(TextView tvSender, final UIMessage message, final RoundTextImgLayout et_robots) {
        // A non-empty sender name is used as-is only for robots or the current user. Other senders
        // are resolved from the cache or the user-info provider.
        if (!TextUtils.isEmpty(message.sender.getName()) && (message.sender == null || message.sender.isRobot() || TextUtils.equals(WeaverIMClient.getInstance().getCurrentUserInfo().getCid(), message.sender.getCid()))) {
            tvSender.setText(message.sender.getName());
            renderRobotViews(message, et_robots);
        } else {
            tvSender.setText("");
            if (!message.anonymous) {
                UserInfo userInfo = AppCache.getCachedUserDetail(message.sender.getCid(), message.sender.getUid());
                if (userInfo == null) {
                    disposables.add(WeaverIMClient.getUserInfoProvider().getUserInfo(message.sender)
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    renderSenderInfo(tvSender, userInfo, message, et_robots);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On lookup failure the uid is written back as the sender's
                                    // name, so later renders show the uid without refetching.
                                    message.sender.setName(message.sender.getUid());
                                    tvSender.setText(message.sender.getUid());
                                    renderRobotViews(message, et_robots);
                                    throwable.printStackTrace();
                                }
                            }));
                } else {
                    renderSenderInfo(tvSender, userInfo, message, et_robots);
                }
            } else {
                // Anonymous senders show the name already on the message and never show the robot
                // badge.
                tvSender.setText(message.sender.getName());
                et_robots.setVisibility(View.GONE);
            }
        }
    }

    private void renderRobotViews(UIMessage message, RoundTextImgLayout et_robots) {
        //设置机器人标志
        if (message.sender != null && message.sender.isRobot()) {
            et_robots.setVisibility(View.VISIBLE);
            et_robots.setImageIcon(R.drawable.robot_icon);
            // The label comes from the language resource, with the Chinese text as the fallback.
            et_robots.setTextString(LanguageUtil.getTextFromId("250092", "机器人"));
            et_robots.setWhiteShapeBg();
        } else {
            et_robots.setVisibility(View.GONE);
        }
    }

    private void renderSenderInfo(final TextView tvSender, UserInfo userInfo, UIMessage message, RoundTextImgLayout et_robots) {
        // The resolved name is stored on the message so later renders take it directly.
        message.sender.setName(userInfo.getName());
        if (!TextUtils.isEmpty(userInfo.getTeam())) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userInfo.getName());
            spannableStringBuilder.append("@").append(userInfo.getTeam());
            // The primary color spans from the end of the name to the end of the text, covering
            // "@team". Example: name "Li" and team "HR" give "Li@HR", colored from 2 to 5.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), userInfo.getName().length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSender.setText(spannableStringBuilder);
        } else {
            tvSender.setText(userInfo.getName());
        }
        renderRobotViews(message, et_robots);
    }

    // 双击预览
    private void doubleClickPreview(TextView et_tv_content) {
        et_tv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed only when the gesture detector handles them, so other
                // events reach the view.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * 渲染群接龙view
     */
    private void renderGroupSolitaireView(final UIMessage uiMessage, final BaseViewHolder helper, boolean isFync) {
        helper.getView(R.id.et_group_solitaire_content);
        TextView et_chat_solitaire_name = helper.getView(R.id.et_chat_solitaire_name);
        TextView et_chat_initiator_name = helper.getView(R.id.et_chat_initiator_name);
        TextView et_chat_initiator_first = helper.getView(R.id.et_chat_initiator_first);
        TextView et_chat_initiator_second = helper.getView(R.id.et_chat_initiator_second);
        TextView et_chat_initiator_third = helper.getView(R.id.et_chat_initiator_third);
        TextView group_solitaire_icon_tv = helper.getView(R.id.group_solitaire_icon_tv);
        ImageView right_img = helper.getView(R.id.right_img);
        View gs_line1 = helper.getView(R.id.gs_line1);
        View gs_line2 = helper.getView(R.id.gs_line2);
        group_solitaire_icon_tv.setText(LanguageUtil.getTextFromId("140606", "群接龙"));

        MsgGroupSolitaireData msgGroupSolitaireData = uiMessage.msgGroupSolitaireData;

        if (msgGroupSolitaireData == null) return;

        ChatTarget currentChatTarget = WeaverContext.getCurrentChatTarget();
        // The arrow icon shows only for a single-message view, or when the current chat is a group
        // whose id, as a string, equals the solitaire's target id.
        if (!isSingleMessage && (currentChatTarget == null ||
                currentChatTarget.getConversationType() != ConversationType.GROUP ||
                TextUtils.isEmpty(msgGroupSolitaireData.getTargetId()) ||
                !TextUtils.equals("" + currentChatTarget.getGroupId(), msgGroupSolitaireData.getTargetId()))) {
            //不在该接龙所属的群聊中时隐藏右侧图标
            right_img.setVisibility(View.GONE);
        } else {
            right_img.setVisibility(View.VISIBLE);
        }
        List<String> cIds = new ArrayList<>();

        //群接龙人员cId列表
        String userName = GroupSolitaireUtils.handleUserToGetName(msgGroupSolitaireData.getUser(), cIds);
        et_chat_initiator_name.setText(LanguageUtil.getTextFromId("141824", "发起人") + "：" + userName);
        et_chat_solitaire_name.setText(msgGroupSolitaireData.getTitle());
        List<GroupSolitaireItem> detail = msgGroupSolitaireData.getDetail();
        String firstLetter = "";
        int total = msgGroupSolitaireData.getTotal();
        // Row visibility follows total: 1 shows only the third row, 2 adds the second, 3 or more
        // shows all rows and both dividers.
        et_chat_initiator_first.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
        et_chat_initiator_second.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
        gs_line1.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
        gs_line2.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
        // With no entries the third row turns into a "join" prompt with a 16dp add icon.
        if (total == 0) {
            Drawable drawable = mContext.getDrawable(R.drawable.et_gs_icon_add);
            drawable.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
            et_chat_initiator_third.setCompoundDrawables(drawable, null, null, null);
            et_chat_initiator_third.setCompoundDrawablePadding(SizeUtils.dp2px(5));
            et_chat_initiator_third.setText(LanguageUtil.getTextFromId("143265", "参与接龙"));

        } else {
            // The icon is cleared because views are reused and may still hold the prompt drawable
            // from an earlier item.
            et_chat_initiator_third.setCompoundDrawables(null, null, null, null);
        }
        if (total > 0) {
            if (detail.size() > 0) {
                // The last entry in detail fills the bottom (third) row. Its index string sets the
                // width the rows above pad to.
                final GroupSolitaireItem thirdItem = detail.get(detail.size() - 1);
                firstLetter = thirdItem.getI();//群接龙序号，用于对齐前面各项的序号
                et_chat_initiator_third.setText(thirdItem.getI() + " " + GroupSolitaireUtils.handleUserToGetName(thirdItem.getUser(), cIds) + "：" + thirdItem.getContent());
            } else {
                et_chat_initiator_third.setText("");
            }
        }

        if (total > 1) {
            if (detail.size() > 1) {
                GroupSolitaireItem secondItem = detail.get(detail.size() - 2);
                String secondLetter = secondItem.getI();
                // An index shorter than the bottom one gets two leading spaces. Example: bottom
                // index "10" and this index "9" give lengths 2 and 1, so this row is prefixed with
                // "  ".
                boolean isHasLetter = firstLetter.length() > secondLetter.length();
                et_chat_initiator_second.setText((isHasLetter ? "  " : "") + secondItem.getI() + " " + GroupSolitaireUtils.handleUserToGetName(secondItem.getUser(), cIds) + "：" + secondItem.getContent());
            } else {
                et_chat_initiator_second.setText("");
            }
        }
        if (total == 3) {
            if (detail.size() > 2) {
                GroupSolitaireItem firstItem = detail.get(detail.size() - 3);
                String firstLetter2 = firstItem.getI();
                boolean isHasLetter2 = firstLetter.length() > firstLetter2.length();
                et_chat_initiator_first.setText((isHasLetter2 ? "  " : "") + firstItem.getI() + " " + GroupSolitaireUtils.handleUserToGetName(firstItem.getUser(), cIds) + "：" + firstItem.getContent());
            } else {
                et_chat_initiator_first.setText("");
            }
        } else if (total > 3) {
            int size = firstLetter.length();
            StringBuilder stringBuilder = new StringBuilder();
            while (size > 0) {
                size--;
                stringBuilder.append("  ");
            }
            et_chat_initiator_first.setText(stringBuilder.append(" ..."));
        }

        //首次渲染时加载缺少的用户信息，加载完后重新渲染一次
        if (isFync && cIds.size() > 0) {
            putDisposableToMap(
                    WeaverIMClient.getUserInfoProvider()
                            .getUserInfo(cIds)
                            .subscribeOn(Schedulers.io())//发射线程
                            .observeOn(AndroidSchedulers.mainThread())//响应线程
                            .subscribe(new Consumer<List<UserInfo>>() {
                                @Override
                                public void accept(List<UserInfo> userInfoList) throws Exception {
                                    AppCache.cacheUserDetails(userInfoList);
                                    renderGroupSolitaireView(uiMessage, helper, false);
                                }
                            }), helper.getAbsoluteAdapterPosition()
            );
        }

    }

    /**
     * 渲染链接view
     *
     * @param uiMessage 消息UIMessage
     * @param helper    主helper
     */
    private void renderLinkView(final UIMessage uiMessage, final BaseViewHolder helper, boolean isFync) {
        helper.getView(R.id.et_link_content);
        LinearLayout et_link_title_layout = helper.getView(R.id.et_link_title_layout);
        ImageView et_link_img = helper.getView(R.id.et_link_img);
        TextView et_link_title_tv = helper.getView(R.id.et_link_title_tv);
        TextView et_link_desc_tv = helper.getView(R.id.et_link_desc_tv);
        View et_link_divide = helper.getView(R.id.et_link_divide);
        RelativeLayout et_link_layout = helper.getView(R.id.et_link_layout);
        TextView et_link_tv = helper.getView(R.id.et_link_tv);
        ImageView et_link_copy_img = helper.getView(R.id.et_link_copy_img);
        View et_loading_divide = helper.getView(R.id.et_loading_divide);
        TextView et_loading_tv = helper.getView(R.id.et_loading_tv);

        // The loading divider and text start hidden for every bind.
        et_loading_divide.setVisibility(View.GONE);
        et_loading_tv.setVisibility(View.GONE);

        LinkMsgUtil.renderLinkUrl(mContext, uiMessage.content, et_link_tv, et_link_copy_img);

        LinkMsgUtil.renderLinkInfo(mContext, uiMessage.linkInfo, et_link_title_layout, et_link_title_tv, et_link_img, et_link_desc_tv, et_link_divide);

    }

    /**
     * 渲染消息底部emoji
     *
     * @param uiMessage  消息
     * @param helper     ViewHolder
     * @param content_ll ll_content
     */
    private void handleEmojiReplyData(UIMessage uiMessage, BaseViewHolder helper, LinearLayout content_ll) {
        List<EmojiUserList> emojiReplyList = null;
        FlowLayout emojiReplyFlowLayout = helper.getView(R.id.emoji_reply_flowlayout);
        // The flow layout, background and padding are reset first because row views are reused.
        // This leaves a plain bubble when there is nothing to show.
        emojiReplyFlowLayout.removeAllViews();
        emojiReplyFlowLayout.setVisibility(View.GONE);
        content_ll.setBackground(null);
        content_ll.setPadding(0, 0, 0, 0);
        if (uiMessage.emojiReplyData != null) {
            emojiReplyList = uiMessage.emojiReplyData.getEmojiReplyList();
        }
        if (emojiReplyList == null || emojiReplyList.size() == 0) return;
        for (int i = 0; i < emojiReplyList.size(); i++) {
            EmojiUserList item = emojiReplyList.get(i);
            int total = item.getTotal();
            String emoji = item.getEmoji();
            List<User> users = item.getUsers();
            // Emojis without a name or without users add no chip.
            if (TextUtils.isEmpty(emoji) || users == null || users.size() == 0) continue;
            View view = LayoutInflater.from(mContext).inflate(R.layout.et_view_emoji_reply_user, null, false);
            TextView emoji_reply_tv = view.findViewById(R.id.emoji_reply_tv);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(emoji);
            // -1 is opaque white as an int. It is the fallback when the message has no bubble
            // color, and 0 counts as unset.
            int bubbleColor = -1;
            if (uiMessage != null && uiMessage.bubbleColor != 0) {
                bubbleColor = uiMessage.bubbleColor;
            }
            // Names are drawn dark on a light bubble and white on a dark one.
            boolean isLightColor = ColorUtils.isLightColor(bubbleColor);
            for (int j = 0; j < users.size(); j++) {
                User user = users.get(j);

                UserInfo userInfo = uiMessage.emojiReplyData.getUserInfo(user);
                if (j != 0) {
                    spannableStringBuilder.append("，");
                }
                int start = spannableStringBuilder.length();
                if (userInfo != null) {
                    spannableStringBuilder.append(userInfo.getName());
                } else {
                    spannableStringBuilder.append(user.getUid());
                }
                spannableStringBuilder.setSpan(
                        new ClickableSpan() {

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(ContextCompat.getColor(mContext, isLightColor ? com.zalmevel.app.util.R.color.color_333333 : com.zalmevel.app.widget.R.color.white));
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                IAppLandModeService iAppService = EmobileServiceLoader.load(IAppLandModeService.class);
                                if (iAppService != null) {
                                    iAppService.startPersonCardView(AppActivityManager.getInstance().getCurrentActivity(), user.getCid(), user.getUid());
                                }
                            }
                        }, start, spannableStringBuilder.length(), 0);

                //最多展示五个
                if (j == 4 && users.size() > 5) {

                    String more = String.format(LanguageUtil.getTextFromId("96426", "共%d人"), total);
                    spannableStringBuilder.append("..." + more);

                    int posotion = spannableStringBuilder.length();

                    spannableStringBuilder.setSpan(
                            new ClickableSpan() {

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setColor(ImThemeUtils.getPrimaryColor(mContext));
                                }

                                @Override
                                public void onClick(@NonNull View widget) {
                                    IAppLandModeService iAppService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if (iAppService != null && uiMessage.message != null && uiMessage.message.getEmojiReplyMsgSource() != null) {
                                        iAppService.startEmojiReplyListView(AppActivityManager.getInstance().getCurrentActivity(), emoji, uiMessage.id, uiMessage.message.getEmojiReplyMsgSource());
                                    }
                                }
                            }, posotion - more.length(), spannableStringBuilder.length(), 0);
                    break;
                }
            }

            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            emoji_reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
            emoji_reply_tv.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

            emojiReplyFlowLayout.addView(view);
        }

        // The bubble background and padding apply only if at least one chip was added. Entries
        // skipped above do not count.
        if (emojiReplyFlowLayout.getChildCount() > 0) {

            GradientDrawable drawable = new GradientDrawable();
            // White is used when the message has no bubble color.
            int bubbleColor = Color.WHITE;
            if (uiMessage != null && uiMessage.bubbleColor != 0) {
                bubbleColor = uiMessage.bubbleColor;
            }
            drawable.setColor(bubbleColor);
            drawable.setCornerRadius(mContext.getResources().getDimensionPixelSize(R.dimen.et_message_corner));


            emojiReplyFlowLayout.setVisibility(View.VISIBLE);
            content_ll.setBackground(drawable);
            int paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.et_message_content_margin_horizon);
            int paddingReplyMargin = mContext.getResources().getDimensionPixelSize(R.dimen.et_reply_margin);
            content_ll.setPadding(paddingHorizontal, paddingReplyMargin, paddingHorizontal, paddingReplyMargin);

            TextMessageLayout tv_layout = helper.getView(R.id.et_tv_layout);
            // The text layout's stroke is made transparent while the reply area shares the bubble
            // background.
            tv_layout.getDelegate().setStrokeColor(Color.TRANSPARENT);

            ExpandLinearLayout et_rich_content = helper.getView(R.id.et_rich_content);
            if (et_rich_content != null) {
                View bottom_space = helper.getView(R.id.bottom_space);
                // Only layouts that contain the rich-content view have their padding adjusted.
                refreshTvLayoutPaddingByExpend(et_rich_content.getVisibility(), true, bottom_space, et_rich_content);
            }

        }
    }

    private void loadEmojiReplyData(UIMessage uiMessage, int position, BaseViewHolder helper, LinearLayout content_ll) {
        List<Long> messageId = new ArrayList<>();
        // The message id is sent as a long, parsed from the string id.
        messageId.add(NumberUtil.parseLong(uiMessage.id));

        GetMsgEmojiReplyParam param = new GetMsgEmojiReplyParam();
        if (uiMessage.message != null && uiMessage.message.getEmojiReplyMsgSource() != null) {
            param.setSource(uiMessage.message.getEmojiReplyMsgSource());
        }
        param.setMsgids(messageId);
        // Up to 50 users per emoji are requested. Totals beyond that come from the server count.
        param.setUser_page_size(50);
        putDisposableToMap(
                WeaverIMClient.getInstance().getEmojiReplyDataInMessage(param)
                        .subscribeOn(Schedulers.io())//发射线程
                        .observeOn(AndroidSchedulers.mainThread())//响应线程
                        .subscribe(new Consumer<EmojiReplyData>() {
                            @Override
                            public void accept(EmojiReplyData emojiReplyData) throws Exception {
                                // The result is stored on the message and cached as JSON under the
                                // message id before rendering. A recycled row therefore gets the
                                // same data.
                                uiMessage.emojiReplyData = emojiReplyData;
                                OfflineDataUtil.putEmojiReplyData(uiMessage.id, GsonUtil.toJson(emojiReplyData));
                                handleEmojiReplyData(uiMessage, helper, content_ll);
                            }
                        }), position
        );
    }

    /**
     * Each position keeps one CompositeDisposable, and several requests for the same row
     * accumulate in it.
     */
    private void putDisposableToMap(Disposable d, int position) {
        CompositeDisposable mDisposables = disposableMap.get(position);
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(d);
        disposableMap.put(position, mDisposables);
    }

    /**
     * Disposes every request for the position and drops the entry, so a later request starts a
     * fresh container.
     */
    private void clearDisposableInMapByPosition(int position) {
        CompositeDisposable disposables = disposableMap.get(position);
        if (disposables != null) {
            disposables.dispose();
            disposableMap.remove(position);
        }
    }

}
