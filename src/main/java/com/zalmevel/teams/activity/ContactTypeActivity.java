/*
 * Lets the user pick visit types, either one or several, from a list fetched through
 * CustomerManage, and returns the choice to the caller as an activity result. onCreate reads the
 * mode and any preselected mark values from the intent. init registers the manager callback and
 * binds the adapter, and onDestroy unregisters the callback. A row tap changes either the
 * adapter's position map (single mode) or mSelectedMarkValue (multi mode), and getView redraws the
 * checkboxes from that state. The confirm menu item packs the selection into the result intent
 * under EXTRA_SELECTED_TYPE.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.TagAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContactTypeActivity extends BaseActivity {

	/**
	 * Intent key used both to receive the preselected item and to return the result.
	 */
	public static final String EXTRA_SELECTED_TYPE = "EXTRA_SELECTED_TYPE";

	private ListView typeListView = null;
	private ArrayList<CustomerPropery> mCustomerProperies = null;

	private CustomerManage mCustomerManage = null;
	/**
	 * Stays true when the caller passes no SINGLE_CHOICE extra; it picks which selection state the
	 * adapter and the click handler use.
	 */
	private boolean isSingle = true;
	/**
	 * Current single-mode choice: set from the intent in init, changed by the adapter's setTag,
	 * and returned on confirm.
	 */
	private CustomerPropery selectItem;
	//多选时已选中的 markValue 列表
	private ArrayList<String> mSelectedMarkValue;
	private MyArrAdapter mAdapter;
	private CSwipeRefreshLayout mPullRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacttype);
		isSingle = getIntent().getBooleanExtra("SINGLE_CHOICE", true);
		//使用markValue 做唯一标记
		mSelectedMarkValue = getIntent().getStringArrayListExtra("EXTRA_CONTACT_MARK_VALUE_LIST");
		// A missing extra becomes an empty list, so the click handler can call contains, add and
		// remove on it directly.
		if (mSelectedMarkValue == null) {
			mSelectedMarkValue = new ArrayList<>();
		}
		init();
		bandEvents();
	}

	private void init() {
		setCustomTitle(getString(R.string.contact_type_select));
		selectItem = (CustomerPropery) getIntent().getSerializableExtra(
				EXTRA_SELECTED_TYPE);
		mCustomerManage = CustomerManage.getInstance(this);
		// The callback is registered before initTypeList sends its first request so that replies
		// reach this screen; onDestroy removes it.
		mCustomerManage.regCustomerManageListener(mCustomerManageCallback);
		mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		// Uses the first four entries of Constants.colorRes for the refresh spinner colours.
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);
		setHomeAsBackImage();
		typeListView = (ListView) findViewById(R.id.lv_contacttype);
		// initTypeList must run before the adapter is built, because the adapter keeps the list
		// reference it is given.
		initTypeList();
		mAdapter = new MyArrAdapter(ContactTypeActivity.this, mCustomerProperies);
		typeListView.setAdapter(mAdapter);
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh repeats the same request; the reply comes through
				// mCustomerManageCallback, which rebinds the adapter and stops the spinner.
				mCustomerManage.getCustomerPropertyList(1,
						CustomerPropertyType.visittype);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCustomerManage.unRegCustomerManageListener(mCustomerManageCallback);
	}

	/**
	 * Starts a request for the visit-type list and fills mCustomerProperies from
	 * loadCustomerProperies; onGetCustomerPropertySuccess later replaces that list.
	 */
	private void initTypeList() {
		mCustomerProperies = new ArrayList<CustomerPropery>();
		mCustomerManage
				.getCustomerPropertyList(1, CustomerPropertyType.visittype);
		mCustomerProperies = mCustomerManage
				.loadCustomerProperies(CustomerPropertyType.visittype);
	}

	/**
	 * In single mode a position-to-"true"/"false" map records which row is checked, while multi
	 * mode reads mSelectedMarkValue directly.
	 */
	private class MyArrAdapter extends BaseAdapter {
		private  final Map<Integer, String> selectedMap = new HashMap<>();
		private final Context mContext;
		private ArrayList<CustomerPropery> typeStrings;

		private MyArrAdapter(Context context, ArrayList<CustomerPropery> varCusPrpVos) {
			mContext = context;
			typeStrings = varCusPrpVos;
			//初始化单选数据
			if (isSingle) {
				initializeData();
			}
		}

		private void updateData(ArrayList<CustomerPropery> typeStrings) {
			this.typeStrings = typeStrings;
			//初始化单选数据
			initializeData();
			this.notifyDataSetChanged();
		}

		/**
		 * Matches rows to selectItem by markValue rather than by object, so the preselection
		 * survives a reload. For example, a selectItem with markValue "x" and rows [a, x, b] give
		 * {0:false, 1:true, 2:false}.
		 */
		private void initializeData() {
			for (int i = 0; i < typeStrings.size(); i++) {
				if (selectItem != null && typeStrings.get(i).getMarkValue().equals(selectItem.getMarkValue())) {
					selectedMap.put(i, "true");
				} else {
					selectedMap.put(i, "false");
				}
			}
		}

		public int getCount() {
			if (typeStrings != null) {
				return typeStrings.size();
			}

			return 0;
		}

		public Object getItem(int position) {
			return typeStrings.get(position);
		}

		/**
		 * Reports whether a position is checked in the single-mode map.
		 */
		public boolean getTag(int position) {
			return selectedMap.get(position).equals("true");
		}

		/**
		 * Toggles the tapped row and clears every other one, so after a tap at most one row is
		 * "true". For example, from {0:false, 1:true}, tapping 1 sets it false and selectItem to
		 * null; tapping 0 instead sets 0 true, 1 false, and selectItem to item 0.
		 */
		private void setTag(int position) {
			try {
				selectItem = typeStrings.get(position);
				if (selectedMap.get(position).equals("true")) {
					selectedMap.put(position, "false");
					selectItem = null;
				} else {
					selectedMap.put(position, "true");
				}

				for (int i = 0; i < typeStrings.size(); i++) {
					if (i != position) {
						selectedMap.put(i, "false");
					}
				}

				this.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TagAdapter.TagViewHolder viewHolder;
			// New rows inflate the selectable layout and cache their views in a TagViewHolder;
			// recycled rows reuse the holder stored in the view's tag.
			if (convertView == null) {
				viewHolder = new TagAdapter.TagViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if (inflater != null) {
					convertView = inflater.inflate(R.layout.list_item_selectable, null);
					viewHolder.titleView = (TextView) convertView
							.findViewById(R.id.tv_title);
					viewHolder.checkBox = (CustomCheckBox) convertView
							.findViewById(R.id.cb_selecter);
					// The checkbox ignores touches, so a tap reaches the list's item click
					// listener instead.
					viewHolder.checkBox.setClickable(false);
					convertView.setTag(viewHolder);
				}
			} else {
				viewHolder = (TagAdapter.TagViewHolder) convertView.getTag();
			}
			viewHolder.titleView.setText(typeStrings.get(position).getName());
			// A recycled row keeps the checked state of the row it showed before, so the checkbox
			// is set only when that state differs from the stored one.
			if (isSingle) {
				if (viewHolder.checkBox.isChecked()
						&& (selectedMap.get(position) == null || selectedMap
								.get(position).equals("false"))) {
					viewHolder.checkBox.setChecked(false);
				}
				if (!viewHolder.checkBox.isChecked()
						&& (selectedMap.get(position) != null && selectedMap
								.get(position).equals("true"))) {
					viewHolder.checkBox.setChecked(true, true);
				}
			} else {
				// With no selected mark values every row is shown unchecked and the rest of the
				// method is skipped.
				if (mSelectedMarkValue == null || mSelectedMarkValue.size() <= 0) {
					//如果都不相等 则强制显示为未选中
					if (viewHolder.checkBox.isChecked()) {
						viewHolder.checkBox.setChecked(false);
					}
					return convertView;
				}
				if (typeStrings.get(position) != null && !TextUtils.isEmpty(typeStrings.get(position).getMarkValue())) {
					if (mSelectedMarkValue.contains(typeStrings.get(position).getMarkValue())) {
						if (!viewHolder.checkBox.isChecked()) {
							viewHolder.checkBox.setChecked(true, true);
						}
					} else {
						if (viewHolder.checkBox.isChecked()) {
							viewHolder.checkBox.setChecked(false);
						}
					}
				}
			}

			return convertView;
		}

	}

	private void bandEvents() {
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					if (isSingle) {
						// indexOf maps the tapped item back to its index in mCustomerProperies,
						// the same list the adapter holds after each update, and setTag toggles
						// that index.
						int tag = mCustomerProperies.indexOf(parent.getItemAtPosition(position));
						mAdapter.setTag(tag);
					} else {
						//点击结果为多选
						CustomerPropery selectItem = (CustomerPropery) parent.getAdapter().getItem(position);
						if (selectItem != null && !TextUtils.isEmpty(selectItem.getMarkValue())) {
							//当选中时，这个值不在列表中，将其加入列表 否则，移除
							if (!mSelectedMarkValue.contains(selectItem.getMarkValue())) {
								mSelectedMarkValue.add(selectItem.getMarkValue());
							} else {
								mSelectedMarkValue.remove(selectItem.getMarkValue());
							}
						}
						// Redraws the rows so getView reads the changed mark value list.
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private final BaseCustomerManageCallback mCustomerManageCallback = new BaseCustomerManageCallback() {


		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Stops the refresh spinner once a manager call has finished.
			mPullRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onGetCustomerPropertySuccess(
				ArrayList<CustomerPropery> varCusPrpVos) {
			super.onGetCustomerPropertySuccess(varCusPrpVos);
			// Replaces the list and rebuilds the selection map from selectItem, so the checked row
			// follows the new data.
			mCustomerProperies = varCusPrpVos;
			mAdapter.updateData(mCustomerProperies);
		}

		@Override
		public void onCreateCustomerProperySuccess(
				CustomerPropery varCusPrpVo) {
			super.onCreateCustomerProperySuccess(varCusPrpVo);
			if (mCustomerProperies == null) {
				mCustomerProperies = new ArrayList<CustomerPropery>();
			}

			// Appends the newly created property and rebuilds the adapter state around it.
			mCustomerProperies.add(varCusPrpVo);
			mAdapter.updateData(mCustomerProperies);
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The shared menu's right item becomes the confirm button with the theme's confirm icon.
		MenuItem menuItem = menu.findItem(R.id.menu_right);
		menuItem.setTitle(getResourcesString(R.string.ok)).setIcon(
				ThemeUtils.getConfirmIcon());
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else if (id == R.id.menu_right) {
			Intent intent = new Intent();
			// Single mode returns the chosen CustomerPropery, or an empty string when nothing is
			// checked; multi mode returns the mark value list, or null when that list is empty.
			if (isSingle) {
				intent.putExtra(EXTRA_SELECTED_TYPE, selectItem == null ? "" : selectItem);
			} else {
				intent.putExtra(EXTRA_SELECTED_TYPE, mSelectedMarkValue != null && mSelectedMarkValue.size() > 0 ? mSelectedMarkValue : null);
			}
			setResult(Activity.RESULT_OK, intent);
			finish();
			// Plays the slide-out animation after finishing.
			overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
		}
		return super.onOptionsItemSelected(item);
	}

}
