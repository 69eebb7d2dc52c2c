/*
 * Collects a list of search conditions for one Module and then opens a results screen for that
 * list. The module arrives in the launching intent. Adding a condition opens
 * SearchConditionListActivity, and tapping a row opens AdvancedSearchEquationActivity for that
 * row. Both screens use the same request code. When a result comes back, onActivityResult checks
 * mOnClickPosition to decide whether to append the returned equation or replace the tapped row.
 * The adapter shares the list instance, so changes to the list show after notifyDataSetChanged. A
 * swipe on a row removes its condition.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.EquationAdapter;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchEquation;

import java.util.ArrayList;

public class AdvancedSearchActivity extends SwipeBaseActivity
		implements EquationAdapter.OnSwipeDeleteListener {

	/**
	 * Add and edit share this code, so onActivityResult uses mOnClickPosition, not the request
	 * code, to tell them apart.
	 */
	public static final int REQUEST_CODE_EDIT_CONDITION = 18;

	@BindView(R.id.lv_condition_list)
	ListView lvConditionList;

	@BindView(R.id.btn_add_condition)
	RoundTextView btnAddCondition;

	private ArrayList<SearchEquation> mEquationList;

	/**
	 * Holds the index of the row being edited, or -1 while a new condition is being added.
	 */
	private int mOnClickPosition;

	private EquationAdapter mAdapter;

	private Module mModule;

	/**
	 * The module travels as a serializable extra under "MODULE", the same key onCreate reads back.
	 */
	public static void launch(Activity activity, Module module) {
		Intent intent = new Intent(activity, AdvancedSearchActivity.class);
		intent.putExtra("MODULE", module);
		activity.startActivity(intent);
	}

	public AdvancedSearchActivity() {
		super();
		mEquationList = new ArrayList<>();

		mOnClickPosition = -1;

		// The adapter gets the same list object that the handlers below change, so no separate
		// copy needs syncing.
		mAdapter = new EquationAdapter(mEquationList);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_advanced_search);

		ButterKnife.bind(this);

		setHomeAsBackImage();

		// The activity must be started through launch, because the module is used right away to
		// build the title.
		mModule = (Module) getIntent().getSerializableExtra("MODULE");

		setCustomTitle(getString(R.string.str_advanced_search_title,
				getString(mModule.getShortNameRes())));

		mAdapter.setOnSwipeDeleteListener(this);

		lvConditionList.setAdapter(mAdapter);

	}

	@OnClick(R.id.btn_add_condition)
	void addCondition() {
		SearchConditionListActivity.launch(this, mModule, REQUEST_CODE_EDIT_CONDITION);
	}

	@OnItemClick(R.id.lv_condition_list)
	void onItemClick(int position) {

		// The position is recorded before launching so that the returned equation replaces this
		// row; for example, tapping row 2 makes a later OK result set index 2.
		mOnClickPosition = position;

		SearchEquation equation = mEquationList.get(position);

		AdvancedSearchEquationActivity.launch(this, equation, -1L, REQUEST_CODE_EDIT_CONDITION);
	}

	@Override
	public void onSwipeDelete(int position) {
		// The swiped row is closed while its position still points at it, and only then removed
		// from the list and redrawn.
		mAdapter.closeItem(position);
		mEquationList.remove(position);
		lvConditionList.requestLayout();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_common, menu);

		MenuItem item = menu.findItem(R.id.menu_right);

		item.setTitle(R.string.str_menu_search);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
			break;
		// This is the item that onCreateOptionsMenu retitled as search.
		case R.id.menu_right:
			doOk();
			break;
		default:
			break;
		}

		return true;
	}

	private void doOk() {

		// With no conditions, a message is shown and the results screen does not open.
		if (mEquationList.isEmpty()) {
			showMessage(R.string.msg_search_condition_empty);
			return;
		}

		AdvancedSearchResultActivity.launch(this, mModule, mEquationList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_EDIT_CONDITION:
				// An OK result must carry an equation under "EXTRA_EQUATION"; data is not checked
				// for null.
				SearchEquation equation = (SearchEquation) data
						.getSerializableExtra("EXTRA_EQUATION");
				// -1 means a new condition was added rather than an existing one edited
				if(mOnClickPosition == -1){
					mEquationList.add(equation);
				}else {
					mEquationList.set(mOnClickPosition,equation);
				}

				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

		// The reset runs for every result, cancelled ones included. Without it, tapping row 1,
		// cancelling, and then adding a condition would overwrite row 1.
		mOnClickPosition = -1;
	}

}
