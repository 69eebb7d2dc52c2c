/*
 * Binds ResourceInfo items to calendar subscription rows through BaseQuickAdapter, each row
 * showing a color swatch set from the item's color, the calendar name, and the operate time as a
 * smart date-time without seconds.
 */
package com.zalmevel.teams.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ColorSelectView;
import com.zalmevel.teams.ics.ResourceInfo;

import java.util.ArrayList;

public class CalendarSubscribeAdapter extends BaseQuickAdapter<ResourceInfo, BaseViewHolder> {

    public CalendarSubscribeAdapter(ArrayList<ResourceInfo> list) {
        super(R.layout.calendar_subscribe_list_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResourceInfo info) {
        // A null holder or item leaves the row exactly as it was last bound.
        if (helper == null || info == null) {
            return;
        }
        ColorSelectView colorSelectView=(ColorSelectView)helper.getView(R.id.cs_color);
        colorSelectView.setColor(info.getColor());
        helper.setText(R.id.tv_calendar_name, info.getCalendarName());
        helper.setText(R.id.tv_time, Utility.getSmartDateTimeWithoutSecondDisplay(mContext, info.getOperateTime()));
    }
}
