package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.WorkTargetItemsFragment;
import com.zalmevel.teams.model.Module;

/**
 * The items of one project (mainline) of one module: hosts WorkTargetItemsFragment for the
 * "SELECTED_IDS" project id and the "EXTRA_CURRENT_MODULE" module name.
 */
public class WorkTargetItemsActivity extends SwipeBaseActivity {

	public static void launch(Activity activity, String mainlineId, Module module) {
		Intent intent = new Intent(activity, WorkTargetItemsActivity.class);
		intent.putExtra("SELECTED_IDS", mainlineId);
		intent.putExtra("EXTRA_CURRENT_MODULE", module.name());
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			String mainlineId = getIntent().getStringExtra("SELECTED_IDS");
			Module module = Module.fromName(getIntent().getStringExtra("EXTRA_CURRENT_MODULE"));
			Fragment fragment = WorkTargetItemsFragment.newInstance(mainlineId, module);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, fragment, fragment.getClass().getSimpleName())
					.commit();
		}
	}

	/**
	 * Shows the fragment (the search of the list) over the current one; Back returns.
	 */
	public void replaceFragment(Fragment fragment) {
		String tag = fragment.getClass().getSimpleName();
		FragmentManager manager = getSupportFragmentManager();
		Fragment current = manager.findFragmentById(R.id.content_fragment);
		if (current != null) {
			manager.beginTransaction().hide(current)
					.add(R.id.content_fragment, fragment, tag)
					.addToBackStack(tag).commitAllowingStateLoss();
		} else {
			manager.beginTransaction().add(R.id.content_fragment, fragment, tag)
					.addToBackStack(tag).commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackPressed() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
