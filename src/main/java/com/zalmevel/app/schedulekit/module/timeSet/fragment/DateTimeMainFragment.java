/*
 * Shows and edits the start, end, repeat and reminder settings of one schedule, held by a
 * TimeSetViewModel that is shared across the date-time navigation graph. The entry argument is
 * read into enterDateTimeParam and handed to the view model. An observer on scheduleLiveData
 * redraws every row, while the switch and picker listeners write changes back into the schedule,
 * call notifySchedule and OR bits into scheduleMask. The repeat, end-repeat and reminder screens
 * are opened by navigation and send their own mask bits back. On leaving, back() returns the
 * schedule under a result key chosen by the entry source.
 */
package com.zalmevel.app.schedulekit.module.timeSet.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.navigation.fragment.NavHostFragment;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeArgs;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.custom.view.CustomDateSelectUtils;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentDateTimeMainBinding;
import com.zalmevel.app.schedulekit.domain.ScheduleAndMask;
import com.zalmevel.app.schedulekit.livedata.TransformArrangeStatusLiveData;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.RemindObj;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;

import java.util.Calendar;

public class DateTimeMainFragment extends BaseMVVMFragment<CoopFragmentDateTimeMainBinding, TimeSetViewModel> {

    /**
     * Its source string decides the top bar buttons, how back presses behave and which result
     * back() sends; every use checks it for null first.
     */
    private EnterDateTimeParam enterDateTimeParam;

    /**
     * Bit set of edits made here and reported by sub-screens. Each edit ORs in its bit, so bits
     * only accumulate, and back() sends the set only for the edit-schedule source.
     */
    private long scheduleMask;

    /** True while the observer writes the schedule into the switches. */
    private boolean bindingSchedule;

    /**
     * Only the memo and chat conversion sources get a right-side save icon, and only when the
     * theme service loads; for any other source the bar keeps just the title.
     */
    @Override
    public void initTopBar(@NonNull TopBar topBar) {
        super.initTopBar(topBar);
        binding.topBar.setTitle(LanguageUtil.getTextFromId("68026", "日期时间"));
        if (enterDateTimeParam != null && ("SOURCE_MEMO_CONVERT_ARRANGE".equals(enterDateTimeParam.getSource()) ||
                "SOURCE_CHAT_CONVERT_ARRANGE".equals(enterDateTimeParam.getSource()))) {
            IThemeUtilsService service = EmobileServiceLoader.load(IThemeUtilsService.class);
            if (service!=null){
                binding.topBar.setRight1Drawable(service.getSaveIcon());
                // For the chat source, save asks the view model to convert, and the activity
                // closes once TransformArrangeStatusLiveData reports true. For the memo source,
                // save goes through back() so the schedule is returned to the create screen. The
                // left button only acts for the chat source, where it closes the whole activity.
                binding.topBar.setToolBarClickListener((v, type) -> {
                    if (type == TopBar.Type.RIGHT_TYPE_1) {
                        // 点击右边保存按钮
                        if ("SOURCE_CHAT_CONVERT_ARRANGE".equals(enterDateTimeParam.getSource())) {
                            viewModel.chatTransformArrange();
                        } else {
                            //备忘录->安排,点击保存，返回到创建页面
                            back();
                        }
                    } else if (type == TopBar.Type.LEFT_TYPE) {
                        // 点击标题栏返回按钮
                        if ("SOURCE_CHAT_CONVERT_ARRANGE".equals(enterDateTimeParam.getSource())) {
                            //聊天记录->安排,点击返回则返回到聊天页面
                            finishActivity();
                        }
                    }
                });
            }
        }
    }

    /**
     * Returning true marks the hardware back press as handled, so for the chat source the activity
     * closes instead of popping this screen; other sources fall through to the base handling.
     */
    @Override
    public boolean onBackClick() {
        if (enterDateTimeParam != null && "SOURCE_CHAT_CONVERT_ARRANGE".equals(enterDateTimeParam.getSource())) {
            //聊天记录->安排,点击手机端返回键则返回到聊天页面
            finishActivity();
            return true;
        } else {
            return super.onBackClick();
        }
    }

    /**
     * initParam must run before initData, because initData passes the parsed argument to the view
     * model.
     */
    @Override
    public void init(View view, @Nullable Bundle savedInstanceState) {
        initParam();
        initView();
        initData();
        initObserver();
        initListener();
    }

