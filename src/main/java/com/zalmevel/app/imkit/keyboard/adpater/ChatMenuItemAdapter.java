package com.zalmevel.app.imkit.keyboard.adpater;

import android.net.Uri;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;

import java.util.List;

/**
 * One page of the keyboard's "more" menu: icon and name of each item. A "res:///<id>" icon is a
 * drawable of the app, any other one is loaded.
 */
public class ChatMenuItemAdapter extends BaseQuickAdapter<MoreMenuItem, BaseViewHolder> {

    public ChatMenuItemAdapter(List<MoreMenuItem> menuItemList) {
        super(R.layout.et_list_item_keyboard_menu, menuItemList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreMenuItem item) {
        helper.setText(R.id.et_menu_item_name, item.name);
        SimpleDraweeView menuIcon = helper.getView(R.id.et_menu_item_icon);
        Uri icon = item.icon;
        if (icon == null) {
            menuIcon.getHierarchy().setPlaceholderImage(null);
            menuIcon.setImageURI((Uri) null);
            return;
        }
        if ("res".equals(icon.getScheme())) {
            try {
                int res = Integer.parseInt(icon.getPath().substring(1));
                menuIcon.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(mContext, res));
                menuIcon.setImageURI((Uri) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            menuIcon.setImageURI(icon);
        }
    }
}
