package com.zalmevel.teams.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.CustomerDynamicVo;

import java.util.List;

/**
 * 客户动态“查看更多”列表：每行为一条资讯的标题与日期，点击在网页中打开
 */
public class DynamicShowMoreAdapter extends BaseAdapter {

    private Context mContext;
    private List<CustomerDynamicVo> mList;

    public DynamicShowMoreAdapter(Context context, List<CustomerDynamicVo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public CustomerDynamicVo getItem(int position) {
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
        final CustomerDynamicVo vo = mList.get(position);
        viewHolder.title.setText(TextUtils.isEmpty(vo.getLinks_name()) ? "" : vo.getLinks_name());
        viewHolder.time.setText(TextUtils.isEmpty(vo.getLinks_date()) ? ""
                : Utility.getDateDisplay(Long.parseLong(vo.getLinks_date())));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("EXTRA_URL", vo.getLink_url());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView title;
        TextView time;
    }
}
