package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.custom.customtextview.RichTextView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.model.RemindEntryList;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskAuditValue;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.TaskModifyParam;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Task detail screen. Changes to begin date, due date, type and name are either saved at once or
 * staged as pending review items and sent together by commitReview.
 */
public class TaskActivity extends SwipeBaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		BottomMenu.OnActionItemClickListener, IAPiPermissionListener {

	private String htmlPreffix = "<html><head><title></title><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/icarus-editor/styles/preview.css\" /></head>";

	private String htmlSuffixString = "</body></html>";

	private String mTaskId;

	private SwitchButton schedule_reminder;

	private RelativeLayout rel_reminder, rel_reminder_date;
	private RelativeLayout rel_reminder_person;
	private TextView txt_reminder_date, txt_reminder_person;

	private RichTextView mTvDetail;
	private TextView mTvShowAll;

	private CommonFieldView mPriorityView;

	private CommonFieldView mBeginDateView;

	private CommonFieldView mEndtimeView;

	private LinearLayout mReviewLayout;
	private LinearLayout mModifyLayout;
	private TextView mTextViewTaskTitle;

	private EmployeeManage employeeManage;

	private MainlineManage mainlineManage;

	private TagManage tagManage;

	private FileManage fileManage;

	private UrgeManage mUrgeManage;

	private Task mTaskInfo;

	private Timer mTimer;

	private TimerTask timerTask;

	private TaskManage taskManage;

	private long mSelectedBeginDate;
	private long mSelectedEndDate;

	private TaskModifyParam mModifyParam;

	private TaskAuditValue mTaskTypeValue;

	private TaskAuditValue mBeginDateValue;

	private TaskAuditValue mEndDateValue;

	private TaskAuditValue mTaskNameValue;

	private String reminderId;

	/**
	 * Staged values from the pickers. setModifiyAudit compares them with the mDefault* values
	 * below.
	 */
	private String mAuditBeginDateTempStr = "";

	private String mAuditDuteDateTempStr = "";

	private String mAuditTaskNameTempStr = "";

	private TaskForm mAuditTaskForm;

	/**
	 * Values that count as unchanged. Picking one of them again drops the pending item instead of
	 * staging it.
	 */
	private String mDefaultBeginDateStr = "";
	private String mDefaultEndDateStr = "";
	private String mDefaultName = "";

	private void setupRemindView() {
		// The reminder rows show when the user may edit base info or a remind already exists.
		// Otherwise all three rows are hidden.
		if (this.mTaskInfo.canEditBaseInfo()
				|| this.mTaskInfo.getEntityRemind() != null) {
			if (this.mTaskInfo.getEntityRemind() != null) {
				schedule_reminder.setChecked(true);
				rel_reminder_date.setVisibility(View.VISIBLE);
				rel_reminder_person.setVisibility(View.VISIBLE);

				reminderId = mTaskInfo.getEntityRemind().getId();
				String type = mTaskInfo.getEntityRemind().getType();
				// Known unit codes are replaced by localized text. Any other code is shown as it
				// is.
				if (type.equals("day")) {
					type = getString(R.string.str_day);
				} else if (type.equals("minute")) {
					type = getString(R.string.str_minute);
				} else if (type.equals("hour")) {
					type = getString(R.string.str_hour);
				}
				// The amount and the unit are joined with no separator.
				txt_reminder_date.setText(mTaskInfo.getEntityRemind().getTime()
						+ type);

			} else {
				schedule_reminder.setChecked(false);
				rel_reminder_date.setVisibility(View.GONE);
				rel_reminder_person.setVisibility(View.GONE);
			}
			// This check runs after the remind check and overrides the switch and row visibility
			// it set. A null entry list hides the rows even when a remind exists.
			if (mTaskInfo.getRemindEntryList() != null) {
				schedule_reminder.setChecked(true);
				rel_reminder_date.setVisibility(View.VISIBLE);
				rel_reminder_person.setVisibility(View.VISIBLE);

				String mReminderUsers = "";
				// Labels are comma-joined in list order. Unknown codes are skipped, and a repeated
				// code adds its label again.
				for (int i = 0; i < mTaskInfo.getRemindEntryList().size(); i++) {
					RemindEntryList enlist = (RemindEntryList) mTaskInfo
							.getRemindEntryList().get(i);
					String rem = enlist.getRemind();

					if (rem.equals("create")) {
						if (!TextUtils.isEmpty(mReminderUsers)) {
							mReminderUsers = mReminderUsers
									+ ","
									+ getString(R.string.filter_creator);
						} else {
							mReminderUsers = mReminderUsers
									+ getString(R.string.filter_creator);
						}
					}

					if (rem.equals("primary")) {
						if (!TextUtils.isEmpty(mReminderUsers)) {
							mReminderUsers = mReminderUsers + ","
									+ getString(R.string.manager);
						} else {
							mReminderUsers = mReminderUsers
									+ getString(R.string.manager);
						}
					}
					if (rem.equals("participants")) {
						if (!TextUtils.isEmpty(mReminderUsers)) {
							mReminderUsers = mReminderUsers + ","
									+ getString(R.string.join_user);
						} else {
							mReminderUsers = mReminderUsers
									+ getString(R.string.join_user);
						}
					}
				}
				txt_reminder_person.setText(mReminderUsers);
			} else {
				schedule_reminder.setChecked(false);
				rel_reminder_date.setVisibility(View.GONE);
				rel_reminder_person.setVisibility(View.GONE);
			}
		} else {
			rel_reminder.setVisibility(View.GONE);
			rel_reminder_date.setVisibility(View.GONE);
			rel_reminder_person.setVisibility(View.GONE);
		}
	}

