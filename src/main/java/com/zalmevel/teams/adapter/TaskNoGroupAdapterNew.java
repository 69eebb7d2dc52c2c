package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.customswipe.SwipeItemLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskBelongMainlineVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TaskNoGroupAdapterNew extends BaseAdapter {
	// 显示完成的任务时是否显示划线
	private boolean showFinishedDeleteLine = true;
	/**
	 * The caller's list, held by reference; getAllTaskList returns this same object, and
	 * removeTask and updateTask mutate it directly.
	 */
	private List<Task> mList;
	/* 是否显示批量编辑类型多选框 */
	private boolean isShowEditCheckBox;
	/* 存放标记状态的任务id集合 */
	private ArrayList<String> mSelectedIdS = new ArrayList<String>();
	private TaskNoGroupAdapterCallback mTaskNoGroupAdapterCallback;
	private TaskExpanableAdapterNew.ItemTouchListener itemTouchListener;
	private WatchingManage mWatchingManage;
	/**
	 * When true, getView makes the checkbox unclickable and turns off swiping on each row it
	 * binds.
	 */
	private boolean isFromBatchEdit;

	public TaskNoGroupAdapterNew(List<Task> mList,
			WatchingManage mWatchingManage) {
		this.mList = mList;
		this.mWatchingManage = mWatchingManage;
	}

	public List<Task> getAllTaskList() {
		return mList;
	}

	/**
	 * Removes entries whose id equals the given task's id, then refreshes even if nothing was
	 * removed; task and its id must be non-null because getId().equals is called on them.
	 */
	public void removeTask(Task task) {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				if (task.getId().equals(mList.get(i).getId())) {
					mList.remove(i);
				}
			}
		}
		this.notifyDataSetChanged();
	}

	public void setFromBatchEdit(boolean isFromBatchEdit) {
		this.isFromBatchEdit = isFromBatchEdit;
	}

	public void setIsShowCheckBox(boolean isShowEditCheckBox) {
		this.isShowEditCheckBox = isShowEditCheckBox;
	}

	/**
	 * Sets the row's widgets from mList.get(position); most branches set both the shown and the
	 * hidden case, so a recycled row does not keep values from its previous task. The click
	 * listeners capture taskInfo and position as they were at bind time.
	 */
	public void fillValues(final int position, final ViewHolder viewHolder,
			final Context mContext) {
		final Task taskInfo = mList.get(position);
		if (taskInfo != null) {
			// 任务截至时间
			if (TextUtils.isEmpty(Utility.getMonthDayDisplay(taskInfo
					.getDueDate()))) {
				viewHolder.dueDateText.setVisibility(View.GONE);
			} else {
				viewHolder.dueDateText.setVisibility(View.VISIBLE);
				viewHolder.dueDateText.setText(Utility
						.getMonthDayDisplay(taskInfo.getDueDate()));
			}

			// 任务进度
			if (!TextUtils.isEmpty((taskInfo.getProgress()))) {
				// Progress is a fraction string, for example "0.456" gives 45 because the value
				// truncates. A non-numeric string throws NumberFormatException.
				int precent = BigDecimal.valueOf(Double.parseDouble((taskInfo
						.getProgress()))).multiply(BigDecimal.valueOf(100)).intValue();
				Utility.setPrecentColor(precent, viewHolder.progressTextView,
						mContext);
			} else {
				viewHolder.progressTextView.setVisibility(View.GONE);
			}

			if (taskInfo.getManager() != null
					&& taskInfo.getManager().getName() != null) {
				viewHolder.tv_manager.setText(taskInfo.getManager()
						.getName());
				viewHolder.tv_manager.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_manager.setText("");
				viewHolder.tv_manager.setVisibility(View.GONE);
			}
			/* 选择操作或者取消操作 */
			if (isShowEditCheckBox) {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
			}

			// 该条是否需要选择类型多选
			if (viewHolder.checkBox.getVisibility() == View.VISIBLE) {
				// A recycled checkbox keeps its old checked state, so it is forced to match
				// mSelectedIdS: checked only when the task id is in the list, unchecked when the
				// list is null or empty or the id is empty.
				if (mSelectedIdS != null && mSelectedIdS.size() > 0
						&& taskInfo != null
						&& !TextUtils.isEmpty(taskInfo.getId())) {
					// 重用时修复多选框的选中状态
					if (viewHolder.checkBox.isChecked()
							&& !mSelectedIdS.contains(taskInfo.getId())) {
						viewHolder.checkBox.setChecked(false);
					}
					if (!viewHolder.checkBox.isChecked()
							&& mSelectedIdS.contains(taskInfo.getId())) {
						viewHolder.checkBox.setChecked(true);
					}
				} else {
					viewHolder.checkBox.setChecked(false);
				}
			}

			Utility.displayListPic(mContext, taskInfo.getManager(),
					viewHolder.iv_user);

			// 是否审核
			if (taskInfo.isIfInReview()) {
				viewHolder.reviewTv.setVisibility(View.VISIBLE);
			} else {
				viewHolder.reviewTv.setVisibility(View.GONE);
			}

			// 是否是周期任务
			if (!TextUtils.isEmpty(taskInfo.getCycleType())) {
				if (taskInfo.getCycleType().equals("old")) {
					viewHolder.cycleTv.setVisibility(View.VISIBLE);
					viewHolder.cycleTv.setText(mContext.getResources()
							.getString(R.string.task_periodic_list_old));
				} else if (taskInfo.getCycleType().equals("new")) {
					viewHolder.cycleTv.setVisibility(View.VISIBLE);
					viewHolder.cycleTv.setText(mContext.getResources()
							.getString(R.string.task_periodic_list_new));
				} else {
					viewHolder.cycleTv.setVisibility(View.GONE);
				}
			} else {
				viewHolder.cycleTv.setVisibility(View.GONE);
			}

			// 归属主线
			final TaskBelongMainlineVo vo = taskInfo.getReleMainline();
			// The mainline label needs both an id and a name; tapping it opens the mainline detail
			// screen for that id.
			if (vo != null && !TextUtils.isEmpty(vo.getId())
					&& !TextUtils.isEmpty(vo.getName())) {
				viewHolder.belongTv.setVisibility(View.VISIBLE);
				viewHolder.belongTv.setText(vo.getName());
				viewHolder.belongTv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						OpenIntentUtilty.gotoMainlineDetailActivity(mContext,
								vo.getId());
					}
				});
			} else {
				viewHolder.belongTv.setVisibility(View.GONE);
			}

			viewHolder.childText.setText(taskInfo.getName());
			// The flag starts hidden and each condition may show it; unread is checked last, so a
			// task that is both unread and has a new comment shows red, not green.
			viewHolder.statusFlagView.setVisibility(View.INVISIBLE);
			// 有新评论
			if (taskInfo.isNewConment()) {
				viewHolder.statusFlagView.setVisibility(View.VISIBLE);
				viewHolder.statusFlagView.setBackgroundResource(R.color.green);
			}
			if (taskInfo.isUnread()) {
				viewHolder.statusFlagView.setVisibility(View.VISIBLE);
				viewHolder.statusFlagView.setBackgroundResource(R.color.red);
			}

			if (taskInfo.isWatched()) {
				viewHolder.menuFollow.setText(mContext
						.getString(R.string.nav_follow_cancel));
			} else {
				viewHolder.menuFollow.setText(mContext
						.getString(R.string.nav_follow));
			}
			// The finish menu label switches to "unfinish" when the task is already finished.
			if (taskInfo.getStatus() != Task.TaskStatus.finished) {
				viewHolder.menuFinish
						.setText(R.string.task_home_new_to_right_update_task_finish);
				// setFlags replaces the whole flag set, so writing DEV_KERN_TEXT_FLAG clears a
				// strike-through left by a recycled finished row, and anti-aliasing has to be
				// turned on again afterwards.
				viewHolder.childText.getPaint().setFlags(
						Paint.DEV_KERN_TEXT_FLAG);
				viewHolder.childText.getPaint().setAntiAlias(true);// 去掉锯齿
				// 优先级
				// high urgency normal
				viewHolder.childText.setTextColor(mContext.getResources()
						.getColor(R.color.common_text_title));
				if (taskInfo.getPriority() != null) {
					// Only "high" and "urgency" change the title colour from the default.
					if (taskInfo.getPriority().equals("high")) {
						viewHolder.childText.setTextColor(Color
								.parseColor("#f1932e"));
					} else if (taskInfo.getPriority().equals("urgency")) {
						viewHolder.childText.setTextColor(Color
								.parseColor("#c91620"));
					} else if (taskInfo.getPriority().equals("normal")) {
						viewHolder.childText.setTextColor(mContext
								.getResources().getColor(
										R.color.common_text_title));
					}
				}
			} else {
				viewHolder.menuFinish
						.setText(R.string.task_home_new_to_right_update_task_unfinish);
				// Finished titles get a strike-through only when showFinishedDeleteLine is true,
				// and they use the content colour instead of the priority colours.
				if (showFinishedDeleteLine) {
					viewHolder.childText.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					viewHolder.childText.getPaint().setFlags(
							Paint.DEV_KERN_TEXT_FLAG);
				}
				viewHolder.childText.getPaint().setAntiAlias(true);// 去掉锯齿
				viewHolder.childText.setTextColor(mContext.getResources()
						.getColor(R.color.common_text_content));
			}

			// The finish button needs canEditBaseInfo, while the delete button needs canEditAll.
			if (taskInfo.canEditBaseInfo()) {
				viewHolder.menuFinish.setVisibility(View.VISIBLE);
			} else {
				viewHolder.menuFinish.setVisibility(View.GONE);
			}

			if (taskInfo.canEditAll()) {
				viewHolder.menuDelete.setVisibility(View.VISIBLE);
			} else {
				viewHolder.menuDelete.setVisibility(View.GONE);
			}

			// Closes the swipe row and, only the first time this id is seen, stores the task's
			// watched state before the toggle in mTempTaskSaveFollowStausMap; later clicks leave
			// that first value in place. With no callback set, the click does nothing, not even
			// closing the row.
			viewHolder.menuFollow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mTaskNoGroupAdapterCallback != null) {
						((SwipeItemLayout) viewHolder.swipeItemLayout
								.findViewById(R.id.swipe_layout)).close();
						if (Constants.mTempTaskSaveFollowStausMap != null
								&& Constants.mTempTaskSaveFollowStausMap
										.get(taskInfo.getId()) == null) {
							if (taskInfo.isWatched()) {
								Constants.mTempTaskSaveFollowStausMap.put(
										taskInfo.getId(), true);
							} else {
								Constants.mTempTaskSaveFollowStausMap.put(
										taskInfo.getId(), false);
							}
						}
						mTaskNoGroupAdapterCallback.onFollowMenuClick(taskInfo,
								viewHolder.swipeItemLayout);
					}
				}
			});

			// Reports the task together with the position captured when this row was bound.
			viewHolder.menuDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mTaskNoGroupAdapterCallback != null) {
						((SwipeItemLayout) viewHolder.swipeItemLayout
								.findViewById(R.id.swipe_layout)).close();
						mTaskNoGroupAdapterCallback.onDeleteMenuClick(taskInfo,
								position);
					}
				}
			});
			viewHolder.menuFinish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (mTaskNoGroupAdapterCallback != null) {
						if (Constants.mTempTaskMap != null) {
							if (Constants.mTempTaskMap.get(taskInfo.getId()) == null) {
								if (taskInfo.getStatus() == Task.TaskStatus.todo) {
									Constants.mTempTaskMap.put(
											taskInfo.getId(), true);
								} else {
									Constants.mTempTaskMap.put(
											taskInfo.getId(), false);
								}
							}
						}
						((SwipeItemLayout) viewHolder.swipeItemLayout
								.findViewById(R.id.swipe_layout)).close();
						mTaskNoGroupAdapterCallback
								.onFinishMenuClick(taskInfo, position,
										viewHolder.swipeItemLayout);
					}
				}
			});
		}
	}

	/**
	 * Replaces the entry that has the same id with the new object and keeps the order; a task
	 * whose id matches no entry goes to index 0. A null list, null task or empty id does nothing.
	 * For [A,B] and an edited B' the result is [A,B']; for a new C it is [C,A,B].
	 */
	public void updateTask(Task task) {
		// 如果是修改，只需修改相应项，无须按照状态重新分组
		// 如果是新建，插入到列表顶部
		ArrayList<Task> updateList = new ArrayList<Task>();
		if (mList == null || task == null || TextUtils.isEmpty(task.getId())) {
			return;
		}

		for (Task item : mList) {
			if (task.getId().equals(item.getId())) {
				updateList.add(task);
			} else {
				updateList.add(item);
			}
		}
		// A matched task was added by reference, so contains finds it and it is not inserted a
		// second time at the top.
		if (!updateList.contains(task)) {
			updateList.add(0, task);
		}
		// Building a temporary list and copying it back keeps mList the same object the caller
		// holds.
		mList.clear();
		mList.addAll(updateList);
		this.notifyDataSetChanged();
	}

	public void setSelectedIdList(ArrayList<String> mSelectedIdS) {
		this.mSelectedIdS = mSelectedIdS;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private static class ViewHolder {
		SwipeItemLayout swipeItemLayout;
		RelativeLayout relativeLayout;
		View topLine;
		TextView childText;
		FrescoView iv_user;
		TextView tv_manager;
		TextView dueDateText;
		TextView progressTextView;
		ImageView statusFlagView;
		TextView menuDelete;
		TextView menuFollow;
		CustomCheckBox checkBox;
		TextView cycleTv; // 周期任务标识
		TextView belongTv; // 主线归属
		TextView reviewTv;
		TextView menuFinish;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * The position serves as the id, so ids shift whenever rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.task_home_new_layout_item, null);
			viewHolder = new ViewHolder();
			viewHolder.swipeItemLayout = (SwipeItemLayout) convertView
					.findViewById(R.id.swipe_layout);
			viewHolder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.child_item_fresco_linearlayout);
			viewHolder.topLine = convertView
					.findViewById(R.id.task_home_layout_item_top_line);
			viewHolder.childText = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.progressTextView = (TextView) convertView
					.findViewById(R.id.task_list_item_progress);
			viewHolder.dueDateText = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.iv_user = (FrescoView) convertView
					.findViewById(R.id.iv_user);
			viewHolder.tv_manager = (TextView) convertView
					.findViewById(R.id.tv_manager);
			viewHolder.statusFlagView = (ImageView) convertView
					.findViewById(R.id.status_flag);
			viewHolder.menuFollow = (TextView) convertView
					.findViewById(R.id.follow);
			viewHolder.menuDelete = (TextView) convertView
					.findViewById(R.id.delete);
			viewHolder.menuFinish = (TextView) convertView
					.findViewById(R.id.finish);
			viewHolder.checkBox = (CustomCheckBox) convertView
					.findViewById(R.id.workflow_edit_checkbox);
			viewHolder.cycleTv = (TextView) convertView
					.findViewById(R.id.task_cycle_type);
			viewHolder.belongTv = (TextView) convertView
					.findViewById(R.id.tv_belong_mainline);
			viewHolder.reviewTv = (TextView) convertView
					.findViewById(R.id.task_in_review);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (isFromBatchEdit) {
			viewHolder.checkBox.setClickable(false);
		}
		// Only the first row shows the top divider line.
		if(position == 0){
			viewHolder.topLine.setVisibility(View.VISIBLE);
		}else{
			viewHolder.topLine.setVisibility(View.GONE);
		}
		
		final Task taskInfo = mList.get(position);
		if (taskInfo != null) {
			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (itemTouchListener != null) {
						itemTouchListener.onItemClick(taskInfo, v);
					}
				}
			});
			// Left swipe is allowed only for tasks whose base info can be edited; in batch edit
			// mode, all swiping is then turned off.
			if (taskInfo.canEditBaseInfo()) {
				viewHolder.swipeItemLayout.setLeftSwipeEnable(true);
			} else {
				viewHolder.swipeItemLayout.setLeftSwipeEnable(false);
			}
			// 如果是批量编辑，是不允许滑动的
			if (isFromBatchEdit) {
				viewHolder.swipeItemLayout.setSwipeEnable(false);
			}

			viewHolder.swipeItemLayout
					.setSwipeListener(new SwipeItemLayout.SwipeListener() {

						@Override
						public void onSwipeOpen(SwipeItemLayout swipeLayout,
								boolean fromTop) {
							if (itemTouchListener != null && fromTop) {
								if (Constants.mTempTaskMap != null) {
									if (Constants.mTempTaskMap
											.get(taskInfo.getId()) == null) {
										if (taskInfo.getStatus() == Task.TaskStatus.todo) {
											Constants.mTempTaskMap.put(
													taskInfo.getId(), true);
										} else {
											Constants.mTempTaskMap.put(
													taskInfo.getId(), false);
										}
									}
								}
								itemTouchListener.onMenuOpend(taskInfo,
										1,
										swipeLayout);
							}
						}

						@Override
						public void onSwipeClose(SwipeItemLayout swipeLayout) {
							// selection tells which menu was showing when the row closed: 0 for
							// neither, 1 for the left menu, 2 for the right; if both are visible
							// the right wins because it is checked last.
							int selection = 0;
							if (swipeLayout != null) {
								View mLeft = swipeLayout
										.findViewById(R.id.left_menu);
								View mRight = swipeLayout
										.findViewById(R.id.right_menu);
								if (mLeft.getVisibility() == View.VISIBLE) {
									selection = 1;
								}
								if (mRight.getVisibility() == View.VISIBLE) {
									selection = 2;
								}
							}
							if (itemTouchListener != null) {
								if (Constants.mTempTaskMap != null) {
									if (Constants.mTempTaskMap.get(taskInfo
											.getId()) == null) {
										if (taskInfo.getStatus() == Task.TaskStatus.todo) {
											Constants.mTempTaskMap.put(
													taskInfo.getId(), true);
										} else {
											Constants.mTempTaskMap.put(
													taskInfo.getId(), false);
										}
									}
								}
								itemTouchListener.onMenuClosed(taskInfo,
										selection, swipeLayout);
							}
						}
					});
			// Runs after the listeners are wired and only for a non-null task; a null task leaves
			// the reused row showing its previous values.
			fillValues(position, viewHolder, parent.getContext());
		}
		return convertView;
	}

	/**
	 * Receiver for the row menu actions; fillValues calls onFollowMenuClick, onDeleteMenuClick and
	 * onFinishMenuClick after closing the row's swipe layout.
	 */
	public interface TaskNoGroupAdapterCallback {
		void onHandlerRelease();

		void onSwipeStartOpen();

		void onSwipeStartClose();

		void onSwipeUpdate();

		void onFollowMenuClick(Task item, View swipe);

		void onDeleteMenuClick(Task item, int position);

		void onFinishMenuClick(Task item, int position, View swipe);
	}

	public void setTaskNoGroupAdapterCallbackCallback(
			TaskNoGroupAdapterCallback mTaskNoGroupAdapterCallback) {
		this.mTaskNoGroupAdapterCallback = mTaskNoGroupAdapterCallback;
	}

	/**
	 * Receives the row clicks and swipe open and close events wired in getView.
	 */
	public void setItemTouchListener(TaskExpanableAdapterNew.ItemTouchListener itemTouchListener) {
		this.itemTouchListener = itemTouchListener;
	}
}
