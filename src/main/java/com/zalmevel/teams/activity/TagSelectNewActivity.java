/*
 * Lets the user pick tags for a caller. The caller passes in already chosen tag ids and some
 * flags, the screen asks TagManage for the matching tags, and the reply is split into an added
 * section and an addable section. Tapping an addable tag moves it up, and long-pressing an added
 * tag turns on edit mode, where delete moves it back down. Four lists are kept in step: added
 * tags, addable tags, and the ids and names of the added ones. The confirm menu item compares the
 * current ids with those passed in, then either returns names and ids through setResult or
 * cancels.
 */
package com.zalmevel.teams.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.TagEditItemView;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.impl.ITagManageCallback;
import com.zalmevel.teams.model.Tag;

import java.util.ArrayList;

public class TagSelectNewActivity extends SwipeBaseActivity {

	private TagManage mTagManage;
	/**
	 * tagFlagALL wins over tagFlag when the title is chosen; both flags are also passed on to
	 * getTagsByType.
	 */
	private boolean tagFlag;// "true"的时候取自己的标签
	private boolean tagFlagALL;// "true"的时候取全部标签

	@BindView(R.id.tagview_has_added)
	TagEditItemView mHasAddedTagView;

	@BindView(R.id.has_added_test)
	TextView mHasAddedTextView;

	@BindView(R.id.can_added_text)
	TextView mCanAddTextView;

	@BindView(R.id.item_can_add_tagview)
	TagEditItemView mCanAddTagView;

	@BindView(R.id.rl_blank)
	RelativeLayout mEmptyRelativelayout;

	private MenuItem mMenuItem;

	/**
	 * Ids the caller passed in. They are used to preselect tags and as the baseline for the change
	 * check on confirm, and they may be null if the extra is absent.
	 */
	private ArrayList<String> selectedTagIds;
	private boolean mCanEdit = true; // 是否可编辑

	/**
	 * mHasAddedTagList, mHasSelectedIdList and mHasSelectedNameList move together: each add or
	 * remove below touches all three.
	 */
	private ArrayList<Tag> mHasAddedTagList = new ArrayList<>();//已添加的tag集合
	private ArrayList<Tag> mCanAddTagList = new ArrayList<>();//可添加的tag集合
	private ArrayList<String> mHasSelectedIdList = new ArrayList<>();//已选择的tagid集合
	private ArrayList<String> mHasSelectedNameList = new ArrayList<>();//已选择的tagname集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_select_new_layout);
		setHomeAsBackImage();
		ButterKnife.bind(this);

		// Missing extras fall back to false, false and true, so an intent with no flags shows
		// public tags and allows editing.
		selectedTagIds = getIntent().getStringArrayListExtra("TAG_IDS");
		tagFlag = getIntent().getBooleanExtra("TAG_TYPE", false);
		tagFlagALL = getIntent().getBooleanExtra("TAG_TYPE_ALL", false);
		mCanEdit = getIntent().getBooleanExtra("CANEDIT", true);

		int customTitle;
		if (tagFlagALL)
			customTitle = R.string.flag;
		else if (tagFlag)
			customTitle = R.string.str_mytag;
		else
			customTitle = R.string.str_publictag;
		setCustomTitle(customTitle);


