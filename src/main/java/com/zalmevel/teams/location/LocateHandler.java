/*
 * Runs one "locate, then reverse-geocode" attempt for an activity, with optional progress and with
 * retry and failure dialogs, all tied to the activity lifecycle. locate() resets the retry counter
 * and calls reLocate(), which asks a new LocationClient for a fix. It geocodes the fix on an io
 * thread through GeoSearchMapper and passes the result to onSuccess on the main thread. Each
 * failure is sorted by exception type into a TYPE_ constant and counted, and shows a retry dialog
 * until retryLimit is passed, then a final failure dialog. After a geocode failure the fix is
 * kept, so a retry repeats only the lookup (reGeo) and giving up reports the raw coordinates.
 */
package com.zalmevel.teams.location;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.zalmevel.teams.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LocateHandler implements LifecycleObserver {

    /**
     * Failure categories; they pick the dialog text and decide whether a retry relocates or only
     * re-geocodes.
     */
    public static final int TYPE_LOCATE_FAILED = 1;
    public static final int TYPE_GEO_FAILED = 2;
    public static final int TYPE_UNKNOWN_FAILED = 3;

    /**
     * Holds every locate and reGeo subscription so destroy() can cancel them all at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kept separately so stopLocate() can cancel the location request alone.
     */
    private Subscription locateSubscription;
    private LocationClient.Builder locateBuilder;
    private LocationSearchClient searchClient;

    private AppCompatActivity mActivity;
    private MaterialDialog progressDialog;
    private MaterialDialog retryDialog;
    private MaterialDialog failedDialog;

    private Action1<AMapLocation> onSuccess;
    private boolean showProgress;
    private int retryLimit;
    /**
     * Counts failures since the last locate(); reLocate() and reGeo() retries do not reset it.
     */
    private int retryCount;

    /**
     * Fix carried by the last locate or geocode failure; an unknown failure leaves the previous
     * value in place.
     */
    private AMapLocation aMapLocation;

    /**
     * Private so only Builder creates it, and Builder fills in the remaining fields after this
     * runs. Registering as a lifecycle observer is what makes destroy() run on ON_DESTROY.
     */
    private LocateHandler(AppCompatActivity mActivity) {
        this.mActivity = mActivity;
        mActivity.getLifecycle().addObserver(this);
        progressDialog = new MaterialDialog.Builder(mActivity)
                .progress(true, 100)
                .progressIndeterminateStyle(false)
                .build();
        searchClient = new LocationSearchClient(mActivity);
    }

    public void locate() {
        // Gives each started attempt the full retryLimit again.
        retryCount = 0;
        reLocate();
    }

    /**
     * Does nothing unless a location request is still live; a reGeo lookup in flight is not
     * tracked here and keeps running.
     */
    public void stopLocate() {
        if (locateSubscription != null && !locateSubscription.isUnsubscribed()) {
            locateSubscription.unsubscribe();
            subscriptions.remove(locateSubscription);
            dismissProgress();
        }
    }

    /**
     * Each call builds a new client from locateBuilder, so a retry starts a fresh request.
     * Geocoding is switched to an io thread because getGeoAddress runs synchronously. Delivery is
     * switched back to the main thread because the callbacks touch dialogs.
     */
    private void reLocate() {
        showProgress();
        progressDialog.setContent(R.string.attendance_location);
        // The assignment inside add() records the same subscription that the composite holds, for
        // stopLocate().
        subscriptions.add(locateSubscription = locateBuilder.build().rxLocate()
                .observeOn(Schedulers.io())
                .map(new GeoSearchMapper(searchClient))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AMapLocation>() {
                    // Left empty because onNext and onError already dismiss the progress dialog.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        e.printStackTrace();
                        int type;
                        // Example: a fix with error code 12 arrives as LocateFailedException,
                        // becomes type 1 and keeps the fix; any other throwable becomes type 3 and
                        // leaves aMapLocation untouched.
                        if (e instanceof LocateFailedException) {
                            type = TYPE_LOCATE_FAILED;
                            aMapLocation = ((LocateFailedException) e).getMapLocation();
                        } else if (e instanceof GeoFailedException) {
                            type = TYPE_GEO_FAILED;
                            aMapLocation = ((GeoFailedException) e).getMapLocation();
                        } else {
                            type = TYPE_UNKNOWN_FAILED;
                        }
                        LocateHandler.this.onError(type);
                    }

                    @Override
                    public void onNext(AMapLocation mapLocation) {
                        dismissProgress();
                        onSuccess.call(mapLocation);
                    }
                }));
    }

    /**
     * Repeats only the address lookup on the stored fix instead of locating again. It is reached
     * only from the retry button for TYPE_GEO_FAILED, which is set only after aMapLocation has
     * been stored. Passing allQuery true runs both the AMap and the overseas lookups, so either
     * one can supply the address.
     */
    private void reGeo() {
        progressDialog.setContent(R.string.regeoing);
        showProgress();
        subscriptions.add(searchClient.rxGetGeoAddress(
                aMapLocation.getLatitude(), aMapLocation.getLongitude(), 200, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        e.printStackTrace();
                        LocateHandler.this.onError(TYPE_GEO_FAILED);
                    }

                    @Override
                    public void onNext(String s) {
                        // An empty address counts as another geocode failure and uses up a retry.
                        if (TextUtils.isEmpty(s)) {
                            LocateHandler.this.onError(TYPE_GEO_FAILED);
                        } else {
                            aMapLocation.setAddress(s);
                            onSuccess.call(aMapLocation);
                        }
                    }
                }));
    }

    /**
     * Example with retryLimit 2: failures one and two show the retry dialog, and the third (count
     * 3 > 2) shows the final dialog. With retryLimit 0 the first failure goes straight to the
     * final dialog.
     */
    private void onError(int failedType) {
        retryCount++;
        if (retryCount <= retryLimit) {
            showRetryDialog(failedType);
        } else {
            showFailedDialog(failedType);
        }
    }

    /**
     * Both progress helpers do nothing when the Builder turned progress off.
     */
    private void showProgress() {
        if (showProgress) {
            progressDialog.show();
        }
    }

    private void dismissProgress() {
        if (showProgress && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Any earlier retry dialog is dismissed first so only one is shown. Negative is the retry
     * button and positive is cancel. Cancel gives up like the final dialog does.
     */
    private MaterialDialog showRetryDialog(final int failedType) {
        dismissDialog(retryDialog);
        int contentRes;
        if (failedType == TYPE_LOCATE_FAILED) {
            contentRes = R.string.locate_failed_need_retry;
        } else if (failedType == TYPE_GEO_FAILED) {
            contentRes = R.string.regeoing_failed_need_retry;
        } else {
            contentRes = R.string.locate_error_need_retry;
        }

        retryDialog = new MaterialDialog.Builder(mActivity)
                .content(contentRes)
                .negativeText(R.string.str_retry)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        if (failedType == TYPE_GEO_FAILED) {
                            reGeo();
                        } else {
                            reLocate();
                        }
                    }
                })
                .positiveText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                        errorResult(failedType);
                    }
                })
                .show();
        return retryDialog;
    }

    /**
     * Same three messages as the retry dialog, but final: OK only ends the attempt through
     * errorResult.
     */
    private MaterialDialog showFailedDialog(final int failedType) {
        dismissDialog(failedDialog);
        int contentRes;
        if (failedType == TYPE_LOCATE_FAILED) {
            contentRes = R.string.locate_failed_try_later;
        } else if (failedType == TYPE_GEO_FAILED) {
            contentRes = R.string.regeo_failed_try_later;
        } else {
            contentRes = R.string.locate_error_try_later;
        }
        failedDialog = new MaterialDialog.Builder(mActivity)
                .content(contentRes)
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                        errorResult(failedType);
                    }
                })
                .show();
        return failedDialog;
    }

    /**
     * Only a geocode failure with a stored fix still produces a result, with an address such as
     * "lat/lng:(31.2,121.5)" built from the coordinates. Locate and unknown failures end without
     * calling onSuccess.
     */
    private void errorResult(int type) {
        if (type == TYPE_GEO_FAILED && aMapLocation != null) {
            String address = "lat/lng:(" + aMapLocation.getLatitude() + "," +
                    aMapLocation.getLongitude() + ")";
            aMapLocation.setAddress(address);
            onSuccess.call(aMapLocation);
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Showing dialogs are dismissed so they do not outlive the activity's window. Unsubscribing
     * also stops and destroys the location client through LocationObservable's unsubscribe hook.
     * An RxJava CompositeSubscription that has been unsubscribed unsubscribes anything added later
     * at once, so this handler cannot locate again after destroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        dismissDialog(progressDialog);
        dismissDialog(retryDialog);
        dismissDialog(failedDialog);
        subscriptions.unsubscribe();
    }

    /**
     * Defaults: progress hidden, retryLimit 2, a SignIn-purpose location builder and a no-op
     * success callback.
     */
    public static class Builder {

        private AppCompatActivity mActivity;
        private LocationClient.Builder locateBuilder;
        private Action1<AMapLocation> onSuccess;
        private boolean showProgress;
        /**
         * 2 means up to two retry dialogs before the final failure dialog.
         */
        private int retryLimit = 2;

        public Builder(AppCompatActivity pActivity) {
            mActivity = pActivity;
        }

        public Builder locateBuilder(LocationClient.Builder pLocateBuilder) {
            locateBuilder = pLocateBuilder;
            return this;
        }

        public Builder showProgress(boolean pShowProgress) {
            showProgress = pShowProgress;
            return this;
        }

        public Builder retryLimit(int limit) {
            retryLimit = limit;
            return this;
        }

        public Builder onSuccess(Action1<AMapLocation> pSuccess) {
            this.onSuccess = pSuccess;
            return this;
        }

        public LocateHandler build() {
            LocateHandler handler = new LocateHandler(mActivity);
            if (locateBuilder == null) {
                handler.locateBuilder = LocationClient.newBuilder(mActivity)
                        .purpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
            } else {
                handler.locateBuilder = locateBuilder;
            }

            handler.retryLimit = retryLimit;
            // A no-op callback lets the handler call onSuccess without null checks.
            if (onSuccess == null) {
                handler.onSuccess = new Action1<AMapLocation>() {
                    @Override
                    public void call(AMapLocation aMapLocation) {
                        // do nothing...
                    }
                };
            } else {
                handler.onSuccess = onSuccess;
            }
            handler.showProgress = showProgress;
            return handler;
        }

    }


}
