/*
 * Shows an attendance track as a vertical timeline, one row per AttendanceTrack, each with a
 * coloured label, connector bars above and below it, and text chosen by the record's track type.
 * getView colours the bars and label through getColorByTrackType and picks which text views are
 * shown. For check-in style records it nests a ListView, filled by AttendInfoAdapter with one line
 * per sign-in event. Because that list sits inside a list row, setListViewHeightBasedOnChildren
 * measures its rows and fixes its height so that all of them show. The last row swaps the bottom
 * bar for an end marker.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.AttendanceTrack;

import java.util.List;

/**
 * <p>考勤轨迹列表适配器<p>
 */
public class AttendanceTrackAdapter extends BaseAdapter {

    private List<AttendanceTrack> mTrackList;

    /**
     * The list is kept by reference and read directly by getCount and getItem, so it must not be
     * null.
     */
    public AttendanceTrackAdapter(List<AttendanceTrack> list) {
        mTrackList = list;
    }

    @Override
    public int getCount() {
        return mTrackList.size();
    }

    @Override
    public AttendanceTrack getItem(int position) {
        return mTrackList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The context comes from parent, so the adapter needs none at construction.
        Context context = parent.getContext();
        Resources resources = context.getResources();
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_attend_track, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AttendanceTrack item = getItem(position);
        AttendanceTrack.AttendInfo.TrackType type = item.getOrbitType();
        RoundViewDelegate delegate = viewHolder.tvLabel.getDelegate();
        // The top bar takes the previous row's colour and the bottom bar takes this row's, so the
        // line between two rows is coloured by the upper one. For a move row after a start row,
        // the top bar uses color1 and the bottom bar uses color2.
        viewHolder.vTopLabel.setBackgroundColor(resources.getColor(getTopLabelColor(position)));
        viewHolder.tvLabel.setText(type.getDisplayName());
        delegate.setBackgroundColor(resources.getColor(getLabelBackground(type)));
        // noneOrbit labels get a one-pixel border, a small radius and the second text colour.
        // Every other type drops the border and uses a larger radius, and both branches set radius
        // and stroke width, so a recycled row does not keep the other style.
        if (type == AttendanceTrack.AttendInfo.TrackType.noneOrbit) {
            delegate.setCornerRadius(Utility.dip2px(context, 2));
            delegate.setStrokeWidth(1);
            delegate.setStrokeColor(resources.getColor(R.color.attend_track_label_border_color));
            viewHolder.tvLabel.setTextColor(resources.getColor(R.color.attend_track_label_text_color2));
        } else {
            delegate.setStrokeWidth(0);
            delegate.setCornerRadius(Utility.dip2px(context, 6));
            viewHolder.tvLabel.setTextColor(resources.getColor(R.color.attend_track_label_text_color1));
        }
        viewHolder.vBottomLabel.setBackgroundColor(resources.getColor(getBottomLabelColor(position)));
        // 重置上午/下午 签到/签退（可能存在逻辑顺序）状态信息 避免重复添加
        viewHolder.lvAttend.setAdapter(null);
        viewHolder.lvAttend.setVisibility(View.GONE);
        // The branches decide which text views show and what they show. noneOrbit and move or
        // report show the content, the first as address text and the second as action text. start,
        // pass and end show the address, and stop shows the stop info together with the address.
        if (type == AttendanceTrack.AttendInfo.TrackType.noneOrbit) {
            viewHolder.tvActionInfo.setVisibility(View.GONE);
            viewHolder.tvAddressInfo.setVisibility(View.VISIBLE);
            viewHolder.tvAddressInfo.setText(item.getContent());
        } else if (type == AttendanceTrack.AttendInfo. TrackType.move || type == AttendanceTrack.AttendInfo. TrackType.report ) {
            viewHolder.tvActionInfo.setVisibility(View.VISIBLE);
            viewHolder.tvActionInfo.setText(item.getContent());
            viewHolder.tvAddressInfo.setVisibility(View.GONE);
        } else if (type == AttendanceTrack.AttendInfo. TrackType.start || type == AttendanceTrack.AttendInfo. TrackType.pass|| type == AttendanceTrack.AttendInfo. TrackType.end ) {
            viewHolder.tvActionInfo.setVisibility(View.GONE);
            viewHolder.tvAddressInfo.setVisibility(View.VISIBLE);
            viewHolder.tvAddressInfo.setText(item.getAddress());
        }  else if (type == AttendanceTrack.AttendInfo. TrackType.checkin|| type == AttendanceTrack.AttendInfo. TrackType.checkout || type == AttendanceTrack.AttendInfo. TrackType.oattend
                 || type == AttendanceTrack.AttendInfo. TrackType.attend) {
            viewHolder.tvActionInfo.setVisibility(View.GONE);
            viewHolder.tvAddressInfo.setVisibility(View.VISIBLE);
            viewHolder.tvAddressInfo.setText(item.getAddress());
            // 计算上午下午的状态
            viewHolder.lvAttend.setVisibility(View.VISIBLE);
            if (item.getAttends() != null) {
                viewHolder.lvAttend.setAdapter(new AttendInfoAdapter(item.getAttends()));
            }
        } else if (type == AttendanceTrack.AttendInfo. TrackType.stop) {
            viewHolder.tvActionInfo.setVisibility(View.VISIBLE);
            viewHolder.tvActionInfo.setText(item.getStopInfo());
            viewHolder.tvAddressInfo.setVisibility(View.VISIBLE);
            viewHolder.tvAddressInfo.setText(item.getAddress());
        } 
        // This runs for every row but returns at once unless the check-in branch above installed
        // an adapter.
        setListViewHeightBasedOnChildren(viewHolder.lvAttend);
        // Only the final row shows the end marker in place of the bottom connector.
        if (position == getCount() - 1) {
            viewHolder.vBottom.setVisibility(View.GONE);
            viewHolder.vEnd.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vBottom.setVisibility(View.VISIBLE);
            viewHolder.vEnd.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     *设置考勤标签样式的颜色
     * @param position
     * @return
     */
    @ColorRes
    private int getTopLabelColor(int position) {
        // Row 0 has no row above it, so it takes its own type's colour.
        AttendanceTrack item;
        if (position == 0) {
            item = getItem(position);
        } else {
            item = getItem(position - 1);
        }
        return getColorByTrackType(item.getOrbitType());
    }
    /**
     * 设置考勤标签颜色
     * -->考勤轨迹,无轨迹不同.
     * @param type
     * @return
     */
    @ColorRes
    private int getLabelBackground(AttendanceTrack.AttendInfo.TrackType type) {
        return getColorByTrackType(type);
    }

    /**
     * 设置底部标签颜色
     * @param position
     * @return
     */
    @ColorRes
    private int getBottomLabelColor(int position) {
        AttendanceTrack item = getItem(position);
        return  getColorByTrackType(item.getOrbitType());
    }

    @ColorRes
    private int getColorByTrackType(AttendanceTrack.AttendInfo.TrackType type) {
        int color;
        // checkout falls through to default, so start, end, stop, checkout and any unlisted type
        // all get color1.
        switch (type) {
            case noneOrbit:
                // 无轨迹的标签颜色与其他不同
                color = R.color.attend_track_label_color3;
                break;
            case move:
            case pass:
            case report:
            case checkin:
            case attend:
                color = R.color.attend_track_label_color2;
                break;
            case start:
            case end:
            case stop:
            case checkout:

            default:
                color = R.color.attend_track_label_color1;
                break;
        }
        return color;
    }

    /**
     * Each row is built fresh with getView and measured unconstrained, then the heights are summed
     * with one divider between each pair. For example, three rows of 40px with a 2px divider give
     * 120 + 2 × 2 = 124. The ListView must already have layout params.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Fills the nested list with one TextView per AttendInfo, showing its time and the event word.
     */
    private class AttendInfoAdapter extends BaseAdapter {

        private List<AttendanceTrack.AttendInfo> mList;

        private AttendInfoAdapter(List<AttendanceTrack.AttendInfo> attendList) {
            mList = attendList;
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public AttendanceTrack.AttendInfo getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            TextView textView;
            // Colour, text size and layout params are set only when the TextView is created;
            // recycled views keep them.
            if (convertView == null) {
                textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                convertView = textView;
            } else {
                textView = (TextView) convertView;
            }
            AttendanceTrack.AttendInfo item = getItem(position);
            String type = item.getType();
            // A type other than the four matched below falls back to the check-in string.
            int typeStr = R.string.attendance_check_in;
            if ("CHECKIN".equals(type)) {
            	typeStr = R.string.attendance_check_in;
            } else if ("CHECKOUT".equals(type)) {
            	typeStr = R.string.attendance_check_out;
            } else if ("OCHECKIN".equals(type)) {
            	typeStr = R.string.attendance_ocheck_in;
            } else if ("OCHECKOUT".equals(type)) {
            	typeStr = R.string.attendance_ocheck_out;
            }
            // 13:42 已签到
            textView.setText(item.getAddTime() + " " + context.getString(typeStr));
            return convertView;
        }
    }

    static class ViewHolder {
        @BindView(R.id.v_top_label)
        View vTopLabel;
        @BindView(R.id.tv_label)
        RoundTextView tvLabel;
        @BindView(R.id.v_bottom_label)
        View vBottomLabel;
        @BindView(R.id.tv_action_info)
        TextView tvActionInfo;
        @BindView(R.id.tv_address_info)
        TextView tvAddressInfo;
        @BindView(R.id.lv_attend)
        ListView lvAttend;
        @BindView(R.id.v_bottom)
        View vBottom;
        @BindView(R.id.v_end)
        View vEnd;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
