/*
 * Runs a global keyword search screen in four states held in jumpLevel: the start view with module
 * tips and history, an all-modules overview, a paged list for one module (reached from an overview
 * "more" row or from a module tip), and back out again. Typing asks QuickSearchBoxManage for
 * suggestions, and submitting a keyword runs getAll or getMore. Each reply arrives on a registered
 * callback, which checks its callback id and then renders into one of two adapter stacks on
 * resultListView. Writing a comment on a result goes through an edit activity, then uploads its
 * files one by one through FileManage, then saves the comment through CommentManage. Every manager
 * listener is registered in onViewCreated and unregistered in onDestroyView.
 */
package com.zalmevel.teams.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.ImagePagerActivity;
import com.zalmevel.teams.activity.TagItemsActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.adapter.GlobalSearchItemAdapter;
import com.zalmevel.teams.adapter.GlobalSearchResultAdapter;
import com.zalmevel.teams.adapter.GlobalSearchTipAdapter;
import com.zalmevel.teams.adapter.wrapper.EmptyWrapper;
import com.zalmevel.teams.adapter.wrapper.HeaderAndFooterWrapper;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseQuickSearchBoxCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.QuickSearchBoxManage;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.impl.ICommentManageCallback;
import com.zalmevel.teams.logic.impl.IQuickSearchBoxCassBack;
import com.zalmevel.teams.logic.impl.ITagManageCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.GlobalSearchEntity;
import com.zalmevel.teams.model.GlobalSearchResultItem;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.ResultItem;
import com.zalmevel.teams.model.ResultItemComment;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.model.SearchHistory;
import com.zalmevel.teams.model.SearchResult;
import com.zalmevel.teams.model.SearchResultComment;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.search.GlobalSearchSuggestAdapter;
import com.zalmevel.teams.teamshare.view.praisetag.FlowLayout;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the tip listener so that tapping a module in the tip grid calls onSearchTipItemClick
 * on this fragment directly.
 */
public class GlobalSearchFragment extends BaseFragment implements GlobalSearchTipAdapter.OnSearchTipItemClickListener {


    /**
     * Page size for each request of a single-module list. Load-more asks for the next page of this
     * size.
     */
    private static final int PAGE_SIZE_MORE = 25;
    /**
     * Page size passed with the overview request, which is shown as one page and has load-more
     * turned off.
     */
    private static final int PAGE_SIZE_ALL = 1000;

    /**
     * Navigation depth codes. The value 0 means the start view. onBackPressed moves from MORE to
     * RESULT, and from RESULT or QUICK_SEARCH to 0.
     */
    private static final int JUMP_LEVEL_RESULT = 1;
    private static final int JUMP_LEVEL_RESULT_MORE = 2;
    private static final int JUMP_LEVEL_QUICK_SEARCH = 3;
    private int jumpLevel = 0;
    private QuickSearchBoxManage mSearchManager;
    /**
     * In-memory copy of the saved history texts. dealKeywordsSearch checks it so the same keyword
     * is not stored twice.
     */
    private List<String> mSearchHistoryList = new ArrayList<>();

    public static final int REQUEST_CODE_ADD_FEEDBACK = 3;

    /**
     * Set from the hasNext flag of the last page response. The footer click handler reads it to
     * decide whether to request another page.
     */
    private boolean mHasMore;
    private TextView mFooterViewText;
    private SearchHistoryManage mSearchHistoryManage;
    /**
     * One shared holder that both result adapters receive. Writing its keyword field changes what
     * they read, without building new adapters.
     */
    private GlobalSearchItemAdapter.KeywordWrapper mKeywordWrapper = new GlobalSearchItemAdapter.KeywordWrapper();
    private RecyclerView mRvSuggestList;
    private GlobalSearchTipAdapter mTipAdapter = new GlobalSearchTipAdapter();
    private GlobalSearchSuggestAdapter mSuggestAdapter;

    /**
     * Backing list of the overview adapter. renderSearchResult refills it in place, so the adapter
     * keeps the same list reference.
     */
    private List<GlobalSearchEntity> mSearchResultList = new ArrayList<>();
    /**
     * Overview stack: GlobalSearchResultAdapter wrapped in an EmptyWrapper, built in
     * onViewCreated.
     */
    private RecyclerView.Adapter mSearchResultAdapter;

    /**
     * Single-module stack: GlobalSearchItemAdapter, inside an EmptyWrapper, inside a
     * HeaderAndFooterWrapper that carries mFooterViewText.
     */
    private RecyclerView.Adapter mResultItemAdapter;
    /**
     * Module the next getMore or suggestion request targets. Module.all means no single module is
     * picked.
     */
    private Module onClickModule = Module.all;

    private List<GlobalSearchResultItem> mResultItemList = new ArrayList<>();

