/*
 * Fills a reply or quote preview inside an existing layout and, for replies being composed, drives
 * a row for sending a copy to related topic groups. The constructor looks up every child view
 * once. The insert methods resolve the target name and content text, then hand off to
 * showReplyLayoutView. That method picks a deleted or revoked notice, a Glide-loaded picture, or a
 * text summary. The sync row reads two pieces of state: topic_rel_msg, whose rel_total and
 * is_sync_all are changed in place, and relTopicGroups, the per-group selection. Remote lookups,
 * events and clicks change that state, and renderSyncSendCountViews redraws the row from it. Image
 * callbacks and the retry overlay re-enter showReplyLayoutView with the same arguments.
 */
package com.zalmevel.app.imkit.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flyco.roundview.RoundRelativeLayout;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imagepreview.glide.ImageLoader;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.event.AssociatedRelInfoEvent;
import com.zalmevel.app.imkit.event.SyncRelGroupsEvent;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imkit.revoke.ReplyViewCacheBean;
import com.zalmevel.app.imkit.widget.chat.MessageViewType;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.RelGroupInfo;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AssociatedRelInfoData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelTopicGroupModel;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIReplyMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.ReadStatus;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import q.rorbin.badgeview.DisplayUtil;

/**
 * 消息引用回复View（消息引用视图）
 */
public class ReplyView implements View.OnClickListener {
    private List<String> sync_send_ids = null;
    /**
     * Tag values stored on iv_sync_icon by renderSyncSendCountViews. syncIconClick reads the tag
     * back to choose the toggle direction, and the "check" value covers both the partial and the
     * full selection icons.
     */
    private int sync_img_tag_uncheck = 0;
    private int sync_img_tag_check = 1;
    /**
     * Reply data of the message given to the last insert. dealWithContent reads its tf field to
     * decide whether the content needs the ding prefix.
     */
    private UIReplyMessage mUIReplyMessage;
    /**
     * Set by insert and used for the group-info request in syncIconClick. When onClick finds it
     * null, it falls back to WeaverContext.getCurrentChatTarget before opening the group list.
     */
    private ChatTarget mChatTarget;
    private Context context;
    private View replyLayout;
    private TextView tvReplyTarget, tv_start;
    private View vClose;
    private ViewGroup replyContentLayout;
    private ImageView replyPic;

    private RoundRelativeLayout rl_reply_img_error;
    private RelativeLayout rl_reply_img_loading;
    private RelativeLayout rl_no_premission_layout;
    /**
     * Passed unchanged to RenderUtils.initReplyReadView when the read-status variant of the target
     * line is built.
     */
    private boolean notShowReplySqueaView;

    private TextView quoteRight;
    private View reply_line;
    private LinearLayout ll_reply_sync_send;
    private ImageView iv_sync_icon;
    private TextView tv_sync_send;
    private TextView tv_sync_send_count;
    private ImageView iv_sync_arrow;

    /**
     * Holds the text summary and also the deleted or revoked notice. dealWithContent may rewrite
     * it with the ding prefix after other code has set it.
     */
    public TextView tvReplyContent;

    /**
     * True when the preview sits inside a message bubble. Only then is the layout width set to
     * wrap content and the read-status target line considered. The close view is made visible only
     * when this is false.
     */
    private boolean showInMessage;

