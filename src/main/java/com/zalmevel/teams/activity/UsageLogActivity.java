package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.applist.adapter.UsageLogAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.UsageRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * My usage log: the items I opened lately (UsageLogDao), newest first, a page at a time as the
 * list scrolls; a tap opens the item again.
 */
public class UsageLogActivity extends SwipeBaseActivity {

	private final List<UsageRecord> mRecords = new ArrayList<>();
	private UsageLogAdapter mAdapter;
	private int mPageNum = 1;
	private boolean isLoading;
	private boolean hasMore = true;

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, UsageLogActivity.class));
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.usage_log);
		mAdapter = new UsageLogAdapter(mRecords);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAdapter.isSectionHeader(position)) {
					return;
				}
				UsageRecord record = mAdapter.getItem(mAdapter.getSectionForPosition(position),
						mAdapter.getPositionInSectionForPosition(position));
				if (record == null || record.module == null) {
					return;
				}
				Intent intent = OpenIntentUtilty.getModuleDetailIntent(record.module,
						record.entityId, mContext);
				if (intent != null) {
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage();
				}
			}
		});
		loadPage();
	}

	private void loadPage() {
		if (isLoading || !hasMore) {
			return;
		}
		isLoading = true;
		compositeSubscription.add(UsageLogDao.getInstance(this)
				.rxLoadUsageLog(Arrays.asList(Module.values()), 0, System.currentTimeMillis(), mPageNum)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<UsageRecord>>() {
					@Override
					public void call(List<UsageRecord> records) {
						isLoading = false;
						hasMore = records != null && records.size() >= UsageLogDao.PAGE_SIZE;
						if (records != null) {
							mRecords.addAll(records);
							mPageNum++;
						}
						mAdapter.sort();
						mAdapter.notifyDataSetChanged();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						isLoading = false;
						hasMore = false;
						throwable.printStackTrace();
					}
				}));
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
