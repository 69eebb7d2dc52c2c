/*
 * Holds one selectable grid cell, the tv_item text view from holder_item. The cell shows a label
 * and carries a group tag, and its clicks go to the listener given at construction, so the owner
 * decides selection.
 */
package com.zalmevel.teams.custom.betterDoubleGrid.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lordedor.filter.util.UIUtil;
import com.lordedor.filter.view.FilterCheckedTextView;
import com.zalmevel.teams.R;

public class ItemViewHolder extends RecyclerView.ViewHolder{

    private final FilterCheckedTextView textView;
    private View.OnClickListener mListener;


    public ItemViewHolder(Context context, ViewGroup parent, View.OnClickListener listener) {
        super(UIUtil.infalte(context,R.layout.holder_item,parent));
        this.textView = ButterKnife.findById(itemView,R.id.tv_item);
        this.mListener = listener;
    }

    public void bind(String string) {
        textView.setText(string);
        // The listener is set on the text view, not on itemView, so the View the owner receives on
        // a click is this text view, with its tag.
        textView.setOnClickListener(mListener);
    }

    public void setSelected(boolean boo) {
        textView.setSelected(boo);
    }

    public void bindTag(String tag){
        textView.setTag(tag);
    }
}
