package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;

import java.util.List;

/**
 * 申请记录表格左侧的固定列（行号），与右侧 WorkflowRecordRightAdapter 的行一一对应
 */
public class WorkflowRecordLeftAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public WorkflowRecordLeftAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_work_flow_record_left_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.left_list_view_item);
        textView.setText(list.get(position));
        return convertView;
    }
}
