/*
 * Shows one page of contact reminders in a pull-to-refresh list that the host activity fills. The
 * activity sends a first page through pushContactRemindData and later pages through
 * loadMoreContactRemindData, and both write into the shared mList that the adapter reads. Stopping
 * a scroll at the end of the list asks CustomerTotalContactReminderActivity for the next page,
 * with the current list size as offset; pulling down asks it to refresh. Adapter swipe-menu
 * callbacks open a reminder's detail screen, confirm a delete, and turn pull-to-refresh off while
 * a row is being swiped. Selection flags live on the ContactRemind items, so
 * getSelectedContactRemind reads them back from mList.
 */
package com.zalmevel.teams.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactRemaindDetailActivity;
import com.zalmevel.teams.activity.CustomerTotalContactReminderActivity;
import com.zalmevel.teams.adapter.CustomerTotalContactReminderAdapter;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.model.ContactRemind;

import java.util.ArrayList;

public class CustomerTotalContactReminderFragment extends BaseFragment implements CustomerTotalContactReminderAdapter.CustomerContactReminderCallback {
    /**
     * Argument key under which getInstance stores the page type; onCreate reads it back so the
     * type is restored when the system recreates the fragment from its arguments.
     */
    private static final String CURRENT_FRAGMENT_TYPE = "CURRENT_FRAGMENT_TYPE";

    private CustomerTotalContactReminderAdapter mAdapter;
    /**
     * Final and handed to the adapter by reference: both data methods change its contents in place
     * rather than replacing it, so notifyDataSetChanged is enough for the adapter to show new
     * rows.
     */
    private final ArrayList<ContactRemind> mList = new ArrayList<>();
    private CSwipeRefreshLayout mPullRefreshLayout;
    private ListView mLvContactRemind;
    /**
     * Size of the most recently received page; the scroll listener compares it with PAGESIZE to
     * choose the footer text.
     */
    private int mContactRemindSize;

    /**
     * A page that comes back full is taken to mean more may follow: 15 items sets mLoadMore, 14
     * clears it.
     */
    private static final int PAGESIZE = 15;
    private String mCurrentFragmentType;
    private View mFooterView;
    /**
     * mLoadMore says another page may exist; mIsCanLoad says the last row is on screen and is
     * rewritten on every scroll callback.
     */
    private boolean mLoadMore;
    private boolean mIsCanLoad;
    private TextView mTvInfo;

