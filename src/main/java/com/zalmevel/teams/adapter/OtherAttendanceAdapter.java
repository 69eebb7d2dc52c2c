/*
 * Groups attendance records into an expandable list by the month and day of each record's add
 * time, with the newest day first. getgroup rebuilds mGroupData and mChildrenData from the full
 * record list whenever the list changes. The children are keyed by group index, so the two
 * structures must be rebuilt together for getChild and getChildrenCount to line up with the
 * headers. Each child row shows the employee's name and avatar, an address or source line, a
 * colored check-type label and the time, and avatar taps go to an optional AttendanceItemCallback.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Attendance;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OtherAttendanceAdapter extends BaseExpandableListAdapter {

    /**
     * Puts the larger timestamp first, so 200 sorts before 100.
     */
    private static final Comparator<Long> TIME_COMPARATOR = new Comparator<Long>() {

        @Override
        public int compare(Long lhs, Long rhs) {
            return rhs - lhs > 0 ? 1 : -1;
        }
    };

    /**
     * With the two-argument constructor this is the caller's own list, which setList and addList
     * then modify in place.
     */
    private ArrayList<Attendance> list;
    private Context context;
    private ArrayList<AttendanceGroup> mGroupData;
    /**
     * Maps each group index to the records of that day, in the order they appear in list.
     */
    private SparseArray<List<Attendance>> mChildrenData;

    private AttendanceItemCallback attendanceItemCallback;

    public OtherAttendanceAdapter(Context context) {
        list = new ArrayList<>();
        this.context = context;
        mGroupData = new ArrayList<>();
        mChildrenData = new SparseArray<>();
        // An empty list yields no groups and no children.
        getgroup(list);
    }

    public OtherAttendanceAdapter(ArrayList<Attendance> list, Context context) {
        this.list = list;
        this.context = context;
        mGroupData = new ArrayList<>();
        mChildrenData = new SparseArray<>();
        getgroup(list);
    }

    public void setAttendanceItemCallback(AttendanceItemCallback attendanceItemCallback) {
        this.attendanceItemCallback = attendanceItemCallback;
    }

    public void setList(ArrayList<Attendance> list) {
        // Copies first because the argument may be this.list itself, and clearing it would
        // otherwise empty the source before addAll.
        ArrayList<Attendance> source = new ArrayList<>(list);
        this.list.clear();
        this.list.addAll(source);
        getgroup(this.list);
        notifyDataSetChanged();
    }

    public void addList(ArrayList<Attendance> list) {
        // Appends without removing duplicates, then regroups the entire list.
        this.list.addAll(list);
        getgroup(this.list);
        notifyDataSetChanged();
    }

    private void getgroup(List<Attendance> list) {
        //设置分组数据
        Set<Long> set = new HashSet<>();

        // Keeps one representative timestamp per day: the first record of each day in list order
        // supplies it, so records at 09:00 and 18:00 on the same day give one group. The label has
        // no year, so the same month and day in different years merge into one group. Non-positive
        // times all map to the empty label and share one group.
        Set<String> monthDay = new HashSet<>();
        for (Attendance attendance : list) {
            if (monthDay.add(getMonthDayDisplay(attendance.getAddTime()))) {
                set.add(attendance.getAddTime());
            }
        }

        List<Long> groupList = new ArrayList<>(set);
        Collections.sort(groupList, TIME_COMPARATOR);
        // Cleared only after the new group keys are computed, then refilled below.
        mGroupData.clear();
        mChildrenData.clear();
        //设置子项数据
        for (int i = 0; i < groupList.size(); i++) {
            Long groupItem = groupList.get(i);
            List<Attendance> childrenItemList = new ArrayList<>();
            AttendanceGroup attendanceGroup = new AttendanceGroup();
            String mothDay = getMonthDayDisplay(groupItem);
            attendanceGroup.setDate(mothDay);
            mGroupData.add(attendanceGroup);
            // Each group rescans the whole list, so the work grows with groups times records.
            for (Attendance attendanceChild : list) {
                if (mothDay.equals(getMonthDayDisplay(attendanceChild.getAddTime()))) {
                    childrenItemList.add(attendanceChild);
                }
            }
            mChildrenData.put(i, childrenItemList);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for an index outside the current groups or children.
        if (mChildrenData != null && mChildrenData.size() > 0 && groupPosition < getGroupCount()
                && childPosition < getChildrenCount(groupPosition)) {
            return mChildrenData.get(groupPosition).get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Like getGroupId, this uses the position itself as the id.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        final Viewholder2 viewholder;
        if (convertView == null) {
            viewholder = new Viewholder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_otherattendance,
                    null);
            viewholder.logo_iv = (FrescoView) convertView.findViewById(R.id.iv_icon);
            viewholder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            viewholder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
            viewholder.addtiem_tv = (TextView) convertView.findViewById(R.id.time_tv);
            viewholder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder2) convertView.getTag();
        }
        Attendance attendanceothers = (Attendance) getChild(groupPosition, childPosition);
        final EmployeeInfo employeeinfo = attendanceothers.getUser();
        viewholder.name_tv.setText(employeeinfo.getName());
        FrescoView.displayUserAvatarP3(viewholder.logo_iv, employeeinfo);
        // Address priority: the check address, then a third-party label when the source is exactly
        // Third-party, then any other source formatted into attend_source, else blank.
        if (!TextUtils.isEmpty(attendanceothers.getCheckAddress())) {
            viewholder.address_tv.setText(attendanceothers.getCheckAddress());
        } else if (!TextUtils.isEmpty(attendanceothers.getAttendSource())) {
            if (attendanceothers.getAttendSource().equals("Third-party")) {
                viewholder.address_tv.setText(R.string.third_party);
            } else {
                viewholder.address_tv.setText(String.format(context.getResources().getString(
                        R.string.attend_source), attendanceothers.getAttendSource()));
            }
        } else {
            viewholder.address_tv.setText("");
        }
        String status = attendanceothers.getType();
        // Cleared first so a recycled row with a null or unrecognized type shows no stale label.
        viewholder.status_tv.setText("");
        if (status != null) {
            // CHECKIN and OCHECKIN share the blue color with different labels; CHECKOUT is shown
            // in red.
            if (status.equals("CHECKIN")) {
                viewholder.status_tv.setTextColor(Color.parseColor("#3374EB"));
                viewholder.status_tv.setText(R.string.attendanced);
            } else if ("CHECKOUT".equals(status)) {
                viewholder.status_tv.setTextColor(Color.parseColor("#E42C2C"));
                viewholder.status_tv.setText(R.string.attendancedout);
            } else if ("OCHECKIN".equals(status)) {
                viewholder.status_tv.setTextColor(Color.parseColor("#3374EB"));
                viewholder.status_tv.setText(R.string.attend_statistics_attend_sign_in_status);
            }
        }
        String tiem = Utility.getTimeDisplay(attendanceothers.getAddTime());
        viewholder.addtiem_tv.setText(tiem);

        // Rebound on each bind so the click reports the employee of the current row.
        viewholder.logo_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (attendanceItemCallback != null) {
                    attendanceItemCallback.personImageClick(employeeinfo);
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mChildrenData != null && mChildrenData.size() > 0) {
            // A group index with no entry counts as zero children.
            return mChildrenData.get(groupPosition) == null ? 0 : mChildrenData.get(groupPosition)
                    .size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mGroupData != null && mGroupData.size() > 0) {
            return mGroupData.get(groupPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        if (mGroupData != null && mGroupData.size() > 0) {
            return mGroupData.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // Reads mGroupData directly, so groupPosition must be below getGroupCount.
        final AttendanceGroup attendanceGroup = this.mGroupData.get(groupPosition);
        final GroupViewholder groupviewholder;
        if (convertView == null) {
            groupviewholder = new GroupViewholder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.list_item_otherattendance_group, null);
            groupviewholder.textview = (TextView) convertView.findViewById(R.id.date);
            convertView.setTag(groupviewholder);
        } else {
            groupviewholder = (GroupViewholder) convertView.getTag();
        }
        groupviewholder.textview.setText(attendanceGroup.getDate());
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions that change whenever the list is regrouped.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class Viewholder2 {
        FrescoView logo_iv;
        TextView name_tv;
        TextView addtiem_tv;
        TextView address_tv;
        TextView status_tv;
    }

    public interface AttendanceItemCallback {
        public void personImageClick(EmployeeInfo employee);
    }

    class ViewHolder {
        public TextView tiem_tv;
        public TextView date_tv;
        public TextView address_tv;
        public TextView status_tv;
    }

    class GroupViewholder {
        public TextView textview;
    }

    /**
     * Holds only the month.day label shown in the group header.
     */
    public class AttendanceGroup {
        public String date;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

    /**
     * Calendar months start at 0, hence the +1; the device's default time zone decides the day, so
     * March 5 gives 03.05, and non-positive times give an empty string.
     */
    private String getMonthDayDisplay(long time) {
        if (time <= 0) {
            return "";
        }

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return String.format("%s.%s", pad(c.get(Calendar.MONTH) + 1), pad(c.get(Calendar.DATE)));
    }

    /**
     * Pads to two digits: 7 gives 07 and 12 gives 12.
     */
    private String pad(int val) {
        return val >= 10 ? String.valueOf(val) : "0" + String.valueOf(val);
    }
}
