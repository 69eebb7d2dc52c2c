/*
 * Shows a group's members in a list and lets the user search them, kick one from a context menu,
 * or pass a tapped member to a GroupMemberListBehavior. initFragment reads the group from the URI
 * and calls refreshList, which stores the full fetched list in originList and copies it into
 * memberList. memberList is the list the adapter was built with, and the code changes it in place
 * before notifying the adapter. searchText refills memberList from originList. A kick removes the
 * member from both lists.
 */
package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.adapter.GroupMemberListAdapter;
import com.zalmevel.teams.imkit.listener.GroupMemberListBehavior;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupMemberListFragment extends UriFragment implements BaseQuickAdapter
        .OnItemClickListener {

    /**
     * Argument key for whether to show the search menu; onCreate falls back to true when the key
     * is absent.
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";

    /**
     * Bound to the looper of the thread that constructs the fragment; notifyDataSetChanged posts
     * every adapter refresh through it.
     */
    private Handler mHandler = new Handler();

    private ChatTarget chatTarget;
    private boolean needSearchBox = true;

    /**
     * Unfiltered result of the last successful fetch, and the source that searches filter from. It
     * is null until the first load, so searchText does nothing before then.
     */
    private List<GroupMember> originList;
    /**
     * Displayed subset. It is cleared and refilled in place rather than replaced, because it is
     * the instance handed to the adapter below.
     */
    private List<GroupMember> memberList = new ArrayList<>();
    private GroupMemberListAdapter mAdapter = new GroupMemberListAdapter(memberList);

    private GroupMemberListBehavior groupMemberListBehavior;

    public GroupMemberListFragment() {
    }

    /**
     * The flag goes into the arguments Bundle rather than a field, so onCreate can read it back
     * after the framework recreates the fragment.
     */
    public static GroupMemberListFragment newInstance(boolean needSearchBox) {
        GroupMemberListFragment fragment = new GroupMemberListFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        fragment.setArguments(args);
        return fragment;
    }

    public void setGroupMemberListBehavior(GroupMemberListBehavior groupMemberListBehavior) {
        this.groupMemberListBehavior = groupMemberListBehavior;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            needSearchBox = arguments.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_recycler_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The options menu, and with it the search box, is only requested when the flag is set;
        // onCreateOptionsMenu checks the flag again.
        setHasOptionsMenu(needSearchBox);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (null != uri) {
            String type = uri.getQueryParameter("type");
            String groupId = uri.getQueryParameter("group_id");
            // Integer.parseInt throws NumberFormatException if the "type" parameter is missing or
            // not numeric.
            chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(type), groupId);
            refreshList(null);
        }
    }

    /**
     * Must run after initFragment has set chatTarget, which it dereferences. The optional callback
     * hears the outcome; on error the lists stay as they were.
     */
    public void refreshList(final Callback callback) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupMemberList(chatTarget
                .getGroupId(), chatTarget.getGroupType(), new ResultCallback<List<GroupMember>>
                () {
            @Override
            public void onSuccess(List<GroupMember> members) {
                // originList refers to the same list object as members, so the in-place sort below
                // also leaves originList sorted.
                originList = members;

                memberList.clear();
                if (null != members && !members.isEmpty()) {
                    for (GroupMember m : members) {
                        // The first entry marked as the logged-in user sets the adapter's role
                        // type. If no entry matches, the previous role type is kept.
                        if (m.isLoginUser()) {
                            mAdapter.setMyRoleType(m.getRoleType());
                            break;
                        }
                    }
                    // Sorts by GroupMember's natural ordering; the list is sorted in place, not
                    // copied.
                    Collections.sort(members);
                    memberList.addAll(members);
                }
                // The adapter refresh is posted, while the callback runs immediately. A caller's
                // onSuccess can therefore run before the list is redrawn.
                notifyDataSetChanged();
                if (null != callback) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (null != callback) {
                    callback.onError(errorMsg);
                }
            }
        }));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only item id 1 triggers a kick. The method returns true for every item, so the selection
        // is always treated as handled.
        if (item.getItemId() == 1) {
            // The position and member are captured now, because the success callback runs later
            // and uses them to update both lists.
            final int position = mAdapter.getContextMenuIndex();
            final GroupMember member = mAdapter.getItem(position);
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().kickGroupMember(chatTarget
                            .getGroupId(), Collections.singletonList(member), new
                    ResultCallback<GroupMemberOperationResult>() {
                        @Override
                        public void onSuccess(GroupMemberOperationResult result) {
                            showMessage(R.string.et_operation_success);
                            // Removes the member from the displayed list by position and from
                            // originList by equality, so a later search no longer shows the kicked
                            // member.
                            mAdapter.remove(position);
                            if (null != originList) {
                                originList.remove(member);
                            }
                            WeaverIM.refreshGroupMark(chatTarget.getGroupId());
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            showMessage(errorMsg.getErrorMsg());
                        }
                    }));
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            final SearchView searchView = (SearchView) menu.findItem(R.id.et_menu_search)
                    .getActionView();
            // Filtering happens only on submit. onQueryTextChange returns false, so typing alone
            // never changes the list.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    searchText(s);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });
            // Posted so that focus is requested once the SearchView has been attached, rather than
            // during menu inflation.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    /**
     * Does nothing when nothing is loaded or text is null. The match is a case-sensitive substring
     * test on the trimmed text, and members with empty names never match. For example, " An "
     * becomes "An", which matches "Anna" but not "anna". An all-blank query trims to "", which
     * every non-empty name contains.
     */
    public void searchText(CharSequence text) {
        if (null != originList && !originList.isEmpty()) {
            if (null != text) {
                memberList.clear();
                String searchWords = text.toString().trim();
                for (GroupMember item : originList) {
                    if (!TextUtils.isEmpty(item.getName()) && item.getName().contains(
                            searchWords)) {
                        memberList.add(item);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    private void notifyDataSetChanged() {
        // Both lists are already updated when this runs; the post only delays the adapter
        // notification to the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (null != groupMemberListBehavior) {
            groupMemberListBehavior.onItemClick(view, (GroupMember) adapter.getItem(position));
        }
    }
}