	private void setupTvDetail() {
		if (TextUtils.isEmpty(mTaskInfo.getContent())) {
			mTvDetail.setText("");
		} else {
			String htmlString = htmlPreffix
					+ resolveNetworkImage(mTaskInfo.getContent().toString())
					+ htmlSuffixString;
			// Content with images is measured only after layout, in the posted runnable, because
			// getLineCount is not yet valid here.
			mTvDetail.setHtml(htmlString, 300);

			if (!mTaskInfo.getContent().contains("<img")) {
				Utility.formatDetailContent(mTvDetail, mTvShowAll);
			} else {
				mTvDetail.setMaxLines(16);
				mTvDetail.post(new Runnable() {

					@Override
					public void run() {
						// The view is capped at 16 lines. "Show all" appears only when the
						// laid-out text needs more than that.
						int lineCount = mTvDetail.getLineCount();
						if (lineCount > 16) {
							mTvShowAll.setVisibility(View.VISIBLE);
							mTvDetail.setMaxLines(16);
						} else {
							mTvShowAll.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}

	/**
	 * Any level other than "high" or "urgency" shows as normal in the default content color. The
	 * level must not be null.
	 */
	private void setFiledPriorityText(String level) {
		String priority = getString(R.string.work_flow_urge_level_normal);
		if (level.equals("high")) {
			mPriorityView.setContentColor(Color.parseColor("#f1932e"));
			priority = getString(R.string.work_flow_urge_level_high);
		} else if (level.equals("urgency")) {
			mPriorityView.setContentColor(Color.parseColor("#c91620"));
			priority = getString(R.string.work_flow_urge_level_urgency);
		} else {
			mPriorityView.setContentColor(getResources().getColor(
					R.color.common_text_content));
		}
		mPriorityView.setContent(priority);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegister();

		stopAudioService();
		if (timerTask != null) {
			timerTask.cancel();
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Every listener registered by this screen is removed here. fileManage and mUrgeManage are
		// null-checked because they may never have been created.
		FormManage.getInstance(this).unRegFlowManageListener(formManageCallback);
		FormManage.getInstance(this).unRegFlowManageListener(formManageCallback1);
		taskManage.unRegTaskManageListener(taskManageCallback);
		mainlineManage.unRegMainlineManageListener(mainlineManageCallback);
		tagManage.unRegTagManageListener(tagManageCallback);
		employeeManage.unRegEmployeeManageListener(employeeManageCallback);
		if (fileManage != null) {
			fileManage.unRegFileManageListener(fileManageCallback);
		}
		if (mUrgeManage != null) {
			mUrgeManage.unRegUrgeManageListener(urgeCallback);
		}
		// Sent on every close, so subtask lists can refresh for this task id.
		sendSubTaskUpdateBroadcase(mTaskId);

	}

	/**
	 * Both with-time flags start false, and only the begin flag is set again below. A value
	 * containing a space is treated as date plus time.
	 */
	private void modifyTaskBeginDateAudit(String beginDate) {
		mTaskInfo.setDueDateWithTime(false);
		mTaskInfo.setBeginDateWithTime(false);
		if (!TextUtils.isEmpty(beginDate)) {
			long beginTime = Utility.getTimeFromTimeString(beginDate);
			// A due date of 0 means unset and never blocks the begin date. A begin date after a
			// set due date is rejected with a toast, and nothing is saved.
			if (mTaskInfo.getDueDate() != 0
					&& beginTime > mTaskInfo.getDueDate()) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.task_info_begin_time_toast),
						Toast.LENGTH_SHORT).show();
			} else {
				mSelectedBeginDate = beginTime;
				mBeginDateView.setContent(beginDate);
				mTaskInfo.setBeginTime(beginTime);
				if (beginDate.contains(" ")) {
					mTaskInfo.setBeginDateWithTime(true);
				} else {
					mTaskInfo.setBeginDateWithTime(false);
				}
				saveTaskInfo(Task.TaskProperty.beginDate);
			}
		} else {
			mBeginDateView.setContent("");
			mTaskInfo.setBeginTime(0L);
			saveTaskInfo(Task.TaskProperty.beginDate);
		}
	}

	private void modifyTaskDuteDateAudit(String dueDate) {
		mTaskInfo.setDueDateWithTime(false);
		mTaskInfo.setBeginDateWithTime(false);
		if (!TextUtils.isEmpty(dueDate)) {
			long dueTime = Utility.getTimeFromTimeString(dueDate);
			// A begin time of 0 is never greater than a parsed due time, so an unset begin date
			// never blocks.
			if (mTaskInfo.getBeginTime() > dueTime) {

				Toast.makeText(
						this,
						getResources().getString(
								R.string.task_info_begin_time_toast),
						Toast.LENGTH_SHORT).show();
			} else {
				mSelectedEndDate = dueTime;
				mEndtimeView.setContent(dueDate);
				mTaskInfo.setDueDate(dueTime);
				if (dueDate.contains(" ")) {
					mTaskInfo.setDueDateWithTime(true);
				} else {
					mTaskInfo.setDueDateWithTime(false);
				}
				saveTaskInfo(Task.TaskProperty.dueDate);
			}
		} else {
			mEndtimeView.setContent("");
			mTaskInfo.setDueDate(0L);
			saveTaskInfo(Task.TaskProperty.dueDate);
		}
	}

	private void commitReview() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle)
				.setMessage(
						getString(R.string.task_review_modify_top_commit_message))
				.setPositiveButton(getString(R.string.work_flow_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The two lists are kept in step, so name i describes value i.
								// Only staged fields are sent, in this order: begin date, due
								// date, type, name.
								ArrayList<String> fieldNames = new ArrayList<String>();
								ArrayList<TaskAuditValue> valueList = new ArrayList<TaskAuditValue>();

								if (mBeginDateValue != null) {
									fieldNames.add("taskBeginDate");
									valueList.add(mBeginDateValue);
								}
								if (mEndDateValue != null) {
									fieldNames.add("taskDueDate");
									valueList.add(mEndDateValue);
								}
								if (mTaskTypeValue != null) {
									fieldNames.add("taskType");
									valueList.add(mTaskTypeValue);
								}
								if (mTaskNameValue != null) {
									fieldNames.add("taskName");
									valueList.add(mTaskNameValue);
								}
								// With no staged item, mModifyParam is null and confirming sends
								// nothing.
								if (mModifyParam != null) {
									mModifyParam.setPropertyName(TextUtils
											.join(",", fieldNames));
									mModifyParam.setAuditFieldValues(valueList);
									taskManage.commitModifyAudit(
											taskManageCallback.getCallbackId(),
											mModifyParam);
								}
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();

	}

	private void setReviewTaskType(TextView targetView, String newTaskTypeName) {
		String prefix = getResources().getString(R.string.task_type) + " : "
				+ getResources().getString(R.string.task_review_modify_top_to)
				+ " ";
		SpannableString mSpannableString = null;
		mSpannableString = new SpannableString(prefix + newTaskTypeName);
		// Only the new type name is colored. With a prefix of 12 chars and a 4-char name, the span
		// is [12, 16).
		mSpannableString.setSpan(new ForegroundColorSpan(Color
				.parseColor("#FF666666")), prefix.length(), prefix.length()
				+ newTaskTypeName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		targetView.setText(mSpannableString);
	}

	private void setReviewDateText(TextView targetView, String newValue,
			String oldValue, String prefix2) {

		SpannableString mSpannableString = null;
		String prefix = prefix2 + " : "
				+ getResources().getString(R.string.task_review_modify_top_from)
				+ " ";
		String unit = " "
				+ getResources().getString(R.string.task_review_modify_top_to)
				+ " ";
		// With no old value the "from" word is dropped. With no new value the "to" word is
		// replaced by the clear text.
		if (TextUtils.isEmpty(oldValue)) {
			prefix = prefix2 + " : ";
		}
		if (TextUtils.isEmpty(newValue)) {
			unit = getResources().getString(R.string.str_clear_completely);
		}
		mSpannableString = new SpannableString(prefix + oldValue + unit
				+ newValue);
		// First span is the old value, second is the new value. With prefix 10, old 5 and unit 4,
		// the spans are [10, 15) and [19, 19 + new length). An empty old or new value gives an
		// empty span.
		mSpannableString.setSpan(new ForegroundColorSpan(Color
				.parseColor("#FF666666")), prefix.length(), prefix.length()
				+ oldValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mSpannableString.setSpan(new ForegroundColorSpan(Color
				.parseColor("#FF666666")), prefix.length() + oldValue.length()
				+ unit.length(), prefix.length() + oldValue.length()
				+ unit.length() + newValue.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		targetView.setText(mSpannableString);
	}

	/**
	 * When isModifiy is true, the change is staged as one review item per field, found again by
	 * its tag. When false, it is applied and saved at once.
	 */
	private void setModifiyAudit(String layoutType, boolean isModifiy) {
		if (mModifyLayout == null) {
			return;
		}
		if (!TextUtils.isEmpty(layoutType)) {
			if (mModifyParam == null) {
				mModifyParam = new TaskModifyParam();
				mModifyParam.setTaskId(mTaskId);
				mModifyParam.setTaskAuditType("taskModify");
			}
			View modifiyItemView = null;
			if (getViewByLayout(layoutType) != null) {
				modifiyItemView = getViewByLayout(layoutType);
			} else {
				modifiyItemView = LayoutInflater.from(mContext).inflate(
						R.layout.task_modify_layout_item, null);
			}
			modifiyItemView.setTag(layoutType);

			TextView modifiyTextView = (TextView) modifiyItemView
					.findViewById(R.id.modify_tv);
			if (layoutType.equals("taskBeginDate")) {
				if (isModifiy) {
					if (modifiyTextView != null) {
						// This check comes before the null-check of the item view. It removes the
						// pending item and clears its value so commitReview leaves the field out.
						if (mAuditBeginDateTempStr.equals(mDefaultBeginDateStr)) {// 点击选择时间之后没有做任何改变
							removeViewByTag(layoutType);
							mBeginDateView.setContent(mDefaultBeginDateStr);// 开始时间值变成默认值
							mSelectedBeginDate = Utility.getTimeFromTimeString(mDefaultBeginDateStr);
							mBeginDateValue = null;
							return;
						}
						mReviewLayout.setVisibility(View.VISIBLE);
						if (mBeginDateValue == null) {
							mBeginDateValue = new TaskAuditValue();
						}
						mBeginDateValue.setEntityId(mTaskId);
						if (!TextUtils.isEmpty(mAuditBeginDateTempStr)) {
							mSelectedBeginDate = Utility.getTimeFromTimeString(mAuditBeginDateTempStr);
						}
						mBeginDateValue.setField(layoutType);
						mBeginDateValue.setModule(com.zalmevel.teams.model.Module.task.name());
						mBeginDateValue.setOldValue(mBeginDateView
								.getContent().toString());
						mBeginDateValue.setNewValue(mAuditBeginDateTempStr);
						setReviewDateText(
								modifiyTextView,
								mAuditBeginDateTempStr,
								mBeginDateView.getContent().toString(),
								getResources().getString(
										R.string.task_info_begin_time_text));
						mBeginDateView.setContent(mAuditBeginDateTempStr);
					}
				} else {
					modifyTaskBeginDateAudit(mAuditBeginDateTempStr);
				}

			} else if (layoutType.equals("taskDueDate")) {
				if (isModifiy) {
					if (mAuditDuteDateTempStr.equals(mDefaultEndDateStr)) {
						removeViewByTag(layoutType);
						mEndtimeView.setContent(mDefaultEndDateStr);
						mSelectedEndDate = Utility.getTimeFromTimeString(mDefaultEndDateStr);
						mEndDateValue = null;
						return;
					}
					if (modifiyTextView != null) {
						mReviewLayout.setVisibility(View.VISIBLE);
						if (mEndDateValue == null) {
							mEndDateValue = new TaskAuditValue();
						}
						mEndDateValue.setEntityId(mTaskId);
						if (!TextUtils.isEmpty(mAuditDuteDateTempStr)) {
							mSelectedEndDate = Utility
									.getTimeFromTimeString(mAuditDuteDateTempStr);
						}
						mEndDateValue.setField(layoutType);
						mEndDateValue.setModule(com.zalmevel.teams.model.Module.task.name());
						mEndDateValue.setOldValue(mEndtimeView.getContent()
								.toString());
						mEndDateValue.setNewValue(mAuditDuteDateTempStr);
						setReviewDateText(modifiyTextView,
								mAuditDuteDateTempStr,
								mEndtimeView.getContent().toString(),
								getResources().getString(R.string.end_time));
						mEndtimeView.setContent(mAuditDuteDateTempStr);
					}
				} else {
					modifyTaskDuteDateAudit(mAuditDuteDateTempStr);
				}

			} else if (layoutType.equals("taskType")) {
				if (isModifiy) {
					if (modifiyTextView != null) {
						mReviewLayout.setVisibility(View.VISIBLE);
						// Only a form with a non-empty name is staged. No old value is recorded
						// for the type.
						if (mAuditTaskForm != null && !TextUtils.isEmpty(mAuditTaskForm.getName())) {
							if (mTaskTypeValue == null) {
								mTaskTypeValue = new TaskAuditValue();
							}
							mTaskTypeValue.setEntityId(mTaskId);
							mTaskTypeValue.setField(layoutType);
							mTaskTypeValue.setModule(com.zalmevel.teams.model.Module.task.name());
							mTaskTypeValue.setNewValue(mAuditTaskForm.getId());
							setReviewTaskType(modifiyTextView,
									mAuditTaskForm.getName());
						}
					}
				} else {
					modifyTaskFormAudit(mAuditTaskForm);
				}

			} else if (layoutType.equals("taskName")) {
				if (isModifiy) {
					// An empty name never counts as unchanged, so clearing the title still stages
					// an item.
					if (!TextUtils.isEmpty(mAuditTaskNameTempStr) && mAuditTaskNameTempStr.equals(mDefaultName)) {
						removeViewByTag(layoutType);//删除受评的item
						mTextViewTaskTitle.setText(mDefaultName);//任务标题变成默认值
						mTaskNameValue = null;
						return;
					}
					if (modifiyTextView != null) {
						mReviewLayout.setVisibility(View.VISIBLE);
						if (mTaskNameValue == null) {
							mTaskNameValue = new TaskAuditValue();
						}
						mTaskNameValue.setEntityId(mTaskId);
						mTaskNameValue.setField(layoutType);
						mTaskNameValue.setModule(com.zalmevel.teams.model.Module.task.name());
						mTaskNameValue.setOldValue(mTextViewTaskTitle.getText()
								.toString());
						mTaskNameValue.setNewValue(mAuditTaskNameTempStr);
						setReviewDateText(modifiyTextView,
								mAuditTaskNameTempStr,
								mTextViewTaskTitle.getText().toString(),
								getResources().getString(
										R.string.task_modify_title));
						mTextViewTaskTitle.setText(mAuditTaskNameTempStr);
					}
				} else {
					modifyTaskNameAudit(mAuditTaskNameTempStr);
				}
			}
			// Detaching and re-adding moves the item to the end of the list. addView would throw
			// while the view still has a parent.
			if (isModifiy) {
				if (modifiyItemView.getParent() != null) {
					// detach only this item so the other pending items stay listed
					((ViewGroup) modifiyItemView.getParent()).removeView(modifiyItemView);
				}
				mModifyLayout.addView(modifiyItemView);
			}
		}
	}

	/**
	 * Returns the first child whose tag equals the field key, or null when the key is empty or no
	 * child matches.
	 */
	private View getViewByLayout(String layoutType) {
		if (mModifyLayout != null && mModifyLayout.getChildCount() > 0) {
			for (int i = 0; i < mModifyLayout.getChildCount(); i++) {
				View childView = mModifyLayout.getChildAt(i);
				if (childView != null && childView.getTag() != null
						&& !TextUtils.isEmpty(layoutType)
						&& childView.getTag().equals(layoutType)) {
					return childView;
				}
			}
		}

		return null;
	}

	private void removeViewByTag(String layoutType) {
		if (mModifyLayout != null && mModifyLayout.getChildCount() > 0) {
			for (int i = 0; i < mModifyLayout.getChildCount(); i++) {
				View childView = mModifyLayout.getChildAt(i);
				if (childView != null && childView.getTag() != null
						&& !TextUtils.isEmpty(layoutType)
						&& childView.getTag().equals(layoutType)) {
					mModifyLayout.removeView(childView);
				}
			}
		}
		// The review panel stays visible only while at least one pending item remains.
		if (mModifyLayout.getChildCount() == 0) {
			mReviewLayout.setVisibility(View.GONE);
		} else {
			mReviewLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty name is ignored, so the title cannot be cleared this way.
	 */
	private void modifyTaskNameAudit(String name) {
		if (!TextUtils.isEmpty(name)) {
			mTextViewTaskTitle.setText(name);
			mTaskInfo.setName(name);
			saveTaskInfo(Task.TaskProperty.name);
		}
	}

}
