/*
 * Shows a tag list the user can tick, mirrors each ticked tag as a chip in a radio group, and lets
 * a search box filter the list or create a new tag from the typed text. The arguments set in
 * newInstance decide which tag set is loaded, which ids start ticked and whether ticking is
 * allowed. onViewCreated registers the two manager callbacks and builds the adapter. It then
 * either requests tags from the server, whose reply calls initTags, or calls initTags directly.
 * The hosting activity reads the result through getSelectedTagIdS and getSelectedNameS.
 */
package com.zalmevel.teams.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectTagsActivity;
import com.zalmevel.teams.adapter.TagAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseSearchManagerCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.SearchHistoryManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.impl.ISearchManageCallback;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.AnimationController;

import java.util.ArrayList;

public class SelectTagsFragment extends BaseFragment
		implements AdapterView.OnItemClickListener {

	private TagAdapter mAdapter;

	/**
	 * Set when a tag request is sent and cleared in onApiFinished, so getTagLineList sends no
	 * second request while one is pending.
	 */
	private boolean isDataLoading = false;

	private ListView tagListView;// 标签列表

	/**
	 * Ids to tick at start, read from TAG_IDS in onCreate; it is null when the bundle holds no
	 * such list, which initTags and initSelectedTags both check.
	 */
	private ArrayList<String> mSelectedTagIDs = new ArrayList<String>();

	/**
	 * Replaced in initTags by the Tag objects loaded for mSelectedTagIDs; initSelectedTags turns
	 * each into a chip.
	 */
	private ArrayList<Tag> selectedTags = new ArrayList<Tag>();

	/**
	 * Holds one RadioButton chip per selected tag, each carrying its Tag as view tag so chips can
	 * be matched by tag id.
	 */
	private RadioGroup mRadiogroup;

	private TagManage tagManage;

	private SearchHistoryManage searchHistoryManage;

	private ImageView mSwitchView, mIconImageView;

	// 搜索标签
	private EditText mSearchBox;

	private TextView mTagNameView;// 标签名输入

	private LinearLayout addTagLayout;// 添加标签栏

	private AnimationController animationController;

	private HorizontalScrollView mTypeValueView;// 选中标签区域

	/**
	 * From TAG_TYPE; when true, the add-tag row may show during a search even without tag module
	 * authority.
	 */
	private boolean isMyTag;// 标签类型

	private CSwipeRefreshLayout mPullRefreshLayout;

	public BaseTagManageCallback tagManageCallback = new BaseTagManageCallback() {

		// Every finished call ends the dialog and the pull-refresh spinner and clears
		// isDataLoading, so a later refresh can send a new request.
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			isDataLoading = false;
			mPullRefreshLayout.setRefreshing(false);
		};

		// A saved tag is added, ticked and given a chip. Clearing the search box refilters the
		// list with empty text through the text watcher; the box then slides out and the chip
		// strip shows again.
		@Override
		public void onUpdateTagSuccess(String msg, Tag tag) {
			super.onUpdateTagSuccess(msg, tag);
			mAdapter.addItem(tag);
			mAdapter.setSelected(tag.getId(), true);
			mAdapter.notifyDataSetInvalidated();
			addSelectTag(tag);
			mSearchBox.setText("");
			showMessage(R.string.tag_create_success);
			animationController.slideOut(mSearchBox, 500, 0);
			if (mTypeValueView.getVisibility() == View.GONE) {
				mTypeValueView.setVisibility(View.VISIBLE);
			}
		}

		public void onGetTagListSuccess(long id, String accountId,
				ArrayList<Tag> tagListArray) {
			super.onGetTagListSuccess(id, accountId, tagListArray);
			// Other callers share this listener, so only a reply carrying this callback's id
			// reloads the list.
			if (id != getCallbackId()) {
				return;
			}
			initTags();
		};
	};

	private boolean mCanEdit = true;

	/**
	 * Appends each tag from a search reply to the adapter and redraws the list.
	 */
	private ISearchManageCallback searchHistoryManageCallback = new BaseSearchManagerCallback() {

		@Override
		public void onSearchTagSuccess(long id, String requestId,
				ArrayList<Tag> logicArray) {
			super.onSearchTagSuccess(id, requestId, logicArray);
			for (Tag tag : logicArray) {
				mAdapter.addItem(tag);
			}
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	/**
	 * 选择标签
	 * 
	 * @param isMy
	 *            是否获取我的标签
	 */
	public static SelectTagsFragment newInstance(ArrayList<String> ids,
			boolean isMy, boolean isAll) {
		// Delegates with canEdit true, so tags are tickable unless a caller asks otherwise.
		return newInstance(ids, isMy, isAll, true);
	}

	/**
	 * 选择标签
	 * 
	 * @param isMy
	 *            是否获取我的标签
	 * @param isAll
	 *            是否获取全部标签
	 * @param canEdit
	 *            是否可编辑
	 */
	public static SelectTagsFragment newInstance(ArrayList<String> ids,
			boolean isMy, boolean isAll, boolean canEdit) {
		SelectTagsFragment selectTagsFragment = new SelectTagsFragment();
		Bundle args = new Bundle();
		// These keys must match the reads in onCreate, cteateTag, initTags and getTagLineList.
		args.putStringArrayList("TAG_IDS", ids);
		args.putBoolean("TAG_TYPE", isMy);
		args.putBoolean("TAG_TYPE_ALL", isAll);
		args.putBoolean("CANEDIT", canEdit);
		selectTagsFragment.setArguments(args);
		return selectTagsFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments there are no preset ids, editing is allowed and isMyTag is false.
		mSelectedTagIDs = getArguments() != null ? getArguments()
				.getStringArrayList("TAG_IDS") : new ArrayList<String>();
		mCanEdit = getArguments() == null || getArguments().getBoolean("CANEDIT");
		isMyTag = getArguments() != null ? getArguments().getBoolean("TAG_TYPE") : false;

		animationController = new AnimationController();
		setHomeAsBackImage();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		// A view built earlier is detached from its old parent and reused, because a view may have
		// only one parent; setupViews runs only on the first inflate.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			return contentView;
		}

		contentView = inflater.inflate(R.layout.fragment_select_tags, null);

		setupViews();
		return contentView;
	}

	private void setupViews() {
		mTypeValueView = (HorizontalScrollView) contentView
				.findViewById(R.id.hs_selected_users);
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);
		tagListView = (ListView) contentView.findViewById(R.id.lv_tags);
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0],
				Constants.colorRes[1], Constants.colorRes[2],
				Constants.colorRes[3]);

		mPullRefreshLayout.setRefreshVisiable(false);

		mRadiogroup = (RadioGroup) contentView.findViewById(R.id.rg_selected);
		mSwitchView = (ImageView) contentView.findViewById(R.id.iv_search);
		mIconImageView = (ImageView) contentView.findViewById(R.id.iv_icon);
		mIconImageView.setImageResource(R.drawable.ic_menu_tag);
		mSearchBox = (EditText) contentView.findViewById(R.id.et_searchbox);
		mTagNameView = (TextView) contentView.findViewById(R.id.tv_tagName);
		addTagLayout = (LinearLayout) contentView.findViewById(R.id.ll_addtag);

		// Each text change filters the list and copies the text into the add-tag label, so that
		// row shows the name a new tag would get.
		mSearchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				performSearch(s);
				mTagNameView.setText(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSwitchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search box and hides the chip strip. The keyboard is shown after 500
				// ms, the same length as the slide, so it opens once the box is in place.
				animationController.slideIn(mSearchBox, 500, 0);
				if (mSearchBox.getVisibility() == View.VISIBLE) {
					mTypeValueView.setVisibility(View.GONE);
				}
				mSearchBox.requestFocus();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showKeyboard(mSearchBox);
					}
				}, 500);
			}
		});
		addTagLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cteateTag();
			}
		});
	}

	/**
	 * 创建新标签
	 */
	private void cteateTag() {
		// Blank or whitespace-only text creates nothing. The id is the current time in
		// milliseconds, and the saved tag comes back through onUpdateTagSuccess. Privacy is true
		// when either TAG_TYPE_ALL or TAG_TYPE is set.
		if (!TextUtils.isEmpty(mSearchBox.getText().toString().trim())) {
			Tag tag = new Tag();
			tag.setId(String.valueOf(System.currentTimeMillis()));
			tag.setName(mSearchBox.getText().toString().trim());
			tag.setPrivacy(getArguments().getBoolean("TAG_TYPE_ALL")
					|| getArguments().getBoolean("TAG_TYPE") ? true : false);
			tagManage.saveTagInfo(tag);
		}
	}

	private void performSearch(CharSequence s) {
		mAdapter.getFilter().filter(s);
	}


	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Both callbacks are registered before mAdapter exists, but no request is sent until the
		// end of this method, after the adapter is built.
		tagManage = TagManage.getInstance(mContext);
		tagManage.regTagManageListener(tagManageCallback);

		searchHistoryManage = SearchHistoryManage.getInstance(mContext);
		searchHistoryManage.regSearchManageListener(searchHistoryManageCallback);

		resetTagFilter();

		ArrayList<Tag> items = new ArrayList<Tag>();
		mAdapter = new TagAdapter(mContext, items, selectedTags);
		mAdapter.setFilterListener(new TagAdapter.IFilterListener() {

			@Override
			public void onFilterDone(boolean isSearching) {
				// The add-tag row shows only while a search text is active and the user either
				// lists their own tags or holds tag module authority.
				if (isSearching && (isMyTag
						|| Utility.hasModuleAuthority(mContext, Module.tag))) {
					addTagLayout.setVisibility(View.VISIBLE);
				} else {
					addTagLayout.setVisibility(View.GONE);
				}
			}
		});
		tagListView.setAdapter(mAdapter);
		tagListView.setFocusable(true);
		tagListView.setOnItemClickListener(this);
		tagListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the list while the search box is open slides it out, restores the chip
				// strip and hides the keyboard. Returning false lets the list still scroll and
				// take clicks.
				if (mSearchBox.getVisibility() == View.VISIBLE) {
					animationController.slideOut(mSearchBox, 500, 0);
					if (mTypeValueView.getVisibility() == View.GONE) {
						mTypeValueView.setVisibility(View.VISIBLE);
					}
					if (mSearchBox.isFocused()) {
						hideKeyboard(mSearchBox);
					}
				}
				return false;
			}
		});
		mAdapter.setEditMode(true);
		mAdapter.setCanEdit(mCanEdit);
		mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The dialog is shown here even when getTagLineList skips because a load is
				// pending; that load's onApiFinished then closes it.
				showProgressDialog(true);
				getTagLineList(false);
			}
		});

		// Offline, the list is filled at once from tagManage without waiting for a server reply.
		if (Utility.isNetworkConnected(getActivity())) {
			getTagLineList(true);
		} else
			initTags();
	}

	public void initTags() {
		final ArrayList<Tag> allTagsList = new ArrayList<Tag>();

		// TAG_TYPE_ALL wins, then TAG_TYPE picks the user's own tags, else public tags; with both
		// flags true, loadAllTag is used.
		final ArrayList<Tag> tagList = getArguments().getBoolean(
				"TAG_TYPE_ALL") ? tagManage.loadAllTag() : getArguments()
				.getBoolean("TAG_TYPE") ? tagManage.loadAllMyTag() : tagManage
				.loadAllPublicTag();
		mAdapter.addItems(tagList);

		// 读取已选中的标签
		if (mSelectedTagIDs != null) {
			// Ids are joined with commas, e.g. ["3","7"] becomes "3,7".
			selectedTags = tagManage.loadTagByIds(TextUtils.join(",",
					mSelectedTagIDs));
		}
		initSelectedTags();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The confirm button exists only when editing is allowed and the fragment is attached.
		if (mCanEdit && getActivity() != null) {
			getActivity().getMenuInflater()
				.inflate(R.menu.common_actionbar_single, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (mCanEdit) {
			// menu_right is present here because onCreateOptionsMenu inflated it under the same
			// mCanEdit condition.
			MenuItem item = menu.findItem(R.id.menu_right);
			item.setVisible(true).setTitle(R.string.ok).setIcon(ThemeUtils.getConfirmIcon());
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if(getActivity() != null) {
					getActivity().onBackPressed();
				}
				break;
			case R.id.menu_right:
				if(getActivity() != null) {
					((SelectTagsActivity)getActivity()).doSelectedOk();
				}
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters both callbacks so the managers from getInstance stop calling into this
		// fragment.
		tagManage.unRegTagManageListener(tagManageCallback);
		searchHistoryManage.unRegSearchManageListener(searchHistoryManageCallback);
	}

	private void initSelectedTags() {
		if (mSelectedTagIDs == null) {
			return;
		}
		// Ticks adapter rows by id first, then adds a chip for each loaded Tag.
		for (String id : mSelectedTagIDs) {
			mAdapter.setSelected(id, true);
		}
		for (Tag item : selectedTags) {
			addSelectTag(item);
		}
	}

	public ArrayList<String> getSelectedTagIdS() {
		return mAdapter.getSelectedTagIds();
	}

	public ArrayList<String> getSelectedNameS() {
		return mAdapter.getSelectedTagNameS();
	}

	/**
	 * 添加选中的标签
	 */
	private void addSelectTag(Tag item) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RadioButton radioButton = (RadioButton) mInflater.inflate(
				R.layout.view_radiobutton, null);
		radioButton.setText(item.getName());
		// The id is 1000 plus the child count plus one, e.g. with two chips present the new one
		// gets 1003.
		radioButton.setId(1000 + mRadiogroup.getChildCount() + 1);
		radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		radioButton.setBackgroundResource(R.drawable.radiobutton_selector);
		radioButton.setTag(item);
		RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);

		// Chip is 24 dp tall, with 5 dp margins and side padding and a 60 dp minimum width, each
		// converted to pixels by dip2px.
		layoutParams.height = Utility.dip2px(mContext, 24);
		int m = Utility.dip2px(mContext, 5);
		layoutParams.setMargins(m, Utility.dip2px(mContext, 5), m,
				Utility.dip2px(mContext, 5));
		radioButton.setMinimumWidth(Utility.dip2px(mContext, 60));
		radioButton.setPadding(m, 0, m, 0);
		boolean isAdd = false;
		// Children that are not RadioButtons or carry no tag are skipped. A chip with the same tag
		// id blocks the add, so a tag reaching here twice gets one chip.
		for (int i = 0; i < mRadiogroup.getChildCount(); i++) {
			if (!(mRadiogroup.getChildAt(i) instanceof RadioButton)) {
				continue;
			}

			if (mRadiogroup.getChildAt(i).getTag() == null) {
				continue;
			}
			if (((Tag) mRadiogroup.getChildAt(i).getTag()).getId().equals(
					item.getId())) {
				isAdd = true;
				break;
			}
		}
		if (!isAdd) {
			mRadiogroup.addView(radioButton, layoutParams);
		}
	}

	/**
	 * 移除按钮，取消选中
	 */
	private void removeSelectTag(Tag tag) {
		// Casts every child to RadioButton and reads its Tag, so it relies on the group holding
		// only chips from addSelectTag; it removes only the first match.
		for (int i = 0; i < mRadiogroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) mRadiogroup.getChildAt(i);
			if (tag.getId().equals(((Tag) rb.getTag()).getId())) {
				mRadiogroup.removeView(rb);
				break;
			}
		}
	}

	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// In read-only mode clicks change nothing.
		if (!mCanEdit)
			return;
		final Tag item = (Tag) adapterView.getItemAtPosition(position);
		if (mAdapter.isEditMode()) {
			if (view != null) {
				// Flips the row checkbox through its view holder and records the new state in the
				// adapter by id, then adds or removes the chip to match.
				TagAdapter.TagViewHolder holder = (TagAdapter.TagViewHolder) view
						.getTag();
				holder.getCheckBox().setChecked(
						!holder.getCheckBox().isChecked(), true);
				mAdapter.setSelected(item.getId(),
						holder.getCheckBox().isChecked());

				if (holder.getCheckBox().isChecked()) {
					addSelectTag(item);
				} else {
					removeSelectTag(item);
				}
			}
		}
	}

	/**
	 * 从网络获取标签
	 * @param bShowPro 是否显示进度框
	 */
	private void getTagLineList(boolean bShowPro) {
		// The request carries this callback's id so that onGetTagListSuccess accepts its own
		// reply.
		if (!isDataLoading) {
			tagManage.getTagsByType(tagManageCallback.getCallbackId(),
					getArguments().getBoolean("TAG_TYPE"),
					getArguments().getBoolean("TAG_TYPE_ALL"));
			if (bShowPro) {
				showProgressDialog(true);
			}
			isDataLoading = true;
		}
	}

	private SearchParam mSearchParam_Tag;

	private void resetTagFilter() {
		mSearchParam_Tag = new SearchParam();
		// Page 1 of up to 1000 results, default order, an empty keyword and no other filters.
		mSearchParam_Tag.setPageNo("1");
		mSearchParam_Tag.setPageSize(String.valueOf(1000));
		mSearchParam_Tag.setUserId(null);
		mSearchParam_Tag.setOrderProperty("default");
		mSearchParam_Tag.setFilterCommentType(null);
		mSearchParam_Tag.setFilterMainlines(null);
		mSearchParam_Tag.setFilterPrimarys(null);
		mSearchParam_Tag.setFilterTags(null);
		mSearchParam_Tag.setModule(null);
		mSearchParam_Tag.setFilterKeyWords("");
		mSearchParam_Tag.setFilterStatus(null);
	}
}
