/*
 * Binds attendance track points to list rows, one AttendanceTrack per row, through the
 * quick-adapter library's convert callback.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.AttendanceTrack;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

/**
 * 考勤轨迹列表.
 */
public class AttendTrackListAdapter extends BaseQuickAdapter<AttendanceTrack, BaseViewHolder> {

    public AttendTrackListAdapter(@Nullable List<AttendanceTrack> data) {
        super(R.layout.list_item_attend_track_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttendanceTrack item) {
        // With no address, the row shows the raw coordinates instead, for example
        // "lat/lng:(31.2/121.4)".
        String address = item.getAddress();
        if (TextUtils.isEmpty(address)) {
            address = "lat/lng:(" + item.getLatitude() + "/" + item.getLongitude() + ")";
        }
        // The upload status text and its colour both follow isUploaded; the advice block is shown
        // or hidden with setGone based on whether advice text exists; clicks on item_layout are
        // reported through the adapter's child-click listener.
        helper.setText(R.id.tv_address, address)
                //精确度
                .setText(R.id.tv_accuracy,
                        mContext.getString(R.string.accuracy_meter,
                                String.valueOf(item.getAccuracy())))
                //经纬度
                .setText(R.id.tv_lat_lng, item.getLatitude() + "/" + item.getLongitude())
                //日期
                .setText(R.id.tv_date_time, DateTimeUtils
                        .getDateTimeDisplay(item.getOrderTime()))
                //是否已上报
                .setText(R.id.tv_upload_status, item.isUploaded() ? R.string
                        .reported : R.string.not_reported)
                .setTextColor(R.id.tv_upload_status,
                        ContextCompat.getColor(mContext, item.isUploaded() ? R.color
                                .list_item_subtitle_large : R.color.pink))
                //有无优化建议
                .setGone(R.id.extra_layout, !TextUtils.isEmpty(item.getAdviceMsg()))
                .setText(R.id.tv_advice, item.getAdviceMsg())
                .addOnClickListener(R.id.item_layout);
    }
}
