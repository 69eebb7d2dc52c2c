/*
 * Shows a list of grades loaded through EmployeeManage, lets the user highlight one and returns
 * it. onCreate builds the views, registers a callback, shows a progress dialog and requests the
 * list, and pull-to-refresh repeats that request. Each success replaces mList and builds a new
 * adapter that is highlighted by name, and onApiFinished stops both the spinner and the dialog.
 * Tapping stores mSelectedPosition. Save returns its id and name with RESULT_OK, or finishes
 * without a result when nothing was tapped.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.SelectPositionAdapter;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.SelectPositionVo;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

/**
 * 选择职位Activity
 */
public class SelectPositionActivity extends SwipeBaseActivity {

	// 数据
	private String rankName;//当前设置的职位
	private String mLoginId;//当前登录人ID
	private SelectPositionAdapter mAdapter;
	private List<SelectPositionVo> mList;
	/**
	 * Stays null until the user taps a row. On a reload it decides the highlight in place of
	 * rankName.
	 */
	private SelectPositionVo mSelectedPosition;

	// 网络获取数据
	private EmployeeManage mMangeage;//职员管理

	// 控件
	private CSwipeRefreshLayout mRefreshLayout;
	private ListView mListView;

	IEmployeeManageCallback callback = new BaseEmployeeManageCallback() {

		@Override
		public void OnGetGradeSuccess(SelectPositionVo vo) {
			// Every successful load, including a refresh, sets mList and rebuilds the adapter.
			mList = vo.getList();
			mAdapter = new SelectPositionAdapter(SelectPositionActivity.this, vo.getList());
			// The highlight is matched by name, using the current pick if any, else the rank
			// passed in as "rank_name".
			mAdapter.setSelected(mSelectedPosition != null ? mSelectedPosition.getName() : rankName);
			mListView.setAdapter(mAdapter);
		}

		@Override
		public void OnGetGradeFailed() {
			Toast.makeText(SelectPositionActivity.this, R.string.get_fail, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Clears both progress indicators, whichever one started this request: the startup
			// dialog or the pull-to-refresh spinner.
			mRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_position_layout);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.select_rank));
		// The views must exist before the callback is registered, since the callback writes to
		// mListView and mRefreshLayout.
		initView();
		rankName = getIntent().getStringExtra("rank_name");
		mLoginId = SharedPreferencesUtil.getLoginUserId(this);
		mMangeage = EmployeeManage.getInstance(this);
		mMangeage.regEmployeeManageListener(callback);
		showProgressDialog(true);
		mMangeage.getGradeList();
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The refresh only sends a new request; the success callback then rebuilds the
				// adapter, and onApiFinished clears the spinner.
				mMangeage.getGradeList();
				mRefreshLayout.setRefreshing(true);
			}
		});

	}

	private void initView() {
		mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.select_postion_pull_refresh_layout);
		mListView = (ListView) findViewById(R.id.select_postion_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mList, which is filled from the same response that built
				// the current adapter.
				mSelectedPosition = mList.get(position);
				mAdapter.setSelected(mSelectedPosition.getName());
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMangeage.unRegEmployeeManageListener(callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.select_position_menu_item, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.select_position_save).setIcon(ThemeUtils.getSaveIcon());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.select_position_save:
			// With no pick, the activity finishes without calling setResult, so the caller gets
			// Android's default RESULT_CANCELED.
			if (mSelectedPosition != null) {
				Intent data = new Intent();
				data.putExtra("selectedPositionId", mSelectedPosition.getId());
				data.putExtra("selectedPositionName",
						mSelectedPosition.getName());
				setResult(RESULT_OK, data);
			}
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
