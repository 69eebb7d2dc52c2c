/*
 * Builds the filter and sort menu shown beside a module's list, collects the user's choices and
 * hands them to the host activity through IFilterMenuListener. onAttach takes the host as the
 * callback and loads helpers. onCreateView reads the module and load type from the arguments, and
 * onViewCreated calls initView and then initData. initData creates a FilterMenuItemProvider, lists
 * the items that module needs and wires the click handlers. Picker items start activities whose
 * results onActivityResult stores in the id lists, dates and descriptions. Tapping OK runs doOK,
 * which passes the stored state to the one callback method that matches the module; the calendar
 * module also saves and restores its state in shared preferences under the login user id.
 */
package com.zalmevel.teams.fragment.filter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AdvancedSearchCusValuesSetting;
import com.zalmevel.teams.activity.DocumentTypeActivity;
import com.zalmevel.teams.activity.OrganizationalSetOrSelectActivity;
import com.zalmevel.teams.activity.SelectCommentTimeActivity;
import com.zalmevel.teams.activity.SelectFormTypeActivity;
import com.zalmevel.teams.activity.SelectMainLineActivity;
import com.zalmevel.teams.activity.SelectMonthActivity;
import com.zalmevel.teams.activity.SelectTagsActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.fragment.IFilterMenuListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.AgendaFreeform;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterMenuItem;
import com.zalmevel.teams.model.FilterParam;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.util.RxAsyncUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func0;

/**
 * The host activity must implement IFilterMenuListener or onAttach throws. All selections live in
 * mutable fields of this fragment, not in the menu items. Pickers, dialogs and list toggles write
 * those fields, and doOK or clearInput reads or resets them.
 */
