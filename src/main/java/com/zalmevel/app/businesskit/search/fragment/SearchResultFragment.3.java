package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.uber.autodispose.SingleSubscribeProxy;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.MessageOperationUtils;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.MultiSelectOutItemView;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.ChatRecordLongMenuOperationBack;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows message search results and supports long-press menus and multi-select operations on them.
 */
public class SearchResultFragment extends BaseFragment implements
        View.OnClickListener, PopupMenuAdapter {

    private ChatTarget chatTarget;

    /**
     * 消息数据加载适配器
     */
    private MessageAdapter adapter;


    private GroupInfo mGroupInfo;

    private Activity activity;
    private TextView tvEnterSession;
    private TextView listview_foot_more;
    private View loadfootview, line, bottomMenu;
    private View listview_foot_progress;
    private List<UIMessage> searchMsgData = new ArrayList<>();
    private UIMessage uiMessage;
    /**
     * Only 1 shows the bottom "enter conversation" button.
     */
    private int showBottomBtn;

    private LinearLayout llMultiOperate;




    /**
     * 判断是否在多选模式中
     */
    public boolean messageSelectMode;


    /**
     * 跳转到指定消息
     */
    private void jumpToMsg(String msgId) {
        onJumpUpFetch(msgId);
    }

    /**
     * 判断msgId是否存在
     */
    private boolean containMsgId(String msgId) {
        // A null search list counts as not containing the id; null entries are skipped.
        if (searchMsgData != null) {
            List msgIds = new ArrayList<>();
            for (UIMessage message : searchMsgData) {
                if (message != null) {
                    msgIds.add(message.id);
                }
            }
            return msgIds.contains(msgId);
        }
        return false;
    }


    /**
     * 标记图标
     */
    private void handleMarkUi() {
        // Marks are drawn first from the chat target's mask, then redrawn once group info arrives,
        // on the main thread and bound to the lifecycle.
        refreshMark(chatTarget.getSupportGroupMask());
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            WeaverIMClient.getInstance()
                    .getGroupInfo(chatTarget.getGroupId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.autoBindLifecycle())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo groupInfo) throws Exception {
                            mGroupInfo = groupInfo;
                            // This view is shown only when gt_id parses to a nonzero number.
                            showGroupTypeViews(268435456, NumberUtil.parseLong(mGroupInfo.gt_id) != 0);
                            refreshMark(mGroupInfo.getSupportGroupMask());
                        }
                    });
        }
        line = findViewById(R.id_2.line);
        tvEnterSession = (TextView) findViewById(R.id_2.tv_enter_session);
        // The value 1 shows the "enter conversation" button; any other value hides it and the
        // divider.
        if (showBottomBtn == 1) {
            line.setVisibility(View.VISIBLE);
            tvEnterSession.setVisibility(View.VISIBLE);
            tvEnterSession.setText(LanguageUtil.getTextFromId("79679", "进入会话"));
            tvEnterSession.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(6), ImThemeUtils.getPrimaryColor(mContext)));
            RxBindingUtils.setViewClicks(tvEnterSession, o -> {
                if (chatTarget != null) {
                    AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                }
            });
        } else {
            line.setVisibility(View.GONE);
            tvEnterSession.setVisibility(View.GONE);
        }
    }

    /**
     * Only exact mask values are handled. Single values show one mark, 12, 20 and 24 each show
     * two, and any other value, such as 6, hides all five. Matching branches never hide marks set
     * earlier.
     */
    private void refreshMark(int mask) {
        if (mask == 4) {
            showGroupTypeViews(4, true);
        } else if (mask == 8) {
            showGroupTypeViews(8, true);
        } else if (mask == 2) {
            showGroupTypeViews(2, true);
        } else if (mask == 1) {
            showGroupTypeViews(1, true);
        } else if (mask == 16) {
            showGroupTypeViews(16, true);
        } else if (mask == 12) {
            showGroupTypeViews(8, true);
            showGroupTypeViews(4, true);
        } else if (mask == 20) {
            showGroupTypeViews(4, true);
            showGroupTypeViews(16, true);
        } else if (mask == 24) {
            showGroupTypeViews(8, true);
            showGroupTypeViews(16, true);
        } else {
            showGroupTypeViews(4, false);
            showGroupTypeViews(8, false);
            showGroupTypeViews(2, false);
            showGroupTypeViews(1, false);
            showGroupTypeViews(16, false);
        }
    }

    /**
     * All three footer states keep the footer visible and differ only in text and spinner
     * visibility.
     */
    private void allSuccessProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    private void normalProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    private void loadingProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("125716", "加载中") + "...");
        listview_foot_progress.setVisibility(View.VISIBLE);
    }

    private View initHeadView(String num, String inputC) {
        View headView = View.inflate(activity,
                R.layout.search_result_head, null);
        TextView tv_show_top = (TextView) headView
                .findViewById(R.id_2.tv_show_top);
        tv_show_top.setText(String.format(getString(R.string.search_show_tip), num,
                "\"" + inputC + "\""));
        // These values are raw pixels, not dp.
        headView.setPadding(20, 17, 0, 15);
        return headView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id_2.iv_back) {
            finish();
        } else if (view.getId() == R.id_2.et_todo_menu) {
            List<UIMessage> messageList = adapter.getSelectedMessages();
            boolean isCorrect = checkPackForwardMessageSize(messageList);
            // Nothing happens when the selection consists only of emoji, as judged by
            // multiSelectAllEmojiOnly. On success and on failure alike, select mode is left.
            if (isCorrect && !EmojiUtils.multiSelectAllEmojiOnly(messageList,getActivity())){
                ((SingleSubscribeProxy<List<UIMessage>>) EmojiUtils.transMultiEmojiDatas(messageList)
                        .compose(RxThreadUtils.singleToMain())
                        .as(RxLifecycleUtils.autoBindLifecycle(mActivity)))
                        .subscribe(new Consumer<List<UIMessage>>() {
                            @Override
                            public void accept(List<UIMessage> messageList) throws Exception {
                                addToDo(chatTarget, messageList);
                                exitSelectMode();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                                exitSelectMode();
                            }
                        });
            }
        } else if (view.getId() == R.id_2.et_collect_menu) {
            List<UIMessage> messageList = adapter.getSelectedMessages();
            boolean isCorrect = checkPackForwardMessageSize(messageList);
            if (isCorrect && !EmojiUtils.multiSelectAllEmojiOnly(messageList,getActivity())){
                ((SingleSubscribeProxy<List<UIMessage>>) EmojiUtils.transMultiEmojiDatas(messageList).compose(RxThreadUtils.singleToMain())
                        .as(RxLifecycleUtils.autoBindLifecycle(mActivity)))
                        .subscribe(new Consumer<List<UIMessage>>() {
                            @Override
                            public void accept(List<UIMessage> messageList) throws Exception {
                                MessageOperationUtils.addMsgWatch(chatTarget, messageList,0);
                                exitSelectMode();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                                exitSelectMode();
                            }
                        });
            }
        } else if (view.getId() == R.id_2.et_forward_menu) {
            initMultiSelectMessageToNext(new ResultCallback<List<UIMessage>>() {
                @Override
                public void onSuccess(List<UIMessage> messageList) {
                    showForwardDialog(messageList);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {

                }
            });
        }

    }

    /**
     * 校验多选转发消息合法性
     */
    private boolean checkPackForwardMessageSize(List<UIMessage> messageList) {
        // Valid range is 1 to 100 messages inclusive. A null list throws here.
        if (messageList.isEmpty()) {
            AppToast.toastLong(com.zalmevel.app.imkit.R.string.et_no_messages_selected);
            return false;
        }
        if (messageList.size() > 100) {
            AppToast.toastLong(com.zalmevel.app.imkit.R.string.et_messages_selected_limited_100);
            return false;
        }
        return true;
    }

    private void initMultiSelectMessageToNext(ResultCallback<List<UIMessage>> callback) {
        List<UIMessage> messageList = adapter.getSelectedMessages();
        boolean hasAudio = false;
        final List<UIMessage> filterList = new ArrayList<>();
        if (messageList != null && messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                // 语音消息（类型3）不能转发
                if (messageList.get(i).messageType != 3) {
                    filterList.add(messageList.get(i));
                } else {
                    hasAudio = true;
                }
            }
        }
        // The dialog cannot be dismissed by back or outside touch. Only confirm continues;
        // otherwise nothing is forwarded. If every selected message was voice, filterList is empty
        // and the size check later shows the "none selected" toast.
        if (hasAudio) {
            new EMobileDialog(getContext()).setContentText(LanguageUtil.getTextFromId(getContext(), "121625", "你选择的消息中，语音不能转发给朋友，是否继续？"))
                    .setConfirmText(LanguageUtil.getTextFromId(getContext(), "52238", "发送"))
                    .setCancelText(LanguageUtil.getTextFromId(getContext(), "40290", "取消"))
                    .setEMCanceledOnTouchOutside(false)
                    .setEMCancelable(false)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            dialog.dismissWithAnimation();
                            if (callback != null) {
                                callback.onSuccess(filterList);
                            }
                        }
                    }).show();
        } else {
            if (callback != null) {
                callback.onSuccess(filterList);
            }
        }
    }

    private void showForwardDialog(final List<UIMessage> messageList) {
        ArrayList<String> data = new ArrayList<>();
        data.add(LanguageUtil.getTextFromId("56882", "逐条转发"));
        //如果当前渠道支持合并转发
        if (ChatInfoUtils.isHasMergeForward()) {
            data.add(LanguageUtil.getTextFromId("56883", "合并转发"));
        }

        EMobileDialog dialog = new EMobileDialog(mContext, 8);
        /**
         * 是否防截屏
         */
        if ("1".equals(Config.and_screenshot)) {//1:防截屏
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//其效果是阻止用户屏幕截图功能
        }
        dialog.setListData(data)
                .setListItemSize(16)
                .setListItemColor(ResourcesUtils.getColor(com.zalmevel.app.imkit.R.color.et_list_item_title))
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int i, String s) {
                        // Size is checked again on item tap, because the list may have come
                        // filtered from the voice check.
                        boolean isCorrect = checkPackForwardMessageSize(messageList);
                        if (isCorrect) {
                            if (i == 0) {
                                // Item 0 always forwards one by one (mode 1). Item 1, merge
                                // forward (mode 0), exists only when the channel allows it. The
                                // casts hold because callers pass ArrayList instances.
                                AppLandModeManager.getInstance().startSelectConversation(getActivity(), new ForwardMsgParam(
                                        1, (ArrayList<UIMessage>) messageList, chatTarget
                                ));
                            } else if (i == 1) {
                                // Over the merge limit, this returns before exitSelectMode, so the
                                // selection stays for another try.
                                if (messageList.size() > ChatInfoUtils.getMergeForwardMax()) {
                                    showCombineMessageDialog();
                                    return;
                                }
                                AppLandModeManager.getInstance().startSelectConversation(requireActivity(), new ForwardMsgParam(
                                        0, (ArrayList<UIMessage>) messageList,chatTarget
                                ));
                            }
                            exitSelectMode();
                        }
                    }
                })
                .show();
    }

    @Override
    public List<MessageOperationMenu> createContextMenu(View parent, final UIMessage message) {
        String groupId = (mGroupInfo == null ? null : mGroupInfo.gt_id);
        // Reset before the long-press menu is built.
        AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY",false);
        List<MessageOperationMenu> list = EmobileServiceLoader.load(IGetBusinessKitService.class)
                .getChatRecodeLongMenus(new ChatRecordLongMenuOperationBack<Boolean>() {
                    @Override
                    public void onCallback(Boolean pCallbackValue) {
                        // Copies the new translation onto the matching entry of the search list,
                        // matched by id, so the list item shows it after the refresh. Only the
                        // first match is updated.
                        for (int i = 0; i < searchMsgData.size(); i++) {
                            UIMessage uiMessage = searchMsgData.get(i);
                            if (TextUtils.equals(uiMessage.id, message.id)) {
                                uiMessage.translation_state = message.translation_state;
                                uiMessage.translation_str = message.translation_str;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void transToCollaborativeDocument(Object pObject) {
                        SearchResultFragment.this.transToCollaborativeDocument((UIMessage) pObject);
                    }

                    @Override
                    public void addBottomMenuData(List pMenus, Object pObject) {
                        try {
                            if (pMenus != null && pMenus.size() > 0){
                                // Up to four menus are shown inline; from five upward, the first
                                // four stay and a "more" entry is added. For example, 7 menus give
                                // 4 buttons plus "more", which opens the remaining 3; exactly 4
                                // menus give 4 buttons and no "more".
                                int count = 5;
                                List<MessageOperationMenu> menus = null;
                                if (pMenus.size() > count-1){
                                    menus = new ArrayList<>(pMenus.subList(0, count-1));
                                    MessageOperationMenu moreMenu = new MessageOperationMenu();
                                    // "000" marks the synthetic "more" entry; any menu whose own
                                    // id is "000" is handled as "more" too.
                                    moreMenu.setId("000");
                                    menus.add(moreMenu);
                                }else {
                                    menus = new ArrayList<>();
                                    menus.addAll(pMenus);
                                }
                                // Each rebuild starts from an empty bar. A spacer goes first and
                                // another after every item, so n items give n + 1 spacers.
                                llMultiOperate.removeAllViews();
                                llMultiOperate.addView(getSpace());
                                for (int i = 0; i < menus.size(); i++) {
                                    MessageOperationMenu menu = menus.get(i);
                                    if (menu != null){
                                        MultiSelectOutItemView itemView = new MultiSelectOutItemView(mContext);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(55), LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                        itemView.setLayoutParams(layoutParams);
                                        if ("000".equals(menu.getId())){
                                            itemView.setImage(com.zalmevel.app.imkit.R.drawable.message_operate_more);
                                            itemView.setText(LanguageUtil.getTextFromId(getActivity(), "40320", "更多"));
                                        }else {
                                            if (!TextUtils.isEmpty(menu.getIcon()) && menu.getIcon().contains("static/app")) {
                                                // This tint is set before the icon loads; other
                                                // icons have any earlier tint cleared.
                                                itemView.getImage().setColorFilter(0xFF333333);
                                            } else {
                                                itemView.getImage().clearColorFilter();
                                            }
                                            if (menu.getIconUri() != null) {
                                                Glide.with(SearchResultFragment.this)
                                                        .load(menu.getIconUri())
                                                        .error(com.zalmevel.app.imkit.R.drawable.ic_operation_default)
                                                        .into(itemView.getImage());
                                            } else {
                                                itemView.getImage().setImageResource(com.zalmevel.app.imkit.R.drawable.ic_operation_default);
                                            }
                                            itemView.setText(menu.getName());
                                        }
                                        itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (menu != null){
                                                    if ("000".equals(menu.getId())){
                                                        // Opens the overflow list from index 4 to the end of
                                                        // the full menu list, which is never the truncated
                                                        // copy.
                                                        showMoreSelectDialog(pMenus.subList(count-1, pMenus.size()));
                                                    }else {
                                                        doActionMoreSelect(menu);
                                                    }
                                                }
                                            }
                                        });
                                        llMultiOperate.addView(itemView);
                                        llMultiOperate.addView(getSpace());
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void enterSelectMode(Object pObject) {
                        bottomMenu.setVisibility(View.VISIBLE);
                        // The bottom menu is shown on every call. The pressed message is
                        // preselected only on the first entry into select mode; a second call
                        // leaves the selection unchanged.
                        if (!messageSelectMode) {
                            adapter.switchSelectMode(messageSelectMode = true);
                            if (pObject != null) {
                                adapter.selectMessage((UIMessage)pObject);
                            }
                        }
                    }
                }, parent, groupId, message, chatTarget);
        return list;
    }

    private void transToCollaborativeDocument(UIMessage pMessage) {
        // Without a chat target nothing is sent and no progress dialog appears.
        if (chatTarget == null) {
            return;
        }
        showDelayProgressDialog();
        List<ChatTarget> chatTargets = new ArrayList<>();
        chatTargets.add(chatTarget);
        // The file id gets the "fileId-" prefix before sending.
        WeaverIMClient.getInstance().sendMessage(chatTarget, MsgObject.getCooperateFileObject("fileId-" + pMessage.fileId,pMessage.entityName,null), new SendMessageCallback() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                dismissDelayProgressDialog();
                AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
            }

            @Override
            public void onMessageAction(UIMessage uiMessage) {
                if (uiMessage != null && uiMessage.status != null) {
                    if (uiMessage.status.isSuccess()) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("266340", "已发送到当前聊天"));
                        // The list refresh broadcasts go out 100 ms after success.
                        MainHandler.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                WeaverIM.broadcastRefreshMessageList(BaseApplication.getInstance(),
                                        (ArrayList) chatTargets);
                                WeaverIM.broadcastRefreshConversationList(BaseApplication.getInstance());
                            }
                        }, 100L);
                    }

                    // 失败或成功时隐藏loading
                    if (uiMessage.status.isFailed() || uiMessage.status.isSuccess()) {
                        dismissDelayProgressDialog();
                    }
                }
            }
        });
    }
}
