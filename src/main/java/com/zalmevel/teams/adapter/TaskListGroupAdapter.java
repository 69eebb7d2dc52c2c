/*
 * Shows tasks grouped under five fixed headers, in the order delay, today, tomorrow, future and
 * memo. TaskListGroupItem.transformTaskList2GroupItem flattens a task list into one list of header
 * and task entries, and each header also keeps its own tasks and their count. convert binds either
 * a header or a task row, chosen by item type. Tapping a header title collapses the group by
 * cutting its tasks out of the adapter data, and expands it by inserting the kept entries back.
 * Task rows use the same layout and listener type as TaskListAdapter, so one TaskListListener can
 * serve both, and tempSwipeView closes an older open row the same way.
 */
package com.zalmevel.teams.adapter;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.customswipe.SwipeItemLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.Task.TaskType;
import com.zalmevel.teams.model.TaskBelongMainlineVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TaskListGroupAdapter extends BaseMultiItemQuickAdapter<TaskListGroupAdapter.TaskListGroupItem, BaseViewHolder> {

    /**
     * Receives task row actions. If it is null, swipes and taps only close rows and delete shows
     * no dialog.
     */
    private TaskListAdapter.TaskListListener mTaskListListener;
    /**
     * The row most recently passed to notifySwipeViewClose.
     */
    private SwipeItemLayout tempSwipeView;

    public TaskListGroupAdapter(List<TaskListGroupItem> list) {
        super(list);
        // Each item's getItemType picks its layout: headers use the group layout, and tasks use
        // the same row layout as TaskListAdapter.
        addItemType(TaskListGroupItem.TYPE_GROUP, R.layout.list_item_group);
        addItemType(TaskListGroupItem.TYPE_ITEM, R.layout.list_item_task_without_group);
    }

    public void setTaskListListener(TaskListAdapter.TaskListListener mTaskListListener) {
        this.mTaskListListener = mTaskListListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TaskListGroupItem item) {
        if (item.getItemType() == TaskListGroupItem.TYPE_GROUP) {
            final Task.TaskType taskType = item.taskType;
            // The header's title text and color both come from its TaskType.
            helper.setText(R.id.tv_title, taskType.displayName)
                    .setTextColor(R.id.tv_title, helper.itemView.getContext().getResources().getColor(taskType.displayColor));
            // While expanded, the count is invisible but keeps its space and the add icon shows.
            // While collapsed, the count, for example "(3)", shows and the add icon is gone.
            helper.setVisible(R.id.tv_count, !item.isExpand)
                    .setText(R.id.tv_count, "(" + item.count + ")")
                    .setGone(R.id.iv_add, item.isExpand);

            helper.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts task creation already set to this header's type.
                    OpenIntentUtilty.createTask(mContext, taskType);
                }
            });

            helper.getView(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding inserts the header's kept entries at the index equal to its layout
                    // position, and collapsing clears count entries from that same index. The two
                    // spans match because count and tempTaskList grow together when the list is
                    // built. With layout position 3 and count 2, collapsing removes data indices 3
                    // and 4, and expanding puts those two entries back there. A header with count
                    // 0 inserts and removes nothing.
                    item.isExpand = !item.isExpand;
                    if (item.isExpand) {
                        getData().addAll(helper.getLayoutPosition(), item.tempTaskList);
                    } else {
                        getData().subList(helper.getLayoutPosition(), helper.getLayoutPosition() + item.count).clear();
                    }
                    // Redraws every row, because entries were inserted or removed as a block.
                    notifyDataSetChanged();
                }
            });

        } else if (item.getItemType() == TaskListGroupItem.TYPE_ITEM) {
            final Task task = item.task;

            // Only the values "old" and "new" show a cycle label. Null, empty or any other value
            // hides it, which also resets a recycled row.
            if (!TextUtils.isEmpty(task.getCycleType())) {
                if (task.getCycleType().equals("old")) {
                    helper.getView(R.id.task_cycle_type).setVisibility(View.VISIBLE);
                    helper.setText(R.id.task_cycle_type, mContext.getResources().getString(R.string.task_periodic_list_old));
                } else if (task.getCycleType().equals("new")) {
                    helper.getView(R.id.task_cycle_type).setVisibility(View.VISIBLE);
                    helper.setText(R.id.task_cycle_type, mContext.getResources().getString(R.string.task_periodic_list_new));
                } else {
                    helper.getView(R.id.task_cycle_type).setVisibility(View.GONE);
                }
            } else {
                helper.getView(R.id.task_cycle_type).setVisibility(View.GONE);
            }


            final TaskBelongMainlineVo vo = task.getReleMainline();
            // The link needs both an id to open by and a name to show; otherwise it is hidden.
            if (vo != null && !TextUtils.isEmpty(vo.getId()) && !TextUtils.isEmpty(vo.getName())) {
                helper.getView(R.id.tv_belong_mainline).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_belong_mainline, vo.getName());
                helper.getView(R.id.tv_belong_mainline).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenIntentUtilty.gotoMainlineDetailActivity(mContext, vo.getId());
                    }
                });
            } else {
                helper.getView(R.id.tv_belong_mainline).setVisibility(View.GONE);
            }

            // The marker shows for a new comment or unread task. Green means a new comment and
            // wins when both hold.
            helper.setGone(R.id.status_flag, task.isNewConment() || task.isUnread());
            helper.setBackgroundRes(R.id.status_flag, task.isNewConment() ? R.color.green : R.color.red);

            TextView inReviewView = (TextView) helper.getView(R.id.task_in_review);
            if (task.isIfInReview()) {
                inReviewView.setVisibility(View.VISIBLE);
            } else {
                inReviewView.setVisibility(View.GONE);
            }

            helper.setText(R.id.left_menu, task.getStatus() == Task.TaskStatus.todo ?
                    R.string.task_home_new_to_right_update_task_finish :
                    R.string.task_home_new_to_right_update_task_unfinish);

            // The due date here always shows month and day only, whether or not the task has a
            // time.
            helper.setText(R.id.tv_date, Utility.getMonthDayDisplay(task.getDueDate()));
            try {
                // Progress is a string fraction, for example "0.35" becomes 35, truncated, not
                // rounded. A null or unparsable value is caught and shows 0, so a recycled row never
                // keeps a stale value.
                double progress = Double.parseDouble(task.getProgress());
                Utility.setPrecentColor(BigDecimal.valueOf(progress).multiply(BigDecimal.valueOf(100)).intValue(), (TextView) helper.getView(R.id.tv_progress), mContext);
            } catch (Exception e) {
                e.printStackTrace();
                Utility.setPrecentColor(0, (TextView) helper.getView(R.id.tv_progress), mContext);
            }
            EmployeeInfo manager = task.getManager();
            // A task without a manager shows an empty name instead of a recycled one.
            String managerName = manager == null ? "" : manager.getName();
            helper.setText(R.id.tv_manager, managerName);
            FrescoView.displayUserAvatarP3((SimpleDraweeView) helper.getView(R.id.iv_user), task.getManager());
            TextView titleView = (TextView) helper.getView(R.id.tv_title);
            titleView.setText(task.getName());

            // setFlags replaces all paint flags, so the unfinished branch also clears a recycled
            // strike-through. Anti-aliasing is set again after each call because setFlags cleared
            // it.
            if (task.getStatus() == Task.TaskStatus.finished) {
                helper.setText(R.id.left_menu, R.string.task_home_new_to_right_update_task_unfinish)
                        .setText(R.id.finish, R.string.task_home_new_to_right_update_task_unfinish);
                titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                titleView.getPaint().setAntiAlias(true);
                titleView.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
            } else {
                helper.setText(R.id.left_menu, R.string.task_home_new_to_right_update_task_finish)
                        .setText(R.id.finish, R.string.task_home_new_to_right_update_task_finish);
                titleView.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
                titleView.getPaint().setAntiAlias(true);
                titleView.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
            }

            helper.setText(R.id.watch, task.isWatched() ? R.string.str_cancel_watch : R.string.watch);

            final SwipeItemLayout swipeItemLayout = (SwipeItemLayout) helper.getView(R.id.swipe_layout);
            // The left menu shows only for tasks whose base info may be edited, and the finish
            // view stays hidden.
            helper.setGone(R.id.left_menu, task.canEditBaseInfo() ? true : false);
            helper.setGone(R.id.finish, false);
            // Opening the swipe acts as the finish action and snaps the row shut. Other swipe
            // reports record this row and close an older open one.
            swipeItemLayout.setSwipeListener(new SwipeItemLayout.SwipeListener() {
                @Override
                public void onSwipeOpen(SwipeItemLayout layout, boolean open) {
                    if (open) {
                        swipeItemLayout.close();
                        if (mTaskListListener != null)
                            mTaskListListener.onFinishClick(TaskListGroupAdapter.this, helper, task);
                    } else {
                        notifySwipeViewClose(layout);
                    }
                }
            });

            // The tap target here is content_layout. It closes any other open row before opening
            // the task.
            helper.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifySwipeViewClose(swipeItemLayout);
                    if (mTaskListListener != null)
                        mTaskListListener.onItemClick(TaskListGroupAdapter.this, helper, task);
                }
            });
            helper.getView(R.id.watch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeItemLayout.close();
                    if (mTaskListListener != null)
                        mTaskListListener.onWatchClick(TaskListGroupAdapter.this, helper, task);
                }
            });

            helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeItemLayout.close();
                    // onDeleteClick fires only after the confirmation dialog's positive button.
                    if (mTaskListListener != null) {
                        new AlertDialog.Builder(mContext)
                                .setTitle(R.string.alertTitle)
                                .setMessage(R.string.message_delete_task)
                                .setPositiveButton(R.string.delete,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                mTaskListListener.onDeleteClick(TaskListGroupAdapter.this, helper, task);
                                            }
                                        }).show();
                    }
                }
            });
        }
    }

    private void notifySwipeViewClose(SwipeItemLayout swipeView) {
        // Closes the recorded row only if it is still open and differs from the given one, then
        // records the given row.
        if (tempSwipeView != null && tempSwipeView.isOpen() && tempSwipeView != swipeView) {
            tempSwipeView.close();
        }
        tempSwipeView = swipeView;
    }


    /**
     * One list entry that is either a group header, using taskType, count, isExpand and
     * tempTaskList, or a single task row, using task. type says which set of fields is in use.
     */
    public static class TaskListGroupItem implements MultiItemEntity {
        final static int TYPE_GROUP = 0;
        final static int TYPE_ITEM = 1;

        private int type;
        private int count;
        /**
         * Headers start expanded, which matches the flattened list, since it already holds every
         * task under its header.
         */
        private boolean isExpand = true;
        private TaskType taskType;
        private Task task;


        /**
         * Fixes the header order. Tasks whose type is not in this array get no header and are left
         * out of the result.
         */
        private static final TaskType[] TASK_TYPE_ARRAY = {TaskType.delay, TaskType.today, TaskType.tomorrow, TaskType.future, TaskType.memo};
        /**
         * The header's own task entries, kept so a collapsed group can be inserted again. While
         * the group is expanded, the same objects sit in the flat list.
         */
        private final List<TaskListGroupItem> tempTaskList = new ArrayList<TaskListGroupItem>();

        /**
         * Builds header, tasks, header, tasks in TASK_TYPE_ARRAY order, keeping input order within
         * each group. For example, tasks A (today), B (delay) and C (today) give delay, B, today,
         * A, C, tomorrow, future, memo. With null or empty data the result is five headers with
         * count 0. Each header pass scans the whole input.
         */
        public static List<TaskListGroupItem> transformTaskList2GroupItem(List<Task> data) {

            List<TaskListGroupItem> result = new ArrayList<TaskListGroupItem>();
            for (TaskType taskTypeIterator : TASK_TYPE_ARRAY) {
                TaskListGroupItem group = new TaskListGroupItem(taskTypeIterator, 0);
                group.tempTaskList.clear();
                result.add(group);
                // The empty header is already added, so an empty input still yields all five
                // headers.
                if (data == null || data.isEmpty()) {
                    continue;
                }

                for (final Task item : data) {
                    if (item.getTaskType() == taskTypeIterator) {
                        TaskListGroupItem item2 = new TaskListGroupItem(item);
                        result.add(item2);
                        group.tempTaskList.add(item2);
                        group.count++;
                    }
                }
            }

            return result;
        }

        /**
         * Header constructor; the builder then raises count for each matching task.
         */
        TaskListGroupItem(TaskType taskType, int count) {
            type = TYPE_GROUP;
            this.taskType = taskType;
            this.count = count;
        }

        public TaskListGroupItem(Task task) {
            type = TYPE_ITEM;
            this.task = task;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof TaskListGroupItem)) {
                return false;
            }

            TaskListGroupItem item = (TaskListGroupItem) o;
            if (type != item.type) {
                return false;
            }
            if (type == TYPE_ITEM) {
                return task.equals(item.task);
            }
            return taskType == item.taskType;
        }

        @Override
        public int getItemType() {
            return type;
        }

    }
}
