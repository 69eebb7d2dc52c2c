package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.custom.CustomCheckBox;

import java.util.List;

/**
 * 复制任务时可选的内容列表：每行一个勾选框和名称，已选中的名称在 selectedList 中
 */
public class TaskCopyAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private List<String> mSelectedList;

    public TaskCopyAdapter(Context context, List<String> list, List<String> selectedList) {
        mContext = context;
        mList = list;
        mSelectedList = selectedList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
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
            float density = mContext.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (15 * density);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new ViewHolder();
            viewHolder.checkBox = new CustomCheckBox(mContext);
            viewHolder.checkBox.setClickable(false);
            int size = (int) (20 * density);
            row.addView(viewHolder.checkBox, new LinearLayout.LayoutParams(size, size));
            viewHolder.textView = new TextView(mContext);
            viewHolder.textView.setPadding(padding, 0, 0, 0);
            row.addView(viewHolder.textView);
            convertView = row;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String item = mList.get(position);
        viewHolder.textView.setText(item);
        viewHolder.checkBox.setChecked(mSelectedList != null && mSelectedList.contains(item));
        return convertView;
    }

    public static class ViewHolder {
        private CustomCheckBox checkBox;
        private TextView textView;

        public CustomCheckBox getCheckBox() {
            return checkBox;
        }
    }
}
