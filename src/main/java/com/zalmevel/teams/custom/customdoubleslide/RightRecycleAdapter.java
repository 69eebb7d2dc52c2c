/*
 * Builds the scrolling right-hand cells of a two-pane statistics table: each list element is a map
 * whose value list holds one row's cells, and binding inflates one cell view per value into the
 * row's LinearLayout. Mode flags and settings from the setters (holiday, login log, efficiency,
 * data report, attendance, target statistics, wide positions, average time) choose each cell's
 * width, shown texts, colors and tap actions. Several mode blocks can run on the same cell in
 * sequence, and later ones override width, text or listener set by earlier ones. A tap on the row
 * container passes the whole row map and its position to the registered callback.
 */
package com.zalmevel.teams.custom.customdoubleslide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TargetCardActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.WorkTimeMarkVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RightRecycleAdapter extends RecyclerView.Adapter<RightRecycleAdapter.ViewHolder> {

    /**
     * One map per row; binding uses only the value of the last key iterated, so each map should
     * hold a single entry.
     */
    private List<Map<String, List<HolidayStatisticsVo>>> list;
    private Context context;
    private boolean isFromLoginLog;
    private boolean isFromEffeciency;
    private boolean isFromDataReport;
    //是否来自假期统计
    private boolean isFromHoliday;
    /**
     * Cell indexes within a row that get the wide four-figure layout in holiday mode; null means
     * no cell is wide.
     */
    private ArrayList<Integer> mShouldPosition;
    //是否来自考勤统计
    private boolean isFromWorkTime;
    //是否来自目标统计
    private boolean isFromTargetStatistics;
    //目标统计的类型
    private int mTargetStatisticsType;
    //流程平均耗时
    private float flowAvgTime;


    /**
     * The context is used for inflating cells, reading resources and starting activities; opening
     * addresses also needs it to be an Activity.
     */
    public RightRecycleAdapter(Context context, List<Map<String, List<HolidayStatisticsVo>>> list) {
        this.context = context;
        this.list = list;
    }

    public void setFromLoginLog(boolean bool) {
        isFromLoginLog = bool;
    }

    public void setFromEffeciency(boolean bool) {
        isFromEffeciency = bool;
    }

    public void setFromDataReport(boolean bool) {
        isFromDataReport = bool;
    }

    public void setShouldPositionLisit(ArrayList<Integer> list) {
        mShouldPosition = list;
    }

    public void setFormWorkTime(boolean bool) {
        isFromWorkTime = bool;
    }

    public void setFromHoliday(boolean bool) {
        isFromHoliday = bool;
    }

    public void setFromTargetStatistics(boolean bool) {
        isFromTargetStatistics = bool;
    }

    public void setTargetStatisticsType(int type) {
        mTargetStatisticsType = type;
    }

    /**
     * Threshold for efficiency mode: numeric values above it are painted red, but only when it is
     * positive.
     */
    public void setFlowAvgTime(float time) {
        flowAvgTime = time;
    }


    /**
     * Replaces the reference without notifying the RecyclerView.
     */
    public void setList(List<Map<String, List<HolidayStatisticsVo>>> list) {
        this.list = list;
    }

    /**
     * Appends into the current list in place, ignoring null or empty input; no notify is sent.
     */
    public void addList(List<Map<String, List<HolidayStatisticsVo>>> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
    }

    /**
     * Empties the list in place without notifying, so the caller must redraw.
     */
    public void clearList() {
        if (list != null) {
            list.clear();
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated with a null parent; the container's cells are added on each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_statistics_right_list_item, null);
        ViewHolder myHold = new ViewHolder(view);
        return myHold;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Rows are recycled, so cells from the previous bind are removed before new ones are
        // added.
        holder.mLinearlayout.removeAllViews();
        Map<String, List<HolidayStatisticsVo>> itemMap = list.get(position);
        List<HolidayStatisticsVo> listEntity = null;
        // Walks every key but keeps the last value, which with one entry per map is the row's cell
        // list.
        for (String key : itemMap.keySet()) {
            listEntity = itemMap.get(key);
        }

        //循环添加view
        for (int i = 0; i < listEntity.size(); i++) {
            // A new cell view is inflated for each value on every bind; the column index i drives
            // the per-mode rules below.
            View item = LayoutInflater.from(context).inflate(R.layout.holiday_statistics_right_title_item, null);
            View item_lineOne = item.findViewById(R.id.holiday_statistics_right_title_item_line);
            TextView item_secondTextView = (TextView) item.findViewById(R.id.holiday_statistics_right_title_item_second);
            View item_secondeLineView = item.findViewById(R.id.holiday_statistics_right_title_item_second_line);
            TextView item_threeTextView = (TextView) item.findViewById(R.id.holiday_statistics_right_title_item_three);
            View item_threeLineView = item.findViewById(R.id.holiday_statistics_right_title_item_three_line);
            TextView item_fourTextView = (TextView) item.findViewById(R.id.holiday_statistics_right_title_item_four);


            RelativeLayout relativeLayout = (RelativeLayout) item.findViewById(R.id.holiday_statistics_right_relativelayout);
            // Login-log cells get a 120 dp width converted to pixels by Utility.dip2px.
            if (isFromLoginLog) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                param.width = Utility.dip2px(context, 120);
                relativeLayout.setLayoutParams(param);
            }

            // The default text is the cell's used value, or blank; a null entry leaves the
            // inflated text.
            TextView textView = (TextView) item.findViewById(R.id.holiday_statistics_right_title_item);
            if (listEntity.get(i) != null) {
                if (!TextUtils.isEmpty(listEntity.get(i).getUsed())) {
                    textView.setText(listEntity.get(i).getUsed());
                } else {
                    textView.setText("");
                }
            }

            if (isFromHoliday && listEntity.get(i) != null) {
                // Example: with wide positions [2], column 2 becomes 260 dp and shows remaining,
                // last remaining, total and used, each "0" when empty; every other column
                // collapses to one 120 dp figure.
                if (mShouldPosition != null && mShouldPosition.contains(i)) {
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    param.width = Utility.dip2px(context, 260);
                    relativeLayout.setLayoutParams(param);
                    item_lineOne.setVisibility(View.VISIBLE);
                    item_secondTextView.setVisibility(View.VISIBLE);
                    item_secondeLineView.setVisibility(View.VISIBLE);
                    item_threeTextView.setVisibility(View.VISIBLE);
                    item_threeLineView.setVisibility(View.VISIBLE);
                    item_fourTextView.setVisibility(View.VISIBLE);

                    // In a wide cell the main text shows the remaining value instead of used.
                    if (!TextUtils.isEmpty(listEntity.get(i).getRemaining())) {
                        textView.setText(listEntity.get(i).getRemaining());
                    } else {
                        textView.setText("0");
                    }

                    if (!TextUtils.isEmpty(listEntity.get(i).getLastRemaining())) {
                        item_secondTextView.setText(listEntity.get(i).getLastRemaining());
                    } else {
                        item_secondTextView.setText("0");
                    }

                    if (!TextUtils.isEmpty(listEntity.get(i).getTotal())) {
                        item_threeTextView.setText(listEntity.get(i).getTotal());
                    } else {
                        item_threeTextView.setText("0");
                    }

                    if (!TextUtils.isEmpty(listEntity.get(i).getUsed())) {
                        item_fourTextView.setText(listEntity.get(i).getUsed());
                    } else {
                        item_fourTextView.setText("0");
                    }

                } else {
                    // Narrow holiday cells are 120 dp, or 180.5 dp in data-report mode, which also
                    // shows blank instead of "0" for an empty used value.
                    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                    param.width = Utility.dip2px(context, 120);
                    if (isFromDataReport) {
                        param.width = Utility.dip2px(context, 180.5f);
                    }
                    relativeLayout.setLayoutParams(param);
                    item_lineOne.setVisibility(View.GONE);
                    item_secondTextView.setVisibility(View.GONE);
                    item_secondeLineView.setVisibility(View.GONE);
                    item_threeTextView.setVisibility(View.GONE);
                    item_threeLineView.setVisibility(View.GONE);
                    item_fourTextView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(listEntity.get(i).getUsed())) {
                        textView.setText(listEntity.get(i).getUsed());
                    } else {
                        if (isFromDataReport) {
                            textView.setText("");
                        } else {
                            textView.setText("0");
                        }

                    }
                }
            }
            if (isFromWorkTime) {
                final HolidayStatisticsVo holidayStatisticsVo = listEntity.get(i);
                // Column 4 passes the sign-in address text, its coordinates and the sign-in title
                // to OpenIntentUtilty.onClickAddress, but only when the text is present and the
                // context is an Activity.
                if (i == 4) {
                    //签到地址
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holidayStatisticsVo != null && !TextUtils.isEmpty(holidayStatisticsVo.getUsed()) && context instanceof Activity){
                                OpenIntentUtilty.onClickAddress((Activity) context, holidayStatisticsVo.getUsed(),holidayStatisticsVo.getSignInLatitude(),holidayStatisticsVo.getSignInLongitude(),context.getResources().getString(R.string.attendance_in_location));
                            }
                        }
                    });
                }

                // Column 6 does the same with the sign-out coordinates and title.
                if (i == 6){
                    //签退地址
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holidayStatisticsVo != null && !TextUtils.isEmpty(holidayStatisticsVo.getUsed()) && context instanceof Activity){
                                OpenIntentUtilty.onClickAddress((Activity) context, holidayStatisticsVo.getUsed(),holidayStatisticsVo.getSignOutLatitude(),holidayStatisticsVo.getSignOutLongitude(),context.getResources().getString(R.string.attendance_out_location));
                            }
                        }
                    });
                }
                // A cell with an employee id gets a profile listener instead; set after the
                // address listeners, it replaces them on columns 4 and 6 because a view holds only
                // one click listener.
                if (holidayStatisticsVo != null && holidayStatisticsVo.getEmployee() != null && !TextUtils.isEmpty(holidayStatisticsVo.getEmployee().getId())){
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenIntentUtilty.goToUserProfile(context,holidayStatisticsVo.getEmployee().getId());
                        }
                    });
                }

                // With an empty used value, the text is built from the mark list. Example: marks
                // (id set, name "A") then (appeal id set, tip "B") give "AB"; type ends at 2
                // because the later assignment wins, so the text becomes "AB," plus the
                // approved-appeal string. Marks with ids only give type 1 and a prefix string
                // before the names.
                if (holidayStatisticsVo != null && TextUtils.isEmpty(holidayStatisticsVo.getUsed()) && holidayStatisticsVo.getMarkVos() != null&& holidayStatisticsVo.getMarkVos().size() > 0){
                    String markReason = "";
                    int type = 0;
                    for (int j = 0 ; j < holidayStatisticsVo.getMarkVos().size();j++){
                        WorkTimeMarkVo workTimeMarkVo = holidayStatisticsVo.getMarkVos().get(j);
                        if (workTimeMarkVo != null){
                            if (!TextUtils.isEmpty(workTimeMarkVo.getId())){
                                markReason = markReason + workTimeMarkVo.getName() ;
                                type = 1;
                            }

                            if (!TextUtils.isEmpty(workTimeMarkVo.getAppealId())){
                                markReason = markReason + workTimeMarkVo.getSignTip();
                                type = 2;
                            }
                        }

                    }
                    if (type == 1){
                        markReason = context.getResources().getString(R.string.some_work_flow_maohao) + markReason;
                    }else if(type == 2){
                        markReason = markReason + "," + context.getResources().getString(R.string.appeal_has_aprove) ;
                    }
                    textView.setText(markReason);
                }
            }

            // Efficiency cells are 180 dp, 14 sp, at most two lines. Example: with an average of
            // 2.5, used "3" turns red and "2" takes the title color; non-numeric text takes the
            // title color; an empty value leaves the inflated color. An exception while parsing is
            // printed and the color left as it was.
            if (isFromEffeciency) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                param.width = Utility.dip2px(context, 180);
                relativeLayout.setLayoutParams(param);

                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(14);
                try {
                    if (!TextUtils.isEmpty(listEntity.get(i).getUsed())) {
                        if (Utility.isNumber(listEntity.get(i).getUsed())) {
                            float itemTime = Float.parseFloat(listEntity.get(i).getUsed());
                            if (flowAvgTime > 0 && itemTime > flowAvgTime) {
                                textView.setTextColor(context.getResources().getColor(R.color.red));
                            } else {
                                textView.setTextColor(context.getResources().getColor(R.color.custom_form_view_title_color));
                            }

                        } else {
                            textView.setTextColor(context.getResources().getColor(R.color.custom_form_view_title_color));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // Target cells are 180 dp, 14 sp, two lines; type 0 highlights columns 0 and 3, type 1
            // only column 0, and any other type leaves the color unchanged.
            if (isFromTargetStatistics) {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
                param.width = Utility.dip2px(context, 180);
                relativeLayout.setLayoutParams(param);

                textView.setMaxLines(2);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(14);

                final HolidayStatisticsVo holidayStatisticsVo = listEntity.get(i);
                if (mTargetStatisticsType == 0) {
                    if (i == 0 || i == 3) {
                        textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.custom_form_view_title_color));
                    }
                } else if (mTargetStatisticsType == 1) {
                    if (i == 0) {
                        textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        textView.setTextColor(context.getResources().getColor(R.color.custom_form_view_title_color));
                    }
                }

                // Column 0 with a mainline id starts TargetCardActivity, passing the id as
                // EXTRA_MAINLINE_ID.
                if (i == 0 && holidayStatisticsVo != null && !TextUtils.isEmpty(holidayStatisticsVo.getMainlineId())) {
                    //目标
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, TargetCardActivity.class);
                            intent.putExtra("EXTRA_MAINLINE_ID", holidayStatisticsVo.getMainlineId());
                            context.startActivity(intent);
                        }
                    });
                }

                // Columns 0 and 3 with an employee id open the profile; on column 0 this replaces
                // the target listener just set, since the later listener wins.
                if ((i == 3 || i == 0) && holidayStatisticsVo != null && holidayStatisticsVo.getEmployee() != null&& !TextUtils.isEmpty(holidayStatisticsVo.getEmployee().getId())) {
                    //人员
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OpenIntentUtilty.goToUserProfile(context, holidayStatisticsVo.getEmployee().getId());
                        }
                    });
                }
            }
            // The cell is added only after every mode block has adjusted it.
            holder.mLinearlayout.addView(item);
        }
        final Map<String, List<HolidayStatisticsVo>> finalMap = itemMap;
        // Fires for taps not consumed by a cell with its own click listener.
        holder.mLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCustomItemClickListenerImpl != null) {
                    mCustomItemClickListenerImpl.onItemClick(finalMap, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null-safe, so an adapter without a list shows zero rows.
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container that receives the freshly inflated cells on each bind.
         */
        LinearLayout mLinearlayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mLinearlayout = (LinearLayout) itemView.findViewById(R.id.holiday_statistics_container_linearlayout);
        }
    }

    /**
     * Stays null until set, and row taps are ignored while it is null.
     */
    private CustomItemClickListenerImpl mCustomItemClickListenerImpl;

    public interface CustomItemClickListenerImpl {
        /**
         * Receives the tapped row's map and its position in the list.
         */
        void onItemClick(Map<String, List<HolidayStatisticsVo>> map, int position);
    }

    /**
     * 设置item的click事件，并且暴露一个借口回调，获得点击的view在列表中的位置
     *
     * @param customItemClickListener
     */
    public void setCustomItemClickListenerImpl(CustomItemClickListenerImpl customItemClickListener) {
        this.mCustomItemClickListenerImpl = customItemClickListener;
    }

}
