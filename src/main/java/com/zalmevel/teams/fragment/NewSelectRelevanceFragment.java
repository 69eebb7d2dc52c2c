/*
 * Shows a swipeable list of related items (Relevance) for one module. Tapping a row opens that
 * item in its detail screen or a web view, and when editing is allowed a row can be swiped open
 * and deleted. newInstance packs the list, object id, module name and edit flag into the
 * arguments, and onCreate reads them back. onCreateView inflates the view once and reuses it, then
 * onViewCreated builds the adapter and binds the listeners. The adapter's list is the state
 * everything shares: initData seeds it, changeDatas and removeItem change it, getRelevances reads
 * it, and updateFootView shows the "no related" footer whenever it is empty.
 */
package com.zalmevel.teams.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.circularavatar.CircularImageView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 选择关联任务
 * 
 * 
 */
public class NewSelectRelevanceFragment extends ListFragment {
	private static final String EXTRA_SELECTED_RELEVANCE_OBJECTS = "EXTRA_SELECTED_RELEVANCE_OBJECTS";
	private ListView mListView;

	private CSwipeRefreshLayout mPullRefreshLayout;

	private RelevancedAdapter mAdapter;
	/**
	 * List passed in through the arguments; it only seeds the adapter on the first initData call,
	 * filtered by module.
	 */
	private ArrayList<Relevance> mSelectedRelevances;
	private static final String EXTRA_OBJECT_ID = "EXTRA_OBJECT_ID";
	private static final String EXTRA_MODULE = "EXTRA_MODULE";
	private static final String EXTRA_IS_CANEDIT = "EXTRA_IS_CANEDIT";
	private String mObjectId;
	private View footView;
	private TextView footTextView;
	/**
	 * Null when no module name was passed. In that case initData keeps only relevances whose
	 * target module is also null, and the footer text is empty.
	 */
	private Module mCurrentModule;
	/**
	 * Stays true when the fragment has no arguments.
	 */
	private boolean isCanEdit = true;

	public static NewSelectRelevanceFragment newInstance(
			ArrayList<Relevance> list, String objectId, Module module,
			boolean isCanEdit) {
		NewSelectRelevanceFragment fragment = new NewSelectRelevanceFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_SELECTED_RELEVANCE_OBJECTS, list);
		bundle.putString(EXTRA_OBJECT_ID, objectId);
		// The module is stored as its name string; a null module becomes "", which onCreate turns
		// back into null.
		bundle.putString(EXTRA_MODULE, module != null ? module.name() : "");
		bundle.putBoolean(EXTRA_IS_CANEDIT, isCanEdit);
		fragment.setArguments(bundle);
		return fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取传递参数
		mSelectedRelevances = getArguments() != null ? (ArrayList<Relevance>) getArguments()
				.getSerializable(EXTRA_SELECTED_RELEVANCE_OBJECTS) : null;
		mObjectId = getArguments() != null ? getArguments().getString(
				EXTRA_OBJECT_ID) : "";
		isCanEdit = getArguments() != null ? getArguments().getBoolean(
				EXTRA_IS_CANEDIT) : true;

