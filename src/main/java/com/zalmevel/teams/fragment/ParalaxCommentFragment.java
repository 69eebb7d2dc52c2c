/*
 * Shows a paged list of comments for one target record in a ListView that also holds an optional
 * detail view, a header with title and add button, and a footer that reports load state. Pages
 * come from CommentManage through baseCommentManageCallback; with no connection, comments are read
 * from the local store instead. New comments, replies and edits come back through
 * onActivityResult, upload any chosen files one after another through FileManage, and are then
 * saved or edited. For the customer module, form data linked to loaded comments is fetched through
 * FormManage and passed to the adapter as read-only views. Title and footer refreshes after data
 * changes are queued through myHandler.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.ContactRemindActivity;
import com.zalmevel.teams.activity.ContactStatisticsActivity;
import com.zalmevel.teams.activity.EditContactSearchConditionActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.adapter.CommentAdapter;
import com.zalmevel.teams.adapter.CommentAdapter.CommentAdapterCallback;
import com.zalmevel.teams.adapter.CommentAdapter.CustomItemClickListenter;
import com.zalmevel.teams.adapter.CommentAdapter.OnEditMenuClickAction;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ContactRemaindDialog;
import com.zalmevel.teams.custom.ContactRemaindDialog.RemainDialogImpl;
import com.zalmevel.teams.custom.ParallaxScollListView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.QueryCustomerParams;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.teamshare.Module.TeamShare;
import com.zalmevel.teams.teamshare.view.praisetag.Tag;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * Receives the adapter's menu, attachment, map, user and image events, and scrolls of the list,
 * which drive paging and the floating header. Listeners registered with the manager singletons and
 * the broadcast receiver are released in onDestroy.
 */
public class ParalaxCommentFragment extends Fragment implements CommentAdapterCallback, OnScrollListener, CustomItemClickListenter {

    private static final String TAG = "ParalaxCommentFragment";
    private final static int LOADER_ID = 1;
    /**
     * Height of the theme's action bar in pixels, read in initView; the floating header appears
     * once the in-list header scrolls above this line, and tapping it places row 1 this far from
     * the top.
     */
    float actionbarSize = 0;
    private View rootView;
    private ListView mListView;
    private CommentAdapter adapter;
    /**
     * Page size for server requests; the next page number is derived from how many comments the
     * adapter holds, e.g. 20 loaded gives page 3.
     */
    private final static int PAGE_SIZE = 10;
    /**
     * Request code shared by new comments and replies; a reply is told apart only by feedbackId
     * having been set before the editor opened.
     */
    private final static int REQUEST_CODE_ADD_FEEDBACK = 0X64;
    private View headerView;
    private LinearLayout floatHeaderLayout;
    private TextView floatHeaderTitleView;
    private ImageView floatAddView;
    private TextView footTextView;
    private View footView;
    private TextView textView_Title;
    private ImageView imageView_AddComment;
    /**
     * One-based page requested next; update resets it to 1, and the scroll and retry paths
     * recompute it from the adapter count.
     */
    private int pageNo = 1;
    private String targetId;
    private String subTargetId;
    /**
     * Lets getCommentsServer keep one list request in flight; cleared on list success, on failure
     * and in onApiFinished.
     */
    private boolean isDataLoading = false;
    private Module module;
    private ParallaxScollListView.OnHeaderScrollChangedListener headerScrollChangedListener;
    private CommentManage commentManage;
    private FileManage fileManage;
    /**
     * Adapter index of the last visible comment, set in onScroll; paging starts only when it
     * equals the adapter's last position.
     */
    private int lastItemIndex = -1;
    /**
     * Id of the comment being replied to; addComment passes it to saveComment and clears it, and
     * it is also cleared on a save failure or a cancelled result, so a later new comment is not
     * sent as a reply.
     */
    private String feedbackId;
    private String feedbackText;
    private ArrayList<Attachment> mAttachments;
    /**
     * Form data ids returned by the editor; after a customer comment is saved the first is linked
     * to it, or else the second, which holds an id and a number separated by a comma.
     */
    private String mCreateNewFormDataId;
    private String mCreateNewFormDataId2;
    private String mCommendId;
    private IRefreshCallback refreshCallback;
    private boolean loadNextPage = false;
    private ArrayList<Atlink> atLinks;
    private double latitude;
    private double longitude;
    private ArrayList<File> mFiles;
    /**
     * Contact id stored as the new comment's subtarget; for customers a non-empty subTargetId
     * overrides the id picked in the editor.
     */
    private String mContactId = "";
    private ArrayList<Relevance> mRelevanceList;
    /**
     * Total comment count reported by the server, raised by one for each locally added comment;
     * drives the title and the footer's remaining count.
     */
    private int mTotalCount = 0;
    private CSwipeRefreshLayout mRefreshLayout;
    private RelativeLayout layout_Header_Parent;
    private LinearLayout layout_Header;
    private OnEditMenuClickAction onEditMenuClickAction;
    private Comment mEditComment;
    private ArrayList<Relevance> mEditRelevanceList;
    private String mEditOrginContent;

    private IHeaderLayoutClickListerer headerLayoutClickListerer;

    private Handler mHandler;

    public void setShowSearchIcon(boolean showSearchIcon) {
        isShowSearchIcon = showSearchIcon;
    }

    private boolean isShowSearchIcon;
    private String locationStr;
    // 联系人类型:电话、拜访等
    private CustomerPropery mVisitType;
    private Customer mCustomerObject;
    private Dialog mRemaindDialog;
    /**
     * Last state of the reminder dialog's checkbox, true until changed; saved to preferences when
     * either dialog button is pressed, and a saved true stops the dialog from showing again for
     * this user.
     */
    private boolean isCheckBoxChecked = true;
    // 自定义表单
    private FormManage mFormManage;
    /**
     * Contact form id received through mFormManageCallBack and sent to the editor as
     * contact_form_id.
     */
    private String mFormId;
    /**
     * Read-only form views built by setEmptyFormfield; given to the adapter once every requested
     * form layout has arrived.
     */
    private ArrayList<CustomView> mCustomViewList = new ArrayList<CustomView>();
    private CustomView customView;
    private ArrayList<String> mFormIds;
    private ArrayList<String> mFormTypeIds;
    /**
     * Maps a form id, or in the next map a form type id, to the form data ids of loaded comments
     * using it; each list becomes the formDataIds of one query.
     */
    private Map<String, ArrayList<String>> mFormIdMap;
    private Map<String, ArrayList<String>> mFormTypeIdMap;
    /**
     * Number of form layout callbacks received since the last customer page load, compared with
     * the number of form and form type queries sent.
     */
    private int mIsFinishFlag = 0;
    /**
     * Maps a form data id, or in the next map a form type data id, to the id of the comment
     * carrying it, so each built form view can be tied to its comment.
     */
    private Map<String, String> mFormDataIdMap;
    private Map<String, String> mFormTypeDataIdMap;

    /**
     * Any broadcast with the EXTRA_CUSTOMER_RECEIVER_COMMENT action reloads the list from page 1.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    /**
     * Delegates with an empty subTargetId; that overload also sets the shared detail view to null.
     */
    public static final ParalaxCommentFragment newInstance(String targetId, Module module) {

        return newInstance(targetId, module, "");

    }

    // 设置客户基本信息（客户经理等）
    public void setCustomerObject(Customer customerObject) {
        // Rechecks the add buttons, which are hidden when this customer has no manager or is
        // deleted; it may be called before the view exists, because judgeAddCommentVisible checks
        // the views for null.
        this.mCustomerObject = customerObject;
        judgeAddCommentVisible();
    }

    /**
     * A null target id or module becomes an empty string in the arguments. The detail view goes
     * into a static field shared by all instances rather than into the arguments, so the latest
     * newInstance call decides which view the next initData adds above the header.
     */
    public static final ParalaxCommentFragment newInstance(String targetId, final Module module, View mDetailView) {
        final ParalaxCommentFragment f = new ParalaxCommentFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("key_targetId", targetId == null ? "" : targetId);
        bundle.putString("key_module", module != null ? module.name() : "");
        ParalaxCommentFragment.mDetailView = mDetailView;
        f.setArguments(bundle);
        return f;
    }

