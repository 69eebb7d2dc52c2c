/*
 * Edits a custom repeat rule for the schedule held by a shared TimeSetViewModel: a frequency
 * (daily, weekly, monthly or yearly), an interval, and which weekdays, dates, months or
 * week-of-month position apply. When a schedule exists, init copies or creates a
 * ScheduleRepeatParam and asks the view model to build the wheel and list data. It then observes
 * that data to fill the wheels and adapters, and writes list selections back into the param. Each
 * user change edits repeatParam fields and then calls updateData. updateData picks the frequency
 * from the first non-empty of year, month and week, reshapes the screen, and stores the param on
 * the schedule as a custom repeat. Order matters: initData must create repeatParam and calendar
 * before loadData reads them, and the adapters must exist before the observers that submit lists
 * to them are registered.
 */
package com.zalmevel.app.schedulekit.module.timeSet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.base.BaseMVVMFragment;
import com.zalmevel.app.schedulekit.databinding.CoopFragmentCustomRepeatSettingLayoutBinding;
import com.zalmevel.app.schedulekit.domain.CommonSelect;
import com.zalmevel.app.schedulekit.module.timeSet.adapter.CommonSelectAdapter;
import com.zalmevel.app.schedulekit.module.timeSet.adapter.DaySelectAdapter;
import com.zalmevel.app.schedulekit.module.timeSet.adapter.MonthSelectAdapter;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;
import com.zalmevel.app.schedulekit.utils.AnimationUtil;
import com.zalmevel.app.schedulekit.utils.CooperateKitUtil;
import com.zalmevel.app.schedulelib.domain.RepeatFastType;
import com.zalmevel.app.schedulelib.domain.ScheduleRepeatParam;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CustomRepeatSettingFragment extends
    BaseMVVMFragment<CoopFragmentCustomRepeatSettingLayoutBinding, TimeSetViewModel> {

  /**
   * The three layout managers let the single rvSelect swap between a 7-column date grid, a
   * 4-column month grid and a linear weekday list, depending on the frequency updateData selects.
   */
  private GridLayoutManager dayGridLayoutManager;
  private GridLayoutManager monthGridLayoutManager;
  private LinearLayoutManager linearLayoutManager;
  private DaySelectAdapter daySelectAdapter;
  private MonthSelectAdapter monthSelectAdapter;
  private CommonSelectAdapter weekSelectAdapter;
  /**
   * Working rule that is edited in place and saved onto the schedule by updateData; each handler
   * returns early while it is null.
   */
  private ScheduleRepeatParam repeatParam;
  /**
   * Holds the schedule's start time; its day of month seeds the day field when a fresh rule is
   * created or the year week switch is turned off.
   */
  private Calendar calendar;
  /**
   * The interval is 1-based, so the every wheel's index is always everyCount - 1; it is written
   * into whichever of year, month, week or day is the active frequency field.
   */
  private int everyCount = 1;

  @Override
  public void initTopBar(TopBar topBar) {
    super.initTopBar(topBar);
    binding.topBar.setTitle(LanguageUtil.getTextFromId("68026", "日期时间"));
  }

  @Override
  protected int getLayoutId() {
    return R.layout.coop_fragment_custom_repeat_setting_layout;
  }

  @Override
  public void init(View view, Bundle savedInstanceState) {
    // Without a schedule only the static labels are set: no data, adapters, observers or listeners
    // are created.
    if (initParam()) {
      initData();
      loadData();
      initAdapter();
      initObserver();
      updateData();
      initListener();
    }
    initView();
  }

  private void initView() {
    binding.tvFrequency.setText(LanguageUtil.getTextFromId("68230", "频率"));
    binding.tvEvery.setText(LanguageUtil.getTextFromId("66367", "每"));
    binding.tvMonthDate.setText(LanguageUtil.getTextFromId("68237", "日期"));
    binding.tvMonthWeek.setText(LanguageUtil.getTextFromId("68238", "星期"));
    binding.tvYearWeek.setText(LanguageUtil.getTextFromId("68238", "星期"));
  }

  private boolean initParam() {
    if (viewModel.getSchedule() == null) {
      return false;
    }
    return true;
  }

  /**
   * Builds the starting rule from the schedule's own param.
   */
  private void initData() {
    calendar = Calendar.getInstance();
    calendar.setTimeInMillis(viewModel.getSchedule().getStartTime());
    repeatParam = viewModel.getSchedule().getRepeatParam();
    // The schedule's param is reused only if it is specific-time or every-time; otherwise a new
    // one gets day set to the start date's day of month, so a start on the 15th gives day "15".
    if (repeatParam == null ||
        (!repeatParam.isSpecificTime() && !repeatParam.isEveryTime())) {
      repeatParam = new ScheduleRepeatParam();
      repeatParam.setDay(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
    }
    // The rule is forced to every-time, so the saved repeat is always the interval kind this
    // screen edits.
    repeatParam.setEveryTime(true);
    // updateHint reads the schedule's param, not repeatParam, so at this point it still describes
    // the schedule's existing rule.
    updateHint();
  }

  /**
   * The week, day and year lists are given repeatParam and calendar; their results arrive through
   * the LiveData observed in initObserver.
   */
  private void loadData() {
    viewModel.initRepeatFrequency();
    viewModel.initRepeatEvery();
    viewModel.initRepeatWeekList(repeatParam, calendar);
    viewModel.initRepeatDayList(repeatParam, calendar);
    viewModel.initRepeatYearList(repeatParam, calendar);
    viewModel.initRepeatWeekOfMonthValue();
    viewModel.initRepeatWeekOfMonthUnit();
  }

  private void initAdapter() {
    linearLayoutManager = new LinearLayoutManager(requireActivity());
    dayGridLayoutManager = new GridLayoutManager(requireActivity(), 7);
    monthGridLayoutManager = new GridLayoutManager(requireActivity(), 4);
    // In each click handler the toggle changes the shared item object itself; the week, day and
    // year observers below are where selections become repeatParam fields, and updateData then
    // refreshes the screen.
    weekSelectAdapter = new CommonSelectAdapter(
        (binding, item, position) -> {
          if (item == null) {
            return;
          }
          item.setSelect(!item.isSelect());
          viewModel.notifyRepeatWeekList();
          updateData();
        });
    daySelectAdapter = new DaySelectAdapter(
        (binding, item, position) -> {
          if (item == null) {
            return;
          }
          item.setSelect(!item.isSelect());
          viewModel.notifyRepeatDayList();
          updateData();
        });
    monthSelectAdapter = new MonthSelectAdapter(
        (binding, item, position) -> {
          if (item == null) {
            return;
          }
          item.setSelect(!item.isSelect());
          viewModel.notifyRepeatYearList();
          updateData();
        });
  }

  /**
   * The week, day and month setters swap both the layout manager and the adapter on the one
   * RecyclerView; updateData calls them when the frequency changes.
   */
  public void setWeekSelectAdapter() {
    binding.rvSelect.setLayoutManager(linearLayoutManager);
    binding.rvSelect.setAdapter(weekSelectAdapter);
  }

  public void setDaySelectAdapter() {
    binding.rvSelect.setLayoutManager(dayGridLayoutManager);
    binding.rvSelect.setAdapter(daySelectAdapter);
  }

  public void setMonthSelectAdapter() {
    binding.rvSelect.setLayoutManager(monthGridLayoutManager);
    binding.rvSelect.setAdapter(monthSelectAdapter);
  }

  private void initObserver() {
    // The unit wheel always shows a single item at index 0, the unit label pushed by updateData or
    // the every observer.
    viewModel.repeatEveryUnitLiveData.observe(getViewLifecycleOwner(),
        s -> binding.wheelEveryType.setItems(Collections.singletonList(s), 0));
    viewModel.repeatFrequencyLiveData.observe(getViewLifecycleOwner(), list -> {
      if (repeatParam == null) {
        return;
      }
      // The frequency index uses the same priority as updateData and matches the cases of the
      // wheelFrequency listener: year 3, then month 2, then week 1, else 0 for daily.
      int index = 0;
      if (!TextUtils.isEmpty(repeatParam.getYear())) {
        index = 3;
      } else if (!TextUtils.isEmpty(repeatParam.getMonth())) {
        index = 2;
      } else if (!TextUtils.isEmpty(repeatParam.getWeek())) {
        index = 1;
      }
      binding.wheelFrequency.setItems(list, index);
    });
    viewModel.repeatEveryLiveData.observe(getViewLifecycleOwner(), list -> {
      if (repeatParam == null) {
        return;
      }
      // everyCount is taken from the first entry of the highest non-null field, checked in year,
      // month, week, day order; for example, if years is null and months yields "2", everyCount
      // becomes 2 and the value wheel starts at index 1.
      String[] years = CooperateKitUtil.getDateMore(repeatParam.getYear()),
          months = CooperateKitUtil.getDateMore(repeatParam.getMonth()),
          weeks = CooperateKitUtil.getDateMore(repeatParam.getWeek()),
          days = CooperateKitUtil.getDateMore(repeatParam.getDay());
      try {
        if (years != null) {
          everyCount = Integer.parseInt(years[0]);
        } else if (months != null) {
          everyCount = Integer.parseInt(months[0]);
        } else if (weeks != null) {
          everyCount = Integer.parseInt(weeks[0]);
        } else if (days != null) {
          everyCount = Integer.parseInt(days[0]);
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
      binding.wheelEveryValue.setItems(list, everyCount - 1);
      // This sets the day unit; updateData replaces it with the unit of the active frequency
      // whenever it runs.
      viewModel.repeatEveryUnitLiveData.setValue(
          LanguageUtil.getTextFromId("66358", "天"));
    });
    viewModel.repeatWeekListLiveData.observe(getViewLifecycleOwner(), list -> {
      if (list != null) {
        weekSelectAdapter.submitList(list);
        // Each selected weekday title is mapped through getWeekFromString and joined with "|" into
        // day; for example, weekdays that map to 1 and 3 give day "1|3", while the week field
        // keeps the interval.
        List<String> result = new ArrayList<>();
        for (CommonSelect item : list) {
          if (item != null && item.isSelect()) {
            result.add(String.valueOf(CooperateKitUtil.getWeekFromString(item.getTitle())));
          }
        }
        if (repeatParam != null) {
          repeatParam.setDay(TextUtils.join("|", result));
        }
      }
    });
    viewModel.repeatDayListLiveData.observe(getViewLifecycleOwner(), list -> {
      if (list != null) {
        daySelectAdapter.submitList(list);
        List<String> result = new ArrayList<>();
        // Dates are written only while week is empty, so a week interval or week position is kept.
        // The selected titles are joined into day, for example "1|15".
        for (CommonSelect item : list) {
          if (item != null && item.isSelect()) {
            result.add(item.getTitle());
          }
        }
        // setWeek("") here only turns a null week into an empty string; it does not change which
        // mode updateData picks.
        if (repeatParam != null && TextUtils.isEmpty(repeatParam.getWeek())) {
          repeatParam.setWeek("");
          repeatParam.setDay(TextUtils.join("|", result));
        }
      }
    });
    viewModel.repeatYearListLiveData.observe(getViewLifecycleOwner(), list -> {
      if (list != null) {
        monthSelectAdapter.submitList(list);
        List<String> result = new ArrayList<>();
        for (CommonSelect item : list) {
          // Empty titles are skipped, so substring never gets an end index of -1.
          if (item != null && item.isSelect() && !TextUtils.isEmpty(item.getTitle())) {
            // The last character of each month title is dropped, so a title of a number plus one
            // suffix character keeps just the number.
            result.add(item.getTitle().substring(0, item.getTitle().length() - 1));
          }
        }
        if (repeatParam != null) {
          // In yearly mode the month field holds the selected months joined with "|"; updateData
          // checks year first, so a non-empty month does not switch the screen to monthly.
          repeatParam.setMonth(TextUtils.join("|", result));
        }
      }
    });
    // The week-of-month wheels start at index 0; updateWheelWeekOfMonth later moves them to the
    // stored position.
    viewModel.repeatWeekOfMonthValueLiveData.observe(getViewLifecycleOwner(),
        list -> binding.wheelDateLocation.setItems(list, 0));
    viewModel.repeatWeekOfMonthUnitLiveData.observe(getViewLifecycleOwner(),
        list -> binding.wheelDateDay.setItems(list, 0));
  }

  private void initListener() {
    // Opening one picker row closes the other, so at most one of the frequency and every wheels is
    // visible; the value text is primary-coloured while open and grey when closed, unless
    // themeUtils is null.
    RxBindingUtils.setViewClicks(binding.layerFrequency, o -> {
      if (binding.wheelFrequency.getVisibility() == View.GONE) {
        AnimationUtil.with().bottomMoveToViewLocation(binding.wheelFrequency, 500L);
        if (themeUtils != null) {
          binding.tvFrequencyValue.setTextColor(themeUtils.getColorPrimary());
        }
      } else {
        binding.wheelFrequency.setVisibility(View.GONE);
        binding.tvFrequencyValue.setTextColor(
            ContextCompat.getColor(requireActivity(), R.color.coop_color_999999)
        );
      }
      if (binding.groupWheelEvery.getVisibility() == View.VISIBLE) {
        binding.groupWheelEvery.setVisibility(View.GONE);
        binding.tvEveryValue.setTextColor(
            ContextCompat.getColor(requireActivity(), R.color.coop_color_999999)
        );
      }
    });
    RxBindingUtils.setViewClicks(binding.layerEvery, o -> {
      if (binding.groupWheelEvery.getVisibility() == View.GONE) {
        AnimationUtil.with().bottomMoveToViewLocation(binding.layerWheelEvery, 500L);
        if (themeUtils != null) {
          binding.tvEveryValue.setTextColor(themeUtils.getColorPrimary());
        }
      } else {
        binding.groupWheelEvery.setVisibility(View.GONE);
        binding.tvEveryValue.setTextColor(
            ContextCompat.getColor(requireActivity(), R.color.coop_color_999999)
        );
      }
      if (binding.wheelFrequency.getVisibility() == View.VISIBLE) {
        binding.wheelFrequency.setVisibility(View.GONE);
        binding.tvFrequencyValue.setTextColor(
            ContextCompat.getColor(requireActivity(), R.color.coop_color_999999)
        );
      }
    });
    // Choosing a frequency clears the fields that updateData checks before the chosen one and
    // stores everyCount there; for example, with everyCount 2, index 2 gives year "" and month
    // "2". Month mode keeps week, so a week-of-month position survives, and year mode keeps month
    // and week, so selected months and the yearly week position survive.
    binding.wheelFrequency.setOnItemSelectedListener((index, va) -> {
      if (repeatParam == null) {
        return;
      }
      switch (index) {
        case 0:
          repeatParam.setYear("");
          repeatParam.setMonth("");
          repeatParam.setWeek("");
          repeatParam.setDay(String.valueOf(everyCount));
          break;
        case 1:
          repeatParam.setYear("");
          repeatParam.setMonth("");
          repeatParam.setWeek(String.valueOf(everyCount));
          // Re-notifying the week list makes its observer rewrite day from the selected weekdays,
          // replacing the interval case 0 may have put there.
          viewModel.notifyRepeatWeekList();
          break;
        case 2:
          repeatParam.setYear("");
          repeatParam.setMonth(String.valueOf(everyCount));
          break;
        case 3:
          repeatParam.setYear(String.valueOf(everyCount));
          viewModel.notifyRepeatYearList();
          break;
      }
      updateData();
    });
    // The selected index plus one becomes the interval, written to the active field by the same
    // year, month, week, day priority; for example, index 2 stores "3".
    binding.wheelEveryValue.setOnItemSelectedListener((index, va) -> {
          if (repeatParam == null) {
            return;
          }
          everyCount = index + 1;
          if (!TextUtils.isEmpty(repeatParam.getYear())) {
            repeatParam.setYear(String.valueOf(everyCount));
          } else if (!TextUtils.isEmpty(repeatParam.getMonth())) {
            repeatParam.setMonth(String.valueOf(everyCount));
          } else if (!TextUtils.isEmpty(repeatParam.getWeek())) {
            repeatParam.setWeek(String.valueOf(everyCount));
          } else {
            repeatParam.setDay(String.valueOf(everyCount));
          }
          updateData();
        }
    );
    // Touching the list closes both wheels, and returning false leaves the touch to the
    // RecyclerView itself. Only the date grid refreshes on ACTION_UP.
    binding.rvSelect.setOnTouchListener((view, event) -> {
      binding.wheelFrequency.setVisibility(View.GONE);
      binding.tvFrequencyValue.setTextColor(
          ContextCompat.getColor(requireActivity(), R.color.coop_color_999999)
      );
      binding.groupWheelEvery.setVisibility(View.GONE);
      binding.tvEveryValue.setTextColor(
          ContextCompat.getColor(requireActivity(), R.color.coop_color_999999)
      );
      if (binding.rvSelect.getAdapter() instanceof DaySelectAdapter) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          updateData();
        }
      }
      return false;
    });
    // Clearing week switches monthly mode to dates; the day list observer only writes day while
    // week is empty, which this guarantees.
    RxBindingUtils.setViewClicks(binding.layerMonthDate, o -> {
      if (repeatParam != null) {
        repeatParam.setWeek("");
        viewModel.notifyRepeatDayList();
        updateData();
      }
    });
    RxBindingUtils.setViewClicks(binding.layerMonthWeek, o -> {
      if (repeatParam == null) {
        return;
      }
      // Location position 5 is stored as week "-1", any other position p as p + 1, and the weekday
      // wheel position as day + 1; for example, positions 1 and 2 give week "2" and day "3".
      if (binding.wheelDateLocation.getSelectedPosition() == 5) {
        repeatParam.setWeek("-1");
      } else {
        repeatParam.setWeek(String.valueOf(
            binding.wheelDateLocation.getSelectedPosition() + 1
        ));
      }
      repeatParam.setDay(String.valueOf(
          binding.wheelDateDay.getSelectedPosition() + 1
      ));
      updateData();
    });
    binding.wheelDateLocation.setOnItemSelectedListener((index, s) -> {
      if (repeatParam == null) {
        return;
      }
      // Here "-1" is written only when index 5 also carries the localized label checked below;
      // otherwise index 5 stores "6".
      if (index == 5 &&
          LanguageUtil.getTextFromId("68236", "最后一个").equals(s)) {
        repeatParam.setWeek("-1");
      } else {
        repeatParam.setWeek(String.valueOf(index + 1));
      }
      repeatParam.setDay(String.valueOf(
          binding.wheelDateDay.getSelectedPosition() + 1
      ));
      updateData();
    });
    binding.wheelDateDay.setOnItemSelectedListener((index, s) -> {
      if (repeatParam == null) {
        return;
      }
      // This mirrors the location handler but takes the new day index directly instead of reading
      // the day wheel's position.
      if (binding.wheelDateLocation.getSelectedPosition() == 5) {
        repeatParam.setWeek("-1");
      } else {
        repeatParam.setWeek(String.valueOf(
            binding.wheelDateLocation.getSelectedPosition() + 1
        ));
      }
      repeatParam.setDay(String.valueOf(index + 1));
      updateData();
    });
    binding.switchYearWeek.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (repeatParam == null) {
        return;
      }
      // Turning the switch on stores the wheels' current week position; turning it off clears week
      // and resets day to the start date's day of month.
      if (isChecked) {
        AnimationUtil.with().bottomMoveToViewLocation(binding.layerWheelDate, 500L);
        int location = binding.wheelDateLocation.getSelectedPosition();
        if (location == 5) {
          repeatParam.setWeek("-1");
        } else {
          repeatParam.setWeek(String.valueOf(location + 1));
        }
        int day = binding.wheelDateDay.getSelectedPosition();
        repeatParam.setDay(String.valueOf(day + 1));
      } else {
        binding.groupWheelDate.setVisibility(View.GONE);
        repeatParam.setWeek("");
        if (calendar != null) {
          repeatParam.setDay(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        }
      }
      updateData();
    });
  }

  /**
   * Chooses the screen mode from the first non-empty of year, month and week, else daily. It sets
   * the summary texts from everyCount, the unit label, the list and rows to show, and then saves
   * the rule onto the schedule.
   */
  private void updateData() {
    if (repeatParam == null) {
      return;
    }
    if (viewModel.getSchedule() == null) {
      return;
    }
    if (!TextUtils.isEmpty(repeatParam.getYear())) {
      binding.tvFrequencyValue.setText(
          LanguageUtil.getTextFromId("66354", "每年")
      );
      binding.tvEveryValue.setText(
          String.format(
              LanguageUtil.getTextFromId("96761", "%d年"),
              everyCount
          )
      );
      viewModel.repeatEveryUnitLiveData.setValue(
          LanguageUtil.getTextFromId("66366", "年")
      );
      binding.rvSelect.setVisibility(View.VISIBLE);
      setMonthSelectAdapter();
      binding.tvHint.setVisibility(View.VISIBLE);
      binding.layerMonthDate.setVisibility(View.GONE);
      binding.layerMonthWeek.setVisibility(View.GONE);
      binding.layerYearWeek.setVisibility(View.VISIBLE);
      // setChecked fires the switch listener only when the state actually changes, which re-enters
      // updateData once with matching state.
      if (!TextUtils.isEmpty(repeatParam.getWeek())) {
        binding.switchYearWeek.setChecked(true);
        updateWheelWeekOfMonth();
      } else {
        binding.switchYearWeek.setChecked(false);
        binding.groupWheelDate.setVisibility(View.GONE);
      }
    } else if (!TextUtils.isEmpty(repeatParam.getMonth())) {
      binding.tvFrequencyValue.setText(
          LanguageUtil.getTextFromId("66353", "每月")
      );
      binding.tvEveryValue.setText(
          String.format(
              LanguageUtil.getTextFromId("96762", "%d个月"),
              everyCount
          )
      );
      viewModel.repeatEveryUnitLiveData.setValue(
          LanguageUtil.getTextFromId("96764", "个月")
      );
      binding.tvHint.setVisibility(View.VISIBLE);
      binding.layerMonthDate.setVisibility(View.VISIBLE);
      binding.layerMonthWeek.setVisibility(View.VISIBLE);
      binding.layerYearWeek.setVisibility(View.GONE);
      // In monthly mode a non-empty week means a week-of-month position, shown on the wheels; an
      // empty week means specific dates, shown on the date grid.
      if (!TextUtils.isEmpty(repeatParam.getWeek())) {
        binding.ivMonthWeek.setVisibility(View.VISIBLE);
        binding.ivMonthDate.setVisibility(View.INVISIBLE);
        binding.rvSelect.setVisibility(View.GONE);
        updateWheelWeekOfMonth();
      } else {
        binding.ivMonthWeek.setVisibility(View.INVISIBLE);
        binding.ivMonthDate.setVisibility(View.VISIBLE);
        binding.rvSelect.setVisibility(View.VISIBLE);
        setDaySelectAdapter();
        binding.groupWheelDate.setVisibility(View.GONE);
      }
    } else if (!TextUtils.isEmpty(repeatParam.getWeek())) {
      binding.tvFrequencyValue.setText(
          LanguageUtil.getTextFromId("66351", "每周")
      );
      binding.tvEveryValue.setText(
          String.format(
              LanguageUtil.getTextFromId("96765", "%d周"),
              everyCount
          )
      );
      viewModel.repeatEveryUnitLiveData.setValue(
          LanguageUtil.getTextFromId("66360", "周")
      );
      binding.rvSelect.setVisibility(View.VISIBLE);
      setWeekSelectAdapter();
      binding.tvHint.setVisibility(View.VISIBLE);
      binding.layerMonthDate.setVisibility(View.GONE);
      binding.layerMonthWeek.setVisibility(View.GONE);
      binding.layerYearWeek.setVisibility(View.GONE);
    } else {
      binding.tvFrequencyValue.setText(
          LanguageUtil.getTextFromId("66350", "每天")
      );
      binding.tvEveryValue.setText(
          String.format(
              LanguageUtil.getTextFromId("96766", "%d天"),
              everyCount
          )
      );
      viewModel.repeatEveryUnitLiveData.setValue(
          LanguageUtil.getTextFromId("66358", "天")
      );
      binding.rvSelect.setVisibility(View.GONE);
      binding.tvHint.setVisibility(View.GONE);
      binding.layerMonthDate.setVisibility(View.GONE);
      binding.layerMonthWeek.setVisibility(View.GONE);
      binding.layerYearWeek.setVisibility(View.GONE);
    }
    binding.wheelEveryType.invalidate();
    // The rule is saved on every change, so the schedule always matches the screen; this fragment
    // has no separate confirm step.
    viewModel.getSchedule().setRepeat(RepeatFastType.custom.name());
    viewModel.getSchedule().setRepeatParam(repeatParam);
    // The hint is refreshed after setRepeatParam because updateHint reads from the schedule.
    updateHint();
    viewModel.notifySchedule();
  }

  /**
   * Reveals the week-of-month wheels and moves them to the stored rule: week "-1" goes to position
   * 5 and any other n to n - 1, while day n goes to n - 1. For example, week "2" and day "3" give
   * positions 1 and 2. Unparseable values leave a wheel unchanged.
   */
  private void updateWheelWeekOfMonth() {
    if (repeatParam == null) {
      return;
    }
    AnimationUtil.with().bottomMoveToViewLocation(binding.layerWheelDate, 500L);
    String[] weeks = CooperateKitUtil.getDateMore(repeatParam.getWeek());
    if (weeks != null) {
      try {
        if ("-1".equals(weeks[0])) {
          binding.wheelDateLocation.setInitPosition(5);
        } else {
          binding.wheelDateLocation.setInitPosition(Integer.parseInt(weeks[0]) - 1);
        }
        binding.wheelDateLocation.reset();
        binding.wheelDateLocation.invalidate();
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    String[] days = CooperateKitUtil.getDateMore(repeatParam.getDay());
    if (days != null) {
      try {
        binding.wheelDateDay.setInitPosition(Integer.parseInt(days[0]) - 1);
        binding.wheelDateDay.reset();
        binding.wheelDateDay.invalidate();
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The hint is built from the schedule's stored param, so callers must save repeatParam onto the
   * schedule first, as updateData does.
   */
  public void updateHint() {
    binding.tvHint.setText(
        String.format(
            LanguageUtil.getTextFromId("96759", "安排将于%s重复"),
            CooperateKitUtil.getEveryRepeat(viewModel.getSchedule().getRepeatParam())
        )
    );
  }

  @Override
  public int initVariableId() {
    return BR.viewModel;
  }

  /**
   * The view model is scoped to the navigation graph's store owner, so this fragment shares
   * TimeSetViewModel and its schedule with the other destinations in that graph.
   */
  @Override
  public TimeSetViewModel initViewModel() {
    return new ViewModelProvider(
        NavHostFragment.findNavController(this).getViewModelStoreOwner(
            R.id.coop_navigation_date_time
        )
    ).get(TimeSetViewModel.class);
  }

  @Override
  public TopBar obtainTopBar() {
    return binding.topBar;
  }

  @Override
  public boolean needTopBar() {
    return true;
  }
}
