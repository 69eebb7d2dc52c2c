package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.theme.ThemeUtils;

/**
 * 月份表格：1 到 12 月，getItem 返回月份数字的字符串，选中的月份高亮
 */
public class SelectMonthAdapter extends BaseAdapter {

    private static final int MONTH_COUNT = 12;

    private Context mContext;
    private int checkMonth;

    public SelectMonthAdapter(Context context, int checkMonth) {
        mContext = context;
        this.checkMonth = checkMonth;
    }

    public void setcheckMonth(int month) {
        checkMonth = month;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return MONTH_COUNT;
    }

    @Override
    public String getItem(int position) {
        return String.valueOf(position + 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(mContext);
            int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        textView.setText(getItem(position));
        if (position + 1 == checkMonth) {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(ThemeUtils.getColorPrimary(mContext));
        } else {
            textView.setTextColor(Color.parseColor("#999999"));
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        return textView;
    }
}
