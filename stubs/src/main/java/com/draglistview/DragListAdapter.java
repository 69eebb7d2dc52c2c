// Stand-in for the vendor module com.draglistview's DragListAdapter: lists sub-tasks (one text row each, the
// task name) for DragNewListView, moves an item when it is dragged, and reports the dragged task and its
// final position, then the end of the drag, to its TaskDragImpl.
package com.draglistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.model.Task;

import java.util.ArrayList;
import java.util.List;

public class DragListAdapter extends BaseAdapter {

    public interface TaskDragImpl {
        void onDrag(Task task, int endPosition);

        void onDragStop();
    }

    private final Context context;
    private final List<Task> list;
    private TaskDragImpl taskDragImpl;

    public DragListAdapter(Context context, List<Task> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<Task>() : list;
    }

    public void setTaskDragImpl(TaskDragImpl impl) {
        this.taskDragImpl = impl;
    }

    public List<Task> getList() {
        return list;
    }

    /** Moves the item at from to to (list order), as the drag goes. */
    void move(int from, int to) {
        if (from == to || from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return;
        }
        Task task = list.remove(from);
        list.add(to, task);
        notifyDataSetChanged();
    }

    void dragFinished(int from, int to) {
        if (taskDragImpl == null || to < 0 || to >= list.size()) {
            return;
        }
        if (from != to) {
            taskDragImpl.onDrag(list.get(to), to);
        }
        taskDragImpl.onDragStop();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(context);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setBackgroundColor(0xFFFFFFFF);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        view.setText(list.get(position).getName());
        return view;
    }
}
