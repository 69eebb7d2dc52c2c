/*
 * Shows the schedules for the day picked in a calendar as a swipeable list, with an empty
 * placeholder when that day has none. Picking a date writes it into the view model's selected-time
 * LiveData. The observer on that LiveData asks the view model for that day's list and for the
 * calendar marker map, and applies both on the main thread. Any change to the view model's
 * schedule list re-emits the selected time, so the same refresh path runs again. Row callbacks
 * open the detail or time-edit screens, delete a row, or toggle finished, which can play a short
 * sound from a SoundPool that is built in init and released in onDestroyView.
 */
package com.zalmevel.app.schedulekit.module.main.fragment;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.CoopNavigationDateTimeDirections;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.calendarview.domain.ScheduleCalendar;
import com.zalmevel.app.schedulekit.calendarview.view.CalendarView;
import com.zalmevel.app.schedulekit.custom.decoration.HorizontalDividerItemDecoration;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentArrangeListLayoutBinding;
import com.zalmevel.app.schedulekit.domain.ScheduleAndMask;
import com.zalmevel.app.schedulekit.listener.IMainItemListener;
import com.zalmevel.app.schedulekit.module.main.adapter.ArrangeListAdapter;
import com.zalmevel.app.schedulekit.module.main.viewModel.ArrangeListViewModel;
import com.zalmevel.app.schedulelib.domain.Schedule;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDateTimeParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterDetailParam;
import com.zalmevel.app.schedulelib.utils.CooperateSPUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSingleObservable;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.Utils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * @desc:安排列表
 */
public class ArrangeListFragment extends BaseMVVMFragment<CoopFragmentArrangeListLayoutBinding, ArrangeListViewModel> implements CalendarView.OnCalendarSelectListener {


