/*
 * Shows the user's tags in one of two modes, chosen by the "isFromSelect" extra: a picker that
 * returns the chosen tag ids and names to its caller, or a manager where tags are created, renamed
 * and deleted. onCreate reads the intent flags, binds the views, registers mBaseTagManageCallback
 * with TagManage and requests the tag list. Every server result comes back through that callback,
 * which updates mTags and redraws mTagItemView. Typing in the search box filters mTags locally and
 * offers to create a tag when nothing matches. Back and home compare the selection with the one
 * passed in and ask whether to save it.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordedor.view.loadlistview.ShimmerListview;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.TagEditItemView;
import com.zalmevel.teams.dialog.NewTagDialog;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;

/**
 * 标签列表界面
 */
public class TagListActivity extends SwipeBaseActivity {

	private static final int REQUEST_CODE_TAGEDIT = 1;
	@BindView(R.id.tv_create_tag)
	TextView mCreateTagTextView;
	@BindView(R.id.et_search)
	EditText editText;
	@BindView(R.id.tag_shimmerlistview)
	ShimmerListview shimmerListview;
	@BindView(R.id.item_tagedit)
	TagEditItemView mTagItemView;  //标签编辑展示显示列表View
	@BindView(R.id.tag_empty_view)
	RelativeLayout mEmptyRelativelayout;
	private boolean isFromSelect = false;
	/**
	 * Tag ids passed in by the caller in select mode; used to preselect tags, to narrow the list
	 * in delete-only mode, and to detect changes on back.
	 */
	private ArrayList<String> selectedTagIds;
	/**
	 * Full list last received or edited; search results are always filtered from this list, never
	 * stored back into it.
	 */
	private ArrayList<Tag> mTags = new ArrayList<Tag>();
	/**
	 * Stays null when no menu is inflated (select mode with CANEDIT false), which is why every use
	 * is null-checked.
	 */
	private MenuItem mMenuItem;
	private TagManage mTagManage; //标签管理逻辑类
	private InputMethodManager mIMEManager;
	private boolean tagFlag; // 标签类型个人或者公共
	private boolean tagFlagALL; // 标签类型全部
	private boolean isEditModle = false; //是否处于编辑模式
	private boolean mCanEdit = true; //是否可编辑
	private String oldName;  //旧标签名
	private ArrayList<String> mHasSelectedIdList = new ArrayList<>();
	private ArrayList<String> mHasSelectedNameList = new ArrayList<>();
	private boolean tagPrivacy; //是否个人标签
	private boolean mFieldCanAdd;
	private boolean mFieldCanDelete;
	private boolean mHasTwoPermission;
	//标签管理逻辑类回调类
	BaseTagManageCallback mBaseTagManageCallback = new BaseTagManageCallback() {
		@Override
		public void onUpdateTagSuccess(String message, Tag tag) {
			// A successful save puts the menu back to confirm in select mode, or to edit with edit
			// mode off in manager mode.
			super.onUpdateTagSuccess(message, tag);
			//更新标签回调（即新增标签回调）
			//界面修改
			if (mMenuItem != null) {
				if (isFromSelect) {
					mMenuItem.setTitle(mContext.getString(R.string.confirm));
				} else {
					mMenuItem.setTitle(mContext.getString(R.string.edit));
					isEditModle = false;
				}
			}
			showMessage(R.string.tag_create_success);
			// Clearing the text runs afterTextChanged and setTags at once, which shows the old
			// list; the new tag is added and the list redrawn just below.
			editText.setText("");
			mCreateTagTextView.setVisibility(View.GONE);
			mTagItemView.setVisibility(View.VISIBLE);
			mEmptyRelativelayout.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);

			//刷新展示列表
			mTags.add(tag);
			mTagItemView.show(mTags);
			mTagItemView.setEditModule(false, Utility.hasModuleAuthority(mContext, Module.tag));
		}

