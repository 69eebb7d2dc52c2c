/*
 * Builds and sends the message module's server requests: sharing entities and files into chats,
 * reading and toggling the top conversation menu, fetching the IM token, and uploading files. The
 * share methods turn id lists into comma-joined strings on a param object, convert it to JSON,
 * merge extra key-value strings into a nested otherParam object, and post the result. The upload
 * method either posts the file in one form request, or first asks the server how to upload and
 * then picks a chunked, already-stored or plain form upload. A chunk upload id is kept in the app
 * cache and sent with each later pre-upload check until a chunk upload finishes. Only
 * addCrossEntityShare sets schedulers in this code; the other methods leave threading to the
 * caller.
 */
package com.zalmevel.app.businesslib.module.message.client;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.param.AddFileShareParam;
import com.zalmevel.app.businesslib.module.message.client.param.AddShareParam;
import com.zalmevel.app.businesslib.module.message.client.result.GetTokenResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationData;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationUnreadCountResult;
import com.zalmevel.app.businesslib.module.message.client.result.UploadData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadFileData;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.businesslib.util.UploadChunkUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.GetThirdSysGroupResult;
import com.zalmevel.app.imlib.callback.result.SecretConfigResult;
import com.zalmevel.app.imlib.callback.result.ThirdSysGroup;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless request builder shared through one instance; the only state it touches lives in the
 * app cache, shared preferences and the static chunk size of UploadChunkUtils.
 */
public class MessageClient {

