/*
 * Shows a group heading by inflating holder_title and setting its text; bind casts itemView
 * directly, so that layout's root must be a TextView.
 */
package com.zalmevel.teams.custom.betterDoubleGrid.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordedor.filter.util.UIUtil;
import com.zalmevel.teams.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TitleViewHolder(Context context, ViewGroup container) {
        super(UIUtil.infalte(context, R.layout.holder_title, container));
    }

    public void bind(String string) {
        TextView title = ((TextView) itemView);
        title.setText(string);
    }
}
