/*
 * Shows tasks in an expandable list with swipe menus. Groups come from a list of TaskGroup
 * entries, and each group's tasks live in a map keyed by that group's position. With showGroup on,
 * addChild puts a task in the first group whose task type matches. With it off, every task goes
 * under key 0 and getGroupCount reports one group. generateView builds a row with a right-edge
 * swipe layout, and fillValues binds a task into it. Swipes and taps on follow, delete and finish
 * go to an optional TaskExpandableAdapterCallback. sort reorders each group in place, and update
 * moves a task to another group and resets its due date.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.daimajia.BaseSwipeExpandableListAdapter;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskGroup;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.PinyinUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class TaskExpandableAdapter extends BaseSwipeExpandableListAdapter {

	/**
	 * Task lists keyed by 0-based group position: the index into mGroupData, or key 0 alone when
	 * groups are hidden. A key stays absent until addChild creates its list, so readers check for
	 * null.
	 */
	private HashMap<Integer, ArrayList<Task>> mChildrenData;
	private List<TaskGroup> mGroupData;
	private Context mContext;
	private LayoutInflater mInflater;
	private String mLoginUserId;
	private WatchingManage mWatchingManage;
	/**
	 * Sort codes accepted by sort. Any other value falls to its last branch, which orders by order
	 * time ascending.
	 */
	public static final int SORT_TYPE_DEFAULT = 0;

	public static final int SORT_TYPE_COMMENTTIME = 1;

	public static final int SORT_TYPE_LASTUPDATE = 2;

	public static final int SORT_TYPE_CREATETIME = 3;
	
	public static final int SORT_TYPE_MANAGER = 4;
	
	public static final int SORT_TYPE_PRIORITY = 5;
	
	public static final int SORT_TYPE_CREATETIME_ASC = 6;
	
	public static final int SORT_TYPE_DUDAY_DESC = 7;
	
	public static final int SORT_TYPE_DUDAY_ASC = 8;
	
	/**
	 * Events reported to the host. The positions passed are the ones captured when the row was
	 * last bound.
	 */
	public interface TaskExpandableAdapterCallback{
		public void onFollowMenuClick(Task task, View itemView);
		
		public void onDeleteMenuClick(Task task, int groupPosition, int childPosition);
		
		public void onFinishMenuClick(Task task, int groupPosition, int childPosition, View itemView);
		
		public void onSwipeStartOpen();
		
		public void onSwipeStartClose();
		
		public void onSwipeUpdate();
		
		public void onHandlerRelease();
		
		public void onTaskSorted(Task task);
		
	}
	private TaskExpandableAdapterCallback taskExpandableAdapterCallback;
	/**
	 * When false, the adapter acts as one ungrouped list: getGroupCount returns 1, addChild
	 * ignores the task type and getGroupView inflates a plain header. Set it before adding tasks,
	 * because tasks already stored stay under their old keys.
	 */
	private boolean showGroup = true;
	/**
	 * When true, finished task titles are drawn with strike-through.
	 */
	private boolean showFinishedDeleteLine = true;
	private TaskManage mTaskManage = null;
	// sernum
	private HashMap<String, String> mSernumMap;
	
	/**
	 * Starts with no groups and no tasks. The login user id and the TaskManage instance are
	 * fetched once, here.
	 */
	public TaskExpandableAdapter(Context context,
			WatchingManage watchingManage) {
		this.mContext = context;
		this.mWatchingManage = watchingManage;
		mGroupData = new ArrayList<TaskGroup>();
		mChildrenData = new HashMap<Integer, ArrayList<Task>>();
		mInflater = LayoutInflater.from(mContext);
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(context);
		
		mTaskManage = TaskManage.getInstance(context);
	}

	/**
	 * Returns a new flat list of every group's tasks. The order follows HashMap key iteration,
	 * which is not guaranteed to be group order. Null or empty groups add nothing.
	 */
	public ArrayList<Task> getAllChild() {
		ArrayList<Task> list = new ArrayList<Task>();
		if (mChildrenData != null) {
			for (Integer key : mChildrenData.keySet()) {
				ArrayList<Task> blockTasks = mChildrenData.get(key);
				if (blockTasks != null && blockTasks.size() > 0) {
					list.addAll(blockTasks);
				}
			}
		}
		return list;
	}

	/**
	 * Does not call notifyDataSetChanged, so the caller must. A task whose id is already in the
	 * target group is skipped. In grouped mode an empty list is created for each group scanned, up
	 * to and including the match. For example, with groups [delay, today, future] and type future,
	 * keys 0, 1 and 2 get lists and the task goes under key 2. If no group has the type, the task
	 * is not stored.
	 */
	public void addChild(Task.TaskType type, Task data) {
		if(showGroup){
			int groupid = 0;
			for (TaskGroup group:mGroupData) {
				
				if (mChildrenData.get(groupid) == null) {
					mChildrenData.put(groupid, new ArrayList<Task>());
				}
				if(group.getTaskType() == type){
					if (!isExist(groupid, data)) {
						mChildrenData.get(groupid).add(data);
					}
					break;
				}
				groupid ++ ;
			}
		}
		else{
			int groupid = 0;
			if (mChildrenData.get(groupid) == null) {
				mChildrenData.put(groupid, new ArrayList<Task>());
			}
			if (!isExist(groupid, data)) {
				mChildrenData.get(groupid).add(data);
			}
		}
	}
	
	/**
	 * Linear scan comparing ids with equals. The list for groupid must already exist, which
	 * addChild ensures before calling, and the given task's id must be non-null.
	 */
	boolean isExist(int groupid, Task task){
		boolean exist = false;
		for (Task item : mChildrenData.get(groupid)) {
			if (task.getId().equals(item.getId())) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	public void cleanAllChilds() {
		// Replaces the map rather than clearing it. Groups stay, while every task list is dropped.
		mChildrenData = new HashMap<Integer, ArrayList<Task>>();
		notifyDataSetChanged();
	}

	/**
	 * Group order sets the child keys: the nth group added owns key n-1. Add groups before their
	 * tasks so addChild can find them.
	 */
	public void addGroup(TaskGroup data) {
		mGroupData.add(data);
		notifyDataSetChanged();
	}
	
	/**
	 * Maps task id to serial-number text. Nothing is notified, so the map takes effect at the next
	 * bind.
	 */
	public void setSernum(HashMap<String, String> map){
		mSernumMap = map;
	}

	@Override
	public Task getChild(int groupPosition, int childPosition) {
		Task data = null;
		if (mChildrenData != null && mChildrenData.size() > 0) {
			if(groupPosition<getGroupCount()&&childPosition<getChildrenCount(groupPosition)){
				data = mChildrenData.get(groupPosition).get(childPosition);
			}
		}
		return data;
	}
	
	/**
	 * Returns the first task with this id across all groups, or null for an empty id or no match.
	 */
	public Task getChildByTaskId(String taskId){
		if(!TextUtils.isEmpty(taskId)&&mChildrenData!=null){
			for(Map.Entry<Integer, ArrayList<Task>> entry:mChildrenData.entrySet()){
				for(Task task:entry.getValue()){
					if(taskId.equals(task.getId())){
						return task;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * remove(Object) drops the first element equal to the task found at that position.
	 */
	public void removeChild(int groupPosition, int childPosition) {
		if (mChildrenData != null && mChildrenData.size() > 0) {
			if(groupPosition<getGroupCount()&&childPosition<getChildrenCount(groupPosition)){
				mChildrenData.get(groupPosition).remove(getChild(groupPosition, childPosition));
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Scans keys in group order, removes the first task with a matching id and returns true at
	 * once. Either way the adapter is notified whenever any tasks are stored.
	 */
	public boolean removeChild(String id) {
		boolean deleted = false;
		if (mChildrenData != null && mChildrenData.size() > 0) {
			int f = 0;
			for (TaskGroup group : mGroupData) {
				if(mChildrenData.get(f) != null){
					for (Iterator<Task> iterator = mChildrenData.get(f).iterator();iterator.hasNext();) {
						Task childrenData = iterator.next();
						if(childrenData.getId().equals(id)){
							iterator.remove();
							deleted = true;
							notifyDataSetChanged();
							return deleted;
						}
					}
				}
				f ++;
			}
			notifyDataSetChanged();
		}
		return deleted;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	
	@Override
	public View generateView(int groupPosition, int childPosition,
			ViewGroup parent) {
		// Inflated without a parent, so the root view's layout params are not applied against the
		// list.
		View view = mInflater.inflate(R.layout.list_all_child_item_fresco, null);
		
        SwipeLayout swipeLayout = (SwipeLayout)view.findViewById(getSwipeLayoutResourceId(childPosition));
        // The menu is revealed by dragging from the right edge.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		// The listener is added once per inflated view. Every callback is forwarded only when a
		// callback object is set.
		swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
			
			@Override
			public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
				if(taskExpandableAdapterCallback != null){
					taskExpandableAdapterCallback.onSwipeUpdate();
				}
				
			}
			
			@Override
			public void onStartOpen(SwipeLayout layout) {
				if(taskExpandableAdapterCallback != null){
					taskExpandableAdapterCallback.onSwipeStartOpen();
				}
				
			}
			
			@Override
			public void onStartClose(SwipeLayout layout) {
				if(taskExpandableAdapterCallback != null){
					taskExpandableAdapterCallback.onSwipeStartClose();
				}
			}
			
			@Override
			public void onOpen(SwipeLayout layout) {
			}
			
			@Override
			public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
				if(taskExpandableAdapterCallback != null){
					taskExpandableAdapterCallback.onHandlerRelease();
				}
			}
			
			@Override
			public void onClose(SwipeLayout layout) {
			}
		});
		return view;
	}

	@Override
	public void fillValues(final int groupPosition, final int childPosition, final View convertView) {
		final Task taskInfo = getChild(groupPosition, childPosition);
		TextView titleTv = (TextView) convertView.findViewById(R.id.tv_title);
		TextView subtitleTv = (TextView) convertView.findViewById(R.id.tv_subtitle);
		TextView sernSumberTv = (TextView) convertView.findViewById(R.id.task_ser_number);
		TextView progressTv = (TextView) convertView.findViewById(R.id.task_list_item_progress);
		
		// Reset to visible first, because a reused row may have hidden them for an earlier task.
		sernSumberTv.setVisibility(View.VISIBLE);
		progressTv.setVisibility(View.VISIBLE);
		
		ImageView statusFlag = (ImageView) convertView.findViewById(R.id.status_flag);
		      
		TextView dateTv = (TextView) convertView.findViewById(R.id.tv_date);
		FrescoView avatarFv = (FrescoView) convertView.findViewById(R.id.iv_user);
		TextView nameTv = (TextView) convertView.findViewById(R.id.tv_manager);
		
		final TextView followTv = (TextView) convertView.findViewById(R.id.follow);
		final TextView deleteTv = (TextView) convertView.findViewById(R.id.delete);
		final TextView finishTv = (TextView) convertView.findViewById(R.id.finish);
		
		
		if (taskInfo != null) {
			// Only delayed and future tasks show a due date. Others clear the text so a reused row
			// shows no stale date.
			if (taskInfo.getTaskType() == Task.TaskType.delay || taskInfo.getTaskType() == Task.TaskType.future) {
				dateTv.setText(Utility.getMonthDayDisplay(taskInfo.getDueDate()));
			} else {
				dateTv.setText("");
			}
			
			if (mSernumMap != null && !TextUtils.isEmpty(mSernumMap.get(taskInfo.getId()))) {
				//展示流水号
				sernSumberTv.setText(mSernumMap.get(taskInfo.getId()));
			} else {
				//隐藏流水号
				sernSumberTv.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(taskInfo.getProgress())){
				try {
					// Progress is a fraction string. BigDecimal.valueOf goes through the decimal
					// text, so "0.29" gives exactly 29, where 0.29 * 100 in double is just under
					// 29 and truncates to 28. "1" gives 100 in the finished color, and "0" hides
					// the view. A non-numeric string throws, is caught below, and leaves the view
					// visible with its previous text.
					int progress = BigDecimal.valueOf(Double.parseDouble(taskInfo.getProgress())).multiply(BigDecimal.valueOf(100)).intValue();
					if (progress == 100) {
						progressTv.setVisibility(View.VISIBLE);
						progressTv.setText(progress + "%");
						progressTv.setTextColor(mContext.getResources().getColor(R.color.task_item_finished_color));
					} else if (progress == 0) {
						//目前还没进度，无需显示
						progressTv.setVisibility(View.GONE);
					} else {
						progressTv.setVisibility(View.VISIBLE);
						progressTv.setText(progress + "%");
						progressTv.setTextColor(mContext.getResources().getColor(R.color.task_item_unfinished_color));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				progressTv.setVisibility(View.GONE);
			}
			
			// The name view is hidden unless both a manager and its username are present.
			if (taskInfo.getManager() != null && taskInfo.getManager().getUsername() != null) {
				nameTv.setText(taskInfo.getManager().getUsername());
				nameTv.setVisibility(View.VISIBLE);
			} else {
				nameTv.setText("");
				nameTv.setVisibility(View.GONE);
			}
			subtitleTv.setText("");
			FrescoView.displayUserAvatarP3(avatarFv, taskInfo.getManager());
			// Transparent is the default. A new comment turns the flag green, and unread then
			// overrides with red, so unread wins when both hold.
			statusFlag.setVisibility(View.VISIBLE);
			statusFlag.setBackgroundResource(android.R.color.transparent);
			if (taskInfo.isNewConment()) {
				statusFlag.setBackgroundResource(R.color.green);
			}
			if (taskInfo.isUnread()) {
				statusFlag.setBackgroundResource(R.color.red);
			}
			titleTv.setText(taskInfo.getName());
			if (taskInfo.isWatched()) {
				followTv.setText(mContext.getString(R.string.nav_follow_cancel));
			} else {
				followTv.setText(mContext.getString(R.string.nav_follow));
			}
			if (taskInfo.getStatus() != Task.TaskStatus.finished) {
				finishTv.setText(R.string.finish);
				// setFlags replaces the whole paint flag set. That clears strike-through left on a
				// reused row, but it also clears anti-aliasing, which is why setAntiAlias follows.
				titleTv.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
				titleTv.getPaint().setAntiAlias(true);
				// Only the three known priority strings set a color. Null or any other value keeps
				// whatever color the reused row had.
				if (taskInfo.getPriority() != null) {
					if (taskInfo.getPriority().equals("high")) {
						titleTv.setTextColor(Color.parseColor("#f1932e"));
					} else if(taskInfo.getPriority().equals("urgency")){
						titleTv.setTextColor(Color.parseColor("#c91620"));
					} else if (taskInfo.getPriority().equals("normal")) {
						titleTv.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
					}
				}
			} else {
				finishTv.setText(R.string.unfinish);
				if (this.showFinishedDeleteLine) {
					titleTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					titleTv.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
				}
				titleTv.getPaint().setAntiAlias(true);
				titleTv.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
			}
			
			// Finish is offered only when base info is editable, and delete only when everything
			// is editable.
			if (taskInfo.canEditBaseInfo()) {
				finishTv.setVisibility(View.VISIBLE);
			} else {
				finishTv.setVisibility(View.GONE);
			}
			
			if (taskInfo.canEditAll()) {
				deleteTv.setVisibility(View.VISIBLE);
			} else {
				deleteTv.setVisibility(View.GONE);
			}

			// Listeners capture this task and its positions. Each bind replaces them, so they stay
			// in step with the row's current task.
			followTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(taskExpandableAdapterCallback != null){
						taskExpandableAdapterCallback.onFollowMenuClick(taskInfo, convertView);
					}
				}
			});
			deleteTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(taskExpandableAdapterCallback != null){
						taskExpandableAdapterCallback.onDeleteMenuClick(taskInfo, groupPosition, childPosition);
					}
				}
			});
			finishTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(taskExpandableAdapterCallback != null){
						taskExpandableAdapterCallback.onFinishMenuClick(taskInfo, groupPosition, childPosition, convertView);
					}
				}
			});
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (mChildrenData != null && mChildrenData.size() > 0) {
			if (mChildrenData.get(groupPosition) == null) {
				return count;
			}
			count = mChildrenData.get(groupPosition).size();
		}
		return count;
	}

	@Override
	public TaskGroup getGroup(int groupPosition) {
		TaskGroup object = null;
		if (mGroupData != null && mGroupData.size() > 0) {
			object = mGroupData.get(groupPosition);
		}
		return object;
	}

	@Override
	public int getGroupCount() {
		if(showGroup){
			int count = 0;
			if (mGroupData != null && mGroupData.size() > 0) {
				count = mGroupData.size();
			}
			return count;
		}
		else{
			return 1;
		}
	}

	
	/**
	 * Filled by getGroupView and stored as the header's tag.
	 */
	public static class GroupViewHolder {
		public TextView groupTitle;
		public ImageView groupAddNew;
		public TextView count;
		public View topLine;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final TaskGroup taskGroup = getGroup(groupPosition);
		if(showGroup){
			GroupViewHolder viewHolder;
			// A new header is inflated on every call, ignoring convertView, so the tag is never
			// read back here.
			convertView = mInflater.inflate(R.layout.list_item_group, null);
			viewHolder = new GroupViewHolder();
			viewHolder.groupAddNew = (ImageView) convertView
					.findViewById(R.id.iv_add);
			viewHolder.groupTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(viewHolder);
			
			if (taskGroup != null) {
				viewHolder.groupTitle.setText(taskGroup.getTitle());
				// Live task count for the group, for example "(3)".
				viewHolder.count.setText(String.format("(%d)", getChildrenCount(groupPosition)));
				viewHolder.groupAddNew.setOnClickListener( new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						// Opens task creation preset to this group's task type.
						OpenIntentUtilty.createTask(mContext, taskGroup.getTaskType());
					}
				});
	
				
				//延期分组不显示新建按钮
				if(taskGroup.getTaskType()==Task.TaskType.delay){
					if(isExpanded){
						viewHolder.count.setVisibility(View.GONE);
					}else {
						viewHolder.count.setVisibility(View.VISIBLE);
					}
					viewHolder.groupAddNew.setVisibility(View.GONE);
				}else {
					// In other groups the add button and count swap: expanded shows the add
					// button, collapsed shows the count.
					if(isExpanded){
						viewHolder.groupAddNew.setVisibility(View.VISIBLE);
						viewHolder.count.setVisibility(View.GONE);
					}else {
						viewHolder.groupAddNew.setVisibility(View.GONE);
						viewHolder.count.setVisibility(View.VISIBLE);
					}
				}
			}
			
			return convertView;
		}
		else{
			// Ungrouped mode uses a plain header with no bound data.
			final View view = LayoutInflater.from(mContext).inflate( R.layout.list_item_commonlist_group, null);
			return view;
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * 任务列表排序
	 */
	public void sort(final int type){
		// Each group is sorted on its own, so tasks never change group. The bound comes from
		// getGroupCount, so ungrouped mode sorts key 0 only. The comparator gets (task, nextTask),
		// and returning 1 when nextTask's value is larger puts task after it, which gives
		// descending order. For example, create times 5 and 9 sort to [9, 5] under
		// SORT_TYPE_CREATETIME and to [5, 9] under SORT_TYPE_CREATETIME_ASC.
		for(int i=0;i<getGroupCount();i++){
			ArrayList<Task> childrens = mChildrenData.get(i);
			if(childrens!=null&&childrens.size()>0){
				Collections.sort(childrens, new Comparator<Task>() {
					public int compare(Task task, Task nextTask){
						switch (type) {
						case SORT_TYPE_CREATETIME:
							if(nextTask.getCreateTime()>task.getCreateTime()){
								return 1;
							}else if(nextTask.getCreateTime()<task.getCreateTime()){
								return -1;
							}else{
								return 0;
							}
						case SORT_TYPE_CREATETIME_ASC:
							if(nextTask.getCreateTime()>task.getCreateTime()){
								return -1;
							}else if(nextTask.getCreateTime()<task.getCreateTime()){
								return 1;
							}else{
								return 0;
							}
						case SORT_TYPE_LASTUPDATE:
							if(nextTask.getLastUpdateTime()>task.getLastUpdateTime()){
								return 1;
							}else if(nextTask.getLastUpdateTime()<task.getLastUpdateTime()){
								return -1;
							}else{
								return 0;
							}
						case SORT_TYPE_COMMENTTIME:
							if(nextTask.getLastCommentTime() > task.getLastCommentTime()){
								return 1;
							}else if(nextTask.getLastCommentTime() < task.getLastCommentTime()){
								return -1;
							}else{
								return 0;
							}
						case SORT_TYPE_DEFAULT:
							// The default type sorts by order time descending, unlike the fallback
							// branch at the end, which is ascending.
							if(nextTask.getOrderTime() > task.getOrderTime()){
								return 1;
							}else if(nextTask.getOrderTime() < task.getOrderTime()){
								return -1;
							}else{
								return 0;
							}
						// A missing priority compares like an unrecognised value. Equal priorities
						// fall back to order time ascending. Otherwise
						// later checks override earlier ones, giving urgency, then high, then
						// normal. For example, task "high" against next "urgency" sets count 1, so
						// the task goes after. Task "high" against next "normal" sets count -1, so
						// the task goes first.
						case SORT_TYPE_PRIORITY:
							String nextPriority = nextTask.getPriority();
							String priority = task.getPriority();
							if(TextUtils.equals(nextPriority, priority)){
								if(nextTask.getOrderTime() > task.getOrderTime()){
									return -1;
								}else if(nextTask.getOrderTime() < task.getOrderTime()){
									return 1;
								}else{
									return 0;
								}
							}else{
								int count = 0;
								if("normal".equals(nextPriority)){
									count = -1;
								}
								if("urgency".equals(nextPriority)){
									count = 1;
								}
								if("normal".equals(priority)){
									count = 1;
								}
								if("urgency".equals(priority)){
									count = -1;
								}
								
								return count;
							}
						case SORT_TYPE_MANAGER:
							// Usernames go through PinyinUtils.getPingYin and are compared as
							// strings, ascending. A task without a manager compares as an empty
							// string, so it sorts before named ones.
							String nextName = "";
							if(nextTask.getManager() != null){
								nextName = PinyinUtils.getPingYin(nextTask.getManager().getUsername());
							}
							String taskName = "";
							if(task.getManager() != null){
								taskName = PinyinUtils.getPingYin(task.getManager().getUsername());
							}
							return taskName.compareTo(nextName);
						case SORT_TYPE_DUDAY_DESC:
							// Later due dates first. The next case reverses this.
							if(nextTask.getDueDate()>task.getDueDate()){
								return 1;
							}else if(nextTask.getDueDate()<task.getDueDate()){
								return -1;
							}else{
								return 0;
							}
						case SORT_TYPE_DUDAY_ASC:
							if(nextTask.getDueDate()>task.getDueDate()){
								return -1;
							}else if(nextTask.getDueDate()<task.getDueDate()){
								return 1;
							}else{
								return 0;
							}
						default:
							// Unknown types sort by order time ascending.
							if(nextTask.getOrderTime() > task.getOrderTime()){
								return -1;
							}else if(nextTask.getOrderTime() < task.getOrderTime()){
								return 1;
							}else{
								return 0;
							}
						}
					}
				});
			}
		}
		// One notify after all groups are sorted.
		notifyDataSetChanged();
	}
	
	
	/**
	 * Finds the group holding the task by equals, defaulting to group 0 when none does, and
	 * removes it there. It then re-adds the task through addChild, so the task lands in the first
	 * group with endGroup's type. Finally it sets the due date to the day start for that type and
	 * reports onTaskSorted. endGroup must be in mGroupData, or getGroup receives -1.
	 */
	public void update(Task task , TaskGroup endGroup){
		if(mChildrenData == null ){
			return;
		}
		int startGroupIndex = 0;
		int childCount = getGroupCount();
		for (int i = 0; i < childCount; i++) {
			ArrayList<Task> tasks = mChildrenData.get(i);
			int index =-1;
			index =tasks.indexOf(task);
			if(index != -1){
				startGroupIndex = i;
				break;
			}
		}
		int endGroupIndex =0;
		endGroupIndex = mGroupData.indexOf(endGroup);
		LogUtil.w("tag", "startGroupIndex : " + startGroupIndex + " endGroupIndex: " + endGroupIndex);
		mChildrenData.get(startGroupIndex).remove(task);
		addChild(getGroup(endGroupIndex).getTaskType(), task);
		notifyDataSetChanged();
		task.setDueDate(Utility.getDayStartTime(getGroup(endGroupIndex).getTaskType()));
		if(taskExpandableAdapterCallback != null){
			taskExpandableAdapterCallback.onTaskSorted(task);
		}
		
	}
	
	public void setTaskExpandableAdapterCallback( TaskExpandableAdapterCallback taskExpandableAdapterCallback ){
		this.taskExpandableAdapterCallback = taskExpandableAdapterCallback;
	}
	public boolean isShowGroup() {
		return showGroup;
	}
	public void setShowGroup(boolean showGroup) {
		// Does not notify. Tasks already stored stay under their current keys.
		this.showGroup = showGroup;
	}

	public boolean isShowFinishedDeleteLine() {
		return showFinishedDeleteLine;
	}

	public void setShowFinishedDeleteLine(boolean showFinishedDeleteLine) {
		this.showFinishedDeleteLine = showFinishedDeleteLine;
	}
	
	/**
	 * Sums list sizes for keys 0 to getGroupCount() - 1 and skips missing lists. In ungrouped mode
	 * only key 0 counts.
	 */
	public int getTotleTaskCount(){
		int total = 0;
		int childCount = getGroupCount();
		for (int i = 0; i < childCount; i++) {
			ArrayList<Task> tasks = mChildrenData.get(i);
			if(tasks != null){
				total += tasks.size();
			}
		}
		return total;
	}
}
