/*
 * Backs a list of organization groups in one of two modes: browse mode shows a button that passes
 * the tapped group to a registered listener, and selection mode shows a checkbox whose state is
 * read from selectedMap by group id. Add, remove and update match groups by id, and addGroup
 * re-sorts the whole list newest createTime first. selectedMap is kept apart from the group list,
 * so clearing or replacing groups leaves earlier selections in place. mObjects stays null until
 * setGroups, clear or addGroup first runs, and getCount reports 0 until then.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.OrgGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OrgGroupAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * True switches rows to selection mode with a checkbox; false shows the per-group user-list
     * button instead.
     */
    private boolean isUserSelected = false;
    /**
     * When true, setSelected keeps only the latest entry in selectedMap.
     */
    private boolean isSingleSelect;
    private ArrayList<OrgGroup> mObjects;
    private IOrgGroupViewsClickListener listener;
    /**
     * Keyed by group id; an entry may hold false, which reads the same as a missing id.
     */
    private ArrayMap<String, Boolean> selectedMap;

    public OrgGroupAdapter(Context context) {
        // Defaults to browse mode with single selection.
        this(context, false);
    }

    public OrgGroupAdapter(Context context, boolean isUserSelected) {
        this(context, isUserSelected, true);
    }

    public OrgGroupAdapter(Context context, boolean isUserSelected,
            boolean isSingleSelect) {
        mContext = context;
        this.isUserSelected = isUserSelected;
        this.isSingleSelect = isSingleSelect;
        this.selectedMap = new ArrayMap<>();
    }

    public void setGroups(ArrayList<OrgGroup> groups) {
        // Copies into a fresh list, so later changes to the caller's list do not reach the
        // adapter; groups must be non-null, and no sort is applied here.
        mObjects = new ArrayList<OrgGroup>();
        mObjects.addAll(groups);
        this.notifyDataSetChanged();
    }

    public void clear() {
        // Uses an empty list rather than null, so getCount returns 0 and any selections survive.
        mObjects = new ArrayList<OrgGroup>();
        this.notifyDataSetChanged();
    }

    public void addGroup(OrgGroup group) {
        if (group == null) {
            return;
        }
        if (mObjects == null) {
            mObjects = new ArrayList<OrgGroup>();
        }
        // A group whose id is already present is ignored and no refresh is sent.
        if (!exist(group)) {
            mObjects.add(group);
            // Sorts the whole list, so groups loaded unsorted by setGroups are also reordered on
            // the first add.
            sort();
            this.notifyDataSetChanged();
        }
    }

    public void removeGroup(OrgGroup group) {
        if (group == null) {
            return;
        }
        if (mObjects == null || mObjects.size() < 1) {
            return;
        }
        // Only the first entry with a matching id is removed, and a refresh is sent even when
        // nothing matched.
        for (int i = 0; i < mObjects.size(); i++) {
            OrgGroup g = mObjects.get(i);
            if (g.getId().equals(group.getId())) {
                mObjects.remove(i);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    public void updateGroup(OrgGroup group) {
        if (group == null) {
            return;
        }
        if (mObjects == null || mObjects.size() < 1) {
            return;
        }
        for (int i = 0; i < mObjects.size(); i++) {
            OrgGroup g = mObjects.get(i);
            if (g.getId().equals(group.getId())) {
                // Replaces the entry in place without re-sorting, so a changed createTime keeps
                // its old position.
                mObjects.set(i, group);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Linear scan by id; the argument must be non-null, and stored ids must be non-null since
     * equals is called on them.
     */
    boolean exist(OrgGroup group) {
        if (mObjects == null || mObjects.size() < 1) {
            return false;
        }
        for (int i = 0; i < mObjects.size(); i++) {
            OrgGroup tmp = mObjects.get(i);
            if (tmp.getId().equals(group.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        if (mObjects == null) {
            return 0;
        } else {
            return mObjects.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (mObjects == null) {
            return null;
        }
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever groups are added or removed.
        return position;
    }

    private class ViewHolder {
        public LinearLayout layout;
        public TextView departmentName;
        public ImageView expand;
        public CheckBox checkBox;
        public ImageView gotoUsers;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_org_group, parent, false);

            holder.layout = (LinearLayout) v.findViewById(R.id.rl_layout);
            holder.departmentName = (TextView) v.findViewById(R.id.tv_title);
            holder.expand = (ImageView) v.findViewById(R.id.iv_expand);
            holder.checkBox = (CheckBox) v.findViewById(R.id.cb_selecter);
            holder.gotoUsers = (ImageView) v.findViewById(R.id.iv_gotouserlist);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        final OrgGroup item = mObjects.get(position);
        // The expand arrow is always hidden in this adapter.
        holder.expand.setVisibility(View.GONE);
        if (!isUserSelected) {
            holder.gotoUsers.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.gotoUsers.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Rebound on every call because rows are recycled; the checkbox only mirrors
            // selectedMap, and its state changes through setSelected.
            holder.checkBox.setChecked(isSelected(item.getId()));
        }
        // Rebound each time so a recycled row reports its current group; the listener is read at
        // click time, so it may be set after binding.
        holder.gotoUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUsersForOrgGroupClick(item);
                }
            }
        });

        // The localized unit text is concatenated into the format pattern, so for name Sales,
        // count 12 and unit text U the row reads Sales[12U]; getCount must return an integral type
        // for %d.
        holder.departmentName
                .setText(String
                        .format("%s[%d"
                                        + mContext
                                        .getResources()
                                        .getString(R.string.people_single_text)
                                        + "]", item.getName(),
                                item.getCount()));
        return v;
    }

    public void setSelected(String groupId, boolean selected) {
        if (!isSingleSelect) {
            this.selectedMap.put(groupId, selected);
        } else {
            // Single-select replaces the map, so even setSelected(id, false) forgets all other
            // selections.
            selectedMap = new ArrayMap<>();
            this.selectedMap.put(groupId, selected);
        }
        this.notifyDataSetInvalidated();
    }

    public boolean isSelected(String groupId) {
        // Returns false for an id that was never set.
        return selectedMap.get(groupId) != null ? selectedMap.get(groupId) : false;
    }

    private void sort() {
        if (mObjects != null && mObjects.size() > 0) {
            Collections.sort(mObjects, new Comparator<OrgGroup>() {

                @Override
                public int compare(OrgGroup lhs, OrgGroup rhs) {
                    // Orders by descending createTime using comparisons rather than subtraction,
                    // so times 100 and 200 sort as 200 then 100.
                    return rhs.getCreateTime() > lhs.getCreateTime() ? 1
                            : (rhs.getCreateTime() < lhs.getCreateTime() ? -1 : 0);
                }
            });
        }
    }

    public interface IOrgGroupViewsClickListener {

        public void onUsersForOrgGroupClick(OrgGroup group);
    }

    public void setOnOrgGroupViewsClickListener(
            IOrgGroupViewsClickListener listener) {
        this.listener = listener;
    }
}
