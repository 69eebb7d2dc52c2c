/*
 * Lets the user pick how long before a schedule its reminder fires, or choose no reminder. On init
 * it reads the schedule from the graph-shared TimeSetViewModel and derives isNoRemind and
 * aheadSecond from the remind string. It then asks the view model for the option list, which an
 * observer submits to the adapter. Tapping an option maps its type to seconds, while tapping
 * "none" sets no-remind. Both paths save through setRemind, set result mask 32 and navigate back.
 */
package com.zalmevel.app.schedulekit.module.timeSet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentRemindSettingLayoutBinding;
import com.zalmevel.app.schedulekit.module.timeSet.adapter.CommonSelectAdapter;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

/**
 * 提醒时间界面
 */
public class RemindSettingFragment extends BaseMVVMFragment<CoopFragmentRemindSettingLayoutBinding, TimeSetViewModel> {
    /**
     * True when the schedule should have no reminder; sent to setRemind together with aheadSecond.
     */
    private boolean isNoRemind;
    /**
     * Seconds before the start at which the reminder fires; 0 means at the start time.
     */
    private int aheadSecond;
    private Schedule schedule;
    private CommonSelectAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_remind_setting_layout;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public TimeSetViewModel initViewModel() {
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
        binding.topBar.setTitle(LanguageUtil.getTextFromId("68040", "提醒"));
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        initView();
        initData();
        initAdapter();
        initObserver();
        initListener();
    }

    private void initView() {
        binding.tvNoRemind.setText(LanguageUtil.getTextFromId("57311", "无"));
    }

    private void initData() {
        // A single snapshot of the schedule; later changes to scheduleLiveData are not read back
        // here.
        schedule = viewModel.scheduleLiveData.getValue();
        if (schedule != null) {
            // A missing remind object is treated the same as an empty remind string.
            String remind = schedule.getRemindObj() == null ? null : schedule.getRemindObj().getRemind();
            if (TextUtils.isEmpty(remind)) {
                isNoRemind = true;
            } else if (remind != null && TextUtils.isDigitsOnly(remind)) {
                aheadSecond = Integer.parseInt(remind);
            }
            //全天日程且提前时间为0时视为不提醒（仅在初始化时判断）
            if (schedule.isAllDay() && aheadSecond == 0) {
                isNoRemind = true;
            }
        }
        // The no-remind mark is only ever shown here, never hidden.
        if (isNoRemind) binding.ivNoRemind.setVisibility(View.VISIBLE);
        // The result arrives through remindSelectListLiveData, which initObserver passes to the
        // adapter.
        viewModel.getRemindSelectList(isNoRemind, aheadSecond);
    }

    private void initAdapter() {
        adapter = new CommonSelectAdapter((binding1, item, itemPosition) -> {
            // Any tapped option turns off no-remind before the seconds are chosen.
            isNoRemind = false;
            if (item != null) {
                // Maps the option type to seconds, e.g. TWO_DAY gives 2*24*60*60 = 172800; an
                // unknown type keeps the previous aheadSecond.
                switch (item.getType()) {
                    case "FIFTEEN_MINUTE":
                        aheadSecond = 15 * 60;
                        break;
                    case "FIVE_MINUTE":
                        aheadSecond = 5 * 60;
                        break;
                    case "THIRTY_MINUTE":
                        aheadSecond = 30 * 60;
                        break;
                    case "ONE_HOUR":
                        aheadSecond = 60 * 60;
                        break;
                    case "TWO_HOUR":
                        aheadSecond = 2 * 60 * 60;
                        break;
                    case "ARRANGE_START_TIME":
                        aheadSecond = 0;
                        break;
                    case "ONE_DAY":
                        aheadSecond = 24 * 60 * 60;
                        break;
                    case "TWO_DAY":
                        aheadSecond = 2 * 24 * 60 * 60;
                        break;
                    case "ONE_WEEK":
                        aheadSecond = 7 * 24 * 60 * 60;
                        break;
                }
                // Saving, setting the result mask and going back happen only for a non-null item;
                // a null item changes nothing in the view model.
                viewModel.setRemind(isNoRemind, aheadSecond);
                setResult("EXTRA_KEY_SCHEDULE_MASK", 32L);  //标记为刷新remind项
                back();
            }
        });
        binding.rvRemind.setLayoutManager(new LinearLayoutManager(requireActivity()));
        binding.rvRemind.setAdapter(adapter);
    }

    private void initObserver() {
        // The adapter is created in initAdapter, which init runs before this observer is
        // registered.
        viewModel.remindSelectListLiveData.observe(getViewLifecycleOwner(), newValue -> adapter.submitList(newValue));
    }

    private void initListener() {
        RxBindingUtils.setViewClicks(binding.layerNoRemind, o -> {
            isNoRemind = true;
            // The previous aheadSecond is passed along with the true flag.
            viewModel.setRemind(true, aheadSecond);
            setResult("EXTRA_KEY_SCHEDULE_MASK", 32L);
            back();
        });
    }
}
