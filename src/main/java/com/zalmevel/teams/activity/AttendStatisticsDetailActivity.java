/*
 * Shows the attendance records behind one statistics figure, such as everyone who signed in or
 * everyone on leave, for one date. onCreate reads the "date", "type" and "params" extras and turns
 * the type into a status filter and a screen title. It then asks the shared AttendanceManage
 * instance for records, tagging the request with the callback's id. The callback is registered in
 * onCreate and unregistered in onDestroy. When records arrive, it builds a day-header list that
 * lines up with the records by index and binds an AttendStatisticsDetailAdapter.
 * gotoTimeCardActivity copies one record into a Timecard and opens its detail screen.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.AttendStatisticsDetailAdapter;
import com.zalmevel.teams.attendance.module.Timecard;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.impl.IAttendanceManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AttendStatisticsDetailVo;
import com.zalmevel.teams.model.AttendStatisticsParam;
import com.zalmevel.teams.model.AttendStatisticsVocationVo;

import java.util.ArrayList;

public class AttendStatisticsDetailActivity extends SwipeBaseActivity {
    /**
     * Holds one header string per record, by the same index as the record list. The first record
     * of a day gets that day and later records of the same day get "". For example, days A, A, B
     * give ["A", "", "B"]. Because contains searches the whole list and not just the previous
     * entry, A, B, A gives ["A", "B", ""].
     */
    private ArrayList<String>        mTempStrList   = new ArrayList<String>();
    @BindView(R.id.attend_people_date)
    TextView                         mDateTextView;
    @BindView(R.id.attend_people_listview)
    ListView                         mListView;
    private StatisticsDetailAdapter  mAdapter;
    /**
     * Created anew each time a matching, non-empty result reaches the callback, and then set on
     * mListView.
     */
    private AttendStatisticsDetailAdapter  mDetailAdapter;
    /**
     * Shared manager instance obtained in onCreate. It is used both to register the callback and
     * to issue the statistics request.
     */
    private AttendanceManage     mManage;
    /**
     * Value of the "date" extra, used as the starting header text before any period name is
     * appended.
     */
    private String                   mDateString;
    /**
     * Status key from the "type" extra. It picks the title, the status filter and which manager
     * request is made. In StatisticsDetailAdapter it also picks the leave layout and the red
     * status colour.
     */
    private String                   mType;
    /**
     * Request parameters from the "params" extra. Their multi-status list is overwritten in
     * onCreate before the request is sent.
     */
    private AttendStatisticsParam    mParam;

    /**
     * Receives manager results for this screen. Its callback id is passed with each request, so
     * results can be matched back to this screen.
     */
    private IAttendanceManageCallback         callback       = new BaseAttendaceManageCallback() {

        @Override
        public void onGetAttendStatisticsDetailData(
                ArrayList<AttendStatisticsDetailVo> list, long callbackId) {
            super.onGetAttendStatisticsDetailData(list, callbackId);
            // Only results carrying this callback's own id are handled; results with any other id
            // are dropped without touching the views.
            if (callbackId != getCallbackId()) {
                return;
            }
            // A null or empty result changes nothing, so the header keeps just the date and the
            // list stays without an adapter.
            if (list != null && list.size() > 0) {
                // Fills mTempStrList in record order, so header i belongs to record i when the
                // adapter reads both lists.
                for (int i =0; i < list.size();i++) {
                    if (!mTempStrList.contains(list.get(i).getAttendDay())){
                        mTempStrList.add(list.get(i).getAttendDay());
                    } else {
                        mTempStrList.add("");
                    }
                }
                // Only the first record's period name is used. It is appended in brackets to
                // whatever the header already shows, for example "<date>" becomes "<date>(Day
                // shift)".
                if (!TextUtils.isEmpty(list.get(0).getPeriodName())) {
                    mDateTextView.setText(mDateTextView.getText().toString()
                            + "(" + list.get(0).getPeriodName() + ")");
                } else {
                    // With no period name, the header is left with the same text it already had.
                    mDateTextView.setText(mDateTextView.getText().toString());
                }
                // The adapter gets the header list and the records side by side. The type is set
                // before the adapter is attached, so the rows it draws can already depend on it.
                mDetailAdapter = new AttendStatisticsDetailAdapter(mTempStrList, list, AttendStatisticsDetailActivity.this);
                mDetailAdapter.setType(mType);
                mListView.setAdapter(mDetailAdapter);
            }
        }
        // Shows the manager's message to the user when the server refuses the call for lack of
        // permission.
        @Override
        public void onApiPermissionError(String apiFun,
                ActionMessage actionMessage) {
            super.onApiPermissionError(apiFun, actionMessage);
            showActionMessage(actionMessage);
        }
    };

    /**
     * Sets up the views, registers the callback, and then sends at most one request, depending on
     * the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.attend_people_list);
        setHomeAsBackImage();
        // Views must be bound before mDateTextView is written below and before any callback result
        // writes to it.
        ButterKnife.bind(this);
        mManage = AttendanceManage.getInstance(this);
        // Registration happens before the request is sent, so the callback is already in place
        // when the manager delivers results for it.
        mManage.regAttendanceManageCallback(callback);

        mDateString = this.getIntent().getStringExtra("date");
        mType = this.getIntent().getStringExtra("type");
        // If "params" is missing or "type" is empty, no request is sent and the screen shows only
        // the date header.
        mParam = (AttendStatisticsParam)getIntent().getSerializableExtra("params");
        if (!TextUtils.isEmpty(mDateString)) {
            mDateTextView.setText(mDateString);
        }
		// Both a type and params are needed. The type decides what to ask for and the params carry
		// the query sent to the manager.
		if (!TextUtils.isEmpty(mType) && mParam != null) {
			ArrayList<String> list = new ArrayList<String>();
			// Each type maps to the statuses to fetch and a title. The two "normal" types also
			// take in the late or early status, so SIGN_IN_NORMAL fetches both on-time and late
			// sign-ins. LEAVE adds no status because it uses a separate request. An unknown type
			// leaves the list empty and the title unchanged, but still goes on to the detail
			// request.
			switch (mType) {
				case "SIGN_IN_NORMAL":
					list.add("SIGN_IN_NORMAL");
					list.add("SIGN_IN_LATE");
					setCustomTitle(getString(R.string.attend_statistics_sign_in_detail_title));
					break;
				case "SIGN_OUT_NORMAL":
					list.add("SIGN_OUT_NORMAL");
					list.add("SIGN_OUT_EARLY");
					setCustomTitle(getString(R.string.attend_statistics_sign_out_detail_title));
					break;
				case "SIGN_IN_ABSENCE":
					list.add("SIGN_IN_ABSENCE");
					setCustomTitle(getString(R.string.attend_statistics_no_sign_in_detail_title));
					break;
				case "SIGN_OUT_ABSENCE":
					list.add("SIGN_OUT_ABSENCE");
					setCustomTitle(getString(R.string.attend_statistics_no_sign_out_detail_title));
					break;
				case "SIGN_IN_LATE":
					list.add("SIGN_IN_LATE");
					setCustomTitle(getString(R.string.attend_statistics_late_detail_title));
					break;
				case "SIGN_OUT_EARLY":
					list.add("SIGN_OUT_EARLY");
					setCustomTitle(getString(R.string.attend_statistics_leave_early_detail_title));
					break;
				case "LEAVE":
					setCustomTitle(getString(R.string.attend_statistics_ask_for_leave_detail_title));
					break;
				case "OCHECKIN":
					list.add("OCHECKIN");
					setCustomTitle(getString(R.string.attend_statistics_attend_sign_out_detail_title));
					break;
				default:
					break;
			}
			// The status list is always replaced, even when empty, so any statuses carried in with
			// the params extra are not sent.
			mParam.setMultiAttendStatus(list);
			// Leave records come from their own manager method; every other type, including an
			// unknown one, uses the general detail request with the status list set above.
			if (mType.equals("LEAVE")) {
				mManage.getAttendStatisticsAskForLeaveDetailData(callback.getCallbackId(), mParam);
			} else {
				mManage.getAttendStatisticsDetailData(callback.getCallbackId(),
						mParam);
			}
		}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button acts like the back button. The event is then still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the manager from calling into this activity after it is gone. The
        // null check guards the case where onCreate never reached the registration.
        super.onDestroy();
        if (mManage != null) {
            mManage.unRegAttendanceManageCallback(callback);
        }
    }
    
    /**
     * Swipe-list adapter that draws one record per row. It has two modes chosen by mType: leave
     * rows show leave type, time range, day count and a linked workflow or reason; other rows show
     * status, source and time, related workflows and an optional timecard link. Swiping is turned
     * off on every row.
     */
    @Deprecated
    private class StatisticsDetailAdapter extends BaseSwipeAdapter {
        private ArrayList<AttendStatisticsDetailVo> mList;
        
        public StatisticsDetailAdapter(ArrayList<AttendStatisticsDetailVo> list) {
           mList = list;
        }
        
        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows instead of failing.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public int getSwipeLayoutResourceId(int i) {
            // Tells the swipe base class which view inside each row layout is the SwipeLayout;
            // generateView uses the same id.
            return R.id.swipe;
        }

        @Override
        public View generateView(int i, ViewGroup viewGroup) {
            // Inflated with a null parent, so the row is not attached here. The list attaches it
            // after this method returns.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.attend_statistics_detail_new, null);
            SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(i));
            // The drag edge is set, but swiping is then turned off, so rows never open a swipe
            // menu.
            swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
            swipeLayout.setSwipeEnabled(false);
            return v;
        }

        /**
         * Fills a row's views from the record at position i. Sections are shown or hidden in most
         * branches, and the flow container is emptied before refilling, so a reused row does not
         * keep another record's links.
         */
        @Override
        public void fillValues(int i, View v) {
            final TextView persion = (TextView)v.findViewById(R.id.attend_statistics_persion);
            final TextView statusValue = (TextView)v.findViewById(R.id.attend_detail_status_value);
            final TextView infoValue = (TextView)v.findViewById(R.id.attend_detail_info_value);
            final TextView checkDetial = (TextView)v.findViewById(R.id.attend_detail_info_check_detail);
            final TextView status = (TextView)v.findViewById(R.id.attend_detail_status);
            final TextView info = (TextView)v.findViewById(R.id.attend_detail_info);
            final TextView location = (TextView)v.findViewById(R.id.attend_detail_lacation_value);
            final TextView vocationText = (TextView)v.findViewById(R.id.attend_statistics_vocation_text);
            final TextView vocationValue = (TextView)v.findViewById(R.id.attend_statistics_vocation_value);
            final RelativeLayout flowInfoRelativeLayout = (RelativeLayout)v.findViewById(R.id.attend_flow_info_relativelayout);
            final LinearLayout flowInfoLinearLayout = (LinearLayout)v.findViewById(R.id.attend_flow_info_linearlayout);
			final LinearLayout infoLinearlayout = (LinearLayout)v.findViewById(R.id.attend_detail_info_linearlayout);
            
            // A null record leaves the row's views exactly as they were.
            final AttendStatisticsDetailVo vo = mList.get(i);
            if (vo != null) {
                // Location is shown only when the record has one; otherwise its view is removed
                // from the layout.
                if (!TextUtils.isEmpty(vo.getLoc())) {
                    location.setVisibility(View.VISIBLE);
                    location.setText(vo.getLoc());
                } else {
                    location.setVisibility(View.GONE);
                }
                // Leave mode. The header shows the leave type in larger text, and the status pair
                // shows the leave length in days.
                if (mType.equals("LEAVE")) {
                    vocationText.setVisibility(View.VISIBLE);
                    vocationValue.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(vo.getVacationType())) {
                        persion.setText(vo.getVacationType());
                        persion.setTextSize(16);
                    }
                    // Start and end are numeric strings parsed to long and formatted by Utility,
                    // joined by "  --  " to show the leave range.
                    vocationValue.setText(Utility.getDateTimeYYYYMMDDHHMMDisplay(
                            Long.parseLong(vo.getStartTime()))
                            + "  --  " + Utility.getDateTimeYYYYMMDDHHMMDisplay(
                            Long.parseLong(vo.getEndTime())));
                    status.setText(getResources().getString(R.string.attend_statistics_ask_for_leave_time_persion_text));
                    // The day count is followed by the day word in brackets; a total of 1.5 shows
                    // as "1.5(<day word>)".
                    statusValue.setText(vo.getTotal() + "(" + getResources().getString(R.string.str_day)+ ")");
                    // A flow with a non-empty id turns the info value into a link to that
                    // workflow. Without one, the reason text is shown if there is any.
                    if (vo.getVocationFlowInfo() != null && !TextUtils.isEmpty(vo.getVocationFlowInfo().getId())) {
                        info.setText(getResources().getString(R.string.attend_statistics_ask_for_leave_time_mark_text));
						infoLinearlayout.setVisibility(View.VISIBLE);
                        // Only the flow name is coloured. The span starts after the label and ":
                        // ". For example, with a label "Flow" and name "Trip", the content "Flow:
                        // Trip" is coloured from index 6 to 10.
                        String describe = getResources().getString(R.string.about_work_flow) + ": ";
                        String content = getResources().getString(R.string.about_work_flow) + ": " + vo.getVocationFlowInfo().getName();
                        SpannableString styledText = new SpannableString(content);
                        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#5d9cec")), describe.length(), content.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        infoValue.setText(styledText);
                        // Tapping opens NewWorkflowActivity with the flow id as WORKFLOW_ID. The
                        // record is captured at bind time, so the tap uses the record this row was
                        // last filled with.
                        infoValue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(AttendStatisticsDetailActivity.this, NewWorkflowActivity.class);
                                intent.putExtra("WORKFLOW_ID", vo.getVocationFlowInfo().getId());
                                AttendStatisticsDetailActivity.this.startActivity(intent);
                                // Slides the new screen in from the right, as the other
                                // transitions on this screen do.
                                AttendStatisticsDetailActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                            }
                        });
                    } else {
                        // With no flow id, the info line shows "<reason label>: <reason>" when
                        // there is a reason, and is hidden otherwise.
                        if (!TextUtils.isEmpty(vo.getReason())) {
                            info.setText(getResources().getString(
                                    R.string.attend_statistics_ask_for_leave_time_mark_text));
                            String s = getResources().getString(
                                    R.string.attend_statistics_ask_for_leave_time_reason_text) + ": ";
                            infoValue.setText(getResources().getString(
                                    R.string.attend_statistics_ask_for_leave_time_reason_text) + ": "
                                    + vo.getReason());
                        } else {
                            infoLinearlayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any exception while filling a non-leave row is caught and logged. The row
                    // keeps whatever was set before the failure, and the app keeps running.
                    try {
                        // The row header shows "<day> <period>" only when both parts are present;
                        // otherwise the header is hidden.
                        if (!TextUtils.isEmpty(vo.getAttendDay()) && !TextUtils.isEmpty(vo.getPeriodName())) {
                            persion.setVisibility(View.VISIBLE);
                            persion.setText(vo.getAttendDay() + " " + vo.getPeriodName());
                        } else {
                            persion.setVisibility(View.GONE);
                        }
                        // Maps the status key to its display text and colour. An unlisted status
                        // leaves the status text unchanged.
                        if (!TextUtils.isEmpty(vo.getAttendStatus())) {
                            switch (vo.getAttendStatus()) {
                                case "SIGN_IN_NORMAL":
                                    statusValue.setText(getResources().getString(
                                            R.string.attend_statistics_normal_sign_in_status));
                                    statusValue.setTextColor(getResources().getColor(
                                            R.color.list_item_title));
                                    break;

                                case "SIGN_IN_LATE":
                                    statusValue.setText(getResources().getString(
                                            R.string.attend_statistics_late_status));
									// Late rows are red only in the combined sign-in list, where
									// they stand out among on-time rows. On the late-only screen
									// every row is late, so the normal colour is used.
									if (mType.equals("SIGN_IN_NORMAL")) {
										statusValue.setTextColor(getResources().getColor(R.color.red));
									} else {
										statusValue.setTextColor(getResources().getColor(R.color.list_item_title));
									}
                                    break;

                                case "SIGN_OUT_NORMAL":
                                    statusValue.setText(getResources().getString(
                                            R.string.attend_statistics_normal_sign_out_status));
                                    statusValue.setTextColor(getResources().getColor(
                                            R.color.list_item_title));
                                    break;

                                case "SIGN_OUT_EARLY":
                                    statusValue.setText(getResources().getString(
                                            R.string.attend_statistics_leave_early_status));
									// Same rule for sign-out: early rows are red only in the
									// combined sign-out list, and in the normal colour on the
									// early-only screen.
									if (mType.equals("SIGN_OUT_NORMAL")) {
										statusValue.setTextColor(getResources().getColor(
												R.color.red));
									} else {
										statusValue.setTextColor(getResources().getColor(R.color.list_item_title));
									}
                                    break;

                                case "SIGN_IN_ABSENCE":
                                    statusValue.setText(getResources().getString(
                                            R.string.attend_statistics_no_sign_in_status));
                                    statusValue.setTextColor(getResources().getColor(
                                            R.color.list_item_title));
                                    break;

                                case "SIGN_OUT_ABSENCE":
                                    statusValue.setText(getResources().getString(
                                            R.string.attend_statistics_no_sign_out_status));
                                    statusValue.setTextColor(getResources().getColor(
                                            R.color.list_item_title));
                                    break;
                                case "OCHECKIN":
                                    statusValue.setText(getResources().getString(
                                            R.string.attend_statistics_attend_sign_in_status));
                                    statusValue.setTextColor(getResources().getColor(
                                            R.color.list_item_title));
                                    // A non-zero timecard id shows the check-detail link. The
                                    // click handler set further down tests the same condition
                                    // before opening the timecard.
                                    if (vo.getTimecardId() != 0) {
                                        checkDetial.setVisibility(View.VISIBLE);
                                    } else {
                                        checkDetial.setVisibility(View.GONE);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Related workflows are listed for every status except OCHECKIN, and
                            // only when the record has at least one.
                            if (!vo.getAttendStatus().equals("OCHECKIN")
                                    && vo.getFlowInfo() != null && vo.getFlowInfo().size() > 0) {
                                flowInfoRelativeLayout.setVisibility(View.VISIBLE);
                                // The container is emptied before adding items, so a reused row
                                // does not add its links on top of the previous record's.
                                flowInfoLinearLayout.removeAllViews();
                                for (int j = 0; j < vo.getFlowInfo().size(); j++) {
                                    final AttendStatisticsVocationVo item = vo.getFlowInfo().get(j);
                                    // Items without both an id and a name are skipped, since a
                                    // link needs a label to show and an id to open.
                                    if (item != null && !TextUtils.isEmpty(item.getId())
                                            && !TextUtils.isEmpty(item.getName())) {
                                        // Each related flow gets its own inflated item view, added
                                        // to the container in list order.
                                        View View1 = LayoutInflater.from(mContext).inflate(R.layout.attend_relate_flow_item, null);
                                        TextView flowItem = (TextView) View1.findViewById(R.id.attend_flow_info_item);
                                        flowItem.setText(item.getName());
                                        flowItem.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent();
                                                intent.setClass(AttendStatisticsDetailActivity.this, NewWorkflowActivity.class);
                                                // Each link carries its own flow's id, captured as a
                                                // final local, so every item opens a different
                                                // workflow.
                                                intent.putExtra("WORKFLOW_ID", item.getId());
                                                AttendStatisticsDetailActivity.this.startActivity(intent);
                                                AttendStatisticsDetailActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                                            }
                                        });
                                        flowInfoLinearLayout.addView(View1);
                                    }
                                }
                            } else {
                                // Hides the workflow section and clears it, so no links are left
                                // over from an earlier record.
                                flowInfoRelativeLayout.setVisibility(View.GONE);
                                flowInfoLinearLayout.removeAllViews();
                            }

                        }
                        // When the record names a source, the info line says where and when the
                        // sign-in happened. For a known source, sign-in statuses show "<source
                        // sign-in text>   <time label><time>" and sign-out statuses show the
                        // source's sign-out text the same way. OCHECKIN shows only "<time
                        // label><time>". Absence statuses, and sources not listed here, leave the
                        // info text unchanged while the section is still made visible.
                        if (!TextUtils.isEmpty(vo.getAttendSource())) {
                            infoLinearlayout.setVisibility(View.VISIBLE);
                            // Only the pc branch first checks that the status is non-empty. The
                            // other source branches call equals on the status directly, so a null
                            // status there raises an exception that the surrounding catch logs,
                            // leaving the rest of the row unfilled.
                            if (vo.getAttendSource().equals("pc")) {
                                if (!TextUtils.isEmpty(vo.getAttendStatus())) {
                                    /*sign in*/
                                    if (vo.getAttendStatus().equals(
                                            "SIGN_IN_NORMAL")
                                            || vo.getAttendStatus()
                                                    .equals("SIGN_IN_LATE")) {
                                        // A pc sign-in at 08:55 would read "<pc sign-in text>
                                        // <time label>08:55".
                                        infoValue.setText(getResources().getString(
                                                R.string.attend_statistics_source_pc_sign_in)
                                                + "   "
                                                + getResources().getText(
                                                        R.string.attend_statistics_time_text)
                                                + vo.getAttendTime());
                                    }
                                    /*sign out*/
                                    if (vo.getAttendStatus().equals(
                                            "SIGN_OUT_EARLY")
                                            || vo.getAttendStatus().equals(
                                                    "SIGN_OUT_NORMAL")) {
                                        infoValue.setText(getResources().getString(
                                                R.string.attend_statistics_source_pc_sign_out)
                                                + "   "
                                                + getResources().getText(
                                                        R.string.attend_statistics_time_text)
                                                + vo.getAttendTime());
                                    }
                                    // Outside check-ins show only the time, with no source text.
                                    if (vo.getAttendStatus().equals(
                                            "OCHECKIN")) {
                                        infoValue.setText(
                                                getResources().getText(
                                                        R.string.attend_statistics_time_text)
                                                        + vo.getAttendTime());
                                    }

                                }
                            } else if (vo.getAttendSource().equals("android")) {
                                /*sign in*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_IN_NORMAL")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_IN_LATE")) {
                                    // Android sign-ins follow the same layout as pc, using the
                                    // Android text.
                                    infoValue.setText(getResources().getString(
                                            R.string.attend_statistics_source_android_sign_in)
                                            + "   "
                                            + getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                            + vo.getAttendTime());
                                }
                                /*sign out*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_OUT_EARLY")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_OUT_NORMAL")) {
                                    // Android sign-outs use the Android sign-out text before the
                                    // time.
                                    infoValue.setText(getResources().getString(
                                            R.string.attend_statistics_source_android_sign_out)
                                            + "   "
                                            + getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                            + vo.getAttendTime());
                                }
                                // Android outside check-ins show only the time label and time.
                                if (vo.getAttendStatus().equals(
                                        "OCHECKIN")) {
                                    infoValue.setText(
                                            getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                                    + vo.getAttendTime());
                                }
                            } else if (vo.getAttendSource().equals("iphone")) {
                                /*sign in*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_IN_NORMAL")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_IN_LATE")) {
                                    // iPhone sign-ins use the iOS text before the time.
                                    infoValue.setText(getResources().getString(
                                            R.string.attend_statistics_source_ios_sign_in)
                                            + "   "
                                            + getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                            + vo.getAttendTime());
                                }
                                /*sign out*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_OUT_EARLY")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_OUT_NORMAL")) {
                                    // iPhone sign-outs use the iOS sign-out text.
                                    infoValue.setText(getResources().getString(
                                            R.string.attend_statistics_source_ios_sign_out)
                                            + "   "
                                            + getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                            + vo.getAttendTime());
                                }
                                // iPhone outside check-ins show only the time label and time.
                                if (vo.getAttendStatus().equals(
                                        "OCHECKIN")) {
                                    infoValue.setText(
                                            getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                                    + vo.getAttendTime());
                                }
                            } else if (vo.getAttendSource().equals("WeChat")) {
                                /*sign in*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_IN_NORMAL")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_IN_LATE")) {
                                    // WeChat sign-ins use the WeChat text before the time.
                                    infoValue.setText(getResources().getString(
                                            R.string.attend_statistics_source_wechat_sign_in)
                                            + "   "
                                            + getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                            + vo.getAttendTime());
                                }
                                /*sign out*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_OUT_EARLY")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_OUT_NORMAL")) {
                                    // WeChat sign-outs use the WeChat sign-out text.
                                    infoValue.setText(getResources().getString(
                                            R.string.attend_statistics_source_wechat_sign_out)
                                            + "   "
                                            + getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                            + vo.getAttendTime());
                                }
                                // WeChat outside check-ins show only the time label and time.
                                if (vo.getAttendStatus().equals(
                                        "OCHECKIN")) {
                                    infoValue.setText(
                                            getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                                    + vo.getAttendTime());
                                }
                            } else if (vo.getAttendSource().equals("mobileWeb")) {
                                /*sign in*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_IN_NORMAL")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_IN_LATE")) {
                                    // mobileWeb sign-ins use the web text before the time.
                                    infoValue.setText(getResources().getString(
                                            R.string.attend_statistics_source_web_sign_in)
                                            + "   "
                                            + getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                            + vo.getAttendTime());
                                }
                                /*sign out*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_OUT_EARLY")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_OUT_NORMAL")) {
                                    // mobileWeb sign-outs use the web sign-out text.
                                    infoValue.setText(getResources().getString(
                                            R.string.attend_statistics_source_web_sign_out)
                                            + "   "
                                            + getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                            + vo.getAttendTime());
                                }
                                // mobileWeb outside check-ins show only the time label and time.
                                if (vo.getAttendStatus().equals(
                                        "OCHECKIN")) {
                                    infoValue.setText(
                                            getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                                    + vo.getAttendTime());
                                }
                            } else if (vo.getAttendSource().equals("Third-party")) {
                                /*sign in*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_IN_NORMAL")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_IN_LATE")) {
                                    // Third-party sign-ins use the third-party text before the
                                    // time.
                                    infoValue
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.attend_statistics_source_third_part_sign_in)
                                                    + "   "
                                                    + getResources()
                                                            .getText(
                                                                    R.string.attend_statistics_time_text)
                                                    + vo.getAttendTime());
                                }
                                /*sign out*/
                                if (vo.getAttendStatus().equals(
                                        "SIGN_OUT_EARLY")
                                        || vo.getAttendStatus().equals(
                                                "SIGN_OUT_NORMAL")) {
                                    // Third-party sign-outs use the third-party sign-out text.
                                    infoValue
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.attend_statistics_source_third_part_sign_out)
                                                    + "   "
                                                    + getResources()
                                                            .getText(
                                                                    R.string.attend_statistics_time_text)
                                                    + vo.getAttendTime());
                                }
                                // Third-party outside check-ins show only the time label and time.
                                if (vo.getAttendStatus().equals(
                                        "OCHECKIN")) {
                                    infoValue.setText(
                                            getResources().getText(
                                                    R.string.attend_statistics_time_text)
                                                    + vo.getAttendTime());
                                }
                            }
                        } else if (!TextUtils.isEmpty(vo.getAttendTime())) {
                            // Without a source but with a time, the info line falls back to "<time
                            // label><time>".
                            infoLinearlayout.setVisibility(View.VISIBLE);
                            infoValue.setText(getResources().getText(
                                    R.string.attend_statistics_time_text)
                                    + vo.getAttendTime());
                        } else {
                            // With neither source nor time there is nothing to say, so the info
                            // section is hidden.
                            infoLinearlayout.setVisibility(View.GONE);
                        }
                        // The listener is attached to every row whether or not the link is
                        // visible. It checks the timecard id again, so a record without a timecard
                        // does nothing when tapped.
                        checkDetial.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                if (vo.getTimecardId() != 0) {
                                    gotoTimeCardActivity(vo);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Logs the failure; the row stays partly filled rather than crashing the
                        // list.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Copies the record's attendance, location and handling fields into a Timecard and opens
     * SignOutSideDetailActivity with it as the "timecard" extra. The numeric timecard id becomes a
     * string, so 42 is passed as "42". Any exception while building or starting the intent is
     * logged and no screen opens.
     */
    private void gotoTimeCardActivity(AttendStatisticsDetailVo vo) {
        try {
            Timecard timecard = new Timecard();
            timecard.setAttendStatus(vo.getAttendStatus());
            timecard.setAttendDay(vo.getAttendDay());
            timecard.setTimecardId(String.valueOf(vo.getTimecardId()));
            timecard.setHandleResult(vo.getHandleResult());
            timecard.setTargetId(vo.getTargetId());
            timecard.setModule(vo.getModule());
            timecard.setContact(vo.getContact());
            timecard.setLongitude(vo.getLongitude());
            timecard.setLatitude(vo.getLatitude());
            timecard.setLoc(vo.getLoc());
            Intent intent = new Intent();
            intent.setClass(this, SignOutSideDetailActivity.class);
            // The receiving screen reads the Timecard from the "timecard" extra, so this key must
            // match what it expects.
            intent.putExtra("timecard", timecard);
            startActivity(intent);
            // Uses the same right-to-left slide as the workflow links.
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
