package com.zalmevel.app.businesskit.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.MessageOperationUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.result.msginfo.ChatInfoMsgTypes;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.widget.MultiSelectOperateDialog;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.constant.ForwardExtraData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search result screen that runs multi-select actions on messages: forward, collect, to-do, topic
 * conversion, custom commands and image download.
 */
public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {

    private ChatTarget chatTarget;

    private View forwardMenu;

    private View etCollectMenu;

    private View etToDOMenu;

    private MessageAdapter adapter;

    private void showMoreSelectDialog(List<MessageOperationMenu> menuList) {

        MultiSelectOperateDialog operateDialog = new MultiSelectOperateDialog(mContext,
                menuList, 1);

        // The dialog is dismissed before the action runs, so any dialog the action opens is not
        // stacked on it.
        operateDialog.setOnOperateClickListener((dialog, operateMenu) -> {
            dialog.dismiss();
            //多选操作
            doActionMoreSelect(operateMenu);
        });
        operateDialog.show();

    }

    /**
     * Dispatches on the menu func code. Forward, collect and to-do click the existing menu views
     * so their handlers run. Unknown codes and a null menu do nothing.
     */
    private void doActionMoreSelect(MessageOperationMenu operateMenu) {
        if (operateMenu != null) {
            if (operateMenu.getFunc() == -2) {
                //转发
                forwardMenu.performClick();
            } else if (operateMenu.getFunc() == -5) {
                //收藏
                etCollectMenu.performClick();
            } else if (operateMenu.getFunc() == -6) {
                //待办
                etToDOMenu.performClick();
            } else if (operateMenu.getFunc() == -17) {

                //转主题
                List<UIMessage> selectList = adapter.getSelectedMessages();

                //没有选中的消息
                if (selectList == null || selectList.isEmpty()) {
                    // The topic conversion reports an empty selection here.
                    // multipleSelectTranTopic returns silently on the same case.
                    AppToast.toastLong(LanguageUtil.getTextFromId("62428", "没有选中任何消息"));
                    return;
                }

                multipleSelectTranTopic();
            } else if (operateMenu.getFunc() == 1) {
                //自定义指令
                moreSelectCustomMenuClick(operateMenu);
            } else if (operateMenu.getFunc() == -25) {
                List<UIMessage> selectList = adapter.getSelectedMessages();
                MessageOperationUtils.moreSelectDownImages(mActivity, selectList, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean ret) {
                        try {
                            // Select mode ends only on an explicit true. A null or false result
                            // keeps the selection.
                            if (ret != null && ret) {
                                exitSelectMode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    //点击多选自定义指令菜单
    private void moreSelectCustomMenuClick(MessageOperationMenu operateMenu) {
        //选中的消息列表
        List<UIMessage> selectList = adapter.getSelectedMessages();

        //将选中的消息的ID发送到接口，然后打开指定的url,
        //检查上面的消息类型，判断是否是可以使用，不是下面提示提示
        ArrayList<String> msgIdList = new ArrayList<>();
        //不支持的消息类型名称
        ArrayList<String> typeTotalList = new ArrayList<>();
        // Splits the selection by the menu's attr list. Attr entries are compared as strings with
        // String.valueOf(messageType). A menu with no attr supports nothing, so the whole
        // selection ends in the "not supported" toast.
        if (selectList != null && selectList.size() > 0 && operateMenu != null && operateMenu.getAttr() != null
                && operateMenu.getAttr().length > 0) {
            ArrayList<String> typeList = new ArrayList<>();

            for (int i = 0; i < operateMenu.getAttr().length; i++) {
                typeList.add(operateMenu.getAttr()[i]);
            }

            for (int i = 0; i < selectList.size(); i++) {
                UIMessage msg = selectList.get(i);
                if (typeList.contains(String.valueOf(msg.messageType))) {
                    msgIdList.add(msg.id);
                } else {
                    // The id-to-name map of message types is rebuilt for every unsupported
                    // message. Only entries with both id and content are kept.
                    Map<String, String> map = new HashMap<>();
                    if (CommonRequestHelper.getHelper() != null && CommonRequestHelper.getHelper().getMsgInfoData() != null) {
                        GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
                        if (getMsgInfo.getChatInfo() != null && getMsgInfo.getChatInfo().getMsgTypes() != null
                                && getMsgInfo.getChatInfo().getMsgTypes().size() > 0) {
                            ArrayList<ChatInfoMsgTypes> msgTypes = getMsgInfo.getChatInfo().getMsgTypes();
                            for (int j = 0; j < msgTypes.size(); j++) {
                                ChatInfoMsgTypes msgType = msgTypes.get(j);
                                if (!TextUtils.isEmpty(msgType.getId()) && !TextUtils.isEmpty(msgType.getContent())) {
                                    map.put(msgType.getId(), msgType.getContent());
                                }
                            }
                        }
                    }

                    // Each unsupported type name is listed once, even when several messages share
                    // the type.
                    if (!map.isEmpty()) {
                        String typeName = map.get(String.valueOf(msg.messageType));
                        if (!typeTotalList.contains(typeName)) {
                            typeTotalList.add(typeName);
                        }
                    }
                }
            }
        }

        // There are three outcomes. No supported message shows a toast. A mix asks for
        // confirmation, naming the unsupported types joined by "、". All supported runs directly.
        // For example, attr {1,2} with selected types 1, 1 and 5 collects two ids and names type 5
        // in the dialog.
        if (msgIdList.size() == 0) {
            AppToast.toastShort(LanguageUtil.getTextFromId("214735", "你选择的消息类型不支持该操作"));
        } else if (msgIdList.size() > 0 && typeTotalList.size() > 0) {
            final String typeStrs = TextUtils.join("、", typeTotalList);
            String message = String.format(LanguageUtil.getTextFromId("216811",
                    "你选择的消息中，%s不支持该操作，是否继续？"), typeStrs);
            //有不支持的的消息
            new EMobileDialog(getActivity())
                    .setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(message)
                    .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                    .setConfirmText(LanguageUtil.getTextFromId("53488", "继续"))
                    .showConfirmButton(true)
                    .showCancelButton(true)
                    .setCancelClickListener(
                            new EMobileDialog.OnDialogCancelListener() {
                                @Override
                                public void onClick(EMobileDialog dialog, boolean btnCancel) {
                                    dialog.dismissWithAnimation();
                                }
                            })
                    .setConfirmClickListener(
                            new EMobileDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(EMobileDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    //退出多选并执行自定义菜单
                                    exitSelectMode();

                                    mulClickCustomMenu(msgIdList, operateMenu);
                                }
                            })
                    .show();
        } else if (msgIdList.size() > 0 && typeTotalList.size() == 0) {
            //没有不支持的消息
            exitSelectMode();
            mulClickCustomMenu(msgIdList, operateMenu);
        }
    }

    //多选点击自定义菜单
    private void mulClickCustomMenu(ArrayList<String> msgIdList, MessageOperationMenu operateMenu) {

        if (msgIdList != null && msgIdList.size() > 0) {
            if (operateMenu != null) {
                final String url = operateMenu.getLinkUrl();
                if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(operateMenu.getInstructId())
                        && (operateMenu.getFunc() == 2
                            || operateMenu.getFunc() == 1)){
                    showDelayProgressDialog();
                    IMUtils.tranformMenuRelativeInstructUrl(operateMenu, msgIdList, null, chatTarget,null, chatTarget)
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    // The progress dialog is dismissed on both the result and the
                                    // error path before anything opens.
                                    dismissDelayProgressDialog();
                                    if(!TextUtils.isEmpty(s)){
                                        OfflineAppHelper.openWebView(getActivity(), s, operateMenu.getName());
                                    } else {
                                        clickCommonMenuUrl(operateMenu, msgIdList, url);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    dismissDelayProgressDialog();
                                    clickCommonMenuUrl(operateMenu, msgIdList, url);
                                }
                            });
                } else {
                    clickCommonMenuUrl(operateMenu, msgIdList, url);
                }
            }
        }
    }

    //点击普通的指令链接
    private void clickCommonMenuUrl(MessageOperationMenu operateMenu, List<String> msgIdList, String url){
        if(!TextUtils.isEmpty(url)){
            String conversationTag = "?";
            //带有问号和没有带有问号
            if(url.contains("?")){
                conversationTag = "&";
            }

            String groupUrl = "";
            // Group chats get gid. Other chats get cid and uid only when both are non-empty. With
            // no chat target, no conversation parameters are added.
            if(chatTarget != null){
                if(chatTarget.getConversationType() == ConversationType.GROUP){
                    groupUrl = "&gid=" + chatTarget.getGroupId();
                } else if(!TextUtils.isEmpty(chatTarget.getCid()) && !TextUtils.isEmpty(chatTarget.getUid())){
                    groupUrl = "&cid=" + chatTarget.getCid() + "&uid=" + chatTarget.getUid();
                }
            }
            url = url + conversationTag + "devType=1&emOperateFrom=opMenu&menucode=" + operateMenu.getMenuCode();
            url += "&msgids=" + TextUtils.join(",", msgIdList) + groupUrl;

            //转回打开App中的webview
            OfflineAppHelper.openWebView(getActivity(), url, operateMenu.getName());
        }
    }

    /**
     * A single non-type-3 message is converted directly. Several messages are first resolved
     * through initMultiSelectMessageToNext.
     */
    private void multipleSelectTranTopic() {
        List<UIMessage> selectList = adapter.getSelectedMessages();
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        if (selectList.size() == 1) {
            if (selectList.get(0).messageType == 3) {
                initMultiSelectMessageToNext(new ResultCallback<List<UIMessage>>() {
                    @Override
                    public void onSuccess(List<UIMessage> data) {

                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                    }
                });
            } else {
                MessageOperationUtils.messageTranformToTopicForChatRecord(selectList.get(0), chatTarget);
                exitSelectMode();
            }
        } else {
            initMultiSelectMessageToNext(new ResultCallback<List<UIMessage>>() {
                @Override
                public void onSuccess(List<UIMessage> data) {
                    // An empty resolved list just leaves select mode.
                    if (data == null || data.isEmpty()) {
                        //关闭多选模式
                        exitSelectMode();
                    } else if (data.size() > ChatInfoUtils.getMergeForwardMax()) {
                        showCombineMessageDialog();
                    } else {
                        onMultiMessageCombineToTopic(data, chatTarget,chatTarget, null);
                        // Select mode ends right after the combine starts, not when it finishes.
                        exitSelectMode();
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    exitSelectMode();
                }
            });
        }
    }

    /**
         * 对选中的消息进行合并转发
         *
         * @param messageList   消息集合
         * @param forwardTarget
         * @param originTarget
         */
        public void onMultiMessageCombineToTopic(List<UIMessage> messageList, ChatTarget forwardTarget,
                                              ChatTarget originTarget, ForwardExtraData chatRoomData) {

            // Creates a topic group whose only member is the current user, then merge-forwards the
            // messages into it. The list must be non-empty because the first message builds the
            // group ext. It must also be an ArrayList because of the cast below.
            showDelayProgressDialog();
            ArrayList<User> users = new ArrayList<>();
            //拉自己进去
            users.add(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));
            //创建主题群聊
            OpenIntentUtility.createQuickTopicGroup(requireActivity(), users,
                    MessageManager.buildCreateGroupExt(messageList.get(0), forwardTarget),
                    SharedPreferencesUtil.getLoginName(), new CommonCallBack() {
                        @Override
                        public void onCallBack(GroupInfo groupInfoResp) {
                            if (groupInfoResp == null) {
                                return;
                            }

                            //对这些消息进行: 合并转发 forwardType: 0，逐条转发 forwardType: 1
                            ForwardMsgParam param = new ForwardMsgParam(0, (ArrayList<UIMessage>) messageList, originTarget);
                            if (param.messageList != null) {
                                //创建完.拿到群的msgMask
                                ArrayList<ChatTarget> chatTargets = new ArrayList<>();
                                // The new group's target is built from the id and mask that group
                                // creation returned.
                                ChatTarget imChatTarget = ChatTarget.getGroupMsgTarget(groupInfoResp.groupId, groupInfoResp.mask);

                                //目标名称使用群名
                                imChatTarget.setName(groupInfoResp.groupName);

                                chatTargets.add(imChatTarget);
                                MessageManager.getInstance()
                                        .forwardMessage(param.forwardType, chatTargets, param.sourceTarget, param.messageList, chatRoomData)
                                        .compose(RxThreadUtils.observableToMain())
                                        .flatMap(new Function<List<ForwardMessageResult>, ObservableSource<UIMessage>>() {
                                            @Override
                                            public ObservableSource<UIMessage> apply(List<ForwardMessageResult> forwardMessageResults) throws Exception {
                                                //合并转发
                                                if (forwardMessageResults.isEmpty()) {
                                                    return Observable.empty();
                                                }
                                                for (ForwardMessageResult result : forwardMessageResults) {
                                                    if (!result.isSuccess()) {
                                                        AppToast.toastShort(result.getMessage());

                                                        // In merge mode (forwardType 0, always the case
                                                        // here) any failed result turns the whole stream
                                                        // into an error. Each failure has already shown its
                                                        // own toast.
                                                        if (param.forwardType == 0) {
                                                            return Observable.error(new RuntimeException("转发失败"));
                                                        }
                                                    }
                                                }
                                                return Observable.empty();
                                            }
                                        })
                                        .ignoreElements()
                                        .as(autoBindLifecycle())
                                        .subscribe(new Action() {
                                                       @Override
                                                       public void run() throws Exception {
                                                           // When the sensitive-filter flag is set, the sent
                                                           // toast, share data and refresh broadcasts are
                                                           // skipped. The flag is reset, so it suppresses only
                                                           // one completion.
                                                           boolean isShowSensitiveFail = AppCacheUtils.get("SENSITIVE_FILTER_FAIL", false);
                                                           if (!isShowSensitiveFail) {
                                                               //添加分享数据
                                                               WeaverIMClient.getInstance().addEntityShareDatasWithMessages(chatTargets, param.messageList);
                                                               AppToast.toastShort(LanguageUtil.getTextFromId(requireActivity(),"72979", "已发送"));
                                                               WeaverIM.broadcastRefreshMessageList(mContext, chatTargets);
                                                               WeaverIM.broadcastRefreshConversationList(requireActivity(), chatTargets);
                                                           } else {
                                                               AppCacheUtils.putBoolean("SENSITIVE_FILTER_FAIL", false);
                                                           }
                                                           // Success and failure both close this page and open
                                                           // the new topic group, so the user lands in the
                                                           // group even if forwarding failed.
                                                           dismissDelayProgressDialog();
                                                           //关闭页面
                                                           onBackClick();
                                                           //点击进入主题群聊
                                                           AppLandModeManager.getInstance().startConversation(getActivity(),imChatTarget);
                                                           // The inviter dialog appears only when the group
                                                           // reports pending inviters and an i18n key. It is
                                                           // shown after a 1000 ms delay.
                                                           if(groupInfoResp.getNeed_inviters() != null
                                                                   && !groupInfoResp.getNeed_inviters().isEmpty()
                                                                   && !TextUtils.isEmpty(groupInfoResp.getInviter_id18n())){
                                                               SensitiveUtils.showCreateGroupInviterDialogInDelay(IMUtils.getShowErrorMsgByI18n(groupInfoResp.getInviter_id18n(),  LanguageUtil.getTextFromId("335700", "当前群聊人数较多。为减少打扰，对方同意邀请后才会进入群聊，现在邀请？")), groupInfoResp.getNeed_inviters(), groupInfoResp.groupId, new DialogCallback() {
                                                                   @Override
                                                                   public void onConfirm() {

                                                                   }

                                                                   @Override
                                                                   public void onCancel() {

                                                                   }
                                                               },1000);
                                                           }
                                                       }
                                                   }
                                        , new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                AppToast.toastLong(LanguageUtil.getTextFromId("80122", "转发失败，请稍后重试"));

                                                dismissDelayProgressDialog();
                                                //关闭页面
                                                onBackClick();
                                                //点击进入主题群聊
                                                AppLandModeManager.getInstance().startConversation(getActivity(),imChatTarget);
                                            }
                                        });
                            } else {
                                dismissDelayProgressDialog();
                            }
                        }
                    });
        }

    /**
     * 待办：将选中消息的ID拼接到待办地址并打开
     *
     */
    public void addToDo(ChatTarget gTarget, List<UIMessage> selectList) {
        if (selectList.isEmpty()) {
            return;
        }
        GetMsgInfoVo getMsgInfoVo = new GetMsgInfoVo();
        getMsgInfoVo.setChatTarget(gTarget);
        // The chat target is cached before the web page is opened.
        CacheAPI.save(getMsgInfoVo);
        Bundle bundle = new Bundle();
        String content = selectList.get(0).content;
        // The first message's content is cut to its first 500 characters.
        if(selectList.get(0).content.length() > 500){
            content = selectList.get(0).content.substring(0,500);
        }
        String ids = "";
        // Ids are joined with commas and the last one gets none. For example, ids a and b give
        // addMsgToDo + "a,b?bt=1".
        for (int i = 0; i < selectList.size(); i++) {
            if (i == selectList.size() - 1) {
                ids += selectList.get(i).id;
            } else {
                ids += selectList.get(i).id + ",";
            }
        }
        //去掉末尾的英文逗号
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        String urlEncode = URLEncoder.encode(content);
        String url = NewAPIConst.addMsgToDo + ids + "?bt=1";
        bundle.putString("url", url);

        AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);

    }

    //多选超过上限时弹窗提示
    private void showCombineMessageDialog() {
        EMobileDialog continueCenterContentDialog =
                new EMobileDialog(mContext);
        //防截屏
        if ("1".equals(Config.and_screenshot)) {
            // FLAG_SECURE blocks screenshots of the dialog only when the config value is "1".
            continueCenterContentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        continueCenterContentDialog
                .setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                .setContentText(LanguageUtil.getTextFromId("62429", "选中的消息不能超过100条").replace("100", "" + ChatInfoUtils.getMergeForwardMax()))
                .showConfirmButton(true)
                .showCancelButton(false)
                .setConfirmClickListener(
                        new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        })
                .setEMCanceledOnTouchOutside(false)
                .setEMCancelable(false)
                .show();
    }

    /**
     * A spacer of zero width, weight 1 and 64dp height. In a horizontal LinearLayout, spacers like
     * this share the leftover width equally.
     */
    private View getSpace() {
        View view = new View(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, SizeUtils.dp2px(64));
        lp.weight = 1;
        view.setLayoutParams(lp);
        return view;
    }
}
