package com.zalmevel.teams.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.logic.BlogAlarmManager;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TagLink;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Task.TaskProperty;
import com.zalmevel.teams.model.TaskAndMainlineReminder;
import com.zalmevel.teams.model.TaskCopyParam;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.TmsData;
import com.zalmevel.teams.model.UrgeParam;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Task detail screen; picker and editor results come back through onActivityResult, keyed by
 * request code.
 */
public class TaskActivity extends SwipeBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, BottomMenu.OnActionItemClickListener, IAPiPermissionListener {
	private static final String TAG = TaskActivity.class.getSimpleName();
	private BottomMenu bottomMenu;
	private TaskManage taskManage;
	private UrgeManage mUrgeManage;
	private MainlineManage mainlineManage;
	private TagManage tagManage;
	private CustomView customView;
	private CustomView customView1;

	private RelevantCardView mRelevantCardView;

	private EmployeeManage employeeManage;

	private String mTaskId;
	private Task mTaskInfo;
	private ArrayList<String> managerShareIds;

	private View view_task_due_date_line;
	private RelativeLayout rel_reminder_date, rel_reminder_person; // 时间、人员
	private TextView txt_reminder_date, txt_reminder_person;// 时间、人员
	private SwitchButton schedule_reminder;
	private String reminderId;
	private TmsNoticeDao tmsNoticeDao;
	private TmsData tmsData = null;

	/**
	 * Selects which form view gets forwarded custom-form results; -1 means neither.
	 */
	private int tag = -1;

	private ArrayList<Relevance> mTempPostRelevanceList;
	private Relevance mTempPreTaskRelevance;
	private String mHandlerTaskType;
	private TaskForm mAuditTaskForm;

