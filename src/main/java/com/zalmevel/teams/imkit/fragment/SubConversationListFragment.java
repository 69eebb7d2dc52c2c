package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.adapter.ConversationListAdapter;
import com.zalmevel.teams.imkit.listener.SubConversationBehaviorListener;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sessions of one folder of the conversation list, chosen by the "type" parameter of the
 * launching link (WeaverIM.startOtherTeamMsgFragment: other_team, startCustomConsultCollection:
 * custom_consult).
 */
public class SubConversationListFragment extends BaseFragment {

    private static final String ARG_SHOW_CUSTOMIZED_ITEMS = "show_customized_items";

    public ConversationListFragment.RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ConversationListAdapter adapter;
    private SubConversationBehaviorListener behaviorListener;

    public static SubConversationListFragment newInstance(boolean showCustomizedItems) {
        SubConversationListFragment fragment = new SubConversationListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_CUSTOMIZED_ITEMS, showCustomizedItems);
        fragment.setArguments(args);
        return fragment;
    }

    public void registerSubConversationBehaviorListener(SubConversationBehaviorListener listener) {
        this.behaviorListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        refreshLayout = new ConversationListFragment.RefreshLayout(inflater.getContext());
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
                if (behaviorListener != null) {
                    behaviorListener.onRefresh();
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View v, int position) {
                if (v.getId() == R.id.et_content_layout && !adapter.closeOpenMenu(v) && behaviorListener != null) {
                    behaviorListener.onSubConversationItemClick(quickAdapter, v, position);
                }
            }
        });
        if (behaviorListener != null) {
            behaviorListener.onViewCreated();
        }
        refreshList();
    }

    public void refreshList() {
        ResultCallback<List<ConversationItem>> callback = new ResultCallback<List<ConversationItem>>() {
            @Override
            public void onSuccess(List<ConversationItem> items) {
                List<ConversationItem> list = new ArrayList<>();
                if (items != null) {
                    list.addAll(items);
                }
                Collections.sort(list);
                if (adapter != null) {
                    adapter.setNewData(list);
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (refreshLayout != null) {
                    refreshLayout.finishRefreshing();
                }
            }
        };
        Uri uri = getActivity() == null ? null : getActivity().getIntent().getData();
        String type = uri == null ? null : uri.getQueryParameter("type");
        if ("custom_consult".equals(type)) {
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getCustomConsultSessionList(callback));
        } else {
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getOtherTeamSessionList(callback));
        }
    }
}
