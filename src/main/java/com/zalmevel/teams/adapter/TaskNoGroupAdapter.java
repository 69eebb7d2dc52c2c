/*
 * Binds a list of tasks to swipeable rows, each showing the title, due date, progress, serial
 * number, manager avatar and status flag, with follow, delete and finish items behind a right-edge
 * swipe. generateView inflates a row and attaches its swipe listener once. fillValues then rebinds
 * every field of a possibly reused row from the task at its position. The list is the caller's own
 * instance, so removeTask and updateTask change it in place, and getAllTaskList returns that same
 * object. The setters for batch-edit mode, checkbox display, selected ids, serial numbers and the
 * callback take effect on the next bind; swipe enabling takes effect when a row is next created.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskNoGroupAdapter extends BaseSwipeAdapter {
    /**
     * Stored by reference from the constructor and never copied, so edits made here and by the
     * caller affect one shared list.
     */
    private List<Task> mList;

    private boolean isFromBatchEdit;

    private WatchingManage mWatchingManage;

    private TaskNoGroupAdapterCallback mTaskNoGroupAdapterCallback;

    /**
     * Maps a task id to the serial-number text shown in its row; a missing or empty entry hides
     * that text.
     */
    private HashMap<String, String> mSernumMap;

    private boolean showFinishedDeleteLine = true;

    /**
     * Ids of the tasks whose checkbox is shown checked; setSelectedIdList replaces the reference
     * instead of copying the ids.
     */
    private ArrayList<String> mSelectedIdS = new ArrayList<String>();

    /**
     * Receives row menu clicks and swipe gestures; every call site checks for null, so rows work
     * without a callback set.
     */
    public interface TaskNoGroupAdapterCallback {
        void onFollowMenuClick(Task task, View swipeLayout);

        void onDeleteMenuClick(Task task, final int position);

        void onFinishMenuClick(Task task, int position);

        void onSwipeStartOpen();

        void onSwipeStartClose();

        void onSwipeUpdate();

        void onHandlerRelease();
    }

    public TaskNoGroupAdapter(List<Task> list, WatchingManage mWatchingManage) {
        this.mList = list;
        this.mWatchingManage = mWatchingManage;
    }

    public void setSernum(HashMap<String, String> ht) {
        this.mSernumMap = ht;
    }

    public void setFromBatchEdit(boolean isFromBatchEdit) {
        this.isFromBatchEdit = isFromBatchEdit;
    }

    private boolean isShowEditCheckBox;

    public void setIsShowCheckBox(boolean isShow) {
        isShowEditCheckBox = isShow;
    }

    /**
     * The adapter does not notify itself here, so the checkboxes change only when rows are next
     * bound.
     */
    public void setSelectedIdList(ArrayList<String> list) {
        this.mSelectedIdS = list;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_all_child_item_fresco, parent,
                false);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // Swipe is turned off only when the row view is created, so rows built before a change to
        // batch-edit mode keep the setting they were created with.
        if (isFromBatchEdit) {
            swipeLayout.setSwipeEnabled(false);
        }
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);

        // One listener is added per row view when it is created. It only forwards to the current
        // callback, if any.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mTaskNoGroupAdapterCallback != null) {
                    mTaskNoGroupAdapterCallback.onSwipeStartOpen();
                }
            }

            @Override
            public void onStartClose(SwipeLayout swipeLayout) {
                if (mTaskNoGroupAdapterCallback != null) {
                    mTaskNoGroupAdapterCallback.onSwipeStartClose();
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                if (mTaskNoGroupAdapterCallback != null) {
                    mTaskNoGroupAdapterCallback.onSwipeUpdate();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {
                if (mTaskNoGroupAdapterCallback != null) {
                    mTaskNoGroupAdapterCallback.onHandlerRelease();
                }
            }

            @Override
            public void onClose(SwipeLayout swipeLayout) {
            }
        });
        return v;
    }

    public List<Task> getAllTaskList() {
        return mList;
    }

    /**
     * Removes every row whose id equals the given task's id, not just the first match. When the
     * list is non-empty, task and its id must be non-null or equals throws.
     */
    public void removeTask(Task task) {
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (task.getId().equals(mList.get(i).getId())) {
                    mList.remove(i);
                    // Stepping back keeps i on the element that shifted into the removed slot, so
                    // two matching rows next to each other are both removed.
                    i--;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the list by replacing each row that has a matching id with the given object, then
     * writes it back into the shared list. A null task or an empty id leaves the list unchanged.
     * The adapter is not notified here, so rows show the change only after a later
     * notifyDataSetChanged.
     */
    public void updateTask(Task task) {
        List<Task> newList = new ArrayList<Task>();
        if (mList != null && task != null && !TextUtils.isEmpty(task.getId())) {
            for (Task t : mList) {
                if (task.getId().equals(t.getId())) {
                    newList.add(task);
                } else {
                    newList.add(t);
                }
            }
            // When contains finds no equal element, the task is treated as new and put first; for
            // example, [A, B] with C gives [C, A, B], while B' with B's id gives [A, B'].
            if (!newList.contains(task)) {
                newList.add(0, task);
            }
            mList.clear();
            mList.addAll(newList);
        }
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        final Context context = convertView.getContext();
        final Task taskInfo = mList.get(position);

        LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.child_item_fresco_linearlayout);

        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        TextView tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
        TextView tv_progressbar = (TextView) convertView.findViewById(R.id.task_list_item_progress);
        TextView tv_task_ser_number = (TextView) convertView.findViewById(R.id.task_ser_number);
        // These two may have been hidden by an earlier bind, so they are made visible first and
        // hidden again below only when this task needs it.
        tv_progressbar.setVisibility(View.VISIBLE);
        tv_task_ser_number.setVisibility(View.VISIBLE);

        ImageView status_flag = (ImageView) convertView.findViewById(R.id.status_flag);

        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        FrescoView iv_user = (FrescoView) convertView.findViewById(R.id.iv_user);

        TextView tv_manager = (TextView) convertView.findViewById(R.id.tv_manager);

        CheckBox cb_edit = (CheckBox) convertView.findViewById(R.id.workflow_edit_checkbox);
        TextView follow = (TextView) convertView.findViewById(R.id.follow);
        TextView delete = (TextView) convertView.findViewById(R.id.delete);
        TextView finish = (TextView) convertView.findViewById(R.id.finish);

        if (isFromBatchEdit) {
            itemLayout.setBackgroundResource(R.drawable.ll_item_selector_white);
        } else {
            itemLayout.setBackgroundResource(R.drawable.ll_item_selector);
        }

        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        if (isShowEditCheckBox) {
            cb_edit.setVisibility(View.VISIBLE);
        } else {
            cb_edit.setVisibility(View.GONE);
        }

        // The checked state is only updated while the checkbox is visible. It is checked only when
        // the selected list is non-empty and contains this task's id.
        if (cb_edit.getVisibility() == View.VISIBLE) {
            if (mSelectedIdS != null && mSelectedIdS.size() > 0) {
                if (taskInfo != null && !TextUtils.isEmpty(taskInfo.getId())) {
                    if (mSelectedIdS.contains(taskInfo.getId())) {
                        cb_edit.setChecked(true);
                    } else {
                        cb_edit.setChecked(false);
                    }
                } else {
                    cb_edit.setChecked(false);
                }
            } else {
                cb_edit.setChecked(false);
            }
        }

        if (taskInfo != null) {

            tv_date.setText(Utility.getMonthDayDisplay(taskInfo.getDueDate()));

            // 设置进度
            if (!TextUtils.isEmpty(taskInfo.getProgress())) {
                try {
                    // Progress is a fraction string, and the value truncates. "0.5" becomes 50
                    // and "0.999" becomes 99, so only a value of at least 1.0 reaching exactly 100
                    // gets the finished color. A progress of 0 hides the view.
                    int progress = BigDecimal.valueOf(Double.parseDouble(taskInfo.getProgress()))
                            .multiply(BigDecimal.valueOf(100)).intValue();
                    if (progress == 100) {
                        tv_progressbar.setVisibility(View.VISIBLE);
                        tv_progressbar.setText(progress + "%");
                        tv_progressbar.setTextColor(context.getResources().getColor(
                                R.color.task_item_finished_color));
                    } else if (progress == 0) {
                        tv_progressbar.setVisibility(View.GONE);
                    } else {
                        tv_progressbar.setVisibility(View.VISIBLE);
                        tv_progressbar.setText(progress + "%");
                        tv_progressbar.setTextColor(context.getResources().getColor(
                                R.color.task_item_unfinished_color));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv_progressbar.setVisibility(View.GONE);
            }
            // The map is looked up with the task id a second time to get the text that the check
            // found non-empty.
            if (mSernumMap != null && !TextUtils.isEmpty(mSernumMap.get(taskInfo.getId()))) {
                tv_task_ser_number.setText(mSernumMap.get(taskInfo.getId()));
            } else {
                tv_task_ser_number.setVisibility(View.GONE);
            }

            if (taskInfo.getManager() != null && taskInfo.getManager().getName() != null) {
                tv_manager.setText(taskInfo.getManager().getName());
                tv_manager.setVisibility(View.VISIBLE);
            } else {
                tv_manager.setText("");
                tv_manager.setVisibility(View.GONE);
            }
            tv_subtitle.setText("");
            // The avatar is always rebound, even when the manager is null and the name is hidden.
            FrescoView.displayUserAvatarP3(iv_user, taskInfo.getManager());

            status_flag.setVisibility(View.VISIBLE);
            // The flag is reset to transparent, then set to green for a new comment. Unread is
            // checked last, so a task that is both new and unread shows red.
            status_flag.setBackgroundResource(android.R.color.transparent);

            if (taskInfo.isNewConment()) {
                status_flag.setBackgroundResource(R.color.green);
            }

            if (taskInfo.isUnread()) {
                status_flag.setBackgroundResource(R.color.red);
            }

            tv_title.setText(taskInfo.getName());

            // The follow label depends on whether the logged-in user follows this task in the task
            // module; with no WatchingManage, it always offers to follow.
            if (mWatchingManage != null
                    && mWatchingManage.isFollowedByUser(SharedPreferencesUtil.getLoginUserId(context),
                            taskInfo.getId(), Module.task)) {
                follow.setText(context.getString(R.string.nav_follow_cancel));
            } else {
                follow.setText(context.getString(R.string.nav_follow));
            }

            if (taskInfo.getStatus() != Task.TaskStatus.finished) {
                finish.setText(R.string.finish);
                // setFlags replaces all paint flags, which clears a strike-through left by a
                // finished task bound to this view earlier. It also clears anti-aliasing, so that
                // is turned back on right after.
                tv_title.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
                tv_title.getPaint().setAntiAlias(true);

                // Only "high", "urgency" and "normal" set a color; any other value keeps the title
                // color the view already had.
                if (taskInfo.getPriority() != null) {
                    if (taskInfo.getPriority().equals("high")) {
                        tv_title.setTextColor(Color.parseColor("#f1932e"));
                    } else if (taskInfo.getPriority().equals("urgency")) {
                        tv_title.setTextColor(Color.parseColor("#c91620"));
                    } else if (taskInfo.getPriority().equals("normal")) {
                        tv_title.setTextColor(context.getResources().getColor(R.color.common_text_title));
                    }
                }
            } else {
                finish.setText(R.string.unfinish);

                // showFinishedDeleteLine decides whether finished titles are struck through;
                // otherwise the flags are reset just as for unfinished tasks.
                if (showFinishedDeleteLine) {
                    tv_title.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    tv_title.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
                }
                tv_title.getPaint().setAntiAlias(true);
                tv_title.setTextColor(context.getResources().getColor(R.color.common_text_content));
            }

            // The finish/unfinish item needs base-info edit rights, and delete needs full edit
            // rights; follow is always shown.
            if (taskInfo.canEditBaseInfo()) {
                finish.setVisibility(View.VISIBLE);
            } else {
                finish.setVisibility(View.GONE);
            }

            if (taskInfo.canEditAll()) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }

            // Listeners are replaced on each bind and capture this bind's task and position, so a
            // reused view never reports an earlier task. Follow passes the whole row view as its
            // swipe-layout argument.
            follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTaskNoGroupAdapterCallback != null) {
                        mTaskNoGroupAdapterCallback.onFollowMenuClick(taskInfo, convertView);
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTaskNoGroupAdapterCallback != null) {
                        mTaskNoGroupAdapterCallback.onDeleteMenuClick(taskInfo, position);
                    }
                }
            });

            finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTaskNoGroupAdapterCallback != null) {
                        mTaskNoGroupAdapterCallback.onFinishMenuClick(taskInfo, position);
                    }
                }
            });
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, while getItem below still reads the list directly.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    public void setTaskNoGroupAdapterCallbackCallback(TaskNoGroupAdapterCallback callback) {
        this.mTaskNoGroupAdapterCallback = callback;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, whatever the position.
        return R.id.swipe;
    }
}
