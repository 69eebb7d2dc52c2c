/*
 * Feeds a ListView a flat list of AppItem entries in which group headers and app rows are
 * interleaved. getItemViewType picks the header layout when an entry carries an AppListGroup and
 * the app layout otherwise. getView uses that same type to inflate or recycle a view and to cast
 * its tag to the matching holder. App rows show the module name, a check box and image for its
 * visibility flag, and a divider when the next entry is also an app.
 */
package com.zalmevel.teams.applist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.applist.modle.AppItem;
import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.custom.CustomCheckBox;

import java.util.List;

public class AppChildAdapter extends BaseAdapter {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;

    private List<AppItem> appItems;

    public AppChildAdapter(List<AppItem> appItems) {
        this.appItems = appItems;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers and any entry without an app module are disabled, so item clicks arrive only for
        // app rows.
        return getItem(position).getAppModule() != null;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, or a recycled view
        // could carry the other holder type in its tag.
        return 2;
    }

    @Override
    public int getCount() {
        return appItems.size();
    }

    @Override
    public AppItem getItem(int position) {
        return appItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // An entry with a group counts as a header even if it also has a module.
        return getItem(position).getAppListGroup() != null ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final AppItem appItem = getItem(position);
        if (getItemViewType(position) == TYPE_GROUP) {
            GroupViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_applist_grouptitle, parent, false);
                viewHolder = new GroupViewHolder();
                viewHolder.tvTitle = convertView.findViewById(R.id.title_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            AppListGroup appListGroup = appItem.getAppListGroup();
            if (appListGroup != null) {
                viewHolder.tvTitle.setText(appListGroup.getName());
            }

        } else {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_app_setting_dragitem, parent, false);
                viewHolder = new ItemViewHolder();
                viewHolder.tvTitle = convertView.findViewById(R.id.drag_item_title_tv);
                viewHolder.checkBox = convertView.findViewById(R.id.cb_choice);
                // The check box ignores taps so they reach the list row; its state is set only
                // from the model below.
                viewHolder.checkBox.setClickable(false);
                viewHolder.imageView = convertView.findViewById(R.id.drag_item_image);
                viewHolder.bottomLine = convertView.findViewById(R.id.line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            AppModule appModule = appItem.getAppModule();
            if (appModule != null) {

                viewHolder.tvTitle.setText(appItem.getAppModule().getName());
                viewHolder.checkBox.setChecked(appModule.isVisible(), false);
                // INVISIBLE keeps the image's space, so rows stay aligned whether the app is shown
                // or hidden.
                viewHolder.imageView.setVisibility(appModule.isVisible() ? View.VISIBLE : View.INVISIBLE);

                //设置分隔线状态
                if (position < appItems.size() - 1) {
                    // Example for Group A, app1, app2, Group B, app3: app1 shows its divider, app2
                    // hides it before the header, and app3 hides it as the last entry.
                    AppItem nextItem = appItems.get(position + 1);
                    if (nextItem.getAppModule() == null) {
                        viewHolder.bottomLine.setVisibility(View.GONE);
                    }else{
                        viewHolder.bottomLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    private static class GroupViewHolder {
        TextView tvTitle;
    }

    private static class ItemViewHolder {
        TextView tvTitle;
        CustomCheckBox checkBox;
        ImageView imageView;
        View bottomLine;
    }
}
