/*
 * Shows the items linked to a tag or mainline, using ids and a name from the launching intent, in
 * a TagItemsFragment. A left sliding menu holds FilterModuleOfTagFragment. Filter callbacks close
 * the menu and forward the selection to the list fragment found by its class-name tag. In the
 * other direction, the list fragment's clear callback resets the filter menu. As in the tag-edit
 * screen, fragments pushed with replaceFragment go on the back stack, and mFragmentName follows
 * the top entry.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.FilterModuleOfTagFragment;
import com.zalmevel.teams.fragment.IFilterMainlineTagItemMenuListener;
import com.zalmevel.teams.fragment.TagItemsFragment;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

public class TagItemsActivity extends BaseActivity implements  IFilterMainlineTagItemMenuListener,FragmentManager.OnBackStackChangedListener{
	private SlidingMenu mSlidingMenu;
	private String mMainlineOrTagId;
	private String tagName;
	private FragmentManager mFragmentManager;
	private String mFragmentName;
	private TagItemsFragment mFragment;
	private FilterModuleOfTagFragment filterFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainline_tag_objects);
		setHomeAsBackImage();
		initialize();
		bindEvents();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initialize() {
		Intent intent = getIntent();
		mMainlineOrTagId = intent.getStringExtra("SELECTED_IDS");
		tagName = intent.getStringExtra("TAG_NAMES");
		
		mFragmentManager = getSupportFragmentManager();
		mFragmentManager.addOnBackStackChangedListener(this);
		// The tag is set before addFragment, which uses it both to look for an existing fragment
		// and to add a new one.
		mFragmentName = TagItemsFragment.class.getSimpleName();
		addFragment();
		
		// The sliding menu is built after addFragment, because the clear-filter wiring there needs
		// mFragment to be set.
		initSlidingMenu();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_right).setIcon(ThemeUtils.getFilterIcon());
		// The filter item gets its themed icon but stays hidden.
		menu.findItem(R.id.menu_right).setVisible(false);
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			break;
		case R.id.menu_right:
			// 过滤
			if (mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.showContent(true);
			} else {
				// Toggles the filter menu: it closes the menu if any menu is showing, and
				// otherwise opens the secondary menu.
				mSlidingMenu.showSecondaryMenu(true);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void addFragment() {
		// A fragment already held under this tag, for example one the fragment manager restored
		// when the activity was recreated, is reused instead of a second one being added.
		mFragment = (TagItemsFragment) mFragmentManager.findFragmentByTag(mFragmentName);
		if (mFragment != null)
			return;
		mFragment = TagItemsFragment.newInstance(mMainlineOrTagId, tagName);
		mFragmentManager.beginTransaction()
				.add(R.id.framelayout, mFragment, mFragmentName).commit();
	}
	
	public void replaceFragment(Fragment fragment) {
		// Pushing the class already on top is ignored. Otherwise the simple class name becomes the
		// tag and back-stack name, so onBackStackChanged can restore mFragmentName from the entry.
		if (fragment.getClass().getSimpleName().equals(mFragmentName))
			return;
		mFragmentName = fragment.getClass().getSimpleName();
		mFragmentManager
				.beginTransaction()
				.replace(R.id.framelayout, fragment, mFragmentName)
				.setTransition(4096)
				.addToBackStack(mFragmentName).commit();
	}
	
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		mSlidingMenu.setMode(1);
		filterFragment = new FilterModuleOfTagFragment();
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, 1);
		// The menu layout is attached first, so the left_fragment container exists when the filter
		// fragment is placed into it.
		mSlidingMenu.setMenu(R.layout.left_fragment);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_fragment, filterFragment).commit();
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
		// This local copy is captured by the anonymous callback, so clearing from the list always
		// reaches the filter fragment created here.
		final FilterModuleOfTagFragment tempFragment = filterFragment;
		if (tempFragment !=null && mFragment != null) {
		mFragment.setClearMainlineItemListener(new TagItemsFragment.ClearMainlineItemFilterMenuCallback() {
					@Override
					public void onClearMainlineItemFilterMenu() {
						tempFragment.clearMenu();
					}
				});
		}
	}

	@Override
	public void onMainlineItemsFilter(boolean isAllMainlines, ArrayList<String> mainLineIds, ArrayList<String> tagIds) {
		// The menu closes first. The list fragment is looked up by its class-name tag, and the
		// filter call is skipped when no fragment has that tag.
		mSlidingMenu.showContent();
		TagItemsFragment fragment = (TagItemsFragment) mFragmentManager.findFragmentByTag(TagItemsFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getMainlineItemsByFilter(isAllMainlines, mainLineIds, tagIds);
		}
	}
	
	@Override
	public void onTagItemsFilter(boolean isNoTagsSelected, boolean isAllTagsSelected, ArrayList<String> objectIds, ArrayList<String> tagIds) {
		// Same flow as onMainlineItemsFilter, but it passes the no-tags and all-tags flags with
		// the object and tag ids.
		mSlidingMenu.showContent();
		TagItemsFragment fragment = (TagItemsFragment) mFragmentManager.findFragmentByTag(TagItemsFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getTagItemsByFilter(isNoTagsSelected, isAllTagsSelected, objectIds, tagIds);
		}
	}
	
	@Override
	public void onBackStackChanged() {
		// Sets mFragmentName to the top entry's name, or back to the list fragment's class name
		// once the stack is empty.
		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0) {
			FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(count - 1);
			mFragmentName = entry.getName();
		} else {
			mFragmentName = TagItemsFragment.class.getSimpleName();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Pops pushed fragments one at a time, and finishes with a slide-out animation only when
		// the stack is empty.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
			overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
		}
	}
	
	
	private void bindEvents() {
		
	}


}
