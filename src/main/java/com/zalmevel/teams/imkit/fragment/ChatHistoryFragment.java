/*
 * Shows a conversation's locally stored history one fixed-size page at a time, with first,
 * previous, next and last buttons. initFragment reads the chat target and an optional page and
 * message to jump to from the Uri, then asks the client for the total page count. onPageFlipped
 * drives every page change: it applies any pending jump, resets the buttons, tells the host
 * activity, and then shows the cached page or fetches it into allData so later flips reuse it.
 * findListViewPosition scrolls to the jump message once and then clears the jump. Context-menu
 * copy and forward, and avatar, message, image and video taps, go to the client or the registered
 * behavior listener.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.MessageListAdapter;
import com.zalmevel.teams.imkit.listener.ChatHistoryBehaviorListener;
import com.zalmevel.teams.imkit.listener.IChatHistoryFragmentHost;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.MessageAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史聊天记录页面
 */
public class ChatHistoryFragment extends UriFragment implements View.OnClickListener, MessageListAdapter.MessageAdapterListener {
    /**
     * Argument key read in onCreate; a value of 0 or less keeps the default page size of 25.
     */
    public static final String EXTRA_PAGE_SIZE = "EXTRA_PAGE_SIZE";
    /**
     * 1000 * 60 * 2 = 120000 ms, two minutes: the gap from the last shown time after which a
     * message shows its own time.
     */
    private static final int SHOW_TIME_LIMIT = 1000 * 60 * 2;
    /**
     * 1-based current page, kept within 1..mTotalPage by the button handlers.
     */
    private int mPageIndex;
    /**
     * Total page count from initLocalHistoryData; 0 means the history is empty.
     */
    private int mTotalPage;
    private int mPageSize = 25;
    private IChatHistoryFragmentHost mHost;
    private RecyclerView messageListView;
    private MessageListAdapter mAdapter;
    private ChatTarget chatTarget;

    private ImageView firstPage;
    private ImageView lastPage;
    private ImageView previousPage;
    private ImageView nextPage;

    /**
     * Items currently displayed; after a flip this is the same list object as the allData slot for
     * the page.
     */
    private List<MessageListAdapter.MessageListItem> messageList;
    /**
     * One slot per page at index pageIndex - 1; a null slot means not fetched yet. The array stays
     * null until a nonzero page count arrives, and onPageFlipped does nothing until then.
     */
    private List<MessageListAdapter.MessageListItem>[] allData;
    /**
     * Starts true so the first page shown honours the jump page and message from the Uri;
     * findListViewPosition clears it after one display.
     */
    private boolean jumpPositionFlag = true;
    /**
     * 1-based page to jump to; -1 or 0 means no jump.
     */
    private int jumpIndex = -1;
    private String jumpMsgId = "";

    private ChatHistoryBehaviorListener mChatHistoryBehaviorListener;
    private ForwardChatTargetProvider chatTargetProvider;

