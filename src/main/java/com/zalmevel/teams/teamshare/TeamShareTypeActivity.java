/*
 * Shows a single-choice list of three visibility ranges and returns the chosen one to the caller;
 * each range is a display name paired with a fixed value ("all", "sup", "department"). The current
 * choice arrives in the EXTRA_SELECTED_TYPE extra and is held in selectItem. The inner adapter
 * reads selectItem to mark its starting row and rewrites it on every tap. Row clicks go through
 * the list listener to the adapter's setTag, which keeps at most one row marked and redraws the
 * list. The confirm menu item sends selectItem back under the same extra key and closes the
 * screen.
 */
package com.zalmevel.teams.teamshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.adapter.TagAdapter;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.teamshare.Module.TeamSharePropery;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 团队共享可见范围选择
 * 
 */
public class TeamShareTypeActivity extends BaseActivity{

	private CSwipeRefreshLayout mPullRefreshLayout;
	public static final String EXTRA_SELECTED_TYPE = "EXTRA_SELECTED_TYPE";
	private ListView typeListView = null;
	private CustomerManage mCustomerManage = null;
	/**
	 * Shared by the activity and its adapter, where null means no range is chosen; it is read when
	 * the adapter is built and when the result is sent.
	 */
	private TeamSharePropery selectItem;
	private ArrayList<TeamSharePropery> mCustomerProperies;
	private MyArrAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacttype);

		init();
		bandEvents();
	}

	private void init() {
		setCustomTitle(getResourcesString(R.string.title_can_see_range_select));
		Intent intent = getIntent();

		selectItem = (TeamSharePropery) intent
				.getSerializableExtra(EXTRA_SELECTED_TYPE);
		mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
		// The list is fixed, so the pull-to-refresh gesture is switched off.
		mPullRefreshLayout.setRefreshEnable(false);
		setHomeAsBackImage();
		typeListView = (ListView) findViewById(R.id.lv_contacttype);
		// This must run before the adapter is created, because the adapter constructor reads both
		// this list and selectItem.
		initTypeList();
		
		mAdapter = new MyArrAdapter(this, mCustomerProperies);
		typeListView.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initTypeList() {
		
		mCustomerProperies = new ArrayList<TeamSharePropery>();
		TeamSharePropery t0 = new TeamSharePropery(getResourcesString(R.string.public_text),
				"all");
		TeamSharePropery t1 = new TeamSharePropery(getResourcesString(R.string.superior_visibility),
				"sup");
		TeamSharePropery t2 = new TeamSharePropery(getResourcesString(R.string.my_department_visible),
				"department");
		mCustomerProperies.add(t0);
		mCustomerProperies.add(t1);
		mCustomerProperies.add(t2);
	}

	private void bandEvents() {
		
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the clicked row back to its index in the list the adapter shares, then
				// toggles that row.
				int index = mCustomerProperies.indexOf(parent.getItemAtPosition(position));
				mAdapter.setTag(index);
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setTitle(R.string.ok);
		item.setIcon(ThemeUtils.getConfirmIcon());
		return super.onPrepareOptionsMenu(menu);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		switch(id) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_right:
				Intent intent = new Intent();
				// With no choice the extra is an empty String rather than a TeamSharePropery, so
				// receivers should check its type before casting.
				intent.putExtra(EXTRA_SELECTED_TYPE, selectItem == null?"":selectItem);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.animation_left_in,
						R.anim.animation_right_out);
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public class MyArrAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<TeamSharePropery> typeStrings = new ArrayList<TeamSharePropery>();
		/**
		 * Maps each row index to "true" or "false"; after any setTag call at most one entry is
		 * "true".
		 */
		private Map<Integer, String> selectedMap = new HashMap<Integer, String>();

		public MyArrAdapter(Context context, ArrayList<TeamSharePropery> typeStrings) {
			this.mContext = context;
			this.typeStrings = typeStrings;

			initializeData();
		}

		/**
		 * Marks the row whose value string equals that of the incoming selection, so a different
		 * object with the same value still matches; for the value "sup" the map becomes {0:false,
		 * 1:true, 2:false}.
		 */
		private void initializeData() {
			for (int i = 0; i < typeStrings.size(); i++) {
				if (selectItem != null 
						&& typeStrings.get(i).getValue().equals(selectItem.getValue())) {
					selectedMap.put(i, "true");
				} else {
					selectedMap.put(i, "false");
				}
			}
		}

		@Override
		public int getCount() {
			return typeStrings != null ? typeStrings.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return typeStrings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public boolean getTag(int position) {
			return selectedMap.get(position).equals("true");
		}

		/**
		 * Toggles the row: tapping the marked row clears it and sets selectItem to null, while
		 * tapping another row marks it, makes it selectItem and clears the rest. For example, with
		 * row 1 marked, tapping row 2 gives {0:false, 1:false, 2:true} and selectItem becomes the
		 * department entry.
		 */
		public void setTag(int position) {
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
				notifyDataSetChanged();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TagAdapter.TagViewHolder holder;
			if (convertView == null) {
				holder = new TagAdapter.TagViewHolder();
				convertView = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_item_selectable, null);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.checkBox = (CustomCheckBox) convertView
						.findViewById(R.id.cb_selecter);
				// The checkbox ignores touches, so the row click, via setTag, is the only way to
				// change the selection.
				holder.checkBox.setClickable(false);
				convertView.setTag(holder);
			} else {
				holder = (TagAdapter.TagViewHolder) convertView.getTag();
			}
			holder.titleView.setText(typeStrings.get(position).getName());

			// Recycled rows keep their old check state, so the box is synced to selectedMap here;
			// setChecked is called only when the state differs, and a missing entry counts as
			// unchecked.
			if (holder.checkBox.isChecked()
					&& (selectedMap.get(position) == null || selectedMap.get(
							position).equals("false"))) {
				holder.checkBox.setChecked(false);
			}

			if (!holder.checkBox.isChecked()
					&& selectedMap.get(position) != null
					&& selectedMap.get(position).equals("true")) {
				holder.checkBox.setChecked(true, true);
			}

			return convertView;
		}
	}
	
}
