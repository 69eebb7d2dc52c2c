/*
 * Binds each Task to a swipeable row: convert reads the task's flags, dates, progress, manager and
 * status into the row's views. It then attaches click and swipe handlers that forward to a
 * TaskListListener set by the caller. Two pieces of state span rows. tempSwipeView holds the last
 * row touched, so using a different row closes an older one left open. mMap holds the expanded
 * state of each task id and is read only while tree mode is on. The adapter itself only flips that
 * flag and reports it through onClickQuerySubTask. Callers call setTreeMode, resetMap or clearMap
 * before the affected rows are bound again.
 */
package com.zalmevel.teams.adapter;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.customswipe.SwipeItemLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.view.ViewHelper;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskBelongMainlineVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 任务列表的Adapter
 */
public class TaskListAdapter extends BaseQuickAdapter<Task, BaseViewHolder> {

    /**
     * Receives every row action and may stay null. In that case swipes and taps only close the
     * row, and delete shows no dialog.
     */
    private TaskListListener mTaskListListener;
    /**
     * The row most recently passed to notifySwipeViewClose. It is closed when a different row is
     * used while it is still open.
     */
    private SwipeItemLayout tempSwipeView;

    /**
     * Maps a task id to whether its sub-tasks are shown, and a missing id counts as collapsed.
     * Entries survive rebinding and change only through the sub-task icon click, resetMap and
     * clearMap.
     */
    private Map<String, Boolean> mMap = new HashMap<>();
    /**
     * When false, the sub-task arrow is hidden and mMap is not read. Changing it affects rows only
     * when they are next bound.
     */
    private boolean isTreeMode;

    public TaskListAdapter(List<Task> list) {
        super(R.layout.list_item_task_without_group, list);
    }

    public void setTaskListListener(TaskListListener mTaskListListener) {
        this.mTaskListListener = mTaskListListener;
    }

