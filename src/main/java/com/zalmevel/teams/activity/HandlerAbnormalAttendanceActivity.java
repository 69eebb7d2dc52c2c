package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.HandlerAbnormalAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.logic.BaseAttendaceManageCallback;
import com.zalmevel.teams.model.HandlerAttendanceParam;
import com.zalmevel.teams.model.HandlerAttendanceVo;

import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * The attendance appeals waiting for the manager: each can be passed (NORMAL), not passed
 * (AGAINST) or returned (RECALL) from its row menu; a tap opens HandlerAttendDetailActivity.
 */
public class HandlerAbnormalAttendanceActivity extends SwipeBaseActivity {

	CSwipeRefreshLayout mRefreshLayout;
	ListView mListView;
	TextView mTransparentTextView;

	private final ArrayList<HandlerAttendanceVo> mList = new ArrayList<>();
	private HandlerAbnormalAdapter mAdapter;
	private AttendanceManage mAttendanceManage;

	public static void launch(Context context) {
		Intent intent = new Intent(context, HandlerAbnormalAttendanceActivity.class);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof android.app.Activity) {
			((android.app.Activity) context).overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handler_abnormal_attendance);
		ButterKnife.bind(this);
		setCustomTitle(R.string.handle_abnomal_attendance_title);
		mAttendanceManage = AttendanceManage.getInstance(this);
		mAttendanceManage.regAttendanceManageCallback(callback);

		mAdapter = new HandlerAbnormalAdapter(this, mList);
		mAdapter.setHandlerAttendImpl(new HandlerAbnormalAdapter.HandlerAttendImpl() {
			@Override
			public void onReturnMenuClick(HandlerAttendanceVo vo) {
				deal(vo, "RECALL");
			}

			@Override
			public void onPassMenuClick(HandlerAttendanceVo vo) {
				deal(vo, "NORMAL");
			}

			@Override
			public void onNoPassMenuClick(HandlerAttendanceVo vo) {
				deal(vo, "AGAINST");
			}

			@Override
			public void onSwipeStartOpen() {
				setSwipeBackEnable(false);
			}

			@Override
			public void onSwipeStartClose() {
				setSwipeBackEnable(true);
			}

			@Override
			public void onSwipeUpdate() {
			}

			@Override
			public void onHandlerRelease() {
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HandlerAttendanceVo vo = (HandlerAttendanceVo) parent.getItemAtPosition(position);
				if (vo == null) {
					return;
				}
				Intent intent = new Intent(mContext, HandlerAttendDetailActivity.class);
				intent.putExtra("handlerAttendanceVo", vo);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
		mRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
				Constants.colorRes[2], Constants.colorRes[3]);
		mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
		loadData();
	}

	private void loadData() {
		mRefreshLayout.setRefreshing(true);
		mAttendanceManage.getHandlerAttendData(callback.getCallbackId(), new HandlerAttendanceParam());
	}

	private void deal(HandlerAttendanceVo vo, String dealResult) {
		if (vo == null) {
			return;
		}
		showProgressDialog(true);
		mAttendanceManage.dealWithAppeal(callback.getCallbackId(), vo.getAppealId(), dealResult, "");
	}

	private final BaseAttendaceManageCallback callback = new BaseAttendaceManageCallback() {
		@Override
		public void onGetHandleAttendListData(ArrayList<HandlerAttendanceVo> list, long callbackId) {
			if (callbackId != getCallbackId()) {
				return;
			}
			mList.clear();
			mList.addAll(list);
			Constants.mTempHandlerAttendsVoList = new ArrayList<>(list);
			mAdapter.notifyDataSetChanged();
			mTransparentTextView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onDealWithAppealReturn(long callbackId, int updateFlag, String appealId,
				String dealResult, String suggestion) {
			if (callbackId != getCallbackId()) {
				return;
			}
			loadData();
		}

		@Override
		public void onApiFinished() {
			mRefreshLayout.setRefreshing(false);
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAttendanceManage.unRegAttendanceManageCallback(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
