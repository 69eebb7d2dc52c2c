/*
 * Shows scan results as plain text rows, one TextView per item: the name, plus the address on a
 * second line when showMacAddress is set. It reads the list it was given on every call, so callers
 * change that list and then call notifyDataSetChanged.
 */
package com.mividex.esbtscanner.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mividex.esbtscanner.EsDeviceInfo;

import java.util.List;

final class DeviceListAdapter extends BaseAdapter {
    private Context context;
    private List<EsDeviceInfo> items;
    private boolean showMacAddress;

    DeviceListAdapter(Context context, List<EsDeviceInfo> items, boolean showMacAddress) {
        this.context = context;
        this.showMacAddress = showMacAddress;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids shift when the list is cleared or reordered.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new TextView is made only when no recycled view is offered; a recycled view carries
        // its holder as its tag.
        if (view == null) {
            view = new TextView(context);
            holder = new ViewHolder();

            holder.text = (TextView) view;
            holder.text.setTextColor(0xff000000);
            // Converts 8 dp to pixels with rounding: at density 2.0 this is 8 * 2.0 + 0.5 = 16.5,
            // cast to 16.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
            holder.text.setPadding(0, padding, 0, padding);
            // Only the name-only layout sets 15 sp; rows that show the address keep the TextView's
            // default size.
            if (!showMacAddress) holder.text.setTextSize(15);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text.setText(showMacAddress ? items.get(position).getName() + "\n" + items.get(position).getAddress() : items.get(position).getName());
        return view;
    }

    final class ViewHolder {
        TextView text;
    }
}
