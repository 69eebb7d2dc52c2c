package com.zalmevel.teams.activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.AudioPlayView;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.InnerScrollView;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.custom.customtextview.RichTextView;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Task detail screen. The header view holds the task fields, and the UI settings decide which
 * fields show directly, which go into a collapsible block, and which are hidden.
 */
public class TaskActivity extends SwipeBaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, BottomMenu.OnActionItemClickListener, IAPiPermissionListener {
    private InnerScrollView mRichScrollView;
    private RichTextView mTvDetail;
    private TextView mTvShowAll;

    private RelativeLayout mTaskTitleLayout;

    private CommonFieldView mAttachmentView;

    private CommonFieldView mParentTaskView;
    private View mParTaskView;
    private CommonFieldView mSubTaskView;
    private CommonFieldView mPreTaskView;
    private CommonFieldView mAfterTaskView;
    private CommonFieldView mPartnerView;
    private CommonFieldView mPriorityView;
    private CommonFieldView mTaskTypeView;

    private CommonFieldView mBeginDateView;
    private CommonFieldView mEndtimeView;
    private CommonFieldView mManagerView;
    private CommonFieldView mShareView;
    private RelativeLayout rl_tail_number;
    private TextView mTailNumber;
    // ------时间跟踪
    private RelativeLayout mTaskWorkTimeLayout;
    private TextView mTaskWorkTimeValue;

    // ------修改面板操作
    private LinearLayout mModifyLayout;

    // ------审批评论面板
    private LinearLayout mReviewLayout;
    private RoundTextView mReviewCommint;
    private View detailView;
    private LinearLayout mLlContent; // 描述
    // ------任务字段
    private TextView mTextViewTaskTitle;
    private TextView mTextViewTaskCreator;
    private TextView mTextViewTime;
    private TextView mTaskLockStatus;
    private TextView mFinishStatus;
    // ------语音播放
    private LinearLayout mLayout_AudioIcon;
    private AudioPlayView mAudioPlayView;
    //------标签
    private CommonFieldView tagsView;
    private CommonFieldView publicTagsView;
    //------提醒
    private RelativeLayout rel_reminder;
    private TextView txt_reminder_person;
    private TextView txt_reminder_date;
    private RelativeLayout rel_reminder_person;
    private RelativeLayout rel_reminder_date;
    private SwitchButton schedule_reminder;

    private RelativeLayout mSeekBarLayout;
    private SeekBar mSeekBar;
    private TextView mSeekBarkValue;

    //------底导航栏
    private BottomMenu bottomMenu;
    private LinearLayout mFieldLayout;
    private LinearLayout filedLayout;
    private LinearLayout filedLayout1;
    private RelativeLayout mShowOtherInfoLayout;
    private LinearLayout mHideLayout;
    private TextView mShowOtherInfoBtn;
    private ImageView mShowOtherInfoImg;
    /**
     * When false, mHideLayout stays collapsed by a negative top margin.
     */
    private boolean otherInfoShow;
    /**
     * True when the relevance setting's display is "onlyData". It decides whether the hidden block
     * gets a toggle or follows the relevant card.
     */
    private boolean relevanceOnlyData;
    private TextView tvBaseInfoTitle;
    private List<UiSetting> mUiSettingList = new ArrayList<UiSetting>();

    private RelevantCardView mRelevantCardView;

    private String mTaskId;
    private Task mTaskInfo;

    private ArrayList<Task> mPostTaskList;
    private Task mPreTask;

    private int tag = -1;

    private View mAlertView;
    private TextView mAlertTextView;
    private View view_task_due_date_line;


