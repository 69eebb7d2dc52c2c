package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.TargetItemDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one module linked to a project ("SELECTED_IDS"), loaded with
 * MainlineManage.getTargetLinkNew; a tap opens the item.
 */
public class TargetItemDataActivity extends SwipeBaseActivity {

	private final List<TargetItemDataModel> mItems = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private MainlineManage mMainlineManage;
	private Module mModule;

	public static void launch(Activity activity, String mainlineId, Module module) {
		Intent intent = new Intent(activity, TargetItemDataActivity.class);
		intent.putExtra("SELECTED_IDS", mainlineId);
		intent.putExtra("MODULE", module);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		mModule = (Module) getIntent().getSerializableExtra("MODULE");
		if (mModule != null && mModule.getDisplayName() != 0) {
			setCustomTitle(mModule.getDisplayName());
		}
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = OpenIntentUtilty.getModuleDetailIntent(mModule,
						mItems.get(position).getId(), mContext);
				if (intent != null) {
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				}
			}
		});
		mMainlineManage = MainlineManage.getInstance(this);
		mMainlineManage.regMainlineManageListener(callback);
		showProgressDialog(true);
		mMainlineManage.getTargetLinkNew(callback.getCallbackId(),
				getIntent().getStringExtra("SELECTED_IDS"), null, mModule);
	}

	private final BaseMainlineManageCallback callback = new BaseMainlineManageCallback() {
		@Override
		public void onGetMainlineLinkDominsSuccess(long callbackId, ArrayList<TargetItemDataModel> data) {
			if (callbackId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			mItems.clear();
			mAdapter.clear();
			if (data != null) {
				mItems.addAll(data);
				for (TargetItemDataModel item : data) {
					mAdapter.add(item.getName());
				}
			}
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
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
