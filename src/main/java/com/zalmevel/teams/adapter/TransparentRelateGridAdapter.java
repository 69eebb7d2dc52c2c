package com.zalmevel.teams.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.model.Module;

import java.util.List;

/**
 * 添加关联的一页模块表格：点击模块后选择该模块的关联对象
 */
public class TransparentRelateGridAdapter extends RecyclerView.Adapter<TransparentRelateGridAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Module module);
    }

    private List<Module> mModules;

    private OnItemClickListener mListener;

    public TransparentRelateGridAdapter(List<Module> modules) {
        mModules = modules;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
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
                    mListener.onItemClick(module);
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
