package com.zalmevel.teams.activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.BottomMenuItem;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.custom.customtextview.RichTextView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TmsData;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.ClickProxy;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Task detail screen. It hosts the comment fragment and a bottom action menu, and hands the
 * current task back to the caller as "OBJECT" when it closes.
 */
public class TaskActivity extends SwipeBaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener,
        BottomMenu.OnActionItemClickListener, IAPiPermissionListener {

    private static final String TAG;

    private Fragment fragment;
    private FragmentManager mFragmentManager;

    private CommonFieldView mTaskTypeView;
    private CommonFieldView mBeginDateView;
    private CommonFieldView mEndtimeView;
    private CommonFieldView mManagerView;
    private CommonFieldView mPartnerView;
    private CommonFieldView mShareView;
    private CommonFieldView mPriorityView;
    private CommonFieldView mParentTaskView;
    private CommonFieldView mSubTaskView;
    private CommonFieldView mPreTaskView;
    private CommonFieldView mAfterTaskView;
    private CommonFieldView mAttachmentView;
    private CommonFieldView tagsView;
    private CommonFieldView publicTagsView;

    private boolean isCreatorSuper;
    Menu mActionbarMenu;
    private Task mTaskInfo;
    private LinearLayout mLayout_AudioIcon;
    private RelativeLayout mTaskTitleLayout;
    private RelativeLayout mShowOtherInfoLayout; // 其他属性总控制
    private TextView mTextViewTaskTitle;
    private RichTextView mTvDetail;
    private CommentFragment feedbackFragment;
    private BottomMenu bottomMenu;
    private CustomView customView;
    private LinearLayout filedLayout;
    private CustomView customView1;
    private LinearLayout filedLayout1;
    private RelativeLayout rel_reminder_person;// 提醒人员
    private RelativeLayout rel_reminder_date;// 提醒时间
    private TextView txt_reminder_person; // 显示提醒人员
    private TextView txt_reminder_date;// 显示提醒时间
    private RelevantCardView mRelevantCardView;
    private SwitchButton schedule_reminder;// 是否提醒开关
    private String reminderId; // 提醒ID
    private TmsNoticeDao tmsNoticeDao;
    private TmsData tmsData;
    private boolean mTempisChecked;
    private TaskManage taskManage;
    private boolean isShowFinishMenu = true;

    private String mReviewRecordId;

    /**
     * Sets each row's bottom divider from the row that follows it. Before mRelevantCardView:
     * hidden. Before filedLayout or filedLayout1: full width. Otherwise: indented 10dp. The last
     * row always gets a full-width line.
     */
    private void configDivider(ViewGroup root) {
        // 10dp converted to pixels for the current screen density, used as the indent of inner
        // dividers.
        int dip2px = Utility.dip2px(mContext, 10.0F);
        int count = root.getChildCount();

        for (int i = 0; i < count; i++) {
            View itemView = root.getChildAt(i);

            if (itemView instanceof CommonFieldView) {
                CommonFieldView commonFieldView = (CommonFieldView) itemView;
                if (i < count - 1) {
                    View nextView = root.getChildAt(i + 1);
                    if (mRelevantCardView == nextView) {
                        commonFieldView.showLine(false);
                    } else {
                        if (nextView == filedLayout
                                || nextView == filedLayout1) {
                            commonFieldView.setLineMarginLeft(0);
                        } else {
                            commonFieldView.setLineMarginLeft(dip2px);
                        }
                        commonFieldView.showLine(true);
                    }
                } else {
                    commonFieldView.setLineMarginLeft(0);
                    commonFieldView.showLine(true);
                }
            } else if (itemView instanceof ViewGroup) {
                View bottomLine = ((ViewGroup) itemView)
                        .findViewById(R.id.v_bottom_line);
                // This return leaves configDivider entirely, not just this child: any later
                // children keep whatever divider settings they already had.
                if (bottomLine == null)
                    return;
                // Casting assumes the bottom line sits in a parent whose layout params carry
                // margins; other params would throw ClassCastException here.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) bottomLine
                        .getLayoutParams();
                if (i < count - 1) {
                    View nextView = root.getChildAt(i + 1);
                    if (mRelevantCardView == nextView) {
                        bottomLine.setVisibility(View.GONE);
                    } else {
                        if (nextView == filedLayout
                                || nextView == filedLayout1) {
                            marginLayoutParams.leftMargin = 0;
                        } else {
                            marginLayoutParams.leftMargin = dip2px;
                        }
                        bottomLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    marginLayoutParams.leftMargin = 0;
                    bottomLine.setVisibility(View.VISIBLE);
                }
                // Setting the params again makes the view pick up the changed left margin on the
                // next layout pass.
                bottomLine.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Items are added in display order, so moving a block here moves it in the bottom menu.
     * Conditional items depend on mTaskInfo, so a rebuild after loading the task can add items.
     */
    private void initBottomMenu() {
        // bottomMenu
        ArrayList<BottomMenuItem> listItem = new ArrayList<BottomMenuItem>();

        if (mTaskInfo != null && mTaskInfo.getCurrentTaskReviewRecords() != null
                && mTaskInfo.getCurrentTaskReviewRecords().size() > 0) {
            // The agree and refuse items appear only when the logged-in user is the operator of a
            // current review record. The first matching record's id is kept for those actions.
            boolean hasCurrentRecord = false;
            String id = SharedPreferencesUtil.getLoginUserId(mContext);
            for (int i = 0, length = mTaskInfo.getCurrentTaskReviewRecords()
                    .size(); i < length; i++) {
                EmployeeInfo operator = mTaskInfo
                        .getCurrentTaskReviewRecords().get(i).getOperator();
                if (operator != null && !TextUtils.isEmpty(operator.getId())
                        && !TextUtils.isEmpty(id)) {
                    if (operator.getId().equals(id)) {
                        if (mTaskInfo.getCurrentTaskReviewRecords().get(i) != null) {
                            // mReviewRecordId is written only on a match; otherwise it keeps
                            // whatever it held before this call.
                            mReviewRecordId = mTaskInfo
                                    .getCurrentTaskReviewRecords().get(i).getId();
                        }
                        hasCurrentRecord = true;
                        break;
                    }
                }
            }
            if (hasCurrentRecord) {
                listItem.add(new BottomMenuItem(getString(
                        R.string.flow_agree),
                        R.drawable.nav_task_agree_selector,
                        R.drawable.nav_task_agree_large_selector,
                        R.id.nav_menu_task_agree));
                listItem.add(new BottomMenuItem(getString(R.string.str_refuse),
                        R.drawable.nav_task_refuse_selector,
                        R.drawable.nav_task_refuse_large_selector,
                        R.id.nav_menu_task_refuse));
            }
        }

        listItem.add(new BottomMenuItem(
                getString(R.string.nav_feedback),
                R.drawable.nav_feedback_selector,
                R.drawable.nav_feedback_large_selector,
                R.id.nav_menu_comment));

        // Finish is offered while the task is not yet loaded (null) or when the task allows
        // finishing. isShowFinishMenu can hide it in either case.
        if ((mTaskInfo == null || mTaskInfo.canEditFinish()) && isShowFinishMenu) {
            listItem.add(new BottomMenuItem(getString(R.string.nav_finish),
                    R.drawable.nav_finish_selector,
                    R.drawable.nav_finish_large_selector,
                    R.id.nav_menu_finish));
        }

        listItem.add(new BottomMenuItem(
                getString(R.string.nav_follow),
                R.drawable.nav_follow_selector,
                R.drawable.nav_follow_large_selector,
                R.id.nav_menu_watch));
        if (mTaskInfo != null && mTaskInfo.canRead()) {
            listItem.add(new BottomMenuItem(getString(R.string.share_seletor),
                    R.drawable.nav_share_selector,
                    R.drawable.nav_share_large_selector,
                    R.id.nav_menu_share));
        }

        listItem.add(new BottomMenuItem(getString(R.string.nav_task_forward_agenda),
                R.drawable.nav_task_forward_agenda,
                R.drawable.nav_task_forward_agenda_large_selector,
                R.id.nav_menu_task_forward_agenda));

        if (mTaskInfo != null) {
            // The local notice record is re-read on every rebuild. Both labels share
            // nav_menu_notice; only the text tells the user whether a notice already exists.
            tmsData = tmsNoticeDao.getlocalData(mTaskInfo.getId());
            if (tmsData != null) {
                listItem.add(new BottomMenuItem(getString(R.string.has_setted),
                        R.drawable.selector_nav_process_alert,
                        R.drawable.selector_nav_process_alert_larger,
                        R.id.nav_menu_notice));
            } else {
                String tmsTitle = getString(R.string.app_tmsnotice_title);
                listItem.add(new BottomMenuItem(tmsTitle,
                        R.drawable.selector_nav_process_alert,
                        R.drawable.selector_nav_process_alert_larger,
                        R.id.nav_menu_notice));
            }
        }

        listItem.add(new BottomMenuItem(
                getString(R.string.unread_user),
                R.drawable.selector_nav_process_read,
                R.drawable.selector_nav_process_read_large,
                R.id.nav_bottom_process_read));

        listItem.add(new BottomMenuItem(
                getString(R.string.log),
                R.drawable.selector_nav_process_history,
                R.drawable.selector_nav_process_history_large,
                R.id.nav_bottom_process_history));

        listItem.add(new BottomMenuItem(
                getString(R.string.copy),
                R.drawable.nav_copy_selector,
                R.drawable.nav_copy_large_selector,
                R.id.nav_bottom_task_copy));

        if (mTaskInfo != null && mTaskInfo.canEditAll()) {
            listItem.add(new BottomMenuItem(getString(R.string.task_create_periodic_menu),
                    R.drawable.nav_task_create_periodic_selector,
                    R.drawable.nav_task_create_periodic_large_selector,
                    R.id.nav_bottom_task_create_periodic));
        }


        // Delete is also offered when isCreatorSuper is set, even if the task itself does not
        // allow full editing.
        if ((mTaskInfo != null && mTaskInfo.canEditAll()) || isCreatorSuper) {
            listItem.add(new BottomMenuItem(
                    getString(R.string.nav_delete),
                    R.drawable.nav_delete_selector,
                    R.drawable.nav_delete_large_selector,
                    R.id.nav_menu_delete));
        }

        listItem.add(new BottomMenuItem(getString(R.string.nav_urge),
                R.drawable.nav_urge_selector,
                R.drawable.nav_urge_large_selector, R.id.nav_menu_task_urge));

        listItem.add(new BottomMenuItem(
                getString(R.string.module_message_not_disturb_text),
                R.drawable.nav_module_message_not_disturb_selector,
                R.drawable.nav_module_message_not_disturb_large_selector,
                R.id.nav_menu_message_not_disturb));

        if (mTaskInfo != null && mTaskInfo.isLockable()) {
            // The label shows the action, not the state: a locked task offers "unlock". This item
            // uses the constructor with a single icon.
            boolean lock = mTaskInfo != null && mTaskInfo.isLocked();
            listItem.add(
                    new BottomMenuItem(
                            getString(lock ? R.string.task_unlock
                                    : R.string.task_locking),
                            lock ? R.drawable.nav_task_lock : R.drawable.nav_task_unlock,
                            R.id.nav_menu_lock));

        }

        if (mTaskInfo != null && mTaskInfo.getParent() != null) {
            listItem.add(new BottomMenuItem(
                    getString(R.string.nav_remove_parent_task),
                    R.drawable.nav_task_remove_parent,
                    R.drawable.nav_task_remove_parent_large_selector,
                    R.id.nav_menu_remove_parent));
        }

        listItem.add(new BottomMenuItem(getString(R.string.nav_webperfview),
                R.drawable.selector_nav_process_web,
                R.drawable.selector_nav_process_web_large,
                R.id.nav_menu_customer_webperfview));

        listItem.add(new BottomMenuItem(getString(R.string.entity_group_chat),
                R.drawable.nav_share_selector,
                R.drawable.nav_share_large_selector,
                R.id.nav_menu_entity_group_chat));

        // Replaces the whole item list with the one built above.
        bottomMenu.setActionItem(listItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_common, menu);
        // Kept so other code can change action bar items after inflation.
        mActionbarMenu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    private void addCommentFragment() {
        // The comment fragment replaces whatever is in content_fragment without a back stack
        // entry, so back does not undo it.
        fragment = feedbackFragment;
        mFragmentManager.beginTransaction()
                .replace(R.id.content_fragment, fragment)
                .commit();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // menu_right must exist in menu_common; findItem would return null otherwise. The icon is
        // re-read from the theme each time the menu is prepared.
        menu.findItem(R.id.menu_right).setIcon(ThemeUtils.getBackHomeIcon());
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * customView is checked before customView1, and the first failure ends the check, so at most
     * one dialog is shown. A null view counts as passing.
     */
    private boolean verifyWidget() {
        if (customView != null) {
            WidgetReturnValue widgetReturnValue = customView.checkmandatory();
            if (!widgetReturnValue.isNotEmpty()) {
                if (!TextUtils.isEmpty(widgetReturnValue.getFormatRemindMessage())) {
                    String message = widgetReturnValue.getFormatRemindMessage()
                            + "," + getString(R.string.custom_field_remaind_text_format);
                    WidgetUtils.showDialog(message, mContext, this);
                } else {
                    // No separator is added here, unlike the formatted branch, which joins the two
                    // parts with a comma.
                    String message = widgetReturnValue.getMessage()
                            + getString(R.string.custom_field_remaind_text);
                    WidgetUtils.showDialog(message, mContext, this);
                }
                return false;
            }
        }

        if (customView1 != null) {
            WidgetReturnValue widgetReturnValue1 = customView1.checkmandatory();
            if (!widgetReturnValue1.isNotEmpty()) {
                if (!TextUtils.isEmpty(widgetReturnValue1.getFormatRemindMessage())) {
                    String message = widgetReturnValue1.getFormatRemindMessage()
                            + "," + getString(R.string.custom_field_remaind_text_format);
                    WidgetUtils.showDialog(message, mContext, this);
                } else {
                    String message = widgetReturnValue1.getMessage()
                            + getString(R.string.custom_field_remaind_text);
                    WidgetUtils.showDialog(message, mContext, this);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is checked, not auto-repeats of a held key. Returning true
        // consumes it, so the screen stays open while a mandatory custom field is empty.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!verifyWidget()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (verifyWidget()) {
                    onBackPressed();
                }
                break;
            // menu_right closes toward the home screen, but only after the mandatory-field check.
            // The result is set first so the caller still receives the task.
            case R.id.menu_right:
                if (verifyWidget()) {
                    Intent intent = new Intent();
                    intent.putExtra("OBJECT", mTaskInfo);
                    setResult(RESULT_OK, intent);
                    goHomeActivity();
                }
                break;
        }
        // The super call runs for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Every exit through here reports RESULT_OK with the current task under "OBJECT", even if
     * nothing changed. No mandatory-field check happens here; onKeyDown and the home item do it
     * before calling this.
     */
    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "onBackPressed");
        Intent intent = new Intent();
        intent.putExtra("OBJECT", mTaskInfo);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private void bindEvents() {
        /**
         * 提醒人员和方式选择的页面
         */
        rel_reminder_person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (mTaskInfo != null && mTaskInfo.getReminderPermission() != null) {
                    intent.putExtra("REMINDERPERMISSIONACTIVITY", mTaskInfo.getReminderPermission().name());
                }
                intent.putExtra("personPosition", txt_reminder_person.getText().toString());
                intent.setClass(getApplicationContext(), ReminderPermissionsActivity.class);
                // 28 is the request code the reminder-person result comes back under. The
                // currently shown text is passed along as "personPosition".
                startActivityForResult(intent, 28);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }
        });

        /**
         * 提醒时间页面
         */
        rel_reminder_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent dateintent = new Intent();
                dateintent.setClass(mContext, TaskAndMainlineReminderActivity.class);
                if (mTaskInfo != null && mTaskInfo.getNewReminderType() != null) {
                    dateintent.putExtra("TASKANDMAINLINEREMINDER", mTaskInfo.getNewReminderType().name());
                }
                dateintent.putExtra("datePosition", txt_reminder_date.getText().toString());
                // 27 is the request code for the reminder-time result.
                startActivityForResult(dateintent, 27);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }
        });
        /**
         * 是否提醒开关
         */
        schedule_reminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // mTaskInfo must already be loaded when the switch changes. Without edit
                // permission the handler returns before mTempisChecked is updated and before any
                // reminder call.
                if (!mTaskInfo.canEditBaseInfo()) {
                    showMessage(getString(R.string.message_no_power_edit));
                    return;
                }
                mTempisChecked = isChecked;
                if (!isChecked) {//取消提醒
                    // The server-side cancel runs only when a reminder id is known. The local
                    // cancelRemind runs in every case.
                    if (!TextUtils.isEmpty(reminderId)) {
                        taskManage.CancelReminder(mTaskInfo.getId(), com.zalmevel.teams.model.Module.task);
                    }
                    cancelRemind();
                } else {
                    addRemind();
                }

            }
        });

        // 监听
        setApiPermissionListener(this);

        mManagerView.setOnClickListener(this);
        mEndtimeView.setOnClickListener(this);
        mBeginDateView.setOnClickListener(this);
        mPriorityView.setOnClickListener(this);
        mTaskTypeView.setOnClickListener(this);
        tagsView.setOnClickListener(this);
        publicTagsView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mPartnerView.setOnClickListener(this);
        feedbackFragment
                .setOnRefreshCallback(new CommentFragment.IRefreshCallback() {

                    @Override
                    public void onRefresh() {
                        // Reloads the task whenever the comment fragment asks for a refresh.
                        getTaskInfo();
                    }
                });

        mTaskTitleLayout.setOnClickListener(this);
        mTextViewTaskTitle.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTaskTitle();
            }
        }));
        // A View holds only one click listener, so this replaces the plain listener set on
        // mTaskTitleLayout above; only clickTaskTitle runs for the layout.
        mTaskTitleLayout.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTaskTitle();
            }
        }));
        mTvDetail.setOnClickListener(this);
        mLayout_AudioIcon.setOnClickListener(this);

        bottomMenu.setItemClickListener(this);

        bottomMenu
                .setShareItemClickListerner(new BottomMenu.onShareToActionItemClickListener() {

                    // The share callbacks read mTaskInfo.getName() without a null check, so the
                    // task must be loaded before the menu can be used.
                    @Override
                    public void onWechatShareClick(View view, int position) {
                        AlertUtility.shareToWeixin(mContext, false, mTaskInfo.getName(),
                                SharedPreferencesUtil.getUserNameStr(mContext) + getString(R.string.send_a_task_to_you));
                    }

                    @Override
                    public void onQQShareClick(View view, int position) {
                        AlertUtility.shareToQQ(mContext, mTaskInfo.getName(),
                                SharedPreferencesUtil.getUserNameStr(mContext) + getString(R.string.send_a_task_to_you));
                    }

                    @Override
                    public void onSmsShareClick(View view, int position) {
                        AlertUtility.shareToSMS(mContext,  mTaskInfo.getName(),
                                SharedPreferencesUtil.getUserNameStr(mContext) + getString(R.string.send_a_task_to_you));
                    }

                    @Override
                    public void onEteamsShareClick(View view, int position) {
                        shareToWechat();
                    }
                });

        mShowOtherInfoLayout.setOnClickListener(this);

        mParentTaskView.setOnClickListener(this);
        mSubTaskView.setOnClickListener(this);
        mPreTaskView.setOnClickListener(this);
        mAfterTaskView.setOnClickListener(this);
        mAttachmentView.setOnClickListener(this);
        mRelevantCardView.setOnRelevantClickListener(new RelevantCardView.OnRelevantClickListener() {
            @Override
            public void onEmptyRelevantClick(com.zalmevel.teams.model.Module module) {
                // Adding a relevance first requires checkPayInfo to pass; otherwise nothing opens.
                if (ETeamsApplication.getInstance().checkPayInfo()) {
                    CommonSelectActivity.startCommonSelectActivity(TaskActivity.this,
                            10088, com.zalmevel.teams.model.Module.task, module, mTaskInfo.getId(), null, false, true, false);
                }
            }

            @Override
            public void onRelevantClick(com.zalmevel.teams.model.Module module, List<Relevance> list) {
                // Editing existing relevances skips the pay check and passes the task's permission
                // to the editor. 10 is the request code.
                ModifyRelevanceActivity.startModifyRelevanceActivity(TaskActivity.this,
                        mTaskInfo.getPermission(), mTaskInfo.getId(), list, com.zalmevel.teams.model.Module.task, module, 10);
            }

            @Override
            public void onEmptyMainLineClick() {
                if (ETeamsApplication.getInstance().checkPayInfo()) {
                    // With no edit permission on base info, tapping the empty main line does
                    // nothing and shows no message.
                    if (mTaskInfo.canEditBaseInfo()) {
                        CommonSelectActivity.startCommonSelectActivity(TaskActivity.this,
                                4, com.zalmevel.teams.model.Module.task, com.zalmevel.teams.model.Module.belongMainline,
                                mTaskInfo.getId(), null, false, true, false);
                    }
                }
            }

            @Override
            public void onMainLineClick() {
                gotoSelectBeLongMainline();
            }
        });
    }
}
