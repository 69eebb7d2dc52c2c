/*
 * Runs employee searches for the search screen. Each typed or submitted query shows the progress
 * bar, loads the employee list through EmployeeManage, filters it with
 * SearchResultItem.filterEmployeeList and hands the matches to the view. Each load's subscriber
 * stays in one CompositeSubscription until it completes or fails, and onDestroy unsubscribes
 * whatever is left. Item taps open the employee's card by id.
 */
package com.zalmevel.teams.search;

import android.content.Context;

import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class SearchEmployeePresenter implements MaterialSearchPresenter {

    private Context mContext;
    private MaterialSearchView mSearchView;
    private boolean includeResign;

    private EmployeeManage mEmployeeManage;

    /**
     * Holds only in-flight load subscribers; each removes itself on completion or error.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    SearchEmployeePresenter(Context context, MaterialSearchView searchView, boolean includeResign) {
        mContext = context;
        mEmployeeManage = EmployeeManage.getInstance(context);
        this.mSearchView = searchView;
        this.includeResign = includeResign;
    }

    @Override
    public void onQueryTextChange(final CharSequence newText) {
        mSearchView.showProgressBar();

        final Subscriber<ArrayList<EmployeeInfo>> subscriber = new Subscriber<ArrayList<EmployeeInfo>>() {
                @Override
                public void onCompleted() {
                    mSearchView.hideProgressBar();
                    // Removing the subscriber on both end paths keeps finished loads out of the
                    // composite.
                    compositeSubscription.remove(this);
                }

                @Override
                public void onError(Throwable e) {
                    mSearchView.hideProgressBar();
                    compositeSubscription.remove(this);
                }

                @Override
                public void onNext(ArrayList<EmployeeInfo> employeeInfoList) {
                    mSearchView.renderSearchResult(SearchResultItem.filterEmployeeList(employeeInfoList,
                        newText.toString()));
                }
            };
        compositeSubscription.add(subscriber);
        mEmployeeManage.rxLoadUserList(includeResign).subscribe(subscriber);

    }

    @Override
    public void onQueryTextSubmit(final CharSequence query) {
        mSearchView.showProgressBar();

        final Subscriber<ArrayList<EmployeeInfo>> subscriber = new Subscriber<ArrayList<EmployeeInfo>>() {
                @Override
                public void onCompleted() {
                    mSearchView.hideProgressBar();
                    compositeSubscription.remove(this);
                }

                @Override
                public void onError(Throwable e) {
                    mSearchView.hideProgressBar();
                    compositeSubscription.remove(this);
                }

                @Override
                public void onNext(ArrayList<EmployeeInfo> employeeInfoList) {
                    mSearchView.renderSearchResult(SearchResultItem.filterEmployeeList(employeeInfoList,
                        query.toString()));
                }
            };
        compositeSubscription.add(subscriber);
        mEmployeeManage.rxGetUserList(includeResign).subscribe(subscriber);
    }

    @Override
    public void onItemClick(SearchResultItem item) {
        CardInfoActivity.launch(mContext, item.id);
    }

    @Override
    public void onDestroy() {
        // The guard skips a second unsubscribe if onDestroy runs again.
        if (!compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
        }
    }
}
