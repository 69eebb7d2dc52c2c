/*
 * A grid adapter that binds each HomeMenuSettingItem to a grid_item_module cell with its title and
 * a circular icon. The settings module's title takes the theme's primary colour; every other title
 * takes grid_item_text_color.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.HomeMenuSettingItem;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.List;

public class HomeMenuAdapter extends BaseQuickAdapter<HomeMenuSettingItem,BaseViewHolder> {
    public HomeMenuAdapter(@Nullable List<HomeMenuSettingItem> data) {
        super(R.layout.grid_item_module, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMenuSettingItem item) {
        // The title colour is picked by comparing the item id with CommonModule.setting.id.
        FrescoView icon = helper
                .setText(R.id.title,item.getTitle())
                .setTextColor(R.id.title,item.getId() == CommonModule.setting.id ?
                        ThemeUtils.getColorPrimary(mContext) : ContextCompat.getColor(mContext, R.color.grid_item_text_color))
                .getView(R.id.icon);
        GenericDraweeHierarchy draweeHierarchy = icon.getHierarchy();
        // A FrescoView without a hierarchy gets a default one, so that the rounding below has
        // something to apply to.
        if (null == draweeHierarchy) {
            draweeHierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources()).build();
            icon.setHierarchy(draweeHierarchy);
        }
        //图标支持圆形
        draweeHierarchy.setRoundingParams(RoundingParams.asCircle());
        icon.setImageURI(item.getIconWithBg());
    }
}
