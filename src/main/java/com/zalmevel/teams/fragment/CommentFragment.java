/*
 * Shows the comment thread under a record and, for work-log (blog) records, three more tabs
 * (system log, readers and operation stream) in one ListView whose adapter is swapped when a tab
 * is picked. onCreate reads the newInstance arguments and onCreateView builds the views once.
 * onViewCreated then registers listeners with the shared CommentManage, FileManage, BlogManage and
 * StreamManage singletons and loads data either from the server or, when offline, from the local
 * database on an RxJava io thread. The comment and blog callbacks filter results by callback id,
 * fill the adapters and post MSG_VIEW_UPDATE so dynimcUI refreshes the tab titles and the footer.
 * New and edited comments come back as activity results, and any attached files upload one at a
 * time before the comment is saved.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.EditContactSearchConditionActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.adapter.BlogSystemAdapter;
import com.zalmevel.teams.adapter.CommentAdapter;
import com.zalmevel.teams.adapter.StreamAdapter;
import com.zalmevel.teams.adapter.StreamUserAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseBlogManageCallback;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseStreamManageCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.StreamManage;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.BlogType;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.StreamUser;
import com.zalmevel.teams.model.SystemLogCount;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.view.praisetag.Tag;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.ClickProxy;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 名称：CommentFragment.java<br>
 * <p>
 * 描述：评论操作Fragment<br>
 */
