/*
 * Shows the repeat options from TimeSetViewModel plus a separate custom entry. On init the view
 * model is asked to build the option list, and an observer submits it to the adapter. Tapping an
 * option stores it with setRepeatSelect, sets result mask 1024 and goes back, while the custom
 * entry opens the custom repeat screen. A second observer on scheduleLiveData switches the custom
 * row's icon between a tinted check, when repeat is "custom", and an arrow.
 */
package com.zalmevel.app.schedulekit.module.timeSet.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentRepeatSettingLayoutBinding;
import com.zalmevel.app.schedulekit.module.timeSet.adapter.CommonSelectAdapter;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

/**
 * 重复选择界面
 */
public class RepeatSettingFragment extends BaseMVVMFragment<CoopFragmentRepeatSettingLayoutBinding, TimeSetViewModel> {
    private CommonSelectAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_repeat_setting_layout;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public TimeSetViewModel initViewModel() {
        // The view model is scoped to the date-time graph, so the repeat choice is shared with the
        // sibling time-setting screens.
        ViewModelStoreOwner viewModelStoreOwner = NavHostFragment.findNavController(this).getViewModelStoreOwner(R.id.coop_navigation_date_time);
        return new ViewModelProvider(viewModelStoreOwner).get(TimeSetViewModel.class);
    }

    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }

    @Override
    public boolean needTopBar() {
        return true;
    }

    @Override
    public void initTopBar(TopBar topBar) {
        super.initTopBar(topBar);
        binding.topBar.setTitle(LanguageUtil.getTextFromId("68026", "日期时间"));
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // initAdapter runs before initObserver so the adapter exists when the list observer
        // delivers, even if LiveData already holds a value.
        initView();
        initData();
        initAdapter();
        initListener();
        initObserver();
    }

    private void initView() {
        binding.tvCustom.setText(LanguageUtil.getTextFromId("68042", "自定"));
    }

    private void initData() {
        // The list is published through repeatSelectListLiveData, which initObserver passes to the
        // adapter.
        viewModel.initRepeatSelectList();
    }

    private void initAdapter() {
        binding.rvRepeat.setLayoutManager(new LinearLayoutManager(requireActivity()));
        adapter = new CommonSelectAdapter((binding1, item, itemPosition) -> {
            viewModel.setRepeatSelect(item);
            // This is the same mask value that the end-repeat screen sets when leaving.
            setResult("EXTRA_KEY_SCHEDULE_MASK", 1024L);
            back();
        });
        binding.rvRepeat.setAdapter(adapter);
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(binding.layerCustom,
                obj -> startFragment(RepeatSettingFragmentDirections.actionRepeatSettingFragmentToCustomRepeatSettingFragment()));
    }

    private void initObserver() {
        viewModel.repeatSelectListLiveData.observe(getViewLifecycleOwner(), newValue -> adapter.submitList(newValue));
        viewModel.scheduleLiveData.observe(getViewLifecycleOwner(), newValue -> {
            // A null schedule leaves the icon as it is.
            if (newValue != null) {
                if ("custom".equals(newValue.getRepeat())) {
                    // getDrawable can return null, in which case the icon is left unchanged.
                    Drawable drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.coop_ic_correct);
                    if (drawable != null) {
                        drawable.setTint(ContextCompat.getColor(requireActivity(), R.color.coop_colorPrimary));
                        binding.ivCustom.setImageDrawable(drawable);
                    }
                } else {
                    // Any repeat value other than "custom" shows the arrow, which marks this row
                    // as leading to another screen.
                    binding.ivCustom.setImageResource(R.drawable.coop_arrow_right);
                }
            }
        });
    }
}
