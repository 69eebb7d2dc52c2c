/*
 * Binds each conversation row of a picker list, where a user chooses one conversation or several,
 * depending on selectType. convert draws the whole row: checkbox, avatar, robot badge, type tags,
 * title, pin icon, robot or service-account tag, restriction label and group-owner line.
 * convertPayloads redraws only the robot badge and the checkbox. Data comes from the item wrapper
 * and AppCache. Missing user or group data is fetched asynchronously, and a result is applied only
 * while the tv_label tag still holds the same item. A restriction label, once computed, is stored
 * on the item, reused on later binds, and stops the item from being selected in multiple-choice
 * mode.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.GroupInfoTask;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imkit.module.client.ServiceAccountMenuClient;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.GroupTagUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.ConversationSortType;
import com.zalmevel.app.imlib.domain.CustomGroupType;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.RobotInfoMapper;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.CommonUtils;
import com.zalmevel.app.imlib.utils.CustomGroupTypeManager;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SelectConversationAdapter
  extends BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder>
{
  /**
   * Read once in the constructor. When true, plain entity groups get no tv_type text, a custom
   * group type tag may appear in tv_gt, and the title's maximum width is adjusted.
   */
  private boolean isSupportGroupMark;
  /**
   * Optional. The one-argument constructor leaves it null, which turns off the load-more trigger
   * in convert.
   */
  private SelectConversationAdapterListener listener;
  /**
   * Compared against the single and multiple choice strings. Any other value leaves the checkbox
   * and no-select views as they were in bindSelectCheckBox and showPermissionView.
   */
  private String selectType;
  /**
   * Captured at construction and stays null if no user is signed in at that moment. renderType
   * compares it with a private chat's cid to pick out contacts from another company.
   */
  private String currentUserCid;
  
  public SelectConversationAdapter(List<ConversationItemWithSelected> paramList) {
    super(R.layout.list_item_select_conversation, paramList);
    // Single choice is the default, so a new adapter shows no checkboxes until setSelectType
    // switches it to multiple choice.
    selectType = "SELECT_TYPE_SINGLE_CHOICE";
    isSupportGroupMark = IMUtils.isSupportGroupMark();
    if (WeaverIMClient.getInstance().getCurrentUserInfo() != null) {
      currentUserCid = WeaverIMClient.getInstance().getCurrentUserInfo().getCid();
    }
  }
  
  public SelectConversationAdapter(List<ConversationItemWithSelected> paramList, SelectConversationAdapterListener listener) {
    // Runs the one-argument constructor first for the layout, defaults and user cid, then stores
    // the listener.
    this(paramList);
    this.listener = listener;
  }
  
  /**
   * Affects only later binds. Rows already on screen keep their checkbox state until the caller
   * refreshes them.
   */
  public void setSelectType(String selectType) {
    this.selectType = selectType;
  }
  
  @Override
  protected void convertPayloads(BaseViewHolder helper, ConversationItemWithSelected item, List<Object> payloads) {
    // A partial rebind that handles only String payloads, one at a time. Other payload types and
    // unknown strings change nothing, so the rest of the row keeps what the last full bind drew.
    if (!payloads.isEmpty()) {
      for (Object payload : payloads) {
        if (payload instanceof String) {
          notifyViewsByPayload((String)payload, helper, item);
        }
      }
    }
  }
  
  private void notifyViewsByPayload(String payload, BaseViewHolder helper, ConversationItemWithSelected conversationItemWithSelected) {
    // The checkbox is redrawn with the robot badge because shouldDisableSelect reads the same
    // robot fields (deletion type, status, has flag) that decide the badge.
    if ("ROBOT_STATUS".equals(payload)) {
      renderRobotStatus(helper, conversationItemWithSelected);
      bindSelectCheckBox(helper, conversationItemWithSelected);
    } else if ("SELECT_CHECK".equals(payload)) {
      bindSelectCheckBox(helper, conversationItemWithSelected);
    }
  }
  
  @Override
  protected void convert(final BaseViewHolder helper, final ConversationItemWithSelected conversationItemWithSelected) {
    // A null wrapper or conversation item leaves the recycled row exactly as its previous item
    // drew it.
    if ((conversationItemWithSelected == null) || (conversationItemWithSelected.getConversationItem() == null)) {
      return;
    }
    
    // Request the next page when binding one of the last items
    if (listener != null) {
      int index = helper.getAbsoluteAdapterPosition();
      
      // With 20 items, positions 18 and 19 give 2 and 1 and trigger the call, while position 17
      // gives 3 and does not. The call repeats on each such bind, so the listener has to tolerate
      // repeated requests.
      if (getItemCount() - index < 3) {
        listener.onLoadMore();
      }
    }
    // Both tags start hidden, and renderRobotViews shows one of them again only for robot chats.
    helper.setGone(R.id.et_robots, false);
    helper.setGone(R.id.tv_service_account, false);
    // Row taps are delivered through the adapter's child-click callback. The checkbox itself is
    // made unclickable in bindSelectCheckBox, so selection is driven from this row click.
    helper.addOnClickListener(R.id.ll_root);
    // Marks the row with the item it now shows, so a late lookup can tell whether the row was
    // recycled for another item.
    helper.getView(R.id.tv_label).setTag(conversationItemWithSelected);
    
    bindSelectCheckBox(helper, conversationItemWithSelected);
    ChatTarget chatTarget = conversationItemWithSelected.getConversationItem().chatTarget;
    ImageView avatarView = (ImageView)helper.getView(R.id.iv_avatar);
    if (chatTarget != null) {
      // The three avatar paths are: an image already stored on the item, a cache lookup for
      // private and secret private chats, and the render task for every other conversation type.
      if (conversationItemWithSelected.getConversationItem().image != null) {
        showCachePrivateAvatarView(avatarView, chatTarget, conversationItemWithSelected);
      } else if ((chatTarget.getConversationType() == ConversationType.PRIVATE) || (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) {
        // This is a cache-only lookup. A hit copies the avatar and name onto the conversation
        // item, so the next bind of this item takes the stored-image path without touching the
        // cache.
        UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
        if ((userInfo == null) || (userInfo.getAvatarInfo() == null) || (userInfo.getAvatarInfo().avatar == null)) {
          // Used only when the cache has no avatar. The callback stores the fetched name on the
          // item and re-renders the title on the holder captured here while it still shows the
          // item.
          UserInfoRenderTask.with(mContext).renderUserInfo(new User(chatTarget.getCid(), chatTarget.getUid()), avatarView, false).subscribe(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) throws Exception {
              conversationItemWithSelected.getConversationItem().title = userInfo.getName();
              if (helper.getView(R.id.tv_label).getTag() == conversationItemWithSelected) {
                SelectConversationAdapter.this.renderTitle(helper, conversationItemWithSelected);
              }
            }
          });
        } else {
          conversationItemWithSelected.getConversationItem().image = userInfo.getAvatarInfo().avatar;
          conversationItemWithSelected.getConversationItem().title = userInfo.getName();
          showCachePrivateAvatarView(avatarView, chatTarget, conversationItemWithSelected);
        }
      } else {
        // Groups and other types get their avatar straight from the render task. Their title is
        // left to renderTitle.
        UserInfoRenderTask.with(mContext).render(chatTarget, avatarView);
      }
    }
    renderRobotStatus(helper, conversationItemWithSelected);
    renderType(helper, conversationItemWithSelected);
    // Runs after the avatar step, so a name copied from the cache shows in this same bind.
    renderTitle(helper, conversationItemWithSelected);
    renderTopStatus(helper, conversationItemWithSelected.getConversationItem());
    
    renderRobotViews(helper, conversationItemWithSelected);
    
    // Runs after renderType, which hides tv_label in each of its branches. The label's final
    // visibility is therefore decided here.
    renderTransferPermission(helper, conversationItemWithSelected);
    renderSubTxt(helper, conversationItemWithSelected);
  }
  
  private void renderSubTxt(BaseViewHolder helper, ConversationItemWithSelected conversationItemWithSelected) {
    // The owner line is hidden when there is no group info, no host, or an empty host name. Hiding
    // it matters because a recycled row may still show a previous group's owner.
    if ((conversationItemWithSelected.getGroupInfo() == null) || (conversationItemWithSelected.getGroupInfo().host == null) || (TextUtils.isEmpty(conversationItemWithSelected.getGroupInfo().host.getName()))) {
      helper.setGone(R.id.tv_sub_txt, false);
      return;
    }
    
    helper.setGone(R.id.tv_sub_txt, true);
    // The localized prefix and the owner's name are joined by a full-width colon.
    helper.setText(R.id.tv_sub_txt, LanguageUtil.getTextFromId(mContext, "57301", "群主") + "：" + conversationItemWithSelected.getGroupInfo().host.getName());
  }
  
  private void renderTransferPermission(final BaseViewHolder helper, final ConversationItemWithSelected item) {
    // The label and the checkbox set by bindSelectCheckBox stay as they are for incomplete items.
    if ((helper == null) || (item == null) || (item.getConversationItem() == null) || (item.getConversationItem().chatTarget == null)) {
      return;
    }
    RoundTextView label = (RoundTextView)helper.getView(R.id.tv_label);
    // The label starts hidden so that robot chats and system_user rows, which return early, never
    // show a label left over from a recycled row.
    label.setVisibility(View.GONE);
    if (item.getConversationItem().chatTarget.isRobot()) {
      return;
    }
    if ("system_user".equals(item.getConversationItem().extra)) {
      return;
    }
    String click_show_txt = item.getClick_show_txt();
    int show_color = item.getShow_color();
    
    // Reuses a label computed on an earlier bind. Both non-empty text and a non-zero colour are
    // needed. An item whose computed text was empty therefore goes through the checks again.
    if ((!TextUtils.isEmpty(click_show_txt)) && (show_color != 0)) {
      // showPermissionView must come first. It makes the label visible, and renderLabelViews skips
      // a label that is still GONE.
      showPermissionView(helper, item, false);
      renderLabelViews(label, click_show_txt, show_color);
    } else {
      final ChatTarget chatTarget = item.getConversationItem().chatTarget;
      
      if (chatTarget.isSingleChat()) {
        // This is cache-only. An uncached user gives null, and isForbidTransferInSingle treats
        // null as permitted.
        UserInfo userInfo = getUserInfo(chatTarget);
        
        if (isForbidTransferInSingle(userInfo)) {
          showPermissionView(helper, item, false);
          // Fills the label and stores its text and colour on the item. When the text is
          // non-empty, this also makes shouldDisableSelect true for the item from now on.
          renderLabelContent(true, label, chatTarget, null, item, userInfo);
        } else {
          showPermissionView(helper, item, true);
        }
      } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
        // A cached group is decided in this bind. Otherwise the decision waits for the fetch
        // below, and the row keeps the hidden label from above until then.
        GroupInfo groupInfo = AppCache.getCachedGroup(chatTarget.getGroupId());
        
        if (groupInfo != null) {
          if (isForbidTransferInGroup(groupInfo)) {
            showPermissionView(helper, item, false);
            RoundTextView label1 = (RoundTextView)helper.getView(R.id.tv_label);
            renderLabelContent(false, label1, chatTarget, groupInfo, item, null);
          } else {
            showPermissionView(helper, item, true);
          }
        } else {
          // Group info is not cached, so it is fetched and delivered on the main thread. A null
          // result, or a row recycled for another item meanwhile, leaves the row as it is, and an
          // error treats the group as permitted.
          GroupInfoTask.getInstance().renderGroupInfo(chatTarget.getGroupId(), false).compose(RxThreadUtils.singleToMain()).subscribe(new SingleObserver<GroupInfo>()
          {
            @Override
            public void onSubscribe(Disposable d) {}
            
            @Override
            public void onSuccess(GroupInfo groupInfo) {
              // onSubscribe keeps no Disposable, so a result can arrive after the row was rebound.
              // The tag comparison drops results meant for another item.
              if ((groupInfo == null) || (helper.getView(R.id.tv_label).getTag() != item)) {
                return;
              }
              if (isForbidTransferInGroup(groupInfo)) {
                showPermissionView(helper, item, false);
                RoundTextView label = (RoundTextView)helper.getView(R.id.tv_label);
                
                renderLabelContent(false, label, chatTarget, groupInfo, item, null);
              } else {
                showPermissionView(helper, item, true);
              }
            }
            
            @Override
            public void onError(Throwable e) {
              if (helper.getView(R.id.tv_label).getTag() == item) {
                showPermissionView(helper, item, true);
              }
            }
          });
        }
      } else {
        // Conversation types other than single chat and group are always treated as permitted.
        showPermissionView(helper, item, true);
      }
    }
  }
  
  /**
   * Shows tv_label only when the row lacks permission. In single choice the checkbox and no-select
   * icon are always hidden. In multiple choice, a row without permission, or one
   * shouldDisableSelect rejects, shows the no-select icon. Otherwise the checkbox is shown with
   * the item's selection state.
   */
  private void showPermissionView(BaseViewHolder helper, ConversationItemWithSelected item, boolean hasPermission) {
    if ((helper == null) || (mContext == null)) {
      return;
    }
    TextView tvLabel = (TextView)helper.getView(R.id.tv_label);
    CustomCheckBox cbSelect = (CustomCheckBox)helper.getView(R.id.cb_select);
    
    if (hasPermission) {
      tvLabel.setVisibility(View.GONE);
    } else {
      tvLabel.setVisibility(View.VISIBLE);
    }
    if ("SELECT_TYPE_SINGLE_CHOICE".equals(selectType)) {
      helper.setGone(R.id.iv_noselect, false);
      resetCheckBox(cbSelect, false, false);
    } else if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType)) {
      if ((!hasPermission) || (shouldDisableSelect(item))) {
        helper.setGone(R.id.iv_noselect, true);
        resetCheckBox(cbSelect, false, false);
      } else {
        helper.setGone(R.id.iv_noselect, false);
        // A null item counts as not selected, so the checkbox appears unchecked.
        boolean isSelect = (item != null) && (item.isSelected());
        resetCheckBox(cbSelect, true, isSelect);
      }
    }
  }
  
  /**
   * Same checkbox rules as showPermissionView, but without the permission input. It is used at the
   * start of a full bind and by the payload rebinds.
   */
  private void bindSelectCheckBox(BaseViewHolder holder, ConversationItemWithSelected item) {
    if (holder == null) {
      return;
    }
    CustomCheckBox cbSelect = (CustomCheckBox)holder.getView(R.id.cb_select);
    if (cbSelect != null) {
      // The checkbox takes no clicks of its own, so its checked state only changes through these
      // rebinds.
      cbSelect.setClickable(false);
    }
    if ("SELECT_TYPE_SINGLE_CHOICE".equals(selectType)) {
      holder.setGone(R.id.iv_noselect, false);
      resetCheckBox(cbSelect, false, false);
      return;
    }
    if ("SELECT_TYPE_MULTIPLE_CHOICE".equals(selectType)) {
      if (shouldDisableSelect(item)) {
        holder.setGone(R.id.iv_noselect, true);
        resetCheckBox(cbSelect, false, false);
      } else {
        holder.setGone(R.id.iv_noselect, false);
        boolean isSelect = (item != null) && (item.isSelected());
        resetCheckBox(cbSelect, true, isSelect);
      }
    }
  }
  
  /**
   * An item is disabled when any of these holds: it is flagged as not selectable, it already
   * carries a restriction label text, it is a robot chat with the has flag "1" that is deleted or
   * not in status 1, or isRobotUnableOpenChat holds. A null item is never disabled.
   */
  private boolean shouldDisableSelect(ConversationItemWithSelected item) {
    if (item == null) {
      return false;
    }
    if (item.isNoSelected()) {
      return true;
    }
    if (!TextUtils.isEmpty(item.getClick_show_txt())) {
      return true;
    }
    ChatTarget chatTarget = null;
    if (item.getConversationItem() != null) {
      chatTarget = item.getConversationItem().chatTarget;
    }
    // Worked example: a robot with rob_has "1", rob_deleteType 0 and rob_status 0 is disabled by
    // the status test. With rob_has "0", the same values pass this check.
    if ((chatTarget != null) && (chatTarget.isRobot()) && ("1".equals(item.getRob_has()))
        && ((1 == item.getRob_deleteType()) || (item.getRob_status() != 1))) {
      return true;
    }
    
    return isRobotUnableOpenChat(item, chatTarget);
  }
  
  private boolean isRobotUnableOpenChat(ConversationItemWithSelected item, ChatTarget chatTarget) {
    if (item == null) {
      return false;
    }
    String flagMask = item.getRob_flagMask();
    // An empty or missing flag mask counts as able to chat, so the item stays selectable.
    if (TextUtils.isEmpty(flagMask)) {
      return false;
    }
    // Only robot targets can be rejected here, and only when RobotInfoMapper reports that the mask
    // lacks open chat.
    if ((!RobotInfoMapper.isOpenMsgChat(flagMask)) && (chatTarget != null) && (chatTarget.isRobot())) {
      return true;
    }
    return false;
  }
  
  private void resetCheckBox(CustomCheckBox cbSelect, boolean isSetVisibility, boolean isChecked) {
    // A row without a checkbox view is skipped.
    if (cbSelect == null) {
      return;
    }
    if (isSetVisibility) {
      cbSelect.setVisibility(View.VISIBLE);
      // The checked colour comes from the theme on each bind, so a theme change shows up when rows
      // rebind.
      cbSelect.setCheckedColor(ThemeUtils.getColorPrimary(mContext));
      cbSelect.setChecked(isChecked);
    } else {
      // Unchecking before hiding stops a recycled row from carrying a checked state into a later
      // bind where the box becomes visible again.
      cbSelect.setChecked(false);
      cbSelect.setVisibility(View.GONE);
    }
  }
  
  /**
   * Sets the text and uses one colour for both stroke and background. It does nothing while the
   * label is GONE, so callers make it visible first.
   */
  private void renderLabelViews(RoundTextView label, String value, int color) {
    if ((label == null) || (label.getVisibility() == View.GONE)) {
      return;
    }
    label.setText(value);
    label.getDelegate().setStrokeColor(color);
    label.getDelegate().setBackgroundColor(color);
  }
  
  /**
   * For a single chat, the leaver label wins over the no-permission label. For a group, the
   * ended-topic label wins over disabled words, which wins over dissolved. When no case matches,
   * the text is empty and the colour is 0.
   */
  private void renderLabelContent(boolean isSingle, RoundTextView label, ChatTarget chatTarget, GroupInfo groupInfo, ConversationItemWithSelected item, UserInfo userInfo) {
    String label_content = "";
    int color = 0;
    
    // Example: a group with memberCount 0 that is not muted, not ended and not in state 2 is
    // forbidden by isForbidTransferInGroup. It gets a visible label with empty text and colour 0,
    // and that empty text is not reused on the next bind.
    if (isSingle) {
      if (chatTarget != null) {
        if (IMUtils.isLeaved(userInfo)) {
          label_content = LanguageUtil.getTextFromId("261604", "已离职");
          color = Color.parseColor("#FFA9B9E4");
        } else if (isSingleChatNoPermission(userInfo)) {
          label_content = LanguageUtil.getTextFromId("65941", "无权限");
          color = Color.parseColor("#FF137CFF");
        }
      }
    } else if (groupInfo != null) {
      if (isTopicGroupEnd(groupInfo)) {
        label_content = LanguageUtil.getTextFromId("122442", "已结束");
        color = Color.parseColor("#FFB3B3B3");
      } else if (isGroupDisableWords(groupInfo)) {
        label_content = LanguageUtil.getTextFromId("85741", "禁言中");
        color = Color.parseColor("#FFFF4D4F");
      } else if (isGroupDissolve(groupInfo)) {
        label_content = LanguageUtil.getTextFromId("261642", "已解散");
        color = Color.parseColor("#FFFF9600");
      }
    }
    
    // Storing the result on the item lets the next bind reuse it at the cached-label check without
    // any cache or network lookup.
    item.setClick_show_txt(label_content);
    item.setShow_color(color);
    renderLabelViews(label, label_content, color);
  }
  
  /**
   * A pin icon is shown for top 1, for fixedInTop, and for fixedInBottom with unread messages. The
   * force icon is used for top 2 or for a customized item fixed in top, and it wins when both
   * apply.
   */
  private void renderTopStatus(BaseViewHolder helper, ConversationItem conversationItem) {
    boolean isDisplayTop;
    
    // Example: sortType fixedInBottom with unreadCount 3 shows the default pin icon. With
    // unreadCount 0 the icon is hidden.
    if ((conversationItem.top == 1) || (conversationItem.sortType == ConversationSortType.fixedInTop) || ((conversationItem.sortType == ConversationSortType.fixedInBottom) && (conversationItem.unreadCount > 0)))
    {
      isDisplayTop = true;
    }
    else
    {
      isDisplayTop = false;
    }
    boolean isDisplayForceTop;
    
    if (((conversationItem.isCustomizedItem()) && (conversationItem.sortType == ConversationSortType.fixedInTop)) || (conversationItem.top == 2))
    {
      isDisplayForceTop = true;
    }
    else
    {
      isDisplayForceTop = false;
    }
    ImageView ivTopIcon = (ImageView)helper.getView(R.id.iv_top_icon);
    
    // The rotation is set on each bind, in both directions, because recycled rows could keep a
    // rotation from another layout direction.
    if (CommonUtils.isRtlLayout()) {
      ivTopIcon.setRotation(90.0F);
    } else {
      ivTopIcon.setRotation(0.0F);
    }
    
    if ((isDisplayForceTop) || (isDisplayTop)) {
      ivTopIcon.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the icon's space, so titles line up whether or not a row is pinned. The
      // image is only replaced when the icon is visible.
      ivTopIcon.setVisibility(View.INVISIBLE);
    }
    if (isDisplayForceTop) {
      ivTopIcon.setImageResource(com.zalmevel.app.imkit.R.drawable.top_force_icon);
    } else if (isDisplayTop) {
      ivTopIcon.setImageResource(com.zalmevel.app.imkit.R.drawable.top_default_icon);
    }
  }
  
  private void renderRobotViews(BaseViewHolder helper, ConversationItemWithSelected item) {
    // The service-account tag is hidden first, so that only robot chats bound to a service account
    // show it.
    RoundTextView tvServiceAccount = (RoundTextView)helper.getView(R.id.tv_service_account);
    if (tvServiceAccount != null) {
      tvServiceAccount.setVisibility(View.GONE);
    }
    if ((item.getConversationItem().chatTarget == null) || (!item.getConversationItem().chatTarget.isRobot())) {
      helper.setGone(R.id.et_robots, false);
      
      return;
    }
    ChatTarget target = item.getConversationItem().chatTarget;
    RoundTextImgLayout tvRobot = (RoundTextImgLayout)helper.getView(R.id.et_robots);
    // A robot with a valid service id in the cache shows the service-account tag instead of the
    // robot tag. An uncached robot gets the robot tag.
    if (isRobotBoundServiceAccount(target)) {
      if (tvRobot != null) {
        tvRobot.setViewGone(true);
      }
      if (tvServiceAccount != null) {
        tvServiceAccount.setText("服务号");
        tvServiceAccount.setTextColor(Color.parseColor("#12A5F2"));
        tvServiceAccount.getDelegate().setStrokeColor(Color.parseColor("#12A5F2"));
        tvServiceAccount.setVisibility(View.VISIBLE);
      }
    } else if (tvRobot != null) {
      tvRobot.setViewGone(false);
      tvRobot.setImageIcon(com.zalmevel.app.imkit.R.drawable.robot_icon);
      tvRobot.setTextString(LanguageUtil.getTextFromId("250092", "机器人"));
      tvRobot.setWhiteShapeBg();
    }
  }
  
  /**
   * Uses only the cached user detail. Null targets and cache misses both give false.
   */
  private boolean isRobotBoundServiceAccount(ChatTarget target) {
    if (target == null) {
      return false;
    }
    UserInfo cachedUserDetail = AppCache.getCachedUserDetail(target.getCid(), target.getUid());
    if (cachedUserDetail == null) {
      return false;
    }
    return ServiceAccountMenuClient.isValidServiceId(cachedUserDetail.resolveServiceId());
  }
  
  private void showCachePrivateAvatarView(ImageView avatarView, ChatTarget chatTarget, ConversationItemWithSelected conversationItemWithSelected)
  {
    // Callers reach this only when the conversation item's image is non-null, since
    // image.toString() is called on it.
    if ((avatarView == null) || (chatTarget == null) || (conversationItemWithSelected == null) || (conversationItemWithSelected.getConversationItem() == null)) {
      return;
    }
    // The avatar is loaded through Glide bound to the view, with automatic disk caching. The
    // placeholder and error drawables depend on the chat target.
    GlideApp.with(avatarView).load(NewAPIConst.getImStaticResourceUrl(conversationItemWithSelected.getConversationItem().image.toString())).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(UserInfoRenderTask.placeholder(chatTarget)).error(UserInfoRenderTask.error(chatTarget)).into(avatarView);
  }
  
  /**
   * Title order: a non-empty remark wins, then a non-empty title, then the chat target id, or the
   * conversation id when there is no target.
   */
  private void renderTitle(BaseViewHolder helper, ConversationItemWithSelected conversationItemWithSelected) {
    if ((helper == null) || (conversationItemWithSelected == null)) {
      return;
    }
    ConversationItem conversationItem = conversationItemWithSelected.getConversationItem();
    int sessionType = conversationItem.sessionType;
    ChatTarget chatTarget = conversationItem.chatTarget;
    String title = TextUtils.isEmpty(conversationItemWithSelected.getConversationItem().title) ? getChatTargetId(conversationItemWithSelected) : conversationItemWithSelected.getConversationItem().title;
    if ((conversationItemWithSelected.getConversationItem() != null) && (!TextUtils.isEmpty(conversationItemWithSelected.getConversationItem().remark))) {
      title = conversationItemWithSelected.getConversationItem().remark;
    }
    // For session types 1 and 9, a contact from another company with a cached team gets the team
    // appended by IMUtils. Any exception falls back to the plain title.
    if ((sessionType == 1) || (sessionType == 9)) {
      if ((chatTarget != null) && (!chatTarget.isMultiMsgAsst())) {
        try {
          // Contacts in the signed-in company keep the plain title, and so does any case with no
          // cached team.
          if (!TextUtils.equals(SharedPreferencesUtil.getLoginCid(), chatTarget.getCid())) {
            UserInfo userInfo = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
            if ((userInfo != null) && (!TextUtils.isEmpty(userInfo.getTeam()))) {
              SpannableStringBuilder sb = IMUtils.getItemTitleAppendStr(title, userInfo.getTeam(), (TextView)helper.getView(R.id.tv_name), ImThemeUtils.getPrimaryColor(mContext));
              
              helper.setText(R.id.tv_name, sb);
              return;
            }
          }
        } catch (Exception e) { e.printStackTrace();
        }
      }
    }
    helper.setText(R.id.tv_name, title);
  }
  
  /**
   * Only private robot chats get a badge. Deletion wins over the stopped state. Every other case
   * hides the badge so recycled rows are cleared.
   */
  private void renderRobotStatus(BaseViewHolder helper, ConversationItemWithSelected conversationItemWithSelected) {
    RoundTextView tvRobotStatus = (RoundTextView)helper.getView(R.id.tv_robot_status);
    
    if ((conversationItemWithSelected != null) && (conversationItemWithSelected.getConversationItem() != null) && (conversationItemWithSelected.getConversationItem().chatTarget != null)) {
      ChatTarget target = conversationItemWithSelected.getConversationItem().chatTarget;
      
      if ((target.getConversationType() == ConversationType.PRIVATE) && (target.isRobot())) {
        if (1 == conversationItemWithSelected.getRob_deleteType()) {
          tvRobotStatus.setVisibility(View.VISIBLE);
          tvRobotStatus.setText(LanguageUtil.getTextFromId("57281", "已删除"));
          tvRobotStatus.getDelegate().setStrokeColor(Color.parseColor("#FFFFA6A7"));
          tvRobotStatus.getDelegate().setBackgroundColor(Color.parseColor("#FFFFA6A7"));
        } else if ((conversationItemWithSelected.getRob_status() != 1) && ("1".equals(conversationItemWithSelected.getRob_has()))) {
          tvRobotStatus.setVisibility(View.VISIBLE);
          tvRobotStatus.setText(LanguageUtil.getTextFromId("254049", "已停用"));
          tvRobotStatus.getDelegate().setStrokeColor(Color.parseColor("#FF5764FE"));
          tvRobotStatus.getDelegate().setBackgroundColor(Color.parseColor("#FF5764FE"));
        } else {
          tvRobotStatus.setVisibility(View.GONE);
        }
      } else {
        tvRobotStatus.setVisibility(View.GONE);
      }
    } else {
      tvRobotStatus.setVisibility(View.GONE);
    }
  }
  
  /**
   * The first matching branch wins. The branches are: single-kind groups (entity, all, dept,
   * topic), out or cross groups, private chats with another company, compound groups,
   * entity-and-topic groups, and everything else. After that, the secret icon, the custom group
   * type tag and the title width are set.
   */
  private void renderType(BaseViewHolder helper, ConversationItemWithSelected conversationItemWithSelected) {
    RoundTextView tvType = (RoundTextView)helper.getView(R.id.tv_type);
    RoundTextView tvGroupType = (RoundTextView)helper.getView(R.id.tv_gt);
    RoundTextView tvEntity = (RoundTextView)helper.getView(R.id.tv_entity);
    
    ImageView ivSecret = (ImageView)helper.getView(R.id.iv_secret);
    RoundTextView label = (RoundTextView)helper.getView(R.id.tv_label);
    
    if (conversationItemWithSelected != null) {
      if ((conversationItemWithSelected.getConversationItem() != null) && (conversationItemWithSelected.getConversationItem().chatTarget != null)) {
        ChatTarget chatTarget = conversationItemWithSelected.getConversationItem().chatTarget;
        
        if ((chatTarget.getConversationType() == ConversationType.GROUP) && ((chatTarget.isEntityGroup()) || (chatTarget.isAllGroup()) || (chatTarget.isDeptGroup()) || (chatTarget.isTopicGroup())))
        {
          tvType.setVisibility(View.VISIBLE);
          tvEntity.setVisibility(View.GONE);
          label.setVisibility(View.GONE);
          // A group flagged as more than one of these kinds gets the dept label first, then all,
          // then topic.
          if (chatTarget.isDeptGroup()) {
            tvType.setText(LanguageUtil.getTextFromId("69393", "部门"));
          } else if (chatTarget.isAllGroup()) {
            tvType.setText(LanguageUtil.getTextFromId("69392", "全员"));
          } else if (chatTarget.isTopicGroup()) {
            tvType.setText(LanguageUtil.getTextFromId("57260", "话题"));
          } else if (isSupportGroupMark) {
            tvType.setVisibility(View.GONE);
          } else {
            tvType.setText(IMUtils.getEntityTypeNameForShow(conversationItemWithSelected.getConversationItem().extInfo));
          }
          tvType.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
          tvType.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
        }
        else if ((chatTarget.getConversationType() == ConversationType.GROUP) && ((chatTarget.isOutGroup()) || (chatTarget.isSysCrossChat())))
        {
          tvEntity.setVisibility(View.GONE);
          label.setVisibility(View.GONE);
          
          GroupTagUtils.renderOutOrCrossGroupTag(mContext, tvType, chatTarget.isSysCrossChat(), ChatInfoUtils.getShowOut());
        }
        else if (((chatTarget.getConversationType() == ConversationType.PRIVATE) || (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) && (!TextUtils.equals(currentUserCid, chatTarget.getCid())) && (!chatTarget.isEteamsFileAssistant()) && (!chatTarget.isRobot()))
        {
          // Private chat with a user of another company: show "name @team"
          TextView title = (TextView)helper.getView(R.id.tv_name);
          tvType.setVisibility(View.GONE);
          tvEntity.setVisibility(View.GONE);
          label.setVisibility(View.GONE);
          UserInfo user = AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
          title.setText(getExternalPeopleSpannable(title, user));
        }
        else if ((chatTarget.getConversationType() == ConversationType.GROUP) && ((chatTarget.isOutAndEntity()) || (chatTarget.isOutAndTopic()) || (chatTarget.isCrossAndTopic()) || (chatTarget.isCrossAndEntity())))
        {
          tvType.setVisibility(View.VISIBLE);
          tvEntity.setVisibility(View.VISIBLE);
          label.setVisibility(View.GONE);
          
          tvEntity.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
          // The second tag shows topic for out or cross topic groups. For entity groups, the out
          // or cross tag moves to tvEntity.
          if ((chatTarget.isOutAndTopic()) || (chatTarget.isCrossAndTopic()))
          {
            GroupTagUtils.renderOutOrCrossGroupTag(mContext, tvType, chatTarget.isCrossAndTopic(), ChatInfoUtils.getShowOut());
            
            tvEntity.setText(LanguageUtil.getTextFromId("57260", "话题"));
            tvEntity.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
            tvEntity.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
          }
          else
          {
            if (isSupportGroupMark) {
              tvType.setVisibility(View.GONE);
            } else {
              tvType.setText(IMUtils.getEntityTypeNameForShow(conversationItemWithSelected.getConversationItem().extInfo));
              tvType.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
              tvType.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
            }
            
            GroupTagUtils.renderOutOrCrossGroupTag(mContext, tvEntity, chatTarget.isCrossAndEntity(), ChatInfoUtils.getShowOut());
          }
        }
        else if ((chatTarget != null) && (chatTarget.getConversationType() == ConversationType.GROUP) && (chatTarget.isEntityAndTopic()))
        {
          tvType.setVisibility(View.VISIBLE);
          tvEntity.setVisibility(View.VISIBLE);
          label.setVisibility(View.GONE);
          
          tvEntity.setText(LanguageUtil.getTextFromId("57260", "话题"));
          tvEntity.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
          tvEntity.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
          
          tvEntity.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
          
          if (isSupportGroupMark) {
            tvType.setVisibility(View.GONE);
          } else {
            tvType.setText(IMUtils.getEntityTypeNameForShow(conversationItemWithSelected.getConversationItem().extInfo));
            tvType.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
            tvType.getDelegate().setStrokeColor(ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_entity_color));
          }
        }
        else
        {
          tvType.setVisibility(View.GONE);
          tvEntity.setVisibility(View.GONE);
          label.setVisibility(View.GONE);
        }
        // The secret icon follows the chat target's secret mode on each bind.
        if ((conversationItemWithSelected.getConversationItem() == null) || (conversationItemWithSelected.getConversationItem().chatTarget == null) || (!conversationItemWithSelected.getConversationItem().chatTarget.isSecretMode())) {
          ivSecret.setVisibility(View.GONE);
        } else {
          ivSecret.setVisibility(View.VISIBLE);
        }
        boolean displayGroupType = false;
        if ((isSupportGroupMark) && (chatTarget.getConversationType() == ConversationType.GROUP)) {
          String gtId;
          // The group id comes from the fetched group info when present, otherwise from the
          // conversation item.
          if (conversationItemWithSelected.getGroupInfo() != null) {
            gtId = conversationItemWithSelected.getGroupInfo().gt_id;
          } else {
            gtId = conversationItemWithSelected.getConversationItem().gt_id;
          }
          // An id that parses to 0, and any id the manager does not know, shows no custom tag.
          if (NumberUtil.parseLong(gtId) != 0L) {
            CustomGroupType customType = CustomGroupTypeManager.getInstance().getCustomGroupType(gtId);
            if (customType != null) {
              displayGroupType = true;
              int typeColor = CustomGroupTypeManager.getInstance().getTypeColor(customType.getColor());
              // An empty show text falls back to the entity type name only when isInclude(8)
              // holds. Otherwise the show text is used as it is, even when empty.
              if ((TextUtils.isEmpty(customType.getShow())) && (chatTarget.isInclude(8)))
              {
                tvGroupType.setText(IMUtils.getEntityTypeNameForShow(conversationItemWithSelected.getConversationItem().extInfo));
              }
              else
              {
                tvGroupType.setText(customType.getShow());
              }
              tvGroupType.setTextColor(typeColor);
              tvGroupType.getDelegate().setStrokeColor(typeColor);
            }
          }
        }
        // 0 and 8 are View.VISIBLE and View.GONE.
        tvGroupType.setVisibility(displayGroupType ? 0 : 8);
        try {
          if (isSupportGroupMark) {
            // Narrow the title when the group type tag is shown next to other tags
            TextView tvTitle = (TextView)helper.getView(R.id.tv_name);
            // The title gets the narrower width when the custom tag sits next to another visible
            // tag, and the wider one otherwise. An exception leaves the width unchanged.
            if ((displayGroupType) && ((helper.getView(R.id.tv_type).getVisibility() == View.VISIBLE) || (helper.getView(R.id.tv_robot_status).getVisibility() == View.VISIBLE) || (helper.getView(R.id.tv_entity).getVisibility() == View.VISIBLE) || (helper.getView(R.id.tv_label).getVisibility() == View.VISIBLE)))
            {
              tvTitle.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dp_180));
            } else {
              tvTitle.setMaxWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dp_200));
            }
          }
        } catch (Exception e) { e.printStackTrace();
        }
      } else {
        tvType.setVisibility(View.GONE);
        tvEntity.setVisibility(View.GONE);
        label.setVisibility(View.GONE);
      }
    } else {
      tvType.setVisibility(View.GONE);
      tvEntity.setVisibility(View.GONE);
      label.setVisibility(View.GONE);
    }
  }
  
  private SpannableStringBuilder getExternalPeopleSpannable(TextView title, UserInfo user) {
    // Returns null when there is no title view, no user or no team. setText then clears the name.
    if ((title == null) || (user == null) || (TextUtils.isEmpty(user.getTeam()))) {
      return null;
    }
    
    String externalPeopleExposureName = user.getName();
    String externalPeopleStr = user.getTeam();
    
    Paint tp = title.getPaint();
    
    // Truncate team and name so that "name @team" fits into 190dp
    if (tp.measureText(externalPeopleExposureName + " @" + externalPeopleStr) > DensityUtils.dp2px(190.0F))
    {
      // When "name @team" is wider than 190dp, a team longer than 4 characters keeps its first 4
      // followed by "...".
      if (externalPeopleStr.length() > 4) {
        externalPeopleStr = externalPeopleStr.substring(0, 4) + "...";
      }
      // The name gets what remains of 190dp after " @" and the team.
      float maxNameWidth = DensityUtils.dp2px(190.0F) - tp.measureText(" @" + externalPeopleStr);
      int maxLength;
      // The loop stops at the first prefix length whose width exceeds the budget, or one past the
      // full length.
      for (maxLength = 1; maxLength <= externalPeopleExposureName.length() && !(tp.measureText(externalPeopleExposureName, 0, maxLength) > maxNameWidth); maxLength++) {}
      // Example: a 10-character name whose 6-character prefix overflows stops at 6, keeping 5
      // characters plus "...". When the whole name fits, the loop reaches 11 and the name is kept
      // without "...".
      externalPeopleExposureName = externalPeopleExposureName.substring(0, maxLength - 1) + (maxLength >= externalPeopleExposureName.length() ? "" : "...");
    }
    // The span start is the final name length, so the styling covers exactly " @team".
    SpannableStringBuilder displayName = new SpannableStringBuilder(externalPeopleExposureName);
    displayName.append(" @").append(externalPeopleStr);
    // Colours and shrinks only the " @team" part. Text typed at either edge is not styled.
    displayName.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), externalPeopleExposureName.length(), displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    displayName.setSpan(new RelativeSizeSpan(0.8F), externalPeopleExposureName.length(), displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
    return displayName;
  }
  
  private String getChatTargetId(ConversationItemWithSelected conversationItemWithSelected) {
    if ((conversationItemWithSelected == null) || (conversationItemWithSelected.getConversationItem() == null)) {
      return "";
    }
    ChatTarget chatTarget = conversationItemWithSelected.getConversationItem().chatTarget;
    // Returns an empty string for a missing wrapper or item, which renderTitle then shows as the
    // title.
    return chatTarget != null ? chatTarget.getId() : conversationItemWithSelected.getConversationItem().id;
  }
  
  private boolean isForbidTransferInSingle(UserInfo userInfo)
  {
    // Unknown users count as permitted.
    if (userInfo == null) {
      return false;
    }
    // An unavailable user, or one whose send value is 0, is forbidden. Only send 0 gets the
    // no-permission text in renderLabelContent.
    return (userInfo.isUnavailable()) || (userInfo.getSend() == 0);
  }
  
  private boolean isForbidTransferInGroup(GroupInfo groupInfo)
  {
    if (groupInfo == null) {
      return false;
    }
    // Muted groups, ended topics and groups with memberCount 0 are forbidden.
    return (groupInfo.isDisableWords()) || (groupInfo.isEndTopicStatus()) || (groupInfo.memberCount == 0);
  }
  
  private boolean isSingleChatNoPermission(UserInfo userInfo)
  {
    // Null counts as permitted.
    return (userInfo != null) && (userInfo.getSend() == 0);
  }
  
  private UserInfo getUserInfo(ChatTarget chatTarget)
  {
    // Returns null for anything but a single chat, and for cache misses.
    if ((chatTarget == null) || (!chatTarget.isSingleChat())) {
      return null;
    }
    
    return AppCache.getCachedUserDetail(chatTarget.getCid(), chatTarget.getUid());
  }
  
  private boolean isGroupDisableWords(GroupInfo groupInfo) {
    if (groupInfo != null) {
      // Null group info counts as not muted.
      return groupInfo.isDisableWords();
    }
    return false;
  }
  
  private boolean isTopicGroupEnd(GroupInfo groupInfo) {
    if (groupInfo != null) {
      // Null group info counts as not ended.
      return groupInfo.isEndTopicStatus();
    }
    return false;
  }
  
  private boolean isGroupDissolve(GroupInfo groupInfo) {
    // Only state 2 counts as dissolved, and null group info does not.
    return (groupInfo != null) && (groupInfo.state == 2);
  }
  
  /**
   * Implemented by the screen that owns the list. convert calls onLoadMore while binding one of
   * the last rows, and only when a listener was given.
   */
  public interface SelectConversationAdapterListener
  {
    void onLoadMore();
  }
}
