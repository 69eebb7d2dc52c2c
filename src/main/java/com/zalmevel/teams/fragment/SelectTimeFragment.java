/*
 * Lists comment time choices for one module and reports the picked one to the host activity.
 * Labels come from one of two string arrays, a customer one or a general one, indexed by each
 * CommentType's ordinal. The host must implement OnTimeItemClickListener, or onAttach throws. A
 * row click turns the item back into a CommentType and passes it on with the module.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.HashMapAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectTimeFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	public interface OnTimeItemClickListener {
		public void onTimeItemClick(Constants.CommentType item,
				Module module);
	}

	private OnTimeItemClickListener mCallback;

	private ListView tagListView;

	private ArrayList<String> mSelectedMainLineIDs = new ArrayList<String>();

	HashMap<String, String> hashMap;
	HashMapAdapter mAdapter;

	/**
	 * Task is the default when the arguments name no module.
	 */
	private Module mModule = Module.task;

	public static SelectTimeFragment newInstance(ArrayList<String> ids,
			Module module) {
		SelectTimeFragment selectMainlineFragment = new SelectTimeFragment();
		Bundle args = new Bundle();
		args.putStringArrayList("SELECTED_IDS", ids);
		args.putString("TASK_TYPE", module.name());
		selectMainlineFragment.setArguments(args);
		return selectMainlineFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the listener fails at attach time with a message
			// naming the host.
			mCallback = (OnTimeItemClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnTimeItemClickListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the preset ids are null and the module stays task.
		mSelectedMainLineIDs = getArguments() != null ? getArguments()
				.getStringArrayList("SELECTED_IDS") : null;
		String module = getArguments() != null ? getArguments().getString(
				"TASK_TYPE") : Module.task.name();
		// An empty or missing module name falls back to task instead of going to fromName.
		if (TextUtils.isEmpty(module)) {
			mModule = Module.task;
		} else {
			mModule = Module.fromName(module);
		}
		setHomeAsBackImage();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the view built earlier after detaching it from its old parent, because a view may
		// have only one parent.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			return contentView;
		}

		contentView = inflater.inflate(R.layout.fragment_select_time, null);

		setupViews();
		return contentView;
	}

	private void setupViews() {
		tagListView = (ListView) contentView.findViewById(R.id.lv_listview);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		hashMap = new HashMap<String, String>();

		// Each array needs at least as many entries as CommentType has values, since the label is
		// looked up by ordinal; each enum name maps to its label.
		for (Constants.CommentType type : Constants.CommentType.values()) {
			if (mModule == Module.customer) {

				String[] states = getResources().getStringArray(
						R.array.comment_time_customer);
				hashMap.put(type.name(), states[type.ordinal()]);
			} else {
				String[] states = getResources().getStringArray(
						R.array.comment_time);
				hashMap.put(type.name(), states[type.ordinal()]);
			}
		}

		mAdapter = new HashMapAdapter(mContext, hashMap);// 创建

		tagListView.setAdapter(mAdapter);
		tagListView.setFocusable(true);
		tagListView.setOnItemClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Object obj = adapterView.getItemAtPosition(position);
		if (mCallback != null) {
			// valueOf needs the item's string form to be a CommentType name, or it throws
			// IllegalArgumentException.
			mCallback.onTimeItemClick(Constants.CommentType.valueOf(obj.toString()), mModule);
		}
	}
}
