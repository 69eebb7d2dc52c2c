/*
 * Draws the right-hand cells of a statistics table, one RecyclerView row per list entry. Each
 * entry is a map, and the row shows the list of HolidayStatisticsVo stored under the map's last
 * iterated key. onBindViewHolder inflates one cell per item and appends the cells to the row's
 * container LinearLayout. The mode flags (login log, holiday, work time, efficiency) and the
 * helper values (highlighted columns, average time) come from setters and are read only at bind
 * time. Set them before binding, or notify the adapter afterwards. A click on a row passes that
 * row's map and position to the registered listener.
 */
package com.zalmevel.teams;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.customdoubleslide.RightRecycleAdapter;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.WorkTimeMarkVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TargetRightAdapter extends
        RecyclerView.Adapter<TargetRightAdapter.ViewHolder> {

    /**
     * Each element is one row; only the value under the map's last iterated key is displayed.
     */
    private List<Map<String, List<HolidayStatisticsVo>>> list;
    private Context context;
    private boolean isFromHoliday;
    /**
     * Column indexes within a row that show a divider and a second (total) value in holiday mode.
     */
    private ArrayList<Integer> mShouldPosition;
    private boolean isFromLoginLog;
    private boolean isFromEffeciency;
    /**
     * Threshold compared with the parsed used value in efficiency mode; 0 or less turns off red
     * highlighting.
     */
    private float flowAvgTime;
    private boolean isFromWorkTime;
    /**
     * Row click callback; its type is the listener interface of RightRecycleAdapter.
     */
    private RightRecycleAdapter.CustomItemClickListenerImpl mCustomItemClickListenerImpl;

    public interface CustomItemClickListenerImpl {

        void onItemClick(Map<String, List<HolidayStatisticsVo>> vo, int pos);

    }

    public TargetRightAdapter(Context context,
            List<Map<String, List<HolidayStatisticsVo>>> list) {
        this.context = context;
        this.list = list;
    }

    public void setFromLoginLog(boolean isFromLoginLog) {
        this.isFromLoginLog = isFromLoginLog;
    }

    public void setFromEffeciency(boolean isFromEffeciency) {
        this.isFromEffeciency = isFromEffeciency;
    }

    public void setShouldPositionLisit(ArrayList<Integer> shouldPosition) {
        this.mShouldPosition = shouldPosition;
    }

    public void setFormWorkTime(boolean isFromWorkTime) {
        this.isFromWorkTime = isFromWorkTime;
    }

    public void setFromHoliday(boolean fromHoliday) {
        isFromHoliday = fromHoliday;
    }

    public void setFlowAvgTime(float avgTime) {
        flowAvgTime = avgTime;
    }

    /**
     * Only the reference is replaced and nothing is notified, so the caller has to refresh the
     * adapter.
     */
    public void setList(List<Map<String, List<HolidayStatisticsVo>>> list) {
        this.list = list;
    }

    /**
     * Appends in place to the current list, so the list given to the constructor or setList is
     * changed too; a null or empty batch is ignored.
     */
    public void addList(List<Map<String, List<HolidayStatisticsVo>>> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
    }

    /**
     * Empties the held list in place, so the caller's own reference to it is emptied as well.
     */
    public void clearList() {
        if (list != null)
            this.list.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout params from the item XML's root are not applied to the
        // inflated view.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.holiday_statistics_right_list_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Row views are recycled, so the cells from a previously bound row must be removed before
        // new ones are added.
        holder.mLinearlayout.removeAllViews();

        final Map<String, List<HolidayStatisticsVo>> map;

        map = list.get(position);
        Set keySet = map.keySet();
        List<HolidayStatisticsVo> tempList = null;
        // After the loop, tempList holds the value of the last key visited; for a single-entry map
        // that is its only list.
        for (Object key : keySet) {
            tempList = map.get(key);
        }
        /**
         * 多指标循环遍历试图
         */
        for (int i = 0; i < tempList.size(); i++) {
            final int index = i;
            final HolidayStatisticsVo holidayStatisticsVo;
            holidayStatisticsVo = tempList.get(index);
            View textView = LayoutInflater.from(context).inflate(
                    R.layout.holiday_statistics_right_title_item, null);

            View line = textView
                    .findViewById(R.id.holiday_statistics_right_title_item_line);
            TextView titleSecond = (TextView) textView
                    .findViewById(R.id.holiday_statistics_right_title_item_second);

            RelativeLayout relativeLayout = (RelativeLayout) textView
                    .findViewById(R.id.holiday_statistics_right_relativelayout);
            // Login-log cells are 120dp wide; the holiday and efficiency blocks below run later
            // and set 180dp if their flag is also on.
            if (isFromLoginLog) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout
                        .getLayoutParams();
                layoutParams.width = Utility.dip2px(context, 120);
                relativeLayout.setLayoutParams(layoutParams);
            }

            if (isFromHoliday) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout
                        .getLayoutParams();
                layoutParams.width = Utility.dip2px(context, 180);
                relativeLayout.setLayoutParams(layoutParams);
            }

            TextView textView1 = (TextView) textView
                    .findViewById(R.id.holiday_statistics_right_title_item);
            // The used value is the default cell text; the mode blocks below may overwrite it.
            if (tempList.get(index) != null) {
                textView1.setText(tempList.get(index).getUsed());
            }
            if (isFromHoliday) {

                if (tempList.get(index) != null
                        && !TextUtils.isEmpty(tempList.get(index).getUsed())) {
                    // Example: with mShouldPosition [1, 3], cells 1 and 3 show the line and the
                    // total (or "0" when the total is empty) and the other cells hide both. Cells
                    // with an empty used value skip this block and keep the layout's default
                    // visibility.
                    if (mShouldPosition != null
                            && mShouldPosition.contains(index)) {
                        line.setVisibility(View.VISIBLE);
                        titleSecond.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(tempList.get(index).getTotal())) {
                            titleSecond.setText(tempList.get(index).getTotal());
                        } else {
                            titleSecond.setText("0");
                        }
                        if (!TextUtils.isEmpty(tempList.get(index).getUsed())) {
                            textView1.setText(tempList.get(index).getUsed());
                        } else {
                            textView1.setText("0");
                        }
                    } else {
                        line.setVisibility(View.GONE);
                        titleSecond.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(tempList.get(index).getUsed())) {
                            textView1.setText(tempList.get(index).getUsed());
                        } else {
                            textView1.setText("0");
                        }
                    }
                }
            }

            if (isFromWorkTime) {

                // The cell links to a user profile only when the item carries an employee with a
                // non-empty id.
                if (holidayStatisticsVo != null
                        && holidayStatisticsVo.getEmployee() != null
                        && !TextUtils.isEmpty(holidayStatisticsVo.getEmployee()
                                .getId())) {
                    textView1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OpenIntentUtilty.goToUserProfile(context,
                                    holidayStatisticsVo.getEmployee().getId());
                        }
                    });
                }

                // When there is no used value but marks exist, the cell text is built from the
                // marks instead.
                if (holidayStatisticsVo != null
                        && TextUtils.isEmpty(holidayStatisticsVo.getUsed())
                        && holidayStatisticsVo.getMarkVos() != null
                        && holidayStatisticsVo.getMarkVos().size() > 0) {
                    String result = "";
                    int type = 0;
                    // type records the kind of the last mark appended, and an appeal id set later
                    // in the loop wins. Example: mark A with an id and name "Late", then mark B
                    // with an appeal id and sign tip "Missing", gives "LateMissing" with type 2.
                    for (int j = 0; j < holidayStatisticsVo.getMarkVos().size(); j++) {
                        WorkTimeMarkVo vo = holidayStatisticsVo.getMarkVos()
                                .get(j);
                        if (vo != null) {
                            if (!TextUtils.isEmpty(vo.getId())) {
                                result += vo.getName();
                                type = 1;
                            }
                            if (!TextUtils.isEmpty(vo.getAppealId())) {
                                result += vo.getSignTip();
                                type = 2;
                            }
                        }
                    }
                    // Type 1 adds the some_work_flow_maohao string in front, and type 2 appends a
                    // comma and the appeal_has_aprove string. Type 0 means no mark had an id or an
                    // appeal id, so the text becomes empty.
                    if (type == 1) {
                        result = context
                                .getResources()
                                .getString(R.string.some_work_flow_maohao)
                                + result;
                    } else if (type == 2) {
                        result += ","
                                + context.getResources().getString(
                                        R.string.appeal_has_aprove);
                    }

                    textView1.setText(result);
                }
            }

            // Efficiency cells are 180dp wide, show at most two lines with an ellipsis at the end,
            // and use 14sp text.
            if (isFromEffeciency) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relativeLayout
                        .getLayoutParams();
                layoutParams.width = Utility.dip2px(context, 180);
                relativeLayout.setLayoutParams(layoutParams);
                textView1.setMaxLines(2);
                textView1.setEllipsize(TextUtils.TruncateAt.END);
                textView1.setTextSize(14);
                // If parsing fails, the exception is only logged and the text color stays as
                // inflated.
                try {
                    if (!TextUtils.isEmpty(tempList.get(index).getUsed())) {
                        if (Utility.isNumber(tempList.get(index).getUsed())) {
                            float time = Float.parseFloat(tempList.get(index)
                                    .getUsed());
                            // Example: flowAvgTime 2.5 and used "3" turns the text red; used "2",
                            // or flowAvgTime 0, gives the title color. A non-numeric used value
                            // gets the title color, and an empty one leaves the color unchanged.
                            if (flowAvgTime > 0 && time > flowAvgTime) {
                                textView1.setTextColor(context.getResources()
                                        .getColor(R.color.red));
                            } else {
                                textView1.setTextColor(context.getResources()
                                        .getColor(
                                                R.color.custom_form_view_title_color));
                            }

                        } else {
                            textView1.setTextColor(context.getResources()
                                    .getColor(
                                            R.color.custom_form_view_title_color));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cells are appended in list order, one per item.
            holder.mLinearlayout.addView(textView);
        }
        // The listener sits on the whole container and sends the bound map and position; nothing
        // happens when no listener is set.
        holder.mLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCustomItemClickListenerImpl != null) {
                    mCustomItemClickListenerImpl.onItemClick(map, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(final View itemView) {
            super(itemView);
            mLinearlayout = (LinearLayout) itemView
                    .findViewById(R.id.holiday_statistics_container_linearlayout);
        }

        LinearLayout mLinearlayout;
    }

    /**
     * The listener is read at click time, so it can be set after binding.
     */
    public void setCustomItemClickListenerImpl(
            RightRecycleAdapter.CustomItemClickListenerImpl customItemClickListenerImpl) {
        this.mCustomItemClickListenerImpl = customItemClickListenerImpl;
    }

}
