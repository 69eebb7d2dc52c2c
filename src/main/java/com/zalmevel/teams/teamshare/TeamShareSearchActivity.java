/*
 * Searches team shares by keyword and shows the results in a paged list, with likes, comments,
 * image previews and attachments available on each row. The search key on the keyboard sets the
 * filter keyword, resets to page 1 and calls getData, which asks TeamShareManage for one page. The
 * answer comes back through mTeamShareManageCallback, which either replaces or appends to mList
 * depending on isLoadPage. Scrolling down to the last row sets iscanload, and the next idle scroll
 * state then requests the following page while loadmore is true. Likes and comments go through the
 * two manager singletons, whose callbacks patch the matching item in mList and refresh only that
 * row.
 */
package com.zalmevel.teams.teamshare;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.teamshare.Module.Praise;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.Module.WorkDynaFilter;
import com.zalmevel.teams.teamshare.adapter.TeamShareAdapter;
import com.zalmevel.teams.teamshare.logic.BaseTeamShareManageCallback;
import com.zalmevel.teams.teamshare.logic.TeamShareManage;
import com.zalmevel.teams.teamshare.view.praisetag.Tag;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * TeamShare的search模块
 *
 */
public class TeamShareSearchActivity extends SwipeBaseActivity implements TeamShareAdapter.ItemClickListenter {
    /**
     * 页数
     */
    private int pageNo = 1;
    /**
     * 每页条数
     */
    private static final int PAGE_SIZE = 15;
    /**
     * isLoadPage 是否在加载
     */
    private boolean isLoadPage = false;
    /**
     * iscanload 是否可以加载
     */
    private boolean iscanload = false;
    /**
     * loadmore 加载更多
     */
    private boolean loadmore = false;
    /**
     * mRvTeamShare 展示
     */
    private ObservableRecyclerView mRvTeamShare;
    /**
     * Size of the most recently returned page; the scroll listener compares it with PAGE_SIZE to
     * choose the footer text.
     */
    private int mTeamShareSize;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * mFooterView 刷新布局
     */
    private View mFooterView;
    private TeamShareAdapter mAdapter;
    /**
     * Backing list handed to the adapter in initData, so every change here must be followed by a
     * notify call for the list to redraw.
     */
    private ArrayList<TeamShare> mList;
    private EmptyView mEmptyView;
    /**
     * mTvCancel 取消
     */
    private TextView mTvCancel;
    private EditText mEtSearch;
    private TeamShareManage mTeamShareManage;
    private CommentManage mCommentManage;
    /**
     * mLlCommentEdit 评论编辑
     */
    private LinearLayout mLlCommentEdit;
    /**
     * mEtComment 评论编辑框
     */
    private EditText mEtComment;
    private Button mBtnCommentSave;
    private View mViewCommentBg;
    /**
     * mLlCommentBottom 编辑框在最底部
     */
    private LinearLayout mLlCommentBottom;
    /**
     * Comment being replied to, or null for a top-level comment; addComment sends its id, or an
     * empty string, as the reply target.
     */
    private Comment mComment;
    /**
     * Share the comment editor is writing to; set in doCommentClick and read again when the save
     * callback arrives, then cleared.
     */
    private TeamShare mCommentTeamShare;
    /**
     * mBtnTop 返回top
     */
    private ImageButton mBtnTop;
    private EmployeeManage mEmployeeManage;
    /**
     * Search filter whose keywords are replaced on each search action and passed with every page
     * request.
     */
    private WorkDynaFilter mWorkDynaFilter;
    private final BaseTeamShareManageCallback mTeamShareManageCallback = new BaseTeamShareManageCallback() {
        @Override
        public void onGetShareTeamSuccess(ArrayList<TeamShare> teamsharelist, long callbackId) {
            super.onGetShareTeamSuccess(teamsharelist, callbackId);
            // Ignores results requested under a different callback id, so responses meant for
            // other listeners of the shared manager are dropped.
            if (callbackId != getCallbackId()) {
                return;
            }
            if (teamsharelist != null) {
                // A full page means more may follow: 15 results set loadmore to true, 9 results
                // set it to false.
                loadmore = teamsharelist.size() >= PAGE_SIZE;
                mTeamShareSize = teamsharelist.size();
                // A new search (isLoadPage false) replaces the list and shows the empty view when
                // nothing matched; a page load only appends.
                if (!isLoadPage) {
                    mList.clear();
                    if (teamsharelist.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mFooterView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
                mList.addAll(teamsharelist);
                mAdapter.notifyDataSetChanged();
                if (!isLoadPage) {
                    // Only a fresh search jumps back to the top; appended pages keep the current
                    // scroll position.
                    mRvTeamShare.smoothScrollToPosition(0);
                    mBtnTop.setVisibility(View.GONE);
                }
            } else {
                // With a null result on a page load, pageNo is rolled back and loadmore
                // re-enabled, so the next idle scroll retries the same page, e.g. a failed page 3
                // leaves pageNo at 2 and the retry asks for 3 again.
                if (!isLoadPage) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mFooterView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    pageNo--;
                    loadmore = true;
                }
            }
        }

        @Override
        public void onPraiseSuccess(TeamShare share, Praise praise,
                                    boolean isCancel, long callbackId) {
            super.onPraiseSuccess(share, praise, isCancel, callbackId);
            // Finds the row by indexOf, which depends on how TeamShare defines equality; a share
            // no longer in the list is ignored.
            int index = mList.indexOf(share);
            if (index != -1) {
                boolean hasPraise = mList.get(index).isHasPraise();
                mList.get(index).setHasPraise(!hasPraise);
                // The new state is the inverse of the row's own flag: a count of 4 with hasPraise
                // false becomes 5 with hasPraise true.
                if (!hasPraise) {
                    mList.get(index)
                            .setPraiseCount(
                                    mList.get(index).getPraiseCount() + 1);
                } else {
                    mList.get(index)
                            .setPraiseCount(
                                    mList.get(index).getPraiseCount() - 1);
                }
                // The row's previous flag is passed as the cancel flag, so a row that was liked
                // removes this user's entry and an unliked row adds it.
                dealClickPraiseInfo(mList.get(index).getPraisePage(), praise, hasPraise);
                mAdapter.notifyItemChanged(index);
            }
        }
    };
    /**
     * 处理点赞信息，判断是否赞过，把赞信息添加到点赞列表
     *
     * @param praisePage 原点赞列表
     * @param praise     当前用户点赞信息
     * @param isCancel   true：取消点赞操作 false:点赞操作
     */
    private void dealClickPraiseInfo(ArrayList<Praise> praisePage, Praise praise, boolean isCancel) {
        // Nothing to merge without both the row's like list and the current user's like.
        if (praisePage == null || praise == null) {
            return;
        }

        // Collects the user ids already in the list so a repeated like from the same user is not
        // added twice.
        ArrayList<String> idList = new ArrayList<>();
        for (Praise praise1 : praisePage) {
            if (praise1.getEntityUser() != null) {
                idList.add(praise1.getEntityUser().getId());
            }
        }
        if (!isCancel) {
            // A like whose user is null is never added.
            if (praise.getEntityUser() != null && !idList.contains(praise.getEntityUser().getId())) {
                praisePage.add(praise);
            }
        } else {
            // Removes through the iterator because removing from the list while iterating it with
            // for-each would throw; every entry with a matching user id is removed.
            Iterator<Praise> iterator = praisePage.iterator();
            while (iterator.hasNext()) {
                Praise item = iterator.next();
                if (item.getEntityUser() != null && praise.getEntityUser() != null && item.getEntityUser().getId().equals(praise.getEntityUser().getId())) {
                    iterator.remove();
                }
            }
        }
    }

    private final BaseCommentManageCallback mCommentManageCallback = new BaseCommentManageCallback() {
        @Override
        public void onSaveCommentInfoSuccess(long callbackId, Comment c,
                                             Stream stream) {
            super.onSaveCommentInfoSuccess(callbackId, c, stream);
            if (callbackId != getCallbackId()) {
                return;
            }
            showMessage(R.string.add_comment_success);
            // The target row is located through mCommentTeamShare, so that field must still be set
            // when this callback runs.
            int index = mList.indexOf(mCommentTeamShare);
            if (index != -1) {
                mList.get(index).setCommentCount(mList.get(index).getCommentCount() + 1);
                // Creates the comment list on first use so the new comment can be inserted.
                if (mList.get(index).getComments() == null) {
                    ArrayList<Comment> coms = new ArrayList<>();
                    mList.get(index).setComments(coms);
                }
                // Inserted at index 0 so the new comment shows first in the row.
                mList.get(index).getComments().add(0, c);
                mAdapter.notifyItemChanged(index);
            }
            // Clears the reply target and share so the next comment starts from a clean state.
            mComment = null;
            mCommentTeamShare = null;
            hideCommentView();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_share_search_layout);
        // initView must run first because initData wires listeners and the adapter onto the views
        // it looks up.
        initView();
        initData();
    }

    private void initView() {
        setCustomTitle(R.string.str_menu_search);
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setHomeAsUpIndicator(ThemeUtils.getActionBackIcon());
        }
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mRvTeamShare = (ObservableRecyclerView) findViewById(R.id.rv_teamshare);
        mBtnTop = (ImageButton) findViewById(R.id.btn_top);
        mLlCommentEdit = (LinearLayout) findViewById(R.id.ll_comment_edit);
        mEtComment = (EditText) findViewById(R.id.et_comment);
        mBtnCommentSave = (Button) findViewById(R.id.btn_comment_save);
        mViewCommentBg = findViewById(R.id.view_comment_bg);
        mLlCommentBottom = (LinearLayout) findViewById(R.id.ll_comment_bottom);
        // Footer showing the loading or no-more text; inflated without a parent because the
        // adapter adds it as a footer.
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_common_footview, null);
    }

    private void initData() {
        mTeamShareManage = TeamShareManage.getInstance(this);
        // Registers both callbacks with singleton managers; they are unregistered in onDestroy.
        mTeamShareManage.regTaskManageListener(mTeamShareManageCallback);
        mCommentManage = CommentManage.getInstance(this);
        mCommentManage.regCommentManageListener(mCommentManageCallback);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mWorkDynaFilter = new WorkDynaFilter();
        mLinearLayoutManager = new LinearLayoutManager(this);
        mList = new ArrayList<>();
        mEmptyView = new EmptyView(this);
        mEmptyView.setVisibility(View.GONE);
        mEmptyView.setDescriptionImage(R.drawable.ic_no_teamshare);
        mEmptyView.setDescriptionText(getResourcesString(R.string.no_share_data));
        mAdapter = new TeamShareAdapter(this, mList, this);
        // Calls hideEdit on the adapter before the list is attached.
        mAdapter.hideEdit();
        // The empty view and the loading footer are added in this order, after the data rows.
        mAdapter.addFooterView(mEmptyView);
        mAdapter.addFooterView(mFooterView);
        mFooterView.setVisibility(View.GONE);
        mRvTeamShare.setLayoutManager(mLinearLayoutManager);
        // Divider margins are given in dp and converted to pixels: 70 dp on the leading side and
        // 15 dp on the trailing side.
        mRvTeamShare.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).color(ContextCompat.getColor(this, R.color.divider_EBEBEB)).size(1).
                        margin(Utility.dip2px(this, 70), Utility.dip2px(this, 15)).
                        build()
        );
        mRvTeamShare.setAdapter(mAdapter);
        ((SimpleItemAnimator) mRvTeamShare.getItemAnimator()).setSupportsChangeAnimations(false);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 点击搜索按键后的操作
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A search always restarts from page 1 with isLoadPage false, so the callback
                    // replaces the list instead of appending.
                    mWorkDynaFilter.setKeywords(mEtSearch.getText().toString());
                    isLoadPage = false;
                    pageNo = 1;
                    getData();
                    hideKeyboard(mEtSearch);
                }
                // Returning false leaves the IME's default handling in place.
                return false;
            }
        });
        //recycerview滚动监听
        mRvTeamShare.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Runs on every scroll state change and chooses the footer text from the last page
            // size; sizes above PAGE_SIZE leave the text unchanged.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mTeamShareSize < PAGE_SIZE) {
                    ((TextView) mFooterView.findViewById(R.id.tv_text))
                            .setText(R.string.no_more_data);
                } else if (mTeamShareSize == PAGE_SIZE) {
                    ((TextView) mFooterView.findViewById(R.id.tv_text))
                            .setText(R.string.more_task_is_coming);
                }
                // iscanload is only updated on downward scrolls in onScrolled, so it reflects
                // whether the last downward scroll reached the end.
                if (iscanload) {
                    if (loadmore && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // loadmore is cleared before the request so further idle events cannot
                        // send the same page twice; the callback sets it again.
                        pageNo++;
                        loadmore = false;
                        isLoadPage = true;
                        mFooterView.findViewById(R.id.tv_text).setBackgroundResource(android.R.color.transparent);
                        mFooterView.setVisibility(View.VISIBLE);
                        getData();
                    } else if (!loadmore && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mFooterView.findViewById(R.id.tv_text).setBackgroundResource(android.R.color.transparent);
                        mFooterView.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward scrolls do not change iscanload or the top button.
                if (dy > 0) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    // For example first visible 20, 5 visible children and 25 items means the end
                    // is on screen, so loading is allowed.
                    if (firstVisibleItemPosition + visibleItemCount == totalItemCount) {
                        iscanload = true;
                    } else {
                        iscanload = false;
                    }
                    // The back-to-top button appears once the first visible position passes 1.
                    if (firstVisibleItemPosition > 1) {
                        mBtnTop.setVisibility(View.VISIBLE);
                    } else {
                        mBtnTop.setVisibility(View.GONE);
                    }
                }
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty box makes cancel leave the screen; otherwise it only clears the text
                // and results, and the filter keyword stays until the next search replaces it.
                if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    hideKeyboard(mEtSearch);
                    TeamShareSearchActivity.this.onBackPressed();
                } else {
                    mEtSearch.setText("");
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mFooterView.setVisibility(View.GONE);
                    mBtnTop.setVisibility(View.GONE);
                }
            }
        });
        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRvTeamShare.smoothScrollToPosition(0);
                mBtnTop.setVisibility(View.GONE);
            }
        });
        mBtnCommentSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtComment.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    addComment(content, mCommentTeamShare);
                } else {
                    Toast.makeText(mContext, R.string.comment_empty_tip3,
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Tapping the dimmed background closes the comment editor without saving.
        mViewCommentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentView();
            }
        });
    }

    /**
     * The network check only switches the empty view's message; the request is sent either way.
     */
    private void getData() {
        if (Utility.isNetworkConnected(this)) {
            mEmptyView.setVisibility(View.GONE);
            mEmptyView.setDescriptionText(getString(R.string.no_share_data));
        } else {
            // The offline message is shown only for a new search with nothing already listed.
            if (!isLoadPage && mList.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setDescriptionText(R.string.internet_error);
            }
        }
        // A new search hides the footer; page loads keep it visible while loading.
        if (!isLoadPage) {
            mFooterView.setVisibility(View.GONE);
        }

        // Passes this callback's id so the manager's answer is matched back in
        // onGetShareTeamSuccess.
        mTeamShareManage.getTeamShare(pageNo, PAGE_SIZE, mWorkDynaFilter,
                mTeamShareManageCallback.getCallbackId());

    }

    private void addComment(String cotent, TeamShare share) {
        // Without a target share, which doCommentClick sets, no comment is built.
        if (share == null) {
            return;
        }
        Comment c = new Comment();
        c.setContent(cotent);
        c.setTargetId(share.getId());
        c.setModule(com.zalmevel.teams.model.Module.share);
        String loginUserId = SharedPreferencesUtil.getLoginUserId(this);
        // The commentor is the logged-in user loaded by the id stored in shared preferences.
        c.setCommentor(mEmployeeManage.loadUser(loginUserId));
        // The reply target is the id of mComment, or an empty string when commenting on the share
        // itself.
        CommentManage.getInstance(this).saveComment(
                mCommentManageCallback.getCallbackId(), c, mComment == null ? "" : mComment.getId(), null, null, com.zalmevel.teams.model.Module.share);
    }

    @Override
    protected void onToolbarDoubleClick() {
        // Double-tapping the toolbar scrolls to the top, as the top button does.
        mRvTeamShare.smoothScrollToPosition(0);
        mBtnTop.setVisibility(View.GONE);
    }

    @Override
    public void userClick(Tag Tag) {
        // Opens the card of the tapped user tag.
        CardInfoActivity.launch(this, Tag.getId());
    }

    @Override
    public void praiseClick(TeamShare teamShare) {

    }

    @Override
    public void doPraiseClick(TeamShare bootSetting) {
        if (bootSetting != null) {
            // Sends the like or unlike request; the result is handled in onPraiseSuccess.
            mTeamShareManage.praise(bootSetting, mTeamShareManageCallback.getCallbackId());
        }

    }

    @Override
    public void doCommentClick(View view, TeamShare teamShare, Comment comment) {
        if (teamShare != null) {
            // Stores the target share and the comment being replied to, which the save button and
            // the save callback later read.
            mCommentTeamShare = teamShare;
            mComment = comment;
            mLlCommentEdit.setVisibility(View.VISIBLE);
            mEtComment.setText("");
            mEtComment.requestFocus();
            showKeyboard(mEtComment);
            // Scrolls the list so the tapped row stays visible above the keyboard and the bottom
            // comment box.
            Utility.adjustSoftKeyboardDistanceInRecyclerView(this, mEtComment, mRvTeamShare, view, mLlCommentBottom);
        }
    }

    @Override
    public void commentClick(TeamShare teamShare) {

    }

    @Override
    public void attachmentClick(TeamShare teamShare, int position) {
        if (teamShare != null) {
            // Opens the attachment preview at the tapped position.
            OpenIntentUtilty.goToMultipleAttachPreview(mContext, teamShare.getAttachments(), position);
        }
    }

    @Override
    public void editClick(TeamShare teamShare) {

    }

    @Override
    public void imgClick(View view, View gridView, TeamShare teamShare, int position) {
        // Converts the share's images into attachments for the photo viewer, skipping null images
        // and images without an image URL.
        if (teamShare != null) {
            ArrayList<Attachment> attachments = new ArrayList<>();
            ArrayList<ChatImage> images = teamShare.getImageFiles();
            if (images != null && images.size() > 0) {
                for (ChatImage image : images) {
                    if (image != null && image.getImageUrl() != null) {
                        Attachment attachment = new Attachment();
                        attachment.setBigUrl(image.getBigUrl());
                        attachment.setImageUrl(image.getImageUrl());
                        attachment.setSmallUrl(image.getSmallUrl());
                        // The image URL doubles as the attachment id.
                        attachment.setId(image.getImageUrl());
                        if (!TextUtils.isEmpty(image.getName())) {
                            attachment.setName(image.getName());
                        }
                        // Falls back to a default name when the image had none.
                        if (TextUtils.isEmpty(attachment.getName())) {
                            attachment
                                    .setName(getResourcesString(R.string.unknow_jpg));
                        }
                        attachments.add(attachment);
                    }
                }
            }
            // Zooms from the tapped thumbnail inside the root layout, starting at the tapped
            // position.
            new PhotoviewPopupWindow(this)
                    .zoomImageFromThumb(findViewById(R.id.root_layout), view, gridView, position,
                            attachments);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The managers are singletons, so unregistering stops them from calling back into this
        // finished activity.
        mTeamShareManage.unRegTaskManageListener(mTeamShareManageCallback);
        mCommentManage.unRegCommentManageListener(mCommentManageCallback);
    }

    private void hideCommentView() {
        // Hides the comment editor and its keyboard; the target share and reply comment stay set
        // until the next doCommentClick or a successful save.
        mLlCommentEdit.setVisibility(View.GONE);
        hideKeyboard(mEtComment);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open comment editor and only leaves the screen when the editor is
        // hidden.
        if (mLlCommentEdit.getVisibility() == View.VISIBLE) {
            hideCommentView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void imgClick(View view, View gridView, Comment comment, int position) {

    }

    @Override
    public void imgClick(View view, View gridView, Blog blog, int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button hides the keyboard and follows the same back path, so it also
        // closes the comment editor first.
        if (item.getItemId() == android.R.id.home) {
            hideKeyboard(mEtSearch);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
