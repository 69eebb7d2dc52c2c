/*
 * Binds each quick-menu item to the et_quick_menu_item row layout. Each row gets its localized
 * name from IMUtils.getNameByI18n, a newly built bordered rectangle background whose corner radius
 * depends on the business kit service, and an icon. convert drives each bind, calling
 * bindBackground and then bindIcon. bindIcon picks one of three outcomes: load a link image
 * through Glide, render an SVG string into a PictureDrawable, or hide the icon.
 */
package com.zalmevel.app.imkit.keyboard.adpater;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.caverock.androidsvg.SVG;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.model.QuickMenuDisplayItem;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.bean.svg.AppIconSvgItemData;
import com.zalmevel.app.util.utils.Utils;

/**
 * Adapter of quick menu bar.
 */
public class QuickMenuBarAdapter extends BaseQuickAdapter<QuickMenuDisplayItem, BaseViewHolder> {

    public QuickMenuBarAdapter() {
        // Starts with no rows; data arrives later through the base adapter's data methods, such as
        // QuickMenuBarView.setData.
        super(R.layout.et_quick_menu_item, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuickMenuDisplayItem item) {
        // A null item leaves the recycled row's previous text, background and icon untouched.
        if (item == null) {
            return;
        }
        helper.setText(R.id.et_quick_menu_item_name, IMUtils.getNameByI18n(item.getMenuName(), item.getNameI18n()));

        bindBackground(helper.itemView);

        ImageView imageView = helper.getView(R.id.et_quick_menu_item_icon);
        bindIcon(imageView, item.getIcon());
    }

    private void bindBackground(@Nullable View itemView) {
        if (itemView == null) {
            return;
        }
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(0xFFF7F7F7);
        background.setStroke(SizeUtils.dp2px(1), 0xFFE0E0E0);
        // The service is looked up on every bind. When it is missing (null) or does not report
        // square avatars, the rounder 15dp corners are used; 6dp applies only when isAvatarSquare
        // is true.
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (getBusinessKitService != null && getBusinessKitService.isAvatarSquare()) {
            background.setCornerRadius(SizeUtils.dp2px(6));
        } else {
            background.setCornerRadius(SizeUtils.dp2px(15));
        }
        itemView.setBackground(background);
    }

    private void bindIcon(@Nullable ImageView imageView, @Nullable AppIconSvgItemData icon) {
        if (imageView == null) {
            return;
        }
        // Clearing the drawable matters because rows are recycled: without it a hidden icon view
        // would still hold the previous item's image.
        if (icon == null) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
            return;
        }

        try {
            // Drops any pending link-image request so it cannot overwrite this bind.
            GlideApp.with(imageView).clear(imageView);
            String type = icon.getType();
            // 图片类型图标，按链接加载
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(icon.getValue()) && ("imgCustom".equals(type) || "imgIcon".equals(type))) {
                imageView.setVisibility(View.VISIBLE);
                // A recycled view may still be in software mode from an earlier SVG bind, so each
                // branch sets its own layer type and the latest bind decides.
                imageView.setLayerType(View.LAYER_TYPE_NONE, null);
                // The stored value is turned into a loadable address by NewAPIConst.getLinkUrl
                // before Glide loads it.
                String url = NewAPIConst.getLinkUrl(icon.getValue());
                GlideApp.with(imageView).load(url).into(imageView);
                return;
            }

            // SVG 图标
            String svgStr = Utils.dealSvgStrFromStyle(icon);
            // Only strings containing "<svg" are parsed; anything else, including an empty result,
            // hides the icon.
            if (!TextUtils.isEmpty(svgStr) && svgStr.contains("<svg")) {
                SVG svg = SVG.getFromString(svgStr);
                imageView.setVisibility(View.VISIBLE);
                // Software rendering is used so the PictureDrawable built from the SVG picture is
                // drawn reliably.
                imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                imageView.setImageDrawable(new PictureDrawable(svg.renderToPicture()));
            } else {
                imageView.setImageDrawable(null);
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure, such as an SVG parse error from SVG.getFromString, hides the icon
            // instead of breaking the bind.
            e.printStackTrace();
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }
}
