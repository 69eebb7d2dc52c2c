package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.TouchSetViewpager;
import com.zalmevel.teams.fragment.UnFinishedThingsFragment;
import com.zalmevel.teams.model.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * My unfinished (or, with "EXTRA_IS_DELAY", delayed) tasks, projects and approvals: one
 * UnFinishedThingsFragment tab per module that is not disabled, in the same layout as
 * FollowActivity.
 */
public class CheckUnFinishedThingsActivity extends SwipeBaseActivity {

	public static final String EXTRA_IS_DELAY = "EXTRA_IS_DELAY";

	public static void launch(Context context, boolean isDelay) {
		Intent intent = new Intent(context, CheckUnFinishedThingsActivity.class);
		intent.putExtra(EXTRA_IS_DELAY, isDelay);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof android.app.Activity) {
			((android.app.Activity) context).overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_unfinish_activity_layout);
		final boolean isDelay = getIntent().getBooleanExtra(EXTRA_IS_DELAY, false);
		setCustomTitle(isDelay ? R.string.delay_matter : R.string.str_attention_no_complete);

		final ArrayList<Module> modules = new ArrayList<>();
		final List<String> titles = new ArrayList<>();
		if (!mDisabledModuleList.contains(Module.task)) {
			modules.add(Module.task);
			titles.add(getString(R.string.module_task_in_message));
		}
		if (!mDisabledModuleList.contains(Module.mainline)) {
			modules.add(Module.mainline);
			titles.add(getString(R.string.module_project_in_message));
		}
		if (!isDelay && !mDisabledModuleList.contains(Module.workflow)) {
			modules.add(Module.workflow);
			titles.add(getString(R.string.module_approval_in_message));
		}
		if (modules.isEmpty()) {
			findViewById(R.id.check_unfinish_empty_view).setVisibility(View.VISIBLE);
			return;
		}
		final List<Fragment> fragments = new ArrayList<>();
		for (Module module : modules) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("module", module);
			bundle.putSerializable("moduleList", modules);
			UnFinishedThingsFragment fragment = UnFinishedThingsFragment.getInstance(bundle);
			fragment.setIsFromDelay(isDelay);
			fragments.add(fragment);
		}
		TouchSetViewpager pager = (TouchSetViewpager) findViewById(R.id.pager);
		pager.setNoScroll(true);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}
		});
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setupWithViewPager(pager);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
