/*
 * Shows one user's documents and folders in a single RecyclerView, which switches between a list
 * adapter and a 4-column grid adapter. onCreate reads the arguments and registers documentCallBack
 * with DocumentManage; onViewCreated then builds the views, the header, the empty footer and the
 * search parameters. The list is loaded either at once, for a folder or subordinates, or after the
 * left-menu reply picks the first filter. getDocumentList starts the folder, document and
 * permission queries. Their callbacks, filtered by callback id, keep folders at the top of the
 * shared data list and documents after them. Activity results for create, rename, move, upload,
 * share and detail edit that list in place and then call DocumentManage.
 */
package com.zalmevel.teams.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdSearchDocumentListActivity;
import com.zalmevel.teams.activity.CreateDocumentActivity;
import com.zalmevel.teams.activity.DocumentDetailActivity;
import com.zalmevel.teams.activity.DocumentFolderListActivity;
import com.zalmevel.teams.activity.FolderSettingActivity;
import com.zalmevel.teams.activity.ImagePagerActivity;
import com.zalmevel.teams.activity.SelectFolderActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.activity.UploadDocumentActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.adapter.DocumentGridAdapter;
import com.zalmevel.teams.adapter.DocumentListAdapter;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.FABsMenu.FABsMenu;
import com.zalmevel.teams.custom.FABsMenu.TitleFAB;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;
import com.zalmevel.teams.custom.observable.ObservableScrollHelper;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.dialog.CommonSortDialog;
import com.zalmevel.teams.listener.DocumentListListener;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.BatchShareParam;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IDocumentManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.DocumentListItem;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderCreateType;
import com.zalmevel.teams.model.FolderPermission;
import com.zalmevel.teams.model.FolderType;
import com.zalmevel.teams.model.LeftMenuVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.HeaderViewCoordinator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * 类描述：文档列表界面
 */
public class DocumentFragment extends BaseFragment implements DocumentListListener {

    /**
     * Request codes sent with startActivityForResult and matched again in onActivityResult; each
     * value must stay distinct from the others in this class.
     */
    private static final int REQUEST_CODE_DETAIL = 113;
    private static final int REQUEST_CODE_FOLDER_NAME = 111;
    private static final int REQUEST_CODE_FOLDER_CREATE = 112;
    private static final int REQUEST_CODE_UPLOAD_DOCUMENT = 115;

    private static final int REQUEST_CODE_SELECT_FOLDERS = 114;
    private static final int REQUEST_CODE_SET_SHARE = 116;
    private static final int REQUEST_CODE_SEARCH_DOCUMENT = 119;

    /**
     * Permission type strings that onQueryPermissionCallback compares against; the FAB menu is
     * updated only after both kinds have reported.
     */
    public static final String DOCUMENT_PERMISSION_CHILD_FOLDER = "document_permission_child_folder";
    public static final String DOCUMENT_PERMISSION_SPECIFIED_FOLDER = "document_permission_specified_folder";
    /**
     * Set by the two permission replies and cleared together once both are true, so the next
     * getDocumentList starts a fresh pair.
     */
    private boolean isInvokeChildFolderPermission = false;
    private boolean isInvokeSpecifiedFolderPermission = false;

    /**
     * Bundle key for the folder whose contents are shown; onFolderClick writes it and onCreate
     * reads it back into mParentFolder.
     */
    public static final String EXTRA_PARENT_FOLDER = "EXTRA_PARENT_FOLDER";

    @BindView(R.id.recycler_view)
    ObservableRecyclerView recyclerView;

    @BindView(R.id.pull_refresh_layout)
    CSwipeRefreshLayout pullRefreshLayout;

    @BindView(R.id.content_layout)
    RelativeLayout contentLayout;
    @BindView(R.id.fabs_menu)
    FABsMenu fabsMenu;
    @BindView(R.id.fab_create_floder)
    TitleFAB fabCreateFolder;
    @BindView(R.id.fab_create_document)
    TitleFAB fabCreateDocument;
    @BindView(R.id.fab_upload_document)
    TitleFAB fabUploadDocument;

    private DocumentManage mDocumentManage;
    private EmployeeManage mEmployeeManage;
    private EmployeeInfo mEmployeeInfo;
    private WatchingManage mWatchingManage;
    private RecyclerView.LayoutManager linearLayoutManager;
    private ImageView mIvSwitch;
    private View mEmptyView;
    private TextView mTvEmpty;

    /**
     * When true, the view mode is forced to "normal", the switch icon is hidden, the confirm menu
     * item is shown and tapping a document toggles its selection instead of opening it.
     */
    private boolean isSelectMode;
    private GridLayoutManager gridLayoutManager;
    private DocumentListAdapter mListAdapter;
    private DocumentGridAdapter mGridAdapter;
    /**
     * The adapter currently attached to recyclerView, either mListAdapter or mGridAdapter; every
     * data edit and notify in this class goes through it.
     */
    private BaseQuickAdapter mAdapter;

    private Unbinder unbinder;

