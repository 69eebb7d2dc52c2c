/*
 * Base navigation fragment that inflates a data-binding layout, attaches the subclass ViewModel,
 * runs init, sets up an optional top bar, then calls onFragmentResult. Navigation goes through the
 * NavController of the hosting NavHostFragment: startFragment moves forward and back pops,
 * finishing the activity when nothing is left. Results pass between fragments as SavedStateHandle
 * entries: setResult writes to the previous back-stack entry, and setReturnDataListener observes
 * that key on the current one.
 */
package com.zalmevel.app.schedulekit.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;

/**
 * <p> Fragment基类，集成了ViewModel和DataBinding特性
 */
public abstract class BaseMVVMFragment<V extends ViewDataBinding, VM extends ViewModel> extends BaseFragment {

    protected V binding;
    protected VM viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        if (binding != null) {
            return binding.getRoot();
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The order matters: init can use binding and viewModel, and the top bar and result hooks
        // run after init.
        initViewModelAndDataBinding();

        init(view, savedInstanceState);

        // Because needTopBar returns true by default, obtainTopBar is called unless a subclass
        // overrides it; a null bar is skipped.
        if (needTopBar()) {
            // 初始化topBar
            initTopBar(obtainTopBar());
        }

        // fragment回调
        onFragmentResult();
    }

    private void initViewModelAndDataBinding() {
        int variableId = initVariableId();
        viewModel = initViewModel();
        if (binding != null) {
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
     * @param view               根view
     * @param savedInstanceState 上一次状态数据
     */
    public abstract void init(View view, @Nullable Bundle savedInstanceState);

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

    /**
     * 是否需要TopBar
     */
    public boolean needTopBar() {
        return true;
    }

    /**
     * 获取TopBar实例，需要TopBar时使用
     */
    public abstract TopBar obtainTopBar();


    public void initTopBar(TopBar topBar) {
        if (topBar != null) {
            setChildTopBar(topBar);
            initDefaultTopBar();

            // The bar's own back handling is turned off, so the left button only runs back().
            topBar.setDefaultBack(false);

            topBar.setToolBarClickListener((view, type) -> {
                if (type == TopBar.Type.LEFT_TYPE) {
                    back();
                }
            });
        }
    }

    protected void startFragment(NavDirections navDirections) {
        // Null directions are ignored.
        if (navDirections == null) {
            return;
        }
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(navDirections);
    }

    /**
     * 设置页面返回数据
     */
    protected <T> void setReturnDataListener(String key, Observer<T> observer) {
        if (!TextUtils.isEmpty(key) && observer != null) {
            NavController navController = NavHostFragment.findNavController(this);
            // With no current back-stack entry, nothing is observed.
            if (navController.getCurrentBackStackEntry() != null) {
                navController.getCurrentBackStackEntry().getSavedStateHandle().<T>getLiveData(key)
                        .observe(getViewLifecycleOwner(), observer);
                // The stored entry is removed right after the observer is attached.
                navController.getCurrentBackStackEntry().getSavedStateHandle().remove(key);
            }
        }
    }

    /**
     * 设置返回数据
     */
    protected <T> void setResult(String key, T t) {
        // An empty key or null value is ignored, and the write happens only when there is a
        // previous entry to receive it.
        if (!TextUtils.isEmpty(key) && t != null) {
            NavController navController = NavHostFragment.findNavController(this);
            if (navController.getPreviousBackStackEntry() != null) {
                navController.getPreviousBackStackEntry().getSavedStateHandle().set(key, t);
            }
        }
    }

    /**
     * 返回
     */
    protected void back() {
        NavController navController = NavHostFragment.findNavController(this);
        // When the stack cannot be popped, the hosting activity is finished.
        if (!navController.popBackStack()) {
            finishActivity();
        }
    }

    /**
     * 关闭Activity
     */
    protected void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackClick() {
        // Back presses are routed through back(), and the method returns true.
        back();
        return true;
    }

    /**
     * 弹出fragment回调方法
     */
    protected void onFragmentResult() {

    }

    @Override
    public void initImmersionBar() {
        // the hosting CooperateMainActivity colours the status bar
    }
}
