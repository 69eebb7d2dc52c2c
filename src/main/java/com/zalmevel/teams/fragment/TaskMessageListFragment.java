/*
 * Shows the signed-in user's tasks that are still to do and due today, as a pull-to-refresh list
 * with a swipe menu on each row. getTodayTask sends a filtered search through TaskManage; the
 * result comes back in the registered callback, each task passes through changeListItem (which
 * keeps only to-do tasks due today), and the list is then sorted and redrawn. The shared tasks
 * list is also changed by a task broadcast, by reloading the last opened task in onResume, and by
 * the delete, finish and follow actions of the swipe menu. onViewCreated must set up the managers
 * and register the callback before initialize triggers the first load, since initialize
 * dereferences mTaskManage.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TaskActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.EmptyView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseTaskManageCallback;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.model.mc.McEntity;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TaskMessageListFragment extends BaseFragment implements AbsListView.OnScrollListener {
	private CSwipeRefreshLayout mPullRefreshLayout = null;
	private ListView mSwipeMenuListView = null;
	/**
	 * Request code passed to startActivityForResult on a row tap; onActivityResult matches it to
	 * redraw the list.
	 */
	private static final int REQUEST_CODE_DETAIL = 1; // 查看任务详情
	public static TaskMessageListFragment newInstance() {
		final TaskMessageListFragment fragment = new TaskMessageListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered here and unregistered in onDestroy, so it stays active for
		// the whole fragment lifetime, not just while the view exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("COM.WEAVER.ETEAMS.ACTION_TASK");
		this.mContext.registerReceiver(mReceiver, filter);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_today_tasks, container, false);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: mTaskManage is assigned and the callback registered before initialize,
		// because initialize ends with getTodayTask, which uses both.
		mTaskManage = TaskManage.getInstance(getActivity());
		mTaskManage.regTaskManageListener(callback);
		mWatchingManage = WatchingManage.getInstance(getActivity());
		initialize(view);
		bindEvents();
	}

    /**
     * Both branches keep the footer hidden; for an empty list the footer text and transparent
     * background are also prepared.
     */
    void initFooter() {
        if(tasks.isEmpty()) {
            footView2.setVisibility(View.GONE);
            ((TextView) footView2.findViewById(R.id.tv_text))
                    .setText(getString(R.string.no_close_data));
            footView2.findViewById(R.id.tv_text)
                    .setBackgroundResource(android.R.color.transparent);
        } else {
            footView2.setVisibility(View.GONE);
        }
    }

	/**
	 * Must run after initialize, because it dereferences the refresh layout, list view and adapter
	 * created there.
	 */
	private void bindEvents() {
		mPullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				// Pull-to-refresh records its own timestamp, then reloads; getTodayTask also
				// stores a separate refresh time.
				SharedPreferencesUtil.saveData(mContext, "KEY_TODATTASKLIST_LASTUPDATETIME",
						System.currentTimeMillis());
				getTodayTask();
			}
		});

		mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// closeOpenItems returns true when it closed an open swipe row, so a tap on a list
				// with an open row only closes it and does not open the detail screen.
				if (!closeOpenItems()) {
					try {
						Task task = (Task) adapterView.getItemAtPosition(i);
						// The id is remembered so onResume can reload this task after the detail
						// screen returns; the unread and new-comment flags are cleared locally so
						// the row's status dot is transparent on the next redraw.
						clickTaskId = task.getId();
						task.setUnread(false);
						task.setNewConment(false);
						Intent intent = new Intent(mContext, TaskActivity.class);
						intent.putExtra("TASK_ID", task.getId());
						startActivityForResult(intent, REQUEST_CODE_DETAIL);
						getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		taskListAdapter.setTaskListAdapterCallback(new TaskListAdapterCallback() {
			@Override
			public void onMenu3Click(final Task taskInfo, View view1, View view) {
				// The row view is passed as view, so this finds that row's follow button. Follow
				// and watch records are added or removed together, and the state is read again
				// afterwards so the label shows what isFollowedByUser reports after the change.
				TextView btmFollow = (TextView) view.findViewById(R.id.right3);
				if (mWatchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), taskInfo.getId(),
						com.zalmevel.teams.model.Module.task)) {
					mWatchingManage.deleteFollow(taskInfo.getId(), com.zalmevel.teams.model.Module.task);
					mWatchingManage.deleteWatch(SharedPreferencesUtil.getLoginUserId(mContext), taskInfo.getId(),
							com.zalmevel.teams.model.Module.task);
					showMessage(getString(R.string.message_cancel_follow));
				} else {
					mWatchingManage.putFollow(taskInfo.getId(), com.zalmevel.teams.model.Module.task);
					mWatchingManage.insertWatch(SharedPreferencesUtil.getLoginUserId(mContext), taskInfo.getId(),
							com.zalmevel.teams.model.Module.task);
					showMessage(getString(R.string.message_add_follow));
				}

				if (mWatchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), taskInfo.getId(),
						com.zalmevel.teams.model.Module.task)) {
					btmFollow.setText(mContext.getString(R.string.nav_follow_cancel));
				} else {
					btmFollow.setText(mContext.getString(R.string.nav_follow));
				}
				closeOpenItems();
			}

			@Override
			public void onMenu2Click(Task task, View view1, View view) {
				// Toggles between finished and to-do and saves only the status property; the task
				// stays in the list, and fillValues draws a finished task with strike-through.
				if (task.getStatus() != Task.TaskStatus.finished) {
					task.setStatus(Task.TaskStatus.finished);
					mTaskManage.modifyTaskInfo(task, Task.TaskProperty.status);
					taskListAdapter.notifyDataSetChanged();
				} else {
					task.setStatus(Task.TaskStatus.todo);
					mTaskManage.modifyTaskInfo(task, Task.TaskProperty.status);
					taskListAdapter.notifyDataSetChanged();
				}
				closeOpenItems();
				// Sends the homepage decrease broadcast with type 7, the same type value used for
				// this screen's title.
				makeTaskReadedBroadCast(task.getId());
			}

			@Override
			public void onMenu1Click(final Task taskInfo, View view1, View view) {
				// Only the positive button deletes: the task is destroyed through TaskManage, then
				// removed from the list by equality and the list is redrawn. The negative button
				// just dismisses the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.alertTitle)
						.setMessage(getString(R.string.message_delete_task))
						.setPositiveButton(getString(R.string.delete),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										closeOpenItems();
										mTaskManage.destroyTaskInfo(taskInfo);
										tasks.remove(taskInfo);
										taskListAdapter
												.notifyDataSetChanged();
									}
								})
						.setNegativeButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
									}
								});
				builder.show();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the detail screen triggers a redraw; the refreshed task
		// data itself is loaded in onResume.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_DETAIL) {
				taskListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void initialize(View rootView) {
		// The title comes from the same type value 7 used in makeTaskReadedBroadCast.
		setCustomTitle(McConstants.getTypeName(7));
		mPullRefreshLayout = rootView.findViewById(R.id.pull_refresh_layout);
		mSwipeMenuListView = rootView.findViewById(R.id.tasklist);
		// The empty view is placed inside the refresh layout and registered as the list's empty
		// view, so it shows when the adapter has no items.
		emptyView = new EmptyView(mContext);
		emptyView.setDescriptionImage(R.drawable.ic_blank_tank);
		emptyView.setDescriptionText(getString(R.string.no_task_today));
		emptyView.setRootBagroud(0);
		mPullRefreshLayout.addView(emptyView);
		mSwipeMenuListView.setEmptyView(emptyView);
        // Added with isSelectable false so taps on the footer do not reach the item click
        // listener; it starts hidden with empty text. It is added before setAdapter, which older
        // platform versions require.
        footView2 = LayoutInflater.from(mContext).inflate(R.layout.view_common_footview, null);
        mSwipeMenuListView.addFooterView(footView2, null, false);
        footView2.setVisibility(View.GONE);
        ((TextView) footView2.findViewById(R.id.tv_text)).setText("");
		taskListAdapter = new TaskListAdapter(getActivity());
        mSwipeMenuListView.setAdapter(taskListAdapter);

		// The first load happens last, after the adapter is in place to show the result.
		getTodayTask();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The menu is cleared first, so only this single-item action bar menu remains, replacing
		// any items already in the menu.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Assumes the menu inflated in onCreateOptionsMenu contains menu_right.
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setTitle(R.string.new_create);
		item.setIcon(ThemeUtils.getCreateIcon());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			case R.id.menu_right:
				OpenIntentUtilty.createTask(mContext, true);
				getActivity().overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Reads the fragment's tasks list directly, so every change to that list must be followed by
	 * notifyDataSetChanged. generateView inflates a row and fillValues binds a task to it.
	 */
	private class TaskListAdapter extends BaseSwipeAdapter {
		private LayoutInflater mInflater;
		private TaskListAdapterCallback taskListAdapterCallback;

		TaskListAdapter(Context context) { mInflater = LayoutInflater.from(context); }

		void setTaskListAdapterCallback(TaskListAdapterCallback callback) { taskListAdapterCallback = callback; }

		@Override
		public int getCount() { return tasks.size(); }

		@Override
		public Task getItem(int i) { return tasks.get(i); }

		/**
		 * The position is used as the id, so ids shift when tasks are removed or reordered.
		 */
		@Override
		public long getItemId(int i) { return i; }

		@Override
		public int getItemViewType(int i) { return i; }

		@Override
		public void fillValues(int position, final View itemView) {
			final Task taskInfo = getItem(position);
			TextView btmTitle = itemView.findViewById(R.id.tv_title);
			TextView btmSubTitle = itemView.findViewById(R.id.tv_subtitle);
			ImageView status_flag = itemView.findViewById(R.id.status_flag);
			TextView btmDate = itemView.findViewById(R.id.tv_date);
			FrescoView btmImg = itemView.findViewById(R.id.iv_user);
			TextView txtPrincipal = itemView.findViewById(R.id.tv_manager);
			TextView txtProgress = itemView.findViewById(R.id.list_allitem_progress);
			TextView btmComplete = itemView.findViewById(R.id.right1);
			TextView btmFinish = itemView.findViewById(R.id.right2);
			TextView btmFollow = itemView.findViewById(R.id.right3);
			// The menu backgrounds are reset on every bind.
			btmComplete.setBackgroundResource(R.color.swipe_menu_color_1); //set delete backgroud
			btmFollow.setBackgroundResource(R.color.swipe_menu_color_2); //set follow backgroud
			btmFinish.setBackgroundResource(R.color.swipe_menu_color_3); //set finish backgroud

			if (taskInfo != null) {
				status_flag.setVisibility(View.VISIBLE);
				// The dot is transparent by default, green for a new comment and red for unread;
				// red is applied last, so it wins when both are set.
				status_flag.setBackgroundResource(android.R.color.transparent);
				if (taskInfo.isNewConment()) status_flag.setBackgroundResource(R.color.green);
				if (taskInfo.isUnread()) status_flag.setBackgroundResource(R.color.red);

				btmDate.setText(Utility.getMonthDayDisplay(taskInfo.getDueDate()));
				if (!TextUtils.isEmpty(taskInfo.getProgress())) {
					try {
						// Progress is a fraction string: "0.456" becomes 45.6 after moving the
						// point two places and 45 after intValue, shown as "45%" in the unfinished
						// colour. "1" gives 100 in the finished colour; "0" or anything below 0.01
						// gives 0 and hides the label. On a parse error the label keeps its
						// previous state.
						double progress = Double.parseDouble(taskInfo.getProgress());
						int prog = BigDecimal.valueOf(progress).movePointRight(2).intValue();
						if (prog == 100) {
							txtProgress.setVisibility(View.VISIBLE);
							txtProgress.setText(prog + "%");
							txtProgress.setTextColor(mContext.getResources().getColor(R.color.task_item_finished_color));
						} else if (prog == 0) {
							txtProgress.setVisibility(View.GONE);
						} else {
							txtProgress.setVisibility(View.VISIBLE);
							txtProgress.setText(prog + "%");
							txtProgress.setTextColor(mContext.getResources().getColor(R.color.task_item_unfinished_color));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					txtProgress.setVisibility(View.GONE);
				}

				// The manager label is shown only when there is a manager with a name; otherwise
				// it is cleared and hidden, so a reused row does not keep an old value.
				if (taskInfo.getManager() != null && taskInfo.getManager().getName() != null) {
					txtPrincipal.setText(taskInfo.getManager().getUsername());
					txtPrincipal.setVisibility(View.VISIBLE);
				} else {
					txtPrincipal.setText("");
					txtPrincipal.setVisibility(View.GONE);
				}
				btmSubTitle.setText("");
				FrescoView.displayUserAvatarP3(btmImg, taskInfo.getManager());
				btmTitle.setText(taskInfo.getName());
				// The follow label is computed on each bind from WatchingManage for the signed-in
				// user.
				if (mWatchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(getActivity()), taskInfo.getId(),
						com.zalmevel.teams.model.Module.task)) {
					btmFollow.setText(mContext.getString(R.string.nav_follow_cancel));
				} else {
					btmFollow.setText(mContext.getString(R.string.nav_follow));
				}
				btmComplete.setText(R.string.delete);
				if (taskInfo.getStatus() != Task.TaskStatus.finished) {
					btmFinish.setText(R.string.finish);
					// setFlags replaces every paint flag, which drops a strike-through left from a
					// finished task on a reused row; anti-aliasing is then turned back on.
					btmTitle.getPaint().setFlags(256);//去掉已完成的横线
					btmTitle.getPaint().setAntiAlias(true);// 防止出现锯齿，不好看

					btmTitle.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
					// "high" and "urgency" get fixed hex colours; "normal", unknown values and
					// null keep the title colour set just above.
					if (taskInfo.getPriority() != null) {
						if (taskInfo.getPriority().equals("high")) {
							btmTitle.setTextColor(Color.parseColor("#f1932e"));
						} else if (taskInfo.getPriority().equals("urgency")) {
							btmTitle.setTextColor(Color.parseColor("#c91620"));
						} else if (taskInfo.getPriority().equals("normal")) {
							btmTitle.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
						}
					}
				} else {
					// A finished task shows a struck-through title in the content colour, and its
					// menu button offers to reopen it.
					btmFinish.setText(R.string.unfinish);
					btmTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					btmTitle.getPaint().setAntiAlias(true);// 防止出现锯齿，不好看
					btmTitle.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
				}
				// The finish toggle depends on canEditBaseInfo and delete depends on canEditAll;
				// the follow button is always shown.
				if (taskInfo.canEditBaseInfo()) {
					btmFinish.setVisibility(View.VISIBLE);
				} else {
					btmFinish.setVisibility(View.GONE);
				}
				if (taskInfo.canEditAll()) {
					btmComplete.setVisibility(View.VISIBLE);
				} else {
					btmComplete.setVisibility(View.GONE);
				}

				// The listeners are rebuilt on every bind so they capture this bind's task; rows
				// are reused, and older listeners would point at another task. The row itself is
				// passed on as the third argument.
				View.OnClickListener listener1 = new View.OnClickListener() {
					public void onClick(View v) {
						if (taskListAdapterCallback != null) {
							taskListAdapterCallback.onMenu1Click(taskInfo, v, itemView);
						}
					}
				};
				View.OnClickListener listener2 = new View.OnClickListener() {
					public void onClick(View v) {
						if (taskListAdapterCallback != null) {
							taskListAdapterCallback.onMenu2Click(taskInfo, v, itemView);
						}
					}
				};
				View.OnClickListener listener3 = new View.OnClickListener() {
					public void onClick(View v) {
						if (taskListAdapterCallback != null) {
							taskListAdapterCallback.onMenu3Click(taskInfo, v, itemView);
						}
					}
				};

				btmComplete.setOnClickListener(listener1);
				btmFinish.setOnClickListener(listener2);
				btmFollow.setOnClickListener(listener3);
			}
		}

		@Override
		public View generateView(int position, ViewGroup arg2) {
			// Each row's swipe menu is attached to the right edge.
			View v = mInflater.inflate(R.layout.list_allitem_child, null);
			SwipeLayout mSwipeLayout = v.findViewById(getSwipeLayoutResourceId(position));
			mSwipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
			return v;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) { return R.id.swipe; }
	}

	/**
	 * In each method, view1 is the clicked menu button and view is the whole row.
	 */
	public interface TaskListAdapterCallback {
		void onMenu3Click(Task task, View view1, View view);

		void onMenu2Click(Task task, View view1, View view);

		void onMenu1Click(Task task, View view1, View view);
	}

	private static final int PAGE_SIZE = 25;
	private TaskManage mTaskManage = null;
	private WatchingManage mWatchingManage = null;
	private TaskListAdapter taskListAdapter = null;
	/**
	 * The shared list that the adapter, manager callbacks, broadcast receiver, menu actions and
	 * onResume all read or change; equality of Task is used for indexOf and remove.
	 */
	private ArrayList<Task> tasks = new ArrayList<Task>();

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the last tapped task off the main thread. changeListItem then gets isLocal
		// false, so a task not already listed is not added, and the removal flag is set, so the
		// task stays only if it is still to do, due today and the user is its manager or a
		// partner. clickTaskId is not cleared here, so every later resume reloads the same task.
		if (!TextUtils.isEmpty(clickTaskId)) {
			new AsyncTask<String, Integer, Task>() {
				protected Task doInBackground(String... ids) {
					return mTaskManage.loadTask(ids[0]);
				}

				protected void onPostExecute(Task result) {
					super.onPostExecute(result);
					changeListItem(result, false, true);
					if (taskListAdapter != null)
						taskListAdapter.notifyDataSetChanged();
				}
			}.execute(clickTaskId);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onViewCreated and onCreate.
		if (mTaskManage != null) {
			mTaskManage.unRegTaskManageListener(callback);
		}

		if (mReceiver != null)
			mContext.unregisterReceiver(mReceiver);
	}

	BaseTaskManageCallback callback = new BaseTaskManageCallback() {

		@Override
		public void onGetTodayTaskLisSuccess(long callback, String method, ArrayList<McEntity> qms) {
			// Results tagged with a different callback id are ignored; getTodayTask tags its
			// request with this callback's id.
			if (callback != getCallbackId())
				return;
			tasks.clear();
			if (qms != null) {
				for (McEntity qm : qms) {
					// Tasks are built from each entity's target, with the due date set to now so
					// the same-day check in changeListItem passes; the to-do status check still
					// applies.
					Task task = new Task();
					task.setManager(qm.getTarget().getManager());
					task.setCreator(qm.getTarget().getCreator());
					task.setId(qm.getTarget().getId());
					task.setName(qm.getTarget().getName());
					task.setDueDate(System.currentTimeMillis());
					// The list was just cleared, so tasks are appended; a duplicate within the
					// result is found by indexOf and replaces the earlier entry.
					changeListItem(task, true, false);
				}
				sort();
				taskListAdapter.notifyDataSetChanged();
			}
            // Footer, progress and refresh state are reset even when the result is null.
            initFooter();
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
			mPullRefreshLayout.setRefreshing(false);
		}

        @Override
        public void onGetTaskListByFilterSuccess(long callbackId, String userId, boolean hasNext, ArrayList<Task> objects, SearchParam param) {
            if (callbackId != getCallbackId())
                return;
            // Same flow as the entity result, but with the returned Task objects used as they are.
            tasks.clear();
            if (objects != null) {
                for (Task task : objects) {
                    changeListItem(task, true, false);
                }
                sort();
                taskListAdapter.notifyDataSetChanged();
            }
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
            initFooter();
        }
	};

	private String clickTaskId = "";

    /**
     * A listed task is replaced when it is to do and due today (or removed instead when the flag
     * is set and the user is neither manager nor partner); otherwise it is removed. An unlisted
     * task is added only when isLocal is true and it passes the same checks. "Today" means both
     * timestamps give the same string from Utility.getDateDisplay.
     */
    private void changeListItem(Task task, boolean isLocal, boolean removeifIsNotManaOrPart) {
        if (task == null) {
            return;
        }
        if (tasks == null) {
            tasks = new ArrayList<Task>();
        }
        int index = tasks.indexOf(task);
        if (index >= 0 && index < tasks.size()) {
            if (task.getStatus() == Task.TaskStatus.todo && Utility.getDateDisplay(System.currentTimeMillis()).equals(Utility.getDateDisplay(task.getDueDate()))) {
                if (removeifIsNotManaOrPart) {
                    if (isManagerOrParter(task)) {
                        tasks.set(index, task);
                    } else {
                        tasks.remove(index);
                    }
                } else {
                    tasks.set(index, task);
                }
            } else {
                tasks.remove(index);
            }
        } else {
            if (!isLocal) {
                return;
            }
            if (task.getStatus() == Task.TaskStatus.todo && Utility.getDateDisplay(System.currentTimeMillis()).equals(Utility.getDateDisplay(task.getDueDate()))) {
                if (removeifIsNotManaOrPart) {
                    if (isManagerOrParter(task)) {
                        tasks.add(task);
                    }
                } else {
                    tasks.add(task);
                }
            }
        }
    }

    private boolean isManagerOrParter(Task task) {
        if (task == null) {
            return false;
        }
        // The user counts when their id equals the manager's id or appears in the partner ids.
        if (task.getManager() != null && this.mLoginUserId.equals(task.getManager().getId())) {
            return true;
        }
        if (task.getParterIds() != null && task.getParterIds().contains(this.mLoginUserId)) {
            return true;
        }
        return false;
    }


	private void sort() {
		if (tasks.isEmpty())
			return;
		// Sorts by order time, newest first: order times 5, 9, 7 become 9, 7, 5. A null entry
		// compares as equal.
		Collections.sort(tasks, new Comparator<Task>() {
			public int compare(Task task, Task task2) {
				if (task == null || task2 == null)
					return 0;
				return task2.getOrderTime() > task.getOrderTime() ? 1 : (task2.getOrderTime() < task.getOrderTime() ? -1 : 0);
			}
		});
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Create appends without the today/to-do check or sorting; update removes the task by
			// equality and re-adds it at the end; delete removes it. The flags are checked in that
			// order, so create wins if several are set.
			if ("COM.WEAVER.ETEAMS.ACTION_TASK".equals(intent.getAction())) {
				Task task = (Task) intent
						.getSerializableExtra("OBJECT");
				if (task != null) {
					if (intent.getBooleanExtra("COM.WEAVER.ETEAMS.EXTRA_OBJECT_CREATE",
							false)) {
						tasks.add(task);
					} else if (intent.getBooleanExtra(
							"COM.WEAVER.ETEAMS.EXTRA_OBJECT_UPDATE", false)) {
						tasks.remove(task);
						tasks.add(task);
					} else if (intent.getBooleanExtra(
							"COM.WEAVER.ETEAMS.EXTRA_OBJECT_DELETE", false)) {
						tasks.remove(task);
					}
					taskListAdapter.notifyDataSetChanged();
                    initFooter();
				}
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    private View footView2;

	private EmptyView emptyView;

	// 标记已读
    void makeTaskReadedBroadCast(String taskId) {
		Intent intent = new Intent();
		intent.setAction("com.zalmevel.teams.action.homepage.entity.decrease");
		intent.putExtra("HOMEPAGE_ENTITY_DECREASE_TYPE", 7);
		mContext.sendBroadcast(intent);
	}

	/**
	 * A missing or empty open list, or one holding only -1, counts as no open row and returns
	 * false. Otherwise every open row is closed and true is returned, which lets a tap be used
	 * just to close rows.
	 */
	public boolean closeOpenItems() {
		if (taskListAdapter != null) {
			if (taskListAdapter.getOpenItems() == null
					|| taskListAdapter.getOpenItems().size() <= 0) {
				return false;
			} else if (taskListAdapter.getOpenItems().size() == 1
					&& taskListAdapter.getOpenItems().get(0) == -1) {
				return false;
			} else {
				for (Integer openPosition : taskListAdapter.getOpenItems()) {
					taskListAdapter.closeItem(openPosition);
				}
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Closes any open swipe rows and stores the refresh time before sending the request.
	 */
	private void getTodayTask() {
		showProgressDialog(true);
		closeOpenItems();
		long time = System.currentTimeMillis();
		SharedPreferencesUtil.saveData(mContext, "KEY_TASK_REFESH_TIME", time);
		SearchParam param = new SearchParam();
        // A single page of up to 1000 tasks is requested, so no paging follows.
        param.setPageNo(String.valueOf(1));
        param.setPageSize(String.valueOf(1000));
        param.setFilterLoadDataType(Constants.LoadDataType.mine);
        param.setUserId(SharedPreferencesUtil.getLoginUserId(this.getActivity()));

        param.setOrderProperty("default");
        param.setOrderDirection("DESC");

        param.setFilterMainlines(null);
        param.setFilterPrimarys(null);
        param.setFilterTags(null);
        // Both date bounds are today's date string, which limits the search to tasks dated today;
        // the result arrives in onGetTaskListByFilterSuccess under this callback's id.
        param.setFilterTaskGtDate(Utility.getDateDisplay(time));
        param.setFilterTaskLtDate(Utility.getDateDisplay(time));

        param.setFilterCommentType(null);

        mTaskManage.getTaskListByFilter(callback.getCallbackId(),param);
	}
}