public class CommentFragment extends Fragment implements CommentAdapter.CommentAdapterCallback,
        AbsListView.OnScrollListener, CommentAdapter.CustomItemClickListenter {
    /**
     * Values of blogPreTag, naming the tab the list shows: comments, system log, readers or the
     * operation stream. The key_preTag argument sets the starting tab, and the radio listeners and
     * requestSystemBlog change it afterwards.
     */
    public static final int BLOG_PRE_TAG_COMMENT = 0;
    public static final int BLOG_PRE_TAG_SYSTEMLOG = 1;
    public static final int BLOG_PRE_TAG_READ = 2;
    public static final int BLOG_PRE_TAG_OPERATE = 3;
    private static final int LOADER_ID = 4;
    private static final String TAG = CommentFragment.class.getSimpleName();
    /**
     * Comments are requested this many per page. A page that returns fewer ends paging, and the
     * next page number is derived from how many comments the adapter already holds.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Shared by a new comment (goAddCommentActivity) and a reply (goAddCommentReplyActivity). The
     * two are told apart only by feedbackId, which addComment passes to saveComment.
     */
    private static final int REQUEST_CODE_ADD_FEEDBACK = 100;
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };
    // 评论列表ListView
    private ListView mListView;
    // ListView的Adapter
    private CommentAdapter adapter;
    /**
     * Adapters for the readers and operation tabs. initData creates them only when module is blog,
     * so they stay null for every other module.
     */
    private StreamUserAdapter mUnreadAdapter;
    private StreamAdapter mOperateAdapter;
    // 目标单据Id
    private String targetId;
    // 子目标Id（如：客户的联系人id）
    private String subTargetId;
    // 目标单据模块（ 如：任务模块、工作报告等）
    private Module module;

    // 空view
    private View footView;

    // 空view中的TextView
    private TextView footTextView;

    // 系统日志列表
    private BlogSystemAdapter systemAdapter;

    /**
     * Tab currently shown. dynimcUI, the item click listener and showModuleBlockUI branch on it,
     * so it has to change together with the adapter set on mListView, as the header radio listener
     * and requestSystemBlog do.
     */
    private int blogPreTag = BLOG_PRE_TAG_COMMENT;

    /**
     * Whether the system-log tab exists. When arguments are present, onCreate overwrites this
     * default with key_showSystemLog, and Bundle.getBoolean reads a missing key as false, so only
     * the newInstance overload taking showSystemFlg can turn the tab on.
     */
    private boolean showSystemFlg = true;

    // 当前第几页？
    private int pageNo = 1;

    // 是否在网络加载？
    private boolean isDataLoading = false;

    /**
     * In-flight guards for the system-log, reader and operation requests. Each get...Server method
     * returns early while its flag is set, and the matching callback's onApiFinished clears it
     * again.
     */
    private boolean isLogDataLoading = false;

    private boolean isReadDataLoading = false;

    private boolean isOperateDataLoading = false;

    // 最后一个Item的位置
    private int lastItemIndex = -1;

    // 是否允许加载评论下一页？
    private boolean loadNextPage = false;

    // 评论总数
    private int mTotalCount = 0;

    // 在客户中为联系人Id
    private String mContactId = "";

    // 本地缓存加载的订阅
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Only stores the id; nothing is fetched until initData or update reads it. onCreate
     * overwrites targetId from the arguments, so a value set before onCreate is lost.
     */
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    // 是否有数据？
    private boolean isHasData = true;

    // 评论管理接口对象
    private CommentManage commentManage;

    // 文件管理接口对象
    private FileManage fileManage;

    // 工作日志管理接口对象
    private BlogManage blogManage;

    // 动态流管理接口对象
    private StreamManage mStreamManage;

    // 评论内容
    private String feedbackText;

    // 添加评论按钮
    private ImageView imageView_AddComment;

    private ImageView mSearchImageView;

    /**
     * Right-side container in the list header. It shows only on the comments tab, because the
     * other tabs and requestSystemBlog hide it.
     */
    private LinearLayout rl_right_iv;

    // 列表头部的详情View
    private static View mDetailView;

    // 悬浮的添加评论按钮
    private ImageView floatAddView;

    private boolean isHideAddView = false;

    // 标题栏
    private RadioGroup radioGroup_Title;
    // 评论Radiobutton
    private RadioButton radioButton_CommentTitle;
    // 系统日志Radiobutton
    private RadioButton radioButton_LogTitle;
    // 已读Radiobutton
    private RadioButton radioButton_ReadTitle;

    private RadioButton radioButton_OperateTitle;

    // 标题栏
    private LinearLayout floatHeaderLayout;
    // 评论Radiobutton
    private RadioButton radioButton_FloatHeaderComment;
    // 系统日志Radiobutton
    private RadioButton radioButton_FloatHeaderSysBlog;
    // 已读Radiobutton
    private RadioButton radioButton_FloatHeaderRead;

    private RadioButton radioButton_FloatHeaderOperate;

    /**
     * Floating copy of the tab radio group. It appears over the list while the in-list header is
     * scrolled away, and its selection is mirrored to radioGroup_Title.
     */
    private RadioGroup radioGroup_FloatHeaderTitle;
    //私有标志用于锁定点击
    private boolean isNormalRadioChecked = false;

    /**
     * Chooses which file list and attachment list fileManageCallback feeds. It is true after an
     * edit result (request 1011) and false after a new-comment or reply result.
     */
    private boolean isEditComment;

    /**
     * Files picked for a new comment and for an edit. uploadFileCommon walks each list in order,
     * one upload at a time.
     */
    private ArrayList<File> mFiles;
    private ArrayList<File> mEditFiles;

    // 评论附件
    private ArrayList<Attachment> mAttachments;

    // 编辑评论附件
    private ArrayList<Attachment> mEditAttachments;

    // 评论附件上传数量
    private int mEditUploadCount;

    // 文件管理回调
    BaseFileManegeCallback fileManageCallback = new BaseFileManegeCallback() {

        // Routes each finished upload to the list for the flow in progress. If that flow's file
        // list was never set, the result is dropped.
        @Override
        public void onUploadSuccess(String uploadId, String fileName,
                                    Attachment attachment) {
            super.onUploadSuccess(uploadId, fileName, attachment);
            if (isEditComment) {
                if (mEditFiles == null) {
                    return;
                }
                uploadFileCommon(mEditFiles, mEditAttachments, fileName, attachment, true);
            } else {
                if (mFiles == null) {
                    return;
                }
                uploadFileCommon(mFiles, mAttachments, fileName, attachment, false);
            }
        }

        // Only shows a toast. The next file is started solely from onUploadSuccess, so after a
        // failure the chain stops and the comment is not saved.
        @Override
        public void onUploadError(String uploadId, String fileName) {
            super.onUploadError(uploadId, fileName);
            Toast.makeText(getActivity(), R.string.comment_attachment_upload_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            if (mAttachments != null && mFiles != null) {
                int successNum = mAttachments.size();
                int total = mFiles.size();
            }
        }

    };

    /**
     * Advances the one-at-a-time upload chain. The finished file is matched by absolute path,
     * counted in mEditUploadCount and its attachment stored; once the count reaches the list size
     * the comment is sent, otherwise the next file starts. Example with three files: after the
     * first success the count is 1, indexOf finds position 0, the toast reads 1 of 3 and
     * files.get(1) uploads; after the third the count is 3 and the comment is saved. Both flows
     * share mEditUploadCount, so it is reset before each chain and after completion.
     */
    private void uploadFileCommon(ArrayList<File> files, ArrayList<Attachment> attachments, String fileName, Attachment attachment, boolean isEdit) {
        if (files == null) {
            return;
        }
        // A success whose path matches none of the files is neither counted nor stored.
        for (File file : files) {
            if (file.getAbsolutePath().equals(fileName)) {
                mEditUploadCount++;
                attachments.add(attachment);
                break;
            }
        }
        // All files are uploaded. If the per-user TAKE_PHOTO_IS_SAVE_TO_PHONE setting is off (it
        // defaults to on), the photos listed in Constants.mTakPhotoPathList are deleted through
        // the content provider and the list is dropped.
        if (mEditUploadCount == files.size()) {
            boolean flag = SharedPreferencesUtil.getBoolean(getActivity(), "TAKE_PHOTO_IS_SAVE_TO_PHONE" + SharedPreferencesUtil.getLoginUserId(getActivity()), true);
            if (!flag) {
                if (Constants.mTakPhotoPathList != null && Constants.mTakPhotoPathList.size() > 0) {
                    for (int i = 0; i < Constants.mTakPhotoPathList.size(); i++) {
                        String path = Constants.mTakPhotoPathList.get(i);
                        if (!TextUtils.isEmpty(path)) {
                            FileUtils.deleteFileByContentProvider(getActivity(), path);
                        }
                    }
                }
                Constants.mTakPhotoPathList = null;
            }

            // The result handlers replace an empty text with an upload-count text whenever files
            // were attached, so this check normally passes. The counter is reset before sending so
            // the next chain starts at zero.
            if (!TextUtils.isEmpty(feedbackText)) {
                if (isEdit) {
                    mEditUploadCount = 0;
                    editCommentServer();
                } else {
                    mEditUploadCount = 0;
                    addComment(feedbackText,
                            latitude, longitude, locationStr, mVisitType, mContactId,
                            mRelevanceList);
                }
            } else {
                Toast.makeText(getActivity(), R.string.comment_empty_tip2, Toast.LENGTH_SHORT).show();
            }
        } else {
            // File.equals compares paths, so a new File built from fileName finds the entry just
            // uploaded, and the file after it is started next.
            int currentIndex = files.indexOf(new File(fileName));
            Toast.makeText(
                    getActivity(),
                    getResources().getString(
                            R.string.comment_attachment_upload_progress,
                            currentIndex + 1, files.size()), Toast.LENGTH_SHORT).show();
            if (module != null) {
                fileManage.uploadFile(null, module.name(), files.get(currentIndex + 1), 100000);
            } else {
                fileManage.uploadFile(null, files.get(currentIndex + 1));
            }
        }
    }

    /**
     * Takes a date page loaded by the host, falling back to an empty SystemLogCount. For a page
     * whose blog has type blog while another tab is shown, only the titles and module tabs are
     * rebuilt. Any other page sets isHasRequestSystemLog and calls requestSystemBlog(true), which
     * fetches the log and switches the list to the system-log tab.
     */
    public void setSystemLogData(BlogDatePage page, ArrayList<Blog> list) {
        if (page != null && page.getSearchCount() != null) {
            mBlogLogCount = page.getSearchCount();
        } else {
            mBlogLogCount = new SystemLogCount();
        }
        boolean isBlog = page != null && page.getBlog() != null && page.getBlog().getType() == BlogType.blog;
        if (isBlog && blogPreTag != BLOG_PRE_TAG_SYSTEMLOG) {
            isHasData = false;
            initBlogSystemTitle();
            if (systemAdapter != null) {
                systemAdapter.changeModule(blogSysModule);
            }
        } else {
            isHasRequestSystemLog = true;
            requestSystemBlog(true);
        }
    }

    /**
     * Location, visit type, contact and relevances from the last new-comment result. They are kept
     * in fields because, when files are attached, addComment runs only after the last upload in
     * uploadFileCommon.
     */
    private double latitude;

    private double longitude;

    private String locationStr;

    private CustomerPropery mVisitType;

    /**
     * Mentions for a new comment and for an edit. Each list is sorted by atIndex before being
     * turned into CommentAtUser entries.
     */
    private ArrayList<Atlink> atLinks;

    private ArrayList<Atlink> mEditLinks;

    private ArrayList<Relevance> mRelevanceList;

    // 原始的评论内容
    private String mOrginContent;

    private ArrayList<Relevance> mEditRelevanceList;

    // 原始的评论内容
    private String mEditOrginContent;
    /**
     * Edited text, and the comment being edited, set in onEditMenuClick. editCommentServer writes
     * the edit results into that same Comment object before sending it.
     */
    private String mEditResult;
    private Comment mEditComment;
    private CommentAdapter.OnEditMenuClickAction onEditMenuClickAction;

    /**
     * Delegates with an empty subTargetId, which also clears the static mDetailView.
     */
    public static final CommentFragment newInstance(String targetId,
                                                    Module module) {
        return newInstance(targetId, module, "");
    }

    /**
     * mDetailView is static, so this sets the detail header for every instance whose initData runs
     * afterwards, not only for the returned fragment.
     */
    public static final CommentFragment newInstance(String targetId,
                                                    Module module, View detailView) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_targetId", targetId == null ? "" : targetId);
        bundle.putString("key_module", module == null ? "" : module.name());
        mDetailView = detailView;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Touches views built in onCreateView, so it must be called once the view exists. onScroll
     * later derives the floating add button's visibility from imageView_AddComment again.
     */
    public void setFeedBackAddIsShow(boolean isShow) {
        if (isShow) {
            radioButton_CommentTitle.setVisibility(View.VISIBLE);
            imageView_AddComment.setVisibility(View.VISIBLE);
            floatAddView.setVisibility(View.VISIBLE);
        } else {
            radioButton_CommentTitle.setVisibility(View.GONE);
            imageView_AddComment.setVisibility(View.GONE);
            floatAddView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the static mDetailView, so a fragment from this overload has no detail header, and
     * initData then turns pull-to-refresh off.
     */
    public static final CommentFragment newInstance(String targetId,
                                                    Module module, String subTargetId) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_targetId", targetId == null ? "" : targetId);
        bundle.putString("key_module", module == null ? "" : module.name());
        bundle.putString("key_subTargetId", subTargetId == null ? ""
                : subTargetId);
        mDetailView = null;
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final CommentFragment newInstance(String targetId,
                                                    Module module, String subTargetId, View detailView) {
        // Same as the overload above, but it also sets the shared static mDetailView.
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_targetId", targetId == null ? "" : targetId);
        bundle.putString("key_module", module == null ? "" : module.name());
        bundle.putString("key_subTargetId", subTargetId == null ? ""
                : subTargetId);
        mDetailView = detailView;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param symbol 系统日志的标记
     */
    public static final CommentFragment newInstance(String targetId,
                                                    Module module, String userId, long time, int symbol, boolean showSystemFlg, View detailView) {
        // The only overload that passes key_userId, key_date, key_preTag and key_showSystemLog.
        // The user id and date feed the system-log, reader and operation requests, and symbol
        // picks the starting tab as one of the BLOG_PRE_TAG values.
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_targetId", targetId == null ? "" : targetId);
        bundle.putString("key_module", module == null ? "" : module.name());
        bundle.putString("key_userId", userId == null ? "" : userId);
        bundle.putLong("key_date", time);
        bundle.putInt("key_preTag", symbol);
        bundle.putBoolean("key_showSystemLog", showSystemFlg);
        mDetailView = detailView;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Read once in initData, so setRefreshEnable has an effect only before the view is created.
     * Without a detail view, refresh is turned off regardless of this value.
     */
    private boolean refreshable = true;

    public void setRefreshEnable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /**
     * When false, initData adds neither the tab header nor the footer, which also removes the
     * footer's add and retry actions. It must be set before onViewCreated.
     */
    private boolean needHeader = true;

    public void needHeader(boolean needHeader) {
        this.needHeader = needHeader;
    }

    /**
     * System-log filter currently picked; Module.all shows every entry. onTabClick sets it, and
     * dynimcUI and the log callbacks apply it again after new data arrives.
     */
    private Module blogSysModule = Module.all;

    /************************************下面支持系统日志tab**********************************************/
    private void initBlogSystemTitle() {
        // Rebuilds the system-log title and the module tab strip from mBlogLogCount. It applies
        // only to blog records with the system-log tab enabled, which guarantees that
        // systemAdapter and the tab views below exist.
        if (module != Module.blog || !showSystemFlg) {
            return;
        }
        if (mBlogLogCount == null) {
            mBlogLogCount = new SystemLogCount();
        }
        // A negative total is shown as 0, so -1 appears as (0).
        long count = mBlogLogCount.getAllCount() > 0 ? mBlogLogCount.getAllCount() : 0;
        String logTitle = getResources().getString(R.string.systemlog) + "(" + String.valueOf(count) + ")";

        radioButton_LogTitle.setText(logTitle);
        radioButton_FloatHeaderSysBlog.setText(logTitle);
        mSysLogModuleShow.clear();
        mTabLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Tabs follow the order of mSysLogModuleListAll. all is always kept, and other modules
        // only when their count is positive: task 2 and document 0 give the tabs all and task.
        // mSysLogModuleShow receives the same modules in the same order, which onTabClick relies
        // on.
        for (Module module : mSysLogModuleListAll) {
            if (module != Module.all && mBlogLogCount.getCountByModule(module) <= 0) {
                continue;
            }
            mSysLogModuleShow.add(module);
            addTabView(inflater, module);
        }
        // Rebuilding always resets the filter to all.
        onTabClick(Module.all);
    }

    /**
     * Inflates one tab labelled with the module's short name and its count. The listener captures
     * the module, so a tap selects that filter.
     */
    private void addTabView(LayoutInflater inflater, final Module module) {
        View tabView = inflater.inflate(R.layout.view_system_log_tab, mTabLayout, false);
        TextView title = (TextView) tabView.findViewById(R.id.title);
        title.setText(getResources().getString(module.getShortNameRes()) + "(" + mBlogLogCount.getCountByModule(module) + ")");
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(module);
            }
        });
        mTabLayout.addView(tabView);
    }

    /**
     * Stores the filter, shows the indicator only on the tab at the module's index in
     * mSysLogModuleShow, and makes systemAdapter filter by it. No indicator shows when the module
     * is not listed, because indexOf then gives -1. Children of mTabLayout line up with that list
     * because both are filled in the same loop.
     */
    private void onTabClick(Module module) {
        blogSysModule = module;
        int count = mTabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View tabView = mTabLayout.getChildAt(i);
            View indicator = tabView.findViewById(R.id.indicator);
            indicator.setVisibility((mSysLogModuleShow.indexOf(module) == i ? View.VISIBLE : View.INVISIBLE));
        }
        systemAdapter.changeModule(module);
    }

    // 标题栏
    private LinearLayout layout_Header;

    public void setOnHeaderLayoutClickListerer(
            IHeaderLayoutClickListerer headerLayoutClickListerer) {
        this.headerLayoutClickListerer = headerLayoutClickListerer;
    }

    private IHeaderLayoutClickListerer headerLayoutClickListerer;

    // 系统日志模块Tab
    private HorizontalScrollView mHorizontalScrollView_ModuleBtns;

    private LinearLayout mTabLayout;

    private View mSysLogTabLine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fallbacks: with no Bundle, ids are empty, the date is -1, the comment tab starts and the
        // system log is shown. With a Bundle missing a key, strings are null, the date is 0, the
        // tab is 0 and showSystemLog is false.
        targetId = getArguments() != null ? getArguments().getString("key_targetId") : "";
        subTargetId = getArguments() != null ? getArguments().getString("key_subTargetId") : "";
        String mModle = getArguments() != null ? getArguments().getString("key_module") : "";
        // An empty module name leaves module null. Later code then takes the generic branches and
        // uploads files without a module name.
        if (!TextUtils.isEmpty(mModle)) {
            module = Module.fromName(mModle);
        } else {
            module = null;
        }
        blogUserId = getArguments() != null ? getArguments().getString("key_userId") : "";
        blogDate = getArguments() != null ? getArguments().getLong("key_date") : -1;
        blogPreTag = getArguments() != null ? getArguments().getInt("key_preTag") : BLOG_PRE_TAG_COMMENT;
        showSystemFlg = getArguments() != null ? getArguments().getBoolean("key_showSystemLog") : true;
        // initStrings needs getResources, which works here because the fragment is already
        // attached in onCreate.
        initStrings();
    }

    private String workLogEmptyTip;
    private String workLogNoMore;

    /**
     * Picks the system-log footer texts once. The normal empty and no-more texts are used when
     * checkPayInfo passes, otherwise the payment tip fills both; a later change in pay state does
     * not update them.
     */
    private void initStrings() {
        Resources res = getResources();
        if (checkPayInfo()) {
            workLogEmptyTip = res.getString(R.string.worklog_empty_tip);
            workLogNoMore = res.getString(R.string.worklog_no_more);
        } else {
            workLogEmptyTip = res.getString(R.string.system_log_pay_tip);
            workLogNoMore = res.getString(R.string.system_log_pay_tip);
        }
    }

    /**
     * 根布局View
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is built once and reused when the view is recreated. A reused view is
        // first detached from its old parent, because a View can have only one parent and adding
        // it again while attached throws.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated without a parent, so the container supplies its layout params when the
            // fragment manager adds it.
            rootView = inflater.inflate(R.layout.fragment_common_coments, null);
            initView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData creates the comment adapter and mHandler that bindEvents then uses, so this
        // order matters.
        initData();
        bindEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the four listeners added in initData, so the shared managers stop delivering
        // results to this destroyed fragment.
        if (commentManage != null) {
            commentManage.unRegCommentManageListener(baseCommentManageCallback);
        }
        if (fileManage != null) {
            fileManage.unRegFileManageListener(fileManageCallback);
        }
        if (blogManage != null) {
            blogManage.unRegBlogManageListener(blogManageCallback);
        }
        if (mStreamManage != null) {
            mStreamManage.unRegStreamManageListener(mBaseStreamManageCallback);
        }
        // The taken-photo list is global, so it is dropped here. Unsubscribing the composite
        // subscription stops an in-flight local load from delivering.
        Constants.mTakPhotoPathList = null;
        if (!compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }
    }

    /**
     * Read in initView, so setShowSearchIcon must be called before the view is created to have any
     * effect.
     */
    private boolean isShowSearchIcon;

    public void setShowSearchIcon(boolean isShowSearchIcon) {
        this.isShowSearchIcon = isShowSearchIcon;
    }

    private void initView(View view) {
        // Header holding the tab radios and the add button. initData adds it to the list as a
        // header view, so it scrolls away with the list.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_comment, null);

        mSearchImageView = (ImageView) headerView.findViewById(R.id.iv_search_comment);
        if (isShowSearchIcon) {
            mSearchImageView.setVisibility(View.VISIBLE);
        } else {
            mSearchImageView.setVisibility(View.GONE);
        }
        mSearchImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EditContactSearchConditionActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

            }
        });
        layout_Header = (LinearLayout) headerView.findViewById(R.id.ll_header);
        // The floating header sits in the root layout, not in the list, and repeats the tab radios
        // of the list header. onScroll shows it once the list has scrolled past its first row.
        floatHeaderLayout = (LinearLayout) view.findViewById(R.id.layout_float_header);
        radioGroup_FloatHeaderTitle = (RadioGroup) view.findViewById(R.id.rg_comment_title);
        radioButton_FloatHeaderSysBlog = (RadioButton) view.findViewById(R.id.rb_float_header_log_title);
        radioButton_FloatHeaderRead = (RadioButton) view.findViewById(R.id.rb_float_header_read_title);
        radioButton_FloatHeaderOperate = (RadioButton) view.findViewById(R.id.rb_float_header_operate_title);
        radioButton_FloatHeaderComment = (RadioButton) view.findViewById(R.id.rb_float_header_title);
        // Hidden at start. onScroll shows it only while the floating header is visible and the
        // in-header add button is visible.
        floatAddView = (ImageView) view.findViewById(R.id.iv_add_comment);
        floatAddView.setVisibility(View.GONE);

        radioGroup_Title = (RadioGroup) headerView.findViewById(R.id.rg_comment_title);
        radioButton_CommentTitle = (RadioButton) headerView.findViewById(R.id.rb_header_title);
        radioButton_LogTitle = (RadioButton) headerView.findViewById(R.id.rb_header_log_title);
        radioButton_ReadTitle = (RadioButton) headerView.findViewById(R.id.rb_header_read_title);
        radioButton_OperateTitle = (RadioButton) headerView.findViewById(R.id.rb_header_operate_title);
        imageView_AddComment = (ImageView) headerView.findViewById(R.id.iv_add_comment);
        rl_right_iv = (LinearLayout) headerView.findViewById(R.id.rl_right_iv);

        // Both radio sets get the same text selector for the current theme, and any theme not
        // listed keeps the layout's colors.
        if (ThemeUtils.getCurrentTheme() == ThemeEnum.white || ThemeUtils.getCurrentTheme() == ThemeEnum.blue) {
            setRadiobuttonColor(getResources().getColorStateList(R.color.blog_title_selector));
        } else if (ThemeUtils.getCurrentTheme() == ThemeEnum.red) {
            setRadiobuttonColor(getResources().getColorStateList(R.color.blog_title_selector_red));
        } else if (ThemeUtils.getCurrentTheme() == ThemeEnum.green) {
            setRadiobuttonColor(getResources().getColorStateList(R.color.blog_title_selector_green));
        } else if (ThemeUtils.getCurrentTheme() == ThemeEnum.orange) {
            setRadiobuttonColor(getResources().getColorStateList(R.color.blog_title_selector_orange));
        } else if (ThemeUtils.getCurrentTheme() == ThemeEnum.black) {
            setRadiobuttonColor(getResources().getColorStateList(R.color.blog_title_selector_black));
        } else if (ThemeUtils.getCurrentTheme() == ThemeEnum.purple) {
            setRadiobuttonColor(getResources().getColorStateList(R.color.blog_title_selector_purple));
        }
        mHorizontalScrollView_ModuleBtns = (HorizontalScrollView) headerView.findViewById(R.id.hs_module_btns);
        mSysLogTabLine = headerView.findViewById(R.id.syslog_tab_line);
        mTabLayout = (LinearLayout) headerView.findViewById(R.id.ll_module_btns);

        footView = LayoutInflater.from(getActivity()).inflate(R.layout.common_footview, null);
        footTextView = (TextView) footView.findViewById(R.id.tv_footview_text);
        // Two Boolean tags drive footer taps. The plain tag set to true opens the add-comment
        // screen, and tag_id_comment_fragment_failed set to true retries loading. Both start
        // false, so a tap initially does nothing.
        footTextView.setTag(false);
        footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
        mListView = (ListView) view.findViewById(R.id.mylist);
        mPullRefreshLayout = (CSwipeRefreshLayout) view.findViewById(R.id.pull_refresh_layout);
        // Constants.colorRes must hold at least four entries.
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
                Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);
    }

    private void setRadiobuttonColor(ColorStateList colorStateList) {
        radioButton_FloatHeaderComment.setTextColor(colorStateList);
        radioButton_FloatHeaderSysBlog.setTextColor(colorStateList);
        radioButton_FloatHeaderRead.setTextColor(colorStateList);
        radioButton_FloatHeaderOperate.setTextColor(colorStateList);
        radioButton_LogTitle.setTextColor(colorStateList);
        radioButton_CommentTitle.setTextColor(colorStateList);
        radioButton_ReadTitle.setTextColor(colorStateList);
        radioButton_OperateTitle.setTextColor(colorStateList);
    }


    private int action;

    private void initData() {
        //请求权限
        EmployeeManage.getInstance(getActivity()).querySystemPermissionConfig(0);


        // Created on the main thread, so messages posted by the listeners run dynimcUI there. Any
        // post of MSG_VIEW_UPDATE before this line would hit a null mHandler.
        mHandler = new myHandler(this);
        // Header and footer views are added before setAdapter below, because ListView on older
        // platforms rejects addHeaderView and addFooterView once an adapter is set. The detail
        // view goes first, which puts the tab header at list position 1, the row the header click
        // handlers scroll to.
        if (needHeader) {
            mListView.addFooterView(footView);
        }
        mPullRefreshLayout.setRefreshEnable(refreshable);
        if (mDetailView != null) {
            mListView.addHeaderView(mDetailView);
        } else {
            // 没有头部View，不允许下拉刷新
            mPullRefreshLayout.setRefreshEnable(false);
        }
        if (needHeader) {
            mListView.addHeaderView(headerView);
        }
        footTextView.setText("");
        adapter = new CommentAdapter(getActivity());
        adapter.setmItemClickListenter(this);
        adapter.setNeedLastLine(true);
        adapter.setModule(module);
        // Adapters are built only for tabs that can appear: the system-log adapter needs blog with
        // showSystemFlg, and the reader and operation adapters need blog.
        if ( module == Module.blog && showSystemFlg ) {
            systemAdapter = new BlogSystemAdapter(getActivity());
            systemAdapter.setNeedLastLine(true);
        }
        if (module == Module.blog) {
            mUnreadAdapter = new StreamUserAdapter(getActivity());
            mUnreadAdapter.setNeedLastLine(true);
            mOperateAdapter = new StreamAdapter(getActivity());
            mOperateAdapter.setNeedLastLine(true);
        }
        // The managers are singletons shared with other screens. Each callback's getCallbackId
        // lets it ignore results requested by other listeners, and onDestroy removes the
        // registrations.
        commentManage = CommentManage.getInstance(getActivity());
        blogManage = BlogManage.getInstance(getActivity());
        fileManage = FileManage.getInstance(getActivity());
        mStreamManage = StreamManage.getInstance(getActivity());
        commentManage.regCommentManageListener(baseCommentManageCallback);
        fileManage.regFileManageListener(fileManageCallback);
        blogManage.regBlogManageListener(blogManageCallback);
        mStreamManage.regStreamManageListener(mBaseStreamManageCallback);

        // The starting adapter follows the key_preTag tab, falling back to comments when that tab
        // does not apply to this module.
        if (showSystemFlg && module == Module.blog && BLOG_PRE_TAG_SYSTEMLOG == blogPreTag) {
            mListView.setAdapter(systemAdapter);
        } else if (module == Module.blog && BLOG_PRE_TAG_READ == blogPreTag) {
            mListView.setAdapter(mUnreadAdapter);
        } else if (module == Module.blog && BLOG_PRE_TAG_OPERATE == blogPreTag) {
            mListView.setAdapter(mOperateAdapter);
        } else {
            mListView.setAdapter(adapter);
        }
        // Blog records show the reader and operation tabs. The system-log tab and its module strip
        // appear only with showSystemFlg, and the checked radio depends on the starting tab.
        if (module == Module.blog) {

            radioButton_ReadTitle.setVisibility(View.VISIBLE);
            radioButton_OperateTitle.setVisibility(View.VISIBLE);

            radioButton_FloatHeaderRead.setVisibility(View.VISIBLE);
            radioButton_FloatHeaderOperate.setVisibility(View.VISIBLE);

            if (showSystemFlg) {
                radioButton_LogTitle.setVisibility(View.VISIBLE);
                radioButton_FloatHeaderSysBlog.setVisibility(View.VISIBLE);
                if (blogPreTag == BLOG_PRE_TAG_SYSTEMLOG) {
                    radioButton_LogTitle.setChecked(true);
                    radioButton_FloatHeaderSysBlog.setChecked(true);
                    imageView_AddComment.setVisibility(View.GONE);
                    mHorizontalScrollView_ModuleBtns.setVisibility(View.VISIBLE);
                    mSysLogTabLine.setVisibility(View.VISIBLE);
                } else {
                    radioButton_CommentTitle.setChecked(true);
                    radioButton_FloatHeaderComment.setChecked(true);
                    imageView_AddComment.setVisibility(View.VISIBLE);
                    mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
                    mSysLogTabLine.setVisibility(View.GONE);
                }
            } else {
                mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
                mSysLogTabLine.setVisibility(View.GONE);
                radioButton_LogTitle.setVisibility(View.GONE);
                radioButton_FloatHeaderSysBlog.setVisibility(View.GONE);
                radioButton_CommentTitle.setChecked(false);
                radioButton_FloatHeaderComment.setChecked(false);
                imageView_AddComment.setVisibility(View.VISIBLE);
            }
        } else {
            // 隐藏系统日志Tab
            mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
            mSysLogTabLine.setVisibility(View.GONE);
            radioButton_LogTitle.setVisibility(View.GONE);
            radioButton_ReadTitle.setVisibility(View.GONE);
            radioButton_OperateTitle.setVisibility(View.GONE);
            radioButton_FloatHeaderSysBlog.setVisibility(View.GONE);
            radioButton_FloatHeaderRead.setVisibility(View.GONE);
            radioButton_FloatHeaderOperate.setVisibility(View.GONE);
            radioButton_CommentTitle.setChecked(false);
            radioButton_FloatHeaderComment.setChecked(false);
            imageView_AddComment.setVisibility(View.VISIBLE);
        }
        // Titles and tabs are first built with the initial counts, where mTotalCount is 0. Later
        // callbacks rebuild them through dynimcUI.
        initCommentTitle();
        initBlogSystemTitle();
        // Online, readers and operations are fetched for blog records and comments for every
        // module. The system log is not fetched here, but by setSystemLogData, update or a tap on
        // its tab. Offline, everything comes from the local database.
        if (Utility.isConnnection(getActivity())) {
            if (module == Module.blog && showSystemFlg) {
            }
            if (module == Module.blog) {
                getBlogReadServer();
                getBlogOperateServer();
            }
            getCommentsServer();
        } else {
            reloadLocalData();
        }
    }

    private void initCommentTitle() {
        StringBuilder buffer = new StringBuilder();
        Resources res = getResources();
        // A negative total selects the title without a number. Otherwise the module's title embeds
        // mTotalCount, so three comments on a customer use comment_customer_title2 with 3. The
        // same text goes to both radio sets.
        if (mTotalCount < 0) {
            if (module == Module.customer) {
                buffer.append(res.getString(R.string.comment_customer_title1));
            } else if (module == Module.workflow) {
                buffer.append(res.getString(R.string.comment_workflow_title1));
            } else if (module == Module.blog) {
                buffer.append(res.getString(R.string.comment_blog_title1));
            } else {
                buffer.append(res.getString(R.string.comment_else_title1));
            }
        } else {
            if (module == Module.customer) {
                buffer.append(res.getString(R.string.comment_customer_title2,
                        mTotalCount));
            } else if (module == Module.workflow) {
                buffer.append(res.getString(R.string.comment_workflow_title2,
                        mTotalCount));
            } else if (module == Module.blog) {
                buffer.append(res.getString(R.string.comment_blog_title2,
                        mTotalCount));
            } else {
                buffer.append(res.getString(R.string.comment_else_title2,
                        mTotalCount));
            }
        }

        radioButton_CommentTitle.setText(buffer.toString());
        radioButton_FloatHeaderComment.setText(buffer.toString());
    }

    /**
     * Appends rather than replaces, so a first page must follow a clear, as update does with
     * clearObject. The footer refresh is posted, so it runs after the current callback returns.
     */
    private void initCommentList(ArrayList<Comment> list) {
        if (list != null && list.size() > 0) {
            adapter.addItems(list);
        }
        mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
    }

    private SystemLogCount mBlogLogCount;

    /**
     * Without payment, the log is emptied, the module strip hidden and the pay tip shown in
     * italics. With payment and entries, the list is replaced via setBlogs under the current
     * filter. A null or empty list with payment changes nothing.
     */
    private void initSystemLogList(ArrayList<Blog> list) {
        if (!checkPayInfo()) {
            if (systemAdapter != null) {
                systemAdapter.clearAll();
            }
            mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
            mSysLogTabLine.setVisibility(View.GONE);
            footTextView.setText(R.string.system_log_pay_tip);
            footTextView.setTypeface(null, Typeface.ITALIC);
        } else if (list != null && list.size() > 0) {
            if (systemAdapter != null) {
                systemAdapter.setBlogs(list, blogSysModule);
                systemAdapter.notifyDataSetChanged();
            }
            mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
        }
    }

    /**
     * Appends each reader without clearing first, so repeated loads add to what is already shown.
     */
    private void initReadList(ArrayList<StreamUser> list) {

        if (list != null && list.size() > 0) {
            for (StreamUser streamUser : list) {
                mUnreadAdapter.addItem(streamUser);
            }
            mUnreadAdapter.notifyDataSetChanged();
        }
        mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
    }

    private void initOperateList(ArrayList<Stream> list) {

        if (list != null && list.size() > 0) {
            for (Stream stream : list) {
                mOperateAdapter.addItem(stream);
            }
            mOperateAdapter.notifyDataSetChanged();
        }
        mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
    }

    /**
     * Used after a successful save. Appending and counting the new comment keeps the footer's
     * remaining count equal to the total minus the loaded comments.
     */
    private void initComment(Comment comment) {
        if (comment == null) {
            return;
        }
        adapter.addItem(comment);
        mTotalCount = mTotalCount + 1;
        mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
    }

    private void dynimcUI() {
        // Runs from the handler, possibly after detach, hence the context check. It rebuilds the
        // titles, then sets the footer text, both footer tags and isHasData for the current tab.
        if (getContext() == null || getResources() == null) {
            return;
        }
        initCommentTitle();
        initBlogSystemTitle();
        // Resets the italic typeface set by the pay tip.
        footTextView.setTypeface(Typeface.DEFAULT);
        if (module == Module.blog && showSystemFlg
                && blogPreTag == BLOG_PRE_TAG_SYSTEMLOG) {
            if (mBlogLogCount == null) {
                mBlogLogCount = new SystemLogCount();
            }

            StringBuffer emptyTip = new StringBuffer("");
            // The footer shows the no-more text when the selected module has entries, and the
            // empty tip when its count is 0. Modules not listed here use the total count.
            switch (blogSysModule) {
                case all:
                    if (mBlogLogCount.getAllCount() > 0) {
                        emptyTip.append(workLogNoMore);
                    } else {
                        emptyTip.append(workLogEmptyTip);
                    }
                    break;
                case document:
                    if (mBlogLogCount.getDocument() > 0) {
                        emptyTip.append(workLogNoMore);
                    } else {
                        emptyTip.append(workLogEmptyTip);
                    }
                    break;
                case task:
                    if (mBlogLogCount.getTask() > 0) {
                        emptyTip.append(workLogNoMore);
                    } else {
                        emptyTip.append(workLogEmptyTip);
                    }
                    break;
                case workreport:
                    if (mBlogLogCount.getWorkreport() > 0) {
                        emptyTip.append(workLogNoMore);
                    } else {
                        emptyTip.append(workLogEmptyTip);
                    }
                    break;
                case workflow:
                    if (mBlogLogCount.getWorkflow() > 0) {
                        emptyTip.append(workLogNoMore);
                    } else {
                        emptyTip.append(workLogEmptyTip);
                    }
                    break;
                case customer:
                    if (mBlogLogCount.getCustomer() > 0) {
                        emptyTip.append(workLogNoMore);
                    } else {
                        emptyTip.append(workLogEmptyTip);
                    }
                    break;
                case mainline:
                    if (mBlogLogCount.getMainline() > 0) {
                        emptyTip.append(workLogNoMore);
                    } else {
                        emptyTip.append(workLogEmptyTip);
                    }
                    break;
                default:
                    if (mBlogLogCount.getAllCount() > 0) {
                        emptyTip.append(workLogNoMore);
                    } else {
                        emptyTip.append(workLogEmptyTip);
                    }
                    break;
            }
            footTextView.setText(emptyTip.toString());
            footTextView.setTag(false);
            isHasData = false;
            footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
        } else if (module == Module.blog
                && blogPreTag == BLOG_PRE_TAG_READ) {
            footTextView.setText(R.string.read_log_no_more);
            footTextView.setTag(false);
            isHasData = false;
            footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
        } else if (module == Module.blog
                && blogPreTag == BLOG_PRE_TAG_OPERATE) {
            footTextView.setText(R.string.no_more_operate_log);
            footTextView.setTag(false);
            isHasData = false;
            footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
        } else {
            // Comment tab: remaining is mTotalCount minus the loaded comments, floored at 0. With
            // a total of 25 and 10 loaded, the footer reads 15 more and paging stays on; with 10
            // of 10 loaded it shows the no-more text and paging stops. With nothing loaded, the
            // tag is set to true, so tapping the footer opens the add-comment screen.
            isHasData = true;
            if (adapter.getCount() > 0) {
                int count = mTotalCount - adapter.getCount();
                if (count < 0)
                    count = 0;
                if (count > 0) {
                    footTextView
                            .setText(getResources().getString(
                                    R.string.comment_more_count, count));
                    footTextView.setTag(false);
                    footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
                } else {
                    footTextView.setText(R.string.comment_no_more);
                    footTextView.setTag(false);
                    isHasData = false;
                    footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
                }
            } else {
                footTextView.setText(R.string.comment_empty_tip1);
                footTextView.setTag(true);
                isHasData = false;
                footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
            }
        }
    }

    /**
     * Empties only the comment adapter; MSG_CLEAR_LIST triggers it.
     */
    private void clear() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    private void bindEvents() {
        mListView.setOnScrollListener(this);
        floatAddView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For a customer with a contact, the id passed on is targetId followed directly by
                // subTargetId, so A and B give AB. Every other case passes targetId.
                String commentId = targetId;
                if (TextUtils.isEmpty(subTargetId)
                        || module != Module.customer) {
                    goAddCommentActivity(commentId);
                } else {
                    commentId = commentId + subTargetId;
                    goAddCommentActivity(commentId);
                }
            }
        });
        floatHeaderLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posted so the scroll runs after pending layout. Position 1 is the tab header
                // when a detail header sits at position 0.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        int offset = floatHeaderLayout.getHeight() / 2;
                        mListView.smoothScrollToPositionFromTop(1, 0);
                    }
                });

            }
        });
        // Routes the adapter's menu, attachment, image, map and avatar callbacks to this fragment.
        adapter.setCommentAdapterCallback(this);
        footTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The add-comment tag is checked before the retry tag. The casts sit inside a
                    // try because a non-Boolean tag would throw ClassCastException.
                    if (v.getTag() != null && (Boolean) v.getTag()) {
                        String commentId = targetId;
                        if (TextUtils.isEmpty(subTargetId)
                                || module != Module.customer) {
                            goAddCommentActivity(commentId);
                        } else {
                            commentId = commentId + subTargetId;
                            goAddCommentActivity(commentId);
                        }
                    } else if (v.getTag(R.id.tag_id_comment_fragment_failed) != null && (Boolean) v.getTag(R.id.tag_id_comment_fragment_failed)) {
                        setScrollBottomCallback();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        layout_Header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls back to the tab header, then notifies the host listener if one is set.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.smoothScrollToPosition(1);

                    }
                });
                if (headerLayoutClickListerer != null) {
                    headerLayoutClickListerer.onHeaderLayoutClick(v);

                }

            }
        });
        imageView_AddComment.setOnClickListener(new ClickProxy(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String commentId = targetId;
                if (TextUtils.isEmpty(subTargetId)
                        || module != Module.customer) {
                    goAddCommentActivity(commentId);
                } else {
                    commentId = commentId + subTargetId;
                    goAddCommentActivity(commentId);
                }
            }
        }));

        // Pull-to-refresh notifies the host first, then refetches every tab through update. The
        // managers' onApiFinished callbacks stop the spinner.
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (refreshCallback != null) {
                    refreshCallback.onRefresh();
                }
                update();
            }
        });
        // Keeps the two radio groups in step. A user tap on the floating group finds
        // isNormalRadioChecked false, scrolls back to the header for the comment, log and read
        // tabs, and checks the matching header radio, whose listener does the real switch. When
        // the header listener checks a floating radio itself, it sets the flag first, so this
        // listener skips the mirror step and only clears the flag, which avoids a loop.
        radioGroup_FloatHeaderTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!isNormalRadioChecked) {
                    if (checkedId == R.id.rb_float_header_log_title ||
                            checkedId == R.id.rb_float_header_title || checkedId == R.id.rb_float_header_read_title) {
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                int offset = floatHeaderLayout.getHeight() / 2;
                                mListView.smoothScrollToPositionFromTop(1, 0);
                            }
                        });
                    }
                    switch (checkedId) {
                        case R.id.rb_float_header_title:
                            radioButton_CommentTitle.setChecked(true);

                            break;
                        case R.id.rb_float_header_read_title:
                            radioButton_ReadTitle.setChecked(true);
                            break;
                        case R.id.rb_float_header_log_title:
                            radioButton_LogTitle.setChecked(true);

                            break;
                        case R.id.rb_float_header_operate_title:
                            radioButton_OperateTitle.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
                isNormalRadioChecked = false;
            }
        });
        // Performs the actual tab switch: it sets blogPreTag and the visibility of the add button
        // and module strip, swaps the list adapter, posts a footer refresh and mirrors the choice
        // to the floating group. The log case delegates to requestSystemBlog, which fetches unless
        // setSystemLogData has already set isHasRequestSystemLog.
        radioGroup_Title
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        isNormalRadioChecked = true;
                        switch (checkedId) {
                            case R.id.rb_header_title:
                                blogPreTag = BLOG_PRE_TAG_COMMENT;
                                imageView_AddComment
                                        .setVisibility(View.VISIBLE);
                                rl_right_iv.setVisibility(View.VISIBLE);
                                mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
                                mSysLogTabLine.setVisibility(View.GONE);
                                mListView.setAdapter(adapter);
                                mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
                                radioButton_FloatHeaderComment
                                        .setChecked(true);
                                break;
                            case R.id.rb_header_log_title:
                                requestSystemBlog(!isHasRequestSystemLog);
                                break;
                            case R.id.rb_header_read_title:
                                blogPreTag = BLOG_PRE_TAG_READ;
                                imageView_AddComment
                                        .setVisibility(View.GONE);
                                rl_right_iv.setVisibility(View.GONE);
                                mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
                                mSysLogTabLine.setVisibility(View.GONE);
                                mListView.setAdapter(mUnreadAdapter);
                                mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
                                radioButton_FloatHeaderRead
                                        .setChecked(true);
                                break;
                            case R.id.rb_header_operate_title:
                                blogPreTag = BLOG_PRE_TAG_OPERATE;
                                imageView_AddComment
                                        .setVisibility(View.GONE);
                                rl_right_iv.setVisibility(View.GONE);
                                mHorizontalScrollView_ModuleBtns.setVisibility(View.GONE);
                                mSysLogTabLine.setVisibility(View.GONE);
                                mListView.setAdapter(mOperateAdapter);
                                mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
                                radioButton_FloatHeaderOperate
                                        .setChecked(true);
                                break;

                        }
                    }
                });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only system-log rows react. getItem on the list's wrapped adapter returns null
                // for header and footer rows, so taps there are skipped. Each entry opens its
                // module's detail screen by refId, and modules without such a screen open the
                // entry's mobile web URL.
                if (module == Module.blog && showSystemFlg
                        && BLOG_PRE_TAG_SYSTEMLOG == blogPreTag) {
                    if (parent.getAdapter().getItem(position) == null) {
                        return;
                    }
                    if (parent.getAdapter().getItem(position)
                            instanceof Blog) {

                        Blog blog = (Blog) parent.getAdapter().getItem(
                                position);
                        if (blog != null) {
                            if (blog.getModule() == Module.task) {
                                OpenIntentUtilty.goTaskInfo(
                                        getActivity(),
                                        blog.getRefId());
                                getActivity()
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation_left_out);
                            } else if (blog.getModule() == Module.customer) {
                                OpenIntentUtilty.goCustomerInfo(
                                        getActivity(),
                                        blog.getRefId());
                                getActivity()
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation_left_out);
                            } else if (blog.getModule() == Module.document) {
                                OpenIntentUtilty.goDocumentInfo(
                                        getActivity(),
                                        blog.getRefId());
                                getActivity()
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation_left_out);
                            } else if (blog.getModule() == Module.workflow) {
                                OpenIntentUtilty.goWorkflowInfo(getActivity(),
                                        blog.getRefId());
                                getActivity()
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation_left_out);
                            } else if (blog.getModule() == Module.mainline) {
                                OpenIntentUtilty
                                        .goWorktragetDetail(getActivity(),
                                                blog.getRefId());
                                getActivity()
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation_left_out);
                            } else if (blog.getModule() == Module.workreport) {
                                OpenIntentUtilty
                                        .openReportDetailByIdActivity(getActivity(),
                                                blog.getRefId());
                                getActivity()
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation_left_out);
                            } else if (blog.getModule() == Module.calendar) {
                                OpenIntentUtilty.openSucheduleActivity(getActivity(), blog.getRefId());
                                getActivity()
                                        .overridePendingTransition(
                                                R.anim.animation_right_in,
                                                R.anim.animation_left_out);
                            } else {
                                OpenIntentUtilty.openWebViewActivity(
                                        getActivity(), blog.getRefId(), blog.getMobileWebUrl());
                                getActivity().overridePendingTransition(
                                        R.anim.animation_right_in,
                                        R.anim.animation_left_out);

                            }
                        }
                    }
                }
            }
        });
    }

    private boolean checkPayInfo() {
        // The pay state comes from the application object and gates the system-log content and
        // footer texts.
        return ETeamsApplication.getInstance().checkPayInfo();
    }

    /************************************下面是数据加载的方法**********************************************/

    BaseCommentManageCallback baseCommentManageCallback = new BaseCommentManageCallback() {
        @Override
        public void onGetCommentListSuccess(long callbackId,
                                            ArrayList<Comment> list, int totalCount,int pageNo) {
            super.onGetCommentListSuccess(callbackId, list, totalCount,pageNo);
            // Ignores results from requests made with another listener's id.
            if (callbackId != getCallbackId()) {
                return;
            }
            // For work reports, a page whose first comment names a non-empty target other than
            // targetId is dropped. This keeps results for an earlier target out after
            // updateReportComments has changed targetId.
            if (list != null && list.size() > 0) {
                Comment comment = list.get(0);
                if (module != null && module == Module.workreport) {
                    if (!TextUtils.isEmpty(targetId)) {
                        if (comment != null) {
                            if (!TextUtils.isEmpty(comment.getTargetId())) {
                                if (!targetId.equals(comment.getTargetId())) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            mTotalCount = totalCount;
            // A full page means more may follow, so 10 comments keep paging on and 7 end it.
            // dynimcUI may later set isHasData again from the total count.
            isHasData = list != null && list.size() >= PAGE_SIZE;
            isDataLoading = false;
            initCommentList(list);
        }

        @Override
        public void onGetCommentListFailed(long callbackId, int pageNo) {
            super.onGetCommentListFailed(callbackId, pageNo);
            if (callbackId != getCallbackId()) {
                return;
            }
            isDataLoading = false;
            // A failure puts the footer into retry mode, where tapping it calls
            // setScrollBottomCallback.
            footTextView.setText(R.string.load_more_retry);
            footTextView.setTag(false);
            footTextView.setTag(R.id.tag_id_comment_fragment_failed, true);
        }

        @Override
        public void onSaveCommentInfofailed(long callbackId, Comment comment) {
            super.onSaveCommentInfofailed(callbackId, comment);
            if (callbackId != getCallbackId()) {
                return;
            }
            // Clears the reply target, so the next submission is a plain comment.
            feedbackId = "";
        }


        @Override
        public void onSaveCommentInfoSuccess(long callbackId,
                                             Comment comment, Stream sendStream) {
            super.onSaveCommentInfoSuccess(callbackId, comment, sendStream);
            if (callbackId != getCallbackId()) {
                return;
            }
                // The saved comment is appended and counted locally. For documents and customers,
                // the whole list is also fetched again.
                initComment(comment);

                if (module == Module.document
                        || module == Module.customer) {
                    update();
                }


        }

        @Override
        public void onModifyCommentInfoSuccess(long callbackId) {
            super.onModifyCommentInfoSuccess(callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            // After an edit, all tabs are refetched from page 1, so the modified comment shows in
            // its server form.
            update();
        }


        @Override
        public void onApiFinished() {
            // Runs after both success and failure, so loading and the refresh spinner always end
            // here.
            super.onApiFinished();
            isDataLoading = false;
            mPullRefreshLayout.setRefreshing(false);
        }

    };

    /**
     * 从缓存中加载
     */
    private void reloadLocalData() {
        // Reads cached comments, system log and counts on an io thread and applies them on the
        // main thread. The subscription joins compositeSubscription so that onDestroy stops
        // delivery to a destroyed fragment; errors are only printed.
        compositeSubscription.add(Observable.create(new Observable.OnSubscribe<LoaderData>() {
            @Override
            public void call(Subscriber<? super LoaderData> subscriber) {
                try {
                    LoaderData data = getDataFromDB(blogDate, showSystemFlg, blogUserId);
                    subscriber.onNext(data);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoaderData>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(LoaderData data) {
                        if (data != null) {
                            // The count comes from the database for targetId and is not reduced by
                            // the contact filter below.
                            mTotalCount = data.getCommentCount();
                            // With a contact selected, comments whose subtarget differs are
                            // removed in place from the loaded list.
                            if (!TextUtils.isEmpty(subTargetId)) {
                                ArrayList<Comment> datas = data.getComments();
                                if (datas != null && datas.size() > 0) {
                                    // 倒序遍历，删除时不跳过后续元素
                                    for (int i = datas.size() - 1; i >= 0; i--) {
                                        Comment item = datas.get(i);
                                        if (!subTargetId.equals(item.getSubtargetId())) {
                                            data.getComments().remove(i);
                                        }
                                    }
                                }
                            }
                            initCommentList(data.getComments());
                            if (module == Module.blog && showSystemFlg) {
                                mBlogLogCount = data.getSystemLogCount();
                                initSystemLogList(data.getBlogs());
                            }

                            // getDataFromDB does not fill reads, so this call only schedules a
                            // footer refresh.
                            if (module == Module.blog) {
                                initReadList(data.getReads());
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                }));
    }


    /**
     * Carries one local load from the io thread to the main thread. reads stays null when
     * getDataFromDB builds it.
     */
    static class LoaderData implements Serializable {

        private static final long serialVersionUID = -9178125206162683404L;
        private ArrayList<Comment> comments;
        private int commentCount = 0;
        private ArrayList<Blog> blogs;
        private SystemLogCount systemLogCount;
        private ArrayList<StreamUser> reads;

        public ArrayList<StreamUser> getReads() {
            return reads;
        }

        public void setReads(ArrayList<StreamUser> reads) {
            this.reads = reads;
        }

        public ArrayList<Blog> getBlogs() {
            return blogs;
        }

        public void setBlogs(ArrayList<Blog> blogs) {
            this.blogs = blogs;
        }

        public SystemLogCount getSystemLogCount() {
            return systemLogCount;
        }

        public void setSystemLogCount(SystemLogCount systemLogCount) {
            this.systemLogCount = systemLogCount;
        }

        public ArrayList<Comment> getComments() {
            return comments;
        }

        public void setComments(ArrayList<Comment> comments) {
            this.comments = comments;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }
    }

    private LoaderData getDataFromDB(long date, boolean showSystem,
                                     String userId) {
        // Runs on an io thread and reads targetId and module from the fragment. Without a
        // targetId, the comments are an empty list and the count is 0. The system log and its
        // counts load only for blog records with the system log shown, and the counts stay null
        // when no date page is cached.
        LoaderData data = new LoaderData();
        data.setCommentCount(TextUtils.isEmpty(targetId) ? 0 : commentManage
                .loadCommentCountByTargetId(targetId));
        ArrayList<Comment> list = new ArrayList<Comment>();
        if (!TextUtils.isEmpty(targetId)) {
            list = commentManage.loadCommentByTaskId(targetId);
        }
        Utility.formatAttachments(list);
        data.setComments(list);
        if ( module == Module.blog && showSystem) {
            ArrayList<Blog> blogs = blogManage.loadSystemBlogs(userId, date,
                    module);
            data.setBlogs(blogs);

            BlogDatePage page = blogManage.loadBlogDatePage(date, userId);
            if (page != null) {
                data.setSystemLogCount(page.getSearchCount());
            }
        }
        return data;
    }

    private void getCommentsServer() {
        // Requests page pageNo of PAGE_SIZE comments. It is skipped while a request is in flight,
        // and onApiFinished clears that state.
        if (isDataLoading) {
            return;
        }
        // When only subTargetId is known, targetId is set to "0" so the request below still goes
        // out. The assignment stays in the field afterwards.
        if (TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(subTargetId)) {
            targetId = "0";
        }
        if (!TextUtils.isEmpty(targetId)) {
            footTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
            isDataLoading = true;
            commentManage.getCommentList(baseCommentManageCallback.getCallbackId(), targetId, subTargetId, pageNo, PAGE_SIZE, module);
        } else {
            // With no target at all, nothing is fetched and the footer is refreshed for an empty
            // list.
            initCommentList(null);
            isDataLoading = false;
        }
    }

    /**
     * User and date from the key_userId and key_date arguments. An empty user id stops the
     * system-log, reader and operation requests.
     */
    private String blogUserId;
    private long blogDate;
    BaseBlogManageCallback blogManageCallback = new BaseBlogManageCallback() {

        @Override
        public void onGetBlogDetailInformationSuccess(long callbackId,
                                                      BlogDatePage blogdetailListPage, ArrayList<Blog> datas) {
            super.onGetBlogDetailInformationSuccess(callbackId,
                    blogdetailListPage, datas);
            // Blog results for other listeners are skipped.
            if (getCallbackId() != callbackId) {
                return;
            }
            if (blogdetailListPage != null
                    && blogdetailListPage.getSearchCount() != null) {
                mBlogLogCount = blogdetailListPage.getSearchCount();
            } else {
                mBlogLogCount = new SystemLogCount();
            }

            // The system log is not paged, so scroll paging is off once it loads. The current
            // module filter is applied to the new list.
            isHasData = false;
            initSystemLogList(datas);
            if (systemAdapter != null) {
                systemAdapter.changeModule(blogSysModule);
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            isLogDataLoading = false;
            mPullRefreshLayout.setRefreshing(false);
        }

    };

    BaseStreamManageCallback mBaseStreamManageCallback = new BaseStreamManageCallback() {
        @Override
        public void onGetStreamListSuccess(ArrayList<Stream> datas) {
            // The stream callbacks are not filtered by callback id. A result only reaches the list
            // when its adapter exists, which requires a blog record.
            super.onGetStreamListSuccess(datas);
            isOperateDataLoading = false;
            if (null != mOperateAdapter) {
                initOperateList(datas);
            }
        }

        @Override
        public void onfindNewStreamSuccess(String entityId,
                                           ArrayList<StreamUser> users) {
            super.onfindNewStreamSuccess(entityId, users);
            if (null != mUnreadAdapter) {
                initReadList(users);
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            isReadDataLoading = false;
            isOperateDataLoading = false;
            mPullRefreshLayout.setRefreshing(false);
        }
    };

    private void getBlogSystemLogServer() {
        if (isLogDataLoading) {
            return;
        }
        // Fetches the whole system log (Module.all) for blogUserId on blogDate; systemAdapter
        // filters it by module locally.
        if (TextUtils.isEmpty(blogUserId)) {
            isLogDataLoading = false;
            initSystemLogList(null);
        } else {
            footTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
            isLogDataLoading = true;
            blogManage.getBlog(blogManageCallback.getCallbackId(), blogUserId, Module.all, blogDate, false, -1, 1, false);
        }
    }

    private void getBlogReadServer() {
        if (isReadDataLoading) {
            return;
        }
        // Needs both blogUserId and targetId. With a user id but no target, nothing is sent and
        // the footer is left as it is.
        if (TextUtils.isEmpty(blogUserId)) {
            isReadDataLoading = false;
            initReadList(null);
        } else {
            if (!TextUtils.isEmpty(targetId)) {
                footTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
                isReadDataLoading = true;
                mStreamManage.getUnReadUsers(targetId, -1, -1, Module.blog);
            }
        }
    }

    private void getBlogOperateServer() {
        if (isOperateDataLoading) {
            return;
        }
        if (TextUtils.isEmpty(blogUserId)) {
            isOperateDataLoading = false;
            initOperateList(null);
        } else {
            if (!TextUtils.isEmpty(targetId)) {
                footTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
                isOperateDataLoading = true;
                mStreamManage.getStreamList(targetId, -1, -1, Module.blog);
            }
        }
    }

    /************************************下面是加载更多数据的方法**********************************************/

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.d(TAG, "onScrollStateChanged");
        // Loads the next comment page when scrolling stops with the last loaded comment visible
        // and more data expected. The next page is the loaded count / PAGE_SIZE + 1: with 20
        // loaded and pageNo 2 it becomes 3 and is fetched. Stopping again at the same spot
        // computes 3 again, which is not greater, so the same page is not requested twice.
        if (lastItemIndex == adapter.getCount() - 1
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && isHasData) {
            int currentPage = pageNo;
            pageNo = adapter.getCount() / PAGE_SIZE + 1;
            if (adapter.getCount() == 0) {
                getCommentsServer();
            } else {
                if (pageNo > currentPage) {
                    getCommentsServer();
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Position 0 is the first header row. Once it scrolls off, the floating header takes the
        // place of the in-list tabs, and for mainline records the action bar hides at the same
        // time and shows again on return.
        if (firstVisibleItem >= 1) {
            floatHeaderLayout.setVisibility(View.VISIBLE);
            if (imageView_AddComment.getVisibility() == View.VISIBLE) {
                floatAddView.setVisibility(View.VISIBLE);
            } else {
                floatAddView.setVisibility(View.GONE);
            }
            if (getSupportActionBar() != null && module == Module.mainline) {
                getSupportActionBar().hide();
            }
        } else {
            floatHeaderLayout.setVisibility(View.GONE);
            if (getSupportActionBar() != null && module == Module.mainline) {
                getSupportActionBar().show();
            }
        }
        // 换算为评论列表中最后一个可见项的位置
        lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1 - 2;
    }

    /**
     * 获得FragmentActivity的actionBar
     */
    protected ActionBar getSupportActionBar() {
        // Assumes the host activity is an AppCompatActivity; any other host throws
        // ClassCastException.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    public void setScrollBottomCallback() {
        // Applies the same next-page rule as onScrollStateChanged without the scroll checks, and
        // the footer retry tap calls it. With an empty adapter, page 1 is always requested.
        int currentPage = pageNo;
        pageNo = adapter.getCount() / PAGE_SIZE + 1;
        if (adapter.getCount() == 0) {
            getCommentsServer();
        } else if (pageNo > currentPage) {
            getCommentsServer();
        }
    }

    /************************************下面是CommentAdapterCallback调用的方法**********************************************/

    @Override
    public void onForwardMenuClick(Comment comment, View v, View view) {
        OpenIntentUtilty.forwardTask(getActivity(), comment);
        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    @Override
    public void onCommentMenuClick(Comment comment, View v, View view) {
        // Remembers this comment as the reply target. addComment sends it as feedbackId and then
        // clears it, and a cancelled result clears it too.
        feedbackId = comment.getId();
        goAddCommentReplyActivity(feedbackId);
    }

    @Override
    public void onEditMenuClick(Comment comment, View v, View anchorView) {
        // mEditComment is kept so that editCommentServer can write the edit result (request 1011)
        // into this comment.
        onEditMenuClickAction = new CommentAdapter.OnEditMenuClickAction(this, comment, adapter);
        mEditComment = comment;
        onEditMenuClickAction.execute();
    }

    @Override
    public void onAttachmentClick(ArrayList<Attachment> attachments, View view, int pos) {
        // A video is recognised by a type containing video or VIDEO, or, when the type is empty,
        // by the file name, and it opens the video preview. Everything else, including an empty
        // list or an out-of-range pos, opens the multi-attachment preview at pos.
        boolean isVideo = false;
        if (attachments != null && attachments.size() > 0 && (pos >= 0 && pos < attachments.size())) {
            Attachment fileObject = attachments.get(pos);
            if (fileObject != null && !TextUtils.isEmpty(fileObject.getId())) {
                if (!TextUtils.isEmpty(fileObject.getType())) {
                    if (fileObject.getType().contains("video") || fileObject.getType().contains("VIDEO")) {
                        isVideo = true;
                        OpenIntentUtilty.previewVideo(getActivity(),
                                fileObject.getId());
                    }
                } else {
                    if (!TextUtils.isEmpty(fileObject.getName())) {
                        if (Utility.isVideo(fileObject.getName())) {
                            isVideo = true;
                            OpenIntentUtilty.previewVideo(getActivity(), fileObject.getId());
                        }
                    }
                }
            }
        }
        if (!isVideo) {
            OpenIntentUtilty.goToMultipleAttachPreview(getActivity(), attachments, pos);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    @Override
    public void imgClick(View v, View view, Comment comment, int pos) {
        if (comment == null)
            return;

        ArrayList<Attachment> attachments = new ArrayList<Attachment>();
        ArrayList<ChatImage> imgList = comment.getImageFiles();
        if (null != imgList && imgList.size() > 0) {
            for (ChatImage chatImage : imgList) {
                // For workflow and calendar comments, the big URL replaces a missing image URL.
                // Images still without an image URL are left out.
                if (module == Module.workflow || module == Module.calendar) {
                    if (chatImage != null && TextUtils.isEmpty(chatImage.getImageUrl()) && !TextUtils.isEmpty(chatImage.getBigUrl())) {
                        chatImage.setImageUrl(chatImage.getBigUrl());
                    }
                }
                if (chatImage != null && chatImage.getImageUrl() != null) {
                    Attachment attachment = new Attachment();
                    attachment.setBigUrl(chatImage.getBigUrl());
                    attachment.setImageUrl(chatImage.getImageUrl());
                    attachment.setSmallUrl(chatImage.getSmallUrl());
                    // The image URL doubles as the attachment id, and unnamed images get a default
                    // name.
                    attachment.setId(chatImage.getImageUrl());
                    if (!TextUtils.isEmpty(chatImage.getName())) {
                        attachment.setName(chatImage.getName());
                    }
                    if (TextUtils.isEmpty(attachment.getName())) {
                        attachment.setName(getResources().getString(R.string.unknow_jpg));
                    }
                    attachments.add(attachment);
                }
            }
        }
        PhotoviewPopupWindow popupView = new PhotoviewPopupWindow(getActivity());
        // The zoom animation starts from the tapped thumbnail inside the root layout.
        popupView.zoomImageFromThumb(rootView.findViewById(R.id.root_layout), v, view, pos, attachments);
    }

    @Override
    public void onCommentMapAddress(Comment comment, View oldViewNew) {
        if (comment != null) {
            Intent intent = new Intent(getActivity(), AttendanceLocationActivity.class);
            intent.putExtra("LATITUDE", comment.getLatitude());
            intent.putExtra("LONGITUDE", comment.getLongitude());
            intent.putExtra("FLG", "SHOWLOCATION");
            // Opens the location screen in display mode at zoom 16 with the comment's coordinates
            // and address.
            intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
            intent.putExtra("LOCATION", comment.getcheckAddress());
            intent.putExtra("EXTRA_IS_FROM_COMMENT", true);

            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    @Override
    public void onUserIconClick(Comment comment, View view, String userId) {
        CardInfoActivity.launch(getActivity(), userId);
    }

    /************************************上面是CommentAdapterCallback调用的方法**********************************************/

    public void editCommentServer() {
        // Writes the edit results into mEditComment and sends it. Mentions are sorted by atIndex
        // and converted to CommentAtUser, with the temp index as a string; with no mentions the
        // user data is cleared. Any exception, such as a null mEditComment, is printed and no
        // request is sent.
        try {
            mEditComment.setContent(mEditResult);
            if (mEditLinks != null && mEditLinks.size() > 0) {
                ArrayList<CommentAtUser> userDatas = new ArrayList<CommentAtUser>();
                Collections.sort(mEditLinks, new Comparator<Atlink>() {
                    @Override
                    public int compare(Atlink lhs, Atlink rhs) {
                        return lhs.getAtIndex() - rhs.getAtIndex();
                    }
                });
                for (Atlink item : mEditLinks) {
                    CommentAtUser userData = new CommentAtUser();
                    userData.setUserId(item.getUserId());
                    userData.setUserName(item.getUserName());
                    userData.setAtType(item.getAtType());
                    userData.setUserIdIndex(item.getTempAtIndex() + "");
                    userDatas.add(userData);
                    mEditComment.setUserDatas(userDatas);
                }
            } else {
                mEditComment.setUserDatas(null);
            }
            if (!TextUtils.isEmpty(mEditOrginContent)) {
                mEditComment.setTempOrginContent(mEditOrginContent);
                if (mEditLinks != null && mEditLinks.size() > 0) {
                    String result = mEditOrginContent;
                    for (Atlink item : mEditLinks) {
                        // Each @name in the original text becomes :@id;, so @X with user id u1
                        // turns hi @X into hi :@u1;. The result is stored as the origin content.
                        result = result.replace("@" + item.getUserName(), ":@" + item.getUserId() + ";");
                    }
                    mEditComment.setOriginContent(result);
                } else {
                    mEditComment.setOriginContent(mEditOrginContent);
                }
            }
            // With no attachments an empty list, not null, is sent, so the edit removes the
            // existing ones.
            if (mEditAttachments != null && mEditAttachments.size() > 0) {
                mEditComment.setAttachments(mEditAttachments);
            } else {
                mEditComment
                        .setAttachments(new ArrayList<Attachment>());
            }
            mEditComment.setRelevanceList(mEditRelevanceList);
            commentManage.editComment(baseCommentManageCallback.getCallbackId(),
                    mEditComment, mEditLinks);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("unchecked")
    private void onEditCommentResult(Intent data) {
        // Copies the edit screen's extras into the edit fields. With files, feedbackText becomes
        // an upload-count text, which gets past uploadFileCommon's empty-text check, and the first
        // file starts uploading; editCommentServer runs after the last one. Without files the edit
        // is sent at once.
        isEditComment = true;
        String result = data.getStringExtra("TASK_TITLE");
        ArrayList<Atlink> links = (ArrayList<Atlink>) data
                .getSerializableExtra("EXTRA_FEEDBACK_AT");
        ArrayList<Relevance> relevances = (ArrayList<Relevance>) data
                .getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
        String orginContent = data.getStringExtra("EXTRA_FEEDBACK_ORGIN_CONTENT");
        ArrayList<File> files = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");
        mEditAttachments = (ArrayList<Attachment>) data.getSerializableExtra("EXTRA_EDIT_ATTACHMENT_LIST");
        // Attachments the editor kept start the list, and each upload is appended to it.
        if (mEditAttachments == null) {
            mEditAttachments = new ArrayList<Attachment>();
        }
        feedbackText = result;
        mEditResult = result;
        mEditLinks = links;
        mEditRelevanceList = relevances;
        mEditOrginContent = orginContent;
        mEditFiles = files;
        if (mEditFiles != null && mEditFiles.size() > 0) {
            feedbackText = getResources().getString(
                    R.string.uploaded_file_count, mEditFiles.size());
            File fileObject = mEditFiles.get(0);
            if (module != null) {
                fileManage.uploadFile(null, module.name(), fileObject, 100000);
            } else {
                fileManage.uploadFile(null, fileObject);
            }
        } else {
            editCommentServer();
        }
    }

    @SuppressWarnings("unchecked")
    public void getOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_FEEDBACK:
                    // New comment or reply: resets the upload counter and attachments, then stores
                    // the text, mentions, origin text and location. A missing location gives 0,0
                    // and an empty address.
                    isEditComment = false;
                    mEditUploadCount = 0;
                    mAttachments = new ArrayList<Attachment>();
                    feedbackText = data.getStringExtra("TASK_TITLE");
                    atLinks = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
                    mOrginContent = data.getStringExtra("EXTRA_FEEDBACK_ORGIN_CONTENT");
                    latitude = data.getDoubleExtra("LATITUDE", 0);
                    longitude = data.getDoubleExtra("LONGITUDE", 0);
                    if (data.getStringExtra("LOCATION") != null) {
                        locationStr = data.getStringExtra("LOCATION");
                    } else {
                        locationStr = "";
                    }
                    // For customers, the contact comes from the editor unless this fragment
                    // already has a subTargetId, which takes precedence. Other modules send no
                    // visit type and no contact.
                    if (module == Module.customer) {
                        CustomerPropery customerPropery = (CustomerPropery) data.getSerializableExtra("EXTRA_DATA_CONTACT_TYPE");
                        String contactId = data.getStringExtra("EXTRA_DATA_CONTACTOR_ID");
                        if (customerPropery != null) {
                            mVisitType = customerPropery;
                        } else {
                            mVisitType = null;
                        }
                        mContactId = contactId;
                        if (!TextUtils.isEmpty(subTargetId)) {
                            mContactId = subTargetId;
                        }
                    } else {
                        mVisitType = null;
                        mContactId = "";
                    }
                    mFiles = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");
                    mRelevanceList = (ArrayList<Relevance>) data.getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
                    // With files, the comment is saved only after the last upload finishes in
                    // uploadFileCommon, and an empty text becomes an upload-count text. Without
                    // files, an empty text only shows a toast. A non-null but empty list starts no
                    // upload and saves nothing.
                    if (mFiles != null) {
                        if (mFiles.size() > 0) {
                            if (TextUtils.isEmpty(feedbackText)) {
                                feedbackText = getResources().getString(R.string.uploaded_file_count, mFiles.size());
                            }
                            File fileObject = mFiles.get(0);
                            if (module != null) {
                                fileManage.uploadFile(null, module.name(), fileObject, 100000);
                            } else {
                                fileManage.uploadFile(null, fileObject);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(feedbackText)) {
                            addComment(feedbackText,
                                    latitude, longitude, locationStr, mVisitType, mContactId,
                                    mRelevanceList);
                        } else {
                            Toast.makeText(getActivity(), R.string.comment_empty_tip3, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // 编辑评论返回
                case 1011:
                    // Edit result: the counter is reset before onEditCommentResult may start a new
                    // upload chain.
                    mEditUploadCount = 0;
                    onEditCommentResult(data);
                    break;
                default:
                    break;
            }
        } else {
            // Cancelling clears the reply target, so a later comment is not sent as a reply.
            feedbackId = "";
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same handling as getOnActivityResult: request 100 is a new comment or reply, and 1011 is
        // an edit.
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_FEEDBACK:
                    isEditComment = false;
                    mEditUploadCount = 0;
                    mAttachments = new ArrayList<Attachment>();
                    feedbackText = data.getStringExtra("TASK_TITLE");
                    atLinks = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
                    mOrginContent = data.getStringExtra("EXTRA_FEEDBACK_ORGIN_CONTENT");
                    latitude = data.getDoubleExtra("LATITUDE", 0);
                    longitude = data.getDoubleExtra("LONGITUDE", 0);
                    if (data.getStringExtra("LOCATION") != null) {
                        locationStr = data.getStringExtra("LOCATION");
                    } else {
                        locationStr = "";
                    }
                    if (module == Module.customer) {
                        CustomerPropery customerPropery = (CustomerPropery) data.getSerializableExtra("EXTRA_DATA_CONTACT_TYPE");
                        String contactId = data.getStringExtra("EXTRA_DATA_CONTACTOR_ID");
                        if (customerPropery != null) {
                            mVisitType = customerPropery;
                        } else {
                            mVisitType = null;
                        }
                        mContactId = contactId;
                        if (!TextUtils.isEmpty(subTargetId)) {
                            mContactId = subTargetId;
                        }
                    } else {
                        mVisitType = null;
                        mContactId = "";
                    }
                    mFiles = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");
                    mRelevanceList = (ArrayList<Relevance>) data.getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
                    if (mFiles != null) {
                        if (mFiles.size() > 0) {
                            if (TextUtils.isEmpty(feedbackText)) {
                                feedbackText = getResources().getString(R.string.uploaded_file_count, mFiles.size());
                            }
                            File fileObject = mFiles.get(0);
                            if (module != null) {
                                fileManage.uploadFile(null, module.name(), fileObject, 100000);
                            } else {
                                fileManage.uploadFile(null, fileObject);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(feedbackText)) {
                            addComment(feedbackText,
                                    latitude, longitude, locationStr, mVisitType, mContactId,
                                    mRelevanceList);
                        } else {
                            Toast.makeText(getActivity(), R.string.comment_empty_tip3, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // 编辑评论返回
                case 1011:
                    mEditUploadCount = 0;
                    onEditCommentResult(data);
                    break;
                default:
                    break;
            }
        } else {
            feedbackId = "";
        }
    }

    /**
     * 跳转到评论页面，添加评论
     *
     * @param commentId
     */
    public void goAddCommentActivity(String commentId) {
        // A blog without a target cannot take comments yet, so nothing opens; the host is told
        // through blogEmptyCommentCallback instead.
        if (Module.blog == module && TextUtils.isEmpty(targetId)) {
            if (blogEmptyCommentCallback != null) {
                blogEmptyCommentCallback.onBlogEmptyCommentClick();
            }
            return;
        }
        // A detached fragment opens no screen.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", "");
        intent.putExtra("NEED_ATTACHMENT", true);
        intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
        intent.putExtra("EXTRA_IS_NEED_RECORD", true);
        // Location capture follows the user's comment-location setting.
        if (SharedPreferencesUtil.isCommentLocationOpen()) {
            intent.putExtra("EXTRA_IS_NEED_LOCATION", true);
        } else {
            intent.putExtra("EXTRA_IS_NEED_LOCATION", false);
        }
        intent.putExtra("EXTRA_IS_EMOJI", true);
        intent.putExtra("EXTRA_IS_FEEDBACK", true);
        // Department mentions are offered for every module except calendar.
        intent.putExtra("EXTRA_NEED_AT_DEPARTMENT", (module == Module.calendar ? false : true));
        // Customer comments ask for a contact type and carry the customer id, plus the contact
        // when one is set.
        if (module == Module.customer) {
            intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", true);
            intent.putExtra("EXTRA_CUSTOMER_ID", targetId);
            if (!TextUtils.isEmpty(subTargetId)) {
                intent.putExtra("EXTRA_DATA_CONTACTOR_ID", subTargetId);
            }
        }
        if (!TextUtils.isEmpty(commentId)) {
            intent.putExtra("EXTRA_FEEDBACKID", commentId);
        }
        if (module == Module.blog) {
            intent.putExtra("EXTRA_IS_FROM_BLOG_COMMENT", true);
        }
        intent.putExtra("TITLE", getResources().getString(R.string.title_feedback_input1));
        // Text is limited to 2000 characters, and the result returns to onActivityResult under
        // REQUEST_CODE_ADD_FEEDBACK.
        intent.putExtra("STRING_MAX_LENGTH", 2000);
        startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
    }

    /**
     * 跳转到回复评论页面，添加回复评论
     *
     * @param commentId
     */
    public void goAddCommentReplyActivity(String commentId) {
        // Opens the same editor as a new comment, with the reply title, no contact-type prompt and
        // the commented-on id as EXTRA_FEEDBACKID. The record and department-mention flags are not
        // set, and the shared request code means only feedbackId marks this as a reply.
        Intent intent = new Intent(getActivity(), TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", "");
        intent.putExtra("EXTRA_IS_EMOJI", true);
        intent.putExtra("NEED_ATTACHMENT", true);
        if (SharedPreferencesUtil.isCommentLocationOpen()) {
            intent.putExtra("EXTRA_IS_NEED_LOCATION", true);
        } else {
            intent.putExtra("EXTRA_IS_NEED_LOCATION", false);
        }
        intent.putExtra("EXTRA_IS_FEEDBACK", true);
        intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", false);
        if (!TextUtils.isEmpty(commentId)) {
            intent.putExtra("EXTRA_FEEDBACKID", commentId);
        }
        intent.putExtra("TITLE", getResources().getString(R.string.title_feedback_input2));
        intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
        if (module == Module.blog) {
            intent.putExtra("EXTRA_IS_FROM_BLOG_COMMENT", true);
        }
        intent.putExtra("STRING_MAX_LENGTH", 2000);
        startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
    }

    /**
     * Id of the comment being replied to; empty or null means a new comment. It is cleared after
     * each save, on save failure and on cancel.
     */
    private String feedbackId;

    /**
     * Builds the Comment from the current time, text, target, module, location, optional visit
     * type and contact, and the logged-in user, then saves it. The subTargetId parameter shadows
     * the field, and callers pass mContactId. mAttachments must be non-null, which the result
     * handlers ensure before any call.
     */
    private void addComment(String comment, double latitude, double longitude,
                            String address, CustomerPropery mVisitType, String subTargetId,
                            ArrayList<Relevance> relevances) {

        Comment feedback = new Comment();
        feedback.setAddTime(Calendar.getInstance().getTimeInMillis());
        feedback.setContent(comment);
        feedback.setTargetId(targetId);
        feedback.setModule(module);
        feedback.setLatitude(latitude);
        feedback.setLongitude(longitude);
        feedback.setcheckAddress(address);
        if (mVisitType != null) {
            feedback.setVisitType(mVisitType);
        }
        if (!TextUtils.isEmpty(subTargetId)) {
            feedback.setSubtargetId(subTargetId);
        }
        feedback.setCommentor(EmployeeManage.getInstance(getActivity())
                .loadUser(SharedPreferencesUtil.getLoginUserId(getActivity())));
        ArrayList<String> attachments = new ArrayList<String>();
        // Only attachment ids are sent, because the files were uploaded earlier.
        for (Attachment attachment : mAttachments) {
            attachments.add(attachment.getId());
        }
        if (atLinks != null) {
            // Mentions are ordered by position in the text before conversion. setUserDatas gets
            // the same list on each pass, so it ends up holding every mention.
            Collections.sort(atLinks, new Comparator<Atlink>() {
                @Override
                public int compare(Atlink lhs, Atlink rhs) {
                    return lhs.getAtIndex() - rhs.getAtIndex();
                }
            });
            ArrayList<CommentAtUser> userDatas = new ArrayList<CommentAtUser>();
            for (Atlink item : atLinks) {
                CommentAtUser userData = new CommentAtUser();
                userData.setUserId(item.getUserId());
                userData.setUserName(item.getUserName());
                userData.setAtType(item.getAtType());
                userData.setUserIdIndex(item.getTempAtIndex() + "");
                userDatas.add(userData);
                feedback.setUserDatas(userDatas);
            }
        }
        if (!TextUtils.isEmpty(mOrginContent)) {
            feedback.setTempOrginContent(mOrginContent);
        }
        commentManage.saveComment(baseCommentManageCallback.getCallbackId(),
                feedback, feedbackId, attachments, atLinks, module, relevances);
        // The reply target is used only once.
        feedbackId = "";
    }

    public void update() {
        // Refetches everything from page 1, clearing the comment list first because
        // initCommentList appends. Without blogUserId, the three blog requests send nothing and
        // only run their init methods with null.
        pageNo = 1;
        adapter.clearObject();
        getCommentsServer();
        getBlogReadServer();
        getBlogSystemLogServer();
        getBlogOperateServer();
    }

    public void updateReportComments(String targetId, Module module) {
        // Points the fragment at another record and module, drops any contact and reloads.
        // Adapters and tabs created in initData are not rebuilt for the new module.
        this.targetId = targetId;
        subTargetId = "";
        this.module = module;
        update();
    }

    /**
     * <p>
     * 描述：设置评论列表可见与否。
     * </p>
     *
     * @param isVisiable
     */
    public void setCommentListVisiable(boolean isVisiable) {
        // Two header views means the detail view and the tab header are both present; one means
        // only the detail view. Showing adds the tab header and footer again, and hiding removes
        // them and clears the comments through MSG_CLEAR_LIST. Errors are printed and ignored.
        try {
            if (isVisiable) {
                if (mListView.getHeaderViewsCount() == 2)
                    return;
                if (mListView.getHeaderViewsCount() == 1)
                    mListView.addHeaderView(headerView);
                if (mListView.getFooterViewsCount() < 1)
                    mListView.addFooterView(footView);
            } else {
                if (mListView.getHeaderViewsCount() == 2)
                    mListView.removeHeaderView(headerView);
                if (mListView.getFooterViewsCount() == 1)
                    mListView.removeFooterView(footView);
                mHandler.sendEmptyMessage(myHandler.MSG_CLEAR_LIST);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private myHandler mHandler;

    /**
     * Runs posted messages on the main looper against the fragment it was built with:
     * MSG_VIEW_UPDATE calls dynimcUI and MSG_CLEAR_LIST empties the comment adapter.
     */
    private class myHandler extends Handler {
        WeakReference<CommentFragment> weakReference;

        final static int MSG_CLEAR_LIST = 20005;
        final static int MSG_VIEW_UPDATE = 20004;

        myHandler(CommentFragment bean) {
            this.weakReference = new WeakReference<CommentFragment>(bean);
        }

        @Override
        public void handleMessage(Message msg) {
            CommentFragment handler = weakReference.get();
            switch (msg.what) {
                case MSG_VIEW_UPDATE:
                    handler.dynimcUI();
                    break;
                case MSG_CLEAR_LIST:
                    handler.clear();
                    break;
            }
        }
    }

    public void setOnRefreshCallback(IRefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Does nothing before the view exists.
     */
    public void setPullRefreshLayoutRefreshing(boolean isRefreshing) {
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setRefreshing(isRefreshing);
        }
    }


    private IRefreshCallback refreshCallback;

    public CSwipeRefreshLayout getPullRefreshLayout() {
        return mPullRefreshLayout;
    }

    public ListView getListView() {
        return mListView;
    }

    private CSwipeRefreshLayout mPullRefreshLayout;
    private View headerView;

    /**
     * Applies the current system-log filter and indicator again when that tab is shown.
     */
    public void showModuleBlockUI() {
        if(blogPreTag == BLOG_PRE_TAG_SYSTEMLOG && showSystemFlg){
            onTabClick(blogSysModule);
        }
    }

    /**
     * Set by setSystemLogData once it has requested the log, after which the system-log radio
     * switches tabs without fetching again.
     */
    private boolean isHasRequestSystemLog  = false;
    /**
     * Switches the list to the system log, fetching it first when asked. Paid accounts get the
     * module strip, the current filter, a footer refresh and the floating radio checked; unpaid
     * ones see an empty list and the italic pay tip. systemAdapter must exist, which requires a
     * blog record with showSystemFlg.
     */
    private void requestSystemBlog(boolean canGetSystemLog) {
        if (canGetSystemLog){
            getBlogSystemLogServer();
        }
        blogPreTag = BLOG_PRE_TAG_SYSTEMLOG;
        imageView_AddComment.setVisibility(View.GONE);
        rl_right_iv.setVisibility(View.GONE);
        // 显示系统日志列表
        mListView.setAdapter(systemAdapter);
        if (checkPayInfo()) {
            mHorizontalScrollView_ModuleBtns.setVisibility(View.VISIBLE);
            mSysLogTabLine.setVisibility(View.VISIBLE);
            showModuleBlockUI();

            mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);

            radioButton_FloatHeaderSysBlog.setChecked(true);
        } else {
            systemAdapter.clearAll();
            footTextView.setText(R.string.system_log_pay_tip);
            footTextView.setTypeface(null, Typeface.ITALIC);
        }
    }


    public void setBlogTargetid(String blogTargetId) {
        // An empty id leaves the current target unchanged, and nothing is reloaded.
        if (!TextUtils.isEmpty(blogTargetId)){
            targetId = blogTargetId;
        }
    }

    public void smoothScrollToTop() {
        mListView.smoothScrollToPosition(0);
    }

    public void hideView() {
        // Shows a new empty comment adapter. The real adapter and its data are kept, and a tab
        // radio sets them again.
        CommentAdapter emptyAdapter = new CommentAdapter(getActivity());
        mListView.setAdapter(emptyAdapter);
    }

    /**
     * The share and blog item callbacks of CustomItemClickListenter have empty bodies, so those
     * clicks do nothing in this fragment.
     */
    @Override
    public void userClick(Tag tag) {

    }

    @Override
    public void praiseClick(TeamShare share) {

    }

    @Override
    public void doPraiseClick(TeamShare share) {

    }

    @Override
    public void editClick(TeamShare share) {

    }

    @Override
    public void commentClick(TeamShare share) {

    }

    @Override
    public void doCommentClick(View view, TeamShare share, Comment comment) {

    }

    @Override
    public void imgClick(View v, View view, TeamShare share, int pos) {

    }

    @Override
    public void imgClick(View v, View view, Blog blog, int pos) {

    }

    @Override
    public void attachmentClick(TeamShare share, int pos) {

    }

    public void setOnBlogEmptyCommentCallback(
            IBlogEmptyCommentCallback blogEmptyCommentCallback) {
        this.blogEmptyCommentCallback = blogEmptyCommentCallback;
    }

    private IBlogEmptyCommentCallback blogEmptyCommentCallback;

    /**
     * Disables the whole refresh layout, unlike setRefreshEnable; resetRefresh enables it again.
     */
    public void lockRefresh() {
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setEnabled(false);
        }
    }

    public void resetRefresh() {
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setEnabled(true);
        }
    }

    /**
     * Order of the system-log module tabs. Entries other than all appear only when their count is
     * positive.
     */
    private List<Module> mSysLogModuleListAll = new ArrayList<Module>(Arrays.asList(
            Module.all,
            Module.task,
            Module.document,
            Module.customer,
            Module.workflow,
            Module.mainline,
            Module.tag,
            Module.workreport,
            Module.contract,
            Module.production,
            Module.contact,
            Module.clue,
            Module.saleChance,
            Module.competitor,
            Module.formdatareport,
            Module.calendar
    ));

    private List<Module> mSysLogModuleShow = new ArrayList<Module>();

    /**
     * Notified when the add button is tapped on a blog that has no targetId yet.
     */
    public interface IBlogEmptyCommentCallback {
        public void onBlogEmptyCommentClick();
    }

    public static interface IHeaderLayoutClickListerer {
        public void onHeaderLayoutClick(View view);
    }

    /**
     * Notified on pull-to-refresh, just before update runs.
     */
    public static interface IRefreshCallback {
        public void onRefresh();
    }

}
