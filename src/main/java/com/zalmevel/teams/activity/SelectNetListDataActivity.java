/*
 * Lets the user pick at most one business property from a list fetched through BusinessManage and
 * hands that pick back to the caller. onCreate reads the title, field name and current pick from
 * the intent and registers a callback. It sends a request only when the field is saleStage,
 * saleSource or saleType. The callback drops replies with another callback id, replaces
 * mProperties and rebuilds seletedMap so that only selectProperty is checked. List taps flip
 * entries in that map and in selectProperty, and the confirm menu item returns selectProperty with
 * RESULT_OK.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseBusinessCallback;
import com.zalmevel.teams.logic.BusinessManage;
import com.zalmevel.teams.model.BusinessProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectNetListDataActivity extends BaseActivity {

	public static final String EXTRA_CURRENT_BUSINESS_PROPERTY = "CURRENT_BUSINESS_PROPERTY";

	public static final String EXTRA_BUSINESS_PROPERTY_FILED = "BUSINESS_PROPERTY_FILED";

	private ListView mListView;

	private String mRequestField;

	private String mTitle;

	private NetDataAdapter mAdapter;

	private ArrayList<BusinessProperties> mProperties = new ArrayList<BusinessProperties>();

	/**
	 * Maps each property id to its checked state. getView and onItemClick unbox the looked-up
	 * value directly, so every listed id needs an entry, which initSelectMap adds each time data
	 * arrives.
	 */
	private Map<String, Boolean> seletedMap = new HashMap<String, Boolean>();

	/**
	 * Starts as the pick passed in by the caller, so confirming without tapping anything returns
	 * that same property.
	 */
	private BusinessProperties selectProperty;

	private BusinessManage mBusinessManage;

	private BaseBusinessCallback mBusinessCallback = new BaseBusinessCallback() {

		@Override
		public void onGetBusinessPropertiesSuccess(long callbackId,
				ArrayList<BusinessProperties> properties) {
			super.onGetBusinessPropertiesSuccess(callbackId, properties);
			// The listener is registered on a shared manager, so replies to other requests are
			// told apart by comparing callback ids.
			if (callbackId != getCallbackId()) {
				return;
			}
			// The list is replaced, not merged, so the checked-state map is rebuilt right after.
			mProperties = properties;

			initSelectMap();

			mAdapter.notifyDataSetChanged();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHomeAsBackImage();
		setContentView(R.layout.activity_select_list_data);

		// The intent must be read first, because initialize uses mTitle and mRequestField.
		getIntentData();
		initialize();
		bandEvents();
	}

	private void getIntentData() {
		mTitle = getIntent().getStringExtra("TITLE");
		mRequestField = getIntent().getStringExtra(EXTRA_BUSINESS_PROPERTY_FILED);
		selectProperty = (BusinessProperties) getIntent().getSerializableExtra(EXTRA_CURRENT_BUSINESS_PROPERTY);
	}

	private void initialize() {
		if (!TextUtils.isEmpty(mTitle)) {
			setCustomTitle(mTitle);
		} else {
			setCustomTitle(getResourcesString(R.string.data_select));
		}
		mBusinessManage = BusinessManage.getInstance(mContext);
		mBusinessManage.regBusinessManageListener(mBusinessCallback);
		// For any other field name no request is sent, so the list stays empty.
		if (mRequestField.equals("saleStage") || mRequestField.equals("saleSource") || mRequestField.equals("saleType")) {
			mBusinessManage.getBusinessProperties(mBusinessCallback.getCallbackId(), mRequestField, "1", String.valueOf(Integer.MAX_VALUE));
		}
		mListView = (ListView) findViewById(R.id.data_list);
		mAdapter = new NetDataAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void bandEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a checked row unchecks it and clears selectProperty. Tapping an
				// unchecked row first clears every row and then checks only that one, so at most
				// one row stays checked. For example, with A checked, tapping B gives A false, B
				// true and selectProperty B; tapping B again leaves nothing checked.
				if (mProperties.get(position) != null && seletedMap != null) {
					if (seletedMap.get(mProperties.get(position).getId())) {
						seletedMap.put(mProperties.get(position).getId(), false);
						selectProperty = null;
					} else {
						for (BusinessProperties properties : mProperties) {
							seletedMap.put(properties.getId(), false);
						}
						seletedMap.put(mProperties.get(position).getId(), true);
						selectProperty = mProperties.get(position);
					}
				} else {
					return;
				}
				mAdapter.notifyDataSetChanged();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initialize, so the manager stops calling back into this
		// destroyed activity.
		mBusinessManage.unRegBusinessManageListener(mBusinessCallback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_right).setTitle(
				getResourcesString(R.string.confirm));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right:
			// Confirming with nothing picked shows a prompt and keeps the screen open.
			if (selectProperty == null) {
				showMessage(getResourcesString(R.string.please_select));
			} else {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_CURRENT_BUSINESS_PROPERTY, selectProperty);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class NetDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProperties == null ? 0 : mProperties.size();
		}

		@Override
		public Object getItem(int position) {
			return mProperties == null ? null : mProperties.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder viewholder = null;
			// A row is inflated and its views cached in a holder only when no recycled row is
			// passed in; recycled rows reuse the holder stored in their tag.
			if (convertView == null) {
				viewholder = new Viewholder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_data_select_has_checkbox, null);
				viewholder.tv_property_name = (TextView) convertView
						.findViewById(R.id.tv_data_name);
				viewholder.cb_property_select = (CheckBox) convertView
						.findViewById(R.id.cb_selecter);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			if (mProperties.get(position) != null) {
				viewholder.tv_property_name.setText(mProperties.get(position)
						.getName());
			}
			// The checkbox is set both ways because a recycled row still shows the state of the
			// row it last displayed.
			if (seletedMap.get(mProperties.get(position).getId())) {
				viewholder.cb_property_select.setChecked(true);
			} else {
				viewholder.cb_property_select.setChecked(false);
			}

			return convertView;
		}

		class Viewholder {
			TextView tv_property_name;
			CheckBox cb_property_select;
		}
	}

	/**
	 * Every loaded id is reset to false, and then selectProperty's id is set to true, so the
	 * incoming pick stays checked after a load. That id gets an entry even if it is not in the
	 * loaded list.
	 */
	private void initSelectMap() {
		if (mProperties != null) {
			for (BusinessProperties properties : mProperties) {
				seletedMap.put(properties.getId(), false);
			}
		}
		if (selectProperty != null) {
			seletedMap.put(selectProperty.getId(), true);
		}
	}

}
