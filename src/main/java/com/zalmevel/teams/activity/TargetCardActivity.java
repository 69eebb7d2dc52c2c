package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.TargetCardAppAdapter;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineLinkMenuVo;

import java.util.ArrayList;

/**
 * The card of a project ("EXTRA_MAINLINE_ID"): its name, a button to its details
 * (MainlineDetailActivity) and the grid of its linked modules (TargetCardAppAdapter, from the
 * project's menu configuration).
 */
public class TargetCardActivity extends SwipeBaseActivity {

	private static final int COLUMNS = 4;

	private String mMainlineId;
	private RecyclerView mAppsView;
	private MainlineManage mMainlineManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainlineId = getIntent().getStringExtra("EXTRA_MAINLINE_ID");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		TextView nameView = new TextView(this);
		nameView.setPadding(padding, padding, padding, padding);
		Button detailButton = new Button(this);
		detailButton.setText(R.string.shortcuts_mainline);
		mAppsView = new RecyclerView(this);
		mAppsView.setLayoutManager(new GridLayoutManager(this, COLUMNS));
		root.addView(nameView);
		root.addView(detailButton);
		root.addView(mAppsView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(root);
		setCustomTitle(R.string.shortcuts_mainline);

		mMainlineManage = MainlineManage.getInstance(this);
		mMainlineManage.regMainlineManageListener(callback);
		Mainline mainline = TextUtils.isEmpty(mMainlineId) ? null : mMainlineManage.loadMainline(mMainlineId);
		if (mainline != null) {
			nameView.setText(mainline.getName());
		}
		detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainlineDetailActivity.class);
				intent.putExtra("SELECTED_IDS", mMainlineId);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
		mAppsView.setAdapter(new TargetCardAppAdapter(this, COLUMNS, mMainlineId,
				new ArrayList<MainlineLinkMenuVo>()));
		if (!TextUtils.isEmpty(mMainlineId)) {
			mMainlineManage.queryMainlineLinkMenuConfig(callback.getCallbackId(), mMainlineId);
		}
	}

	private final BaseMainlineManageCallback callback = new BaseMainlineManageCallback() {
		@Override
		public void onQueryMainlineLinkMenuList(long callbackId, ArrayList<MainlineLinkMenuVo> menus) {
			if (callbackId != getCallbackId()) {
				return;
			}
			mAppsView.setAdapter(new TargetCardAppAdapter(TargetCardActivity.this, COLUMNS,
					mMainlineId, menus != null ? menus : new ArrayList<MainlineLinkMenuVo>()));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMainlineManage.unRegMainlineManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
