/*
 * Shows locally stored reminder notices in a swipeable, paged list, and reads each page from
 * TmsNoticeDao off the main thread. onViewCreated builds the list once, with a search header and a
 * status footer. onResume and the dropdown filter reset paging and reload page one, while an idle
 * scroll at the bottom appends the next page. The scroll listener and the load callback share
 * pageNo, isloadbypage, loadmore and iscanload to decide whether to replace or append rows and
 * whether more pages remain. Tapping a row opens its task, target or schedule detail, and the
 * delete button asks for confirmation before removing the row, its stored record and its alarm.
 */
package com.zalmevel.teams.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.TmsLocalNoticeActivity;
import com.zalmevel.teams.adapter.Tmsadapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.BaseSwipeListViewListener;
import com.zalmevel.teams.custom.DragableListView;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.db.TmsNoticeDao;
import com.zalmevel.teams.logic.BlogAlarmManager;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.TmsData;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TmsNoticeFragment extends BaseFragment {

	private DragableListView mTmsListView;
	private ArrayList<TmsData> mTmsDatas;
	private Tmsadapter mTmsadapter;
	private View footView2;
	private View scrollTipView;
	private Button searchButton;
	private TmsNoticeDao tmsNoticeDao;
	private int mPopHeight;

	/**
	 * One-based page index sent to the DAO; it goes up by one per scroll-triggered load and goes
	 * back to 1 on resume and on filter change.
	 */
	private int pageNo = 1;
	private int pageSize = 25;
	private Module mType = Module.all;
	/**
	 * Set by onScroll, and true only while the last adapter row, counting header and footer, is on
	 * screen.
	 */
	private boolean iscanload = false;
	/**
	 * Tells onNext to append the loaded page (true) or replace the whole list (false).
	 */
	private boolean isloadbypage = false;
    /**
     * Cleared once a page comes back shorter than pageSize, which stops further scroll loads until
     * the next reset.
     */
    private boolean loadmore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The same contentView is kept across view recreation, so it is detached from its old
		// parent first; Android refuses to attach a view that already has a parent.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				ViewGroup viewGroup = (ViewGroup) contentView.getParent();
				viewGroup.removeView(contentView);
			}
		} else {
			contentView = inflater.inflate(R.layout.fragment_tmsloaclnotice,
					null);
		}
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Setup runs only once because the view is reused; running it again would add a second
		// header and footer and replace the adapter.
		if (isContentViewLoaded) {
			return;
		} else {
			isContentViewLoaded = true;
		}
		tmsNoticeDao = TmsNoticeDao.getInstance(mContext);
		initView();
		initTitleDropdownMenu();
		initActionBar();
		bandEvents();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen, for example from a detail page, reloads page one and replaces
		// the list instead of appending to it.
		pageNo = 1;
		isloadbypage = false;
		loadmore = true;
		getTmsNoticeFormDBreloader();
	}

	private void initView() {
		mTmsListView = (DragableListView) contentView
				.findViewById(R.id.elv_smtnotice_list);

		scrollTipView = LayoutInflater.from(mContext).inflate(
				R.layout.view_search_sort, null);
		Button sort = (Button) scrollTipView.findViewById(R.id.bt_sort);
		searchButton = (Button) scrollTipView.findViewById(R.id.et_worktank_search);
		searchButton.setText(R.string.hint_search_tmsnotice);
		sort.setText("");
		mTmsListView.addHeaderView(scrollTipView);
		footView2 = LayoutInflater.from(mContext).inflate(
				R.layout.view_common_footview, null);
		// Footer rows are not selectable and stay hidden until a load reaches the end or a further
		// page is requested.
		mTmsListView.addFooterView(footView2, null, false);
		footView2.setVisibility(View.GONE);

		mTmsDatas = new ArrayList<TmsData>();

		mTmsadapter = new Tmsadapter(mContext, mTmsDatas);
		mTmsadapter.setondeletListener(onTmsClickdeleteButtonListener);
		mTmsListView.setAdapter(mTmsadapter);
	}

	public void initTitleDropdownMenu() {
		ActionMenu actionMenu = new ActionMenu(mContext);
		getActivity().getMenuInflater().inflate(R.menu.tmsnotice_dropdown,
				actionMenu);
		setDropDownMenu(actionMenu);

	}

	@Override
	public void onDropDownMenuItemClick(String value, String name) {
		setCustomTitle(name);
        pageNo =1;
        isloadbypage =false;
        loadmore = true;
		// value holds the clicked menu item's id as text. An id not matched below keeps the
		// current mType but still reloads page one.
		switch (Integer.valueOf(value)) {
		case R.id.menu_task_notice:
			mType = Module.task;
			break;
		case R.id.menu_target_notice:
			mType = Module.mainline;
			break;
		case R.id.menu_schdule_notice:
			mType = Module.calendar;
			break;
		default:
			break;
		}

		getTmsNoticeFormDBreloader();
	}

	private void initActionBar() {
		if (!getSupportActionBar().isShowing()) {
			getSupportActionBar().show();
		}
		setCustomTitle(getString(R.string.nav_agenda_remind));
		showNavigationActionBarEnable(false);
		setDropDownTitleTypeView(true);
	}

	private void getTmsNoticeFormDBreloader() {
		showProgressDialog(true);
		// The query captures mType, pageNo and pageSize as they are at this call. The subscription
		// is stored in compositeSubscription alongside the fragment's others.
		compositeSubscription.add(rxLoadTmsNotice(mType, pageNo, pageSize)
				.subscribe(new Subscriber<ArrayList<TmsData>>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(ArrayList<TmsData> tmsDatas) {
						if (tmsDatas != null) {
							// A short page marks the end. With pageSize 25, a page of 10 rows ends
							// paging at once. A full page of 25 keeps loadmore true, and a
							// following empty page then sets it false.
							if (tmsDatas.size() < pageSize) {
								((TextView) footView2
										.findViewById(R.id.tv_text))
										.setText(R.string.no_more_data);
								((TextView) footView2
										.findViewById(R.id.tv_text))
										.setBackgroundResource(android.R.color.transparent);
								footView2.setVisibility(View.VISIBLE);
								loadmore = false;
							}
							// Paging appends to the existing rows. Resume and filter reloads clear
							// the list first so old results do not stay.
							if (isloadbypage) {
								mTmsDatas.addAll(tmsDatas);
								mTmsadapter.notifyDataSetChanged();
							} else {
								mTmsDatas.clear();
								mTmsDatas.addAll(tmsDatas);
								mTmsadapter.notifyDataSetChanged();
							}
							showProgressDialog(false);
						}
					}
				}));
	}

	private void bandEvents() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SearchTmsNoticeFragment fragment = SearchTmsNoticeFragment
						.newInstance();
				((TmsLocalNoticeActivity)getActivity()).replaceFragment(fragment);
			}
		});
		
		mTmsListView.setSwipeListViewListener(swipeListViewListener);
		mTmsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When idle at the bottom with pages left, pageNo is raised before the load so the
				// query receives it; after the first page it goes from 1 to 2. Once all pages are
				// loaded, the same gesture only shows the all-loaded footer text.
				if (iscanload && loadmore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					showProgressDialog(true);
					pageNo = pageNo + 1;
					isloadbypage =true;
					((TextView) footView2.findViewById(R.id.tv_text))
							.setText(R.string.more_task_is_coming);
					((TextView) footView2.findViewById(R.id.tv_text))
							.setBackgroundResource(android.R.color.transparent);
					footView2.setVisibility(View.VISIBLE);
					getTmsNoticeFormDBreloader();

				} else if (iscanload && !loadmore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					((TextView) footView2.findViewById(R.id.tv_text))
							.setText(R.string.loaded_all_remind_matters);
					((TextView) footView2.findViewById(R.id.tv_text))
							.setBackgroundResource(android.R.color.transparent);
					footView2.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the header and footer, so this is true once the footer
				// row is visible. For example, 10 visible rows starting at index 17 of 27 make 17
				// + 10 = 27.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					iscanload = true;
				} else {
					iscanload = false;
				}

			}
		});

	}

	private Observable<ArrayList<TmsData>> rxLoadTmsNotice(
			final Module module, final int pageNo, final int pageSize) {
		// The DAO query runs on the io scheduler and the result is delivered on the main thread.
		// Any exception from the query reaches the subscriber's onError instead of being thrown.
		return Observable.create(new Observable.OnSubscribe<ArrayList<TmsData>>() {

			@Override
			public void call(Subscriber<? super ArrayList<TmsData>> subscriber) {

				try {
					final ArrayList<TmsData> tmsDatas = tmsNoticeDao
							.getlocalTmsDatas(module, pageNo, pageSize);
					subscriber.onNext(tmsDatas);
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread());
	}

	BaseSwipeListViewListener swipeListViewListener = new BaseSwipeListViewListener() {
		@Override
		public void onClickFrontView(AdapterView<?> parent, View view,
				int position) {
			super.onClickFrontView(parent, view, position);
			// With a header added, the parent's adapter wraps the list. The header row added
			// without data returns null here, so tapping the search header does nothing.
			TmsData tmsData = (TmsData) parent.getItemAtPosition(position);
			if (tmsData == null) {
				return;
			}

			Intent intent = null;
			// The row's module chooses which detail screen opens, and all three intents receive
			// the row's target id.
			switch (tmsData.getModule()) {
			case task:
				intent = OpenIntentUtilty.getOpenTaskInfoIntent(mContext,
						tmsData.getTargetId());
				break;
			case mainline:
				intent = OpenIntentUtilty.getWorkTargetDetailIntent(mContext,
						tmsData.getTargetId());
				break;
			case calendar:
				intent = OpenIntentUtilty.getOpenSucheduleActivityIntent(
						mContext, tmsData.getTargetId());
				break;

			default:
				break;
			}

			startActivity(intent);
			// A right-to-left slide is played in place of the default activity transition.
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);

		}
	};

	Tmsadapter.onTmsClickdeleteButtonListener onTmsClickdeleteButtonListener = new Tmsadapter.onTmsClickdeleteButtonListener() {

		@Override
		public void onclickdelete(final TmsData tmsData) {
			// Deletion only happens after the user confirms in a dialog; the negative button just
			// closes it and keeps the row.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
			dialogBuilder.setTitle(R.string.alertTitle)
					.setMessage(R.string.confirm_delete_the_remind)
					.setPositiveButton(getString(R.string.delete),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The row is removed from the in-memory list and the adapter
									// refreshed first, so it disappears at once. Then the stored
									// notice is deleted by target id and its scheduled alarm is
									// cancelled.
									mTmsDatas.remove(tmsData);
									mTmsadapter.notifyDataSetChanged();
									tmsNoticeDao.delete(tmsData.getTargetId());
									BlogAlarmManager.getInstance()
											.stopTmsNoticeAlarm(tmsData);

								}

							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});

			dialogBuilder.show();
		}
	};

}
