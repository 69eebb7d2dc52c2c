/*
 * Backs a selectable, searchable list of customer properties. The adapter keeps two list
 * references: the full list that filtering reads, and the shown list that getCount, getItem and
 * getView read. Both point at the same list until a filter result replaces the shown one.
 * Selection holds one value: after setSelected, selectedMap has exactly one id, and currentId
 * mirrors it. Filtering runs through getFilter, which keeps name matches plus selected items,
 * records whether the search found nothing beyond those items, and reports that to the listener
 * set by setFilterListener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.CustomerPropery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CustomerPropertyAdapter extends BaseAdapter implements Filterable
{

    /**
     * Cached child views of one row, stored as the row's tag so that a recycled row skips
     * findViewById.
     */
    public class ViewHolder
    {
        public TextView title;
        public CustomCheckBox checkBox;
        public TextView catalog;

        public CustomCheckBox getCheckBox()
        {
            return checkBox;
        }

    }

    /**
     * List currently shown. Each filter result replaces it, so after a search it is a different
     * object from mAllCustomerProperies.
     */
    private ArrayList<CustomerPropery> mCustomerProperies;
    /**
     * Unfiltered source list; every search and every empty-query reset copies from it.
     */
    private ArrayList<CustomerPropery> mAllCustomerProperies;
    private Context mContext;
    private boolean isEditMode = false;
    private boolean isSearched = false;
    /**
     * True when the last search kept nothing, or kept only items that are there because they are
     * selected. An empty query resets it to false.
     */
    private boolean isSearchResultEmpty = false;
    /**
     * Maps an item id to its selected state; isSelected treats an absent id as unselected.
     */
    private HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    private String currentId = "";

    private IFilterListener filterListener;

    public interface IFilterListener
    {
        void onFilterDone(boolean isEmpty);
    }

    /**
     * The list is shared, not copied, so both references start as the same object. A non-empty id
     * is marked selected at once and becomes the value of getSelectedId.
     */
    public CustomerPropertyAdapter(Context context, ArrayList<CustomerPropery> datas, String id) {
        mContext = context;
        mCustomerProperies = datas;
        mAllCustomerProperies = datas;
        this.currentId = id;
        if (!TextUtils.isEmpty(this.currentId)) {
            selectedMap = new HashMap<String, Boolean>();
            selectedMap.put(id, true);
        }
    }

    /**
     * Like the constructor, this points both references at the given list, which drops any
     * filtered view until the next search.
     */
    public void setCustomerProperies(ArrayList<CustomerPropery> data) {
        mCustomerProperies = data;
        mAllCustomerProperies = data;
        notifyDataSetChanged();
    }

    public boolean isSearchResultEmpty()
    {
        return isSearchResultEmpty;
    }

    /**
     * Synchronized on the adapter, the same lock performFiltering takes while copying the full
     * list. Duplicates are detected by id, and only within the shown list. When no search has
     * replaced the shown list, both references are one object, so the item is added once;
     * otherwise it goes into both lists.
     */
    public synchronized void addItem(CustomerPropery item) {
        if (item != null && !isExist(item)) {
            mCustomerProperies.add(item);
            if (mAllCustomerProperies != mCustomerProperies) {
                mAllCustomerProperies.add(item);
            }
        }
    }

    /**
     * Removes by equals from both lists. Neither this method nor addItem calls
     * notifyDataSetChanged, so the caller must refresh the view.
     */
    public synchronized void removeItem(CustomerPropery item) {
        mCustomerProperies.remove(item);
        mAllCustomerProperies.remove(item);
    }

    /**
     * Linear scan that compares ids with equals; getId of each existing item must be non-null.
     */
    private boolean isExist(CustomerPropery type) {
        boolean ret = false;
        for (CustomerPropery p : mCustomerProperies) {
            if (p.getId().equals(type.getId())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public int getCount() {
        return mCustomerProperies == null ? 0 : mCustomerProperies.size();
    }

    @Override
    public Object getItem(int position) {
        return mCustomerProperies == null ? null : mCustomerProperies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids shift whenever filtering changes the shown
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_customerproperty, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.checkBox = (CustomCheckBox) convertView.findViewById(R.id.cb_selecter);
            // The box only displays state; selection changes arrive through setSelected, not
            // through taps on the box.
            holder.checkBox.setClickable(false);
            holder.catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(mCustomerProperies.get(position).getName());
        // Checkboxes appear only in edit mode. The two checks below touch the box only when its
        // state differs from the selection, since a recycled row may still show a previous item's
        // state.
        if (isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (isSelected(mCustomerProperies.get(position).getId())) {
                if (!holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(true, true);
                }
            }
            if (!isSelected(mCustomerProperies.get(position).getId())) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false, true);
                }
            }
        }
        else
        {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean b) {
        isEditMode = b;
    }

    /**
     * Replacing the map instead of adding to it keeps a single selection: selecting B after A
     * leaves only B. Deselecting stores false for the id and clears currentId.
     */
    public void setSelected(String id, boolean isSelected)
    {
        selectedMap = new HashMap<String, Boolean>();
        selectedMap.put(id, isSelected);
        if (isSelected) {
            currentId = id;
        }
        else
        {
            currentId = "";
        }
        notifyDataSetChanged();
    }

    /**
     * Looks the id up once to test for null, then unboxes the value; an absent id gives false.
     */
    public boolean isSelected(String id) {
        if (selectedMap.get(id) != null) {
            return selectedMap.get(id);
        }
        return false;
    }

    public String getSelectedId() {
        return currentId;
    }

    /**
     * Sorts the shown list in place by ascending order number; a null on either side compares as
     * -1.
     */
    private void sort() {
        if (mCustomerProperies == null) {
            return;
        }

        Collections.sort(mCustomerProperies, new Comparator<CustomerPropery>() {
            @Override
            public int compare(CustomerPropery lhs, CustomerPropery rhs) {
                return rhs != null && lhs != null && rhs.getOrderNum() <= lhs.getOrderNum() ? 1
                        : -1;
            }
        });
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults result) {
                mCustomerProperies = (ArrayList<CustomerPropery>) result.values;
                notifyDataSetChanged();
                if (filterListener != null) {
                    if (mCustomerProperies == null || mCustomerProperies.size() == 0) {
                        isSearchResultEmpty = true;
                    }
                    filterListener.onFilterDone(isSearchResultEmpty);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<CustomerPropery> FilteredArrList = new ArrayList<CustomerPropery>();
                constraint = constraint.toString().toLowerCase();
                // An empty query returns a copy of the full list, so later edits to the shown list
                // do not alter the source.
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    ArrayList<CustomerPropery> temp = new ArrayList<CustomerPropery>(
                            mAllCustomerProperies);
                    results.values = temp;
                    results.count = temp.size();
                    isSearched = false;
                    isSearchResultEmpty = false;
                }
                else
                {
                    ArrayList<CustomerPropery> source = null;
                    // The copy is made under the adapter lock so that addItem or removeItem on
                    // another thread cannot change the list mid-copy.
                    synchronized (CustomerPropertyAdapter.this) {
                        if (mAllCustomerProperies != null) {
                            source = new ArrayList<CustomerPropery>(mAllCustomerProperies);
                        }
                    }
                    if (source != null && source.size() > 0) {
                        int selectedCount = 0;
                        for (CustomerPropery propery : source) {
                            // matching names are kept; selected items are always kept
                            if (propery.getName().toLowerCase()
                                    .indexOf(constraint.toString()) > -1) {
                                FilteredArrList.add(propery);
                            }
                            else if (isSelected(propery.getId()))
                            {
                                FilteredArrList.add(propery);
                                // Counts only items kept for their selection alone; a selected
                                // item whose name matches is not counted here.
                                selectedCount += 1;
                            }
                        }

                        if (FilteredArrList.size() == 0) {
                            isSearchResultEmpty = true;
                        }
                        else if (FilteredArrList.size() == selectedCount) {
                            isSearchResultEmpty = true;
                        }
                        else
                        {
                            isSearchResultEmpty = false;
                        }
                    }

                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                    isSearched = true;
                }
                return results;
            }
        };
        return filter;
    }

    public void setFilterListener(IFilterListener mFilterListener) {
        filterListener = mFilterListener;
    }
}
