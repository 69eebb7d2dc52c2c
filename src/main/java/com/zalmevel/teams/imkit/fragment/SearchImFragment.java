/*
 * Runs a session search for a keyword and shows the results as named groups, each holding at most
 * three items. Submitting the search box calls searchText, which clears the list and sends two
 * searchSession requests. Each response merges its raw groups by category, orders and trims them,
 * and appends them to the shared itemList behind SearchImAdapter. While the list is empty, an
 * empty view shows a hint and a grid of search types that opens a type-specific search. An
 * optional SearchImBehavior takes over result and avatar clicks and hears of view creation and
 * each keyword; without it, result clicks open a conversation or a chat history search.
 */
package com.zalmevel.teams.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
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
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.constant.SearchSessionGroupEnum;
import com.zalmevel.teams.constant.SearchTypeEnum;
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.UISearchSessionItem;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.adapter.SearchImAdapter;
import com.zalmevel.teams.imkit.adapter.SearchTypeAdapter;
import com.zalmevel.teams.imkit.listener.SearchImBehavior;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.ArrayList;
import java.util.List;

public class SearchImFragment extends BaseFragment implements SearchImAdapter.Listener, BaseQuickAdapter.OnItemClickListener {
    public static final String EXTRA_NEED_SEARCH_BOX = "EXTRA_NEED_SEARCH_BOX";
    private boolean needSearchBox = true;
    //当前搜素的关键字
    private String mKeyword = "";
    private List<SearchSessionGroup> itemList;
    /**
     * Built over itemList in the constructor, so calling notifyDataSetChanged after itemList
     * changes is enough to redraw the results.
     */
    public SearchImAdapter mAdapter;
    private TextView tvHint;
    private RecyclerView typeList;
    /**
     * Must be set before onViewCreated for its onViewCreated callback to fire; it is also told of
     * each searched keyword and of result and avatar clicks.
     */
    private SearchImBehavior mSearchImBehavior;
    // Incremented for each submitted query so responses from an earlier query can be ignored.
    private int mSearchSeq;

    public SearchImFragment() {
        itemList = new ArrayList<>();
        mAdapter = new SearchImAdapter(itemList);
    }

