/*
 * Shows a list of mainlines that the user can check, filter by typing, refresh by pulling, or add
 * to by creating a new mainline from the typed text. onCreateView inflates and wires the views,
 * then onViewCreated registers callbacks on MainlineManage and SearchHistoryManage, builds the
 * adapter with the preselected IDs and calls getMainlineList. When online, the list comes from
 * SearchHistoryManage.searchKeyword through searchHistoryManageCallback. When offline, RxAsyncUtil
 * loads it from MainlineManage using mSearchParam. Both paths end in renderList, and loadFinish
 * clears the isDataLoading flag and the progress indicators. onDestroy removes both callbacks that
 * onViewCreated registered.
 */
package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectMainLineActivity;
import com.zalmevel.teams.adapter.MainLineAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.BaseSearchManagerCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.impl.ISearchManageCallback;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.RxAsyncUtil;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Serves as the list's item click listener, so that tapping a row toggles its checkbox.
 */
public class SelectMainLineFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected static final String TAG = "SelectMainLineFragment";

    private MainLineAdapter mAdapter;
    /**
     * IDs the caller marked as already selected; renderList checks them again after every reload.
     * Checks the user makes by tapping are kept in the adapter, not in this list.
     */
    private ArrayList<String> mSelectedMainLineIDs = new ArrayList<String>();
    private CSwipeRefreshLayout mPullRefreshLayout;
    private ListView mListView;
    private TextView mMainLineNameView;
    private EditText mSearchBox;
    private TextView mTvEmpty;
    private RelativeLayout mRlAddMainline;
    private MainlineManage mainlineManage;
    private SearchHistoryManage searchHistoryManage;
    /**
     * Built by resetMainlineFilter and read only by the offline load in getMainlineList.
     */
    private SearchParam mSearchParam;
    /**
     * Stops getMainlineList from starting a second load while one is in progress; only loadFinish
     * sets it back to false.
     */
    private boolean isDataLoading = false;

    /**
     * Stores the preselected IDs under "SELECTED_IDS", which onCreate reads back; passing null
     * gives an empty selection.
     */
    public static SelectMainLineFragment newInstance(ArrayList<String> selectedIds) {
        SelectMainLineFragment fragment = new SelectMainLineFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("SELECTED_IDS", selectedIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing arguments bundle or a missing entry both end up as an empty list, so later
        // loops over it never see null.
        this.mSelectedMainLineIDs = bundle != null ? bundle.getStringArrayList("SELECTED_IDS") : null;
        if (this.mSelectedMainLineIDs == null) {
            this.mSelectedMainLineIDs = new ArrayList<String>();
        }
        setHomeAsBackImage();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view that was already inflated instead of building a new one. It is first
        // detached from its old parent, because a view added to a second parent throws
        // IllegalStateException. setupViews is not run again, so its listeners stay in place.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_select_mainline, container, false);
        setupViews();
        return contentView;
    }

    private void setupViews() {
        mSearchBox = (EditText) contentView.findViewById(R.id.et_searchbox);
        mRlAddMainline = (RelativeLayout) contentView.findViewById(R.id.rl_add_mainline);
        mMainLineNameView = (TextView) contentView.findViewById(R.id.tv_tagName);

        mPullRefreshLayout = (CSwipeRefreshLayout) contentView.findViewById(R.id.pull_refresh_layout);
        // Constants.colorRes must have at least four entries, or this line throws.
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);

        mListView = (ListView) contentView.findViewById(R.id.lv_mainlines);

        mTvEmpty = (TextView) contentView.findViewById(R.id.tv_empty);
        // At the start the query is empty, so an empty list shows mTvEmpty; onTextChanged swaps
        // the empty view once text is typed.
        this.mListView.setEmptyView(mTvEmpty);
        this.mSearchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the query into the add row label and filters the adapter locally. With a
                // non-empty query the add row becomes the empty view. For example, typing "abc"
                // with no match shows "abc" in a row that creates it.
                mMainLineNameView.setText(s);
                performSearch(s);
                if (TextUtils.isEmpty(s)) {
                    mListView.setEmptyView(mTvEmpty);
                    mRlAddMainline.setVisibility(View.GONE);
                } else {
                    mListView.setEmptyView(mRlAddMainline);
                    mTvEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action asks the server instead of the local filter. The
                // result reaches renderList through searchHistoryManageCallback, and onApiFinished
                // hides the dialog. This path does not set isDataLoading.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = mSearchBox.getText().toString();
                    LogUtil.d(TAG, content);
                    showProgressDialog(true);
                    searchHistoryManage.searchKeyword(searchHistoryManageCallback.getCallbackId(), content, mLoginUserId, Module.mainline);
                    return true;
                }
                return false;
            }
        };
        this.mSearchBox.setOnEditorActionListener(editorActionListener);
        this.mRlAddMainline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createMainLine();
            }
        });
    }

    /**
     * Does nothing for empty text. The new ID is the number from BaseManage.generateID turned into
     * a string, and the created item arrives in onCreateMainlineSuccess.
     */
    private void createMainLine() {
        if (!TextUtils.isEmpty(mSearchBox.getText().toString())) {
            Mainline mainline = new Mainline();
            mainline.setId("" + BaseManage.generateID());
            mainline.setName(mSearchBox.getText().toString());
            mainline.setCreateTime(System.currentTimeMillis());
            mainlineManage.createMainline(mainlineManageCallback.getCallbackId(), mainline);
        }
    }

    /**
     * Filters only the items already in the adapter; the adapter reports back through
     * onFilterDone.
     */
    private void performSearch(CharSequence s) {
        this.mAdapter.getFilter().filter(s);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in onViewCreated, so the managers stop calling back into
        // this destroyed fragment.
        mainlineManage.unRegMainlineManageListener(mainlineManageCallback);
        searchHistoryManage.unRegSearchManageListener(searchHistoryManageCallback);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callbacks are registered before getMainlineList runs so that its response is not
        // missed. The filter is reset and the adapter created before any result can call
        // renderList.
        mainlineManage = MainlineManage.getInstance(mContext);
        mainlineManage.regMainlineManageListener(mainlineManageCallback);
        searchHistoryManage = SearchHistoryManage.getInstance(mContext);
        searchHistoryManage.regSearchManageListener(searchHistoryManageCallback);

        resetMainlineFilter();
        this.mAdapter = new MainLineAdapter(this.mContext, this.mSelectedMainLineIDs);
        this.mAdapter.setFilterListener(new MainLineAdapter.IFilterListener() {
            @Override
            public void onFilterDone(boolean isNoResult) {
                // Shows the add row when the local filter finds nothing, so the typed name can be
                // created.
                if (isNoResult) {
                    mRlAddMainline.setVisibility(View.VISIBLE);
                } else {
                    mRlAddMainline.setVisibility(View.GONE);
                }
            }
        });

        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setFocusable(true);
        this.mListView.setOnItemClickListener(this);
        this.mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when the user touches the list. Returning false lets
                // scrolling and item clicks go on as normal.
                if (mSearchBox.isFocused()) {
                    hideKeyboard(mSearchBox);
                }
                return false;
            }
        });
        // onItemClick only toggles checkboxes while edit mode is on.
        this.mAdapter.setEditMode(true);

        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false because the pull spinner already shows progress, so no dialog is
                // needed.
                getMainlineList(false);
            }
        });

        getMainlineList(true);
    }

    public ArrayList<String> getSelectedMainLineId() {
        // Returns the adapter's selection, which includes both the preselected IDs and the user's
        // taps.
        return this.mAdapter.getSelectedIds();
    }

    public ArrayList<String> getSelectedMainLineNames() {
        return this.mAdapter.getSelectedName();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) getActivity().getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // The confirm item comes from common_actionbar_single and is shown with the OK title and
        // the theme's confirm icon.
        menu.findItem(R.id.menu_right).setVisible(true).setTitle(R.string.ok).setIcon(ThemeUtils.getConfirmIcon());
        super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null) getActivity().onBackPressed();
                break;

            case R.id.menu_right:
                // Assumes the host activity is a SelectMainLineActivity; any other host throws
                // ClassCastException.
                if (getActivity() != null) ((SelectMainLineActivity) getActivity()).doSelectedOk();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's view holder is stored as the view tag. Its checkbox is flipped, and the new
        // state is saved in the adapter under the mainline's ID, so the check survives view
        // recycling.
        Mainline mainLine = (Mainline) adapterView.getItemAtPosition(position);
        if (this.mAdapter.isEditMode() && (view != null)) {
            MainLineAdapter.MainLineViewHolder localTempoItemViewHolder = (MainLineAdapter.MainLineViewHolder) view.getTag();
            localTempoItemViewHolder.getCheckBox().setChecked(!localTempoItemViewHolder.getCheckBox().isChecked(), true);
            this.mAdapter.setSelected(mainLine.getId(), localTempoItemViewHolder.getCheckBox().isChecked());
        }
    }

    BaseMainlineManageCallback mainlineManageCallback = new BaseMainlineManageCallback() {
        // Every finished request, successful or not, ends the loading state.
        public void onApiFinished() {
            super.onApiFinished();
            loadFinish();
        }

        @Override
        public void onCreateMainlineSuccess(long callbackId, Mainline data) {
            super.onCreateMainlineSuccess(callbackId, data);
            // The new item is added and checked at once. Clearing the search box then fires
            // onTextChanged with empty text, which removes the filter and the add row.
            mAdapter.addItem(data);
            mAdapter.setSelected(data.getId(), true);
            mAdapter.notifyDataSetChanged();
            mSearchBox.setText("");
            showMessage(R.string.create_success);
        }

        public void onGetMainlineListSuccess(long callbackId, String moduleId, ArrayList<Mainline> data, int hasMore) {
            super.onGetMainlineListSuccess(callbackId, moduleId, data, hasMore);
            // Drops list responses that were requested under a different callback ID.
            if (callbackId != getCallbackId()) {
                return;
            }
            renderList(data);
        }
    };

    /**
     * showProgressDialog is true only for the first load. Refreshes pass false. Calls made while a
     * load is in progress are ignored.
     */
    private void getMainlineList(boolean showProgressDialog) {
        if (isDataLoading) {
            return;
        }
        if (Utility.isNetworkConnected(mContext)) {
            // Online, the current search text is sent as the keyword, so a refresh keeps the
            // server side filtered by what is typed.
            searchHistoryManage.searchKeyword(searchHistoryManageCallback.getCallbackId(), mSearchBox.getText().toString(), mLoginUserId, Module.mainline);
        } else {
            RxAsyncUtil.run(new Func0<ArrayList<Mainline>>() {
                @Override
                public ArrayList<Mainline> call() {
                    // Offline, the local load runs off the main thread; the Action1 then renders
                    // the result and ends loading itself, because no manager callback will fire.
                    return mainlineManage.loadAllMainlineByFilter(mLoginUserId, mSearchParam);
                }
            }, new Action1<ArrayList<Mainline>>() {
                @Override
                public void call(ArrayList<Mainline> data) {
                    renderList(data);
                    loadFinish();
                }
            });
        }
        if (showProgressDialog) {
            showProgressDialog(true);
        }
        isDataLoading = true;
    }

    private void loadFinish() {
        // Clears the flag, the dialog and the pull spinner whichever way the load ended.
        isDataLoading = false;
        showProgressDialog(false);
        mPullRefreshLayout.setRefreshing(false);
    }

    private void renderList(ArrayList<Mainline> mainlineList) {
        // Replaces the adapter contents, then checks each preselected ID again. For example, with
        // preselected ["7"] and loaded items 7 and 9, only 7 is shown checked.
        mAdapter.clear();
        mAdapter.addItems(mainlineList, true);
        for (String id : mSelectedMainLineIDs) {
            mAdapter.setSelected(id, true);
        }
        this.mAdapter.notifyDataSetChanged();
    }

    private ISearchManageCallback searchHistoryManageCallback = new BaseSearchManagerCallback() {
        @Override
        public void onSearchMainlineSuccess(long callbackId, String keyword, ArrayList<Mainline> data) {
            super.onSearchMainlineSuccess(callbackId, keyword, data);
            // Ignores search results that belong to other callback IDs, for example searches
            // started elsewhere.
            if (callbackId != getCallbackId()) {
                return;
            }
            renderList(data);
        }

        public void onApiFinished() {
            // Ends loading for both the startup search and the keyboard search.
            super.onApiFinished();
            loadFinish();
        }
    };

    /**
     * Asks for page 1 with a page size of 1000, so the offline load gets up to 1000 mainlines at
     * once. It clears every filter, uses an empty keyword and loads every data type.
     */
    private void resetMainlineFilter() {
        mSearchParam = new SearchParam();
        mSearchParam.setPageNo("1");
        mSearchParam.setPageSize(String.valueOf(1000));
        mSearchParam.setUserId(null);
        mSearchParam.setOrderProperty("default");
        mSearchParam.setFilterCommentType(null);

        // mainline
        mSearchParam.setFilterMainlines(null);
        mSearchParam.setFilterPrimarys(null);

        mSearchParam.setFilterTags(null);

        mSearchParam.setModule(null);
        mSearchParam.setFilterKeyWords("");
        mSearchParam.setFilterStatus(null);

        mSearchParam.setFilterLoadDataType(Constants.LoadDataType.all);
    }
}