    /**
     * 设置联系提醒数据
     */
    public void pushContactRemindData(ArrayList<ContactRemind> data) {
        if (null != data) {
            mContactRemindSize = data.size();
            // For example, a refresh returning 20 items sets mLoadMore to true, and one returning
            // 3 sets it to false, which stops further page requests.
            mLoadMore = mContactRemindSize >= PAGESIZE;
            // Clearing and refilling, rather than assigning a new list, keeps the list object the
            // adapter already holds.
            mList.clear();
            mList.addAll(data);
            // An answer can come before the pager has made this page's view: initData then lists
            // mList.
            if (mTvInfo == null) {
                return;
            }

            // An empty page shows the info text in place of the list.
            if (mList.size() == 0) {
                mTvInfo.setVisibility(View.VISIBLE);
                mLvContactRemind.setVisibility(View.GONE);
            } else {
                mTvInfo.setVisibility(View.GONE);
                mLvContactRemind.setVisibility(View.VISIBLE);

                // The adapter is normally built in initData; this branch builds it here if
                // initData returned early without an activity.
                if (null == mAdapter) {
                    mAdapter = new CustomerTotalContactReminderAdapter(getActivity(), this, mList);
                    mLvContactRemind.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs even when data is null, so the refresh spinner always stops once the activity
        // answers.
        if (mPullRefreshLayout != null) {
            mPullRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 加载更多联系提醒数据
     */
    public void loadMoreContactRemindData(ArrayList<ContactRemind> data) {
        // Null data leaves the list and footer untouched, but the spinner is still stopped at the
        // end of the method.
        if (null != data) {
            mContactRemindSize = data.size();
            mLoadMore = mContactRemindSize >= PAGESIZE;

            // An empty page marks the end of the list: the footer switches to the no-more-data
            // text, and mLoadMore is now false, so no further requests are made.
            if (mContactRemindSize == 0) {
                TextView textView = (TextView) mFooterView.findViewById(R.id.tv_text);
                textView.setText(R.string.no_more_data);
            }

            // Appending grows mList, and its size becomes the offset for the next request; for
            // example, after 15 and then 15 more rows, the next request passes 30.
            mList.addAll(data);

            if (mList.size() == 0) {
                mTvInfo.setVisibility(View.VISIBLE);
                mLvContactRemind.setVisibility(View.GONE);
            } else {
                mTvInfo.setVisibility(View.GONE);
                mLvContactRemind.setVisibility(View.VISIBLE);

                if (null == mAdapter) {
                    mAdapter = new CustomerTotalContactReminderAdapter(getActivity(), this, mList);
                    mLvContactRemind.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        mPullRefreshLayout.setRefreshing(false);
    }

    public void loadMoreFailure() {
        // Hides the loading footer after a failed page request. mLoadMore is left unchanged, so
        // the next idle scroll at the bottom shows the footer again and repeats the request.
        mFooterView.setVisibility(View.GONE);
    }

    public void setRefresh(boolean isRefresh) {
        // Lets the host start or stop the spinner, for example when it begins a refresh itself.
        mPullRefreshLayout.setRefreshing(isRefresh);
    }

    public static CustomerTotalContactReminderFragment getInstance(String type) {
        CustomerTotalContactReminderFragment fragment = new CustomerTotalContactReminderFragment();
        // Known before the pager adds the page, so an answer that comes first reaches it.
        fragment.mCurrentFragmentType = type;
        Bundle bundle = new Bundle();
        bundle.putString(CURRENT_FRAGMENT_TYPE, type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrentFragmentType = getArguments().getString(CURRENT_FRAGMENT_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // contentView, inherited from BaseFragment, is reused across view recreations. It is first
        // detached from its old parent, because a view can have only one parent.
        if (null != contentView) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        // Inflated without a parent; the caller of onCreateView attaches the returned view.
        contentView = inflater.inflate(R.layout.fragment_customer_contact_reminder_layout, null);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initData uses the list and refresh layout that initView
        // looks up.
        initView();
        initData();
    }

    private void initView() {
        mTvInfo = contentView.findViewById(R.id.tv_info);
        mPullRefreshLayout = contentView.findViewById(R.id.pull_refresh_layout);
        mLvContactRemind = contentView.findViewById(R.id.lv_contact_remind);
        // The ListView comes from the reused contentView, so adding the footer again on a later
        // view creation would put a second footer in the list.
        if (mFooterView == null) {
            mFooterView = LayoutInflater.from(mContext).inflate(R.layout.view_common_footview, null);
            mLvContactRemind.addFooterView(mFooterView);
        }
        // Hidden until a scroll stops at the end of the list.
        mFooterView.setVisibility(View.GONE);
        mLvContactRemind.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The footer text is set again on every scroll-state change, based on the size of
                // the last page received.
                if (mContactRemindSize < PAGESIZE) {
                    TextView textView = (TextView) mFooterView.findViewById(R.id.tv_text);
                    textView.setText(R.string.no_more_data);
                } else {
                    TextView textView = (TextView) mFooterView.findViewById(R.id.tv_text);
                    textView.setText(R.string.more_task_is_coming);
                }

                // A request is made only when the scroll is idle, the last row is visible and a
                // full page came last. For example, with 15 rows loaded, stopping at the bottom
                // requests the next page at offset 15.
                if (mIsCanLoad && mLoadMore && i == SCROLL_STATE_IDLE) {
                    mFooterView.findViewById(R.id.tv_text).setBackgroundResource(android.R.color.transparent);
                    mFooterView.setVisibility(View.VISIBLE);

                    if (getActivity() instanceof CustomerTotalContactReminderActivity) {
                        ((CustomerTotalContactReminderActivity)getActivity()).loadMoreContactReminder(getDateType(), mList.size(), mCurrentFragmentType);
                    }
                } else if (mIsCanLoad && !mLoadMore && i == SCROLL_STATE_IDLE) {
                    mFooterView.findViewById(R.id.tv_text).setBackgroundResource(android.R.color.transparent);
                    mFooterView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer row, so this is true once the footer's
                // position has scrolled into view.
                mIsCanLoad = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }
        });
    }

    /**
     * Maps the page type to the date type sent with each page request; an empty or unrecognised
     * type yields "".
     */
    private String getDateType() {
        String type = "";
        if (!TextUtils.isEmpty(mCurrentFragmentType)) {
            switch (mCurrentFragmentType) {
                case "todayPage":
                    type = "today";
                    break;
                case "tomoPage":
                    type = "tomo";
                    break;
                case "scheduledPage":
                    type = "scheduled";
                    break;
                case "overTimePage":
                    type = "overTime";
                    break;
            }
        }
        return type;
    }

    public String getFragmentType() {
        return mCurrentFragmentType;
    }

    private void initData() {
        // Without an activity, no adapter or listeners are set; pushContactRemindData then builds
        // the adapter when data arrives.
        if (getActivity() == null) {
            return;
        }
        // Replaces any adapter built earlier with a new one over the same mList, so rows already
        // received still show.
        mAdapter = new CustomerTotalContactReminderAdapter(getActivity(), this, mList);
        mLvContactRemind.setAdapter(mAdapter);
        mLvContactRemind.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap on the footer row yields null here, since the footer was added without
                // data, so the null check ignores it.
                ContactRemind remind = (ContactRemind) adapterView.getItemAtPosition(i);
                if (null != remind) {
                    Intent intent = new Intent(mContext, ContactRemaindDetailActivity.class);
                    intent.putExtra("EXTRA_CONTACT_OBJECT", remind);
                    if (null != remind.getCustomer()) {
                        intent.putExtra("EXTRA_CONTACT_CUSTOMER_ID", remind.getCustomer().getId());
                    }
                    intent.putExtra("EXTRA_CONTACT_POSITOIN", remind.getStatus());
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    }
                }
            }
        });
        // Pulling down asks the activity to refresh; it answers through pushContactRemindData,
        // which stops the spinner.
        mPullRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (getActivity() instanceof CustomerTotalContactReminderActivity){
                    ((CustomerTotalContactReminderActivity)getActivity()).refreshContactReminder();
                }
            }
        });
    }

    /**
     * 左滑菜单之标记
     * @param view 正在点击的view
     * @param fatherView 父view
     * @param position 位置
     */
    @Override
    public void onMenuFlagFinish(ContactRemind contactRemind, View view, View fatherView, int position) {
        // Open swipe rows are closed before the detail screen opens, so no row is left open on
        // return.
        if (mAdapter != null) mAdapter.closeAllItems();
        if (null != contactRemind) {
            Intent intent = new Intent(mContext, ContactRemaindDetailActivity.class);
            intent.putExtra("EXTRA_CONTACT_OBJECT", contactRemind);
            if (null != contactRemind.getCustomer()) {
                intent.putExtra("EXTRA_CONTACT_CUSTOMER_ID", contactRemind.getCustomer().getId());
            }
            intent.putExtra("EXTRA_CONTACT_POSITOIN", contactRemind.getStatus());
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        }
    }

    /**
     * 左滑菜单之删除
     * @param view 正在点击的view
     * @param fatherView 父view
     * @param position 位置
     */
    @Override
    public void onMenuDelete(final ContactRemind contactRemind, View view, View fatherView, int position) {
        // Rows are closed first. The activity deletes the reminder only after the user presses the
        // positive button in the dialog.
        if (mAdapter != null) mAdapter.closeAllItems();
        if (null != contactRemind) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.alertTitle)
                    .setMessage(getString(R.string.message_delete_contactremind))
                    .setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (getActivity() instanceof CustomerTotalContactReminderActivity) {
                                ((CustomerTotalContactReminderActivity) getActivity()).deleteContactReminder(contactRemind);
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            builder.show();
        }
    }

