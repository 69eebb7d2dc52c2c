/*
 * Shows the user's chat groups in a RecyclerView and opens a group conversation when a row is
 * tapped. An optional search menu filters the rows by group name. originList holds the last full
 * result from the client, while groupList is the adapter's own backing list: it is refilled in
 * place on each fetch and narrowed in place on each search. List changes and adapter notifications
 * are posted through a Handler bound to the thread that constructed the fragment.
 */
package com.zalmevel.teams.imkit.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.adapter.ChatGroupAdapter;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";

    /**
     * Defaults to showing search. onCreate overrides it from the arguments.
     */
    private boolean needSearchBox = true;
    private Handler mHandler = new Handler();
    /**
     * The adapter keeps this exact instance, so the list must be changed in place with clear and
     * add, never reassigned.
     */
    private List<Group> groupList = new ArrayList<>();
    /**
     * Stays null until the first successful fetch, and searchText returns early until then.
     */
    private List<Group> originList;
    private ChatGroupAdapter mAdapter = new ChatGroupAdapter(groupList);

    /**
     * The flag goes into the arguments rather than a field, so it survives when the framework
     * re-creates the fragment through the public no-argument constructor.
     */
    public static ChatGroupFragment newInstance(boolean needSearchBox) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        ChatGroupFragment fragment = new ChatGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ChatGroupFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to true, which matches the field's default.
            needSearchBox = bundle.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The options menu, and therefore the search box, is requested only when searching is
        // enabled.
        setHasOptionsMenu(needSearchBox);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // The first load passes no callback, so a failure at this point is silently ignored.
        refreshList(null);
    }

    public void refreshList(final Callback callback) {
        // Registering the request with the wrapper means that onDestroyView cancels it.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupList(new ResultCallback<List<Group>>() {
            @Override
            public void onSuccess(final List<Group> groups) {
                // The list and the adapter are updated on the handler's thread. The caller's
                // onSuccess runs only after the rows are refreshed.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // originList keeps the client's own list object, while groupList receives
                        // a copy of its elements. Any earlier search filter is dropped because
                        // groupList is refilled with everything.
                        ChatGroupFragment.this.originList = groups;
                        groupList.clear();
                        groupList.addAll(groups);
                        mAdapter.notifyDataSetChanged();
                        if (callback != null)
                            callback.onSuccess();
                    }
                });
            }

            @Override
            public void onError(ErrorMsg msg) {
                if (callback != null)
                    callback.onError(msg);
            }
        }));
    }

    private void notifyDataSetChanged() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the current, possibly filtered, groupList, so a tap while filtered
        // still opens the group that is shown.
        final Group group = groupList.get(position);
        WeaverIM.startConversation(mContext, ChatTarget.getGroupMsgTarget(group.getType(), group.getGroup_id()));
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            final SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search).getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Filtering happens only on submit. onQueryTextChange returns false, so typing
                    // alone changes nothing.
                    searchText(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            // Requesting focus is deferred with post until the action view is attached, so the box
            // is focused once the menu appears.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    /**
     * Rebuilds groupList from originList using a case-sensitive substring match on the trimmed
     * query. For example, " Dev " becomes "Dev", which matches "Dev Team" but not "dev team". A
     * blank query trims to "", which every non-empty name contains, so it restores all named
     * groups. Groups with an empty name are always dropped.
     */
    public void searchText(CharSequence text) {
        if (originList == null || originList.isEmpty() || text == null)
            return;
        groupList.clear();
        String searchText = text.toString().trim();
        for (Group group : originList) {
            String title = group.getName();
            if (TextUtils.isEmpty(title))
                continue;
            if (title.contains(searchText)) {
                groupList.add(group);
            }
        }
        // Only the adapter refresh is posted; the list itself was already changed on the calling
        // thread.
        notifyDataSetChanged();
    }
}
