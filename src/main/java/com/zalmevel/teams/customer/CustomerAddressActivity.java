package com.zalmevel.teams.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.customer.adapter.CustomerAddressSearchTipsAdapter;
import com.zalmevel.teams.customer.contactinterface.OnCustomerAddressSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户地址：显示当前地址，点击在地图上查看；可编辑时输入关键字得到地址提示，
 * 选中后搜索该地点（结果放在 poiResult 供地图页取用）并在地图页确定，确定的地址与经纬度返回调用方
 */
public class CustomerAddressActivity extends SwipeBaseActivity implements
		OnCustomerAddressSelectListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

	private static final int REQUEST_CODE_MAP = 1;

	/**
	 * 最近一次地点搜索的结果，MapLocationActivity 以其第一个POI作为初始位置
	 */
	public static PoiResult poiResult;

	private String mAddress;
	private double mLat;
	private double mLng;
	private boolean mCanEdit;

	private TextView mTvAddress;
	private final List<Tip> mTips = new ArrayList<>();
	private CustomerAddressSearchTipsAdapter mTipsAdapter;
	private String mSearchKey;
	private String mTipsKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mAddress = intent.getStringExtra("EXTRA_ADDRESS");
		mLat = intent.getDoubleExtra("EXTRA_LAT", 0d);
		mLng = intent.getDoubleExtra("EXTRA_LNG", 0d);
		mCanEdit = intent.getBooleanExtra("EXTRA_CANEDIT", false);
		String customerName = intent.getStringExtra("EXTRA_CUSTOMERNAME");

		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		mTvAddress = new TextView(this);
		mTvAddress.setText(TextUtils.isEmpty(mAddress) ? getString(R.string.empty) : mAddress);
		mTvAddress.setPadding(0, padding, 0, padding);
		mTvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMap(false, null);
			}
		});
		root.addView(mTvAddress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (mCanEdit) {
			EditText etSearch = new EditText(this);
			etSearch.setSingleLine(true);
			etSearch.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					requestTips(s.toString().trim());
				}
			});
			root.addView(etSearch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			RecyclerView rvTips = new RecyclerView(this);
			rvTips.setLayoutManager(new LinearLayoutManager(this));
			mTipsAdapter = new CustomerAddressSearchTipsAdapter(mTips);
			mTipsAdapter.setOnItemClickListener(this);
			rvTips.setAdapter(mTipsAdapter);
			root.addView(rvTips, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		setContentView(root);
		setCustomTitle(TextUtils.isEmpty(customerName) ? getString(R.string.empty) : customerName);
	}

	private void requestTips(String keyword) {
		mTipsKeyword = keyword;
		mTips.clear();
		mTipsAdapter.notifyDataSetChanged();
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		Inputtips inputtips = new Inputtips(this, new InputtipsQuery(keyword, ""));
		final String requestKey = keyword;
		inputtips.setInputtipsListener(new Inputtips.InputtipsListener() {
			@Override
			public void onGetInputtips(List<Tip> list, int rCode) {
				if (requestKey.equals(mTipsKeyword)) {
					CustomerAddressActivity.this.onGetInputtips(list, rCode);
				}
			}
		});
		inputtips.requestInputtipsAsyn();
	}

	@Override
	public void onGetInputtips(List<Tip> list, int rCode) {
		if (rCode == 1000 && list != null) {
			mTips.clear();
			mTips.addAll(list);
			mTipsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCustomerAddressSelectListener(int postion, Tip tip) {
		if (tip == null || TextUtils.isEmpty(tip.getName())) {
			return;
		}
		mSearchKey = tip.getName();
		PoiSearch.Query query = new PoiSearch.Query(mSearchKey, "", tip.getAdcode());
		query.setPageSize(10);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000 && result != null && result.getPois() != null && !result.getPois().isEmpty()) {
			poiResult = result;
			openMap(true, mSearchKey);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}

	/**
	 * @param fromSearch true 以搜索结果为初始位置（EXTRA_KEY），false 显示当前地址
	 */
	private void openMap(boolean fromSearch, String key) {
		Intent intent = new Intent(this, MapLocationActivity.class);
		intent.putExtra(fromSearch ? "EXTRA_FROM_EDITE_SEARCH" : "EXTRA_FROM_MAP_LOCATION", true);
		intent.putExtra("EXTRA_LAT", mLat);
		intent.putExtra("EXTRA_LNG", mLng);
		intent.putExtra("EXTRA_ADDRESS", mAddress);
		intent.putExtra("EXTRA_KEY", key);
		if (mCanEdit) {
			startActivityForResult(intent, REQUEST_CODE_MAP);
		} else {
			startActivity(intent);
		}
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_MAP && resultCode == RESULT_OK && data != null) {
			mAddress = data.getStringExtra("EXTRA_ADDRESS");
			mLat = data.getDoubleExtra("EXTRA_LAT", 0d);
			mLng = data.getDoubleExtra("EXTRA_LNG", 0d);
			mTvAddress.setText(mAddress);
			Intent result = new Intent();
			result.putExtra("EXTRA_ADDRESS", mAddress);
			result.putExtra("EXTRA_LAT", mLat);
			result.putExtra("EXTRA_LNG", mLng);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
