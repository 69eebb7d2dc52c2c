package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.selecttextlibrary.MenuItem;
import com.zalmevel.app.selecttextlibrary.OnSelectListener;
import com.zalmevel.app.selecttextlibrary.SelectableTextHelper;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.widget.roundimageview.HeaderImageView;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {
    private ChatTarget chatTarget;

    private String headTitle;

    private String isSelectMsg;

    private IGetBusinessKitService mBusinessService;

    private GroupInfo mGroupInfo;

    private List<UIMessage> searchMsgData = new ArrayList<>();

    /**
     * Read once when the fragment is created. A later change to the setting is not seen by this
     * instance.
     */
    private boolean isSupportGroupMark = IMUtils.isSupportGroupMark(); // 记录是否支持群标签
    private int wrapContentSpec;

    /**
     * Returns an oval filled with color only when fromService is true, otherwise white. Returns
     * null if building the drawable fails.
     */
    private GradientDrawable getGradientDrawable(int color, boolean fromService) {
        GradientDrawable gradientDrawable = null;
        try {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(fromService ? color : Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradientDrawable;
    }

    /**
     * A transparent bubble color, or a null message, counts as unset and falls back to white. A
     * null delegate does nothing.
     */
    protected void tintBubbleView(UIMessage message, RoundViewDelegate delegate) {
        if (delegate != null) {
            try {
                if (message != null && message.bubbleColor != Color.TRANSPARENT) {
                    delegate.setBackgroundColor(message.bubbleColor);
                } else {
                    delegate.setBackgroundColor(Color.WHITE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initSelectHelper() {
        mSelectableTextHelper = new SelectableTextHelper.Builder(handler)
                .setCursorHandleColor(ImThemeUtils.getPrimaryColor(mContext))
                .setCursorHandleSizeInDp(8)
                .setSelectedColor(ImThemeUtils.getPrimaryColor(mContext))
                .setScrollShow(true)
                .setmMagnifierShow(true)
                .build();
        mSelectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public int initPos() {
                // This sets whether the message was sent by the logged-in user before it returns
                // the Y position. uiMessage and mInputPosY must be set before a selection starts,
                // or this throws or uses a stale position.
                mSelectableTextHelper.setIsLoginSenderMessage(uiMessage.sender.isLoginUser());
                return mInputPosY;
            }

            @Override
            public void onTextSelected(CharSequence content) {
                if (!TextUtils.isEmpty(content)) {
                    uiMessage.selectString = content.toString();
                }
            }

            @Override
            public void onSelectPartWindowPop() {
                // The partial-selection menu fills menuItemMap from index 0, so entries from the
                // previous popup must be cleared first. Otherwise leftover keys would point at
                // menus of an earlier message.
                menuItemMap.clear();
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, false);
            }

            @Override
            public void onSelectAllWindowPop() {
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, true);
            }

            @Override
            public void onScrolling() {
                removeShowSelectView();
            }
        });
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first. This also makes repeated calls to initSelectHelper harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Posted to handler so the selection helper is destroyed later. removeShowSelectView cancels
     * it while scrolling, so the current selection survives.
     */
    private final Runnable mShowSelectViewRunnable = () -> this.mSelectableTextHelper.destroy();

    private void removeShowSelectView() {
        handler.removeCallbacks(mShowSelectViewRunnable);
    }


    private void updateMenusData(View itemView, UIMessage msgBean, boolean isAllSelect) {
        mSelectableTextHelper.clear();
        if (isAllSelect) {
            // add menu items
            List<MessageOperationMenu> menus = createContextMenu(itemView, msgBean);
            for (MessageOperationMenu messageOperationMenu : menus) {
                MenuItem menuItem = new MenuItem();
                menuItem.setName(messageOperationMenu.getName());
                menuItem.setNameId18n(messageOperationMenu.getNameI18n());
                menuItem.setResId(messageOperationMenu.getLocalIcon());
                menuItem.setUri(messageOperationMenu.getIconUri());
                menuItem.setOnlyShow(messageOperationMenu.isOnlyShow());
                // Every menu is added in this branch, so the index the helper passes back is the
                // same as the position in menus. Filtering items here would break that match.
                mSelectableTextHelper.addItem(menuItem, index -> {
                    menus.get(index).onSelected(msgBean);
                    IMUtils.markMsgBottomMenuStatus(messageOperationMenu, msgBean);
                });
            }
        } else {
            // Here some menus are skipped, so index counts only the items actually added.
            // menuItemMap maps that helper index back to its menu.
            int index = 0;
            List<MessageOperationMenu> menus = createContextMenu(itemView, msgBean);
            if (!IMUtils.isRangeImageTypeText(msgBean)) {
                // "Select all" is put first with func -100. That value is not in menuNames, so it
                // always passes the filter below. Range image text messages do not get it.
                menus.add(0, new MessageOperationMenu(LanguageUtil.getTextFromId("57202", "全选"), com.zalmevel.app.imkit.R.drawable.chatmenu_selectall, -100, 0) {
                    @Override
                    public void onSelected(UIMessage uiMessage) {
                        selectAll();
                    }
                });
            }
            for (MessageOperationMenu messageOperationMenu : menus) {
                if (!isContain(messageOperationMenu.getFunc())) {
                    MenuItem menuItem = new MenuItem();
                    menuItem.setName(messageOperationMenu.getName());
                    menuItem.setNameId18n(messageOperationMenu.getNameI18n());
                    menuItem.setResId(messageOperationMenu.getLocalIcon());
                    menuItem.setUri(messageOperationMenu.getIconUri());
                    menuItem.setOnlyShow(messageOperationMenu.isOnlyShow());
                    menuItemMap.put(index, messageOperationMenu);
                    mSelectableTextHelper.addItem(menuItem, i -> {
                        menuItemMap.get(i).onSelected(msgBean);
                        IMUtils.markMsgBottomMenuStatus(messageOperationMenu, msgBean);
                    });
                    index++;
                }


            }
        }
        // Emoji reply is offered only for messages whose status is success, and only when the
        // cached flag is set. The flag defaults to false when it was never stored.
        if (uiMessage.status.isSuccess() && AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", Boolean.valueOf(false)).booleanValue()) { //发送成功的消息长按才支持emoji回复
            mSelectableTextHelper.setPopMenuEmojiView(new PopMenuEmojiViewClickListener() {
                @Override
                public void onEmojiClick(String emojiId) {
                }

                @Override
                public void onExpandClick(boolean expand) {
                    mSelectableTextHelper.adjustExpand(expand);
                }
            });
        }

    }

    /**
     * The limit is a comma-separated suffix list, for example "pdf,doc" gives {"pdf","doc"}. An
     * empty limit never matches. Parts are not trimmed, so "pdf, doc" yields " doc".
     */
    private boolean isFileTypeMeet(UIMessage uiMessage) {
        // 只有设置了文件预览限制且文件后缀在限制类型内时才满足
        String fileInfoPreviewTypeLimit = ChatInfoUtils.getFileInfoPreviewTypeLimit();

        if (TextUtils.isEmpty(fileInfoPreviewTypeLimit)) {
            return false;
        }

        String[] suffix;
        if (fileInfoPreviewTypeLimit.contains(",")) {
            suffix = fileInfoPreviewTypeLimit.split(",");
        } else {
            suffix = new String[]{fileInfoPreviewTypeLimit};
        }

        if (!FileUtils.checkSuffix(uiMessage.entityName, suffix)) {
            return false;
        }

        return true;
    }


    /**
     * Menus whose func is in this list are left out of the partial-selection popup. They still
     * appear when the whole text is selected.
     */
    private int[] menuNames = new int[]{-3, -4, -7, -9, -8, -16, -17, -18, -19};

    private boolean isContain(int name) {
        for (int menuName : menuNames) {
            if (menuName == name) {
                return true;
            }
        }
        return false;
    }

    private Map<Integer, MessageOperationMenu> menuItemMap = new HashMap<>();

    private void selectAll() {
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.selectAll();
        }

    }

    private NoticeHandler mNoticeHandler;

    private void initListener() {
        mNoticeHandler = new NoticeHandler() {

            @Override
            public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult res) {
                // 群资料发生变化
                if (res != null && res.mask == 268435456 && isSupportGroupMark &&
                        chatTarget.getConversationType() == ConversationType.GROUP && mGroupInfo != null &&
                        res.group_id == mGroupInfo.groupId) {
                    // 更新mGroupInfo
                    if (res.data != null && res.data.groupinfo != null) {
                        // The cached group info is updated first, so the views and later reads
                        // agree. A parsed gt_id other than 0 means the group-type views are shown.
                        mGroupInfo.gt_id = res.data.groupinfo.gt_id;
                        showGroupTypeViews(268435456, NumberUtil.parseLong(mGroupInfo.gt_id) != 0);
                    }
                }
            }
        };
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    private SelectableTextHelper mSelectableTextHelper;
    private int mInputPosY;
    private View mTextView;
    private UIMessage uiMessage;

    /**
     * Selection mode is on only for the exact string "1". Null or any other value means off.
     */
    private boolean isSelectMsg() {
        return TextUtils.equals(isSelectMsg, "1");
    }

    /**
     * The chosen message goes back to the calling activity as the RESULT_OK extra, then this
     * screen closes.
     */
    private void selectMsg(UIMessage uiMessage) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_SELECTED_MESSAGE", uiMessage);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 过滤是不是选择消息行为
     */
    private boolean filterSelectMsg(UIMessage uiMessage) {
        if (isSelectMsg()) {
            selectMsg(uiMessage);
            return true;
        }
        return false;
    }

    class MessageAdapter extends BaseAdapter {
        private SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
        private String headTitle;
        private int minImgWidth;
        private boolean openSelectMode;

        public MessageAdapter(String headTitle) {
            this.headTitle = headTitle;
            mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            // These fields belong to the fragment, so building an adapter also sets the business
            // service and wrapContentSpec for it. AT_MOST with 9999 lets a view measure up to its
            // content size.
            wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
            // Minimum image width is 40dp converted to pixels, for example 120px at density 3.
            minImgWidth = DensityUtils.dp2px(40);
        }

        /**
         * The checkbox shows only in select mode, and only for messages that are both selectable
         * and of a known type. Its checked state depends only on whether selectedMap holds this
         * position.
         */
        private void renderSelectMode(final ViewHolder helper, final UIMessage item, int position) {
            CustomCheckBox checkView = helper.select_check;
            if (checkView == null) {
                return;
            }
            if (openSelectMode) {
                if (ConversationFragment.isMessageSelectable(item, 0) && IMUtils.isKownMsgType(item)) {
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setVisibility(View.GONE);
                }
            } else {
                checkView.setVisibility(View.GONE);
            }
            checkView.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            checkView.setChecked(selectedMap.get(position) != null);
            checkView.setClickable(true);
            if (openSelectMode) {
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWholeMessageViewClick(v, item);
                    }
                });
                checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWholeMessageViewClick(v, item);
                    }
                });
            } else {
                // Outside select mode the row is made non-clickable, so a tap does not select.
                helper.itemView.setClickable(false);
            }
        }

        /**
         * selectedMap is keyed by position in searchMsgData, found by matching id. The keys stay
         * valid only while that list keeps its order. Calling again with the same message
         * deselects it.
         */
        public void selectMessage(UIMessage message) {
            int itemIndex = -1;
            for (int i = 0; i < searchMsgData.size(); i++) {
                if (TextUtils.equals(searchMsgData.get(i).id, message.id)) {
                    itemIndex = i;
                    break;
                }
            }
            // A message not in the list changes nothing, but the list is still refreshed.
            if (itemIndex != -1) {
                if (selectedMap.indexOfKey(itemIndex) >= 0) {
                    selectedMap.remove(itemIndex);
                } else {
                    //最多只能选择100条消息
                    if (selectedMap.size() >= 100) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("135985", "最多可选择100条消息"));
                        return;
                    } else {
                        selectedMap.put(itemIndex, message);
                    }
                }
            }
            notifyDataSetChanged();
        }


        public List<UIMessage> getSelectedMessages() {
            List<UIMessage> messages = new ArrayList<>();
            for (int i = 0; i < selectedMap.size(); i++) {
                messages.add(selectedMap.valueAt(i));
            }
            // The result is in the reverse of UIMessage's natural order, not in selection order.
            Collections.sort(messages);
            Collections.reverse(messages);
            return messages;
        }

        public void switchSelectMode(boolean openSelect) {
            // Selections are cleared only when leaving an open select mode. Turning it on again,
            // or closing it twice, keeps the map as it is.
            if (!openSelect && openSelectMode) {
                selectedMap.clear();
            }
            openSelectMode = openSelect;
        }

        @Override
        public int getCount() {
            return searchMsgData.size();
        }

        @Override
        public Object getItem(int position) {
            return searchMsgData.get(position);
        }

    }

    class ViewHolder {

        RelativeLayout itemView;

        TextView tvRecall;

        TextView tvMsg;

        ImageView playStates;

        // 播放动画的布局
        RelativeLayout layoutPlayAndPause;

        // 动画所在的条状View
        View view_line;

        // 语音条的时长
        TextView messageTip;

        // 用户头像
        HeaderImageView               chatIcon;
        ImageView                     iv_burn_msg_icon;


        //自定义文件
        View et_file_content;
        ImageView et_file_icon;
        TextView et_tv_file_name;
        View et_file_progress;
        ProgressWheel progressWheel;
        TextView etTvFileStatus;
        View et_video_play;
        TextView tev_file_preview;
        TextView tevFileSave;//是否保存
        TextView et_tv_file_length;
        TextView et_tv_left_pages;

        // 语音消息状态loading，点击资产loading，加载链接内容loading...
        TextView status_tv;

        // 拨打错误状态的文字
        TextView status_title_tv;

        // 文字过长导致的展开
        RelativeLayout rl_expend;

        TextView tv_expend;

        View et_content_detail;

        RoundTextImgLayout et_robot;

        //--------自定义item层

        //普通文字类型
        TextMessageLayout et_tv_layout;
        TextView           et_tv_content;

        //富文本类型
        TextMessageLayout  et_rich_txt_layout;
        ExpandLinearLayout et_rich_content;

        //语音类型
        View                 et_root_voice;
        RoundRelativeLayout  et_voice_content;
        TextView             et_voice_tv_duration;
        ImageView            et_voice_iv_anim;
        CustomSeekBar        seek_bar;
        RoundLinearLayout    et_audio_layout;

        //图片类型
        View               et_img_layout;
        ImageView          et_img_content;
        TextMessageLayout  et_burn_layout;

        //GIF表情
        View      et_expression_layout;
        ImageView et_exp_content;

        //链接类型
        RelativeLayout et_link_layout;
        RoundLinearLayout et_link_content;
        TextView     et_link_tv;
        LinearLayout et_link_title_layout;
        TextView et_link_title_tv;
        TextView et_link_desc_tv;
        ImageView et_link_img;
        View et_link_divide;
        ImageView et_link_copy_img;

        //云文档快捷语
        ImageView et_group_icon;
        TextView et_loading_tv;
        View et_loading_divide;
        RoundLinearLayout et_group_solitaire_content;
        TextView et_groupshare_type;
        TextView et_tv_groupshare_title;
        TextView et_tv_groupshare_title2;


        //地理位置
        View et_location_content;
        ImageView et_location_img;
        TextView et_tv_location_title;
        TextView et_tv_location_detail;

        //文件
        View et_entity_content;
        ImageView et_entity_icon;
        TextView et_tv_entity_name;
        TextView et_tv_entity_type;

        //群分享
        View et_group_share;

        //联系人
        HeaderImageView et_image;
        TextView        et_tv_sender;

        //阅后即焚
        LinearLayout      ll_burn;
        TextView          tv_burn_msg_tip;

        // ------ 群聊item层，仅群聊item会用到
        // 聊天名字
        TextView title;

        // 提示信息
        TextView tv_time;
        ImageView ivIcon;
        TextView contextLabel;

        //分割线
        View bottom_space;

        //选择icon
        CustomCheckBox select_check;

        //引用消息布局
        LinearLayout ll_user_layout;
        TextView     tv_user_name;
        TextView     tv_user_postion;
        ImageView    iv_expand_icon;

        LinearLayout      ll_notice_extra;
        RoundLinearLayout et_notice_content;
        ImageView         et_notice_icon;
        TextView          tv_notice_name;
        TextView          tv_notice_tip;

        RoundedImageView asset_icon;

        TextView message_asset_bottom_text;

        //钉钉通知
        ImageView          ding_icon;
        TextView           message_ding_bottom_text;
        TextMessageLayout et_ding_layout;
        MessageTextView   ding_tv_content;
        ImageView          ding_right;
        LinearLayout ding_right_layout;
        TextView           et_chat_solitaire_name;
        TextView           ding_not_receive_text;
        TextView           ding_not_receive_people_value;
        ImageView          ding_not_receive_people_icon;
        TextView           ding_receive_text;
        TextView           ding_receive_people_value;
        ImageView          ding_receive_people_icon;
        TextView           ding_confirm_tv;

        TextView forward_chat_history_text;

        ReplyView     replyView;
        FrameLayout   replyContainer;
        View          replyDivider;
        View          replyLayout;
        ReplyView     rich_replyView;
        FrameLayout   rich_replyContainer;
        View          rich_replyDivider;
        View          rich_replyLayout;

        TextView      rc_time;

//InnerCircle
        TextView et_chat_initiator_name;
        TextView et_chat_initiator_first;
        TextView et_chat_initiator_second;
        TextView et_chat_initiator_third;
        View et_check_folded;
        LinearLayout  ll_topic_detail;
        TextView topic_count;
        ImageView iv_e9;
        TextView tv_topic_title;
        ImageView iv_topic_icon;
        View et_chat_record_content;
        TextView et_chat_record_title;
        TextView et_chat_record_detail;
        View et_chat_record_divider;

        //雷达群消息
        TextView group_solitaire_icon_tv;
        View gs_line1;
        View gs_line2;
        TextView discuss_people_count_title_tv;

        RelativeLayout rich_bottom_layout;

        View file_content_click;

        RoundedImageView et_txt_img;
        TextView et_txt_img_subtitle;
        TextView et_txt_img_content;
        TextView et_txt_img_title;
        View et_txt_img_check_detail;
        RecyclerView et_txt_img_list;
        View et_txt_img_layout;

    }
}
