/*
 * Feeds a RecyclerView with one text row per string, using a fixed left-column background color
 * and a checkbox that is made non-clickable. The held list can be replaced, appended to or
 * cleared. None of these calls notifies the RecyclerView, so the caller must trigger the refresh.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;

import java.util.ArrayList;
import java.util.List;

public class TargetLeftAdapter
        extends RecyclerView.Adapter<TargetLeftAdapter.ViewHolder> {

    private List<String> mList;
    private Context mContext;

    public TargetLeftAdapter(ArrayList<String> list) {
        this.mList = list;
    }

    public void setList(List<String> list) {
        this.mList = list;
    }

    /**
     * Appends to the held list itself, creating it on first use; a null argument is ignored.
     */
    public void addList(List<String> list) {
        if (list != null) {
            if (this.mList == null) {
                this.mList = new ArrayList<String>();
            }
            this.mList.addAll(list);
        }
    }

    /**
     * Empties the current list in place rather than dropping the reference.
     */
    public void clearList() {
        if (this.mList != null) {
            this.mList.clear();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept for the background color lookup below.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_statistics_left_list_item, null);
        RelativeLayout left_relativeLayout = (RelativeLayout) view.findViewById(R.id.holiday_statistics_left_relativeLayout);
        // Every new row gets the same left-column background, so rows never differ by color.
        left_relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.double_scrollview_left_backgroundcolor));

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.mTextView.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout relativeLayout;
        public TextView mTextView;
        public CustomCheckBox mCustomCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);
            mCustomCheckbox = (CustomCheckBox) itemView.findViewById(R.id.cb_selecter);
            // The checkbox is set non-clickable, so it does not consume taps itself.
            mCustomCheckbox.setClickable(false);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.holiday_statistics_left_relativeLayout);
            mTextView = (TextView) itemView.findViewById(R.id.left_list_view_item);

        }
    }
}
