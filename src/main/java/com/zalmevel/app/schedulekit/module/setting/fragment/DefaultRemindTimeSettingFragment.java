/*
 * Lets the user choose default reminders for all-day and timed schedules, and whether a timed
 * reminder fires again on time. The choices live in LiveData on the shared SettingViewModel. User
 * actions set them, and observers update the screen and write each value, plus a lead time in
 * seconds derived from it, to CooperateSPUtil. The all-day clock time is the exception: the time
 * picker saves it directly. init loads the view model data and option lists before the observers
 * attach.
 */
package com.zalmevel.app.schedulekit.module.setting.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.custom.view.CustomDateSelectUtils;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDefaultRemindTimeSettingLayoutBinding;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * description: 默认提醒时间 Fragment
 */
public class DefaultRemindTimeSettingFragment extends
        BaseMVVMFragment<CoopFragmentDefaultRemindTimeSettingLayoutBinding, SettingViewModel> {

    /**
     * Milliseconds for the creation day of calendar at the chosen all-day hour and minute. It
     * opens the time picker and is replaced by each picked time. It stays 0 until a valid time
     * string arrives.
     */
    private long initTime;
    /**
     * Created once and reused. Only hour and minute are ever set, so date and seconds stay as they
     * were when it was created.
     */
    private Calendar calendar;

    /**
     * Labels shown in the picker dialogs; the saved indexes are positions in these lists.
     */
    private ArrayList<String> allDayRemindTypeList;
    private ArrayList<String> notAllDayRemindTypeList;

    @Override
    public void initTopBar(@NonNull TopBar topBar) {
        super.initTopBar(topBar);
        getTopBar().setTitle(LanguageUtil.getTextFromId("66317", "默认提醒时间"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_default_remind_time_setting_layout;
    }

    @Override
    public void init(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView();
        initData();
        initObserver();
        initListener();
    }

    private void initView() {
        binding.tvAllDayTitle.setText(LanguageUtil.getTextFromId("67302", "全天安排"));
        binding.tvAllDayTime.setText(LanguageUtil.getTextFromId("67301", "提醒时间"));
        binding.tvNotAllDayTitle.setText(LanguageUtil.getTextFromId("67303", "非全天安排"));
        binding.tvRepeatRemind.setText(LanguageUtil.getTextFromId("67310", "准时再次提醒"));
    }

    private void initData() {
        // Must run before initObserver, because the all-day time observer uses calendar without a
        // null check.
        calendar = Calendar.getInstance();
        viewModel.initDefaultRemindTimeData();
        allDayRemindTypeList = viewModel.getAllDayRemindType();
        notAllDayRemindTypeList = viewModel.getNotAllDayRemindType();
    }

    private void initObserver() {
        viewModel.notAllDayOnTimeLiveData.observe(
                getViewLifecycleOwner(), notAllDayOnTime -> {
                    // Saved before the switch is updated. setChecked re-enters the switch listener
                    // only on a real change, which sets the same value once more and then settles.
                    CooperateSPUtil.getInstance().saveNotAllDayOnTimeSetting(notAllDayOnTime);
                    binding.switchRepeatRemind.setChecked(notAllDayOnTime);
                    if (notAllDayOnTime) {
                        binding.switchRepeatRemind.setText(LanguageUtil.getTextFromId("96767", "开启"));
                    } else {
                        binding.switchRepeatRemind.setText(LanguageUtil.getTextFromId("52810", "关闭"));
                    }
                });

        viewModel.defaultAllDayRemindTimeLiveData.observe(
                getViewLifecycleOwner(), s -> {
                    // Expects text like "09:30", which gives hour 9 and minute 30. Empty text or
                    // text without a colon is ignored, and non-numeric parts throw
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(s)) {
                        if (s.split(":").length > 1) {
                            int hour = Integer.parseInt(s.split(":")[0]);
                            int minute = Integer.parseInt(s.split(":")[1]);
                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, minute);
                            // For "09:30", initTime becomes the calendar's day at 09:30, where the
                            // time picker will open.
                            initTime = calendar.getTimeInMillis();
                            binding.tvAllDayTimeValue.setText(s);
                        }
                    }
                });

        viewModel.defaultAllDayRemindIndexLiveData.observe(
                getViewLifecycleOwner(), data -> {
                    if (allDayRemindTypeList != null) {
                        // Only an in-range index updates the label, but the index and its lead
                        // time are saved either way.
                        if (data >= 0 && data < allDayRemindTypeList.size()) {
                            binding.tvAllDayDate.setText(allDayRemindTypeList.get(data));
                        }

                        // Maps the index to a lead time in seconds: 0 saves -1, 1 saves 0, 2 saves
                        // one day (86400), 3 saves two days (172800), and any other index keeps 0.
                        long remindAhead = 0;
                        switch (data) {
                            case 0:
                                remindAhead = -1;
                                break;
                            case 1:
                                remindAhead = 0;
                                break;
                            case 2:
                                remindAhead = 60 * 60 * 24;
                                break;
                            case 3:
                                remindAhead = 60 * 60 * 24 * 2;
                                break;
                        }
                        CooperateSPUtil.getInstance().saveDefaultAllDayRemindIndex(data);
                        CooperateSPUtil.getInstance().saveDefaultAllDayRemindAhead(remindAhead);
                    }
                });

        viewModel.defaultNotAllDayRemindIndexLiveData.observe(
                getViewLifecycleOwner(), data -> {
                    if (notAllDayRemindTypeList != null) {
                        if (data >= 0 && data < notAllDayRemindTypeList.size()) {
                            binding.tvNotAllDayTime.setText(notAllDayRemindTypeList.get(data));
                        }

                        // Same scheme for timed schedules. For example, index 3 gives 60*15 = 900,
                        // index 6 gives 7200 and index 9 gives a week (604800). Index 0 saves -1,
                        // and unmatched indexes keep 0.
                        long remindAhead = 0;
                        switch (data) {
                            case 0:
                                remindAhead = -1;
                                break;
                            case 1:
                                remindAhead = 0;
                                break;
                            case 2:
                                remindAhead = 60 * 5;
                                break;
                            case 3:
                                remindAhead = 60 * 15;
                                break;
                            case 4:
                                remindAhead = 60 * 30;
                                break;
                            case 5:
                                remindAhead = 60 * 60;
                                break;
                            case 6:
                                remindAhead = 60 * 120;
                                break;
                            case 7:
                                remindAhead = 60 * 60 * 24;
                                break;
                            case 8:
                                remindAhead = 60 * 60 * 24 * 2;
                                break;
                            case 9:
                                remindAhead = 60 * 60 * 24 * 7;
                                break;
                            default:
                        }
                        CooperateSPUtil.getInstance().saveDefaultNotAllDayRemindIndex(data);
                        CooperateSPUtil.getInstance().saveDefaultNotAllDayRemindAhead(remindAhead);
                    }
                });
    }

    private void initListener() {
        binding.switchRepeatRemind.setOnCheckedChangeListener(
                (buttonView, isChecked) -> viewModel.notAllDayOnTimeLiveData.setValue(isChecked));

        // Both dialogs hand back the tapped index. Setting it on the LiveData lets the observers
        // show the label and save the index with its lead time.
        RxBindingUtils.setViewClicks(binding.layerAllDayDate, view -> new EMobileDialog(
                        requireContext(), 6)
                        .setTitleText(
                                LanguageUtil.getTextFromId("96785", "选择默认提醒时间"))
                        .setListData(allDayRemindTypeList)
                        .setOnClickItemListener((index, text) -> viewModel.defaultAllDayRemindIndexLiveData.setValue(index))
                        .show()
        );

        RxBindingUtils.setViewClicks(binding.layerNotAllDayTime, view -> new EMobileDialog(
                        requireContext(), 6)
                        .setTitleText(
                                LanguageUtil.getTextFromId("96785", "选择默认提醒时间"))
                        .setListData(notAllDayRemindTypeList)
                        .setOnClickItemListener((index, text) -> viewModel.defaultNotAllDayRemindIndexLiveData.setValue(index))
                        .show()
        );

        // The picker opens at initTime. Unlike the other settings, the chosen time skips the view
        // model and is saved straight to CooperateSPUtil as the text the picker returns.
        RxBindingUtils.setViewClicks(
                binding.layerAllDayTime, view -> CustomDateSelectUtils
                        .getInstance(requireActivity())
                        .showTimeSelect(
                                initTime, (time, text) -> {
                                    initTime = time;
                                    binding.tvAllDayTimeValue.setText(text);
                                    CooperateSPUtil.getInstance().saveDefaultAllDayRemindTime(text);
                                }));
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @NonNull
    @Override
    public SettingViewModel initViewModel() {
        // Scoped to the setting navigation graph, so this screen shares one SettingViewModel with
        // the other fragments in that graph.
        ViewModelStoreOwner viewModelStoreOwner = NavHostFragment.findNavController(
                this).getViewModelStoreOwner(R.id.coop_navigation_setting);
        return new ViewModelProvider(viewModelStoreOwner).get(SettingViewModel.class);
    }

    @NonNull
    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }
}
