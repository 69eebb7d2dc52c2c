/*
 * Renders a list of FilterMenuItem rows for a filter menu and sets each row's look from the item's
 * icon type. The icon type decides three things: how far the text is indented, whether a checkbox
 * or a next-arrow is shown, and whether the checkbox is ticked. getView reuses recycled row views,
 * so every branch sets the visibility of both the checkbox and the arrow. The item list is
 * supplied by the caller and read on each call.
 */
package com.zalmevel.teams.fragment.filter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.FilterMenuItem;

import java.util.List;

class FilterAdapter extends BaseAdapter {

    /**
     * Kept as the caller's list reference, so the caller's later edits show on the next redraw.
     */
    private List<FilterMenuItem> mMenuItemList;

    FilterAdapter(List<FilterMenuItem> menuItemList) {
        mMenuItemList = menuItemList;
    }

    @Override
    public int getCount() {
        return mMenuItemList.size();
    }

    @Override
    public FilterMenuItem getItem(int position) {
        return mMenuItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so no row can be told apart from another by its id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        Resources resources = context.getResources();
        // A row is inflated only when there is no recycled view; otherwise the old row is rebound
        // and every visible state below must be set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_filter_menu_item, parent, false);

        }
        FilterMenuItem item = getItem(position);
        TextView iconText = (TextView) convertView.findViewById(R.id.tv_common_menu_text);

        // Icon types 3, 4 and 5 are sub items and get a deeper indent
        if (item.getIconType() != 3
                && item.getIconType() != 4
                && item.getIconType() != 5) {
            setTextStyle(context, iconText);
        } else {
            setSubTextStyle(context, iconText);
        }

        CustomCheckBox checkBox = (CustomCheckBox) convertView
                .findViewById(R.id.custom_checkbox);
        // make clickable for check box false
        checkBox.setClickable(false);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
        ImageView nextImageView = (ImageView) convertView
                .findViewById(R.id.menu_next);
        // Types 1 and 3 show a ticked checkbox and types 2 and 4 an unticked one, and the state
        // changes only when it differs from the current one. Type 6 shows neither checkbox nor
        // arrow, and every other type, including 5, shows the next-arrow.
        if (item.getIconType() == 1) {
            checkBox.setVisibility(View.VISIBLE);
            nextImageView.setVisibility(View.GONE);

            if(!checkBox.isChecked()){
                checkBox.setChecked(true, true);
            }
        } else if (item.getIconType() == 2) {
            checkBox.setVisibility(View.VISIBLE);
            nextImageView.setVisibility(View.GONE);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false, true);
            }
        } else if (item.getIconType() == 3) {
            checkBox.setVisibility(View.VISIBLE);
            nextImageView.setVisibility(View.GONE);
            if(!checkBox.isChecked()){
                checkBox.setChecked(true, true);
            }
        } else if (item.getIconType() == 4) {
            checkBox.setVisibility(View.VISIBLE);
            nextImageView.setVisibility(View.GONE);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false, true);
            }
        } else if(item.getIconType() == 6){
            nextImageView.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            nextImageView.setVisibility(View.VISIBLE);
            nextImageView.setImageDrawable(resources
                    .getDrawable(R.drawable.ic_menu_next_icon));
        }

        iconText.setText(item.getName());
        tvDesc.setText(item.getDesc());
        // set text color
        iconText.setTextColor(resources.getColor(R.color.slide_menu_text_color));
        return convertView;
    }

    /**
     * Changes the left margin on the text's existing layout params to 10 dp, converted to pixels
     * by Utility.dip2px; the params must be MarginLayoutParams or the cast fails.
     */
    private void setTextStyle(Context context, TextView textView) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        params.leftMargin = Utility.dip2px(context, 10.0f);
    }

    /**
     * Same as setTextStyle but with a 20 dp margin, twice the top-level indent, so sub items sit
     * visibly nested.
     */
    private void setSubTextStyle(Context context, TextView textView) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        params.leftMargin = Utility.dip2px(context, 20.0f);
    }

}