    @Override
    public void onSwipeStartOpen() {
        // Pull-to-refresh is turned off during every swipe phase, so a sideways row swipe is not
        // taken for a pull. Only onHandlerRelease turns it back on.
        mPullRefreshLayout.setEnabled(false);
    }

    @Override
    public void onHandlerRelease() {
        mPullRefreshLayout.setEnabled(true);
    }

    @Override
    public void onSwipeUpdate() {
        mPullRefreshLayout.setEnabled(false);
    }

    @Override
    public void onSwipeStartClose() {
        mPullRefreshLayout.setEnabled(false);
    }

    public void setBatchOperate(boolean isBatchOperate) {
        // Before an adapter exists, this does nothing.
        if (mAdapter != null) {
            mAdapter.setBatchOperate(isBatchOperate);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setAllSelectStatus(boolean isAllSelect) {
        if (mAdapter != null) {
            // The flag is stored on each item, so the selection stays with the data across adapter
            // refreshes; without an adapter, nothing is changed.
            for (ContactRemind contactRemind : mList) {
                if (isAllSelect) {
                    contactRemind.setSelected(true);
                } else {
                    contactRemind.setSelected(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取所有选择的联系计划
     */
    public ArrayList<String> getSelectedContactRemind() {
        // Collects the ids of selected items in list order and returns an empty list when nothing
        // is selected.
        ArrayList<String> list = new ArrayList<>();
        for (ContactRemind contactRemind : mList) {
            if (contactRemind != null && contactRemind.isSelected()) {
                list.add(contactRemind.getId());
            }
        }
        return list;
    }
}
