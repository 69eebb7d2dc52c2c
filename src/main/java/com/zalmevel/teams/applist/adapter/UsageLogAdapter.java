/*
 * Shows a list of usage records split into one section per calendar day, newest first, for a
 * pinned-header list view. The caller's record list is sorted in place and regrouped into
 * groupList by sort(), and the section and item callbacks read only groupList. Edit mode shows
 * check boxes whose state comes from the shared selection set. Removing selected records edits the
 * same list, clears the selection and regroups. sort() must run after construction, and after any
 * outside change to the list, before sections appear.
 */
package com.zalmevel.teams.applist.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.custom.pinnedheaderlistview.SectionedBaseAdapter;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.UsageRecord;
import com.zalmevel.teams.model.UsageRecordGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class UsageLogAdapter extends SectionedBaseAdapter {

    /**
     * Held by reference with no copy, so sorting and removing selected records change the caller's
     * list too.
     */
    private List<UsageRecord> recordList; // 所有的使用记录
    /**
     * Empty until sort() runs, so a freshly built adapter reports zero sections.
     */
    private List<UsageRecordGroup> groupList = new ArrayList<>(); // 按日期分组的记录
    /**
     * A HashSet, so toggling and removing depend on UsageRecord's equals and hashCode.
     */
    private final Set<UsageRecord> mSelectedRecord = new HashSet<>();
    private boolean mEditMode;
    private Comparator<UsageRecord> timeOrderComparator = new Comparator<UsageRecord>() {
        @Override
        public int compare(UsageRecord lhs, UsageRecord rhs) {
            // Arguments are reversed to sort descending: timestamps 100 and 200 put the 200 record
            // first.
            return Long.compare(rhs.timestamp, lhs.timestamp);
        }
    };

    public UsageLogAdapter(List<UsageRecord> recordList) {
        this.recordList = recordList;
    }

    public void enterEditMode() {
        mEditMode = true;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        mEditMode = false;
        notifyDataSetChanged();
    }

    /**
     * Regrouping needs a sorted list, and groupByDate sorts before it builds the groups.
     */
    public void sort() {
        groupByDate();
    }

    // 对所有使用记录按照日期分组
    private void groupByDate() {
        // Sorting first puts all records of one day next to each other, which the single
        // last-group check below relies on.
        if (recordList.size() > 1)
            Collections.sort(recordList, timeOrderComparator);
        groupList.clear();
        UsageRecordGroup group;
        Calendar calendar = Calendar.getInstance();

        for (UsageRecord record : recordList) {
            // One Calendar is reused for every record; day boundaries follow its default time
            // zone.
            calendar.setTimeInMillis(record.timestamp);
            // A new group starts only when the day label differs from the newest group's label.
            // For example, two records from one day and one from an earlier day give two groups of
            // sizes 2 and 1.
            if (groupList.isEmpty() || !TextUtils.equals(groupList.get(groupList.size() - 1).groupName, getCalendarDateDisplay(calendar))) {
                groupList.add(group = new UsageRecordGroup());
                group.groupName = getCalendarDateDisplay(calendar);
            } else {
                group = groupList.get(groupList.size() - 1);
            }
            group.recordList.add(record);
        }
    }

    private String getCalendarDateDisplay(Calendar calendar) {
        // Calendar.MONTH counts from zero, hence the +1. No zero padding is added, so month index
        // 2 and day 7 print as "3/7" after the year.
        return String.format(Locale.getDefault(),
                "%d/%d/%d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DATE));
    }

    // 勾选/取消勾选某条记录
    public void selectRecord(UsageRecord record) {
        // Toggles the record's selection. Only the set changes, and a row's check box shows the
        // new state the next time that row is bound.
        if (mSelectedRecord.contains(record))
            mSelectedRecord.remove(record);
        else
            mSelectedRecord.add(record);
    }

    // 全选列表中的所有记录
    public void selectAll() {
        // Adding to a set skips records that are already selected, so calling this twice is
        // harmless.
        mSelectedRecord.addAll(recordList);
        notifyDataSetChanged();
    }

    /**
     * Returns the live selection set itself, so changes made through it alter what is selected.
     */
    public Collection<UsageRecord> getSelectedRecords() {
        return mSelectedRecord;
    }

    // 将所有勾选的条目删除
    public void removeAllSelectedRecords() {
        // Removes every list entry equal to a selected record, including duplicates of it.
        recordList.removeAll(mSelectedRecord);
        mSelectedRecord.clear();
        // Regrouping drops any day whose records were all removed, so no empty section is left
        // behind.
        sort(); // 再次分组，确保分组中的日期正确
        notifyDataSetChanged();
    }

    @Override
    public UsageRecord getItem(int section, int position) {
        return groupList.get(section).recordList.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports the same id, 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return groupList.size();
    }

    @Override
    public int getCountForSection(int section) {
        return groupList.get(section).recordList.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ItemViewHolder tag;
        // A new row is inflated only when there is no recycled view; its holder is stored in the
        // view tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_usage_record, parent, false);
            tag = new ItemViewHolder();
            tag.checkBox = (CustomCheckBox) convertView.findViewById(R.id.check_box);
            // The check box does not handle taps itself, so its state comes only from
            // mSelectedRecord when the row is bound.
            tag.checkBox.setClickable(false);
            tag.frescoView = (FrescoView) convertView.findViewById(R.id.fresco_view);
            tag.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tag.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
            tag.tvDateTime = (TextView) convertView.findViewById(R.id.tv_date_time);
            tag.tvModule = (RoundTextView) convertView.findViewById(R.id.tv_module);
            convertView.setTag(tag);
        } else {
            tag = (ItemViewHolder) convertView.getTag();
        }

        UsageRecord record = getItem(section, position);
        // record.type.prefix is a string resource id whose text is put in front of every title.
        String prefix = convertView.getContext().getResources().getString(record.type.prefix);
        // The entity's class picks the title and subtitle. The subtitle is usually the manager's
        // name, or empty when there is no manager, and the avatar shows that same person.
        if (record.entity instanceof Task) {
            Task task = (Task) record.entity;
            tag.tvTitle.setText(prefix + task.getName());
            EmployeeInfo manager = task.getManager();
            tag.tvSubTitle.setText(manager != null ? manager.getName() : "");
            FrescoView.displayUserAvatarP3(tag.frescoView, manager);
        } else if (record.entity instanceof EDocument) {
            EDocument document = (EDocument) record.entity;
            tag.tvTitle.setText(prefix + document.getName());
            EmployeeInfo manager = document.getManager();
            tag.tvSubTitle.setText(manager != null ? manager.getName() : "");
            FrescoView.displayUserAvatarP3(tag.frescoView, manager);
        } else if (record.entity instanceof Mainline) {
            Mainline mainline = (Mainline) record.entity;
            tag.tvTitle.setText(prefix + mainline.getName());
            EmployeeInfo manager = mainline.getManager();
            tag.tvSubTitle.setText(manager != null ? manager.getName() : "");
            FrescoView.displayUserAvatarP3(tag.frescoView, manager);
        } else if (record.entity instanceof Schedule) {
            // Schedules use their creator, not a manager, for the subtitle and avatar.
            Schedule schedule = (Schedule) record.entity;
            tag.tvTitle.setText(prefix + schedule.getName());
            EmployeeInfo creator = schedule.getCreator();
            tag.tvSubTitle.setText(creator != null ? creator.getName() : "");
            FrescoView.displayUserAvatarP3(tag.frescoView, creator);
        } else if (record.entity instanceof FlowRequest) {
            // Flow requests also use their creator.
            FlowRequest request = (FlowRequest) record.entity;
            tag.tvTitle.setText(prefix + request.getName());
            EmployeeInfo creator = request.getCreator();
            tag.tvSubTitle.setText(creator != null ? creator.getName() : "");
            FrescoView.displayUserAvatarP3(tag.frescoView, creator);
        } else if (record.entity instanceof Contact) {
            Contact contact = (Contact) record.entity;
            // Contacts are titled by username, not by name.
            tag.tvTitle.setText(prefix + contact.getUsername());
            EmployeeInfo manager = contact.getManager();
            tag.tvSubTitle.setText(manager != null ? manager.getName() : "");
            FrescoView.displayUserAvatarP3(tag.frescoView, manager);
        } else if (record.entity instanceof BusinessVo) {
            BusinessVo business = (BusinessVo) record.entity;
            tag.tvTitle.setText(prefix + business.getName());
            EmployeeInfo manager = business.getManager();
            // A business with no manager shows its creator instead; if both are null, the subtitle
            // is empty.
            if (manager == null)
                manager = business.getCreator();
            tag.tvSubTitle.setText(manager != null ? manager.getName() : "");
            FrescoView.displayUserAvatarP3(tag.frescoView, manager);
        } else if (record.entity instanceof EmployeeInfo) {
            // An employee entity shows its own avatar, with its department name as the subtitle.
            EmployeeInfo emp = (EmployeeInfo) record.entity;
            tag.tvTitle.setText(prefix + emp.getName());
            Department department = emp.getDepartment();
            tag.tvSubTitle.setText(department != null ? department.getName() : "");
            FrescoView.displayUserAvatarP3(tag.frescoView, emp);
        } else if (record.entity instanceof Customer) {
            Customer customer = (Customer) record.entity;
            tag.tvTitle.setText(prefix + customer.getName());
            EmployeeInfo manager = customer.getManager();
            tag.tvSubTitle.setText(manager != null ? manager.getName() : "");
            FrescoView.displayUserAvatarP3(tag.frescoView, manager);
        }
        // The module badge and the date-time are set for every record, whatever the entity type.
        tag.tvModule.setText(record.module.getShortNameRes());
        tag.tvDateTime.setText(Utility.getDateTimeYYYYMMDDHHMMDisplay(record.timestamp));

        // The check box is set on every bind because recycled views keep the previous row's
        // visibility and checked state.
        if (mEditMode) {
            tag.checkBox.setVisibility(View.VISIBLE);
            tag.checkBox.setChecked(mSelectedRecord.contains(record));
        } else
            tag.checkBox.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
     */
    private class ItemViewHolder {
        CustomCheckBox checkBox;
        FrescoView frescoView;
        TextView tvTitle;
        TextView tvSubTitle;
        RoundTextView tvModule;
        TextView tvDateTime;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder tag;
        if (convertView == null) {
            // Header views are recycled in the same way as item rows, with their own holder type.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_section_header, parent, false);
            tag = new HeaderViewHolder();
            tag.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(tag);
        } else {
            tag = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the group's day label, built by getCalendarDateDisplay.
        tag.tvTitle.setText(groupList.get(section).groupName);
        return convertView;
    }

    private class HeaderViewHolder {
        TextView tvTitle;
    }

}