    /**
     * Runs on every bind, including rows recycled from another task. For that reason each branch
     * below sets its view both ways instead of only when a condition holds; a branch that only
     * showed a view would leave it showing for the next task.
     */
    @Override
    public void convert(BaseViewHolder helper, final Task task) {
        // The marker shows when the task has a new comment or is unread. Green marks a new comment
        // and wins when both hold; red means unread only.
        helper.setGone(R.id.status_flag, task.isNewConment() || task.isUnread());
        helper.setBackgroundRes(R.id.status_flag, task.isNewConment() ? R.color.green : R.color.red);
        helper.setText(R.id.left_menu, task.getStatus() == Task.TaskStatus.todo ? R.string.task_home_new_to_right_update_task_finish : R.string.task_home_new_to_right_update_task_unfinish);

        TextView inReviewView = (TextView) helper.getView(R.id.task_in_review);
        if (task.isIfInReview()) {
            inReviewView.setVisibility(View.VISIBLE);
        } else {
            inReviewView.setVisibility(View.GONE);
        }

        // Only the values "old" and "new" show a cycle label. Null, empty or any other value hides
        // it.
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
        // The mainline link needs both an id, which the click opens by, and a name to show. If
        // either is empty the link is hidden.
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

        // 截止日期带时间时显示到分钟
        if (task.isDueDateWithTime()) {
            helper.setText(R.id.tv_date, Utility.getDateTimeMMDDHHMMDisplay(task.getDueDate()));
        } else {
            helper.setText(R.id.tv_date, Utility.getMonthDayDisplay(task.getDueDate()));
        }
        // Progress arrives as a string fraction, for example "0.35" becomes 35. The value
        // truncates, so "0.999" becomes 99. A null or unparsable value throws and is caught, and
        // then this view shows 0 so a recycled row never keeps a stale value.
        try {
            double progress = Double.parseDouble(task.getProgress());
            Utility.setPrecentColor(BigDecimal.valueOf(progress).multiply(BigDecimal.valueOf(100)).intValue(), (TextView) helper.getView(R.id.tv_progress), mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Utility.setPrecentColor(0, (TextView) helper.getView(R.id.tv_progress), mContext);
        }
        EmployeeInfo manager = task.getManager();
        // A task without a manager shows an empty name rather than the previous row's.
        String managerName = manager == null ? "" : manager.getName();
        helper.setText(R.id.tv_manager, managerName);
        FrescoView.displayUserAvatarP3((SimpleDraweeView) helper.getView(R.id.iv_user), task.getManager());
        TextView titleView = (TextView) helper.getView(R.id.tv_title);
        titleView.setText(task.getName());

        // Finished tasks get a muted, struck-through title and a menu offering to unfinish; other
        // tasks offer to finish. setFlags replaces the whole paint flag set, so DEV_KERN_TEXT_FLAG
        // in the other branch also clears a strike-through left by recycling. Anti-aliasing is
        // switched back on after each call because setFlags cleared it.
        if (task.getStatus() == Task.TaskStatus.finished) {
            helper.setText(R.id.left_menu, R.string.task_home_new_to_right_update_task_unfinish);
            helper.setText(R.id.finish, R.string.task_home_new_to_right_update_task_unfinish);
            titleView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            titleView.getPaint().setAntiAlias(true);
            titleView.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
        } else {
            helper.setText(R.id.finish, R.string.task_home_new_to_right_update_task_finish);
            helper.setText(R.id.left_menu, R.string.task_home_new_to_right_update_task_finish);
            titleView.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
            titleView.getPaint().setAntiAlias(true);
            titleView.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
        }

        // The label offers the opposite of the current watch state.
        helper.setText(R.id.watch, task.isWatched() ? R.string.str_cancel_watch : R.string.watch);

        final SwipeItemLayout swipeItemLayout = (SwipeItemLayout) helper.getView(R.id.swipe_layout);
        // The left menu shows only when the task's base info may be edited. The finish view stays
        // hidden, and the temp_watch copy starts visible until the reveal callback hides it.
        helper.setGone(R.id.left_menu, task.canEditBaseInfo() ? true : false);
        helper.setGone(R.id.finish, false);
        helper.setGone(R.id.temp_watch, true);
        // Opening the swipe acts as the finish action: the row snaps shut and forwards to
        // onFinishClick. Any other swipe report records this row, which closes an older open one.
        swipeItemLayout.setSwipeListener(new SwipeItemLayout.SwipeListener() {
            @Override
            public void onSwipeOpen(SwipeItemLayout layout, boolean open) {
                if (open) {
                    swipeItemLayout.close();
                    if (mTaskListListener != null)
                        mTaskListListener.onFinishClick(TaskListAdapter.this, helper, task);
                } else {
                    notifySwipeViewClose(layout);
                }
            }
        });
        // Slides the watch label in step with the reveal. With a width of 100 px and a fraction of
        // 0.25 the view sits at -75, and at fraction 1 it reaches 0. Before the row is open, the
        // temp_watch copy slides and is hidden once the fraction hits 1. Once the row is open, the
        // copy is hidden and the real watch view moves instead.
        swipeItemLayout.setOnRevealListener(new SwipeItemLayout.OnRevealListener() {
            @Override
            public void onReveal(View child, float fraction, int direction) {
                TextView tempWatchView = (TextView) child.findViewById(R.id.temp_watch);
                TextView watchView = (TextView) child.findViewById(R.id.watch);
                if (swipeItemLayout.isOpen()) {
                    tempWatchView.setVisibility(View.GONE);
                    ViewHelper.setTranslationX(watchView, -watchView.getWidth() * (1 - fraction));
                } else {
                    tempWatchView.setVisibility(View.VISIBLE);
                    ViewHelper.setTranslationX(tempWatchView, -tempWatchView.getWidth() * (1 - fraction));
                    if (fraction == 1) {
                        tempWatchView.setVisibility(View.GONE);
                    }
                }
            }
        });

        ImageView subTaskIcon = (ImageView) helper.getView(R.id.sub_task_icon);
        if (isTreeMode) {
            if (task.isHasSubTask()) {
                subTaskIcon.setVisibility(View.VISIBLE);
            } else {
                subTaskIcon.setVisibility(View.GONE);
            }
            // A missing entry reads as false, so a task never toggled shows the right arrow.
            boolean flag = mMap.get(task.getId()) != null ? mMap.get(task.getId()) : false;
            if (flag) {
                subTaskIcon.setImageResource(R.drawable.dynamic_arrow_down);
            } else {
                subTaskIcon.setImageResource(R.drawable.dynamic_arrow_right);
            }

            helper.getView(R.id.sub_task_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //该checked表示是否将要设为展示
                    boolean checked = (mMap.get(task.getId()) != null ? !mMap.get(task.getId()) : true);
                    // The new state is stored before the listener is told. The arrow image is set
                    // only in convert, so it changes when the row is bound again and then reads
                    // this entry.
                    mMap.put(task.getId(), checked);
                    if (mTaskListListener != null) {
                        mTaskListListener.onClickQuerySubTask(task, checked);
                    }
                }
            });
        } else {
            subTaskIcon.setVisibility(View.GONE);
        }

