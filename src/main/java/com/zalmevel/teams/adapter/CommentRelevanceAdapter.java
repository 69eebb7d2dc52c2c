/*
 * Lists a comment's related items grouped by target module, with a module header above the first
 * item of each group, and reports row taps to the optional OnRelevanceClickListener. The
 * constructor sorts the given list in place by module name so that items of one module sit next to
 * each other. onBindViewHolder relies on that order, comparing each item only with the one before
 * it to decide whether to show a header.
 */
package com.zalmevel.teams.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentRelevanceAdapter extends RecyclerView.Adapter<CommentRelevanceAdapter.ViewHolder> {

    private List<Relevance> mList;
    private OnRelevanceClickListener mListener;

    public CommentRelevanceAdapter(List<Relevance> list) {
        this.mList = list;
        // Sorts the caller's own list; an item with no module is compared as an empty name, which
        // orders it before every item whose module name is not empty.
        Collections.sort(mList, new Comparator<Relevance>() {
            @Override
            public int compare(Relevance o1, Relevance o2) {
                Module m1 = o1.getTargetModule();
                Module m2 = o2.getTargetModule();
                String s1 = m1 == null ? "" : m1.getName();
                String s2 = m2 == null ? "" : m2.getName();
                return s1.compareTo(s2);
            }
        });
    }

    public void setOnRelevanceClickListener(OnRelevanceClickListener l) {
        this.mListener = l;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment_relevance, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Relevance relevance = mList.get(position);
        // Row 0 never compares with a previous row, so it always shows a header.
        boolean isSameModule = false;
        if (position > 0) {
            Relevance last = mList.get(position - 1);
            // A null target module matches only another null target module.
            Module module = relevance.getTargetModule();
            isSameModule = module == null ? last.getTargetModule() == null : module.equals(last.getTargetModule());
        }
        // For modules A, A, B the header shows on rows 0 and 2 and is hidden on row 1; hiding and
        // showing are both set each bind because views are reused.
        if (isSameModule) {
            holder.tvHeader.setVisibility(View.GONE);
        } else {
            holder.tvHeader.setVisibility(View.VISIBLE);
            // An item with no module is titled as Module.unknown.
            holder.tvHeader.setText(Module.getRelevanceTitle(relevance.getTargetModule() == null ? Module.unknown : relevance.getTargetModule()));
        }
        holder.tvRelevanceName.setText(relevance.getTargetName());
        // A new listener on each bind captures this row's relevance; taps do nothing while no
        // listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRelevanceClick(relevance);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * ButterKnife fills tvHeader and tvRelevanceName from the row layout when the holder is built.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_header)
        TextView tvHeader;
        @BindView(R.id.tv_relevance_name)
        TextView tvRelevanceName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnRelevanceClickListener {
        void onRelevanceClick(Relevance relevance);
    }
}
