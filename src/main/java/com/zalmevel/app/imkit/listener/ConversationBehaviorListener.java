/*
 * A callback contract through which the conversation screen hands user actions on messages to its
 * host, and asks the host for policy and data. Most methods are void notifications carrying the
 * view, the message or the selection involved. The rest return answers the screen acts on:
 * booleans that can replace default behaviour, context menu entries, burn-after-reading settings,
 * and substitute messages. One search method delivers its result through a Callback instead of
 * returning it.
 */
package com.zalmevel.app.imkit.listener;

import android.text.Editable;
import android.view.View;

import com.zalmevel.app.imkit.fragment.ExpressionShowFragment;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.constant.ForwardExtraData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.util.bean.InstructOpenExt;
import com.zalmevel.app.util.task.Callback;

import java.io.File;
import java.util.List;

/**
 * 描述：监听事件类用来通知
 */
public interface ConversationBehaviorListener {

    void onAvatarClick(View v, UIMessage message);

    void onAvatarDoubleClick(View v, UIMessage message, boolean isTopic);

    void onBindPhoneStatusForTopic(UIMessage message);

    void onMessageTranformTopic(UIMessage message);

    void onMessageClick(View v,UIMessage message);

    void onMessageRevoke(UIMessage message);

    void onMessageBlocked(UIMessage message);

    void onFileSaveClick(View v,UIMessage message);

    /**
     * Gets the image message list with a parallel status list, the position and url of the tapped
     * image, and the chat it came from.
     */
    void onImageClick(View view, List<UIMessage> list, List<String> statusList,int position, String url, ChatTarget fromTarget);

    void onTxtImgItemClick(View v,UITxtImgMessage uiTxtImgMessage);

    void onVideoClick(View view,UIMessage message);

    /**
     * Boolean check that pairs with toCooperateDoc; isContinueEdit on that method separates
     * continuing an edit from a fresh open.
     */
    boolean isSupportToCooperateDoc(UIMessage message);

    void toCooperateDoc(UIMessage message,boolean isContinueEdit);

    void onTopicIconClick(View view,UIMessage message);

    /**
     * Passes along the right-menu listener from ExpressionShowFragment, so the host can respond
     * through it.
     */
    void onExpressionClick(ExpressionShowFragment.ShowExpressionRightMenuClickListener listener, View view, UIMessage message);

    void onReplyMessageClick(View view, String size, ChatTarget target);

    void onTopMessageClick(UIMessage uiMessage, ChatTarget target);


    /**
     * 返回true 则不会进行默认的文件预览逻辑 反之则有
     */
    boolean onFilePreviewClick(View v,UIMessage message);

    void onUnSupportMsgClick(UIMessage message);

    /**
     * Returns a boolean result from the host for opening a dialog with the given title and
     * content.
     */
    boolean openConversationDialogFragment(ChatTarget target,String title,String content);

    /**
     * 进行消息的转发操作
     */
    void onMessageForward(UIMessage uiMessage, List<ChatTarget> chatTarget);

    /**
     *文字输入框内容变化 由该代理进行回调处理
     */
    void onTextInputChanged(Editable editable);

    /**
     * 跳转到该条消息的位置
     */
    void jumpToLocation(UIMessage message);

    /**
     * The host supplies the operation menu entries for the message; size is passed through
     * unchanged for the host to use.
     */
    List<MessageOperationMenu> getContextMenu(View view, UIMessage message, int size);

    /**
     * 进入到聊天页面是否需要进行阅后即焚的告知弹窗
     */
    boolean isShowBurnTimerView(UIMessage uiMessage, ConversationType chatType);

    /**
     * The burn-after-reading settings below are returned as strings for times and booleans for the
     * force and start-mode switches, split into single and group chats.
     */
    String getDesRuleTimes();

    /**
     * 是否是强制开启了阅后即焚式发送
     */
    boolean isForceBurnSingle();

    boolean isForceBurnGroup();

    String getForceBurnSingleTime();

    String getForceBurnGroupTime();

    boolean isStartBurnByRead();
    boolean isStartBurnByOff();
    void onSwipeReferenceAndAt(UIMessage message);

    void addToExpression(UIMessage message);

    void saveToPhone(UIMessage message);

    void sendToTarget(UIMessage message);

    /**
     * The chosen message comes back through the callback, not as a return value.
     */
    void startSearchMessageMainForResult(ChatTarget chatTarget,Callback<UIMessage> callback);

    void addToDo(ChatTarget target,List<UIMessage> list);

    /**
     * The source int is passed through for the host to interpret.
     */
    void addMsgWatch(ChatTarget target,List<UIMessage> list,int source);

    void onInstructItemCustomClick(MessageOperationMenu item);

    /**
     * Individual forwarding of the selection, as opposed to the combined forward below, which
     * takes the same list.
     */
    void onForwardMessage(List<UIMessage> selectedMessages);

    void onCombineForwardMessage(List<UIMessage> selectedMessages);

    void voiceTTs(UIMessage message);

    void doBeforeMsgBottomClick(View v,UIMessage message,MessageOperationMenu messageOperationMenu);

    void openInstructUrl(String url, String title, boolean isEnlargeAppearance, InstructOpenExt instructOpenExt);

    void onMessageSend(UIMessage message);
    /**
     * 触发自定义的按钮的sendMsg
     */
    void onInstructItemCustomClickBySendMsg(ChatTarget target,MsgObject msg);

    /**
     * The host returns the UIMessage to use in place of the one given.
     */
    UIMessage getNewUIMessage(UIMessage message);

    void refreshConversationContainerFragmentMemberCount(GroupInfo groupInfo);

    void showSelectModelTitleBar(int type,int nums);

    void onQuickMediaClick(String type,View baseView);

    void onSendExpressionClick(ExpressionDatas.ExpressionItem item);

    /**
     * The host's boolean answer for a GIF file, named as a send limit.
     */
    boolean renderGifLimitSend(File file);

    void onDingClick(View view, UIMessage item);

    /**
     * Cancel and confirm pair for a message selection; neither carries arguments, so the host must
     * keep the selection state.
     */
    void onCancelJsSelectMsg();

    void onSureJsSelectMsg();

    /**
     * Gets the selected messages, the target and ForwardExtraData together for a combine-to-topic
     * action.
     */
    void onMultiMessageCombineToTopic(List<UIMessage> list, ChatTarget target,ForwardExtraData extra);
}
