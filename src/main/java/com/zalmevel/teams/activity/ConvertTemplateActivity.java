/*
 * Turns a mainline, identified by the id and name in the intent, into a template with a
 * user-chosen name and category. After the views are bound, initData reads the intent and
 * registers the MainlineManage callback, then a template query fills the category list, with the
 * "others" category selected by default. Tapping the category row opens a single-choice dialog,
 * and the confirm menu item sends the conversion; on success a toast is shown and the screen
 * closes. The callback is unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.MainlineCategory;
import com.zalmevel.teams.model.TargetTemplateVo;

import java.util.ArrayList;
import java.util.Map;

public class ConvertTemplateActivity extends SwipeBaseActivity {

	@BindView(R.id.category_name)
	TextView mCategoryName;
	@BindView(R.id.template_name)
	EditText mTemplateName;
	@BindView(R.id.category_linearlayout)
	LinearLayout mSelectLinearlayout;

	private MainlineManage mManage;
	private String mCurrentGroupId, mMainlineName, mMainlineId;
	private MainlineCategory mSelectedCategory;
	

	private ArrayList<MainlineCategory> mCategoryList;
	private int mSelectedIndex = 0;//默认 未分类（others）
	private String[] groupArray = null;//选择列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_target_layout);
		setCustomTitle(getResources().getString(R.string.target_conver_template));
		// ButterKnife.bind must run before initData, which writes into mTemplateName.
		ButterKnife.bind(this);
		initData();
		bindEvent();
		// Of this query's reply the callback uses only the category list; the template map is
		// ignored.
		getServerData("teamTemplate");
	}

	private void getServerData(String type) {
		mManage.queryTargetTemplate(callback.getCallbackId(), type);
	}

	private void initData() {
		//getIntentData
		mCurrentGroupId = getIntent().getStringExtra("EXTRA_TARGET_CURRENT_GROUP_ID");
		mMainlineName = getIntent().getStringExtra("EXTRA_TARGET_CURRENT_NAME");
		mMainlineId = getIntent().getStringExtra("EXTRA_OBJECTID");
		mManage = MainlineManage.getInstance(mContext);
		mManage.regMainlineManageListener(callback);
		// Prefills the template name with the mainline name and moves the cursor after it.
		if (!TextUtils.isEmpty(mMainlineName)) {
			mTemplateName.setText(mMainlineName);
			mTemplateName.setSelection(mMainlineName.trim().length());
		}

	}

	private BaseMainlineManageCallback callback = new BaseMainlineManageCallback() {

		@Override
		public void onReturnTargetTemplate(long callbackId,
                                           ArrayList<MainlineCategory> mainlineCategories, Map<String, ArrayList<TargetTemplateVo>> arrayListMap) {
			super.onReturnTargetTemplate(callbackId, mainlineCategories, arrayListMap);
			// Replies that carry another callback id belong to other listeners of the shared
			// manager and are ignored.
			if (callbackId != getCallbackId()) {
				return;
			}
			// A null or empty category list leaves the previous list and labels unchanged.
			if (mainlineCategories != null && mainlineCategories.size() > 0) {
				mCategoryList = mainlineCategories;
				setData();
			}
		}

		@Override
		public void convertTemplateSuccess(long callbackId) {
			super.convertTemplateSuccess(callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			Toast.makeText(mContext, getResources().getString(R.string.target_conver_success), Toast.LENGTH_SHORT).show();
			onBackPressed();
		}
	};

	private void setData() {
		if (mCategoryList != null && mCategoryList.size() > 0) {
			// Labels use "" for null or nameless categories, so each label's index matches its
			// index in mCategoryList.
			groupArray = new String[mCategoryList.size()];
			for (int i = 0; i < mCategoryList.size(); i++) {
				if (mCategoryList.get(i) != null && !TextUtils.isEmpty(mCategoryList.get(i).getName())) {
					groupArray[i] = mCategoryList.get(i).getName();
				} else {
					groupArray[i] = "";
				}
			}
			// Preselects the first category whose id is "others"; the dialog then opens on that
			// index.
			for (int i = 0; i < mCategoryList.size(); i++) {
				MainlineCategory cate = mCategoryList.get(i);
				if (cate != null && !TextUtils.isEmpty(cate.getId()) && cate.getId().equals("others")) {
					mSelectedIndex = i;
					mSelectedCategory = cate;
					break;
				}
			}
			// If no "others" entry exists, the label shows the earlier selected category, or is
			// blank when none was chosen.
			if (mSelectedCategory != null && !TextUtils.isEmpty(mSelectedCategory.getName())) {
				mCategoryName.setText(mSelectedCategory.getName());
			} else {
				mCategoryName.setText("");
			}
		}
	}

	private void bindEvent() {
		mSelectLinearlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ConvertTemplateActivity.this);
				builder.setTitle(R.string.str_classification);
				builder.setSingleChoiceItems(groupArray, mSelectedIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index changes as soon as a row is tapped, before OK; cancelling
						// keeps that index highlighted the next time, while mSelectedCategory
						// stays unchanged.
						if (which != mSelectedIndex) {
							mSelectedIndex = which;
						}
					}
				});
				builder.setPositiveButton(getResourcesString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK commits the highlighted index to mSelectedCategory only when it lies
						// inside the loaded list.
						if (mCategoryList != null && mSelectedIndex < mCategoryList.size()) {
							if (mCategoryList.get(mSelectedIndex) != null) {
								mSelectedCategory = mCategoryList.get(mSelectedIndex);
								if (!TextUtils.isEmpty(mSelectedCategory.getName())) {
									mCategoryName.setText(mSelectedCategory.getName());
								}
							}
						}
					}
				});
				builder.setNegativeButton(getResourcesString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (mManage != null) {
            mManage.unRegMainlineManageListener(callback);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.menu_right) {
			// An empty name stops the request and shows a reminder toast.
			if (TextUtils.isEmpty(mTemplateName.getText().toString())) {
				Toast.makeText(mContext, getResources().getString(R.string.target_conver_template_name_remind), Toast.LENGTH_SHORT).show();
				return super.onOptionsItemSelected(item);
			}
            if (!TextUtils.isEmpty(mTemplateName.getText().toString()) && !TextUtils.isEmpty(mMainlineId)) {
                // Sends the conversion with the category id, or null when no category was chosen;
                // the reply arrives in convertTemplateSuccess.
                mManage.convertToTemplate(callback.getCallbackId(), mMainlineId, mTemplateName.getText().toString(),
                        mSelectedCategory == null ? null : mSelectedCategory.getId());
            }
		}
		return super.onOptionsItemSelected(item);
	}
}
