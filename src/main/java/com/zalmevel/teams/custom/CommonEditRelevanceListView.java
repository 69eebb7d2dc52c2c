/*
 * Shows and edits the relevances of a comment, grouped into one section per module. Each module
 * has its own list field; setRelateComment fills these lists, and tapping a section header opens
 * CommonRelateSelectActivity from the host activity, which must forward its result to
 * onActivityResult so that module's list is replaced. When the comment has an id, the difference
 * between the old and new list goes to CommentManage as add and delete calls, whose callbacks
 * reach a listener registered only while the view is attached. After each change the sections are
 * rebuilt, and the view is hidden when every list is empty.
 */
package com.zalmevel.teams.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CommonRelateSelectActivity;
import com.zalmevel.teams.logic.BaseCommentManageCallback;
import com.zalmevel.teams.logic.CommentManage;
import com.zalmevel.teams.logic.impl.ICommentManageCallback;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommonEditRelevanceListView extends LinearLayout {
	
	/**
	 * Each request code stands for one module through getRequestCodeByModule and
	 * getModuleByRequestCode; onActivityResult accepts only codes between
	 * REQUEST_CODE_GO_TO_MAINLINE and REQUEST_CODE_GO_TO_BIAOGE, so the two switches and that
	 * range have to change together.
	 */
	private static final int REQUEST_CODE_GO_TO_MAINLINE = 10012;
	private static final int REQUEST_CODE_GO_TO_TASK = 10013;
	private static final int REQUEST_CODE_GO_TO_CUSTOMER = 10014;
	private static final int REQUEST_CODE_GO_TO_DOCUMENT = 10015;
	private static final int REQUEST_CODE_GO_TO_SALE_CHANCE = 10016;
	private static final int REQUEST_CODE_GO_TO_WORKFLOW = 10017;
	private static final int REQUEST_CODE_GO_TO_CONTRACT = 10018;
	private static final int REQUEST_CODE_GO_TO_PRODUCTION = 10019;
	private static final int REQUEST_CODE_GO_TO_COMPETITOR= 10020;
	private static final int REQUEST_CODE_GO_TO_CONTACT= 10021;
	private static final int REQUEST_CODE_GO_TO_SCHEDULE = 10022;
	private static final int REQUEST_CODE_GO_TO_CLUE = 10023;
	private static final int REQUEST_CODE_GO_TO_ACTIVITY = 10024;
	private static final int REQUEST_CODE_GO_TO_WORKREPORT = 10025;
	private static final int REQUEST_CODE_GO_TO_FORMDATAREPORT = 10026;
	private static final int REQUEST_CODE_GO_TO_BIAOGE = 10027;
	private static final int REQUEST_CODE_GO_TO_ORDERFORM = 10028;

	/**
	 * Fixes the order of the sections; a module gets a section only if it is listed here and its
	 * list is non-empty.
	 */
	private static final List<Module> MODULE_LIST = Arrays.asList(
			Module.mainline, Module.task, Module.workflow, Module.document,
			Module.customer, Module.clue, Module.saleChance, Module.contract,
			Module.production, Module.competitor, Module.contact,
			Module.marketActivity, Module.formdatareport,
			Module.biaoge,
			Module.calendar, Module.workreport);

	private Context mContext;
	private Activity mTargetActivity;

	/**
	 * Modules that have at least one relevance, in MODULE_LIST order; the section adapter reads it
	 * by position, so it is rebuilt before each notify.
	 */
	private List<Module> mModuleList = new ArrayList<>();
	private RelevanceSectionAdapter mAdapter = new RelevanceSectionAdapter();

	private CommentManage mCommentMange;
	private Comment mRelateComment;

	/**
	 * Every constructor ends here, so init runs exactly once per instance.
	 */
	public CommonEditRelevanceListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CommonEditRelevanceListView(Context context) {
		this(context, null);
	}

	public CommonEditRelevanceListView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, -1);
	}

	private void init(Context mContext) {
		this.mContext = mContext;
		mCommentMange = CommentManage.getInstance(mContext);
		// Registered in onAttachedToWindow and removed in onDetachedFromWindow.
		inflate(mContext, R.layout.view_relevance_list, this);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.relevance_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.setAdapter(mAdapter);
		setOrientation(LinearLayout.VERTICAL);
		// Starts hidden; refreshModuleRelevanceList shows the view once any module list is
		// non-empty.
		setVisibility(GONE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mCommentMange.regCommentManageListener(baseCommentManageCallback);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mCommentMange.unRegCommentManageListener(baseCommentManageCallback);
	}

	/**
	 * Must be set before a header is tapped, because the selection screen is started from this
	 * activity and its result is delivered there.
	 */
	public void setTargetActivity(Activity mTargetActivity) {
		this.mTargetActivity = mTargetActivity;
	}

	/**
	 * Sorts the comment's relevances into the per-module lists by target module, skipping null
	 * entries and entries without a module. Entries are appended to whatever the lists already
	 * hold, and the view refreshes only when the comment brought at least one relevance. A module
	 * with no list field falls to the default branch of getRelevanceListByModule, so its entries
	 * land in a throwaway list.
	 */
	public void setRelateComment(Comment mRelateComment) { //设置动态关联关系和默认数据
		this.mRelateComment = mRelateComment;
		if (this.mRelateComment != null) {
			List<Relevance> relativeList = mRelateComment.getRelevanceList();
			if(relativeList != null && !relativeList.isEmpty()) {
				for (Relevance relevance : relativeList) {
					if(relevance != null && relevance.getTargetModule() != null) {
						getRelevanceListByModule(relevance.getTargetModule()).add(relevance);
					}
				}
				refreshModuleRelevanceList();
			}
		}
	}

	/**
	 * Module.getRelevanceTitle must yield a string resource id, since it is resolved through
	 * Context.getString.
	 */
	private String getRelateTitleByModule(Module module) { //获取模块的关联标题
		return mContext.getString(Module.getRelevanceTitle(module));
	}

	/**
	 * Any module without a case gets -1, and startActivityForResult with a negative code returns
	 * no result. Example: saleChance maps to 10016, and getModuleByRequestCode(10016) gives
	 * saleChance back.
	 */
	private int getRequestCodeByModule(Module module){
		switch (module) {
		case workflow:
			return REQUEST_CODE_GO_TO_WORKFLOW;
		case task:
			return REQUEST_CODE_GO_TO_TASK;
		case mainline:
			return REQUEST_CODE_GO_TO_MAINLINE;
		case clue:
			return REQUEST_CODE_GO_TO_CLUE;
		case document:
			return REQUEST_CODE_GO_TO_DOCUMENT;
		case customer:
			return REQUEST_CODE_GO_TO_CUSTOMER;
		case saleChance:
			return REQUEST_CODE_GO_TO_SALE_CHANCE;
		case contract:
			return REQUEST_CODE_GO_TO_CONTRACT;
		case contact:
			return REQUEST_CODE_GO_TO_CONTACT;
		case competitor:
			return REQUEST_CODE_GO_TO_COMPETITOR;
		case marketActivity:
			return REQUEST_CODE_GO_TO_ACTIVITY;
		case production:
			return REQUEST_CODE_GO_TO_PRODUCTION;
		case calendar:
			return REQUEST_CODE_GO_TO_SCHEDULE;
		case workreport:
			return REQUEST_CODE_GO_TO_WORKREPORT;
		case orderform:
			return REQUEST_CODE_GO_TO_ORDERFORM;
		case formdatareport:
			return REQUEST_CODE_GO_TO_FORMDATAREPORT;
		case biaoge:
			return REQUEST_CODE_GO_TO_BIAOGE;
		default:
			return -1;
		}
	}

	/**
	 * One live list per module; the adapters and the selection screen work on these same
	 * instances, so they are cleared and refilled, never replaced.
	 */
	private ArrayList<Relevance> mTempTaskList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempMainlineList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempWorkflowList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempDocumentList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempCustomerList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempSaleChangeList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempContractList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempProductionList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempCompetitorList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempContactList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempScheduleList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempClueList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempOrderFormList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempActivityList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempWorkreportList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempFormdatareportList = new ArrayList<Relevance>();
	private ArrayList<Relevance> mTempBiaogeList = new ArrayList<Relevance>();
	/**
	 * Returns the live list, which callers change in place; any other module gets a new empty list
	 * on each call, so changes to it are lost.
	 */
	public ArrayList<Relevance> getRelevanceListByModule(Module module) {
		switch (module) {
		case workflow:
			return mTempWorkflowList;
		case task:
			return mTempTaskList;
		case mainline:
			return mTempMainlineList;
		case clue:
			return mTempClueList;
		case document:
			return mTempDocumentList;
		case customer:
			return mTempCustomerList;
		case saleChance:
			return mTempSaleChangeList;
		case contract:
			return mTempContractList;
		case contact:
			return mTempContactList;
		case competitor:
			return mTempCompetitorList;
		case marketActivity:
			return mTempActivityList;
		case production:
			return mTempProductionList;
		case calendar:
			return mTempScheduleList;
		case orderform:
			return mTempOrderFormList;
		case workreport:
			return mTempWorkreportList;
		case biaoge:
			return mTempBiaogeList;
		case formdatareport:
			return mTempFormdatareportList;
		default:
			return new ArrayList<Relevance>();
		}
	}

	/**
	 * Inverse of getRequestCodeByModule; an unknown code gives null.
	 */
	private Module getModuleByRequestCode(int requestCode){
		switch (requestCode) {
		case REQUEST_CODE_GO_TO_WORKFLOW:
			return Module.workflow;
		case REQUEST_CODE_GO_TO_TASK:
			return Module.task;
		case REQUEST_CODE_GO_TO_MAINLINE:
			return Module.mainline;
		case REQUEST_CODE_GO_TO_DOCUMENT:
			return Module.document;
		case REQUEST_CODE_GO_TO_CUSTOMER:
			return Module.customer;
		case REQUEST_CODE_GO_TO_SALE_CHANCE:
			return Module.saleChance;
		case REQUEST_CODE_GO_TO_CONTRACT:
			return Module.contract;
		case REQUEST_CODE_GO_TO_CONTACT:
			return Module.contact;
		case REQUEST_CODE_GO_TO_COMPETITOR:
			return Module.competitor;
		case REQUEST_CODE_GO_TO_ACTIVITY:
			return Module.marketActivity;
		case REQUEST_CODE_GO_TO_CLUE:
			return Module.clue;
		case REQUEST_CODE_GO_TO_PRODUCTION:
			return Module.production;
		case REQUEST_CODE_GO_TO_SCHEDULE:
			return Module.calendar;
		case REQUEST_CODE_GO_TO_WORKREPORT:
			return Module.workreport;
		case REQUEST_CODE_GO_TO_FORMDATAREPORT:
			return Module.formdatareport;
		case REQUEST_CODE_GO_TO_BIAOGE:
			return Module.biaoge;
		case REQUEST_CODE_GO_TO_ORDERFORM:
			return Module.orderform;
		default:
			return null;
		}
	}

	/**
	 * Reused buffer: each getRelevanceList call clears and refills it, so a list returned earlier
	 * changes on the next call.
	 */
	private ArrayList<Relevance> mAllList = new ArrayList<Relevance>();
	/**
	 * Joins all module lists in an order that differs from MODULE_LIST; inside this class the
	 * result is only tested for emptiness.
	 */
	public ArrayList<Relevance> getRelevanceList() {
		mAllList.clear();
		mAllList.addAll(mTempTaskList);
		mAllList.addAll(mTempMainlineList);
		mAllList.addAll(mTempWorkflowList);
		mAllList.addAll(mTempDocumentList);
		mAllList.addAll(mTempCustomerList);
		mAllList.addAll(mTempSaleChangeList);
		mAllList.addAll(mTempContractList);
		mAllList.addAll(mTempProductionList);
		mAllList.addAll(mTempCompetitorList);
		mAllList.addAll(mTempContactList);
		mAllList.addAll(mTempScheduleList);
		mAllList.addAll(mTempClueList);
		mAllList.addAll(mTempOrderFormList);
		mAllList.addAll(mTempActivityList);
		mAllList.addAll(mTempWorkreportList);
		mAllList.addAll(mTempBiaogeList);
		mAllList.addAll(mTempFormdatareportList);
		return mAllList;
	}

	/**
	 * Opens the multi-select screen for one module with editing allowed. The list comes from
	 * onBindViewHolder and is the live per-module list, so blanking each objectId also changes the
	 * stored entries. The request code tells onActivityResult which module the answer belongs to.
	 */
	public void gotoCommonRelateActivity(final Module module, final List<Relevance> list) {
		Intent intent = new Intent();
		intent.setClass(mTargetActivity, CommonRelateSelectActivity.class);
		for (int i = 0; i < list.size(); i++) {
			Relevance re = list.get(i);
			re.setObjectId("");
		}
		intent.putExtra("common_relate_revevance_list", (Serializable) list);
		intent.putExtra("title", getRelateTitleByModule(module));
		intent.putExtra("module", module);
		intent.putExtra("is_single", false);
		intent.putExtra("common_relate_iscanedit", true);
		mTargetActivity.startActivityForResult(intent, getRequestCodeByModule(module));
	}
	/**
	 * Only a successful result with data and a code in the module range is handled; the returned
	 * relevance_list becomes that module's full list.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (REQUEST_CODE_GO_TO_MAINLINE <= requestCode && requestCode <= REQUEST_CODE_GO_TO_BIAOGE) {
				Module module = getModuleByRequestCode(requestCode);
				ArrayList<Relevance> relevances = (ArrayList<Relevance>) data.getSerializableExtra("relevance_list");
				resetRelevanceList(relevances, module);
			}
		}
	}

	/**
	 * newList is the complete desired set for the module, not a delta.
	 */
	public void resetRelevanceList(List<Relevance> newList, Module module) {
		dealWithRelevanceList(newList, getRelevanceListByModule(module));
		refreshModuleRelevanceList();
	}

	/**
	 * Diffs by Relevance equality, since removeAll uses equals. Example: current [A, B] and new
	 * [B, C] give insert [C] and delete [A], while B is left alone.
	 */
	private void dealWithRelevanceList(List<Relevance> newList, List<Relevance> currentList) {
		List<Relevance> deleteList = new ArrayList<>(currentList);//要被删除的
		List<Relevance> insertList = new ArrayList<>(newList);
		insertList.removeAll(currentList);//要被加入的
		deleteList.removeAll(newList);
		List<Relevance> keepList = new ArrayList<>(newList);
		keepList.removeAll(insertList);//要被保留的

		// Changes go to the server only for a comment that already has an id; otherwise only the
		// local list changes. All additions go in a single call.
		if (mRelateComment != null && !TextUtils.isEmpty(mRelateComment.getId())) {
			if (!insertList.isEmpty()) {
				mCommentMange.addCommentRelateOneByOne(mRelateComment.getId(), mRelateComment.getModule(),
						insertList, baseCommentManageCallback.getCallbackId());
			}
		}

		if (mRelateComment != null && !TextUtils.isEmpty(mRelateComment.getId())) {
			if (!deleteList.isEmpty()) {
				// Deletions go one call per relevance, keyed by its target id and tagged with the
				// same callback id.
				for (Relevance relevance : deleteList) {
					mCommentMange.deleteCommentRelateOneByOne(mRelateComment.getId(), relevance.getTargetId(), mRelateComment.getModule(),
							baseCommentManageCallback.getCallbackId());
				}
			}
		}

		// The list is refilled in place at once, without waiting for the server calls, so the
		// instance shared with the adapters stays the same.
		currentList.clear();
		currentList.addAll(newList);
	}

	/**
	 * Example: one task and two customer relevances give sections task then customer, and the view
	 * becomes visible.
	 */
	private void refreshModuleRelevanceList() { //刷新Moudle控件并显示更新后的结果
		mModuleList.clear();
		for (Module module : MODULE_LIST) {
			if (!getRelevanceListByModule(module).isEmpty()) {
				mModuleList.add(module);
			}
		}

		mAdapter.notifyDataSetChanged();
		if (getRelevanceList().isEmpty()) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
	}

	/**
	 * Every add and delete request from this view carries this listener's callback id, so the id
	 * check drops callbacks for other requests; both handlers show the
	 * comment_relevance_edit_faile message after the base handling.
	 */
	private ICommentManageCallback baseCommentManageCallback = new BaseCommentManageCallback(){
		@Override
		public void onAddCommentRelevanceCallBack(long callbackId) {
			super.onAddCommentRelevanceCallBack(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(CommonEditRelevanceListView.this.mContext, R.string.comment_relevance_edit_faile, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onDeleteCommentRelevanceCallBack(long callbackId) {
			super.onDeleteCommentRelevanceCallBack(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(CommonEditRelevanceListView.this.mContext, R.string.comment_relevance_edit_faile, Toast.LENGTH_SHORT).show();
		}
	};

	private class RelevanceSectionAdapter extends RecyclerView.Adapter<CommonEditRelevanceListView.SectionViewHolder>{

		@Override
		public CommonEditRelevanceListView.SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_edit_relate_item, parent, false);
			return new CommonEditRelevanceListView.SectionViewHolder(view);
		}

		@Override
		public void onBindViewHolder(CommonEditRelevanceListView.SectionViewHolder holder, int position) {
			// The module and its live list are captured for the header click, so a tap opens the
			// selection screen with the list as it is then.
			final Module module = mModuleList.get(position);
			final List<Relevance> list = getRelevanceListByModule(module);
			holder.headerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoCommonRelateActivity(module, list);
				}
			});

			holder.tvRelevanceTitle.setText(getRelateTitleByModule(module));
			holder.tvRelevanceCount.setText("(" + list.size() + ")");
			// A fresh layout manager and adapter on every bind let a reused holder show the list
			// of its new module.
			holder.relevanceItemList.setLayoutManager(new LinearLayoutManager(mContext));
			holder.relevanceItemList.setAdapter(new RelevanceAdapter(list));
			// Hides the divider under the last section only.
			holder.bottomLine.setVisibility(position == getItemCount() - 1 ? GONE : VISIBLE);
		}

		@Override
		public int getItemCount() {
			return mModuleList.size();
		}
	}

	class SectionViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.header_layout)
		View headerLayout;
		@BindView(R.id.tv_relevance_count)
		TextView tvRelevanceCount;
		@BindView(R.id.tv_relevance_title)
		TextView tvRelevanceTitle;
		@BindView(R.id.relevance_item_list)
		RecyclerView relevanceItemList;
		@BindView(R.id.bottom_line)
		View bottomLine;

		SectionViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Lists the target names of one module; it wraps the live per-module list rather than a copy.
	 */
	private class RelevanceAdapter extends RecyclerView.Adapter<CommonEditRelevanceListView.ViewHolder> {
		List<Relevance> relevanceList;

		RelevanceAdapter(List<Relevance> relevanceList) {
			this.relevanceList = relevanceList;
		}

		@Override
		public CommonEditRelevanceListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_edit_relate_item_item, parent, false);
			return new CommonEditRelevanceListView.ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(CommonEditRelevanceListView.ViewHolder holder, int position) {
			holder.tvRelevanceName.setText(relevanceList.get(position).getTargetName());
		}

		@Override
		public int getItemCount() {
			return relevanceList.size();
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tv_relevance_name)
		TextView tvRelevanceName;

		public ViewHolder(View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

	}
}
