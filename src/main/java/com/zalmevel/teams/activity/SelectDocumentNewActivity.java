/*
 * Shows the document list in pick mode, with a filter panel that slides in from the right.
 * onCreate reads the preselected ids from the intent and copies them into the shared
 * Constants.mSelectedDocumentIds list. It then adds a DocumentFragment tagged with its class
 * simple name and loads CommonFilterFragment into the secondary menu. When the panel reports a
 * choice through onFilterDocument, the activity closes the panel and passes the filters to the
 * DocumentFragment it finds by that tag. The sliding menu and the fragment manager must both be
 * set before initFilter runs.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.fragment.DocumentFragment;
import com.zalmevel.teams.fragment.IFilterMenuListener;
import com.zalmevel.teams.fragment.filter.CommonFilterFragment;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class SelectDocumentNewActivity extends SwipeBaseActivity implements
		IFilterMenuListener {
	private ArrayList<String> mSelectIds;
	private DocumentFragment mFragment;
	private SlidingMenu mSlidingMenu;
	private FragmentManager mFragmentManager;
	private String mFragmentName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		initSlidingMenu();
		// These are the ids handed in by the caller and may be null; then the shared list stays
		// empty and the fragment receives null.
		mSelectIds = (ArrayList<String>) getIntent().getSerializableExtra(
				"EXTRA_IS_SELECT_IDS");

		// The static list is emptied on every start, so ids from an earlier selection do not carry
		// over, while one shared instance is kept.
		if (Constants.mSelectedDocumentIds == null) {
			Constants.mSelectedDocumentIds = new ArrayList<String>();
		} else {
			Constants.mSelectedDocumentIds.clear();
		}
		if(mSelectIds != null){
			Constants.mSelectedDocumentIds.addAll(mSelectIds);
		}
		mFragmentManager = getSupportFragmentManager();
		mFragment = DocumentFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext), true, mSelectIds);
		addFragment(mFragment);
		initFilter();
	}

	private void addFragment(Fragment fragment) {
		// The tag is the class simple name, which is how onFilterDocument finds this fragment
		// again.
		mFragmentName = fragment.getClass().getSimpleName();
		mFragmentManager.beginTransaction()
				.add(R.id.content_frame, fragment, mFragmentName)
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_filter:
			toggleSecondary();
			break;
		default:
			break;
		}

		// Both handled cases still fall through to the superclass, and its return value is what
		// gets reported.
		return super.onOptionsItemSelected(item);
	}

	public void toggleSecondary() {
		// An open menu is closed back to the content; only from the closed state does this open
		// the right-hand secondary menu.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}
	
	private void initSlidingMenu(){
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		mSlidingMenu.setMode(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		// Swipe-back is disabled for exactly as long as a menu is open and enabled again when it
		// closes.
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			
			@Override
			public void onOpened() {
				setSwipeBackEnable(false);
			}
		});
		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				setSwipeBackEnable(true);
			}
		});
	}
	
	private void initFilter() {
		mSlidingMenu.setMode(2);
		// loading Document filter
		Fragment fragment = mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if(fragment == null){
			fragment = CommonFilterFragment.newInstance(com.zalmevel.teams.model.Module.document);
		}
		if(fragment != null){
			replaceRightFragment(fragment);
		}
	}

	public void replaceRightFragment(Fragment fragment) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		String simpleName = fragment.getClass().getSimpleName();
		// If a fragment with this tag is already present, the transaction removes the given
		// fragment before the replace. Both paths put it into menu_frame_two under its class name,
		// and commitAllowingStateLoss lets the commit run even after the state has been saved.
		if(mFragmentManager.findFragmentByTag(simpleName) != null){
			transaction.remove(fragment)
					.replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
		} else {
			transaction.replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
		}
	}

	@Override
	public void onFilterDocument(ArrayList<String> pFoldersId,
			ArrayList<String> pProjectIds, ArrayList<String> pGroupIds,
			ArrayList<String> pTypeIds, ArrayList<String> tagIds,
	        boolean bMyApply, boolean bMyCreate,boolean bApproval,boolean bApprvalled) {
		// The panel closes first. filterDocumentList takes the folder ids after the tag ids, not
		// first as they arrive here, and the filter is dropped if no DocumentFragment carries the
		// tag.
		mSlidingMenu.showContent();
		DocumentFragment fragment = (DocumentFragment)mFragmentManager.findFragmentByTag(DocumentFragment.class.getSimpleName());
		if(fragment != null){
			fragment.filterDocumentList(pProjectIds, pGroupIds, pTypeIds, tagIds, pFoldersId,bMyApply,bMyCreate,bApproval,bApprvalled);
		}
	}
}
