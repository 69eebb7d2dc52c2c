/*
 * Base activity that inflates the subclass layout into the shared content_view container, binds
 * the subclass ViewModel to the chosen layout variable, and then calls init. Subclasses supply the
 * layout id, variable id and ViewModel through the abstract methods.
 */
package com.zalmevel.app.schedulekit.base;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModel;

import com.zalmevel.app.schedulekit.R;

/**
 * <p> Activity基类，集成ViewModel和DataBinding特性
 */
public abstract class BaseMVVMActivity<V extends ViewDataBinding, VM extends ViewModel>
        extends BaseCooperateActivity {

    protected V binding;
    protected VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: it sets the base layout, and content_view is looked up
        // inside it before the subclass layout is attached there.
        super.onCreate(savedInstanceState);

        // 初始数据绑定
        initViewModelAndDataBinding();

        init(savedInstanceState);
    }

    private void initViewModelAndDataBinding() {
        // 初始化binding
        this.binding = DataBindingUtil.inflate(getLayoutInflater(), initContentView(), findViewById(R.id.content_view), true);
        int variableId = initVariableId();
        viewModel = initViewModel();
        if (binding != null) {
            // The activity becomes the lifecycle owner so LiveData bound in the layout updates the
            // views.
            binding.setLifecycleOwner(this);
            // 关联ViewModel
            if (viewModel != null) {
                binding.setVariable(variableId, viewModel);
            }
        }
    }

    /**
     * 初始化布局控件
     *
     * @param savedInstanceState 上一次状态数据
     */
    public abstract void init(Bundle savedInstanceState);

    /**
     * 初始化ContentView
     *
     * @return Layout id
     */
    public abstract int initContentView();

    /**
     * 初始化ViewModel的id
     *
     * @return Variable id
     */
    public abstract int initVariableId();

    /**
     * 初始化ViewModel
     *
     * @return ViewModel
     */
    public abstract VM initViewModel();
}
