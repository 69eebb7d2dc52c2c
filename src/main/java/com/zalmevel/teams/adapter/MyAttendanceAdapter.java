/*
 * Lists attendance records in a RecyclerView. The first row shows a marker image in place of the
 * layout used by the other rows, and rows alternate background colors. Each row shows its time, a
 * location line and a colored status taken from the record type. vRoot and itemView are the same
 * view, so the click listener set in onBindViewHolder replaces the one the holder's constructor
 * set, and a bound row's click reaches onItemClickNew with its Attendance.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Attendance;

import java.util.List;

public class MyAttendanceAdapter extends
        RecyclerView.Adapter<MyAttendanceAdapter.MyAttendanceViewHolder> {
    private List<Attendance> mItems;
    private Context mContext;

    /**
     * A null list is rejected here so getItemCount and onBindViewHolder can use mItems without
     * checks; the list is kept by reference, so later changes need a notify call.
     */
    public MyAttendanceAdapter( List<Attendance> list,Context context) {
        if (list == null) {
            throw new IllegalArgumentException("list cannot be null");
        }
        mItems = list;
        this.mContext = context;
    }

    @Override
    public MyAttendanceViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                               int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_my_attendance, viewGroup, false);
        return new MyAttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyAttendanceViewHolder MyAttendanceViewHolder, int i) {
        // Both branches set visibility because holders are reused across positions.
        if(i == 0 ){
            MyAttendanceViewHolder.ivFirst.setVisibility(View.VISIBLE);
            MyAttendanceViewHolder.rlOthers.setVisibility(View.GONE);
        }else{
            MyAttendanceViewHolder.ivFirst.setVisibility(View.GONE);
            MyAttendanceViewHolder.rlOthers.setVisibility(View.VISIBLE);
        }

        // Odd positions get the #EEEEEE background and even ones white, and both are set
        // explicitly for reused holders.
        if (i % 2 == 1) {
            MyAttendanceViewHolder.itemView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        } else {
            MyAttendanceViewHolder.itemView.setBackgroundColor(Color.WHITE);
        }

        final Attendance model  = mItems.get(i);

        MyAttendanceViewHolder.tvTime.setText(Utility.getDateTimeYYYYMMDDHHMMDisplay(model.getAddTime()));

        // Falls back from the check address to the attendance_source label followed by the source,
        // and then to the no_location_info text.
        if (!TextUtils.isEmpty(model.getCheckAddress())) {
            MyAttendanceViewHolder.tvLocation.setText(model.getCheckAddress());
        } else {
            if (!TextUtils.isEmpty(model.getAttendSource())) {
                MyAttendanceViewHolder.tvLocation.setText(mContext.getResources().getText(R.string.attendance_source) + model.getAttendSource());
            } else {
                MyAttendanceViewHolder.tvLocation.setText(mContext.getResources().getText(R.string.no_location_info));
            }
        }

        // Only CHECKIN, CHECKOUT and OCHECKIN set the status. Any other type, or null, leaves
        // tvStatus empty.
        MyAttendanceViewHolder.tvStatus.setText("");
        String status = model.getType();
        if (status != null) {
            if (status.equals("CHECKIN")) {//签到的
                MyAttendanceViewHolder.tvStatus.setTextColor(Color.parseColor("#7CD052"));
                MyAttendanceViewHolder.tvStatus.setText(R.string.attendanced);
            } else if ("CHECKOUT".equals(status)) {
                MyAttendanceViewHolder.tvStatus.setTextColor(Color.parseColor("#FF4D4D"));
                MyAttendanceViewHolder.tvStatus.setText(R.string.attendancedout);
            } else if ("OCHECKIN".equals(status)) {
                MyAttendanceViewHolder.tvStatus.setTextColor(Color.parseColor("#3374EB"));
                MyAttendanceViewHolder.tvStatus.setText(R.string.attend_statistics_attend_sign_in_status);
            }
        }

        // The holder's own onClick reads this tag back as the position.
        MyAttendanceViewHolder.vRoot.setTag(i);

        // This listener replaces the holder's root listener and sends the captured model rather
        // than a position.
        MyAttendanceViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClickNew(model);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private OnRecyclerViewItemClickListener mListener;

    public void setOnItemClickListener(
            OnRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
        void onItemClickNew(Attendance model);
    }

    /**
     * Caches the row's child views and registers itself as the root view's click listener.
     */
    public class MyAttendanceViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private View vRoot;
        private TextView tvTime,tvLocation,tvStatus;
        private ImageView ivFirst;
        private RelativeLayout rlOthers;

        public MyAttendanceViewHolder(View view) {
            super(view);
            vRoot = view;
            vRoot.setOnClickListener(this);
            tvTime = (TextView)view.findViewById(R.id.tv_time);
            tvLocation = (TextView)view.findViewById(R.id.tv_location);
            tvStatus = (TextView)view.findViewById(R.id.tv_status);
            ivFirst = (ImageView)view.findViewById(R.id.iv_first);
            rlOthers = (RelativeLayout)view.findViewById(R.id.rl_others);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, (Integer) v.getTag());
            }
        }
    }
}
