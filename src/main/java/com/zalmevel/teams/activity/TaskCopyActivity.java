/*
 * Lets the user pick which parts of an existing task or mainline carry over into a copy, shown as
 * a checkable list between a title field header and a confirm button footer. Intent extras choose
 * the mode: task mode offers fourteen labels, and mainline mode offers nine labels plus the source
 * Mainline object. On confirm, each label's checked state in mTempList becomes a "key=true/false"
 * entry in a comma-joined detail string. Task mode hands its TaskCopyParam back to the caller as
 * the activity result. Mainline mode sends the copy request through the shared MainlineManage and
 * finishes only when its callback reports success.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.TaskCopyAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TargetCopyParam;
import com.zalmevel.teams.model.TaskCopyParam;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 拷贝新建任务
 */
public class TaskCopyActivity extends SwipeBaseActivity implements
		View.OnClickListener {
	/**
	 * 列表控件
	 */
	private ListView mListView;
	/**
	 * 列表数据
	 */
	private List<String> mList;

	/**
	 * 顶部视图
	 */
	private View mHeaderView;

	/**
	 * 底部视图
	 */
	private View mFooterView;

	/**
	 * 可输入EditText
	 */
	private EditText mEditText;

	/**
	 * 按钮
	 */
	private RoundTextView mRoundTextView;

	/**
	 * 已选中项列表
	 */
	private List<String> mTempList = new ArrayList<String>();

	/**
	 * 适配器
	 */
	private TaskCopyAdapter mAdapter;

	/**
	 * 任务或主线Id
	 */
	private String mId;

	/**
	 * 默认标题
	 */
	private String mTitle;
	
	/**
	 * Set from the "is_from_target" extra; true selects the mainline flow, false the task flow.
	 */
	private boolean isFromTarget = false;
	
	/**
	 * Source mainline whose manager, share entries, tags, linked mainlines, content and icon feed
	 * the copy request; without it the confirm button does nothing in mainline mode.
	 */
	private Mainline mMainline ;

	private TaskCopyParam mParams;
	private TargetCopyParam mTargetParams;
	private MainlineManage mMainlineManage;
	/**
	 * MainlineManage is a shared singleton, so every registered listener can receive a result;
	 * each handler compares the id with this callback's own id and ignores results for other
	 * requests.
	 */
	BaseMainlineManageCallback mainlineManageCallback = new BaseMainlineManageCallback(){
		@Override
		public void onCopyMainLineSuccess(long id, String action) {
			super.onCopyMainLineSuccess(id, action);
			// 过滤非本对象上的请求
			if (id != getCallbackId()) {
				// Leaves the progress dialog and the screen untouched for results that belong to
				// another caller's request.
				return;
			}
			// 隐藏加载动画
			Utility.dismissDialog();

			Toast.makeText(TaskCopyActivity.this.mContext, TaskCopyActivity.this.getResources().getString(R.string.mainline_copy_success), Toast.LENGTH_SHORT).show();
			//这里发全局广播，用来刷新主线列表
			sendMainLineRefreshBroadcast();
			TaskCopyActivity.this.finish();		
		}
		@Override
		public void onCopyMainLineFaile(long id) {
			super.onCopyMainLineFaile(id);
			// 过滤非本对象上的请求
			if (id != getCallbackId()) {
				return;
			}
			// On failure the screen stays open with the user's selections intact, so they can
			// press the button again.
			Utility.dismissDialog();
			Toast.makeText(TaskCopyActivity.this.mContext, TaskCopyActivity.this.getResources().getString(R.string.copy_fail), Toast.LENGTH_SHORT).show();
		
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_copy_layout);
		setHomeAsBackImage();
		mId = getIntent().getStringExtra("id");
		mTitle = getIntent().getStringExtra("title");
		// Defaults to false, so an Intent without this extra opens the task flow.
		isFromTarget = getIntent().getBooleanExtra("is_from_target", false);
		mMainline = (Mainline) getIntent().getSerializableExtra("mainline");
		// initView must run before the mode branch below, because that branch relabels
		// mRoundTextView, which initView creates.
		initView();
		mMainlineManage = MainlineManage.getInstance(mContext);
		// Registered before any request can be sent from onClick, and removed again in onDestroy.
		mMainlineManage.regMainlineManageListener(mainlineManageCallback);
		if(isFromTarget){
			this.setCustomTitle(getString(R.string.mainline_copy));
			initDataOfTargetList();
			mRoundTextView .setText(getResources().getString(R.string.mainline_copy_button_text));
		}else{
			this.setCustomTitle(getString(R.string.task_copy));
			initDataOfTaskList();
		}
		// An empty or missing title leaves the field blank; onClick then falls back to mTitle
		// again, so the copy keeps the original name.
		if (!TextUtils.isEmpty(mTitle)) {
			mEditText.setText(mTitle);
		}

		// The adapter is created after the mode branch has filled mList and any defaults in
		// mTempList, so the first draw already shows the right boxes checked.
		mAdapter = new TaskCopyAdapter(this, mList, mTempList);
		mListView.setAdapter(mAdapter);

	}

	/**
	 * The action string must match the receivers that reload the mainline list.
	 */
	private void sendMainLineRefreshBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.zalmevel.teams.refreshtargetlist");
		mContext.sendBroadcast(intent);
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		this.mListView = (ListView) this.findViewById(R.id.task_copy_listview);

		// 设置HeaderView
		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.task_copy_layout_headerview, null);
		mFooterView = LayoutInflater.from(this).inflate(
				R.layout.task_copy_layout_footerview, null);
		mEditText = (EditText) mHeaderView
				.findViewById(R.id.task_copy_headerview_edittext);

		// RomundButtom添加监听
		mRoundTextView = (RoundTextView) mFooterView
				.findViewById(R.id.task_copy_headerview_button);
		mRoundTextView.setOnClickListener(this);

		// Header and footer are attached here, before onCreate sets the adapter, so the ListView
		// wraps the adapter with them from the start.
		mListView.addFooterView(mFooterView);
		mListView.addHeaderView(mHeaderView);
		mListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Header and footer rows have no TaskCopyAdapter.ViewHolder tag, so taps
						// on them stop here.
						TaskCopyAdapter.ViewHolder viewHolder = (TaskCopyAdapter.ViewHolder) view.getTag();
						if (viewHolder == null) {
							return;
						}
						if (viewHolder.getCheckBox() != null) {
							// The checkbox is flipped first and then read back below, so mTempList
							// follows the box's new state.
							if (viewHolder.getCheckBox().isChecked()) {
								viewHolder.getCheckBox().setChecked(false, true);
							} else {
								viewHolder.getCheckBox().setChecked(true, true);
							}
						}
						// When header or footer views exist, parent's adapter is the ListView's
						// wrapper, so position counts the header row and still maps to the right
						// label.
						String currentData = (String) parent.getAdapter()
								.getItem(position);
						if (viewHolder.getCheckBox().isChecked()) {
							// The contains checks keep each label at most once in mTempList, so
							// repeated taps cannot stack duplicates.
							if (!mTempList.contains(currentData)) {
								mTempList.add(currentData);
							}
						} else if (mTempList.contains(currentData)) {
							mTempList.remove(currentData);
						}
					}
				});

	}

	/**
	 * 初始化列表数据
	 */
	private void initDataOfTaskList() {
		// Fourteen labels, each mapped to one copy flag in onClick's task branch.
		mList = new ArrayList<String>();
		mList.add(getResourcesString(R.string.manager));
		mList.add(getResourcesString(R.string.join_user));
		mList .add(getResourcesString(R.string.share_people));
		mList.add(getResourcesString(R.string.rele_project));
		mList.add(getResourcesString(R.string.rele_task));
		mList.add(getResourcesString(R.string.rele_doc));
		mList.add(getResourcesString(R.string.rele_customer));
		mList.add(getResourcesString(R.string.rele_approve));
		mList.add(getResourcesString(R.string.rele_schedule));
		mList.add(getResourcesString(R.string.rele_saleChagne));
		mList.add(getResourcesString(R.string.rele_production));
		mList.add(getResourcesString(R.string.rele_competitor));
		mList.add(getResourcesString(R.string.rele_contract));
		mList.add(getResourcesString(R.string.rele_contact));
		// Only the eleven relation labels start checked; manager, participants and sharers start
		// unchecked, so a copy made without changes carries over links but not people.
		mTempList.add(getResourcesString(R.string.rele_project));
		mTempList.add(getResourcesString(R.string.rele_task));
		mTempList.add(getResourcesString(R.string.rele_doc));
		mTempList.add(getResourcesString(R.string.rele_customer));
		mTempList.add(getResourcesString(R.string.rele_approve));
		mTempList.add(getResourcesString(R.string.rele_schedule));
		mTempList.add(getResourcesString(R.string.rele_saleChagne));
		mTempList.add(getResourcesString(R.string.rele_production));
		mTempList.add(getResourcesString(R.string.rele_competitor));
		mTempList.add(getResourcesString(R.string.rele_contract));
		mTempList.add(getResourcesString(R.string.rele_contact));
	}
	
	private void initDataOfTargetList(){
		// Nothing is added to mTempList here, so every mainline option starts unchecked. The first
		// three labels are read directly in onClick and are not part of the flag string.
		mList = new ArrayList<String>();
		mList.add(getString(R.string.original_mainline_manager));
		mList.add(getString(R.string.original_mainline_join_user));
		mList .add(getString(R.string.original_mainline_share));
		mList.add(getString(R.string.original_task_manager));
		mList.add(getString(R.string.original_task_join_user));
		mList .add(getString(R.string.original_task_share));
		mList.add(getString(R.string.document_is_relevance));
		mList.add(getString(R.string.customer_is_relevance));
		mList.add(getString(R.string.work_flow_is_relevance));
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home just closes the screen, with no result set.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any progress dialog still showing, so a pending copy request does not leave it on
		// screen after the activity is gone.
		Utility.dismissDialog();
		if (mMainlineManage != null) {
			mMainlineManage
					.unRegMainlineManageListener(mainlineManageCallback);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_copy_headerview_button: {
			if(isFromTarget){
				String info = "";
				if(mMainline == null){
					return;
				}
				// A new parameter object is built on each press, so options from an earlier
				// attempt are not carried over.
				mTargetParams = new TargetCopyParam();
			
				// Only the six task and relevance labels add flags; the three mainline labels fall
				// through every branch and are handled further down. Example with only the
				// document label checked:
				// "copyTaskManager=false,copyTaskParticipants=false,copyTaskShares=false,copyDocument=true,copyCustomer=false,copyWorkflow=false,".
				for (int i = 0; i < mList.size(); i++) {
					if (getResourcesString(R.string.original_task_manager).equals(
							mList.get(i))) {
						if (mTempList.contains(mList.get(i))) {
							info += "copyTaskManager=true" + ",";
						} else {
							info += "copyTaskManager=false" + ",";
						}
						
					} else if (getResourcesString(R.string.original_task_join_user).equals(mList.get(i))) {
						if (mTempList.contains(mList.get(i))) {
							info += "copyTaskParticipants=true" + ",";
						} else {
							info += "copyTaskParticipants=false" + ",";
						}
					} else if (getResourcesString(R.string.original_task_share).equals(mList.get(i))) {
						if (mTempList.contains(mList.get(i))) {
							info += "copyTaskShares=true" + ",";
						} else {
							info += "copyTaskShares=false" + ",";
						}
					} else if (getResourcesString(R.string.document_is_relevance).equals(mList.get(i))) {
						if (mTempList.contains(mList.get(i))) {
							info += "copyDocument=true" + ",";
						} else {
							info += "copyDocument=false" + ",";
						}
					} else if (getResourcesString(R.string.customer_is_relevance).equals(mList.get(i))) {
						if (mTempList.contains(mList.get(i))) {
							info += "copyCustomer=true" + ",";
						} else {
							info += "copyCustomer=false" + ",";
						}
					} else if (getResourcesString(R.string.work_flow_is_relevance).equals(mList.get(i))) {
						if (mTempList.contains(mList.get(i))) {
							info += "copyWorkflow=true" + ",";
						} else {
							info += "copyWorkflow=false" + ",";
						}
					} 
				}
				// This fixed tail follows the comma left by the loop and has none of its own, so
				// unlike the task branch this string needs no trimming.
				info += new String(
						"copyMainline=true,copyRelevanceMainline=true,copyRelevanceTask=true,copyRelevanceDocument=true,copyRelevanceCustomer=true,copyRelevanceWorkflow=true,copyRelevanceCalendar=true");
				mTargetParams.setCopyDetailStr(info);
				mTargetParams.setCopyTargetId(mId);
				TargetCopyParam commonTargetParam = new TargetCopyParam(); 
				// The typed name is used when present; otherwise the title from the Intent is
				// used.
				if (!TextUtils.isEmpty(mEditText.getText().toString())) {
					commonTargetParam.setName(mEditText.getText().toString());
				} else {
					commonTargetParam.setName(mTitle);
				}
				commonTargetParam.setDescription(mMainline.getContent());
				commonTargetParam.setIcon(mMainline.getIcon());
				mTargetParams.setMainline(commonTargetParam);
				// If the original manager is checked, that person manages the copy; otherwise the
				// logged-in user, read from shared preferences, becomes its only manager.
				if(mTempList.contains(getResourcesString(R.string.original_mainline_manager))){
					EmployeeInfo manager = mMainline.getManager();
					ArrayList<String> managers = new ArrayList<String>();
					managers.add(manager.getId());
					mTargetParams.setManager(managers);
				}else{
					String id = SharedPreferencesUtil.getLoginUserId(mContext);
					ArrayList<String> managers = new ArrayList<String>();
					managers.add(id);
					mTargetParams.setManager(managers);
				}
				// Participants are taken from share entries of participant type only; when none
				// exist, no participant list is set at all.
				if(mTempList.contains(getResourcesString(R.string.original_mainline_join_user))){
					ArrayList<ShareEntry> shareEntrys = mMainline.getShareEntrys();
					ArrayList<String> participants = new ArrayList<String>();
					if(shareEntrys != null && shareEntrys.size()>0){
						for(int i = 0;i<shareEntrys.size(); i++){
							ShareEntry entry = shareEntrys.get(i);
							if(entry.getShareType() == ShareEntry.ShareType.participants){
								participants.add(entry.getSid());
							}
						}
					}
					if(participants.size()>0){
						mTargetParams.setParticipants(participants);
					}
				}
				
				// Share entries of sharer type become sid and entry-type pairs; the list is set
				// only when at least one matches.
				if(mTempList.contains(getResourcesString(R.string.original_mainline_share))){
					ArrayList<ShareEntry> shareEntrys = mMainline.getShareEntrys();
					ArrayList<TargetCopyParam> list = new ArrayList<TargetCopyParam>();
					if(shareEntrys != null && shareEntrys.size()>0){
						for(int i = 0;i<shareEntrys.size(); i++){
							ShareEntry entry = shareEntrys.get(i);
							if(entry.getShareType() == ShareEntry.ShareType.sharer){
								TargetCopyParam param = new TargetCopyParam();
								if(entry.getShareType().equals("all")){
									param.setSid("0");
									param.setEntryType(entry.getEntryType().name());
									list.add(param);
								}else{
									param.setSid(entry.getSid());
									param.setEntryType(entry.getEntryType().name());
									list.add(param);
								}
							}
						}
					}
					if(list.size()>0){
						mTargetParams.setShareEntrys(list);
					 }
				    }
					// Tags and linked mainline ids are copied whatever the user checked, because
					// this code sits outside the sharer block.
					ArrayList<Tag> tags = mMainline.getTags();
					ArrayList<String> list = new ArrayList<String>();
					if( tags!= null && tags.size()>0){
						for(int i = 0;i<tags.size(); i++){
							list.add(tags.get(i).getId());
						}
					}
					if(list.size()>0){
						mTargetParams.setTags(list);
					}
					ArrayList<Mainline> mainlines = mMainline.getMainlines();
					ArrayList<String> lines = new ArrayList<String>();
					
					if( mainlines!= null && mainlines.size()>0){
						for(int i = 0;i<mainlines.size(); i++){
							lines.add(mainlines.get(i).getId());
						}
					}
					if(lines.size()>0){
						mTargetParams.setMainlineIds(lines);
						
					}
					// The dialog stays up until the callback or onDestroy dismisses it.
					Utility.showProgressDialog(mContext,
							getString(R.string.alertTitle),
							getString(R.string.mainline_copy_ing));
					Utility.setCancelable();
				// The request carries this callback's id so the handlers above can recognise their
				// own result.
				mMainlineManage.copyMainLine(mainlineManageCallback.getCallbackId(), mTargetParams);
			}else{
			// Task mode sends no request here; it packs the choices into a TaskCopyParam for the
			// activity that started this one.
			mParams = new TaskCopyParam();
			mParams.setIds(mId);
			if (!TextUtils.isEmpty(mEditText.getText().toString())) {
				mParams.setTaskName(mEditText.getText().toString());
			} else {
				mParams.setTaskName(mTitle);
			}
			// Each of the fourteen labels adds exactly one "key=value," entry, so info is never
			// empty when trimmed below.
			String info = "";
			for (int i = 0; i < mList.size(); i++) {
				if (getResourcesString(R.string.manager).equals(
						mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyTaskManager=true" + ",";
					} else {
						info += "copyTaskManager=false" + ",";
					}
					
				} else if (getResourcesString(R.string.join_user).equals(mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyTaskParticipants=true" + ",";
					} else {
						info += "copyTaskParticipants=false" + ",";
					}
				} else if (getResourcesString(R.string.share_people).equals(mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyTaskShares=true" + ",";
					} else {
						info += "copyTaskShares=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_project).equals(mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceMainline=true" + ",";
					} else {
						info += "copyRelevanceMainline=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_task).equals(mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceTask=true" + ",";
					} else {
						info += "copyRelevanceTask=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_doc).equals(mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceDocument=true" + ",";
					} else {
						info += "copyRelevanceDocument=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_customer).equals(
						mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceCustomer=true" + ",";
					} else {
						info += "copyRelevanceCustomer=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_approve).equals(
						mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceWorkflow=true" + ",";
					} else {
						info += "copyRelevanceWorkflow=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_schedule).equals(
						mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceCalendar=true" + ",";
					} else {
						info += "copyRelevanceCalendar=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_saleChagne).equals(
						mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceSalechance=true" + ",";
					} else {
						info += "copyRelevanceSalechance=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_production).equals(
						mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceProduct=true" + ",";
					} else {
						info += "copyRelevanceProduct=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_competitor).equals(
						mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceCompetitor=true" + ",";
					} else {
						info += "copyRelevanceCompetitor=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_contract).equals(
						mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceContract=true" + ",";
					} else {
						info += "copyRelevanceContract=false" + ",";
					}
				} else if (getResourcesString(R.string.rele_contact).equals(
						mList.get(i))) {
					if (mTempList.contains(mList.get(i))) {
						info += "copyRelevanceContact=true" + ",";
					} else {
						info += "copyRelevanceContact=false" + ",";
					}
				}
			}
			// Drops the trailing comma. With the defaults unchanged the result begins
			// "copyTaskManager=false,copyTaskParticipants=false,copyTaskShares=false,copyRelevanceMainline=true"
			// and ends "copyRelevanceContact=true".
			info = info.substring(0, info.length() - 1);
			mParams.setCopyDetailStr(info);
			Intent intent = new Intent();
			// TaskCopyParam is placed into the Intent as an extra, and the caller reads it back
			// under "task_copy_params".
			intent.putExtra("task_copy_params", mParams);
			this.setResult(RESULT_OK, intent);
			finish();
			}
			break;
		}
		default:
			break;
		}
	}
}
