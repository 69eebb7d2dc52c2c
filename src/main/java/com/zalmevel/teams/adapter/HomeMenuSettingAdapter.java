/*
 * A RecyclerView adapter for the home menu settings list, where item type 0 is a section header
 * and type 1 is a menu entry, both using one layout with parts hidden. The control type, set
 * through switchControlType, decides which entries' switches can be toggled. Entries fixed to the
 * bottom stay disabled in every mode. Long presses go to an optional ItemLongClickListener, and
 * switch clicks go to the base adapter's child-click handling.
 */
package com.zalmevel.teams.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.HomeMenuSettingItem;

import java.util.List;

public class HomeMenuSettingAdapter extends BaseMultiItemQuickAdapter<HomeMenuSettingItem,BaseViewHolder>{
    /**
     * Only hidden entries can be switched on.
     */
    public static final int TYPE_ENABLE_OPEN = 1;
    /**
     * Only shown entries can be switched off.
     */
    public static final int TYPE_ENABLE_CLOSE = 2;
    /**
     * Every entry that is not fixed can be toggled; this is the default.
     */
    public static final int TYPE_ENABLE_OPEN_CLOSE = 3;
    private int type = TYPE_ENABLE_OPEN_CLOSE;
    private ItemLongClickListener itemLongClickListener;
    public HomeMenuSettingAdapter(List<HomeMenuSettingItem> data) {
        super(data);
        addItemType(0, R.layout.list_item_home_menu_setting);
        addItemType(1, R.layout.list_item_home_menu_setting);
    }
    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void switchControlType(int type) {
        this.type = type;
        // Rebinds every row, because each switch's enabled state depends on the new mode.
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // Uses the item's own id instead of its position, so ids stay stable when items move.
        return getItem(i).getId();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomeMenuSettingItem item) {
        if (item.getItemType() == 0) {
            //标题
            helper
                    .setGone(R.id.content_layout, false)
                    .setText(R.id.tv_header, helper.getAdapterPosition() == 0 ? R.string.home_menu_show_items : R.string.more_seletor);
        } else if (item.getItemType() == 1){
            //内容
            int position = helper.getAdapterPosition();
            boolean enabled;
            if (item.isFixedInBottom()) {
               //固定在底部的不允许任何操作
               enabled = false;
            } else {
                // Example: in TYPE_ENABLE_CLOSE a shown entry is enabled and a hidden one is
                // disabled; in TYPE_ENABLE_OPEN it is the other way round.
                enabled = (
                        type == TYPE_ENABLE_OPEN_CLOSE ||
                                (item.isShow() && type == TYPE_ENABLE_CLOSE) ||
                                (!item.isShow() && type == TYPE_ENABLE_OPEN)
                );
            }
            helper.getView(R.id.switch_button).setEnabled(enabled);
            // The bottom divider is kept only when another row follows and that row is not a
            // header, so the last entry of each section has no divider.
            helper
                    .setGone(R.id.tv_header, false)
                    .setGone(R.id.bottom_line, position < getItemCount() - 1 && getItemViewType(position + 1) != 0)
                    .addOnClickListener(R.id.switch_button)
                    .setText(R.id.tv_title, item.getTitle())
                    .setGone(R.id.tv_content, !TextUtils.isEmpty(item.getContent()))
                    .setText(R.id.tv_content, item.getContent())
                    .setChecked(R.id.switch_button, item.isShow())
                    .itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false with no listener set, so the press is not consumed.
                    return itemLongClickListener == null ? false : itemLongClickListener.onItemLongClick(helper);
                }
            })
            ;
            ((FrescoView) helper.getView(R.id.iv_icon)).setImageURI(item.getIconWithBg());
        }
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(RecyclerView.ViewHolder viewHolder);
    }
}
