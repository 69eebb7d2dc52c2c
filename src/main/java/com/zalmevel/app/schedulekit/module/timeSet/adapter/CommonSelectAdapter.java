/*
 * Binds CommonSelect items to coop_item_common_select_layout through data binding alone. It passes
 * the BR.commonSelect variable id to the base adapter and does not override handleData, so display
 * is left to the layout and the base class.
 */
package com.zalmevel.app.schedulekit.module.timeSet.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMListAdapter;
import com.zalmevel.app.schedulekit.databinding.CoopItemCommonSelectLayoutBinding;
import com.zalmevel.app.schedulekit.domain.CommonSelect;

public class CommonSelectAdapter extends BaseMVVMListAdapter<CoopItemCommonSelectLayoutBinding, CommonSelect> {
    public CommonSelectAdapter() {
        // Creates the adapter without a click listener by passing null on to the other
        // constructor.
        this(null);
    }

    public CommonSelectAdapter(OnItemClickListener<CoopItemCommonSelectLayoutBinding, CommonSelect> itemClickListener) {
        // Both callbacks use equals, so whatever CommonSelect.equals compares decides both whether
        // two items are the same item and whether an item changed.
        super(R.layout.coop_item_common_select_layout, BR.commonSelect, new DiffUtil.ItemCallback<CommonSelect>() {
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
}
