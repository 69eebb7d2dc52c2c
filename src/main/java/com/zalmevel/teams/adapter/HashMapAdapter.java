package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 以键值表为数据的列表：每行显示值，getItem 返回键
 */
public class HashMapAdapter extends BaseAdapter {

    private Context mContext;
    private HashMap<String, String> mMap;
    private List<String> mKeys;

    public HashMapAdapter(Context context, HashMap<String, String> map) {
        mContext = context;
        mMap = map;
        mKeys = new ArrayList<>(map.keySet());
    }

    @Override
    public int getCount() {
        return mKeys.size();
    }

    @Override
    public String getItem(int position) {
        return mKeys.get(position);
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
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        textView.setText(mMap.get(mKeys.get(position)));
        return textView;
    }
}
