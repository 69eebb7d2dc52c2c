/*
 * Backs a sortable, filterable list of selectable items, with an optional avatar and check box on
 * each row. allUser holds the full set and mObjects the rows shown; they start as the same list
 * and diverge once a filter result is published. Selection lives in selectedMap by item id, so it
 * is kept across filtering, and getSelectedIds reports it in allUser order. mLock guards list
 * changes that can overlap with filtering running on the filter's worker thread.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.SelectableItem;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SelectableItemAdapter extends BaseAdapter implements Filterable {

    /**
     * Rows currently shown; each published filter result replaces this list.
     */
    private ArrayList<SelectableItem> mObjects = new ArrayList<SelectableItem>();
    /**
     * Full item set that filtering and getSelectedIds read from.
     */
    private ArrayList<SelectableItem> allUser = new ArrayList<SelectableItem>();
    /**
     * Maps an item id to its selected flag; a missing id counts as not selected.
     */
    private HashMap<String, Boolean> selectedMap = new HashMap<String, Boolean>();
    private final Object mLock = new Object();
    private Context mContext;
    private boolean isEditMode = true;
    /**
     * Set by the filter: true after a non-empty constraint and false after an empty one.
     */
    private boolean isSearched = false;
    private boolean isShowIcon = false;
    /**
     * Read only by setSelected. The constructors run before this can be set, so all preselected
     * ids are kept.
     */
    private boolean isSingleChoice = false;

    public SelectableItemAdapter(Context context) {
        mContext = context;

    }

    public SelectableItemAdapter(Context context, ArrayList<SelectableItem> objects) {
        this(context, objects, null);
    }

    /**
     * Both fields point to the same list until a filter result is published. Preselected ids are
     * stored first, and then the list is sorted by title.
     */
    public SelectableItemAdapter(Context context, ArrayList<SelectableItem> objects, ArrayList<String> seletedIds) {
        this(context);
        mObjects = objects;
        allUser = objects;
        if (seletedIds != null && seletedIds.size() > 0) {

            for (String id : seletedIds) {
                setSelected(id, true);
            }
        }
        sort();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public SelectableItem getItem(int position) {

        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SelectableItem item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_user_selected, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iconView = (FrescoView) convertView.findViewById(R.id.iv_icon);
            holder.iconLayout = (FrameLayout) convertView.findViewById(R.id.fl_icon);
            // The icon container's visibility is decided only when a row is inflated, so it
            // reflects isShowIcon at that moment.
            if (isShowIcon) {
                holder.iconLayout.setVisibility(View.VISIBLE);
            } else {
                holder.iconLayout.setVisibility(View.GONE);
            }
            holder.checkBox = (CustomCheckBox) convertView.findViewById(R.id.cb_selecter);
            holder.checkBox.setClickable(false);
            holder.catalogView = (TextView) convertView.findViewById(R.id.tv_catalog);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (item == null) {

            return convertView;
        }
        // A circular hierarchy, with the default user icon as placeholder, is built and set on
        // every bind.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.ic_user_icon))
                .setRoundingParams(RoundingParams.asCircle()).build();
        holder.iconView.setHierarchy(hierarchy);
        if (isShowIcon) {

            if (!TextUtils.isEmpty(item.getIconPath())) {

                // APIConst turns the stored icon path into a full URL before loading.
                Uri uri = Uri.parse(APIConst.getPhotoUrl(mContext, item.getIconPath()));
                holder.iconView.setImageURI(uri);
            } else {
                holder.iconView.setImageResource(R.drawable.ic_user_icon);
            }

        }

        if (isSearched) {
            holder.catalogView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getTitle());
        if (isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // setChecked is called only when the shown state differs from selectedMap, which
            // corrects recycled rows in both directions.
            if (holder.checkBox.isChecked() && !isSelected(item.getId())) {
                holder.checkBox.setChecked(false);
            }
            if (!holder.checkBox.isChecked() && isSelected(item.getId())) {
                holder.checkBox.setChecked(true);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Duplicates are detected by id against the shown rows only. The second add is skipped while
     * both fields share one list, since the item would otherwise appear twice. The sort afterwards
     * also refreshes the list.
     */
    public void addItem(SelectableItem item) {
        if (item != null) {
            boolean isExist = isExist(item);
            if (!isExist) {
                synchronized (mLock) {
                    mObjects.add(item);
                    if (allUser != mObjects) {
                        allUser.add(item);
                    }
                }
                sort();
            }
        }
    }

    /**
     * Removes the item from both lists without refreshing views, and leaves its id in selectedMap.
     */
    public void removeItem(SelectableItem item) {
        synchronized (mLock) {
            mObjects.remove(item);
            allUser.remove(item);
        }
    }

    /**
     * Compares ids with equals, so the argument needs a non-null id.
     */
    boolean isExist(SelectableItem item) {
        boolean res = false;
        for (SelectableItem entry : mObjects) {
            String key = item.getId();
            String key2 = entry.getId();
            if (key.equals(key2)) {
                return true;
            }
        }
        return res;
    }

    /**
     * Only mObjects is emptied, but while it is still the same list as allUser, the full set is
     * emptied too.
     */
    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public boolean isSingleChoice() {
        return isSingleChoice;
    }

    public void setSingleChoice(boolean isSingleChoice) {
        this.isSingleChoice = isSingleChoice;
    }

    public boolean isShowIcon() {
        return isShowIcon;
    }

    public void setShowIcon(boolean isShowIcon) {
        this.isShowIcon = isShowIcon;
    }

    /**
     * In single-choice mode the map is replaced, dropping every earlier selection, and rows are
     * invalidated. In multiple mode the entry is only stored, with no refresh.
     */
    public void setSelected(String id, boolean isSelected) {
        if (!isSingleChoice) {

            selectedMap.put(id, isSelected);
        } else {

            selectedMap = new HashMap<String, Boolean>();
            selectedMap.put(id, isSelected);
            notifyDataSetInvalidated();
        }
    }

    public boolean isSelected(String id) {
        return selectedMap.get(id) != null ? selectedMap.get(id) : false;
    }

    /**
     * Walks allUser, so ids come back in the full list's order, including items hidden by the
     * current filter. Selected ids with no item in allUser are left out.
     */
    public ArrayList<String> getSelectedIds() {
        ArrayList<String> selected = new ArrayList<String>();
        int size = allUser.size();
        for (int i = 0; i < size; i++) {
            if (selectedMap.get(allUser.get(i).getId()) != null && selectedMap.get(allUser.get(i).getId())) {
                selected.add(allUser.get(i).getId());
            }
        }
        return selected;
    }

    /**
     * Titles are compared with String.compareTo, which is case-sensitive, so uppercase titles sort
     * before lowercase ones. Both lists are sorted because they may be separate lists after
     * filtering.
     */
    public void sort() {
        synchronized (mLock) {
        Collections.sort(mObjects, new Comparator<SelectableItem>() {
            @Override
            public int compare(SelectableItem lhs, SelectableItem rhs) {

                return lhs.getTitle().compareTo(rhs.getTitle());
            }
        });
        Collections.sort(allUser, new Comparator<SelectableItem>() {
            @Override
            public int compare(SelectableItem lhs, SelectableItem rhs) {

                return lhs.getTitle().compareTo(rhs.getTitle());
            }
        });
        }
        notifyDataSetInvalidated();
    }

    @Override
    public Filter getFilter() {

        // performFiltering runs on a worker thread and publishResults on the UI thread, which is
        // why reads of allUser take mLock.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                mObjects = (ArrayList<SelectableItem>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                ArrayList<SelectableItem> filtedItems = new ArrayList<SelectableItem>();
                String attribute = constraint.toString().toLowerCase();

                if (attribute == null || attribute.length() == 0) {

                    ArrayList<SelectableItem> list;
                    synchronized (mLock) {
                        // An empty constraint yields a copy of the whole set, so from then on
                        // mObjects and allUser are no longer the same list.
                        list = new ArrayList<SelectableItem>(allUser);
                    }
                    results.values = list;
                    results.count = list.size();
                    isSearched = false;
                } else {

                    synchronized (mLock) {
                    if (allUser != null && allUser.size() > 0) {
                        // selected items always stay in the result
                        for (SelectableItem item : allUser) {
                            // Titles are lowercased to match the lowercased constraint, so "ann"
                            // matches "Anna".
                            if (item.getTitle().toLowerCase().indexOf(attribute.toString()) > -1 || isSelected(item.getId())) {
                                filtedItems.add(item);
                            }
                        }
                    }
                    }
                    results.count = filtedItems.size();
                    results.values = filtedItems;
                    isSearched = true;
                }
                return results;

            }
        };
        return filter;
    }

    public static class ViewHolder {
        public TextView titleView;
        public FrescoView iconView;
        public CustomCheckBox checkBox;
        public TextView catalogView;
        public FrameLayout iconLayout;

        public CustomCheckBox getCheckBox() {
            return checkBox;
        }
    }

    private IFilterListener filterListener;

    public void setFilterListener(IFilterListener listener) {
        filterListener = listener;
    }

    public static interface IFilterListener {
        void onFilterDone(boolean isSearched);
    }
}
