/*
 * Runs a dialog where the user types one line of text and saves it as either a calendar schedule
 * or a note, depending on the view model's create type. The entry argument goes into the view
 * model first. Its observers then fill the text box and a date label, using the passed schedule's
 * times or, failing those, now plus 30 minutes. displayStartTime holds that shown start; it is
 * handed to the date-time screen when the label is tapped and used by createSchedule when OK is
 * tapped. Cancel and OK both hide the keyboard and dismiss the dialog.
 */
package com.zalmevel.app.schedulekit.module.create.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseDialogMVVMFragment;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentCreateLayoutBinding;
import com.zalmevel.app.schedulekit.module.create.viewModel.CreateViewModel;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.param.businessParam.CreateParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

public class CreateFragment extends BaseDialogMVVMFragment<CoopFragmentCreateLayoutBinding, CreateViewModel> {


    /**
     * 展示与跳转使用的开始时间
     */
    private long displayStartTime;

    /**
     * initParam runs first so the view model already holds the entry argument when initView reads
     * the create type and the observers start.
     */
    @Override
    public void init(@Nullable View rootView, @Nullable Bundle savedInstanceState) {
        initParam();
        initView();
        initObserver();
        initListener();
    }

    private void initParam() {
        viewModel.setEnterParam(CreateFragmentArgs.fromBundle(getArguments()).getEnterCreateParam());
    }

    private void initView() {
        // Create type 0 shows the schedule hint; any other value shows the note hint.
        binding.etInput.setHint(viewModel.getCreateType() == 0 ? LanguageUtil.getTextFromId("96755", "请输入您的安排或想法") : LanguageUtil.getTextFromId("96756", "请输入您的备忘或想法"));
        // 主题工具存在时使用主题色
        if (themeUtils != null) {
            binding.tvOk.setTextColor(themeUtils.getColorPrimary());
        }
        binding.tvCancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
        binding.tvOk.setText(LanguageUtil.getTextFromId("40060", "确定"));
    }

    private void initObserver() {
        // The date label is shown only for type 0, since a note carries no time.
        viewModel.createTypeLiveData.observe(getViewLifecycleOwner(), value -> {
            if (value == 0) {
                binding.tvDateTime.setVisibility(View.VISIBLE);
            } else {
                binding.tvDateTime.setVisibility(View.GONE);
            }
        });
        viewModel.enterCreateParamLiveData.observe(getViewLifecycleOwner(), value -> {
            if (value == null) return;
            if (value.getSchedule() != null) {
                Schedule schedule = value.getSchedule();
                long startTime = schedule.getStartTime();
                long endTime = schedule.getEndTime();
                // 如果startTime 和 endTime 都是0，修改为当前时间往后推30分钟的时间点
                if (startTime == 0 && endTime == 0) {
                    // For example, a call at 10:00 with both times 0 shows and stores 10:30, while
                    // the end stays 0.
                    startTime = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS * 30;
                    displayStartTime = startTime;
                } else {
                    // Keeping displayStartTime equal to the shown start lets the date-time screen
                    // and createSchedule use the same instant the user saw.
                    displayStartTime = startTime;
                }
                binding.tvDateTime.setText(CooperateKitUtil.handleCreateDisplayTime(startTime, endTime, schedule.isAllDay()));
                binding.etInput.setText(schedule.getName());
            } else {
                // 默认展示时间点为当前时间往后30分钟
                displayStartTime = System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS * 30;
                // No schedule was passed, so the label is built from displayStartTime alone, with
                // an end of 0.
                binding.tvDateTime.setText(CooperateKitUtil.getFormatTimeStrForCal(requireActivity(), displayStartTime, 0, System.currentTimeMillis()));
            }
        });
    }

    @SuppressLint("CheckResult")
    private void initListener() {
        RxBindingUtils.setViewClicks(binding.tvDateTime, o -> {
            // 没有传入日程时新建日程，否则沿用传入的日程
            EnterDateTimeParam enterDateTimeParam = new EnterDateTimeParam();
            Schedule schedule;
            // A passed schedule is reused as the same object, not copied. The name, content and
            // start written below therefore stay on it, and createSchedule later reads them.
            if (viewModel.getEnterCreateParam() == null || viewModel.getEnterCreateParam().getSchedule() == null) {
                schedule = new Schedule();
            } else {
                schedule = viewModel.getEnterCreateParam().getSchedule();
            }
            // The text is stored untrimmed here, while createSchedule and createNote trim it.
            schedule.setName(binding.etInput.getText().toString());
            schedule.setContent(binding.etInput.getText().toString());
            schedule.setStartTime(displayStartTime);
            enterDateTimeParam.setSchedule(schedule);
            enterDateTimeParam.setSource("SOURCE_CREATE_DIALOG");
            NavHostFragment.findNavController(this).navigate(CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(enterDateTimeParam));
        });
        RxBindingUtils.setViewClicks(binding.tvCancel, o -> {
            KeyboardUtils.hideSoftInput(binding.etInput);
            dismiss();
        });
        RxBindingUtils.setViewClicks(binding.tvOk, o -> {
            KeyboardUtils.hideSoftInput(binding.etInput);
            // Only type 1 creates a note; every other type goes to createSchedule.
            if (viewModel.getCreateType() == 1) {
                // 不需要时间与日程相关参数
                createNote();
            } else {
                // 配置日程的基本信息，包括日程名称，日程内容，时间，重复状态，提醒人
                createSchedule();
            }
            // The dialog is dismissed right after viewModel.create is called, whatever that call
            // does.
            dismiss();
        });
    }

    /**
     * 自然输入新增日程事件
     */
    private void createSchedule() {
        CreateParam createParam = new CreateParam();
        createParam.setName(binding.etInput.getText().toString().trim());
        createParam.setContent(binding.etInput.getText().toString().trim());
        // 没有传入日程时使用展示的开始时间
        if (viewModel.getEnterCreateParam() == null || viewModel.getEnterCreateParam().getSchedule() == null) {
            createParam.setStartTime(displayStartTime);
            createParam.setEndTime(0);
            createParam.setAllDay(false);
            createParam.setScheduleRepeatParam(null);
            createParam.setRemindObj(null);
        } else {
            // 否则使用传入日程的时间、重复与提醒设置
            Schedule schedule = viewModel.getEnterCreateParam().getSchedule();
            // A passed schedule with both times 0 falls back to displayStartTime, so the saved
            // start matches the one shown on the label. The end time is copied as is.
            createParam.setStartTime(schedule.getStartTime() == 0 && schedule.getEndTime() == 0 ? displayStartTime : schedule.getStartTime());
            createParam.setEndTime(schedule.getEndTime());
            createParam.setAllDay(schedule.isAllDay());
            createParam.setScheduleRepeatParam(schedule.getRepeatParam());
            createParam.setRemindObj(schedule.getRemindObj());
        }
        // The calendar flag is what tells a schedule (true) apart from a note (false, set in
        // createNote).
        createParam.setCalendar(true);
        viewModel.create(createParam);
    }

    /**
     * 自然语言输入新增备忘事件
     */
    private void createNote() {
        CreateParam createParam = new CreateParam();
        createParam.setName(binding.etInput.getText().toString().trim());
        createParam.setContent(binding.etInput.getText().toString().trim());
        createParam.setCalendar(false);
        viewModel.create(createParam);
    }

    @Override
    @LayoutRes
    public int initContentView() {
        return R.layout.coop_fragment_create_layout;
    }


    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public CreateViewModel initViewModel() {
        // The provider is scoped to this fragment, so the view model lives as long as the dialog.
        return new ViewModelProvider(this).get(CreateViewModel.class);
    }
}
