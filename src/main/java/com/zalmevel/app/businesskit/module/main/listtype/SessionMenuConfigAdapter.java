/*
 * Shows session menu settings as a RecyclerView list of header rows (type 0) and menu rows (type
 * 1), where menu rows can be reordered by long-press dragging. The constructor wraps this adapter,
 * as an ItemTouchAdapter, in an ItemTouchHelperCallback and an ItemTouchHelper, and
 * bindToRecyclerView attaches that helper. Dragging therefore works only after binding. A drag
 * updates mData in place and reports the positions to the optional AdapterListener. convert hides
 * a header when its group has no rows under it, and it loads each row icon through Glide with a
 * fixed tint.
 */
package com.zalmevel.app.businesskit.module.main.listtype;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.setting.ItemTouchAdapter;
import com.zalmevel.app.businesskit.module.main.setting.ItemTouchHelperCallback;
import com.zalmevel.app.imkit.module.client.result.GetSessionMenuConfigData;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.DrawableTintUtil;

import java.util.List;

public class SessionMenuConfigAdapter extends BaseMultiItemQuickAdapter<GetSessionMenuConfigData, SessionMenuConfigAdapter.ViewHolder> implements ItemTouchAdapter {

    private Activity activity;
    /**
     * Stays null unless the activity is a BaseUIActivity.
     */
    protected IThemeUtilsService themeUtils;

    private final ItemTouchHelper itemTouchHelper;
    private AdapterListener adapterListener;

    public SessionMenuConfigAdapter(List<GetSessionMenuConfigData> data, Activity activity) {
        super(data);
        if (activity instanceof BaseUIActivity) {
            themeUtils = ((BaseUIActivity) activity).themeUtils;
        }
        // These view type ids must match the values returned by
        // GetSessionMenuConfigData.getItemType.
        addItemType(0, R.layout.list_item_home_menu_setting_header);
        addItemType(1, R.layout.list_item_session_menu_config);
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(this);
        //创建ItemTouchHelper
        itemTouchHelper = new ItemTouchHelper(callback);
        this.activity = activity;
    }

    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        // The library binding must happen first, then the drag helper is attached to the same
        // RecyclerView.
        super.bindToRecyclerView(recyclerView);
        //绑定到RecyclerView
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    @Override
    protected void convert(final ViewHolder helper, GetSessionMenuConfigData item) {
        if (item.getItemType() == 0) {
            TextView tvHeader = helper.getView(R.id.tv_header);
            tvHeader.setVisibility(View.VISIBLE);
            // A header is hidden when its group is empty. The "-2" header disappears when the very
            // next row already belongs to group "-1", and the "-1" header disappears when it is
            // the last row.
            if ("-2".equals(item.getGroupId())) {
                tvHeader.setText(LanguageUtil.getTextFromId(mContext, "282934", "侧边栏筛选项"));
                // The bounds check keeps getItem from reading past the end when the "-2" header is
                // the last row.
                if (helper.getAbsoluteAdapterPosition() + 1 < getItemCount()) {
                    GetSessionMenuConfigData nextItem = getItem(helper.getAbsoluteAdapterPosition() + 1);
                    if (nextItem != null && "-1".equals(nextItem.getGroupId())) {
                        tvHeader.setVisibility(View.GONE);
                    }
                }
            } else if ("-1".equals(item.getGroupId())) {
                tvHeader.setText(LanguageUtil.getTextFromId(mContext, "282932", "已隐藏筛选项"));
                if (helper.getAbsoluteAdapterPosition() == getItemCount() - 1) {
                    tvHeader.setVisibility(View.GONE);
                }

            }
        } else {
            // Taps on select_img go to the library's child-click listener, not to this adapter.
            helper.addOnClickListener(R.id.select_img)
                    .setText(R.id.tv_title, item.getGroupName());

            ImageView select_img = helper.getView(R.id.select_img);
            ImageView iv_icon = helper.getView(R.id.iv_icon);
            // An enabled value of 1 shows the delete icon, and any other value shows the add icon.
            select_img.setImageResource(item.getEnabled() == 1 ? R.drawable.session_delete : R.drawable.session_add);
            // Both onResourceReady and onLoadFailed are overridden, so the loaded icon and the
            // error icon are each passed through tintDrawable instead of being set directly.
            GlideApp.with(activity)
                    .load(NewAPIConst.getPhotoUrl(item.getIconUrl(), null))
                    .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_group_set_holder)
                    .error(com.zalmevel.app.imkit.R.drawable.et_ic_group_set_holder)
                    .into(new ImageViewTarget<Drawable>(iv_icon) {
                        @Override
                        protected void setResource(@Nullable Drawable resource) {
                            iv_icon.setImageDrawable(resource);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            ImageView img = iv_icon;
                            tintDrawable(img, resource);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            ImageView img = iv_icon;
                            tintDrawable(img, errorDrawable);
                        }
                    });
            // The holder is its own long-click listener, which starts a drag.
            helper.itemView.setOnLongClickListener(helper);
        }
    }

    /**
     * Replaces the image with a copy of the drawable tinted color_333333.
     */
    private void tintDrawable(ImageView img, Drawable drawable) {
        img.setImageDrawable(DrawableTintUtil.tintDrawable(drawable, ContextCompat.getColor(mContext, R.color.color_333333)));
    }


    class ViewHolder extends BaseViewHolder implements View.OnLongClickListener {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long click unconsumed.
            itemTouchHelper.startDrag(this);
            return false;
        }
    }

    @Override
    public boolean allowMove(RecyclerView.ViewHolder viewHolder) {
        // Only menu rows may be dragged, and header rows stay fixed.
        return getItem(viewHolder.getAbsoluteAdapterPosition()).getItemType() == 1;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The move is refused when either position holds a header, so a row cannot land on a
        // header position.
        GetSessionMenuConfigData itemBean = mData.get(fromPosition);
        if (itemBean.getItemType() == 0) {
            return false;
        }
        if (mData.get(toPosition).getItemType() == 0) {
            return false;
        }
        // For example, moving 2 to 4 removes index 2 first, which shifts the later rows up, and
        // then inserts at 4.
        if (fromPosition < toPosition) {
            //1.更新数据源
            mData.remove(fromPosition);
            mData.add(toPosition, itemBean);
        } else {
            //1.更新数据源
            mData.add(toPosition, itemBean);
            // Moving 4 to 2 inserts at index 2 first, which pushes the original row to index 5, so
            // fromPosition + 1 is removed.
            mData.remove(fromPosition + 1);
        }
        //2.刷新ui
        notifyItemMoved(fromPosition, toPosition);
        // The listener is optional and receives the same positions that were passed to
        // notifyItemMoved.
        if (adapterListener != null) {
            adapterListener.onItemMove(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onFinish() {
        // Headers choose their visibility from neighboring rows, and notifyItemMoved does not
        // rebind them, so every row is refreshed once the drag ends.
        notifyDataSetChanged();
    }

    /**
     * Lets the owner learn about each position swap as it happens.
     */
    public interface AdapterListener {
        void onItemMove(int fromPosition, int toPosition);
    }
}
