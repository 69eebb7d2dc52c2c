package com.zalmevel.teams.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;

/**
 * 单选关联对象：与多选的 SelectRelevanceFragment 同一列表，结果只取最后选中的一项。Its callers pick the
 * target of an object that may not exist yet (a new contact's company, a new visit record's customer):
 * without an object id the list leaves out nothing as the object itself ("" is no entity's id).
 * With a single module (EXTRA_SINGLE_MODULE, the customer pickers) the list starts on the customers
 * and offers no other module's button.
 */
public class SelectTargetFragment extends SelectRelevanceFragment {

	private static final String EXTRA_SINGLE_MODULE = "EXTRA_SINGLE_MODULE";
	private static final String EXTRA_LOAD_TYPE = "EXTRA_LOAD_TYPE";

	public static SelectTargetFragment newInstance(ArrayList<Relevance> selectRelevances, String objectId,
												   boolean singleModule, Constants.LoadDataType loadType) {
		SelectTargetFragment fragment = new SelectTargetFragment();
		fragment.setArguments(SelectRelevanceFragment.newInstance(selectRelevances, objectId == null ? "" : objectId)
				.getArguments());
		fragment.getArguments().putBoolean(EXTRA_SINGLE_MODULE, singleModule);
		fragment.getArguments().putSerializable(EXTRA_LOAD_TYPE, loadType);
		return fragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		boolean created = contentView == null;
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (created && getArguments().getBoolean(EXTRA_SINGLE_MODULE)) {
			view.findViewById(R.id.btn_task).setVisibility(View.GONE);
			view.findViewById(R.id.btn_document).setVisibility(View.GONE);
			view.findViewById(R.id.btn_workflow).setVisibility(View.GONE);
			// the customer button's own tap: the customers become the list's module and load first
			onClick(view.findViewById(R.id.btn_customer));
		}
		return view;
	}

	@Override
	public ArrayList<Relevance> getSelectedRelevanceTargetIds() {
		ArrayList<Relevance> selected = super.getSelectedRelevanceTargetIds();
		if (selected == null || selected.size() <= 1) {
			return selected;
		}
		ArrayList<Relevance> single = new ArrayList<>();
		single.add(selected.get(selected.size() - 1));
		return single;
	}
}