	private String mAuditTaskNameTempStr = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			// Each case starts from an empty string; only the reminder and urge cases build on it.
			String imageIds = "";
			switch (requestCode) {
				case 27:
					String temp = data.getStringExtra("TASKANDMAINLINEREMINDER");
					// The reminder offset is checked against the due date first, and a time before
					// today aborts the case before anything on the reminder changes.
					if (mTaskInfo != null && !TextUtils.isEmpty(temp) && !Utility.isCorrectOfTime(mContext, mTaskInfo.getDueDate(), getResourcesString(TaskAndMainlineReminder.valueOf(temp).getDescription()))) {
						Toast.makeText(this, R.string.remind_date_can_not_before_today, Toast.LENGTH_SHORT).show();
						break;
					}
					// Minute and hour reminder types need a due date that carries a time of day; a
					// date-only due date rejects them.
					if (!TextUtils.isEmpty(temp) && (temp.contains("minute") || temp.contains("hours")) && !mTaskInfo.isDueDateWithTime()) {
						Toast.makeText(mContext, getResources().getString(R.string.task_remind_set_minute_remind), Toast.LENGTH_SHORT).show();
						break;
					}
					if (mTaskInfo != null) {
						if (!TextUtils.isEmpty(temp)) {
							mTaskInfo.setNewReminderType(TaskAndMainlineReminder.valueOf(temp));
						} else {
							mTaskInfo.setNewReminderType(TaskAndMainlineReminder.no_reminder);
						}
						txt_reminder_date.setText(mTaskInfo.getNewReminderType().getDescription());
					}
					// With "not remind" chosen but people set, an existing reminder (reminderId
					// set) is cancelled and both rows are hidden; otherwise only the people text
					// is cleared.
					if (!TextUtils.isEmpty(txt_reminder_person.getText().toString()) && txt_reminder_date.getText().toString().equals(getString(R.string.not_remind))) {
						if (!TextUtils.isEmpty(reminderId)) {
							schedule_reminder.setChecked(false);
							taskManage.CancelReminder(mTaskInfo.getId(), Module.task);
							rel_reminder_date.setVisibility(View.GONE);
							rel_reminder_person.setVisibility(View.GONE);
						} else {
							txt_reminder_person.setText("");
							rel_reminder_person.setVisibility(View.GONE);
						}
					} else if (TextUtils.isEmpty(txt_reminder_person.getText().toString()) && txt_reminder_date.getText().toString().equals(getString(R.string.not_remind))) {
						view_task_due_date_line.setVisibility(View.GONE);
						rel_reminder_person.setVisibility(View.GONE);
					} else {
						view_task_due_date_line.setVisibility(View.VISIBLE);
						rel_reminder_person.setVisibility(View.VISIBLE);
					}
					// Role keys are derived from the display text by substring match on the
					// localized labels, always in the order participants, primary, create.
					// Example: a label containing the manager and creator labels gives
					// "primary,create".
					if (!TextUtils.isEmpty(txt_reminder_person.getText().toString())) {
						if (txt_reminder_person.getText().toString().contains(getString(R.string.join_user))) {
							if (!TextUtils.isEmpty(imageIds)) {
								imageIds += "," + "participants";
							} else {
								imageIds += "participants";
							}
						}
						if (txt_reminder_person.getText().toString().contains(getString(R.string.manager))) {
							if (!TextUtils.isEmpty(imageIds)) {
								imageIds += "," + "primary";
							} else {
								imageIds += "primary";
							}
						}
						if (txt_reminder_person.getText().toString().contains(getString(R.string.filter_creator))) {
							if (!TextUtils.isEmpty(imageIds)) {
								imageIds += "," + "create";
							} else {
								imageIds += "create";
							}
						}
						// A null result from formate means no reminder is sent.
						String[] times = formate(txt_reminder_date.getText().toString());
						if (times != null && !TextUtils.isEmpty(txt_reminder_date.getText().toString()) && !TextUtils.isEmpty(txt_reminder_person.getText().toString()))
							taskManage.addReminder(mTaskInfo.getId(), Module.task, times[0], times[1], imageIds);
					}
					break;
				case 28:
					ArrayList<String> persomlist1 = (ArrayList<String>) data.getSerializableExtra("REMINDERPERMISSIONACTIVITY");
					if (mTaskInfo != null) {
						if (persomlist1 != null && persomlist1.size() > 0) {
							String name1 = "";
							// Names are joined with a trailing comma and the last character is
							// cut. Example: ["A","B"] gives "A,B," and then "A,B". An empty or
							// null list leaves the label unchanged.
							for (int i = 0; i < persomlist1.size(); i++) {
								name1 += persomlist1.get(i) + ",";
							}
							String cutnames1 = name1.substring(0, name1.length() - 1);
							txt_reminder_person.setText(cutnames1);
						}
					}
					// Same role-key derivation as case 27, read from the label rather than from
					// the returned list.
					if (!TextUtils.isEmpty(txt_reminder_person.getText().toString())) {
						if (txt_reminder_person.getText().toString().contains(getString(R.string.join_user))) {
							if (!TextUtils.isEmpty(imageIds)) {
								imageIds += "," + "participants";
							} else {
								imageIds += "participants";
							}
						}
						if (txt_reminder_person.getText().toString().contains(getString(R.string.manager))) {
							if (!TextUtils.isEmpty(imageIds)) {
								imageIds += "," + "primary";
							} else {
								imageIds += "primary";
							}
						}
						if (txt_reminder_person.getText().toString().contains(getString(R.string.filter_creator))) {
							if (!TextUtils.isEmpty(imageIds)) {
								imageIds += "," + "create";
							} else {
								imageIds += "create";
							}
						}
						String[] time = formate(txt_reminder_date.getText().toString());
						if (time != null && !TextUtils.isEmpty(txt_reminder_date.getText().toString()) && !TextUtils.isEmpty(txt_reminder_person.getText().toString()))
							taskManage.addReminder(mTaskInfo.getId(), Module.task, time[0], time[1], imageIds);
					}
					break;
				case 1:
					ArrayList<String> tagnaList = data.getStringArrayListExtra("TAG_NAMES");
					ArrayList<String> taidlist = data.getStringArrayListExtra("TAG_IDS");
					// The returned lists hold only the edited kind of tag; the task's existing
					// non-private tags are appended so the rewrite below keeps them.
					for (Tag td : mTaskInfo.getTags()) {
						if (!td.isPrivacy()) {

							taidlist.add(td.getId());
							tagnaList.add(td.getName());
						}
					}
					// Tags are loaded by the merged id list before the old links are deleted.
					ArrayList<Tag> reTagList = tagManage.loadTagByIds(TextUtils.join(",", taidlist));

					// delete old relations
					tagManage.deleteTagLinkByTargetId(mTaskId);
					tagManage.editRelationTag(tagnaList, mTaskId, Module.task, true);

					if (taidlist != null) {
						for (String tagId : taidlist) {
							TagLink link = new TagLink();
							link.setTag(tagId);
							link.setTargetId(mTaskId);
							link.setModule(Module.task);
							tagManage.insertTagLink(link);
						}
					}
					mTaskInfo.setTags(reTagList);
					setupTagsView(reTagList);

					break;

				case 13:
					ArrayList<String> tagnaList1 = data.getStringArrayListExtra("TAG_NAMES");
					ArrayList<String> taidlist1 = data.getStringArrayListExtra("TAG_IDS");
					// Mirror of case 1: here the existing private tags are appended before all
					// links are rebuilt.
					for (Tag td : mTaskInfo.getTags()) {
						if (td.isPrivacy()) {

							taidlist1.add(td.getId());
							tagnaList1.add(td.getName());
						}
					}
					ArrayList<Tag> reTagList1 = tagManage.loadTagByIds(TextUtils.join(",", taidlist1));

					// delete old relations
					tagManage.deleteTagLinkByTargetId(mTaskId);
					tagManage.editRelationTag(tagnaList1, mTaskId, Module.task, false);

					if (taidlist1 != null) {
						for (String tagId : taidlist1) {
							TagLink link = new TagLink();
							link.setTag(tagId);
							link.setTargetId(mTaskId);
							link.setModule(Module.task);
							tagManage.insertTagLink(link);
						}
					}
					mTaskInfo.setTags(reTagList1);
					setupTagsView(reTagList1);
					break;
				case 14:
					long noticeTime = data.getLongExtra("DATE", 0L);
					Calendar.getInstance();
					// A time of 0, or a missing extra, means the notice was cleared.
					if (noticeTime != 0L) {
						if (tmsData == null) {
							tmsData = new TmsData();
						}
						tmsData.setModule(Module.task);
						tmsData.setNoticeTime(noticeTime);
						tmsData.setTargetId(mTaskInfo.getId());
						tmsData.setTragetName(mTaskInfo.getName());
						// Alarm id is a random value in 0..99999.
						tmsData.setAlarmId((int) (Math.random() * 100000.0));
						tmsNoticeDao.insert(tmsData);
						bottomMenu.setMenuText(R.id.nav_menu_notice, getString(R.string.has_setted));
						BlogAlarmManager.getInstance().startTmsNoticeAlarm(tmsData);
					} else {
						BlogAlarmManager.getInstance().stopTmsNoticeAlarm(tmsData);
						tmsNoticeDao.delete(mTaskInfo.getId());
						bottomMenu.setMenuText(R.id.nav_menu_notice, getString(R.string.app_tmsnotice_title));
					}
					initBottomMenu();
					break;
				case 4:
					ArrayList<String> milist = data.getStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
					// Falls back to the SELECTED_IDS extra when the first extra is missing or
					// empty.
					if (milist == null || milist.size() == 0) {
						milist = (ArrayList<String>) data.getExtras().getSerializable("SELECTED_IDS");
					}

					// Links are deleted before reinserting so a repeated selection leaves no stale
					// links.
					mainlineManage.deleteMainlineLinkByTargetId(mTaskId);
					mainlineManage.editLinkMainline(milist, mTaskId, Module.task);
					ArrayList<Mainline> milist1 = new ArrayList<Mainline>();
					if (milist != null) {
						for (String id : milist) {
							MainlineLink link = new MainlineLink();
							link.setMainline(id);
							link.setTargetId(mTaskId);
							link.setModule(Module.task);
							mainlineManage.insertMainlineLink(link);
						}
						for (int i = 0; i < milist.size(); i++) {
							// 主线
							Mainline dbMainline = mainlineManage.loadMainline(milist.get(i));
							// A mainline not found locally becomes a placeholder holding only its
							// id, so the shown list matches the selection one for one.
							if (dbMainline == null) {
								dbMainline = new Mainline();
								dbMainline.setId(milist.get(i));
							}
							milist1.add(dbMainline);
						}
					}
					mTaskInfo.setMainlines(milist1);

					mRelevantCardView.setBelongMainLines(milist1);
					break;
				case 5:
					String loadName = data.getStringExtra("TASK_TITLE");
					if (!TextUtils.isEmpty(loadName)) {
						// The title is not saved here; it is kept until the audit query made
						// through taskManageCallback answers. An empty title is ignored.
						mAuditTaskNameTempStr = loadName;
						taskManage.queryNeedModifyAudit(taskManageCallback.getCallbackId(), mTaskId, "taskName");
					}

					break;
				case 6:
					String content = data.getStringExtra("EXTRA_HTML_CONTENT");
					mTaskInfo.setContent(content);
					saveTaskInfo(TaskProperty.content, false);
					setupTvDetail();
					break;
				case 12:
					ArrayList<Attachment> attachmentsList = (ArrayList<Attachment>) data.getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
					// A null list leaves the current attachments in place.
					if (attachmentsList != null) {
						mTaskInfo.setAttachments(attachmentsList);
						setupAttachmentsView(attachmentsList);
					}
					break;
				case 8:
					ArrayList<String> shareutils = data.getStringArrayListExtra("USER_IDS");
					ArrayList<ShareEntry> shareEntryAdd = Utility.getShareEntriesFromIds(mTaskInfo.getId(), Module.task, shareutils, data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"), data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"),
							data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false), ShareType.sharer);
					employeeManage.resetShareEntries(mTaskInfo.getId(), shareEntryAdd, ShareType.sharer);
					showProgressDialog(true);
					mTaskInfo.setShareEntrys(Utility.resetShareEntries(mTaskInfo.getShareEntrys(), ShareType.sharer, shareEntryAdd));
					employeeManage.modifyShareEntries(mTaskInfo.getId(), Module.task, shareEntryAdd, ShareType.sharer);
					setupShareView(shareEntryAdd);
					break;
				case 2:
					// 变更负责人
					ArrayList<String> shareutilslist = data.getStringArrayListExtra("USER_IDS");
					if (shareutilslist != null && shareutilslist.size() != 0) {

						// Only the first selected user becomes manager.
						String managerId = shareutilslist.get(0);
						EmployeeInfo info = employeeManage.loadUser(managerId);
						managerShareIds = mTaskInfo.getShareUserIDs();// 全部共享人id
						// The old manager's id joins the share ids unless the creator is also the
						// manager.
						if (!mTaskInfo.getCreator().getId().equals(mTaskInfo.getManager().getId())) {
							managerShareIds.add(mTaskInfo.getManager().getId());// 获取旧的负责人id放到共享人id里面
						}
						// If the user is not found locally, the manager view stays as it was, but
						// share entries are still reset and the task is saved.
						if (info != null) {
							mTaskInfo.setManager(info);
							setupManagerView();
						}
						employeeManage.resetShareEntity(mTaskInfo.getId(), Module.task, managerShareIds, ShareType.primary);
						showProgressDialog(true);
						mTaskInfo.setShareEntrys(Utility.resetShareEntries1(mTaskInfo.getShareEntrys(), ShareType.primary, shareutilslist));
						saveTaskInfo(TaskProperty.manager);
					}

					break;
				case 3:
					ArrayList<String> shareutils1 = data.getStringArrayListExtra("USER_IDS");
					showProgressDialog(true);
					// 修改参与人
					employeeManage.resetShareEntity(mTaskInfo.getId(), Module.task, shareutils1, ShareType.participants);
					mTaskInfo.setShareEntrys(Utility.resetShareEntries1(mTaskInfo.getShareEntrys(), ShareType.participants, shareutils1));

					employeeManage.modifyShareEntry(mTaskInfo.getId(), Module.task, shareutils1, ShareType.participants);

					setupPartnerView(shareutils1);

					break;
				case 9:
					Utility.forwardWechatEntityMsg(this, data, Module.task, mTaskInfo.getId(), mTaskInfo.getName(), mTaskInfo.getShareEntrys());
					break;

				case 10:// 相关关系
					ArrayList<Relevance> returnRelevanceList = (ArrayList<Relevance>) data.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
					mRelevantCardView.modifyRelevances(mTaskInfo.getId(), returnRelevanceList, mTaskInfo.getRelevances(), Module.task);
					break;

				case 24:
					ArrayList<String> relevanceArrayList = (ArrayList<String>) data.getExtras().getSerializable("SELECTED_IDS");
					ArrayList<Relevance> returnRelevanceList1 = (ArrayList<Relevance>) data.getExtras().getSerializable("SELECTED_RELEVANCES");
					// A missing id list becomes empty, so the check below skips the update.
					if (relevanceArrayList == null) {
						relevanceArrayList = new ArrayList<String>();
					}
					if (relevanceArrayList != null && relevanceArrayList.size() > 0 && !TextUtils.isEmpty(mTaskId) && returnRelevanceList1 != null && returnRelevanceList1.size() > 0) {
						// Only the first selection becomes the pre-task; its relevance is held
						// until updatePreTask answers.
						mTempPreTaskRelevance = returnRelevanceList1.get(0);
						taskManage.updatePreTask(taskManageCallback.getCallbackId(), mTaskId, relevanceArrayList.get(0));
					}

					break;

				case 23:
					ArrayList<Task> childTaskList = (ArrayList<Task>) data.getSerializableExtra("EXTRA_SUB_TASK");
					mTaskInfo.setSubtasks(childTaskList);
					setupSubTasksView();
					break;

				case 25:
					ArrayList<String> relevanceArrayList1 = (ArrayList<String>) data.getExtras().getSerializable("SELECTED_IDS");
					ArrayList<Relevance> returnRelevanceList2 = (ArrayList<Relevance>) data.getExtras().getSerializable("SELECTED_RELEVANCES");
					if (relevanceArrayList1 == null) {
						relevanceArrayList1 = new ArrayList<String>();
					}
					if (relevanceArrayList1 != null && relevanceArrayList1.size() > 0 && !TextUtils.isEmpty(mTaskId) && returnRelevanceList2 != null && returnRelevanceList2.size() > 0) {
						// The whole returned list is held until addPostTask answers.
						mTempPostRelevanceList = returnRelevanceList2;
						taskManage.addPostTask(taskManageCallback.getCallbackId(), mTaskId, returnRelevanceList2);
					}

					break;

				case 10086:
					// 催办
					if (data != null) {
						ArrayList<String> urgeUserIds = data.getStringArrayListExtra("USER_IDS");
						String urgeContent = data.getStringExtra("EXTRA_CONTENT");
						if (urgeUserIds != null && urgeUserIds.size() > 0) {
							// Ids keep a trailing comma. Example: ["u1","u2"] gives "u1,u2,". With
							// no users an empty id string is still sent.
							for (int i = 0; i < urgeUserIds.size(); i++) {
								imageIds += urgeUserIds.get(i) + ",";
							}
						}
						UrgeParam param = new UrgeParam();
						param.setType(Module.task.name());
						param.setIds(imageIds);
						param.setTargetId(mTaskId);
						if (!TextUtils.isEmpty(urgeContent)) {
							param.setContent(urgeContent);
						}
						mUrgeManage.urge(param);
					}
					break;

				case 10087:
					if (data != null) {
						TaskCopyParam copyParam = (TaskCopyParam) data.getSerializableExtra("task_copy_params");
						if (copyParam != null) {
							taskManage.getTaskFromCopy(copyParam);
						}
					}
					break;

				case 10088:
					ArrayList<String> selectedIds = (ArrayList<String>) data.getExtras().getSerializable("SELECTED_IDS");
					if (selectedIds == null) {
						selectedIds = new ArrayList<String>();
					}
					ArrayList<Relevance> addedRelevances = (ArrayList<Relevance>) data.getExtras().getSerializable("SELECTED_RELEVANCES");
					Module selectedModule = (Module) data.getSerializableExtra("MODULE");
					if (addedRelevances == null) {
						addedRelevances = new ArrayList<Relevance>();
					}
					if (mTaskInfo.getRelevances() == null) {
						mTaskInfo.setRelevances(new ArrayList<Relevance>());
					}
					ArrayList<Relevance> relevances = mTaskInfo.getRelevances();
					// New relevances are appended in place to the task's own list, which is
					// created first if absent.
					relevances.addAll(addedRelevances);
					mRelevantCardView.modifyRelevances(mTaskInfo.getId(), relevances, Module.task);
					break;

				case 10089:
					// The form is held until the "taskType" audit query answers.
					mAuditTaskForm = (TaskForm) data.getSerializableExtra("TASK_FORM");
					taskManage.queryNeedModifyAudit(taskManageCallback.getCallbackId(), mTaskId, "taskType");
					break;

				case 10090:
				case 10091:
					String handlerTitle = data.getStringExtra("TASK_TITLE");
					// mHandlerTaskType is read as last stored; a missing title is passed as "".
					handlerTaskServer(mHandlerTaskType, TextUtils.isEmpty(handlerTitle) ? "" : handlerTitle);
					break;
			}// END switch

			// Custom-form request codes go to the form view chosen by tag: 0 for customView, 1 for
			// customView1. Any other tag value, including the initial -1, drops the result. None
			// of these codes overlap the switch cases above.
			if (requestCode == 80 || requestCode == 81 || requestCode == 83 || requestCode == 84 || requestCode == 4215 || requestCode == 92 || requestCode == 95 || requestCode == 99) {
				if (tag == 0) {
					if (customView != null) {
						customView.onActivityResult(requestCode, resultCode, data);
					}

				} else if (tag == 1) {
					if (customView1 != null) {
						customView1.onActivityResult(requestCode, resultCode, data);
					}
				}
			}

			if (requestCode == 1000 || requestCode == 1001 || requestCode == 1002) {
				if (tag == 0) {
					if (customView != null) {
						customView.onActivityResult(requestCode, resultCode, data);
					}

				} else if (tag == 1) {
					if (customView1 != null) {
						customView1.onActivityResult(requestCode, resultCode, data);
					}
				}
			}
		}// END if RESULT_OK
		else {
			LogUtil.i(TAG, "cancel select result");
		}

	}


}