		@Override
		public void onGetTagListSuccess(long callbackId, String message, ArrayList<Tag> tags) {
			//获取标签列表回调
			super.onGetTagListSuccess(callbackId, message, tags);
			// Results are matched against this callback's own id, the one onCreate passes to
			// getTagsByType; replies tagged with any other id are ignored.
			if (callbackId != getCallbackId()) {
				return;
			} else {
				showProgressDialog(false);
				if (tags != null && tags.size() > 0){
					// With two-permission mode and delete-only rights, only tags already in
					// selectedTagIds are kept. For tags A, B, C and selectedTagIds [B] only B is
					// shown; if selectedTagIds is null or empty the unbraced if skips the loop and
					// the list becomes empty.
					if(mHasTwoPermission && mFieldCanDelete && !mFieldCanAdd){
						ArrayList<Tag> tagsTemp=new ArrayList<>();
						if(selectedTagIds!=null && selectedTagIds.size()>0)
						for(int i=0;i<tags.size();i++){
							Tag tag=tags.get(i);
							if(tag!=null && !TextUtils.isEmpty(tag.getId())){
								if(selectedTagIds.contains(tag.getId())){
									tagsTemp.add(tag);
								}
							}
						}
						tags=tagsTemp;
					}
					// mTags takes the narrowed list, so search and delete work on it from here on.
					mTags = tags;
					mTagItemView.show(tags);
					if (mMenuItem != null) {
						mMenuItem.setVisible(true);
						if (isFromSelect) {
							mMenuItem.setTitle(mContext.getString(R.string.confirm));
						} else {
							mMenuItem.setTitle(mContext.getString(R.string.edit));
						}
					}
				} else {
					// Nothing came back, so the menu turns into a create action and the empty view
					// replaces the list and search box.
					if (mMenuItem != null) {
						mMenuItem.setVisible(true);
						mMenuItem.setTitle(mContext.getString(R.string.new_create));
					}
					mTagItemView.setVisibility(View.GONE);
					mEmptyRelativelayout.setVisibility(View.VISIBLE);
					editText.setVisibility(View.GONE);
				}
				// The shimmer placeholder is hidden in both branches once a response arrives.
				shimmerListview.setVisibility(View.GONE);
			}
		}

