package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.NewRelevanceAdapter;
import com.zalmevel.teams.custom.customdoubleslide.HorizontalDividerItemDecoration;
import com.zalmevel.teams.custom.customdoubleslide.LeftRecycleAdapter;
import com.zalmevel.teams.custom.customdoubleslide.MyOnScrollListener;
import com.zalmevel.teams.custom.customdoubleslide.ObservableHorizontalScrollView;
import com.zalmevel.teams.logic.BaseCrmManageCallback;
import com.zalmevel.teams.logic.impl.ICrmManageCallback;
import com.zalmevel.teams.model.Competitor;
import com.zalmevel.teams.model.Contract;
import com.zalmevel.teams.model.Relevance;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonSelectActivity extends SwipeBaseActivity implements AbsListView.OnScrollListener {

	private static int PAGESIZE = 12;

	private boolean isNeedRefreshData;

	private NewRelevanceAdapter mAdapter;
	private EditText mSearchBox;
	private TextView mTvCreateSth;

	private String mKeyword = "";

	private int mPermission;

	private String mObjectId;

	private Set<String> mModifiedIds;

	private Set<Relevance> mModifiedRelevanceSet = new HashSet<Relevance>();

	private ArrayList<String> mSelectedIds;// 选中的id集合

	private com.zalmevel.teams.model.Module mCurrentModule;

	private com.zalmevel.teams.model.Module mObjectModule;// 以某个模块作为通讯录关联的对象

	private int currentPage = 1;

	private boolean isHasMore = false;
	/** 主要是判断刷新后通讯录页面是不是 被选中的状态 */
	private Map<Integer, Boolean> mSelectedMap = new HashMap<Integer, Boolean>();

	private ArrayList<Relevance> mTempRelevanceList = new ArrayList<Relevance>();

	/**
	 * 是否单选
	 */
	private boolean mIsSingleChoice = false;

	/** 是否能编辑 */
	private boolean mCanEdit = true;

	private int pageFlag = 0;

	ICrmManageCallback crmCallback = new BaseCrmManageCallback() {

		@Override
		public void onGetRelevantCommonRelevanceList(long callbacId, List<Relevance> arrayList) {
			super.onGetRelevantCommonRelevanceList(callbacId, arrayList);
			// Responses for any callback id other than the current one are dropped, so a reply to
			// an older request cannot overwrite the list.
			if (callbacId != getCallbackId()) {
				return;
			}
			// A full page of PAGESIZE items means another page may exist. With 12 items it asks
			// for more, and with 11 it stops. An exact last page of 12 leads to one more request
			// that comes back empty and shows "loaded all".
			isHasMore = arrayList.size() >= PAGESIZE;
			if (arrayList.isEmpty()) {
				if (currentPage == 1)
					updateFootView(getString(R.string.no_data));
				else
					updateFootView(getString(R.string.loaded_all));
			} else {
				if (!isHasMore) {
					updateFootView(getString(R.string.loaded_all));
				}
			}

			if (arrayList != null && arrayList.size() > 0)
				for (int i = 0; i < arrayList.size(); i++) {
					Relevance r = arrayList.get(i);
					// Each item is stamped with the owning object and both modules, so the adapter
					// and the result carry the relation, not just the target.
					r.setObjectId(mObjectId);
					r.setObjectModule(mObjectModule);
					r.setTargetModule(mCurrentModule);
				}

			// Page 1 replaces the adapter contents. Later pages append, which is how a refresh or
			// new search avoids duplicating rows.
			if (currentPage == 1) {
				mAdapter.clear();
			}

			mAdapter.addRelevences((ArrayList<Relevance>) arrayList, mCurrentModule);
		};

		@Override
		public void onGetRelevantCompetitorList(List<Competitor> arrayList) {
			super.onGetRelevantCompetitorList(arrayList);

			isHasMore = arrayList.size() >= PAGESIZE;
			if (arrayList.isEmpty()) {
				if (currentPage == 1)
					updateFootView(getString(R.string.no_data));
				else
					updateFootView(getString(R.string.loaded_all));
			} else {
				if (!isHasMore) {
					updateFootView(getString(R.string.loaded_all));
				}
			}
			ArrayList<Relevance> relevenceList = new ArrayList<Relevance>();
			for (Competitor data : arrayList) {
				relevenceList.add(parseDomainEntity(data));
			}
			if (currentPage == 1) {
				mAdapter.clear();
			}
			mAdapter.addRelevences(relevenceList, mCurrentModule);
		};

		@Override
		public void onGetRelevantContractList(List<Contract> arrayList) {
			super.onGetRelevantContractList(arrayList);

			isHasMore = arrayList.size() >= PAGESIZE;
			if (arrayList.isEmpty()) {
				if (currentPage == 1)
					updateFootView(getString(R.string.no_data));
				else
					updateFootView(getString(R.string.loaded_all));
			} else {
				if (!isHasMore) {
					updateFootView(getString(R.string.loaded_all));
				}
			}
			ArrayList<Relevance> relevenceList = new ArrayList<Relevance>();
			for (Contract data : arrayList) {
				Relevance parseDomainEntity = parseDomainEntity(data);
				relevenceList.add(parseDomainEntity);
				// Contracts that were already selected on entry go into the modified set, so they
				// stay in the result even if the user never taps them.
				if (mSelectedIds.contains(parseDomainEntity.getTargetId())) {
					mModifiedRelevanceSet.add(parseDomainEntity);
				}
			}
			if (currentPage == 1) {
				mAdapter.clear();
			}
			mAdapter.addRelevences(relevenceList, mCurrentModule);
		};

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			onApiFinishedDealWith();

		};
	};
	private String formdataId = "";
	private String mRelateFormId = "";
	private String mSourceModule = "";
	private String mLinkCustomerId = "";
	private ObservableHorizontalScrollView mSvRoom;

	@Override
	protected void onResume() {
		super.onResume();
		if (isNeedRefreshData) {
			// Only the customer module clears the search on return, so the reload shows the full
			// list.
			if (mCurrentModule == com.zalmevel.teams.model.Module.customer) {
				mSearchBox.setText("");
				mKeyword = "";
				mTvCreateSth.setVisibility(View.GONE);
			}
			// The reload happens only when a flag was set before leaving. The flag is cleared
			// afterwards, so repeated resumes do not reload.
			loadDataNew(true);
			isNeedRefreshData = false;
			showProgressDialog(false);
		}
	}

	private void dealWithReturnRelevance(ArrayList<Relevance> relevences) {
		// A null list is treated like an empty one. It means no more pages and shows "no data" or
		// "loaded all" depending on the page.
		isHasMore = relevences == null ? false : relevences.size() >= PAGESIZE;
		if (mAdapter != null) {
			if (relevences == null || relevences.size() < 1) {
				if (currentPage == 1) {
					updateFootView(getString(R.string.no_data));
				} else {
					updateFootView(getString(R.string.loaded_all));
				}
			} else {
				if (!isHasMore) {
					updateFootView(getString(R.string.loaded_all));
				}
			}
			if (relevences != null) {
				for (Relevance r : relevences) {
					// Already-selected targets are put into the modified set here as well,
					// matching the contract path.
					if (mSelectedIds.contains(r.getTargetId())) {
						mModifiedRelevanceSet.add(r);
					}
				}
			}
			if (currentPage == 1) {
				// pageFlag is only ever set to 1 here, when a first page arrives.
				pageFlag = 1;
				mAdapter.clear();
			}
			mAdapter.setIsShowCheckBox(true);
			mAdapter.addRelevences(relevences, mCurrentModule);
		}
	}

	public static void startCommonSelectActivity(Activity activity, int requestCode,
												 com.zalmevel.teams.model.Module objectModule, com.zalmevel.teams.model.Module mCurrentModule, String objectId,
												 ArrayList<String> mSelectIds, boolean isSingleChoice, boolean canEdit,
												 boolean isFromModify) {
		Intent intent = getCommonSelectIntent(activity, objectModule, mCurrentModule, objectId, mSelectIds, isSingleChoice, canEdit,
				isFromModify);
		activity.startActivityForResult(intent, requestCode);

		// The transition must be set right after starting the activity to replace the default
		// animation.
		activity.overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}

	/**
	 * 控件单击事件
	 *
	 * @param position
	 */
	private void formDataReportItemClick(int position) {

		// Clicks do nothing only when editing is off and the permission is -1. The
		// permission-based starters always pass canEdit as false, so for them the permission alone
		// decides.
		if (!mCanEdit && mPermission == -1)
			return;

		// Guards against a position past the temporary list, which would otherwise throw.
		if (position >= mTempRelevanceList.size()) {
			return;
		}

		Relevance item = mTempRelevanceList.get(position);
		// A missing map entry counts as unselected, so the first tap on a row selects it.
		if (null != mSelectedMap.get(position) && mSelectedMap.get(position).equals(true)) {
			mSelectedMap.put(position, false);
		} else {
			mSelectedMap.put(position, true);

		}
		mLeftAdapter.setSelectPosition(position);
		mLeftAdapter.setSelectedMap(mSelectedMap);
		// In single choice the earlier pick is dropped before the new one is added. The clear must
		// come first, or two ids would be returned.
		if (mIsSingleChoice) {
			mModifiedIds.clear();
			mModifiedRelevanceSet.clear();
		}
		// The map is read again after toggling, so this branch follows the new state.
		if (null != mSelectedMap.get(position) && mSelectedMap.get(position).equals(true)) {

			mModifiedIds.add(item.getTargetId());
			mModifiedRelevanceSet.add(item);
			if (mAdapter != null) {
				mAdapter.setSelected(item.getTargetId(), true);
			}
		} else {
			mModifiedIds.remove(item.getTargetId());
			mModifiedRelevanceSet.remove(item);
			if (mAdapter != null) {

				mAdapter.setSelected(item.getTargetId(), false);
			}
		}
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	/**
	 * @param activity
	 * @param objectModule
	 *            以某个模块作为通讯录关联的对象
	 * @param mCurrentModule
	 * @param objectId
	 * @param mSelectIds
	 * @param isSingleChoice
	 * @param canEdit
	 * @param isFromModify
	 */
	public static Intent getCommonSelectIntent(Activity activity, com.zalmevel.teams.model.Module objectModule,
			com.zalmevel.teams.model.Module mCurrentModule, String objectId, ArrayList<String> mSelectIds, boolean isSingleChoice,
			boolean canEdit, boolean isFromModify) {
		Intent intent = new Intent(activity, CommonSelectActivity.class);
		intent.putExtra("EXTRA_OBJECT_MODULE", objectModule);
		intent.putExtra("EXTRA_OBJECTID", objectId);
		intent.putExtra("MODULE", mCurrentModule);
		intent.putExtra("CANEDIT", canEdit);
		intent.putStringArrayListExtra("SELECTED_IDS", mSelectIds);
		intent.putExtra("KEY_FROM_MODIFY_RELEVANCES", isFromModify);
		intent.putExtra("SINGLE_CHOICE", isSingleChoice);
		return intent;
	}

	/**
	 * No object id or selected ids are passed. The list opens as single-choice customers with
	 * nothing preselected.
	 */
	public static Intent getCreateContactRemindIntent(Activity activity) {
		Intent intent = new Intent(activity, CommonSelectActivity.class);
		intent.putExtra("MODULE", com.zalmevel.teams.model.Module.customer);
		intent.putExtra("CANEDIT", true);
		intent.putExtra("KEY_FROM_MODIFY_RELEVANCES", false);
		intent.putExtra("SINGLE_CHOICE", true);
		intent.putExtra("EXTRA_CREATE_CONTACT_REMIND", true);
		return intent;
	}

	private LeftRecycleAdapter mLeftAdapter;
	private RecyclerView mLeftRecyclerView, mRightRecyclerView;
	// 这里对应两种监听器，同步要用
	private final RecyclerView.OnScrollListener mLeftOSL = new MyOnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// The right list is moved by the same offset so rows stay aligned with the left list.
			mRightRecyclerView.scrollBy(dx, dy);

		}

	};
	private final RecyclerView.OnScrollListener mRightOSL = new MyOnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			mLeftRecyclerView.scrollBy(dx, dy);
		}

	};

	// 同步滚动的代码设置
	private void setSyncScrollListener() {
		mLeftRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

			private int mLastY;

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
			}

			@Override
			public boolean onInterceptTouchEvent(RecyclerView arg0, MotionEvent arg1) {

				// Touch events reach onTouchEvent only after an intercept returns true. Forwarding
				// here while idle lets the listener see ACTION_DOWN, and returning false keeps
				// normal scrolling.
				if (arg0.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					onTouchEvent(arg0, arg1);
				}
				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView arg0, MotionEvent arg1) {
				// 按下时挂上同步监听，抬起且未滚动时移除
				if (arg1.getAction() == MotionEvent.ACTION_DOWN
						&& mRightRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					mLastY = arg0.getScrollY();
					arg0.addOnScrollListener(mLeftOSL);
				} else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					// If the scroll position did not change between down and up, the touch was a
					// tap, so the mirror listener is detached again.
					if (arg0.getScrollY() == mLastY) {
						arg0.removeOnScrollListener(mLeftOSL);
					}
				}
			}

		});

		mRightRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

			private int mLastY;

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean arg0) {

			}

			@Override
			public boolean onInterceptTouchEvent(RecyclerView arg0, MotionEvent arg1) {
				if (arg0.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					onTouchEvent(arg0, arg1);
				}
				return false;

			}

			@Override
			public void onTouchEvent(RecyclerView arg0, MotionEvent arg1) {
				if (arg1.getAction() == MotionEvent.ACTION_DOWN
						&& mLeftRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
					mLastY = arg0.getScrollY();
					arg0.addOnScrollListener(mRightOSL);
				}
				if (arg1.getAction() == MotionEvent.ACTION_UP) {
					if (arg0.getScrollY() == mLastY) {
						arg0.removeOnScrollListener(mRightOSL);
					}
				}

			}

		});
		mSvRoom.setScrollViewListener(new ObservableHorizontalScrollView.ScrollViewListener() {

			@Override
			public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {

				// Any horizontal scroll detaches both mirror listeners. A later ACTION_DOWN
				// attaches the right one again.
				mLeftRecyclerView.removeOnScrollListener(mLeftOSL);
				mRightRecyclerView.removeOnScrollListener(mRightOSL);

			}
		});

		mLeftRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mLeftRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
				.color(Color.parseColor("#f5f5f5")).size(1).build());
		mRightRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRightRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
				.color(Color.parseColor("#f5f5f5")).size(1).build());
	}

	/**
	 *
	 * @param activity
	 * @param requestCode
	 * @param objectModule
	 *            所属模块
	 * @param mCurrentModule
	 * @param objectId
	 * @param mSelectIds
	 *            已经选择的值
	 * @param isSingleChoice
	 *            是不是单选
	 * @param permission
	 *            权限
	 * @param isFromModify
	 *            是不是从修改关联进入
	 */
	public static void startCommonSelectActivity(Activity activity, int requestCode,
			com.zalmevel.teams.model.Module objectModule, com.zalmevel.teams.model.Module mCurrentModule, String objectId,
			ArrayList<String> mSelectIds, boolean isSingleChoice, int permission, boolean isFromModify) {
		// An empty type means no EXTRA_PRE_POST_TASK_TYPE extra is added.
		startCommonSelectActivity(activity, requestCode, objectModule, mCurrentModule, objectId, mSelectIds,
				isSingleChoice, permission, isFromModify, "");
	}

	/**
	 * 最大的start那个方法
	 *
	 * @param activity
	 * @param requestCode
	 * @param objectModule
	 * @param mCurrentModule
	 * @param objectId
	 * @param mSelectIds
	 * @param isSingleChoice
	 * @param permission
	 * @param isFromModify
	 * @param types
	 */
	public static void startCommonSelectActivity(Activity activity, int requestCode,
			com.zalmevel.teams.model.Module objectModule, com.zalmevel.teams.model.Module mCurrentModule, String objectId,
			ArrayList<String> mSelectIds, boolean isSingleChoice, int permission, boolean isFromModify, String types) {

		Intent intent = getCommonSelectIntent(activity, objectModule, mCurrentModule, objectId, mSelectIds,
				isSingleChoice, false, isFromModify);
		// The type extra is only added when non-empty, so readers see no extra rather than an
		// empty string.
		if (!TextUtils.isEmpty(types)) {
			intent.putExtra("EXTRA_PRE_POST_TASK_TYPE", types);
		}
		intent.putExtra("EXTRA_PERMISSION", permission);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}

	/**
	 * 判断是不是模块分享还是任务前置，后置
	 *
	 * @param activity
	 * @param requestCode
	 * @param objectModule
	 * @param mCurrentModule
	 * @param objectId
	 * @param mSelectIds
	 * @param isSingleChoice
	 * @param permission
	 * @param isFromModify
	 * @param isPostTask
	 * @param types
	 */
	public static void startCommonSelectActivityForPostTask(Activity activity, int requestCode,
			com.zalmevel.teams.model.Module objectModule, com.zalmevel.teams.model.Module mCurrentModule, String objectId,
			ArrayList<String> mSelectIds, boolean isSingleChoice, int permission, boolean isFromModify, boolean isPostTask,
			String types) {
		Intent intent = getCommonSelectIntent(activity, objectModule, mCurrentModule, objectId, mSelectIds,
				isSingleChoice, false, isFromModify);
		if (!TextUtils.isEmpty(types)) {
			intent.putExtra("EXTRA_PRE_POST_TASK_TYPE", types);
		}
		intent.putExtra("EXTRA_PERMISSION", permission);
		intent.putExtra("EXTRA_IS_POST_TASK", isPostTask);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}
}
