/*
 * Binds each ConversationItemWithSelected to a selected-conversation row with an avatar, a name
 * and up to three tag badges, and registers the delete icon as a clickable child of the row.
 * convert picks how the avatar is loaded from the conversation type, then renderTitle sets the
 * name and calls renderType, which decides what tv_type, tv_entity and tv_gt show and may replace
 * the name with a team-suffixed span. For private, secret private and helper chats the user info
 * arrives asynchronously, so the name is written back into the item and the row is redrawn only if
 * it still shows that item. currentUserCid and isSupportGroupMark are read once, when the adapter
 * is built.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.GroupTagUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.CustomGroupType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.CustomGroupTypeManager;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ConversationSelectedAdapter extends
    BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> {
    /**
     * Cid of the signed-in user, taken in the constructor; it stays null if no current user info
     * existed then, and renderType uses it to leave chats with oneself undecorated.
     */
    private String currentUserCid;
    /**
     * Read once per adapter; when true, entity type text in tv_type is hidden and group type
     * labels are shown through tv_gt instead.
     */
    private boolean isSupportGroupMark = IMUtils.isSupportGroupMark();

    public ConversationSelectedAdapter(List<ConversationItemWithSelected> data) {
        super(R.layout.list_item_conversation_selected, data);
        if (WeaverIMClient.getInstance().getCurrentUserInfo() != null) {
            currentUserCid = WeaverIMClient.getInstance().getCurrentUserInfo().getCid();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper,
                           final ConversationItemWithSelected conversationItem) {
        // Rows without a wrapper or inner conversation item are skipped entirely, so none of their
        // views are touched.
        if (conversationItem == null || conversationItem.getConversationItem() == null) {
            return;
        }
        helper.addOnClickListener(R.id.iv_delete);
        // The tag records which item this holder currently shows; the async callback compares it
        // by reference so a recycled holder is not redrawn with another item's name.
        helper.getView(R.id.tv_name).setTag(conversationItem);
        ChatTarget chatTarget = conversationItem.getConversationItem().chatTarget;
        if (chatTarget != null) {
            // Group and other non-person targets render the avatar straight from the chat target;
            // private, secret private and helper chats load user info, so its name can also become
            // the title.
            if (chatTarget.getConversationType() != ConversationType.PRIVATE &&
                chatTarget.getConversationType() != ConversationType.SECRET_PRIVATE && chatTarget.getConversationType() != ConversationType.HELPER) {
                UserInfoRenderTask.with(mContext)
                                  .render(conversationItem.getConversationItem().chatTarget,
                                      (ImageView) helper.getView(R.id.iv_avatar));
            } else {
                UserInfoRenderTask.with(mContext)
                                  .renderUserInfo(new User(chatTarget.getCid(), chatTarget.getUid()), (ImageView) helper.getView(R.id.iv_avatar))
                                  .subscribe(new Consumer<UserInfo>() {
                                      @Override
                                      public void accept(UserInfo userInfo) throws
                                          Exception {
                                          // The name is stored in the item even when the row has
                                          // been recycled, so the next bind of this item shows it
                                          // at once.
                                          conversationItem.getConversationItem().title = userInfo.getName();
                                          if (helper.getView(R.id.tv_name).getTag() == conversationItem) {
                                              renderTitle(helper, conversationItem);
                                          }
                                      }
                                  });
            }
        }

        // Runs right away so the row shows the current title, or the id fallback, before any async
        // user info arrives.
        renderTitle(helper, conversationItem);
    }

    /**
     * 渲染标题
     */
    private void renderTitle(BaseViewHolder helper,
                             ConversationItemWithSelected conversationItem) {
        // An empty title falls back to getChatTargetId. renderType runs afterwards, so its
        // private-chat branch can overwrite this text.
        if (helper != null && conversationItem != null) {
            if (TextUtils.isEmpty(conversationItem.getConversationItem().title)) {
                helper.setText(R.id.tv_name, getChatTargetId(conversationItem));
            } else {
                helper.setText(R.id.tv_name, conversationItem.getConversationItem().title);
            }

            renderType(helper, conversationItem);
        }
    }

    /**
     * Branches are tested in order and only the first match sets tv_type and tv_entity; tv_gt is
     * decided separately afterwards from the group type id.
     */
    private void renderType(BaseViewHolder helper, ConversationItemWithSelected item) {
        RoundTextView tvType = helper.getView(R.id.tv_type);
        RoundTextView tvEntity = helper.getView(R.id.tv_entity);
        RoundTextView tvGtName = helper.getView(R.id.tv_gt);

        // Without a chat target all three badges are hidden, so a recycled row keeps none of its
        // old tags.
        if (item == null || item.getConversationItem() == null || item.getConversationItem().chatTarget == null) {
            tvType.setVisibility(View.GONE);
            tvEntity.setVisibility(View.GONE);
            tvGtName.setVisibility(View.GONE);
            return;
        }
        ChatTarget chatTarget = item.getConversationItem().chatTarget;
        // Entity, department and all-member groups get one badge in tv_type; department and
        // all-member take a localized label by id with inline fallback text, other groups show the
        // entity type name from extInfo unless group marks are supported.
        if (chatTarget.getConversationType() == ConversationType.GROUP && (chatTarget.isEntityGroup() || chatTarget.isDeptGroup() || chatTarget.isAllGroup())) {
            tvType.setVisibility(View.VISIBLE);
            tvEntity.setVisibility(View.GONE);

            if (chatTarget.isDeptGroup()) {
                tvType.setText(LanguageUtil.getTextFromId("69393", "部门"));
            } else if (chatTarget.isAllGroup()) {
                tvType.setText(LanguageUtil.getTextFromId("69392", "全员"));
            } else {
                /*后台支持群类型显示时，下面的全部隐藏，全部都过群名称标签接口显示*/
                if (isSupportGroupMark) {
                    tvType.setVisibility(View.GONE);
                } else {
                    tvType.setText(IMUtils.getEntityTypeNameForShow(item.getConversationItem().extInfo));
                }
            }
            tvType.setTextColor(ContextCompat.getColor(mContext,
                com.zalmevel.app.imkit.R.color.et_entity_color));
            tvType.getDelegate()
                .setStrokeColor(ContextCompat.getColor(mContext,
                    com.zalmevel.app.imkit.R.color.et_entity_color));
        } else if (chatTarget.getConversationType() == ConversationType.GROUP && (chatTarget.isOutGroup() || chatTarget.isSysCrossChat())) {
            tvEntity.setVisibility(View.GONE);
            // External or cross-system groups get their tag drawn into tv_type by GroupTagUtils,
            // with isSysCrossChat choosing the cross variant; tv_type visibility is not set here.
            GroupTagUtils.renderOutOrCrossGroupTag(mContext, tvType, chatTarget.isSysCrossChat(), ChatInfoUtils.getShowOut());
        } else if ((chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget
            .getConversationType() == ConversationType.SECRET_PRIVATE) && !TextUtils
            .equals(currentUserCid, chatTarget.getCid()) && !chatTarget
            .isEteamsFileAssistant()) {
            // Private chats with someone other than the current user, excluding the file
            // assistant.
            TextView tvName = helper.getView(R.id.tv_name);
            tvType.setVisibility(View.GONE);
            tvEntity.setVisibility(View.GONE);
            // For non-real private targets the title is written back as is; for real ones the
            // cached user detail adds a team suffix, and if no span can be built the text from
            // renderTitle stays.
            if (!chatTarget.isRealPrivate()) {
                tvName.setText(item.getConversationItem().title);
            } else {
                SpannableStringBuilder external = getExternalPeopleSpannable(tvName,
                    AppCache.getCachedUserDetail(chatTarget.getCid(),
                        chatTarget.getUid()));
                if (external != null) {
                    tvName.setText(external);
                }
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP && (chatTarget.isOutAndEntity() || chatTarget
            .isOutAndTopic() || chatTarget.isEntityAndTopic() || chatTarget.isCrossAndEntity() || chatTarget.isCrossAndTopic())) {
            // Combined group types show two badges: tv_type and tv_entity are both made visible
            // before the sub-case fills them.
            tvType.setVisibility(View.VISIBLE);
            tvEntity.setVisibility(View.VISIBLE);
            if (chatTarget.isOutAndEntity() || chatTarget.isCrossAndEntity()) {
                /*后台支持群类型显示时，下面的全部隐藏，全部都过群名称标签接口显示*/
                if (isSupportGroupMark) {
                    tvType.setVisibility(View.GONE);
                } else {
                    tvType.setText(IMUtils.getEntityTypeNameForShow(item.getConversationItem().extInfo));
                    tvType.setTextColor(ContextCompat.getColor(mContext,
                        com.zalmevel.app.imkit.R.color.et_entity_color));
                    tvType.getDelegate()
                        .setStrokeColor(ContextCompat.getColor(mContext,
                            com.zalmevel.app.imkit.R.color.et_entity_color));
                }
                GroupTagUtils.renderOutOrCrossGroupTag(mContext, tvEntity, chatTarget.isCrossAndEntity(), ChatInfoUtils.getShowOut());
            } else if (chatTarget.isOutAndTopic() || chatTarget.isCrossAndTopic()) {
                // For out or cross topic groups the out/cross tag goes in tv_type and the topic
                // label in tv_entity.
                GroupTagUtils.renderOutOrCrossGroupTag(mContext, tvType, chatTarget.isCrossAndTopic(), ChatInfoUtils.getShowOut());
                tvEntity.setText(LanguageUtil.getTextFromId("57260", "话题"));
                tvEntity.setTextColor(ContextCompat.getColor(mContext,
                    com.zalmevel.app.imkit.R.color.et_entity_color));
                tvEntity.getDelegate()
                    .setStrokeColor(ContextCompat.getColor(mContext,
                        com.zalmevel.app.imkit.R.color.et_entity_color));
            } else if (chatTarget.isEntityAndTopic()) {
                /*后台支持群类型显示时，下面的全部隐藏，全部都过群名称标签接口显示*/
                if (isSupportGroupMark) {
                    tvType.setVisibility(View.GONE);
                } else {
                    tvType.setText(IMUtils.getEntityTypeNameForShow(item.getConversationItem().extInfo));
                    tvType.setTextColor(ContextCompat.getColor(mContext,
                        com.zalmevel.app.imkit.R.color.et_entity_color));
                    tvType.getDelegate()
                        .setStrokeColor(ContextCompat.getColor(mContext,
                            com.zalmevel.app.imkit.R.color.et_entity_color));
                }
                tvEntity.setText(LanguageUtil.getTextFromId("57260", "话题"));
                tvEntity.setTextColor(ContextCompat.getColor(mContext,
                    com.zalmevel.app.imkit.R.color.et_entity_color));
                tvEntity.getDelegate()
                    .setStrokeColor(ContextCompat.getColor(mContext,
                        com.zalmevel.app.imkit.R.color.et_entity_color));
            }
        } else {
            tvType.setVisibility(View.GONE);
            tvEntity.setVisibility(View.GONE);
        }

        // Defaults to GONE so every path that yields no label, including non-group chats, hides
        // tv_gt.
        int gtNameVisibility = View.GONE;
        if (isSupportGroupMark && chatTarget.getConversationType() == ConversationType.GROUP) {
            String gt_id = null;
            if (item.getGroupInfo() != null) {
                gt_id = item.getGroupInfo().gt_id;
            }
            // fall back to the conversation's own group type id
            if (NumberUtil.parseLong(gt_id) == 0) {
                gt_id = item.getConversationItem().gt_id;
            }
            // Only a non-zero id is looked up; the group info id is preferred and the
            // conversation's own id is used when the first gives zero.
            if (NumberUtil.parseLong(gt_id) != 0) {
                CustomGroupType customGroup = CustomGroupTypeManager.getInstance().getCustomGroupType(gt_id);
                if (customGroup != null) {
                    int color = CustomGroupTypeManager.getInstance().getTypeColor(customGroup.getColor());
                    if (!TextUtils.isEmpty(customGroup.getShow())) {
                        tvGtName.setText(customGroup.getShow());
                    } else {
                        // When the type has no show text, targets for which isInclude(8) holds
                        // show the entity type name from extInfo instead.
                        if (chatTarget.isInclude(8)) {
                            tvGtName.setText(IMUtils.getEntityTypeNameForShow(item.getConversationItem().extInfo));
                        } else {
                            tvGtName.setText(customGroup.getShow());
                        }
                    }


                    tvGtName.setTextColor(color);
                    tvGtName.getDelegate().setStrokeColor(color);
                    // The badge is shown only if it ended up with text, so a type with neither
                    // show text nor entity name stays hidden.
                    gtNameVisibility = TextUtils.isEmpty(tvGtName.getText()) ? View.GONE : View.VISIBLE;
                }
            }
        }

        tvGtName.setVisibility(gtNameVisibility);
    }

    private SpannableStringBuilder getExternalPeopleSpannable(TextView tvName, UserInfo userInfo) {
        if (tvName == null || userInfo == null || TextUtils.isEmpty(userInfo.getTeam())) {
            return null;
        }

        String userName = userInfo.getName();
        String teamName = userInfo.getTeam();
        Paint textPaint = tvName.getPaint();
        float nameAllW = textPaint.measureText(userName + " @" + teamName);
        // If the whole string is wider than 190dp, the team is cut to 4 chars plus "..." and the
        // name to the longest prefix that fits the remaining width. E.g. if prefixes of 1 to 5
        // chars fit and 6 chars does not, the loop breaks at 6, drops to 5 and yields the first 5
        // chars plus "..."; if the whole name fits, it ends at length + 1, drops to length and
        // adds no ellipsis.
        if (nameAllW > DensityUtils.dp2px(190f)) {
            if (teamName.length() > 4) {
                teamName = teamName.substring(0, 4) + "...";
            }
            float teamNameWidth = DensityUtils.dp2px(190f) - textPaint.measureText(" @" + teamName);
            int calcUserNameCount = 1;
            while (calcUserNameCount <= userName.length()) {
                float subUserNameW = textPaint.measureText(userName, 0, calcUserNameCount);
                if (subUserNameW > teamNameWidth) {
                    break;
                }
                calcUserNameCount++;
            }
            calcUserNameCount = calcUserNameCount - 1;
            userName = userName.substring(0, calcUserNameCount)
                + ((calcUserNameCount >= userName.length()) ? "" : "...");
        }
        // Spans start at the length of the possibly shortened name, so they cover only the "
        // @team" suffix.
        SpannableStringBuilder builder = new SpannableStringBuilder(userName);
        builder.append(" @" + teamName);
        builder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)),
            userName.length(), builder.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.8f),
            userName.length(), builder.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Prefers the chat target id, then the conversation id, and returns "" when the item or its
     * conversation item is null.
     */
    private String getChatTargetId(ConversationItemWithSelected item) {
        return item != null && item.getConversationItem() != null ?
            (item.getConversationItem().chatTarget != null ?
                item.getConversationItem().chatTarget.getId() :
                item.getConversationItem().id) :
            "";
    }
}
