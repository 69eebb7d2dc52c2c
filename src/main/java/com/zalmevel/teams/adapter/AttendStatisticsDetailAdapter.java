/*
 * Fills one list row per attendance statistics record with a date label, a time-and-source line
 * and an address line; in "LEAVE" mode it shows a start–end range, a day count with vacation type,
 * and a workflow name instead. Rows are recycled through a holder kept in the view tag, so getView
 * resets the visibility and click listeners it may have set for an earlier record. Tapping the
 * address opens a map when coordinates exist, tapping an out-of-office check-in row builds a
 * Timecard and opens its detail screen, and in leave mode the address opens the vacation workflow.
 * Date labels come from a second string list read at the same position as the record list, and the
 * mode set through setType is read on every getView call, so rows drawn before it is set use the
 * normal layout.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.NewWorkflowActivity;
import com.zalmevel.teams.activity.SignOutSideDetailActivity;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.AttendStatisticsDetailVo;

import java.util.ArrayList;

public class AttendStatisticsDetailAdapter extends BaseAdapter {
    /**
     * Records shown one per row; a null list counts as zero rows.
     */
    private ArrayList<AttendStatisticsDetailVo> mList;
    private Context mContext;
    /**
     * Pre-formatted date labels read at the same position as mList whenever a record has an attend
     * day, so for such rows it needs an entry at that index.
     */
    private ArrayList<String> mStringList;
    /**
     * Display mode: only the exact value "LEAVE" switches to the leave layout; null or any other
     * value keeps the normal attendance layout.
     */
    private String mType;

    /**
     * Keeps references to both lists as passed, so changes the caller makes to them appear after
     * notifyDataSetChanged.
     */
    public AttendStatisticsDetailAdapter(ArrayList<String> mStringList, ArrayList<AttendStatisticsDetailVo> mList,
                                         Context mContext) {
        this.mStringList = mStringList;
        this.mList = mList;
        this.mContext = mContext;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids do not follow records when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler viewHoler;
        if (convertView == null) {
            // With a null parent, the layout attributes on the row's root element are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.attendance_detail_list_item_new, null);
            viewHoler = new ViewHoler();
            viewHoler.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.attendance_relativelayout);
            viewHoler.dateTextView = (TextView) convertView.findViewById(R.id.attend_detail_item_date);
            viewHoler.dateTextViewSecond = (TextView) convertView.findViewById(R.id.attend_detail_item_date_second);
            viewHoler.dateTextViewThree = (TextView) convertView.findViewById(R.id.attend_detail_item_date_three);
            viewHoler.dateTextViewfour = (TextView) convertView.findViewById(R.id.attend_detail_item_date_four);
            viewHoler.dateTextViewFive = (TextView) convertView.findViewById(R.id.attend_detail_item_date_five);
            viewHoler.timeAndClientTextView = (TextView) convertView.findViewById(R.id.attenance_detail_item_time_and_client);
            viewHoler.addressTextView = (TextView) convertView.findViewById(R.id.attenance_detail_item_address);
            // The holder is stored in the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(viewHoler);
        } else {
            viewHoler = (ViewHoler) convertView.getTag();//取到holder
        }
        final AttendStatisticsDetailVo attendStatisticsDetailVo = mList.get(position);
        if (attendStatisticsDetailVo != null) {
            // The address line shows the location text when there is one; the tap handler checks
            // coordinates separately.
            if (!TextUtils.isEmpty(attendStatisticsDetailVo.getLoc())) {
                viewHoler.addressTextView.setVisibility(View.VISIBLE);
                viewHoler.addressTextView.setText(attendStatisticsDetailVo.getLoc());
                viewHoler.addressTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both coordinate strings are parsed to double for the map screen; if
                        // either one is empty the tap does nothing.
                        if (!TextUtils.isEmpty(attendStatisticsDetailVo.getLatitude()) &&
                                !TextUtils.isEmpty(attendStatisticsDetailVo.getLongitude())) {
                            Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
                            intent.putExtra("LATITUDE", Double.valueOf(attendStatisticsDetailVo.getLatitude()));
                            intent.putExtra("LONGITUDE", Double.valueOf(attendStatisticsDetailVo.getLongitude()));
                            intent.putExtra("FLG", "SHOWLOCATION");
                            intent.putExtra("TITLE",
                                    mContext.getResources().getString(R.string.position_message));
                            intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
                            intent.putExtra("LOCATION", attendStatisticsDetailVo.getLoc());
                            intent.putExtra("EXTRA_IS_FROM_COMMENT", true);
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                // The listener is cleared as well as the view hidden, so a recycled row that last
                // showed an address no longer opens that old location.
                viewHoler.addressTextView.setVisibility(View.GONE);
                viewHoler.addressTextView.setOnClickListener(null);
            }
            // The label text comes from mStringList, not from the record; the record's attend day
            // only decides whether a label is shown or cleared.
            if (!TextUtils.isEmpty(attendStatisticsDetailVo.getAttendDay())) {
                viewHoler.dateTextView.setText(mStringList.get(position));
            } else {
                viewHoler.dateTextView.setText("");
            }
            // Reset first because only OCHECKIN rows get a row click; without this, a recycled row
            // could still open a previous record's timecard.
            viewHoler.relativeLayout.setOnClickListener(null);
            // Absence statuses replace the address line with a fixed message and make it visible,
            // even when it was just hidden because the record has no location.
            if (!TextUtils.isEmpty(attendStatisticsDetailVo.getAttendStatus())) {
                switch (attendStatisticsDetailVo.getAttendStatus()) {
                    case "OCHECKIN": // 外勤
                        viewHoler.relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A timecard id of 0 means there is no timecard to open, so the
                                // tap is ignored.
                                if (attendStatisticsDetailVo.getTimecardId() != 0) {
                                    gotoTimeCardActivity(attendStatisticsDetailVo);//跳到外勤打卡详情界面
                                }
                            }
                        });
                        break;
                    case "SIGN_IN_ABSENCE": // 上班缺勤
                        viewHoler.addressTextView.setVisibility(View.VISIBLE);
                        viewHoler.addressTextView.setText(mContext.getResources().getString(R.string.attend_statistics_no_sign_in_status));
                        break;
                    case "SIGN_OUT_ABSENCE": // 下班缺勤
                        viewHoler.addressTextView.setVisibility(View.VISIBLE);
                        viewHoler.addressTextView.setText(mContext.getResources().getString(R.string.attend_statistics_no_sign_out_status));
                        break;
                    case "SIGN_IN_NORMAL": // 上班正常
                    case "SIGN_IN_LATE": // 上班迟到
                    case "SIGN_OUT_NORMAL": // 下班正常
                    case "SIGN_OUT_EARLY": // 下班早退
                    default:
                        break;
                }
            }
            // Each known source (pc, android, iphone, WeChat, mobileWeb, Third-party) picks from
            // three cases: a sign-in status shows the time, three spaces and that source's sign-in
            // label; a sign-out status does the same with the sign-out label; OCHECKIN shows the
            // time alone. Example: source "android", status "SIGN_IN_LATE", time "09:12" gives
            // "09:12   " followed by the Android sign-in string. Any other status or source makes
            // the line visible but leaves its text as it was.
            if (!TextUtils.isEmpty(attendStatisticsDetailVo.getAttendSource())) {
                viewHoler.timeAndClientTextView.setVisibility(View.VISIBLE);
                if (attendStatisticsDetailVo.getAttendSource().equals("pc")) {
                    if (!TextUtils.isEmpty(attendStatisticsDetailVo.getAttendStatus())) {
                        if (attendStatisticsDetailVo.getAttendStatus().equals("SIGN_IN_NORMAL")
                                || attendStatisticsDetailVo.getAttendStatus().equals("SIGN_IN_LATE")) {
                            viewHoler.timeAndClientTextView
                                    .setText(attendStatisticsDetailVo.getAttendTime() + "   " +
                                            mContext.getResources().getString(R.string.attend_statistics_source_pc_sign_in));
                        }
                        if (attendStatisticsDetailVo.getAttendStatus().equals("SIGN_OUT_EARLY")
                                || attendStatisticsDetailVo.getAttendStatus().equals("SIGN_OUT_NORMAL")) {
                            viewHoler.timeAndClientTextView
                                    .setText(attendStatisticsDetailVo.getAttendTime() + "   " +
                                            mContext.getResources().getString(R.string.attend_statistics_source_pc_sign_out));
                        }
                        if (attendStatisticsDetailVo.getAttendStatus().equals("OCHECKIN")) {
                            viewHoler.timeAndClientTextView
                                    .setText(attendStatisticsDetailVo.getAttendTime());
                        }
                    }
                } else if (attendStatisticsDetailVo.getAttendSource().equals("android")) {
                    if (attendStatisticsDetailVo.getAttendStatus().equals("SIGN_IN_NORMAL")
                            || attendStatisticsDetailVo.getAttendStatus().equals("SIGN_IN_LATE")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext
                                        .getResources()
                                        .getString(
                                                R.string.attend_statistics_source_android_sign_in));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_EARLY")
                            || attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_NORMAL")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext
                                        .getResources()
                                        .getString(
                                                R.string.attend_statistics_source_android_sign_out));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "OCHECKIN")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime());
                    }
                } else if (attendStatisticsDetailVo.getAttendSource().equals(
                        "iphone")) {
                    // Same three cases, using the iOS labels.
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_IN_NORMAL")
                            || attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_IN_LATE")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext
                                        .getResources()
                                        .getString(
                                                R.string.attend_statistics_source_ios_sign_in));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_EARLY")
                            || attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_NORMAL")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext
                                        .getResources()
                                        .getString(
                                                R.string.attend_statistics_source_ios_sign_out));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "OCHECKIN")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime());
                    }
                } else if (attendStatisticsDetailVo.getAttendSource().equals(
                        "WeChat")) {
                    // Same three cases, using the WeChat labels.
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_IN_NORMAL")
                            || attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_IN_LATE")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext
                                        .getResources()
                                        .getString(
                                                R.string.attend_statistics_source_wechat_sign_in));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_EARLY")
                            || attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_NORMAL")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext
                                        .getResources()
                                        .getString(
                                                R.string.attend_statistics_source_wechat_sign_out));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "OCHECKIN")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime());
                    }
                } else if (attendStatisticsDetailVo.getAttendSource().equals(
                        "mobileWeb")) {
                    // Same three cases, using the web labels.
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_IN_NORMAL")
                            || attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_IN_LATE")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext.getResources().getString(
                                        R.string.attend_statistics_source_web_sign_in));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_EARLY")
                            || attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_NORMAL")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext.getResources().getString(
                                        R.string.attend_statistics_source_web_sign_out));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "OCHECKIN")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime());
                    }
                } else if (attendStatisticsDetailVo.getAttendSource().equals(
                        "Third-party")) {
                    // Same three cases, using the third-party labels.
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_IN_NORMAL")
                            || attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_IN_LATE")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext
                                        .getResources()
                                        .getString(
                                                R.string.attend_statistics_source_third_part_sign_in));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_EARLY")
                            || attendStatisticsDetailVo.getAttendStatus().equals(
                            "SIGN_OUT_NORMAL")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime()
                                        + "   "
                                        + mContext
                                        .getResources()
                                        .getString(
                                                R.string.attend_statistics_source_third_part_sign_out));
                    }
                    if (attendStatisticsDetailVo.getAttendStatus().equals(
                            "OCHECKIN")) {
                        viewHoler.timeAndClientTextView
                                .setText(attendStatisticsDetailVo.getAttendTime());
                    }
                }
            } else {
                // With no source, the time is shown on its own, and the line is hidden when there
                // is no time either.
                if (!TextUtils.isEmpty(attendStatisticsDetailVo.getAttendTime())) {
                    viewHoler.timeAndClientTextView.setVisibility(View.VISIBLE);
                    viewHoler.timeAndClientTextView
                            .setText(attendStatisticsDetailVo.getAttendTime());
                } else {
                    viewHoler.timeAndClientTextView.setVisibility(View.GONE);
                }
            }
            // Leave mode runs after the normal binding and overwrites the date views, the time
            // line and the address line, including their click behaviour.
            if (!TextUtils.isEmpty(mType) && mType.equals("LEAVE")) { //请假
                // Start and end values are parsed as longs and formatted, then split on the space
                // into a date part [0] and a time part [1]; indexing [1] relies on the formatted
                // text containing that space.
                String startTime = Utility.getDateTimeYYYYMMDDHHMMDisplay(Long.parseLong(attendStatisticsDetailVo.getStartTime())); //开始时间
                String endTime = Utility.getDateTimeYYYYMMDDHHMMDisplay(Long.parseLong(attendStatisticsDetailVo.getEndTime())); //结束时间
                String[] strStart = startTime.split(" ");
                String[] strEnd = endTime.split(" ");
                // String.split never returns null or an empty array for such text, so this check
                // passes whenever formatting succeeded.
                if (strStart != null && strStart.length > 0 && strEnd != null && strEnd.length > 0) {
                    // Example: start "D1 08:30" and end "D1 17:30" share the date, so the row
                    // reads D1, 08:30, "|", 17:30, and the fifth view is hidden.
                    if (strStart[0].equals(strEnd[0])) { //判断开始时间和结束时间是不是同一天,如果一样,那么不显示结束的年月日
                        viewHoler.dateTextView.setVisibility(View.VISIBLE);
                        viewHoler.dateTextViewSecond.setVisibility(View.VISIBLE);
                        viewHoler.dateTextViewThree.setVisibility(View.VISIBLE);
                        viewHoler.dateTextViewfour.setVisibility(View.VISIBLE);
                        viewHoler.dateTextViewFive.setVisibility(View.GONE);
                        viewHoler.dateTextView.setText(strStart[0]);
                        viewHoler.dateTextViewSecond.setText(strStart[1]);
                        // setTextSize with a single float argument uses scaled pixels, so the time
                        // parts are 12sp.
                        viewHoler.dateTextViewSecond.setTextSize(12);
                        viewHoler.dateTextViewThree.setText("|");
                        viewHoler.dateTextViewThree.setTextSize(12);
                        viewHoler.dateTextViewfour.setText(strEnd[1]);
                        viewHoler.dateTextViewfour.setTextSize(12);
                    } else {
                        // Different days use all five views: start date, start time, "|", end
                        // date, end time.
                        viewHoler.dateTextView.setVisibility(View.VISIBLE);
                        viewHoler.dateTextViewSecond.setVisibility(View.VISIBLE);
                        viewHoler.dateTextViewThree.setVisibility(View.VISIBLE);
                        viewHoler.dateTextViewfour.setVisibility(View.VISIBLE);
                        viewHoler.dateTextViewFive.setVisibility(View.VISIBLE);
                        viewHoler.dateTextView.setText(strStart[0]);
                        viewHoler.dateTextViewSecond.setText(strStart[1]);
                        viewHoler.dateTextViewSecond.setTextSize(12);
                        viewHoler.dateTextViewThree.setText("|");
                        viewHoler.dateTextViewThree.setTextSize(12);
                        viewHoler.dateTextViewfour.setText(strEnd[0]);
                        viewHoler.dateTextViewFive.setText(strEnd[1]);
                        viewHoler.dateTextViewFive.setTextSize(12);
                    }
                }
                // Both lines are forced visible; for example a total of 1.5 gives "1.5(" + the day
                // string + ")  " + the vacation type.
                viewHoler.timeAndClientTextView.setVisibility(View.VISIBLE);
                viewHoler.addressTextView.setVisibility(View.VISIBLE);
                viewHoler.timeAndClientTextView.setText(attendStatisticsDetailVo.getTotal()
                        + "(" + mContext.getResources().getString(R.string.str_day) + ")"
                        + "  " + attendStatisticsDetailVo.getVacationType());
                viewHoler.addressTextView.setTextColor(mContext.getResources().getColor(R.color.attend_click_link_color));
                viewHoler.addressTextView.setText(attendStatisticsDetailVo.getVocationFlowInfo().getName());
                // This replaces any map listener set above, so in leave mode tapping the address
                // opens the workflow by id instead of a map.
                viewHoler.addressTextView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, NewWorkflowActivity.class);
                        intent.putExtra("WORKFLOW_ID", attendStatisticsDetailVo.getVocationFlowInfo().getId());
                        mContext.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Copies the record's fields into a Timecard, turning the numeric id into a string, and passes
     * it as the "timecard" extra; any exception while building it or starting the screen is
     * printed and the tap has no effect.
     */
    private void gotoTimeCardActivity(AttendStatisticsDetailVo attendStatisticsDetailVo) {
        try {
            Timecard timecard = new Timecard();
            timecard.setAttendStatus(attendStatisticsDetailVo.getAttendStatus());
            timecard.setAttendDay(attendStatisticsDetailVo.getAttendDay());
            timecard.setTimecardId(String.valueOf(attendStatisticsDetailVo.getTimecardId()));
            timecard.setHandleResult(attendStatisticsDetailVo.getHandleResult());
            timecard.setTargetId(attendStatisticsDetailVo.getTargetId());
            timecard.setModule(attendStatisticsDetailVo.getModule());
            timecard.setContact(attendStatisticsDetailVo.getContact());
            timecard.setLongitude(attendStatisticsDetailVo.getLongitude());
            timecard.setLatitude(attendStatisticsDetailVo.getLatitude());
            timecard.setLoc(attendStatisticsDetailVo.getLoc());
            Intent intent = new Intent();
            intent.setClass(mContext, SignOutSideDetailActivity.class);
            intent.putExtra("timecard", timecard);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static holder for one row's views; the five date views hold either a single date label or,
     * in leave mode, a start–end range.
     */
    public static class ViewHoler {
        private RelativeLayout relativeLayout;
        private TextView dateTextView;//开始年月日
        private TextView dateTextViewSecond;//开始时间
        private TextView dateTextViewThree;//  |
        private TextView dateTextViewfour;//结束时间或结束年月日
        private TextView dateTextViewFive;//结束时间
        private TextView timeAndClientTextView;//签到，签退，device
        private TextView addressTextView;//打卡地址
    }

}