    /**
     * Same arguments plus a subtarget id; this variant sets the shared detail view to null, so no
     * detail view is added to the list.
     */
    public static final ParalaxCommentFragment newInstance(String targetId, final Module module, String subTargetId) {
        final ParalaxCommentFragment f = new ParalaxCommentFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("key_targetId", targetId == null ? "" : targetId);
        bundle.putString("key_module", module != null ? module.name() : "");
        bundle.putString("key_subTargetId", subTargetId == null ? "" : subTargetId);
        mDetailView = null;
        f.setArguments(bundle);
        return f;
    }

    /**
     * Sets both the subtarget id in the arguments and the shared static detail view.
     */
    public static final ParalaxCommentFragment newInstance(String targetId, final Module module, String subTargetId, View mDetailView) {
        final ParalaxCommentFragment f = new ParalaxCommentFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("key_targetId", targetId == null ? "" : targetId);
        bundle.putString("key_module", module != null ? module.name() : "");
        bundle.putString("key_subTargetId", subTargetId == null ? "" : subTargetId);
        ParalaxCommentFragment.mDetailView = mDetailView;
        f.setArguments(bundle);
        return f;
    }

    /**
     * Optional view placed above the comment header in the list; it is also searched for the
     * par_load progress bar that pull-to-refresh shows and onApiFinished hides. Set to null in
     * onDestroy.
     */
    private static View mDetailView;

    public void setOnHeaderLayoutClickListerer(IHeaderLayoutClickListerer l) {
        headerLayoutClickListerer = l;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave target, subtarget and module empty; an empty or missing module
        // name gives a null module, which gets the generic title and never takes the customer
        // branches.
        targetId = getArguments() != null ? getArguments().getString("key_targetId")
                : "";
        subTargetId = getArguments() != null ? getArguments().getString("key_subTargetId")
                : "";
        String m = getArguments() != null ? getArguments().getString("key_module")
                : "";
        if (!TextUtils.isEmpty(m)) {
            module = Module.fromName(m);
        } else {
            module = null;
        }
        // The form callback is registered here, before any view exists, so the form id request
        // sent from initData reaches it; it is unregistered in onDestroy.
        mFormManage = FormManage.getInstance(getActivity());
        // 注册表单监听
        mFormManage.regFlowManageListener(mFormManageCallBack);

        EmployeeManage.getInstance(getActivity()).querySystemPermissionConfig(0);//获取系统权限设置
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation: an existing one is detached from its
        // old parent before being returned, since a view can have only one parent, and initView
        // runs only on the first inflation.
        if (rootView != null) {
            ViewGroup rootParent = (ViewGroup) rootView.getParent();
            if (rootParent != null) {
                rootParent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.paralax_common_comments, null);
            initView(rootView);
        }

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null adapter means initData already ran for the kept root view; returning stops
        // headers, footer, listeners and the receiver from being added a second time.
        if (adapter != null) {
            return;
        }
        initData();
        bindEvents();
        registerReceiver();

    }

    private void registerReceiver() {

        // Registered on the host activity and removed in onDestroy through unRegister, so both
        // calls must stay paired.
        final IntentFilter intentFilter = new IntentFilter("EXTRA_CUSTOMER_RECEIVER_COMMENT");

        getActivity().registerReceiver(receiver, intentFilter);

    }

