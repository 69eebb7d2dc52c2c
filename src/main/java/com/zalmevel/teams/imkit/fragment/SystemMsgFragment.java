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

import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.widget.SysMsgView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one system message group (the "group" parameter of the sys_msg_list link),
 * newest first, a page at a time, filtered by read status, handle status and (optionally) type.
 */
public class SystemMsgFragment extends UriFragment implements SysMsgView.SysMsgViewListener {

    /**
     * What the host activity does on the taps in the list.
     */
    public interface SystemMsgListener {

        void onSysMsgClick(View view, UISysMessage sysMessage);

        void onAvatarClick(View view, UISysMessage sysMessage);

        void onAgreeClick(View view, UISysMessage sysMessage);

        void onRefuseClick(View view, UISysMessage sysMessage);
    }

    private long groupId;
    private long readStatus = 2;
    private long dealStatus = 0;
    private int type = -1;
    private boolean lastPage;
    private boolean loading;
    private int requestSeq;
    private final List<UISysMessage> messages = new ArrayList<>();
    private final SysMsgAdapter adapter = new SysMsgAdapter();
    private SystemMsgListener systemMsgListener;

    public void registerSystemMsgListener(SystemMsgListener listener) {
        this.systemMsgListener = listener;
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null && !TextUtils.isEmpty(uri.getQueryParameter("group"))) {
            groupId = Long.parseLong(uri.getQueryParameter("group"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(inflater.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (!loading && !lastPage && layoutManager.findLastVisibleItemPosition() >= messages.size() - 2) {
                    loadPage(false);
                }
            }
        });
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPage(true);
    }

    /**
     * Shows the messages with the given read and handle status, of every type.
     */
    public void filterSysMsg(long readStatus, long dealStatus) {
        this.readStatus = readStatus;
        this.dealStatus = dealStatus;
        this.type = -1;
        loadPage(true);
    }

    /**
     * Shows the messages of one type with the given read and handle status.
     */
    public void filterSysMsgByType(long readStatus, long dealStatus, int type) {
        this.readStatus = readStatus;
        this.dealStatus = dealStatus;
        this.type = type;
        loadPage(true);
    }

    /**
     * Marks every message of the group read.
     */
    public void markRead() {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().markSysMsgRead(groupId, new Callback() {
            @Override
            public void onSuccess() {
                for (UISysMessage message : messages) {
                    message.read = true;
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showError(errorMsg);
            }
        }));
    }

    private void loadPage(final boolean first) {
        if (WeaverIMClient.getInstance() == null) {
            return;
        }
        loading = true;
        final int seq = ++requestSeq;
        String startMsgId = first || messages.isEmpty() ? "" : messages.get(messages.size() - 1).id;
        PageResultCallback<UISysMessage> callback = new PageResultCallback<UISysMessage>() {
            @Override
            public void onSuccess(List<UISysMessage> data, boolean isLastPage) {
                if (seq != requestSeq) return;
                loading = false;
                lastPage = isLastPage;
                if (first) {
                    messages.clear();
                }
                if (data != null) {
                    messages.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (seq != requestSeq) return;
                loading = false;
                showError(errorMsg);
            }
        };
        if (type < 0) {
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getSysMsgByGroup(groupId, startMsgId, readStatus, dealStatus, callback));
        } else {
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getSysMsgByGroupAndType(groupId, type, startMsgId, readStatus, dealStatus, callback));
        }
    }

    private void showError(ErrorMsg errorMsg) {
        if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg()) && mContext != null) {
            showMessage(errorMsg.getErrorMsg());
        }
    }

    @Override
    public void onSysMsgClick(View sysMsgView, UISysMessage sysMessage) {
        if (systemMsgListener != null) {
            systemMsgListener.onSysMsgClick(sysMsgView, sysMessage);
        }
    }

    @Override
    public void onAvatarClick(View avatarView, UISysMessage sysMessage) {
        if (systemMsgListener != null) {
            systemMsgListener.onAvatarClick(avatarView, sysMessage);
        }
    }

    @Override
    public void onStartChatClick(View view, UISysMessage sysMessage) {
        if (sysMessage.sender != null) {
            WeaverIM.startConversation(view.getContext(),
                    ChatTarget.getSingleMsgTarget(sysMessage.sender.getCid(), sysMessage.sender.getUid()));
        }
    }

    @Override
    public void onAgreeClick(View view, UISysMessage sysMessage) {
        if (systemMsgListener != null) {
            systemMsgListener.onAgreeClick(view, sysMessage);
        }
    }

    @Override
    public void onRefuseClick(View view, UISysMessage sysMessage) {
        if (systemMsgListener != null) {
            systemMsgListener.onRefuseClick(view, sysMessage);
        }
    }

    @Override
    public void onMarkReadClick(View view, final UISysMessage sysMessage) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().setSysMsgReadStatusByMsgId(sysMessage.group, sysMessage.type, sysMessage.id, new Callback() {
            @Override
            public void onSuccess() {
                sysMessage.read = true;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showError(errorMsg);
            }
        }));
    }

    private class SysMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SysMsgView view = new SysMsgView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setSysMsgViewListener(SystemMsgFragment.this);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SysMsgView) holder.itemView).setUiSysMessage(messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
