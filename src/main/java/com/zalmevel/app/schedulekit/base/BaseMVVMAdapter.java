/*
 * RecyclerView adapter that shows one data-binding row layout per list item. Each row gets its
 * item through the brId binding variable, then addListener runs, then the bindings are applied at
 * once. Items live in itemDataList, which setItemDataList refills in place.
 */
package com.zalmevel.app.schedulekit.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class BaseMVVMAdapter<B extends ViewDataBinding, T extends Object> extends RecyclerView.Adapter<BaseMVVMAdapter.BaseMVVMViewHolder<B>> {

    protected List<T> itemDataList;
    /**
     * Overwritten by every onCreateViewHolder call, so it only refers to the most recently
     * inflated row.
     */
    protected B binding;
    protected int defaultLayout;
    protected int brId;

    /**
     * 带默认布局和brId的MVVM Adapter基类，用来快速实现根据某个数据list生成列表
     *
     * @param list          数据列表
     * @param defaultLayout 默认列表项布局layout
     * @param brId          列表项布局绑定变量id
     */
    public BaseMVVMAdapter(List<T> list, int defaultLayout, int brId) {
        // A null list is replaced with an empty one, so later clear and size calls always have a
        // list.
        if (list == null) {
            this.itemDataList = new ArrayList<>();
        } else {
            this.itemDataList = list;
        }
        this.defaultLayout = defaultLayout;
        this.brId = brId;
    }

    public void setItemDataList(List<T> list) {
        // Passing the adapter's own list is skipped, because clearing it first would empty the
        // source as well. Otherwise the contents are copied into the existing list object, so a
        // list given to the constructor is changed too.
        if (list != null && list != this.itemDataList) {
            this.itemDataList.clear();
            this.itemDataList.addAll(list);
        }
    }

    public int getItemLayout() {
        return defaultLayout;
    }

    @NonNull
    @Override
    public BaseMVVMViewHolder<B> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getItemLayout(), parent, false);
        return new BaseMVVMViewHolder<>(binding);
    }

    @Override
    public int getItemCount() {
        return itemDataList == null ? 0 : itemDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMVVMViewHolder<B> holder, int position) {
        holder.viewDataBinding.setVariable(brId, itemDataList.get(position));
        addListener(holder.viewDataBinding, itemDataList.get(position), position);
        // Applying bindings now keeps a recycled row from showing its old item until the next
        // frame.
        holder.viewDataBinding.executePendingBindings();
    }

    /**
     * Hook run on every bind; the default does nothing.
     */
    public void addListener(B viewDataBinding, T data, int position) {

    }

    static class BaseMVVMViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {

        B viewDataBinding;

        BaseMVVMViewHolder(@NonNull B viewDataBinding) {
            super(viewDataBinding.getRoot());
            this.viewDataBinding = viewDataBinding;
        }
    }
}
