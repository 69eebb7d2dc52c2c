/*
 * Lists customer locations in a pinned-header list. When the first entry is flagged as the user's
 * own location and other entries exist, section 0 holds that entry and section 1 holds the rest;
 * otherwise a single section holds everything. getItemIndex maps a section and position back to a
 * flat index in mlist. Each row shows name, address and an icon by location type, and selected
 * rows show a navigation button that passes the entry to the listener given at construction.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.pinnedheaderlistview.SectionedBaseAdapter;
import com.zalmevel.teams.model.PerCustomer;

import java.util.ArrayList;

public class PerCustomerAdapter extends SectionedBaseAdapter {
    /**
     * Held by reference; section counts are recomputed on every call, so changes to this list show
     * after the next refresh.
     */
    private ArrayList<PerCustomer> mlist;
    private Context context;
    private PerCustomerAdapter.OnCheckCustomerListener mOnCheckCustomerListener;

    public interface OnCheckCustomerListener {
        public void OnCheckCustomerListener(PerCustomer nearby);
    }

    /**
     * The listener is called without a null check, so it must be non-null for the navigation
     * button to work.
     */
    public PerCustomerAdapter(ArrayList<PerCustomer> mlist, Context context,PerCustomerAdapter.OnCheckCustomerListener mOnCheckCustomerListener) {
        super();
        this.context = context;
        this.mlist = mlist;
        this.mOnCheckCustomerListener = mOnCheckCustomerListener;
    }

    @Override
    public Object getItem(int section, int position) {
        int index = getItemIndex(section, position);
        // An index of -1, which happens only when mlist is null, yields null.
        return index != -1 ? mlist.get(index) : null;
    }

    public int getItemIndex(int section, int position) {
        if (mlist == null) {
            return -1;
        }

        if (getSectionCount() > 1) {
            // In the two-section layout section 1 skips the own-location entry, so section 1
            // position 0 maps to index 1.
            return section == 0 ? position : position + 1;
        } else {
            // With a single section the position is the index, including when the only entry is
            // the own location.
            return position;
        }
    }

    @Override
    public int getSectionCount() {
        // Adds one section for a leading own-location entry and one when there are any other
        // entries. Size 3 with own location gives 2, size 3 without gives 1, size 1 with own
        // location gives 1, and empty gives 0.
        return mlist == null ? 0 : (mlist.size() > 0 && mlist.get(0).ismyLocation() ? 1 : 0)
                + (mlist.size() > 1 || (mlist.size() == 1 && !mlist.get(0).ismyLocation()) ? 1 : 0);
    }

    @Override
    public int getCountForSection(int section) {
        // With two sections, section 0 counts 1 and section 1 the rest; a single section holds
        // all entries. Size 4 with own location gives 1 and 3.
        return mlist == null ? 0 : getSectionCount() > 1 ? (section == 0 ? 1 : mlist.size() - 1)
                : mlist.size();
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    class ViewHolder {
        public TextView name_tv;
        public TextView address_tv;
        public TextView btn_check;
        public View viewBottomLine;
        public ImageView imgIsOften;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view2 = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view2 = LayoutInflater.from(context).inflate(R.layout.list_item_location, parent, false);
            viewHolder.name_tv = (TextView) view2.findViewById(R.id.company_name);
            viewHolder.address_tv = (TextView) view2.findViewById(R.id.address_name);
            viewHolder.btn_check = (TextView) view2.findViewById(R.id.btn_check);
            viewHolder.viewBottomLine = view2.findViewById(R.id.view_line);
            viewHolder.imgIsOften = (ImageView) view2.findViewById(R.id.iv_left_icon);
            view2.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view2 = convertView;
        }
        viewHolder.btn_check.setText(R.string.str_navigation);
        final PerCustomer nearby = (PerCustomer) getItem(section, position);
        // getCustomer must return non-null for a non-null entry, since its name and address are
        // read directly.
        if (nearby != null) {
            // A null name or address clears that field.
            if (nearby.getCustomer().getName() != null) {
                viewHolder.name_tv.setText(nearby.getCustomer().getName());
            } else {
                viewHolder.name_tv.setText("");
            }
            if (nearby.getCustomer().getAddress() != null) {
                viewHolder.address_tv.setText(nearby.getCustomer().getAddress());
            } else {
                viewHolder.address_tv.setText("");
            }
            // The navigation button appears only for selected entries.
            viewHolder.btn_check.setVisibility(nearby.isSelected() ? View.VISIBLE
                    : View.GONE);
            // The icon reflects the own-location flag of the entry.
            viewHolder.imgIsOften.setImageResource(nearby.ismyLocation() ? R.drawable.location_often_use : R.drawable.location_temp_use);
            viewHolder.btn_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnCheckCustomerListener.OnCheckCustomerListener(nearby);
                }
            });
        }

        return view2;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView layout = null;

        if (convertView == null) {
            layout = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_header_location, parent, false);
        } else {
            layout = (TextView) convertView;
        }
        // Section 0 gets the search-center label only when the first entry is the own location;
        // any other header, including a lone section of other customers, gets the periphery label.
        // A header exists only when the list is non-empty, so get(0) has an entry to read.
        layout.setText(section == 0 && mlist.get(0).ismyLocation() ? context.getString(R.string.search_center)
                : context.getString(R.string.periphery_customer));
        return layout;
    }
}
