/*
 * Lists stored location-track records and lets the user add new ones or upload them. When the view
 * is created, it loads every AttendanceTrack from AttendTrackDao off the main thread, sorts the
 * list and shows it with a footer; a broadcast with action ACTION_ATTEND_TRACK_NEW_DATA triggers
 * the same reload. The floating menu offers two actions: a one-shot location fix, which becomes a
 * new record saved to the DAO and appended to the list, and an upload, through AttendanceManage,
 * of the tracks the DAO returns for upload. Tapping a row's child view opens
 * AttendanceLocationActivity with that record's coordinates and address.
 */
package com.zalmevel.teams.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.adapter.AttendTrackListAdapter;
import com.zalmevel.teams.custom.CommonFooterView;
import com.zalmevel.teams.custom.FABsMenu.FABsMenu;
import com.zalmevel.teams.db.AttendTrackDao;
import com.zalmevel.teams.listener.FragmentProvider;
import com.zalmevel.teams.location.LocationClient;
import com.zalmevel.teams.logic.AttendanceManage;
import com.zalmevel.teams.model.AttendanceTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 位置上传记录
 */
public class AttendTrackListFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Starts empty and is given to the adapter in onViewCreated; refreshData passes the DAO's own
     * list to setNewData rather than filling this one.
     */
    private List<AttendanceTrack> attendanceTrackList = new ArrayList<>();

    private AttendTrackListAdapter mAdapter;
    private AttendanceManage mAttendanceManage;
    private AttendTrackDao mAttendTrackDao;
    private FABsMenu fabsMenu;
    /**
     * Configured once in initLocationOptions; startLocation calls build() on it again for each
     * location request.
     */
    private LocationClient.Builder locationClientBuilder;
    /**
     * Handle of the current location request, kept so that stopLocation can cancel it and drop it
     * from compositeSubscription once a fix arrives.
     */
    private Subscription locateSubscription;
    /**
     * Row last tapped; it is only read inside onItemChildClick.
     */
    private AttendanceTrack mClickedAttendanceTrack;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCustomTitle(R.string.attend_track_record);
        // The receiver is registered here and unregistered in onDestroyView. The two calls must
        // stay paired, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        IntentFilter filter = new IntentFilter("ACTION_ATTEND_TRACK_NEW_DATA");
        mContext.registerReceiver(mReceiver, filter);
        return inflater.inflate(R.layout.fragment_attend_track_list, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.findViewById(R.id.location_imme).setOnClickListener(this);
        view.findViewById(R.id.attend_track_upload_imme).setOnClickListener(this);
        fabsMenu = (FABsMenu) view.findViewById(R.id.fabs_menu);
        // The adapter starts on the empty list; rows appear only when refreshData delivers.
        mAdapter = new AttendTrackListAdapter(attendanceTrackList);
        mAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(mAdapter);

        CommonFooterView footerView = new CommonFooterView(mContext);
        footerView.setFooterText(R.string.attend_track_list_footer);
        mAdapter.setFooterView(footerView);

        // The DAO and manager must be set before refreshData runs and before any click handler
        // uses them, and initLocationOptions must run before the first location click.
        mAttendanceManage = AttendanceManage.getInstance(mContext);
        mAttendTrackDao = AttendTrackDao.getInstance(mContext);
        initLocationOptions();
        refreshData();
    }

    private void initLocationOptions() {
        // The builder carries the AMap SignIn location purpose; each request in startLocation
        // builds its client from it.
        locationClientBuilder = LocationClient.newBuilder(mContext).purpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
    }

    /**
     * Reads all tracks on the io scheduler and delivers them on the main thread, where the adapter
     * may be touched. Errors are only printed, which leaves the current rows in place. The
     * subscription goes into compositeSubscription together with the others.
     */
    private void refreshData() {
        compositeSubscription.add(
                mAttendTrackDao.rxLoadAllAttendanceTrack()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<List<AttendanceTrack>>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(List<AttendanceTrack> attendanceTracks) {
                                // Sorts the DAO's list in place using AttendanceTrack's natural
                                // ordering before the adapter receives it; a fix added later by
                                // onLocationChanged is appended without re-sorting.
                                Collections.sort(attendanceTracks);
                                mAdapter.setNewData(attendanceTracks);
                            }
                        })
        );
    }

    @Override
    public void onClick(View v) {
        // The menu collapses first, whichever action was picked.
        fabsMenu.collapse();
        if (R.id.location_imme == v.getId()) {
            startLocation();
            // Showing the dialog after the request starts is safe, because observeOn mainThread
            // keeps onNext and onError from running until this handler returns; either of them
            // hides the dialog again.
            showProgressDialog(true);
        } else if (R.id.attend_track_upload_imme == v.getId()) {
            showProgressDialog(true);
            // Loads the tracks the DAO selects for upload; an empty result skips the upload call
            // entirely. The dialog is hidden when this DAO stream completes or fails.
            compositeSubscription.add(
                    mAttendTrackDao.rxLoadUploadAttendanceTrack()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<AttendanceTrack>>() {
                                @Override
                                public void onCompleted() {
                                    showProgressDialog(false);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    showProgressDialog(false);
                                }

                                @Override
                                public void onNext(List<AttendanceTrack> attendanceTracks) {
                                    if (!attendanceTracks.isEmpty()) {
                                        mAttendanceManage.uploadAttendanceTrack(attendanceTracks);
                                    }
                                }
                            })
            );
        }
    }

    private void startLocation() {
        // The assignment inside add stores the handle in locateSubscription first, so stopLocation
        // can later find and cancel this same request.
        compositeSubscription.add(
                locateSubscription = locationClientBuilder.build().rxLocate()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<AMapLocation>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                showProgressDialog(false);
                                showMessage(R.string.location_fail);
                            }

                            @Override
                            public void onNext(AMapLocation aMapLocation) {
                                onLocationChanged(aMapLocation);
                            }
                        })
        );
    }

    private void stopLocation() {
        // The isUnsubscribed check makes a repeated call do nothing; the handle is also removed so
        // compositeSubscription no longer holds it.
        if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
            compositeSubscription.remove(locateSubscription);
        }
    }

    /**
     * Uses only the first fix: the request is cancelled immediately, and the fix is converted. A
     * null from fromAMapLocation counts as a failure and shows the same message as a stream error.
     * A good fix is stored through the DAO's async insert and appended to the end of the list.
     */
    public void onLocationChanged(AMapLocation aMapLocation) {
        stopLocation();
        showProgressDialog(false);
        AttendanceTrack attendanceTrack = AttendanceTrack.fromAMapLocation(aMapLocation);
        if (attendanceTrack != null) {
            mAttendTrackDao.asyncInsertAttendTrack(attendanceTrack);
            mAdapter.addData(attendanceTrack);
        } else {
            showMessage(R.string.location_fail);
        }
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        mClickedAttendanceTrack = mAdapter.getItem(position);
        Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
        // If the getters return text, Double.valueOf parses it and throws NumberFormatException on
        // input that is not a number.
        intent.putExtra("LATITUDE", Double.valueOf(mClickedAttendanceTrack.getLatitude()));
        intent.putExtra("LONGITUDE", Double.valueOf(mClickedAttendanceTrack.getLongitude()));
        intent.putExtra("FLG", "SHOWLOCATION");
        intent.putExtra("TITLE", mContext.getResources().getString(R.string.position_message));
        intent.putExtra("EXTRA_MAP_ZOOM_NUM", 16);
        intent.putExtra("LOCATION", mClickedAttendanceTrack.getAddress());
        startActivity(intent);
        // The slide animation applies only to the transition just started, so this call must
        // follow startActivity.
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    @Override
    public boolean onBackPressed() {
        // A back press collapses an open menu and returns true; with the menu closed, it returns
        // false and changes nothing.
        boolean backPressed = fabsMenu.isExpanded();
        if (backPressed) {
            fabsMenu.collapse();
        }
        return backPressed;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the view stops broadcasts from calling refreshData after this view is
        // gone.
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * A field initializer, so the receiver already exists when onCreateView registers it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter admits only this one.
            if ("ACTION_ATTEND_TRACK_NEW_DATA".equals(intent.getAction())) {
                refreshData();
            }
        }
    };

    /**
     * Stateless provider; each newFragment call returns a new fragment instance.
     */
    public static class AttendTrackListFragmentProvider implements FragmentProvider {

        @Override
        public Fragment newFragment() {
            return new AttendTrackListFragment();
        }
    }
}
