/*
 * Shows the user's tags in a grouped, pull-to-refresh list, first from the locally stored tags and
 * then from a server fetch requested through the shared TagManage instance. Replies arrive on
 * mBaseTagManageCallback, which is registered only between onResume and onPause and ignores list
 * replies whose callback id is not its own. The adapter calls back into this fragment for open,
 * rename and delete. Rename goes through an edit activity started for a result and is sent on
 * return; delete asks for confirmation first. The search header is shown only while tags exist,
 * otherwise a blank placeholder is shown.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TagEditListActivity;
import com.zalmevel.teams.activity.TagItemsActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.adapter.TagEditAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class TageditListFragment extends BaseFragment implements
		TagEditAdapter.onClickTagListener, View.OnClickListener {

	private static final String USERID = "USERID";

	/**
	 * Holds the instance most recently built by newInstance; onDestroy clears it only if it still
	 * points to the destroyed instance.
	 */
	private static TageditListFragment mfragment;

	private CSwipeRefreshLayout mPullRefreshLayout;
	private ListView mListView;
	private String mUserId;
	private Button searchButton;

	private TagEditAdapter mAdapter;

	private TagManage mTagManage;

	private SearchParam mSearchParam_Tag;

	private View scrollTipView;
	private static final int REQUEST_CODE_TAGEDIT = 1;
	/**
	 * Together with tagPrivacy, remembers the tag being renamed between oneditClickTag and
	 * onActivityResult, since the edit activity returns only the new name.
	 */
	private String oldName;
	private boolean tagPrivacy;
	private boolean isEditModle = false;

	private RelativeLayout rl_blank;
	private ImageView iv_blank_tag ;
	private TextView tv_catalog = null;


	public static TageditListFragment newInstance(String userId) {
		TageditListFragment fragment = new TageditListFragment();
		Bundle args = new Bundle();
		args.putString(USERID, userId);
		fragment.setArguments(args);
		mfragment = fragment;
		return fragment;
	}

	public TageditListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mUserId = getArguments().getString(USERID);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onCreateView can hand back the same contentView on a later pass, so this flag keeps init
		// from adding the header and listeners to the reused views a second time.
		if (!isContentViewLoaded) {
			isContentViewLoaded = true;
			init();
			bandEvents();
		}
	}

	private void init() {
		this.setHomeAsBackImage();
		this.setCustomTitle(getString(R.string.tag_list));
		mPullRefreshLayout = (CSwipeRefreshLayout) contentView
				.findViewById(R.id.pull_refresh_layout);
		mListView = (ListView) contentView.findViewById(R.id.lv_users);
		mPullRefreshLayout.setColorSchemeResources(
				Constants.colorRes[0], Constants.colorRes[1],
				Constants.colorRes[2], Constants.colorRes[3]);
		scrollTipView = LayoutInflater.from(mContext).inflate(
				R.layout.view_search_sort, null);
		searchButton = (Button) scrollTipView
				.findViewById(R.id.et_worktank_search);
		rl_blank = (RelativeLayout) contentView.findViewById(R.id.rl_blank);
		iv_blank_tag = (ImageView) contentView.findViewById(R.id.iv_blank_tag);
		// Looked up in the host activity's layout rather than contentView, so it needs the
		// fragment to be attached.
		tv_catalog = (TextView) getActivity().findViewById(R.id.tv_catalog);

		searchButton.setHint(getString(R.string.hint_search_tag));

		Button sortButton = (Button) scrollTipView.findViewById(R.id.bt_sort);
		sortButton.setText("");

		mTagManage = TagManage.getInstance(mContext);

		long lastUpdateTime = System.currentTimeMillis();
		long localLastUpdateTime = SharedPreferencesUtil.getLong(mContext,
				"KEY_TAG_LIST_LASTUPDATETIME");

		// Stores the current time under the tag-list key each time the list is set up.
		SharedPreferencesUtil.saveData(mContext, "KEY_TAG_LIST_LASTUPDATETIME",
				System.currentTimeMillis());

		// The header is added before setAdapter, the order older ListView versions require for
		// header views.
		mListView.addHeaderView(scrollTipView);
		mAdapter = new TagEditAdapter(mContext);
		mAdapter.setonTagClickListener(this);
		mListView.setAdapter(mAdapter);
		// Builds a filter for page 1 with a page size of 1000, the default order, an empty keyword
		// and every other filter null.
		resetTagFilter();

		// Local tags are shown at once; the server reply in onGetTagListSuccess clears and
		// replaces them.
		ArrayList<Tag> tagls = mTagManage.loadAllTag();
		if (tagls != null && tagls.size() > 0) {
			for (Tag t : tagls) {
				mAdapter.addItem(t);
			}
		}
		mAdapter.setgroup();
		mAdapter.notifyDataSetChanged();

		if (tagls != null && tagls.size() > 0) {
			// Removing before adding leaves exactly one header whether or not it was attached
			// already; removeHeaderView just returns false when it is absent.
			mListView.removeHeaderView(scrollTipView);
			mListView.addHeaderView(scrollTipView);
			rl_blank.setVisibility(View.GONE);
			tv_catalog.setVisibility(View.GONE);
			iv_blank_tag.setVisibility(View.GONE);
		} else {
			mListView.removeHeaderView(scrollTipView);
			rl_blank.setVisibility(View.VISIBLE);
			tv_catalog.setVisibility(View.VISIBLE);
			iv_blank_tag.setVisibility(View.VISIBLE);
		}

		// The request carries this callback's id so that onGetTagListSuccess can recognise the
		// reply.
		mTagManage.getTagsByType(mBaseTagManageCallback.getCallbackId(), true,
				true);
		this.showProgressDialog(true);
	}

	private void bandEvents() {
		searchButton.setOnClickListener(this);
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh passes false because the swipe spinner already shows progress;
				// onApiFinished stops both the spinner and the dialog.
				refreshData(false);
			}
		});
	}

    private void refreshData(boolean showProgress){
        mTagManage.getTagsByType(mBaseTagManageCallback.getCallbackId(), true,
                true);
        if(showProgress)
            this.showProgressDialog(true);
    }

	private void resetTagFilter() {
		mSearchParam_Tag = new SearchParam();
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

	@Override
	public void onResume() {
		// The callback is registered only while resumed, matching the unregister in onPause.
		mTagManage.regTagManageListener(mBaseTagManageCallback);
		super.onResume();
	}

	@Override
	public void onPause() {
		mTagManage.unRegTagManageListener(mBaseTagManageCallback);
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (contentView != null) {
			// A view can have only one parent, so the reused view is detached from the old
			// container before being returned.
			if (contentView.getParent() != null) {
				ViewGroup parent = (ViewGroup) contentView.getParent();
				parent.removeView(contentView);
			}
			return contentView;
		} else {
			contentView = inflater.inflate(R.layout.fragment_tageditlist, null);
		}
		return contentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_TAGEDIT) {
			// Only a name that is not blank after trimming is sent; for example "  " trims to
			// empty and nothing happens.
			String tagname = data.getStringExtra("TASK_TITLE");
			 if(!TextUtils.isEmpty(tagname.trim())){
				 showProgressDialog(true);
				 // Uses the old name and privacy stored by oneditClickTag; the adapter is updated
				 // in onChangeTagNameSuccess.
				 mTagManage.changeTagNameByName(oldName, tagname.trim(),
						 tagPrivacy);
			 }
		}
	}

	BaseTagManageCallback mBaseTagManageCallback = new BaseTagManageCallback() {
		@Override
		public void onGetTagListSuccess(long callBackId, String nextUrl,
				ArrayList<Tag> datas) {
			super.onGetTagListSuccess(callBackId, nextUrl, datas);
			// Replies to requests made under another callback id are ignored.
			if (callBackId != getCallbackId()) {
				return;
			}
			// Clearing first makes the server list replace the local one instead of adding to it.
			mAdapter.clearDatas();
			if (datas != null && datas.size() > 0) {
				for (Tag t : datas) {
					mAdapter.addItem(t);
				}
			}
			mAdapter.setgroup();
			mAdapter.notifyDataSetChanged();

			if (datas != null && datas.size() > 0) {
				mListView.removeHeaderView(scrollTipView);
				mListView.addHeaderView(scrollTipView);
				rl_blank.setVisibility(View.GONE);
				tv_catalog.setVisibility(View.GONE);
				iv_blank_tag.setVisibility(View.GONE);
			} else {
				mListView.removeHeaderView(scrollTipView);
				rl_blank.setVisibility(View.VISIBLE);
				tv_catalog.setVisibility(View.VISIBLE);
				iv_blank_tag.setVisibility(View.VISIBLE);
			}

			// Empties the list passed in once each Tag has been added to the adapter.
			if (datas != null)
				datas.clear();
		}

		@Override
		public void onGetMytagSuccess(long callBackId, ArrayList<Tag> datas) {
			super.onGetMytagSuccess(callBackId, datas);
			if (callBackId != getCallbackId()) {
				return;
			}
			// Unlike onGetTagListSuccess, this adds to the current items without clearing them.
			if (datas != null && datas.size() > 0) {
				for (Tag t : datas) {
					mAdapter.addItem(t);
				}
			}
			mAdapter.setgroup();
			mAdapter.notifyDataSetChanged();

			if (datas != null && datas.size() > 0) {
				mListView.removeHeaderView(scrollTipView);
				mListView.addHeaderView(scrollTipView);
				rl_blank.setVisibility(View.GONE);
				tv_catalog.setVisibility(View.GONE);
				iv_blank_tag.setVisibility(View.GONE);
			} else {
				mListView.removeHeaderView(scrollTipView);
				rl_blank.setVisibility(View.VISIBLE);
				tv_catalog.setVisibility(View.VISIBLE);
				iv_blank_tag.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			// Ends both the pull spinner and the progress dialog whichever request finished.
			mPullRefreshLayout.setRefreshing(false);
            showProgressDialog(false);
			if(mAdapter != null && mAdapter.getCount() > 0) {
				ArrayList<Tag> list = mAdapter.getItems();
				// An adapter holding one null item counts as having no tags, so a count of 1 still
				// shows the no_tag text.
				if(list.size() == 1 && list.get(0) == null) {
					tv_catalog.setText(R.string.no_tag);
				}
			} else {
				tv_catalog.setText(R.string.no_tag);
			}

		}

		@Override
		public void onGetDeleteTagSuccess(String msg, boolean success,
				String TagName) {
			super.onGetDeleteTagSuccess(msg, success, TagName);
			// On success the tag is removed from the adapter by name; on failure the message from
			// the reply is shown.
			if (success) {
				showProgressDialog(false);
				mAdapter.removeTag(TagName);
			} else {
				showProgressDialog(false);
				showMessage(msg);
			}

		}

		@Override
		public void onChangeTagNameSuccess(String msg, boolean success,
				Tag newTag) {
			super.onChangeTagNameSuccess(msg, success, newTag);
			if (success) {
				mAdapter.updateTag(newTag);
			} else {
				showMessage(msg);
			}
		}
	};

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_right_out);

			break;

		case R.id.menu_right:
			// The title always names the next action: Cancel while editing, Edit otherwise.
			if (isEditModle) {
				isEditModle = false;
				item.setTitle(getString(R.string.edit));

			} else {
				item.setTitle(getString(R.string.cancel));
				isEditModle = true;
			}
			mAdapter.turnToEditModle(isEditModle);

			break;
		default:
			break;
		}
		// Every case, handled or not, also goes to the superclass and returns its result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void ondeleteTag(final Tag tag) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(getString(R.string.feedbacktitle));
		builder.setMessage(R.string.confirm_delete_the_tag);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						showProgressDialog(true);
						// The adapter is changed only when onGetDeleteTagSuccess reports success,
						// not here.
						mTagManage.deleteTagByName(tag.getName(), tag.getId(),
								tag.isPrivacy());
						dialog.dismiss();
					}
				});

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	@Override
	public void onclickTag(Tag tag) {
		// A null tag from the adapter ends the call without opening anything.
		if (tag == null) {
			return;
		}
		Intent intent = new Intent(mContext, TagItemsActivity.class);
		// The tag id is passed under SELECTED_IDS for the items screen.
		intent.putExtra("SELECTED_IDS", tag.getId());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	@Override
	public void oneditClickTag(Tag tag,View view) {
		Intent intent = new Intent();
		intent.setClass(mContext, TransparentEditActivity.class);
		intent.putExtra("TASK_TEXT", tag.getName()
				.toString());
		intent.putExtra("TITLE",
				getString(R.string.tag_change));
		// Passes 2000 as the length limit for the edit text.
		intent.putExtra("STRING_MAX_LENGTH", 2000);
		startActivityForResult(intent, REQUEST_CODE_TAGEDIT);
		getActivity()
				.overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
		// Stored after the activity starts, which is still in time because the result is delivered
		// later to onActivityResult.
		oldName = tag.getName();
		tagPrivacy = tag.isPrivacy();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.et_worktank_search){
			// Swaps in the search screen through the host activity, so this fragment must be
			// hosted by TagEditListActivity.
			SearchTagFragment fragment = SearchTagFragment.newInstance();
			((TagEditListActivity)getActivity()).replaceFragment(fragment);
		}
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
        if(mAdapter != null)
            mAdapter.gc_Datalist();
        // The check keeps a newer instance stored by newInstance from being cleared when an older
        // one is destroyed.
        if(mfragment == this)
            mfragment = null;
	}
}
