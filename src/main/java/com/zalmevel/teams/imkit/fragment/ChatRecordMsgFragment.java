/*
 * Shows the messages the client returns for one record message id, loading them a page at a time
 * as the user scrolls. initFragment reads the chat target and record id from the Uri, creates the
 * message list and starts the first load. onViewCreated binds the adapter to that same list, so
 * each load appends to it and notifies the adapter. getData continues from the id of the last
 * loaded message. onUpFetch asks for more only when no load is running, the list has been scrolled
 * and the last page has not arrived. Taps on an item's content or avatar go to the registered
 * behavior listener.
 */
package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.ChatRecordAdapter;
import com.zalmevel.teams.imkit.listener.ChatRecordBehaviorListener;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordMsgFragment extends UriFragment implements ChatRecordAdapter.ChatRecordAdapterListener, BaseQuickAdapter.OnItemChildClickListener {

    private ChatRecordAdapter mAdapter;
    /**
     * Shared with the adapter; loads append to it in place.
     */
    private List<UIMessage> messageList;
    private ChatTarget chatTarget;
    private String messageId;

    /**
     * Once true, later successes are ignored and onUpFetch stops loading.
     */
    private boolean hasGetLastPage;

    private ChatRecordBehaviorListener mBehaviorListener;

    public void registerBehaviorListener(ChatRecordBehaviorListener listener) {
        mBehaviorListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_recycler_view, container, false);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            ConversationType type = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
            messageId = uri.getQueryParameter("msg_id");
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

            // 初始化聊天记录列表
            this.messageList = new ArrayList<>();
            getData();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mAdapter = new ChatRecordAdapter(messageList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setAdapterListener(this);

        // The empty view switches to its no-data text after the first successful load.
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private ListStatusView emptyView;
    private boolean hasScrolled = true;

    protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // True only while dragging or settling. It starts true so the first up-fetch can load.
            hasScrolled = (newState != RecyclerView.SCROLL_STATE_IDLE);
        }
    };

    /**
     * True while a request is in flight; it blocks onUpFetch.
     */
    private boolean dataLoading = false;
    /**
     * Start id of the last request sent. A repeat with the same start is dropped, and an error
     * resets it to null so the same start can be retried.
     */
    private String loadingStartMsgId = null;

    private void getData() {
        // The first request starts from an empty id, and later ones from the last loaded message.
        // If the list ends with message m25, the next request starts at m25. A success that adds
        // nothing leaves the start unchanged, so that request is not sent again.
        String startMsgId = "";
        if (!messageList.isEmpty()) {
            startMsgId = messageList.get(messageList.size() - 1).id;
        }
        if (TextUtils.equals(loadingStartMsgId, startMsgId)) {
            WLog.d(TAG, "阻止连续相同的请求, loadingStartMsgId: " + loadingStartMsgId + ", startMsgId: " + startMsgId);
            return;
        }
        loadingStartMsgId = startMsgId;
        dataLoading = true;
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getCombineMsg(messageId, chatTarget, startMsgId, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> messages, boolean isLast) {

                // Set on every success; it shows only while the list is still empty.
                emptyView.showNoDataText();
                dataLoading = false;
                if (hasGetLastPage) {
                    return;
                }

                hasGetLastPage = isLast;
                messageList.addAll(messages);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                dataLoading = false;
                loadingStartMsgId = null;
                // Errors without text are not shown.
                if (!TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                    showMessage(errorMsg.getErrorMsg());
                }
            }
        }));
    }

    @Override
    public void onUpFetch() {
        WLog.d(TAG, "onUpFetch... dataLoading: " + dataLoading + ", hasScrolled: " + hasScrolled + ", hasGetLastPage: " + hasGetLastPage);
        // All three must hold; because hasScrolled starts true, the first up-fetch can load before
        // any scroll.
        if (!dataLoading && hasScrolled && !hasGetLastPage) {
            getData();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the content layout and avatar children are passed on, and only when a listener is
        // set and the row holds a message.
        UIMessage message = messageList.get(position);
        if (mBehaviorListener != null && message != null) {
            if (view.getId() == R.id.et_content_layout) {
                mBehaviorListener.onMessageClick(view, message);
            } else if (view.getId() == R.id.et_avatar) {
                mBehaviorListener.onAvatarClick(view, message);
            }
        }
    }
}