    /**
     * The page size goes into the arguments bundle, so a re-created fragment reads it again in
     * onCreate.
     */
    public static ChatHistoryFragment getInstance(int pageSize) {
        ChatHistoryFragment fragment = new ChatHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_PAGE_SIZE, pageSize);
        fragment.setArguments(args);
        return fragment;
    }

    public void registerChatHistoryBehaviorListener(ChatHistoryBehaviorListener listener) {
        mChatHistoryBehaviorListener = listener;
    }

    public void registerChatTargetProvider(ForwardChatTargetProvider provider) {
        chatTargetProvider = provider;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is absent, so the default of 25 stays.
            int pageSize = args.getInt(EXTRA_PAGE_SIZE);
            if (pageSize > 0) {
                mPageSize = pageSize;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_chat_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageListView = (RecyclerView) view.findViewById(R.id.et_message_list);
        messageListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // messageList may still be null here; the adapter receives each page through setNewData.
        mAdapter = new MessageListAdapter(messageList, true);

        messageListView.setAdapter(mAdapter);
        mAdapter.setMessageViewListener(this);
        mAdapter.setChatTarget(chatTarget);

        firstPage = (ImageView) view.findViewById(R.id.et_btn_firstPage);
        previousPage = (ImageView) view.findViewById(R.id.et_btn_previousPage);
        nextPage = (ImageView) view.findViewById(R.id.et_btn_nextPage);
        lastPage = (ImageView) view.findViewById(R.id.et_btn_lastPage);

        firstPage.setOnClickListener(this);
        previousPage.setOnClickListener(this);
        nextPage.setOnClickListener(this);
        lastPage.setOnClickListener(this);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            // The last path segment must be the numeric conversation type. PRIVATE and HELPER read
            // cid and uid, GROUP reads type and group, and any other type throws.
            ConversationType type = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
            if (type == ConversationType.PRIVATE || type == ConversationType.HELPER) {
                String cid = uri.getQueryParameter("cid");
                String uid = uri.getQueryParameter("uid");
                chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
            } else if (type == ConversationType.GROUP) {
                int groupType = Integer.parseInt(uri.getQueryParameter("type"));
                String target = uri.getQueryParameter("group");
                chatTarget = ChatTarget.getGroupMsgTarget(groupType, target);
            } else {
                throw new IllegalArgumentException("不识别的 uri");
            }
            // Integer.valueOf throws NumberFormatException when "index" is absent, so a Uri for
            // this fragment must carry it.
            jumpIndex = Integer.valueOf(uri.getQueryParameter("index"));
            jumpMsgId = uri.getQueryParameter("msg_id");
        }
        // The host is optional and is set only when the activity implements the interface.
        if (getActivity() instanceof IChatHistoryFragmentHost) {
            mHost = (IChatHistoryFragmentHost) getActivity();
        }

        // Runs even when uri is null, in which case chatTarget stays null.
        initLocalHistoryData();
    }

    /**
     * 初始化数据,获取总页数
     */
    private void initLocalHistoryData() {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().initLocalHistoryData(chatTarget, null, mPageSize, new ResultCallback<InitLocalDataResult>() {
            @Override
            public void onSuccess(InitLocalDataResult initLocalDataResult) {
                mTotalPage = (int) initLocalDataResult.getTotalPage();
                // Without a jump the last page opens: with 7 pages and jumpIndex -1, mPageIndex
                // becomes 7; with jumpIndex 3 it becomes 3.
                mPageIndex = jumpIndex > 0 ? jumpIndex : mTotalPage;
                // With zero pages all four buttons are disabled and allData stays null, so later
                // flips and jumpIndex calls change nothing.
                if (mTotalPage == 0) {
                    setEnabledColor(firstPage, false);
                    setEnabledColor(previousPage, false);
                    setEnabledColor(nextPage, false);
                    setEnabledColor(lastPage, false);
                } else {
                    // Raw array because Java cannot create an array of a generic type.
                    allData = new List[mTotalPage];
                    //跳转到正确的页码获取数据
                    onPageFlipped();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Each branch moves the index only when it would change, then onPageFlipped calls
        // updatePageButtons, which recomputes all four buttons from the new index.
        if (v.getId() == R.id.et_btn_lastPage) {
            if (mPageIndex != mTotalPage) {
                mPageIndex = mTotalPage;

                setEnabledColor(nextPage, false);
                setEnabledColor(lastPage, false);
                setEnabledColor(firstPage, mTotalPage > 0);
                setEnabledColor(previousPage, mTotalPage > 0);

                onPageFlipped();
            }
        } else if (v.getId() == R.id.et_btn_nextPage) {
            // Example: on page 4 of 5, next moves to 5 and disables next and last.
            if (mPageIndex < mTotalPage) {
                mPageIndex++;

                setEnabledColor(lastPage, mPageIndex < mTotalPage);
                setEnabledColor(nextPage, mPageIndex < mTotalPage);
                setEnabledColor(previousPage, mTotalPage > 0);
                setEnabledColor(firstPage, mTotalPage > 0);

                onPageFlipped();
            }
        } else if (v.getId() == R.id.et_btn_previousPage) {
            // The guard keeps the index at 1 or above.
            if (mPageIndex > 1) {
                mPageIndex--;

                setEnabledColor(lastPage, mTotalPage > 0);
                setEnabledColor(nextPage, mTotalPage > 0);
                setEnabledColor(previousPage, mPageIndex > 1);
                setEnabledColor(firstPage, mPageIndex > 1);

                onPageFlipped();
            }
        } else if (v.getId() == R.id.et_btn_firstPage) {
            if (mPageIndex != 1) {
                mPageIndex = 1;

                setEnabledColor(lastPage, mTotalPage > 0);
                setEnabledColor(nextPage, mTotalPage > 0);
                setEnabledColor(previousPage, false);
                setEnabledColor(firstPage, false);
                onPageFlipped();
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter records which row opened the context menu; item id 1 copies the text content
        // and id 2 forwards the message.
        int position = mAdapter.getContextMenuIndex();
        UIMessage message = messageList.get(position);
        switch (item.getItemId()) {
            case 1:
                boolean result = SystemUtils.copyToClipboard(getContext(), message.content);
                showMessage(result ? R.string.et_copy_success : R.string.et_copy_failed);
                break;

            case 2:
                // Forwarding needs a registered provider; it returns the chosen targets, and
                // cancelling does nothing.
                if (chatTargetProvider != null) {
                    chatTargetProvider.getForwardChatTarget(chatTarget, new Provider<List<ChatTarget>>() {
                        @Override
                        public void onReturn(List<ChatTarget> chatTargets) {
                            forwardMessage(message, chatTargets);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A null or empty target list does nothing. The listener is told once, then one MsgObject is
     * built and sent per target, so three successful targets show the success message three times
     * and send three refresh broadcasts.
     */
    private void forwardMessage(UIMessage message, List<ChatTarget> chatTargets) {
        if (chatTargets == null || chatTargets.isEmpty()) {
            return;
        }
        if (mChatHistoryBehaviorListener != null) {
            mChatHistoryBehaviorListener.onMessageForward(message, chatTargets);
        }
        for (ChatTarget chatTarget : chatTargets) {
            MsgObject msg = MsgObject.getMsgObjectFromUI(message);
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(chatTarget, msg, new SendMessageCallback() {
                @Override
                public void onMessageAction(MessageAction action, UIMessage uiMessage) {
                    if (action.status == MessageAction.MessageStatus.success) {
                        showMessage(R.string.et_forward_success);
                        // send broadcast
                        mContext.sendBroadcast(new Intent("com.zalmevel.teams.ACTION_REFRESH_CONVERSATION_LIST"));
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {

                }
            }));
        }
    }

    /**
     * Public entry for jumping to a 1-based page and message. It is ignored before the page count
     * is known or when it is zero, and otherwise re-arms the flag that onPageFlipped and
     * findListViewPosition act on.
     */
    public void jumpIndex(int index, String msgId) {
        //index从1开始
        if (index <= 0 || mTotalPage == 0) {
            return;
        }
        jumpPositionFlag = true;
        jumpIndex = index;
        jumpMsgId = msgId;
        onPageFlipped();
    }

    /**
     * 根据页码翻页
     */
    private void onPageFlipped() {
        // Null until initLocalHistoryData reports a nonzero total page count.
        if (allData == null) {
            return;
        }
        // A pending jump replaces the page index here, before the host is told the index.
        // jumpIndex must lie in 1..mTotalPage, or the allData lookup below goes out of range.
        if (jumpPositionFlag && jumpIndex > 0) {
            mPageIndex = jumpIndex;
        }
        updatePageButtons();
        // The host hears the new index before the page's data is shown, even when it still has to
        // be fetched.
        if (mHost != null) {
            mHost.onPageFlipped(mPageIndex, mTotalPage);
        }
        if (allData[mPageIndex - 1] == null) {
            getChatHistory();
        } else {
            messageList = allData[mPageIndex - 1];
            mAdapter.setNewData(messageList);
            // Scrolls to the top first; findListViewPosition may then smooth-scroll to the jump
            // message.
            messageListView.scrollToPosition(0);
            findListViewPosition();
        }
    }

    /**
     * Acts once per jump: it clears the flag first, smooth-scrolls to the first message on this
     * page whose id equals jumpMsgId, and stays at the top when none matches or the id is empty.
     * It then resets the jump state so later flips do not apply it again.
     */
    private void findListViewPosition() {
        if (jumpPositionFlag) {
            jumpPositionFlag = false;
            if (!TextUtils.isEmpty(jumpMsgId)) {
                for (int i = 0; i < messageList.size(); i++) {
                    UIMessage message = messageList.get(i);
                    if (jumpMsgId.equals(message.id)) {
                        messageListView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
            jumpIndex = -1;
            jumpMsgId = "";
        }
    }

    /**
     * 获取聊天记录
     */
    private void getChatHistory() {
        // Captured so the response fills the slot it was requested for even if the user flips away
        // before it arrives.
        final int pageIndex = mPageIndex;
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().
                getChatHistoryByPageIndex(chatTarget, pageIndex, new PageResultCallback<UIMessage>() {

                    @Override
                    public void onSuccess(List<UIMessage> messages, boolean isLast) {
                        // The first message always shows its time; each later one shows it when
                        // more than SHOW_TIME_LIMIT from the last shown time. Times 0, 60000,
                        // 150000 and 200000 ms give shown, hidden (60000), shown (150000) and
                        // hidden (50000).
                        long showTime = 0;
                        for (int i = 0; i < messages.size(); i++) {
                            UIMessage message = messages.get(i);
                            message.showTime = (i == 0 || Math.abs(showTime - message.time) > SHOW_TIME_LIMIT);
                            if (message.showTime) {
                                // 如果显示了时间，就变更参考时间
                                showTime = message.time;
                            }
                        }
                        List<MessageListAdapter.MessageListItem> items = MessageListAdapter.MessageListItem.transformUIMessageList(messages);
                        // The page is cached under the index it was requested for. Later flips to
                        // this page use the cache instead of fetching again.
                        allData[pageIndex - 1] = items;
                        // A response for a page that is no longer current is cached only.
                        if (pageIndex != mPageIndex) {
                            return;
                        }
                        messageList = items;
                        mAdapter.setNewData(messageList);
                        messageListView.scrollToPosition(0);
                        findListViewPosition();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    /**
     * Examples: page 1 of 1 disables all four buttons; page 1 of 3 disables first and previous and
     * enables next and last.
     */
    private void updatePageButtons() {
        setEnabledColor(firstPage, mPageIndex > 1);
        setEnabledColor(previousPage, mPageIndex > 1);
        setEnabledColor(nextPage, mPageIndex < mTotalPage);
        setEnabledColor(lastPage, mPageIndex < mTotalPage);
    }

    /**
     * @param view  按钮
     * @param value 开关
     */
    private void setEnabledColor(ImageView view, boolean value) {
        view.setEnabled(value);
        view.setColorFilter(value ? ThemeUtils.getPrimaryColor(mContext) : ContextCompat.getColor(mContext, R.color.et_disabled_btn), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onAvatarClick(View view, UIMessage message) {
        // Avatar taps on anonymous messages are not passed on.
        if (mChatHistoryBehaviorListener != null && !message.anonymous) {
            mChatHistoryBehaviorListener.onAvatarClick(view, message);
        }
    }

    @Override
    public boolean onAvatarLongClick(View view, UIMessage message) {
        return false;
    }

    @Override
    public void onMessageClick(View view, UIMessage message) {
        if (mChatHistoryBehaviorListener != null) {
            mChatHistoryBehaviorListener.onMessageClick(view, message);
        }
    }

    @Override
    public void onRevokeMsgReEdit(View view, UIMessage content) {

    }

    @Override
    public void onReplyContentClick(View view, UIMessage message) {

    }

    /**
     * Collects large-image Uris for every image message on the current page only. position is the
     * clicked message's index among the images: for types 1, 2, 1, 2, 2 with the fourth clicked,
     * one Uri is already listed, so position is 1. If no id matches, position stays 0.
     */
    @Override
    public void onImageClick(View view, UIMessage message) {
        if (mChatHistoryBehaviorListener != null) {
            List<Uri> urlList = new ArrayList<>();
            int position = 0;
            for (int i = 0; i < messageList.size(); i++) {
                UIMessage uiMessage = messageList.get(i);
                // 2: 图片消息
                if (uiMessage.messageType == 2) {
                    if (uiMessage.id.equals(message.id)) {
                        position = urlList.size();
                    }
                    String url = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(uiMessage.fileId);
                    urlList.add(Uri.parse(url));
                }
            }
            mChatHistoryBehaviorListener.onImageClick(view, urlList, position);
        }

    }

    @Override
    public void onVideoClick(View view, UIMessage message) {
        if (mChatHistoryBehaviorListener != null) {
            mChatHistoryBehaviorListener.onVideoClick(view, message);
        }
    }

    @Override
    public void onMessageResend(View view, UIMessage message) {

    }

    @Override
    public void onMessageMarkRead(UIMessage message) {

    }

    @Override
    public void onWholeMessageViewClick(View view, UIMessage content) {

    }

    /**
     * Paging here is driven by the buttons, so the adapter's up-fetch does nothing.
     */
    @Override
    public void onUpFetch() {

    }

    @Override
    public void onReadStatusClick(View view, UIMessage message) {

    }
}
