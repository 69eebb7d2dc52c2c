/*
 * Shows app groups in a settings ListView, one row per AppListGroup with its name, plus a check
 * box and an image that both reflect the group's visibility flag. Rows are recycled through a
 * ViewHolder kept in the view's tag, with fields bound by ButterKnife.
 */
package com.zalmevel.teams.applist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.custom.CustomCheckBox;

import java.util.List;

public class AppListGroupSettingAdapter extends BaseAdapter {

    private List<AppListGroup> items;

    public AppListGroupSettingAdapter(List<AppListGroup> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppListGroup getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final AppListGroup appListGroup = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_applist_applistchild, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets both the check box and the image, so a recycled row never keeps the
        // previous group's state.
        if(appListGroup!=null){
            viewHolder.dragItemTitleTv.setText(appListGroup.getName());
            if(appListGroup.isVisible()){
                viewHolder.cbChoice.setChecked(true, false);
                viewHolder.dragItemImage.setVisibility(View.VISIBLE);
            }else{
                viewHolder.cbChoice.setChecked(false,false);
                // GONE also removes the image's space for hidden groups.
                viewHolder.dragItemImage.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class ViewHolder{
        @BindView(R.id.drag_item_title_tv)
        TextView dragItemTitleTv;
        @BindView(R.id.drag_item_image)
        ImageView dragItemImage;
        @BindView(R.id.cb_choice)
        CustomCheckBox cbChoice;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
            // Taps on the check box fall through to the list row; its state is set only in
            // getView.
            cbChoice.setClickable(false);
        }
    }
}
