/*
 * Lists Wi-Fi entries as swipeable rows that open from the right edge to show a delete control.
 * The swipe library calls generateView to inflate a row and fillValues to bind it. fillValues
 * keeps a ViewHolder in the row tag and routes both the delete click and the swipe events to the
 * single Callback given at construction.
 */
package com.zalmevel.teams.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.WIFIInfo;

import java.util.List;

public class WiFiInfoAdapter extends BaseSwipeAdapter {
    private List<WIFIInfo> mList;
    private Callback mCallback;

    public WiFiInfoAdapter(List<WIFIInfo> list, Callback callback) {
        this.mList = list;
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public WIFIInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_menu_layout;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_wifi_info, parent, false);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // The swipe opens only by dragging from the right edge.
        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // The holder is created on a row's first bind and reused from its tag whenever that view
        // is bound again.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final WIFIInfo info = getItem(position);

        holder.tvWiFiId.setText(info.getWifiId());

        holder.tvWiFiName.setText(info.getWifiName());

        // Final copy so the click listener can reach this row's SwipeLayout.
        final ViewHolder finalViewHolder = holder;
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onDelete(info, finalViewHolder.swipeLayout);
                }
            }
        });

        // Removing before adding stops a recycled row from collecting the same listener once per
        // bind.
        if (mCallback != null) {
            holder.swipeLayout.removeSwipeListener(mCallback);
            holder.swipeLayout.addSwipeListener(mCallback);
        }
    }

    static class ViewHolder {

        TextView tvWiFiId;

        TextView tvWiFiName;

        TextView tvDelete;

        SwipeLayout swipeLayout;

        ViewHolder(View view) {
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe_menu_layout);
            tvWiFiName = (TextView) view.findViewById(R.id.tv_wifi_name);
            tvWiFiId = (TextView) view.findViewById(R.id.tv_wifi_id);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Handles both delete clicks and swipe events; onDelete gets the row's entry and its
     * SwipeLayout.
     */
    public interface Callback extends SwipeLayout.SwipeListener {

        void onDelete(WIFIInfo wifiInfo, SwipeLayout view);
    }
}
