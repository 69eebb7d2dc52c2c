/*
 * Flattens three string lists into one RecyclerView list with a heading row before each group, in
 * the order top title, top items, mid title, mid items, bottom title, bottom items. Headings use
 * TitleViewHolder and choices use ItemViewHolder, which passes clicks to the given listener. Each
 * choice is also tagged with its group, so the listener can tell the groups apart.
 */
package com.zalmevel.teams.custom.betterTripleGrid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.custom.betterDoubleGrid.holder.ItemViewHolder;
import com.zalmevel.teams.custom.betterDoubleGrid.holder.TitleViewHolder;

import java.util.List;

public class TripleGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * These stay empty when the five-argument constructor is used.
     */
    private String topTitle = "";
    private String midTitle = "";
    private String bottomTitle = "";

    private int topSel = 0;
    private int midSel = 0;
    private int bottomSel = 0;

    private Context mContext;
    private List<String> topGridData;
    private List<String> midGridData;
    private List<String> bottomGridData;
    private View.OnClickListener mListener;

    public TripleGridAdapter(Context context, List<String> topGridData, List<String> midGridData, List<String> bottomGridData, View.OnClickListener listener) {
        this.mContext = context;
        this.topGridData = topGridData;
        this.midGridData = midGridData;
        this.bottomGridData = bottomGridData;
        this.mListener = listener;
    }

    public TripleGridAdapter(Context context, List<String> topGridData, List<String> midGridData, List<String> bottomGridData, View.OnClickListener listener, String topTitle, String midTitle, String bottomTitle,int topSel,int midSel,int bottomSel) {
        this.mContext = context;
        this.topGridData = topGridData;
        this.midGridData = midGridData;
        this.bottomGridData = bottomGridData;
        this.mListener = listener;
        this.topTitle = topTitle;
        this.midTitle = midTitle;
        this.bottomTitle = bottomTitle;
        this.topSel = topSel;
        this.midSel = midSel;
        this.bottomSel = bottomSel;
    }

    /**
     * Title positions come from the group sizes: with 3 top and 2 mid items the titles sit at 0, 4
     * (3+1) and 7 (3+2+2). If the lists change size without the adapter being notified, these
     * positions and the bound items drift apart.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 ||
                position == topGridData.size() + 1 ||
                position == topGridData.size() + midGridData.size() + 2) {
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE: {
                return new TitleViewHolder(mContext, parent);
            }
            case TYPE_ITEM: {
                return new ItemViewHolder(mContext, parent, mListener);
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so each branch's cast matches the holder that
        // onCreateViewHolder made for that type.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_TITLE: {
                TitleViewHolder tHolder = (TitleViewHolder) holder;
                if (position == 0) {
                    tHolder.bind(topTitle);
                } else if (position == topGridData.size() + 1) {
                    tHolder.bind(midTitle);
                } else {
                    tHolder.bind(bottomTitle);
                }
                break;
            }

            case TYPE_ITEM: {
                ItemViewHolder iHolder = (ItemViewHolder) holder;
                // Each group's index is the position minus the rows before it; in the 3 and 2
                // example, positions 1 to 3 give top 0 to 2, positions 5 and 6 give mid 0 and 1
                // (position minus 5), and position 8 onward gives bottom items (position minus 8).
                if (position < topGridData.size() + 1) {
                    iHolder.bind(topGridData.get(position - 1));
                    // BetterTripleGridView.onClick compares these tag strings, so both sides must
                    // stay identical.
                    iHolder.bindTag("eteams_sys_filter_top");
                } else if (position < midGridData.size() + topGridData.size() + 2) {
                    iHolder.bind(midGridData.get(position - topGridData.size() - 2));
                    iHolder.bindTag("eteams_sys_filter_mid");
                } else {
                    iHolder.bind(bottomGridData.get(position - topGridData.size() - midGridData.size() - 3));
                    iHolder.bindTag("eteams_sys_filter_bottom");
                }
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Adds three rows for the headings; with group sizes 3, 2 and 4 this gives 12.
        return topGridData.size() + midGridData.size() + bottomGridData.size() + 3;
    }
}
