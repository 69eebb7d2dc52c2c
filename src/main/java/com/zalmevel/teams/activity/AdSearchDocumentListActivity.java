/*
 * Runs a document search screen: a keyword box with per-user history, a right-hand sliding panel
 * of filter conditions, and a paged, pull-to-refresh list of results. A new keyword, a picked
 * history entry, a finished filter or a pull-down sets the page to 1 and calls getDocuments, which
 * merges the filter conditions and keyword into a SearchParam and passes it to DocumentManage.
 * Results come back through the registered callback, which replaces the list for a first page or
 * appends for a load-more page. In select mode, taps toggle document ids in the shared
 * Constants.mSelectedDocumentIds and confirm broadcasts them. Detail and share screens report back
 * through onActivityResult, which relies on mEdocument being set before either is launched.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.DocumentListAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.searchview.SearchRecyclerViewAdapter;
import com.zalmevel.teams.custom.searchview.SearchView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.fragment.filter.AdvanceSearchRightFragment;
import com.zalmevel.teams.listener.BaseAdvancedSearchListener;
import com.zalmevel.teams.listener.OnSimpleDocumentListener;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IDocumentManageCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.DocumentListItem;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

/**
 * Views are bound by ButterKnife in initialize and released in onDestroy, so every field bound
 * here is usable only between those two calls.
 */
