/*
 * Binds more-menu entries, each a name and an optional icon Uri, into rows of the
 * et_list_item_keyboard_menu layout. An icon with the res scheme is read as a drawable resource id
 * and shown as the Fresco view's placeholder on a white rounded background. Any other icon Uri is
 * loaded by Fresco from the Uri itself.
 */
package com.zalmevel.teams.imkit.keyboard.adpater;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.teams.imkit.widget.FrescoView;

import java.util.List;

public class ChatMenuItemAdapter extends BaseQuickAdapter<MoreMenuItem,BaseViewHolder> {


    public ChatMenuItemAdapter(List<MoreMenuItem> menuItemList) {
        super(R.layout.et_list_item_keyboard_menu, menuItemList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreMenuItem item) {
        helper.setText(R.id.et_menu_item_name,item.name);
        FrescoView menuIcon = (FrescoView) helper.getView(R.id.et_menu_item_icon);
        Uri icon = item.icon;
        // A null icon clears the view, so a recycled row does not keep the icon it showed before.
        if(icon != null) {
            if("res".equals(icon.getScheme())){
                try{
                    // The path of a res Uri is a slash followed by the id, e.g. path /123 gives
                    // 123; a non-numeric path throws and is caught below.
                    int res = Integer.valueOf(icon.getPath().substring(1));
                    Drawable drawable = ContextCompat.getDrawable(mContext, res);
                    menuIcon.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                            .setPlaceholderImage(drawable)
                            .setBackground(ContextCompat.getDrawable(mContext, R.drawable.et_shape_white_rect_corner))
                            .build());
                }catch (Exception e){
                    // A bad id or missing drawable only logs here, so the row keeps whatever
                    // hierarchy and image it already had.
                    e.printStackTrace();
                }
            }else {
                menuIcon.setImageURI(item.icon);
            }
        } else {
            menuIcon.getHierarchy().setPlaceholderImage(null);
            menuIcon.setImageURI((Uri) null);
        }

    }


}
