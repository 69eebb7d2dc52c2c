package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.DynamicContactRecord;

import java.util.List;

/**
 * 联系动态列表：每行为联系人名称、时间与内容
 */
public class DynamicContactAdapter extends BaseAdapter {

    private Context mContext;
    private List<DynamicContactRecord> mList;

    public DynamicContactAdapter(Context context, List<DynamicContactRecord> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DynamicContactRecord getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.customer_dynamic_child_item_view, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.dynamic_child_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.dynamic_child_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DynamicContactRecord record = mList.get(position);
        viewHolder.title.setText(record.getName() + "：" + record.getContent());
        viewHolder.time.setText(record.getDate());
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
    }
}
