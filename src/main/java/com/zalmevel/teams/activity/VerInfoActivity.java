package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.widget.ScrollView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.VerInfoView;
import com.zalmevel.teams.db.VerInfoDao;
import com.zalmevel.teams.logic.BaseVerInfoManageCallback;
import com.zalmevel.teams.logic.VerInfoManage;
import com.zalmevel.teams.model.VerInfo;

import java.util.List;

/**
 * The version history (what each version brought): the stored list at once, then the one from
 * the server (VerInfoManage).
 */
public class VerInfoActivity extends SwipeBaseActivity {

	private VerInfoView mVerInfoView;
	private VerInfoManage mVerInfoManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		mVerInfoView = new VerInfoView(this);
		scrollView.addView(mVerInfoView);
		setContentView(scrollView);
		setCustomTitle(R.string.str_version);
		mVerInfoView.show(VerInfoDao.getInstance(this).loadVerInfos());
		mVerInfoManage = VerInfoManage.getInstance(this);
		mVerInfoManage.regUpdateInfoManageListener(callback);
		mVerInfoManage.getVerInfoList(callback.getCallbackId());
	}

	private final BaseVerInfoManageCallback callback = new BaseVerInfoManageCallback() {
		@Override
		public void getVerInfoListSuccess(long id, List<VerInfo> items) {
			if (id != getCallbackId() || items == null) {
				return;
			}
			mVerInfoView.removeAllViews();
			mVerInfoView.show(items);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mVerInfoManage.unRegUpdateInfoManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
