/*
 * Shows a plain list of strings, one TextView per row, reusing rows through a view holder kept in
 * the row's tag. Two flags restyle rows as they are first built: login-log mode widens the row box
 * to 120, and efficiency mode does the same and also shrinks the text to at most two lines at size
 * 14, ending in an ellipsis. The list can be swapped, cleared in place or extended, and none of
 * these calls notifies the list view.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

import java.util.List;

public class HolidayStatisticsLeftAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private boolean isFromLoginLog;
    private boolean isFromEffeciency;
    public HolidayStatisticsLeftAdapter(Context context,List<String> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        if (list!=null)
            return list.size();
        else
            return 0;
    }

    /**
     * Empties the held list in place, which also empties the caller's list, since the reference is
     * shared.
     */
    public void clearList() {
        if (list!=null) {
            list.clear();
        }
    }

    public void setFromLoginLog(boolean isFromLoginLog){
        this.isFromLoginLog = isFromLoginLog;
    }

    public void setFromEffeciency(boolean isFromEffeciency){
        this.isFromEffeciency = isFromEffeciency;
    }
    /**
     * Replaces the reference; a null list gives zero rows.
     */
    public void setList(List<String> list){
        this.list = list;
    }
    /**
     * Appends to the held list, the same object passed to the constructor or setList; a null
     * argument is ignored.
     */
    public void addList(List<String> list){
        if (list!=null)
            this.list.addAll(list);
    }

    @Override
    public Object getItem(int i) {
        if (list!=null)
            return list.get(i);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHold viewHold = null;
        // Width and text style are applied only when a row is first inflated, so the flags must be
        // set before the list draws; reused rows keep the style they were built with.
        if (convertView==null){
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.holiday_statistics_left_list_item,null);
            viewHold.textView = (TextView) convertView.findViewById(R.id.left_list_view_item);
            viewHold.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.holiday_statistics_left_relativeLayout);
            if (isFromLoginLog){
                // The cast relies on the item layout placing this RelativeLayout inside a
                // LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHold.relativeLayout.getLayoutParams();
                layoutParams.width = Utility.dip2px(context,120);
                viewHold.relativeLayout.setLayoutParams(layoutParams);
            }
            if (isFromEffeciency){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHold.relativeLayout.getLayoutParams();
                layoutParams.width = Utility.dip2px(context,120);
                viewHold.relativeLayout.setLayoutParams(layoutParams);
                // setTextSize with a bare number uses scaled-pixel units.
                viewHold.textView.setTextSize(14);
                viewHold.textView.setMaxLines(2);
                viewHold.textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHold) convertView.getTag();
        }
        viewHold.textView.setText(list.get(i));

        return convertView;
    }
    static class ViewHold{
        TextView textView;
        RelativeLayout relativeLayout;
    }
}
