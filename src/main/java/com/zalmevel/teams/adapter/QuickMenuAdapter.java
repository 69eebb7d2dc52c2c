/*
 * Binds HomeMenuSettingItem rows, each with a switch, a title, optional content text and an icon,
 * on top of BaseQuickAdapter. The mode set by switchControlType decides which rows get a usable
 * switch, and changing it redraws every row. Taps on the switch are routed through the base
 * adapter's child-click mechanism. Long presses go to an optional ItemLongClickListener.
 */
package com.zalmevel.teams.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.HomeMenuSettingItem;

import java.util.List;

public class QuickMenuAdapter extends
		BaseQuickAdapter<HomeMenuSettingItem, BaseViewHolder> {

	/**
	 * Switch modes: 1 enables only rows that are currently hidden, 2 only rows that are shown, and
	 * 3 enables both.
	 */
	public static final int TYPE_ENABLE_OPEN = 1;
	public static final int TYPE_ENABLE_CLOSE = 2;
	public static final int TYPE_ENABLE_OPEN_CLOSE = 3;

	private int type = TYPE_ENABLE_OPEN_CLOSE;
	private ItemLongClickListener itemLongClickListener;

	public QuickMenuAdapter(List<HomeMenuSettingItem> data) {
		super(R.layout.list_item_home_menu_setting, data);
	}

	@Override
	protected void convert(final BaseViewHolder helper,
			HomeMenuSettingItem item) {

		final int position = helper.getAdapterPosition();
		// A row fixed in the bottom is always disabled. For example, with type 2 a shown item is
		// enabled and a hidden one is not, while with type 1 it is the reverse.
		boolean enable = !item.isFixedInBottom()
				&& (type == TYPE_ENABLE_OPEN_CLOSE
						|| (item.isShow() && type == TYPE_ENABLE_CLOSE) || (!item
						.isShow() && type == TYPE_ENABLE_OPEN));

		helper.getView(R.id.switch_button).setEnabled(enable);
		// The bottom line is visible only when a next row exists and its view type is not 0, so
		// the last row has none. The content view is shown only when its text is non-empty.
		helper.setGone(R.id.tv_header, false)
				.setGone(
						R.id.bottom_line,
						position < getItemCount() - 1
								&& getItemViewType(position + 1) != 0)
				.addOnClickListener(R.id.switch_button)
				.setText(R.id.tv_title, item.getTitle())
				.setGone(R.id.tv_content,!TextUtils.isEmpty(item.getContent()))
				.setText(R.id.tv_content, item.getContent())
				.setChecked(R.id.switch_button, item.isShow())
				.itemView
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						// Without a listener this returns false, so the long press is left
						// unconsumed.
						return itemLongClickListener != null
								&& itemLongClickListener.onItemLongClick(helper);
					}
				});

		((FrescoView) helper.getView(R.id.iv_icon)).setImageURI(item
				.getIconWithBg());
	}

	public void switchControlType(int type) {
		this.type = type;
		// Every row's enabled state depends on type, so all rows are redrawn.
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the item rather than the position, so it stays with the item when rows
		// move.
		return getItem(position).getId();
	}

	public void setItemLongClickListener(
			ItemLongClickListener itemLongClickListener) {
		this.itemLongClickListener = itemLongClickListener;
	}

	public interface ItemLongClickListener {
		boolean onItemLongClick(RecyclerView.ViewHolder holder);
	}
}
