/*
 * Shows paged search results for one search type in a list, and can add a search box to the
 * options menu for changing the keyword. The type and starting keyword come from the fragment's
 * Uri, and onViewCreated runs the first search once the list and its status views exist.
 * searchSession fetches one page of ten, appends each returned group's items to itemList, which
 * the adapter shows, and onLoadMore asks for the next page until a reply marks the last one. The
 * loading flag, pageNum, searchSeq and hasGetLastPage are shared between these paths. Clicks go to
 * a SearchImBehavior if one was set, and otherwise open a chat screen.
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
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.adapter.SearchImTypeAdapter;
import com.zalmevel.teams.imkit.listener.LoadMoreListener;
import com.zalmevel.teams.imkit.listener.SearchImBehavior;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class SearchImTypeFragment extends UriFragment implements BaseQuickAdapter.OnItemChildClickListener,LoadMoreListener{
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    private boolean needSearchBox = true;

    /**
     * Stores the flag in the arguments Bundle so onCreate can read it back; with no arguments the
     * flag stays true.
     */
    public static SearchImTypeFragment newInstance(final boolean needSearchBox) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchImTypeFragment fragment = new SearchImTypeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ListStatusView emptyView;

    private ListStatusView footerView;

    /**
     * Backing list owned by this fragment and handed to the adapter, so the list view is updated
     * by clearing or appending to it and then calling notifyDataSetChanged.
     */
    private List<UISearchSessionItem> itemList = new ArrayList<>();

    private SearchImTypeAdapter mAdapter = new SearchImTypeAdapter(itemList);

    private SearchImBehavior mSearchImBehavior;
    /**
     * True while a page request is in flight; searchSession does nothing while it is set, which
     * stops load-more from sending duplicate page requests.
     */
    private boolean loading;
    /**
     * Counter bumped for each request; a callback whose captured number no longer matches it is
     * stale and is dropped.
     */
    private int searchSeq;
    /**
     * Set after a reply in which no group reports more data, or in which no groups came back;
     * onLoadMore stops paging once it is true.
     */
    private boolean hasGetLastPage;

    /**
     * Next page to request, starting at 1. It grows by one after each successful reply, including
     * an empty one, and a request for page 1 clears the list first.
     */
    private int pageNum = 1;
    private int type;

    public void setSearchImBehavior(SearchImBehavior searchImBehavior) {
        this.mSearchImBehavior = searchImBehavior;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            needSearchBox = args.getBoolean(EXTRA_NEED_SEARCH_BOX,true);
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
        // The menu callback is only requested when a search box is wanted.
        setHasOptionsMenu(needSearchBox);

        RecyclerView msgList = (RecyclerView) view.findViewById(R.id.et_message_list);
        msgList.setLayoutManager(new LinearLayoutManager(mContext));
        msgList.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mAdapter.setOnItemChildClickListener(this);

        emptyView =new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        footerView= new ListStatusView(view.getContext());
        // The footer always shows the no-more-data text and is attached only once the last page
        // has been reached.
        footerView.showNoMoreDataText();
        searchSession();
    }

    @Override
    protected void initFragment(Uri uri) {
        if(uri != null) {
            // Both values come from query parameters: for example, ?type=5&keyword=abc gives type
            // 5 and keyword abc.
            type =   Integer.valueOf(uri.getQueryParameter("type"));
            mKeyword = uri.getQueryParameter("keyword");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            final MenuItem searchitem = menu.findItem(R.id.et_menu_search);

            final SearchView searchView = (SearchView)searchitem.getActionView();

            if (!TextUtils.isEmpty(mKeyword)) {
                searchView.setQuery(mKeyword, false);
            }
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A new submit restarts paging at page 1 and clears loading, so a search can
                    // start even while an earlier page is still loading; searchSeq then makes the
                    // earlier reply be ignored.
                    mKeyword = query;
                    pageNum = 1;
                    loading = false;
                    mAdapter.setKeyword(mKeyword);
                    searchSession();
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

            if (TextUtils.isEmpty(mKeyword)) {

                // Posted so it runs after the SearchView is laid out; with no keyword yet, the box
                // opens expanded and ready for typing.
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.setFocusable(true);
                        searchView.setIconified(false);
                    }
                });
            }
        }
    }

    private String mKeyword;

    public String getKeyword(){
        return this.mKeyword;
    }

    private void searchSession() {
        // Nothing happens with an empty or null keyword, or while a request is in flight.
        if (!loading && !TextUtils.isEmpty(mKeyword)) {
            loading = true;
            // If a first search takes seq 1 and a new submit takes seq 2 before the first returns,
            // the reply for seq 1 finds searchSeq at 2 and returns without touching the list.
            final int seq = ++searchSeq;
            emptyView.showLoadingText();
            if(pageNum == 1){
                itemList.clear();
                mAdapter.notifyDataSetChanged();
            }
            // The request is kept in compositeCallbackWrapper together with the fragment's other
            // pending calls.
            compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                    .searchSession(type,mKeyword, 10,pageNum,
                            new ResultCallback<List<SearchSessionGroup>>() {
                                @Override
                                public void onSuccess(List<SearchSessionGroup> groups) {
                                    if (seq != searchSeq) {
                                        return;
                                    }
                                    pageNum++;
                                    loading = false;
                                    emptyView.showNoDataText();
                                    // Items from every group are appended in order, and more pages
                                    // exist if at least one group has hasMore set. With group A
                                    // (hasMore false) and group B (hasMore true), hasGetNextPage
                                    // ends true and hasGetLastPage ends false.
                                    if(!groups.isEmpty()) {
                                        boolean hasGetNextPage = false;
                                        for(SearchSessionGroup sessionGroup:groups) {
                                            itemList.addAll(sessionGroup.itemList);
                                            if(hasGetNextPage || sessionGroup.hasMore) {
                                                hasGetNextPage = true;
                                            }
                                        }
                                        hasGetLastPage = !hasGetNextPage ;

                                    }else{
                                        hasGetLastPage = true;
                                    }
                                    mAdapter.notifyDataSetChanged();
                                    // The no-more-data footer is shown only after the last page;
                                    // otherwise it is removed so load-more can keep firing.
                                    if (hasGetLastPage) {
                                        mAdapter.setFooterView(footerView);
                                    }else{
                                        mAdapter.removeFooterView(footerView);
                                    }
                                }
                                @Override
                                public void onError(ErrorMsg msg) {
                                    if (seq != searchSeq) {
                                        return;
                                    }
                                    loading = false;
                                    emptyView.showNoDataText();
                                    // Only error code 10005 with a non-empty message is shown to
                                    // the user; other errors just end the loading state.
                                    if (msg.getErrorCode() ==10005 && !TextUtils.isEmpty(msg.getErrorMsg()))
                                        showMessage(msg.getErrorMsg());
                                }
                            }));
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicks on positions without an item, such as a header or footer, are ignored.
        UISearchSessionItem  data = (UISearchSessionItem) adapter.getItem(position);
        if(data == null){
            return;
        }

        if(view.getId() == R.id.et_image) {
            if (mSearchImBehavior != null) {
                mSearchImBehavior.onAvatarClick(data);
            }
        }else if(view.getId() == R.id.et_content_layout) {
            if (mSearchImBehavior != null) {
                mSearchImBehavior.onResultItemClick(data);
            }else if (data.type == 8||data.type == 9) {
                WeaverIM.startSearchChatHistory(mContext,data.chatTarget, mKeyword);
            }else if (data.type == 5||data.type == 6) {
                WeaverIM.startConversation(mContext, data.chatTarget);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The next page is requested only until a reply has marked the last page; searchSession's
        // own checks stop overlapping requests.
        if (!hasGetLastPage) {
            searchSession();
        }
    }
}