    /**
     * A full-width band 25 dp tall, used to separate groups of fields.
     */
    private View newSectionDivider(Context context) {
        View view = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utility.dip2px(context, 25));
        view.setLayoutParams(lp);
        view.setBackgroundResource(R.color.common_section_bg);
        return view;
    }


    /**
     * A full-width 1 px divider line.
     */
    private View newLine(Context context) {
        View view = new View(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(lp);
        view.setBackgroundResource(R.color.list_divider);
        return view;
    }

    /**
     * Looks up every header view once. configViews later moves many of them between mFieldLayout
     * and mHideLayout.
     */
    private void initialize() {
        setCustomTitle(R.string.title_activity_task_info);

        detailView = LayoutInflater.from(this).inflate(
                R.layout.activity_task_detail_header, null);
        mReviewLayout = (LinearLayout) detailView
                .findViewById(R.id.task_modify_layout);
        mReviewCommint = (RoundTextView) detailView
                .findViewById(R.id.review_commint);
        mReviewCommint.setOnClickListener(this);
        mModifyLayout = (LinearLayout) detailView
                .findViewById(R.id.modify_layout);

        mTaskWorkTimeLayout = (RelativeLayout) detailView
                .findViewById(R.id.task_work_time);
        mTaskWorkTimeLayout.setOnClickListener(this);
        mTaskWorkTimeValue = (TextView) detailView
                .findViewById(R.id.task_work_time_tv);
        tvBaseInfoTitle = (TextView) detailView.findViewById(R.id.tv_base_info_title);

        mLlContent = (LinearLayout) detailView
                .findViewById(R.id.ll_task_detail);
        filedLayout = (LinearLayout) detailView
                .findViewById(R.id.ll_form_data);//通用表单
        filedLayout1 = (LinearLayout) detailView
                .findViewById(R.id.ll_form_data1);//任务类型表单
        rel_reminder = (RelativeLayout) detailView
                .findViewById(R.id.rel_reminder);
        txt_reminder_person = (TextView) detailView
                .findViewById(R.id.txt_reminder_person);
        txt_reminder_date = (TextView) detailView
                .findViewById(R.id.txt_reminder_date);
        rel_reminder_person = (RelativeLayout) detailView.findViewById(R.id.rel_reminder_person);
        rel_reminder_date = (RelativeLayout) detailView.findViewById(R.id.rel_reminder_date);
        // The bottom line is looked up inside the reminder date row, not in the whole header.
        view_task_due_date_line = rel_reminder_date.findViewById(R.id.v_bottom_line);
        schedule_reminder = (SwitchButton) detailView.findViewById(R.id.schedule_reminder);

        mSeekBarLayout = (RelativeLayout) detailView
                .findViewById(R.id.seek_bar_layout);
        mSeekBar = (SeekBar) detailView.findViewById(R.id.task_detail_seekbar);
        mSeekBar.setProgress(0);
        // Progress runs from 0 to 100 and starts at 0 until task data is shown.
        mSeekBar.setMax(100);
        mSeekBarkValue = (TextView) detailView
                .findViewById(R.id.task_detail_progress_value);
        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());

        /*
         * 自定义字段
         */
        mFieldLayout = (LinearLayout) detailView
                .findViewById(R.id.field_layout);
        mTaskTitleLayout = (RelativeLayout) detailView
                .findViewById(R.id.ll_taskdetail);
        // 显示标题.创建者,任务完成时间
        mTextViewTaskTitle = (TextView) detailView
                .findViewById(R.id.tv_task_title);
        rl_tail_number = (RelativeLayout) detailView.findViewById(R.id.rl_tail_number_info);
        mTailNumber = (TextView) detailView.findViewById(R.id.tv_tail_number_value);
        mTextViewTaskCreator = (TextView) detailView
                .findViewById(R.id.tv_task_creator);
        mTextViewTime = (TextView) detailView
                .findViewById(R.id.tv_task_updatetime);
        mTaskLockStatus = (TextView) detailView
                .findViewById(R.id.tv_task_lock_status);
        mFinishStatus = (TextView) detailView
                .findViewById(R.id.tv_task_finish_status);
        mFinishStatus.setOnClickListener(this);

        mLayout_AudioIcon = (LinearLayout) detailView
                .findViewById(R.id.ll_task_audiofile);
        mAudioPlayView = (AudioPlayView) detailView
                .findViewById(R.id.apv_voicePlayView);

        mManagerView = (CommonFieldView) detailView
                .findViewById(R.id.fv_manager);
        mEndtimeView = (CommonFieldView) detailView
                .findViewById(R.id.fv_endtime);
        mBeginDateView = (CommonFieldView) detailView
                .findViewById(R.id.fv_beginTime);
        mSubTaskView = (CommonFieldView) detailView
                .findViewById(R.id.fv_subtask);
        mSubTaskView
                .setContentHint(R.string.empty_sub_tasks);
        mPreTaskView = (CommonFieldView) detailView
                .findViewById(R.id.fv_pre_task);
        mPreTaskView
                .setContentHint(R.string.empty_sub_tasks);
        mAfterTaskView = (CommonFieldView) detailView
                .findViewById(R.id.fv_after_task);
        mAfterTaskView.setContentHint(R.string.empty_sub_tasks);
        mPartnerView = (CommonFieldView) detailView
                .findViewById(R.id.fv_parter);
        mPartnerView
                .setContentHint(R.string.empty_sub_tasks);
        mTaskTypeView = (CommonFieldView) detailView
                .findViewById(R.id.fv_tasktype);

        mHideLayout = (LinearLayout) detailView
                .findViewById(R.id.ll_hide_layout);


        // The layout transition animates the views that configViews adds to and removes from this
        // container.
        mFieldLayout.setLayoutTransition(setupCustomAnimations());

        mShareView = (CommonFieldView) detailView
                .findViewById(R.id.fv_shares);
        mShareView.setContentHint(R.string.empty_share);
        mShareView.setLineMarginLeft(Utility.dip2px(this, 10));

        mRelevantCardView = (RelevantCardView) detailView
                .findViewById(R.id.relev_card_view);
        mRelevantCardView.setObjectModule(com.zalmevel.teams.model.Module.task);
        // The relevant card gets an id only when a task id is already known at this point.
        if (!TextUtils.isEmpty(mTaskId)) {
            mRelevantCardView.setObjectId(mTaskId);
        }
        mTvDetail = (RichTextView) detailView
                .findViewById(R.id.tv_detail);
        mRichScrollView = (InnerScrollView) detailView
                .findViewById(R.id.rich_scrollview);
        mTvShowAll = (TextView) detailView
                .findViewById(R.id.tv_show_all);
        mTvShowAll.setOnClickListener(this);

        tagsView = (CommonFieldView) detailView
                .findViewById(R.id.fv_tag);
        tagsView.setContentHint(R.string.empty_mine_tag);
        tagsView.setLineMarginLeft(Utility.dip2px(this, 10));

        publicTagsView = (CommonFieldView) detailView
                .findViewById(R.id.fv_publictag);
        publicTagsView.setContentHint(R.string.empty_public_tag);
        publicTagsView.setLineMarginLeft(Utility.dip2px(this, 10));

        mAttachmentView = (CommonFieldView) detailView
                .findViewById(R.id.fv_attachment);
        mAttachmentView.setContentHint(R.string.empty_attachments);
        mAttachmentView.setLineMarginLeft(Utility.dip2px(this, 10));

        mPriorityView = (CommonFieldView) detailView
                .findViewById(R.id.fv_priority);

        mParentTaskView = (CommonFieldView) detailView
                .findViewById(R.id.fv_parent_task);
        mParentTaskView
                .setContentHint(R.string.empty_parent_tasks);
        mParTaskView = (View) detailView
                .findViewById(R.id.v_par_tasks);

        // The bottom menu belongs to the activity layout, not to the inflated header.
        bottomMenu = (BottomMenu) findViewById(R.id.bottomMenu1);
        bottomMenu.setOperatorTitle(getString(R.string.task_operate));
        initBottomMenu();

        mShowOtherInfoLayout = (RelativeLayout) detailView
                .findViewById(R.id.otherinfo_layout);
        mShowOtherInfoBtn = (TextView) detailView
                .findViewById(R.id.tv_otherinfo);
        mShowOtherInfoImg = (ImageView) detailView
                .findViewById(R.id.iv_otherinfo);
        mShowOtherInfoImg.setColorFilter(ContextCompat.getColor(mContext, R.color.common_text_content), PorterDuff.Mode.SRC_IN);

        // Both tag fields are hidden when the tag module is in the disabled module list.
        if (Utility.getDisabledModuleList().contains(com.zalmevel.teams.model.Module.tag)) {
            tagsView.setVisibility(View.GONE);
            publicTagsView.setVisibility(View.GONE);
        }

        mAlertView = LayoutInflater.from(this).inflate(
                R.layout.alert_dialog_menu_layout, null);
        mAlertTextView = (TextView) mAlertView.findViewById(R.id.content);

        // Cleared so these containers hold only what configViews adds later.
        mFieldLayout.removeAllViews();
        mHideLayout.removeAllViews();

    }

    /**
     * Rebuilds both containers from the task UI settings. Four fixed fields come first, then one
     * view per setting in preference order, then the collapsible block, and the sub-task view
     * always last. mTaskInfo must be loaded before this runs.
     */
    private void configViews() {
        // Only this field gates the rebuild. The loop below reads its settings from
        // SharedPreferencesUtil, not from mUiSettingList.
        if (mUiSettingList == null || mUiSettingList.isEmpty()) {
            return;
        }
        // Both containers are emptied so the views re-added below are not still attached from the
        // previous pass.
        mFieldLayout.removeAllViews();
        mHideLayout.removeAllViews();
        // Cleared because the "onlyData" relevance branch re-registers the hide wrapper on every
        // rebuild.
        mRelevantCardView.resetFollowedHideView();
        mFieldLayout.addView(tvBaseInfoTitle);
        mFieldLayout.addView(mManagerView);
        mFieldLayout.addView(mEndtimeView);
        mFieldLayout.addView(mBeginDateView);
        mFieldLayout.addView(mPriorityView);


        // Reset so a relevance mode from an earlier rebuild does not carry over when the settings
        // no longer contain it.
        relevanceOnlyData = false;

        List<String> privateTags = new ArrayList<String>();
        List<String> publicTags = new ArrayList<String>();
        List<Tag> tags = mTaskInfo.getTags();
        if (tags != null && !tags.isEmpty()) {
            // Private tags feed the "tag" field and public ones feed the "ctag" field. Each view's
            // emptiness is judged on its own half.
            for (Tag tag : tags) {
                if (tag.isPrivacy()) {
                    privateTags.add(tag.getName());
                } else {
                    publicTags.add(tag.getName());
                }
            }
        }

        TaskForm taskTypeForm = mTaskInfo.getTaskTypeForm();
        TaskForm commonForm = mTaskInfo.getCommonForm();
        for (UiSetting setting : SharedPreferencesUtil.getTaskUiSetting(mContext)) {
            if ("attachment".equals(setting.getField())) {
                List attachments = mTaskInfo
                        .getAttachments();
                configView(mAttachmentView, setting,
                        attachments == null || attachments.isEmpty());
            } else if ("beginDate".equals(setting.getField())) {
                try {
                    // A begin time of 0 counts as "not set" for the "onlyData" rule.
                    configView(mBeginDateView, setting, mTaskInfo.getBeginTime() == 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("tasktime".equals(setting.getField())) {
                // Work time counts as empty if either the planned or the real value is empty.
                configView(mTaskWorkTimeLayout, setting, TextUtils.isEmpty(mTaskInfo.getPlanWorkingTime()) || TextUtils.isEmpty(mTaskInfo.getRealWorkingTime()));
            } else if ("commonfields".equals(setting.getField())) {
                configView(filedLayout, setting, commonForm == null || TextUtils.isEmpty(commonForm.getFormDataId()));
            } else if ("content".equals(setting.getField())) {
                configView(mLlContent, setting, TextUtils.isEmpty(mTaskInfo.getContent()));
            } else if ("ctag".equals(setting.getField())) {
                configView(publicTagsView, setting, publicTags.isEmpty());
            } else if ("parent".equals(setting.getField())) {
                configView(mParentTaskView, setting, mTaskInfo.getParent() == null);
            } else if ("preTask".equals(setting.getField())) {
                configView(mPreTaskView, setting, mPreTask == null);
            } else if ("postTask".equals(setting.getField())) {
                configView(mAfterTaskView, setting, mPostTaskList == null || mPostTaskList.isEmpty());
            } else if ("participants".equals(setting.getField())) {
                List parterIds = mTaskInfo.getParterIds();
                configView(mPartnerView, setting,
                        parterIds == null || parterIds.isEmpty());
            } else if ("progress".equals(setting.getField())) {
                configView(mSeekBarLayout, setting, TextUtils.isEmpty(mTaskInfo.getProgress()));
            } else if ("tasktype".equals(setting.getField())) {
                configView(mTaskTypeView, setting, mTaskInfo.getTaskTypeForm() == null);
            } else if ("tasktypefields".equals(setting.getField())) {
                configView(filedLayout1, setting, taskTypeForm == null || TextUtils.isEmpty(taskTypeForm.getFormDataId()));
            } else if ("tag".equals(setting.getField())) {
                configView(tagsView, setting, privateTags.isEmpty());
            } else if ("share".equals(setting.getField())) {
                List<ShareEntry> sharerEntry = new ArrayList<ShareEntry>();
                if (mTaskInfo.getShareEntrys() != null && !mTaskInfo.getShareEntrys().isEmpty()) {
                    for (ShareEntry shareEntry : mTaskInfo.getShareEntrys()) {
                        // Only entries of type sharer count as data. Other share types do not keep
                        // the field in the main list.
                        if (shareEntry.getShareType() == ShareEntry.ShareType.sharer) {
                            sharerEntry.add(shareEntry);
                        }
                    }
                }
                configView(mShareView, setting, sharerEntry.isEmpty());

            } else if ("remind".equals(setting.getField())) {

                // One "remind" setting drives the reminder block and both of its rows. All three
                // count as empty when the task has no entity remind.
                configView(rel_reminder, setting, mTaskInfo.getEntityRemind() == null);
                configView(rel_reminder_date, setting, mTaskInfo.getEntityRemind() == null);
                configView(rel_reminder_person, setting, mTaskInfo.getEntityRemind() == null);

            } else if ("relevance".equals(setting.getField())) {
                // "onlyData" for relevance switches the collapsible block from the toggle button
                // to being shown along with the relevant card.
                if ("onlyData".equals(setting.getDisplay())) {
                    relevanceOnlyData = true;
                } else {
                    relevanceOnlyData = false;
                }
                mRelevantCardView.setShowType(setting.getDisplay());
                List relevances = mTaskInfo.getRelevances();
                configView(mRelevantCardView, setting, relevances == null || relevances.isEmpty());
            }
        }
        // This divider and line separate the main fields from the collapsible block or sub-task
        // view below.
        mFieldLayout.addView(newSectionDivider(mContext));
        mFieldLayout.addView(newLine(mContext));

        if (!relevanceOnlyData) {
            for (int i = 0; i < mHideLayout.getChildCount(); i++) {
                if (mHideLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
                    // The wrapper around mHideLayout joins the main list only when at least one
                    // hidden child is visible. The break keeps it from being added twice, which
                    // would throw because it would already have a parent.
                    mFieldLayout.addView((View) mHideLayout.getParent());
                    mFieldLayout.addView(mShowOtherInfoLayout);
                    mFieldLayout.addView(newLine(mContext));
                    mFieldLayout.addView(newSectionDivider(mContext));
                    mFieldLayout.addView(newLine(mContext));
                    break;
                }

            }
            configDivider(mHideLayout);
            invalidateHideLayout();
        } else {
            // In this mode the block is never collapsed, so any negative margin left from earlier
            // is cleared.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mHideLayout
                    .getLayoutParams();
            lp.topMargin = 0;
            mHideLayout.setLayoutParams(lp);
            mRelevantCardView.addFollowedHideView((View) mHideLayout.getParent());
            // The toggle row is hidden because the block's visibility now follows the relevant
            // card.
            mShowOtherInfoLayout.setVisibility(View.GONE);
        }

        mFieldLayout.addView(mSubTaskView);
        configDivider(mFieldLayout);
    }

    /**
     * Collapses or expands the hidden block to match the current mode and the otherInfoShow flag.
     * When relevance is "onlyData", the card lays itself out instead.
     */
    private void invalidateHideLayout() {
        if (relevanceOnlyData) {
            mRelevantCardView.fixLayout();
        } else {
            if (!otherInfoShow) {
                mHideLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ViewGroup.MarginLayoutParams lp1 = (ViewGroup.MarginLayoutParams) mHideLayout
                        .getLayoutParams();
                // A negative top margin equal to the measured height pulls the block up behind the
                // views above it. For example, a measured height of 300 px gives a topMargin of
                // -300, so nothing of it shows until otherInfoShow is true.
                lp1.topMargin = 0 - mHideLayout.getMeasuredHeight();
                mHideLayout.setLayoutParams(lp1);
            }
        }

    }

    /**
     * Places v by setting.getDisplay(). "unShow" hides it. "show" always puts it in the main list.
     * "onlyData" puts it in the main list only when it has data, else in the collapsible block.
     * Any other value puts it in the collapsible block. Views are appended, so the order of
     * settings is the order on screen.
     */
    private void configView(View v, UiSetting setting, boolean is_empty) {
        if (setting == null)
            return;
        try {
            if ("unShow".equals(setting.getDisplay())) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
                // A View can have only one parent, and addView throws if it still has one. So it
                // is detached first, whether it sits in mFieldLayout, mHideLayout or its XML
                // container.
                ViewGroup viewGroup = (ViewGroup) v.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(v);
                }
                // The relevant card goes to the main list for every display value except "unShow".
                // Its own show type is set separately from the same setting.
                if ("show".equals(setting.getDisplay()) || v == mRelevantCardView) {

                    mFieldLayout.addView(v);
                } else if ("onlyData".equals(setting.getDisplay())) {
                    if (is_empty) {

                        mHideLayout.addView(v);
                    } else {
                        mFieldLayout.addView(v);

                    }
                } else {
                    mHideLayout.addView(v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
