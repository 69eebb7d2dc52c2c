/*
 * Feeds an ExpandableListView with tasks split into groups. Groups are kept in a list whose order
 * gives each group's position, and each group's tasks live in a map keyed by that same position,
 * or all under key 0 when grouping is off. Callers add groups with addGroup, then place tasks with
 * addChild, which picks the group by task type and skips ids already present; sort, update and
 * removeChild reorder or move them afterwards. getChildView builds each row and fillValues binds
 * the task and wires the swipe-menu buttons, forwarding taps to an ItemTouchListener and a
 * callback. Before a finish or follow action, the task's earlier status is saved once per id in
 * shared static maps on Constants.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.customswipe.SwipeItemLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskGroup;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.PinyinUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 任务expandable adapter
 * 
 */
public class TaskExpanableAdapterNew extends BaseExpandableListAdapter

{
	/**
	 * Sort keys accepted by sort(int). Any other value falls to its default branch, which orders
	 * by order time ascending, the reverse of SORT_TYPE_DEFAULT.
	 */
	public static final int SORT_TYPE_DEFAULT = 0;
	public static final int SORT_TYPE_COMMENTTIME = 1;
	public static final int SORT_TYPE_LASTUPDATE = 2;
	public static final int SORT_TYPE_CREATETIME = 3;
	public static final int SORT_TYPE_MANAGER = 4;
	public static final int SORT_TYPE_PRIORITY = 5;
	public static final int SORT_TYPE_CREATETIME_ASC = 6;
	public static final int SORT_TYPE_DUDAY_ASC = 8;
	public static final int SORT_TYPE_DUDAY_DESC = 7;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Tasks per group, keyed by the group's index in mGroupData. When showGroup is false, every
	 * task sits under key 0. Lists are created lazily by addChild, so a key may be absent.
	 */
	private HashMap<Integer, ArrayList<Task>> mChildrenData;
	/**
	 * Group order here defines group positions, so the keys of mChildrenData must stay in step
	 * with it.
	 */
	private List<TaskGroup> mGroupData;
	private TaskExpandableAdapter.TaskExpandableAdapterCallback taskExpandableAdapterCallback;
	/**
	 * When false, the adapter reports exactly one group and draws a plain header row. Changing it
	 * does not refresh the list by itself.
	 */
	private boolean showGroup = true;
	/**
	 * Controls whether finished task titles get a strike-through line in fillValues.
	 */
	private boolean showFinishedDeleteLine = true;
	private ItemTouchListener itemTouchListener;
	private HashMap<String, String> mSernumMap;
	
	/**
	 * Receives row-level events from getChildView: item taps and swipe-menu open and close. This
	 * adapter always passes 1 to onMenuOpend. onMenuClosed gets the direction worked out from
	 * which menu is visible.
	 */
	public interface ItemTouchListener {

		public void onMenuOpend(Task task,int type,View layoutView) ;
		public void onMenuClosed(Task task,int type,View layoutView);
		public void onLeftMenuClick(String sernum);
		public void onRightMenuClick(String sernum);
		
		public void onItemClick(Task task,View layoutView);
		
			
	}
	
