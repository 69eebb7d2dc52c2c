/*
 * Looks up and restores versions of documents and attachments through two Retrofit services, and
 * hands each result to the registered ICheckVerionCallback listeners. One shared instance comes
 * from getInstance, which builds a new one whenever isNeedReSetup() reports true. Document list
 * and document revert go through mDocService, built by createDocApi. Attachment list and
 * attachment revert go through mCheckVersionService, built by createApi. Every request runs on the
 * io scheduler and its reply is handled on the Android main thread, so listeners must be
 * registered on the current instance before a request starts. Errors are only printed, so
 * listeners hear nothing when a request fails.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.logic.impl.ICheckVerionCallback;
import com.zalmevel.teams.logic.service.CheckVersionService;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CheckVersionParam;
import com.zalmevel.teams.model.DocumentContentCheckVersonVo;
import com.zalmevel.teams.net.RetrofitHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CheckVersionManage extends BaseManage {
   /**
    * Lazily built singleton held in a static field, so it lives for the whole process unless
    * getInstance replaces it.
    */
   private static @SuppressLint("StaticFieldLeak")CheckVersionManage checkVersionManage;
    /**
     * Listeners are called in registration order, and ArrayList allows duplicates, so a listener
     * added twice is called twice per reply.
     */
    private ArrayList<ICheckVerionCallback> mICheckVersionCallBackList = new ArrayList<ICheckVerionCallback>();
    private CheckVersionService mCheckVersionService;
    private CheckVersionService mDocService;
    /**
     * Both services are created once per instance. A rebuilt instance starts with an empty
     * listener list, so listeners registered on the old instance are not carried over and must
     * register again.
     */
    private CheckVersionManage(Context context) {
        super(context);
        mCheckVersionService=RetrofitHelper.createApi(CheckVersionService.class);
        mDocService=RetrofitHelper.createDocApi(CheckVersionService.class);
    }

    /**
     * Double-checked creation: the outer test avoids locking on the usual path, and the inner test
     * stops two threads that both saw a missing or stale instance from each building one. The
     * context argument is used only when a new instance is built; later calls ignore it.
     */
    public static CheckVersionManage getInstance(Context mContext) {
        if(checkVersionManage==null||checkVersionManage.isNeedReSetup()) {
            synchronized (DocumentManage.class) {
                if(checkVersionManage==null||checkVersionManage.isNeedReSetup()) {
                    checkVersionManage=new CheckVersionManage(mContext);
                }
            }
        }
        return checkVersionManage;
    }
    public void regdocumentManageListener(ICheckVerionCallback mICheckVersionCallBack) {
        mICheckVersionCallBackList.add(mICheckVersionCallBack);
    }
    public void unRegdocumentManageListener(ICheckVerionCallback mICheckVersionCallBack) {
        // ArrayList.remove drops only the first matching entry, so a listener registered twice
        // needs two calls to be fully removed.
        mICheckVersionCallBackList.remove(mICheckVersionCallBack);
    }
    /**
     * 获取文档列表信息
     *
     * @param param
     */
    public void getDocumentList(CheckVersionParam param) {
        // Only non-empty fields are added, because TextUtils.isEmpty treats both null and "" as
        // empty. For example, targetid "42", pageNo "1" and everything else blank give
        // {documentVersion.targetId=42, pageNo=1}. The attachment search puts the same target
        // under "id" instead.
        final Map<String,Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(param.getTargetid())) {
            map.put("documentVersion.targetId",param.getTargetid());
        }
        if (!TextUtils.isEmpty(param.getPageNo())) {
            map.put("pageNo",param.getPageNo());
        }
        if (!TextUtils.isEmpty(param.getPageSize())) {
            map.put("pageSize",param.getPageSize());
        }
        if (!TextUtils.isEmpty(param.getSearchName())) {
            map.put("name",param.getSearchName());
        }
        if (!TextUtils.isEmpty(param.getSearchStartTime())) {
            map.put("startTime",param.getSearchStartTime());
        }
        if (!TextUtils.isEmpty(param.getSearchEndTime())) {
            map.put("endTime",param.getSearchEndTime());
        }
        if (!TextUtils.isEmpty(param.getSearchUserId())) {
            map.put("userIds",param.getSearchUserId());
        }
        // filterNullValue runs after the emptiness checks, just before the map is sent.
        filterNullValue(map);
        // The call runs on the io scheduler and observeOn moves the reply to the main thread, so
        // listeners may update views directly.
        mDocService.getDocumentList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failure is only logged and no listener is called, so a screen waiting on this
                // request gets no error signal.
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {

                // The whole reply is parsed by the DocumentContentCheckVersonVo constructor. One
                // object is built per reply and shared by every listener, so a listener that
                // changes it affects the ones called after it.
                final DocumentContentCheckVersonVo versonVo = new DocumentContentCheckVersonVo(jsonObject);
                if (mICheckVersionCallBackList != null)
                    for (ICheckVerionCallback mICheckVersionCallBack : mICheckVersionCallBackList) {
                        mICheckVersionCallBack.OnGetCheckVersionsuccess(versonVo);
                    }
            }
        });
    }

    public void revertDocument(String id) {

        // Document revert goes to the createDocApi service, while attachment revert below uses the
        // createApi service.
        mDocService.revertDocument(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Success is reported only when the reply holds a non-null "document" object.
                // Listeners then get OnRevertVersionSuccess(null), so they must reload the data
                // themselves instead of reading it from the argument.
                if (jsonObject.has("document") && jsonObject.optJSONObject("document") != null) {
                    if (mICheckVersionCallBackList != null)
                        for (ICheckVerionCallback mICheckVersionCallBack : mICheckVersionCallBackList) {
                            mICheckVersionCallBack.OnRevertVersionSuccess(null);
                        }
                }
            }
        });
    }
    public void revertAttachment(String id) {
        // Attachment revert by id. Its reply is expected to carry the restored file under
        // "fileObj".
        mCheckVersionService.revertAttachment(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Replies without a "fileObj" key reach no listener.
                if (jsonObject.has("fileObj")) {
                    JSONObject attachObject = jsonObject.optJSONObject("fileObj");
                    // Gson maps the fileObj JSON onto Attachment by field name, and one Attachment
                    // instance goes to every listener.
                    Attachment attachment = new Gson().fromJson(attachObject.toString(), Attachment.class);
                    if (mICheckVersionCallBackList != null)
                        for (ICheckVerionCallback mICheckVersionCallBack : mICheckVersionCallBackList) {
                            mICheckVersionCallBack.OnRevertAttachmentVersionSuccess(attachment);
                        }
                }
            }
        });
    }
    /**
     * Uses the same filter rules as getDocumentList, but the target is sent as "id" and the
     * request goes to mCheckVersionService. The reply is parsed field by field in
     * dealGetAttachmentDocumentListResult rather than by the VO constructor.
     */
    public void getAttachmentDocumentList(CheckVersionParam param) {
        final Map<String,Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(param.getTargetid())) {
            map.put("id",param.getTargetid());
        }
        if (!TextUtils.isEmpty(param.getPageNo())) {
            map.put("pageNo",param.getPageNo());
        }
        if (!TextUtils.isEmpty(param.getPageSize())) {
            map.put("pageSize",param.getPageSize());
        }
        if (!TextUtils.isEmpty(param.getSearchName())) {
            map.put("name",param.getSearchName());
        }
        if (!TextUtils.isEmpty(param.getSearchStartTime())) {
            map.put("startTime",param.getSearchStartTime());
        }
        if (!TextUtils.isEmpty(param.getSearchEndTime())) {
            map.put("endTime",param.getSearchEndTime());
        }
        if (!TextUtils.isEmpty(param.getSearchUserId())) {
            map.put("userIds",param.getSearchUserId());
        }
        filterNullValue(map);
        mCheckVersionService.getAttachmentDocumentList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetAttachmentDocumentListResult(jsonObject);
            }
        });
    }

    /***
     * 处理获取文档列表回调
     * @param jsonObject
     */
    private void dealGetAttachmentDocumentListResult(JSONObject jsonObject) {
        // Each row of page.result becomes one VO, and the rows are wrapped in a single outer VO
        // through setList. The wrapper is sent even when "page" or "result" is missing or empty,
        // in which case its list is empty.
        List<DocumentContentCheckVersonVo> item = new ArrayList<>();
        DocumentContentCheckVersonVo versonVo = new DocumentContentCheckVersonVo();
        if (jsonObject.has("page")) {
            JSONObject object = jsonObject.optJSONObject("page");
            if (object.has("result")) {
                JSONArray jsonArray = object.optJSONArray("result");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DocumentContentCheckVersonVo vo = new DocumentContentCheckVersonVo();
                        JSONObject dataObject = jsonArray.optJSONObject(i);
                        // Field mapping: uploadTime becomes the modify time, creator.username the
                        // modify user, docType the document type, and id the document id.
                        vo.setModify_time(dataObject.optString("uploadTime"));
                        JSONObject obj = dataObject.optJSONObject("creator");
                        vo.setModify_user(obj.optString("username"));
                        vo.setDocumentType(dataObject.optString("docType"));
                        vo.setDocument_id(dataObject.optString("id"));
                        String des = dataObject.optString("describe");
                        String name = dataObject.optString("name");
                        // The description falls back to the name, because optString returns "" for
                        // a missing key. For example, {"name":"plan.docx"} with no "describe" key
                        // gives the description "plan.docx".
                        if (!TextUtils.isEmpty(des)) {
                            vo.setDocument_des(des);
                        } else {
                            vo.setDocument_des(name);
                        }
                        item.add(vo);
                    }
                }
            }
        }
        // The wrapper goes through the same OnGetCheckVersionsuccess callback as the document
        // list, so listeners receive both kinds of list through one method.
        versonVo.setList(item);
        if (mICheckVersionCallBackList != null)
            for (ICheckVerionCallback mICheckVersionCallBack : mICheckVersionCallBackList) {
                mICheckVersionCallBack.OnGetCheckVersionsuccess(versonVo);
            }

    }
}
