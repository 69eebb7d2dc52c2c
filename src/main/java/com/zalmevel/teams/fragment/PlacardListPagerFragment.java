/*
 * Shows a paged, pull-to-refresh list of placards, fetched through PlacardManage when the network
 * is connected and from the local PlacardDao otherwise. onViewCreated builds the views once and
 * wires the manager callback, the refresh, click and scroll listeners and a broadcast receiver,
 * then requests the first page. onDestroy releases the receiver, the callback and the Rx
 * subscriptions. Server results arrive in mcallback, which fills the shared mList and switches the
 * footer and empty views. The fields pageNo, mReadStatu and mKeyWords are shared by first-load,
 * refresh, search and load-more requests.
 */
package com.zalmevel.teams.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.PlacardDetialActivity;
import com.zalmevel.teams.adapter.PlacardAdapter;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.observable.ObservableListView;
import com.zalmevel.teams.custom.observable.ObservableScrollHelper;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.db.PlacardDao;
import com.zalmevel.teams.logic.BasePlacardManageCallback;
import com.zalmevel.teams.logic.PlacardManage;
import com.zalmevel.teams.model.Placard;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PlacardListPagerFragment extends Fragment {
    private static final String EXTRA_PLACARD = "EXTRA_PLACARD";
    /**
     * Number of placards asked for per page, used by both the server requests and the local
     * database query.
     */
    private static final int pageSize = 30;
    /**
     * Current 1-based page; refresh and search reset it to 1, load-more increments it, and
     * whenever it is 1 the results replace the list instead of being appended.
     */
    private int pageNo = 1;

    private Context mContext;
    private View footView2;                      // 底部加载图
    private TextView footTextView;               // 底部加载图的提示文字
    /**
     * Copied from each server page's hasNext flag; load-more only fires while it is true.
     */
    private boolean mHasNext = false;
    /**
     * Read-status filter sent with every request; when it is 0, clicked items are removed from the
     * list.
     */
    private int mReadStatu = 0;

    /**
     * True while the last row, footers included, is on screen; computed in onScroll and checked
     * when scrolling stops.
     */
    private boolean iscanload = false;
    /**
     * Backing list shared with the adapter; once it is non-null, the views and listeners count as
     * already set up.
     */
    private ArrayList<Placard> mList;
    // 通告管理类
    private PlacardManage mPlacardManage;

    /**
     * Last placard the user clicked; target of the update broadcast and of updatePlacardSuccess.
     */
    private Placard mPlacardAdapterItem;

    private PlacardAdapter mPlacardAdapter;
    private CSwipeRefreshLayout mPullRefreshLayout;
    private ObservableListView mplacardtListView;

    /**
     * Last search keyword, reused by load-more so later pages keep the same filter.
     */
    private String mKeyWords = "";

    private View mNewEmptyView;
    private static final int LOADER_ID = 0x0;
    /**
     * Holds the local database subscriptions so onDestroy can cancel any that are still running.
     */
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();
    private View contentView;

    public static PlacardListPagerFragment getInstance() {
        return new PlacardListPagerFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached and returned again when the fragment's view is recreated, so
        // the list, adapter and footers are kept.
        if (contentView != null) {
            return contentView;
        }
        contentView = inflater.inflate(R.layout.placard_fragment_layout, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a reused root, setup has already run; repeating it would add the footers again and
        // register the callback and receiver a second time.
        if (mList != null) {
            return;
        }

        initView(view);
        initData();
        bindEvents();

        // Chooses the source of the first page: the server when online, the local database
        // otherwise.
        if (Utility.isNetworkConnected(mContext)) {
            getData(mReadStatu);
        } else {
            getDataFromDB();
        }
        registerFilter();
    }

    private void initView(View view) {
        mPullRefreshLayout = (CSwipeRefreshLayout) view.findViewById(R.id.pull_refresh_layout);
        mplacardtListView = (ObservableListView) view.findViewById(R.id.elv_placard_list);
        // Wait view stays visible until updateUI or the database error path removes it.
        mPullRefreshLayout.addListWaitView(0, R.layout.layout_notice_wait_view);
        footView2 = LayoutInflater.from(mContext).inflate(R.layout.view_common_footview,
                null);
        footTextView = (TextView) footView2.findViewById(R.id.tv_text);

        // Footers are added here, before initData sets the adapter, which older ListView versions
        // require.
        mplacardtListView.addFooterView(footView2);
        ObservableScrollHelper.setupScrollable(getActivity(),mplacardtListView);
        // Footer stays hidden until the first server page arrives.
        footView2.setVisibility(View.GONE);

        mNewEmptyView = LayoutInflater.from(mContext).inflate(R.layout.common_list_empty_view, null);
        LinearLayout mLLEmpty = (LinearLayout) mNewEmptyView.findViewById(R.id.ll_empty);
        // Background and click handling are cleared so the empty view acts as a plain footer.
        mLLEmpty.setBackground(null);
        mLLEmpty.setOnClickListener(null);

        TextView emptyTextView = (TextView) mNewEmptyView.findViewById(R.id.common_list_empty_textveiw);
        emptyTextView.setText(R.string.no_more_data);

        ImageView emptyImageView = (ImageView) mNewEmptyView.findViewById(R.id.common_list_empty_imageview);
        emptyImageView.setImageResource(R.drawable.blank_icon_notify);

        // The empty state is a footer shown by hand, not a ListView empty view, so it shows up
        // only when the code sets it visible.
        mplacardtListView.addFooterView(mNewEmptyView);
        mNewEmptyView.setVisibility(View.GONE);

    }


    /**
     * 创建广播接收者
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Update action: the new text is written as both plain and HTML content of the last
            // clicked placard, and the change is sent to the server; the result comes back through
            // updatePlacardSuccess.
            if ("com.zalmevel.placard.update".equals(action)) {
                // 更新公告
                String content = intent.getStringExtra("TASK_TITLE");
                if (mContext instanceof AppActivity) {
                    ((AppActivity) mContext).showProgressDialog(true);
                }
                if (mPlacardAdapterItem != null) {
                    mPlacardAdapterItem.setContent(content);
                    mPlacardAdapterItem.setContentHtml(content);

                    mPlacardManage.appUpdatePlacard(mPlacardAdapterItem,
                            mcallback.getCallbackId());
                }
            } else if ("ACTION_PLACARD_DELETE".equals(action)) {
                // 删除公告
                String entityid = intent.getStringExtra("EXTRA_PLACARD_ID");
                // Removes the first placard whose id matches; the break ends the for-each right
                // after removing, since continuing after the list changes would throw
                // ConcurrentModificationException.
                for (Placard placard : mList) {
                    if (entityid.equals(placard.getId())) {
                        mList.remove(placard);
                        break;
                    }
                }

                mPlacardAdapter.notifyDataSetChanged();

            }
        }
    };


    /**
     * 公告异步处理事件处理
     */
    private final BasePlacardManageCallback mcallback = new BasePlacardManageCallback() {

        @Override
        public void getHistoryplacardSuccessed(ArrayList<Placard> plist,
                                               boolean hasNext, long callbackId) {
            super.getHistoryplacardSuccessed(plist, hasNext, callbackId);
            // PlacardManage is shared through getInstance, so results carrying a different
            // callback id belong to another listener and are ignored.
            if (callbackId != getCallbackId())
                return;
            footView2.setVisibility(View.VISIBLE);
            // An empty first page (pageNo 1, 0 items) shows the empty view and hides the footer;
            // an empty later page keeps the footer, which then reads "no more data".
            if( pageNo == 1 && (plist == null ||  plist.size() == 0) ) {
                mNewEmptyView.setVisibility(View.VISIBLE);
                footView2.setVisibility(View.GONE);
            } else {
                mNewEmptyView.setVisibility(View.GONE);
                footView2.setVisibility(View.VISIBLE);
            }

            mHasNext = hasNext;
            if (mHasNext) {
                footTextView.setText(R.string.pull_up_to_load_more_data);
            } else {
                footTextView.setText(R.string.no_more_data);
            }

            // Page 1 replaces the contents; for example, page 2 appends its up to 30 items after
            // the first 30.
            if (pageNo == 1) {
                mList.clear();
            }
            if (plist != null) {
                mList.addAll(plist);
            }
            updateUI();
        }

        @Override
        public void getplacardNewplacard(Placard fplacard) {
            super.getplacardNewplacard(fplacard);
            // The whole list is replaced by this single placard, with no callback id check.
            mList.clear();
            mList.add(fplacard);
            mPlacardAdapter.notifyDataSetChanged();
        }

        @Override
        public void markreadSuccess(String placardId) {
            super.markreadSuccess(placardId);
            // No break here, so every entry with this id is marked read.
            for (Placard item : mList) {
                if (placardId.equals(item.getId())) {
                    item.setUnread(false);
                }
            }
            mPlacardAdapter.notifyDataSetChanged();
        }

        @Override
        public void createPlacardSuccess(Placard placard, long callbackId) {
            super.createPlacardSuccess(placard, callbackId);
            if (callbackId != getCallbackId())
                return;
            if (mContext instanceof AppActivity) {
                ((AppActivity) mContext).showProgressDialog(false);
            }

            // Newly created placards go to the top of the list.
            mList.add(0,placard);
            mPlacardAdapter.notifyDataSetChanged();

        }

        @Override
        public void updatePlacardSuccess(Placard placard, long callbackId) {
            super.updatePlacardSuccess(placard, callbackId);
            if (callbackId != getCallbackId())
                return;

            if (mPlacardAdapterItem != null) {
                mPlacardAdapterItem.setContent(placard.getContent());
                mPlacardAdapterItem.setContentHtml(placard.getContentHtml());
                mPlacardAdapterItem.setName(placard.getName());

                // Moves the edited item to the top; contains and remove rely on Placard's equals.
                if (mList.contains(mPlacardAdapterItem)) {
                    mList.remove(mPlacardAdapterItem);
                    mList.add(0, mPlacardAdapterItem);
                }

                mPlacardAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            if (mContext instanceof AppActivity) {
                ((AppActivity) mContext).showProgressDialog(false);
            }
            // Runs after each call finishes, success or not, so the progress dialog and the
            // refresh indicator always stop.
            mPullRefreshLayout.finishRefreshing();
        }

    };

    private void initData() {

        // Singleton manager; the callback registered here is removed in onDestroy.
        mPlacardManage = PlacardManage.getInstance(mContext);
        mPlacardManage.regScheduleManageListener(mcallback);
        mList = new ArrayList<Placard>();

        // 设置适配器
        mPlacardAdapter = new PlacardAdapter(mContext, mList, false);
        mplacardtListView.setAdapter(mPlacardAdapter);
    }

    private void bindEvents() {

        mPullRefreshLayout.setRefreshListenerAdapter(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (mContext instanceof AppActivity) {
                    ((AppActivity) mContext).showProgressDialog(true);
                }
                // Refresh starts from page 1 so the results replace the current list.
                pageNo = 1;
                if (Utility.isNetworkConnected(mContext)) {
                    getData(mReadStatu);
                } else {
                    getDataFromDB();
                }
            }
        });

        mplacardtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Footers were added without data, so clicking one yields null here and is
                // ignored.
                mPlacardAdapterItem = (Placard) parent
                        .getItemAtPosition(position);

                if (mPlacardAdapterItem != null) {
                    // In the list filtered by status 0, opening a placard removes it at once; if
                    // the list becomes empty, the empty view takes the footer's place.
                    if (mReadStatu == 0) {// 从未读列表中移除
                        mList.remove(mPlacardAdapterItem);
                        mPlacardAdapter.notifyDataSetChanged();

                        if( mList.size() == 0 ) {
                            mNewEmptyView.setVisibility(View.VISIBLE);
                            footView2.setVisibility(View.GONE);
                        }
                    }

                    Intent intent = new Intent(mContext,
                            PlacardDetialActivity.class);
                    Bundle bundle = new Bundle();
                    // The detail screen receives the whole placard as a Serializable under
                    // EXTRA_PLACARD.
                    bundle.putSerializable(EXTRA_PLACARD, mPlacardAdapterItem);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if(getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }

                }
            }
        });

        mplacardtListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling stops with the last row visible and the
                // server reported more; pageNo is increased before the request so the callback
                // appends rather than replaces.
                if (iscanload && mHasNext && scrollState == SCROLL_STATE_IDLE) {
                    pageNo++;
                    footView2.setVisibility(View.VISIBLE);
                    footTextView.setText(R.string.loading_notice);
                    if (mContext instanceof AppActivity) {
                        ((AppActivity) mContext).showProgressDialog(true);
                    }
                    // Sends the current read status and keyword so later pages match the first
                    // one.
                    mPlacardManage.getHistoryPlacards(pageSize, pageNo, mReadStatu,
                            mKeyWords, mcallback.getCallbackId());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // totalItemCount includes both footers: with 30 items it is 32, so showing rows 22
                // to 31 gives 22 + 10 = 32 and makes iscanload true.
                iscanload = totalItemCount == firstVisibleItem + visibleItemCount;
            }
        });

    }

    /**
     * Stores the read status for later refreshes and pages, but keeps the current pageNo.
     */
    public void getData(int readStatu) {
        mReadStatu = readStatu;
        mPlacardManage.getHistoryPlacards(pageSize, pageNo, readStatu,
                mKeyWords, mcallback.getCallbackId());
    }

    /**
     * Starts a new search from page 1 and keeps the keyword for load-more; the read status is used
     * only for this request and mReadStatu is left unchanged.
     */
    public void searchData(int readStatu, String keyWords) {
        pageNo = 1;
        mKeyWords = keyWords;

        mPlacardManage.getHistoryPlacards(pageSize, pageNo, readStatu,
                keyWords, mcallback.getCallbackId());
    }


    private void getDataFromDB(){

        // Runs only when hosted in an AppActivity; otherwise no local data is loaded.
        if( mContext instanceof AppActivity) {
            compositeSubscription.add(Observable.create(new Observable.OnSubscribe<ArrayList<Placard>>() {
                        @Override
                        public void call(Subscriber<? super ArrayList<Placard>> subscriber) {
                            try {
                                // The query runs on the io scheduler, and results are delivered on
                                // the main thread, where the list and views are touched.
                                ArrayList<Placard> list = PlacardDao.getInstance(mContext).getLocalPlacards(pageNo, pageSize);
                                subscriber.onNext(list);
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                // Query failures go to onError, which removes the wait view and
                                // stops the dialog and refresh indicator so the screen does not
                                // stay busy.
                                subscriber.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ArrayList<Placard>>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    mPullRefreshLayout.removeWaitView();
                                    if (mContext instanceof AppActivity) {
                                        ((AppActivity) mContext).showProgressDialog(false);
                                    }
                                    mPullRefreshLayout.finishRefreshing();
                                }

                                @Override
                                public void onNext(ArrayList<Placard> list) {
                                    // Same page-1 replace rule as the server path; mHasNext is not
                                    // changed, so load-more still follows the last server answer.
                                    if (pageNo == 1) {
                                        mList.clear();
                                    }
                                    mList.addAll(list);
                                    updateUI();

                                    if (mContext instanceof AppActivity) {
                                        ((AppActivity) mContext).showProgressDialog(false);
                                    }
                                    mPullRefreshLayout.finishRefreshing();

                                }
                            }));

        }
    }


    private void updateUI() {
        // Removes the initial wait view, sorts through the adapter, then redraws; both server and
        // local loads end here.
        mPullRefreshLayout.removeWaitView();
        mPlacardAdapter.sort();
        mPlacardAdapter.notifyDataSetChanged();
    }

    private void registerFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmevel.placard.update");
        filter.addAction("ACTION_PLACARD_DELETE");
        // On Android 13 and newer, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from
        // this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }


    @Override
    public void onDestroy() {
        // Cleanup happens here, not when the view is destroyed, because the cached view and its
        // listeners live as long as the fragment.
        super.onDestroy();
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        mPlacardManage.unRegScheduleManageListener(mcallback);

        if (!compositeSubscription.isUnsubscribed()){
            compositeSubscription.unsubscribe();
        }
    }

    public void scrollToTop() {
        // Smoothly scrolls the list back to its first row.
        mplacardtListView.smoothScrollToPosition(0);
    }
}
