/*
 * Lets the user browse nested document folders, with one DocumentFragment per folder held in the
 * fragment back stack. addFragment pushes a folder: it makes it parentFolder, appends it to
 * parentFolders, hides the visible fragment, and shows or creates the fragment tagged for that
 * folder. onBackPressed pops the back stack and the list together, so the last element of
 * parentFolders is the folder on screen, and onBackStackChanged sets the title from it. A sliding
 * menu holds a CommonFilterFragment, whose filter results go to the current folder's fragment.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.DocumentFragment;
import com.zalmevel.teams.fragment.filter.CommonFilterFragment;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderType;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class DocumentFolderListActivity extends BaseActivity implements
		FragmentManager.OnBackStackChangedListener {

	private Fragment mCurrentFragment;
	private String mUserId;
	private FragmentManager mFragmentManager;

	public Folder parentFolder = null;
	private boolean isSelectMode;
	/**
	 * Folders opened so far; the last element is the one shown, and addFragment adds one element
	 * for each back-stack entry it creates.
	 */
	public ArrayList<Folder> parentFolders = new ArrayList<Folder>();
	private SlidingMenu mSlidingMenu;
	private CommonFilterFragment mCommonFilterFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filechooseractivity);
		mFragmentManager = getSupportFragmentManager();
		mFragmentManager.addOnBackStackChangedListener(this);
		parentFolder = (Folder) getIntent().getSerializableExtra(
				"EXTRA_PARENT_FOLDER");
		mUserId = SharedPreferencesUtil.getLoginUserId(this);
		mUserId = getIntent().getStringExtra("USER_IDS");
		isSelectMode = getIntent().getBooleanExtra("EXTRA_IS_SELECT_MODELE", false);
		initSlidingMenu();
		// The starting folder comes from the EXTRA_PARENT_FOLDER extra and may be null, in which
		// case its fragment gets the empty tag.
		addFragment(parentFolder);
	}

	public void addFragment(Folder folder) {
		parentFolder = folder;
		parentFolders.add(parentFolder);
		String tag = getFragmentTag(folder);
		FragmentTransaction transaction = mFragmentManager
				.beginTransaction();
		if (mCurrentFragment != null) {
			transaction.hide(mCurrentFragment);
		}
		// A fragment already added under the same tag is shown again instead of creating a second
		// one, so reopening a folder reuses its loaded state.
		Fragment fragment = mFragmentManager
				.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = DocumentFragment.newInstance(mUserId,
					parentFolder, isSelectMode);

			transaction.add(R.id.content_fragment, fragment, tag);
		} else {
			transaction.show(fragment);
		}
		// Each call adds one back-stack entry, which keeps the back-stack count equal to the size
		// of parentFolders.
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.addToBackStack(null).commit();
		mCurrentFragment = fragment;
	}

	/**
	 * Returns the fragment tag for the given folder.
	 */
	private String getFragmentTag(Folder parentFolder) {
		// A root folder of type company, attachment, notes or wechat with no id is tagged with its
		// type name, so a company folder with a null id gets "company". Any other folder gets its
		// id. A folder with no type, or with no usable id, gets "".
		if (parentFolder == null || parentFolder.getType() == null) {
			return "";
		}
		if ((parentFolder.getType() == FolderType.company  && parentFolder.getId() == null)
				|| (parentFolder.getType() == FolderType.attachment  && parentFolder.getId() == null)
				|| (parentFolder.getType() == FolderType.notes  && parentFolder.getId() == null)
				|| (parentFolder.getType() == FolderType.wechat  && parentFolder.getId() == null)
				) {
			return parentFolder.getType().name();
		}
		if (!TextUtils.isEmpty(parentFolder.getId())) {
			return parentFolder.getId();
		}
		return "";
	}

	@Override
	public void onBackStackChanged() {
		// popBackStack runs later, so by the time this listener fires, onBackPressed has already
		// reset parentFolder to the folder now showing.
		if (parentFolder == null) {
			return;
		}
		String title = parentFolder.getName();
		// A folder without a name is titled by its type, or by the general library string when it
		// has no type; other types keep the empty name.
		if (TextUtils.isEmpty(title)) {
			FolderType type = parentFolder.getType();
			if (type == null) {
				title = getString(R.string.file_liabrary);
			} else {
				switch (type) {
				case company:
					title = getString(R.string.public_folder);
					break;
				case attachment:
					title = getString(R.string.attachment_folder);
					break;
				case notes:
					title = getString(R.string.notes_folder);
					break;
				case wechat:
					title = getString(R.string.wechat_folder);
					break;
				default:
					break;
				}
			}
		}

		setCustomTitle(title);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open filter menu before it pops any folder.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
		} else if (mFragmentManager.getBackStackEntryCount() > 1) {
			mFragmentManager.popBackStack();
			// Dropping the last element keeps parentFolders in step with the popped back stack;
			// the new last folder becomes current and its fragment is found again by tag.
			parentFolders.remove(parentFolders.size() - 1);
			parentFolder = parentFolders.get(parentFolders.size() - 1);
			mCurrentFragment = mFragmentManager.findFragmentByTag(getFragmentTag(parentFolder));
		} else {
			// With one back-stack entry or none, the default back handling applies.
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		// The filter action toggles the filter menu open or closed.
		case R.id.menu_filter:
			if (mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.showContent(true);
			} else {
				mSlidingMenu.showSecondaryMenu(true);
			}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu
				.setOffsetFadeDegree(0.4f);
		mSlidingMenu.setMode(1);
		mCommonFilterFragment = CommonFilterFragment.newInstance(com.zalmevel.teams.model.Module.document);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu
				.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, 1);
		// set the menu layout
		mSlidingMenu.setMenu(R.layout.left_fragment);
		// The filter fragment is placed only after setMenu, because setMenu inflates the layout
		// that holds the left_fragment container.
		mFragmentManager.beginTransaction()
				.replace(R.id.left_fragment, mCommonFilterFragment,
						CommonFilterFragment.class.getSimpleName()).commit();
		mSlidingMenu.setTouchModeAbove(0);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
	}

	@Override
	public void onFilterDocument(ArrayList<String> participants,
			ArrayList<String> tags, ArrayList<String> completeStates,
			ArrayList<String> trashs, ArrayList<String> divisionIds,
			boolean isContainTrue, boolean isContainKeyword,
			boolean isContainAttachments, boolean isContainNotes) {
		mSlidingMenu.showContent();
		// Filters apply only to the fragment of the folder now shown, found by the same tag
		// addFragment gave it; the arguments are passed in the order filterDocumentList expects.
		DocumentFragment documentFragment = (DocumentFragment) mFragmentManager
				.findFragmentByTag(getFragmentTag(parentFolder));
		if (documentFragment != null) {
			documentFragment.filterDocumentList(tags, completeStates,
					trashs, divisionIds, participants, isContainTrue,
					isContainKeyword, isContainAttachments, isContainNotes);
		}
	}

	@Override
	public void onDocumentFilterClear() {
		// Found by its class name, which is the tag initSlidingMenu used when adding it.
		CommonFilterFragment commandFilterFragment = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (commandFilterFragment != null) {
			commandFilterFragment.clearInput();
		}
	}

	public void setDocumentHasClassifyFilter(boolean has) {
		// Does nothing if the filter fragment has not been created yet.
		if(mCommonFilterFragment != null){
			mCommonFilterFragment.setDocumentHasClassifyFilter(has);
		}
	}

}
