/*
 * Hosts SelectTagsFragment so the user can pick tags, and returns the chosen tag ids and names.
 * onCreate reads the preselected ids and the flags, adds a new fragment unless one was restored,
 * and chooses the title. Back compares the fragment's current ids with the starting ones and
 * either asks whether to save or cancels directly; doSelectedOk returns both lists.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.fragment.SelectTagsFragment;

import java.util.ArrayList;

public class SelectTagsActivity extends SwipeBaseActivity {
	/**
	 * tagFlag and tagFlagALL go to the fragment and decide the title.
	 */
	private boolean tagFlag;
	private boolean tagFlagALL;
	private boolean mCanEdit;
	private FragmentManager mFragmentManager;
	/**
	 * Ids passed in by the caller, kept to detect changes when back is pressed.
	 */
	private ArrayList<String> selectedTagIds;
	private ArrayList<String> selectedTagNames;
	SelectTagsFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		mFragmentManager = getSupportFragmentManager();

		Intent intent=getIntent();
		selectedTagIds=intent.getStringArrayListExtra("TAG_IDS");
		tagFlag = intent.getBooleanExtra("TAG_TYPE", false);
		tagFlagALL=intent.getBooleanExtra("TAG_TYPE_ALL",false);
		mCanEdit = intent.getBooleanExtra("CANEDIT", true);
		selectedTagNames=new ArrayList<String>();

		// After recreation the system restores the fragment, so it is reused; otherwise a second
		// one would be added.
		if (savedInstanceState != null) {
			fragment = (SelectTagsFragment) mFragmentManager.findFragmentById(R.id.content_fragment);
		}
		if (fragment == null) {
			addFragment(selectedTagIds,tagFlag,tagFlagALL);
		}
		int id;
		// tagFlagALL takes precedence; otherwise tagFlag chooses between the two other titles.
		if (tagFlagALL) {
			id=R.string.flag;
		} else {
			id=tagFlag?R.string.str_mytag:R.string.str_publictag;
		}
		setCustomTitle(id);
	}

	private void addFragment(ArrayList<String> selectedTagIds2, boolean tagFlag2, boolean tagFlagALL2) {
		fragment=SelectTagsFragment.newInstance(selectedTagIds2, tagFlag2, tagFlagALL2, mCanEdit);

		FragmentTransaction ft=mFragmentManager.beginTransaction();
		ft.add(R.id.content_fragment,fragment);
		ft.commit();
	}

	/**
	 * 点击返回按钮实现
	 */
	@Override
	public void onBackPressed() {
		// When Utility.isArrayDifferent reports that the selection changed, a dialog offers to
		// save; otherwise the screen cancels at once.
		if (Utility.isArrayDifferent(selectedTagIds, fragment.getSelectedTagIdS())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alertTitle)
				.setMessage(getString(R.string.message_selected_data_changed))
				.setPositiveButton(getString(R.string.save),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doSelectedOk();
					}
				})
				.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doSelectedCancel();
					}
				});
			builder.create().show();
		}else 
			doSelectedCancel();
	}
	/**
	 * Cancels with the reverse slide animation.
	 */
	private void doSelectedCancel() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
	/**
	 * Returns the fragment's ids under "TAG_IDS" and names under "TAG_NAMES" with RESULT_OK.
	 */
	public void doSelectedOk() {
		ArrayList<String> selectedTag=fragment.getSelectedTagIdS();
		ArrayList<String> name=fragment.getSelectedNameS();
		Intent intent = new Intent();
		intent.putStringArrayListExtra("TAG_NAMES", name);
		intent.putStringArrayListExtra("TAG_IDS", selectedTag);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
