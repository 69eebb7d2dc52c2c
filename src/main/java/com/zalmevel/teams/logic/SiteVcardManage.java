/*
 * Uploads a business-card image file as a multipart request and hands the string the service
 * returns to each registered ISiteVcardManageCallback. It uses the same shared-instance pattern as
 * the other managers, rebuilt when isNeedReSetup reports true. The upload runs on the io scheduler
 * and its result is delivered on the Android main thread. After success or failure, onApiFinished
 * notifies every listener.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.ISiteVcardManageCallback;
import com.zalmevel.teams.logic.service.SiteVcardService;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 名片识别器
 */
public class SiteVcardManage extends BaseManage {
    @SuppressLint("StaticFieldLeak")
    private static SiteVcardManage siteVcardManage;
    /**
     * Listeners receive onGetVcfFileSuccess and onApiFinished on the main thread.
     */
    private List<ISiteVcardManageCallback> siteVcardManageCallbacks;
    private SiteVcardService mSiteVcardService;


    private SiteVcardManage(Context context) {
        super(context);
        siteVcardManageCallbacks = new ArrayList<>();
        mSiteVcardService = RetrofitHelper.createApi(SiteVcardService.class);
    }

    public static SiteVcardManage getInstance(Context content) {
        if (siteVcardManage == null || siteVcardManage.isNeedReSetup()) {
            synchronized (CustomerManage.class) {
                if (siteVcardManage == null || siteVcardManage.isNeedReSetup()) {
                    siteVcardManage = new SiteVcardManage(content);
                }
            }
        }
        return siteVcardManage;
    }

    public void regSiteVcardManageListener(ISiteVcardManageCallback callback) {
        siteVcardManageCallbacks.add(callback);
    }

    public void unRegSiteVcardManageListener(ISiteVcardManageCallback callback) {
        siteVcardManageCallbacks.remove(callback);
    }


    /**
     * 上传名片生成Vcard文件并解析
     * @param file 要上传的文件
     */
    public void networkingVcard(File file) {
        // The file is sent under the form field name upfile, with the multipart/form-data media
        // type.
        MultipartBody.Part part = Utility.formatUploadFileBody("upfile", file, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        // The request carries the device identifier from Utility.getImei and the tenant key from
        // SharedPreferencesUtil, followed by three fixed string arguments and the file part.
        mSiteVcardService.networkingVcard(Utility.getImei(mContext),
            SharedPreferencesUtil.getTenanKeyStr(mContext), "demo_user", "YOUR_API_KEY", "12345", part).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    onApiFinished();
                }

                @Override
                public void onNext(String s) {
                    // A null response skips dispatch, but listeners still receive onApiFinished.
                    if (s != null && siteVcardManageCallbacks != null) {
                        // Iterating over a copy lets a listener register or unregister during
                        // dispatch without disturbing this loop.
                        for (ISiteVcardManageCallback callback : new ArrayList<>(siteVcardManageCallbacks)) {
                            // Each listener is wrapped in its own try, so an exception in one does
                            // not stop later listeners or the finish notification.
                            try {
                                callback.onGetVcfFileSuccess(s);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    onApiFinished();
                }
            });
    }

    public void uploadIntsigCancel() {

    }

    /**
     * Also reached from onError, so failed uploads send a finished signal.
     */
    private void onApiFinished() {
        // Unlike onNext, this loop iterates the live list rather than a copy.
        if (siteVcardManageCallbacks != null) {
        for (ISiteVcardManageCallback callback : siteVcardManageCallbacks) {
            callback.onApiFinished();
        }
        }
    }
}
