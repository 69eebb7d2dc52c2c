/*
 * Shows position entries as text rows with a check box, where a row is checked only when its name
 * equals the name given to setSelected. Names are the only link between the selection and the
 * items, so two entries with the same name are checked together.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.SelectPositionVo;

import java.util.List;

public class SelectPositionAdapter extends BaseAdapter {

    private Context mContext;
    private List<SelectPositionVo> mList;
    private String mSelectedName;

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    private static class ViewHolder {
        private TextView mTextView;
        private CheckBox mCheckBox;
    }

    public SelectPositionAdapter(Context context, List<SelectPositionVo> list) {
        super();
        mContext = context;
        mList = list;
    }

    /**
     * Stores the name without refreshing, so rows update only after notifyDataSetChanged. A null
     * or empty name leaves every row unchecked.
     */
    public void setSelected(String name) {
        mSelectedName = name;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (null == convertView) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.select_position_layout_item, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) view.findViewById(R.id.select_position_item_textview);
            holder.mCheckBox = (CheckBox) view.findViewById(R.id.select_position_item_checkbox);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        SelectPositionVo vo = mList.get(position);
        holder.mTextView.setText(vo.getName());
        // Both branches set the state because a recycled row still carries the previous row's
        // check.
        if (!TextUtils.isEmpty(mSelectedName) && mSelectedName.equals(vo.getName())) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }
        return view;
    }
}
