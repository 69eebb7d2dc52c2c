package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.CustomerDynamicExpanableAdapter;
import com.zalmevel.teams.logic.CustomerDynamicManage;
import com.zalmevel.teams.logic.impl.ICustomerDynamicCallBack;
import com.zalmevel.teams.model.CommonParam;
import com.zalmevel.teams.model.CustomerDynamicVo;

/**
 * The dynamics (news) of a customer ("customer_id"), grouped, from
 * CustomerDynamicManage.getAllDynamicByCustomerId.
 */
public class CustomerDynamicActivity extends SwipeBaseActivity {

	private ExpandableListView mListView;
	private CustomerDynamicManage mDynamicManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListView = new ExpandableListView(this);
		setContentView(mListView);
		setCustomTitle(R.string.dynamic);
		mDynamicManage = CustomerDynamicManage.getInstance(this);
		mDynamicManage.registerDynamicManageListener(callback);
		CommonParam param = new CommonParam();
		param.setId(getIntent().getStringExtra("customer_id"));
		param.setPageNo(1);
		param.setPageNumber(50);
		showProgressDialog(true);
		mDynamicManage.getAllDynamicByCustomerId(param);
	}

	private final ICustomerDynamicCallBack callback = new ICustomerDynamicCallBack() {
		@Override
		public void onGetAllDynamicByCustomeridSuccess(CustomerDynamicVo result) {
			showProgressDialog(false);
			mListView.setAdapter(new CustomerDynamicExpanableAdapter(mContext, result.getGroupList()));
			for (int i = 0; i < result.getGroupList().size(); i++) {
				mListView.expandGroup(i);
			}
		}

		@Override
		public void onGetAllDynamicByCustomeridFaile(int code) {
			showProgressDialog(false);
		}

		@Override
		public void onAddDynamicSuccess(CustomerDynamicVo result) {
		}

		@Override
		public void onAddDynamicFaile() {
		}

		@Override
		public void onGetMoreDynamicSuccess(CustomerDynamicVo result) {
		}

		@Override
		public void onGetMoreDynamicFaile() {
		}

		@Override
		public void onDeleteDynamicSuccess(String result) {
		}

		@Override
		public void onDeleteDynamicFaile() {
		}

		@Override
		public void onUpdateDynamicSuccess(CustomerDynamicVo result) {
		}

		@Override
		public void onUpdateDynamicFaile() {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDynamicManage.unDynamicManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