    private void initParam() {
        CoopNavigationDateTimeArgs args = CoopNavigationDateTimeArgs.fromBundle(getArguments());
        enterDateTimeParam = args.getEnterDateTimeParam();
    }

    private void initView() {
        binding.tvAllDay.setText(LanguageUtil.getTextFromId("66371", "全天"));
        binding.tvStart.setText(LanguageUtil.getTextFromId("68037", "开始"));
        binding.tvEnd.setText(LanguageUtil.getTextFromId("68038", "结束"));
        binding.tvRepeat.setText(LanguageUtil.getTextFromId("66355", "重复"));
        binding.tvEndRepeat.setText(LanguageUtil.getTextFromId("68039", "结束重复"));
        binding.tvRemind.setText(LanguageUtil.getTextFromId("68040", "提醒"));
        binding.tvOnTimeRemind.setText(LanguageUtil.getTextFromId("96758", "准时提醒"));
    }

    private void initData() {
        viewModel.setEnterParam(enterDateTimeParam);
    }


    @SuppressLint("SetTextI18n")
    private void initObserver() {
        // Runs on each emission; a null emission is ignored, so the rows keep their previous
        // values.
        viewModel.scheduleLiveData.observe(getViewLifecycleOwner(), schedule -> {
            if (schedule == null) {
                return;
            }
            // Raised before the switches are set so their change listeners skip writing back.
            // Without it, setChecked would call notifySchedule again and mark scheduleMask for an
            // edit the user never made.
            bindingSchedule = true;
            binding.switchAllDay.setChecked(schedule.isAllDay());
            // Missing times are filled in on the shared schedule itself, not only on screen. A
            // start of 0 becomes now, and an end of 0 then copies that start, so both rows show
            // the same moment.
            if (schedule.getStartTime()<=0){
                schedule.setStartTime(Calendar.getInstance().getTimeInMillis());
            }
            if (schedule.getEndTime()<=0){
                schedule.setEndTime(schedule.getStartTime());
            }
            // All-day schedules show dates only and hide the on-time reminder row.
            if (schedule.isAllDay()) {
                binding.tvStartValue.setText(CooperateKitUtil.getDateDisplay(schedule.getStartTime()));
                binding.tvEndValue.setText(CooperateKitUtil.getDateDisplay(schedule.getEndTime()));
                binding.layerOnTimeRemind.setVisibility(View.GONE);
            } else {
                binding.tvStartValue.setText(CooperateKitUtil.getDateTimeDisplay(schedule.getStartTime()));
                binding.tvEndValue.setText(CooperateKitUtil.getDateTimeDisplay(schedule.getEndTime()));
                binding.layerOnTimeRemind.setVisibility(View.VISIBLE);
            }
            if (schedule.getRepeatParam() != null) {
                // A repeat end time of 0 means no end and is shown as "never" in gray. The repeat
                // text falls back the same way when getEveryRepeat gives an empty string or when
                // there is no repeat parameter at all.
                if (schedule.getRepeatParam().getRepeatEndTime() != 0) {
                    binding.tvEndRepeatValue.setText(CooperateKitUtil.getDateDisplay(schedule.getRepeatParam().getRepeatEndTime()));
                    binding.tvEndRepeatValue.setTextColor(ContextCompat.getColor(requireActivity(), R.color.coop_color_333333));
                } else {
                    binding.tvEndRepeatValue.setText(LanguageUtil.getTextFromId("68041", "永不"));
                    binding.tvEndRepeatValue.setTextColor(ContextCompat.getColor(requireActivity(), R.color.coop_color_999999));
                }

                if (TextUtils.isEmpty(CooperateKitUtil.getEveryRepeat(schedule.getRepeatParam()))) {
                    binding.tvRepeatValue.setText(LanguageUtil.getTextFromId("68041", "永不"));
                    binding.tvRepeatValue.setTextColor(ContextCompat.getColor(requireActivity(), R.color.coop_color_999999));
                } else {
                    binding.tvRepeatValue.setText(CooperateKitUtil.getEveryRepeat(schedule.getRepeatParam()));
                    binding.tvRepeatValue.setTextColor(ContextCompat.getColor(requireActivity(), R.color.coop_color_333333));
                }
            } else {
                binding.tvRepeatValue.setText(LanguageUtil.getTextFromId("68041", "永不"));
                binding.tvRepeatValue.setTextColor(ContextCompat.getColor(requireActivity(), R.color.coop_color_999999));
            }
            // An absent RemindObj or an empty remind value shows "none". Otherwise the value is
            // parsed as an integer and formatted, except that an all-day schedule with a value of
            // 0 is shown as "none" too.
            if (schedule.getRemindObj() == null || TextUtils.isEmpty(schedule.getRemindObj().getRemind())) {
                binding.tvRemindValue.setText(LanguageUtil.getTextFromId("57311", "无"));
                binding.tvRemindValue.setTextColor(ContextCompat.getColor(requireActivity(), R.color.coop_color_999999));
            } else {
                binding.tvRemindValue.setText(CooperateKitUtil.getStringOfAheadSecond(requireActivity(), Integer.parseInt(schedule.getRemindObj().getRemind())));
                binding.tvRemindValue.setTextColor(ContextCompat.getColor(requireActivity(), R.color.coop_color_333333));
                if (schedule.isAllDay() && Integer.parseInt(schedule.getRemindObj().getRemind()) == 0) {//全天但值清楚--》无提醒
                    binding.tvRemindValue.setText(LanguageUtil.getTextFromId("57311", "无"));
                    binding.tvRemindValue.setTextColor(ContextCompat.getColor(requireActivity(), R.color.coop_color_999999));
                }
            }

            // Only the string "0" turns the on-time switch on. An empty or absent value, or any
            // other value such as the "-3" written by the listener, shows it as off.
            if (schedule.getRemindObj() != null) {//准时提醒
                if (TextUtils.isEmpty(schedule.getRemindObj().getOnTimeRemind())) {
                    binding.switchOnTimeRemind.setText(LanguageUtil.getTextFromId("52810", "关闭"));
                    binding.switchOnTimeRemind.setChecked(false);
                } else {
                    if ("0".equals(schedule.getRemindObj().getOnTimeRemind())) {
                        binding.switchOnTimeRemind.setText(LanguageUtil.getTextFromId("96767", "开启"));
                        binding.switchOnTimeRemind.setChecked(true);
                    } else {
                        binding.switchOnTimeRemind.setText(LanguageUtil.getTextFromId("52810", "关闭"));
                        binding.switchOnTimeRemind.setChecked(false);
                    }
                }
            } else {
                binding.switchOnTimeRemind.setText(LanguageUtil.getTextFromId("52810", "关闭"));
                binding.switchOnTimeRemind.setChecked(false);
            }
            // Cleared at the end so later taps on the switches count as user edits again.
            bindingSchedule = false;
        });


        // A true value, sent after a chat-to-arrange conversion, closes the host activity; the
        // null check covers a fragment no longer attached.
        TransformArrangeStatusLiveData.getInstance().observe(getViewLifecycleOwner(), finish -> {
            if (finish && getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    /**
     * 初始化一些listener
     */
    private void initListener() {
        //全天按钮
        binding.switchAllDay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The guard drops changes made by the observer itself and taps made before a schedule
            // exists. A user change updates the flag and marks bit 4L, the same bit the start and
            // end pickers use.
            if (!bindingSchedule && viewModel.getSchedule() != null) {
                viewModel.getSchedule().setAllDay(isChecked);
                viewModel.notifySchedule();
                scheduleMask |= 4L;
            }
        });

        //开始按钮
        RxBindingUtils.setViewClicks(binding.layerStart, o -> {
            if (viewModel.getSchedule() == null) {
                return;
            }
            // The picker opens at the current start and is given the all-day switch state. A
            // picked start later than the end drags the end with it: with start 10:00 and end
            // 11:00, picking 12:00 sets both to 12:00, while picking 9:00 leaves the end at 11:00.
            CustomDateSelectUtils.getInstance(requireActivity()).showAllDate(viewModel.getSchedule().getStartTime(), (timeMills, timeStr) -> {
                //修改全局时间
                viewModel.getSchedule().setStartTime(timeMills);
                if (timeMills > viewModel.getSchedule().getEndTime()) {
                    viewModel.getSchedule().setEndTime(timeMills);
                }
                viewModel.notifySchedule();
                scheduleMask |= 4L;
            }, binding.switchAllDay.isChecked());
        });

        //结束按钮
        RxBindingUtils.setViewClicks(binding.layerEnd, o -> {
            if (viewModel.getSchedule() == null) {
                return;
            }
            // The end must be strictly after the start. With start 10:00, picking 10:00 or earlier
            // only shows a toast and leaves both the schedule and scheduleMask unchanged.
            CustomDateSelectUtils.getInstance(requireActivity()).showAllDate(viewModel.getSchedule().getEndTime(), (timeMills, timeStr) -> {
                if (timeMills > viewModel.getSchedule().getStartTime()) {
                    viewModel.getSchedule().setEndTime(timeMills);
                    viewModel.notifySchedule();
                    scheduleMask |= 4L;
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("96768","结束时间应在开始时间之后"));
                }
            }, binding.switchAllDay.isChecked());
        });

        //重复
        RxBindingUtils.setViewClicks(binding.layerRepeat, o -> startFragment(DateTimeMainFragmentDirections.actionDateTimeMainFragmentToRepeatSettingFragment()));

        //结束重复
        RxBindingUtils.setViewClicks(binding.layerEndRepeat, o -> startFragment(DateTimeMainFragmentDirections.actionDateTimeMainFragmentToEndRepeatSettingFragment()));
        //提醒
        RxBindingUtils.setViewClicks(binding.layerRemind, o -> startFragment(DateTimeMainFragmentDirections.actionDateTimeMainFragmentToRemindSettingFragment()));
        //准时提醒
        binding.switchOnTimeRemind.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // An absent RemindObj is created so the on-time choice can be stored. Checked stores
            // "0" and unchecked stores "-3", and the edit is marked with bit 0x20L rather than 4L.
            if (!bindingSchedule && viewModel.getSchedule() != null) {
                if (viewModel.getSchedule().getRemindObj() != null) {
                    if (isChecked) {
                        viewModel.getSchedule().getRemindObj().setOnTimeRemind("0");
                    } else {
                        viewModel.getSchedule().getRemindObj().setOnTimeRemind("-3");
                    }
                } else {
                    RemindObj remindObj = new RemindObj();
                    if (isChecked) {
                        remindObj.setOnTimeRemind("0");
                    } else {
                        remindObj.setOnTimeRemind("-3");
                    }
                    viewModel.getSchedule().setRemindObj(remindObj);
                }
                viewModel.notifySchedule();
                scheduleMask |= 0x20L;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_date_time_main;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    /**
     * The view model is scoped to the coop_navigation_date_time graph's back stack entry. Any
     * screen in that graph that asks the same way gets this instance, and it lives until the graph
     * is popped.
     */
    @Override
    public TimeSetViewModel initViewModel() {
        ViewModelStoreOwner storeOwner = NavHostFragment.findNavController(this).getViewModelStoreOwner(R.id.coop_navigation_date_time);
        return new ViewModelProvider(storeOwner).get(TimeSetViewModel.class);
    }

    @Override
    public TopBar obtainTopBar() {
        return binding.topBar;
    }

    /**
     * Sub-screens return their own edit bits under EXTRA_KEY_SCHEDULE_MASK. ORing keeps the bits
     * already set here, so 4L set here plus 0x20L returned gives 0x24L.
     */
    @Override
    protected void onFragmentResult() {
        super.onFragmentResult();
        setReturnDataListener("EXTRA_KEY_SCHEDULE_MASK", (Long mask) -> {
            scheduleMask |= mask;
        });
    }

    /**
     * Only a matching source gets a result. The create dialog gets the bare schedule,
     * edit-schedule gets it wrapped with scheduleMask in ScheduleAndMask, and memo conversion gets
     * it under its own key. With a null param or any other source, nothing is returned and it just
     * navigates back.
     */
    @Override
    protected void back() {
        if (enterDateTimeParam != null) {
            if ("SOURCE_CREATE_DIALOG".equals(enterDateTimeParam.getSource())) {
                setResult("KEY_RETURN_TIME_DATA_2_CREATE_DIALOG", viewModel.getSchedule());
            }

            if ("SOURCE_EDIT_SCHEDULE".equals(enterDateTimeParam.getSource())) {
                setResult("KEY_SCHEDULE_AND_KEY_DOMAIN", new ScheduleAndMask(viewModel.getSchedule(),scheduleMask));
            }

            if ("SOURCE_MEMO_CONVERT_ARRANGE".equals(enterDateTimeParam.getSource())) {
                setResult("KEY_BACK_AND_CREATE_SCHEDULE", viewModel.getSchedule());
            }
        }
        super.back();
    }
}
