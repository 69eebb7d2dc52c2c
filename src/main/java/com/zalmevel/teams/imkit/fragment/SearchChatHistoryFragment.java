/*
 * Searches the messages of one conversation for a keyword and shows the matches in a paged list.
 * The conversation and an optional starting keyword come from the Uri given to initFragment. A
 * search starts once the view exists if a keyword is already set, and again on each submit from
 * the search box. searchText resets paging and bumps a sequence number, searchMessage asks for one
 * page of 25, and onLoadMore asks for the next page until a response reports the last page.
 * Responses that carry an older sequence number are dropped, and a tapped result goes to a
 * registered listener or, without one, opens the conversation at that message.
 */
package com.zalmevel.teams.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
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
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.adapter.SearchChatHistoryAdapter;
import com.zalmevel.teams.imkit.listener.LoadMoreListener;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class SearchChatHistoryFragment extends UriFragment implements LoadMoreListener,
        BaseQuickAdapter.OnItemClickListener {
    /**
     * Argument key read back in onCreate; when the fragment has no arguments, needSearchBox keeps
     * its default of true.
     */
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    private ChatTarget chatTarget;
    //有没有搜素框和菜单
    private boolean needSearchBox = true;
    private SearchChatHistoryAdapter mAdapter;
    /**
     * The adapter is built over this same list in the constructor, so onItemClick can index it by
     * adapter position and clearing it empties what the adapter shows.
     */
    private List<UIMessage> messageList = new ArrayList<>();
    private String mKeyword = "";//当前搜索内容
    /**
     * Next page to request, starting at 1 for each new search; it only advances when a page
     * arrives, so a failed page is asked for again with the same number.
     */
    private int pageNum;
    private boolean hasGetLastPage;
    /**
     * Set while a page request is in flight so a second onLoadMore does not send a duplicate
     * request.
     */
    private boolean loading;
    /**
     * Each request captures this value; a response whose captured value no longer matches belongs
     * to an earlier keyword and is ignored.
     */
    private int searchSeq;
    private ListStatusView emptyView;
    /**
     * Shown under the list only after a response reports the last page.
     */
    private ListStatusView footerView;
    private OnSearchResultItemClickListener mListener;

    public SearchChatHistoryFragment() {
        mAdapter = new SearchChatHistoryAdapter(messageList);
    }

    /**
     * Stores the flag in the arguments so it survives re-creation of the fragment; onCreate reads
     * it with a default of true.
     */
    public static SearchChatHistoryFragment newInstance(boolean needSearchBox) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchChatHistoryFragment fragment = new SearchChatHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            needSearchBox = bundle.getBoolean(EXTRA_NEED_SEARCH_BOX, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_search_chat_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The search box lives in the options menu, so without a menu there is no box and searches
        // only come from the Uri keyword or from outside calls to searchText.
        setHasOptionsMenu(needSearchBox);
        RecyclerView recyclerView = view.findViewById(R.id.et_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mAdapter.setOnItemClickListener(this);
        // searchText uses emptyView, so it must not be called before this method has run.
        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        footerView = new ListStatusView(view.getContext());
        footerView.showNoMoreDataText();
        // A keyword taken from the Uri starts the first search as soon as the views exist.
        if (!TextUtils.isEmpty(mKeyword)) {
            searchText(mKeyword);
        }
    }

    @Override
    protected void initFragment(Uri uri) {
        // The last path segment must be a numeric conversation type: PRIVATE and HELPER read the
        // cid and uid parameters, GROUP reads group plus a numeric type, and any other type
        // throws; a non-numeric segment makes parseInt throw as well.
        if (uri != null) {
            ConversationType conversationType = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));
            if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER) {
                String targetId = uri.getQueryParameter("cid");
                String senderId = uri.getQueryParameter("uid");
                chatTarget = ChatTarget.getSingleMsgTarget(targetId, senderId);
            } else if (conversationType == ConversationType.GROUP) {
                String targetId = uri.getQueryParameter("group");
                String type = uri.getQueryParameter("type");
                chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(type), targetId);
            } else {
                throw new IllegalArgumentException("不识别的 uri");
            }
            // When the Uri has no keyword parameter this is null; TextUtils.isEmpty treats null as
            // empty, so no automatic search runs.
            mKeyword = uri.getQueryParameter("keyword");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);

            MenuItem item = menu.findItem(R.id.et_menu_search);
            final SearchView searchView = (SearchView) item.getActionView();
            // Prefills the box with the keyword that the Uri search already used.
            if (!TextUtils.isEmpty(mKeyword)) {
                searchView.setQuery(mKeyword, false);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    searchText(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves typing to SearchView itself; only a submit starts a
                    // search.
                    return false;
                }
            });
            // Posted so focus is requested after the menu has been built and the action view is in
            // place.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocus();
                }
            });
        }
    }

    /**
     * Only null is rejected here; an empty string still clears the list and starts a search.
     */
    public void searchText(CharSequence text) {
        if (text == null) {
            return;
        }
        mKeyword = text.toString();
        messageList.clear();
        pageNum = 1;
        searchSeq++;
        // Cleared so a request still running for the previous keyword does not block this one; its
        // late response fails the sequence check.
        loading = false;
        searchMessage();
        emptyView.showLoadingText();
    }

    private void searchLocalMessage() {
        String lastId;
        if (messageList.isEmpty()) {
            lastId = WeaverIMClient.getInstance().getMaxMsgId();
        } else {
            lastId = messageList.get(messageList.size() - 1).nextId;
        }
        compositeCallbackWrapper.add(
                WeaverIMClient.getInstance().searchLocalMessage(chatTarget,
                lastId, mKeyword.trim(), new PageResultCallback<UIMessage>() {
                    @Override
                    public void onSuccess(List<UIMessage> data, boolean isLastPage) {
                        emptyView.showNoDataText();
                        hasGetLastPage = isLastPage;
                        mAdapter.addData(data);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    private void searchMessage() {
        if (loading) {
            return;
        }
        loading = true;
        final int seq = searchSeq;
        // On the first page the old results are cleared and the adapter is refreshed at once,
        // before the new response arrives.
        if (pageNum == 1) {
            messageList.clear();
            mAdapter.notifyDataSetChanged();
        }
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().searchMessage(mKeyword,
                chatTarget, 25, pageNum, new PageResultCallback<UIMessage>() {
                    @Override
                    public void onSuccess(List<UIMessage> data, boolean isLastPage) {
                        // Drops a response from an earlier search, leaving pageNum and loading to
                        // the newer request.
                        if (seq != searchSeq) {
                            return;
                        }
                        // For example, a new search requests page 1; on success pageNum becomes 2,
                        // and the next onLoadMore requests page 2.
                        pageNum++;
                        loading = false;
                        emptyView.showNoDataText();
                        hasGetLastPage = isLastPage;
                        mAdapter.addData(data);
                        // The footer shows only when the last page has arrived, and is removed
                        // again while more pages remain.
                        if (hasGetLastPage) {
                            mAdapter.setFooterView(footerView);
                        } else {
                            mAdapter.removeFooterView(footerView);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (seq != searchSeq) {
                            return;
                        }
                        // Clearing the flag without advancing pageNum lets the next onLoadMore
                        // retry the same page.
                        loading = false;
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    @Override
    public void onLoadMore() {
        // Once a response has reported the last page, further scroll callbacks send no request.
        if (!hasGetLastPage) {
            searchMessage();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Position maps straight into messageList because the adapter shows that same list.
        UIMessage item = messageList.get(position);
        if (mListener != null) {
            mListener.onItemClick(adapter, view, position, item);
        } else {
            // Default action when no listener is registered: open this fragment's conversation at
            // the tapped message's id.
            WeaverIM.jumpConversationByMsgId(mContext, chatTarget, item.id);
        }
    }

    /**
     * Holds one listener and replaces any earlier one; passing null restores the default jump to
     * the conversation.
     */
    public void registerOnSearchResultItemClickListener(OnSearchResultItemClickListener listener) {
        mListener = listener;
    }

    public interface OnSearchResultItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position, UIMessage item);
    }
}
