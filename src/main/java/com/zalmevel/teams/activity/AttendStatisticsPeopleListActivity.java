/*
 * Shows the people behind one attendance-statistics figure and opens a per-person detail screen
 * when a row is tapped. The intent supplies a date, a type key and a serializable query object.
 * The type picks the title and goes with the query to the shared attendance manager. The manager
 * answers through a registered callback, which keeps only replies tagged with that callback's own
 * id. Each reply then replaces the row list and installs a fresh adapter. The callback is
 * registered in onCreate before the request is sent and unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.AttendStatisticsListVo;
import com.zalmevel.teams.model.AttendStatisticsParam;

import java.util.ArrayList;

public class AttendStatisticsPeopleListActivity extends SwipeBaseActivity {
	@BindView(R.id.attend_people_listview)
	ListView mListView;
	@BindView(R.id.attend_people_date)
	TextView mDateTextView;
	private AttendanceManage mManage;
	private MyAdapter mAdapter;
	/**
	 * Starts as an empty list, so the adapter never sees null. It is replaced wholesale by each
	 * accepted, non-empty result.
	 */
	private ArrayList<AttendStatisticsListVo> mTempList = new ArrayList<>();
	private String mDateString;
	private String mType;
	private AttendStatisticsParam mParam;
	private EmployeeManage mEmployeeManage;
	/**
	 * Receives results from the manager singleton, which other screens may share.
	 */
	private BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {


		@Override
		public void onGetAttendStatisticsData(ArrayList<AttendStatisticsListVo> datas, long callbackId) {
			super.onGetAttendStatisticsData(datas, callbackId);
			// Replies made for other callers carry a different id and are ignored here.
			if(callbackId != getCallbackId()) return;
			// A null or empty result leaves any earlier list and adapter in place; on first load
			// the list stays blank.
			if (datas != null && datas.size()>0) {
				mTempList = datas;
				mAdapter = new MyAdapter();
				mListView.setAdapter(mAdapter);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.attend_people_list);
		setHomeAsBackImage();
		ButterKnife.bind(this);
		// The callback must be registered before the request at the end of onCreate, or the reply
		// could arrive with no listener.
		mManage = AttendanceManage.getInstance(mContext);
		mManage.regAttendanceManageCallback(callback);
		mEmployeeManage = EmployeeManage.getInstance(this);
		mDateString = getIntent().getStringExtra("date");
		mType = getIntent().getStringExtra("type");
		mParam = (AttendStatisticsParam) getIntent().getSerializableExtra("params");

		// Each known type key maps to its own title string; an unknown key keeps the default
		// title.
		switch (mType) {
			case "SIGN_IN_NORMAL":
				setCustomTitle(getString(R.string.attend_statistics_sign_in_people_title));
				break;
			case "SIGN_OUT_NORMAL":
				setCustomTitle(getString(R.string.attend_statistics_sign_out_people_title));
				break;
			case "SIGN_IN_ABSENCE":
				setCustomTitle(getString(R.string.attend_statistics_no_sign_in_people_title));
				break;
			case "SIGN_OUT_ABSENCE":
				setCustomTitle(getString(R.string.attend_statistics_no_sign_out_people_title));
				break;
			case "SIGN_IN_LATE":
				setCustomTitle(getString(R.string.attend_statistics_late_people_title));
				break;
			case "SIGN_OUT_EARLY":
				setCustomTitle(getString(R.string.attend_statistics_leave_early_people_title));
				break;
			case "LEAVE":
				setCustomTitle(getString(R.string.attend_statistics_ask_for_leave_people_title));
				break;
			case "OCHECKIN":
				setCustomTitle(getString(R.string.attend_statistics_attend_sign_out_people_title));
				break;
			default:
				break;
		}

		// The date header is hidden, not left blank, when no date was passed.
		if (!TextUtils.isEmpty(mDateString)) {
			mDateTextView.setText(mDateString);
		} else {
			mDateTextView.setVisibility(View.GONE);
		}

		// Passing the callback's id here is what lets the id check in the callback accept the
		// reply.
		mManage.getAttendStatisticsDetailDataForPeople(callback.getCallbackId(), mParam, mType);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {

					// The row is read back from the adapter, which is backed by the current list.
					AttendStatisticsListVo vo = (AttendStatisticsListVo) parent.getAdapter().getItem(position);
					Intent intent = new Intent();
					intent.setClass(AttendStatisticsPeopleListActivity.this, AttendStatisticsDetailActivity.class);
					// The employee id is written into the shared query object before it goes into
					// the intent. A later tap overwrites it with the next person's id.
					mParam.setEmpId(String.valueOf(vo.getEmpId()));
					intent.putExtra("params", mParam);
					intent.putExtra("date", mDateString);
					intent.putExtra("type", mType);
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});



	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home button behaves like the back key.
		if ((item.getItemId() == android.R.id.home)) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads the enclosing activity's current list on every call.
	 */
	private class MyAdapter extends BaseAdapter {


		@Override
		public int getCount() {
			return mTempList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTempList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and fills it from the item at that position.
			View view = LayoutInflater.from(mContext).inflate(R.layout.attend_people_list_item, null);
			FrescoView iconImageView = (FrescoView) view.findViewById(R.id.attend_people_icon);
			TextView nameTextView = (TextView) view.findViewById(R.id.attend_peple_name);
			TextView numberTextView = (TextView) view.findViewById(R.id.attend_peple_number);
			View leftMargin=view.findViewById(R.id.attend_people_list_bottom_line_margin);
			View nomalMargin=view.findViewById(R.id.attend_people_list_bottom_line_no_margin);
			AttendStatisticsListVo vo = mTempList.get(position);
			try {
				if (vo != null) {
					String imageString=String.valueOf(vo.getEmpId());
					FrescoView.displayUserAvatarP3(iconImageView, mEmployeeManage.loadUser(imageString));
				}

				if(!TextUtils.isEmpty(vo.getStatus()))//考虑离职员工和空值
				{
					// Only the exact status "unavailable" gets the suffix. Any other non-empty
					// status shows the plain name.
					if(vo.getStatus().equals("unavailable")) {
						String shownName = vo.getEmpName();//员工姓名
						String leaveTheJobString = "(" + (mContext.getResources().getString(R.string.leave_the_job)) + ")";//离职红色标注
						String totalName = shownName + leaveTheJobString;
						SpannableString ss = new SpannableString(totalName);
						ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
						// The red colour covers only the appended suffix. With a 3-character name
						// and a 5-character suffix, the span runs from index 3 to 8.
						ss.setSpan(colorSpan,shownName.length(),totalName.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						nameTextView.setText(ss);
					}
					else
						nameTextView.setText(vo.getEmpName());
				}
				else
					nameTextView.setText(vo.getEmpName());
				// The count is turned into a string and substituted into a localized format
				// string.
				String numberTemp = String.format(getResources().getString(R.string.attend_statistics_times),String.valueOf(vo.getTempNumber()));
				numberTextView.setText(numberTemp);
				// Only the last row shows the full-width bottom line; every other row shows the
				// indented one.
				if(position == mTempList.size()-1)
				{
					leftMargin.setVisibility(View.GONE);
					nomalMargin.setVisibility(View.VISIBLE);
				}
				else
				{
					leftMargin.setVisibility(View.VISIBLE);
					nomalMargin.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}


			return view;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the manager from delivering results to this activity after it is
		// destroyed.
		if(mManage != null)
			mManage.unRegAttendanceManageCallback(callback);
	}

}