	public void setItemTouchListener(ItemTouchListener listener)
	{
		itemTouchListener=listener;
	}
	
	
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) 
	{
		// A new row is inflated on every call and convertView is not reused, so every listener and
		// visibility below starts from the layout's defaults.
		View itemView= mInflater.inflate(R.layout.task_home_new_layout_item, null);
		final SwipeItemLayout 	swipeLayout=(SwipeItemLayout) itemView.findViewById(R.id.swipe_layout);
		RelativeLayout 			childItemExRL=(RelativeLayout) itemView.findViewById(R.id.child_item_fresco_linearlayout);
		
		View 					bottomView=itemView.findViewById(R.id.task_home_layout_item_bottom_line);
		
		final Task 				taskInfo=getChild(groupPosition, childPosition);;
		
		// The divider under a row is hidden only for the final child of the final group. With 3
		// groups, only the last child of group 2 hides it, and every other row shows it.
		if(groupPosition == mGroupData.size() -1)
		{
			if(childPosition == mChildrenData.get(groupPosition).size()-1)
			{
				bottomView.setVisibility(View.GONE);
			}else{
				bottomView.setVisibility(View.VISIBLE);
			}		
		}else{
			bottomView.setVisibility(View.VISIBLE);
		}
		
		// Tapping the row body reports the task and the whole row view; with no listener set, the
		// tap does nothing.
		childItemExRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != itemTouchListener){
					itemTouchListener.onItemClick(taskInfo, itemView);
				}
			}
		});
		
		// Only tasks whose base info can be edited may be swiped to reveal the left menu.
		if(taskInfo.canEditBaseInfo()){
			swipeLayout.setLeftSwipeEnable(true);
		}else{
			swipeLayout.setLeftSwipeEnable(false);
		}	
		
		swipeLayout.setSwipeListener(new SwipeItemLayout.SwipeListener() {
			
			@Override
			public void onSwipeOpen(SwipeItemLayout swipeLayout, boolean isOpen) {
				if(null!=itemTouchListener&&isOpen){					
					if(Constants.mTempTaskMap!=null&&null == Constants.mTempTaskMap.get(taskInfo.getId())){
						if(taskInfo.getStatus() == Task.TaskStatus.todo){
							Constants.mTempTaskMap.put(taskInfo.getId(), true);
						}else{
							Constants.mTempTaskMap.put(taskInfo.getId(), false);
						}				
					}
					
					// 1: left menu
					itemTouchListener.onMenuOpend(taskInfo,1, itemView);					
				}
			}
			
			@Override
			public void onSwipeClose(SwipeItemLayout swipeLayout) {
				// 0: none, 1: left menu, 2: right menu
				int direction=0;
				
				// Right is checked after left, so if both menus report visible the direction ends
				// as 2.
				if(swipeLayout!=null){
					final View 		leftLL=swipeLayout.findViewById(R.id.left_menu);
					final View		rightLL=swipeLayout.findViewById(R.id.right_menu);
					if(leftLL.getVisibility()==View.VISIBLE){
						direction=1;
					}
					if(rightLL.getVisibility()==View.VISIBLE){
						direction=2;
					}
				}
				
				if(null!=itemTouchListener){
					if(Constants.mTempTaskMap!=null&&null == Constants.mTempTaskMap.get(taskInfo.getId())){
						if(taskInfo.getStatus() == Task.TaskStatus.todo){
							Constants.mTempTaskMap.put(taskInfo.getId(), true);
						}else{
							Constants.mTempTaskMap.put(taskInfo.getId(), false);
						}				
					}
					
					itemTouchListener.onMenuClosed(taskInfo,direction, itemView);
				}
			}
		});		
		
		// Texts and menu buttons are bound after the swipe wiring, on the same freshly inflated
		// row.
		fillValues(groupPosition, childPosition, itemView);
		return itemView;
	}
	
	/**
	 * Starts with no groups and no children. Groups must be added before addChild can place
	 * grouped tasks.
	 */
	public TaskExpanableAdapterNew(Context context,WatchingManage wm) {
		this.mContext = context;
		mGroupData = new ArrayList<TaskGroup>();
		mChildrenData = new HashMap<Integer, ArrayList<Task>>();
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 获取所有的child
	 */
	public ArrayList<Task> getAllChild() {
		// Order follows the HashMap's key iteration rather than an explicit group order; missing
		// or empty lists add nothing.
		ArrayList<Task> items = new ArrayList<Task>();
		if(mChildrenData!=null){
			for (Integer key : mChildrenData.keySet()) {
				ArrayList<Task> tmp = mChildrenData.get(key);
				if (tmp != null && tmp.size() > 0) {
					items.addAll(tmp);
				}
			}
		}

		return items;
	}

	/**
	 * Does not call notifyDataSetChanged, so callers adding many tasks must refresh once
	 * afterwards.
	 */
	public void addChild(Task.TaskType type, Task t) {
		if (showGroup) {
			// Walks groups in order, creating an empty list for each index reached, and adds the
			// task to the first group whose type matches. If no type matches, the task is not
			// added, though empty lists now exist for every group.
			int i = 0;
			for (TaskGroup g : mGroupData) {
				if (mChildrenData.get(i) == null) {
					mChildrenData.put(i, new ArrayList<Task>());
				}

				if (g.getTaskType() == type) {
					if(!isExist(i,t)){
						mChildrenData.get(i).add(t);
					}

					break;
				}
				i++;
			}
		} else {
			// Ungrouped mode stores every task under key 0, matching getGroupCount returning 1.
			Integer key = 0;
			if (mChildrenData.get(key) == null) {
				mChildrenData.put(key, new ArrayList<Task>());
			}
			if(!isExist(0, t)){
				mChildrenData.get(key).add(t);
			}
			
		}
	}
	
	/**
	 * Duplicates are detected by id string equality. The list at groupPosition must already exist,
	 * which addChild ensures before calling.
	 */
	boolean isExist(int groupPosition,Task t){
		for(Task oldTask:mChildrenData.get(groupPosition)){
			if(t.getId().equals(oldTask.getId())){
				return true;
			}
		}
			
		return false;
	}

	/**
	 * Only children are dropped; the groups stay, so their headers remain with counts of 0.
	 */
	public void cleanAllChilds() {

		mChildrenData = new HashMap<Integer, ArrayList<Task>>();
		notifyDataSetChanged();
	}

	/**
	 * 添加一个Group
	 * 
	 * @param g
	 */
	public void addGroup(TaskGroup g) {
		mGroupData.add(g);
		notifyDataSetChanged();
	}

	public void setSernum(HashMap<String, String> sernumMap) {
		mSernumMap = sernumMap;
	}

	@Override
	public Task getChild(int groupPosition, int childPosition) {
		// Out-of-range positions or an empty map give null, which fillValues treats as nothing to
		// bind.
		if (mChildrenData != null && mChildrenData.size() > 0
				&& groupPosition < getGroupCount()
				&& childPosition < getChildrenCount(groupPosition)) {
			return mChildrenData.get(groupPosition).get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, consistent with hasStableIds returning false.
		return childPosition;
	}

	/**
	 * @param groupPosition
	 * @param childPosition
	 */
	public void removeChild(int groupPosition, int childPosition) {
		// Same range check as getChild. The task is then removed through List.remove(Object),
		// which drops the first equal element in that group.
		if (mChildrenData != null && mChildrenData.size() > 0
				&& groupPosition < getGroupCount()
				&& childPosition < getChildrenCount(groupPosition)) {
			mChildrenData.get(groupPosition).remove(
					getChild(groupPosition, childPosition));
			notifyDataSetChanged();
		}
	}

	/**
	 * 按id移除任务
	 * 
	 * @param id
	 */
	public boolean removeChild(String id) {
		// Searches groups by index in mGroupData order and removes only the first task whose id
		// matches. The list is refreshed whether or not a match is found, as long as the map is
		// non-empty.
		if (mChildrenData != null && mChildrenData.size() > 0) {
			int i = 0;
			for (TaskGroup g : mGroupData) {
				if (mChildrenData.get(i) != null) {
					for (Iterator<Task> iter = mChildrenData.get(i).iterator(); iter.hasNext();) {
					    Task item = iter.next();
					    if (item.getId().equals(id)) {
								iter.remove();
								notifyDataSetChanged();
								return true;
					    }
					}
				}
				i++;
			}
			notifyDataSetChanged();
		}
		return false;
	}

	/**
	 * convertView is the row inflated in getChildView. The click handlers capture the positions
	 * given, so they refer to where the task was when the row was bound.
	 */
	public void fillValues(final int groupPostion, final int childPosition,
			final View convertView) {
		final Task taskInfo = getChild(groupPostion, childPosition);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		TextView tvProgress=(TextView) convertView.findViewById(R.id.task_list_item_progress);
		TextView tvRightText=(TextView) convertView.findViewById(R.id.empty_right_textview);
		TextView tvDate=(TextView) convertView.findViewById(R.id.tv_date);		
		FrescoView ivUser=(FrescoView) convertView.findViewById(R.id.iv_user);
		TextView tvManager=(TextView)convertView.findViewById(R.id.tv_manager);
		
		TextView follow=(TextView)convertView.findViewById(R.id.follow);
		TextView delete=(TextView) convertView.findViewById(R.id.delete);
		TextView finish=(TextView) convertView.findViewById(R.id.finish);
		ImageView statusFlag=(ImageView) convertView.findViewById(R.id.status_flag);
		if (taskInfo != null) {
			// 计划完成时间
			if(TextUtils.isEmpty(Utility.getMonthDayDisplay(taskInfo.getDueDate()))){
				tvDate.setVisibility(View.GONE);
			}else{
				tvDate.setVisibility(View.VISIBLE);
				tvDate.setText(Utility.getMonthDayDisplay(taskInfo
						.getDueDate()));
			}
			
			
			// 完成百分比
			if(!TextUtils.isEmpty(taskInfo.getProgress())){
				// Progress is a fraction string scaled to a whole percent: "0.756" becomes 75.600,
				// and intValue truncates that to 75.
				Utility.setPrecentColor(BigDecimal.valueOf(Double.parseDouble(taskInfo.getProgress())).multiply(BigDecimal.valueOf(100)).intValue(),tvProgress,mContext);
			}else{
				tvProgress.setVisibility(View.GONE);
			}			
			// 负责人
			
			if(taskInfo.getManager()!=null&&taskInfo.getManager().getUsername()!=null){
				tvManager.setText(taskInfo.getManager().getUsername());
				tvManager.setVisibility(View.VISIBLE);
			}else{
				tvManager.setText("");
				tvManager.setVisibility(View.GONE);
			}
			
			// 负责人头像
			Utility.displayListPic(mContext, taskInfo.getManager(), ivUser);
				
			
			tvTitle.setText(taskInfo.getName());
			
			// The flag starts hidden. Unread is checked after new comment, so a task with both
			// shows red.
			statusFlag.setVisibility(View.INVISIBLE);
			if(taskInfo.isNewConment()){
				statusFlag.setVisibility(View.VISIBLE);
				statusFlag.setBackgroundResource(R.color.green);
			}		
			if(taskInfo.isUnread()){
				statusFlag.setVisibility(View.VISIBLE);
				statusFlag.setBackgroundResource(R.color.red);
			}
			
			if(taskInfo.isWatched()){
				follow.setText(mContext.getString(R.string.nav_follow_cancel));
			}else{
				follow.setText(mContext.getString(R.string.nav_follow));
			}
			
			if(taskInfo.canEditBaseInfo()){
				finish.setVisibility(View.VISIBLE);
			}else{
				finish.setVisibility(View.GONE);
			}
			
			if(taskInfo.canEditAll()){
				delete.setVisibility(View.VISIBLE);
			}else{
				delete.setVisibility(View.GONE);
			}
			
			if (taskInfo.getStatus() != Task.TaskStatus.finished) {
				//task undo
				finish.setText(R.string.task_home_new_to_right_update_task_finish);
				// setFlags replaces all paint flags, which clears anti-aliasing and any earlier
				// strike-through, so anti-aliasing is turned back on right after.
				tvTitle.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
				tvTitle.getPaint().setAntiAlias(true);
				// Priority picks the title colour: high and urgency get fixed colours, and normal
				// gets the theme title colour. Any other value leaves the layout's colour.
				if(taskInfo.getPriority()!=null){
					if(taskInfo.getPriority().equals("high")){
						tvTitle.setTextColor(Color.parseColor("#f1932e"));
					}else if(taskInfo.getPriority().equals("urgency")){
						tvTitle.setTextColor(Color.parseColor("#c91620"));
					}else if(taskInfo.getPriority().equals("normal")){
						tvTitle.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
					}
				}
			} else {
				//task finish
				finish.setText(R.string.task_home_new_to_right_update_task_unfinish);
				// Finished titles use the content colour and are struck through only when
				// showFinishedDeleteLine is set.
				if(showFinishedDeleteLine){
					tvTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				}else{
					tvTitle.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
				}
				tvTitle.getPaint().setAntiAlias(true);
				tvTitle.setTextColor(mContext.getResources().getColor(R.color.common_text_content));			
			}
			follow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(taskExpandableAdapterCallback!=null){
						// The swipe layout is closed before forwarding, so the menu does not stay
						// open over the row.
						final SwipeItemLayout swipeItemLayout=(SwipeItemLayout) convertView.findViewById(R.id.swipe_layout);
						swipeItemLayout.close();
						//save task follow status
						if(Constants.mTempTaskSaveFollowStausMap!=null&&null==Constants.mTempTaskSaveFollowStausMap.get(taskInfo.getId())){
							if(taskInfo.isWatched()){
							    Constants.mTempTaskSaveFollowStausMap.put(taskInfo.getId(),true);
							}else{
								Constants.mTempTaskSaveFollowStausMap.put(taskInfo.getId(),false);
							}
						}

						
						
						taskExpandableAdapterCallback.onFollowMenuClick(taskInfo,convertView);
						
					}
				}
			});
			
			
			delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(taskExpandableAdapterCallback!=null){
						final SwipeItemLayout swipeItemLayout=(SwipeItemLayout) convertView.findViewById(R.id.swipe_layout);
						swipeItemLayout.close();
						// The positions passed are the ones captured at bind time.
						taskExpandableAdapterCallback.onDeleteMenuClick(taskInfo,groupPostion,childPosition);
					}
				}
			});
			
			
			finish.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
	if(taskExpandableAdapterCallback!=null){
						
						//save task finish or unfinish status
						if(Constants.mTempTaskMap!=null&&null == Constants.mTempTaskMap.get(taskInfo.getId())){
							if(taskInfo.getStatus() == Task.TaskStatus.todo){
								Constants.mTempTaskMap.put(taskInfo.getId(), true);
							}else{
								Constants.mTempTaskMap.put(taskInfo.getId(), false);
							}				
						}
						
						final SwipeItemLayout swipeItemLayout=(SwipeItemLayout) convertView.findViewById(R.id.swipe_layout);
						swipeItemLayout.close();
						taskExpandableAdapterCallback.onFinishMenuClick(taskInfo,groupPostion,childPosition,convertView);
					}
				}
			});
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A missing list for a group counts as 0 children.
		if (mChildrenData != null && mChildrenData.size() > 0) {
			if (mChildrenData.get(groupPosition) == null) {
				return 0;
			}
			return mChildrenData.get(groupPosition).size();
		}
		return 0;
	}

	@Override
	public TaskGroup getGroup(int groupPosition) {
		// Returns null when no groups exist, for example when grouping is off and no group was
		// added; getGroupView then binds nothing.
		if (mGroupData != null && mGroupData.size() > 0) {
			return mGroupData.get(groupPosition);
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		// In ungrouped mode, one group is always reported even with no data, so every task under
		// key 0 appears beneath a single header row.
		if (showGroup) {
			if (mGroupData != null && mGroupData.size() > 0) {
				return mGroupData.size();
			}
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = null;
		final TaskGroup taskGroup = getGroup(groupPosition);
		// The holder is stored as the view's tag, but each call still inflates a new row.
		if (showGroup) {
			TaskExpandableAdapter.GroupViewHolder holder = new TaskExpandableAdapter.GroupViewHolder();
			v = mInflater.inflate(R.layout.list_item_group, null);
			holder.groupAddNew = (ImageView) v.findViewById(R.id.iv_add);
			holder.topLine = v.findViewById(R.id.group_top_line);
			holder.groupTitle = (TextView) v.findViewById(R.id.tv_title);
			holder.count = (TextView) v.findViewById(R.id.tv_count);
			v.setTag(holder);
			
			if (taskGroup != null) {
			    // Only the first group shows the line above it.
			    if(groupPosition == 0) {
			        holder.topLine.setVisibility(View.VISIBLE);
			    } else {
			        holder.topLine.setVisibility(View.GONE);
			    }
				holder.groupTitle.setText(taskGroup.getTitle());
				// The count is shown in parentheses, so 3 tasks give "(3)".
				holder.count.setText(String.format("(%d)", getChildrenCount(groupPosition)));
				holder.groupAddNew.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						OpenIntentUtilty.createTask(mContext, taskGroup.getTaskType());
					}
				});
				
				//设置每个group的右边图标
				if(taskGroup.getTaskType()==Task.TaskType.delay){
					if(isExpanded){
            				holder.count.setVisibility(View.GONE);
				    }else{
					    	holder.count.setVisibility(View.VISIBLE);
					}
					holder.groupAddNew.setVisibility(View.GONE);
				}else{
					if(isExpanded){
						holder.groupAddNew.setVisibility(View.VISIBLE);
						holder.count.setVisibility(View.GONE);
					}else{
						holder.groupAddNew.setVisibility(View.GONE);
						holder.count.setVisibility(View.VISIBLE);
					}
				}
				//设置不同group的title颜色
				if(taskGroup.getTaskType()==Task.TaskType.delay){
					holder.groupTitle.setTextColor(mContext.getResources().getColor(R.color.task_type_group_title_delay));
				}else if(taskGroup.getTaskType()==Task.TaskType.today){
					holder.groupTitle.setTextColor(mContext.getResources().getColor(R.color.task_type_group_title_today));
				}else if(taskGroup.getTaskType()==Task.TaskType.tomorrow){
					holder.groupTitle.setTextColor(mContext.getResources().getColor(R.color.task_type_group_title_tomrrow));
				}else if(taskGroup.getTaskType()==Task.TaskType.future){
					holder.groupTitle.setTextColor(mContext.getResources().getColor(R.color.task_type_group_title_future));
				}else{
					holder.groupTitle.setTextColor(mContext.getResources().getColor(R.color.task_type_group_title_no_date));
				}
				
			}
			return v;
		} else {
			// Ungrouped mode uses a plain header layout with nothing bound to it.
			return LayoutInflater.from(mContext).inflate(
					R.layout.list_item_commonlist_group, null);
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void sort(final int type) {
		// Each comparator returns 0 for equal keys, so tasks with equal keys keep their relative
		// order. Sorting happens per group, and tasks never move between groups here.
		for (int i = 0; i < getGroupCount(); i++) {
			// Groups with no list or no tasks are skipped, and the list refreshes once after every
			// group is sorted.
			List<Task> taskList = mChildrenData.get(i);
			if (taskList != null && taskList.size() > 0) {
				Collections.sort(taskList, new Comparator<Task>() {
					@Override
					public int compare(Task arg0, Task arg1) {
						switch (type) {
						// Newest order time first.
						case SORT_TYPE_DEFAULT:
							return (arg1.getOrderTime() > arg0.getOrderTime()) ? 1
									: (arg1.getOrderTime() < arg0.getOrderTime()) ? -1 : 0;
						case SORT_TYPE_COMMENTTIME:
							return (arg1.getLastCommentTime() > arg0
									.getLastCommentTime()) ? 1 : (arg1.getLastCommentTime() < arg0
									.getLastCommentTime()) ? -1 : 0;
						case SORT_TYPE_LASTUPDATE:
							return (arg1.getLastUpdateTime() > arg0
									.getLastUpdateTime()) ? 1 : (arg1.getLastUpdateTime() < arg0
									.getLastUpdateTime()) ? -1 : 0;
						case SORT_TYPE_CREATETIME:
							return (arg1.getCreateTime() > arg0.getCreateTime()) ? 1
									: (arg1.getCreateTime() < arg0.getCreateTime()) ? -1 : 0;
						// Oldest creation time first, the reverse of SORT_TYPE_CREATETIME.
						case SORT_TYPE_CREATETIME_ASC:
							return (arg1.getCreateTime() > arg0.getCreateTime()) ? -1
									: (arg1.getCreateTime() < arg0.getCreateTime()) ? 1 : 0;
						// Ascending by the pinyin of the manager's username. A task without a
						// manager uses an empty string and so sorts first.
						case SORT_TYPE_MANAGER:
							String pname = "";
							String pname2 = "";
							if(arg1.getManager() != null){
								pname = PinyinUtils.getPingYin(arg1.getManager().getUsername());
							}
							if(arg0.getManager() != null){
								pname2 = PinyinUtils.getPingYin(arg0.getManager().getUsername());
							}
							return pname2.compareTo(pname);
						// Differing priorities order urgency, then high, then normal. If arg0 is
						// urgency and arg1 is normal, rst becomes -1 from pri1 normal and then -1
						// from pri2 urgency, so arg0 comes first. If arg0 is normal and arg1 is
						// high, rst starts at 0 and becomes 1 from pri2 normal, so high comes
						// first. Equal priorities fall back to ascending order time.
						case SORT_TYPE_PRIORITY:
							String pri1 = arg1.getPriority();
							String pri2 = arg0.getPriority();
							if (pri1.equals(pri2)) {
								return (arg1.getOrderTime() > arg0.getOrderTime()) ? -1
										: (arg1.getOrderTime() < arg0.getOrderTime()) ? 1 : 0;
							} else {
								int rst = (pri1.equals("normal")) ? -1 : 0;
								rst = (pri1.equals("urgency")) ? 1 : rst;
								rst = (pri2.equals("normal")) ? 1 : rst;
								rst = (pri2.equals("urgency")) ? -1 : rst;
								return rst;
							}
						// SORT_TYPE_DUDAY_DESC puts the latest due date first; SORT_TYPE_DUDAY_ASC
						// below reverses it.
						case SORT_TYPE_DUDAY_DESC:
							return (arg1.getDueDate() > arg0.getDueDate()) ? 1
									: (arg1.getDueDate() < arg0.getDueDate()) ? -1 : 0;
						case SORT_TYPE_DUDAY_ASC:
							return (arg1.getDueDate() > arg0.getDueDate()) ? -1
									: (arg1.getDueDate() < arg0.getDueDate()) ? 1 : 0;
						default:
							return (arg1.getOrderTime() > arg0.getOrderTime()) ? -1
									: (arg1.getOrderTime() < arg0.getOrderTime()) ? 1 : 0;
						}

					}
				});
			}
		}

		notifyDataSetChanged();
	}
	
	/**
	 * Moves a dragged task into the target group, resets its due date to the start day for that
	 * group's type, and reports it through onTaskSorted.
	 */
	public void update(Task task,TaskGroup group) {
		if(mChildrenData == null) {
			return ;
		}
		int groupCount = getGroupCount();	
		//当前进行拖放的任务在哪个group里面
		int startGroupIndex = 0;
		// Finds the task's current group with indexOf, which uses equals. If no group holds it,
		// startGroupIndex stays 0.
		for(int i=0;i<groupCount;i++) {
			int index = mChildrenData.get(i).indexOf(task);
			if(index !=  -1) {
				startGroupIndex = i;
				break;
			}
		}
		
		int endGroupIndex = mGroupData.indexOf(group);
		LogUtil.w("tag","startGroupIndex : " + startGroupIndex + " endGroupIndex: " + endGroupIndex);
		// Removing first lets addChild re-add the task when source and target are the same group;
		// otherwise its id check would find the task already there.
		mChildrenData.get(startGroupIndex).remove(task);
		
		Task.TaskType type = getGroup(endGroupIndex).getTaskType();

		addChild(type,task);
		notifyDataSetChanged();
			
		// The due date is set after the move because addChild chooses the group by type, not by
		// date.
		task.setDueDate(Utility.getDayStartTime(type));
		
		if(taskExpandableAdapterCallback!=null){
			
			taskExpandableAdapterCallback.onTaskSorted(task);
		}
	}
	
	public static class GroupViewHolder {

		public TextView groupTitle;
		public TextView count;
		public ImageView groupAddNew;
	}

	public void setTaskExpandableAdapterCallback(
			TaskExpandableAdapter.TaskExpandableAdapterCallback taskExpandableAdapterCallback) {
		this.taskExpandableAdapterCallback = taskExpandableAdapterCallback;
	}

	public boolean isShowGroup() {
		return showGroup;
	}

	/**
	 * Does not refresh or move existing children, and addChild and the counts read keys according
	 * to this mode, so set it before adding tasks.
	 */
	public void setShowGroup(boolean showGroup) {
		this.showGroup = showGroup;
	}

	public boolean isShowFinishedDeleteLine() {
		return showFinishedDeleteLine;
	}

	public void setShowFinishedDeleteLine(boolean showFinishedDeleteLine) {
		this.showFinishedDeleteLine = showFinishedDeleteLine;
	}

	/**
	 * Sums children over the reported groups only, skipping missing lists. In ungrouped mode that
	 * is key 0 alone.
	 */
	public int getTotleTaskCount() {
		int result=0;
		int groupCount = getGroupCount();
		for(int i=0;i<groupCount;i++){
			if(mChildrenData.get(i) != null) {
				result+=mChildrenData.get(i).size();
			}
		}		
		return result;
	}



	public interface TaskExpandableAdapterCallback {

		public void onHandlerRelease();
		
		public void onSwipeStartOpen();
		
		public void onSwipeStartClose();
		
		public void onSwipeUpdate();
		
		public void onTaskSorted(Task taskInfo);
		
		public void onFollowMenuClick(Task taskInfo,View itemView);
		
		public void onDeleteMenuClick(Task taskInfo,int groupPosition,int childPosition);
		
		public void onFinishMenuClick(Task taskInfo,int groupPosition,int childPosition);
		
	}
}