    private final int wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
    private final ViewGroup.LayoutParams wrapContentLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);

    private final int maxWidth;

    /**
     * The message hosting this view, set through setUiMessage. It is separate from the uiMessage
     * parameter of insert. insert checks it for the read-status line, dealWithContent checks it
     * for ding, and onClick passes it to the group list screen.
     */
    private UIMessage uiMessage;
    /**
     * Message whose related topic groups the sync row reflects. Its rel_total, is_sync_all and
     * relTopicGroups are changed in place, so anyone else holding the same UIMessage sees the
     * changes. It stays null until insertReplyMessage or insertReplyMessageWithSyncDraft sets it,
     * and most sync methods skip their work while it is null.
     */
    private UIMessage topic_rel_msg;
    /**
     * Set by setReplyTextViewColor and read later by insert. The colour call therefore has to come
     * before insert to affect the read-status line.
     */
    private boolean isLight;
    /**
     * Only used when showReplyLayoutView runs with isFromFunc on a deleted original. A value of 2
     * selects the quote-missing notice, and any other value selects the reply-missing notice.
     */
    private int funcReplyType = 0;

    public void setUiMessage(UIMessage uiMessage) {
        this.uiMessage = uiMessage;
    }

    public void setFuncReplyType(int funcReplyType) {
        this.funcReplyType = funcReplyType;
    }

    public void setNotShowReplySqueaView(boolean notShowReplySqueaView) {
        this.notShowReplySqueaView = notShowReplySqueaView;
    }

    public UIMessage getUiMessage() {
        return uiMessage;
    }

    public ReplyView(Context context, View replyLayout) {
        // Composer mode: the close view is shown and the width stays as the layout defines it.
        this(context, replyLayout, false);
    }

    /**
     * Per-group selection for the sync row. insertReplyMessageWithSyncDraft can make it the same
     * list object as topic_rel_msg.relTopicGroups, and then clearing one clears both.
     * setReplySyncSendTopicGroups creates a separate list when none exists. hide() only drops the
     * reference.
     */
    private List<RelTopicGroupModel> relTopicGroups;

    /**
     * The error, loading and no-permission overlays are optional and null-checked everywhere. The
     * sync row views and the text views are dereferenced directly, so the layout must contain
     * them.
     */
    public ReplyView(Context context, View replyLayout, boolean showInMessage) {
        this.context = context;
        this.showInMessage = showInMessage;
        this.replyLayout = replyLayout;
        tvReplyTarget = replyLayout.findViewById(R.id.et_reply_target);
        tv_start = replyLayout.findViewById(R.id.tv_start);
        vClose = replyLayout.findViewById(R.id.et_close);
        replyContentLayout = replyLayout.findViewById(R.id.et_reply_content_layout);
        tvReplyContent = replyLayout.findViewById(R.id.et_reply_content);

        if (showInMessage) {
            // getWidth later returns this WRAP_CONTENT value, not a measured width.
            this.replyLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            vClose.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) tvReplyTarget.getLayoutParams()).rightMargin = DisplayUtil.dp2px(context, 32);
        }

        replyPic = replyLayout.findViewById(R.id.et_reply_content_picture);
        rl_reply_img_error = replyLayout.findViewById(R.id.rl_reply_img_error);
        if (rl_reply_img_error != null) {
            rl_reply_img_error.setVisibility(View.GONE);
        }
        rl_reply_img_loading = replyLayout.findViewById(R.id.rl_reply_img_loading);
        if (rl_reply_img_loading != null) {
            rl_reply_img_loading.setVisibility(View.GONE);
        }
        rl_no_premission_layout = replyLayout.findViewById(R.id.rl_no_premission_layout);
        if (rl_no_premission_layout != null) {
            rl_no_premission_layout.setVisibility(View.GONE);

            // The no-permission overlay gets a rounded background built in code, using the message
            // corner radius and a fixed fill colour. The overlay starts hidden.
            float cornerSize = context.getResources().getDimension(R.dimen.et_message_corner);
            GradientDrawable shape = new GradientDrawable();
            int backBgColor = Color.parseColor("#f3f3f3");
            shape.setColor(backBgColor);
            shape.setCornerRadius(cornerSize);
            rl_no_premission_layout.setBackground(shape);
        }
        quoteRight = replyLayout.findViewById(R.id.et_quote_right);
        reply_line = replyLayout.findViewById(R.id.reply_line);


        ll_reply_sync_send = replyLayout.findViewById(R.id.ll_reply_sync_send);
        iv_sync_icon = replyLayout.findViewById(R.id.iv_sync_icon);
        tv_sync_send = replyLayout.findViewById(R.id.tv_sync_send);
        tv_sync_send_count = replyLayout.findViewById(R.id.tv_sync_send_count);
        iv_sync_arrow = replyLayout.findViewById(R.id.iv_sync_arrow);

        // The arrow and the count take the theme primary colour once here. The icon colour changes
        // with each state, so renderSyncSendCountViews sets it every time.
        iv_sync_arrow.setColorFilter(ImThemeUtils.getPrimaryColor(context));
        tv_sync_send.setText(LanguageUtil.getTextFromId("191246", "同步发送到"));
        tv_sync_send_count.setTextColor(ImThemeUtils.getPrimaryColor(context));

        // All four sync views share this class's onClick, which splits them into a toggle action
        // and an open-list action.
        iv_sync_icon.setOnClickListener(this);
        iv_sync_arrow.setOnClickListener(this);
        tv_sync_send.setOnClickListener(this);
        tv_sync_send_count.setOnClickListener(this);

        maxWidth = DisplayUtil.dp2px(context, 220);
    }

    /**
     * Any value other than VISIBLE maps to GONE, so the row is never left INVISIBLE.
     */
    private void replySyncSendViewsEnable(int visiable) {
        if (visiable == View.VISIBLE) {
            ll_reply_sync_send.setVisibility(View.VISIBLE);
        } else {
            ll_reply_sync_send.setVisibility(View.GONE);
        }
    }

    public boolean isReplySyncSendViewVisible() {
        return ll_reply_sync_send.getVisibility() == View.VISIBLE;
    }

    /**
     * Called when one related group goes away. rel_total drops by one whether or not the group is
     * in the list. Only the first entry whose groupId equals the decimal string of the id is
     * removed, and then the row is redrawn. Example: rel_total 3, groups "5" and "7", groupId 7
     * gives a total of 2 and a list holding only "5".
     */
    public void resetReplySyncCountViews(long groupId) {
        if (topic_rel_msg == null) {
            return;
        }
        topic_rel_msg.rel_total--;
        if (relTopicGroups != null && !relTopicGroups.isEmpty()) {
            Iterator<RelTopicGroupModel> iterator = relTopicGroups.iterator();
            while (iterator.hasNext()) {
                RelTopicGroupModel item = iterator.next();
                if (item.groupId.equals("" + groupId)) {
                    iterator.remove();
                    break;
                }
            }
        }
        renderSyncSendCountViews();
    }

    /**
     * Redraws the count text and icon from topic_rel_msg and relTopicGroups. In sync-all mode it
     * shows total/total, or hides the row and clears the flag when the total is zero or below.
     * Otherwise it counts the checked entries against rel_total. Example: 2 of 5 checked gives
     * "（2/5）" with the partial icon.
     */
    private void renderSyncSendCountViews() {
        if (topic_rel_msg != null) {
            if (topic_rel_msg.is_sync_all) {
                if (topic_rel_msg.rel_total > 0) {
                    replySyncSendViewsEnable(View.VISIBLE);
                    // The full-width parentheses are part of the displayed text. Both numbers are
                    // the total because sync-all means every group.
                    tv_sync_send_count.setText("（" + topic_rel_msg.rel_total + "/" + topic_rel_msg.rel_total + "）");
                    iv_sync_icon.setTag(sync_img_tag_check);
                    iv_sync_icon.setImageResource(R.drawable.sync_send_select_all);
                    iv_sync_icon.setColorFilter(ImThemeUtils.getPrimaryColor(context));
                } else {
                    replySyncSendViewsEnable(View.GONE);
                    // Clearing the flag with a zero total makes later redraws take the per-group
                    // branch.
                    topic_rel_msg.is_sync_all = false;
                }
            } else {
                if (relTopicGroups != null && !relTopicGroups.isEmpty()) {
                    int selectCount = 0;
                    int size = relTopicGroups.size();
                    for (int i = 0; i < size; i++) {
                        RelTopicGroupModel relTopicGroupModel = relTopicGroups.get(i);
                        if (relTopicGroupModel.checked) {
                            selectCount++;
                        }
                    }
                    tv_sync_send_count.setText("（" + selectCount + "/" + topic_rel_msg.rel_total + "）");
                    // Partial selection: at least one entry is checked, but fewer than rel_total.
                    if (selectCount > 0 && selectCount < topic_rel_msg.rel_total) {
                        iv_sync_icon.setTag(sync_img_tag_check);
                        iv_sync_icon.setImageResource(R.drawable.sync_send_select_some);
                        iv_sync_icon.setColorFilter(ImThemeUtils.getPrimaryColor(context));
                    } else if (selectCount >= topic_rel_msg.rel_total) {
                        iv_sync_icon.setTag(sync_img_tag_check);
                        iv_sync_icon.setImageResource(R.drawable.sync_send_select_all);
                        iv_sync_icon.setColorFilter(ImThemeUtils.getPrimaryColor(context));
                    } else {
                        // Nothing checked. The gray tint and the unchecked tag make the next icon
                        // click select all.
                        iv_sync_icon.setTag(sync_img_tag_uncheck);
                        iv_sync_icon.setImageResource(R.drawable.sync_send_unselect);
                        iv_sync_icon.setColorFilter(context.getColor(com.zalmevel.app.network.R.color.gray));
                    }
                } else {
                    // With no list, zero are selected, shown against the current total.
                    tv_sync_send_count.setText("（0/" + topic_rel_msg.rel_total + "）");
                    iv_sync_icon.setTag(sync_img_tag_uncheck);
                    iv_sync_icon.setImageResource(R.drawable.sync_send_unselect);
                    iv_sync_icon.setColorFilter(context.getColor(com.zalmevel.app.network.R.color.gray));
                }
            }
        }
    }

    /**
     * Acts only when msgId matches the tracked message. Any nonzero count, negative included,
     * replaces rel_total and shows the row. Zero hides the row and shows a toast.
     */
    public void refreshRelGroupViews(String msgId, int rel_count) {
        if (topic_rel_msg != null && topic_rel_msg.id.equals(msgId)) {
            if (rel_count != 0) {
                topic_rel_msg.rel_total = rel_count;
                replySyncSendViewsEnable(View.VISIBLE);
                renderSyncSendCountViews();
            } else {
                replySyncSendViewsEnable(View.GONE);
                AppToast.toastShort(LanguageUtil.getTextFromId("223236", "已无关联话题群可同步发送"));
            }
        }
    }

    /**
     * Removes the first entry matching each id from both the local list and the message's list.
     * When the two are the same list object, the second pass finds nothing left to remove.
     * rel_total is not changed here, unlike resetReplySyncCountViews. The redraw still runs when
     * del_groupIds is null.
     */
    public void removeSyncRelGroupsByIds(List<String> del_groupIds) {
        if (del_groupIds != null) {
            if (relTopicGroups != null && !relTopicGroups.isEmpty()) {
                for (String id : del_groupIds) {
                    Iterator<RelTopicGroupModel> iterator = relTopicGroups.iterator();
                    while (iterator.hasNext()) {
                        RelTopicGroupModel item = iterator.next();
                        if (item.groupId.equals(id)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            if (topic_rel_msg != null && topic_rel_msg.relTopicGroups != null) {
                for (String id : del_groupIds) {
                    Iterator<RelTopicGroupModel> iterator = topic_rel_msg.relTopicGroups.iterator();
                    while (iterator.hasNext()) {
                        RelTopicGroupModel item = iterator.next();
                        if (item.groupId.equals(id)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
        }
        renderSyncSendCountViews();
    }

    /**
     * Restores sync state already stored on the message, such as a saved draft, instead of
     * fetching it. The row is shown when the message is marked sync-all or has a positive
     * rel_total, unless isMsgModel is set.
     */
    public void insertReplyMessageWithSyncDraft(UserInfo sender, int type, UIMessage uiMessage, ChatTarget chatTarget, CharSequence content, boolean isMessageAnonymous, boolean isMsgModel) {
        insert(sender, type, uiMessage, content, true, chatTarget, isMessageAnonymous);
        if ((uiMessage.is_sync_all || uiMessage.rel_total > 0) && !isMsgModel) {
            if (relTopicGroups != null) {
                // Clears the previous selection in place before switching messages. If the message
                // has no list of its own, relTopicGroups keeps pointing at this now-empty list.
                relTopicGroups.clear();
            }
            this.topic_rel_msg = uiMessage;
            if (this.topic_rel_msg.relTopicGroups != null) {
                relTopicGroups = this.topic_rel_msg.relTopicGroups;
            }
            // The count is computed before the row is made visible.
            renderSyncSendCountViews();
            replySyncSendViewsEnable(View.VISIBLE);
        } else {
            replySyncSendViewsEnable(View.GONE);
        }
    }

    /**
     * Starts a new reply: it wipes the message's stored sync state, then asks the server for
     * related topic groups. The row is shown only when the first result belongs to this message
     * and lists groups.
     */
    public void insertReplyMessage(UserInfo sender, int type, UIMessage uiMessage, ChatTarget chatTarget, CharSequence content, boolean isMessageAnonymous, boolean isMsgModel) {
        insert(sender, type, uiMessage, content, true, chatTarget, isMessageAnonymous);
        if (uiMessage.isHasRelTopics == 1 && !isMsgModel) {
            if (uiMessage.relTopicGroups != null) {
                uiMessage.relTopicGroups.clear();
            }
            uiMessage.rel_total = 0;
            uiMessage.is_sync_all = false;
            if (relTopicGroups != null) {
                relTopicGroups.clear();
            }
            this.topic_rel_msg = uiMessage;
            // Asynchronous request. Both callbacks compare topic_rel_msg with this message by
            // identity, so a reply replaced before the answer arrives is ignored.
            WeaverIMClient.getInstance().getTopicRelGroupInfo(RelGroupInfoParam.buildRelGroupInfoParam(1, chatTarget, uiMessage, true),
                    new ResultCallback<RelGroupInfoResult>() {
                        @Override
                        public void onSuccess(RelGroupInfoResult simpleResult) {
                            if (topic_rel_msg != uiMessage) {
                                return;
                            }
                            // When simpleResult is non-null, its datas list is assumed non-null.
                            if (simpleResult == null || simpleResult.datas.isEmpty()) {
                                replySyncSendViewsEnable(View.GONE);
                                return;
                            }
                            RelGroupInfo relGroupInfo = simpleResult.datas.get(0);
                            // The first entry's source.smid must equal the message id, or the
                            // result is treated as belonging to another message.
                            if (relGroupInfo == null || relGroupInfo.source == null || !uiMessage.id.equals(relGroupInfo.source.smid)) {
                                replySyncSendViewsEnable(View.GONE);
                                return;
                            }
                            topic_rel_msg.rel_total = simpleResult.total;
                            if (relGroupInfo.datas == null || relGroupInfo.datas.isEmpty()) {
                                replySyncSendViewsEnable(View.GONE);
                            } else {
                                // With exactly one related group, it starts as sync-all and shows
                                // "（1/1）". With several groups, none start selected and the count
                                // reads 0/total.
                                if (simpleResult.total == 1) {
                                    topic_rel_msg.is_sync_all = true;
                                } else {
                                    topic_rel_msg.is_sync_all = false;
                                }
                                renderSyncSendCountViews();
                                replySyncSendViewsEnable(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (topic_rel_msg != uiMessage) {
                                return;
                            }
                            replySyncSendViewsEnable(View.GONE);
                        }
                    });
        } else {
            replySyncSendViewsEnable(View.GONE);
        }
    }

    /**
     * Quote style (isReply false). The sync row is always hidden for quotes.
     */
    public void insertRefMessage(UserInfo sender, int type, UIMessage uiMessage, ChatTarget chatTarget, CharSequence content, boolean isMessageAnonymous) {
        insert(sender, type, uiMessage, content, false, chatTarget, isMessageAnonymous);
        replySyncSendViewsEnable(View.GONE);
    }


    /**
     * Stores isLight for the read-status rendering in insert, then colours the four text views
     * with the reply-content colour when true and white when false.
     */
    public void setReplyTextViewColor(boolean isLight) {
        this.isLight = isLight;
        if (isLight) {
            tv_start.setTextColor(context.getColor(R.color.et_reply_content));
            tvReplyTarget.setTextColor(context.getColor(R.color.et_reply_content));
            tvReplyContent.setTextColor(context.getColor(R.color.et_reply_content));
            quoteRight.setTextColor(context.getColor(R.color.et_reply_content));
        } else {
            tv_start.setTextColor(context.getColor(com.zalmevel.app.widget.R.color.white));
            tvReplyTarget.setTextColor(context.getColor(com.zalmevel.app.widget.R.color.white));
            tvReplyContent.setTextColor(context.getColor(com.zalmevel.app.widget.R.color.white));
            quoteRight.setTextColor(context.getColor(com.zalmevel.app.widget.R.color.white));
        }
    }

    /**
     * Redraws only the content area, not the target line. It uses the message's own type and
     * summary and the revoke status supplied by the caller.
     */
    public void insertRevokeView(UIMessage uiMessage, ReplyRevokeStatus replyRevokeStatus, String loginUserJSysId, ChatTarget chatTarget, boolean isFromFunc) {
        showReplyLayoutView(replyRevokeStatus, loginUserJSysId, uiMessage.messageType, uiMessage, chatTarget, IMUtils.getMessageSummary(uiMessage), isFromFunc);
    }

    /**
     * Shared path for replies and quotes. It resolves the display name, builds the target line
     * (with read status when applicable), sets the content, adds the ding prefix, looks up the
     * cached revoke status of the replied message, and then calls showReplyLayoutView.
     */
    private void insert(UserInfo sender, int type, UIMessage uiMessage, CharSequence content, boolean isReply, ChatTarget chatTarget, boolean isMessageAnonymous) {
        UIReplyMessage replyMessage = uiMessage.replyMessage;
        // insert makes the preview visible and hide() makes it GONE again.
        if (!replyLayout.isShown()) {
            replyLayout.setVisibility(View.VISIBLE);
        }

        String name;
        if (sender != null && !TextUtils.isEmpty(sender.getName())) {
            name = sender.getName();
        } else if (sender != null) {
            // A sender without a name is looked up in the user cache by cid and uid.
            UserInfo cachedUserDetail = AppCache.getCachedUserDetail(sender.getCid(), sender.getUid());
            if (cachedUserDetail != null && !TextUtils.isEmpty(cachedUserDetail.getName())) {
                name = cachedUserDetail.getName();
                // Copies the cached name onto the sender so later calls with the same object skip
                // the lookup.
                sender.setName(name);
            } else {
                // The outer branch already knows the sender's name is empty, so this yields the
                // uid.
                if (TextUtils.isEmpty(sender.getName())) {
                    name = sender.getUid();
                } else {
                    name = sender.getName();
                }
            }
        } else {
            // With no sender, chatTarget must be non-null, because its uid becomes the name.
            name = chatTarget.getUid();
        }

        if (isMessageAnonymous) {
            // Prefixes the name with a bracketed localized label. Example: name "abc" becomes
            // "[label]abc".
            name = "[" + LanguageUtil.getTextFromId("41543", "匿名") + "]" + name;
        }
        mChatTarget = chatTarget;
        mUIReplyMessage = replyMessage;
        if (isReply) {
            String replyContentText = context.getString(isReply ? R.string.et_reply_target : R.string.et_quote_target, name);
            // The read-status variant applies only in a bubble whose host message was sent by the
            // login user. The host's replyMessage is dereferenced here, so it must be set in this
            // mode.
            if (showInMessage && this.uiMessage != null && this.uiMessage.sender.isLoginUser()) {
                if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
                    GroupInfo cachedGroup = AppCache.getCachedGroup(chatTarget.getGroupId());
                    // Copies the robot flag from the user cache onto the quoted sender, so the
                    // robot check in the next condition sees it. Normal users skip the lookup.
                    if (this.uiMessage.replyMessage.sender != null && !this.uiMessage.replyMessage.sender.isNormalUser()) {
                        UserInfo cachedUserDetail1 = AppCache.getCachedUserDetail(this.uiMessage.replyMessage.sender.getCid(), this.uiMessage.replyMessage.sender.getUid());
                        if (cachedUserDetail1 != null && cachedUserDetail1.isRobot()) {
                            this.uiMessage.replyMessage.sender.setRobot(true);
                        }
                    }
                    // Read status is drawn only when the group has groupMsgRead on, the reply is
                    // not anonymous, the quoted sender is not the login user, and that sender is
                    // not a robot.
                    if (cachedGroup != null && cachedGroup.groupMsgRead && !this.uiMessage.replyMessage.anonymous && sender != null && !sender.isLoginUser() && this.uiMessage.replyMessage.sender != null && !this.uiMessage.replyMessage.sender.isRobot()) {
                        CharSequence replyRead = RenderUtils.initReplyReadView(context, replyContentText, this.uiMessage, sender, isLight, notShowReplySqueaView);
                        tvReplyTarget.setText(replyRead);

                        // A readStatus of -1 with locally stored read records triggers a broadcast
                        // carrying the chat target and the host message id.
                        if (this.uiMessage.replyMessage.readStatus == -1) {
                            List<ReadStatus> list = WeaverIM.getInstance().getReplyMessageReadStatus(chatTarget, this.uiMessage.id);
                            if (list != null && !list.isEmpty()) {
                                Intent intent = new Intent(IntentActions.ACTION_FRESH_REPLY_READ);
                                intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
                                intent.putExtra("EXTRA_REPLY_MESSAGE_ID", this.uiMessage.id);
                                WeaverIM.sendPermissionBroadcast(context, intent);
                            }
                        }

                    } else {
                        tvReplyTarget.setText(replyContentText);
                    }

                } else {
                    tvReplyTarget.setText(replyContentText);
                }
            } else {
                tvReplyTarget.setText(replyContentText);
            }
            // Reply style: the leading line is shown and both quote marks are hidden.
            reply_line.setVisibility(View.VISIBLE);
            quoteRight.setVisibility(View.GONE);
            tv_start.setVisibility(View.GONE);
        } else {
            String addContent = context.getString(isReply ? R.string.et_reply_target : R.string.et_quote_target, name);
            // Quote style: tv_start and quoteRight frame the content as quotation marks, and the
            // leading line is hidden.
            tvReplyTarget.setText(addContent);

            reply_line.setVisibility(View.GONE);
            quoteRight.setVisibility(View.VISIBLE);
            tv_start.setVisibility(View.VISIBLE);
            tv_start.setText("「 ");
        }

        //消息类型为系统通知
        if (type == 19) {
            tvReplyContent.setText(ChatTarget.getReplyViewNoticeTip(chatTarget, uiMessage, content));
        } else {
            tvReplyContent.setText(content);
        }
        // showReplyLayoutView, called at the end of this method, writes tvReplyContent again in
        // every branch, so this text is replaced.
        dealWithContent(tvReplyContent.getText().toString());

        // Defaults are NORMAL status and the login system id. The cache entry for the replied
        // message overrides both.
        ReplyRevokeStatus replyRevokeStatus = ReplyRevokeStatus.NORMAL;//原消息状态-正常
        String loginUserJSysId = SharedPreferencesUtil.getLoginSysId();//适配参数

        if (chatTarget != null && replyMessage != null) {
            // The status lookup runs only when both the chat target and the reply data exist.
            ReplyViewCacheBean replyViewCacheBean = WeaverIM.getInstance().getReplyMessageStatus(chatTarget, replyMessage.id);
            if (replyViewCacheBean != null) {
                replyRevokeStatus = replyViewCacheBean.mReplyRevokeStatus;
                loginUserJSysId = replyViewCacheBean.weaOaId;
            }
        }
        showReplyLayoutView(replyRevokeStatus, loginUserJSysId, type, uiMessage, chatTarget, content, false);
    }


    /**
     * Redraws the content area for one of three states. DELETE and REVOKE show a notice. The
     * normal state shows either a picture (types 2 and 21 with a fileId) or a text summary. Glide
     * callbacks and the retry overlay call it again with the same arguments, so it must be able to
     * run repeatedly on the same views.
     */
    private void showReplyLayoutView(
            ReplyRevokeStatus replyRevokeStatus,
            String loginUserJSysId,
            int type,
            UIMessage uiMessage,
            ChatTarget chatTarget,
            CharSequence content,
            boolean isFromFunc) {
        UIReplyMessage replyMessage = uiMessage.replyMessage;
        // 更新无权限显示
        showNoPermissionImg(false);
        if (replyRevokeStatus == ReplyRevokeStatus.DELETE) {
            replyPic.setVisibility(View.GONE);

            if (rl_reply_img_error != null) {
                rl_reply_img_error.setVisibility(View.GONE);
            }
            enableLoadingView(false);
            this.tvReplyContent.setVisibility(View.VISIBLE);
            // Calls from func use funcReplyType to choose the notice. Otherwise replyType 2 on the
            // reply data selects the quote notice, and a null replyMessage falls back to the reply
            // notice.
            if (isFromFunc) {
                if (funcReplyType == 2) {
                    tvReplyContent.setText(LanguageUtil.getTextFromId("306695", "引用内容不存在或无权限查看"));
                } else {
                    tvReplyContent.setText(LanguageUtil.getTextFromId("306696", "回复内容不存在或无权限查看"));
                }
            } else {
                if (replyMessage == null || replyMessage.replyType != 2) {
                    tvReplyContent.setText(LanguageUtil.getTextFromId("306696", "回复内容不存在或无权限查看"));
                } else {
                    tvReplyContent.setText(LanguageUtil.getTextFromId("306695", "引用内容不存在或无权限查看"));
                }
            }
            this.tvReplyContent.requestLayout();
        } else if (replyRevokeStatus == ReplyRevokeStatus.REVOKE) {
            replyPic.setVisibility(View.GONE);
            if (rl_reply_img_error != null) {
                rl_reply_img_error.setVisibility(View.GONE);
            }
            enableLoadingView(false);
            this.tvReplyContent.setVisibility(View.VISIBLE);
            tvReplyContent.setText(LanguageUtil.getTextFromId("84101", "原消息已被撤回"));
            this.tvReplyContent.requestLayout();
        } else {
            // The normal state starts from a blank, hidden content area, so leftovers from a
            // previous render of a reused view do not show.
            tvReplyContent.setText("");
            replyPic.setVisibility(View.GONE);
            if (rl_reply_img_error != null) {
                rl_reply_img_error.setVisibility(View.GONE);
            }
            enableLoadingView(false);
            tvReplyContent.setVisibility(View.GONE);

            if (replyMessage != null && (type == 2 || type == 21) && !TextUtils.isEmpty(replyMessage.fileId)) {
                tvReplyContent.setVisibility(View.GONE);
                replyPic.setVisibility(View.VISIBLE);
                if (rl_reply_img_error != null) {
                    rl_reply_img_error.setVisibility(View.GONE);
                }
                enableLoadingView(true);

                // Type 21 is sized by renderExpressionMsgSize. Other types are scaled by
                // getImageScaleSize and then raised by ensureReplyContainerMinSize. The same size
                // is copied to the error, loading and no-permission overlays so they cover exactly
                // the picture area.
                ViewGroup.LayoutParams dp = replyPic.getLayoutParams();
                if (type == 21) {
                    float[] resizeSize = ImageUtils.renderExpressionMsgSize(replyMessage.imgWidth, replyMessage.imgHeight);
                    dp.width = (int) resizeSize[0];
                    dp.height = (int) resizeSize[1];
                } else {
                    float[] imageScaleSize = ImageUtils.getImageScaleSize(false, replyMessage.imgWidth, replyMessage.imgHeight);
                    float[] resizeSize = ImageUtils.ensureReplyContainerMinSize(imageScaleSize[0], imageScaleSize[1]);
                    dp.width = (int) resizeSize[0];
                    dp.height = (int) resizeSize[1];
                }
                replyPic.setLayoutParams(dp);

                if (rl_reply_img_error != null) {
                    ViewGroup.LayoutParams errorViewParam = rl_reply_img_error.getLayoutParams();
                    errorViewParam.width = dp.width;
                    errorViewParam.height = dp.height;
                    rl_reply_img_error.setLayoutParams(errorViewParam);
                }

                if (rl_reply_img_loading != null) {
                    ViewGroup.LayoutParams errorViewParam = rl_reply_img_loading.getLayoutParams();
                    errorViewParam.width = dp.width;
                    errorViewParam.height = dp.height;
                    rl_reply_img_loading.setLayoutParams(errorViewParam);
                }

                if (rl_no_premission_layout != null) {
                    ViewGroup.LayoutParams noPremissionParam = rl_no_premission_layout.getLayoutParams();
                    noPremissionParam.width = dp.width;
                    noPremissionParam.height = dp.height;
                    rl_no_premission_layout.setLayoutParams(noPremissionParam);
                }

                if (!TextUtils.isEmpty(replyMessage.fileId)) {
                    // Auth parameters come from the host message, plus weaOaId from the cache or
                    // the login id. weappAuthStr is added only when changeSourceMsgId returns a
                    // non-empty value.
                    HashMap<String, String> authParam = WeaverIMClient.getParamsFromMsg(uiMessage);
                    authParam.put("weaOaId", loginUserJSysId);
                    String weappAuthStr = WeaverIMClient.changeSourceMsgId(uiMessage.sourceStr, replyMessage.id);
                    if (!TextUtils.isEmpty(weappAuthStr)) {
                        authParam.put("weappAuthStr", weappAuthStr);
                    }
                    // Type 21 loads the origin URL directly, without the deleted or no-permission
                    // checks used for other types.
                    if (type == 21) {
                        replyPic.setScaleType(ImageView.ScaleType.FIT_XY);
                        String imageUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(replyMessage.fileId, authParam);
                        GlideApp.with(context)
                                .load(imageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fallback(R.drawable.et_ic_failure_image)
                                .placeholder(R.drawable.et_ic_failure_image)
                                .error(R.drawable.et_ic_failure_image)
                                .addListener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        // Removes the cached file for this URL so a retry fetches
                                        // it again. Returning true tells Glide the failure is
                                        // handled, so the error drawable is not applied. Returning
                                        // false lets Glide show it.
                                        ImageLoader.clearGlideFileCache(context, imageUrl);

                                        if (rl_reply_img_error != null) {
                                            showImgErrorTryViews(true, replyRevokeStatus, loginUserJSysId, type, uiMessage, chatTarget, content, isFromFunc);
                                            enableLoadingView(false);
                                            return true;
                                        } else {
                                            replyPic.setVisibility(View.VISIBLE);
                                            return false;
                                        }
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        showImgErrorTryViews(false, replyRevokeStatus, loginUserJSysId, type, uiMessage, chatTarget, content, isFromFunc);
                                        enableLoadingView(false);
                                        return false;
                                    }
                                })
                                .into(replyPic);
                    } else if (FileStatusClient.getInstance().isFileDeleted(replyMessage.fileId)) {
                        replyPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        replyPic.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
                        replyPic.setVisibility(View.VISIBLE);
                        if (rl_reply_img_error != null) {
                            rl_reply_img_error.setVisibility(View.GONE);
                        }
                        enableLoadingView(false);
                    } else if (uiMessage.isNoPermissionImg(replyMessage.fileId)) {
                        GlideApp.with(context)
                                .clear(replyPic);
                        showNoPermissionImg(true);
                        if (rl_reply_img_error != null) {
                            rl_reply_img_error.setVisibility(View.GONE);
                        }
                        enableLoadingView(false);
                        replyPic.setVisibility(View.GONE);
                    } else {
                        replyPic.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Other types load the "small" URL variant.
                        String imageUrl = ImUrlUtils.getIMUrl("small", replyMessage.fileId, authParam, true);
                        GlideApp.with(context)
                                .load(imageUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .fallback(R.drawable.et_ic_failure_image)
                                .placeholder(R.drawable.et_ic_failure_image)
                                .error(R.drawable.et_ic_failure_image)
                                .addListener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        boolean noPermissionImg = false;
                                        if (e != null) {
                                            // ErrorResponseFilter.GlideErrorHandler decides
                                            // whether the failure means no permission. If so, the
                                            // file is marked on the message, so later renders skip
                                            // the request.
                                            noPermissionImg = ErrorResponseFilter.GlideErrorHandler(e);

                                            if (noPermissionImg) {
                                                uiMessage.markNoPermissionImg(replyMessage.fileId, true);
                                                showNoPermissionImg(true);
                                                if (rl_reply_img_error != null) {
                                                    rl_reply_img_error.setVisibility(View.GONE);
                                                }
                                                enableLoadingView(false);
                                                replyPic.setVisibility(View.GONE);
                                                return true;
                                            }
                                        }

                                        // An ordinary failure clears the cache for the URL and
                                        // shows the retry overlay when the layout has one.
                                        ImageLoader.clearGlideFileCache(context, imageUrl);
                                        showNoPermissionImg(false);

                                        if (rl_reply_img_error != null) {
                                            showImgErrorTryViews(true, replyRevokeStatus, loginUserJSysId, type, uiMessage, chatTarget, content, isFromFunc);
                                            enableLoadingView(false);
                                            return true;
                                        } else {
                                            replyPic.setVisibility(View.VISIBLE);
                                            return false;
                                        }
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // Success clears the no-permission mark, so later renders
                                        // request the file again.
                                        uiMessage.markNoPermissionImg(replyMessage.fileId, false);
                                        showNoPermissionImg(false);
                                        showImgErrorTryViews(false, replyRevokeStatus, loginUserJSysId, type, uiMessage, chatTarget, content, isFromFunc);
                                        enableLoadingView(false);
                                        return false;
                                    }
                                })
                                .into(replyPic);
                    }
                } else {
                    replyPic.setImageResource(R.drawable.et_ic_failure_image);
                    replyPic.setVisibility(View.VISIBLE);
                    if (rl_reply_img_error != null) {
                        rl_reply_img_error.setVisibility(View.GONE);
                    }
                    enableLoadingView(false);
                    replyPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            } else {
                replyPic.setVisibility(View.GONE);
                if (rl_reply_img_error != null) {
                    rl_reply_img_error.setVisibility(View.GONE);
                }
                enableLoadingView(false);
                tvReplyContent.setVisibility(View.VISIBLE);

                // Types 3, 7 and 2 always show their bracketed type name. Other types use content,
                // or the bracketed type name when content is empty. Example: a type 2 reply
                // without a fileId ends here and shows "[type name]".
                if (type != 3 && type != 7 && type != 2) {
                    if (TextUtils.isEmpty(content)) {
                        tvReplyContent.setText(String.format("[%s]", ResourcesUtils.getTypeString(type)));
                        dealWithContent(tvReplyContent.getText().toString());
                    } else {
                        //消息类型为系统通知
                        if (type == 19) {
                            tvReplyContent.setText(ChatTarget.getReplyViewNoticeTip(chatTarget, uiMessage, content));
                        } else {
                            // Type 27 text depends on the des value "1" and on who sent the
                            // message. The login user sees the stored content, other senders'
                            // quoted messages show a tap-to-view label, and voice or video labels
                            // fill in when the login user's own content is empty.
                            if (type == 27) {
                                if (isFromFunc) {
                                    // From func, the host message's own content is used when it is
                                    // type 27 with des "1" and was sent by the login user.
                                    if (uiMessage.messageType == 27 && "1".equals(uiMessage.des) && uiMessage.sender != null && uiMessage.sender.isLoginUser()) {
                                        // Me
                                        String imFuncBurnContent = uiMessage.content;
                                        if (!TextUtils.isEmpty(imFuncBurnContent)) {
                                            tvReplyContent.setText(imFuncBurnContent);
                                        } else {
                                            tvReplyContent.setText(content);
                                        }
                                    } else {
                                        tvReplyContent.setText(content);
                                    }
                                } else {
                                    if (replyMessage == null || replyMessage.sender == null) {
                                        if (replyMessage == null && uiMessage.messageType == 27 && "1".equals(uiMessage.des) && uiMessage.sender != null && uiMessage.sender.isLoginUser()) {
                                            // Me
                                            String burned = uiMessage.content;
                                            if (!TextUtils.isEmpty(burned)) {
                                                tvReplyContent.setText(burned);
                                            } else {
                                                //语音
                                                if (MessageViewType.isBurnVoiceMessage(uiMessage)) {
                                                    tvReplyContent.setText(String.format("[%s]", LanguageUtil.getTextFromId("57258", "语音")));
                                                } else if (MessageViewType.isBurnVideoMessage(uiMessage)) { //视频
                                                    tvReplyContent.setText(String.format("[%s]", LanguageUtil.getTextFromId("57259", "视频")));
                                                } else {
                                                    tvReplyContent.setText(content);
                                                }
                                            }
                                        } else {
                                            tvReplyContent.setText(content);
                                        }
                                    } else {
                                        // When reply data with a sender exists, its des and sender
                                        // decide the text, and the host message is ignored.
                                        if ("1".equals(replyMessage.des)) {
                                            if (replyMessage.sender.isLoginUser()) {
                                                // Me
                                                String burned = replyMessage.content;
                                                if (!TextUtils.isEmpty(burned)) {
                                                    tvReplyContent.setText(burned);
                                                } else {
                                                    tvReplyContent.setText(content);
                                                }
                                            } else {
                                                tvReplyContent.setText(LanguageUtil.getTextFromId("266987", "点击查看消息"));
                                            }
                                        } else {
                                            tvReplyContent.setText(content);
                                        }
                                    }
                                }
                            } else {
                                tvReplyContent.setText(content);
                            }
                            // The ding prefix is applied after the type-specific text has been
                            // chosen.
                            dealWithContent(tvReplyContent.getText().toString());
                        }
                    }
                } else {
                    tvReplyContent.setText(String.format("[%s]", ResourcesUtils.getTypeString(type)));
                }
            }
        }
    }

    /**
     * Showing the loading overlay also hides the no-permission overlay. Hiding the loading overlay
     * leaves the no-permission overlay as it is.
     */
    public void enableLoadingView(boolean isLoading) {
        if (isLoading) {
            showNoPermissionImg(false);
        }
        if (rl_reply_img_loading != null) {
            if (isLoading) {
                rl_reply_img_loading.setVisibility(View.VISIBLE);
            } else {
                rl_reply_img_loading.setVisibility(View.GONE);
            }
        }
    }

    private void showNoPermissionImg(boolean isVisible) {
        if (rl_no_premission_layout != null) {
            rl_no_premission_layout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On error it shows the retry overlay and hides the picture. The overlay's click re-runs
     * showReplyLayoutView with the captured arguments, which starts a new load. On success it
     * hides the overlay and shows the picture. The listener is replaced on every failure.
     */
    private void showImgErrorTryViews(boolean isImgError, ReplyRevokeStatus replyRevokeStatus, String loginUserJSysId, int type, UIMessage uiMessage, ChatTarget chatTarget, CharSequence content, boolean isFromFunc) {
        if (isImgError) {
            if (rl_reply_img_error != null) {
                rl_reply_img_error.setVisibility(View.VISIBLE);
                rl_reply_img_error.setOnClickListener((v) -> {
                    showReplyLayoutView(replyRevokeStatus, loginUserJSysId, type, uiMessage, chatTarget, content, isFromFunc);
                });
            }
            this.replyPic.setVisibility(View.GONE);
        } else {
            if (rl_reply_img_error != null) {
                rl_reply_img_error.setVisibility(View.GONE);
            }
            this.replyPic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the ding prefix when the reply data's tf is "1" or "3", or when the host message is a
     * ding message. The contains check stops a second prefix, because insert and
     * showReplyLayoutView can both call this on the same text.
     */
    private void dealWithContent(String content) {
        /*消息引用场景：引用到钉消息时，需要显示钉消息标志；*/
        boolean needSetDing = mUIReplyMessage != null && !TextUtils.isEmpty(mUIReplyMessage.tf) && ("3".equals(mUIReplyMessage.tf) || "1".equals(mUIReplyMessage.tf));
        needSetDing = needSetDing && !content.contains(Utils.getDingPrefix());
        needSetDing = needSetDing || (uiMessage != null && Utility.isDingMessage(uiMessage) && !content.contains(Utils.getDingPrefix()));
        if (needSetDing) {
            tvReplyContent.setText(Utils.getDingPrefix() + content);
        }
    }

    /**
     * Returns the layout-param width: WRAP_CONTENT in message mode unless something changed it,
     * never the measured width.
     */
    public int getWidth() {
        return replyLayout.getLayoutParams().width;
    }

    /**
     * Drops the relTopicGroups reference without clearing it, so a list shared with the message
     * keeps its entries. topic_rel_msg stays set. The picture click listener is removed.
     */
    public void hide() {
        replyLayout.setVisibility(View.GONE);
        if (relTopicGroups != null) {
            relTopicGroups = null;
        }
        replyPic.setOnClickListener(null);
    }

    public void replyViewVisiable(int visiable) {
        replyLayout.setVisibility(visiable);
    }

    public boolean isShown() {
        return replyLayout.isShown();
    }

    public void setClickable(boolean clickable) {
        replyLayout.setClickable(clickable);
    }

    public void setOnCloseClickListener(View.OnClickListener l) {
        vClose.setOnClickListener(l);
    }

    /**
     * Only the picture is clickable. The message id is captured when the listener is set and
     * passed to the callback.
     */
    public void setOnReplyContentClickListener(String messageId, OnReplyContentClickListener l) {
        replyPic.setOnClickListener((v) -> {
            if (l != null) {
                l.onClick(v, messageId);
            }
        });
    }

    /**
     * Fetches the group info again before toggling. On success it checks that the result belongs
     * to topic_rel_msg, updates rel_total, empties both lists and toggles by the icon tag:
     * unchecked selects all, while partial or all deselects all. A total of 0 hides the row with a
     * toast. On error it toggles using the current total.
     */
    private void syncIconClick() {
        WeaverIMClient.getInstance().getTopicRelGroupInfo(RelGroupInfoParam.buildRelGroupInfoParam(1, mChatTarget, topic_rel_msg, true),
                new ResultCallback<RelGroupInfoResult>() {
                    @Override
                    public void onSuccess(RelGroupInfoResult simpleResult) {
                        if (simpleResult == null || simpleResult.datas.isEmpty()) {
                            if (relTopicGroups != null) {
                                relTopicGroups.clear();
                            }
                            replySyncSendViewsEnable(View.GONE);
                            return;
                        }
                        RelGroupInfo item = simpleResult.datas.get(0);
                        // topic_rel_msg is dereferenced here, so a toggle needs an inserted reply.
                        if (item == null || item.source == null || !topic_rel_msg.id.equals(item.source.smid)) {
                            if (relTopicGroups != null) {
                                relTopicGroups.clear();
                            }
                            replySyncSendViewsEnable(View.GONE);
                            return;
                        }
                        topic_rel_msg.rel_total = simpleResult.total;
                        if (relTopicGroups != null) {
                            relTopicGroups.clear();
                        }
                        if (topic_rel_msg.relTopicGroups != null) {
                            topic_rel_msg.relTopicGroups.clear();
                        }
                        if (simpleResult.total > 0) {
                            // The tag is the Integer set by renderSyncSendCountViews, so the row
                            // must have been rendered before a click.
                            if (((int) iv_sync_icon.getTag()) == sync_img_tag_uncheck) {
                                syncSelectedAll(true);
                            } else {
                                // Example: the partial icon (tag 1) with 5 groups ends with the
                                // flag false and empty lists, so the row redraws as "（0/5）" with
                                // the unselected icon.
                                syncSelectedAll(false);
                            }
                            renderSyncSendCountViews();
                        } else {
                            if (relTopicGroups != null) {
                                relTopicGroups.clear();
                            }
                            replySyncSendViewsEnable(View.GONE);
                            AppToast.toastShort(LanguageUtil.getTextFromId("223236", "已无关联话题群可同步发送"));
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (((int) iv_sync_icon.getTag()) == sync_img_tag_uncheck) {
                            syncSelectedAll(true);
                        } else {
                            syncSelectedAll(false);
                        }
                        renderSyncSendCountViews();
                    }
                });
    }

    /**
     * Individual selections are dropped either way, because select-all is represented by the flag
     * alone.
     */
    private void syncSelectedAll(boolean isSelectAll) {
        if (relTopicGroups != null) {
            relTopicGroups.clear();
        }
        topic_rel_msg.is_sync_all = isSelectAll;
    }

    /**
     * The icon and its label toggle the selection. The count and the arrow open the group list
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (v == iv_sync_icon || v == tv_sync_send) {
            syncIconClick();
        } else if (v == tv_sync_send_count || v == iv_sync_arrow) {
            IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
            if (service != null) {
                // Posted as sticky before the screen starts, so the screen can read the current
                // selection and flag when it opens. Nothing happens when the service cannot be
                // loaded.
                EventBus.getDefault().postSticky(new SyncRelGroupsEvent(relTopicGroups, topic_rel_msg.is_sync_all));
                if (mChatTarget == null) {
                    mChatTarget = WeaverContext.getCurrentChatTarget();
                }
                service.startAssociatedTopicGroupList(ActivityUtils.getTopActivity(), mChatTarget, uiMessage, true);
            }
        }
    }

    /**
     * Applies the selection returned from the group list screen. Sync-all empties both lists and
     * sets the flag. Otherwise the message stores the raw event entries, and the local list is
     * rebuilt from them. event.datas must be non-null in that branch.
     */
    public void setReplySyncSendTopicGroups(AssociatedRelInfoEvent event) {
        if (event != null) {
            if (event.is_sync_all) {
                if (relTopicGroups != null) {
                    relTopicGroups.clear();
                }
                if (topic_rel_msg != null) {
                    if (topic_rel_msg.relTopicGroups != null) {
                        topic_rel_msg.relTopicGroups.clear();
                    }
                    topic_rel_msg.is_sync_all = true;
                }
            } else {
                if (topic_rel_msg != null) {
                    topic_rel_msg.is_sync_all = false;
                    topic_rel_msg.setRelTopicGroups(event.datas);
                }
                // Creates a separate list when none exists, instead of reusing the message's list.
                if (relTopicGroups == null) {
                    relTopicGroups = new ArrayList<>();
                }
                relTopicGroups.clear();
                for (AssociatedRelInfoData rsi : event.datas) {
                    RelInfoData ri = rsi.data;
                    RelTopicGroupModel rtgm = new RelTopicGroupModel();
                    // The numeric group_id becomes a string, matching how the other methods
                    // compare groupId.
                    rtgm.groupId = "" + ri.group_id;
                    rtgm.checked = rsi.checked;
                    relTopicGroups.add(rtgm);
                }
            }
            renderSyncSendCountViews();
        }
    }

    /**
     * Three outcomes: sync-all returns an empty list, some checked returns their ids, and no list
     * or nothing checked returns null. Example: groups "5" (checked) and "7" (unchecked) give a
     * list holding only "5".
     */
    public List<String> getSyncSendGroupIds() {
        if (topic_rel_msg != null && topic_rel_msg.is_sync_all) {
            return new ArrayList<>();
        }
        if (relTopicGroups != null && !relTopicGroups.isEmpty()) {
            List<String> itemIds = new ArrayList<>();
            for (RelTopicGroupModel item : relTopicGroups) {
                if (item.checked) {
                    itemIds.add(item.groupId);
                }
            }
            if (itemIds.isEmpty()) {
                return null;
            }
            return itemIds;
        }
        return null;
    }

    /**
     * Requires topic_rel_msg to have been set by one of the insertReplyMessage methods.
     */
    public boolean getSyncSendAll() {
        return topic_rel_msg.is_sync_all;
    }

    /**
     * Also reads topic_rel_msg directly, so an inserted reply is needed first.
     */
    public int getSyncSendTotal() {
        return topic_rel_msg.rel_total;
    }

    /**
     * Returns null when there is no list and an empty list when nothing is checked. The models
     * returned are the same objects held in relTopicGroups.
     */
    public List<RelTopicGroupModel> getSyncSendSelected() {
        List<RelTopicGroupModel> selectGroups = null;
        if (relTopicGroups != null) {
            selectGroups = new ArrayList<>();
            for (RelTopicGroupModel model : relTopicGroups) {
                if (model.checked) {
                    selectGroups.add(model);
                }
            }
        }
        return selectGroups;
    }

    /**
     * Receives the clicked picture view and the message id given to
     * setOnReplyContentClickListener.
     */
    public interface OnReplyContentClickListener {
        void onClick(View view, String messageId);
    }
}
