/*
 * Shows a popup list of any items, each labelled by its toString, and reports taps to an
 * OnItemSelectedListener while highlighting the tapped row. setItems builds the adapter and sizes
 * the list to its widest row. It must run before the popup is shown and before setSelected, which
 * uses that adapter.
 */
package com.zalmevel.teams.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;

import java.util.List;

public class PopupMenu<T> extends PopupWindow {
    private RecyclerView listView;
    private MenuAdapter mAdapter;
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * -1 means no row is highlighted; convert compares each row's position with it.
     */
    private int mSelectedPosition = -1;

    public PopupMenu(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
        setContentView(view);
        listView = view.findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(context));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setTouchable(true);
        // Focusable, so the popup takes focus and the Back key can dismiss it.
        setFocusable(true);

    }

    public void setOnItemSelectedListener(@Nullable OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setItems(List<T> items) {
        mAdapter = new MenuAdapter(items);
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while no listener is set; otherwise the row is highlighted
                // before the listener runs.
                if (onItemSelectedListener != null) {
                    setSelected(position);
                    onItemSelectedListener.onItemSelected(position, adapter.getItem(position));
                }
            }
        });

        int max = 0;
        // Width is the widest of the rows, each bound and measured on its own.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // Each row is created and bound outside the list only to measure it; these holders are
            // never attached.
            BaseViewHolder holder = mAdapter.createViewHolder(listView, mAdapter.getItemViewType(i));
            mAdapter.bindViewHolder(holder, i);
            View child = holder.itemView;
            child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            max = Math.max(max, child.getMeasuredWidth());
        }

        // Rows measuring 120, 200 and 160 px give a list width of 200; with no items the width is
        // 0.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(max, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(params);
    }

    /**
     * Rebinds every row, clearing the old highlight and drawing the new one. It needs setItems to
     * have run first.
     */
    public void setSelected(int position) {
        mSelectedPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(int position, T item);
    }

    private class MenuAdapter extends BaseQuickAdapter<T, BaseViewHolder> {

        MenuAdapter(@Nullable List<T> data) {
            super(R.layout.list_item_popup_menu_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, T item) {
            helper.setText(R.id.tv_title, item.toString());
            // The divider's visibility depends on whether this is the last row.
            helper.setGone(R.id.divider, helper.getAdapterPosition() != getItemCount() - 1);
            // The selected row gets a dark grey background, and every other row gets black.
            helper.itemView.setBackgroundColor(Color.parseColor(helper.getAdapterPosition() == mSelectedPosition ? "#424242" : "#000000"));
        }
    }


}