    /**
     * 适配器
     */
    private ArrangeListAdapter adapter;
    /**
     * 音效池子
     */
    private SoundPool soundPool;
    /**
     * 音源
     */
    private int soundResource;

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public ArrangeListViewModel initViewModel() {
        return new ViewModelProvider(this).get(ArrangeListViewModel.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coop_fragment_arrange_list_layout;
    }

    @Override
    public boolean needTopBar() {
        return false;
    }

    @Override
    public TopBar obtainTopBar() {
        return null;
    }

    /**
     * initObserver runs last so that a list delivered as soon as observation starts finds the
     * adapter already created. The SoundPool is built before the adapter whose finish callback
     * plays it.
     */
    @Override
    public void init(View view, Bundle savedInstanceState) {
        initView();
        initSoundPool();
        initAdapter();
        initObserver();
    }

    private void initView() {
        binding.calendarView.setOnCalendarSelectListener(this);
        binding.emptyView.setEmptyImage(R.drawable.coop_ic_schedule_empty);
        binding.emptyView.setEmptyText(LanguageUtil.getTextFromId("96804", "没有安排，放松一下"));

        // Seeds the year.month header from the calendar's initial selection. If nothing is
        // selected yet, the header keeps its layout text until onCalendarSelect fills it. The
        // month is not zero-padded, so month 3 shows as ".3".
        ScheduleCalendar nowSc = binding.calendarView.getSelectedCalendar();
        if (nowSc != null) {
            binding.tvYearMonth.setText(String.format(Locale.getDefault(), "%d.%d", nowSc.getYear(), nowSc.getMonth()));
        }
    }

    private void initAdapter() {
        binding.rvList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // The divider margin is given in dp and converted to pixels with dip2px before it reaches
        // the builder, as 15dp and 0.
        binding.rvList.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireActivity())
                .color(ContextCompat.getColor(requireActivity(), R.color.coop_common_divider))
                .size(1)
                .margin(Utils.dip2px(requireActivity(), 15), 0)
                .build());
        adapter = new ArrangeListAdapter(new IMainItemListener<Schedule>() {
            @Override
            public void onItemClickListener(View v, Schedule data, int position) {
                if (data != null) {
                    EnterDetailParam enterDetailParam = new EnterDetailParam();
                    // The param type string marks the opened schedule as an arrange item for the
                    // detail screen.
                    enterDetailParam.setParamType("PARAM_TYPE_ARRANGE");
                    enterDetailParam.setSchedule(data);
                    startFragment(MainFragmentDirections.actionMainFragmentToArrangeDetailFragment(enterDetailParam));
                }
            }

            @Override
            public void onDelete(Schedule data, int position) {
                if (data != null) {
                    // Wraps the single row in a one-element list because deleteSchedule takes a
                    // list of schedules.
                    viewModel.deleteSchedule(Collections.singletonList(data));
                }
            }

            @Override
            public void onModify(Schedule data, int position) {
                if (data != null) {
                    EnterDateTimeParam enterDateTimeParam = new EnterDateTimeParam();
                    enterDateTimeParam.setSchedule(data);
                    enterDateTimeParam.setSource("SOURCE_EDIT_SCHEDULE");
                    // Opens the date-time flow through a global action with the edited schedule.
                    // The source string marks this as editing an existing schedule rather than
                    // creating one.
                    NavHostFragment.findNavController(ArrangeListFragment.this).navigate(CoopNavigationDateTimeDirections.actionGlobalCoopNavigationDateTime(enterDateTimeParam));
                }
            }

            @Override
            public void onSwipeOpen(SwipeDeleteLayout layout, SwipeDeleteLayout clickLayout) {
                if (adapter != null) {
                    // Passes the row whose swipe menu just opened to the adapter's menu-state
                    // tracking.
                    adapter.updateMenuState(layout);
                }

            }

            @Override
            public void onSwipeClose() {
            }

            @Override
            public void onSwipeListener(Schedule data, int position, boolean isFinished) {
                if (data != null) {
                    // Flips the finished flag on the shown object itself and then saves it with
                    // mask 1 << 3, which is 8. The same argument slot takes
                    // scheduleAndMask.getMask() in onFragmentResult. The sound plays on every
                    // toggle, finished or not, but only while the finish-voice preference is on.
                    data.setFinish(isFinished);
                    viewModel.updateSchedule(1 << 3, data);
                    if (CooperateSPUtil.getInstance().isFinishVoice()) {
                        playSound();
                    }
                }
            }
        });
        binding.rvList.setAdapter(adapter);
    }

    private void initObserver() {
        // Both observers are tied to the view lifecycle. The schedule-list observer ignores its
        // value and only re-emits the selected time. That triggers the selected-time observer,
        // which issues two independent requests, one for the day's list and one for the marker
        // map, with results delivered on the main thread and auto-disposed with the lifecycle.
        viewModel.scheduleList.observe(getViewLifecycleOwner(), scheduleAndMaskList -> {
            // 数据变化时重新触发选中时间，刷新列表
            viewModel.notifySelectedTime();
        });
        //监听选中的时间
        viewModel.selectedTimeLiveData.observe(getViewLifecycleOwner(), dateTime -> {
            //更新列表
            viewModel.obtainShowScheduleList().compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new BaseSingleObservable<List<Schedule>>() {
                // A null or empty result only hides the list and shows the placeholder. The
                // adapter keeps its previous items, which reappear hidden-then-shown only after a
                // later non-empty submit replaces them.
                @Override
                public void onSuccessful(List<Schedule> scheduleList) {
                    if (scheduleList == null || scheduleList.isEmpty()) {
                        binding.rvList.setVisibility(View.GONE);
                        binding.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        binding.rvList.setVisibility(View.VISIBLE);
                        binding.emptyView.setVisibility(View.GONE);
                        if (adapter != null) {
                            adapter.submitList(scheduleList);
                        }
                    }
                }

                // Failures are ignored, so the list and placeholder keep whatever state they had.
                @Override
                public void onFail(Throwable throwable) {

                }
            });
            //更新日历标记点
            viewModel.updateSchemePoint().compose(RxThreadUtils.singleToMain()).as(autoBindLifecycle()).subscribe(new BaseSingleObservable<Map<String, ScheduleCalendar>>() {
                // The whole marker map is handed to the calendar in one call.
                @Override
                public void onSuccessful(Map<String, ScheduleCalendar> schemePoint) {
                    binding.calendarView.setSchemeDate(schemePoint);
                }

                @Override
                public void onFail(Throwable throwable) {

                }
            });
        });
    }

    /**
     * The pool allows two overlapping streams on the music stream type. load returns a sound ID
     * rather than the raw resource ID, and loading completes asynchronously. A play call before
     * loading finishes may therefore produce no sound.
     */
    private void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(2);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
        soundResource = soundPool.load(requireActivity(), R.raw.coop_task_finish_recover_sound, 1);
    }

    /**
     * The pool is released before the view is torn down. Nulling the field turns later playSound
     * calls into no-ops.
     */
    @Override
    public void onDestroyView() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        super.onDestroyView();
    }

    public void playSound() {
        if (soundPool != null) {
            // Plays at full left and right volume with priority 0, no loop and normal rate 1.
            soundPool.play(soundResource, 1, 1, 0, 0, 1);
        }
    }

    @Override
    public void onCalendarOutOfRange(ScheduleCalendar calendar) {
    }

    @Override
    public void onCalendarSelect(ScheduleCalendar calendar, boolean isClick) {
        // A null selection is ignored, leaving the list and header unchanged.
        if (calendar == null) {
            return;
        }
        //获取当前选择的日历转化成dateTime
        DateTime currentSelectionTime = new DateTime(calendar.getYear(), calendar.getMonth(), calendar.getDay(), 0, 0);
        if (adapter != null) {
            adapter.setCurrentSelectedTime(currentSelectionTime.getMillis());
        }
        viewModel.selectedTimeLiveData.setValue(currentSelectionTime);
        binding.tvYearMonth.setText(String.format(Locale.getDefault(), "%d.%d", calendar.getYear(), calendar.getMonth()));
    }

    @Override
    protected void onFragmentResult() {
        super.onFragmentResult();
        // Applies the schedule returned under this key with the mask that came with it. A null
        // result is dropped.
        setReturnDataListener("KEY_SCHEDULE_AND_KEY_DOMAIN", (ScheduleAndMask scheduleAndMask) -> {
            if (scheduleAndMask != null) {
                viewModel.updateSchedule(scheduleAndMask.getMask(), scheduleAndMask.getSchedule());
            }
        });
    }
}
