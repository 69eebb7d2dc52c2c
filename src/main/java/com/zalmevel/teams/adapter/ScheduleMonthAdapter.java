/*
 * Feeds a sectioned list with pinned headers with calendar entries, tasks and contact reminders,
 * each first turned into the flat MonthViewItem row model by its static parse methods. In week
 * mode there are seven sections, one inner list per day, and each header shows the date of that
 * section's first row; in month mode there is one section with no header, read from the first list
 * in mData. setList, addItem, removeItem and updateOrAddItem all edit that first list, and setList
 * and addItem keep it ordered with MonthViewItemComparator. getItemView binds a row by hiding
 * every optional view and then choosing what to show from the item's module, its times against the
 * selected day, its permission and its status. Swiped rows report open, close, tap and delete to
 * the CalendarItemClickListener, and updateMenuState closes the last opened row when given a
 * different view.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.calendar.agenda.CalendarUtils;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.SwipeDeleteLayout;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.pinnedheaderlistview.SectionedBaseAdapter;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.ScheduleFormData;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Binds schedule rows with a swipe menu; isWeekView is set only in the constructors, so the
 * section layout stays fixed for the adapter's lifetime.
 */
@SuppressLint("SetTextI18n")
public class ScheduleMonthAdapter extends SectionedBaseAdapter {

    private CalendarItemClickListener mClickListener;
    /**
     * The outer list is indexed by section: in week mode indexes 0 to 6 are the days, and in month
     * mode only index 0 is read. Inner lists may be null and then count as empty.
     */
    private List<List<MonthViewItem>> mData = new ArrayList<List<MonthViewItem>>();
    private boolean isWeekView;
    private boolean mEnableSideslip;
    /**
     * Last row reported open through the swipe listener; it is recorded only while mClickListener
     * is non-null, and it is read by updateMenuState.
     */
    private SwipeDeleteLayout mCurrentSwipeLayout;
    private Comparator<MonthViewItem> comparator = new MonthViewItemComparator();

    /**
     * Day the list belongs to, used to work out that day's midnight bounds when binding timed
     * calendar entries; only setList sets it, so it stays 0 until then.
     */
    private long mSelectedDate;
    /**
     * Comma-separated module names; more than one name turns on the type label on each row.
     */
    private String showModules;

    /**
     * Week-mode constructor: the given list is stored directly as mData, one inner list per day,
     * so the caller and the adapter share the same storage.
     */
    public ScheduleMonthAdapter(List<List<MonthViewItem>> data,
            String showModules, CalendarItemClickListener listener) {
        this.mData = data;
        this.isWeekView = true;
        this.showModules = showModules;
        this.mClickListener = listener;
    }

    /**
     * @param isWeekView 周视图中显示星期几的布局按照周的长度来计算，月视图中则不显示星期几
     */
    public ScheduleMonthAdapter(boolean isWeekView,
            CalendarItemClickListener listener) {
        // mData keeps its initial empty list here, so there are no rows until setList or addItem
        // fills index 0; showModules defaults to the single name calendar, which keeps type labels
        // hidden.
        this.isWeekView = isWeekView;
        showModules = "calendar";
        this.mClickListener = listener;
    }

    /**
     * Only decides whether the delete menu text is visible, and only on rows bound after the call.
     */
    public void setEnableSideslip(boolean mEnableSideslip) {
        this.mEnableSideslip = mEnableSideslip;
    }
    
    /**
     * Sorts items in place, then makes them the only section and drops every other day list; in
     * week mode that leaves sections 1 to 6 empty. The same list object is stored, so later
     * addItem and removeItem calls change the caller's list too.
     */
    public void setList(List<MonthViewItem> items, long date, String showModules) {
        sort(items);
        mData.clear();
        mData.add(items);
        this.mSelectedDate = date;
        this.showModules = showModules;
    }

