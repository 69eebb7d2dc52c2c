/*
 * Lets the user tick items from a list handed in by the calling screen and returns the ids of the
 * ticked ones. launch packs the list into the "EXTRA_LIST" extra and starts this screen for a
 * result. onCreate copies that list into the adapter's backing list. List taps and the top-right
 * menu item flip check state through BatchEditAdapter, while isAllSelected keeps the menu title in
 * step. The single bottom delete action puts the checked ids back under the same "EXTRA_LIST" key
 * with RESULT_OK and closes.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.BatchEditAdapter;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.BottomMenuItem;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.model.BatchEditBean;

import java.util.ArrayList;

public class CommonBatchEditActivity extends SwipeBaseActivity implements BottomMenu.OnActionItemClickListener {
	@BindView(R.id.bottom_menu)
	BottomMenu bottomMenu;
	@BindView(R.id.list_view)
	ListView listView;
	@BindView(R.id.pull_refresh_layout)
	CSwipeRefreshLayout pullRefreshLayout;
	@BindView(R.id.tv_empty)
	TextView tvEmpty;

	/**
	 * The adapter is built around this exact list instance, so onCreate must fill it in place;
	 * assigning a new list would leave the adapter showing the old, empty one.
	 */
	private ArrayList<BatchEditBean> mList = new ArrayList<>();
	private BatchEditAdapter mAdapter = new BatchEditAdapter(mList);
	/**
	 * Decides whether the top-right menu item reads "cancel all" or "select all";
	 * onPrepareOptionsMenu reads it each time invalidateOptionsMenu runs.
	 */
	private boolean isAllSelected;

	/**
	 * The caller must handle the result for requestCode, where "EXTRA_LIST" holds checked ids
	 * rather than the beans it sent.
	 */
	public static void launch(Activity activity, int requestCode, ArrayList<BatchEditBean> list) {
		Intent intent = new Intent(activity, CommonBatchEditActivity.class);
		intent.putExtra("EXTRA_LIST", list);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_with_bottom_menu);
		ButterKnife.bind(this);

		ArrayList<BatchEditBean> list = (ArrayList<BatchEditBean>) getIntent().getSerializableExtra("EXTRA_LIST");
		// With no extra the list stays empty and the tv_empty view is shown instead.
		if (list != null) {
			mList.clear();
			mList.addAll(list);
		}
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.app_workflow_edit_batch_title));

		// This screen reuses a pull-to-refresh layout but has nothing to reload, so both the
		// indicator and the gesture are turned off.
		pullRefreshLayout.setRefreshVisiable(false);
		pullRefreshLayout.setRefreshEnable(false);

		listView.setAdapter(mAdapter);
		listView.setEmptyView(tvEmpty);

		initBottomMenu();
	}

	private void initBottomMenu() {
		bottomMenu.setIsNeedSharesOperator(false);
		bottomMenu.setItemClickListener(this);

		ArrayList<BottomMenuItem> actionItemList = new ArrayList<>();

		BottomMenuItem delete = new BottomMenuItem(getString(R.string.nav_delete), R.drawable.nav_delete_selector, R.drawable.nav_delete_large_selector, R.id.nav_menu_delete);

		actionItemList.add(delete);

		bottomMenu.setActionItem(actionItemList);

	}

	@Override
	public void onItemClick(BottomMenu menu, View actionView, int itemId) {
		switch (itemId) {
			case R.id.nav_menu_delete:
				deleteCheckedItems();
				break;
			default:
				break;
		}
	}

	/**
	 * Closing here is how a delete is confirmed; this screen removes nothing itself and leaves it
	 * to the caller to act on the ids.
	 */
	private void deleteCheckedItems() {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_LIST", mAdapter.getCheckedIds());
		setResult(RESULT_OK, intent);
		finish();
	}

	@OnItemClick(R.id.list_view)
	void onListViewItemClick(AdapterView<?> parent, View view, int position, long id) {
		BatchEditBean bean = (BatchEditBean) parent.getItemAtPosition(position);
		boolean checked = mAdapter.toggleItemChecked(bean.getId());
		boolean isAll = mAdapter.isAllChecked(checked);

		// The flag is set only on a transition into the all-checked state. If it was already set,
		// any tap lands in the else branch and clears it. For example, with three items all ticked
		// from the menu, tapping one clears the flag and the title goes back to "select all".
		if (isAll && checked && !isAllSelected) {
			isAllSelected = true;
			invalidateOptionsMenu();
		} else if (isAllSelected) {
			isAllSelected = false;
			invalidateOptionsMenu();
		}
		// Called after every tap, whichever branch ran, so the row's check mark redraws.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_right).setTitle(isAllSelected ? R.string.message_whole_cancel : R.string.message_whole_select);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.menu_right:
				// The flag is flipped before checkAll so the adapter and the menu title end up in
				// the same state.
				isAllSelected = !isAllSelected;

				mAdapter.checkAll(isAllSelected);

				mAdapter.notifyDataSetChanged();

				invalidateOptionsMenu();
				break;
			default:
				break;
		}

		// Returns true for every item, including unknown ids, so no other handler sees the click.
		return true;
	}


}
