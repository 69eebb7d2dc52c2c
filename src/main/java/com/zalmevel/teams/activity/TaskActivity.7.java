package com.zalmevel.teams.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.customtextview.RichTextView;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskAuditValue;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;

public class TaskActivity extends SwipeBaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, BottomMenu.OnActionItemClickListener,
        IAPiPermissionListener {

    private Task mTaskInfo;
    private String mTaskId;
    private CommentFragment feedbackFragment;

    private TextView mTextViewTaskTitle;
    private TextView mTextViewTaskCreator;
    private TextView mTextViewTime;

    private RichTextView mTvDetail;

    private CommonFieldView mBeginDateView;
    private CommonFieldView mEndtimeView;
    private CommonFieldView mPriorityView;
    private CommonFieldView mManagerView;
    private CommonFieldView mSubTaskView;
    private CommonFieldView mPreTaskView;
    private CommonFieldView mAfterTaskView;

    private CommonFieldView mParentTaskView;
    private View mParTaskView;

    private CommonFieldView mTaskTypeView;

    private BottomMenu bottomMenu;

    private SeekBar mSeekBar;
    private TextView mSeekBarkValue;
    private TextView mTaskWorkTimeValue;

    private long mSelectedBeginDate;
    private long mSelectedEndDate;

    private boolean isShowAlert = false;
    private RelativeLayout rel_reminder;
    private RelativeLayout rel_reminder_date;
    private RelativeLayout rel_reminder_person;

    private String mDefaultBeginDateStr = "";
    private String mDefaultEndDateStr = "";
    private String mDefaultName = "";

    private TextView mTaskLockStatus;

    private TextView mShowOtherInfoBtn;
    private ImageView mShowOtherInfoImg;
    private LinearLayout mHideLayout;
    private boolean otherInfoShow = false;

    private LinearLayout mReviewLayout;
    private LinearLayout mModifyLayout;
    private RoundTextView mReviewCommint;

    private TextView mTailNumber;
    private RelativeLayout rl_tail_number;

    private LinearLayout mFieldLayout;

    private RelevantCardView mRelevantCardView;

    private LinearLayout mLayout_AudioIcon;

    private void gotoSelectBeLongMainline() {

        // Without base-info edit rights a toast is shown and the picker is not opened.
        if (mTaskInfo.canEditBaseInfo()) {
            Intent intent = new Intent(this,
                    CommonRelateProjectActivity.class);
            intent.putExtra("EXTRA_TARGET_ID", mTaskId);
            intent.putExtra("EXTRA_CUSTOMERDETAILINFO_NEW",
                    mTaskInfo.getMainlines());
            intent.putExtra("EXTRA_PERMISSION", mTaskInfo.getPermission());
            intent.putExtra("EXTRA_IS_FROM_TASK_ACTIVITY", true);
            intent.putExtra("EXTRA_MODULE", com.zalmevel.teams.model.Module.task);
            // Request code 4 is the code this screen's result handling uses to tell the mainline
            // picker's result apart.
            this.startActivityForResult(intent, 4);
            this.overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);

        } else {
            Toast.makeText(TaskActivity.this,
                    getResources().getString(R.string.mainline_no_permission_edit), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This only hides the rows and leaves them attached; addRemind moves them again later.
     */
    private void cancelRemind() {
        rel_reminder_date.setVisibility(View.GONE);
        rel_reminder_person.setVisibility(View.GONE);
    }

    private void addRemind() {

        // A view can have only one parent, and addView throws if the child is still attached, so
        // both rows are detached first; this also lets addRemind run again after cancelRemind or
        // an earlier addRemind.
        ViewGroup view = (ViewGroup) rel_reminder_date.getParent();
        if (view != null) {
            view.removeView(rel_reminder_date);
            view.removeView(rel_reminder_person);
        }
        // In the hidden block the rows go at the index of rel_reminder and push it down below
        // them; with rel_reminder at 3, date takes 3, person 4 and rel_reminder moves to 5.
        if (rel_reminder.getParent() == mHideLayout) {
            int index = mHideLayout.indexOfChild(rel_reminder);
            mHideLayout.addView(rel_reminder_date, index);
            mHideLayout.addView(rel_reminder_person, index + 1);
        } else if (rel_reminder.getParent() == mFieldLayout) {
            int index = mFieldLayout.indexOfChild(rel_reminder);
            mFieldLayout.addView(rel_reminder_date, index + 1);
            mFieldLayout.addView(rel_reminder_person, index + 2);
        }

        // If rel_reminder is in neither layout, the rows stay detached and setting them VISIBLE
        // shows nothing.
        rel_reminder_date.setVisibility(View.VISIBLE);
        rel_reminder_person.setVisibility(View.VISIBLE);
    }

    private void modifyTaskLockStatus() {
        // The flag is flipped before the badge, the menu and the save, so all three read the new
        // lock state.
        mTaskInfo.setLocked(!mTaskInfo.isLocked());
        toggleTaskLockStatus(mTaskInfo.isLocked());
        initBottomMenu();
        saveTaskInfo(Task.TaskProperty.locked);
    }

    private void toggleTaskLockStatus(boolean shouldLock) {
        mTaskLockStatus.setVisibility(shouldLock ? View.VISIBLE : View.GONE);
    }

    public void toggleOtherInfoViewVisible() {
        otherInfoShow = !otherInfoShow;
        // The margins are read once before animating, so left, right and bottom stay fixed and
        // only the top margin changes on each frame.
        final ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mHideLayout.getLayoutParams();
        final int lft = margin.leftMargin;
        final int top = margin.topMargin;
        final int right = margin.rightMargin;
        final int bottom = margin.bottomMargin;
        ValueAnimator valueAnimator;
        ObjectAnimator animator;
        AnimatorSet set = new AnimatorSet();
        if (!otherInfoShow) {
            // The arrow turns 180 to 360 on collapse and back 360 to 180 on expand, so it always
            // ends facing the way that matches otherInfoShow.
            animator = ObjectAnimator.ofFloat(mShowOtherInfoImg, "rotation", 180, 360);
            mShowOtherInfoBtn.setText(R.string.task_more_info_open);
            // Collapsing slides the top margin from 0 to minus the layout height, pulling the
            // block up out of view; with a height of 240 px the margin goes 0 to -240 over the 300
            // ms set below.
            valueAnimator = ValueAnimator.ofFloat(0, -mHideLayout.getHeight());
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // GONE is set only when the slide ends; setting it earlier would make the
                    // block vanish before the slide is seen.
                    mHideLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
        } else {
            // VISIBLE must come first so the block is laid out again while its margin moves back.
            mHideLayout.setVisibility(View.VISIBLE);
            // This starts from the current top margin, which after a collapse is minus the height,
            // for example -240, and ends at 0.
            valueAnimator = ValueAnimator.ofFloat(top, 0);
            animator = ObjectAnimator.ofFloat(mShowOtherInfoImg, "rotation", 360, 180);
            mShowOtherInfoBtn.setText(R.string.task_more_info_close);
        }
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float currentValue = (float) animation.getAnimatedValue();

                margin.setMargins(lft, (int) currentValue, right, bottom);
                mHideLayout.setLayoutParams(margin);

            }
        });
        set.playTogether(valueAnimator, animator);
        set.setDuration(300).start();
    }

    /**
     * 云审业务
     */

    private void initTaskAudit() {
        if (mTaskInfo == null) {
            return;
        }
        // With no audit values the method returns before clearing, so rows and visibility from an
        // earlier call stay as they were.
        if (mTaskInfo.getModifyAuditFieldValues() == null
                || mTaskInfo.getModifyAuditFieldValues().size() <= 0)
            return;
        // Cleared first so that calling this again after a reload does not add duplicate rows.
        mModifyLayout.removeAllViews();
        for (int i = 0; i < mTaskInfo.getModifyAuditFieldValues().size(); i++) {
            TaskAuditValue entity = (TaskAuditValue) mTaskInfo.getModifyAuditFieldValues().get(i);
            if (entity == null || TextUtils.isEmpty(entity.getField())) {
                continue;
            } else {
                // Any entry with a field name hides the commit button, even one of a field not
                // listed below.
                mReviewCommint.setVisibility(View.GONE);
            }
            // Only these four field names add a row and show the review block; other fields are
            // skipped.
            if (entity.getField().equals("taskBeginDate")) {
                mReviewLayout.setVisibility(View.VISIBLE);
                View view = LayoutInflater.from(mContext).inflate(R.layout.task_modify_layout_item, null);
                if (view != null) {
                    TextView modifyTitle = (TextView) view.findViewById(R.id.modify_tv);
                    setReviewDateText(modifyTitle, entity.getNewValue(), entity.getOldValue(), getResources().getString(R.string.task_info_begin_time_text));
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                    mModifyLayout.addView(view);
                }
            } else if (entity.getField().equals("taskDueDate")) {
                mReviewLayout.setVisibility(View.VISIBLE);
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.task_modify_layout_item, null);
                if (view1 != null) {
                    TextView modifyTitle = (TextView) view1.findViewById(R.id.modify_tv);
                    setReviewDateText(modifyTitle, entity.getNewValue(), entity.getOldValue(), getResources().getString(R.string.end_time));
                    if (view1.getParent() != null) {
                        ((ViewGroup) view1.getParent()).removeAllViews();
                    }
                    mModifyLayout.addView(view1);
                }
            } else if (entity.getField().equals("taskType")) {
                mReviewLayout.setVisibility(View.VISIBLE);
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.task_modify_layout_item, null);
                if (view2 != null) {
                    TextView modifyTitle = (TextView) view2.findViewById(R.id.modify_tv);
                    // For the task type only the new value is shown.
                    setReviewTaskType(modifyTitle, entity.getNewValue());
                    if (view2.getParent() != null) {
                        ((ViewGroup) view2.getParent()).removeAllViews();
                    }
                    mModifyLayout.addView(view2);
                }
            } else if (entity.getField().equals("taskName")) {
                mReviewLayout.setVisibility(View.VISIBLE);
                View view3 = LayoutInflater.from(mContext).inflate(R.layout.task_modify_layout_item, null);
                if (view3 != null) {
                    TextView modifyTitle = (TextView) view3.findViewById(R.id.modify_tv);
                    setReviewDateText(modifyTitle, entity.getNewValue(), entity.getOldValue(), getResources().getString(R.string.task_modify_title));
                    if (view3.getParent() != null) {
                        ((ViewGroup) view3.getParent()).removeAllViews();
                    }
                    mModifyLayout.addView(view3);
                }
            }
        }
    }

    private void initUIFromTaskInfo() {
        if (mTaskInfo == null) {
            return;
        }
        initTaskAudit();

        mTextViewTaskTitle.setText(mTaskInfo.getName());
        setupTvDetail();
        if (TextUtils.isEmpty(mTaskInfo.getTailnum())) {
            rl_tail_number.setVisibility(View.GONE);
        } else {
            rl_tail_number.setVisibility(View.VISIBLE);
            mTailNumber.setText(mTaskInfo.getTailnum());
        }
        // The placeholder text is shown only when both planned and real working time are empty.
        if (TextUtils.isEmpty(mTaskInfo.getPlanWorkingTime()) && TextUtils.isEmpty(mTaskInfo.getRealWorkingTime())){

            mTaskWorkTimeValue.setText(getResources().getString(R.string.content_not_input));
        }else{
            setWorkTimeValue();
        }
        if (mTaskInfo.getCreator() != null) {
            mTextViewTaskCreator.setText(mTaskInfo.getCreator()
                    .getUsername());
        }
        // A creation time of 0 leaves the earlier text in place.
        if (mTaskInfo.getCreateTime() != 0) {
            mTextViewTime.setText(Utility.getDateDisplay(mTaskInfo
                    .getCreateTime()));
        }
        // The audio icon appears only when the audio has a non-empty id.
        if (mTaskInfo.getAudio() != null && !TextUtils.isEmpty(mTaskInfo.getAudio().getId())) {
            mLayout_AudioIcon.setVisibility(View.VISIBLE);
        } else {
            mLayout_AudioIcon.setVisibility(View.GONE);
        }

        toggleTaskLockStatus(mTaskInfo.isLocked());

        mSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so users with a permission below 3 cannot
                // drag the bar; otherwise returning false lets the SeekBar handle the drag.
                if (mTaskInfo.getPermission() < 3) {
                    return true;
                }
                isShowAlert = true;
                return false;
            }
        });

        try {
            // The progress is a fraction held as a string; "0.45" gives 45. The cast truncates, so
            // "0.999" gives 99.
            int progress = (int)(Double.parseDouble(mTaskInfo.getProgress()) * 100);
            mSeekBarkValue.setText(progress + "%");
            // The stored key joins the login user id and the task id, so each user keeps a
            // separate value for each task.
            if (!TextUtils.isEmpty(mTaskId)) {
                SharedPreferencesUtil.saveData(mContext,
                        "EXTRA_TASK_PROGRESS" + SharedPreferencesUtil.getLoginUserId(mContext) + mTaskId,
                        progress);
            }
            mSeekBar.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setup feedback
        feedbackFragment.resetRefresh();
        // setup tags
        setupTagsView(mTaskInfo.getTags());

        // setup attachments
        setupAttachmentsView(mTaskInfo.getAttachments());

        // setup priority
        setFiledPriorityText(mTaskInfo.getPriority());

        mSelectedEndDate = mTaskInfo.getDueDate();
        // A due date of 0 means none is set and shows an empty field; otherwise the with-time flag
        // picks a date-time or a date-only format.
        if (mTaskInfo.getDueDate() == 0) {
            mEndtimeView.setContent("");
        } else {
            if (mTaskInfo.isDueDateWithTime()) {
                mEndtimeView.setContent(Utility
                        .getDateTimeYYYYMMDDHHMMDisplay(mTaskInfo.getDueDate()));
            } else {
                mEndtimeView.setContent(Utility.getDateDisplay(mTaskInfo
                        .getDueDate()));
            }
        }

        mSelectedBeginDate = mTaskInfo.getBeginTime();
        // Same rule as the due date: 0 shows an empty field.
        if (mTaskInfo.getBeginTime() == 0) {
            mBeginDateView.setContent("");
        } else {
            if (mTaskInfo.isBeginDateWithTime()) {
                mBeginDateView.setContent(Utility
                        .getDateTimeYYYYMMDDHHMMDisplay(mTaskInfo.getBeginTime()));
            } else {
                mBeginDateView.setContent(Utility.getDateDisplay(mTaskInfo
                        .getBeginTime()));
            }
        }

        // setup manage
        setupManagerView();

        // setup subtasks
        setupSubTasksView();

        if (mTaskInfo.getTaskTypeForm() != null) {
            mTaskTypeView.setContent(mTaskInfo.getTaskTypeForm().getName());
        }

        initBottomMenu();

        if (bottomMenu != null) {
            if (mTaskInfo.isWatched()) {
                bottomMenu.setMenuText(R.id.nav_menu_watch,
                        R.string.nav_follow_cancel);
                bottomMenu.setMenuIcon(R.id.nav_menu_watch,
                        R.drawable.nav_follow_no_selector,
                        R.drawable.nav_follow_no_large_selector);
            } else {
                bottomMenu.setMenuText(R.id.nav_menu_watch,
                        R.string.nav_follow);
                bottomMenu.setMenuIcon(R.id.nav_menu_watch,
                        R.drawable.nav_follow_selector,
                        R.drawable.nav_follow_large_selector);
            }
            if (!(mTaskInfo.getStatus() == Task.TaskStatus.finished)) {
                mTextViewTaskTitle.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
                // A priority other than these three leaves the title color unchanged.
                if (mTaskInfo.getPriority() != null) {
                    if (mTaskInfo.getPriority().equals("high")) {
                        mTextViewTaskTitle.setTextColor(Color.parseColor("#f1932e"));
                    } else if (mTaskInfo.getPriority().equals("urgency")) {
                        mTextViewTaskTitle.setTextColor(Color.parseColor("#c91620"));
                    } else if (mTaskInfo.getPriority().equals("normal")) {
                        mTextViewTaskTitle.setTextColor(getResources().getColor(R.color.common_text_title));
                    }
                }
                mTextViewTaskTitle.getPaint().setAntiAlias(true);
                bottomMenu.setMenuText(R.id.nav_menu_finish, R.string.finish);
                bottomMenu.setMenuIcon(R.id.nav_menu_finish,
                        R.drawable.nav_finish_selector,
                        R.drawable.nav_finish_large_selector);
            } else {
                // setFlags replaces every paint flag, so anti-aliasing must be set again after it;
                // in the same way the kerning flag below clears a strike-through left from a
                // finished state.
                mTextViewTaskTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mTextViewTaskTitle.getPaint().setAntiAlias(true);
                mTextViewTaskTitle.setTextColor(getResources().getColor(R.color.common_text_content));
                bottomMenu.setMenuText(R.id.nav_menu_finish, R.string.unfinish);
                bottomMenu.setMenuIcon(R.id.nav_menu_finish,
                        R.drawable.nav_unfinish_selector,
                        R.drawable.nav_unfinish_large_selector);
            }
            if (mTaskInfo.canEditFinish()) {
                bottomMenu.setMenuEnable(R.id.nav_menu_finish, true);
            } else {
                bottomMenu.setMenuEnable(R.id.nav_menu_finish, false);
            }
        }
        // Icons are only hidden here and never shown again by this method when permission returns.
        if (!mTaskInfo.canEditBaseInfo()) {
            mEndtimeView.setMoreIconVisibility(View.INVISIBLE);
            mBeginDateView.setMoreIconVisibility(View.INVISIBLE);
            mPriorityView.setMoreIconVisibility(View.INVISIBLE);
            mTvDetail.setEnabled(false);
        }

        mRelevantCardView.setBelongMainLines(mTaskInfo.getMainlines());

        setupRemindView();

        configViews();

        if (mTaskInfo.getParent() != null) {
            mParentTaskView.setVisibility(View.VISIBLE);
            mParTaskView.setVisibility(View.VISIBLE);
            mParentTaskView.setContent(mTaskInfo.getParent().getName());
        } else {
            mParentTaskView.setVisibility(View.GONE);
            mParTaskView.setVisibility(View.GONE);
        }

        //设置默认值
        if (!TextUtils.isEmpty(mBeginDateView.getContent().toString())) {
            mDefaultBeginDateStr = mBeginDateView.getContent().toString();
        }
        if (!TextUtils.isEmpty(mEndtimeView.getContent().toString())) {
            mDefaultEndDateStr = mEndtimeView.getContent().toString();
        }
        if (!TextUtils.isEmpty(mTaskInfo.getName())) {
            mDefaultName = mTaskInfo.getName();
        }

    }

    private void setupManagerView() {
        if (mTaskInfo.getManager() != null) {
            mManagerView.getContentLayout().removeAllViews();
            View view = setupPersonView(mTaskInfo.getManager());
            mManagerView.getContentLayout().addView(view);
            // The person view added above takes the place of the text content, so the text part is
            // hidden.
            mManagerView.setContentVisibility(View.GONE);

            if (!mTaskInfo.canEditManager()) {
                mManagerView.setMoreIconVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupSubTasksView() {
        boolean hasDownline = mTaskInfo.getSubtasks() != null && !mTaskInfo.getSubtasks().isEmpty();
        if (hasDownline) {
            mSubTaskView.setContent(String.valueOf(mTaskInfo
                    .getSubtasks().size()));
        }else {
            mSubTaskView.setContent("");
        }
        // The more icon is hidden only when there are no subtasks and base info cannot be edited;
        // with subtasks it stays visible.
        if (!hasDownline) {
            if (!mTaskInfo.canEditBaseInfo()) {
                mSubTaskView.setMoreIconVisibility(View.GONE);
            }else{
                mSubTaskView.setMoreIconVisibility(View.VISIBLE);
            }
        } else {
            mSubTaskView.setMoreIconVisibility(View.VISIBLE);
        }
    }

    private void setupPreTasksView(Task prePreTasksTask) {
        // A null task leaves the earlier content in place.
        if (prePreTasksTask != null) {
            mPreTaskView.setContent(prePreTasksTask.getName());
        }
    }

    private void setupAfterTasksView(ArrayList<Task> afterPreTasksTasks) {
        // A null or empty list leaves the count and icon as they were.
        if (afterPreTasksTasks != null && afterPreTasksTasks.size() > 0) {
            boolean hasDownline = afterPreTasksTasks != null && !afterPreTasksTasks.isEmpty();
            if (hasDownline) {
                mAfterTaskView.setContent(String.valueOf(afterPreTasksTasks.size()));
            }else {
                mAfterTaskView.setContent("");
            }
            if (!hasDownline) {
                if (!mTaskInfo.canEditBaseInfo()) {
                    mAfterTaskView.setMoreIconVisibility(View.GONE);

                } else {
                    mAfterTaskView.setMoreIconVisibility(View.VISIBLE);
                }
            } else {
                mAfterTaskView.setMoreIconVisibility(View.VISIBLE);
            }
        }
    }


}