    /**
     * Adds to section 0 unless an equal item (same id and module) is already there, first creating
     * the section or replacing a null one; the list is sorted again after each addition.
     */
    public void addItem(MonthViewItem item) {
        if (this.mData.isEmpty()) {
            this.mData.add(new ArrayList<MonthViewItem>());
        }
        List<MonthViewItem> oldItems = this.mData.get(0);
        if (oldItems == null) {
            oldItems = new ArrayList<MonthViewItem>();
            this.mData.set(0, oldItems);
        }
        if (!oldItems.contains(item)) {
            oldItems.add(item);
            sort(oldItems);
        }
    }

    /**
     * When mData is empty the removal hits a new, discarded list, so nothing changes; matching
     * uses equals, so the first row with the same id and module is removed.
     */
    public void removeItem(MonthViewItem item) {
        List<MonthViewItem> oldItems = !this.mData.isEmpty() ? this.mData
                .get(0) : new ArrayList<MonthViewItem>();
        if (oldItems != null) {
            oldItems.remove(item);
        }
    }

    /**
     * An existing equal item is replaced at its current index without sorting, so a changed time
     * or title keeps the old position until the list is sorted again. A new item goes through
     * addItem, which sorts. With mData empty, indexOf runs on a throwaway list and gives -1, so
     * addItem creates section 0.
     */
    public void updateOrAddItem(MonthViewItem item) {
        List<MonthViewItem> oldItems = !this.mData.isEmpty() ? this.mData
                .get(0) : new ArrayList<MonthViewItem>();
        if (oldItems == null) {
            oldItems = new ArrayList<MonthViewItem>();
        }
        int index = oldItems.indexOf(item);
        if (index >= 0) {
            oldItems.set(index, item);
        } else {
            addItem(item);
        }
    }

    /**
     * A null list, or one with zero or one item, is left as it is.
     */
    private void sort(List<MonthViewItem> items) {
        if (items != null && items.size() >= 2) {
            Collections.sort(items, comparator);
        }
    }

    /**
     * Callbacks for row taps, the delete menu and swipe state; every call comes from listeners set
     * in getItemView.
     */
    public interface CalendarItemClickListener {
        void onCalendarClick(MonthViewItem item);

        void onCalendarDelete(MonthViewItem item);

        void onSwipeOpen(SwipeDeleteLayout swipeLayout);

        void onSwipeClose();
    }

    @Override
    public MonthViewItem getItem(int section, int position) {
        // Month mode reads section 0 whatever section is passed; week mode reads that day's list.
        List<MonthViewItem> items = isWeekView ? this.mData.get(section)
                : this.mData.get(0);
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        // Week mode always reports seven sections, even when mData holds fewer lists;
        // getCountForSection gives 0 rows for the missing ones.
        return isWeekView ? 7 : 1;
    }

    @Override
    public int getCountForSection(int section) {
        // Sections past the end of mData, or held as null, count as empty.
        if (this.mData.size() > section) {
            List<MonthViewItem> items = this.mData.get(section);
            return items == null ? 0 : items.size();
        }
        return 0;
    }

