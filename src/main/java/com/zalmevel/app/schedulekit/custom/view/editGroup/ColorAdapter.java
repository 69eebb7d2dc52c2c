/*
 * Renders a list of color swatches as circles in a RecyclerView and draws the swatch at one
 * selected index in the selected state. Taps are not handled here. Each circle carries a
 * "position:color" tag and is passed to one external listener. That listener picks the new
 * selection and must call setSelectedIndex and then notifyDataSetChanged for the change to show.
 */
package com.zalmevel.app.schedulekit.custom.view.editGroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.CircleView;

import java.util.ArrayList;
import java.util.Locale;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ColorItemVo> list;
    private OnClickListener onClickListener;
    /**
     * Starts at 0, so the first swatch shows as selected until a caller picks another; no range
     * check is made on any value set later.
     */
    private int selectedIndex = 0;

    public ColorAdapter(Context context, ArrayList<ColorItemVo> list) {
        this.context = context;
        this.list = list;
    }

    //对ViewHolder设置点击事件等
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public ColorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coop_item_edit_group_color_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorAdapter.ViewHolder holder, int position) {
        try {
            int color = list.get(position).getColor();
            holder.circleView.setBackgroundColor(color);
            holder.circleView.setSelected(position == selectedIndex);
            // The tag is how the click listener learns which swatch was tapped: the fourth item
            // gets a tag starting with "3:", and the listener parses the part before the colon.
            holder.circleView.setTag(String.format(Locale.getDefault(), "%d:%d", position, color));
            holder.circleView.setOnClickListener(view -> {
                if (onClickListener != null){
                    onClickListener.onClick(holder.circleView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleView circleView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.circle_view);
            circleView.setNoForeGround(true);
        }
    }

    public interface OnClickListener {
        void onClick(View view);
    }


}
