package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.TmsData;

import java.util.List;

/**
 * 本地提醒列表：每行为模块、提醒对象与提醒时间；长按一行请求删除该提醒
 */
public class Tmsadapter extends BaseAdapter {

    public interface onTmsClickdeleteButtonListener {
        void onclickdelete(TmsData tmsData);
    }

    private Context mContext;
    private List<TmsData> mList;
    private onTmsClickdeleteButtonListener mDeleteListener;

    public Tmsadapter(Context context, List<TmsData> list) {
        mContext = context;
        mList = list;
    }

    public void setondeletListener(onTmsClickdeleteButtonListener listener) {
        mDeleteListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TmsData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tmsnoticeitem, parent, false);
            holder.moduleView = (TextView) convertView.findViewById(R.id.module);
            holder.noticeimgView = (ImageView) convertView.findViewById(R.id.notice_icon);
            holder.noticeTimeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tragetNameView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TmsData tmsData = mList.get(position);
        holder.moduleView.setText("[" + mContext.getString(tmsData.getModule().getDisplayName()) + "]");
        holder.tragetNameView.setText(tmsData.getTragetName());
        holder.noticeTimeView.setText(Utility.getDateTimeYYYYMMDDHHMMDisplay(tmsData.getNoticeTime()));
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onclickdelete(tmsData);
                    return true;
                }
                return false;
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView moduleView, noticeTimeView, tragetNameView;
        ImageView noticeimgView;
    }
}
