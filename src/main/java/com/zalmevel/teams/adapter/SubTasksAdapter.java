/*
 * Binds a list of Task objects into rows that can be swiped in from the right edge to reveal
 * remove, follow and finish/unfinish buttons. generateView inflates a row and registers its swipe
 * listener. fillValues then fills in the task at that position: title, manager, due date, progress
 * percentage, unread or new-comment flag, priority colour and weight. Every swipe and button event
 * is forwarded to the single SubTaskAdapterCallback given to setSubTaskAdapterCallback, and each
 * forward is skipped while that callback is null. The task list is kept by reference, so edits the
 * caller makes to that list appear on the next bind.
 */
package com.zalmevel.teams.adapter;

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
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.List;

public class SubTasksAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private List<Task> mSubTasks;
    /**
     * When true, fillValues draws the titles of finished tasks with a strike-through line. No
     * shown method changes it from true.
     */
    private boolean showFinishedDeleteLine = true;
    private SubTaskAdapterCallback taskAdapterCallback;
    /**
     * Looked up once in the constructor and used on every bind to decide each row's follow or
     * cancel-follow label.
     */
    private WatchingManage mWatchingManage;
    /**
     * Read inside fillValues, so a change only shows on rows bound after it.
     */
    private boolean mShowWeight = false;
    /**
     * Created once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater inflater;

    public SubTasksAdapter(Context mContext, List<Task> mSubTasks) {
        super();
        this.mContext = mContext;
        this.mSubTasks = mSubTasks;
        mWatchingManage = WatchingManage.getInstance(mContext);
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Takes effect on the next bind of each row, when fillValues sets the weight line's visibility
     * from this flag.
     */
    public void setShowSubTaskWeight(boolean showSubTaskWeight) {
        this.mShowWeight = showSubTaskWeight;
    }

    /**
     * May stay null; every swipe and menu forward checks for null before calling it.
     */
    public void setSubTaskAdapterCallback(SubTaskAdapterCallback taskAdapterCallback) {
        this.taskAdapterCallback = taskAdapterCallback;
    }

    /**
     * 得到item数量
     */
    @Override
    public int getCount() {
        return mSubTasks.size();
    }

    /**
     * 通过position得到对应的Task
     *
     * @param position 位置
     */
    @Override
    public Task getItem(int position) {
        // The position is used directly as the list index.
        return mSubTasks.get(position);

    }
    /**
     * 设置itemID 一般返回位置 当然也可以返回对应item的id
     *
     * @param position 位置
     */
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a task's id shifts when tasks before it are inserted or
        // removed.
        return position;
    }

    /**
     * 实现抽象方法 generateView()
     * 这是一个BaseSwipeAdapter中生成view(任务item)的方法
     *
     * @param i    位置
     * @param view 容器view
     * @return 返回生成的view
     */
    @Override
    public View generateView(final int i, ViewGroup view) {

        // This inflates the row, fixes the swipe direction and registers the swipe listener once.
        // All data binding happens in fillValues.
        View container = inflater.inflate(R.layout.list_allitem_child, view, false);
        // getSwipeLayoutResourceId returns R.id.swipe for every position, so every row must
        // contain a SwipeLayout with that id.
        SwipeLayout swipeLayout = (SwipeLayout) container.findViewById(getSwipeLayoutResourceId(i));
        //设置拖动的方向
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);

        /***
         * 增加滑动事件时间处理器
         */
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            // Fires repeatedly during a drag; the offsets are dropped and only the fact of
            // movement reaches the callback.
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                if (taskAdapterCallback != null) {
                    taskAdapterCallback.onSwipeUpdate();
                }
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (taskAdapterCallback != null) {
                    taskAdapterCallback.onSwipeStartOpen();
                }
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (taskAdapterCallback != null) {
                    taskAdapterCallback.onSwipeStartClose();
                }
            }

            // Finished open and close events are not forwarded. The callback only hears
            // start-open, start-close, update and release.
            @Override
            public void onOpen(SwipeLayout layout) {

            }

            // Forwarded as onHandlerRelease without the release velocities.
            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                if (taskAdapterCallback != null) {
                    taskAdapterCallback.onHandlerRelease();
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {

            }
        });
        return container;
    }

    /**
     * 实现抽象方法 fillValues
     *
     * @param i   位置
     * @param v   view
     */
    @Override
    public void fillValues(final int i, final View v) {
        // fillValues may receive a recycled row, so most view states below are set in every branch
        // to overwrite what the previous task left behind.
        final Task taskInfo = getItem(i);
        final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        final TextView tvSubtitle = (TextView) v.findViewById(R.id.tv_subtitle);
        final FrescoView ivIcon = (FrescoView) v.findViewById(R.id.iv_user);
        final TextView tvManager = (TextView) v.findViewById(R.id.tv_manager);
        final ImageView tvStatus = (ImageView) v.findViewById(R.id.status_flag);
        final TextView tvTeam = (TextView) v.findViewById(R.id.tv_date);
        final TextView tvWeight = (TextView) v.findViewById(R.id.tv_sub_task_weight);
        // This is overridden further down by mShowWeight, which decides the final visibility.
        tvWeight.setVisibility(View.VISIBLE);


        // right3, right1 and right2 are the follow, remove and finish buttons revealed by the
        // swipe.
        final TextView watching_button = (TextView) v.findViewById(R.id.right3);
        final TextView remove_button = (TextView) v.findViewById(R.id.right1);
        final TextView finish_button = (TextView) v.findViewById(R.id.right2);

        final TextView list_allitem_progress = (TextView) v.findViewById(R.id.list_allitem_progress);

        remove_button.setBackgroundResource(R.color.swipe_menu_color_1);
        watching_button.setBackgroundResource(R.color.swipe_menu_color_2);
        finish_button.setBackgroundResource(R.color.swipe_menu_color_3);


        remove_button.setText(mContext.getResources().getString(R.string.remove));
        // If getItem yields null, the row keeps whatever texts and visibilities it already had.
        if (taskInfo != null) {
            tvTeam.setText(Utility.getMonthDayDisplay(taskInfo.getDueDate()));
            if (taskInfo.getManager() != null && taskInfo.getManager().getName() != null) {
                tvManager.setText(taskInfo.getManager().getName());
                tvManager.setVisibility(View.VISIBLE);
            } else {
                tvManager.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(taskInfo.getProgress())) {


                try {
                    // Progress is a fraction string moved two decimal places and truncated. For
                    // example, "0.756" gives 75 and shows "75%", "1" gives 100, and "0.004" gives
                    // 0, which hides the label. BigDecimal.valueOf goes through the double's
                    // shortest decimal form, so "0.29" yields 29, where plain 0.29 * 100 in double
                    // arithmetic would truncate to 28.
                    int progress = BigDecimal.valueOf(Double.parseDouble(taskInfo.getProgress())).movePointRight(2).intValue();
                    if (progress == 100) {
                        list_allitem_progress.setVisibility(View.VISIBLE);
                        list_allitem_progress.setText(progress + "%");
                        list_allitem_progress.setTextColor(mContext.getResources().getColor(R.color.task_item_finished_color));


                    } else if (progress == 0) {
                        list_allitem_progress.setVisibility(View.GONE);
                    } else {
                        list_allitem_progress.setVisibility(View.VISIBLE);
                        list_allitem_progress.setText(progress + "%");
                        list_allitem_progress.setTextColor(mContext.getResources().getColor(R.color.task_item_unfinished_color));


                    }

                } catch (Exception ex) {
                    // Non-numeric progress throws NumberFormatException here. The progress label
                    // then keeps its previous visibility and text.
                    ex.printStackTrace();
                }


            } else {
                list_allitem_progress.setVisibility(View.GONE);
            }


            // The subtitle is always cleared to an empty string.
            String statusName = "";
            tvSubtitle.setText(statusName);

            FrescoView.displayUserAvatarP3(ivIcon, taskInfo.getManager());
            // The flag is reset to transparent first, then turns green for a new comment. Unread
            // is applied last, so an unread task shows red even when it also has a new comment.
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setBackgroundResource(android.R.color.transparent);
            if (taskInfo.isNewConment()) {
                tvStatus.setBackgroundResource(R.color.green);
            }
            if (taskInfo.isUnread())
                tvStatus.setBackgroundResource(R.color.red);
            tvTitle.setText(taskInfo.getName());

            // Follow state is checked for the logged-in user id from shared preferences, this
            // task's id and the task module.
            if (mWatchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(mContext), taskInfo.getId(),
                    Module.task)) {
                watching_button.setText(mContext.getString(R.string.nav_follow_cancel));
            } else {
                watching_button.setText(mContext.getString(R.string.nav_follow));
            }

            /**
             * "关注按钮"点击功能实现
             */
            watching_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (taskAdapterCallback != null) {
                        // The callback receives the task, the tapped button and the whole row view
                        // v.
                        taskAdapterCallback.onFollowMenuClick(taskInfo, view, v);
                    }
                }
            });

            /**
             * "完成"按钮点击事件实现
             */
            finish_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (taskAdapterCallback != null) {
                        taskAdapterCallback.onFinishMenuClick(taskInfo, view, v, i);
                    }
                }
            });

            // Built here but attached to the remove button only after the status branch below.
            final View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (taskAdapterCallback != null) {
                        taskAdapterCallback.onDeleteMenuClick(taskInfo, view, v, i);
                    }
                }
            };

            // Unfinished tasks offer "finish" and take their title colour from the priority.
            // Finished tasks offer "unfinish" and ignore priority.
            if (taskInfo.getStatus() != Task.TaskStatus.finished) {
                finish_button.setText(R.string.finish);
                // setFlags replaces the whole flag set. This removes any strike-through left on a
                // recycled row by a finished task, but it also clears anti-aliasing, which the
                // next line turns back on.
                tvTitle.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);// 普通文本
                tvTitle.getPaint().setAntiAlias(true);// 去掉锯齿
                /**
                 * 根据Task的优先级设置相应颜色
                 */
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
                // A null priority, or any string other than high, urgency or normal, keeps the
                // default title colour set just above.
                if (taskInfo.getPriority() != null) {
                    if (taskInfo.getPriority().equals("high")) {
                        // 高
                        tvTitle.setTextColor(Color.parseColor("#f1932e"));
                    } else if (taskInfo.getPriority().equals("urgency")) {
                        // 紧急
                        tvTitle.setTextColor(Color.parseColor("#c91620"));
                    } else if (taskInfo.getPriority().equals("normal")) {
                        // 普通
                        tvTitle.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
                    }
                }
            } else {
                finish_button.setText(R.string.unfinish);
                if (showFinishedDeleteLine) {
                    // This also replaces every other paint flag, including anti-aliasing, which is
                    // restored after the branch.
                    tvTitle.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 删除线
                } else {
                    tvTitle.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
                }

                tvTitle.getPaint().setAntiAlias(true);// 去掉锯齿
                tvTitle.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
            }
            remove_button.setOnClickListener(clickListener);
            // Only the finish/unfinish button depends on edit rights; the remove and follow
            // buttons stay in place.
            if (taskInfo.canEditBaseInfo()) {
                finish_button.setVisibility(View.VISIBLE);
            } else {
                finish_button.setVisibility(View.GONE);
            }


            tvWeight.setVisibility(mShowWeight ? View.VISIBLE : View.GONE);
            // The text is built even when the line is hidden. For example, a weight of 30 shows as
            // the label followed by ":30%".
            tvWeight.setText(mContext.getResources().getString(R.string.str_assign_weight_num) + ":" + String.valueOf(taskInfo.getWeight()) + "%");
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // BaseSwipeAdapter uses this id to find the SwipeLayout in each row; it is the same for
        // every position.
        return R.id.swipe;
    }

    /**
     * Swipe events carry no arguments. The menu clicks pass the task, the tapped view and the row
     * view, and finish and delete also pass the row position.
     */
    public interface SubTaskAdapterCallback {

        void onSwipeStartOpen();

        void onSwipeStartClose();

        void onSwipeUpdate();

        void onHandlerRelease();

        void onFollowMenuClick(Task task, View view, View itemView);

        void onFinishMenuClick(Task task, View view, View itemView, int position);

        void onDeleteMenuClick(Task task, View view, View itemView, int position);
    }

}
