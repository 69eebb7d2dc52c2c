/*
 * Lets the user pick one appeal type from three rows whose checkboxes exclude each other (manual
 * sign, leave, outside), plus a vacation type from a list when leave is picked, and returns the
 * choice as the activity result. onCreate hides the rows named in the incoming intent list,
 * registers the callback and requests vacation types. The callback's reply fills the list adapter.
 * onClick keeps the checkboxes and mSelectedAppalType in step, and the confirm menu item checks
 * the choice and returns it. onDestroy unregisters the callback.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.VacationTypeAdapter;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.model.VacationTypeVo;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class AppealSelectTypeActivity extends SwipeBaseActivity implements
		View.OnClickListener {

	private ImageView mAppealTypeSelectArrowImageView;
	private ImageView mAskForLeaveSelectArrowImageView;
	private RelativeLayout mAppealTypeSelectRelativelayout;
	private RelativeLayout mAskForLeaveSelectRelativelayout;
	private LinearLayout mExpanableLinearlayout;
	private RelativeLayout mRetroactiveRelativelayout;
	private RelativeLayout mAskForLeaveRelativelayout;
	private RelativeLayout mLeaveOutSideRelativelayout;
	private CheckBox mRetroactiveCheckBox;
	private CheckBox mAskForLeaveCheckBox;
	private CheckBox mLeaveOutSideCheckBox;
	private TextView mAppealTypeSelectValueTextView;
	private TextView mAskForLeaveSelectValueTextView;
	private ListView mListView;
	private VacationTypeAdapter mAdapter;
	private View mBottomLine;
	private LinearLayout mAskForLeaveExpanableLinearlayout;
	/**
	 * Null while no row is checked, otherwise "manualSign", "leave" or "outSide"; it is set only
	 * in onClick.
	 */
	private String mSelectedAppalType;
	/**
	 * Read from the adapter only when confirm is pressed, so it reflects the list's checked item
	 * at that moment.
	 */
	private VacationTypeVo mSelectedAppelVacation;
	private AttendanceManage mManage;
	/**
	 * Appeal types whose rows are hidden; only "leave" and "outSide" are looked for, so the
	 * manual-sign row always stays visible.
	 */
	private List<String> mAttendTypeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appeal_type_layout);
		setHomeAsBackImage();
		setCustomTitle(getResourcesString(R.string.appeal_type));
		// An unchecked cast of the extra; if the extra is absent this is null and every row stays
		// visible.
		mAttendTypeList = (List<String>)getIntent().getSerializableExtra("attendAppealTypeList");
		mBottomLine = findViewById(R.id.appeal_type_layout_line);
		mManage = AttendanceManage.getInstance(this);
		// Registration comes before the query, so the callback is already in place when the reply
		// for this callbackId arrives.
		mManage.regAttendanceManageCallback(callback);
		mManage.queryVacationType(callback.getCallbackId());
		// Must run before the visibility block and the item listener below, which use the views it
		// binds.
		initView();
		if(mAttendTypeList != null){
			if(mAttendTypeList.contains("leave")){
				mAskForLeaveRelativelayout.setVisibility(View.GONE);
			}
			if(mAttendTypeList.contains("outSide")){
				mLeaveOutSideRelativelayout.setVisibility(View.GONE);
			}
			// The divider follows only the outside row, e.g. ["outSide"] hides that row and the
			// line, while ["leave"] hides the leave row but keeps the line.
			if(mLeaveOutSideRelativelayout.getVisibility() == View.GONE){
				mBottomLine.setVisibility(View.GONE);
			}
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// Shows the tapped type's name in the leave summary and stores its id in
						// the adapter, which later answers getCheckedVacationType; any exception
						// is printed and the tap is ignored.
						VacationTypeVo vacationType = (VacationTypeVo) parent.getAdapter().getItem(position);
						mAskForLeaveSelectValueTextView.setText(vacationType.getName());
						mAdapter.setCheckId(vacationType.getId());
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard skips unregistering if the activity is destroyed before onCreate has set the
		// manager.
		if(mManage != null){
			mManage.unRegAttendanceManageCallback(callback);
		}
	}
	
	/**
	 * A field initializer, so it exists before onCreate registers it and uses its callback id for
	 * the query.
	 */
	BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback(){
		@Override
		public void onGetVacationTypeSuccess(long callbackId,
				ArrayList<VacationTypeVo> vacationList) {
			super.onGetVacationTypeSuccess(callbackId, vacationList);
			// On a null or empty reply no adapter is set, so mAdapter stays null and confirming
			// with leave checked fails the vacation-type check.
			if (vacationList != null && vacationList.size() > 0) {
				mAdapter = new VacationTypeAdapter(AppealSelectTypeActivity.this, vacationList);
				mListView.setAdapter(mAdapter);
			}
		}
	};
	
	/**
	 * Binds the views and sends the clicks on the five rows to onClick; the checkboxes are only
	 * changed from there.
	 */
	private void initView(){
		mAppealTypeSelectArrowImageView = (ImageView)findViewById(R.id.appeal_type_arrow_icon);
		mAskForLeaveSelectArrowImageView = (ImageView)findViewById(R.id.appeal_type_ask_for_learve_arrow_icon);
		mAppealTypeSelectRelativelayout = (RelativeLayout)findViewById(R.id.appeal_type_relativelayout);
		mAskForLeaveSelectRelativelayout = (RelativeLayout)findViewById(R.id.appeal_type_ask_for_leave_relativelayout);
		mExpanableLinearlayout = (LinearLayout)findViewById(R.id.appeal_type_expanable_linearlayout);
		mRetroactiveRelativelayout = (RelativeLayout)findViewById(R.id.retroactive_relativelayout);
		mAskForLeaveRelativelayout = (RelativeLayout)findViewById(R.id.ask_for_leave_relativelayout);
		mLeaveOutSideRelativelayout = (RelativeLayout)findViewById(R.id.leave_outside_relativelayout);
		mRetroactiveCheckBox = (CheckBox)findViewById(R.id.retroactive_checkbox);
		mAskForLeaveCheckBox = (CheckBox)findViewById(R.id.ask_for_leave_checkbox);
		mLeaveOutSideCheckBox = (CheckBox)findViewById(R.id.leave_outside_checkbox);
		mAppealTypeSelectValueTextView = (TextView)findViewById(R.id.appeal_type_value_textview); 
		mAskForLeaveSelectValueTextView = (TextView)findViewById(R.id.appeal_type_ask_for_leave_value_textview);
		mListView = (ListView)findViewById(R.id.appeal_type_listview);
		mAskForLeaveExpanableLinearlayout = (LinearLayout)findViewById(R.id.ask_for_leave_expanable_linearlayout);
		
		mAppealTypeSelectRelativelayout.setOnClickListener(this);
		mRetroactiveRelativelayout.setOnClickListener(this);
		mAskForLeaveRelativelayout.setOnClickListener(this);
		mLeaveOutSideRelativelayout.setOnClickListener(this);
		mAskForLeaveSelectRelativelayout.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The placard-detail menu is reused; onPrepareOptionsMenu gives its item the OK title and
		// the theme's confirm icon.
		getMenuInflater().inflate(R.menu.menu_placard_detial, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// 确认按钮的标题和图标
		menu.findItem(R.id.menu_create_placard).setTitle(R.string.ok).setIcon(ThemeUtils.getConfirmIcon());
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_create_placard:
			// Without an adapter the previous value is kept, which is null unless an earlier
			// confirm read one.
			if(mAdapter != null){
				mSelectedAppelVacation = mAdapter.getCheckedVacationType();
			}
			// Returning here shows the toast and leaves the screen open, because finish is not
			// reached.
			if(TextUtils.isEmpty(mSelectedAppalType)){
				Toast.makeText(this, getResourcesString(R.string.please_select_appeal_type), Toast.LENGTH_SHORT).show();
				return super.onOptionsItemSelected(item);
			}
			// A vacation type is required only for leave; for other types whatever the adapter
			// reports is still put in the result.
			if(mAskForLeaveCheckBox.isChecked() && (mSelectedAppelVacation == null)){
				Toast.makeText(this, getResourcesString(R.string.please_select_ask_for_leave_type), Toast.LENGTH_SHORT).show();
				return super.onOptionsItemSelected(item);
			}
			Intent intent = new Intent();
			// Callers read these two keys; the vacation extra may be null.
			intent.putExtra("appelaType", mSelectedAppalType);
			intent.putExtra("ask_for_leave_type", mSelectedAppelVacation);
			setResult(RESULT_OK, intent);
			// After finish, control falls through to the shared super call at the end.
			finish();
			break;
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.appeal_type_relativelayout:
			// The header row shows or hides the block of type rows and flips its arrow to match.
			if(mExpanableLinearlayout.getVisibility() == View.VISIBLE){
				mExpanableLinearlayout.setVisibility(View.GONE);
				mAppealTypeSelectArrowImageView.setImageResource(R.drawable.dynamic_arrow_right);
			} else {
				mExpanableLinearlayout.setVisibility(View.VISIBLE);
				mAppealTypeSelectArrowImageView.setImageResource(R.drawable.dynamic_arrow_down);
			}
			break;
		case R.id.appeal_type_ask_for_leave_relativelayout:
			// The leave summary row shows or hides the vacation list the same way.
			if(mListView.getVisibility() == View.VISIBLE){
				mListView.setVisibility(View.GONE);
				mAskForLeaveSelectArrowImageView.setImageResource(R.drawable.dynamic_arrow_right);
			} else {
				mListView.setVisibility(View.VISIBLE);
				mAskForLeaveSelectArrowImageView.setImageResource(R.drawable.dynamic_arrow_down);
			}
			break;
		case R.id.retroactive_relativelayout:
			// Tapping a checked row clears the selection but leaves the summary text as it was;
			// tapping an unchecked row checks it, unchecks the other two and updates the summary.
			if(mRetroactiveCheckBox.isChecked()){
				mRetroactiveCheckBox.setChecked(false);
				mSelectedAppalType = null;
			} else {
				mSelectedAppalType = "manualSign";
				mRetroactiveCheckBox.setChecked(true);
				mAskForLeaveCheckBox.setChecked(false);
				mLeaveOutSideCheckBox.setChecked(false);
				mAppealTypeSelectValueTextView.setText(getResourcesString(R.string.supper_register));
				mAskForLeaveExpanableLinearlayout.setVisibility(View.GONE);
				mAskForLeaveExpanableLinearlayout.setVisibility(View.GONE);
			}
			break;
		case R.id.ask_for_leave_relativelayout:
			// Unchecking leave also hides the vacation section, which only the leave row ever
			// shows.
			if(mAskForLeaveCheckBox.isChecked()){
				mAskForLeaveCheckBox.setChecked(false);
				mSelectedAppalType = null;
				mAskForLeaveExpanableLinearlayout.setVisibility(View.GONE);
			} else {
				mSelectedAppalType = "leave";
				mRetroactiveCheckBox.setChecked(false);
				mAskForLeaveCheckBox.setChecked(true);
				mLeaveOutSideCheckBox.setChecked(false);
				mAppealTypeSelectValueTextView.setText(getResourcesString(R.string.ask_for_leave));
				mAskForLeaveExpanableLinearlayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.leave_outside_relativelayout:
			// Picking outside hides the vacation section, but the adapter's checked vacation type
			// is not cleared.
			if(mLeaveOutSideCheckBox.isChecked()){
				mLeaveOutSideCheckBox.setChecked(false);
				mSelectedAppalType = null;
			} else {
				mSelectedAppalType = "outSide";
				mRetroactiveCheckBox.setChecked(false);
				mAskForLeaveCheckBox.setChecked(false);
				mLeaveOutSideCheckBox.setChecked(true);
				mAppealTypeSelectValueTextView.setText(getResourcesString(R.string.go_out));
				mAskForLeaveExpanableLinearlayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
