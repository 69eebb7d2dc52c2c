/*
 * Keeps attachment records in a local store and mirrors server-side deletions into it, through one
 * shared instance per process. Local queries and writes go straight to the DAO-backed service. The
 * two destroy methods call the remote API first and remove the local row only after isApiSuccess
 * accepts the JSON reply. Remote work runs on the io scheduler, and results reach the Android main
 * thread. getInstance rebuilds the shared instance whenever BaseManage reports isNeedReSetup.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.db.AttachmentDao;
import com.zalmevel.teams.db.impl.IAttachmentService;
import com.zalmevel.teams.logic.service.AttachmentService;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.net.RetrofitHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AttachmentManage extends BaseManage implements IAttachmentService {

    /**
     * Local store, taken from AttachmentDao with the application context so that the long-lived
     * singleton does not hold an Activity.
     */
    private IAttachmentService attachmentService;

    /**
     * volatile is needed for the double-checked locking in getInstance. The lint suppression
     * covers the static reference to an object that holds a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile AttachmentManage attachmentManage;


    /**
     * Retrofit proxy for the remote attachment endpoints. It is created once per instance in the
     * constructor.
     */
    private AttachmentService mAttachmentService;

    public AttachmentManage(Context mContext) {
        super(mContext);
        attachmentService = AttachmentDao
                .getInstance(mContext.getApplicationContext());
        mAttachmentService = RetrofitHelper.createApi(AttachmentService.class);
    }

    /**
     * Double-checked locking: the unsynchronized test avoids taking the lock on most calls, and
     * the second test stops two threads from both building an instance. Because both tests include
     * isNeedReSetup, a stale instance is replaced. The context passed on other calls is ignored.
     */
    public static AttachmentManage getInstance(Context context) {
        if (attachmentManage == null || attachmentManage.isNeedReSetup()) {
            synchronized (AttachmentManage.class) {
                if (attachmentManage == null
                        || attachmentManage.isNeedReSetup()) {
                    attachmentManage = new AttachmentManage(context);
                }
            }
        }
        return attachmentManage;
    }

    /**
     * Fire-and-forget: a null or empty id returns before any network call, and the caller gets no
     * result or error either way.
     */
    public void destroyAttachment(final String attachId) {
        if (TextUtils.isEmpty(attachId)) {
            return;
        }
        // The literal "delete" is passed as the first argument of the service call, ahead of the
        // id.
        mAttachmentService.destroyAttachment("delete", attachId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // The local row is removed only when isApiSuccess accepts the response. On
                        // error the stack trace is printed and the local copy stays.
                        try {
                            if (isApiSuccess(jsonObject)) {
                                deleteAttachment(attachId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns a cold Observable, so nothing is sent until someone subscribes. map runs on the io
     * thread, which keeps the local DAO delete off the main thread. It emits true only when the
     * reply is accepted and the local row is deleted. It emits false on a rejected reply or a
     * JSONException. Network failures reach the subscriber's onError.
     */
    public Observable<Boolean> destroyBlogAttachment(final String attachmentId, final String blogId) {
        return
                mAttachmentService.destroyBlogAttachment(attachmentId, blogId)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<JSONObject, Boolean>() {

                            @Override
                            public Boolean call(JSONObject jsonObject) {
                                try {
                                    if (isApiSuccess(jsonObject)) {
                                        deleteAttachment(attachmentId);
                                        return true;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * This and the methods below pass calls unchanged to the DAO-backed service and run on the
     * caller's thread.
     */
    @Override
    public long insertAttachment(Attachment attachment) {
        return attachmentService.insertAttachment(attachment);
    }

    @Override
    public void insertAttachment(ArrayList<Attachment> attachments) {
        attachmentService.insertAttachment(attachments);
    }

    @Override
    public int updateAttachment(Attachment attachment) {
        return attachmentService.updateAttachment(attachment);
    }

    @Override
    public int deleteAttachment(String attachId) {
        return attachmentService.deleteAttachment(attachId);
    }

    @Override
    public int loadAttachmentCount() {
        return attachmentService.loadAttachmentCount();
    }

    @Override
    public boolean existAttachment(String id) {
        return attachmentService.existAttachment(id);
    }

    @Override
    public ArrayList<Attachment> loadAllAttachment() {
        return attachmentService.loadAllAttachment();
    }

    @Override
    public ArrayList<Attachment> loadAllAttachment(int startIndex, int count) {
        return attachmentService.loadAllAttachment(startIndex, count);
    }

    @Override
    public ArrayList<Attachment> loadAttachmentsByIds(String ids) {
        return attachmentService.loadAttachmentsByIds(ids);
    }

    @Override
    public ArrayList<Attachment> loadAttachmentsByRefId(String ref_id) {
        return attachmentService.loadAttachmentsByRefId(ref_id);
    }

    @Override
    public int deleteAttachmentByRefId(String ref_id) {
        return attachmentService.deleteAttachmentByRefId(ref_id);
    }

}
