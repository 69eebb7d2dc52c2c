/*
 * Lists organisation groups with a case-insensitive name filter and, when isAdd is true, a check
 * box per row whose state is kept by group id. mGroupList is the caller's list and is edited in
 * place by filter, while mAllGroupList keeps the unfiltered rows that filter draws from. checkItem
 * records check states according to the choice mode and getView draws them; taps on the check area
 * and on the row are only forwarded to the listener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.OrgGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SelectGroupAdapter extends BaseAdapter {
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ChoiceMode {}

    /**
     * Unfiltered snapshot, filled on the first filter call and replaced by each
     * notifyDataSetChanged call.
     */
    private List<OrgGroup> mAllGroupList = new ArrayList<>();
    private List<OrgGroup> mGroupList;

    /**
     * Check state per group id; a group with no entry shows unchecked.
     */
    private ArrayMap<String, Boolean> checkStatus = new ArrayMap<>();
    /**
     * Group whose check changed last; getView passes true as the second setChecked argument for
     * its row only, then clears it, so every other row gets false.
     */
    private OrgGroup lastCheckedGroup = null;

    private boolean isAdd;
    private int mChoiceMode;

    private OnGroupClickListener mListener;

    public interface OnGroupClickListener {
        void onGroupClick(OrgGroup group);
        void onGroupCheck(OrgGroup group);
    }

    /**
     * With the default mode, checkItem ignores every call.
     */
    public SelectGroupAdapter(List<OrgGroup> groupList, boolean isAdd) {
        this(groupList, isAdd, CHOICE_MODE_NONE);
    }

    public SelectGroupAdapter(List<OrgGroup> groupList, boolean isAdd, int choiceMode) {
        this.mGroupList = groupList;
        this.isAdd = isAdd;
        this.mChoiceMode = choiceMode;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        mListener = listener;
    }

    /**
     * None mode ignores the call; single mode drops all other states first, so at most one id is
     * stored; multiple mode adds or overwrites the entry for this id.
     */
    public void checkItem(OrgGroup group, boolean checked) {
        if (mChoiceMode == CHOICE_MODE_SINGLE) {
            checkStatus.clear();
        } else if (mChoiceMode == CHOICE_MODE_NONE) {
            return;
        }

        checkStatus.put(group.getId(), checked);
        lastCheckedGroup = group;
    }

    public void filter(CharSequence charSequence) {
        // The snapshot is taken from the current rows only while it is empty.
        if (mAllGroupList.isEmpty()) {
            mAllGroupList.addAll(mGroupList);
        }
        mGroupList.clear();
        // Matching is a lowercase substring test: "al" keeps a group named "Sales", and an empty
        // filter keeps every group with a non-empty name.
        String targetStr = charSequence.toString().toLowerCase();

        if (!mAllGroupList.isEmpty()) {
            for (OrgGroup group : mAllGroupList) {
                String groupName = group.getName();
                if (!TextUtils.isEmpty(groupName)
                        && groupName.toLowerCase().contains(targetStr)) {
                    mGroupList.add(group);
                }
            }
        }
        // Calls the base refresh directly, because this class's notifyDataSetChanged would copy
        // the filtered rows over the snapshot.
        SelectGroupAdapter.super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public OrgGroup getItem(int i) {
        return mGroupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final OrgGroup group = getItem(i);

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_group, parent, false);
            holder = new ViewHolder(convertView);
            // isAdd does not change after construction, so hiding the unused control once at
            // inflation also holds for recycled views.
            if (isAdd) {
                holder.ivRight.setVisibility(View.GONE);
            } else {
                holder.cbSelector.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The top divider is hidden on the first row only.
        holder.vTop.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
        if (isAdd) {
            Boolean check = checkStatus.get(group.getId());
            // Compared by reference, so only the exact object passed to checkItem gets the flag.
            boolean shouldExe = lastCheckedGroup == group;
            holder.cbSelector.setChecked(check != null && check, shouldExe);
            if (shouldExe) {
                lastCheckedGroup = null;
            }
        }
        holder.tvGroupName.setText(context.getString(R.string.select_chat_group_item, group.getName(), group.getCount()));
        holder.flCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onGroupCheck(group);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onGroupClick(group);
                }
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The base refresh runs first, then the snapshot is replaced by the current rows; a call
        // made while a filter is in effect makes the filtered rows the base for later filters.
        super.notifyDataSetChanged();
        mAllGroupList.clear();
        mAllGroupList.addAll(mGroupList);
    }

    public static class ViewHolder {
        ImageView ivExpand;
        CustomCheckBox cbSelector;
        ImageView ivRight;
        TextView tvGroupName;
        View flCb;
        View vTop;

        ViewHolder(View view) {
            ivExpand = (ImageView) view.findViewById(R.id.iv_expand);
            // Invisible rather than gone, so the arrow's space is kept and the names stay aligned.
            ivExpand.setVisibility(View.INVISIBLE);
            tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
            flCb = view.findViewById(R.id.fl_cb);
            cbSelector = (CustomCheckBox) view.findViewById(R.id.cb_select);
            // With the box not clickable, taps reach the surrounding flCb view and its
            // onGroupCheck handler.
            cbSelector.setClickable(false);
            ivRight = (ImageView) view.findViewById(R.id.iv_right);
            vTop = view.findViewById(R.id.v_top);
        }
    }
}