    /**
     * Builds a fragment for the contents of one folder; the keys are the ones onCreate reads, and
     * a userId other than the login user marks the list as someone else's.
     */
    public static DocumentFragment newInstance(String userId, Folder folder, boolean isSelectMode) {

        Bundle args = new Bundle();
        args.putString("USER_IDS", userId);
        args.putBoolean("EXTRA_IS_SELECT_MODELE", isSelectMode);
        args.putSerializable(EXTRA_PARENT_FOLDER, folder);
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, onCreate takes its else branch: the login user, LoadDataType.all and no
     * parent folder.
     */
    public static DocumentFragment newInstance() {
        return new DocumentFragment();
    }

    public static DocumentFragment newInstance(String userId) {

        Bundle args = new Bundle();
        args.putString("USER_IDS", userId);
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filter flags that filterDocumentList sets and setDropDownMenuParam clears; while any of them
     * is true, folder rows are dropped in onQueryFolderById and dealFilterMenu reports a classify
     * filter.
     */
    private boolean isSelectManageAndParticipateDocument;
    private boolean isSelectManageDocument;
    private boolean isSelectParticipateDocument;
    private boolean isSelectCreateDocument;

    /**
     * selectedIds is stored only when it is non-empty; onCreate copies them into mSelectIds so the
     * list adapter can show them as checked.
     */
    public static DocumentFragment newInstance(String userId, boolean isSelectMode, ArrayList<String> selectedIds) {

        Bundle args = new Bundle();
        args.putString("USER_IDS", userId);
        if (selectedIds != null && selectedIds.size() > 0) {
            args.putSerializable("EXTRA_IS_SELECT_IDS", selectedIds);
        }
        args.putBoolean("EXTRA_IS_SELECT_MODELE", isSelectMode);
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The enum is stored by name; onCreate turns it back with valueOf, and an unknown name throws,
     * which is caught there so the default all stays in place.
     */
    public static DocumentFragment newInstance(LoadDataType loadDataType) {

        Bundle args = new Bundle();
        args.putString("EXTRA_LOAD_DATA_TYPE", loadDataType.name());
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * mFolder is the folder being renamed (set in onFolderModify and read on the rename result);
     * mEdocument is the document last opened, previewed or shared, read by the detail and share
     * results.
     */
    private String mUserId;
    private boolean isOthers = false;
    private boolean isSubordinate;
    private Folder mParentFolder = null;
    private Folder mFolder;
    private EDocument mEdocument;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String loginUserId = SharedPreferencesUtil.getLoginUserId(mContext);

        if (bundle != null) {
            mUserId = bundle.getString("USER_IDS");
            isSelectMode = bundle.getBoolean("EXTRA_IS_SELECT_MODELE");
            ArrayList ids = (ArrayList) bundle.getSerializable("EXTRA_IS_SELECT_IDS");
            if (ids != null && ids.size() > 0) {
                mSelectIds.addAll(ids);
            }

            if (!TextUtils.isEmpty(mUserId) && !loginUserId.equals(mUserId)) {
                isOthers = true;
            } else {
                mUserId = loginUserId;
                isOthers = false;
            }

            if (!TextUtils.isEmpty(bundle.getString("EXTRA_LOAD_DATA_TYPE"))) {
                try {
                    mLoadDataType = LoadDataType.valueOf(bundle.getString("EXTRA_LOAD_DATA_TYPE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // subordinates is the only type that sets this; initTitle then uses a fixed title and
            // loads at once instead of waiting for a left menu.
            isSubordinate = (mLoadDataType == LoadDataType.subordinates);

            mParentFolder = (Folder) bundle.getSerializable(EXTRA_PARENT_FOLDER);
        } else {
            mUserId = loginUserId;
            isOthers = false;
            mLoadDataType = LoadDataType.all;
            mParentFolder = null;
        }
        // Once registered, the callback receives replies until onDestroy unregisters it; each
        // override compares the reply's id with getCallbackId, so only replies to this fragment's
        // own requests are acted on.
        mDocumentManage = DocumentManage.getInstance(mContext);
        mDocumentManage.regDocumentManageListener(documentCallBack);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeInfo = mEmployeeManage.loadUser(mUserId);
        mWatchingManage = WatchingManage.getInstance(mContext);
        // Asks for the saved list or grid mode. The answer arrives in onReturnViewConfig, which
        // rebuilds the adapter and header when the mode is not empty outside select mode.
        mDocumentManage.queryDocListView(documentCallBack.getCallbackId());
        // The child fragment manager hosts FeedbackFragment inside content_layout; it is looked up
        // by tag in several places.
        mChildFragmentManager = getChildFragmentManager();
    }

    /**
     * Listens for the update action, which reloads the list, and the view-mode action, which the
     * switch button of any instance sends. It is registered in onCreateView and unregistered in
     * onDestroyView, so the receiver lives as long as the view does.
     */
    private void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalmevel.teams.updatedocument");
        intentFilter.addAction("BROADCAST_CHANGE_DOCUMENT_VIEW");
        mContext.registerReceiver(mReceiver, intentFilter);
    }

    private void unRegister() {
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (IFilterMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFilterListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binding must happen before onViewCreated, because initViews uses the bound recyclerView,
        // refresh layout and FAB views.
        View view = inflater.inflate(R.layout.fragment_document_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        register();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The saved mode applies only outside select mode; in select mode the list layout is
        // always used.
        mDocumentViewMode = SharedPreferencesUtil.getDocumentViewMode();
        if (isSelectMode) {
            mDocumentViewMode = "normal";
        }
        initViews();
        initSortMenu();
        initHeaderView();
        initEmptyView();
        initSearchParams();
        refreshToolbar();
        initTitle();

        // Inside a folder, initTitle starts no query, so a DocumentFolderListActivity host loads
        // here; in other hosts the load comes from initTitle or the left-menu reply.
        if (getActivity() instanceof DocumentFolderListActivity) {
            getDocumentList();
        }
    }

    private void initViews() {
        fabCreateFolder.setOnClickListener(mFabMenuOnClickListener);
        fabCreateDocument.setOnClickListener(mFabMenuOnClickListener);
        fabUploadDocument.setOnClickListener(mFabMenuOnClickListener);

        // A pull resets to page 1, so the reply replaces the document rows; a load-more moves to
        // the next page and sets isLoadMore, so the reply is appended. Example: after pages 1 and
        // 2, a pull sets the page back to "1". Neither shows the progress dialog, because the
        // refresh layout has its own indicator.
        pullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                mPageNumber = 1;
                mSearchParam.setPageNo(String.valueOf(mPageNumber));
                getDocumentList(false);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isLoadMore = true;
                mPageNumber++;
                mSearchParam.setPageNo(String.valueOf(mPageNumber));
                getDocumentList(false);
            }
        });

        // Wait view shown until the first folder or document callback calls removeWaitView.
        pullRefreshLayout.addListWaitView(R.layout.domain_list_search_layout,
                R.layout.layout_document_load_wait_view, Module.document);

        // Grid mode shows 4 items per row; list mode uses one column.
        gridLayoutManager = new GridLayoutManager(mContext, 4);
        linearLayoutManager = new LinearLayoutManager(mContext);

        ArrayList<DocumentListItem> data = new ArrayList<>();

        mListAdapter = new DocumentListAdapter(data, mUserId);
        mListAdapter.setDocumentListListener(this);
        mListAdapter.setSelectMode(isSelectMode);
        // Carries over the ids passed in through newInstance so the rows show as selected on first
        // draw.
        if (mSelectIds.size() > 0) {
            mListAdapter.setSelectIds(mSelectIds);
        }

        mGridAdapter = new DocumentGridAdapter(data, mUserId);
        mGridAdapter.setDocumentGridListener(this);

        initAdapter();
    }

    private final ArrayList<String> mSelectIds = new ArrayList<String>();

    public ArrayList<String> getSelectedIds() {
        return mSelectIds;
    }

    /**
     * "normal" and any unknown value choose the list; "paved" chooses the grid. Swapping the
     * adapter drops its header and footer, so callers follow this with initHeaderView. Turning off
     * change animations makes notifyItemChanged redraw a row in place instead of cross-fading it.
     */
    private void initAdapter() {
        switch (mDocumentViewMode) {
            case "normal":
                mAdapter = mListAdapter;
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
            case "paved":
                mAdapter = mGridAdapter;
                recyclerView.setLayoutManager(gridLayoutManager);
                break;
            default:
                mAdapter = mListAdapter;
                recyclerView.setLayoutManager(linearLayoutManager);
                break;
        }
        recyclerView.setAdapter(mAdapter);
        ObservableScrollHelper.setupScrollable(getActivity(), recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Three cases. Inside a folder the title is the folder name and there is no dropdown. For
     * subordinates the title is fixed and the list loads at once. Otherwise the dropdown title is
     * used, shown as "<name>'s" for another user, and the left menu is requested; its reply picks
     * the first filter and loads the list.
     */
    private void initTitle() {
        if (mParentFolder != null) {
            setCustomTitle(mParentFolder.getName());
            setDropDownTitleTypeView(false);
        } else if (isSubordinate) {
            setDropDownTitleTypeView(false);
            setCustomTitle(R.string.subordinate_document);
            getDocumentList();
        } else {
            setDropDownTitleTypeView(true);
            if (isOthers) {
                mEmployeeInfo = mEmployeeManage.loadUser(mUserId);
                // The user's name is added with a possessive suffix and then formatted into the
                // document title string.
                String tile = String.format(getString(R.string.title_document), mEmployeeInfo.getName() + getString(R.string.str_de));
                setCustomTitle(tile);
            } else {
                setCustomTitle(R.string.app_document_title);
            }
            mDocumentManage.queryLeftMenu(documentCallBack.getCallbackId(), Module.document, mUserId);
        }

        showHelpLink(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The help page URL is the help host followed by a fixed guide path.
                intent.putExtra("EXTRA_URL", APIConst.getTopHelpUrl(getActivity()) + "app-guide/app-doc.html");
                intent.putExtra("TITLE", getString(R.string.help));
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void initHeaderView() {
        final View headerView = LayoutInflater.from(mContext).inflate(R.layout.domain_list_search_layout, null);
        mAdapter.setHeaderView(headerView);

        headerView.findViewById(R.id.left_btn_layout).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.batch_edit).setVisibility(View.GONE);
        headerView.findViewById(R.id.switch_layout).setVisibility(View.GONE);
        mIvSwitch = ((ImageView) headerView.findViewById(R.id.iv_switch));
        mIvSwitch.setVisibility(View.VISIBLE);
        changeSwitchBg();
        mIvSwitch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only "normal" and "paved" toggle; any other mode leaves the layout and adapter
                // unchanged, but the header is still set again and the mode saved.
                switch (mDocumentViewMode) {
                    case "normal":
                        mDocumentViewMode = "paved";
                        recyclerView.setLayoutManager(gridLayoutManager);
                        mAdapter = mGridAdapter;
                        break;
                    case "paved":
                        mDocumentViewMode = "normal";
                        recyclerView.setLayoutManager(linearLayoutManager);
                        mAdapter = mListAdapter;
                        break;
                    default:
                        break;
                }
                recyclerView.setAdapter(mAdapter);
                // A View can have only one parent, so the header is detached from the old
                // adapter's layout before the new adapter adds it; otherwise adding it throws
                // IllegalStateException.
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                mAdapter.setHeaderView(headerView);
                notifyDataSetChanged();

                // The mode is saved both through DocumentManage and in preferences; the preference
                // is what onViewCreated reads.
                mDocumentManage.updateDocListView(mDocumentViewMode);
                SharedPreferencesUtil.saveDocumentViewMode(mDocumentViewMode);
                // This broadcast also reaches this fragment's own receiver, but mDocumentViewMode
                // already equals the extra, so the receiver skips the rebuild; other instances
                // switch to the same mode.
                Intent intent = new Intent("BROADCAST_CHANGE_DOCUMENT_VIEW");
                intent.putExtra("document_view", mDocumentViewMode);
                mContext.sendBroadcast(intent);

                changeSwitchBg();
            }
        });

        // The chosen sort property and direction go into mSearchParam, and mSortType is updated so
        // filterDocumentList keeps the same order; the page goes back to 1 and the list reloads
        // with the dialog.
        headerView.findViewById(R.id.btn_sort).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonSortDialog.getInstance(getActivity(), Module.document, new CommonSortDialog.ItemclickCallBackImpl() {

                    @Override
                    public void clickType(String sortType, SortMenuItem sort) {
                        mSortType = sort.sortProperty;
                        mSearchParam.setOrderProperty(sort.sortProperty);
                        mSearchParam.setOrderDirection(sort.sortDirection.name());
                        mPageNumber = 1;
                        mSearchParam.setPageNo(String.valueOf(mPageNumber));
                        getDocumentList();
                    }
                }).showDialog();
            }
        });
        // Opens advanced search with the select-mode flag; in select mode its result comes back
        // under REQUEST_CODE_SEARCH_DOCUMENT carrying the chosen ids.
        headerView.findViewById(R.id.search_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AdSearchDocumentListActivity.class);
                intent.putExtra("EXTRA_IS_SELECT_MODELE", isSelectMode);
                startActivityForResult(intent, REQUEST_CODE_SEARCH_DOCUMENT);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
                }
            }
        });
        HeaderViewCoordinator.coordinatorRecyclerViewHeaderView(recyclerView, headerView);
        // The switch is hidden in select mode because the mode is fixed to the list there.
        if (isSelectMode) {
            mIvSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * The icon follows the current mode; unknown modes get the list icon, matching initAdapter's
     * default.
     */
    private void changeSwitchBg() {
        switch (mDocumentViewMode) {
            case "normal":
                mIvSwitch.setImageResource(R.drawable.icon_switch_listview_normal);
                break;
            case "paved":
                mIvSwitch.setImageResource(R.drawable.icon_switch_gridview_normal);
                break;
            default:
                mIvSwitch.setImageResource(R.drawable.icon_switch_listview_normal);
                break;
        }
    }

    @SuppressLint("InflateParams")
    private void initEmptyView() {
        mEmptyView = LayoutInflater.from(mContext).inflate(R.layout.common_list_empty_view, null);
        ((ImageView) mEmptyView.findViewById(R.id.common_list_empty_imageview)).setImageResource(R.drawable.blank_icon_document);
        mTvEmpty = (TextView) mEmptyView.findViewById(R.id.common_list_empty_textveiw);
        mTvEmpty.setText(mParentFolder == null ? R.string.you_have_not_upload_document : R.string.the_foler_has_not_upload_document);
        mAdapter.setFooterView(mEmptyView);
    }

    /**
     * Picks the empty text. With no parent folder it is the "not uploaded" text. Inside a folder
     * with no create right, or with no cached permission, it is the "folder has none" text. With
     * either the document or the folder create right it is the empty-folder message. Returns early
     * if initEmptyView has not run.
     */
    private void refreshEmptyView() {
        if (mTvEmpty == null) {
            return;
        }
        if (mDocumentManage != null && mParentFolder != null) {
            FolderPermission folderPermission = mDocumentManage.getDocumentPermission(mParentFolder.getId());
            if (folderPermission != null) {
                boolean canCreateDoc = folderPermission.isCreateDoc();
                boolean canCreateFolder = folderPermission.isCreateFolder();
                if (!canCreateDoc && !canCreateFolder) {
                    mTvEmpty.setText(R.string.the_foler_has_not_upload_document);
                } else {
                    mTvEmpty.setText(R.string.message_documentlist_empty_folder);
                }
            } else {
                mTvEmpty.setText(R.string.the_foler_has_not_upload_document);
            }
        } else {
            mTvEmpty.setText(R.string.you_have_not_upload_document);
        }
    }

    /**
     * Set by jumpToStatistics; like isFeedbackPage it hides the filter menu item and stops a
     * dropdown choice from loading the list.
     */
    private boolean isH5Page = false;

    @Override
    public void onDropDownMenuItemClick(String menuId, String menuTitle) {
        if (TextUtils.isEmpty(menuId) || TextUtils.isEmpty(menuTitle)) {
            return;
        }
        isFeedbackPage = false;
        isH5Page = false;
        if (Integer.valueOf(menuId) != R.id.menu_document_statistics) {
            setCustomTitle(menuTitle.trim());
        }

        setDropDownMenuParam(menuId, menuTitle);
        // Host filters are cleared because setDropDownMenuParam has just replaced mSearchParam
        // with a fresh one that has no filters.
        mCallback.onDocumentFilterClear();
        mPageNumber = 1;
        mSearchParam.setPageNo(String.valueOf(mPageNumber));

        if (Integer.valueOf(menuId) != R.id.menu_document_feedback) {
            if (mChildFragmentManager != null) {
                Fragment feedbackFragment = mChildFragmentManager.findFragmentByTag(FeedbackFragment.class.getSimpleName());
                if (feedbackFragment != null && !feedbackFragment.isHidden()) {
                    mChildFragmentManager.beginTransaction().hide(feedbackFragment).commit();
                }
            }
        }
        // Invalidating makes onPrepareOptionsMenu run again, so the filter item follows the new
        // page flags.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
        if (isFeedbackPage || isH5Page) {
            return;
        }
        getDocumentList();
    }

    private String mSortType;

    /**
     * Looks up the saved sort property in the sort menu and copies its property and direction into
     * mSearchParam; with no match the order stays as it was, though initSearchParams still sets
     * the property to mSortType.
     */
    private void initSortMenu() {
        List<SortMenuItem> sortMenu = SortMenuItem.getDocumentListSortMenu();
        mSortType = SharedPreferencesUtil.getDocumentSortType(mContext);
        for (int i = 0; i < sortMenu.size(); i++) {
            if (mSortType.equals(sortMenu.get(i).sortProperty)) {
                mSearchParam.setOrderProperty(sortMenu.get(i).sortProperty);
                mSearchParam.setOrderDirection(sortMenu.get(i).sortDirection.name());
                break;
            }
        }
    }

    private IFilterMenuListener mCallback;
    private FragmentManager mChildFragmentManager;
    /**
     * Filled by onReturnDocumentDefaultShare after the upload FAB asks for it; the upload result
     * applies it to the uploaded ids.
     */
    private BatchShareParam mDefaultShare;

    /**
     * Sets user, load type, folder and paging: page 1 with 25 rows per page. 25 is also the
     * threshold in onQueryDocumentBySearchParam for allowing load-more. setDropDownMenuParam calls
     * this on a brand-new SearchParam, so it must set everything a query needs.
     */
    private void initSearchParams() {
        mSearchParam.getOrder().setProperty(mSortType);
        mSearchParam.setFilterLoadDataType(mLoadDataType);
        mSearchParam.setUserId(mUserId);

        mPageNumber = 1;
        mSearchParam.setPageNo(String.valueOf(mPageNumber));
        mSearchParam.setPageSize(String.valueOf(25));
        mSearchParam.setFolder(mParentFolder);
    }

    private void getDocumentList() {
        getDocumentList(true);
    }

    /**
     * Starts the folder and document queries. isDocumentRefreshing is set before the document
     * query, so a folder reply keeps the dialog up while documents are still pending. Inside a
     * folder it also asks for the child and specified permissions, whose two replies drive the FAB
     * menu; outside a folder the FAB menu is hidden.
     */
    private void getDocumentList(boolean isShowProgressDialog) {
        showProgressDialog(isShowProgressDialog);
        getFolderList();
        isDocumentRefreshing = true;
        mDocumentManage.queryDocumentBySearchParam(documentCallBack.getCallbackId(), mSearchParam);
        if (mParentFolder != null) {
            mDocumentManage.queryAllPermissionByParentFolderId(documentCallBack.getCallbackId(), mParentFolder.getId());
            mDocumentManage.querySpecifiedPermission(documentCallBack.getCallbackId(), Collections.singletonList(mParentFolder.getId()), null);
        } else {
            fabsMenu.setVisibility(View.GONE);
        }
        dealFilterMenu();
    }

    /**
     * A classify filter counts as active inside a company, private or system folder, at top level
     * when the filter type is all, or when any of the four selection flags is set. The result is
     * pushed to an AppActivity or DocumentFolderListActivity host; other hosts are not told.
     */
    private void dealFilterMenu() {
        boolean isCompanyMode = false;
        boolean isPersonMode = false;
        boolean isSysMode = false;
        boolean isAllMode = false;
        if (mParentFolder != null) {//文件夹内容
            if (mParentFolder.getType() == FolderType.company) {
                isCompanyMode = true;
            } else if (mParentFolder.getType() == FolderType.privy) {
                isPersonMode = true;
            } else if (mParentFolder.getType() == FolderType.sys) {
                isSysMode = true;
            }
        } else {//非文件夹内容
            if (mSearchParam.getFilte() != null && mSearchParam.getFilte().getType() == LoadDataType.all) {
                isAllMode = true;
            }
        }

        boolean hasSelectCondition = isSelectManageAndParticipateDocument || isSelectManageDocument || isSelectParticipateDocument || isSelectCreateDocument;

        boolean hasClassifyFilter = isCompanyMode || isPersonMode || isSysMode || isAllMode || hasSelectCondition;
        if (getActivity() instanceof AppActivity) {
            ((AppActivity) getActivity()).setDocumentHasClassifyFilter(hasClassifyFilter);
        } else if (getActivity() instanceof DocumentFolderListActivity) {
            ((DocumentFolderListActivity) getActivity()).setDocumentHasClassifyFilter(hasClassifyFilter);
        }
    }

    /**
     * Keeps the empty footer in step with the data. When the list is empty the footer is detached
     * from any old parent, its text refreshed and then attached; otherwise it is removed. Then the
     * whole adapter redraws. It does nothing before initViews has set mAdapter.
     */
    private void notifyDataSetChanged() {
        if (mAdapter == null) return;
        if (mAdapter.getData().isEmpty()) {
            if (mEmptyView.getParent() != null) {
                ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
            }
            refreshEmptyView();
            mAdapter.setFooterView(mEmptyView);
        } else {
            mAdapter.removeFooterView(mEmptyView);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Relies on the data keeping folders first and documents after them. Returns the index of the
     * first non-folder row, or -1 when every row is a folder or the list is empty. Examples: [F,
     * F, D, D] gives 2, [F] gives -1, [] gives -1.
     */
    private int getDocFromIndex() {
        List<DocumentListItem> datas = mAdapter.getData();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            if (!datas.get(i).isFolder) {
                return i;
            }
        }
        return -1;
    }

    private boolean isFolderRefreshing = false;
    private boolean isDocumentRefreshing = false;

    /**
     * Folders are queried only inside a folder and only when the shown user is the login user. In
     * every other case the leading folder rows are removed at once. Examples: [F, F, D] gives
     * fromIndex 2 and leaves [D]; [F, F] gives -1, so fromIndex becomes 2 and the list becomes [];
     * [D] gives 0 and stays as it is.
     */
    private void getFolderList() {
        if (mParentFolder != null && TextUtils.equals(mLoginUserId, mUserId)) {
            isFolderRefreshing = true;
            mDocumentManage.queryFolderById(documentCallBack.getCallbackId(), mParentFolder, mUserId);
        } else if (mAdapter != null) {
            int fromIndex = getDocFromIndex();
            List<DocumentListItem> datas = mAdapter.getData();
            if (fromIndex == -1) {
                fromIndex = datas.size();
            }
            if (fromIndex > 0) {
                datas.subList(0, fromIndex).clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * One callback object shared by every DocumentManage request from this fragment; its id ties
     * replies to this instance, and the dialogs below reuse that id.
     */
    private final IDocumentManageCallback documentCallBack = new BaseDocumentManageCalllback() {

        @Override
        public void onQueryPermissionCallback(long callbackId, String permissionType) {
            super.onQueryPermissionCallback(callbackId, permissionType);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (DOCUMENT_PERMISSION_CHILD_FOLDER.equals(permissionType)) {
                isInvokeChildFolderPermission = true;
            } else if (DOCUMENT_PERMISSION_SPECIFIED_FOLDER.equals(permissionType)) {
                isInvokeSpecifiedFolderPermission = true;
            }

            if (isInvokeChildFolderPermission && isInvokeSpecifiedFolderPermission) {
                isInvokeChildFolderPermission = false;
                isInvokeSpecifiedFolderPermission = false;

                if (mParentFolder != null && mDocumentManage != null) {
                    FolderPermission folderPermission = mDocumentManage.getDocumentPermission(mParentFolder.getId());//获取当前文件夹的权限，这个文件夹可以是根目录，也可以是专属、公共的二级目录
                    if (folderPermission != null) {
                        boolean canCreateDoc = folderPermission.isCreateDoc();
                        boolean canCreateFolder = folderPermission.isCreateFolder();
                        if (canCreateDoc || canCreateFolder) {
                            fabsMenu.setVisibility(View.VISIBLE);
                            if (canCreateDoc) {
                                fabCreateDocument.setVisibility(View.VISIBLE);
                                fabUploadDocument.setVisibility(View.VISIBLE);
                            } else {
                                fabCreateDocument.setVisibility(View.GONE);
                                fabUploadDocument.setVisibility(View.GONE);
                            }
                            if (canCreateFolder) {
                                fabCreateFolder.setVisibility(View.VISIBLE);
                            } else {
                                fabCreateFolder.setVisibility(View.GONE);
                            }
                        } else {
                            fabsMenu.setVisibility(View.GONE);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onQueryFolderCallback(long callbackId) {
            super.onQueryFolderCallback(callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            isFolderRefreshing = false;
            showProgressDialog(isDocumentRefreshing);
            if (pullRefreshLayout != null) {
                pullRefreshLayout.removeWaitView();
                if (!isDocumentRefreshing) {
                    pullRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void onQueryDocumentCallback(long callbackId) {
            super.onQueryDocumentCallback(callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            isDocumentRefreshing = false;
            showProgressDialog(isFolderRefreshing);
            if (pullRefreshLayout != null) {
                pullRefreshLayout.removeWaitView();
                if (!isFolderRefreshing) {
                    pullRefreshLayout.setRefreshing(false);
                }
            }
        }

        @Override
        public void onQueryFolderById(long callbackId, ArrayList<Folder> folders) {
            super.onQueryFolderById(callbackId, folders);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (folders == null || mAdapter == null) {
                return;
            }

            List<DocumentListItem> datas = mAdapter.getData();
            int fromIndex = getDocFromIndex();
            int size = datas.size();

            if (fromIndex == -1) {
                fromIndex = size;
            }
            if (fromIndex > 0) {
                datas.subList(0, fromIndex).clear();
            }
            if (!folders.isEmpty()) {
                List<DocumentListItem> items = DocumentListItem.transformFolderList(folders);
                datas.addAll(0, items);

            }

            //当进入：我管理和我参与的、我管理的、我参与的、我发布的时，过滤掉文件夹列表
            if (isSelectManageAndParticipateDocument || isSelectManageDocument || isSelectParticipateDocument || isSelectCreateDocument) {
                Iterator<DocumentListItem> it = datas.iterator();
                while (it.hasNext()) {
                    DocumentListItem DocumentListItem = it.next();
                    if (DocumentListItem != null && DocumentListItem.isFolder) {
                        it.remove();
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onQueryDocumentBySearchParam(long callbackId, ArrayList<EDocument> documents) {
            super.onQueryDocumentBySearchParam(callbackId, documents);
            if (callbackId != getCallbackId()) {
                return;
            }

            if (documents == null || mAdapter == null) {
                return;
            }

            if (pullRefreshLayout != null) {
                pullRefreshLayout.setEnableLoadmore(documents.size() >= 25);
            }

            if (isLoadMore) {
                isLoadMore = false;
                mAdapter.addData(DocumentListItem.transformDocumentList(documents));
                notifyDataSetChanged();
            } else {
                List<DocumentListItem> datas = mAdapter.getData();
                int fromIndex = getDocFromIndex();
                if (fromIndex > -1) {
                    datas.subList(fromIndex, datas.size()).clear();//用新的文件列表替换当前文件夹中的文件列表
                }
                datas.addAll(DocumentListItem.transformDocumentList(documents));
                notifyDataSetChanged();
            }
        }

        @Override
        public void onReturnDocumentLeftMenus(long callbackId, ArrayList<LeftMenuVo> leftMenus,
                                              Map<String, LeftMenuVo> leftMenuMap) {
            super.onReturnDocumentLeftMenus(callbackId, leftMenus, leftMenuMap);
            if (callbackId != getCallbackId()) {
                return;
            }
            List<DropDownMenu.ActionMenuItem> menuItems = new ArrayList<>();
            DropDownMenu.ActionMenuItem menuItem;
            if (leftMenus != null) {
                for (LeftMenuVo menu : leftMenus) {
                    if (menu == null) {
                        continue;
                    }
                    menuItem = new DropDownMenu.ActionMenuItem(menu.getTargetId(), menu.getName());
                    menuItem.setType(menu.getType());
                    menuItem.setOrder(menu.getOrder());
                    menuItem.setStatus(menu.isStatus());
                    if (menuItem.isStatus() && TextUtils.equals(menuItem.getType(), String.valueOf(1))) {
                        menuItems.add(menuItem);
                    }
                }
            }
            Collections.sort(menuItems);
            //反馈，菜单模块显示的固定底部
            menuItem = new DropDownMenu.ActionMenuItem(String.valueOf(R.id.menu_document_feedback), getString(R.string.document_comment_and_feedback));
            menuItem.setType(String.valueOf(1));
            menuItem.setOrder(menuItems.size() + 1);
            menuItem.setStatus(true);
            menuItems.add(menuItem);
            //统计，菜单模块显示的固定底部
            menuItem = new DropDownMenu.ActionMenuItem(String.valueOf(R.id.menu_document_statistics), getString(R.string.switch_to_h5_mode));
            menuItem.setType(String.valueOf(1));
            menuItem.setOrder(menuItems.size() + 1);
            menuItem.setStatus(true);
            menuItems.add(menuItem);

            // With no server items the first entry is feedback, so setDropDownMenuParam opens the
            // feedback page here before getDocumentList runs.
            if (menuItems.size() > 0) {
                menuItem = menuItems.get(0);
                if (menuItem != null) {
                    setDropDownMenuParam(menuItem.menuId, menuItem.menuTitle);
                    setCustomTitle(menuItem.menuTitle);
                }
            }
            getDocumentList();

            setDropDownMenu(menuItems);
            // Index 0 is selected to match the filter chosen from menuItems.get(0) above.
            mDropDownMenu.setSelected(0);
        }

        @Override
        public void onReturnViewConfig(long callbackSeq, String viewMode) {
            super.onReturnViewConfig(callbackSeq, viewMode);
            if (callbackSeq != getCallbackId()) {
                return;
            }
            if (!TextUtils.isEmpty(viewMode) && !isSelectMode) {
                mDocumentViewMode = viewMode;
                initAdapter();
                initHeaderView();
            }
        }

        @Override
        public void onReturnDocumentDefaultShare(long callbackId, BatchShareParam param) {
            if (callbackId != getCallbackId()) {
                return;
            }
            mDefaultShare = param;
        }

        @Override
        public void OnDeleteFolder(long callbackId, Folder folder) {
            super.OnDeleteFolder(callbackId, folder);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (mAdapter != null) {
                List<DocumentListItem> datas = mAdapter.getData();
                Iterator<DocumentListItem> it = datas.iterator();
                while (it.hasNext()) {
                    DocumentListItem documentListItem = it.next();
                    if (documentListItem != null &&
                            documentListItem.folder != null &&
                            folder != null && documentListItem.folder.getId().equals(folder.getId())) {
                        it.remove();
                    }
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void onThoroughDeleteFolder(long callbackId, final Folder mFolder, int count) {
            super.onThoroughDeleteFolder(callbackId, mFolder, count);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (mFolder != null && count > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.alertTitle).setMessage(String.format(getString(R.string.thorough_delete_hint), count))
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (mDocumentManage != null) {
                                    mDocumentManage.deleteFolder(documentCallBack.getCallbackId(), mFolder, true);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                builder.show();
            }
        }

        @Override
        public void onDoTopOrCancelTopSuccess(String type) {
            super.onDoTopOrCancelTopSuccess(type);
            mPageNumber = 1;
            mSearchParam.setPageNo(String.valueOf(mPageNumber));
            getDocumentList(false);
        }

        @Override
        public void onApiError(int errorCode, ActionMessage errorMessage) {
            super.onApiError(errorCode, errorMessage);
            // Any API error ends the blocking dialog and the refresh indicator. A pending
            // load-more is undone so the next page-1 load replaces rows.
            showProgressDialog(false);
            if (isLoadMore) {
                isLoadMore = false;
                mPageNumber--;
                mSearchParam.setPageNo(String.valueOf(mPageNumber));
            }
            if (pullRefreshLayout != null) {
                pullRefreshLayout.setRefreshing(false);
            }
            if (errorMessage != null
                    && !TextUtils.isEmpty(errorMessage.getMessage())) {
                showMessage(errorMessage.getMessage());
            }
        }
    };

    /**
     * Shows the existing FeedbackFragment or adds a new one into content_layout, tagged with its
     * simple class name; the same tag is used for lookups in onDropDownMenuItemClick and
     * sendActivityResult. isFeedbackPage then hides the filter item and stops the list load.
     */
    private void jumpToFeedback() {
        isFeedbackPage = true;
        if (mChildFragmentManager != null) {
            Fragment feedbackFragment = mChildFragmentManager.findFragmentByTag(FeedbackFragment.class.getSimpleName());
            if (feedbackFragment != null) {
                mChildFragmentManager.beginTransaction().show(feedbackFragment).commit();
            } else {
                FeedbackFragment mFeedbackFragment = FeedbackFragment.newInstance(Module.document);
                mChildFragmentManager.beginTransaction().add(R.id.content_layout, mFeedbackFragment, mFeedbackFragment.getClass().getSimpleName()).commit();
            }
        }
    }

    /**
     * Builds the H5 URL: the login user or an empty user gets host + "mobile/documents", and
     * another user gets that path plus "/" and the user id. It clears the dropdown selection so no
     * filter looks active, then opens the page.
     */
    private void jumpToStatistics() {
        isH5Page = true;
        String url;
        if (!TextUtils.isEmpty(mUserId)) {
            if (mUserId.equals(mLoginUserId)) {
                url = APIConst.getHost(mContext) + "mobile/documents";
            } else {
                url = APIConst.getHost(mContext) + "mobile/documents/" + mUserId;
            }
        } else {
            url = APIConst.getHost(mContext) + "mobile/documents";
        }
        if (mDropDownMenu != null) {
            mDropDownMenu.clearSelected();
        }
        OpenIntentUtilty.switchToH5Mode(getActivity(), url, getString(R.string.app_document_title));
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    /**
     * Resets the four selection flags and replaces mSearchParam with a fresh one through
     * initSearchParams, so earlier filters are dropped and only the order from mSortType is kept.
     * The cases then choose the folder and load type; with an empty menuId the fresh parameters
     * keep the previous folder and type.
     */
    private void setDropDownMenuParam(String menuId, String menuTitle) {
        isSelectManageAndParticipateDocument = false;
        isSelectManageDocument = false;
        isSelectParticipateDocument = false;
        isSelectCreateDocument = false;

        mSearchParam = new SearchParam();
        initSearchParams();
        if (!TextUtils.isEmpty(menuId)) {
            // A Folder is created when none is set so the first three cases can set its fields;
            // the cases that set it to null discard it again. An existing mParentFolder is changed
            // in place.
            if (mParentFolder == null) {
                mParentFolder = new Folder();
            }
            switch (menuId) {
                case "101":
                    // 全部::公司文档
                    mParentFolder.setId("200");
                    mParentFolder.setType(FolderType.company);
                    mParentFolder.setName(menuTitle);
                    mLoadDataType = LoadDataType.all;
                    break;

                case "102":
                    // 全部::个人文档
                    mParentFolder.setId("300");
                    mParentFolder.setType(FolderType.privy);
                    mParentFolder.setName(menuTitle);
                    mLoadDataType = LoadDataType.all;
                    break;

                case "103":
                    // 全部::系统文档
                    mParentFolder.setId("100");
                    mParentFolder.setType(FolderType.sys);
                    mParentFolder.setName(menuTitle);
                    mLoadDataType = LoadDataType.all;
                    break;

                case "104":
                    // 分享出的文档
                    mParentFolder = null;
                    mLoadDataType = LoadDataType.shareout;
                    break;

                case "105":
                    // 全部::关注的文档
                    mParentFolder = null;
                    mLoadDataType = LoadDataType.watched;
                    break;

                case "106":
                    // 下属的文档
                    mParentFolder = null;
                    mLoadDataType = LoadDataType.subordinates;
                    break;

                case "107":
                    // 全部::分享给我的文档
                    mParentFolder = null;
                    mLoadDataType = LoadDataType.shareToMe;
                    break;

                case "108":
                    mParentFolder = null;
                    mLoadDataType = LoadDataType.all;
                    break;

                // Ids that match no case, including feedback and statistics, show all documents
                // with no folder; the two special ids also open their own pages.
                default:
                    mLoadDataType = LoadDataType.all;
                    mParentFolder = null;
                    if (Integer.valueOf(menuId) == R.id.menu_document_feedback) {
                        jumpToFeedback();
                    } else if (Integer.valueOf(menuId) == R.id.menu_document_statistics) {
                        jumpToStatistics();
                    }
                    break;
            }
            // Must come after the switch: initSearchParams ran with the old folder and load type,
            // so the new ones are copied in here.
            mSearchParam.setFilterLoadDataType(mLoadDataType);
            mSearchParam.setFolder(mParentFolder);
        }
    }

    /**
     * Applies the host's filter panel to mSearchParam and reloads page 1. Null or empty tag lists
     * clear those filters. docTypes is read without a null check, so callers pass an empty list to
     * clear it. The first true flag wins, in the order manage-and-participate, manage,
     * participate, create; it removes the folder and sets both the search type and the load type
     * to that enum. With no flag set, the folder and mLoadDataType come back.
     */
    public void filterDocumentList(ArrayList<String> managers,
                                   ArrayList<String> creators, ArrayList<String> typeTags, ArrayList<String> topicTags,
                                   ArrayList<String> docTypes, boolean isSelectManageAndParticipateDocument,
                                   boolean isSelectManageDocument,
                                   boolean isSelectParticipateDocument,
                                   boolean isSelectCreateDocument) {
        this.isSelectManageAndParticipateDocument = isSelectManageAndParticipateDocument;
        this.isSelectManageDocument = isSelectManageDocument;
        this.isSelectParticipateDocument = isSelectParticipateDocument;
        this.isSelectCreateDocument = isSelectCreateDocument;

        if (typeTags != null && typeTags.size() > 0) {
            mSearchParam.setFilterMainlines(typeTags);
        } else {
            mSearchParam.setFilterMainlines(null);
        }
        if (topicTags != null && topicTags.size() > 0) {
            mSearchParam.setFilterTags(topicTags);
        } else {
            mSearchParam.setFilterTags(null);
        }
        if (docTypes.size() > 0) {
            mSearchParam.getFilte().setDocType(docTypes);
        } else {
            mSearchParam.getFilte().setDocType(null);
        }
        mPageNumber = 1;
        mSearchParam.setPageNo(String.valueOf(mPageNumber));
        mSearchParam.setOrderProperty(mSortType);
        mSearchParam.setUserId(mUserId);
        // An empty manager or creator list clears that filter in mSearchParam.
        if (managers != null && !managers.isEmpty()) {
            mSearchParam.setFilterManagers(managers);
        } else {
            mSearchParam.setFilterManagers(null);
        }
        if (creators != null && !creators.isEmpty()) {
            mSearchParam.setFilterCreators(creators);
        } else {
            mSearchParam.setFilterCreators(null);
        }
        if (this.isSelectManageAndParticipateDocument) {
            mSearchParam.setFolder(null);
            mSearchParam.setFilterSearchType(LoadDataType.mineMgrAndPart.name());
            mSearchParam.setFilterLoadDataType(LoadDataType.mineMgrAndPart);
        } else if (this.isSelectManageDocument) {
            mSearchParam.setFolder(null);
            mSearchParam.setFilterSearchType(LoadDataType.mineManager.name());
            mSearchParam.setFilterLoadDataType(LoadDataType.mineManager);
        } else if (this.isSelectParticipateDocument) {
            mSearchParam.setFolder(null);
            mSearchParam.setFilterSearchType(LoadDataType.mineParticipants.name());
            mSearchParam.setFilterLoadDataType(LoadDataType.mineParticipants);
        } else if (this.isSelectCreateDocument) {
            mSearchParam.setFolder(null);
            mSearchParam.setFilterSearchType(LoadDataType.mineCreate.name());
            mSearchParam.setFilterLoadDataType(LoadDataType.mineCreate);
        } else {
            mSearchParam.setFolder(mParentFolder);
            mSearchParam.setFilterSearchType(null);
            mSearchParam.setFilterLoadDataType(mLoadDataType);
        }
        getDocumentList();
    }

    /**
     * The host forwards its results here, and only RESULT_OK goes on to FeedbackFragment, if one
     * exists. Example: 65537 becomes 1. Subtracting 65536 gives the child's own code only when the
     * upper part of the request code is 1.
     */
    public void sendActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // 去掉子Fragment请求码的高16位
            int childRequestCode = requestCode - 65536;
            if (mChildFragmentManager != null) {
                Fragment feedbackFragment = mChildFragmentManager.findFragmentByTag(FeedbackFragment.class.getSimpleName());
                if (feedbackFragment != null) {
                    feedbackFragment.onActivityResult(childRequestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDocumentManage != null) {
            mDocumentManage.unRegDocumentManageListener(documentCallBack);
        }
        // Cancels pending folder creation and attachment loading so their callbacks cannot run
        // after destruction.
        mCompositeSubscription.unsubscribe();
        CommonSortDialog.getInstance().destructVariable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        unRegister();
    }

    /**
     * Each action runs only while the menu is expanded, so a tap during collapse does nothing, and
     * the menu is collapsed after any tap. Upload also asks for the parent folder's default share;
     * that reply fills mDefaultShare for the upload result.
     */
    private final View.OnClickListener mFabMenuOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fab_create_document:
                    if (fabsMenu.isExpanded()) {
                        createDocument();
                    }
                    break;
                case R.id.fab_create_floder:
                    if (fabsMenu.isExpanded()) {
                        createFolder();
                    }
                    break;
                case R.id.fab_upload_document:
                    if (fabsMenu.isExpanded()) {
                        uploadDocument();
                        if (mParentFolder != null) {
                            mDocumentManage.getDocumentDefaultShare(documentCallBack.getCallbackId(), mParentFolder.getId());
                        }
                    }
                    break;
            }
            fabsMenu.collapse();
        }
    };

    /**
     * "normal" is the list and "paved" the grid; this starting value is replaced in onViewCreated.
     */
    private String mDocumentViewMode = "paved";
    private boolean isFeedbackPage = false;
    /**
     * Holds all query state (user, folder, load type, filters, order, paging);
     * setDropDownMenuParam swaps in a new instance.
     */
    private SearchParam mSearchParam = new SearchParam();
    /**
     * Page numbers start at 1; every change is copied into mSearchParam as a string.
     */
    private int mPageNumber = 1;
    /**
     * True from onLoadMore until the document reply or an API error resets it.
     */
    private boolean isLoadMore = false;
    private LoadDataType mLoadDataType = LoadDataType.all;
    /**
     * Holds the folder-creation and attachment subscriptions so onDestroy can cancel them
     * together.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_common_filter, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_filter).setVisible(!isFeedbackPage && !isH5Page);
        if (isSelectMode) {
            menu.findItem(R.id.menu_confirm).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isSelectMode) {
            if (Constants.mSelectedDocumentIds != null && Constants.mSelectedDocumentIds.size() > 0) {
                if (getActivity() != null) {
                    Utility.sendSelectTargetDocumentBroadcast(getActivity(), Constants.mSelectedDocumentIds);
                }
            } else {
                Toast.makeText(mContext, getResources().getString(R.string.please_select_document), Toast.LENGTH_SHORT).show();
            }
            Utility.dealDocumentSelectActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Helper for back presses: if the FAB menu is expanded it collapses it and returns false so
     * the caller can consume the back press; it returns true when the menu is already closed.
     */
    public boolean fabMenuHasCollapsed() {
        if (fabsMenu.isExpanded()) {
            fabsMenu.collapse();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && null != data) {
            switch (requestCode) {
                case REQUEST_CODE_SEARCH_DOCUMENT:
                    if (data.getExtras() != null) {
                        // A non-empty selection from search becomes the host activity's own
                        // result, and the host is closed through onBackPressed; an empty one
                        // leaves the screen open.
                        final ArrayList<String> selectedIds = (ArrayList<String>) data.getExtras().getSerializable("SELECTED_IDS");
                        if (selectedIds != null && selectedIds.size() > 0) {
                            final Intent resultIntent = new Intent();
                            resultIntent.putExtra("SELECTED_IDS", selectedIds);
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK, resultIntent);
                                getActivity().onBackPressed();
                            }
                        }
                    }
                    break;

                case REQUEST_CODE_FOLDER_NAME:
                    // The trimmed new name is compared with the current one, but the untrimmed
                    // text is stored. Example: "Docs " against "Docs" counts as no change. On a
                    // change, the matching row is redrawn at j plus the header count and the
                    // rename is sent with callback id -1.
                    String folderName = data.getStringExtra("TASK_TITLE");
                    if (!mFolder.getName().equals(folderName.trim())) {
                        mFolder.setName(folderName);
                        int size = mAdapter.getData().size();
                        for (int j = 0; j < size; j++) {
                            DocumentListItem item;
                            // Reads from the concrete adapter that mAdapter currently is, so the
                            // index j lines up with mAdapter's rows.
                            if (mAdapter instanceof DocumentGridAdapter) {
                                item = mGridAdapter.getData().get(j);
                            } else {
                                item = mListAdapter.getData().get(j);
                            }
                            if (mFolder.equals(item.folder)) {
                                mAdapter.notifyItemChanged(j + mAdapter.getHeaderLayoutCount());
                                break;
                            }
                        }
                        mDocumentManage.updateFolderName(-1, mFolder);
                    }
                    break;

                case REQUEST_CODE_FOLDER_CREATE:
                    String folderTitle = data.getStringExtra("TASK_TITLE");

                    // The subscription is added to mCompositeSubscription so onDestroy can cancel
                    // it. onNext reloads the list to show the new folder, and errors are only
                    // printed.
                    mCompositeSubscription.add(mDocumentManage.createFolder(folderTitle, mParentFolder)
                            .subscribe(new Subscriber<Folder>() {

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Folder folder) {
                                    getDocumentList();

                                }
                            }));
                    break;

                case REQUEST_CODE_DETAIL:
                    // Reads the document again from DocumentManage by mEdocument's id and finds
                    // its row through DocumentListItem equality. A live document replaces the row;
                    // a deleted or missing one removes it if found. Any exception is printed and
                    // the list is left as it was.
                    try {
                        EDocument document = mDocumentManage.getDocument(mEdocument.getId());
                        DocumentListItem documentListItem = new DocumentListItem(document);
                        int indexOf = mAdapter.getData().indexOf(documentListItem);
                        if (document != null && !document.isDeleted()) {
                            mAdapter.setData(indexOf, documentListItem);
                        } else if (indexOf != -1) {
                            mAdapter.remove(indexOf);
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The destination is the first folder in FOLDER_IDS and OBJECT is what is being
                // moved. A missing list or object ends the case. A folder is removed from the list
                // at once and then moved on the server.
                case REQUEST_CODE_SELECT_FOLDERS:
                    @SuppressWarnings("unchecked")
                    ArrayList<Folder> folders = (ArrayList<Folder>) data.getSerializableExtra("FOLDER_IDS");
                    Serializable object = data.getSerializableExtra("OBJECT");
                    if (folders == null || folders.isEmpty() || object == null) {
                        break;
                    }
                    Folder rootFolder = folders.get(0);
                    if (object instanceof Folder) {
                        Folder currentFolder = (Folder) object;
                        int size = mAdapter.getData().size();
                        for (int j = 0; j < size; j++) {
                            DocumentListItem item;
                            if (mAdapter instanceof DocumentGridAdapter) {
                                item = mGridAdapter.getData().get(j);
                            } else {
                                item = mListAdapter.getData().get(j);
                            }
                            if (currentFolder.equals(item.folder)) {
                                try {
                                    mAdapter.remove(j);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        mDocumentManage.moveFolder(-1, rootFolder, currentFolder);
                    } else if (object instanceof EDocument) {
                        EDocument doc = (EDocument) object;
                        // Permission checks go in order: creation type company, then newcreate,
                        // then a private or company destination. A failed check shows its message
                        // and breaks out of the switch without moving; other combinations move
                        // without a check.
                        if (doc.getCreateType() == FolderCreateType.company) {
                            if (!doc.canEditManager()) {
                                showMessage(R.string.document_msg_no_auth_move_others_doc_pubic);
                                break;
                            }
                        } else if (doc.getCreateType() == FolderCreateType.newcreate) {
                            if (!doc.canEditManager()) {
                                showMessage(R.string.document_msg_no_auth_move_others_doc_privacy);
                                break;
                            }
                        } else if (rootFolder.getType() != null && rootFolder.getType() == FolderType.privy) {
                            if (!doc.canEditManager()) {
                                showMessage(R.string.document_msg_no_auth_move_others_doc_attachment);
                                break;
                            }
                        } else if (rootFolder.getType() != null && rootFolder.getType() == FolderType.company) {
                            if (!doc.canEditManager()) {
                                showMessage(R.string.document_msg_no_auth_move_others_doc_attachment);
                                break;
                            }
                        }
                        EDocument currentDocument = (EDocument) object;
                        int size = mAdapter.getData().size();
                        for (int j = 0; j < size; j++) {
                            DocumentListItem item;
                            if (mAdapter instanceof DocumentGridAdapter) {
                                item = mGridAdapter.getData().get(j);
                            } else {
                                item = mListAdapter.getData().get(j);
                            }
                            if (currentDocument.equals(item.document)) {
                                try {
                                    mAdapter.remove(j);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                        notifyDataSetChanged();
                        mDocumentManage.moveDocument(-1, rootFolder, currentDocument.getFolder(), currentDocument);
                    }
                    break;
                case REQUEST_CODE_UPLOAD_DOCUMENT:
                    // Only ids not already shown as documents are loaded and inserted. They go
                    // just after the pinned documents, at the first document with pop time 0.
                    // Example: [F, D pinned, D unpinned] gives pos 2. With no unpinned document,
                    // pos is the list size and they are appended.
                    ArrayList<String> ids = data.getStringArrayListExtra("EXTRA_DOCUMEN_ID");

                    List<DocumentListItem> datas = mAdapter.getData();

                    List<String> oldIds = new ArrayList<>();
                    for (DocumentListItem item : datas) {
                        if (!item.isFolder && item.document != null) {
                            oldIds.add(item.document.getId());
                        }
                    }
                    if (ids != null) {
                        List<String> newIds = new ArrayList<>();
                        for (String id : ids) {
                            if (oldIds.contains(id)) {
                                continue;
                            }
                            newIds.add(id);
                        }
                        if (newIds.size() > 0) {
                            List<EDocument> uploadedDocuments = mDocumentManage.loadDocumentByIds(newIds);
                            int pos = 0;
                            // 新上传的文档插在置顶文档之后
                            for (; pos < datas.size(); pos++) {
                                DocumentListItem fileItem = datas.get(pos);
                                if (!fileItem.isFolder) {
                                    if (fileItem.document != null && fileItem.document.getPopLastTime() == 0) {
                                        break;
                                    }
                                }
                            }
                            mAdapter.addData(pos, DocumentListItem.transformDocumentList(uploadedDocuments));
                            notifyDataSetChanged();
                        }
                    }

                    // The default share is applied to every returned id, including ones already
                    // shown, joined with a trailing comma; ids "a" and "b" give "a,b,".
                    if (mDefaultShare != null && ids != null) {
                        StringBuilder entryIds = new StringBuilder();
                        for (String id : ids) {
                            entryIds.append(id).append(",");
                        }
                        mDefaultShare.setEntityIds(entryIds.toString());
                        mDocumentManage.batchShare(mDefaultShare);
                    }
                    break;
                case REQUEST_CODE_SET_SHARE:
                    // Builds sharer entries from the chosen users, departments, chat groups and
                    // the select-all flag, stores them locally, updates mEdocument's copy and then
                    // sends the change.
                    ArrayList<ShareEntry> entrys = Utility.getShareEntriesFromIds(mEdocument.getId(), Module.document,
                            data.getStringArrayListExtra("USER_IDS"),
                            data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"),
                            data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"),
                            data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false), ShareType.sharer);
                    mEmployeeManage.resetShareEntries(mEdocument.getId(), entrys, ShareType.sharer);
                    mEdocument.setShareEntrys(Utility.resetShareEntries(mEdocument.getShareEntrys(), ShareType.sharer, entrys));
                    mEmployeeManage.modifyShareEntries(mEdocument.getId(), Module.document, entrys, ShareType.sharer);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onDocumentClick(EDocument document, int position) {
        if (isSelectMode) {
            if (document != null && !TextUtils.isEmpty(document.getId())) {
                if (mSelectIds.contains(document.getId())) {
                    mSelectIds.remove(document.getId());
                } else {
                    mSelectIds.add(document.getId());
                }
                if (Constants.mSelectedDocumentIds != null) {
                    if (Constants.mSelectedDocumentIds.contains(document.getId())) {
                        Constants.mSelectedDocumentIds.remove(document.getId());
                    } else {
                        Constants.mSelectedDocumentIds.add(document.getId());
                    }
                }
            }
            mListAdapter.setSelectIds(mSelectIds);
            if (document != null) {
                mListAdapter.setCurrentId(document.getId());
            }
            mListAdapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(mContext, DocumentDetailActivity.class);
            mEdocument = document;
            intent.putExtra("FILEID", mEdocument.getId());
            intent.putExtra("USER_IDS", mUserId);
            startActivityForResult(intent, REQUEST_CODE_DETAIL);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
            if (mEdocument.isNewConment() || mEdocument.isUnread()) {
                mEdocument.setNewConment(false);
                mEdocument.setUnread(false);
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void onDocumentPreview(final EDocument document) {
        mEdocument = document;
        showProgressDialog(true);
        mCompositeSubscription.add(mDocumentManage.rxAttachmentsByDocumentId(document.getId())
                .subscribe(new Subscriber<ArrayList<Attachment>>() {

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
                    public void onNext(ArrayList<Attachment> attachmentses) {
                        Intent intent = new Intent(mContext, ImagePagerActivity.class);
                        intent.putExtra("EXTRA_ATTACHEMNTS", new ArrayList<>(attachmentses));
                        intent.putExtra("EXTRA_ATTACHMENT_INDEX", 0);
                        intent.putExtra("ISSHOWDELETE", document.canEditBaseInfo());
                        EmployeeInfo employeeInfo = document.getAuthor();
                        if (employeeInfo != null) {
                            intent.putExtra("EXTRA_TASK_ATTACHMENT_UIDS",
                                    new ArrayList<>(Collections.singletonList(employeeInfo.getId())));
                        }

                        intent.putExtra("ISBACKRESULTOK", true);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                        }
                    }
                }));

    }

    @Override
    public void onDocumentShare(EDocument document) {
        mEdocument = document;
        Intent shareIntent = OpenIntentUtilty.getSelectShareIntent(getActivity(), mEdocument.getShareEntrys(),
                false, getString(R.string.title_activity_select_user_share), document.getSharerPermissionMode());
        startActivityForResult(shareIntent, REQUEST_CODE_SET_SHARE);

    }

    @Override
    public void onDocumentTop(EDocument document, int position) {
        if (document.getPopLastTime() > 0) {

            List<DocumentListItem> datas = mAdapter.getData();
            DocumentListItem fileItem = datas.get(position - mAdapter.getHeaderLayoutCount());
            datas.remove(position - mAdapter.getHeaderLayoutCount());
            int pos = 0;
            // 取消置顶后移到第一个未置顶文档的位置
            for (; pos < datas.size(); pos++) {
                DocumentListItem fileItem2 = datas.get(pos);
                if (!fileItem2.isFolder) {
                    if (fileItem2.document != null && fileItem2.document.getPopLastTime() == 0) {
                        break;
                    }
                }
            }
            datas.add(pos, fileItem);
            int toPosition = pos + mAdapter.getHeaderLayoutCount();
            mAdapter.notifyItemMoved(position, toPosition);

            document.setPopLastTime(0);
            mAdapter.notifyItemChanged(toPosition);
            mDocumentManage.doTopDocument(document.getId(), "cancel");
        } else {
            List<DocumentListItem> datas = mAdapter.getData();
            DocumentListItem fileItem = datas.get(position - mAdapter.getHeaderLayoutCount());
            datas.remove(position - mAdapter.getHeaderLayoutCount());
            int pos = 0;
            // 置顶后移到文件夹之后的第一个位置
            for (; pos < datas.size(); pos++) {
                DocumentListItem fileItem2 = datas.get(pos);
                if (!fileItem2.isFolder) {
                    break;
                }
            }
            datas.add(pos, fileItem);
            int toPosition = pos + mAdapter.getHeaderLayoutCount();
            mAdapter.notifyItemMoved(position, toPosition);

            document.setPopLastTime(System.currentTimeMillis());
            mAdapter.notifyItemChanged(toPosition);
            mDocumentManage.doTopDocument(document.getId(), "top");
        }
    }

    @Override
    public void onDocumentWatch(EDocument document, int position) {
        if (mWatchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), document.getId(), Module.document)) {
            mWatchingManage.deleteWatch(SharedPreferencesUtil.getLoginUserId(mContext), document.getId(), Module.document);
            mWatchingManage.deleteFollow(document.getId(), Module.document);
            document.setWatched(false);
            showMessage(mContext.getResources().getString(R.string.message_cancel_follow));
        } else {
            mWatchingManage.insertWatch(SharedPreferencesUtil.getLoginUserId(mContext), document.getId(), Module.document);
            mWatchingManage.putFollow(document.getId(), Module.document);
            document.setWatched(true);
            showMessage(mContext.getResources().getString(R.string.message_add_follow));
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onDocumentMove(EDocument document) {
        Intent intent = new Intent();
        intent.setClass(mContext, SelectFolderActivity.class);
        Bundle bundle = new Bundle();

        ArrayList<Folder> folders = new ArrayList<>();

        if (document.getFolder() != null && document.getFolder().getId() != null) {
            folders.add(document.getFolder());
        } else {
            if (document.getCreateType() == null) {
                showMessage(R.string.document_msg_cannot_move_attachment);
                return;
            }
            Folder folder = new Folder();
            if (document.getCreateType() == FolderCreateType.company) {
                folder.setType(FolderType.company);
                folder.setName(mResources.getString(R.string.public_folder));
            } else if (document.getCreateType() == FolderCreateType.newcreate) {
                folder.setType(FolderType.privy);
                folder.setName(mResources.getString(R.string.root_folder));
            }

            folders.add(folder);
        }

        bundle.putSerializable("FOLDER_IDS", folders);
        bundle.putSerializable("OBJECT", document);
        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_CODE_SELECT_FOLDERS);
    }

    @Override
    public void onFolderClick(final Folder folder) {
        if (getActivity() != null && getActivity() instanceof DocumentFolderListActivity) {
            ((DocumentFolderListActivity) getActivity()).addFragment(folder);
        } else {
            Intent intent = new Intent();
            intent.setClass(mContext, DocumentFolderListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("USER_IDS", mUserId);
            bundle.putBoolean("EXTRA_IS_SELECT_MODELE", isSelectMode);
            bundle.putSerializable(DocumentFragment.EXTRA_PARENT_FOLDER, folder);
            intent.putExtras(bundle);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        }
    }

    @Override
    public void onFolderMove(Folder folder) {
        Intent intent = new Intent();
        intent.setClass(mContext, SelectFolderActivity.class);
        Bundle bundle = new Bundle();

        ArrayList<Folder> folders = new ArrayList<>();
        if (folder.getParent() != null && folder.getParent().getId() != null) {
            folders.add(folder.getParent());
        } else {

            Folder rootFolder = new Folder();
            if (folder.getType() == FolderType.company) {
                rootFolder.setType(FolderType.company);
                rootFolder.setName(mResources.getString(R.string.public_folder));
            } else if (folder.getType() == FolderType.privy) {
                rootFolder.setType(FolderType.privy);
                rootFolder.setName(mResources.getString(R.string.root_folder));
            }

            folders.add(rootFolder);
        }
        bundle.putSerializable("FOLDER_IDS", folders);
        bundle.putSerializable("OBJECT", folder);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SELECT_FOLDERS);
    }

    @Override
    public void onFolderModify(final Folder mFolder, int position) {
        this.mFolder = mFolder;
        Intent intent = new Intent();
        intent.setClass(mContext, TransparentEditActivity.class);
        intent.putExtra("TASK_TEXT", this.mFolder.getName());
        intent.putExtra("TITLE", mResources.getString(R.string.document_msg_input_folder_name));
        intent.putExtra("STRING_MAX_LENGTH", 20);
        intent.putExtra("EXTRA_IS_CAN_ENTER_KEY", false);
        startActivityForResult(intent, REQUEST_CODE_FOLDER_NAME);

        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    @Override
    public void onFolderDelete(final Folder mFolder, int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(R.string.alertTitle).setMessage(getString(R.string.message_delete_folder))
                .setPositiveButton(getString(R.string.delete), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDocumentManage.deleteFolder(documentCallBack.getCallbackId(), mFolder, false);
                    }
                }).show();
    }

    @Override
    public void onFolderSetting(Folder folder) {
        startActivity(FolderSettingActivity.getFolderSettingIntent(mContext, folder));
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    /**
     * Opens document creation in the current folder with a clip-reveal animation from the FAB; no
     * result is awaited here.
     */
    private void createDocument() {
        Intent createDocumentIntent = new Intent(mContext, CreateDocumentActivity.class);
        createDocumentIntent.putExtra("EXTRA_FOLDER", mParentFolder);
        OpenIntentUtilty.startActivityWithClipRevealAnimation(getActivity(), createDocumentIntent, fabCreateDocument);
    }

    /**
     * Same edit screen as rename, with no starting text; the name comes back under
     * REQUEST_CODE_FOLDER_CREATE and the folder is created in mParentFolder.
     */
    private void createFolder() {
        Intent intent = new Intent();
        intent.setClass(mContext, TransparentEditActivity.class);
        intent.putExtra("TITLE", mResources.getString(R.string.document_msg_input_folder_name));
        intent.putExtra("STRING_MAX_LENGTH", 20);
        intent.putExtra("EXTRA_IS_CAN_ENTER_KEY", false);
        startActivityForResult(intent, REQUEST_CODE_FOLDER_CREATE);
    }

    /**
     * The upload screen gets the current folder; its result carries the new document ids under
     * EXTRA_DOCUMEN_ID.
     */
    private void uploadDocument() {
        Intent intent = new Intent(mContext, UploadDocumentActivity.class);
        intent.putExtra("EXTRA_FOLDER", mParentFolder);
        startActivityForResult(intent, REQUEST_CODE_UPLOAD_DOCUMENT);
    }

    /**
     * The update action reloads with the progress dialog; the view action follows another
     * instance's mode switch.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zalmevel.teams.updatedocument".equals(action)) {
                getDocumentList();
            } else if ("BROADCAST_CHANGE_DOCUMENT_VIEW".equals(action)) {

                String view = intent.getStringExtra("document_view");
                // Rebuilds only when the mode actually changed, the new value is not empty and
                // select mode is off.
                // initHeaderView inflates a fresh header for the new adapter.
                if (!TextUtils.isEmpty(mDocumentViewMode)
                        && !mDocumentViewMode.equals(view)) {
                    if (!TextUtils.isEmpty(view) && !isSelectMode) {
                        mDocumentViewMode = view;
                        initAdapter();
                        initHeaderView();
                    }
                }
            }
        }
    };
}