		@Override
		public void onGetMytagSuccess(long callbackId, ArrayList<Tag> tags) {
			super.onGetMytagSuccess(callbackId, tags);
			if (callbackId != getCallbackId()) {
				return;
			} else {
				showProgressDialog(false);
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}

		@Override
		public void onGetDeleteTagSuccess(String message, boolean isSuccess, String tagid) {
			//删除标签
			super.onGetDeleteTagSuccess(message, isSuccess, tagid);
			if (isSuccess) {
				Toast.makeText(mContext,
						getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
				// Removes the first tag whose id matches and stops at once, since removing shifts
				// the later indices.
				if(mTags != null && mTags.size()>0){
					for (int i = 0; i < mTags.size(); i++) {
						Tag tagtemp=mTags.get(i);
						if(tagtemp!=null && !TextUtils.isEmpty(tagtemp.getId())){
							if(tagid.equals(tagtemp.getId())){
								mTags.remove(tagtemp);
								break;
							}
						}
					}
					mTagItemView.show(mTags);
				}
			} else {
				Toast.makeText(mContext, message,
						Toast.LENGTH_SHORT).show();
			}
			// Checked after success and failure alike; an emptied list switches to the empty view
			// and a create menu title.
			if (mTags.size() == 0) {
				if (mMenuItem != null) {
					mMenuItem.setVisible(true);
					mMenuItem.setTitle(mContext.getString(R.string.new_create));
				}
				mTagItemView.setVisibility(View.GONE);
				mEmptyRelativelayout.setVisibility(View.VISIBLE);
				editText.setVisibility(View.GONE);
			}
		}

		@Override
		public void onChangeTagNameSuccess(String message, boolean isSuccess, Tag tagnew) {
			//修改标签
			super.onChangeTagNameSuccess(message, isSuccess, tagnew);
			if (isSuccess) {
				if(mTags != null && mTags.size()>0){
					for (int i = 0; i < mTags.size(); i++) {
						Tag tagtemp=mTags.get(i);
						if(tagnew!=null && !TextUtils.isEmpty(tagnew.getId())) {
							// The renamed tag replaces the old one at the same index, so the order
							// on screen does not change.
							if (tagtemp != null && tagtemp.getId().equals(tagnew.getId())) {
								int i1=mTags.indexOf(tagtemp);
								mTags.set(i1,tagnew);
								break;
							}
						}
					}
					mTagItemView.show(mTags);
				}
			} else {
				showMessage(message);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case REQUEST_CODE_TAGEDIT:
					// The edit screen returns the new name under TASK_TITLE; a blank or all-space
					// name sends no request.
					String result = data.getStringExtra("TASK_TITLE");
					if (!TextUtils.isEmpty(result.trim())) {
						showProgressDialog(true);
						// oldName and tagPrivacy were stored when the edit screen was opened.
						mTagManage.changeTagNameByName(oldName, result.trim(), tagPrivacy);
					}
					break;

				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//界面参数
		mFieldCanAdd = getIntent().getBooleanExtra("EXTRA_CAN_EDIT_FOR_ADD", false);
		mFieldCanDelete = getIntent().getBooleanExtra("EXTRA_CAN_EDIT_FOR_DELETE", false);
		mHasTwoPermission = getIntent().getBooleanExtra("EXTRA_HAS_TWO_PERMISSION",false);
		setContentView(R.layout.tag_list_item_layout);
		setHomeAsBackImage();
		// Views must be bound before initListener, because it attaches the watcher to editText.
		ButterKnife.bind(this);
		initListener();
		setCustomTitle(getResources().getString(R.string.tag_list));
		isFromSelect = getIntent().getBooleanExtra("isFromSelect", false);
		mIMEManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		shimmerListview.setChildCount(15);
		shimmerListview.setLayoutReference(R.layout.tag_layout_sample_view);
		mTagManage = TagManage.getInstance(this);
		// The callback is registered before any request is issued; onDestroy removes it again.
		mTagManage.regTagManageListener(mBaseTagManageCallback);

		mTagItemView.setTagTextColor(Color.parseColor("#0c70bb"));
		mTagItemView.setHasTwoPermission(mHasTwoPermission);
		mTagItemView.setHasTwoPermissionForAdd(mFieldCanAdd);
		mTagItemView.setHasTwoPermissionForDelete(mFieldCanDelete);

		//获取相关界面信息及显示
		if (isFromSelect) {
			selectedTagIds = getIntent().getStringArrayListExtra("TAG_IDS");
			tagFlag = getIntent().getBooleanExtra("TAG_TYPE", false);
			tagFlagALL = getIntent().getBooleanExtra("TAG_TYPE_ALL", false);
			mCanEdit = getIntent().getBooleanExtra("CANEDIT", true);
			// Title choice: tagFlagALL true gives the general tag title; otherwise tagFlag true
			// means personal tags and false means public ones.
			if (!tagFlagALL) {
				if (tagFlag) {
					setCustomTitle(R.string.str_mytag);
				} else {
					setCustomTitle(R.string.str_publictag);
				}
			} else {
				setCustomTitle(R.string.flag);
			}
			if (selectedTagIds != null && selectedTagIds.size() > 0) {
				mTagItemView.setSelectedTagList(selectedTagIds);
			}
			// In select mode the grey text colour replaces the blue one set above.
			mTagItemView.setTagTextColor(Color.parseColor("#7f7f7f"));
			mTagItemView.setSelectModule(true);
			mTagManage.getTagsByType(mBaseTagManageCallback.getCallbackId(), tagFlag, tagFlagALL);
		} else {
			// Manager mode always asks for every tag type.
			mTagManage.getTagsByType(mBaseTagManageCallback.getCallbackId(), true, true);
		}

		mTagItemView.setClickTagListener(new TagEditItemView.onClickTagListener() {

			@Override
			public void onClickTag(Tag tag) {
				if (tag == null) {
					return;
				} else {
					Intent intent = new Intent(mContext, TagItemsActivity.class);
					intent.putExtra("SELECTED_IDS", tag.getId());
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
			}
		});

		//编辑模块
		mTagItemView.setEditModulTaglistener(new TagEditItemView.onTagEditListener() {
			@Override
			public void onEditModulclickTag(Tag tag, View view) {
				Intent intent = new Intent();
				intent.setClass(mContext,
						TransparentEditActivity.class);
				intent.putExtra("TASK_TEXT", tag.getName().toString());
				intent.putExtra("TITLE", getString(R.string.tag_change));
				intent.putExtra("STRING_MAX_LENGTH",
						2000);
				startActivityForResult(intent, REQUEST_CODE_TAGEDIT);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				// Saved here for onActivityResult, which renames by the old name and privacy.
				oldName = tag.getName();
				tagPrivacy = tag.isPrivacy();
			}

			@Override
			public void ondeleteTagclick(Tag tag) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getString(R.string.feedbacktitle));
				builder.setMessage(R.string.confirm_delete_the_tag);
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog(true);
						// The list is changed only later, in onGetDeleteTagSuccess, when the
						// server replies.
						mTagManage.deleteTagByName(tag.getName(), tag.getId(), tag.isPrivacy());
						dialog.dismiss();
					}
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		//标签新增监听
		mCreateTagTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In select mode the type follows tagFlag; in manager mode the user picks public
				// or personal from a dialog.
				if (isFromSelect) {
					if (tagFlag) {
						createTag(editText.getText().toString(), false);
					} else {
						createTag(editText.getText().toString(), true);
					}
					if (mIMEManager != null) {
						mIMEManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(TagListActivity.this);
					builder.setTitle(getResourcesString(R.string.select_tag_type));
					builder.setItems(new String[]{mContext.getResources().getString(R.string.publictag),
									mContext.getResources().getString(R.string.str_mytag)},
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Item 0 is the public tag entry, which passes true to
									// createTag.
									if (which == 0) {
										createTag(editText.getText().toString(), true);
									} else {
										createTag(editText.getText().toString(), false);
									}
									if (mIMEManager != null) {
										mIMEManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
									}
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}
		});

		//长按点击监听
		mTagItemView.setOnLongTagClickListener(new TagEditItemView.onLongClickTagListener() {

			@Override
			public void onLongClickTag(Tag tag) {
				// A long press toggles edit mode only in select mode; in manager mode it does
				// nothing.
				if (isFromSelect) {
					if (isEditModle) {
						isEditModle = false;
					} else {
						isEditModle = true;
					}
					mTagItemView.setEditModule(isEditModle, Utility.hasModuleAuthority(mContext, Module.tag));
				}
			}
		});
	}

	//新增标签
	private void createTag(String title, boolean privacy) {
		// An empty title creates nothing; the tag only joins mTags when onUpdateTagSuccess reports
		// the save.
		if (!TextUtils.isEmpty(title)) {
			Tag mMytask = new Tag();
			// The id is the current time in milliseconds.
			mMytask.setId(String.valueOf(System.currentTimeMillis()));
			mMytask.setName(title);
			// The argument is stored negated: from the public entry createTag gets true and saves
			// the tag with privacy false, while tagFlag true in select mode passes false and saves
			// privacy true.
			mMytask.setPrivacy(!privacy);
			mTagManage.saveTagInfo(mMytask);

		}
	}

	//搜索监听
	private void initListener() {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				setTags(s);
			}
		});
	}

	//按搜索内容过滤标签
	private void setTags(CharSequence s) {
		// With no tags loaded there is nothing to filter, so the create prompt never appears in
		// that state.
		if (mTags == null || mTags.size() == 0) {
			return;
		}
		// An empty query restores the full list and hides the create prompt.
		if (s.toString().equals("")) {
			mCreateTagTextView.setVisibility(View.GONE);
			mTagItemView.show(mTags);
			return;
		}
		String str = s.toString();
		ArrayList<Tag> temp = new ArrayList<Tag>();
		for (int i = 0; i < mTags.size(); i++) {
			// Case-insensitive substring match: "Wo" matches "work" and "Network".
			if ((mTags.get(i).getName().toLowerCase()).contains(str.toLowerCase())) {
				temp.add(mTags.get(i));
			}
		}
		// With no match, the prompt offers to create a tag named after the typed text; tapping it
		// calls createTag with that text.
		if (temp.size() == 0) {
			mCreateTagTextView.setVisibility(View.VISIBLE);
			mCreateTagTextView.setText(getResources().getString(R.string.add_tag) + ":" + editText.getText().toString());
		} else {
			mCreateTagTextView.setVisibility(View.GONE);
		}
		mTagItemView.show(temp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTagManage != null) {
			mTagManage.unRegTagManageListener(mBaseTagManageCallback);
		}
	}

	private void onBackRemind() {

		// Compares the ids passed in with those selected now.
		ArrayList<String> oldIds = selectedTagIds;
		ArrayList<String> newIds = mTagItemView
				.getSelectedTagIdList();
		if (mTagItemView.getSelectedTagIdList() != null
				&& mTagItemView.getSelectedTagIdList().size() > 0)
			mHasSelectedIdList.addAll(mTagItemView.getSelectedTagIdList());

		if (mTagItemView.getSelectedTagNameList() != null
				&& mTagItemView.getSelectedTagNameList().size() > 0)
			mHasSelectedNameList.addAll(mTagItemView.getSelectedTagNameList());

		// If the selection changed the user chooses between save, which returns it, and cancel; if
		// not, the screen closes with RESULT_CANCELED.
		if (Utility.isArrayDifferent(oldIds, newIds)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alertTitle).setMessage(getString(R.string.message_selected_data_changed))
					.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									doSelectedOk();
								}
							}
					).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doSelectedCancel();
						}
					});
			builder.create().show();
		} else {
			doSelectedCancel();
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to onBackRemind instead of the superclass handler, so the selection check runs
		// before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackRemind();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackRemind();
				break;
			case R.id.menu_right:  //新增或者完成标签编辑
				if (isFromSelect) {
					// The menu title selects the action: while it reads new_create a NewTagDialog
					// opens, otherwise select mode returns the selection.
					if (mMenuItem != null && !TextUtils.isEmpty(mMenuItem.getTitle())
							&& mMenuItem.getTitle()
								.equals(mContext.getResources().getString(R.string.new_create))) {
						new NewTagDialog.Builder(mContext).setTitle(R.string.add_tag)
								.setContentHint(R.string.select_tag_input_hint_tag_name)
								.setType(tagFlag ? 1 : 2)
								.setSubmitListener(new NewTagDialog.OnDialogConfirm() {
									@Override
									public void onConfirm(String name, boolean privacy) {
										createTag(name, privacy);
									}
								}).show();
					} else {
						doSelectedOk();
					}


				} else {
					if (mMenuItem != null && !TextUtils.isEmpty(mMenuItem.getTitle())
							&& mMenuItem.getTitle()
								.equals(mContext.getResources().getString(R.string.new_create))) {
						new NewTagDialog.Builder(mContext).setTitle(R.string.add_tag)
								.setContentHint(R.string.select_tag_input_hint_tag_name)
								.setSubmitListener(new NewTagDialog.OnDialogConfirm() {
									@Override
									public void onConfirm(String name, boolean privacy) {
										createTag(name, privacy);
									}
								}).show();
					} else {
						// Toggles edit mode; the title shows cancel while editing and edit when
						// not.
						if(isEditModle){
							isEditModle=false;
							item.setTitle(getString(R.string.edit));
						}else{
							item.setTitle(getString(R.string.cancel));
							isEditModle=true;
						}
						mTagItemView.setEditModule(isEditModle,Utility.hasModuleAuthority(mContext, Module.tag));
					}
				}
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void doSelectedCancel() {
		// Closes with no data, so the caller keeps its old selection.
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}


	public void doSelectedOk() {
		// Returns names and ids as the view's current selection, under TAG_NAMES and TAG_IDS.
		Intent data = new Intent();
		data.putStringArrayListExtra("TAG_NAMES",
				mTagItemView.getSelectedTagNameList());
		data.putStringArrayListExtra("TAG_IDS",
				mTagItemView.getSelectedTagIdList());

		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isFromSelect) {
			// Without CANEDIT no menu is inflated and mMenuItem stays null.
			if (mCanEdit) {
				MenuInflater inflate = getMenuInflater();
				inflate.inflate(R.menu.common_actionbar_single, menu);
				mMenuItem = menu.findItem(R.id.menu_right);
				// If tags have not arrived yet the item starts as a create action;
				// onGetTagListSuccess resets its title when they do.
				if (mTags == null || mTags.size() == 0) {
					mMenuItem.setTitle(mContext.getString(R.string.new_create)).setIcon(ThemeUtils.getCreateIcon());
				}
			}
		} else {
			MenuInflater inflate = getMenuInflater();
			inflate.inflate(R.menu.tag_edit_menu, menu);
			// The manager menu's first item is the one onOptionsItemSelected handles as
			// R.id.menu_right.
			mMenuItem = menu.getItem(0);
			if (mTags != null && mTags.size() != 0) {
				mMenuItem.setIcon(ThemeUtils.getEditIcon());
			} else {
				mMenuItem.setTitle(R.string.new_create).setIcon(ThemeUtils.getCreateIcon());
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
}
