/*
 * Backs a list of group chats that can be searched and ticked. Two lists are held: mObjects is
 * what the list view shows, and recentChats is the full set that the filter searches. The second
 * constructor makes both fields the same list until the first filter result replaces mObjects with
 * a new one. Selection lives in selectedMap, keyed by chat id, so ticks survive filtering and are
 * read back through getSelectedUserIds. Both lists are kept newest first by sort, which addItem
 * and the second constructor call.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.RecentChat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ChatGroupAdapter extends BaseAdapter implements Filterable {

    String sTag = ChatGroupAdapter.class.getSimpleName();

    /**
     * Rows currently on screen; getCount, getItem and getView read only this list.
     */
    private ArrayList<RecentChat> mObjects;
    /**
     * Every chat known to the adapter. The filter and getSelectedUserIds read this list, so a chat
     * hidden by a search can still be found and still counts as selected.
     */
    private ArrayList<RecentChat> recentChats;
    private Context mContext;

    /**
     * Maps chat id to ticked state; an id with no entry reads as not selected.
     */
    private HashMap<String, Boolean> selectedMap;

    private boolean isEditMode;
    /**
     * Set by performFiltering when the query is non-empty, and read by getView to hide the catalog
     * label while search results are shown.
     */
    private boolean isSearched;

    private boolean isSingleChoice;

    public ChatGroupAdapter(Context context) {
        selectedMap = new HashMap<String, Boolean>();
        mObjects = new ArrayList<RecentChat>();
        recentChats = new ArrayList<RecentChat>();
        setSingleChoice(false);
        setEditMode(false);
        isSearched = false;
        this.mContext = context;

    }

    public ChatGroupAdapter(Context context, ArrayList<RecentChat> recentChats) {
        this(context);
        this.mObjects = recentChats;
        // Both fields point at the caller's list, so later adds and removes change that list too.
        this.recentChats = recentChats;
        sort();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public RecentChat getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final RecentChat u = getItem(position);
        ViewHolder holder;

        if (convertView == null) {

            int resId = R.layout.list_item_user_selected;

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resId, null);
            holder.userNameView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.userIconView = (FrescoView) convertView
                    .findViewById(R.id.iv_icon);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cb_selecter);
            holder.catalog = (TextView) convertView
                    .findViewById(R.id.tv_catalog);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If u is null, a recycled row keeps whatever it last showed.
        if (u != null) {
            holder.userIconView.setImageResource(R.drawable.ic_group);
            if (isSearched) {
                holder.catalog.setVisibility(View.GONE);
            } else {
                holder.catalog.setVisibility(View.VISIBLE);
            }

            holder.userNameView.setText(u.getName());
            if (isEditMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The box is set from selectedMap on each bind, because a recycled row may still
                // hold the state of another chat.
                holder.checkBox.setChecked(isSelected(u.getId()));
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Duplicates are found by id against the displayed list and the full list. A chat goes into
     * each list that lacks it, and both are re-sorted.
     */
    public void addItem(RecentChat object) {
        if (object != null) {
            if (!isExist(object)) {
                this.mObjects.add(object);
                // When the two fields are the same list, the add above has already put the chat in
                // the full list, and the identity check stops a second add. After a filter they
                // are separate lists, and the id check decides.
                if (this.recentChats != this.mObjects && !isInAll(object)) {
                    this.recentChats.add(object);
                }
                sort();
            }

        }
    }

    private boolean isInAll(RecentChat user) {
        for (RecentChat u : this.recentChats) {
            if (user.getId().equals(u.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removal goes through RecentChat.equals, unlike addItem, which matches by id.
     */
    public void removeItem(RecentChat object) {
        this.mObjects.remove(object);
        this.recentChats.remove(object);
    }

    /**
     * Matches by id against the displayed list only. A chat hidden by the current filter is not
     * found here, which is why addItem checks the full list separately with isInAll.
     */
    boolean isExist(RecentChat user) {

        {
            boolean isExist = false;
            for (RecentChat u : this.mObjects) {
                if (user.getId().equals(u.getId())) {
                    isExist = true;

                    break;
                }
            }
            return isExist;
        }
    }

    /**
     * Only the displayed list is replaced; recentChats and the selections are kept, so an empty
     * filter query brings every chat back.
     */
    public void clear() {
        mObjects = new ArrayList<RecentChat>();
        this.notifyDataSetChanged();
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

    /**
     * In single-choice mode the map is rebuilt so it holds just this id, which unticks every other
     * chat, and the invalidate makes visible rows redraw their boxes. In multi-choice mode the
     * entry is changed without a redraw.
     */
    public void setSelected(String uid, boolean isSelected) {
        if (!isSingleChoice) {
            this.selectedMap.put(uid, isSelected);
        } else {
            this.selectedMap = new HashMap<String, Boolean>();
            this.selectedMap.put(uid, isSelected);
            this.notifyDataSetInvalidated();
        }
    }

    public boolean isSelected(String uid) {
        boolean isSelected = false;
        if (this.selectedMap.get(uid) != null) {
            isSelected = this.selectedMap.get(uid).booleanValue();
        }
        return isSelected;
    }

    /**
     * Walks the full list in its sorted order, so ids come out newest chat first and include chats
     * hidden by the filter. Map entries whose value is false, or whose id is not in recentChats,
     * are left out.
     */
    public ArrayList<String> getSelectedUserIds() {
        ArrayList<String> ids = new ArrayList<String>();
        int size = this.recentChats.size();
        for (int i = 0; i < size; i++) {
            if (this.selectedMap.get(this.recentChats.get(i).getId()) != null) {
                if (this.selectedMap.get(this.recentChats.get(i).getId())) {
                    ids.add(this.recentChats.get(i).getId());
                }
            }
        }
        return ids;
    }

    public static class ViewHolder {
        FrescoView userIconView;
        TextView userNameView;
        CheckBox checkBox;
        public TextView catalog;

        public CheckBox getCheckBox() {
            return checkBox;
        }
    }

    /**
     * Both lists are sorted by last time, newest first. Compare returns 1 when rhs is newer, so
     * for times 100 and 200 the chat at 200 comes first. Equal times return 0, and
     * Collections.sort is stable, so such chats keep their order.
     */
    public void sort() {
        Collections.sort(mObjects, new Comparator<RecentChat>() {

            @Override
            public int compare(RecentChat lhs, RecentChat rhs) {
                return rhs.getLastTime() > lhs.getLastTime() ? 1
                        : (rhs.getLastTime() < lhs.getLastTime() ? -1 : 0);
            }
        });
        Collections.sort(recentChats, new Comparator<RecentChat>() {

            @Override
            public int compare(RecentChat lhs, RecentChat rhs) {
                return rhs.getLastTime() > lhs.getLastTime() ? 1
                        : (rhs.getLastTime() < lhs.getLastTime() ? -1 : 0);
            }
        });
        this.notifyDataSetInvalidated();
    }

    HashMap<String, Integer> alphaIndexer;

    String[] sections;

    @SuppressLint("DefaultLocale")
    @Override
    public Filter getFilter() {
        // android.widget.Filter runs performFiltering on a worker thread and publishResults on the
        // UI thread.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint,
                                          FilterResults results) {

                // The result list itself becomes mObjects, so from here on the displayed and full
                // lists are separate objects.
                mObjects = (ArrayList<RecentChat>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                ArrayList<RecentChat> usersFilter = new ArrayList<RecentChat>();

                prefix = prefix.toString().toLowerCase();
                if ((null != prefix) && (prefix.length() != 0)) {

                    if (recentChats != null && recentChats.size() > 0) {
                        for (RecentChat user : recentChats) {

                            // Matching is a case-insensitive substring test on the name: the query
                            // "Dev" becomes "dev" and keeps a chat named "Android Devs". Chats
                            // already ticked are kept whatever the query, so a search never hides
                            // a selection.
                            if (user.getName().toLowerCase()
                                    .indexOf(prefix.toString()) > -1
                                    || (isSelected(user.getId()))) {
                                usersFilter.add(user);
                            }
                        }
                    }
                    results.count = usersFilter.size();
                    results.values = usersFilter;
                    isSearched = true;
                } else {
                    // An empty query yields a copy of the full list rather than the list itself,
                    // so the displayed list stays a separate object.
                    ArrayList<RecentChat> lst = new ArrayList<RecentChat>(
                            recentChats);
                    results.values = lst;
                    results.count = lst.size();
                    isSearched = false;
                }
                return results;
            }
        };
        return filter;
    }

}