    public static SearchImFragment newInstance(boolean needSearchBox) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_NEED_SEARCH_BOX, needSearchBox);
        SearchImFragment fragment = new SearchImFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setSearchImBehavior(SearchImBehavior searchImBehavior) {
        mSearchImBehavior = searchImBehavior;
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
        setHasOptionsMenu(needSearchBox);
        RecyclerView recyclerView = view.findViewById(R.id.et_message_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        // Shown by the adapter while itemList is empty; searchText and the callbacks update its
        // hint text and the visibility of its type grid.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.et_search_im_empty_view, null);
        tvHint = emptyView.findViewById(R.id.et_tv_hint);
        typeList = emptyView.findViewById(R.id.et_type_list);
        // Type grid of four columns; its clicks come back to onItemClick below.
        typeList.setLayoutManager(new GridLayoutManager(mContext, 4));
        SearchTypeAdapter searchTypeAdapter = new SearchTypeAdapter();
        typeList.setAdapter(searchTypeAdapter);
        searchTypeAdapter.setOnItemClickListener(this);
        mAdapter.setEmptyView(emptyView);
        // Called after tvHint and typeList are assigned, so the behavior may call searchText from
        // here.
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onViewCreated();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (needSearchBox) {
            inflater.inflate(R.menu.et_menu_kit_search, menu);
            MenuItem item = menu.findItem(R.id.et_menu_search);
            final SearchView searchView = (SearchView) item.getActionView();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // searchText updates mKeyword first, so the adapter gets the new keyword; for
                    // a blank query searchText returns early and the adapter keeps the previous
                    // keyword.
                    searchText(query);
                    mAdapter.setKeyword(mKeyword);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            // Posted so the box is expanded and ready for typing after the menu has been built.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.setFocusable(true);
                    searchView.setIconified(false);
                }
            });
        }
    }

    public void searchText(String text) {
        // A query of only spaces trims to empty and is ignored, but an accepted keyword is stored
        // untrimmed.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            return;
        }
        mKeyword = text;
        mSearchSeq++;
        itemList.clear();
        mAdapter.notifyDataSetChanged();
        // Two requests with types 0 and 32 run at the same time; each success appends its own
        // groups, so the final order depends on which response arrives first.
        searchSession(0);
        searchSession(32);
        tvHint.setText(R.string.et_loading_data);
        // INVISIBLE hides the type grid but keeps its space in the layout; only the error callback
        // makes it visible again.
        typeList.setVisibility(View.INVISIBLE);
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onSearchKeyword(text);
        }
    }

    public String getKeyword() {
        return mKeyword;
    }

    private void searchSession(int type) {
        // Captured now so the callbacks can tell whether a newer search has started.
        final int seq = mSearchSeq;
        compositeCallbackWrapper.add(WeaverIMClient.getInstance()
                .searchSession(type, mKeyword, 3, 1,
                        new ResultCallback<List<SearchSessionGroup>>() {
                            @Override
                            public void onSuccess(List<SearchSessionGroup> data) {
                                if (seq != mSearchSeq) {
                                    return;
                                }
                                // Raw groups that map to the same category are merged into one
                                // group. For example, two contact groups with two and three items,
                                // one of them a repeat chat target, become a single contact group
                                // of four items.
                                ArrayMap<SearchSessionGroupEnum, SearchSessionGroup> groupMap = new ArrayMap<>();
                                for (SearchSessionGroup datum : data) {
                                    SearchSessionGroupEnum senum = SearchSessionGroupEnum.getSearchSessionGroupEnum(datum.type);
                                    SearchSessionGroup group = groupMap.get(senum);
                                    if (group == null) {
                                        group = new SearchSessionGroup();
                                        group.name = mContext.getString(senum.name);
                                        group.type = senum.type;
                                        group.hasMore = datum.hasMore;
                                        groupMap.put(senum, group);
                                    } else {
                                        // A merged group reports more results if any of its raw
                                        // groups did.
                                        group.hasMore = datum.hasMore || group.hasMore;
                                    }
                                    mergeResultItemList(group.itemList, datum);
                                }
                                List<SearchSessionGroup> groupList = new ArrayList<>();
                                // Fixes the display order of categories; a category not in this
                                // array is dropped even if it had results.
                                SearchSessionGroupEnum[] values = {
                                        SearchSessionGroupEnum.contact,
                                        SearchSessionGroupEnum.group,
                                        SearchSessionGroupEnum.system,
                                        SearchSessionGroupEnum.single_chat,
                                        SearchSessionGroupEnum.group_chat
                                };
                                for (SearchSessionGroupEnum value : values) {
                                    SearchSessionGroup group = groupMap.get(value);
                                    if (group != null) {
                                        groupList.add(group);
                                    }
                                }
                                for (SearchSessionGroup searchSessionGroup : groupList) {
                                    // A group with more than three items is cut to its first three
                                    // and marked hasMore, so the read-more entry shows; for
                                    // example, four merged contacts become three with hasMore
                                    // true.
                                    if (searchSessionGroup.itemList.size() > 3) {
                                        searchSessionGroup.itemList = searchSessionGroup.itemList.subList(0, 3);
                                        searchSessionGroup.hasMore = true;
                                    }
                                }
                                itemList.addAll(groupList);
                                mAdapter.notifyDataSetChanged();
                                // Only the hint changes when nothing was found; after a successful
                                // search the type grid stays hidden.
                                if (itemList.isEmpty()) {
                                    tvHint.setText(R.string.et_no_data);
                                }
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                if (seq != mSearchSeq) {
                                    return;
                                }
                                showMessage(errorMsg.getErrorMsg());
                                // On failure with nothing shown, the type grid returns so the user
                                // can pick a search type instead.
                                if (itemList.isEmpty()) {
                                    tvHint.setText(R.string.et_no_data);
                                    typeList.setVisibility(View.VISIBLE);
                                }
                            }
                        }));
    }

    /**
     * Items are matched by chatTarget equality: a new target is appended, and a known target only
     * gains ext when its own ext is empty. The map is built once before the loop, so incoming
     * items are matched only against items that were in the list before this call.
     */
    private void mergeResultItemList(List<UISearchSessionItem> oldList, SearchSessionGroup group) {
        ArrayMap<Object, UISearchSessionItem> oldMap = new ArrayMap<>();
        for (UISearchSessionItem oldItem : oldList) {
            oldMap.put(oldItem.chatTarget, oldItem);
        }
        for (UISearchSessionItem newItem : group.itemList) {
            UISearchSessionItem oldItem = oldMap.get(newItem.chatTarget);
            if (oldItem == null) {
                oldList.add(newItem);
            } else {
                if (TextUtils.isEmpty(oldItem.ext)) {
                    oldItem.ext = newItem.ext;
                }
            }
        }
    }

    @Override
    public void onReadMore(SearchSessionGroup group) {
        // Opens the type-specific search for the group's type with the current keyword.
        WeaverIM.startSearchImType(mContext, mKeyword, group.type);
    }

    @Override
    public void onResultItemClick(UISearchSessionItem item) {
        // When a behavior is set, it replaces the default routing below.
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onResultItemClick(item);
        } else {
            // Default routing by item type: types 1, 2, 7, 5 and 6 open a conversation, 8 and 9
            // open a chat history search, and any other type does nothing.
            if (item.type == 1
                    || item.type == 2
                    || item.type == 7) {
                WeaverIM.startConversation(mContext, item.chatTarget);
            }
            if (item.type == 8
                    || item.type == 9) {
                // Passes the current keyword so the chat history search starts with the same
                // words.
                WeaverIM.startSearchChatHistory(mContext, item.chatTarget, mKeyword);
            }
            if (item.type == 5
                    || item.type == 6) {
                WeaverIM.startConversation(mContext, item.chatTarget);
            }
        }
    }

    @Override
    public void onAvatarClick(UISearchSessionItem item) {
        // Without a behavior, avatar taps do nothing.
        if (mSearchImBehavior != null) {
            mSearchImBehavior.onAvatarClick(item);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Comes from the type grid in the empty view; before any search mKeyword is still the
        // empty string, so the type search opens with no keyword.
        SearchTypeEnum item = (SearchTypeEnum) adapter.getItem(position);
        if (item != null) {
            WeaverIM.startSearchImType(mContext, mKeyword, item.type);
        }
    }
}