    /**
     * Private so the holder's single instance is the only one.
     */
    private MessageClient() {

    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation runs once,
     * so every caller gets the same object without locking.
     */
    public static MessageClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final String KEY_EXTRA_CHAT_MENU_LIST = "KEY_EXTRA_CHAT_MENU_LIST";

    /**
     * Lazy holder: INSTANCE is created when this class is first loaded, which happens inside
     * getInstance.
     */
    private static class SingletonHolder {
        private static final MessageClient INSTANCE = new MessageClient();
    }

    /**
     * 第一个参数 是 分享的实体接口路径
     */
    public Single<Object> addCrossEntityShare(String shareEntityUrl, UserInfo user, String ftk,
                                              ChatTarget target, String module, List<String> entityIds, List<String> otherParamStrList, List<String> ebAppIds, List<String> ebObjIds) {
        // Sends a share whose target endpoint is given by the caller; recipients are not taken
        // from lists here, only from the group of the conversation target.
        AddShareParam shareParam = new AddShareParam();
        shareParam.module = module;
        // With no entity ids nothing is sent, and the Single succeeds with an empty JSONObject
        // instead of a server reply.
        if (entityIds == null || entityIds.isEmpty()) {
            return Single.just(new JSONObject());
        }
        // Ids are sent as one comma-joined string, e.g. ["12","34"] becomes "12,34".
        shareParam.entityIds = TextUtils.join(",", entityIds);
        if (ebAppIds != null && !ebAppIds.isEmpty()) {
            shareParam.ebAppIds = TextUtils.join(",", ebAppIds);
        }

        // ebObjIds travel as one more JSON string in otherParamStrList, e.g. ["7","8"] adds
        // {"ebObjIds":"7,8"}; a non-null list passed by the caller is appended to, so the caller
        // sees the extra entry afterwards.
        if (ebObjIds != null && !ebObjIds.isEmpty()) {
            if (otherParamStrList == null) {
                otherParamStrList = new ArrayList<>();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ebObjIds", TextUtils.join(",", ebObjIds));
                otherParamStrList.add(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The three recipient fields are set to empty strings here, as this method takes no user,
        // group or external lists.
        shareParam.shareUsers = "";
        shareParam.shareExternals = "";
        shareParam.shareGroups = "";

        shareParam.fromWeappMsgShare = true;
        // Only group targets carry a group id; for single chats or a null target the field keeps
        // the value AddShareParam gives it. A group id of 42 is sent as the string "42".
        if (target != null && target.getConversationType() == ConversationType.GROUP) {
            shareParam.fromWeappMsgGroupId = "" + target.getGroupId();
        }

        // The logged-in system id is read from shared preferences on every call, so it follows the
        // current login.
        shareParam.weaOaId = SharedPreferencesUtil.getLoginSysId();
        String jsonStr = GsonUtil.toJson(shareParam);
        // A JSONObject form of the param is needed so otherParam can be attached as a nested
        // object rather than a string; this object, not the Gson string above, is what gets sent.
        JSONObject jsonObject = GsonUtil.toJSONObject(shareParam);
        JSONObject otherParamObj = new JSONObject();
        if (otherParamStrList != null && !otherParamStrList.isEmpty()) {
            try {
                // Every item string is parsed as a JSON object and its keys merged into one
                // otherParam; when two items share a key, the later item's value wins.
                for (int i = 0; i < otherParamStrList.size(); i++) {
                    String itemStr = otherParamStrList.get(i);
                    JSONObject itemJsonObject = new JSONObject(itemStr);
                    Iterator<String> it = itemJsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object opt = itemJsonObject.opt(key);
                        // Empty values are dropped: null, "", "0" and any number equal to zero.
                        // Example {"a":"0","b":5,"c":0.0,"d":""} keeps only b. A JSON null comes
                        // back from opt as JSONObject.NULL, not Java null, so it passes these
                        // checks and is copied.
                        if (opt == null) {
                            continue;
                        } else if (opt instanceof String && (((String) opt).isEmpty() || "0".equals(opt))) {
                            continue;
                        } else if (opt instanceof Number && ((Number) opt).doubleValue() == 0) {
                            continue;
                        } else {
                            otherParamObj.put(key, opt);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {
            // sender and ftk are put after the merge, so they replace any same-named keys from
            // otherParamStrList. With Android's org.json, putting a null ftk removes the key
            // instead of storing null.
            if (user != null) {
                otherParamObj.put("sender", user.getUid());
            }
            otherParamObj.put("ftk", ftk);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // otherParam is always attached here, even when it holds only ftk.
            jsonObject.put("otherParam", otherParamObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        jsonStr = jsonObject.toString();

        // The reply is parsed as a plain Object, work is subscribed on the IO scheduler and
        // results are delivered on the Android main thread.
        return EmOkHttp.postJson().url(shareEntityUrl).content(jsonStr).build().toSingle(Object.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Shares entities to explicit users, groups and externals through the common share endpoint;
     * unlike addCrossEntityShare it does not filter otherParam values and adds no sender or ftk.
     */
    public Single<BaseResult2> addShare(ChatTarget target, String module, List<String> entityIds, List<String> otherParamStrList, List<String> userIds, List<String> groupIds, List<String> externalIdList, List<String> shareWeaOaIdList, List<String> ebAppIds, List<String> ebObjIds) {

        AddShareParam shareParam = new AddShareParam();
        shareParam.module = module;
        if (entityIds == null || entityIds.isEmpty()) {
            // No entity ids means no request; the Single succeeds with BaseResult2.failed(), so
            // callers must check the result rather than expect an error.
            return Single.just(BaseResult2.failed());
        }
        shareParam.entityIds = TextUtils.join(",", entityIds);

        if (ebAppIds != null && !ebAppIds.isEmpty()) {
            shareParam.ebAppIds = TextUtils.join(",", ebAppIds);
        }

        // ebObjIds are folded into otherParamStrList as {"ebObjIds":"a,b"}, appending to the
        // caller's list when it is not null.
        if (ebObjIds != null && !ebObjIds.isEmpty()) {
            if (otherParamStrList == null) {
                otherParamStrList = new ArrayList<>();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ebObjIds", TextUtils.join(",", ebObjIds));
                otherParamStrList.add(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each recipient list is sent only when it has items; an empty or null list leaves that
        // field as AddShareParam sets it.
        if (userIds != null && !userIds.isEmpty()) {
            shareParam.shareUsers = TextUtils.join(",", userIds);
        }

        if (groupIds != null && !groupIds.isEmpty()) {
            shareParam.shareGroups = TextUtils.join(",", groupIds);
        }

        if (externalIdList != null && !externalIdList.isEmpty()) {
            shareParam.shareExternals = TextUtils.join(",", externalIdList);
        }

        shareParam.fromWeappMsgShare = true;
        if (target != null && target.getConversationType() == ConversationType.GROUP) {
            shareParam.fromWeappMsgGroupId = "" + target.getGroupId();
        }

        shareParam.weaOaId = SharedPreferencesUtil.getLoginSysId();
        // This Gson string is what is posted unless otherParam is merged in below; a parse failure
        // there leaves it unchanged, so the share goes out without otherParam.
        String jsonStr = GsonUtil.toJson(shareParam);

        JSONObject jsonObject = GsonUtil.toJSONObject(shareParam);

        // Values are copied as they are, zero and empty strings included; a later item overwrites
        // an earlier key of the same name.
        if (otherParamStrList != null && otherParamStrList.size() > 0) {
            try {
                JSONObject otherParamObj = new JSONObject();
                for (int i = 0; i < otherParamStrList.size(); i++) {
                    String itemStr = otherParamStrList.get(i);
                    JSONObject itemJsonObject = new JSONObject(itemStr);
                    Iterator<String> it = itemJsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object opt = itemJsonObject.opt(key);
                        otherParamObj.put(key, opt);
                    }
                }
                jsonObject.put("otherParam", otherParamObj);
                jsonStr = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppLog.i("-----addShare---", jsonStr);
        // No schedulers are set, so the caller must choose where the request runs and where
        // results arrive.
        return EmOkHttp.postJson().url(NewAPIConst.shareCommonAPI).content(jsonStr).build().toSingle(BaseResult2.class);
    }

    /**
     * Shares stored files into chats; with no file ids the fids field is not set but the request
     * is still posted.
     */
    public Single<BaseResult2> addFileShare(ChatTarget target, List<String> fileIds, List<String> userIds, List<String> groupIds, List<String> externalIdList, List<String> weaOaIds) {
        AddFileShareParam shareParam = new AddFileShareParam();
        if (fileIds != null && !fileIds.isEmpty()) {
            shareParam.fids = TextUtils.join(",", fileIds);
        }
        if (userIds != null && !userIds.isEmpty()) {
            shareParam.shareUsers = TextUtils.join(",", userIds);
        }
        if (groupIds != null && !groupIds.isEmpty()) {
            shareParam.shareGroups = TextUtils.join(",", groupIds);
        }
        if (externalIdList != null && !externalIdList.isEmpty()) {
            shareParam.shareExternals = TextUtils.join(",", externalIdList);
        }
        // As in the entity shares, only a group target adds its group id as a string.
        if (target != null && target.getConversationType() == ConversationType.GROUP) {
            shareParam.fromWeappMsgGroupId = "" + target.getGroupId();
        }
        shareParam.weaOaId = SharedPreferencesUtil.getLoginSysId();
        // The param is sent as its Gson JSON string, with no otherParam step.
        return EmOkHttp.postJson()
                .url(NewAPIConst.shareDocAPI)
                .content(GsonUtil.toJson(shareParam))
                .build()
                .toSingle(BaseResult2.class);
    }

    /**
     * Reads the top conversation menu from one of two sources: the IM system's third-system
     * groups, mapped into the same result type, or the menu list REST endpoint.
     */
    public Single<GetTopConversationResult> getTopConversation(WeaverIMClient.ImSystemType isImThird) {
        if (isImThird == WeaverIMClient.ImSystemType.IM_SYSTEM_TYPE) {
            return WeaverIMClient.getInstance().getThirdSystemGroups(0).map(new Function<GetThirdSysGroupResult, GetTopConversationResult>() {
                @Override
                public GetTopConversationResult apply(GetThirdSysGroupResult getThirdSysGroupResult) throws Exception {
                    GetTopConversationResult result = new GetTopConversationResult();
                    List<GetTopConversationData> dataList = new ArrayList<>();

                    // When the IM reply is null or has no groups, the result is returned with no
                    // data list set.
                    if (getThirdSysGroupResult != null && getThirdSysGroupResult.datas != null && !getThirdSysGroupResult.datas.isEmpty()) {
                        for (ThirdSysGroup sysGroup : getThirdSysGroupResult.datas) {
                            GetTopConversationData data = new GetTopConversationData();
                            // Both id and groupId take the group id, so menu entries from this
                            // source are keyed by their group.
                            data.setId(sysGroup.ginfo.groupId);
                            data.setCountCycle(sysGroup.ginfo.scycle);
                            data.setCountUrl(sysGroup.ginfo.saddr);
                            // An i18n id that is empty, "0" or "-1" counts as absent and the plain
                            // description is used; any other id is looked up through LanguageUtil
                            // together with the plain text.
                            if (!TextUtils.isEmpty(sysGroup.ginfo.id18nDesc) && !"0".equals(sysGroup.ginfo.id18nDesc) && !"-1".equals(sysGroup.ginfo.id18nDesc)) {
                                data.setDescription(LanguageUtil.getTextFromId(sysGroup.ginfo.id18nDesc, sysGroup.ginfo.describe));
                            } else {
                                data.setDescription(sysGroup.ginfo.describe);
                            }
                            data.setGroupId(sysGroup.ginfo.groupId);
                            data.setIcon(sysGroup.ginfo.imgid);

                            // countType is sshow shifted up by one. Example: sshow 1 gives 2;
                            // sshow 0 gives 1 through either branch.
                            if (sysGroup.ginfo.action == 1 && sysGroup.ginfo.sshow == 0) {
                                data.setCountType(1);
                            } else {
                                data.setCountType(sysGroup.ginfo.sshow + 1);
                            }
                            data.setShowType(sysGroup.ginfo.showType);
                            data.setIscount(sysGroup.ginfo.subscript);
                            // enable is shifted the same way: 0 becomes 1 and 1 becomes 2.
                            data.setIsenable(sysGroup.ginfo.enable + 1);

                            // Same i18n rule as the description: "", "0" and "-1" fall back to the
                            // plain group name.
                            if (!TextUtils.isEmpty(sysGroup.ginfo.i18nName) && !"0".equals(sysGroup.ginfo.i18nName) && !"-1".equals(sysGroup.ginfo.i18nName)) {
                                data.setName(LanguageUtil.getTextFromId(sysGroup.ginfo.i18nName, sysGroup.ginfo.groupName));
                            } else {
                                data.setName(sysGroup.ginfo.groupName);
                            }
                            data.setLinkUrl(sysGroup.ginfo.link);
                            data.setShoworder(sysGroup.ginfo.order);
                            dataList.add(data);
                        }
                        result.setData(dataList);
                    }
                    return result;
                }
            });
        } else {
            // Any other system type fetches the menu list from the REST endpoint with a GET.
            return EmOkHttp.get().url(NewAPIConst.getTopMenuListAPI).build().toSingle(GetTopConversationResult.class);
        }
    }

    /**
     * path is used as the whole request URL, so the caller must pass a full address.
     */
    public Single<GetTopConversationUnreadCountResult> getTopConversationUnreadCount(String path) {
        return EmOkHttp.get().url(path).build().toSingle(GetTopConversationUnreadCountResult.class);
    }


    /**
     * The flag goes out as a query parameter, true as "1" and false as "0".
     */
    public Single<BaseResult2> setTopConversation(String id, boolean isenable) {
        return EmOkHttp.get().url(NewAPIConst.setTopMenuAPI).addParams("menuId", id).addParams("isenable", String.valueOf(isenable ? 1 : 0)).build().toSingle(BaseResult2.class);
    }

    /**
     * The token request body is {"dev":1}; a JSONException here cannot stop the request, which is
     * then sent with whatever was built.
     */
    public Single<GetTokenResult> getImToken() {
        JSONObject object = new JSONObject();
        try {
            object.put("dev", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return EmOkHttp.postJson().content(object.toString()).url(NewAPIConst.getTokenAPI).build().toSingle(GetTokenResult.class);
    }

    /**
     * Uploads a file and reports progress. With isCommonUpload it posts the file at once;
     * otherwise it runs a blocking pre-upload check and follows the uploadType the server returns.
     */
    public Flowable<ProgressResult<UploadResult>> upload(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, File file, List<String> shareUsers, List<Long> shareGroups,
                                                         List<String> shareExternals, boolean isCommonUpload,
                                                         SecretConfigResult.SecretConfigData secretConfigData, String des) {
        try {
            // This path skips the pre-upload check and sends the whole file in one multipart form.
            if (isCommonUpload) {
                //生效安全等级常规上传
                PostFormBuilder postFormBuilder = EmOkHttp.post()
                        .addFile("data", file.getName(), file)
                        .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                        .addParams("permission", permissionType.getPersmissionType());
                if (shareUsers != null && !shareUsers.isEmpty()) {
                    postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
                }
                if (shareGroups != null && !shareGroups.isEmpty()) {
                    postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
                }
                if (shareExternals != null && !shareExternals.isEmpty()) {
                    postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
                }
                // The secret level is sent only when a config is given and the cached switch is
                // on; either alone adds nothing.
                if (secretConfigData != null && AppCacheUtils.get("KEY_IS_SECRET_LEVEL_VALIDITY_OPEN", false)) {
                    postFormBuilder.addParams("secretLevel", secretConfigData.getId());
                    postFormBuilder.addParams("secretLevelValidity", secretConfigData.getDefaultSecretLevelValidity());
                }
                // Only des equal to "1" adds createDoc=false; any other value, null included,
                // leaves the field out.
                if ("1".equals(des)) {
                    postFormBuilder.addParams("createDoc", String.valueOf(false));
                }
                if (permissionType.isStaticRes()) {
                    postFormBuilder.addParams("publicFile", "true");
                }
                // The MD5 is computed by reading the whole file on the calling thread before the
                // request is built.
                postFormBuilder.addParams("MD5", FileUtils.getFileMD5ToString(file));
                IMUtils.addWeappAuthStrToBody(postFormBuilder, permissionType);
                return postFormBuilder.url(NewAPIConst.getValidUploadAPI).build().toProgress(UploadResult.class);
            }
            PostFormBuilder postFormBuilder = EmOkHttp.post();
            // Both lastModified fields carry the current time in milliseconds, not the file's
            // modification time.
            long time = System.currentTimeMillis();
            postFormBuilder.addParams("size", String.valueOf(file.length()))
                    .addParams("tenantKey", LoginClient.getTenantKey())
                    .addParams("MD5", FileUtils.getFileMD5ToString(file))
                    .addParams("lastModified", String.valueOf(time))
                    .addParams("lastModifiedDate", String.valueOf(time))
                    .addParams("name", file.getName())
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module);

            //还有分片码直接拿来用
            String cachedPreUploadId = AppCacheUtils.get("KEY_IM_SHARE_PRE_UPLOAD_ID", "");

            if (!TextUtils.isEmpty(cachedPreUploadId)) {
                postFormBuilder.addParams("preUploadId", cachedPreUploadId);
            }
            if (secretConfigData != null && AppCacheUtils.get("KEY_IS_SECRET_LEVEL_VALIDITY_OPEN", false)) {
                postFormBuilder.addParams("secretLevel", secretConfigData.getId());
                postFormBuilder.addParams("secretLevelValidity", secretConfigData.getDefaultSecretLevelValidity());
            }

            AppLog.i("preUploadLog", "preUploadCheckLoginedApi");
            String url = NewAPIConst.preUploadCheckLoginedApi;
            // The auth string must be added before build, as it goes into this form body.
            IMUtils.addWeappAuthStrToBody(postFormBuilder, permissionType);
            // execute returns the reply body as a String, so this call blocks the calling thread
            // until the server answers.
            String result = postFormBuilder
                    .url(Utils.formatUrl(url)).build().execute();
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);

                JSONObject dataObject = jsonObject.optJSONObject("data");
                // A reply without a data object falls back to the same single form upload as the
                // isCommonUpload path.
                if (dataObject == null) {
                    // 普通上传
                    PostFormBuilder postFormBuilder2 = EmOkHttp.post()
                            .addFile("data", file.getName(), file)
                            .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                            .addParams("permission", permissionType.getPersmissionType());
                    if (shareUsers != null && !shareUsers.isEmpty()) {
                        postFormBuilder2.addParams("shareUsers", TextUtils.join(",", shareUsers));
                    }
                    if (shareGroups != null && !shareGroups.isEmpty()) {
                        postFormBuilder2.addParams("shareGroups", TextUtils.join(",", shareGroups));
                    }
                    if (shareExternals != null && !shareExternals.isEmpty()) {
                        postFormBuilder2.addParams("shareExternals", TextUtils.join(",", shareExternals));
                    }
                    if (secretConfigData != null && AppCacheUtils.get("KEY_IS_SECRET_LEVEL_VALIDITY_OPEN", false)) {
                        postFormBuilder2.addParams("secretLevel", secretConfigData.getId());
                        postFormBuilder2.addParams("secretLevelValidity", secretConfigData.getDefaultSecretLevelValidity());
                    }
                    if ("1".equals(des)) {
                        postFormBuilder2.addParams("createDoc", String.valueOf(false));
                    }
                    postFormBuilder2.addParams("MD5", FileUtils.getFileMD5ToString(file));
                    if (permissionType.isStaticRes()) {
                        postFormBuilder2.addParams("publicFile", "true");
                    }
                    IMUtils.addWeappAuthStrToBody(postFormBuilder2, permissionType);
                    return postFormBuilder2.url(NewAPIConst.getValidUploadAPI).build().toProgress(UploadResult.class);
                } else {
                    //获取上传方式
                    String uploadType = dataObject.optString("uploadType");
                    String preUploadId = dataObject.optString("preUploadId");

                    if (!TextUtils.isEmpty(uploadType)) {
                        if ("chunk".equals(uploadType) && (!TextUtils.isEmpty(preUploadId))) {
                            //走分片上传逻辑
                            //保存分片码
                            AppCacheUtils.putString("KEY_IM_SHARE_PRE_UPLOAD_ID", preUploadId);
                            int finalNowChunk = 0;
                            if (dataObject.has("chunkDto")) {
                                JSONObject chunkDto = dataObject.optJSONObject("chunkDto");
                                if (chunkDto != null) {
                                    // chunkSize is in megabytes and sets a static buffer size that
                                    // affects every later UploadChunkUtils. Example: 5 gives 5 *
                                    // 1024 * 1024 = 5242880 bytes. The product is int arithmetic,
                                    // so 2048 or more overflows.
                                    int mBufferSize = chunkDto.optInt("chunkSize");
                                    if (mBufferSize > 0) {
                                        //修改当前的缓存块大小
                                        UploadChunkUtils.mBufferSize = mBufferSize * 1024 * 1024;
                                    }
                                    //服务端返回当前可以上传的分片
                                    finalNowChunk = chunkDto.optInt("nowChunk");
                                }
                            }
                                // Copied into a variable that is never reassigned, so the
                                // anonymous class below can capture it.
                                int finalNowChunk1 = finalNowChunk;
                                return AppRxTask.doWorkSingle(new AppCommonCallback<ProgressResult<UploadResult>>() {
                                    @Override
                                    public ProgressResult<UploadResult> doWork() throws Exception {
                                        // A one-slot array lets the callback store the final
                                        // result for doWork to return after the blocking upload
                                        // call ends.
                                        final ProgressResult[] resultData = new ProgressResult[1];
                                        UploadChunkUtils uploadChunkUtils = new UploadChunkUtils(file);
                                        uploadChunkUtils.uploadFileNewSyncForIM(permissionType, TextUtils.isEmpty(module) ? "im" : module, file, shareUsers,shareGroups, shareExternals, secretConfigData, new UploadChunkUtils.OnUploadCallBack() {
                                            @Override
                                            public void onProgress(double progress) {
                                                // Chunk progress is only logged; this Flowable emits
                                                // no progress items on the chunk path, only the
                                                // final result.
                                                AppLog.i("uploadShare", progress + "");
                                            }

                                            @Override
                                            public void onFinish(JSONObject data) {
                                                //分享完成 清理缓存分片码
                                                AppCacheUtils.putString("KEY_IM_SHARE_PRE_UPLOAD_ID", "");
                                                // The server's data object is mapped into an
                                                // UploadResult and marked complete so callers treat
                                                // it as the finished upload.
                                                UploadResult uploadResult = GsonUtil.getObject(data.toString(), UploadResult.class);
                                                ProgressResult<UploadResult> progressResult = new ProgressResult<>(uploadResult);
                                                progressResult.setComplete(true);
                                                resultData[0] = progressResult;
                                            }

                                            @Override
                                            public void onError() {
                                                // 上传失败
                                            }
                                        }, finalNowChunk1, preUploadId, uploadType, des);
                                        // Holds the value set by onFinish; onError sets nothing,
                                        // so this stays null then.
                                        return resultData[0];
                                    }
                                }).toFlowable();

                        } else if ("second".equals(uploadType)) {
                            // The file object is under imUploadInfoDto when module is empty or
                            // "im", and under uploadModuleDto otherwise; e.g. module "doc" reads
                            // uploadModuleDto.
                            String dataKey = "imUploadInfoDto";
                            if (!TextUtils.isEmpty(module)) {
                                if (!module.equals("im")) {
                                    dataKey = "uploadModuleDto";
                                }
                            }
                            if (dataObject.has(dataKey)) {
                                JSONObject jsonObject2 = dataObject.optJSONObject(dataKey);
                                if (jsonObject2 != null) {
                                    if (jsonObject2.has("fileObj")) {
                                        JSONObject fileObject = jsonObject2.optJSONObject("fileObj");
                                        // No file bytes are sent: the stored file object is
                                        // wrapped in an UploadResult and emitted once as a
                                        // completed result when subscribed.
                                        return Single.create(new SingleOnSubscribe<ProgressResult<UploadResult>>() {
                                            @Override
                                            public void subscribe(SingleEmitter<ProgressResult<UploadResult>> emitter) throws Exception {
                                                UploadFileData uploadFileData = GsonUtil.getObject(fileObject.toString(), UploadFileData.class);
                                                UploadData uploadData = new UploadData();
                                                uploadData.setFileObj(uploadFileData);
                                                UploadResult uploadResult = new UploadResult();
                                                uploadResult.setData(uploadData);
                                                ProgressResult<UploadResult> progressResult = new ProgressResult<>(uploadResult);
                                                progressResult.setComplete(true);
                                                emitter.onSuccess(progressResult);
                                            }
                                        }).toFlowable();
                                    }
                                }
                            }
                        } else if ("common".equals(uploadType)) {
                            //常规上传
                            PostFormBuilder postFormBuilder2 = EmOkHttp.post()
                                    .addFile("data", file.getName(), file)
                                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                                    .addParams("permission", permissionType.getPersmissionType());
                            if (shareUsers != null && !shareUsers.isEmpty()) {
                                postFormBuilder2.addParams("shareUsers", TextUtils.join(",", shareUsers));
                            }
                            if (shareGroups != null && !shareGroups.isEmpty()) {
                                postFormBuilder2.addParams("shareGroups", TextUtils.join(",", shareGroups));
                            }
                            if (shareExternals != null && !shareExternals.isEmpty()) {
                                postFormBuilder2.addParams("shareExternals", TextUtils.join(",", shareExternals));
                            }
                            if (secretConfigData != null && AppCacheUtils.get("KEY_IS_SECRET_LEVEL_VALIDITY_OPEN", false)) {
                                postFormBuilder2.addParams("secretLevel", secretConfigData.getId());
                                postFormBuilder2.addParams("secretLevelValidity", secretConfigData.getDefaultSecretLevelValidity());
                            }
                            if ("1".equals(des)) {
                                postFormBuilder2.addParams("createDoc", String.valueOf(false));
                            }
                            postFormBuilder2.addParams("MD5", FileUtils.getFileMD5ToString(file));
                            if (permissionType.isStaticRes()) {
                                postFormBuilder2.addParams("publicFile", "true");
                            }
                            IMUtils.addWeappAuthStrToBody(postFormBuilder2, permissionType);
                            return postFormBuilder2.url(NewAPIConst.getValidUploadAPI).build().toProgress(UploadResult.class);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from building, hashing, the blocking pre-upload call or JSON parsing
            // reaches the caller as an error item instead of being thrown.
            e.printStackTrace();
            return Flowable.error(e);
        }
        // Every path that does not return earlier ends here. That covers an empty pre-upload
        // reply, a "chunk" reply with an empty preUploadId, a "second" reply
        // without fileObj, and an empty or unknown uploadType. Callers then get a
        // stream that completes with no item instead of an error.
        return Flowable.empty();
    }
}
