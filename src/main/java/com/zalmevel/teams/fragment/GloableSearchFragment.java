/*
 * Drives a global search screen: a search box above one list that shows saved search history while
 * the box is empty and a title-filtered list of results once text is typed. Typing swaps the
 * list's adapter and runs the result adapter's filter, while the keyboard's search action saves
 * the keyword as history through SearchHistoryManage and calls its searchKeyword with a timestamp,
 * the logged-in user id and the current module. Tapping a history row refills the box and reruns
 * that keyword, and tapping a result opens a task, chat, customer or document screen chosen by
 * module. The content view, both adapters and the listeners are built once, guarded by
 * isContentViewLoaded, and reused when the view is recreated.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.activity.WechatActivity;
import com.zalmevel.teams.adapter.SearchHistoryAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchHistory;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

/**
 * The fragment is the item-click listener for the list itself, so one handler serves whichever of
 * the two adapters is attached at the time.
 */
public class GloableSearchFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    /**
     * Tag for the attach and detach log lines.
     */
    private static final String TAG = GloableSearchFragment.class
            .getSimpleName();

    private static final int MSG_SHOW_PROGRESS_DIALOG = 0;
    private static final int MSG_HIDE_PROGRESS_DIALOG = 1;
    /**
     * list view
     */
    private ListView mListView;
    private static final int LOADER_ID = 0;

    private EditText mSeatchBoxView;
    private Button search_bt;
    private ImageButton mClearButton;
    private Button searchdropdown;

    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchResultAdapter searchResultAdapter;

    private SearchHistoryManage searchHistoryManage;
    /**
     * Holds the last keyword that was searched, set both by the keyboard search action and by
     * tapping a history row.
     */
    protected String mKeyword;

    /**
     * Read from preferences in initialize and passed to every searchKeyword call made here.
     */
    private String mUserId;
    /**
     * Defaults to all, which makes onItemClick route each result by its own unreadtype instead of
     * by this field, and is saved as the type of each history entry.
     */
    private Module mModule = Module.all;
    /**
     * The Constant MSG_GET_TASK_LIST.
     */
    private static final int MSG_GET_TASK_LIST = 0x02;
    /**
     * Fetched once in onViewCreated, together with the adapters.
     */
    private TaskManage taskManage;

    /**
     * Factory that attaches an empty argument bundle, so getArguments is non-null for this
     * fragment.
     */
    public static GloableSearchFragment newInstance() {
        GloableSearchFragment fragment = new GloableSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the search-type popup once; the null check keeps repeated calls from adding the
     * action items a second time.
     */
    public void initTitleDropdownMenu() {
        if (titleDropdownMenus == null) {
            titleDropdownMenus = new QuickAction(mContext, 1);
            titleDropdownMenus.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            Menu actionMenu = new ActionMenu(mContext);
            getActivity().getMenuInflater().inflate(
                    R.menu.gloablesearch_title_dropdown, actionMenu);

            // Each menu title is passed through String.format with this empty string, so a %s
            // placeholder in a title resolves to nothing.
            String prefixStr = "";
            // items are added in reverse menu order
            for (int i = actionMenu.size() - 1; i >= 0; i--) {
                MenuItem menuItem = actionMenu.getItem(i);
                CharSequence value = menuItem.getTitle().toString();
                // Each action item keeps the menu item's id as its action id, so the click
                // listener can tell items apart by id rather than by position.
                ActionItem actionItem = new ActionItem(menuItem.getItemId(),
                        String.format(value.toString(), prefixStr), null);
                titleDropdownMenus.addActionItem(actionItem);
            }
            titleDropdownMenus.setOnActionItemClickListener(titleMenusListener);
        }
    }

    /**
     * Copies the chosen item's title into the search box hint, so the hint shows which option was
     * last picked.
     */
    QuickAction.OnActionItemClickListener titleMenusListener = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            ActionItem actionItem = source.getActionItem(pos);
            mSeatchBoxView.setHint(actionItem.getTitle());
            switch (actionItem.getActionId()) {
                default:
                    break;
            }
        }
    };
    /**
     * Created lazily by initTitleDropdownMenu and shown from the dropdown button in bindEvents.
     */
    private QuickAction titleDropdownMenus;
    private String unreadType = "";
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtil.d(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.d(TAG, "onDetach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained in onCreate so it already exists before any search or click listener that
        // writes history can fire.
        searchHistoryManage = SearchHistoryManage.getInstance(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A cached view may still belong to the container it was first added to; a View can have
        // only one parent, so it is detached here before being returned for reuse.
        if (this.contentView != null) {
            if (this.contentView.getParent() != null) {
                ((ViewGroup) this.contentView.getParent())
                        .removeView(this.contentView);
            }

        } else {
            // Inflated without a root on first creation, and the same instance is returned on
            // every later call.
            this.contentView = inflater.inflate(
                    R.layout.fragment_gloablesearch, null);
        }
        return this.contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 如果非第一次创建，则不需要在setContent方法中重新调用所有
        if (!this.isContentViewLoaded) {
            // The adapters have to exist before initialize, which attaches the history adapter to
            // the list, and initialize has to run before the menu and event setup, which use the
            // views it looks up.
            taskManage = TaskManage.getInstance(mContext);
            searchHistoryAdapter = new SearchHistoryAdapter(mContext);
            searchResultAdapter = new SearchResultAdapter(mContext);

            this.isContentViewLoaded = true;
            initialize();

            initTitleDropdownMenu();
            bindEvents();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's action bar on every resume, since this screen supplies its own
        // search bar.
        getActivity().getActionBar().hide();
        showNavigationActionBarEnable(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up the views from the cached content view; the list starts on the history adapter
     * because the box is empty at this point.
     */
    private void initialize() {
        // list_view
        mListView = (ListView) contentView.findViewById(R.id.elv_worktank_list);
        mListView.setAdapter(searchHistoryAdapter);
        mListView.setOnItemClickListener(this);

        mSeatchBoxView = (EditText) contentView.findViewById(R.id.et_search);
        search_bt = (Button) contentView.findViewById(R.id.ib_search_cancel);
        mClearButton = (ImageButton) contentView.findViewById(R.id.ib_clear);
        searchdropdown = (Button) contentView.findViewById(R.id.searchdropdown);
        mUserId = SharedPreferencesUtil.getLoginUserId(mContext);
    }

    /**
     * Converts tasks into result rows; addItem skips any task whose id is already present, so
     * calling this again with overlapping lists does not add duplicates.
     */
    public void initTaskList(ArrayList<Task> taskInfos) {
        for (Task taskInfo : taskInfos) {
            SearchResultData searchResultData = new SearchResultData();
            searchResultData.setId(taskInfo.getId());
            searchResultData.setTitle(taskInfo.getName());
            // A row is marked finished only for the finished status, which later shows the check
            // icon in getView.
            searchResultData.setFinished(taskInfo.getStatus() == Task.TaskStatus.finished ? true
                    : false);
            searchResultAdapter.addItem(searchResultData);
        }
    }

    /**
     * Wires the keyboard search action, live filtering as text changes, the clear button and the
     * dropdown button; it needs initialize to have run first.
     */
    private void bindEvents() {
        TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is handled; any other action returns false so the
                // editor keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = mSeatchBoxView.getText().toString();
                    mKeyword = keyword;
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setText(keyword);
                    searchHistory.setType(mModule.name());
                    // The new entry is shown in the history list at once and also persisted, then
                    // the search itself is started.
                    searchHistoryAdapter.addItem(searchHistory);
                    searchHistoryAdapter.notifyDataSetChanged();
                    searchHistoryManage.insertSearchHistory(searchHistory);
                    searchHistoryManage.searchKeyword(
                            System.currentTimeMillis(), keyword, mUserId,
                            mModule);
                    handled = true;
                }
                return handled;
            }
        };
        mSeatchBoxView.setOnEditorActionListener(searchListener);

        mSeatchBoxView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                    int before, int count) {
                // Any non-empty text switches the list to the result adapter and filters it by
                // that text, e.g. typing "rep" keeps the rows whose titles contain "rep".
                if (charSequence.length() > 0) {
                    mClearButton.setVisibility(View.VISIBLE);
                    mListView.setAdapter(searchResultAdapter);
                    // getFilter returns one shared Filter, so a newer request replaces a pending
                    // one. Filtering runs off the UI thread, and results are published back on it.
                    searchResultAdapter.getFilter().filter(charSequence);
                } else {
                    // When the text becomes empty, including after the clear button runs, the
                    // history list comes back and the clear button is hidden.
                    mListView.setAdapter(searchHistoryAdapter);
                    mClearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence,
                    int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        search_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // setText("") fires onTextChanged with empty text, which already restores the
                // history adapter; the next two lines set the same state explicitly.
                mSeatchBoxView.setText("");
                mListView.setAdapter(searchHistoryAdapter);
                mClearButton.setVisibility(View.GONE);
            }
        });

        searchdropdown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Anchors the popup built in initTitleDropdownMenu to the tapped button.
                titleDropdownMenus.show(v);
            }
        });
    }

    /**
     * Leaves the screen by delegating to the activity's back handling.
     */
    public void exitSearchMode() {
        getActivity().onBackPressed();
    }

    /**
     * Appends stored history entries to the adapter, and refreshes the list only when at least one
     * entry was added.
     */
    private void initData(ArrayList<SearchHistory> taskInfos) {
        if (taskInfos != null && taskInfos.size() > 0) {
            for (SearchHistory taskInfo : taskInfos) {
                searchHistoryAdapter.addItem(taskInfo);
            }
            searchHistoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            final int position, long id) {
        // The attached adapter tells which list was tapped, since both lists share this one
        // ListView and listener.
        if (parent.getAdapter() instanceof SearchHistoryAdapter) {
            SearchHistory searchHistoryData = (SearchHistory) parent
                    .getItemAtPosition(position);
            String keyword = searchHistoryData.getText();
            // Setting the text fires the text watcher, which switches to the result adapter and
            // filters it by this keyword before the search is started.
            mSeatchBoxView.setText(keyword);
            mKeyword = keyword;
            searchHistoryManage.searchKeyword(System.currentTimeMillis(),
                    keyword, mUserId, mModule);
        } else {
            SearchResultData searchResultData = (SearchResultData) parent
                    .getItemAtPosition(position);
            // With a specific module selected every result opens that module's screen; under all,
            // each row's own unreadtype picks the screen.
            if (mModule != Module.all) {
                onStartActivity(mModule, searchResultData);
            } else {
                onStartActivity(searchResultData.getUnreadtype(),
                        searchResultData);
            }
        }
    }

    /**
     * Opens the detail screen for one result by module and applies the same slide transition after
     * each launch; a module with no case here, such as all, opens nothing.
     */
    private void onStartActivity(Module type, SearchResultData searchResultData) {
        switch (type) {
            case task:
                String taskId = searchResultData.getId();
                OpenIntentUtilty.goTaskInfo(mContext, taskId);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case wechat:
                // Only a chat result also saves the box's current text as history, and only when
                // that text is non-empty.
                if (!TextUtils.isEmpty(mSeatchBoxView.getText().toString())) {
                    SearchHistory searchHistory = new SearchHistory();
                    searchHistory.setText(mSeatchBoxView.getText()
                            .toString());
                    searchHistory.setType(mModule.name());
                    searchHistoryAdapter.addItem(searchHistory);
                    searchHistoryAdapter.notifyDataSetChanged();
                    searchHistoryManage.insertSearchHistory(searchHistory);
                }
                // The chat screen receives the row's id, title and channel flag as extras under
                // these keys.
                Intent chatInfoIntent = new Intent(mContext,
                        WechatActivity.class);
                chatInfoIntent.putExtra("CHAT_USER_ID",
                        searchResultData.getId());
                chatInfoIntent.putExtra("CHAT_TITLE",
                        searchResultData.getTitle());
                chatInfoIntent.putExtra("IS_CHANNEL",
                        searchResultData.isChannel());
                startActivity(chatInfoIntent);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case customer:

                String customerId = searchResultData.getId();
                OpenIntentUtilty.goCustomerInfo(mContext, customerId);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation_left_out);

                break;
            case document:
                Intent docIntent = new Intent(mContext,
                        DocumentDetailActivity.class);
                String sinfileid = searchResultData.getId();
                // The document screen receives only the row's id, under the FILEID key.
                docIntent.putExtra("FILEID", sinfileid);
                startActivity(docIntent);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            default:
                break;
        }
    }

    /**
     * One row of search results: id and title, the finished flag that controls the check icon, the
     * channel flag passed to the chat screen, and the module used to route the row when searching
     * across all modules.
     */
    class SearchResultData {

        private String id;
        private String title;
        /**
         * False unless set, so rows that were not built from a finished task show no icon.
         */
        private boolean finished = false;
        private boolean isChannel;
        private Module unreadtype;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public boolean isChannel() {
            return isChannel;
        }

        public void setChannel(boolean isChannel) {
            this.isChannel = isChannel;
        }

        public Module getUnreadtype() {
            return unreadtype;
        }

        public void setUnreadtype(Module unreadtype) {
            this.unreadtype = unreadtype;
        }

    }

    /**
     * List adapter for search results that keeps two lists: allUser is the full set sorted by
     * title, and mObjects is what the list shows, replaced by each filter result.
     */
    class SearchResultAdapter extends BaseAdapter implements
            Filterable {
        String sTag = SearchResultAdapter.class.getSimpleName();
        /**
         * The displayed rows; after a filter it is the list produced by performFiltering, not the
         * full set.
         */
        private ArrayList<SearchResultData> mObjects = new ArrayList<SearchResultData>();
        private Context mContext;
        /**
         * Every row ever added; filtering always reads from this list, so earlier filters never
         * narrow later ones.
         */
        private ArrayList<SearchResultData> allUser = new ArrayList<SearchResultData>();
        /**
         * True after a non-empty filter and false after an empty one.
         */
        private boolean isSearched = false;
        private Filter mFilter;

        public SearchResultAdapter(Context context) {

            this.mContext = context;
        }

        /**
         * Both fields start out as the list passed in, which is sorted right away.
         */
        public SearchResultAdapter(Context context,
                ArrayList<SearchResultData> objects) {
            this(context);
            mObjects = objects;
            allUser = objects;
            sort();
        }

        @Override
        public int getCount() {

            // Reports no rows when the displayed list is null.
            return mObjects == null ? 0 : mObjects.size();
        }

        @Override
        public SearchResultData getItem(int posit) {

            return mObjects.get(posit);
        }

        @Override
        public long getItemId(int posit) {

            // The position doubles as the row id, so ids are not stable across filtering or
            // sorting.
            return posit;
        }

        /**
         * Holds the row's views so recycled rows skip findViewById.
         */
        public class UserViewHolder {
            public TextView titleView;
            public ImageView iconView;
        }

        @Override
        public View getView(int posit, View convertView, ViewGroup parent) {

            SearchResultData todoInfo = getItem(posit);// 当前行的数据
            int mLayoutId = R.layout.list_item_searchhistory;

            UserViewHolder viewHolder = null;
            // Only a new row inflates the layout and stores its holder as the tag; a recycled row
            // takes its holder back from that tag.
            if (convertView == null) {
                viewHolder = new UserViewHolder();

                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(mLayoutId, null);

                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_title);
                viewHolder.iconView = (ImageView) convertView
                        .findViewById(R.id.iv_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UserViewHolder) convertView.getTag();
            }

            if (todoInfo != null) {
                if (todoInfo.isFinished()) {
                    viewHolder.iconView.setImageResource(R.drawable.ic_menu_ok);
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned,
                    // and resets any icon left over from the row this view showed before.
                    viewHolder.iconView.setVisibility(View.INVISIBLE);
                }
                viewHolder.titleView.setText(todoInfo.getTitle());
            }

            return convertView;
        }

        /**
         * Ignores null rows and rows whose id is already present, then adds to both lists and
         * re-sorts, so the lists stay ordered by title after every insertion.
         */
        public synchronized void addItem(SearchResultData object) {

            if (object != null && !isExist(object)) {
                mObjects.add(object);
                allUser.add(object);
                sort();
            }
        }

        /**
         * Removes from both lists; SearchResultData does not override equals, so this matches the
         * same object instance only.
         */
        public synchronized void removeItem(SearchResultData object) {

            mObjects.remove(object);
            allUser.remove(object);
        }

        /**
         * Duplicates are judged by id equality against allUser, the full list, not the possibly
         * filtered subset currently shown.
         */
        boolean isExist(SearchResultData object) {

            boolean ret = false;
            Iterator<SearchResultData> it = allUser.iterator();
            while (it.hasNext()) {
                SearchResultData item = it.next();
                if (object.getId().equals(item.getId())) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }

        /**
         * Empties only the displayed list; allUser is kept, so the next empty filter shows every
         * row again.
         */
        public void clear() {
            mObjects.clear();
            notifyDataSetChanged();
        }

        /**
         * Sorts both lists by title and then invalidates the data set so the list rebuilds its
         * rows.
         */
        public synchronized void sort() {

            Collections.sort(mObjects, new Comparator<SearchResultData>() {

                // 实现比较方法compare
                @Override
                public int compare(SearchResultData arg0,
                        SearchResultData arg1) {

                    // 比较排序的字段title
                    String left = arg0.getTitle();
                    String right = arg1.getTitle();

                    // String.compareTo orders by character code, so uppercase comes first, e.g.
                    // "Zeta" sorts before "alpha".
                    return left.compareTo(right);
                }
            });
            Collections.sort(allUser, new Comparator<SearchResultData>() {

                // 实现比较方法compare
                @Override
                public int compare(SearchResultData arg0,
                        SearchResultData arg1) {

                    // 比较排序的字段title
                    String left = arg0.getTitle();
                    String right = arg1.getTitle();

                    return left.compareTo(right);
                }
            });

            notifyDataSetInvalidated();
        }

        @Override
        public Filter getFilter() {

            // Created on first use and then reused for every filter request.
            if (mFilter == null) {
            mFilter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                        FilterResults results) {

                    // Runs on the UI thread with the list from performFiltering, which becomes the
                    // displayed list.
                    mObjects = (ArrayList<SearchResultData>) (results.values); // has
                                                                               // the
                                                                               // filtered
                                                                               // values
                    notifyDataSetChanged(); // notifies the data with new
                                            // filtered
                    // values
                }

                @Override
                protected FilterResults performFiltering(CharSequence prefix) {

                    FilterResults results = new FilterResults(); // Holds the
                                                                 // results of a
                                                                 // filtering
                                                                 // operation in
                                                                 // values
                    ArrayList<SearchResultData> FilteredArrList = new ArrayList<SearchResultData>();
                    // An empty prefix returns every row, so clearing the filter restores the full
                    // list.
                    if (prefix == null || prefix.length() == 0) { // no filter
                                                                  // implemented
                                                                  // we
                                                                  // pass the
                                                                  // list to the
                                                                  // results
                                                                  // copy
                                                                  // new list not
                                                                  // just
                                                                  // assign,
                                                                  // somehow
                                                                  // when
                                                                  // assign,it
                                                                  // will be
                                                                  // the
                                                                  // reference.
                                                                  // the
                                                                  // result will
                                                                  // influence
                                                                  // the
                                                                  // `alluers`
                                                                  // filtered
                                                                  // too.
                        ArrayList<SearchResultData> list = new ArrayList<SearchResultData>(
                                allUser);
                        results.values = list;
                        results.count = list.size();
                        isSearched = false;
                    } else {
                        String filterString;
                        isSearched = true;
                        // Locks on the adapter, the same monitor used by addItem, removeItem and
                        // sort, so allUser is not changed on the UI thread while this worker
                        // thread walks it.
                        synchronized (SearchResultAdapter.this) {
                        if (null != allUser && allUser.size() > 0) {
                            for (SearchResultData user : allUser) {

                                filterString = user.getTitle().toString();

                                // A case-sensitive substring match anywhere in the title, e.g.
                                // prefix "port" keeps "Weekly report" but prefix "Report" does
                                // not.
                                if (filterString.indexOf(prefix.toString()) > -1) {
                                    FilteredArrList.add(user);
                                }
                            }
                        }
                        }
                        results.values = FilteredArrList; // it will give the
                                                          // filtered
                        // data
                        results.count = FilteredArrList.size();

                    }
                    // The count is set alongside the values on both branches.
                    return results;
                }
            };
            }

            return mFilter;
        }
    }
}
