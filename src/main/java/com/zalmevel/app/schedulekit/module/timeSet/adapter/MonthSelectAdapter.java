/*
 * Shows month choices as CommonSelect items in coop_item_month_select_layout, in the same way the
 * day adapter handles days. Without a binding variable id, all display is done in handleData on
 * tvMonth: a selected month gets a background shape tinted with the theme colour and white text,
 * and any other month gets a plain white background and dark text.
 */
package com.zalmevel.app.schedulekit.module.timeSet.adapter;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMListAdapter;
import com.zalmevel.app.schedulekit.databinding.CoopItemMonthSelectLayoutBinding;
import com.zalmevel.app.schedulekit.domain.CommonSelect;

public class MonthSelectAdapter extends BaseMVVMListAdapter<CoopItemMonthSelectLayoutBinding, CommonSelect> {
    public MonthSelectAdapter(OnItemClickListener<CoopItemMonthSelectLayoutBinding, CommonSelect> itemClickListener) {
        // Identity and content checks both call equals, so an item that changes in a compared
        // field is replaced rather than updated in place.
        super(R.layout.coop_item_month_select_layout, new DiffUtil.ItemCallback<CommonSelect>() {
            @Override
            public boolean areItemsTheSame(@NonNull CommonSelect oldItem, @NonNull CommonSelect newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull CommonSelect oldItem, @NonNull CommonSelect newItem) {
                return oldItem.equals(newItem);
            }
        }, itemClickListener);
    }

    @Override
    protected void handleData(CoopItemMonthSelectLayoutBinding binding, CommonSelect commonSelect, int position) {
        super.handleData(binding, commonSelect, position);
        if (binding == null || commonSelect == null || context == null)
            return;
        binding.tvMonth.setText(commonSelect.getTitle());
        // Text colour and background are reset in both branches, since a reused view would
        // otherwise show the look of the month it held before.
        if (commonSelect.isSelect()) {
            // The tint is applied only when both the drawable and themeUtilsService are non-null;
            // a null drawable passed to setBackground removes tvMonth's background.
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.coop_shape_month_bg);
            if (drawable != null && themeUtilsService != null)
                drawable.setTint(themeUtilsService.getColorPrimary());
            binding.tvMonth.setBackground(drawable);
            binding.tvMonth.setTextColor(ContextCompat.getColor(context, R.color.coop_white));
        } else {
            binding.tvMonth.setBackgroundColor(ContextCompat.getColor(context, R.color.coop_white));
            binding.tvMonth.setTextColor(ContextCompat.getColor(context, R.color.coop_color_333333));
        }
    }
}