        // Indents sub-tasks by 10 dp per level, so a tempSubNumber of 2 gives 20 dp of left
        // padding. Zero or below resets the padding to none, so a recycled row loses an old
        // indent.
        if (task.getTempSubNumber() > 0) {
            helper.getView(R.id.content_layout).setPadding(Utility.dip2px(mContext, 10 * task.getTempSubNumber()), 0, 0, 0);
        } else {
            helper.getView(R.id.content_layout).setPadding(0, 0, 0, 0);
        }

        // A tap first closes any other open row, then opens the task through the listener.
        helper.getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifySwipeViewClose(swipeItemLayout);
                if (mTaskListListener != null)
                    mTaskListListener.onItemClick(TaskListAdapter.this, helper, task);
            }
        });
        helper.getView(R.id.watch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeItemLayout.close();
                if (mTaskListListener != null)
                    mTaskListListener.onWatchClick(TaskListAdapter.this, helper, task);
            }
        });

        helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeItemLayout.close();
                if (mTaskListListener != null) {
                    // Delete asks for confirmation first. onDeleteClick fires only from the
                    // positive button, and cancelling the dialog does nothing.
                    new AlertDialog.Builder(mContext)
                            .setTitle(R.string.alertTitle)
                            .setMessage(R.string.message_delete_task)
                            .setPositiveButton(R.string.delete,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            mTaskListListener.onDeleteClick(TaskListAdapter.this, helper, task);
                                        }
                                    }).show();
                }
            }
        });
    }

    //将给定任务标记为子任务收起状态
    public void resetMap(ArrayList<String> onExpandedTasks) {
        // Ids not in the list keep their stored state, and a null or empty list changes nothing.
        if (onExpandedTasks != null && onExpandedTasks.size() > 0) {
            for (int i = 0; i < onExpandedTasks.size(); i++) {
                mMap.put(onExpandedTasks.get(i), false);
            }
        }
    }
    /**
     * Forgets every task's state, so every row reads as collapsed on its next bind.
     */
    public void clearMap(){
        mMap.clear();
    }

    private void notifySwipeViewClose(SwipeItemLayout swipeView) {
        // Closes the recorded row only when it is still open and is a different row, so passing
        // the same row twice leaves it alone. Then the given row becomes the recorded one.
        if (tempSwipeView != null && tempSwipeView.isOpen() && tempSwipeView != swipeView) {
            tempSwipeView.close();
        }
        tempSwipeView = swipeView;
    }

    public void setTreeMode(boolean isTreeMode) {
        this.isTreeMode = isTreeMode;
    }

    /**
     * Each row action passes the adapter and holder that raised it along with the task.
     */
    public interface TaskListListener {

        void onFinishClick(BaseQuickAdapter adapter, BaseViewHolder helper, Task task);

        void onItemClick(BaseQuickAdapter adapter, BaseViewHolder helper, Task task);

        void onWatchClick(BaseQuickAdapter adapter, BaseViewHolder helper, Task task);

        void onDeleteClick(BaseQuickAdapter adapter, BaseViewHolder helper, Task task);

        /**
         * visible is the new expanded state, already stored in mMap.
         */
        void onClickQuerySubTask(Task task, boolean visible);
    }
}