		String moduleName = getArguments() != null ? getArguments().getString(
				EXTRA_MODULE) : "";
		if (!TextUtils.isEmpty(moduleName)) {
			mCurrentModule = Module.fromName(moduleName);
		} else {
			mCurrentModule = null;
		}
	}

	/**
	 * Kept across onCreateView calls, so the inflated views, footer and footer text outlive a
	 * destroyed fragment view and are reused when it is recreated.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A reused root may still be attached to its previous parent, and Android refuses to add a
		// view that already has a parent, so it is detached first.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			// initView runs only on this first inflate, so views and footer text are set up once
			// per fragment instance.
			rootView = inflater.inflate(R.layout.fragment_select_relevance,
					null);
			initView(rootView);
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs on every view creation, including when rootView is reused; initData must come
		// before bindEvents because bindEvents uses mAdapter.
		initData();
		bindEvents();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 * */
	private void initView(View rootView) {
		mPullRefreshLayout = (CSwipeRefreshLayout) rootView
				.findViewById(R.id.pull_refresh_layout);
		mListView = (ListView) rootView.findViewById(android.R.id.list);

		// Takes the first four entries of Constants.colorRes, so that array needs at least four
		// colours.
		mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1],
				Constants.colorRes[2], Constants.colorRes[3]);
		// The pull-to-refresh gesture is switched off; the layout only wraps the list.
		mPullRefreshLayout.setRefreshEnable(false);
		footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_footview, null);
		footTextView = (TextView) footView.findViewById(R.id.tv_footview_text);

		// Picks the empty-list text by module; for example Module.document gives norele_doc, while
		// any other module or null gives an empty string.
		String noStr = Module.task == mCurrentModule ? getString(
				R.string.norele_task)
				: Module.document == mCurrentModule ? getString(
						R.string.norele_doc)
						: Module.customer == mCurrentModule ? getString(
								R.string.norele_cus)
								: Module.saleChance == mCurrentModule ? getString(
										R.string.norele_bo)
										: Module.workflow == mCurrentModule ? getString(R.string.norele_wf)
												: Module.calendar == mCurrentModule ? getString(R.string.norele_sched)
														: Module.formdatareport == mCurrentModule ? getString(R.string.norele_data)
																: "";

		footTextView.setText(noStr);
	}

	/**
	 * 初始化数据
	 * */
	private void initData() {
		// When an adapter exists from an earlier view, its current list (with any deletions or
		// changeDatas updates) is carried over instead of re-filtering the arguments.
		ArrayList<Relevance> previousList = mAdapter != null ? mAdapter.getObjects() : null;
		mAdapter = new RelevancedAdapter();
		mAdapter.setCanEdit(isCanEdit);
		// On older Android versions, a footer added after setListAdapter only shows if one was
		// present when the adapter was set. Adding and then removing it here lets updateFootView
		// add it again later.
		mListView.addFooterView(footView);
		setListAdapter(mAdapter);
		mListView.removeFooterView(footView);

		ArrayList<Relevance> tempList = new ArrayList<Relevance>();
		if (previousList != null) {
			tempList.addAll(previousList);
		} else if (mSelectedRelevances != null && mSelectedRelevances.size() > 0) {
			for (Relevance relevanceObject : mSelectedRelevances) {
				if (relevanceObject.getTargetModule() == mCurrentModule) {
					if (!tempList.contains(relevanceObject)) {
						tempList.add(relevanceObject);
					}
				}
			}
		}

		// setObjects copies into a new list, so the adapter never shares mSelectedRelevances or
		// previousList.
		mAdapter.setObjects(tempList);
		mAdapter.notifyDataSetChanged();
		updateFootView();

	}

	/**
	 * The footer shows only when the list is empty; the footer count check stops the same footer
	 * being added twice.
	 */
	private void updateFootView() {
		if (mAdapter.getCount() > 0) {
			mListView.removeFooterView(footView);
		} else if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(footView);
		}
	}

	private void bindEvents() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While a row's swipe menu is open, the first tap only closes it and does not open
				// an item.
				if (mAdapter != null && mAdapter.getOpenSwipeLayout() != null
						&& mAdapter.getOpenSwipeLayout().getOpenStatus() == SwipeLayout.Status.Open) {
					mAdapter.getOpenSwipeLayout().toggle(true);
					return;
				}
				// Footer rows and anything that is not a Relevance are ignored.
				if (!(parent.getItemAtPosition(position) != null && parent
						.getItemAtPosition(position) instanceof Relevance)) {
					return;
				}
				Relevance temp = (Relevance) parent
						.getItemAtPosition(position);
				if (temp.getTargetModule() == null) {
					return;
				}
				// Each module opens its own screen with the same slide transition; modules not
				// listed here do nothing.
				switch (temp.getTargetModule()) {
				case task:
					OpenIntentUtilty.goTaskInfo(getActivity(),
							temp.getTargetId());
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
					break;
				case document:
					OpenIntentUtilty.goDocumentInfo(getActivity(),
							temp.getTargetId());
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
					break;
				case workflow:
					OpenIntentUtilty.goWorkflowInfo(getActivity(),
							temp.getTargetId());
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
					break;
				case customer:
					OpenIntentUtilty.goCustomerInfo(getActivity(),
							temp.getTargetId());
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
					break;
				case calendar:
					OpenIntentUtilty.openSucheduleActivity(getActivity(),
							temp.getTargetId());
					getActivity().overridePendingTransition(
							R.anim.animation_right_in,
							R.anim.animation_left_out);
					break;
				case saleChance:
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					// The URL is the host plus the stored path without its first character, then
					// "&jsessionid=". For example "/a?id=1" becomes host + "a?id=1&jsessionid=…".
					// An empty path opens nothing.
					String targetWebUrl = temp.getWebUrl();
					if (!TextUtils.isEmpty(targetWebUrl)) {
						intent.putExtra(
								"EXTRA_URL",
								APIConst.getHost(getActivity())
										+ targetWebUrl.substring(1,
												targetWebUrl.length())
										+ "&jsessionid="
										+ SharedPreferencesUtil
												.getSessionId(getActivity()));
						startActivity(intent);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
					}

					break;
				case formdatareport:
					Intent intent1 = new Intent(getActivity(),
							WebViewActivity.class);
					if (!TextUtils.isEmpty(temp.getTargetId())) {
						// The URL is built from the host, the login user id and the target id; an
						// empty target id opens nothing.
						String formdatareportBaseUrl = APIConst
								.getHost(getActivity())
								+ "mobile/formdatareport/"
								+ SharedPreferencesUtil
										.getLoginUserId(getActivity())
								+ "/"
								+ temp.getTargetId();
						String formdatareportUrl = formdatareportBaseUrl
								+ "?jsessionid="
								+ SharedPreferencesUtil
										.getSessionId(getActivity());
						// the session id is kept out of the log
						LogUtil.i("formdatareport", formdatareportBaseUrl);
						intent1.putExtra("EXTRA_URL",
								formdatareportUrl);
						startActivity(intent1);
						getActivity().overridePendingTransition(
								R.anim.animation_right_in,
								R.anim.animation_left_out);
					}

					break;
				default:
					break;
				}
			}

		});

		// Deleting through the row button goes through removeItem, so the footer and the list
		// refresh the same way as for outside callers.
		mAdapter.setOnDeleteListener(new IDeleteListener() {

			@Override
			public void onDelete(Relevance item) {
				if (item == null) {
					return;
				}
				removeItem(item);
			}

		});
	}

	public Module getModule() {
		return mCurrentModule;
	}

	/**
	 * Returns the adapter's live list, not a copy; it is null until the first view has been
	 * created.
	 */
	public ArrayList<Relevance> getRelevances() {
		if (mAdapter == null) {
			return null;
		}
		return mAdapter.getObjects();
	}

	/**
	 * A null or empty list clears the rows; otherwise the list is copied as given, with no module
	 * filter, unlike initData. Calls made before the adapter exists are ignored.
	 */
	public void changeDatas(ArrayList<Relevance> list) {
		if (mAdapter == null) {
			return;
		}
		if (list != null && list.size() >= 1) {
			mAdapter.setObjects(list);
		} else {
			mAdapter.clear();
		}
		updateFootView();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to the given item; unknown items leave the list unchanged.
	 */
	public void removeItem(Relevance relevance) {
		if (mAdapter == null || relevance == null) {
			return;
		}

		mAdapter.removeObject(relevance);
		updateFootView();
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * List adapter whose rows are SwipeLayouts dragged from the right edge to reveal a delete
	 * button. It remembers the last row that was opened.
	 */
	private class RelevancedAdapter extends BaseSwipeAdapter {
		private final int duration = 200;

		private Animation push_left_in;
		private Animation push_right_out;
		private ArrayList<Relevance> objects = new ArrayList<Relevance>();

		/**
		 * Set when a row opens and not cleared when it closes, which is why the click handler also
		 * checks its status.
		 */
		private SwipeLayout openSwipeLayout;
		private boolean isCanEdit = true;

		public RelevancedAdapter() {
			super();
			push_left_in = AnimationUtils.loadAnimation(getActivity(),
					R.anim.list_push_left_in);
			push_right_out = AnimationUtils.loadAnimation(getActivity(),
					R.anim.list_push_right_out);
		}

		public void setObjects(ArrayList<Relevance> objects) {
			// Copies into a fresh list so later changes to the caller's list do not reach the
			// adapter. Callers pass non-null lists; changeDatas uses clear() for empty input.
			this.objects = new ArrayList<Relevance>();
			this.objects.addAll(objects);
			this.notifyDataSetChanged();
		}

		public void setCanEdit(boolean isCanEdit) {
			this.isCanEdit = isCanEdit;
		}

		public ArrayList<Relevance> getObjects() {
			return objects;
		}

		/**
		 * Does not notify the list; the caller must call notifyDataSetChanged.
		 */
		public void clear() {
			objects = new ArrayList<Relevance>();
		}

		private IDeleteListener listener;

		public void setOnDeleteListener(IDeleteListener l) {
			listener = l;
		}

		/**
		 * Null items and items already present by equals are ignored.
		 */
		public void addObject(Relevance item) {
			if (item == null) {
				return;
			}
			if (objects == null) {
				objects = new ArrayList<Relevance>();
			}
			if (!objects.contains(item)) {
				objects.add(item);
			}
		}

		public void removeObject(Relevance item) {
			if (item == null || objects == null || objects.size() < 1) {
				return;
			}
			int index = objects.indexOf(item);
			if (index >= 0 && index < objects.size()) {
				objects.remove(index);
			}
		}

		public SwipeLayout getOpenSwipeLayout() {
			return this.openSwipeLayout;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_item_relevance, null);
			SwipeLayout swipe = (SwipeLayout) v
					.findViewById(getSwipeLayoutResourceId(position));
			swipe.setDragEdge(SwipeLayout.DragEdge.Right);
			swipe.setSwipeEnabled(isCanEdit);
			swipe.addSwipeListener(new SwipeLayout.SwipeListener() {
				@Override
				public void onUpdate(SwipeLayout layout, int leftOffset,
						int topOffset) {

				}

				@Override
				public void onStartOpen(SwipeLayout layout) {

				}

				@Override
				public void onStartClose(SwipeLayout layout) {

				}

				@Override
				public void onOpen(SwipeLayout layout) {
					openSwipeLayout = layout;
				}

				@Override
				public void onHandRelease(SwipeLayout layout, float xvel,
						float yvel) {
				}

				@Override
				public void onClose(SwipeLayout layout) {

				}
			});
			return v;
		}

		@Override
		public void fillValues(int position, View convertView) {
			final SwipeLayout swipeLayout = (SwipeLayout) convertView
					.findViewById(getSwipeLayoutResourceId(position));
			CircularImageView ivIcon = (CircularImageView) convertView
					.findViewById(R.id.iv_icon);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			TextView tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			TextView tvTime = (TextView) convertView
					.findViewById(R.id.tv_time);
			TextView tvDelete = (TextView) convertView
					.findViewById(R.id.tv_delete);

			// A missing name or creator shows empty text instead of failing.
			final Relevance item = objects.get(position);
			tvTitle.setText(item.getTargetName() != null ? item.getTargetName()
					: "");
			if (item.getTargetCreator() != null) {
				tvContent.setText(item.getTargetCreator().getUsername());
			} else {
				tvContent.setText("");
			}
			tvTime.setText(Utility.getDateDisplay(item.getTargetCreatetime()));
			tvDelete.setClickable(true);
			tvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the row before reporting the delete, so the row view that gets reused
					// is not left open.
					swipeLayout.toggle(true);
					if (listener != null) {
						listener.onDelete(item);
					}

				}
			});

		}

		@Override
		public int getCount() {
			return (objects == null ? 0 : objects.size());
		}

		@Override
		public Object getItem(int position) {
			// Returns null for an empty list rather than indexing into it.
			return (objects == null || objects.size() < 1 ? null : objects
					.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

	}

	/**
	 * Called by the adapter's delete button with the row's item; the fragment handles it by
	 * removing that item.
	 */
	public static interface IDeleteListener {
		void onDelete(Relevance item);
	}

}