    /**
     * Overview row whose "more" was tapped. onBackPressed scrolls back to it and then resets it to
     * 0.
     */
    private int mOnMoreClickPosition = 0;
    /**
     * Page number counting from 1. Load-more increments it before calling getMore, and the render
     * methods clear the list only when it is 1.
     */
    private int mPageIndex = 1;
    /**
     * Last overview reply, kept so that backing out of a module list can redraw the overview
     * without a new request.
     */
    private SearchResult mSearchResult;
    /**
     * One-shot switch. Code that sets etSearch text itself clears it first, so the text-change
     * handler skips one suggestion request and then sets it back to true.
     */
    private boolean enableSuggest = true;
    /**
     * When true, getMore asks for comment results instead of domain results, and the reply comes
     * back through onGetMoreCommentResultsSuccess.
     */
    private boolean isComment;

    /**
     * Lets a host create this fragment through the FragmentProvider interface without naming the
     * class.
     */
    public static class GlobalSearchFragmentProvider implements FragmentProvider {

        @Override
        public Fragment newFragment() {
            return new GlobalSearchFragment();
        }
    }

    /**
     * Receives every reply from QuickSearchBoxManage. Each success handler compares the reply's
     * callback id with this callback's own id and drops replies that carry another id.
     */
    private IQuickSearchBoxCassBack mCallback = new BaseQuickSearchBoxCallback() {

        // Shows the suggestion list only when there is at least one suggestion. A null or empty
        // reply hides it.
        @Override
        public void onGetSuggestionResultsSuccess(long callbackId, ArrayList<String> resultItems) {
            super.onGetSuggestionResultsSuccess(callbackId, resultItems);
            if (callbackId != mCallback.getCallbackId()) {
                return;
            }
            if (resultItems != null && resultItems.size() > 0) {
                mRvSuggestList.setVisibility(View.VISIBLE);
                mSuggestAdapter.setNewData(resultItems);
                mSuggestAdapter.notifyDataSetChanged();
            } else {
                mRvSuggestList.setVisibility(View.GONE);
            }

        }

        // Caches the overview before rendering it, so onBackPressed can redraw it later from
        // mSearchResult.
        @Override
        public void onGetAllResultsSuccess(long callbackId, SearchResult result) {
            if (callbackId == mCallback.getCallbackId()) {
                ivBack.setVisibility(View.VISIBLE);
                mSearchResult = result;
                renderSearchResult(result);
            }
        }

        // Renders one page of a single-module list. renderResultItem decides from mPageIndex
        // whether this page replaces the list or is appended to it.
        @Override
        public void onGetMoreResultsSuccess(long callbackId, ResultItem entity, Module targetModule) {
            if (callbackId != mCallback.getCallbackId()) {
                return;
            }
            ivBack.setVisibility(View.VISIBLE);
            renderResultItem(entity);

        }

        // Same path as the domain case, but the reply holds comment items and goes through
        // renderCommentResultItem.
        @Override
        public void onGetMoreCommentResultsSuccess(long callbackId, ResultItemComment entity, Module targetModule) {
            if (callbackId != mCallback.getCallbackId()) {
                return;
            }
            ivBack.setVisibility(View.VISIBLE);
            renderCommentResultItem(entity);

        }


        // Runs after each request, whatever its id. It closes the progress dialog and ends a
        // load-more animation that is still running.
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            if (refreshLayout.isLoadingMore())
                refreshLayout.finishLoadmore();
        }

    };

    /**
     * Switches the screen to the overview. Load-more is turned off, the start view is hidden and
     * the result area shown, and mSearchResultList is replaced with entities built from the reply.
     */
    private void renderSearchResult(SearchResult result) {
        refreshLayout.setLoadMoreEnable(false);
        final List<GlobalSearchEntity> data = GlobalSearchEntity.transformSearchResult(mContext, result);
        // The overview is a single page, so the page index is reset and the list replaced. The
        // list is changed without a notify call, and setAdapter below makes the view rebind it.
        mPageIndex = 1;
        mSearchResultList.clear();
        if (initView.isShown()) {
            initView.setVisibility(View.GONE);
        }
        if (!refreshLayout.isShown()) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        mSearchResultList.addAll(data);
        resultListView.setAdapter(mSearchResultAdapter);
    }

    /**
     * Shows one page of a module list. For example, page 1 with 25 items and hasNext true clears
     * mResultItemList, adds 25 rows, and sets the footer to "loading more". Page 2 then appends
     * after those rows.
     */
    private void renderResultItem(ResultItem entity) {

        refreshLayout.setLoadMoreEnable(true);
        if (initView.isShown()) {
            initView.setVisibility(View.GONE);
        }
        if (!refreshLayout.isShown()) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        // With a null reply or a null result list, the old rows stay. The footer stays hidden,
        // because getMore hid it before the request.
        if (entity != null) {
            ArrayList<SearchDomainEntity> resultItems = entity.getResult();
            if (resultItems != null) {
                // Load-more stays on only while the server reports a next page. The else branch
                // below also turns it off and sets the footer to "no more".
                refreshLayout.setLoadMoreEnable(entity.isHasNext());
                mHasMore = entity.isHasNext();
                if (mHasMore) {
                    mFooterViewText.setText(R.string.loading_more);
                } else {
                    mFooterViewText.setText(R.string.no_more);
                    refreshLayout.setLoadMoreEnable(false);
                }
                mFooterViewText.setVisibility(View.VISIBLE);
                if (mPageIndex == 1) {
                    mResultItemList.clear();
                }
                mResultItemList.addAll(GlobalSearchResultItem.transformDomainList(onClickModule, resultItems));
                // The first page after the overview swaps the adapter on the view. Later pages
                // reuse the adapter already attached and only notify it of the change.
                if (resultListView.getAdapter() != mResultItemAdapter) {
                    resultListView.setAdapter(mResultItemAdapter);
                } else {
                    mResultItemAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Comment version of renderResultItem. Unlike that method, it does not turn load-more on
     * before reading the reply, so load-more changes only when there is a result list.
     */
    private void renderCommentResultItem(ResultItemComment entity) {
        if (initView.isShown()) {
            initView.setVisibility(View.GONE);
        }
        if (!refreshLayout.isShown()) {
            refreshLayout.setVisibility(View.VISIBLE);
        }
        if (entity != null) {
            ArrayList<SearchResultComment> resultItems = entity.getResult();
            if (resultItems != null) {
                refreshLayout.setLoadMoreEnable(entity.isHasNext());
                mHasMore = entity.isHasNext();
                if (mHasMore) {
                    mFooterViewText.setText(R.string.loading_more);
                } else {
                    mFooterViewText.setText(R.string.no_more);
                    refreshLayout.setLoadMoreEnable(false);
                }
                mFooterViewText.setVisibility(View.VISIBLE);
                if (mPageIndex == 1) {
                    mResultItemList.clear();
                }
                mResultItemList.addAll(GlobalSearchResultItem.transformCommentList(onClickModule, resultItems));
                if (resultListView.getAdapter() != mResultItemAdapter) {
                    resultListView.setAdapter(mResultItemAdapter);
                } else {
                    mResultItemAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Receives the reply to the comment saved in addComment. Replies for other callback ids do not
     * show the success message.
     */
    private ICommentManageCallback mCommentManageCallback = new BaseCommentManageCallback() {

        @Override
        public void onSaveCommentInfoSuccess(long callbackId, Comment comment, Stream newStream) {
            super.onSaveCommentInfoSuccess(callbackId, comment, newStream);
            if (callbackId != this.getCallbackId())
                return;
            showMessage(R.string.add_comment_success);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }
    };

    /**
     * State for one comment being written. onActivityResult fills it, the upload callback reads
     * it, and addComment uses it when all files are uploaded.
     */
    String feedbackText;
    double latitude;
    double longitude;
    String locationStr = "";
    ArrayList<File> mFiles;
    ArrayList<Attachment> mAttachments;

    /**
     * Uploads the files of one comment one after another. Each success records its attachment and
     * starts the next file. When the attachment count reaches the file count, the comment is
     * saved.
     */
    private BaseFileManegeCallback mFileManegeCallback = new BaseFileManegeCallback() {


        @Override
        public void onUploadSuccess(String requestId, String filePath, Attachment attachment) {
            super.onUploadSuccess(requestId, filePath, attachment);
            // Runs only while a comment with files is pending. Without one, mFiles is null and the
            // upload is ignored.
            if (mFiles == null)
                return;
            boolean matched = false;
            for (File item : mFiles) {
                // The finished upload is matched to its file by absolute path. A path not found in
                // mFiles belongs to another upload and is ignored.
                if (item.getAbsolutePath().equals(filePath)) {
                    mAttachments.add(attachment);
                    matched = true;
                    break;
                }
            }
            if (!matched)
                return;
            // Example: with three files, the first success leaves one attachment of three and
            // starts file 2. The third success makes the counts equal, so the comment is saved
            // with all three attachment ids.
            if (mAttachments.size() == mFiles.size()) {
                if (!TextUtils.isEmpty(feedbackText)) {
                    addComment(feedbackText, latitude, longitude, locationStr);
                } else {
                    showMessage(R.string.comment_empty_tip2);
                }
            } else {
                // upload the files one after another
                File file = new File(filePath);
                // The next file's position is the finished file's position plus one. With 3 files
                // and file 0 just finished, index is 1, the message shows "1/3", and mFiles.get(1)
                // is uploaded.
                int index = mFiles.indexOf(file) + 1;
                showMessage(getString(R.string.blog_attachment_upload) + index + "/"
                        + mFiles.size());

                showProgressDialog(true);
                mFileManage.uploadFile(null, mFiles.get(index));
            }

        }

        // A failed upload shows a message only. This handler starts no further upload and saves no
        // comment.
        @Override
        public void onUploadError(String requestId, String filePath) {
            super.onUploadError(requestId, filePath);
            showMessage(R.string.comment_attachment_upload_failed);
        }

        // Both branches end by hiding the progress dialog, so it closes after every upload
        // request. onUploadSuccess shows it again when it starts the next file.
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            if (mAttachments != null && mFiles != null && mAttachments.size() == mFiles.size()) {
                showProgressDialog(false);
            }
            showProgressDialog(false);
        }
    };
    // 标签manage
    private TagManage mTagManage;

    /**
     * Receives tag search pages started by getMore when the module is tag. It renders them without
     * checking the callback id.
     */
    private ITagManageCallback tagCallBack = new BaseTagManageCallback() {

        @Override

        public void onGetMoreResultsSuccess(long callbackId, ResultItem entity, Module targetModule) {

            super.onGetMoreResultsSuccess(callbackId, entity, targetModule);

            renderResultItem(entity);

        }

        // Closes the progress dialog and any running load-more animation after a tag request, like
        // mCallback does for search requests.
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            if (refreshLayout.isLoadingMore())
                refreshLayout.finishLoadmore();
        }
    };
    /**
     * Target of the comment being written, stored by onCommentClick and read by addComment after
     * the edit activity returns.
     */
    private String mFeedbackId;
    private String mFeedbackTargetId;
    private Module mFeedbackModule;
    private CommentManage mCommentManage;
    private FileManage mFileManage;
    private EmployeeManage mEmployeeManage;

    /**
     * Holds the ButterKnife binding made in onCreateView, so onDestroyView can release the bound
     * views.
     */
    Unbinder unbinder;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_clear_input)
    ImageView ivClearInput;
    @BindView(R.id.tip_list)
    RecyclerView tipListView;
    @BindView(R.id.result_list)
    RecyclerView resultListView;
    @BindView(R.id.history_list)
    FlowLayout historyListView;
    @BindView(R.id.history_view)
    View historyView;
    @BindView(R.id.init_view)
    View initView;
    @BindView(R.id.refresh_layout)
    CSwipeRefreshLayout refreshLayout;
    @BindView(R.id.btn_clear_history)
    TextView btnClearHistory;
    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;

    /**
     * Inflates the layout and binds the annotated views. Every later use of those fields depends
     * on this binding.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_global_search, container, false);
        unbinder = ButterKnife.bind(this, view);
        mCustomTitle = mContext.getString(R.string.overall_search);
        return view;
    }

    /**
     * Registers this fragment with the tag, search, file and comment managers. It builds the two
     * result adapter stacks that resultListView switches between, sets up the suggestion list, and
     * fills the history.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTagManage = TagManage.getInstance(mContext);
        mTagManage.regTagManageListener(tagCallBack);
        setCustomTitle(getResourcesString(R.string.overall_search));
        ivBack.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);

        mSearchManager = QuickSearchBoxManage.getInstance(mContext.getApplicationContext());
        mSearchManager.regSearchManageListener(mCallback);
        mSearchHistoryManage = SearchHistoryManage.getInstance(mContext.getApplicationContext());

        // Pull-to-refresh is off. The layout is used only for load-more at the bottom of a module
        // list.
        refreshLayout.setRefreshEnable(false);
        refreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {

            // Moves to the next page before requesting it, so the render methods append instead of
            // clearing.
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mPageIndex++;
                getMore();
            }
        });

        mTipAdapter.setOnSearchTipItemClickListener(this);

        // Module tips are laid out four per row.
        tipListView.setLayoutManager(new GridLayoutManager(mContext, 4));
        tipListView.setAdapter(mTipAdapter);

        resultListView.setLayoutManager(new LinearLayoutManager(mContext));
        AdapterListener listener = new AdapterListener();
        // Both adapters get the same listener and the same keyword holder. A click in either list
        // therefore goes through AdapterListener.
        GlobalSearchResultAdapter objectAdapter = new GlobalSearchResultAdapter(mSearchResultList, mKeywordWrapper);
        objectAdapter.setListener(listener);
        EmptyWrapper mObjectAdapter = new EmptyWrapper(objectAdapter);
        mObjectAdapter.setEmptyView(R.layout.view_global_search_empty);
        mSearchResultAdapter = mObjectAdapter;
        resultListView.setAdapter(mSearchResultAdapter);

        GlobalSearchItemAdapter itemAdapter = new GlobalSearchItemAdapter(mResultItemList, mKeywordWrapper);
        itemAdapter.setListener(listener);
        EmptyWrapper mTimeLineAdapter = new EmptyWrapper(itemAdapter);
        mTimeLineAdapter.setEmptyView(R.layout.view_global_search_empty);
        // The footer wrapper is the outer layer of the module-list stack. mResultItemAdapter
        // points at it, so notifying it refreshes the footer and the rows.
        HeaderAndFooterWrapper mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mTimeLineAdapter);
        mFooterViewText = (TextView) LayoutInflater.from(mContext).inflate(
                R.layout.view_common_footview, resultListView, false);
        // Tapping the footer loads the next page by hand. The guard stops a second request while
        // one is running or when the last page said there is no next page.
        mFooterViewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHasMore && !refreshLayout.isLoadingMore()) {
                    mPageIndex++;
                    refreshLayout.startLoadMore();
                    getMore();
                }

            }
        });
        mFooterViewText.setText(R.string.loading_more);
        mHeaderAndFooterWrapper.addFootView(mFooterViewText);
        mResultItemAdapter = mHeaderAndFooterWrapper;

        mSuggestAdapter = new GlobalSearchSuggestAdapter();
        mRvSuggestList = (RecyclerView) view.findViewById(R.id.suggest_list);
        mRvSuggestList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvSuggestList.setAdapter(mSuggestAdapter);
        // Tapping a suggestion runs the search before the text is put into etSearch. enableSuggest
        // is cleared first, so that setText does not fetch suggestions for the chosen word again.
        mSuggestAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mRvSuggestList.setVisibility(View.GONE);
                if (mSuggestAdapter.getData() != null) {
                    mKeywordWrapper.keyword = mSuggestAdapter.getData().get(position);
                    dealKeywordsSearch();
                    if (!TextUtils.isEmpty(mKeywordWrapper.keyword)) {
                        enableSuggest = false;
                        etSearch.setText(mKeywordWrapper.keyword);
                        etSearch.setSelection(mKeywordWrapper.keyword.length());
                    }
                }
            }
        });
        // Fills the history chips. This uses mSearchHistoryManage, which is assigned above.
        initHistory();
        mEmployeeManage = EmployeeManage.getInstance(mContext.getApplicationContext());
        mFileManage = FileManage.getInstance(mContext.getApplicationContext());
        mFileManage.regFileManageListener(mFileManegeCallback);

        mCommentManage = CommentManage.getInstance(mContext);
        mCommentManage.regCommentManageListener(mCommentManageCallback);
        // Posted so that focusable is set after the current layout pass.
        etSearch.post(new Runnable() {
            @Override
            public void run() {
                etSearch.setFocusable(true);
            }
        });
    }

    /**
     * Builds one chip for each saved history entry of type "". When there is none, the whole
     * history section is hidden.
     */
    private void initHistory() {
        List<SearchHistory> historyList = mSearchHistoryManage.loadAllSearchHistory("");
        if (null != historyList && !historyList.isEmpty()) {
            mSearchHistoryList.clear();
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            for (SearchHistory history : historyList) {
                // Each chip is inflated without a parent. It is attached by the addView call at
                // the end of this loop.
                View view = mInflater.inflate(R.layout.list_item_search_history, null);
                TextView label = (TextView) view.findViewById(R.id.tv_label);
                final String text = history.getText();
                mSearchHistoryList.add(text);
                label.setText(text);
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A chip tap goes straight to the overview search, not through
                        // dealKeywordsSearch. The keyword already exists in history, so nothing is
                        // inserted.
                        enableSuggest = false;
                        mKeywordWrapper.keyword = text;
                        GlobalSearchFragment.this.etSearch.setText(text);
                        if (!TextUtils.isEmpty(text)) {
                            GlobalSearchFragment.this.etSearch.setSelection(text.length());
                        }
                        jumpLevel = JUMP_LEVEL_RESULT;
                        getAll();
                        showProgressDialog(true);
                        hideKeyboard(etSearch);
                    }
                });
                historyListView.addView(view);
            }
        } else {
            // Only the no-history case hides the section. Clearing history later removes the chips
            // but leaves the section visible.
            historyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the clear button only while there is text, and asks for suggestions for the current
     * text in the current module. Example: typing "ab" after "a" sends a request for "ab", and
     * only the reply with the current callback id is shown.
     */
    @OnTextChanged({R.id.et_search})
    void onKeywordTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            ivClearInput.setVisibility(View.GONE);
        } else {
            ivClearInput.setVisibility(View.VISIBLE);
        }
        // When enableSuggest is false, this change comes from code. The request is skipped once
        // and the flag is set back.
        if (enableSuggest) {
            mSearchManager.getSuggestion(mCallback.getCallbackId(), s.toString(), onClickModule);
        } else {
            enableSuggest = true;
        }
    }

    /**
     * Deletes the saved entries of type "", which is the type this fragment stores, and empties
     * the chips and the in-memory list.
     */
    @OnClick({R.id.btn_clear_history})
    void clearHistory() {
        mSearchHistoryManage.deleteSearchHistoryByModule("");
        mSearchHistoryList.clear();
        historyListView.removeAllViews();

    }

    /**
     * Treats send, search and the Enter key as submitting the text in etSearch.
     */
    @OnEditorAction({R.id.et_search})
    boolean onKeywordsEdit(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            mRvSuggestList.setVisibility(View.GONE);
            mKeywordWrapper.keyword = v.getText().toString();
            dealKeywordsSearch();
            // Returning true consumes the action. Other actions return false and are handled by
            // the default behavior.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs a search for the current keyword, or shows a prompt when it is empty. After a module
     * tip, the search starts at page 1 of that module. Otherwise it runs the overview. A new
     * keyword is then added to history.
     */
    private void dealKeywordsSearch() {
        if (TextUtils.isEmpty(mKeywordWrapper.keyword)) {
            showMessage(R.string.please_input_keyword);
        } else {
            if (jumpLevel == JUMP_LEVEL_QUICK_SEARCH) {
                mPageIndex = 1;
                getMore();
            } else {
                jumpLevel = JUMP_LEVEL_RESULT;
                getAll();
            }
            showProgressDialog(true);
            hideKeyboard(etSearch);
            // The contains check uses mSearchHistoryList, which initHistory loaded from storage. A
            // keyword that is already listed is not inserted again.
            if (!mSearchHistoryList.contains(mKeywordWrapper.keyword)) {
                mSearchHistoryList.add(mKeywordWrapper.keyword);
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.setText(mKeywordWrapper.keyword);
                searchHistory.setCreateTime(System.currentTimeMillis());
                searchHistory.setType("");
                mSearchHistoryManage.insertSearchHistory(searchHistory);
            }

        }
    }

    /**
     * Overview request. The reply goes to mCallback.onGetAllResultsSuccess.
     */
    private void getAll() {
        mSearchManager.getAll(mCallback.getCallbackId(), mLoginUserId, mKeywordWrapper.keyword, PAGE_SIZE_ALL);
    }

    /**
     * Requests page mPageIndex of the current module. The footer is hidden until the reply decides
     * what it shows.
     */
    private void getMore() {
        mFooterViewText.setVisibility(View.GONE);
        // Comment mode takes priority. Then a tag module goes to TagManage and its own callback,
        // and every other module goes to the search manager.
        if (isComment) {
            mSearchManager.getMoreComment(mCallback.getCallbackId(), mLoginUserId, mKeywordWrapper.keyword, PAGE_SIZE_MORE, mPageIndex, onClickModule);
        } else if (onClickModule == Module.tag) {
            mTagManage.searchTag(tagCallBack.getCallbackId(), mPageIndex, PAGE_SIZE_MORE, mKeywordWrapper.keyword);
        } else {
            mSearchManager.getMore(mCallback.getCallbackId(), mLoginUserId, mKeywordWrapper.keyword, PAGE_SIZE_MORE, mPageIndex, onClickModule);
        }
    }

    /**
     * The back arrow first tries to step up one level. It closes the activity only when
     * onBackPressed reports nothing was handled.
     */
    @OnClick({R.id.iv_back})
    public void back() {
        if (!onBackPressed()) {
            getActivity().finish();
        }
    }

    /**
     * 处理返回事件
     *
     * @return 是否已处理
     */
    @Override
    public boolean onBackPressed() {
        // From a module list, returns to the cached overview and scrolls to the tapped row. From
        // the overview or a quick search, returns to the start view. At level 0 the event is left
        // for the caller.
        if (jumpLevel == JUMP_LEVEL_RESULT_MORE) {
            jumpLevel = JUMP_LEVEL_RESULT;
            etSearch.setHint(R.string.hint_searcht);
            renderSearchResult(mSearchResult);
            resultListView.scrollToPosition(mOnMoreClickPosition);
            mOnMoreClickPosition = 0;
        } else if (jumpLevel == JUMP_LEVEL_RESULT) {
            ivBack.setVisibility(View.GONE);
            onClickModule = Module.all;
            backInitView();
        } else if (jumpLevel == JUMP_LEVEL_QUICK_SEARCH) {
            ivBack.setVisibility(View.GONE);
            onClickModule = Module.all;
            etSearch.setHint(R.string.hint_searcht);
            backInitView();
        } else if (jumpLevel == 0) {
            onClickModule = Module.all;
            return false;
        }
        return true;
    }

    /**
     * Level 0 is the start view: the result area is hidden and the tips and history are shown
     * again.
     */
    private void backInitView() {
        jumpLevel = 0;
        refreshLayout.setVisibility(View.GONE);
        initView.setVisibility(View.VISIBLE);
    }

    /**
     * Setting empty text fires onKeywordTextChanged, which hides the clear button. If
     * enableSuggest is true, it also requests suggestions for the empty string.
     */
    @OnClick({R.id.iv_clear_input})
    void clearInput() {
        etSearch.setText("");
        mKeywordWrapper.keyword = "";
    }

    /**
     * Handles clicks from both result adapters. Most handlers open another screen, onMoreClick
     * switches this fragment to a module list, and onCommentClick starts writing a comment.
     */
    private class AdapterListener extends GlobalSearchResultAdapter.Listener {

        /**
         * Turns the tapped images into attachments and opens them in a zoomable popup at the
         * tapped position.
         */
        @Override
        public void onImageClick(View startView, View rootView, List<ChatImage> dataList, int position) {
            ArrayList<Attachment> attachmentList = new ArrayList<>();
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    ChatImage chatImage = dataList.get(i);
                    // Images without a URL are skipped. The URL is needed because it also serves
                    // as the attachment id.
                    if (chatImage == null || chatImage.getImageUrl() == null) {
                        continue;
                    }
                    Attachment attachment = new Attachment();
                    attachment.setBigUrl(chatImage.getBigUrl());
                    attachment.setImageUrl(chatImage.getImageUrl());
                    attachment.setSmallUrl(chatImage.getSmallUrl());
                    attachment.setId(chatImage.getImageUrl());
                    if (!TextUtils.isEmpty(chatImage.getName())) {
                        attachment.setName(chatImage.getName());
                    }
                    // A name is always set on each attachment: the image's own name, or a default
                    // label when it has none.
                    if (TextUtils.isEmpty(attachment.getName())) {
                        attachment.setName(getResources().getString(R.string.unknow_jpg));
                    }
                    attachmentList.add(attachment);
                }
            }
            // Uses the "root" view inside contentView as the container the popup zooms within.
            new PhotoviewPopupWindow(getActivity()).zoomImageFromThumb(contentView.findViewById(R.id.root), startView, rootView, position, attachmentList);
        }

        /**
         * Opens a single attachment in the pager as a one-item list starting at index 0.
         */
        @Override
        public void onAttachmentClick(Attachment attachment) {
            Intent intent = new Intent(mContext, ImagePagerActivity.class);
            ArrayList<Attachment> attachments = new ArrayList<>();
            attachments.add(attachment);
            intent.putExtra("EXTRA_ATTACHEMNTS", attachments);
            intent.putExtra("EXTRA_ATTACHMENT_INDEX", 0);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }

        /**
         * Opens the location screen in show-only mode at zoom level 16, marked as opened from a
         * comment.
         */
        @Override
        public void onAddressClick(double latitude, double longitude, String checkAddress) {
            Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
            intent.putExtra("LATITUDE", latitude);
            intent.putExtra("LONGITUDE", longitude);
            intent.putExtra("FLG", "SHOWLOCATION");
            intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
            intent.putExtra("LOCATION", checkAddress);
            intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }

        @Override
        public void onRelevanceClick(Relevance relevanceData) {
            OpenIntentUtilty.gotoEntityDetailActivity(mContext, relevanceData.getTargetId(), relevanceData.getTargetModule());
        }

        /**
         * Tag rows open the tag items screen for that id. Every other module opens its entity
         * detail page.
         */
        @Override
        public void onDomainClick(String id, Module module, String name) {
            if (module == Module.tag) {
                Intent intent = new Intent(mContext, TagItemsActivity.class);
                intent.putExtra("SELECTED_IDS", id);
                if (!TextUtils.isEmpty(name)) {
                    intent.putExtra("TAG_NAMES", name);
                }
                startActivity(intent);
            } else {
                OpenIntentUtilty.gotoEntityDetailActivity(mContext, id, module);
            }
        }

        /**
         * Switches to page 1 of the tapped module's list. Setting the level to MORE makes back
         * return to the cached overview at this row.
         */
        @Override
        public void onMoreClick(int position, Module module, boolean isComment) {
            onClickModule = module;
            GlobalSearchFragment.this.isComment = isComment;
            mOnMoreClickPosition = position;
            mPageIndex = 1;
            jumpLevel = JUMP_LEVEL_RESULT_MORE;
            etSearch.setHint(getString(R.string.hint_search_sth, getString(module.getShortNameRes())));
            showProgressDialog(true);
            getMore();
        }

        /**
         * Stores the comment target, then opens the edit screen. Its result comes back to
         * onActivityResult under REQUEST_CODE_ADD_FEEDBACK.
         */
        @Override
        public void onCommentClick(String feedbackId, String targetId, Module module) {
            mFeedbackId = feedbackId;
            mFeedbackTargetId = targetId;
            mFeedbackModule = module;

            Intent intent = new Intent();
            intent.setClass(mContext, TransparentEditActivity.class);
            intent.putExtra("TASK_TEXT", "");
            intent.putExtra("NEED_ATTACHMENT", true);
            intent.putExtra("EXTRA_IS_NEED_LOCATION", true);
            intent.putExtra("EXTRA_IS_FEEDBACK", true);
            intent.putExtra("NEED_MEIDAFILE", false);
            intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", false);
            if (!TextUtils.isEmpty(feedbackId)) {
                intent.putExtra("EXTRA_FEEDBACKID", feedbackId);
            }
            intent.putExtra("TITLE", getResources().getString(R.string.title_feedback_input2));
            intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
            if (module == Module.blog) {
                intent.putExtra("EXTRA_IS_FROM_BLOG_COMMENT", true);
            }
            intent.putExtra("STRING_MAX_LENGTH", 2000);
            // The request code selects the feedback case in onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
        }

        @Override
        public void onForwardClick(String content) {
            OpenIntentUtilty.createTask(mContext, content);
            getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }
    }

    /**
     * Releases the bound views and removes every manager listener added in onViewCreated. Replies
     * arriving after this no longer reach this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        mSearchManager.unRegSearchManageListener(mCallback);
        mFileManage.unRegFileManageListener(mFileManegeCallback);
        mCommentManage.unRegCommentManageListener(mCommentManageCallback);
        // mTagManage is assigned only in onViewCreated, so it is null-checked here.
        if (mTagManage != null) {
            mTagManage.unRegTagManageListener(tagCallBack);
        }


    }

    /**
     * Enters quick-search mode for one module without sending a request. The keyword is cleared
     * and the page reset, so the next submitted keyword goes to getMore for this module.
     */
    @Override
    public void onSearchTipItemClick(Module module) {
        initView.setVisibility(View.GONE);
        jumpLevel = JUMP_LEVEL_QUICK_SEARCH;
        etSearch.setHint(getString(R.string.hint_search_sth, getString(module.getShortNameRes())));
        onClickModule = module;
        isComment = false;
        mKeywordWrapper.keyword = "";
        mPageIndex = 1;
        mFooterViewText.setText("");

    }

    /**
     * Starts saving a comment from the edit screen's result. With files, the first file is
     * uploaded and mFileManegeCallback continues the chain. Without files, the comment is saved
     * right away.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a non-null data intent is processed. The result code is not checked.
        if (intent != null) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_FEEDBACK: {
                    // A new attachment list for each comment, so the count check in
                    // onUploadSuccess starts from zero.
                    mAttachments = new ArrayList<>();

                    feedbackText = intent
                            .getStringExtra("TASK_TITLE");
                    latitude = intent.getDoubleExtra("LATITUDE", 0d);
                    longitude = intent.getDoubleExtra("LONGITUDE", 0d);
                    if (intent.getStringExtra("LOCATION") != null) {
                        locationStr = intent.getStringExtra("LOCATION");
                    }
                    // A null FILE_LIST means no attachments. An empty list starts no upload and
                    // saves no comment.
                    mFiles = (ArrayList<File>) intent.getSerializableExtra("FILE_LIST");
                    if (mFiles != null) {
                        if (mFiles.size() > 0) {
                            if (TextUtils.isEmpty(feedbackText)) {
                                feedbackText = String.format(
                                        getString(R.string.uploaded_file_count),
                                        mFiles.size());
                            }
                            // Only the first file is uploaded here. Each success in
                            // mFileManegeCallback starts the next one.
                            File file = mFiles.get(0);
                            mFileManage.uploadFile(null, file);
                        }
                    } else {
                        // No files, so the text alone decides whether the comment is saved or the
                        // empty-comment prompt is shown.
                        if (!TextUtils.isEmpty(feedbackText)) {
                            addComment(feedbackText, latitude, longitude, locationStr);
                        } else {
                            showMessage(R.string.comment_empty_tip2);
                        }
                    }

                }
                break;
            }
        }
    }

    /**
     * Saves the comment on the target stored by onCommentClick, with the ids of the uploaded
     * attachments. Its callers run it only after onActivityResult has created mAttachments.
     */
    private void addComment(String content, double latitude, double longitude, String checkAddress) {
        Comment comment = new Comment();
        comment.setAddTime(Calendar.getInstance().getTimeInMillis());
        comment.setContent(content);
        comment.setTargetId(mFeedbackTargetId);
        comment.setModule(mFeedbackModule);
        comment.setLatitude(latitude);
        comment.setLongitude(longitude);
        comment.setcheckAddress(checkAddress);
        // The commenter is the logged-in user, loaded through EmployeeManage.
        String userId = SharedPreferencesUtil.getLoginUserId(mContext);
        comment.setCommentor(mEmployeeManage.loadUser(userId));
        ArrayList<String> list = new ArrayList<>();
        // Collects the ids of the uploaded attachments, which is an empty list when the comment
        // has no files.
        for (Attachment attaItem : mAttachments) {
            list.add(attaItem.getId());
        }
        // The dialog stays up until mCommentManageCallback.onApiFinished hides it.
        showProgressDialog(true);
        mCommentManage.saveComment(mCommentManageCallback.getCallbackId(), comment, mFeedbackId,
                list, mFeedbackModule);
    }
}