    private void unRegister() {
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Told when the user pulls to refresh, before the list itself reloads.
     */
    public static interface IRefreshCallback {

        public void onRefresh();
    }

    /**
     * Told after a tap on the in-list header, once a scroll to row 1 has been posted.
     */
    public static interface IHeaderLayoutClickListerer {
        public void onHeaderLayoutClick(View view);
    }

    @Override
    public void onDestroy() {
        // Releases what initData and registerReceiver set up and expects them to have run, since
        // the managers are assigned in initData. Resetting Constants.isDisable and the static
        // detail view keeps them from carrying over to the next instance.
        super.onDestroy();
        unRegister();
        commentManage.unRegCommentManageListener(baseCommentManageCallback);
        fileManage.unRegFileManageListener(fileManageCallback);
        if (mRemaindDialog != null) {
            mRemaindDialog.dismiss();
        }
        if (null != mFormManage) {
            mFormManage.unRegFlowManageListener(mFormManageCallBack);
        }
        Constants.isDisable = false;
        mDetailView = null;
    }

    @SuppressLint("InflateParams")
    private void initView(View rootView) {
        // The header is inflated on its own so initData can add it to the list as a header view;
        // the float header in the root layout has its own title and add button that mirror it.
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_header_paralax_comment, null);
        final ImageView search_image = (ImageView) rootView.findViewById(R.id.iv_search_comment);
        final ImageView statics_image = (ImageView) rootView.findViewById(R.id.iv_statistics_comment);
        final ImageView search_header_image = (ImageView) headerView.findViewById(R.id.iv_search_comment);
        final ImageView statics_header_image = (ImageView) headerView.findViewById(R.id.iv_statistics_comment);
        // The flag is read only here, so setShowSearchIcon must be called before the view is first
        // created to have any effect.
        if (isShowSearchIcon) {
            search_image.setVisibility(View.VISIBLE);
            statics_image.setVisibility(View.VISIBLE);
            search_header_image.setVisibility(View.VISIBLE);
            statics_header_image.setVisibility(View.VISIBLE);
        } else {
            search_image.setVisibility(View.GONE);
            statics_image.setVisibility(View.GONE);
            search_header_image.setVisibility(View.VISIBLE);
            statics_header_image.setVisibility(View.VISIBLE);
        }
        search_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Search opens only when there is a target id; statistics below opens regardless.
                if (!TextUtils.isEmpty(targetId)) {
                    Intent intent = new Intent(getActivity(), EditContactSearchConditionActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("customer_object", mCustomerObject);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

                }
            }
        });

        statics_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactStatisticsActivity.class);
                intent.putExtra("targetId", targetId);
                intent.putExtra("customer_object", mCustomerObject);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

            }
        });

        // The header icons forward their clicks to the root layout icons, so each pair shares one
        // handler.
        search_header_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                search_image.performClick();
            }
        });
        statics_header_image.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                statics_image.performClick();
            }
        });

        layout_Header = (LinearLayout) headerView
                .findViewById(R.id.ll_header);
        layout_Header_Parent = (RelativeLayout) headerView
                .findViewById(R.id.rl_header_parent);
        floatHeaderLayout = (LinearLayout) rootView
                .findViewById(R.id.layout_float_header);
        floatHeaderTitleView = (TextView) rootView
                .findViewById(R.id.tv_header_title);
        floatAddView = (ImageView) rootView.findViewById(R.id.iv_add_comment);
        mRefreshLayout = (CSwipeRefreshLayout) rootView.findViewById(R.id.pull_refresh_layout);
        // The refresh indicator cycles through the four colours listed in Constants.
        mRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The host callback and the detail view's progress bar are touched only when a
                // refresh callback is set; the list reloads in every case.
                if (refreshCallback != null) {
                    refreshCallback.onRefresh();
                    if (mDetailView != null && mDetailView.findViewById(R.id.par_load) != null) {
                        ((ProgressBar) mDetailView.findViewById(R.id.par_load)).setVisibility(View.VISIBLE);
                    }
                }

                update();
            }

        });

        textView_Title = (TextView) headerView
                .findViewById(R.id.tv_header_title);
        imageView_AddComment = (ImageView) headerView
                .findViewById(R.id.iv_add_comment);
        footView = LayoutInflater.from(getActivity()).inflate(
                R.layout.common_footview, null);
        footTextView = (TextView) footView
                .findViewById(R.id.tv_footview_text);
        // The footer keeps two Boolean tags: the default tag true means the list is empty and a
        // tap opens the add screen, the failed tag true means the last load failed and a tap
        // retries. Both start false, so a tap does nothing until a load ends.
        footTextView.setTag(false);
        footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
        mListView = (ListView) rootView.findViewById(R.id.mylist);
        // Reads the theme's action bar height in pixels, 0 if absent; the TypedArray is recycled
        // right after.
        TypedArray actionbarSizeTypedArray = getActivity().obtainStyledAttributes(
                new int[]{
                        android.R.attr.actionBarSize
                });
        actionbarSize = actionbarSizeTypedArray.getDimension(0, 0);
        actionbarSizeTypedArray.recycle();
        judgeAddCommentVisible();

    }

    private void initData() {
        // The handler is created on the thread running onViewCreated, so its messages run there
        // after the current callback returns.
        mHandler = new myHandler(this);
        // Header and footer views are added before setAdapter, as ListView on older platform
        // versions requires; the detail view, when present, is added before the comment header and
        // so sits above it.
        mListView.addFooterView(footView);
        if (mDetailView != null) {
            mListView.addHeaderView(mDetailView);
        }
        mListView.addHeaderView(headerView);
        footTextView.setText("");
        adapter = new CommentAdapter(getActivity());
        adapter.setmItemClickListenter(this);
        adapter.setNeedLastLine(true);
        adapter.setModule(module);
        mListView.setAdapter(adapter);
        commentManage = CommentManage.getInstance(getActivity());
        fileManage = FileManage.getInstance(getActivity());
        commentManage.regCommentManageListener(baseCommentManageCallback);
        fileManage.regFileManageListener(fileManageCallback);
        // A count of -1 shows the title without a number until the first page arrives.
        initCommentTitle(module, -1);
        // Online, the first page and the customer contact form id are requested; offline, comments
        // come from the local store and no form id is fetched, so the add screen then gets a null
        // contact_form_id.
        if (Utility.isConnnection(getActivity())) {
            getCommentsServer();
            mFormManage.getFormByTargetId(1, Module.customer, mFormManageCallBack.getCallbackId());
        } else {
            reloadLocalComments();
        }
    }

    /**
     * Picks the customer, workflow or generic title; a negative count selects the variant without
     * a number, otherwise the count is formatted in, e.g. 12 fills the customer title with 12.
     * Both the in-list and floating titles get the same text.
     */
    private void initCommentTitle(Module module, int totalCount) {
        StringBuffer sb = new StringBuffer("");
        if (totalCount < 0) {
            if (module == Module.customer) {
                sb.append(getString(R.string.comment_customer_title1));
            } else if (module == Module.workflow) {
                sb.append(getString(R.string.comment_workflow_title1));
            } else {
                sb.append(getString(R.string.comment_else_title1));
            }
        } else {
            if (module == Module.customer) {
                sb.append(String.format(
                        getString(R.string.comment_customer_title2), totalCount));
            } else if (module == Module.workflow) {
                sb.append(String.format(
                        getString(R.string.comment_workflow_title2), totalCount));
            } else {
                sb.append(String.format(
                        getString(R.string.comment_else_title2), totalCount));
            }
        }

        textView_Title.setText(sb.toString());
        floatHeaderTitleView.setText(sb.toString());
    }

    /**
     * Appends rather than replaces, so callers clear the adapter first when starting over; the
     * title and footer refresh is queued before the data-changed notice, and messages run in the
     * order sent.
     */
    private void initCommentList(ArrayList<Comment> comments) {
        adapter.addItems(comments);
        mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
        mHandler.sendEmptyMessage(myHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
    }

    /**
     * Adds a just-saved comment to the list without a reload. Uploaded attachments become
     * ChatImage entries that use the attachment id for every URL field, and the total is raised by
     * one so title and remaining count stay in step.
     */
    private void initComment(Comment comment) {
        if (comment == null)
            return;
        if (mAttachments != null && !mAttachments.isEmpty()) {
            ArrayList<ChatImage> chatImages = new ArrayList<ChatImage>();
            for (Attachment a : mAttachments) {
                ChatImage chatImage = new ChatImage();
                chatImage.setBigUrl(a.getId());
                chatImage.setSize(a.getSize());
                chatImage.setSmallUrl(a.getId());
                chatImage.setImageUrl(a.getId());
                chatImage.setId(a.getId());
                chatImage.setName(a.getName());
                chatImages.add(chatImage);
            }
            comment.setImageFiles(chatImages);
        }
        adapter.addItem(comment);
        mTotalCount += 1;
        mHandler.sendEmptyMessage(myHandler.MSG_VIEW_UPDATE);
        mHandler.sendEmptyMessage(myHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
    }

    /**
     * Recomputes title and footer from mTotalCount and the adapter count. Example: 37 total with
     * 20 loaded shows 17 more; 20 of 20 shows no more; an empty adapter shows the empty tip and
     * sets the default tag so a footer tap adds a comment. A negative difference is clamped to 0.
     */
    private void dynimcUI() {
        initCommentTitle(module, mTotalCount);
        if (adapter.getCount() > 0) {
            int c = mTotalCount - adapter.getCount();
            if (c < 0) {
                c = 0;
            }
            if (c > 0) {
                footTextView.setText(String.format(
                        getString(R.string.comment_more_count), c));
                footTextView.setTag(false);
                footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
            } else {
                footTextView.setText(R.string.no_more_comment);
                footTextView.setTag(false);
                footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
            }
        } else {
            footTextView.setText(R.string.comment_empty_tip1);
            footTextView.setTag(true);
            footTextView.setTag(R.id.tag_id_comment_fragment_failed, false);
        }
    }

    private void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after initData, since it sets the callback on the adapter created there.
     */
    private void bindEvents() {
        mListView.setOnScrollListener(this);
        floatAddView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // For customers with a subtarget the two ids are joined, e.g. targetId T and
                // subTargetId S give TS, and the joined string is sent as EXTRA_FEEDBACKID.
                String commentTargetId = targetId;
                if (!TextUtils.isEmpty(subTargetId) && module == Module.customer) {
                    commentTargetId += subTargetId;
                }

                goAddCommentActivity(commentTargetId);

            }
        });
        floatHeaderLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posted to the list so the scroll runs after pending layout; row 1 ends up action
                // bar height below the top.
                mListView.post(new Runnable() {

                    @Override
                    public void run() {
                        int offset = floatHeaderLayout.getHeight() / 2;
                        mListView.smoothScrollToPositionFromTop(1, (int) actionbarSize);

                    }
                });
            }
        });
        adapter.setCommentAdapterCallback(this);

        footTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The empty-list tag is checked first, so it wins if both tags are true; any
                    // exception thrown here is only printed.
                    if (v.getTag() != null && (Boolean) v.getTag()) {
                        String commentTargetId = targetId;
                        if (!TextUtils.isEmpty(subTargetId) && module == Module.customer) {
                            commentTargetId += subTargetId;
                        }

                        goAddCommentActivity(commentTargetId);
                    } else if (v.getTag(R.id.tag_id_comment_fragment_failed) != null && (Boolean) v.getTag(R.id.tag_id_comment_fragment_failed)) {
                        setScrollBottomCallback();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layout_Header.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Scrolls to row 1 after pending layout, then passes the tapped view to the
                // optional header listener.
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
        imageView_AddComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String commentTargetId = targetId;
                if (!TextUtils.isEmpty(subTargetId) && module == Module.customer) {
                    commentTargetId += subTargetId;
                }

                goAddCommentActivity(commentTargetId);
            }
        });
    }

    public LinearLayout getLayoutHeader() {
        return layout_Header;
    }

    /**
     * Removing first means re-adding a header that is already in this parent does not throw; the
     * net effect is moving it to the end of the parent's children.
     */
    public void addLayoutHeader() {
        if (layout_Header_Parent != null) {
            layout_Header_Parent.removeView(layout_Header);
            layout_Header_Parent.addView(layout_Header);
        }
    }

    /**
     * Expects initView to have run, because the parent field is used without a null check.
     */
    public void removeLayoutHeader() {
        layout_Header_Parent.removeView(layout_Header);
    }

    private void reloadLocalComments() {

        // The store read runs through RxAsyncUtil, with the first callback producing the list and
        // the second consuming it.
        RxAsyncUtil.run(new Func0<ArrayList<Comment>>() {

            @Override
            public ArrayList<Comment> call() {
                return getDataFromDB();
            }
        }, new Action1<ArrayList<Comment>>() {

            @Override
            public void call(ArrayList<Comment> comments) {
                // With a subtarget, comments for other subtargets are dropped in place; i steps
                // back after each removal so the element shifted into slot i is also checked.
                // Example: [A, B, A] filtered for A leaves [A, A].
                if (!TextUtils.isEmpty(subTargetId) && comments != null && comments.size() > 0) {
                    for (int i = 0; i < comments.size(); i++) {
                        Comment comment = comments.get(i);
                        if (!subTargetId.equals(comment.getSubtargetId())) {
                            comments.remove(i);
                            i--;
                        }
                    }
                }
                initCommentList(comments);
            }
        });
    }

    private ArrayList<Comment> getDataFromDB() {
        // Loads by target id only; subtarget filtering happens in reloadLocalComments.
        return commentManage.loadCommentByTaskId(targetId);
    }

    /**
     * Does nothing while a request is running or when there is no target id. The callback id lets
     * baseCommentManageCallback ignore results meant for other listeners of the shared
     * CommentManage.
     */
    private void getCommentsServer() {
        if (!isDataLoading) {
            if (!TextUtils.isEmpty(targetId)) {
                footTextView.setText(R.string.more_task_is_coming);
                isDataLoading = true;
                commentManage.getCommentList(baseCommentManageCallback.getCallbackId(), targetId, subTargetId, pageNo, PAGE_SIZE,module);
            } else {
                isDataLoading = false;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtil.d(TAG, "onScrollStateChanged");
        // Acts only when the last comment is visible. The page comes from the count: 20 loaded
        // after page 2 gives 3 and loads; 25 loaded after page 3 gives 3 again and loads nothing,
        // since that page already returned. An empty adapter always requests.
        if (lastItemIndex == adapter.getCount() - 1) {
            int oldPageNo = pageNo;
            pageNo = (adapter.getCount() / PAGE_SIZE) + 1;
            if (adapter.getCount() == 0) {
                getCommentsServer();
            } else if (pageNo > oldPageNo) {
                getCommentsServer();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // While row 0 is first and at least two children exist, the top of the first child is
        // reported so the host can move its parallax header.
        if (firstVisibleItem < 1 && view != null && view.getChildCount() > 1) {
            if (headerScrollChangedListener != null) {
                headerScrollChangedListener.onHeaderScrollChanged(1f, getActivity()
                        .getResources().getDimensionPixelSize(R.dimen.size_default_height),
                        view.getChildAt(0).getTop());

            }
        }

        // The floating header stays hidden while row 0 is first and the second child is missing or
        // still below the action bar line; otherwise the in-list header has scrolled under it and
        // the floating copy shows.
        if ((firstVisibleItem < 1)
                && (view == null
                || view.getChildCount() <= 1 || view.getChildAt(1).getTop() > (int) actionbarSize)) {
            floatHeaderLayout.setVisibility(View.GONE);
        } else {
            floatHeaderLayout.setVisibility(View.VISIBLE);
        }

        // Maps the last visible list row to a comment index: one is taken off for the zero-based
        // index and one more for each row that is not a comment (detail view if any, header, footer).
        // Example: with a detail view, firstVisibleItem 0 and 8 visible rows give 0 + 8 - 4 = 4.
        lastItemIndex = (firstVisibleItem + visibleItemCount) - 1
                - mListView.getHeaderViewsCount() - mListView.getFooterViewsCount();

    }

    /**
     * Same paging rule as onScrollStateChanged without the visibility check; the footer calls it
     * to retry after a failed load.
     */
    public void setScrollBottomCallback() {
        int oldPageNo = pageNo;
        pageNo = adapter.getCount() / PAGE_SIZE + 1;
        if (adapter.getCount() == 0) {
            getCommentsServer();
        } else if (pageNo > oldPageNo) {
            getCommentsServer();
        }
    }

    @Override
    public void onForwardMenuClick(Comment comment, View view, View dropMenu) {

        // Starts a new task filled with the comment's text.
        OpenIntentUtilty.createTask(getActivity(), comment.getContent());
        getActivity().overridePendingTransition(R.anim.push_bottom_in,
                R.anim.push_bottom_out);
    }

    @Override
    public void onCommentMenuClick(Comment comment, View view, View dropMenu) {
        // Remembers the replied-to id before opening the editor; the result reaches addComment,
        // which passes this id to saveComment.
        feedbackId = comment.getId();
        goAddCommentReplyActivity(feedbackId);
    }

    @Override
    public void onEditMenuClick(Comment comment, View view, View dropMenu) {

        // The comment is kept so editCommentServer can apply the edit once the result with request
        // code 1011 arrives.
        onEditMenuClickAction = new OnEditMenuClickAction(this, comment, adapter);
        mEditComment = comment;
        onEditMenuClickAction.execute();

    }

    @Override
    public void onAttachmentClick(ArrayList<Attachment> items, View view,
                                  int position) {
        OpenIntentUtilty.goToMultipleAttachPreview(getActivity(), items, position);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    @Override
    public void onCommentMapAddress(Comment comment, View view) {
        if (comment != null) {
            final Intent intent = new Intent(getActivity(),
                    AttendanceLocationActivity.class);
            // Opens a map screen at zoom 16 showing the comment's saved position and address.
            intent.putExtra("LATITUDE", comment.getLatitude());
            intent.putExtra("LONGITUDE", comment.getLongitude());
            intent.putExtra("FLG",
                    "SHOWLOCATION");
            // 设置缩放比列
            intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
            intent.putExtra("LOCATION", comment.getcheckAddress());
            intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

        }
    }

    @Override
    public void onUserIconClick(Comment comment, View arg1, String arg2) {
        // The third argument is passed straight through as the id of the card to show.
        CardInfoActivity.launch(getActivity(), arg2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that is not OK clears the pending reply id, so the next new comment is not
        // saved as a reply.
        if (resultCode != Activity.RESULT_OK) {
            feedbackId = "";
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ADD_FEEDBACK:
                // New comment or reply: edit mode and the shared upload counter are reset, and a
                // fresh attachment list is started for the uploads that follow.
                isEditComment = false;
                mEditUploadCount = 0;
                mAttachments = new ArrayList<Attachment>();
                feedbackText = data.getStringExtra("TASK_TITLE");
                mCreateNewFormDataId = data.getStringExtra("EXTRA_CREATE_NEW_FORM_DATA_ID");
                mCreateNewFormDataId2 = data.getStringExtra("EXTRA_CREATE_NEW_FORM_DATA_ID_SECOND");

                atLinks = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
                latitude = data.getDoubleExtra("LATITUDE", 0);
                longitude = data.getDoubleExtra("LONGITUDE", 0);
                if (data.getStringExtra("LOCATION") != null) {
                    locationStr = data.getStringExtra("LOCATION");
                } else {
                    locationStr = "";
                }
                // Visit type and contact apply only to customers; in other modules they are
                // cleared so values from an earlier comment are not saved.
                if (module == Module.customer) {
                    final CustomerPropery extra = (CustomerPropery) data.getSerializableExtra("EXTRA_DATA_CONTACT_TYPE");
                    final String extra1 = data.getStringExtra("EXTRA_DATA_CONTACTOR_ID");
                    if (extra != null) {
                        mVisitType = extra;
                    } else {
                        mVisitType = null;
                    }
                    mContactId = extra1;
                    if (!TextUtils.isEmpty(subTargetId)) {
                        mContactId = subTargetId;
                    }
                } else {
                    mVisitType = null;
                    mContactId = "";
                }
                mFiles = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");
                mRelevanceList = (ArrayList<Relevance>) data.getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
                // With files, only the first upload starts here; each success in uploadFileCommon
                // starts the next and the last one saves the comment. Empty text becomes an
                // uploaded-file count message, e.g. for 3 files. A non-null but empty list starts
                // nothing. Without files, empty text shows a tip instead of saving.
                if (mFiles != null) {
                    if (mFiles.size() > 0) {
                        if (TextUtils.isEmpty(feedbackText)) {
                            feedbackText = String.format(getString(R.string.uploaded_file_count),
                                    mFiles.size());
                        }
                        File file = mFiles.get(0);
                        fileManage.uploadFile(null, file);
                    }
                } else {
                    if (!TextUtils.isEmpty(feedbackText)) {
                        addComment(feedbackText, latitude, longitude,
                                locationStr, mVisitType, mContactId, mRelevanceList);
                    } else {
                        Toast.makeText(getActivity(),
                                R.string.comment_empty_tip3, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            // Results with request code 1011 are handled as an edited comment.
            case 1011:
                mEditUploadCount = 0;
                onEditCommentResult(data);
                break;
        }

    }

    /**
     * The parameter is the id sent as EXTRA_FEEDBACKID and may be the joined target and subtarget
     * id, while EXTRA_CUSTOMER_ID always uses the field targetId.
     */
    public void goAddCommentActivity(String targetId) {

        if (getActivity() == null)
            return;

        Intent intent = new Intent();
        intent.setClass(getActivity(), TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", "");
        intent.putExtra("NEED_ATTACHMENT", true);
        intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
        intent.putExtra("EXTRA_IS_FEEDBACK", true);
        intent.putExtra("contact_form_id", mFormId);

        if (module == Module.customer) {
            // 如果是customer类型，则需要选择来访类型
            intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", true);
            intent.putExtra("EXTRA_CUSTOMER_ID", this.targetId);
            if (!TextUtils.isEmpty(subTargetId)) {
                intent.putExtra("EXTRA_DATA_CONTACTOR_ID", subTargetId);
            }

            intent.putExtra("EXTRA_IS_NEED_RECORD", true);
            intent.putExtra("EXTRA_IS_EMOJI", true);

        }

        if (!TextUtils.isEmpty(targetId)) {
            intent.putExtra("EXTRA_FEEDBACKID", targetId);
        }
        intent.putExtra("TITLE", getString(R.string.input_feedback));
        intent.putExtra("STRING_MAX_LENGTH", 2000);
        startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    public void goAddCommentReplyActivity(String feedbackId) {
        // Reply editor: asks for location, never for a contact type, and sets no transition
        // animation.
        Intent intent = new Intent(getActivity(), TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", "");
        intent.putExtra("EXTRA_IS_EMOJI", true);
        intent.putExtra("NEED_ATTACHMENT", true);
        intent.putExtra("EXTRA_IS_NEED_LOCATION", true);
        intent.putExtra("EXTRA_IS_FEEDBACK", true);
        intent.putExtra("EXTRA_IS_NEED_CONTACT_TYPE", false);
        if (!TextUtils.isEmpty(feedbackId)) {
            intent.putExtra("EXTRA_FEEDBACKID", feedbackId);
        }
        intent.putExtra("TITLE", getString(R.string.input_feedback_reply));
        intent.putExtra("EXTRA_IS_CAN_EMPTY", true);
        intent.putExtra("STRING_MAX_LENGTH", 2000);
        startActivityForResult(intent, REQUEST_CODE_ADD_FEEDBACK);
    }

    private void addComment(String content, double latitude, double longitude,
                            String locationStr, CustomerPropery propery, String customerId,
                            ArrayList<Relevance> list) {
        // The local comment is stamped with the current time and the logged-in user as author; the
        // @-user list is rebuilt from atLinks, each link's index stored as a string.
        final Comment comment = new Comment();
        comment.setAddTime(Calendar.getInstance().getTimeInMillis());
        comment.setContent(content);
        comment.setTargetId(targetId);
        comment.setModule(module);
        comment.setLatitude(latitude);
        comment.setLongitude(longitude);
        comment.setcheckAddress(locationStr);
        if (propery != null) {
            comment.setVisitType(propery);
        }
        if (!TextUtils.isEmpty(customerId)) {
            comment.setSubtargetId(customerId);
        }
        comment.setCommentor(EmployeeManage.getInstance(getActivity())
                .loadUser(SharedPreferencesUtil.getLoginUserId(getActivity())));

        ArrayList<String> attachments = new ArrayList<String>();
        // mAttachments must not be null here; onActivityResult sets it to a new list before any
        // upload or save of a new comment.
        for (Attachment a : mAttachments) {
            attachments.add(a.getId());
        }

        if (atLinks != null) {
            final ArrayList<CommentAtUser> userDatas = new ArrayList<CommentAtUser>();
            for (Atlink atLink : atLinks) {
                final CommentAtUser userData = new CommentAtUser();
                userData.setUserId(atLink.getUserId());
                userData.setUserName(atLink.getUserName());
                userData.setAtType(atLink.getAtType());
                userData.setUserIdIndex("" + atLink.getAtIndex());
                userDatas.add(userData);
                comment.setUserDatas(userDatas);
            }
        }
        // The result comes back to onSaveCommentInfoSuccess or onSaveCommentInfofailed; feedbackId
        // is cleared right after the call, so a reply id is used once.
        commentManage.saveComment(baseCommentManageCallback.getCallbackId(),
                comment, feedbackId, attachments, atLinks, module, list);
        feedbackId = "";
    }

    /**
     * Restarts paging from page 1 with an empty adapter; used by the broadcast receiver,
     * pull-to-refresh, a successful modify and updateReportComments.
     */
    public void update() {
        pageNo = 1;
        adapter.clearObject();
        getCommentsServer();
    }

    /**
     * Points the fragment at another record and reloads; the subtarget is cleared, so neither the
     * joined id nor subtarget filtering applies afterwards.
     */
    public void updateReportComments(String targetId, Module module) {
        this.targetId = targetId;
        this.subTargetId = "";
        this.module = module;
        update();
    }

    public void setOnRefreshCallback(IRefreshCallback callback) {
        this.refreshCallback = callback;
    }

    public void setOnHeaderScrollChangedListener(
            ParallaxScollListView.OnHeaderScrollChangedListener onHeaderScrollChangedListener) {
        this.headerScrollChangedListener = onHeaderScrollChangedListener;
    }

    public void setPullRefreshLayoutRefreshing(boolean refresh) {
    }

    /**
     * Every handler except onApiFinished first compares the callback id and returns for results
     * requested by other listeners of the shared CommentManage.
     */
    BaseCommentManageCallback baseCommentManageCallback = new BaseCommentManageCallback() {

        @Override
        public void onModifyCommentInfoSuccess(long callbackId) {
            super.onModifyCommentInfoSuccess(callbackId);
            if (callbackId != getCallbackId())
                return;
            update();

        }

        @Override
        public void onGetCommentListSuccess(long callbackId,
                                            ArrayList<Comment> commentList, int totalCount,
                                            int unreadCount) {
            super.onGetCommentListSuccess(callbackId, commentList, totalCount,
                    unreadCount);
            if (callbackId != getCallbackId())
                return;
            // The server total replaces the local count before initCommentList queues the title
            // and footer refresh.
            mTotalCount = totalCount;
            isDataLoading = false;
            initCommentList(commentList);
            if (module != null) {
                // For customer comments, the loaded page is scanned for linked form data so the
                // forms can be shown read-only with their comments.
                if (module == Module.customer) {
                    if (commentList != null && commentList.size() > 0) {
                        if (mFormIds == null) {
                            mFormIds = new ArrayList<String>();
                        } else {
                            mFormIds.clear();
                        }
                        if (mFormTypeIds == null) {
                            mFormTypeIds = new ArrayList<String>();
                        } else {
                            mFormTypeIds.clear();
                        }
                        mFormDataIdMap = new HashMap<String, String>();
                        mFormTypeDataIdMap = new HashMap<String, String>();
                        // Collects each distinct form id and form type id, and maps every form
                        // data id to its comment id; a comment without an id still adds its form
                        // ids but gets no mapping.
                        for (int i = 0; i < commentList.size(); i++) {
                            Comment comment = commentList.get(i);
                            if (null != comment) {
                                if (!TextUtils.isEmpty(comment.getFormId())) {
                                    if (!mFormIds.contains(comment.getFormId())) {
                                        mFormIds.add(comment.getFormId());
                                    }
                                }
                                if (!TextUtils.isEmpty(comment.getFormTypeId())) {
                                    if (!mFormTypeIds.contains(comment.getFormTypeId())) {
                                        mFormTypeIds.add(comment.getFormTypeId());
                                    }

                                }

                                if (TextUtils.isEmpty(comment.getId())) {
                                    continue;
                                }
                                if (!TextUtils.isEmpty(comment.getFormDataId())) {
                                    mFormDataIdMap.put(comment.getFormDataId(), comment.getId());
                                }
                                if (!TextUtils.isEmpty(comment.getFormTypeDataId())) {
                                    mFormTypeDataIdMap.put(comment.getFormTypeDataId(), comment.getId());
                                }
                            }
                        }
                        if (mFormIds.size() > 0) {
                            // Groups form data ids by form id. Example: comments on form F with
                            // data d1 and d2 give F to [d1, d2], and later one query for F
                            // carrying both ids.
                            mFormIdMap = new HashMap<String, ArrayList<String>>();
                            for (int i = 0; i < mFormIds.size(); i++) {
                                String formId = mFormIds.get(i);
                                ArrayList<String> formDataIdlist = new ArrayList<String>();
                                if (!TextUtils.isEmpty(formId)) {
                                    for (int j = 0; j < commentList.size(); j++) {
                                        Comment comment = commentList.get(j);
                                        if (comment != null && !TextUtils.isEmpty(comment.getFormDataId())
                                                && !TextUtils.isEmpty(comment.getFormId()) && formId.equals(comment.getFormId())) {
                                            formDataIdlist.add(comment.getFormDataId());
                                        }
                                    }
                                    mFormIdMap.put(formId, formDataIdlist);
                                }
                            }
                        }

                        if (mFormTypeIds.size() > 0) {
                            mFormTypeIdMap = new HashMap<String, ArrayList<String>>();
                            for (int i = 0; i < mFormTypeIds.size(); i++) {
                                String formTypeId = mFormTypeIds.get(i);
                                ArrayList<String> formTypeDataIdlist = new ArrayList<String>();
                                if (!TextUtils.isEmpty(formTypeId)) {
                                    for (int j = 0; j < commentList.size(); j++) {
                                        Comment comment = commentList.get(j);
                                        if (comment != null && !TextUtils.isEmpty(comment.getFormTypeDataId())
                                                && !TextUtils.isEmpty(comment.getFormTypeId()) && formTypeId.equals(comment.getFormTypeId())) {
                                            formTypeDataIdlist.add(comment.getFormTypeDataId());
                                        }
                                    }
                                    mFormTypeIdMap.put(formTypeId, formTypeDataIdlist);
                                }
                            }
                        }

                        // 获取来访表单
                        mIsFinishFlag = 0;
                        // The view list is cleared only when at least one query will be sent, so a
                        // page without forms keeps the views already built.
                        if (mFormIds.size() > 0) {
                            mCustomViewList.clear();
                        }
                        if (mFormTypeIds.size() > 0) {
                            mCustomViewList.clear();
                        }
                        // One query per distinct form id and per form type id;
                        // getFormlayoutSuccessed counts the replies and hands the views to the
                        // adapter when the count reaches both list sizes combined, e.g. 2 forms
                        // and 1 type give 3.
                        if (mFormIds.size() > 0) {
                            for (int i = 0; i < mFormIds.size(); i++) {
                                String formId = mFormIds.get(i);
                                if (!TextUtils.isEmpty(formId)) {
                                    QueryCustomerParams params = new QueryCustomerParams();
                                    params.setFormDataIds(mFormIdMap.get(formId));
                                    params.setFormId(formId);
                                    params.setModule(Module.customer);
                                    params.setJsessionId(SharedPreferencesUtil
                                            .getSessionId(getActivity()));
                                    mFormManage.queryCustomerFormDatas(mFormManageCallBack.getCallbackId(), params);
                                }
                            }
                        }

                        if (mFormTypeIds.size() > 0) {
                            for (int i = 0; i < mFormTypeIds.size(); i++) {
                                String formTypeId = mFormTypeIds.get(i);
                                if (!TextUtils.isEmpty(formTypeId)) {
                                    QueryCustomerParams params = new QueryCustomerParams();
                                    params.setFormDataIds(mFormTypeIdMap.get(formTypeId));
                                    params.setFormId(formTypeId);
                                    params.setModule(Module.customer);
                                    params.setJsessionId(SharedPreferencesUtil
                                            .getSessionId(getActivity()));
                                    mFormManage.queryCustomerFormDatas(mFormManageCallBack.getCallbackId(), params);
                                }
                            }
                        }

                    }
                }
            }
        }

        // Marks the footer as failed so a tap retries the same page through
        // setScrollBottomCallback.
        @Override
        public void onGetCommentListFailed(long callbackId, int pageNo) {
            super.onGetCommentListFailed(callbackId, pageNo);
            if (callbackId != getCallbackId())
                return;
            isDataLoading = false;
            footTextView.setText(R.string.load_more_retry);
            footTextView.setTag(false);
            footTextView.setTag(R.id.tag_id_comment_fragment_failed, true);
        }

        @Override
        public void onSaveCommentInfofailed(long callbackId, Comment comment) {
            super.onSaveCommentInfofailed(callbackId, comment);
            if (callbackId != getCallbackId())
                return;
            feedbackId = "";
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onSaveCommentInfoSuccess(long callbackId, Comment comment,
                                             Stream stream) {
            super.onSaveCommentInfoSuccess(callbackId, comment, stream);
            if (callbackId != getCallbackId())
                return;
            // Customer comments get their new form data linked: the first id with number 1, or
            // else the comma-separated second value split into id and number, e.g. "d,3" gives d
            // and 3. When both exist, the second is linked in updateFormDataIdSuccess after the
            // first finishes; a parse failure is only printed.
            if ( module == Module.customer) {
                mCommendId = comment.getId();
                if (!TextUtils.isEmpty(mCreateNewFormDataId)) {
                    mFormManage.updateCustomFormDataId(Module.crmComment, comment.getId(), mCreateNewFormDataId, "visittype", 1, mFormManageCallBack.getCallbackId());
                } else if (!TextUtils.isEmpty(mCreateNewFormDataId2)) {
                    try {
                        String[] emums = mCreateNewFormDataId2.split(",");
                        mFormManage.updateCustomFormDataId(Module.crmComment, mCommendId, emums[0], "visittype", Long.parseLong(emums[1]), mFormManageCallBack.getCallbackId());
                        mCreateNewFormDataId2 = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The reminder prompt shows after each customer comment until a button is pressed
                // with the checkbox ticked; the key includes the user id, so the choice is per
                // user.
                if (!SharedPreferencesUtil.getBoolean(getActivity(), "EXTRA_CONTACTREMINDNUM" + SharedPreferencesUtil.getLoginUserId(getActivity()))) {
                    //显示添加至联系提醒的视图
                    ContactRemaindDialog.Builder builder = new ContactRemaindDialog.Builder(getActivity());
                    builder.setNegativeText(getResources().getString(R.string.ignore));
                    builder.setPositiveText(getResources().getString(R.string.rich_editor_dialog_pos));
                    builder.setClickListener(new RemainDialogImpl() {

                        @Override
                        public void onClickQuick() {
                            if (mRemaindDialog != null) {
                                mRemaindDialog.dismiss();
                            }
                            SharedPreferencesUtil.saveData(getActivity(), "EXTRA_CONTACTREMINDNUM" + SharedPreferencesUtil.getLoginUserId(getActivity()), isCheckBoxChecked ? true : false);
                        }

                        @Override
                        public void onClickAdd() {
                            SharedPreferencesUtil.saveData(getActivity(), "EXTRA_CONTACTREMINDNUM" + SharedPreferencesUtil.getLoginUserId(getActivity()), isCheckBoxChecked ? true : false);
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), ContactRemindActivity.class);
                            intent.putExtra("EXTRA_CONTACT_IS_FROM_CONTAT_COMMENT", true);
                            intent.putExtra("EXTRA_CONTACT_CUSTOMER_OBJECT", mCustomerObject);
                            intent.putExtra("TITLE", getString(R.string.str_newcontactremind));
                            intent.putExtra("EXTRA_SUB_TARGET_ID", targetId);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                            mRemaindDialog.dismiss();
                        }

                        @Override
                        public void onCheckChange(boolean isChecked) {
                            isCheckBoxChecked = isChecked;
                        }

                    });
                    // Kept in a field so onDestroy can dismiss it if it is still showing.
                    mRemaindDialog = builder.createRemindDialog();
                    mRemaindDialog.show();
                }
            }
            // Runs for every module, adding the saved comment to the list without a reload.
            initComment(comment);
        }

        // Has no callback id check: any finished comment request stops the refresh and load-more
        // indicators, clears the loading flag and hides the detail view's progress bar.
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefreshing();
            }
            if (mRefreshLayout.isLoadingMore()) {
                mRefreshLayout.finishLoadmore();
            }
            isDataLoading = false;
            if (mDetailView != null && ((ProgressBar) mDetailView.findViewById(R.id.par_load)) != null) {
                ((ProgressBar) mDetailView.findViewById(R.id.par_load)).setVisibility(View.INVISIBLE);
            }
        }
    };

    BaseFileManegeCallback fileManageCallback = new BaseFileManegeCallback() {

        // Upload results are not filtered by callback id; uploadFileCommon acts only on paths
        // found in the pending list, and isEditComment decides which list and attachment list that
        // is.
        @Override
        public void onUploadSuccess(String ownerId, String filePath,
                                    Attachment attachment) {
            super.onUploadSuccess(ownerId, filePath, attachment);
            if (isEditComment) {
                if (mEditFiles == null) return;
                uploadFileCommon(mEditFiles, mEditAttachments, filePath, attachment, true);
            } else {
                if (mFiles == null) return;
                uploadFileCommon(mFiles, mAttachments, filePath, attachment, false);
            }

        }

        @Override
        public void onUploadError(String url, String filePath) {
            // Only a toast is shown: the next file is not started and the comment is not saved.
            super.onUploadError(url, filePath);
            Toast.makeText(getActivity(),
                    R.string.comment_attachment_upload_failed,
                    Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            if (mAttachments != null && mFiles != null) {
                if (mAttachments.size() == mFiles.size()) {
                }
            }
        }

    };


    /**
     * Builds attachments from the comment's images, using the image URL as id and a default name
     * when none is given, then zooms the tapped thumbnail into a viewer over root_layout.
     */
    @Override
    public void imgClick(View v, View v2, Comment en, int itemPosition) {
        if (en != null) {

            ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
            final ArrayList<ChatImage> imgLinks = en.getImageFiles();
            if (imgLinks != null && imgLinks.size() > 0) {
                for (ChatImage img : imgLinks) {
                    if (img != null && img.getImageUrl() != null) {
                        Attachment attachment = new Attachment();
                        attachment.setBigUrl(img.getBigUrl());
                        attachment.setImageUrl(img.getImageUrl());
                        attachment.setSmallUrl(img.getSmallUrl());
                        attachment.setId(img.getImageUrl());
                        if (!TextUtils.isEmpty(img.getName())) {
                            attachment.setName(img.getName());
                        }

                        if (TextUtils.isEmpty(attachment.getName())) {
                            attachment.setName(getString(R.string.unknow_jpg));
                        }
                        attachmentList.add(attachment);
                    }
                }
            }
            PhotoviewPopupWindow mPopupWindow = new PhotoviewPopupWindow(
                    getActivity());

            mPopupWindow.zoomImageFromThumb(
                    rootView.findViewById(R.id.root_layout), v, v2, itemPosition,
                    attachmentList);
        }
    }

    /**
     * Scrolls to row 0, which is the detail view when one was added and the header otherwise.
     */
    public void smoothScrollToTop() {
        mListView.smoothScrollToPosition(0);
    }

    /**
     * Shows an empty list by setting a new adapter on the list; the adapter field keeps the
     * original one.
     */
    public void hideView() {
        CommentAdapter adapter = new CommentAdapter(this.getActivity());
        mListView.setAdapter(adapter);
    }

    /**
     * Edit results turn on edit mode, so upload callbacks fill mEditAttachments; attachments the
     * editor kept start that list, or it starts empty.
     */
    private void onEditCommentResult(Intent data) {
        isEditComment = true;
        String text = data.getStringExtra("TASK_TITLE");
        ArrayList<Atlink> atlinks = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
        ArrayList<Relevance> list = (ArrayList<Relevance>) data.getSerializableExtra("EXTRA_COMMENT_RELATE_LIST");
        String originContent = data.getStringExtra("EXTRA_FEEDBACK_ORGIN_CONTENT");
        ArrayList<File> mTempFiles = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");
        mEditAttachments = (ArrayList<Attachment>) data.getSerializableExtra("EXTRA_EDIT_ATTACHMENT_LIST");
        if (mEditAttachments == null) {
            mEditAttachments = new ArrayList<Attachment>();
        }


        feedbackText = text;
        mEditResult = text;
        mEditLinks = atlinks;
        mEditRelevanceList = list;
        mEditOrginContent = originContent;
        mEditFiles = mTempFiles;

        // With new files the first upload starts here and uploadFileCommon sends the edit after
        // the last; otherwise the edit is sent at once. When a module is known the first upload
        // passes its name and 100000, while later uploads use the two-argument call.
        if (null != mEditFiles && mEditFiles.size() > 0) {
            feedbackText = getResources().getString(R.string.uploaded_file_count, mEditFiles.size());
            File file = mEditFiles.get(0);
            if (null != module) {

                fileManage.uploadFile(null, module.name(), file, 100000);

            } else {
                fileManage.uploadFile(null, file);
            }
        } else {
            editCommentServer();
        }


    }


    /**
     * Edit state set by onEditCommentResult and read by editCommentServer; isEditComment also
     * routes upload callbacks to the edit lists.
     */
    private String mEditResult;
    private ArrayList<Atlink> mEditLinks;
    private boolean isEditComment;

    private ArrayList<File> mEditFiles;
    private ArrayList<Attachment> mEditAttachments;

    /**
     * Uploads finished in the current batch; shared by new and edited comments, reset to 0 with
     * each result and after an edit batch completes.
     */
    private int mEditUploadCount = 0;

    /**
     * Applies the stored edit to mEditComment and sends it; needs onEditMenuClick and
     * onEditCommentResult to have run first. Any exception is printed and stops the edit.
     */
    public void editCommentServer() {

        try {
            mEditComment.setContent(mEditResult);
            if (mEditLinks != null && mEditLinks.size() > 0) {
                final ArrayList<CommentAtUser> userDatas = new ArrayList<CommentAtUser>();

                // Links are ordered by position and their temp index is stored, so the @-users
                // follow their order in the edited text.
                Collections.sort(mEditLinks, new Comparator<Atlink>() {
                    @Override
                    public int compare(Atlink lhs, Atlink rhs) {
                        return lhs.getAtIndex() - rhs.getAtIndex();
                    }
                });

                for (Atlink atLink : mEditLinks) {
                    final CommentAtUser userData = new CommentAtUser();
                    userData.setUserId(atLink.getUserId());
                    userData.setUserName(atLink.getUserName());
                    userData.setAtType(atLink.getAtType());
                    userData.setUserIdIndex("" + atLink.getTempAtIndex());
                    userDatas.add(userData);

                    mEditComment.setUserDatas(userDatas);
                }
            } else {
                mEditComment.setUserDatas(null);
            }
            if (!TextUtils.isEmpty(mEditOrginContent)) {
                mEditComment.setTempOrginContent(mEditOrginContent);
                if (mEditLinks != null && mEditLinks.size() > 0) {
                    String orginContent = mEditOrginContent;
                    for (Atlink atLink : mEditLinks) {
                        // Each @name in the original text becomes :@ plus the user id and a
                        // semicolon, e.g. @X with id 7 becomes :@7; which gives the stored form of
                        // the content.
                        orginContent = orginContent.replace("@" + atLink.getUserName(), ":@" + atLink.getUserId() + ";");
                    }
                    mEditComment.setOriginContent(orginContent);
                } else {
                    mEditComment.setOriginContent(mEditOrginContent);
                }
            }

            // An empty list is set rather than null when there are no attachments.
            if (mEditAttachments != null && mEditAttachments.size() > 0) {
                mEditComment.setAttachments(mEditAttachments);
            } else {
                mEditComment.setAttachments(new ArrayList<Attachment>());
            }
            mEditComment.setRelevanceList(mEditRelevanceList);
            commentManage.editComment(baseCommentManageCallback.getCallbackId(), mEditComment, mEditLinks);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles one finished upload: a path found in the list adds the attachment and raises the
     * count; when the count equals the list size the comment is saved or edited, otherwise the
     * next file uploads. Example: with 3 files the first success shows 1/3 and starts the second.
     */
    private void uploadFileCommon(ArrayList<File> file, ArrayList<Attachment> currentAttachments, String filePath, Attachment attachment, boolean isEdit) {
        if (file == null) {
            return;
        }
        for (File currentFile : file) {
            if (currentFile.getAbsolutePath().equals(filePath)) {
                mEditUploadCount += 1;
                currentAttachments.add(attachment);
                break;
            }
        }
        if (mEditUploadCount == file.size()) {
            // delete tempfile
            if (!SharedPreferencesUtil.getBoolean(getActivity(), "TAKE_PHOTO_IS_SAVE_TO_PHONE" + SharedPreferencesUtil.getLoginUserId(getActivity()), true)) {
                // Reached when the keep-photo preference, which defaults to true, is false:
                // captured photo paths listed in Constants are deleted and the list reset once the
                // batch is complete.
                if (Constants.mTakPhotoPathList != null && Constants.mTakPhotoPathList.size() > 0) {
                    for (int i = 0; i < Constants.mTakPhotoPathList.size(); i++) {
                        String filepath = Constants.mTakPhotoPathList.get(i);
                        if (!TextUtils.isEmpty(filepath)) {
                            FileUtils.deleteFileByContentProvider(getActivity(), filepath);
                        }
                    }
                }
                Constants.mTakPhotoPathList = null;
            }

            // Empty text here shows a tip and nothing is saved; for new comments feedbackText was
            // already filled with the file count message.
            if (!TextUtils.isEmpty(feedbackText)) {
                if (isEdit) {
                    mEditUploadCount = 0;
                    editCommentServer();
                } else {
                    addComment(feedbackText, latitude, longitude, locationStr, mVisitType, mContactId, mRelevanceList);
                }
            } else {
                Toast.makeText(getActivity(), R.string.comment_empty_tip2, Toast.LENGTH_SHORT).show();
            }

        } else {
            // 继续上传下一个文件
            int index = file.indexOf(new File(filePath));
            // indexOf relies on File.equals, which compares paths, to find the file just finished;
            // the one after it is uploaded next.
            Toast.makeText(getActivity(), getString(R.string.comment_attachment_upload) + (index + 1) + "/" + file.size(), Toast.LENGTH_SHORT).show();
            fileManage.uploadFile(null, file.get(index + 1));
        }
    }

    /**
     * Hides both add buttons only for a customer known to have no manager or to be deleted; it
     * never sets them back to visible.
     */
    private void judgeAddCommentVisible() {
        if (Module.customer == module) {
            if (mCustomerObject != null && (mCustomerObject.getManager() == null || mCustomerObject.isDeleted())) {
                if (floatAddView != null && imageView_AddComment != null) {
                    floatAddView.setVisibility(View.GONE);
                    imageView_AddComment.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * This and the following overrides have empty bodies, so tag, TeamShare and Blog events are
     * ignored here.
     */
    @Override
    public void userClick(Tag tag) {

    }

    @Override
    public void attachmentClick(TeamShare t, int position) {

    }

    @Override
    public void imgClick(View v, View v2, TeamShare en, int itemPosition) {

    }

    @Override
    public void imgClick(View v, View v2, Blog en, int itemPosition) {

    }

    @Override
    public void doPraiseClick(TeamShare share) {

    }

    @Override
    public void doCommentClick(View rootView, TeamShare share, Comment comment) {

    }

    @Override
    public void praiseClick(TeamShare share) {

    }

    @Override
    public void commentClick(TeamShare share) {

    }

    @Override
    public void editClick(TeamShare share) {

    }

    // 接收自定义表单
    IFormManageCallback mFormManageCallBack = new BaseFormManageCallback() {

        // Stores the contact form id requested in initData for use by the add screen.
        @Override
        public void onGetCustomerContactFormIdSuccess(long callbackId,
                                                      String formId) {
            super.onGetCustomerContactFormIdSuccess(callbackId, formId);
            if (callbackId != getCallbackId())
                return;
            mFormId = formId;
        }

        // Not filtered by callback id. Each layout adds read-only views through setEmptyFormfield;
        // when all expected layouts have arrived, the views go to the adapter with the current
        // page and Constants.isDisable is cleared.
        @Override
        public void getFormlayoutSuccessed(Flowform _Form, long mCallbackId) {
            super.getFormlayoutSuccessed(_Form, mCallbackId);
            if (_Form == null) {
                return;
            }
            try {
                setEmptyFormfield(_Form, true);
                mIsFinishFlag++;
                if (mIsFinishFlag >= mFormIds.size() + mFormTypeIds.size()) {
                    if (adapter != null) {
                        adapter.setCustomViewList(mCustomViewList, pageNo);
                        adapter.notifyDataSetChanged();
                        Constants.isDisable = false;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateFormDataIdSuccess(long callbackId) {
            super.updateFormDataIdSuccess(callbackId);
            if (callbackId != getCallbackId())
                return;
            // After one form data link succeeds, the pending second value is linked next; when
            // nothing is left, a refresh_comment broadcast is sent.
            if (!TextUtils.isEmpty(mCreateNewFormDataId2) &&!TextUtils.isEmpty(mCommendId)) {
                try {
                    String[] emums = mCreateNewFormDataId2.split(",");
                    mFormManage.updateCustomFormDataId(Module.crmComment, mCommendId, emums[0], "visittype", Long.parseLong(emums[1]), mFormManageCallBack.getCallbackId());
                    mCreateNewFormDataId2 = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Intent intent = new Intent();
                intent.setAction("refresh_comment");
                getActivity().sendBroadcast(intent);
            }

        }

    };

    /**
     * For each form data entry with an id, builds a form view from its entered details, form,
     * layout id and the form's field list, disabled for display, and tags it with the comment id
     * from either map, the type map winning when both match.
     */
    private void setEmptyFormfield(Flowform form, boolean isInitDateFormfield) {
        if (form == null || form.getFormDatas() == null || form.getFormDatas().size() <= 0)
            return;
        for (int i = 0; i < form.getFormDatas().size(); i++) {
            FormData fromdata = form.getFormDatas().get(i);
            if (null == fromdata || TextUtils.isEmpty(fromdata.getId()))
                continue;

            String formDataId = fromdata.getId();
            if (isInitDateFormfield) {
                Flowform _Form = new Flowform();
                // 封装已输入数据
                if (null != fromdata.getDataDetails()
                        && fromdata.getDataDetails().size() > 0) {
                    _Form.setFormDataDetails(fromdata.getDataDetails());
                }
                if (null != fromdata.getForm()) {
                    _Form.setFrom(fromdata.getForm());
                }
                if (!TextUtils.isEmpty(formDataId)) {
                    _Form.setFormdataId(formDataId);
                }
                if (null != fromdata.getFormLayout()
                        && !TextUtils.isEmpty(fromdata.getFormLayout().getId())) {
                    _Form.setFormlayoutId(fromdata.getFormLayout().getId());
                }
                // 动态添加表单字段
                _Form.setFormfeildList(form.getFormfeildList());

                customView = new CustomView(getActivity(), _Form, isInitDateFormfield, false, _Form.getFrom().getId(), Module.customer);
                // 只读展示，禁用所有输入
                customView.setDisable(true);
                customView.initData();
                if (null != mFormDataIdMap && !TextUtils.isEmpty(mFormDataIdMap.get(formDataId))) {
                    customView.setCommentId(mFormDataIdMap.get(formDataId));
                }
                if (null != mFormDataIdMap && !TextUtils.isEmpty(mFormTypeDataIdMap.get(formDataId))) {
                    customView.setCommentId(mFormTypeDataIdMap.get(formDataId));
                }
                // 添加自定义表单,在此处无法拿到父容器，利用list，在adapter中进行addView
                mCustomViewList.add(customView);
            }
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive after it is gone.
     */
    private class myHandler extends Handler {
        public static final int MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT = 20003;
        public static final int MSG_VIEW_UPDATE = 20004;
        WeakReference<ParalaxCommentFragment> commentFragmentWeakReference;

        myHandler(ParalaxCommentFragment b) {
            commentFragmentWeakReference = new WeakReference<ParalaxCommentFragment>(b);
        }

        @Override
        public void handleMessage(Message msg) {
            ParalaxCommentFragment baseFragment = commentFragmentWeakReference.get();
            switch (msg.what) {
                case MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT:
                    baseFragment.notifyDataSetChanged();
                    break;
                case MSG_VIEW_UPDATE:
                    baseFragment.dynimcUI();
                default:
                    break;
            }
        }
    }
}