public class CommonFilterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Uses the mine load type as the default, so the task and workflow menus leave out the
     * include-finished toggle, which only the all load type adds.
     */
    public static CommonFilterFragment newInstance(Module module) {
        return newInstance(module, LoadDataType.mine);
    }

    /**
     * Stores the module and load type in the argument bundle under MODULE and EXTRA_LOADTYPE.
     * onCreateView reads them back, so a fragment built with the plain constructor has no
     * arguments to read.
     */
    public static CommonFilterFragment newInstance(Module type, LoadDataType loadDataType) {
        Bundle args = new Bundle();
        args.putSerializable("MODULE", type);
        args.putSerializable("EXTRA_LOADTYPE", loadDataType);
        CommonFilterFragment fragment = new CommonFilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigned in onAttach from the host activity. doOK calls it directly, so doOK may only run
     * after onAttach.
     */
    private IFilterMenuListener mCallback;
    /**
     * Each picker is started with one of these codes, and onActivityResult uses the same code to
     * decide which field and which menu item to update. The values must stay distinct from one
     * another.
     */
    protected static final int REQUEST_CODE_SET_FEEDBACK_TIME = 0;
    protected static final int REQUEST_CODE_SET_MANAGER = 1;
    protected static final int REQUEST_CODE_SET_CREATOR = 2;
    protected static final int REQUEST_CODE_SET_ENDTIME = 3;
    protected static final int REQUEST_CODE_SET_MAINLINE = 4;
    protected static final int REQUEST_CODE_SET_TAG = 5;
    protected static final int REQUEST_CODE_SET_DOCUMENT_TYPE = 7;
    protected static final int REQUEST_CODE_SET_WORKFLOW_TYPE = 8;
    protected static final int REQUEST_CODE_SET_YEAR_MONTH = 10;
    protected static final int REQUEST_CODE_SET_DEPARTMENTS = 12;

    private RelativeLayout mFiltTitleRelativelayout;
    private RelativeLayout mSortTitleRelativelayout;
    private ImageView mSortImageIcon;
    private ImageView mFiltImageIcon;
    private LinearLayout mSortLinearlayout;
    private LinearLayout mFiltLinearlayout;
    //记住选择的日程模块，sp 键为 mLoginUserId + SHARED_SHOW_MODULE_FLAG，
    //值 list<String> 为选择的日程模块，首次进入筛选默认只显示日程
    private final String SHARED_SHOW_MODULE_FLAG = "SHOW_MODULE";
    /**
     * Every shared-preference key below is prefixed with mLoginUserId, so each signed-in user
     * keeps a separate calendar filter. saveFilterData writes these keys and initData reads them
     * back.
     */
    private final String SHARED_CREATOR_ID_FLAG = "CREATOR_ID";
    private final String SHARED_SUBORDINATE_KEY = "SUBORDINATE_KEY";
    private final String SHARED_OTHER_SUBORDINATE_KEY = "OTHER_SUBORDINATE_KEY";
    private final String SHARED_FOLLOW_USER_KEY = "FOLLOW_USER_KEY";
    private final String SHARED_DEPARTMENT_KEY = "DEPARTMENT_KEY";

    /**
     * Read from the arguments in onCreateView. It chooses the filter items, the sort items, the
     * creator label and the callback method that doOK calls.
     */
    private Module mRequestModule;

    /**
     * Filled from Utility in onAttach. The provider's list builders leave out the mainline, tag,
     * task or contact-reminder items when the matching module appears in this list.
     */
    private List<Module> mDisabledModuleList;

    /**
     * The id goes into the shared-preference key for the include-finished flag. It must be set
     * before onViewCreated reads that key, and the list toggle only saves the flag while the id is
     * non-empty.
     */
    public void setTargetId(String targetId) {
        this.mTargetId = targetId;
    }

    //影响目标筛选中是否包含已完成 不同列表筛选的sp需要区分开
    private String mTargetId;
    private TextView mTitleTextView;
    private ListView mLVMenu;
    /**
     * Replaced on every initData call. Item icons and descriptions therefore start fresh each
     * time, except for what initData restores from preferences for the calendar.
     */
    private FilterMenuItemProvider mItemProvider;
    /**
     * The same list instance backs mFilterAdapter. setLoadDataType refills it in place so the
     * adapter picks up the change after notifyDataSetChanged.
     */
    private List<FilterMenuItem> mMenuItemList = new ArrayList<FilterMenuItem>();

    private FilterAdapter mFilterAdapter;
    private LoadDataType mLoadDataType = LoadDataType.mine;

    /**
     * The row picked in the read-state dialog. Its default of 0 preselects the first row, and it
     * keeps its value between dialog openings for the life of the fragment.
     */
    private int mSelectedIndex = 0;
    /**
     * Holds the read type and the data sort. Only the task and mainline callbacks receive it in
     * doOK.
     */
    private FilterParam mFiltParams = new FilterParam();

    private MainlineManage mainlineManage;
    private TagManage tagManage;
    private EmployeeManage employeeManage;

    /**
     * Replaced with the picker's returned list in onActivityResult, then sent back to the picker
     * as USER_IDS so earlier choices show as selected.
     */
    private ArrayList<String> mManagerIds = new ArrayList<String>();

    private ArrayList<String> mCreatorIds = new ArrayList<String>();

    /**
     * Epoch values from the date-range picker, where 0 means that end of the range is open. They
     * also seed the picker the next time it opens.
     */
    private long mStartDate = 0;
    private long mEndDate = 0;
    private ArrayList<String> mMainlineIDs = new ArrayList<String>();
    private ArrayList<String> mTagIds = new ArrayList<String>();
    /**
     * Merged with mTagIds into allTagIds in doOK for the task, document, customer and sale-chance
     * callbacks. clearInput empties it.
     */
    private ArrayList<String> mPublicTagIds = new ArrayList<>();

    /**
     * Holds entries of R.array.document_param_type, while the document type picker works with the
     * display names in R.array.document_type at the same positions.
     */
    private ArrayList<String> mTypelist = new ArrayList<String>();
    /**
     * Holds whatever objects SelectFormTypeActivity returns. onActivityResult reads a name only
     * from Form and FormInfo entries.
     */
    private ArrayList<Object> mFlowTypes = new ArrayList<Object>();

    /**
     * A scratch index for the sort dialog. It is reloaded from the KEY_SORT_TARGET preference each
     * time the dialog opens.
     */
    private int mMainlinSortIndex = 0;

    /**
     * null means no feedback-time filter. Its ordinal indexes R.array.comment_time to build the
     * item description.
     */
    private Constants.CommentType mCommentType;
    /**
     * The department objects go to the department picker so it can preselect them, while
     * mDepartmentIds holds only their ids for the filter and the preferences.
     */
    private ArrayList<Department> mDeparmentList = new ArrayList<Department>();
    private ArrayList<String> mDepartmentIds = new ArrayList<String>();

    /**
     * Creates every possible menu item once per instance, and getFilterList returns the subset a
     * module needs. The constructor reads mResources, mContext, mRequestModule and mTargetId, so
     * the provider must be built after onAttach and onCreateView. Icon types drive the list click
     * handler: 0 and 5 run the item's OnClickAction, 1 and 2 are checked and unchecked toggles, 3
     * and 4 are selected and unselected for the subordinate and follow items, and 6 marks sort
     * entries.
     */
    class FilterMenuItemProvider {

        final FilterMenuItem hasRead = new FilterMenuItem();

        final FilterMenuItem feedbackTime; //反馈时间
        final FilterMenuItem manager;
        final FilterMenuItem mainlineSort; //排序
        final FilterMenuItem creator; //创建人
        final FilterMenuItem endTime; //截止时间
        final FilterMenuItem mainline; //主线
        final FilterMenuItem tag; //标签
        final FilterMenuItem containFinished;//包含已完成
        final FilterMenuItem documentType;//文档类型


        final FilterMenuItem workflowType;//工作流类型

        final FilterMenuItem checkTask;// 任务

        final FilterMenuItem checkSchedule; //日程

        final FilterMenuItem checkContactRemind; //联系人到期提醒

        final FilterMenuItem ordinate; //下属

        final FilterMenuItem otherOrdinate;//非直属下属

        final FilterMenuItem followUsers; //关注人

        final FilterMenuItem departments;// 部门

        final FilterMenuItem yearMonth; //签到日期(考勤)

        final FilterMenuItem manageAndParticipateDocument;//我管理和参与的
        final FilterMenuItem manageDocument;//我管理的
        final FilterMenuItem participateDocument;//我参与的
        final FilterMenuItem createDocument;//我创建的

        FilterMenuItemProvider() {
            // Opens a single-choice dialog of R.array.filter_task_mainline. Tapping a row writes
            // mSelectedIndex at once, and the OK handler turns that index into a read type.
            hasRead.setIconType(0);
            hasRead.setName(mResources
                    .getString(R.string.filt_is_has_read));
            hasRead.setOnClickAction(new FilterMenuItem.OnClickAction() {
                @Override
                public void onClick() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity()

                    );
                    builder.setTitle(R.string.filt_is_has_read);
                    builder.setSingleChoiceItems(getResources().getStringArray(
                            R.array.filter_task_mainline),
                            mSelectedIndex, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSelectedIndex = which;
                                }
                            });
                    builder.setPositiveButton(getResourcesString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String desc = "";
                                    // Maps the index to the read-type string that FilterParam
                                    // carries. For example, index 1 sets "newComment" and the
                                    // new-comment label. An index outside 0 to 2 leaves desc
                                    // empty, so the item and the read type are left unchanged.
                                    switch (mSelectedIndex) {
                                        case 0:
                                            desc = mContext.getResources().getString(R.string.filt_is_has_read_unread);
                                            mFiltParams.setReadType("unRead");
                                            break;
                                        case 1:
                                            desc = mContext.getResources().getString(R.string.filt_is_has_read_new_comment);
                                            mFiltParams.setReadType("newComment");
                                            break;
                                        case 2:
                                            desc = mContext.getResources().getString(R.string.filt_is_has_read_has_read);
                                            mFiltParams.setReadType("read");
                                            break;
                                    }
                                    if (!TextUtils.isEmpty(desc)) {
                                        hasRead.setDesc(desc);
                                        mFilterAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                    builder.setNegativeButton(getResourcesString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.show();
                }
            });
            // Sends the current comment type so the picker can show it selected, plus the module
            // name as TASK_TYPE. The picker's result comes back under
            // REQUEST_CODE_SET_FEEDBACK_TIME.
            feedbackTime = new FilterMenuItem();
            feedbackTime.setIconType(0);
            feedbackTime.setName(mResources
                    .getString(R.string.filter_feedback));
            feedbackTime.setOnClickAction(new FilterMenuItem.OnClickAction() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SelectCommentTimeActivity.class);
                    if (mCommentType != null) {
                        intent.putExtra("COMMENT_TIME_TYPE",
                                mCommentType.name());
                    }
                    intent.putExtra("TASK_TYPE",
                            mRequestModule.getName());
                    startActivityForResult(intent,
                            REQUEST_CODE_SET_FEEDBACK_TIME);
                    // Replaces the default activity transition with a slide in from the right.
                    // Every picker launch below does the same, except the department picker, which
                    // slides the other way.
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                }
            });
            // Opens the user picker with the current manager ids preselected and group or
            // department selection enabled. The chosen ids return under USER_IDS.
            manager = new FilterMenuItem();
            manager.setIconType(0);
            manager.setName(mResources
                    .getString(R.string.filter_manager));
            manager.setOnClickAction(new FilterMenuItem.OnClickAction() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SelectUserActivity.class);
                    String title = mResources.getString(R.string.title_activity_select_user_manager);
                    intent.putExtra("TITLE", title);
                    intent.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT", true);
                    intent.putStringArrayListExtra(
                            "USER_IDS", mManagerIds);
                    startActivityForResult(intent, REQUEST_CODE_SET_MANAGER);
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                }
            });
            mainlineSort = new FilterMenuItem();
            mainlineSort.setIconType(0);
            mainlineSort.setName(mResources
                    .getString(R.string.sort));
            // Building the provider also restores the saved sort, and as a side effect sets the
            // data sort in mFiltParams. For example, a stored 2 sets the update-time label and
            // "last_update_time". A stored value outside 0 to 5 leaves both untouched.
            int sortType = SharedPreferencesUtil.getInt(mContext, SharedPreferencesUtil.getLoginUserId(mContext) +
                    "KEY_SORT_TARGET", 0);
            switch (sortType) {
                case 0:
                    mainlineSort.setDesc(mContext.getResources().getString(R.string.sort_default));
                    mFiltParams.setDataSort("default");
                    break;
                case 1:
                    mainlineSort.setDesc(mContext.getResources().getString(R.string.sort_feedbacktime));
                    mFiltParams.setDataSort("last_comment_time");
                    break;
                case 2:
                    mainlineSort.setDesc(mContext.getResources().getString(R.string.sort_updatetime));
                    mFiltParams.setDataSort("last_update_time");
                    break;
                case 3:
                    mainlineSort.setDesc(mContext.getResources().getString(R.string.sort_createtime));
                    mFiltParams.setDataSort("create_time");
                    break;
                case 4:
                    mainlineSort.setDesc(mContext.getResources().getString(R.string.sort_name));
                    mFiltParams.setDataSort("name");
                    break;
                case 5:
                    mainlineSort.setDesc(mContext.getResources().getString(R.string.sort_manager));
                    mFiltParams.setDataSort("manager");
                    break;
            }
            // Rereads the saved index each time the dialog opens, so a selection dismissed with
            // Cancel is not shown the next time.
            mainlineSort.setOnClickAction(new FilterMenuItem.OnClickAction() {
                @Override
                public void onClick() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity()
                    );
                    builder.setTitle(R.string.sort);
                    String[] sortStrings = getResources().getStringArray(
                            R.array.filter_mainline_sort_array);
                    mMainlinSortIndex = SharedPreferencesUtil.getInt(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_TARGET", 0);
                    builder.setSingleChoiceItems(sortStrings,
                            mMainlinSortIndex, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mMainlinSortIndex = which;
                                }
                            });
                    builder.setPositiveButton(getResourcesString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Persists the index first, so the next provider built by
                                    // initData restores this choice. The switch below mirrors the
                                    // one in the constructor, keeping the label and sort key in
                                    // step with the stored index.
                                    SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_TARGET", mMainlinSortIndex);
                                    String desc = "";
                                    switch (mMainlinSortIndex) {
                                        case 0:
                                            desc = mContext.getResources().getString(R.string.sort_default);
                                            mFiltParams.setDataSort("default");
                                            break;
                                        case 1:
                                            desc = mContext.getResources().getString(R.string.sort_feedbacktime);
                                            mFiltParams.setDataSort("last_comment_time");
                                            break;
                                        case 2:
                                            desc = mContext.getResources().getString(R.string.sort_updatetime);
                                            mFiltParams.setDataSort("last_update_time");
                                            break;
                                        case 3:
                                            desc = mContext.getResources().getString(R.string.sort_createtime);
                                            mFiltParams.setDataSort("create_time");
                                            break;
                                        case 4:
                                            desc = mContext.getResources().getString(R.string.sort_name);
                                            mFiltParams.setDataSort("name");
                                            break;
                                        case 5:
                                            desc = mContext.getResources().getString(R.string.sort_manager);
                                            mFiltParams.setDataSort("manager");
                                            break;
                                    }
                                    if (!TextUtils.isEmpty(desc)) {
                                        mainlineSort.setDesc(desc);
                                        mFilterAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                    builder.setNegativeButton(getResourcesString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.show();
                }
            });
            // The label depends on the module: workflow shows the proposer label, calendar and
            // attend show the people label, and every other module shows the creator label.
            creator = new FilterMenuItem();
            creator.setIconType(0);
            creator.setName(mResources
                    .getString(mRequestModule == Module.workflow ? R.string.filter_proposer : mRequestModule != Module.calendar && mRequestModule != Module.attend ? R.string.filter_creator : R.string.filter_people));
            creator.setOnClickAction(new FilterMenuItem.OnClickAction() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SelectUserActivity.class);
                    intent.putExtra("EXTRA_SELECT_FROM_GROUP_DEPARTMENT", true);
                    intent.putExtra(
                            "TITLE", mResources
                                    .getString(mRequestModule != Module.calendar && mRequestModule != Module.attend ? R.string.title_activity_select_user_creator : R.string.title_activity_select_people));
                    // Attend adds a flag for the picker, and calendar asks it to show select-all.
                    // Both reuse mCreatorIds, so the picker opens with the current choice.
                    if (mRequestModule == Module.attend) {
                        intent.putExtra("KEY_FROM_OTHER_ATTEND", true);
                    }
                    intent.putStringArrayListExtra(
                            "USER_IDS",
                            mCreatorIds);
                    if (mRequestModule == Module.calendar)
                        intent.putExtra("KEY_SHOW_SELECT_ALL", true);
                    startActivityForResult(intent,
                            REQUEST_CODE_SET_CREATOR);
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                }
            });
            // Reuses the advanced-search range picker with a create_time entity seeded from
            // mStartDate and mEndDate. It asks for a between-dates selection, and onActivityResult
            // turns the returned range into the description.
            endTime = new FilterMenuItem();
            endTime.setIconType(0);
            endTime.setName(mResources
                    .getString(R.string.filter_endtime));
            endTime.setOnClickAction(new FilterMenuItem.OnClickAction() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AdvancedSearchCusValuesSetting.class);
                    CusAdvancedSearchEntity defineEntity = CusAdvancedSearchEntity.newInstance();
                    defineEntity.setDefineId(CusAdvancedSearchEntity.Type_Define_Customer.create_time);
                    defineEntity.setDefineName(getString(CusAdvancedSearchEntity.Type_Define_Customer.create_time.getDescribe()));
                    defineEntity.setStart(mStartDate);
                    defineEntity.setEnd(mEndDate);
                    intent.putExtra("EXTRA_ITEM_DATA_ENTITY", defineEntity);
                    intent.putExtra("EXTRA_SELECTED_BETWEEN_DATE", true);
                    startActivityForResult(intent, REQUEST_CODE_SET_ENDTIME);
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                }
            });
            // Sends the current mainline ids so they show as selected. The result also carries
            // display names, which become the item description.
            mainline = new FilterMenuItem();
            mainline.setIconType(0);
            mainline.setName(mResources
                    .getString(R.string.filter_mainline));
            mainline.setOnClickAction(new FilterMenuItem.OnClickAction() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SelectMainLineActivity.class);
                    intent.putStringArrayListExtra(
                            "SELECTED_IDS", mMainlineIDs);
                    startActivityForResult(intent, REQUEST_CODE_SET_MAINLINE);
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                }
            });
            // Opens the tag picker with the current tag ids and both TAG_TYPE flags set. The
            // returned ids are then resolved to names in the background.
            tag = new FilterMenuItem();
            tag.setIconType(0);
            tag.setName(mResources
                    .getString(R.string.filter_tags));
            tag.setOnClickAction(new FilterMenuItem.OnClickAction() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(mContext, SelectTagsActivity.class);
                    intent.putStringArrayListExtra(
                            "TAG_IDS", mTagIds);
                    intent.putExtra(
                            "TAG_TYPE",
                            true
                    );
                    intent.putExtra(
                            "TAG_TYPE_ALL",
                            true
                    );
                    startActivityForResult(intent, REQUEST_CODE_SET_TAG);
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                }
            });
            // Has no click action; the list handler toggles it and flips mContainFinished. For
            // task and workflow, the starting icon comes from the same preference key that
            // onViewCreated reads, where true gives 1 (checked) and false gives 2. Every other
            // module starts unchecked.
            containFinished = new FilterMenuItem();
            if (mRequestModule != null && (mRequestModule == Module.task || mRequestModule == Module.workflow)) {
                containFinished.setIconType(!SharedPreferencesUtil.getBoolean(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + mTargetId + mRequestModule.name() + "TARGET_IS_CONTAIN_FINISHED") ? 2 : 1);
            } else
                containFinished.setIconType(2);
            containFinished.setName(mResources
                    .getString(R.string.filter_contain_finished));
            documentType = new FilterMenuItem();
            documentType.setIconType(0);
            documentType.setName(mResources
                    .getString(R.string.filter_document_type));
            documentType.setOnClickAction(new FilterMenuItem.OnClickAction() {

                @Override
                public void onClick() {
                    // Turns each stored param type back into its display name through the matching
                    // positions of the two arrays. For example, the second entry of
                    // document_param_type is sent as the second entry of document_type.
                    Intent intent = new Intent();
                    ArrayList<String> select = new ArrayList<String>();
                    for (String type : mTypelist) {
                        select.add(mDocumentTypeList.get(mDocumentParamTypeList.indexOf(type)));
                    }
                    intent.putStringArrayListExtra(
                            "SELECT_TYPE",
                            select);
                    intent.setClass(mContext, DocumentTypeActivity.class);
                    startActivityForResult(intent,
                            REQUEST_CODE_SET_DOCUMENT_TYPE);
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                }
            });
            workflowType = new FilterMenuItem();
            workflowType.setIconType(0);
            workflowType.setName(mResources
                    .getString(R.string.filter_workflow_type));
            workflowType.setOnClickAction(new FilterMenuItem.OnClickAction() {

                @Override
                public void onClick() {
                    // Sends the current selection under EXTAR_ARRAYLIST_SELECTED_FORMLIST. The
                    // result is read back from SELECTED_IDS.
                    Intent intent = new Intent();
                    intent.setClass(mContext, SelectFormTypeActivity.class);
                    if (mFlowTypes != null) {
                        intent.putExtra(
                                "EXTAR_ARRAYLIST_SELECTED_FORMLIST",
                                mFlowTypes);

                    }
                    startActivityForResult(intent,
                            REQUEST_CODE_SET_WORKFLOW_TYPE);
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                }
            });

            // The calendar's module toggles start unchecked. initData checks them again from the
            // saved show-module list, and each toggle adds or removes its key in
            // mScheduleShowModules.
            checkTask = new FilterMenuItem();
            checkTask.setIconType(2);
            checkTask.setName(mResources
                    .getString(R.string.filter_schedule_task));

            checkSchedule = new FilterMenuItem();
            checkSchedule.setIconType(2);
            checkSchedule.setName(mResources
                    .getString(R.string.filter_schedule_schedule));
            checkContactRemind = new FilterMenuItem();
            checkContactRemind.setIconType(2);
            checkContactRemind.setName(mResources
                    .getString(R.string.filter_schedule_contact_remind));

            // The subordinate and follow items share icon types 3 and 4, so the list handler tells
            // them apart by these ids.
            ordinate = new FilterMenuItem();
            ordinate.setIconType(4);
            ordinate.setName(mResources
                    .getString(R.string.filter_schedule_sub_ordinate));
            ordinate.setId(ORDINATE_ID);

            otherOrdinate = new FilterMenuItem();
            otherOrdinate.setIconType(4);
            otherOrdinate.setName(mResources
                    .getString(R.string.filter_schedule_other_sub_ordinate));
            otherOrdinate.setId(OTHER_ORDINATE_ID);
            followUsers = new FilterMenuItem();
            followUsers.setIconType(4);
            followUsers.setName(mResources
                    .getString(R.string.watcher));
            followUsers.setId(FOLLOW_USER_ID);

            // Icon type 5 makes the list handler run the click action instead of toggling. The
            // picker opens in multi-select mode with mDeparmentList preselected under USER_IDS.
            departments = new FilterMenuItem();
            departments.setIconType(5);
            departments.setName(mResources
                    .getString(R.string.select_user_department));
            departments.setOnClickAction(new FilterMenuItem.OnClickAction() {

                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(mContext,
                            OrganizationalSetOrSelectActivity.class);
                    intent.putExtra("CANEDIT", true);
                    intent.putExtra("EXTRA_IS_DEPARTMENT_SELECTED", true);
                    intent.putExtra("SINGLE_CHOICE", false);
                    intent.putExtra(
                            "USER_IDS", mDeparmentList);

                    startActivityForResult(intent,
                            REQUEST_CODE_SET_DEPARTMENTS);
                    getActivity()
                            .overridePendingTransition(R.anim.animation_left_in,
                                    R.anim.animation_right_out);
                }
            });
            yearMonth = new FilterMenuItem();
            yearMonth.setIconType(0);
            yearMonth.setName(mResources
                    .getString(R.string.filter_attendance_date));
            // Sends the stored month string to the picker. The YEAR string it returns is what doOK
            // later parses with the yyyy-MM-dd pattern.
            yearMonth.setOnClickAction(new FilterMenuItem.OnClickAction() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(mContext,
                            SelectMonthActivity.class);
                    intent.putExtra(
                            "EXTRA_SELECTIME", mYearMonth);

                    startActivityForResult(intent,
                            REQUEST_CODE_SET_YEAR_MONTH);
                    getActivity()
                            .overridePendingTransition(
                                    R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                }
            });
            // Four mutually exclusive document scopes, shown only when mHasClassify is set.
            // modifyDocumentClassification keeps at most one of them selected.
            manageAndParticipateDocument = new FilterMenuItem();
            manageAndParticipateDocument.setIconType(2);
            manageAndParticipateDocument.setName(getString(R.string.filter_manage_and_participate_document));

            manageDocument = new FilterMenuItem();
            manageDocument.setIconType(2);
            manageDocument.setName(getString(R.string.filter_manage_document));

            participateDocument = new FilterMenuItem();
            participateDocument.setIconType(2);
            participateDocument.setName(getString(R.string.filter_participate_document));

            createDocument = new FilterMenuItem();
            createDocument.setIconType(2);
            createDocument.setName(getString(R.string.filter_create_document));
        }

        /**
         * Chooses the list builder for the module. A module with no builder throws
         * IllegalArgumentException, so callers must pass one of the eight handled modules.
         */
        List<FilterMenuItem> getFilterList(Module module,
                                           LoadDataType loadDataType) {
            List<FilterMenuItem> list = new ArrayList<FilterMenuItem>();
            switch (module) {
                case task:
                    list = getFilterTaskList(loadDataType);
                    break;
                case mainline:
                    list = getFilterMainlineList(loadDataType);
                    break;
                case document:
                    list = getFilterDocumentList(loadDataType);
                    break;
                case customer:
                    list = getFilterCustomerList(loadDataType);
                    break;
                case saleChance:
                    list = getFilterSaleChanceList(loadDataType);
                    break;
                case workflow:
                    list = getFilterWorkflowList(loadDataType);
                    break;
                case calendar:
                    list = getFilterScheduleList(loadDataType);
                    break;
                case attend:
                    list = getFilterAttendanceList(loadDataType);
                    break;
                default:
                    //程序异常  不应该在没有类型的情况下调用该方法
                    throw new IllegalArgumentException(getString(R.string.module_no_support));
            }
            return list;
        }

        /**
         * Builds new sort items on each call, all with icon type 6. Task items carry a
         * SortMenuItem, and the other modules carry an R.id constant that the sort click handler
         * passes to the callback as the sort key. Any other module gets an empty list, which hides
         * the sort section.
         */
        List<FilterMenuItem> getSortList(Module module) {
            List<FilterMenuItem> list = new ArrayList<FilterMenuItem>();
            switch (module) {
                case task:
                    List<SortMenuItem> listTemp = SortMenuItem
                            .getTaskListSortMenu();
                    for (SortMenuItem sortMenuItem : listTemp) {
                        FilterMenuItem item = new FilterMenuItem();
                        item.setIconType(6);
                        item.setSortMenuItem(sortMenuItem);
                        item.setName(sortMenuItem.toString());
                        list.add(item);
                    }
                    break;
                case mainline:
                    FilterMenuItem default1 = new FilterMenuItem();
                    default1.setIconType(6);
                    default1.setId(R.id.btn_sort_default);
                    default1.setName(getResources().getString(
                            R.string.sort_default));
                    list.add(default1);
                    FilterMenuItem feedbacktime = new FilterMenuItem();
                    feedbacktime.setIconType(6);
                    feedbacktime.setId(R.id.btn_sort_task_feedbacktime);
                    feedbacktime.setName(getResources().getString(
                            R.string.sort_feedbacktime));
                    list.add(feedbacktime);
                    FilterMenuItem lastupdatetime = new FilterMenuItem();
                    lastupdatetime.setIconType(6);
                    lastupdatetime.setId(R.id.btn_sort_lastupdatetime);
                    lastupdatetime.setName(getResources().getString(
                            R.string.sort_updatetime));
                    list.add(lastupdatetime);
                    FilterMenuItem temp = new FilterMenuItem();
                    temp.setIconType(6);
                    temp.setId(R.id.btn_sort_createtime);
                    temp.setName(getResources().getString(
                            R.string.sort_createtime));
                    list.add(temp);
                    FilterMenuItem temp1 = new FilterMenuItem();
                    temp1.setIconType(6);
                    temp1.setId(R.id.btn_sort_name);
                    temp1.setName(getResources().getString(R.string.sort_name));
                    list.add(temp1);
                    FilterMenuItem temp2 = new FilterMenuItem();
                    temp2.setIconType(6);
                    temp2.setId(R.id.btn_sort_manager);
                    temp2.setName(getResources().getString(
                            R.string.sort_manager));
                    list.add(temp2);
                    break;
                case document:
                    FilterMenuItem d_default1 = new FilterMenuItem();
                    d_default1.setIconType(6);
                    d_default1.setId(R.id.btn_sort_default);
                    d_default1.setName(getResources().getString(
                            R.string.sort_default));
                    list.add(d_default1);
                    FilterMenuItem d_feedbacktime = new FilterMenuItem();
                    d_feedbacktime.setIconType(6);
                    d_feedbacktime.setId(R.id.btn_sort_task_feedbacktime);
                    d_feedbacktime.setName(getResources().getString(
                            R.string.sort_feedbacktime));
                    list.add(d_feedbacktime);
                    FilterMenuItem d_lastupdatetime = new FilterMenuItem();
                    d_lastupdatetime.setIconType(6);
                    d_lastupdatetime.setId(R.id.btn_sort_lastupdatetime);
                    d_lastupdatetime.setName(getResources().getString(
                            R.string.sort_updatetime));
                    list.add(d_lastupdatetime);
                    FilterMenuItem d_temp = new FilterMenuItem();
                    d_temp.setIconType(6);
                    d_temp.setId(R.id.btn_sort_createtime);
                    d_temp.setName(getResources().getString(
                            R.string.sort_createtime));
                    list.add(d_temp);
                    FilterMenuItem d_temp1 = new FilterMenuItem();
                    d_temp1.setIconType(6);
                    d_temp1.setId(R.id.btn_sort_name);
                    d_temp1.setName(getResources().getString(R.string.sort_name));
                    list.add(d_temp1);
                    FilterMenuItem d_temp2 = new FilterMenuItem();
                    d_temp2.setIconType(6);
                    d_temp2.setId(R.id.btn_sort_manager);
                    d_temp2.setName(getResources().getString(
                            R.string.sort_manager));
                    list.add(d_temp2);

                    break;
                // The customer order puts update time before feedback time, and its manager and
                // name entries use customer-specific labels while keeping the shared ids.
                case customer:
                    FilterMenuItem c_default1 = new FilterMenuItem();
                    c_default1.setIconType(6);
                    c_default1.setId(R.id.btn_sort_default);
                    c_default1.setName(getResources().getString(
                            R.string.sort_default));
                    list.add(c_default1);
                    FilterMenuItem c_lastupdatetime = new FilterMenuItem();
                    c_lastupdatetime.setIconType(6);
                    c_lastupdatetime.setId(R.id.btn_sort_lastupdatetime);
                    c_lastupdatetime.setName(getResources().getString(
                            R.string.sort_updatetime));
                    list.add(c_lastupdatetime);
                    FilterMenuItem c_feedbacktime = new FilterMenuItem();
                    c_feedbacktime.setIconType(6);
                    c_feedbacktime.setId(R.id.btn_sort_task_feedbacktime);
                    c_feedbacktime.setName(getResources().getString(
                            R.string.sort_feedbacktime));
                    list.add(c_feedbacktime);
                    FilterMenuItem c_om = new FilterMenuItem();
                    c_om.setIconType(6);
                    c_om.setId(R.id.btn_sort_createtime);
                    c_om.setName(getResources().getString(
                            R.string.sort_createtime));
                    list.add(c_om);
                    FilterMenuItem c_temp2 = new FilterMenuItem();
                    c_temp2.setIconType(6);
                    c_temp2.setId(R.id.btn_sort_manager);
                    c_temp2.setName(getResources().getString(
                            R.string.str_customer_manager));
                    list.add(c_temp2);

                    FilterMenuItem c_temp1 = new FilterMenuItem();
                    c_temp1.setIconType(6);
                    c_temp1.setId(R.id.btn_sort_name);
                    c_temp1.setName(getResources().getString(
                            R.string.customer_name));
                    list.add(c_temp1);
                    break;
                // Workflow uses its own btn_sort_flow_* ids, so the host can tell workflow sort
                // keys apart from the shared ones.
                case workflow:
                    FilterMenuItem d_default2 = new FilterMenuItem();
                    d_default2.setIconType(6);
                    d_default2.setId(R.id.btn_sort_flow_default);
                    d_default2.setName(getResources().getString(
                            R.string.sort_default));
                    list.add(d_default2);
                    FilterMenuItem work_flow_name = new FilterMenuItem();
                    work_flow_name.setIconType(6);
                    work_flow_name.setId(R.id.btn_sort_flow_name);
                    work_flow_name.setName(getResources().getString(
                            R.string.work_flow_name));
                    list.add(work_flow_name);
                    FilterMenuItem d_commenttime = new FilterMenuItem();
                    d_commenttime.setIconType(6);
                    d_commenttime.setId(R.id.btn_sort_flow_commenttime);
                    d_commenttime.setName(getResources().getString(
                            R.string.sort_feedbacktime));
                    list.add(d_commenttime);
                    FilterMenuItem d_temp33 = new FilterMenuItem();
                    d_temp33.setIconType(6);
                    d_temp33.setId(R.id.btn_sort_flow_createtime);
                    d_temp33.setName(getResources().getString(
                            R.string.work_flow_apply_time));
                    list.add(d_temp33);
                    FilterMenuItem d_temp34 = new FilterMenuItem();
                    d_temp34.setIconType(6);
                    d_temp34.setId(R.id.btn_sort_flow_accepttime);
                    d_temp34.setName(getResources().getString(
                            R.string.work_flow_accept_time));
                    list.add(d_temp34);
                    FilterMenuItem d_temp35 = new FilterMenuItem();
                    d_temp35.setIconType(6);
                    d_temp35.setId(R.id.btn_sort_flow_creator);
                    d_temp35.setName(getResources().getString(
                            R.string.filter_proposer));
                    list.add(d_temp35);
                    FilterMenuItem d_temp37 = new FilterMenuItem();
                    d_temp37.setIconType(6);
                    d_temp37.setId(R.id.btn_sort_flow_type);
                    d_temp37.setName(getResources().getString(
                            R.string.filter_workflow_type));
                    list.add(d_temp37);
                    break;
                default:
                    break;
            }
            return list;
        }

        /**
         * Order here is display order. The include-finished toggle appears only for
         * LoadDataType.all, and the read-state item always comes last.
         */
        private List<FilterMenuItem> getFilterTaskList(LoadDataType loadDataType) {
            List<FilterMenuItem> list = new ArrayList<FilterMenuItem>();
            list.add(feedbackTime);
            list.add(manager);
            list.add(creator);
            list.add(endTime);
            if (!mDisabledModuleList.contains(Module.mainline))
                list.add(mainline);
            if (!mDisabledModuleList.contains(Module.tag))
                list.add(tag);
            if (loadDataType == LoadDataType.all) {
                list.add(containFinished);
            }
            list.add(hasRead);
            return list;
        }

        /**
         * Adds the sort dialog item to the filter list as well, alongside the separate sort
         * section built from getSortList.
         */
        private List<FilterMenuItem> getFilterMainlineList(
                LoadDataType loadDataType) {
            List<FilterMenuItem> list = new ArrayList<FilterMenuItem>();
            list.add(manager);
            list.add(creator);
            if (!mDisabledModuleList.contains(Module.tag))
                list.add(tag);
            list.add(hasRead);
            list.add(mainlineSort);
            return list;
        }

        /**
         * The four scope toggles appear first, and only when mHasClassify is true. Document has no
         * mainline item, while doOK still sends mMainlineIDs to the document callback.
         */
        private List<FilterMenuItem> getFilterDocumentList(
                LoadDataType loadDataType) {
            List<FilterMenuItem> list = new ArrayList<FilterMenuItem>();
            if (mHasClassify) {
                list.add(manageAndParticipateDocument);
                list.add(manageDocument);
                list.add(participateDocument);
                list.add(createDocument);
            }
            list.add(manager);
            list.add(creator);
            list.add(documentType);
            if (!mDisabledModuleList.contains(Module.tag))
                list.add(tag);
            return list;
        }

        private List<FilterMenuItem> getFilterCustomerList(
                LoadDataType loadDataType) {
            List<FilterMenuItem> list = new ArrayList<FilterMenuItem>();
            list.add(feedbackTime);
            list.add(manager);
            list.add(creator);
            if (!mDisabledModuleList.contains(Module.mainline))
                list.add(mainline);
            if (!mDisabledModuleList.contains(Module.tag))
                list.add(tag);
            return list;
        }

        private List<FilterMenuItem> getFilterSaleChanceList(
                LoadDataType loadDataType) {
            List<FilterMenuItem> list = new ArrayList<FilterMenuItem>();
            list.add(feedbackTime);
            list.add(manager);
            list.add(creator);
            if (!mDisabledModuleList.contains(Module.mainline))
                list.add(mainline);
            if (!mDisabledModuleList.contains(Module.tag))
                list.add(tag);
            // This win-or-lose toggle is created new on every call, so each rebuild starts it
            // unchecked at icon type 2. The state it drives is held in
            // isSelectSaleChangeContainOrLost.
            FilterMenuItem saleChanceFilter = new FilterMenuItem();
            saleChanceFilter.setIconType(2);
            saleChanceFilter.setName(mResources.getString(R.string.sale_change_filter_by_win_or_lose));
            list.add(saleChanceFilter);
            return list;
        }

        private List<FilterMenuItem> getFilterWorkflowList(
                LoadDataType loadDataType) {
            List<FilterMenuItem> list = new ArrayList<FilterMenuItem>();
            list.add(creator);
            list.add(workflowType);
            if (!mDisabledModuleList.contains(Module.mainline))
                list.add(mainline);
            if (!mDisabledModuleList.contains(Module.tag))
                list.add(tag);
            if (loadDataType == LoadDataType.all) {
                list.add(containFinished);
            }
            return list;
        }

        /**
         * Adds one toggle for each AgendaFreeform after the fixed items. Each is checked when its
         * form id is in the saved show-module list, and modifyScheduleShowModules matches it by
         * form id.
         */
        private List<FilterMenuItem> getFilterScheduleList(
                LoadDataType loadDataType) {
            List<FilterMenuItem> list = new ArrayList<FilterMenuItem>();
            list.add(creator);
            list.add(ordinate);
            list.add(otherOrdinate);
            list.add(followUsers);
            list.add(departments);
            list.add(checkSchedule);
            if (!mDisabledModuleList.contains(Module.task))
                list.add(checkTask);
            if (!mDisabledModuleList.contains(Module.customer))
                list.add(checkContactRemind);
            if (mAgendaFreeforms != null) {
                ArrayList<String> arrayList = SharedPreferencesUtil.getListData(mContext, mLoginUserId + String.valueOf(SHARED_SHOW_MODULE_FLAG));
                for (AgendaFreeform agendaFreeform : mAgendaFreeforms) {
                    FilterMenuItem item = new FilterMenuItem();
                    item.setFormId(agendaFreeform.getId());
                    item.setName(agendaFreeform.getFormName());
                    if (arrayList != null && arrayList.contains(item.getFormId()))
                        item.setIconType(1);
                    else
                        item.setIconType(2);
                    list.add(item);
                }
            }
            return list;
        }

        /**
         * Attendance needs only the people picker, the two subordinate toggles and the month
         * picker. doOK reads exactly those fields for attend.
         */
        private List<FilterMenuItem> getFilterAttendanceList(LoadDataType loadDataType) {
            List<FilterMenuItem> list = new ArrayList<>();
            list.add(creator);
            list.add(ordinate);
            list.add(otherOrdinate);
            list.add(yearMonth);
            return list;
        }
    }

    /**
     * Ids for the ordinate, other-ordinate and follow-user items, matched in the list click
     * handler. They only need to differ from each other and from other item ids.
     */
    private static final int ORDINATE_ID = 13;

    private static final int OTHER_ORDINATE_ID = 14;

    private static final int FOLLOW_USER_ID = 15;

    /**
     * Casts the host to the listener and rethrows with a clearer message when it is not one. Then
     * it loads the disabled modules, the three manager singletons and the two document type
     * arrays.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (IFilterMenuListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IFilterListener");
        }

        //初始化禁用模块
        mDisabledModuleList = Utility.getDisabledModuleList();
        mainlineManage = MainlineManage.getInstance(activity);
        tagManage = TagManage.getInstance(activity);
        employeeManage = EmployeeManage.getInstance(activity);
        // The two arrays are used as a pair: position i of the display names matches position i of
        // the param types. Both must keep the same length and order.
        mDocumentTypeList = Arrays.asList(mResources
                .getStringArray(R.array.document_type));
        mDocumentParamTypeList = Arrays.asList(mResources
                .getStringArray(R.array.document_param_type));
    }

    /**
     * List toggles, refreshScheduleFilterCondition and the preference restore in initData all set
     * these flags, and doOK and saveFilterData read them.
     */
    private boolean isSelectOrdinate, isSelectOtherOrdinate, isSelectFollowUser, isSelectManageAndParticipateDocument,//参与管理的
            isSelectManageDocument,//管理的
            isSelectParticipateDocument,//参与的
            isSelectCreateDocument,//创建的
            isSelectSaleChangeContainOrLost;   //销售机会是否包含赢单和输单


    private ArrayList<AgendaFreeform> mAgendaFreeforms;
    private FilterAdapter mSortAdapter;

    /**
     * Stores the custom schedule forms and rebuilds the menu through setLoadDataType. Until
     * initData has created the provider, the rebuild leaves the list empty.
     */
    public void setScheduleFreeForms(
            ArrayList<AgendaFreeform> mAgendaFreeforms) {
        this.mAgendaFreeforms = mAgendaFreeforms;
        setLoadDataType(mLoadDataType);
    }


    /**
     * Assumes the fragment came from newInstance, since it reads both arguments without checking
     * the bundle.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle b = getArguments();
        mRequestModule = (Module) b.getSerializable("MODULE");
        mLoadDataType = (LoadDataType) b.getSerializable("EXTRA_LOADTYPE");
        return inflater.inflate(R.layout.fragment_common_filter, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLVMenu = view.findViewById(R.id.content_list);
        // Reads the same preference key that the containFinished icon uses, so the flag and the
        // icon start in agreement. It must run before initData, because initData may call doOK.
        if (mRequestModule != null && (mRequestModule == Module.task || mRequestModule == Module.workflow)) {
            mContainFinished = SharedPreferencesUtil.getBoolean(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + mTargetId + mRequestModule.name() + "TARGET_IS_CONTAIN_FINISHED");
        }
        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        // initView must come first, because initData uses the sort list view and the sort layout
        // that it looks up.
        initView(view);
        initData();
    }

    /**
     * 刷新日程筛选条件：选中人、直属下属、非直属下属、关注人、部门及显示模块
     *
     * @param creatorIds 选中人
     */
    public void refreshScheduleFilterCondition(ArrayList<String> creatorIds, ArrayList<String> departmentIds, ArrayList<String> showModule) {
        // The department list can mix real ids with the markers directSubordinate,
        // indirectSubordinate and myfollow. Each marker is removed from the caller's list and
        // turned into its flag. For example, ["directSubordinate", "d1"] sets isSelectOrdinate and
        // leaves mDepartmentIds as ["d1"]. A null department list leaves the three flags as they
        // were.
        mCreatorIds.clear();
        mDepartmentIds.clear();
        mScheduleShowModules.clear();
        if (creatorIds!=null && creatorIds.size()>0) {
            mCreatorIds.addAll(creatorIds);
        }
        if (departmentIds != null) {
            if (departmentIds.contains("directSubordinate")) {
                isSelectOrdinate = true;
                departmentIds.remove("directSubordinate");
            } else {
                isSelectOrdinate = false;
            }
            if (departmentIds.contains("indirectSubordinate")) {
                isSelectOtherOrdinate = true;
                departmentIds.remove("indirectSubordinate");
            } else {
                isSelectOtherOrdinate = false;
            }
            if (departmentIds.contains("myfollow")) {
                isSelectFollowUser = true;
                departmentIds.remove("myfollow");
            } else {
                isSelectFollowUser = false;
            }
            if (departmentIds.size()>0) {
                mDepartmentIds.addAll(departmentIds);
            }
        }
        if (showModule != null && showModule.size() > 0) {
            mScheduleShowModules.addAll(showModule);
        }
        // Saves before initData, because for the calendar initData reloads the creators,
        // departments, flags and show modules from preferences and would otherwise overwrite the
        // new values.
        saveFilterData();
        initData();
    }

    /**
     * Looks up the views, then makes each section header collapse or expand its list and swap the
     * arrow between right (collapsed) and down (expanded).
     */
    private void initView(View view) {
        mSortTitleTextView = view.findViewById(R.id.commonfilter_sort_title_textview);
        mFilterTitleTextView = view.findViewById(R.id.commonfilter_filter_title_textview);
        mSortListView = view.findViewById(R.id.common_filter_sort_list);
        mTitleTextView = view.findViewById(R.id.title);
        mSortLinearlayout = view.findViewById(R.id.sort_linearlayout);
        mFiltLinearlayout = view.findViewById(R.id.filter_linearlayout);
        mSortTitleRelativelayout = view.findViewById(R.id.common_filter_sort_title_relativelayout);
        mFiltTitleRelativelayout = view.findViewById(R.id.common_filter_filter_title_relativelayout);
        mSortImageIcon = view.findViewById(R.id.sort_right_icon);
        mFiltImageIcon = view.findViewById(R.id.filter_right_icon);
        mSortTitleRelativelayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mSortListView.getVisibility() == View.VISIBLE) {
                            mSortListView.setVisibility(View.GONE);
                            mSortImageIcon.setImageResource(R.drawable.dynamic_arrow_right);
                        } else {
                            mSortListView.setVisibility(View.VISIBLE);
                            mSortImageIcon.setImageResource(R.drawable.dynamic_arrow_down);
                        }
                    }
                }
        );
        mFiltTitleRelativelayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mLVMenu.getVisibility() == View.VISIBLE) {
                            mLVMenu.setVisibility(View.GONE);
                            mFiltImageIcon.setImageResource(R.drawable.dynamic_arrow_right);
                        } else {
                            mLVMenu.setVisibility(View.VISIBLE);
                            mFiltImageIcon.setImageResource(R.drawable.dynamic_arrow_down);
                        }
                    }
                }
        );
    }

    /**
     * Rebuilds the whole menu from scratch. It creates a new provider, fills the filter and sort
     * lists, attaches the click handlers, restores the saved calendar state and, for the calendar,
     * applies the filter at once.
     */
    public void initData() {
        mItemProvider = new FilterMenuItemProvider();

        mMenuItemList.clear();
        mMenuItemList.addAll(mItemProvider.getFilterList(mRequestModule,
                mLoadDataType));
        // Creates a new adapter each time, but over the same mMenuItemList instance that
        // setLoadDataType refills.
        mFilterAdapter = new FilterAdapter(mMenuItemList);
        mLVMenu.setAdapter(mFilterAdapter);

        mSortListItems.clear();
        mSortListItems.addAll(mItemProvider.getSortList(mRequestModule));
        if (mSortListItems.size() > 0) {
            mSortLinearlayout.setVisibility(View.VISIBLE);
            mSortAdapter = new FilterAdapter(mSortListItems);
            mSortListView.setAdapter(mSortAdapter);
            mSortListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            try {
                                // Task sorts pass the item's SortMenuItem, and the other modules
                                // pass the item id. Modules with no sort items never reach this
                                // handler, and any exception thrown here is only printed.
                                FilterMenuItem item = (FilterMenuItem) parent
                                        .getAdapter().getItem(position);
                                if (item != null) {
                                    if (mRequestModule == Module.task) {
                                        if (mCallback != null)
                                            mCallback.onSortTask(item.getSortMenuItem());
                                    } else if (mRequestModule == Module.mainline) {
                                        if (mCallback != null)
                                            mCallback.onSortMainline(item.getId());
                                    } else if (mRequestModule == Module.customer) {
                                        if (mCallback != null)
                                            mCallback.onSortCustomer(item.getId());
                                    } else if (mRequestModule == Module.document) {
                                        if (mCallback != null)
                                            mCallback.onSortDocument(item.getId());
                                    } else if (mRequestModule == Module.workflow) {
                                        if (mCallback != null) {
                                            mCallback.onSortWorkflow(item.getId());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            mSortLinearlayout.setVisibility(View.GONE);
        }
        mLVMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                FilterMenuItem item = mFilterAdapter.getItem(position);
                // Items with icon type 0 or 5 run their click action, and all others toggle.
                // select stays true except when a checked item (1) is unchecked. For example,
                // tapping checkTask at icon type 2 sets it to 1 and adds "task" to the show
                // modules.
                if (item.getIconType() != 0 && item.getIconType() != 5) {
                    boolean select = true;
                    // Flips mContainFinished before the icon check below flips the icon, and saves
                    // the flag only when a target id is set for task or workflow.
                    if(item==mItemProvider.containFinished){
                        mContainFinished = !mContainFinished;
                        if (!TextUtils.isEmpty(mTargetId) && mRequestModule != null && (mRequestModule == Module.task || mRequestModule == Module.workflow)) {
                            SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + mTargetId + mRequestModule.name() + "TARGET_IS_CONTAIN_FINISHED", mContainFinished);
                        }
                    }
                    if (item.getIconType() == 1) {
                        item.setIconType(2);
                        select = false;
                        // In the sale-chance menu the win-or-lose item is the only toggle, so any
                        // toggle there sets this flag.
                        if (mRequestModule != null && mRequestModule == Module.saleChance) {
                            isSelectSaleChangeContainOrLost = false;
                        }
                    } else if (item.getIconType() == 2) {
                        item.setIconType(1);
                        if (mRequestModule != null && mRequestModule == Module.saleChance) {
                            isSelectSaleChangeContainOrLost = true;
                        }
                    } else if (item.getIconType() == 3 && item.getId() == ORDINATE_ID) {
                        item.setIconType(4);
                        isSelectOrdinate = false;
                    } else if (item.getIconType() == 4 && item.getId() == ORDINATE_ID) {
                        item.setIconType(3);
                        isSelectOrdinate = true;
                    } else if (item.getIconType() == 3 && item.getId() == OTHER_ORDINATE_ID) {
                        item.setIconType(4);
                        isSelectOtherOrdinate = false;
                    } else if (item.getIconType() == 4 && item.getId() == OTHER_ORDINATE_ID) {
                        item.setIconType(3);
                        isSelectOtherOrdinate = true;
                    } else if (item.getIconType() == 3 && item.getId() == FOLLOW_USER_ID) {
                        item.setIconType(4);
                        isSelectFollowUser = false;
                    } else if (item.getIconType() == 4 && item.getId() == FOLLOW_USER_ID) {
                        item.setIconType(3);
                        isSelectFollowUser = true;
                    }
                    if (mRequestModule == Module.calendar)
                        modifyScheduleShowModules(item, select);
                    if (mRequestModule == Module.document)
                        modifyDocumentClassification(item, select);
                    mFilterAdapter.notifyDataSetChanged();
                } else {
                    item.getOnClickAction().onClick();
                }
            }
        });
        // Restores the saved calendar state. A null saved module list falls back to "calendar"
        // with only the schedule toggle checked.
        if (mRequestModule == Module.calendar) {
            mCreatorIds.clear();
            mDepartmentIds.clear();
            mScheduleShowModules.clear();
            ArrayList<String> scheduleList = SharedPreferencesUtil.getListData(mContext, mLoginUserId + SHARED_SHOW_MODULE_FLAG);
            if (scheduleList != null) {
                mScheduleShowModules.addAll(scheduleList);
                if (scheduleList.contains("calendar")) mItemProvider.checkSchedule.setIconType(1);
                if (scheduleList.contains("task")) mItemProvider.checkTask.setIconType(1);
                if (scheduleList.contains("contactRemind"))
                    mItemProvider.checkContactRemind.setIconType(1);
            } else {
                mItemProvider.checkSchedule.setIconType(1);
                mScheduleShowModules.add("calendar");
            }
            ArrayList<String> idsList = SharedPreferencesUtil.getListData(mContext, mLoginUserId + SHARED_CREATOR_ID_FLAG);
            // Takes the stored list instance itself in place of mCreatorIds, then resolves the
            // names off the main thread to fill the creator description.
            if (idsList != null) {
                mCreatorIds = idsList;
            }
            if (mCreatorIds != null && mCreatorIds.size() > 0) {
                RxAsyncUtil.run(
                        new Func0<ArrayList<EmployeeInfo>>() {
                            @Override
                            public ArrayList<EmployeeInfo> call() {
                                return employeeManage.loadUserByIds(mCreatorIds);
                            }
                        },
                        new Action1<ArrayList<EmployeeInfo>>() {
                            @Override
                            public void call(ArrayList<EmployeeInfo> employeeInfos) {
                                String userNames = "";
                                for (EmployeeInfo employeeInfo : employeeInfos) {
                                    userNames += employeeInfo.getUsername() + " ";
                                }
                                mItemProvider.creator
                                        .setDesc(userNames);
                                mFilterAdapter.notifyDataSetChanged();
                            }
                        }
                );
            }

            // Restores the three flags and shows each selected one with icon type 3.
            isSelectOrdinate = SharedPreferencesUtil.getBoolean(mContext, mLoginUserId + SHARED_SUBORDINATE_KEY);
            isSelectOtherOrdinate = SharedPreferencesUtil.getBoolean(mContext, mLoginUserId + SHARED_OTHER_SUBORDINATE_KEY);
            isSelectFollowUser = SharedPreferencesUtil.getBoolean(mContext, mLoginUserId + SHARED_FOLLOW_USER_KEY);
            if (isSelectOrdinate)
                mItemProvider.ordinate.setIconType(3);
            if (isSelectOtherOrdinate)
                mItemProvider.otherOrdinate.setIconType(3);
            if (isSelectFollowUser)
                mItemProvider.followUsers.setIconType(3);

            // Saved department ids likewise replace mDepartmentIds. The loaded Department objects
            // refill mDeparmentList, so the picker opens with them preselected.
            ArrayList<String> departmentIdsList = SharedPreferencesUtil.getListData(mContext, mLoginUserId + SHARED_DEPARTMENT_KEY);
            if (departmentIdsList != null) {
                mDepartmentIds = departmentIdsList;
            }
            if (mDepartmentIds != null && mDepartmentIds.size() > 0) {

                RxAsyncUtil.run(
                        new Func0<List<Department>>() {
                            @Override
                            public List<Department> call() {
                                return employeeManage.loadDepartmentsByIds(mDepartmentIds);
                            }
                        },
                        new Action1<List<Department>>() {
                            @Override
                            public void call(List<Department> departmentList) {
                                mDeparmentList.clear();
                                String userNames = "";
                                for (Department department : departmentList) {
                                    mDeparmentList.add(department);
                                    userNames += department.getName() + " ";
                                }
                                mItemProvider.departments
                                        .setDesc(userNames);
                                mFilterAdapter.notifyDataSetChanged();
                            }
                        }
                );
            }
            mFilterAdapter.notifyDataSetChanged();
        }

        // Calling doOK here sends the restored calendar filter to the host as soon as the menu is
        // built. doOK also saves the state again.
        if (mRequestModule == Module.calendar) {
            doOK();
        }

    }

    /**
     * 配置选择的日程模块
     */
    private void modifyScheduleShowModules(FilterMenuItem
                                                   scheduleItem, boolean isSelect) {
        // Keeps mScheduleShowModules in step with the toggles. "task", "calendar" and
        // "contactRemind" stand for the three fixed items, and custom forms use their form id.
        // Adding happens only when selecting an absent entry and every other case removes it, so
        // the list holds no duplicates.
        if (scheduleItem != null) {
            if (scheduleItem == mItemProvider.checkTask) {
                if (isSelect && !mScheduleShowModules.contains("task")) {
                    mScheduleShowModules.add("task");
                } else {
                    mScheduleShowModules.remove("task");
                }
            } else if (scheduleItem == mItemProvider.checkSchedule) {
                if (isSelect && !mScheduleShowModules.contains("calendar")) {
                    mScheduleShowModules.add("calendar");
                } else {
                    mScheduleShowModules.remove("calendar");
                }
            } else if (scheduleItem == mItemProvider.checkContactRemind) {
                if (isSelect && !mScheduleShowModules.contains("contactRemind")) {
                    mScheduleShowModules.add("contactRemind");
                } else {
                    mScheduleShowModules.remove("contactRemind");
                }
            } else {
                if (!TextUtils.isEmpty(scheduleItem.getFormId())) {
                    if (isSelect && !mScheduleShowModules.contains(scheduleItem.getFormId())) {
                        mScheduleShowModules.add(scheduleItem.getFormId());
                    } else {
                        mScheduleShowModules.remove(scheduleItem.getFormId());
                    }
                }
            }
        }
    }

    /**
     * At most one scope stays selected. Selecting one clears the other three flags and sets their
     * icons to 2, while deselecting clears only the item's own flag. For example, selecting
     * manageDocument while createDocument is checked unchecks createDocument.
     */
    private void modifyDocumentClassification(FilterMenuItem documentClassificationItem, boolean isSelect) {
        if (documentClassificationItem != null && mItemProvider != null) {
            if (documentClassificationItem == mItemProvider.manageAndParticipateDocument) {
                isSelectManageAndParticipateDocument = isSelect;
                if (isSelectManageAndParticipateDocument) {
                    isSelectManageDocument = false;
                    isSelectParticipateDocument = false;
                    isSelectCreateDocument = false;
                    mItemProvider.manageDocument.setIconType(2);
                    mItemProvider.participateDocument.setIconType(2);
                    mItemProvider.createDocument.setIconType(2);
                }
            } else if (documentClassificationItem == mItemProvider.manageDocument) {
                isSelectManageDocument = isSelect;
                if (isSelectManageDocument) {
                    isSelectManageAndParticipateDocument = false;
                    isSelectParticipateDocument = false;
                    isSelectCreateDocument = false;
                    mItemProvider.manageAndParticipateDocument.setIconType(2);
                    mItemProvider.participateDocument.setIconType(2);
                    mItemProvider.createDocument.setIconType(2);
                }
            } else if (documentClassificationItem == mItemProvider.participateDocument) {
                isSelectParticipateDocument = isSelect;
                if (isSelectParticipateDocument) {
                    isSelectManageAndParticipateDocument = false;
                    isSelectManageDocument = false;
                    isSelectCreateDocument = false;
                    mItemProvider.manageAndParticipateDocument.setIconType(2);
                    mItemProvider.manageDocument.setIconType(2);
                    mItemProvider.createDocument.setIconType(2);
                }
            } else if (documentClassificationItem == mItemProvider.createDocument) {
                isSelectCreateDocument = isSelect;
                if (isSelectCreateDocument) {
                    isSelectManageAndParticipateDocument = false;
                    isSelectManageDocument = false;
                    isSelectParticipateDocument = false;
                    mItemProvider.manageAndParticipateDocument.setIconType(2);
                    mItemProvider.manageDocument.setIconType(2);
                    mItemProvider.participateDocument.setIconType(2);
                }
            }
        }
    }

    /**
     * Refills the shared item list for the new load type. If no provider exists yet, the list
     * stays empty, and the adapter is notified only when it exists.
     */
    public void setLoadDataType(LoadDataType loadDataType) {
        mLoadDataType = loadDataType;
        mMenuItemList.clear();
        if (mItemProvider != null) {
            mMenuItemList.addAll(mItemProvider.getFilterList(mRequestModule,
                    mLoadDataType));

        }
        if (mFilterAdapter != null) {
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    private List<String> mDocumentTypeList;
    private List<String> mDocumentParamTypeList;
    private ListView mSortListView;
    private List<FilterMenuItem> mSortListItems = new ArrayList<>();
    /**
     * Removes null and empty strings through the iterator, so entries can be deleted while the
     * loop walks the list.
     */
    private void removeEmptyString(List<String> list) {
        if (list == null)
            return;
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (TextUtils.isEmpty(id)) {
                iterator.remove();
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, and each case reads from the returned intent. Cancelling
     * a picker leaves the stored selection and its description unchanged.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String desc = "";
            switch (requestCode) {
                case REQUEST_CODE_SET_FEEDBACK_TIME:
                    String type =
                            data.getStringExtra("COMMENT_TIME_TYPE");
                    // Takes the returned comment type by name. Its ordinal then picks the label
                    // from R.array.comment_time, so that array must follow the enum's declaration
                    // order.
                    mCommentType = Constants.CommentType.valueOf(type);
                    desc = mResources
                            .getStringArray(R.array.comment_time)[mCommentType
                            .ordinal()];
                    mItemProvider.feedbackTime.setDesc(desc);
                    mFilterAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_SET_MANAGER:
                    // Replaces the list with the picker's result, using an empty list for null.
                    // The async task then reads the new list and writes the names, each followed
                    // by a space, into the description.
                    mManagerIds = data
                            .getStringArrayListExtra("USER_IDS");
                    if (mManagerIds == null) {
                        mManagerIds = new ArrayList<String>();
                    }
                    RxAsyncUtil.run(
                            new Func0<ArrayList<EmployeeInfo>>() {
                                @Override
                                public ArrayList<EmployeeInfo> call() {
                                    return employeeManage.loadUserByIds(mManagerIds);
                                }
                            },
                            new Action1<ArrayList<EmployeeInfo>>() {
                                @Override
                                public void call(ArrayList<EmployeeInfo> employeeInfos) {
                                    String userNames = "";
                                    for (EmployeeInfo employeeInfo : employeeInfos) {
                                        userNames += employeeInfo.getUsername() + " ";
                                    }
                                    mItemProvider.manager.setDesc(userNames);
                                    mFilterAdapter.notifyDataSetChanged();
                                }
                            }
                    );
                    break;
                case REQUEST_CODE_SET_CREATOR:
                    mCreatorIds = data
                            .getStringArrayListExtra("USER_IDS");
                    if (mCreatorIds == null) {
                        mCreatorIds = new ArrayList<String>();
                    }
                    // Empty ids are dropped before the name lookup. For attend, doOK later
                    // converts every id with Long.valueOf.
                    removeEmptyString(mCreatorIds);
                    RxAsyncUtil.run(
                            new Func0<ArrayList<EmployeeInfo>>() {
                                @Override
                                public ArrayList<EmployeeInfo> call() {
                                    return employeeManage.loadUserByIds(mCreatorIds);
                                }
                            },
                            new Action1<ArrayList<EmployeeInfo>>() {
                                @Override
                                public void call(ArrayList<EmployeeInfo> employeeInfos) {
                                    String userNames = "";
                                    for (EmployeeInfo employeeInfo : employeeInfos) {
                                        userNames += employeeInfo.getUsername() + " ";
                                    }
                                    mItemProvider.creator.setDesc(userNames);
                                    mFilterAdapter.notifyDataSetChanged();
                                }
                            }
                    );
                    break;
                case REQUEST_CODE_SET_ENDTIME:
                    CusAdvancedSearchEntity entity = (CusAdvancedSearchEntity)
                            data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
                    if (entity != null) {
                        mStartDate = entity.getStart();
                        mEndDate = entity.getEnd();
                    } else {
                        mStartDate = 0;
                        mEndDate = 0;
                    }

                    // Builds the description from whichever ends are set. For example, a start
                    // above 0 with an end of 0 gives the "after" label, and both set gives the
                    // range label. When both are 0, desc stays empty and the item's description is
                    // cleared.
                    if (mStartDate > 0 || mEndDate > 0)
                        if (mStartDate > 0 && mEndDate <= 0) {
                            desc = mResources.getString(R.string.filter_after, Utility.getDateDisplay(mStartDate));
                        } else if (mStartDate <= 0 && mEndDate > 0) {
                            desc = mResources.getString(R.string.filter_before, Utility.getDateDisplay(mEndDate));
                        } else {
                            desc = mResources.getString(R.string.filter_feedback_time, Utility.getDateDisplay(mStartDate), Utility.getDateDisplay(mEndDate));
                        }

                    mItemProvider.endTime.setDesc(desc);

                    mFilterAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_SET_MAINLINE:
                    mMainlineIDs = data
                            .getStringArrayListExtra("SELECTED_IDS");
                    ArrayList<String> mailinlineNames = data
                            .getStringArrayListExtra("EXTRA_MAINLINE_NAMES");
                    // A null id list clears the description. When names came back they replace it,
                    // joined with spaces, and an empty name list with non-null ids leaves the old
                    // description in place.
                    if (mMainlineIDs == null) {
                        mMainlineIDs = new ArrayList<String>();
                        mItemProvider.mainline.setDesc("");
                        mFilterAdapter.notifyDataSetChanged();
                    }

                    if (mailinlineNames != null && mailinlineNames.size() > 0) {
                        mItemProvider.mainline.setDesc(TextUtils
                                .join(" ", mailinlineNames));
                        mFilterAdapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_CODE_SET_TAG:
                    mTagIds = data.getStringArrayListExtra("TAG_IDS");
                    if (mTagIds == null) {
                        mTagIds = new ArrayList<String>();
                    }
                    RxAsyncUtil.run(
                            new Func0<ArrayList<Tag>>() {
                                @Override
                                public ArrayList<Tag> call() {
                                    // The tag manager takes the ids as one comma-joined string,
                                    // for example "t1,t2".
                                    return tagManage.loadTagByIds(TextUtils.join(",", mTagIds));
                                }
                            },
                            new Action1<ArrayList<Tag>>() {
                                @Override
                                public void call(ArrayList<Tag> tags) {
                                    String tagNames = "";
                                    for (Tag tag : tags) {
                                        tagNames += tag.getName() + " ";
                                    }
                                    mItemProvider.tag
                                            .setDesc(tagNames);
                                    mFilterAdapter.notifyDataSetChanged();
                                }
                            }
                    );
                    break;
                case REQUEST_CODE_SET_DOCUMENT_TYPE:
                    ArrayList<String> select = data
                            .getStringArrayListExtra("SELECT_TYPE");
                    mTypelist.clear();
                    String typeDesc = "";
                    // Converts each display name back to its param type by position in the arrays.
                    // An empty or missing selection leaves mTypelist empty and clears the
                    // description.
                    if (select != null && !select.isEmpty()) {
                        for (String typeName : select) {
                            mTypelist.add(mDocumentParamTypeList.get(
                                    mDocumentTypeList.indexOf(typeName)));
                        }
                        typeDesc = TextUtils.join(" ", select);
                    }
                    mItemProvider.documentType.setDesc(typeDesc);
                    mFilterAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_SET_WORKFLOW_TYPE:
                    // Form entries give their name and FormInfo entries their description, and
                    // other objects add nothing. The names are joined with commas.
                    mFlowTypes = (ArrayList<Object>) data
                            .getSerializableExtra("SELECTED_IDS");

                    if (mFlowTypes == null) {
                        mFlowTypes = new ArrayList<Object>();

                    }
                    List<String> list = new ArrayList<String>();
                    for (Object object : mFlowTypes) {
                        if (object instanceof Form) {
                            list.add(((Form) object).getName());
                        } else if (object instanceof FormInfo) {
                            list.add(((FormInfo) object).getDescription());
                        }
                    }
                    desc = TextUtils.join(",", list);
                    mItemProvider.workflowType.setDesc(desc);
                    mFilterAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_SET_DEPARTMENTS:
                    ArrayList<Department> departmentList = (ArrayList<Department>) data
                            .getSerializableExtra("USER_IDS");
                    // When the extra is empty, it falls back to the department data the picker
                    // left in CustomDataHolder. Null becomes an empty list, and null entries are
                    // skipped while ids and names are rebuilt.
                    if (departmentList == null || departmentList.size() == 0) {
                        departmentList = (ArrayList<Department>) CustomDataHolder.getInstance()
                                .getData("SELECT_DEPARMENT_DATA");
                    }
                    mDeparmentList = departmentList;
                    if (mDeparmentList == null) {
                        mDeparmentList = new ArrayList<>();
                    }
                        List<String> departmentNames = new ArrayList<String>();
                    mDepartmentIds.clear();
                    for (Department department : mDeparmentList) {
                        if (department != null) {
                            mDepartmentIds.add(department.getId());
                            departmentNames.add(department.getName());
                        }
                    }
                        desc = TextUtils.join(",", departmentNames);
                    mItemProvider.departments.setDesc(desc);
                    mFilterAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_SET_YEAR_MONTH:
                    // Stores the picker's string as it is. doOK parses it when the attend filter
                    // is applied.
                    mYearMonth = data.getStringExtra("YEAR");
                    mItemProvider.yearMonth.setDesc(mYearMonth);
                    mFilterAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the keys of the calendar modules to show, either fixed module names or custom form
     * ids. doOK refuses to apply a calendar filter while it is empty.
     */
    private ArrayList<String> mScheduleShowModules = new ArrayList<String>();

    /**
     * Rebuilt by doOK from the three flags and the department ids. The calendar broadcast sends it
     * as deptIds.
     */
    private ArrayList<String> mDeptIds = new ArrayList<String>();

    private String mYearMonth = "";

    private TextView mSortTitleTextView;
    private TextView mFilterTitleTextView;

    /**
     * Set by setDocumentHasClassifyFilter, which rebuilds the menu so the four scope toggles
     * appear or disappear.
     */
    private boolean mHasClassify;

    public void setDocumentHasClassifyFilter(boolean hasClassify) {
        mHasClassify = hasClassify;
        setLoadDataType(mLoadDataType);
    }

    private boolean mContainFinished = false;//是否包含已完成

    /**
     * Clear resets the state without notifying the host. OK applies the filter through doOK, and
     * for the calendar it also broadcasts the creators, department entries and show modules.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                clearInput();
                break;
            case R.id.btn_ok:
                doOK();
                if (mRequestModule == Module.calendar) {
                    Intent intent = new Intent(
                            "com.zalmevel.teams.action.ACTION_UPDATE_SCHEDULE_FILTER_CONDITION"
                    );
                    intent.putExtra("employeeIds",
                            mCreatorIds);
                    intent.putExtra("deptIds",
                            mDeptIds
                    );
                    intent.putExtra("showModules",
                            mScheduleShowModules);
                    if (getActivity() != null)
                        getActivity().sendBroadcast(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将界面数据清除
     */
    public void clearInput() {
        // Resets every selection field, including the saved include-finished flag. The host list
        // does not change until OK is tapped.
        mCreatorIds.clear();
        mManagerIds.clear();
        mStartDate = 0;
        mEndDate = 0;
        mMainlineIDs.clear();
        mTagIds.clear();
        mPublicTagIds.clear();
        mTypelist.clear();
        mFlowTypes.clear();
        mDeptIds.clear();
        mDeparmentList.clear();
        mDepartmentIds.clear();
        mFiltParams.setReadType(null);
        mCommentType = null;
        mContainFinished = false;
        SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + mTargetId + mRequestModule.name() + "TARGET_IS_CONTAIN_FINISHED", mContainFinished);
        isSelectOrdinate = false;
        isSelectOtherOrdinate = false;
        isSelectFollowUser = false;
        isSelectManageAndParticipateDocument = false;
        isSelectManageDocument = false;
        isSelectParticipateDocument = false;
        isSelectCreateDocument = false;
        // The mainline sort item is found by its label and reset to default, along with its saved
        // index. Every other item loses its description, checked toggles return to 2 and selected
        // ones to 4.
        for (FilterMenuItem item : mMenuItemList) {
            if (mRequestModule == Module.mainline && item != null && !TextUtils.isEmpty(item.getName()) && item.getName().equals(mResources.getString(R.string.sort))) {
                item.setDesc(mContext.getResources().getString(R.string.sort_default));
                SharedPreferencesUtil.saveData(mContext, SharedPreferencesUtil.getLoginUserId(mContext) + "KEY_SORT_TARGET", 0);
                mFiltParams.setDataSort("default");
            } else
                item.setDesc("");
            if (item.getIconType() == 1) {
                item.setIconType(2);
            }
            if (item.getIconType() == 3) {
                item.setIconType(4);
            }
        }
        // Puts back the default calendar choice of showing only schedules, as initData does when
        // nothing is saved.
        mScheduleShowModules.clear();
        mItemProvider.checkSchedule.setIconType(1);
        mScheduleShowModules.add("calendar");
        mFilterAdapter.notifyDataSetChanged();
    }

    /**
     * 按当前模块提交筛选条件
     */
    private void doOK() {
        // allTagIds merges personal and public tags. The mainline and workflow callbacks receive
        // mTagIds alone.
        ArrayList<String> allTagIds = new ArrayList<>();
        allTagIds.addAll(mTagIds);
        allTagIds.addAll(mPublicTagIds);
        switch (mRequestModule) {
            case task:
                mCallback.onFilterTask(mCommentType, mManagerIds, mCreatorIds,
                        mMainlineIDs, allTagIds, mContainFinished, mStartDate, mEndDate, mFiltParams);
                break;
            case mainline:
                mCallback.onFilterTarget(mManagerIds, mCreatorIds, mTagIds, mFiltParams);
                break;
            case document:
                mCallback.onFilterDocument(mTypelist, mManagerIds, mCreatorIds,
                        mMainlineIDs, allTagIds, isSelectManageAndParticipateDocument, isSelectManageDocument, isSelectParticipateDocument, isSelectCreateDocument);
                break;

            case customer:
                mCallback.onFilterCustomer(mCommentType, mManagerIds, mCreatorIds,
                        mMainlineIDs, allTagIds);
                break;

            case saleChance:
                mCallback.onFilterSaleChance(mCommentType, mManagerIds, mCreatorIds,
                        mMainlineIDs, allTagIds, isSelectSaleChangeContainOrLost);
                break;
            case workflow:
                mCallback.onFilterWorkflow(mFlowTypes, mCreatorIds, mMainlineIDs,
                        mTagIds, mContainFinished);
                break;
            case calendar:
                // With no module selected it shows a message and sends nothing. Otherwise the
                // markers come first and the department ids follow. For example, subordinates,
                // follow and "d1" give "directSubordinate,myfollow,d1".
                if (mScheduleShowModules.size() < 1) {
                    showMessage(R.string.schedule_filter_type_msg);
                    return;
                }
                mDeptIds.clear();
                if (isSelectOrdinate)
                    mDeptIds.add("directSubordinate");
                if (isSelectOtherOrdinate)
                    mDeptIds.add("indirectSubordinate");
                if (isSelectFollowUser)
                    mDeptIds.add("myfollow");
                mDeptIds.addAll(mDepartmentIds);
                saveFilterData();
                mCallback.onFilterScheduleItems(mCreatorIds,
                        TextUtils.join(",", mDeptIds),
                        TextUtils.join(",", mScheduleShowModules));
                break;
            case attend:
                // Parses the month string with the yyyy-MM-dd pattern, and a parse failure leaves
                // time at 0. The empty default string takes that path.
                long time = 0;
                try {
                    time = new SimpleDateFormat("yyyy-MM-dd").parse(mYearMonth).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ArrayList<Long> mids = new ArrayList<>();
                for (int i = 0; i < mCreatorIds.size(); i++) {
                    mids.add(Long.valueOf(mCreatorIds.get(i)));
                }
                mCallback.onFilterAttendance(mids, isSelectOrdinate
                        , isSelectOtherOrdinate, time);
                break;
            default:
                break;
        }
    }

    /**
     * 保存筛选数据
     */
    private void saveFilterData() {
        // Writes the six calendar keys under the login user prefix. initData reads them back each
        // time the menu is rebuilt.
        SharedPreferencesUtil.saveListData(mContext, mLoginUserId + SHARED_CREATOR_ID_FLAG, mCreatorIds);
        SharedPreferencesUtil.saveListData(mContext, mLoginUserId + SHARED_SHOW_MODULE_FLAG, mScheduleShowModules);
        SharedPreferencesUtil.saveData(mContext, mLoginUserId + SHARED_SUBORDINATE_KEY, isSelectOrdinate);
        SharedPreferencesUtil.saveData(mContext, mLoginUserId + SHARED_OTHER_SUBORDINATE_KEY, isSelectOtherOrdinate);
        SharedPreferencesUtil.saveData(mContext, mLoginUserId + SHARED_FOLLOW_USER_KEY, isSelectFollowUser);
        SharedPreferencesUtil.saveListData(mContext, mLoginUserId + SHARED_DEPARTMENT_KEY, mDepartmentIds);
    }

}
