/*
 * Binds each MenuData item to a row with an icon and a title and reports row clicks, as adapter
 * positions, to its own nested OnItemClickListener.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.MenuData;

import java.util.ArrayList;

/**
 * 我的菜单列表
 */
public class MenuRecyclerAdapter extends BaseQuickAdapter<MenuData, BaseViewHolder> {
    public MenuRecyclerAdapter(@LayoutRes int layoutResId, @Nullable ArrayList<MenuData> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MenuData item) {
        // When the drawable is null, the image is left as it is, so a reused row keeps the icon it
        // had before.
        if (item.getDrawable() != null)
            helper.setImageDrawable(R.id.iv_title, item.getDrawable());
        helper.setText(R.id.tv_title, item.getTitle());

        // The position is read when the click happens, so it reflects inserts and removals made
        // since the bind; it can be RecyclerView.NO_POSITION while the row is being removed.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClickListener(helper.getAdapterPosition());
            }
        });
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }
}