		String hasAdded = getResources().getString(R.string.tag_select_has_added);
		String hasAddedSub = getResources().getString(R.string.tag_select_has_added_sub_text);
		// The heading is one string shown in two sizes in dp. For example, a 3-char heading plus a
		// 5-char subtitle gives 16dp over 0..3 and 14dp over 3..8.
		SpannableString hasAddedSpannableString = new SpannableString(hasAdded+hasAddedSub);
		hasAddedSpannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, hasAdded.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		hasAddedSpannableString.setSpan(new AbsoluteSizeSpan(14, true), hasAdded.length(), hasAdded.length()+hasAddedSub.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mHasAddedTextView.setText(hasAddedSpannableString);

		String canAdd = getResources().getString(R.string.tag_select_can_add);
		String canAddSub = getResources().getString(R.string.tag_select_can_add_sub_text);
		SpannableString spannableString = new SpannableString(canAdd + canAddSub);
		spannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, canAdd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new AbsoluteSizeSpan(14, true), canAdd.length(), canAdd.length()+canAddSub.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCanAddTextView.setText(spannableString);
		mHasAddedTagView.setTagTextColor(Color.parseColor("#0c70bb"));
		mCanAddTagView.setTagTextColor(Color.parseColor("#0c70bb"));

		// The listener is registered before the request is made, so the reply, matched by callback
		// id in onGetTagListSuccess, can reach it.
		mTagManage = TagManage.getInstance(this);
		mTagManage.regTagManageListener(tagManageCallback);
		mTagManage.getTagsByType(tagManageCallback.getCallbackId(), tagFlag, tagFlagALL);

		// Tapping an addable tag moves it into the added section and makes that section visible,
		// in case it was hidden for an empty preselection.
		mCanAddTagView.setClickTagListener(new TagEditItemView.onClickTagListener() {
			@Override
			public void onClickTag(Tag tag) {
				mHasAddedTagView.setVisibility(View.VISIBLE);
				mHasAddedTextView.setVisibility(View.VISIBLE);
				mHasAddedTagList.add(tag);
				mHasSelectedIdList.add(tag.getId());
				mHasSelectedNameList.add(tag.getName());
				mHasAddedTagView.show(mHasAddedTagList);
				mCanAddTagList.remove(tag);
				mCanAddTagView.show(mCanAddTagList);
			}
		});
		mHasAddedTagView.setClickTagListener(new TagEditItemView.onClickTagListener() {
			@Override
			public void onClickTag(Tag tag) {
				// Tapping an added tag opens its items in TagItemsActivity instead of deselecting
				// it.
				if (tag == null) {
					return;
				}
				Intent intent=new Intent(mContext,TagItemsActivity.class);
				intent.putExtra("SELECTED_IDS", tag.getId());
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,R.anim.animation_left_out);
			}
		});
		mHasAddedTagView.setOnLongTagClickListener(new TagEditItemView.onLongClickTagListener() {
			@Override
			public void onLongClickTag(Tag tag) {
				// Each long press turns edit mode on again and installs the delete listener again.
				mHasAddedTagView.setEditModule(true, true);
				mHasAddedTagView.setEditModulTaglistener(new TagEditItemView.onTagEditListener() {
					@Override
					public void onEditModulclickTag(Tag tag, View v) {
					}

					@Override
					public void ondeleteTagclick(Tag tag) {
						mHasAddedTagList.remove(tag);
						mHasSelectedIdList.remove(tag.getId());
						mHasSelectedNameList.remove(tag.getName());
						// When the last added tag is removed, the whole added section, heading
						// included, is hidden rather than shown empty.
						if(mHasAddedTagList.size() == 0){
							mHasAddedTextView.setVisibility(View.GONE);
							mHasAddedTagView.setVisibility(View.GONE);
						}else{
							mHasAddedTagView.show(mHasAddedTagList);
                        }
						// The removed tag is appended to the end of the addable list rather than
						// put back in its earlier position.
						mCanAddTagList.add(tag);
						mCanAddTagView.show(mCanAddTagList);
					}
				});

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Read-only callers (CANEDIT false) get no confirm item, so mMenuItem stays null.
		if (mCanEdit) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.common_actionbar_single, menu);
			mMenuItem = menu.findItem(R.id.menu_right);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (mCanEdit) {
			menu.findItem(R.id.menu_right).setTitle(getString(R.string.confirm));
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_right:
				// Utility.isArrayDifferent compares the incoming ids with the current selection.
				// Only a change prompts save or discard; an unchanged selection returns
				// RESULT_CANCELED, just as discard does.
				if (Utility.isArrayDifferent(selectedTagIds,
						mHasSelectedIdList)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.alertTitle)
							.setMessage(
									getString(R.string.message_selected_data_changed))
							.setPositiveButton(getString(R.string.save),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											doSelectedOk();
										}
									})
							.setNegativeButton(getString(R.string.cancel),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											doSelectedCancel();
										}
									});

					Dialog dialog = builder.create();
					dialog.show();
				} else {
					doSelectedCancel();
				}
				break;
			case android.R.id.home:
				onBackPressed();
				break;
		}

		// Both handled ids still fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private void doSelectedCancel() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.animation_left_in,R.anim.animation_right_out);
	}

	/**
	 * Returns the current selection as two lists under TAG_NAMES and TAG_IDS, the same TAG_IDS key
	 * the caller used to pass the preselection in.
	 */
	public void doSelectedOk() {
		Intent data = new Intent();
		data.putStringArrayListExtra("TAG_NAMES", mHasSelectedNameList);
		data.putStringArrayListExtra("TAG_IDS", mHasSelectedIdList);
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.animation_left_in,R.anim.animation_right_out);
	}




	ITagManageCallback tagManageCallback = new BaseTagManageCallback() {
		@Override
		public void onGetTagListSuccess(long rid, String message, ArrayList<Tag> tlist) {
			super.onGetTagListSuccess(rid, message, tlist);
			// Replies that belong to other registered callbacks are ignored.
			if (rid != getCallbackId())
				return;
			// With no tags at all, only the empty view remains, and the confirm item is hidden if
			// it was created.
			if (null == tlist || tlist.size() == 0) {
				mEmptyRelativelayout.setVisibility(View.VISIBLE);
				mHasAddedTagView.setVisibility(View.GONE);
				mCanAddTagView.setVisibility(View.GONE);
				mHasAddedTextView.setVisibility(View.GONE);
				mCanAddTextView.setVisibility(View.GONE);
				if(null != mMenuItem){
					mMenuItem.setVisible(false);
				}
			}else{
				mCanAddTextView.setVisibility(View.VISIBLE);
				mCanAddTagView.setVisibility(View.VISIBLE);
				//从后台获取到所有的tag集，然后和传递过来的tag来比较，然后分别设置已添加或未添加
				if(null != selectedTagIds && selectedTagIds.size() > 0){
					mHasAddedTextView.setVisibility(View.VISIBLE);
					mHasAddedTagView.setVisibility(View.VISIBLE);
					for(int i=0;i<tlist.size();i++){
						Tag mTempTag = tlist.get(i);
						// Null tags and tags without an id are left out of both sections here.
						if(mTempTag==null || TextUtils.isEmpty(mTempTag.getId()))
							continue;
						if(selectedTagIds.contains(mTempTag.getId())) {
							mHasAddedTagList.add(mTempTag);
							mHasSelectedIdList.add(mTempTag.getId());
							mHasSelectedNameList.add(mTempTag.getName());
						}else{
							mCanAddTagList.add(mTempTag);
						}
					}
					mHasAddedTagView.show(mHasAddedTagList);
					mCanAddTagView.show(mCanAddTagList);
				}else{
					mHasAddedTextView.setVisibility(View.GONE);
					mHasAddedTagView.setVisibility(View.GONE);
					// Without a preselection, the reply is shown as it came, with no filtering by
					// id.
					mCanAddTagList.addAll(tlist);
					mCanAddTagView.show(mCanAddTagList);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the callback that onCreate registered.
		if (null != mTagManage)
			mTagManage.unRegTagManageListener(tagManageCallback);
	}
	
}