    @Override
    public View getItemView(final int section, final int position,
            View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder holder = null;
        final ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_item_schedule, parent, false);
            holder.rlContentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_content_layout);
            holder.tvRightMenu = (TextView) convertView
                    .findViewById(R.id.right_menu1);
            holder.swipeLayout = (SwipeDeleteLayout) convertView
                    .findViewById(R.id.swipe_layout);
            holder.ivAvatar = (FrescoView) convertView
                    .findViewById(R.id.iv_schedule_avatar);
            holder.tvScheduleType = (TextView) convertView
                    .findViewById(R.id.tv_type_schedule);
            holder.tvTaskType = (TextView) convertView
                    .findViewById(R.id.tv_type_task);
            holder.tvContactRemindType = (TextView) convertView
                    .findViewById(R.id.tv_type_contact_remind);
            holder.imageView_Type = (ImageView) convertView
                    .findViewById(R.id.iv_schedule_datatype);
            holder.textView_StartDate = (TextView) convertView
                    .findViewById(R.id.tv_schedule_startdate);
            holder.textView_EndDate = (TextView) convertView
                    .findViewById(R.id.tv_schedule_enddate);
            holder.textView_Name = (TextView) convertView
                    .findViewById(R.id.tv_schedule_name);
            holder.line_margin = convertView
                    .findViewById(R.id.line_margin);
            holder.line_fix = convertView.findViewById(R.id.line_fix);
            holder.tvNull = (TextView) convertView.findViewById(R.id.tv_null);
            holder.llDate = (LinearLayout) convertView
                    .findViewById(R.id.ll_temp_date);
            holder.tvTaskPercent = (TextView) convertView
                    .findViewById(R.id.tv_task_percent);
            holder.tvCreator = (TextView) convertView
                    .findViewById(R.id.tv_creator);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        viewHolder = holder;
        viewHolder.swipeLayout.setDeleteEnable(false);
        // The swipe listener is set again on each bind and passes open and close on to
        // mClickListener.
        viewHolder.swipeLayout.setSwipeListener(new SwipeDeleteLayout.SwipeListener() {

            @Override
            public void onSwipeOpen(SwipeDeleteLayout swipeLayout) {
                super.onSwipeOpen(swipeLayout);
                if (mClickListener != null) {
                    mClickListener.onSwipeOpen(swipeLayout);
                    // The opened layout is kept so that updateMenuState can close it later;
                    // without a listener it is not recorded.
                    mCurrentSwipeLayout = swipeLayout;
                }
            }

            @Override
            public void onSwipeClose(SwipeDeleteLayout swipeLayout) {
                super.onSwipeClose(swipeLayout);
                if (mClickListener != null) {
                    mClickListener.onSwipeClose();
                }
            }

        });
        // These guards return the row with its new swipe listener but with content left over from
        // whatever it last showed.
        if (mData == null || section >= mData.size()) {
            return convertView;
        }
        final List<MonthViewItem> items = mData.get(section);
        if (items == null || position >= items.size()) {
            return convertView;
        }
        final MonthViewItem item = items.get(position);
        if (item == null) {
            return convertView;
        }
        // The click handlers below capture this item, so they are rebuilt on every bind; handlers
        // left from an earlier bind would act on the row's previous item.
        viewHolder.tvRightMenu
                .setBackgroundResource(R.color.swipe_menu_color_4);
        viewHolder.tvRightMenu.setVisibility(mEnableSideslip ? View.VISIBLE : View.GONE);
        viewHolder.tvRightMenu.setText(R.string.delete);
        viewHolder.tvRightMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.swipeLayout.close();
                if (mClickListener != null) {
                    mClickListener.onCalendarDelete(item);
                }
            }
        });
        viewHolder.rlContentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.swipeLayout.close();
                if (mClickListener != null) {
                    mClickListener.onCalendarClick(item);
                }
            }
        });

        viewHolder.line_margin.setVisibility(View.VISIBLE);
        viewHolder.line_fix.setVisibility(View.GONE);
        // The last row of a section swaps the indented divider for the full-width one.
        if (position == items.size() - 1) {
            viewHolder.line_margin.setVisibility(View.GONE);
            viewHolder.line_fix.setVisibility(View.VISIBLE);
        }

        // Every optional view is hidden first, because a recycled row may still show views for an
        // item of another module; each branch below turns on only what it needs.
        viewHolder.tvScheduleType.setVisibility(View.GONE);
        viewHolder.tvTaskType.setVisibility(View.GONE);
        viewHolder.tvContactRemindType.setVisibility(View.GONE);
        viewHolder.llDate.setVisibility(View.GONE);
        viewHolder.tvNull.setVisibility(View.GONE);
        viewHolder.textView_Name.setVisibility(View.GONE);
        viewHolder.tvTaskPercent.setVisibility(View.GONE);
        viewHolder.tvCreator.setVisibility(View.GONE);
        viewHolder.imageView_Type.setVisibility(View.GONE);

        // A placeholder item shows the default avatar, 00:00 to 00:00 and the empty-state text,
        // and returns before the title, creator, avatar URL and strike-through are set.
        if (item.isEmpty) {
            viewHolder.ivAvatar.setImageResource(R.drawable.ic_default_avatar);
            viewHolder.llDate.setVisibility(View.VISIBLE);
            viewHolder.textView_StartDate.setText("00:00");
            viewHolder.textView_EndDate.setText("00:00");
            viewHolder.textView_EndDate.setVisibility(View.VISIBLE);
            viewHolder.tvNull.setVisibility(View.VISIBLE);
            return convertView;
        }
        viewHolder.textView_Name.setVisibility(View.VISIBLE);
        viewHolder.tvCreator.setVisibility(View.VISIBLE);
        // 多个类型模块显示日程图类型
        boolean showType = this.showModules.split(",").length > 1;

        // 任务类
        if (item.module == Module.task) {
            // Tasks show their completion percent in place of the date block.
            viewHolder.llDate.setVisibility(View.GONE);
            viewHolder.tvTaskPercent.setVisibility(View.VISIBLE);
            viewHolder.tvTaskPercent.setText(item.percent);
            viewHolder.tvScheduleType.setVisibility(View.GONE);
            viewHolder.tvContactRemindType.setVisibility(View.GONE);
            // showType is true when showModules names more than one module: calendar,task splits
            // into 2 names and shows the label, while calendar alone gives 1 and hides it.
            if (showType) {
                viewHolder.tvTaskType.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTaskType.setVisibility(View.GONE);
            }
        } else if (item.module == Module.calendar) {
            viewHolder.llDate.setVisibility(View.VISIBLE);
            viewHolder.imageView_Type.setVisibility(View.VISIBLE);
            viewHolder.tvTaskPercent.setVisibility(View.GONE);
            viewHolder.tvTaskType.setVisibility(View.GONE);
            viewHolder.tvContactRemindType.setVisibility(View.GONE);
            if (showType) {
                viewHolder.tvScheduleType.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvScheduleType.setVisibility(View.GONE);
            }
            // Openness picks the icon: watcher hides it, and any value not listed here, null
            // included, gets the private icon.
            if (item.visibleType == Schedule.ScheduleOpenness.all) {
                viewHolder.imageView_Type
                        .setImageResource(R.drawable.schedule_item_type_public_selector);
            } else if (item.visibleType == Schedule.ScheduleOpenness.normal) {
                viewHolder.imageView_Type
                        .setImageResource(R.drawable.schedule_item_type_superior_public_selector);
            } else if (item.visibleType == Schedule.ScheduleOpenness.watcher) {
                viewHolder.imageView_Type.setVisibility(View.GONE);
            } else if (item.visibleType == Schedule.ScheduleOpenness.dept) {
                viewHolder.imageView_Type
                        .setImageResource(R.drawable.schedule_item_type_dept_selector);
            } else {
                viewHolder.imageView_Type
                        .setImageResource(R.drawable.schedule_item_type_private_selector);
            }

            if (item.isAllDay) {
                viewHolder.textView_StartDate.setText(R.string.str_all_day);
                viewHolder.textView_EndDate.setVisibility(View.GONE);
            } else {
                // Midnight at the start of the selected day and midnight at the start of the next
                // day bound the day, in the device's default time zone.
                Calendar todayDate = Calendar.getInstance();
                Calendar tomorrowDate = Calendar.getInstance();
                todayDate.setTimeInMillis(mSelectedDate);
                tomorrowDate.setTimeInMillis(mSelectedDate);

                todayDate.set(Calendar.HOUR_OF_DAY, 0);
                todayDate.set(Calendar.MINUTE, 0);
                todayDate.set(Calendar.SECOND, 0);
                todayDate.set(Calendar.MILLISECOND, 0);
                long todayTimeInmilles = todayDate.getTimeInMillis();

                tomorrowDate.add(Calendar.DATE, 1);
                tomorrowDate.set(Calendar.HOUR_OF_DAY, 0);
                tomorrowDate.set(Calendar.MINUTE, 0);
                tomorrowDate.set(Calendar.SECOND, 0);
                tomorrowDate.set(Calendar.MILLISECOND, 0);
                long tomorrowTimeInmilles = tomorrowDate.getTimeInMillis();

                // 开始与结束为当天的跨天日程显示为整天
                if (item.start <= todayTimeInmilles
                        && item.end >= tomorrowTimeInmilles) {
                    // With the day running from midnight M to the next midnight N, an entry from
                    // 22:00 the day before to 01:00 the day after covers the whole day and lands
                    // here.
                    viewHolder.textView_StartDate.setText(R.string.str_all_day);
                    viewHolder.textView_EndDate.setText("");
                    viewHolder.textView_EndDate.setVisibility(View.GONE);

                } else if (item.start < todayTimeInmilles
                        && item.end < tomorrowTimeInmilles
                        && item.end > todayTimeInmilles) {
                    // An entry from 22:00 the day before to 10:00 on this day started earlier and
                    // ends within it, so it shows the flow_finished text with the end time 10:00.
                    viewHolder.textView_StartDate
                            .setText(R.string.flow_finished);
                    viewHolder.textView_EndDate.setText(Utility
                            .getTimeDisplay(item.end));
                    viewHolder.textView_EndDate.setVisibility(View.VISIBLE);
                } else if (item.start > todayTimeInmilles
                        && item.end > tomorrowTimeInmilles
                        && item.start < tomorrowTimeInmilles) {
                    // An entry from 22:00 on this day to 02:00 the next day starts within it and
                    // runs past N, so it shows the str_start text with its start time 22:00.
                    viewHolder.textView_StartDate.setText(R.string.str_start);
                    viewHolder.textView_EndDate.setText(Utility
                            .getTimeDisplay(item.start));
                    viewHolder.textView_EndDate.setVisibility(View.VISIBLE);
                } else {
                    // Every remaining case shows start and end times. This includes an entry that
                    // begins exactly at M and ends within the day, because the branches above need
                    // a start strictly before or after M.
                    viewHolder.textView_StartDate.setText(Utility
                            .getTimeDisplay(item.start));
                    viewHolder.textView_EndDate.setText(Utility
                            .getTimeDisplay(item.end));
                    viewHolder.textView_EndDate.setVisibility(View.VISIBLE);
                }
            }
        } else if (item.module == Module.contact) {
            // Contact reminders show a single time, taken from start.
            viewHolder.tvScheduleType.setVisibility(View.GONE);
            viewHolder.tvTaskType.setVisibility(View.GONE);
            if (showType) {
                viewHolder.tvContactRemindType.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvContactRemindType.setVisibility(View.GONE);
            }
            viewHolder.llDate.setVisibility(View.VISIBLE);
            viewHolder.textView_StartDate.setText(Utility
                    .getTimeDisplay(item.start));
            viewHolder.textView_EndDate.setVisibility(View.GONE);
        }

        String avatar = item.avatarUrl;
        FrescoView.displayRoundImageByPhotoId(viewHolder.ivAvatar, context,
                item.creatorName, avatar);
        String title = "";
        if (!TextUtils.isEmpty(item.title)) {
            title = item.title;
        }
        viewHolder.textView_Name.setText(title);
        // && binds tighter than ||, so non-contact items need permission 1 or more and contact
        // items need 2 or more: permission 1 shows a calendar entry's title but hides a contact's
        // title behind the no-permission text.
        if (item.module != Module.contact && item.permission < 1
                || item.module == Module.contact && item.permission <= 1) {
            viewHolder.textView_Name.setText(R.string.no_power_to_see);
            viewHolder.textView_Name.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.textView_Name.setTextColor(Color.parseColor("#333333"));
        }

        // For contact items the text color chosen above is replaced by the status colors below.
        TextPaint paint = viewHolder.textView_Name.getPaint();
        paint.setAntiAlias(true);
        if (item.module == Module.contact) {
            // A non-zero status, such as the 1 that the contact parse method treats as contacted,
            // strikes the title through.
            if (item.status != 0) {
                paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.textView_Name
                        .setTextColor(ContextCompat.getColor(context,
                                R.color.common_text_content));
            } else {
                // The strike-through flag is cleared on every bind so that a recycled view does not
                // keep it from an earlier, already-contacted row.
                paint.setFlags(paint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.textView_Name
                        .setTextColor(ContextCompat.getColor(context,
                                R.color.color_333333));
            }
        } else {
            paint.setFlags(paint.getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        viewHolder.tvCreator.setText(item.creatorName);
        return convertView;
    }

    /**
     * Child views are looked up once per inflated row and kept in that row's tag.
     */
    private class ViewHolder {
        RelativeLayout rlContentLayout;
        TextView tvRightMenu;
        SwipeDeleteLayout swipeLayout;
        FrescoView ivAvatar;
        TextView textView_StartDate;
        TextView textView_EndDate;
        TextView textView_Name;
        View line_margin;
        View line_fix;
        ImageView imageView_Type;
        TextView tvScheduleType;
        TextView tvTaskType;
        TextView tvContactRemindType;
        TextView tvNull;
        LinearLayout llDate;
        TextView tvTaskPercent;
        TextView tvCreator;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
            ViewGroup parent) {
        // Month mode has no header, so a new empty View is returned on each call.
        if (!isWeekView) {
            return new View(parent.getContext());
        }
        TextView headerTV;
        if (convertView == null) {
            headerTV = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_header_location, parent, false);
        } else {
            headerTV = (TextView) convertView;
        }
        headerTV.setVisibility(View.VISIBLE);
        headerTV.setText(getSectionString(section));
        return headerTV;
    }

    /**
     * Header text is the date of the section's first row; a missing, null or empty section gives
     * an empty header.
     */
    private String getSectionString(int section) {
        if (section >= mData.size()) {
            return "";
        }
        List<MonthViewItem> items = mData.get(section);
        if (items == null || items.isEmpty()) {
            return "";
        }
        long startTime = items.get(0).start;
        Calendar selCal = Calendar.getInstance();
        selCal.setTimeInMillis(startTime);
        return CalendarUtils.getDateAndWeekString(selCal);
    }

    /**
     * Puts all-day items before timed ones. Two all-day items, or two timed items with the same
     * end, are ordered by the pinyin of their titles, and a missing title counts as the empty
     * string.
     */
    public static class MonthViewItemComparator implements
            Comparator<MonthViewItem> {

        @Override
        public int compare(MonthViewItem lhs, MonthViewItem rhs) {
            // Both locals are filled crosswise, so the return compares lhs's pinyin with rhs's
            // pinyin and gives ascending title order.
            if (lhs.isAllDay && rhs.isAllDay) {
                String pinyinLhs = "";
                if (!TextUtils.isEmpty(rhs.title)) {
                    pinyinLhs = PinyinUtils.getPingYin(rhs.title);
                }
                String pinyinRhs = "";
                if (!TextUtils.isEmpty(lhs.title)) {
                    pinyinRhs = PinyinUtils.getPingYin(lhs.title);
                }
                return pinyinRhs.compareTo(pinyinLhs);
            } else if (lhs.isAllDay) {
                return -1;
            } else if (rhs.isAllDay) {
                return 1;
            }
            // Two timed items that end at the same moment are ordered by title even if their
            // starts differ: 9:00 to 10:00 titled b and 8:00 to 10:00 titled a puts the a item
            // first.
            if (lhs.end == rhs.end) {
                String pinyinLhs = "";
                if (!TextUtils.isEmpty(rhs.title)) {
                    pinyinLhs = PinyinUtils.getPingYin(rhs.title);
                }
                String pinyinRhs = "";
                if (!TextUtils.isEmpty(lhs.title)) {
                    pinyinRhs = PinyinUtils.getPingYin(lhs.title);
                }
                return pinyinRhs.compareTo(pinyinLhs);
            }

            // Equal starts put the earlier end first; the ends always differ here, because equal
            // ends already returned above.
            if (lhs.start == rhs.start) {
                return lhs.end < rhs.end ? -1 : 1;
            }
            // Otherwise the earlier start comes first, so a row at 8:00 sorts before one at 9:00.
            return rhs.start > lhs.start ? -1 : 1;
        }

    }

    /**
     * Flat row model shared by all modules; each parse method fills only the fields its source has
     * and leaves the rest at null, 0 or false.
     */
    public static class MonthViewItem {
        public String id;
        public long start;
        public long end;
        public boolean isAllDay;
        public String title;
        public String creatorName;
        public String avatarUrl;
        public String percent;
        public Module module;
        public int status;
        public Schedule.ScheduleOpenness visibleType;
        public boolean isEmpty;
        public int permission;

        /**
         * Copies a schedule's own all-day flag, times and permission; the creator's name and
         * avatar are taken only when a creator exists.
         */
        public static MonthViewItem parseSchedule2MonthViewItem(Schedule s) {
            MonthViewItem item = new MonthViewItem();
            item.module = Module.calendar;
            item.id = s.getId();
            EmployeeInfo creator = s.getCreator();
            if (s.getCreator() != null) {
                item.creatorName = creator.getName();
                if (creator.getAvatar() != null) {
                    item.avatarUrl = creator.getAvatar().getP3();
                }
            }
            item.title = s.getTitle();
            item.visibleType = s.getVisibleType();
            item.start = s.getStart();
            item.end = s.getEnd();
            item.isAllDay = s.isAllDay();
            item.permission = s.getPermission();
            return item;
        }

        /**
         * Tasks are always marked all-day and carry only a due date, as start, so end stays 0. The
         * manager's name and avatar stand in for the creator only when both creator and manager
         * are present.
         */
        public static MonthViewItem parseTask2MonthViewItem(Task task) {
            MonthViewItem item = new MonthViewItem();
            item.module = Module.task;
            item.isAllDay = true;
            item.id = task.getId();
            EmployeeInfo manager = task.getManager();
            if (task.getCreator() != null && manager != null) {
                item.creatorName = manager.getName();
                if (manager.getAvatar() != null) {
                    item.avatarUrl = manager.getAvatar().getP3();
                }
            }

            item.start = task.getDueDate();
            item.title = task.getName();
            try {
                // Progress becomes a whole percent by truncation: 0.456 times 100 is 45.6, cast to
                // 45 and shown as 45%; a NumberFormatException falls back to 0%.
                item.percent = (int) ((Double.valueOf(task.getProgress())) * 100)
                        + "%";
            } catch (NumberFormatException e) {
                e.printStackTrace();
                item.percent = "0%";
            }
            item.permission = task.getPermission();
            return item;
        }

        /**
         * Contact reminders are marked all-day, and their status is kept for the strike-through in
         * getItemView.
         */
        public static MonthViewItem parseContactRemind2MonthViewItem(
                ContactRemind ct) {
            MonthViewItem item = new MonthViewItem();
            item.module = Module.contact;
            item.isAllDay = true;
            item.id = ct.getId();
            EmployeeInfo manager = ct.getManager();
            if (manager != null) {
                item.creatorName = manager.getName();
                if (manager.getAvatar() != null) {
                    item.avatarUrl = manager.getAvatar().getP3();
                }
            }
            // Status 1 uses the time the contact actually took place; any other status uses the
            // planned contact time.
            if (ct.getStatus() == 1) {
                // 已联系
                item.start = ct.getRealContactTime();
            } else {
                // 未联系
                item.start = ct.getContactTime();
            }
            item.title = ct.getRemindName();
            item.permission = ct.getAgendaPermission();
            item.status = ct.getStatus();
            // percent is reused here to carry the customer's id, not a progress value.
            if(ct.getCustomer()!=null){
                item.percent = ct.getCustomer().getId();
            }
            return item;
        }
        
        /**
         * The module comes from the form's module name, and the times are parsed from strings.
         * Permission is fixed at 3, which passes both permission checks in getItemView.
         */
        public static MonthViewItem parseScheduleFormData2MonthViewItem(ScheduleFormData data) {
            MonthViewItem item = new MonthViewItem();
            item.module = Module.fromName(data.getModule());
            item.isAllDay = true;
            item.id = data.getId();
            item.creatorName = data.getUserName();
            item.start = Utility.getTimeFromString(data.getStartTime());
            item.end = Utility.getTimeFromString(data.getEndTime());
            item.title = data.getName();
            item.permission = 3;
            return item;
        }

        public static ArrayList<MonthViewItem> parseSchedules2MonthViewItems(
                List<Schedule> reuslts) {
            // Null or empty input gives an empty list, never null. Output order follows the input;
            // the adapter sorts later.
            ArrayList<MonthViewItem> items = new ArrayList<MonthViewItem>();
            if (reuslts != null && !reuslts.isEmpty()) {
                for (Schedule s : reuslts) {
                    MonthViewItem item = parseSchedule2MonthViewItem(s);
                    items.add(item);
                }
            }
            return items;
        }

        public static ArrayList<MonthViewItem> parseTasks2MonthViewItems(
                List<Task> reuslts) {
            // Same pattern as for schedules, one row per task.
            ArrayList<MonthViewItem> items = new ArrayList<MonthViewItem>();
            if (reuslts != null && !reuslts.isEmpty()) {
                for (Task task : reuslts) {
                    MonthViewItem item = parseTask2MonthViewItem(task);
                    items.add(item);
                }
            }
            return items;
        }

        public static ArrayList<MonthViewItem> parseContactReminds2MonthViewItems(
                List<ContactRemind> reuslts) {
            // Same pattern, one row per contact reminder.
            ArrayList<MonthViewItem> items = new ArrayList<MonthViewItem>();
            if (reuslts != null && !reuslts.isEmpty()) {
                for (ContactRemind ct : reuslts) {
                    MonthViewItem item = parseContactRemind2MonthViewItem(ct);
                    items.add(item);
                }
            }
            return items;
        }

        public static ArrayList<MonthViewItem> parseScheduleFormData2MonthViewItems(
                List<ScheduleFormData> reuslts) {
            // Same pattern, one row per form entry.
            ArrayList<MonthViewItem> items = new ArrayList<MonthViewItem>();
            if (reuslts != null && !reuslts.isEmpty()) {
                for (ScheduleFormData ct : reuslts) {
                    MonthViewItem item = parseScheduleFormData2MonthViewItem(ct);
                    items.add(item);
                }
            }
            return items;
        }
        
        /**
         * Two rows are equal when their id and module match, which is what contains, indexOf and
         * remove in the adapter rely on; title and times are not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o instanceof MonthViewItem) {
                MonthViewItem item = (MonthViewItem) o;
                return id.equals(item.id) && module == item.module;
            }
            return false;
        }
    }

    /**
     * Closes the remembered open row when the given view is a different one; if the remembered row
     * is that view, is closed or was never set, nothing happens.
     */
    public void updateMenuState(View swipeLayout) {
        if (this.mCurrentSwipeLayout != null
                && this.mCurrentSwipeLayout.isOpen()) {
            if (this.mCurrentSwipeLayout != swipeLayout) {
                this.mCurrentSwipeLayout.close();
            }
        }
    }
}
