/*
 * Fetches the app version list for the android client, stores it through a VerInfoDao and reports
 * results to registered IVerInfoManageCallback listeners. getInstance creates one shared instance
 * on first use. getVerInfoList runs the request on the io scheduler and, on the main thread,
 * parses the appVersions array with Gson, stores it, and notifies listeners with the caller's
 * callbackId, followed by onApiFinished. The listener list is guarded by its own lock, and every
 * dispatch walks a copy, so a listener can register or unregister from inside a callback.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.db.VerInfoDao;
import com.zalmevel.teams.db.impl.IVerInfoService;
import com.zalmevel.teams.logic.impl.IVerInfoManageCallback;
import com.zalmevel.teams.logic.service.VerInfoService;
import com.zalmevel.teams.model.VerInfo;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerInfoManage extends BaseManage implements IVerInfoService {

    @SuppressLint("StaticFieldLeak")
    private static VerInfoManage verInfoManage = null;
    private final List<IVerInfoManageCallback> mIVerInfoCallbacks = new ArrayList<>();
    /**
     * Holds the application context rather than the one passed in, so the static instance does not
     * keep an Activity alive. It supplies the empty_value string.
     */
    private Context mContext = null;
    /**
     * Stores version records; insertVerInfo and loadVerInfos pass straight through to it.
     */
    private IVerInfoService updateInfoDao = null;
    private VerInfoService mVerInfoService;

    private VerInfoManage(Context context) {
        super(context);
        this.mContext = context.getApplicationContext();
        updateInfoDao = VerInfoDao.getInstance(context);
        mVerInfoService = RetrofitHelper.createApi(VerInfoService.class);
    }

    /**
     * Creates the instance on the first call only, and later calls ignore their context argument.
     */
    public static VerInfoManage getInstance(Context context) {
        if (verInfoManage == null) {
            verInfoManage = new VerInfoManage(context);
        }
        return verInfoManage;
    }

    /**
     * Registering is idempotent: a callback already in the list is not added again, so it is
     * notified once per event.
     */
    public void regUpdateInfoManageListener(final IVerInfoManageCallback cb) {
        synchronized (mIVerInfoCallbacks) {
            if (!mIVerInfoCallbacks.contains(cb)) {
                mIVerInfoCallbacks.add(cb);
            }
        }
    }

    public void unRegUpdateInfoManageListener(final IVerInfoManageCallback cb) {
        synchronized (mIVerInfoCallbacks) {
            if (mIVerInfoCallbacks.contains(cb)) {
                mIVerInfoCallbacks.remove(cb);
            }
        }
    }

    /**
     * callbackId is passed back unchanged in each success or error call, and every registered
     * listener receives it.
     */
    public void getVerInfoList(final long callbackId) {
        mVerInfoService.getVerInfoList("android").subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // e.toString() yields the exception class name and message as the error
                        // text.
                        for (IVerInfoManageCallback callback : snapshotCallbacks()) {
                            callback.getVerInfoListError(callbackId, e.toString());
                        }
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject object) {
                        if (object != null) {
                            // A parse failure here is only printed: a missing actionMsg, a
                            // non-integer code or a missing appVersions array. No success or error
                            // callback fires, but onApiFinished still runs below.
                            try {
                                JSONObject actionMsg = object.getJSONObject("actionMsg");
                                if (actionMsg.getInt("code") == 0) {
                                    JSONArray jArry = object.getJSONArray("appVersions");
                                    Type listType = new TypeToken<ArrayList<VerInfo>>(){}.getType();
                                    ArrayList<VerInfo> verInfos = new Gson().fromJson(jArry.toString(), listType);
                                    // The records go to the DAO before listeners are told of
                                    // success.
                                    verInfoManage.insertVerInfo(verInfos);
                                    if (mIVerInfoCallbacks != null) {
                                        Iterator<IVerInfoManageCallback> iter = snapshotCallbacks().iterator();
                                        while (iter.hasNext()) {
                                            IVerInfoManageCallback callback = iter.next();
                                            callback.getVerInfoListSuccess(callbackId, verInfos);
                                        }
                                    }
                                } else {
                                    if (mIVerInfoCallbacks != null) {
                                        Iterator<IVerInfoManageCallback> iter = snapshotCallbacks().iterator();
                                        while (iter.hasNext()) {
                                            IVerInfoManageCallback callback = iter.next();
                                            callback.getVerInfoListError(callbackId, actionMsg.getString("message"));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (mIVerInfoCallbacks != null) {
                                Iterator<IVerInfoManageCallback> iter = snapshotCallbacks().iterator();
                                while (iter.hasNext()) {
                                    IVerInfoManageCallback callback = iter.next();
                                    callback.getVerInfoListError(callbackId, mContext.getString(R.string.empty_value));
                                }
                            }
                        }
                        // Follows every onNext outcome. onError calls onApiFinished itself.
                        onApiFinished();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Tells every listener the request is over, whatever its result. This loop walks a copy of
     * the list taken under its lock.
     */
    protected void onApiFinished() {
        if (mIVerInfoCallbacks != null) {
            for (IVerInfoManageCallback cb : snapshotCallbacks()) {
                cb.onApiFinished();
            }
        }
    }

    /**
     * Copies the list under the lock, so dispatch iterates without holding the lock and without a
     * ConcurrentModificationException when a listener changes the list.
     */
    private List<IVerInfoManageCallback> snapshotCallbacks() {
        synchronized (mIVerInfoCallbacks) {
            return new ArrayList<>(mIVerInfoCallbacks);
        }
    }

    @Override
    public void insertVerInfo(List<VerInfo> verInfos) {
        updateInfoDao.insertVerInfo(verInfos);
    }

    @Override
    public ArrayList<VerInfo> loadVerInfos() {
        return updateInfoDao.loadVerInfos();
    }
}
