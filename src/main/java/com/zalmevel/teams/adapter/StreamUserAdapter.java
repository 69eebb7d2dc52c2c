/*
 * Lists stream users, each row showing an avatar, a name, a relative time and a read or unread
 * label in its own color. Rows are recycled through a holder kept in the view tag. Avatar taps
 * report the row's user through StreamUserItemClickListener, using a position stored on the row at
 * every bind. The list constructor keeps the caller's list without sorting it, so order changes
 * only when sort() is called.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.listener.OnConvertViewClickListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.StreamUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 动态 的消息适配器
 */
public class StreamUserAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list in the list constructor; add, remove, clear and sort then
     * change that list itself.
     */
    private ArrayList<StreamUser> mObjects = new ArrayList<StreamUser>();
    private EmployeeManage mEmployeeManage;
    private Context mContext;
    private boolean isNeedLastLine = false;
    private StreamUserItemClickListener mListener;//列表项点击回调

    public interface StreamUserItemClickListener {
        void onCardInfoClick(EmployeeInfo info);
    }

    public StreamUserAdapter(Context context) {
        this.mContext = context;

        init();
    }

    public void setListener(StreamUserItemClickListener listener) {//设置回调
        mListener = listener;
    }

    private void init() {
        mEmployeeManage = EmployeeManage.getInstance(mContext);
    }

    public StreamUserAdapter(Context context, ArrayList<StreamUser> list) {
        this(context);
        mObjects = list;
        init();
    }

    public void setNeedLastLine(boolean needLastLine) {
        isNeedLastLine = needLastLine;
    }

    @Override
    public int getCount() {
        return mObjects != null ? mObjects.size() : 0;
    }

    @Override
    public StreamUser getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        StreamUser item = getItem(position);

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_stream, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_user);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ivIcon = (FrescoView) convertView.findViewById(R.id.icon);
            holder.topLine = convertView.findViewById(R.id.divider_line_top);
            holder.bottomLine = convertView.findViewById(R.id.divider_line_bottom);
            // Built once per inflated row; intKeys[0] is used as the row position, which each bind
            // writes on the row under the R.id.icon tag key passed here.
            holder.ivIcon.setOnClickListener(new OnConvertViewClickListener(convertView, R.id.icon){

                @Override
                public void onClickCallBack(View v, int... intKeys) {
                    if(mListener != null){
                        StreamUser stream = mObjects.get(intKeys[0]);
                        if (stream != null &&stream.getOptUser() != null)
                            mListener.onCardInfoClick(stream.getOptUser());
                    }
                }

            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Written on every bind so a recycled row's avatar tap resolves to the entry now shown.
        convertView.setTag(R.id.icon, position);

        // One flag serves all rows, so the bottom divider shows on every row or on none.
        if (isNeedLastLine)
            holder.bottomLine.setVisibility(View.VISIBLE);
        else
            holder.bottomLine.setVisibility(View.GONE);
        if (item != null) {
            // Read entries get the already-read text in the title color, others the unread text in
            // red; both branches set a color, so a recycled row never keeps the other state's
            // color.
            if (item.isRead()) {
                holder.tvContent.setText(R.string.already_read);
                holder.tvContent.setTextColor(
                        mContext.getResources().getColor(R.color.common_text_title));

            } else {
                holder.tvContent.setText(R.string.no_read);
                holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.red)
                );

            }
            EmployeeInfo employee = item.getOptUser();
            // The avatar call gets the user even when null. Name and tag are set only for a
            // present user, and the name is cleared otherwise so a recycled row shows no stale
            // name.
            FrescoView.displayUserAvatarP3(holder.ivIcon, employee);
            if (item.getOptUser() != null) {
                holder.tvName.setText(employee.getUsername());
                String photoUrl =employee.getName();
                holder.ivIcon.setTag(photoUrl);
            } else {
                holder.tvName.setText("");
            }
            holder.tvTime.setText(Utility.getCustomSmartDateTimeDisplay(mContext, item.getOptTime()));
        }

        return convertView;
    }


    public static class ViewHolder {
        TextView tvName;
        TextView tvTime;
        FrescoView ivIcon;
        TextView tvContent;
        View topLine;
        View bottomLine;
    }

    public void addItem(StreamUser stream) {
        // Skips null and entries whose id is already listed, then appends at the end, so sort() is
        // needed to restore newest-first order.
        if (stream != null && !isExist(stream)) {
            mObjects.add(stream);
        }
    }

    public void removeItem(StreamUser streamUser) {
        // Matches by StreamUser's equals, not by id.
        mObjects.remove(streamUser);
    }

    /**
     * Linear id comparison; the new entry's id must be non-null because equals is called on it.
     */
    boolean isExist(StreamUser stream) {

        for (StreamUser strem : mObjects) {
            if (stream.getId().equals(strem.getId()))
                return true;
        }
        return false;
    }

    public void clear() {
        mObjects.clear();
    }

    public void sort() {
        Collections.sort(mObjects, new Comparator<StreamUser>() {
            @Override
            public int compare(StreamUser lhs, StreamUser rhs) {
                // Newest optTime first: for times 5, 9, 7 the order becomes 9, 7, 5.
                return (rhs.getOptTime() > lhs.getOptTime()) ? 1
                        : ((rhs.getOptTime() < lhs.getOptTime()) ? -1 : 0);
            }
        });

    }
}
