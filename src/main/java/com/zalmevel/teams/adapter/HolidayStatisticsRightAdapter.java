/*
 * A ListView adapter that turns each row into a horizontal strip of cells, one per
 * HolidayStatisticsVo, built inside the row's container LinearLayout. The setters for the
 * login-log, efficiency and work-time flags and for flowAvgTime change how getView styles each
 * cell, so call them before the list is shown or refreshed. In login-log mode cells are 120dp
 * wide. In work-time mode, empty cells show text built from their mark entries. In efficiency mode
 * cells are 180dp wide, wrap to two lines, and a numeric value above flowAvgTime turns red.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.HolidayStatisticsVo;
import com.zalmevel.teams.model.WorkTimeMarkVo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HolidayStatisticsRightAdapter extends BaseAdapter {

    private Context context;

    /**
     * Each element is one row. getView reads only the list of the last key the map's iterator
     * returns, so with more than one key the lists of the earlier keys are ignored.
     */
    private List<Map<String, List<HolidayStatisticsVo>>> list;

    private boolean isFromLoginLog;


    private boolean isFromEffeciency;

    private boolean isFromWorkTime;

    /**
     * Threshold for efficiency mode: a numeric cell value above it is drawn red, and 0 or less
     * turns the red marking off. Example: with 2.5, "3" is red and "2" gets the title colour.
     */
    private float flowAvgTime;//平均审批时长

    public HolidayStatisticsRightAdapter(Context context, List<Map<String, List<HolidayStatisticsVo>>> list) {
        this.context = context;
        this.list = list;


    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list can be empty before data arrives.
        return list != null ? list.size() : 0;
    }

    public void setFromLoginLog(boolean isFromLoginLog) {
        this.isFromLoginLog = isFromLoginLog;
    }

    public void setFromEffeciency(boolean isFromEffeciency) {
        this.isFromEffeciency = isFromEffeciency;
    }

    public void setFormWorkTime(boolean formWorkTime) {
        isFromWorkTime = formWorkTime;
    }

    public void setFlowAvgTime(float flowAvgTime) {
        this.flowAvgTime = flowAvgTime;
    }

    /**
     * Replaces the reference without notifying; the caller must call notifyDataSetChanged for the
     * view to refresh.
     */
    public void setList(List<Map<String, List<HolidayStatisticsVo>>> list) {
        this.list = list;
    }

    /**
     * Appends into the current list instance, so it needs a non-null list that accepts additions;
     * null or empty input is ignored and no notification is sent.
     */
    public void addList(List<Map<String, List<HolidayStatisticsVo>>> list) {
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
        }
    }

    /**
     * Empties the list in place, and the constructor stores the caller's list by reference, so the
     * caller's list is cleared too.
     */
    public void clearList() {
        if (list != null) {
            list.clear();
        }
    }

    @Override
    public Object getItem(int position) {
        if (list != null) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.holiday_statistics_right_list_item, null);
            viewHolder.mLinearlayout = (LinearLayout) convertView.findViewById(R.id.holiday_statistics_container_linearlayout);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHold) convertView.getTag();
        }
        // A recycled convertView still holds the previous row's cells; without this, cells from
        // both rows would pile up in one row.
        viewHolder.mLinearlayout.removeAllViews();
        Map<String, List<HolidayStatisticsVo>> map = list.get(position);

        // The loop keeps overwriting vos, leaving it at the value of the last key; an empty map
        // leaves vos null.
        Iterator iterator = map.keySet().iterator();
        List<HolidayStatisticsVo> vos = null;
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            vos = map.get(key);
        }
        for (int i = 0; i < vos.size(); i++) {
            // Each cell is inflated fresh, so width, colour and text never carry over from an
            // earlier bind.
            View view = LayoutInflater.from(context).inflate(R.layout.holiday_statistics_right_title_item, null);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.holiday_statistics_right_relativelayout);
            if (isFromLoginLog) {
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) rl.getLayoutParams();
                layout.width = Utility.dip2px(context, 120f);
                rl.setLayoutParams(layout);
            }
            TextView titleTextView = (TextView) view.findViewById(R.id.holiday_statistics_right_title_item);
            // A null entry still adds a cell, showing whatever text the layout gives it.
            if (vos.get(i) != null) {
                titleTextView.setText(vos.get(i).getUsed());
            }

            if (isFromWorkTime) {
                //考勤
                HolidayStatisticsVo vo = vos.get(i);
                // Mark text is built only when the cell's own text is empty and it has at least
                // one mark.
                if (vo != null && TextUtils.isEmpty(vo.getUsed())) {
                    if (vo.getMarkVos() != null && vo.getMarkVos().size() > 0) {
                        String markName = "";
                        int type = 0;
                        // Each mark with an id adds its name and sets type 1; each mark with an
                        // appeal id adds its signTip and sets type 2, so type reflects the last
                        // such mark. Example: marks ["Late" with id, "X" with appeal id] give
                        // "LateX" and type 2.
                        for (int j = 0; j < vo.getMarkVos().size(); j++) {
                            WorkTimeMarkVo markVo = vo.getMarkVos().get(j);
                            if (markVo != null) {
                                if (!TextUtils.isEmpty(markVo.getId())) {
                                    markName += markVo.getName();
                                    type = 1;
                                }
                                if (!TextUtils.isEmpty(markVo.getAppealId())) {
                                    //申诉类不用加标记名称
                                    markName += markVo.getSignTip();
                                    type = 2;
                                }
                            }

                        }
                        // Type 1 puts the some_work_flow_maohao string before the names; type 2
                        // adds a comma and the appeal_has_aprove string after them.
                        if (type == 1) {
                            markName = context.getResources().getString(R.string.some_work_flow_maohao) + markName;
                        } else if (type == 2) {
                            markName += "," + context.getResources().getString(R.string.appeal_has_aprove);
                        }
                        titleTextView.setText(markName);
                    }
                }
            }

            if (isFromEffeciency) {
                LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) rl.getLayoutParams();
                layout.width = Utility.dip2px(context, 180f);
                rl.setLayoutParams(layout);
                titleTextView.setMaxLines(2);
                titleTextView.setEllipsize(TextUtils.TruncateAt.END);
                titleTextView.setTextSize(14);
                // A parse failure is caught and printed, and the cell keeps its inflated colour;
                // empty text also leaves the colour unchanged.
                try {
                    if (!TextUtils.isEmpty(vos.get(i).getUsed())) {
                        if (Utility.isNumber(vos.get(i).getUsed())) {
                            float avgTime = Float.parseFloat(vos.get(i).getUsed());
                            if (flowAvgTime > 0 && avgTime > flowAvgTime) {
                                titleTextView.setTextColor(context.getResources().getColor(R.color.red));
                            } else {
                                titleTextView.setTextColor(context.getResources().getColor(R.color.custom_form_view_title_color));
                            }
                        } else {
                            titleTextView.setTextColor(context.getResources().getColor(R.color.custom_form_view_title_color));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            viewHolder.mLinearlayout.addView(view);
        }

        return convertView;
    }

    /**
     * Caches the container so a recycled row skips the findViewById lookup.
     */
    static class ViewHold {
        private LinearLayout mLinearlayout;
    }


}
