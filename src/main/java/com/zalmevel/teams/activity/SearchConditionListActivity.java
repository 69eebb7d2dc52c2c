package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchCondition;
import com.zalmevel.teams.model.SearchEquation;
import com.zalmevel.teams.model.SearchOperator;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the condition of a new advanced-search equation for the module (the fixed document
 * conditions): the chosen one is edited in AdvancedSearchEquationActivity, and the finished
 * equation comes back as "EXTRA_EQUATION".
 */
public class SearchConditionListActivity extends SwipeBaseActivity {

	private static final String EXTRA_MODULE = "EXTRA_MODULE";
	private static final int REQUEST_CODE_EQUATION = 1;

	private List<SearchCondition> mConditions = new ArrayList<>();

	public static void launch(Activity activity, Module module, int requestCode) {
		Intent intent = new Intent(activity, SearchConditionListActivity.class);
		intent.putExtra(EXTRA_MODULE, module);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	public static void launch(Fragment fragment, Module module, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), SearchConditionListActivity.class);
		intent.putExtra(EXTRA_MODULE, module);
		fragment.startActivityForResult(intent, requestCode);
		fragment.getActivity().overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.advanced_search);
		Module module = (Module) getIntent().getSerializableExtra(EXTRA_MODULE);
		if (module == null || module == Module.document) {
			mConditions = SearchCondition.getDocumentFixedConditions(this);
		}
		List<String> names = new ArrayList<>();
		for (SearchCondition condition : mConditions) {
			names.add(condition.getName());
		}
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchCondition condition = mConditions.get(position);
				SearchEquation equation = new SearchEquation(
						new SearchEquation.LeftCondition(condition.getId(), condition.getName(),
								condition.getType()),
						SearchOperator.equals, condition.getConditionType());
				equation.setOptionList(condition.getOptions());
				AdvancedSearchEquationActivity.launch(SearchConditionListActivity.this, equation,
						-1, REQUEST_CODE_EQUATION);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_EQUATION && resultCode == RESULT_OK && data != null) {
			Intent result = new Intent();
			result.putExtra("EXTRA_EQUATION", data.getSerializableExtra("EXTRA_EQUATION"));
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
