package com.zalmevel.teams.custom.searchview;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history under a SearchView: one row per earlier search with a remove button; a tap
 * on the text picks it, the button removes it and tells the listener.
 */
public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<SearchRecyclerViewAdapter.Holder> {

	public interface OnRemoveItemListener {
		void onRemoveItemFinish(String item);
	}

	interface OnItemClickListener {
		void onClick(String item, int position);
	}

	private final List<String> mItems = new ArrayList<>();
	private OnRemoveItemListener mRemoveListener;
	private OnItemClickListener mItemClickListener;

	static class Holder extends RecyclerView.ViewHolder {
		final TextView text;
		final ImageView remove;

		Holder(View itemView, TextView text, ImageView remove) {
			super(itemView);
			this.text = text;
			this.remove = remove;
		}
	}

	void setItems(List<String> items) {
		mItems.clear();
		if (items != null) {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}

	List<String> getItems() {
		return mItems;
	}

	void setOnRemoveItemListener(OnRemoveItemListener listener) {
		mRemoveListener = listener;
	}

	void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		float density = parent.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(parent.getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (12 * density);
		row.setPadding(pad, pad, pad, pad);
		row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(parent.getContext());
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		ImageView remove = new ImageView(parent.getContext());
		remove.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		row.addView(remove, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
		return new Holder(row, text, remove);
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		final String item = mItems.get(position);
		holder.text.setText(item);
		holder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onClick(item, holder.getAdapterPosition());
				}
			}
		});
		holder.remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = holder.getAdapterPosition();
				if (index >= 0 && index < mItems.size()) {
					mItems.remove(index);
					notifyItemRemoved(index);
				}
				if (mRemoveListener != null) {
					mRemoveListener.onRemoveItemFinish(item);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}
}
