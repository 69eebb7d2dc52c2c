/*
 * Backs a list of chat groups that can be narrowed by name and, when built with isAdd true, shows
 * a check box on each row. The caller's list is kept by reference and refilled in place by filter,
 * while mAllGroupList holds the full set that filtering reads from. checkItem records check state
 * in checkStatus by group id, and getView reads it when rows are bound. Taps are only forwarded to
 * the OnGroupClickListener, which decides what gets checked.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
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
import com.zalmevel.teams.imlib.module.Group;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SelectIMGroupAdapter extends BaseAdapter {

    /**
     * Fixed at construction: true shows the check box and hides the right arrow, and false does
     * the reverse.
     */
    private boolean isAdd;
    private List<Group> mGroupList;
    /**
     * Unfiltered snapshot of the groups. It is filled by the first filter call while empty and
     * replaced from mGroupList by each notifyDataSetChanged call.
     */
    private List<Group> mAllGroupList = new ArrayList<>();
    private SelectIMGroupAdapter.OnGroupClickListener mListener;
    /**
     * Maps a group id to its checked flag; ids missing from the map bind as unchecked.
     */
    private ArrayMap<String, Boolean> checkStatus = new ArrayMap<>();
    /**
     * Set by checkItem and compared by identity in getView. The first bind of that group passes
     * true as setChecked's second argument, and this field is then reset to null.
     */
    private Group lastCheckedGroup = null;

    private @SelectIMGroupAdapter.ChoiceMode int mChoiceMode;

    @IntDef({SelectIMGroupAdapter.CHOICE_MODE_NONE, SelectIMGroupAdapter.CHOICE_MODE_SINGLE, SelectIMGroupAdapter.CHOICE_MODE_MULTIPLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChoiceMode {
    }

    public SelectIMGroupAdapter(List<Group> list, boolean isAdd) {
        this(list, isAdd, SelectIMGroupAdapter.CHOICE_MODE_NONE);
    }

    public SelectIMGroupAdapter(List<Group> list, boolean isAdd, @SelectIMGroupAdapter.ChoiceMode int choiceMode) {
        mGroupList = list;
        this.isAdd = isAdd;
        mChoiceMode = choiceMode;
    }

    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;

    public void setOnGroupClickListener(SelectIMGroupAdapter.OnGroupClickListener listener) {
        mListener = listener;
    }

    /**
     * Single mode drops every earlier entry before storing this one, so at most one id is kept,
     * and none mode records nothing. No view is refreshed here, so the caller must refresh the
     * list afterwards.
     */
    public void checkItem(Group group, boolean checked) {
        if (mChoiceMode == SelectIMGroupAdapter.CHOICE_MODE_SINGLE) {
            checkStatus.clear();
        } else if (mChoiceMode == SelectIMGroupAdapter.CHOICE_MODE_NONE) {
            return;
        }
        checkStatus.put(group.getGroup_id(), checked);
        lastCheckedGroup = group;
    }

    /**
     * Matching is a case-insensitive substring test on the group name, so keyword "lab" keeps "Lab
     * Team". Groups with a null or empty name never match, and an empty keyword keeps every named
     * group.
     */
    public void filter(CharSequence keyword) {
        // The full set is snapshotted only once, so repeated calls filter the whole set instead of
        // the previous result.
        if (mAllGroupList.isEmpty()) {
            mAllGroupList.addAll(this.mGroupList);
        }
        this.mGroupList.clear();
        String lowKeyword = keyword.toString().toLowerCase();

        if (!mAllGroupList.isEmpty()) {
            for (Group item : mAllGroupList) {
                String name = item.getName();
                if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(lowKeyword)) {
                    mGroupList.add(item);
                }
            }
        }
        // bypass the override so the full list is kept
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Group getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final Group item = getItem(position);

        final SelectIMGroupAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_select_group, parent, false);
            viewHolder = new SelectIMGroupAdapter.ViewHolder(convertView);
            if (isAdd) {
                viewHolder.ivRight.setVisibility(View.GONE);
            } else {
                viewHolder.cbSelector.setVisibility(View.GONE);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectIMGroupAdapter.ViewHolder) convertView.getTag();
        }
        // The top spacer is hidden on the first row only.
        viewHolder.vTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        if (isAdd) {
            Boolean checkedStatus = checkStatus.get(item.getGroup_id());
            boolean isLastChecked = this.lastCheckedGroup == item;
            viewHolder.cbSelector.setChecked(checkedStatus == null ? false : checkedStatus.booleanValue(), isLastChecked);
            if (isLastChecked) {
                this.lastCheckedGroup = null;
            }
        }
        viewHolder.tvGroupName.setText(item.getName());
        // The check area and the whole row report separately, as onGroupCheck and onGroupClick.
        viewHolder.flCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGroupCheck(item);
                }

            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onGroupClick(item);
                }
            }
        });

        return convertView;
    }

    /**
     * After outside changes to the list, it is snapshotted again so later filter calls start from
     * the new contents.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mAllGroupList.clear();
        mAllGroupList.addAll(this.mGroupList);
    }

    public static class ViewHolder {
        ImageView ivExpand;
        TextView tvGroupName;
        CustomCheckBox cbSelector;
        ImageView ivRight;
        View vTop;
        View flCb;

        ViewHolder(View convertView) {
            ivExpand = (ImageView) convertView.findViewById(R.id.iv_expand);
            ivExpand.setVisibility(View.INVISIBLE);
            tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            flCb = convertView.findViewById(R.id.fl_cb);
            cbSelector = (CustomCheckBox) convertView.findViewById(R.id.cb_select);
            // The check box itself is not clickable, so taps reach the fl_cb container's listener
            // instead.
            cbSelector.setClickable(false);
            ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
            vTop = convertView.findViewById(R.id.v_top);
        }
    }

    public interface OnGroupClickListener {
        void onGroupCheck(Group group);

        void onGroupClick(Group group);
    }
}
