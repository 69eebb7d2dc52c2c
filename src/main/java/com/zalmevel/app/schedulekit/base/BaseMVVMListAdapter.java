/*
 * ListAdapter base that diffs items with the given DiffUtil callback and binds each item into a
 * data-binding row layout. Binding sets the item on the brId variable, runs the handleData hook,
 * applies bindings, and attaches a click handler that reports the current item to the optional
 * listener. The theme service is loaded in the constructor and the context is taken from the
 * parent in onCreateViewHolder.
 */
package com.zalmevel.app.schedulekit.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.rx.RxBindingUtils;

/**
 * List Adapter基类，使用DiffUtil比较列表项
 */
public abstract class BaseMVVMListAdapter<B extends ViewDataBinding, T>
        extends ListAdapter<T, BaseMVVMListAdapter.BaseMVVMListViewHolder<B>> {

    protected B binding;
    protected int defaultLayout;
    protected int brId;
    protected IThemeUtilsService themeUtilsService;
    protected Context context;
    /**
     * May be null; then row clicks do nothing.
     */
    private final OnItemClickListener onItemClickListener;

    protected BaseMVVMListAdapter(int defaultLayout, int brId, DiffUtil.ItemCallback<T> callback) {
        this(defaultLayout, brId, callback, null);
    }

    protected BaseMVVMListAdapter(int defaultLayout, int brId, DiffUtil.ItemCallback<T> callback, OnItemClickListener onItemClickListener) {
        super(callback);
        this.defaultLayout = defaultLayout;
        this.brId = brId;
        this.onItemClickListener = onItemClickListener;
        // The theme service is loaded once per adapter instance.
        this.themeUtilsService = EmobileServiceLoader.load(IThemeUtilsService.class);
    }

    protected BaseMVVMListAdapter(int defaultLayout, DiffUtil.ItemCallback<T> callback) {
        // Constructors without brId pass 0 as the variable id.
        this(defaultLayout, 0, callback, null);
    }

    protected BaseMVVMListAdapter(int defaultLayout, DiffUtil.ItemCallback<T> callback, OnItemClickListener onItemClickListener) {
        this(defaultLayout, 0, callback, onItemClickListener);
    }

    public int getItemLayout() {
        return defaultLayout;
    }

    @NonNull
    @Override
    public BaseMVVMListViewHolder<B> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // context stays null until the first view holder is created.
        context = parent.getContext();
        // Overwritten by every onCreateViewHolder call, so it only refers to the most recently
        // inflated row.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), getItemLayout(), parent, false);
        return new BaseMVVMListViewHolder<>(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMVVMListViewHolder<B> holder, int position) {
        // getItem reads from the list last submitted to the ListAdapter.
        holder.viewDataBinding.setVariable(brId, getItem(position));
        handleData(holder.viewDataBinding, getItem(position), position);
        holder.viewDataBinding.executePendingBindings();
        // The click listener is set on every bind. The click reads the item at the holder's
        // current adapter position.
        RxBindingUtils.setViewClicks(
                holder.viewDataBinding.getRoot(),
                o -> {
                    int adapterPosition = holder.getAdapterPosition();
                    // A holder no longer in the adapter reports NO_POSITION, and its clicks are
                    // ignored.
                    if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(holder.viewDataBinding, getItem(adapterPosition), adapterPosition);
                    }
                });
    }

    /**
     * Hook run on every bind before the pending bindings are applied; the default does nothing.
     */
    protected void handleData(B viewDataBinding, T data, int position) {

    }

    static class BaseMVVMListViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {

        B viewDataBinding;

        public BaseMVVMListViewHolder(@NonNull B viewDataBinding) {
            super(viewDataBinding.getRoot());
            this.viewDataBinding = viewDataBinding;
        }
    }

    public interface OnItemClickListener<B, T> {

        void onItemClick(B binding, T data, int position);
    }

}
