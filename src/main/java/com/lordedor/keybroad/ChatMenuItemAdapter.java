/*
 * Shows a list of WechatMenuItem entries in an AdapterView, one moremenu_popup_item row per entry,
 * and reuses recycled rows through a ViewHolder kept as the row's tag. Each row shows the item's
 * image resource and name. A tap on the row's RelativeLayout passes that item to the
 * MoreMenuItemClick callback given at construction.
 */
package com.lordedor.keybroad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.MoreMenuItemAdapter;
import com.zalmevel.teams.model.enumeration.WechatMenuItem;

import java.util.List;

public class ChatMenuItemAdapter extends BaseAdapter {

    private MoreMenuItemAdapter.MoreMenuItemClick onMoreMenuItemClickCallBack;

    private List<WechatMenuItem> listItems;

    /**
     * Stores the caller's list by reference, so getCount and getItem read whatever that list holds
     * at the time of the call.
     */
    public ChatMenuItemAdapter(List<WechatMenuItem> listItems, MoreMenuItemAdapter.MoreMenuItemClick onMoreMenuItemClickCallBack) {
        this.listItems = listItems;
        this.onMoreMenuItemClickCallBack = onMoreMenuItemClickCallBack;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public WechatMenuItem getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id follows its slot rather than its item when the
        // list changes.
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {

        final ViewHolder holder;
        // A recycled row already carries the ViewHolder that the inflate branch attached with
        // setTag, so its child views are not looked up again.
        if (converView!=null){
            holder=(ViewHolder) converView.getTag();
        }else{
            converView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.moremenu_popup_item, parent, false);

            holder=new ViewHolder();

            holder.name = (TextView) converView.findViewById(R.id.more_menu_item_name);

            holder.icon = (ImageView) converView.findViewById(R.id.more_menu_item_icon);

            holder.layout = (RelativeLayout) converView
                    .findViewById(R.id.more_menu_item_layout);
            converView.setTag(holder);
        }

        final WechatMenuItem item=getItem(position);
        holder.layout.setTag(position);
        // A new listener is attached on every bind so that a reused row reports the item now shown
        // in it, not the item it was first built for.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreMenuItemClickCallBack.onItemClick(item);
            }
        });

        holder.icon.setImageResource(item.getItemImage());

        holder.name.setText(item.getItemName());
        return converView;
    }

    public static class ViewHolder{
        RelativeLayout layout;
        ImageView icon;
        TextView name;
    }
}