public class AdSearchDocumentListActivity extends SwipeBaseActivity {
    @BindView(R.id.tv_search_text)
    TextView mSearchTextView;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.rv_document_search)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_search_back)
    ImageView iv_search_back;
    @BindView(R.id.iv_filter)
    ImageView iv_filter;
    @BindView(R.id.iv_confirm)
    ImageView iv_confirm;
    /**
     * An empty keyword adds no name condition in getDocuments, so the request then uses only the
     * filter conditions.
     */
    private String mKeywords = "";
    /**
     * One-based page index sent as pageNo; first-page requests set it to 1 and onLoadMore
     * increments it.
     */
    private int mPageNumber;
    private DocumentManage mDocumentManage;
    private WatchingManage mWatchingManage;
    private EmployeeManage mEmployeeManage;
    private Context mContext;
    private SlidingMenu mSlidingMenu;
    /**
     * Conditions from the filter panel, set when the panel reports a finished filter; getDocuments
     * turns them into the base SearchParam.
     */
    private ArrayList<SearchEquation> mEquationList;
    /**
     * True only while a load-more request is outstanding; the success callback reads it to choose
     * between appending and replacing.
     */
    private boolean isLoadMore;
    private static final int REQUEST_CODE_DETAIL = 113;
    private static final int REQUEST_CODE_SET_SHARE = 116;
    /* 选择模式 */
    private boolean isSelectMode;
    /**
     * Ids selected on this screen, passed to the adapter to mark rows;
     * Constants.mSelectedDocumentIds is toggled alongside it and is the list that confirm sends.
     */
    private ArrayList<String> mSelectIds = new ArrayList<>();
    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout pullRefreshLayout;
    private DocumentListAdapter mAdapter;
    private Unbinder unbinder;

    /**
     * Starts this screen with the select-mode flag that initialize reads back under the same extra
     * key, then plays a slide-in transition.
     */
    public static void launch(Activity activity, boolean isSelectMode) {
        Intent intent = new Intent(activity, AdSearchDocumentListActivity.class);
        intent.putExtra("EXTRA_IS_SELECT_MODELE", isSelectMode);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initialize binds the views and builds the adapter that
        // initSearchViewEvent, initRightFragment and bindEvents all use, and initSlidingMenu must
        // create mSlidingMenu before the filter listeners can open or close it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_advance_search_document);
        hideActionBar();
        initialize();
        initSearchViewEvent();
        initSlidingMenu();
        initRightFragment();
        bindEvents();
    }

    /**
     * Receives DocumentManage results after initialize registers it; onDestroy unregisters it, so
     * the same instance must be kept for both calls.
     */
    private IDocumentManageCallback callback = new BaseDocumentManageCalllback() {
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Runs after a call ends, whether or not it succeeded, so the progress dialog and the
            // pull-refresh spinner always stop; the null check covers a callback arriving after
            // ButterKnife has unbound the views.
            showProgressDialog(false);
            if (pullRefreshLayout != null) {
                pullRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void OnGetDocumentListSuccess(List<EDocument> mDataList) {
            super.OnGetDocumentListSuccess(mDataList);
            boolean enableLoadmore = true;
            // The page size sent by getDocuments is 25, so a short page means there is nothing
            // more to load: 24 items turn load-more off, while exactly 25 keep it on, even if the
            // next page then comes back empty.
            if (mDataList.size() < 25) {
                enableLoadmore = false;
            }
            showProgressDialog(false);
            if (pullRefreshLayout != null) {
                pullRefreshLayout.setRefreshing(false);
                pullRefreshLayout.setEnableLoadmore(enableLoadmore);
            }
            // isLoadMore is set only by onLoadMore and cleared here or when a first page is
            // requested, so a load-more page is appended while any first page from a search,
            // filter or refresh replaces the list.
            if (isLoadMore) {
                // The flag is cleared before the rows are added, so a later first-page result
                // cannot be appended by mistake.
                isLoadMore = false;
                mAdapter.addData(DocumentListItem.transformDocumentList(mDataList));
            } else {
                // The adapter's own list is cleared and refilled in place, then the whole list is
                // redrawn, so the adapter keeps the same list object.
                List<DocumentListItem> data = mAdapter.getData();
                data.clear();
                data.addAll(DocumentListItem.transformDocumentList(mDataList));
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 初始化数据
     */
    private void initialize() {
        //是否是选择模式
        isSelectMode = getIntent().getBooleanExtra("EXTRA_IS_SELECT_MODELE", false);
        // The listener is registered only after the manager instance is fetched, and before any
        // request can be made, so the first result is not missed.
        mContext = this;
        unbinder = ButterKnife.bind(this);
        mSearchTextView.setHint(getResourcesString(R.string.hint_search_document));
        mDocumentManage = DocumentManage.getInstance(this);
        mEmployeeManage = EmployeeManage.getInstance(this);
        mWatchingManage = WatchingManage.getInstance(this);
        mDocumentManage.regDocumentManageListener(callback);
        ArrayList<DocumentListItem> listItems = new ArrayList<>();
        // The login user id goes to the adapter along with an initially empty list, which the
        // callback later fills; until then the empty view is shown.
        mAdapter = new DocumentListAdapter(listItems, SharedPreferencesUtil.getLoginUserId(mContext));
        mAdapter.setSelectMode(isSelectMode);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setAdapter(mAdapter);
        EmptyView emptyView = new EmptyView(this);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showArrow(false);
        emptyView.setDescriptionText(R.string.no_document);
        emptyView.setDescriptionImage(R.drawable.blank_icon_document);
        mAdapter.setEmptyView(emptyView);
        // Icons are tinted with the theme's primary colour only when a non-default theme is
        // active.
        if (!ThemeUtils.isDefaultTheme()) {
            iv_search_back.setColorFilter(ThemeUtils.getColorPrimary(this));
            iv_filter.setColorFilter(ThemeUtils.getColorPrimary(this));
        }
        //选择模式
        if (isSelectMode) {
            // In select mode the confirm action is reachable both from the open search view and
            // from the toolbar icon, and both run onConfirmClick.
            mSearchView.setConfirmViewVisible(View.VISIBLE);
            mSearchView.setOnConfirmHistoryListener(new SearchView.OnConfirmHistoryListener() {
                @Override
                public void onClickConfirm() {
                    onConfirmClick();
                }
            });
            iv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onConfirmClick();
                }
            });
        }
    }

    /**
     * 选择点击确认按钮
     */
    private void onConfirmClick() {
        // The check uses the shared selection list rather than mSelectIds, so ids selected on
        // other screens also count; null or empty only shows a prompt and keeps the screen open.
        if (Constants.mSelectedDocumentIds == null || Constants.mSelectedDocumentIds.size() <= 0) {
            Toast.makeText(mContext, getResources().getString(R.string.please_select_document), Toast.LENGTH_SHORT).show();
        } else {
            // On success the shared ids are broadcast, Utility.dealDocumentSelectActivity is
            // called, and this screen closes.
            Utility.sendSelectTargetDocumentBroadcast(AdSearchDocumentListActivity.this, Constants.mSelectedDocumentIds);
            Utility.dealDocumentSelectActivity();
            finish();
        }
    }



    /**
     * History is stored under a shared-preferences key made from a fixed prefix and the login user
     * id, so each user has a separate list. historyList is shared by every listener below, and
     * each change to it is written back in full.
     */
    private void initSearchViewEvent() {
        mSearchView.setFilterViewVisible(View.VISIBLE);
        mSearchView.setHintText(getResourcesString(R.string.hint_search_document));
        mSearchView.setOnClickBackListener(new SearchView.OnClickBackListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        final List<String> historyList = new ArrayList<>();
        ArrayList<String> historyData = SharedPreferencesUtil.getListData(mContext, "EXTRA_ADVANCE_DOCUMENT_SEARCH_HISTORY" + SharedPreferencesUtil.getLoginUserId(mContext));
        // A missing stored list is read as empty, so later saves always have a list to write.
        historyData = historyData == null ? new ArrayList<String>() : historyData;
        historyList.addAll(historyData);
        mSearchView.setNewHistoryList(historyList);
        mSearchView.setHistoryItemClickListener(new SearchView.OnHistoryItemClickListener() {
            @Override
            public void onClick(String value, int position) {
                // A picked history entry is searched at once as a new first page, with the search
                // view closed and the keyword shown in the text field.
                mSearchView.close(false);
                mKeywords = value;
                mSearchTextView.setText(value);
                mPageNumber = 1;
                getDocuments();
            }

            @Override
            public void onClearHistoryClick() {
                // Clearing empties the in-memory list that the listeners share and saves the empty
                // list, so later searches start from no history.
                historyList.clear();
                SharedPreferencesUtil.saveListData(mContext, "EXTRA_ADVANCE_DOCUMENT_SEARCH_HISTORY" + SharedPreferencesUtil.getLoginUserId(mContext), (ArrayList<String>) historyList);
            }
        });
        mSearchView.setOnFilterClickListener(new SearchView.OnFilterClickListener() {
            @Override
            public void onClickFilter() {
                // The filter button toggles the panel: it closes it if open, otherwise it slides
                // in the secondary (right) menu.
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent(true);
                } else {
                    mSlidingMenu.showSecondaryMenu(true);
                }
            }
        });
        mSearchView.setOnSearchActionListener(new SearchView.OnSearchActionListener() {
            @Override
            public void onSearchAction(String value) {
                mKeywords = value;
                mSearchTextView.setText(value);
                mSearchView.close(false);
                // A keyword is saved only if it is non-empty and not already in history; new
                // entries go to the end of the list, so the stored order is the order of first
                // use.
                if (!historyList.contains(value)
                        && !TextUtils.isEmpty(value)
                        ) {
                    historyList.add(value);
                    SharedPreferencesUtil.saveListData(mContext, "EXTRA_ADVANCE_DOCUMENT_SEARCH_HISTORY" + SharedPreferencesUtil.getLoginUserId(mContext), (ArrayList<String>) historyList);
                }
                // Every submitted search, empty or not, restarts at page 1; an empty value leaves
                // only the filter conditions in the request.
                mPageNumber = 1;
                getDocuments();
            }
        });
        mSearchView.setOnRemoveItemListener(new SearchRecyclerViewAdapter.OnRemoveItemListener() {
            @Override
            public void onRemoveItemFinish(String value) {
                // Only the first matching entry is removed, and the loop stops at once, so the
                // list is not changed again while it is being iterated.
                Iterator<String> iterator = historyList.iterator();
                while (iterator.hasNext()) {
                    String temp = iterator.next();
                    if (temp != null && temp.equals(value)) {
                        historyList.remove(temp);
                        break;
                    }
                }
                mSearchView.switchCleanHistoryDisplay();
                SharedPreferencesUtil.saveListData(mContext, "EXTRA_ADVANCE_DOCUMENT_SEARCH_HISTORY" + SharedPreferencesUtil.getLoginUserId(mContext), (ArrayList<String>) historyList);
            }
        });
        // Suggestions are rebuilt into this one reused list on each keystroke instead of a new
        // list each time.
        final ArrayList<String> searchTextList = new ArrayList<>();
        mSearchView.setOnInputTextChangeListener(new SearchView.OnInputTextChangeListener() {
            @Override
            public void afterTextChanged(Editable value) {
                searchTextList.clear();
                mSearchTextView.setText(value.toString());
                Iterator<String> iterator = historyList.iterator();
                while (iterator.hasNext()) {
                    String temp = iterator.next();
                    // Suggestions are history entries that contain the typed text anywhere: typing
                    // "rep" matches "report" and "q3 report"; an empty box falls back to the full
                    // history list.
                    if (!TextUtils.isEmpty(value.toString()) && temp.contains(value.toString())) {
                        searchTextList.add(temp);
                    }
                }
                if (!TextUtils.isEmpty(value.toString())) {
                    mSearchView.setNewHistoryList(searchTextList);
                } else {
                    mSearchView.setNewHistoryList(historyList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s) {
            }

            @Override
            public void onTextChanged(CharSequence s) {
            }
        });
        // 开启就显示搜索
        mSearchView.setSearchVisible();
    }

    private void initSlidingMenu() {
        mSlidingMenu = new SlidingMenu(this);
        // The menu is set up fully, shadow and offsets included, before attachToActivity; the
        // secondary layout set afterwards is where the filter fragment goes.
        mSlidingMenu.setOffsetFadeDegree(0.4f);
        mSlidingMenu.setMode(2);

        // Set the shadow
        mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mSlidingMenu.setShadowDrawable(R.drawable.shadow);

        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);

        // Attach the menu to current activity
        mSlidingMenu.attachToActivity(this, 1);

        mSlidingMenu.setTouchModeAbove(2);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.setBehindScrollScale(0.0f);
        mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                // Swipe-back is turned off while the filter panel is open and turned back on when
                // it closes, and the keyboard is hidden when the panel opens.
                setSwipeBackEnable(false);
                if (getWindow() != null)
                    hideKeyboard(getWindow().getDecorView());

            }
        });
        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
                setSwipeBackEnable(true);
            }
        });
    }

    public void initRightFragment() {
        // Puts the filter panel fragment into the sliding menu's container;
        // commitAllowingStateLoss lets the commit go ahead even if the activity state has already
        // been saved.
        FragmentTransaction rtransaction = getSupportFragmentManager().beginTransaction().
                setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);

        final AdvanceSearchRightFragment advanceSearchFragment = AdvanceSearchRightFragment
                .newInstance(com.zalmevel.teams.model.Module.document);
        advanceSearchFragment.setSearchOkListener(new BaseAdvancedSearchListener() {
            @Override
            public void onFilterDocumentConditionFinish(ArrayList<SearchEquation> conditionList) {
                // A finished filter closes the keyword view, stores the conditions, reloads from
                // page 1 and then slides the panel away; the icon is marked only when at least one
                // condition exists.
                mSearchView.close(false);
                mEquationList = conditionList;
                if (mEquationList != null && mEquationList.size() > 0) {
                    setFilterIcon(true);
                }
                mPageNumber = 1;
                getDocuments();
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent(true);
                }
            }

            @Override
            public void onFilterDocumentClear(ArrayList<SearchEquation> conditionList) {
                // Clearing empties the stored list in place rather than replacing it, so the next
                // getDocuments builds its parameters from no conditions.
                if (mEquationList != null) {
                    mEquationList.clear();
                }
                setFilterIcon(false);
            }

            // These two callbacks only update the filter icon; no search is made until the filter
            // is finished.
            @Override
            public void onAddConditionFinish() {
                setFilterIcon(true);
            }

            @Override
            public void onDeleteAllConditionFinish() {
                setFilterIcon(false);
            }
        });
        rtransaction.replace(R.id.menu_frame_two, advanceSearchFragment,
                advanceSearchFragment.getClass().getSimpleName())
                .setTransition(4096);
        rtransaction.commitAllowingStateLoss();
    }

    /**
     * Keeps the toolbar icon and the search view's filter icon in step, marking whether conditions
     * are set; only the toolbar copy is tinted here with the primary colour.
     */
    private void setFilterIcon(boolean withData) {
        Drawable drawable = ContextCompat.getDrawable(mContext, withData ? R.drawable.ic_menu_filter_has_data : R.drawable.ic_menu_filter);
        if (drawable != null) {
            drawable.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
            iv_filter.setImageDrawable(drawable);
        }
        mSearchView.setFilterDrawable(!withData ? R.drawable.ic_menu_filter
                : R.drawable.ic_menu_filter_has_data);
    }

    private void bindEvents() {
        // Any touch on the list closes the search view; returning false leaves the event
        // unconsumed, so the list still scrolls and handles taps.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSearchView.close(false);
                return false;
            }
        });

        pullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                mPageNumber = 1;
                getDocuments();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The flag must be set before the request so the success callback appends this
                // page; the page number moves forward one page each time.
                isLoadMore = true;
                mPageNumber++;
                getDocuments();
            }
        });

        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopening the search view fills it with the keyword already shown, so the user
                // edits the current search rather than retyping it.
                mSearchView.open();
                // 把当前关键字填入搜索框
                mSearchView.setEtText(mSearchTextView.getText());
            }
        });

        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent(true);
                } else {
                    mSlidingMenu.showSecondaryMenu(true);
                }
            }
        });

        mAdapter.setDocumentListListener(new OnSimpleDocumentListener() {
            @Override
            public void onDocumentClick(EDocument document, int position) {
                super.onDocumentClick(document, position);
                /*选择模式下点击切换选中状态*/
                if (isSelectMode) {
                    // In select mode a tap only toggles selection: the confirm control is shown in
                    // whichever bar is visible, and the id is toggled in both lists; a null
                    // document or empty id changes neither list, but the adapter is still
                    // refreshed.
                    if (mSearchView.isOpen()) {
                        mSearchView.setConfirmViewVisible(View.VISIBLE);
                    } else {
                        iv_confirm.setVisibility(View.VISIBLE);
                    }
                    if (document != null && !TextUtils.isEmpty(document.getId())) {
                        if (mSelectIds.contains(document.getId())) {
                            mSelectIds.remove(document.getId());
                        } else {
                            mSelectIds.add(document.getId());
                        }
                        // The shared list is toggled only when it already exists; it is never
                        // created here.
                        if (Constants.mSelectedDocumentIds != null) {
                            if (Constants.mSelectedDocumentIds.contains(document.getId())) {
                                Constants.mSelectedDocumentIds.remove(document.getId());
                            } else {
                                Constants.mSelectedDocumentIds.add(document.getId());
                            }
                        }
                    }
                    //让adapter标记选中效果 , 并且刷新页面
                    mAdapter.setSelectIds(mSelectIds);
                    mAdapter.setCurrentId(document.getId());
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // The tapped document is stored so onActivityResult can look it up again when the
                // detail screen returns.
                mEdocument = document;
                Intent intent = new Intent(mContext, DocumentDetailActivity.class);
                intent.putExtra("FILEID", document.getId());
                intent.putExtra("USER_IDS", mLoginUserId);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

                // 清除未读标志
                if (document.isNewConment() || document.isUnread()) {
                    document.setNewConment(false);
                    document.setUnread(false);
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onDocumentPreview(final EDocument document) {
                super.onDocumentPreview(document);
                // Attachments are fetched first, and the image pager opens at the first one only
                // after they arrive; either ending of the stream, completed or error, hides the
                // progress dialog.
                mEdocument = document;
                showProgressDialog(true);
                mDocumentManage.rxAttachmentsByDocumentId(document
                        .getId()).subscribe(new Subscriber<ArrayList<Attachment>>() {
                    @Override
                    public void onCompleted() {
                        showProgressDialog(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showProgressDialog(false);
                    }

                    @Override
                    public void onNext(ArrayList<Attachment> attachments) {
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        intent.putExtra("EXTRA_ATTACHEMNTS",
                                new ArrayList<>(attachments));
                        intent.putExtra("EXTRA_ATTACHMENT_INDEX", 0);
                        // Deleting is offered only if the document's base info is editable; the
                        // author id is passed only when an author is known.
                        intent.putExtra("ISSHOWDELETE",
                                document.canEditBaseInfo());
                        EmployeeInfo rec = document.getAuthor();
                        if (rec != null) {
                            intent.putExtra("EXTRA_TASK_ATTACHMENT_UIDS", new ArrayList<>(Collections.singletonList(rec.getId())));
                        }
                        intent.putExtra("ISBACKRESULTOK", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                });
            }

            @Override
            public void onDocumentShare(EDocument document) {
                super.onDocumentShare(document);
                // The share picker opens with the document's current share entries and sharer
                // permission mode; the result is handled under REQUEST_CODE_SET_SHARE using the
                // stored mEdocument.
                mEdocument = document;
                Intent intent = OpenIntentUtilty.getSelectShareIntent((Activity) mContext,
                        document.getShareEntrys(), false,
                        AdSearchDocumentListActivity.this.getString(R.string.title_activity_select_user_share),
                        document.getSharerPermissionMode());
                startActivityForResult(intent, REQUEST_CODE_SET_SHARE);
            }

            @Override
            public void onDocumentWatch(EDocument document, int position) {
                super.onDocumentWatch(document, position);
                // The current state comes from WatchingManage for the login user, not from the
                // document's own flag; each branch updates the local watch record, calls the
                // follow action, sets the flag and shows a message before the row is redrawn.
                if (mWatchingManage.isFollowedByUser(mLoginUserId,
                        document.getId(),
                        com.zalmevel.teams.model.Module.document)) {
                    mWatchingManage.deleteWatch(mLoginUserId, document.getId(),
                            com.zalmevel.teams.model.Module.document);
                    mWatchingManage.deleteFollow(document.getId(),
                            com.zalmevel.teams.model.Module.document);
                    document.setWatched(false);

                    showMessage(mContext.getResources().getString(R.string.message_cancel_follow));
                } else {
                    mWatchingManage.insertWatch(mLoginUserId, document.getId(),
                            com.zalmevel.teams.model.Module.document);
                    mWatchingManage.putFollow(document.getId(),
                            com.zalmevel.teams.model.Module.document);
                    document.setWatched(true);

                    showMessage(mContext.getResources().getString(R.string.message_add_follow));
                }
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onDocumentTop(EDocument document, int position) {
                super.onDocumentTop(document, position);
                // A non-zero pop time means the document is pinned, so this branch unpins it.
                // Adapter positions include header rows, so the data index is position minus the
                // header count.
                if (document.getPopLastTime() > 0) {
                    int baseSectionCount = mAdapter.getHeaderLayoutCount();
                    List<DocumentListItem> data = mAdapter.getData();
                    DocumentListItem item = data.get(position - baseSectionCount);
                    data.remove(position - baseSectionCount);
                    int i = 0;
                    // The row is placed before the first non-folder item with a zero pop time,
                    // just below the remaining pinned documents. With one header and data [folder,
                    // pinA, pinB, doc], tapping pinA at position 2 removes data index 1, the scan
                    // stops at doc (index 2), giving [folder, pinB, pinA, doc] and a move from 2
                    // to 3.
                    for (; i < data.size(); i++) {
                        DocumentListItem info = data.get(i);
                        if (!info.isFolder &&
                                info.document != null && info.document.getPopLastTime() == 0) {
                            break;
                        }
                    }
                    data.add(i, item);
                    int index = i + baseSectionCount;
                    mAdapter.notifyItemMoved(position, index);
                    document.setPopLastTime(0);
                    mAdapter.notifyItemChanged(index);
                    mDocumentManage.doTopDocument(document.getId(),
                            "cancel");
                } else {
                    // Pinning places the row before the first non-folder item, so it lands above
                    // all other documents, pinned ones included, and below any folders.
                    int baseSectionCount = mAdapter.getHeaderLayoutCount();
                    List<DocumentListItem> data = mAdapter.getData();
                    DocumentListItem item = data.get(position - baseSectionCount);
                    data.remove(position - baseSectionCount);
                    int i = 0;
                    for (; i < data.size(); i++) {
                        DocumentListItem info = data.get(i);
                        if (!info.isFolder) {
                            break;
                        }
                    }
                    data.add(i, item);
                    int index = i + baseSectionCount;
                    mAdapter.notifyItemMoved(position, index);
                    // The pop time is set to the current time so the row now counts as pinned; the
                    // server is told "top" after the local move.
                    document.setPopLastTime(System.currentTimeMillis());
                    mAdapter.notifyItemChanged(index);
                    mDocumentManage.doTopDocument(document.getId(),
                            "top");
                }
            }
        });
    }

    private void getDocuments() {
        // Filter conditions form the base request; the keyword, if any, is added on top of them as
        // an extra condition.
        SearchParam searchParm = SearchEquation.transformSearchParam(this.mEquationList);

        // A first-page request always clears the append flag, so a refresh or new search started
        // after a load-more replaces the list instead of adding to it.
        if (mPageNumber == 1) {
            isLoadMore = false;
        }
        searchParm.setPageNo(String.valueOf(mPageNumber));
        // Fixed at 25, the same number the success callback uses to decide whether load-more stays
        // on.
        searchParm.setPageSize(String.valueOf(25));

        if (!TextUtils.isEmpty(mKeywords)) {
            // A keyword is sent two ways: as a string condition on "name" and as a filter keyword
            // over all data types.
            List<SearchParam.Condition> conditions = searchParm.getConditions();
            SearchParam.Condition condition = new SearchParam.Condition();
            condition.setId("name");
            condition.setType("string");
            condition.setValue(mKeywords);
            conditions.add(condition);

            searchParm.setFilterSearchType("all");
            SearchParam.SearchParamFilter filter = searchParm.new SearchParamFilter();

            filter.setType(Constants.LoadDataType.all);
            filter.setKeywords(mKeywords);
            searchParm.setFilter(filter);
        }

        showProgressDialog(true);
        mDocumentManage.getDocumentList(searchParm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ButterKnife unbind releases the view fields; unregistering the callback keeps later
        // results from reaching this destroyed screen.
        unbinder.unbind();
        mDocumentManage.unRegDocumentManageListener(callback);
    }


    private EDocument mEdocument;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // 文档详情
            if (requestCode == REQUEST_CODE_DETAIL) {
                // The detail screen's result reloads the document from DocumentManage by the
                // stored id; the row is found with indexOf, so it depends on DocumentListItem
                // equality matching the row built from the same document.
                EDocument document = mDocumentManage.getDocument(this.mEdocument.getId());
                DocumentListItem documentListItem = new DocumentListItem(document != null ? document : this.mEdocument);
                int index = mAdapter.getData().indexOf(documentListItem);
                // A document that is no longer found or is marked deleted is dropped from the list
                // if it is in it; otherwise its row is replaced with the reloaded data.
                if (document == null || document.isDeleted()) {
                    if (index != -1) {
                        mAdapter.remove(index);
                    }
                } else {
                    mAdapter.setData(index, documentListItem);
                }
            } else if (requestCode == REQUEST_CODE_SET_SHARE) {
                // The picked user, department and chat group ids, plus the select-all flag, are
                // turned into sharer entries for the stored document.
                ArrayList<String> userIds = data
                        .getStringArrayListExtra("USER_IDS");
                ArrayList<String> departmentIds = data
                        .getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
                ArrayList<String> chatgroupIds = data
                        .getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
                boolean selectAll = data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false);
                ArrayList<ShareEntry> shareList = Utility.getShareEntriesFromIds(
                        this.mEdocument.getId(),
                        com.zalmevel.teams.model.Module.document, userIds,
                        departmentIds, chatgroupIds, selectAll, ShareEntry.ShareType.sharer);

                // Sharer entries are reset in the employee store, swapped into the document's own
                // list so the row shows them, and then sent on through modifyShareEntries.
                mEmployeeManage.resetShareEntries(this.mEdocument.getId(), shareList,
                        ShareEntry.ShareType.sharer);
                mEdocument.setShareEntrys(Utility.resetShareEntries(mEdocument.getShareEntrys(),
                        ShareEntry.ShareType.sharer, shareList));
                mEmployeeManage.modifyShareEntries(
                        this.mEdocument.getId(),
                        com.zalmevel.teams.model.Module.document, shareList,
                        ShareEntry.ShareType.sharer);
            }
        }
    }
}
