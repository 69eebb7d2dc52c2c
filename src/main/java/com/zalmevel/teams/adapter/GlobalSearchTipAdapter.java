package com.zalmevel.teams.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.model.Module;

import java.util.Arrays;
import java.util.List;

/**
 * 全局搜索首页的分类提示：点击某个模块后只在该模块中搜索
 */
public class GlobalSearchTipAdapter extends RecyclerView.Adapter<GlobalSearchTipAdapter.ViewHolder> {

    public interface OnSearchTipItemClickListener {
        void onSearchTipItemClick(Module module);
    }

    private List<Module> mModules = Arrays.asList(Module.user, Module.task, Module.document, Module.workflow,
            Module.mainline, Module.customer, Module.contact, Module.blog);

    private OnSearchTipItemClickListener mListener;

    public void setOnSearchTipItemClickListener(OnSearchTipItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablePadding(padding / 2);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Module module = mModules.get(position);
        holder.textView.setText(module.getShortNameRes());
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, module.getGridDrawable(), 0, 0);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearchTipItemClick(module);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModules.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
