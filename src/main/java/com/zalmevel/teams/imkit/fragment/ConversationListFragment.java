package com.zalmevel.teams.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.adapter.ConversationListAdapter;
import com.zalmevel.teams.imkit.listener.ConversationListBehaviorListener;
import com.zalmevel.teams.imkit.listener.OnUnreadBubbleDragListener;
import com.zalmevel.teams.imkit.listener.OnUnreadSumChangeListener;
import com.zalmevel.teams.imkit.widget.swipe.SwipeLayout;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.websocket.MessageWebSocketService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation list of the message center: the IM sessions of WeaverIMClient merged with the
 * customized items that the host sets (home page modules), sorted by ConversationItem's order.
 * Pulling down reloads the sessions and tells the host (ConversationListBehaviorListener).
 */
public class ConversationListFragment extends BaseFragment {

    private static final String ARG_SHOW_CUSTOMIZED_ITEMS = "show_customized_items";

    public RefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected ConversationListAdapter adapter;
    protected final List<ConversationItem> sessionItems = new ArrayList<>();
    protected final List<ConversationItem> customizedItems = new ArrayList<>();
    private boolean showCustomizedItems;
    private ConversationListBehaviorListener fragmentListener;
    private OnUnreadSumChangeListener onUnreadSumChangeListener;
    private int unreadSum = -1;

    public static ConversationListFragment newInstance(boolean showCustomizedItems) {
        ConversationListFragment fragment = new ConversationListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_CUSTOMIZED_ITEMS, showCustomizedItems);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFragmentListener(ConversationListBehaviorListener listener) {
        this.fragmentListener = listener;
    }

    public void setOnUnreadSumChangeListener(OnUnreadSumChangeListener listener) {
        this.onUnreadSumChangeListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCustomizedItems = getArguments() != null && getArguments().getBoolean(ARG_SHOW_CUSTOMIZED_ITEMS);
        if (showCustomizedItems) {
            // as the message centre, it starts the message socket (reminders, notices), as MessageCenterFragment did
            getActivity().startService(new Intent(getActivity(), MessageWebSocketService.class));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        refreshLayout = new RefreshLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        refreshLayout.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new ConversationListAdapter(new ArrayList<ConversationItem>());
        adapter.bindToRecyclerView(recyclerView);
        return refreshLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                refreshList();
                if (fragmentListener != null) {
                    fragmentListener.onRefresh();
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View v, int position) {
                onItemChildClicked(v, position);
            }
        });
        adapter.setDragListener(new OnUnreadBubbleDragListener() {
            @Override
            public void onStartDrag(ConversationItem item, int position) {
            }

            @Override
            public void onCancelDrag(ConversationItem item, int position) {
            }

            @Override
            public void onComplete(View targetView, ConversationItem item, int position) {
                setReadStatus(item, true);
            }
        });
        if (fragmentListener != null) {
            fragmentListener.onViewCreated();
        }
        refreshList();
    }

    private void onItemChildClicked(View v, int position) {
        ConversationItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.et_content_layout) {
            if (!adapter.closeOpenMenu(v) && fragmentListener != null) {
                fragmentListener.onConversationItemClick(v, item);
            }
            return;
        }
        // a menu button closes its row and tells the row's swipe listener, which forgets the open row
        ((SwipeLayout) v.getParent().getParent()).close(false);
        if (id == R.id.et_menu_top) {
            item.top = !item.top;
            if (!item.isCustomizedItem() && item.chatTarget != null) {
                compositeCallbackWrapper.add(WeaverIM.setConversationTopStatus(item.chatTarget, item.top));
            }
            if (fragmentListener != null) {
                fragmentListener.onTopChanged(item);
            }
            sortList();
        } else if (id == R.id.et_menu_unread) {
            setReadStatus(item, item.unreadCount > 0);
        } else if (id == R.id.et_menu_disturb) {
            if (item.chatTarget != null) {
                item.disturb = !item.disturb;
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().setConversationDisturbCfg(item.chatTarget, !item.disturb, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                    }
                }));
                adapter.notifyItemChanged(position);
            }
        } else if (id == R.id.et_menu_delete) {
            sessionItems.remove(item);
            customizedItems.remove(item);
            WeaverIMClient.getInstance().deleteConversation(item);
            sortList();
        }
    }

    private void setReadStatus(ConversationItem item, boolean read) {
        if (!item.isCustomizedItem() && item.chatTarget != null) {
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().setConversationReadStatus(item.chatTarget, read));
        }
        item.unreadCount = read ? 0 : Math.max(item.unreadCount, 1);
        if (fragmentListener != null) {
            fragmentListener.onUnreadCountChanged(item, item.unreadCount);
        }
        sortList();
    }

    /**
     * Loads the sessions again and shows them with the customized items.
     */
    public void refreshList() {
        compositeCallbackWrapper.add(loadConversations(new ResultCallback<List<ConversationItem>>() {
            @Override
            public void onSuccess(List<ConversationItem> items) {
                sessionItems.clear();
                if (items != null) {
                    sessionItems.addAll(items);
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                }
                sortList();
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                }
            }
        }));
    }

    protected com.zalmevel.teams.imlib.callback.CallbackWrapper loadConversations(ResultCallback<List<ConversationItem>> callback) {
        return WeaverIMClient.getInstance().getConversationList(callback);
    }

    /**
     * Replaces the customized items (home page modules) shown among the sessions.
     */
    public void setCustomizedItems(List<ConversationItem> items) {
        customizedItems.clear();
        if (items != null) {
            customizedItems.addAll(items);
        }
        sortList();
    }

    /**
     * Sorts the shown items again and reports the sum of their unread counts when it changed.
     */
    public void sortList() {
        List<ConversationItem> all = new ArrayList<>();
        if (showCustomizedItems) {
            all.addAll(customizedItems);
        }
        for (ConversationItem item : sessionItems) {
            if (!all.contains(item)) {
                all.add(item);
            }
        }
        Collections.sort(all);
        int sum = 0;
        for (ConversationItem item : all) {
            if (item.calcUnreadCount && item.disturb) {
                sum += item.unreadCount;
            }
        }
        if (adapter != null) {
            adapter.setNewData(all);
        }
        if (sum != unreadSum) {
            unreadSum = sum;
            if (onUnreadSumChangeListener != null) {
                onUnreadSumChangeListener.onUnreadSumChange(sum);
            }
        }
    }

    /**
     * The pull-to-refresh layout of the list; the host may set the header view that the pulled
     * list uncovers.
     */
    public static class RefreshLayout extends TwinklingRefreshLayout {

        private View refreshHeader;

        public RefreshLayout(Context context) {
            super(context);
        }

        public RefreshLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setRefreshHeader(View header) {
            if (refreshHeader != null) {
                removeView(refreshHeader);
            }
            refreshHeader = header;
            addView(header, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }

        @Override
        protected View target() {
            View target = super.target();
            if (target == refreshHeader) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != refreshHeader && child != mHeaderProgress && child != mFooterProgress) {
                        return child;
                    }
                }
                return null;
            }
            return target;
        }
    }
}
