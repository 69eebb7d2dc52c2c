/*
 * Lets the user choose whether a repeating schedule ends never or on a chosen date, and writes
 * that choice into the TimeSetViewModel shared by the date-time navigation graph. On init a
 * Calendar is seeded from the schedule's repeat end time, or left at the current time when none is
 * set. The view model is then asked for year, month and day lists, and observers load them into
 * three wheels positioned from that calendar. Each wheel pick updates the fields and the calendar,
 * then pushes the calendar's millis through setEndRepeatTime, while choosing "never" pushes 0L.
 * Going back sets result mask 1024 first.
 */
package com.zalmevel.app.schedulekit.module.timeSet.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentEndRepeatSettingLayoutBinding;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import java.util.Calendar;

/**
 * 结束重复界面
 */
public class EndRepeatSettingFragment extends BaseMVVMFragment<CoopFragmentEndRepeatSettingLayoutBinding, TimeSetViewModel> {
    /**
     * Holds the date being edited; its millis is what gets pushed as the end time, and it keeps
     * the time of day it started with.
     */
    private Calendar calendar;
    /**
     * Month is 1-based here, unlike Calendar.MONTH: for March, Calendar.MONTH is 2 and
     * currentMonth is 3.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_end_repeat_setting_layout;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public TimeSetViewModel initViewModel() {
        // Scoping to the coop_navigation_date_time graph makes every screen in that graph share
        // one TimeSetViewModel; getViewModelStoreOwner throws if that graph is not on the back
        // stack.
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
        binding.topBar.setTitle(LanguageUtil.getTextFromId("68039", "结束重复"));
    }

    @Override
    protected void back() {
        // The mask is set before delegating to the base back navigation.
        setResult("EXTRA_KEY_SCHEDULE_MASK", 1024L);
        super.back();
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // Order matters: initParam creates the calendar that initView may move to the stored end
        // time, and initData reads the calendar only after that.
        initParam();
        initView();
        initData();
        initObserver();
        initListener();
    }

    private void initParam() {
        calendar = Calendar.getInstance();
    }

    private void initView() {
        // A null schedule, a null repeat param or an end time of 0L all count as "never"; the
        // calendar then stays at now, so the wheels open on today.
        if (viewModel.getSchedule() == null || viewModel.getSchedule().getRepeatParam() == null || viewModel.getSchedule().getRepeatParam().getRepeatEndTime() == 0L) {
            binding.ivNoEnd.setVisibility(View.VISIBLE);
            binding.ivEndDate.setVisibility(View.INVISIBLE);
            binding.groupWheel.setVisibility(View.GONE);
        } else {
            binding.ivNoEnd.setVisibility(View.INVISIBLE);
            binding.ivEndDate.setVisibility(View.VISIBLE);
            binding.groupWheel.setVisibility(View.VISIBLE);
            calendar.setTimeInMillis(viewModel.getSchedule().getRepeatParam().getRepeatEndTime());
        }
        binding.tvNoEnd.setText(LanguageUtil.getTextFromId("68041", "永不"));
        binding.tvEndDate.setText(LanguageUtil.getTextFromId("68045", "于日期"));
    }

    private void initData() {
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        // The day list is requested for the current year and month so its length matches that
        // month, e.g. 29 entries for February 2024.
        this.viewModel.getEndRepeatYearList();
        this.viewModel.getEndRepeatMonthList();
        this.viewModel.getEndRepeatDayList(currentYear, currentMonth);
    }

    private void initObserver() {
        // Wheel positions are year minus 1900 (2025 gives 125), the zero-based Calendar.MONTH, and
        // day minus 1.
        viewModel.endRepeatYearListLiveData.observe(getViewLifecycleOwner(), newValue -> binding.wheelYear.setItems(newValue, calendar.get(Calendar.YEAR) - 1900));
        viewModel.endRepeatMonthListLiveData.observe(getViewLifecycleOwner(), newValue -> binding.wheelMonth.setItems(newValue, calendar.get(Calendar.MONTH)));
        viewModel.endRepeatDayListLiveData.observe(getViewLifecycleOwner(), newValue -> binding.wheelDay.setItems(newValue, currentDay - 1));
    }

    private void initListener() {
        binding.wheelYear.setOnItemSelectedListener((position, item) -> {
            // Inverse of the year mapping above: position 125 gives 2025.
            currentYear = position + 1900;
            applyYearMonth();
            viewModel.setEndRepeatTime(calendar.getTimeInMillis());
        });
        binding.wheelMonth.setOnItemSelectedListener((position, item) -> {
            currentMonth = position + 1;
            applyYearMonth();
            viewModel.setEndRepeatTime(calendar.getTimeInMillis());
        });
        binding.wheelDay.setOnItemSelectedListener((position, item) -> {
            // Position 0 gives day 1.
            currentDay = position + 1;
            calendar.set(Calendar.DAY_OF_MONTH, currentDay);
            viewModel.setEndRepeatTime(calendar.getTimeInMillis());
        });
        RxBindingUtils.setViewClicks(binding.layerNoEnd, obj -> {
            binding.ivNoEnd.setVisibility(View.VISIBLE);
            binding.ivEndDate.setVisibility(View.INVISIBLE);
            binding.groupWheel.setVisibility(View.GONE);
            // 0L is the same "no end" value that initView checks for.
            viewModel.setEndRepeatTime(0L);
        });
        RxBindingUtils.setViewClicks(binding.layerEndDate, obj -> {
            binding.ivNoEnd.setVisibility(View.INVISIBLE);
            binding.ivEndDate.setVisibility(View.VISIBLE);
            binding.groupWheel.setVisibility(View.VISIBLE);
            // Switching back to a date reuses the calendar as last set by the wheels, or the
            // initial date if they were never moved.
            viewModel.setEndRepeatTime(calendar.getTimeInMillis());
        });
    }

    private void applyYearMonth() {
        // Setting day 1 first stops the year and month changes from rolling over: moving Jan 31
        // straight to February would spill into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, currentYear);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        // The old day is clamped to the new month's length: 31 chosen, then February 2023, gives
        // min(31, 28) = 28.
        currentDay = Math.min(currentDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, currentDay);
        // Rebuilds the day list for the new month; its observer reselects currentDay, which is
        // already clamped.
        viewModel.getEndRepeatDayList(currentYear, currentMonth);
    }
}
