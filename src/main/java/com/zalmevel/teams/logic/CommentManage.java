/*
 * Sends the app's comment requests (search, paged lists, create, edit, adding and removing
 * relevances, and filtered feedback feeds) through a Retrofit CommentService as RxJava calls that
 * subscribe on the io scheduler and are observed on the Android main thread. The request methods
 * build a form map or a JSON body and pick the endpoint path. For several of them, doc modules get
 * a second service instance. Each response then goes to a private deal…Result method, which parses
 * it with Gson, stores comments and attachments locally in most list and save paths, and reports
 * to the listeners registered with regCommentManageListener, passing the caller's callbackId back
 * where the callback accepts one. A listener only receives results if it is registered before the
 * request completes, and most handlers also fire onApiFinished. The class also acts as an
 * ICommentService by forwarding each storage method to a CommentDao, and callers get one shared
 * instance through getInstance.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.CommentDao;
import com.zalmevel.teams.db.impl.ICommentService;
import com.zalmevel.teams.fragment.FeedbackFragment;
import com.zalmevel.teams.fragment.FeedbackTargetFragment;
import com.zalmevel.teams.logic.impl.ICommentManageCallback;
import com.zalmevel.teams.logic.service.CommentService;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.CommentAtUser;
import com.zalmevel.teams.model.CommentRelateParam;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FeedbackCount;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SearchConditionItemVo;
import com.zalmevel.teams.model.Stream;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shared manager that combines remote comment calls with the local comment store. The listener
 * list and the two service clients live for as long as the singleton does, so a re-created
 * instance starts with no listeners.
 */
public class CommentManage extends BaseManage implements ICommentService {

    /**
     * Default API client from RetrofitHelper.createApi. It serves every call that does not switch
     * to the doc client, including search, relevance and feedback-feed requests.
     */
    private CommentService mCommentService;
    /**
     * Client from RetrofitHelper.createDocApi. It is chosen only in getCommentList, editComment
     * and both saveComment bodies, and only when Utility.isDocModule returns true for the module
     * in play.
     */
    private CommentService mDocCommentService;

    /**
     * Local storage behind every ICommentService override at the bottom of the class. The handlers
     * also write parsed comments through it via insertComment.
     */
    private ICommentService commentDao;

    /**
     * Receivers of every result callback. It is a plain ArrayList iterated with for-each on the
     * main thread, so a listener must not register or unregister from inside a callback, or the
     * loop throws ConcurrentModificationException.
     */
    private List<ICommentManageCallback> iCommentManageCallbacks;

    /**
     * The lint warning is suppressed because a Context-holding object sits in a static field.
     * getInstance replaces this field when a rebuild is needed.
     */
    @SuppressLint("StaticFieldLeak")
    private static CommentManage commentManage;
    /**
     * Used by the two feed handlers to fill in a commentor's avatar when the server sent none.
     */
    private EmployeeManage employeeManage;
    /**
     * Receives the attachments of each parsed comment so that they are stored next to the comment
     * rows.
     */
    private AttachmentManage attachmentManage;

    /**
     * Public constructor. getInstance is the path that keeps one shared instance, and calling this
     * directly creates a separate manager with its own empty listener list.
     */
    public CommentManage(Context context) {
        super(context);

        // The DAO and the sibling managers get the application context rather than the caller's
        // context, so they do not keep an Activity alive. super still receives the context exactly
        // as passed.
        Context conxt = context.getApplicationContext();

        // The two clients differ only in how RetrofitHelper builds them. Routing between them
        // happens per call through Utility.isDocModule.
        mCommentService = RetrofitHelper.createApi(CommentService.class);
        mDocCommentService = RetrofitHelper.createDocApi(CommentService.class);

        // Starts empty. Results are delivered only to listeners added through
        // regCommentManageListener after this point.
        iCommentManageCallbacks = new ArrayList<ICommentManageCallback>();
        commentDao = new CommentDao(conxt);
        employeeManage = EmployeeManage.getInstance(conxt);
        attachmentManage = AttachmentManage.getInstance(conxt);
    }

    /**
     * Double-checked creation. The outer test skips the lock on the common path, and the inner
     * test stops two threads that both saw a null or stale instance from each building one.
     * isNeedReSetup() from BaseManage also forces a new instance, which drops all registered
     * listeners.
     */
    public static CommentManage getInstance(Context context) {
        if (commentManage == null || commentManage.isNeedReSetup()) {
            synchronized (CommentManage.class) {
                if (commentManage == null || commentManage.isNeedReSetup()) {
                    commentManage = new CommentManage(context);
                }
            }
        }
        return commentManage;
    }

    /**
     * No duplicate check is made, so a listener added twice gets every event twice and has to be
     * removed twice.
     */
    public void regCommentManageListener(ICommentManageCallback commentManageCallback) {
        iCommentManageCallbacks.add(commentManageCallback);
    }

    /**
     * Removes one occurrence only. A listener that is not in the list is ignored.
     */
    public void unRegCommentManageListener(ICommentManageCallback commentManageCallback) {
        iCommentManageCallbacks.remove(commentManageCallback);
    }

    /**
     * 搜索评论
     */
    public void getSearchCommentList(final long callbackId, String id, String subId, int pageNo, int pageSize,
                                     Module module, ArrayList<SearchConditionItemVo> itemList) {
        // An empty id ends the call at once. Listeners get onApiFinished but neither a success nor
        // a failure callback, and no request is made.
        if (TextUtils.isEmpty(id)) {
            onApiFinished();
            return;
        }

        // Form parameters for the search request. Page values go in as strings, and the module
        // enum is put in as an object.
        Map<String,Object> map = new HashMap<>();
        // Non-positive paging is normalized. For example, pageNo 0 and pageSize -1 are sent as "1"
        // and "1000", and the normalized page number is the one reported back to listeners.
        if(pageNo<=0){
            pageNo = 1;
        }
        if(pageSize<=0){
            pageSize = 1000;
        }
        // Both values are stringified, so 1000 becomes "1000" in the form map.
        map.put("pageSize", pageSize+"");
        map.put("pageNo", pageNo+"");
        // The sub-target filter is only used for the customer module. For any other module a given
        // subId is ignored.
        if (!TextUtils.isEmpty(subId) && module == Module.customer) {
            map.put("comment.subtargetId", subId);
        }

        // Only the customer and saleChance modules send a module key. Every other module,
        // including null, sends none.
        if (module == Module.customer) {
            map.put("module", module);
        }
        if (module == Module.saleChance) {
            map.put("module", module);
        }

        if(!TextUtils.isEmpty(id)){
            map.put("id",id);
        }


        // Search conditions are serialized by Gson and wrapped as {"conditions":[...]}, then sent
        // as one string under commentFilter. If serialization fails, the exception is logged and
        // the search goes out without a filter.
        if (itemList != null && itemList.size() > 0) {
            try {
                Gson gson = new Gson();
                JSONObject jsonFilter = new JSONObject();
                jsonFilter.put("conditions", new JSONArray(gson.toJson(itemList)));
                map.put("commentFilter", jsonFilter.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Applied last, after every key has been set, so it sees the finished map before sending.
        filterNullValue(map);

        // pageNo was reassigned above, so an effectively final copy is needed for the anonymous
        // subscriber. It carries the normalized page value.
        final int finalPageNo=pageNo;
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // dealSearchCommentListResult starts on the main thread.
        mCommentService.getSearchCommentList(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A transport error is turned into a null response, so listeners get
                        // onGetCommentListFailed followed by onApiFinished.
                        dealSearchCommentListResult(finalPageNo,callbackId,null);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealSearchCommentListResult(finalPageNo,callbackId,jsonObject);
                    }

                });
    }

    /**
     * Shared result path for search responses. A null response notifies failure directly.
     * Otherwise an AsyncTask does the parsing and storing in doInBackground and dispatches the
     * result in onPostExecute.
     */
    private void dealSearchCommentListResult(final int finalPageNo,final long callbackId,JSONObject object) {
        if (object != null) {

            // Following the AsyncTask pattern, the JSON parsing and the database writes run off
            // the main thread. Only the returned Bundle is handled in onPostExecute.
            new AsyncTask<JSONObject, Integer, Bundle>() {

                @Override
                protected Bundle doInBackground(JSONObject... params) {
                    boolean isSuccess = false;
                    Bundle bundle = new Bundle();
                    int totalCount = 0;
                    ArrayList<Comment> commentList = new ArrayList<>();
                    try {
                        // A response with no "page" object leaves isSuccess false and the list
                        // empty, which leads to onGetCommentListFailed.
                        if (params[0].has("page")) {
                            JSONObject data = params[0].getJSONObject("page");
                            JSONArray jsonArray = data.getJSONArray("result");

                            Type type = new TypeToken<ArrayList<Comment>>() {
                            }.getType();
                            Gson gson = new Gson();
                            commentList = gson.fromJson(jsonArray.toString(), type);

                            // The at-user data of each comment arrives as a JSON array string. It
                            // is re-parsed into a CommentAtUser list so that listeners get typed
                            // objects.
                            for (Comment comment : commentList) {
                                JSONArray jsonArray2 = new JSONArray(comment.getUserData());
                                Type type2 = new TypeToken<ArrayList<CommentAtUser>>() {
                                }.getType();
                                comment.setUserDatas((ArrayList<CommentAtUser>) gson.fromJson(jsonArray2.toString(), type2));
                            }

                            // totalCount is read as a string and parsed. For example, "37" gives
                            // 37.
                            totalCount = Integer.valueOf(data.getString("totalCount"));

                            // The comments and then their attachments are written before isSuccess
                            // is set, so a JSONException from parsing skips all storage.
                            insertComment(commentList);
                            for (Comment comment : commentList) {
                                attachmentManage.insertAttachment(comment.getAttachments());
                            }
                            isSuccess = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs on success and failure alike. On failure the list is the empty one made
                    // above.
                    Utility.formatAttachments(commentList);
                    bundle.putBoolean("isSuccess", isSuccess);
                    // The list travels to onPostExecute inside the Bundle as a Serializable, under
                    // the keys read back below.
                    bundle.putSerializable("feedbacks", commentList);
                    bundle.putInt("totalCount", totalCount);
                    return bundle;
                }

                @Override
                protected void onPostExecute(Bundle bundle) {

                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    ArrayList<Comment> commentList = (ArrayList<Comment>) bundle
                            .getSerializable("feedbacks");

                    int totalCount = bundle.getInt("totalCount");

                    // Listeners get onApiFinished before the success or failure callback of this
                    // result.
                    onApiFinished();
                    // A comment with a single simpleImageFile gets a one-element ChatImage list
                    // holding its small, big and original URLs. This replaces whatever imageFiles
                    // it held.
                    if (commentList != null && commentList.size() > 0) {
                        for (Comment comment : commentList) {
                            if (comment != null && comment.getSimpleImageFile() != null) {
                                ArrayList<ChatImage> arr = new ArrayList<>();
                                ChatImage i = new ChatImage();
                                i.setSmallUrl(comment
                                        .getSimpleImageFile().getSmallUrl());
                                i.setBigUrl(comment.getSimpleImageFile().getBigUrl());
                                i.setImageUrl(comment.getSimpleImageFile().getUrl());
                                arr.add(i);
                                comment.setImageFiles(arr);
                            }
                        }
                    }

                    // The callback id and the normalized page number go back with the result, so a
                    // listener can match it to its own request and page.
                    if (isSuccess) {
                        if (iCommentManageCallbacks != null) {
                            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                                iCommentManageCallback.onGetCommentListSuccess(callbackId, commentList,
                                        totalCount, finalPageNo);
                            }
                        }
                    } else {
                        if (iCommentManageCallbacks != null) {
                            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                                iCommentManageCallback.onGetCommentListFailed(callbackId,
                                        finalPageNo);
                            }
                        }
                    }
                }

            }.execute(object);
        } else {
            // Null-response path: failure listeners are told first, then onApiFinished, which is
            // the reverse of the order used in onPostExecute.
            if (iCommentManageCallbacks != null) {
                for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                    iCommentManageCallback.onGetCommentListFailed(callbackId, finalPageNo);
                }
            }
            onApiFinished();
        }
    }

    /**
     * Loads one page of comments for a target as a JSON body. Unlike the search call, pageNo and
     * pageSize are sent exactly as given. A transport error is only logged here, so listeners get
     * neither a result callback nor onApiFinished.
     */
    public void getCommentList(final long callbackId, String id, String subId, int pageNo, int pageSize,
                               Module module) {
        if (TextUtils.isEmpty(id)) {
            onApiFinished();
            return;
        }

        // If building the body throws, the keys put so far are kept and the partial body is still
        // sent.
        JSONObject params = null;
        try {
            params = new JSONObject();
            // Page values are stringified. targetId carries the id, and module goes in as the enum
            // object.
            params.put("pageSize", String.valueOf(pageSize));
            params.put("pageNo", String.valueOf(pageNo));
            params.put("targetId", id);
            params.put("module", module);
            // noPageCount is always sent as true by this method.
            params.put("noPageCount", true);
            // The nested comment.subtargetId is only added for the customer module with a
            // non-empty subId.
            if (!TextUtils.isEmpty(subId) && module == Module.customer) {
                JSONObject comment = new JSONObject();
                comment.put("subtargetId", subId);
                params.put("comment", comment);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // CRM modules use the crmapp path and others use the common path, and workflow then
        // overrides both. For example, Module.workflow resolves to the flowapp commentPage path
        // whatever isCrmModule returns.
        String url = Utility.isCrmModule(module) ? "crmapp/common/comment/app/commentPage.common" : "common/comment/app/commentPage.common";
        if (module == Module.workflow) {
            url = "flowapp/common/comment/app/commentPage.common";
        }

        // Doc modules go to the doc client. All other modules use the default client.
        CommentService service = Utility.isDocModule(module) ? mDocCommentService : mCommentService;

        service.getCommentList(url, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // No listener is notified on a transport error in this call.
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // pageNo is never reassigned in this method, so it can be captured directly and is
                // passed back unchanged.
                dealGetCommentListResult(pageNo,callbackId,jsonObject);
            }


        });

    }

    /**
     * Handles list responses with the same parse, store, image-mapping and notify sequence as
     * dealSearchCommentListResult. The two are separate copies, so a change to the response format
     * has to be made in both.
     */
    private void dealGetCommentListResult(final int finalPageNo, final long callbackId, JSONObject object) {
        if (object != null) {

            // The parse and the database writes run in doInBackground, and onPostExecute
            // dispatches on the result Bundle.
            new AsyncTask<JSONObject, Integer, Bundle>() {

                @Override
                protected Bundle doInBackground(JSONObject... params) {
                    boolean isSuccess = false;
                    Bundle bundle = new Bundle();
                    int totalCount = 0;
                    ArrayList<Comment> commentList = new ArrayList<>();
                    try {
                        // Without a "page" object the result is reported as a failure with an
                        // empty list.
                        if (params[0].has("page")) {
                            JSONObject data = params[0].getJSONObject("page");
                            JSONArray jsonArray = data.getJSONArray("result");

                            Type type = new TypeToken<ArrayList<Comment>>() {
                            }.getType();
                            Gson gson = new Gson();
                            commentList = gson.fromJson(jsonArray.toString(), type);

                            for (Comment comment : commentList) {
                                JSONArray jsonArray2 = new JSONArray(comment.getUserData());
                                Type type2 = new TypeToken<ArrayList<CommentAtUser>>() {
                                }.getType();
                                comment.setUserDatas((ArrayList<CommentAtUser>) gson.fromJson(jsonArray2.toString(), type2));
                            }

                            totalCount = Integer.valueOf(data.getString("totalCount"));

                            // Comments are stored first and their attachments after them, all
                            // before success is flagged.
                            insertComment(commentList);
                            for (Comment comment : commentList) {
                                attachmentManage.insertAttachment(comment.getAttachments());
                            }
                            isSuccess = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Attachment formatting also runs on the empty list when parsing failed.
                    Utility.formatAttachments(commentList);
                    bundle.putBoolean("isSuccess", isSuccess);
                    bundle.putSerializable("feedbacks", commentList);
                    bundle.putInt("totalCount", totalCount);
                    return bundle;
                }

                @Override
                protected void onPostExecute(Bundle bundle) {

                    boolean isSuccess = bundle.getBoolean("isSuccess");
                    ArrayList<Comment> commentList = (ArrayList<Comment>) bundle
                            .getSerializable("feedbacks");

                    int totalCount = bundle.getInt("totalCount");

                    // As in the search path, onApiFinished reaches listeners before the list
                    // result does.
                    onApiFinished();
                    if (commentList != null && commentList.size() > 0) {
                        for (Comment comment : commentList) {
                            if (comment != null && comment.getSimpleImageFile() != null) {
                                ArrayList<ChatImage> arr = new ArrayList<>();
                                ChatImage i = new ChatImage();
                                i.setSmallUrl(comment
                                        .getSimpleImageFile().getSmallUrl());
                                i.setBigUrl(comment.getSimpleImageFile().getBigUrl());
                                i.setImageUrl(comment.getSimpleImageFile().getUrl());
                                arr.add(i);
                                comment.setImageFiles(arr);
                            }
                        }
                    }

                    if (isSuccess) {
                        if (iCommentManageCallbacks != null) {
                            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                                iCommentManageCallback.onGetCommentListSuccess(callbackId, commentList,
                                        totalCount, finalPageNo);
                            }
                        }
                    } else {
                        if (iCommentManageCallbacks != null) {
                            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                                iCommentManageCallback.onGetCommentListFailed(callbackId,
                                        finalPageNo);
                            }
                        }
                    }
                }

            }.execute(object);
        } else {
            // A null response is reported as a failure for the requested page.
            if (iCommentManageCallbacks != null) {
                for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                    iCommentManageCallback.onGetCommentListFailed(callbackId, finalPageNo);
                }
            }
            onApiFinished();
        }
    }


    /**
     * Convenience overload with no subId and no module. Putting a null module into the JSONObject
     * removes that key, so the body has no module, and the URL is chosen by Utility with a null
     * module.
     */
    public void getCommentList(final long callbackId, String id, int pageNo, int pageSize) {

        getCommentList(callbackId, id, null, pageNo, pageSize, null);
    }

    /**
     * Edits with callback id 0, so listeners cannot tell this edit apart from other id-0 calls.
     */
    public void editComment(final Comment comment, final ArrayList<Atlink> atlinks) {
        editComment(0L,comment,atlinks);
    }


    /**
     * 编辑评论
     */
    public void editComment(final long callBackId, final Comment commentParam, final ArrayList<Atlink> atlinks) {

        // The top-level params hold the routing fields and attachments. The nested "comment"
        // object holds the edited text, mentions and id.
        JSONObject params = null;

        try {
            // 2.组拼参数
            params = new JSONObject();

            JSONObject comment = new JSONObject();
            comment.put("content", commentParam.getContent());

            // The mention block runs only for a non-empty atlinks list. Otherwise imAtContent is
            // just the plain content.
            if (atlinks != null && atlinks.size() > 0) {

                Gson gson = new Gson();

                try {
                    // The atlinks are serialized here, before the loop below changes any atIndex,
                    // so atLinkListParams keeps the indices as the caller passed them.
                    params.put("atLinkListParams", new JSONArray(gson.toJson(atlinks)).toString());
                    params.put("isAtGroup", true);

                    // Working copy of the content into which the "@name" markers are inserted.
                    // Null or empty content starts from "".
                    StringBuilder content = new StringBuilder(TextUtils.isEmpty(commentParam.getContent()) ? "" : commentParam.getContent());

                    ArrayList<String> uids = new ArrayList<>();

                    // atIndex is one-based. A 0 is raised to 1 on the caller's own Atlink, so the
                    // change persists after the call.
                    for (Atlink at : atlinks) {

                        if (at.getAtIndex() == 0) {
                            at.setAtIndex(1);
                        }

                        // The insertion is made only when atIndex is at most the current length.
                        // For "hi there" (length 8), atIndex 4 with name "Ann" gives "hi
                        // @Annthere", while atIndex 9 is skipped. Each insertion lengthens the
                        // buffer for the links after it.
                        if (at.getAtIndex() < content.toString().length() + 1)
                            content.insert(at.getAtIndex() - 1, "@" + at.getUserName());

                        // The user id is collected even when the name could not be inserted.
                        uids.add(at.getUserId());
                    }

                    // The ids are joined with commas, so u1 and u7 become "u1,u7".
                    if (uids.size() > 0) {
                        comment.put("userIds", TextUtils.join(",", uids));
                    }

                    // Each "@name" is replaced with ":@id; ". With userId "u7", "hi @Annthere"
                    // becomes "hi :@u7; there". The trailing space differs from the seven-argument
                    // saveComment, which uses ":@id;".
                    String imAtCotent = content.toString();
                    for (Atlink at : atlinks) {
                        imAtCotent = imAtCotent.replace("@" + at.getUserName(), ":@" + at.getUserId() + "; ");
                    }

                    // A non-empty tempOrginContent takes precedence. The same replacement is
                    // applied to it, and the built content is then unused.
                    if (!TextUtils.isEmpty(commentParam.getTempOrginContent())) {
                        String tempOrginContent = commentParam.getTempOrginContent();
                        for (Atlink at : atlinks) {
                            tempOrginContent = tempOrginContent.replace("@" + at.getUserName(), ":@" + at.getUserId() + "; ");
                        }
                        comment.put("imAtContent", tempOrginContent);
                    } else {
                        comment.put("imAtContent", imAtCotent);
                    }

                    // atLinkList takes each link's tempAtIndex, not its atIndex, together with its
                    // userId and atType.
                    if (atlinks != null && atlinks.size() > 0) {
                        JSONArray arraylinks = new JSONArray();
                        for (int i = 0; i < atlinks.size(); i++) {
                            Atlink atLink = atlinks.get(i);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("atIndex", atLink.getTempAtIndex());
                            jsonObject.put("userId", atLink.getUserId());
                            jsonObject.put("atType", atLink.getAtType());
                            arraylinks.put(jsonObject);
                        }
                        comment.put("atLinkList", arraylinks);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    comment.put("imAtContent", commentParam.getContent());
                }


            } else {
                // Without mentions, imAtContent is identical to content.
                comment.put("imAtContent", commentParam.getContent());
            }

            // The comment id is sent twice, inside the comment object and at the top level, along
            // with a "_method" field set to "put".
            comment.put("id", commentParam.getId());
            params.put("comment", comment);
            params.put("id", commentParam.getId());
            params.put("_method", "put");
            // The module's enum name (not getName()) goes into the body. The same module decides
            // the URL and client below.
            params.put("module", commentParam.getModule().name());

            // 3.带入附件ID参数
            if (commentParam.getAttachments() != null
                    && commentParam.getAttachments().size() > 0) {
                // Only ids of non-null attachments with a non-empty id are collected. For example,
                // [a1, null, blank] gives "a1".
                ArrayList<String> attachmentIds = new ArrayList<>();
                Attachment attachment = null;
                for (int index = 0; index < commentParam.getAttachments().size(); index++) {
                    attachment = commentParam.getAttachments().get(index);
                    if (attachment != null && !TextUtils.isEmpty(attachment.getId()))
                        attachmentIds.add(attachment.getId());
                }
                // The attachments key is sent whether or not the list is empty.
                params.put("attachments", TextUtils.join(",", attachmentIds));
            } else {
                // With no attachments an empty string is sent. The seven-argument saveComment
                // omits the key instead.
                params.put("attachments", "");
            }

        } catch (Exception e) {
            // Any exception leaves params partially built, and the edit request is still sent.
            e.printStackTrace();
        }


        // The URL comes from the comment's own module. CRM and common paths differ, and workflow
        // overrides both.
        String url = Utility.isCrmModule(commentParam.getModule()) ? "crmapp/common/comment/updateComment.common" : "common/comment/app/updateComment.common";
        if(commentParam.getModule()==Module.workflow){
            url = "flowapp/common/comment/app/updateComment.common";
        }

        // Doc modules go through the doc client. Every other edit uses the default client.
        CommentService service = Utility.isDocModule(commentParam.getModule()) ? mDocCommentService : mCommentService;
        // A transport error is only logged, so no edit callback and no onApiFinished reach
        // listeners for it.
        service.editComment(url,params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject response) {
                dealEditCommentResult(commentParam,response,callBackId);

            }

            @Override
            public void onCompleted() {

            }

        });

    }

    /**
     * Runs on the main thread for each edit response. The customer-refresh broadcast is decided
     * before the response is inspected.
     */
    private void dealEditCommentResult(Comment commentParam, JSONObject response,long callBackId) {
        // The flag is stored per login user, under the user id followed by the fixed suffix, and
        // defaults to false.
        boolean isToRefresh = SharedPreferencesUtil.getBoolean(mContext,
                SharedPreferencesUtil.getLoginUserId(mContext) + "EXTRA_CUSTOMER_COMMENT_IS_NEED_REFRESH",
                false);

        //如果是客户模块评论
        if (isToRefresh) {
            // Broadcast to whatever receiver listens for this action. It is sent even when the
            // response is then treated as a failure.
            mContext.sendBroadcast(new Intent("EXTRA_CUSTOMER_RECEIVER_COMMENT"));
        }

        // A non-null response means success unless isApiHasActionMessage returns true.
        if (response != null) {

            try {
                // 获取服务器指定返回的值
                if (isApiHasActionMessage("", response)) {
                    // This class's override returns false, so this early return is not taken here.
                    return;
                }
                if (iCommentManageCallbacks != null) {
                    for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                        iCommentManageCallback.onModifyCommentInfoSuccess(callBackId);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Failure listeners get the edited Comment itself, not a callback id.
            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                iCommentManageCallback.onModifyCommentInfoFailed(commentParam);
            }
        }
        // onApiFinished comes after the edit callbacks here, unlike in the list handlers.
        onApiFinished();
    }

    /**
     * Saves without mentions or relevances by delegating to the six-argument form.
     */
    public void saveComment(final long callbackId, final Comment commentParam, String parentFeedbackId, ArrayList<String> attachmentIds, Module module) {

        saveComment(callbackId, commentParam, parentFeedbackId, attachmentIds, null, module);
    }


    /**
     * Delegates with no relevances, so no relevanceListParams key is sent.
     */
    public void saveComment(final long callbackId, final Comment commentParam, String parentFeedbackId, ArrayList<String> attachmentIds, ArrayList<Atlink> atlinks, Module module) {

        saveComment(callbackId,commentParam,parentFeedbackId,attachmentIds,atlinks,module,null);
    }

    /**
     * 保存评论基础的方法
     * @param relevances 相关流程 字段：targetId targetName targetModule
     */
    public void saveComment(final long callbackId, final Comment commentParam, String parentFeedbackId, ArrayList<String> attachmentIds, ArrayList<Atlink> atlinks, Module module, ArrayList<Relevance> relevances) {


        // Builds the create request. The top-level params hold mention data, relevances,
        // attachments and the client tag, and the nested comment object holds the text, location
        // and reply target.
        JSONObject params = null;

        try {
            // 2.组拼参数
            params = new JSONObject();

            JSONObject comment = new JSONObject();
            // A null id is dropped by JSONObject.put, so a comment without an id is sent with no
            // id key.
            comment.put("id", commentParam.getId());
            // An empty targetId is sent as "0".
            comment.put("targetId", TextUtils.isEmpty(commentParam.getTargetId()) ? "0" : commentParam.getTargetId());
            // The module in the body comes from commentParam. The URL and client below use the
            // separate module argument, so the two can differ.
            comment.put("module", commentParam.getModule().name());
            comment.put("content", commentParam.getContent());
            // Location fields are copied as they are. The address comes from getcheckAddress.
            comment.put("longitude", commentParam.getLongitude());
            comment.put("latitude", commentParam.getLatitude());
            comment.put("address", commentParam.getcheckAddress());


            // A parent id makes this a reply: it is sent as {"parent":{"id":…}} inside the
            // comment.
            if (!TextUtils.isEmpty(parentFeedbackId)) {
                JSONObject parent = new JSONObject();
                parent.put("id", parentFeedbackId);
                comment.put("parent", parent);
            }

            // Mention handling in this overload puts isAtGroup and atLinkListParams on the
            // top-level params, and does not add an atLinkList to the comment.
            if (atlinks != null && atlinks.size() > 0) {

                Gson gson = new Gson();
                try {
                    params.put("isAtGroup", true);

                    StringBuilder content = new StringBuilder(TextUtils.isEmpty(commentParam.getContent()) ? "" : commentParam.getContent());

                    ArrayList<String> uids = new ArrayList<>();

                    // atIndex is one-based. A 0 is raised to 1 on the caller's Atlink before the
                    // insertion test.
                    for (Atlink at : atlinks) {

                        if (at.getAtIndex() == 0) {
                            at.setAtIndex(1);
                        }

                        // The name is inserted at atIndex-1 only while atIndex does not exceed the
                        // current content length. Earlier insertions shift the text seen by later
                        // links.
                        if (at.getAtIndex() < content.toString().length() + 1)
                            content.insert(at.getAtIndex() - 1, "@" + at.getUserName());

                        uids.add(at.getUserId());
                    }


                    // Each "@name" is replaced with ":@id;" and no trailing space. For example,
                    // "@Ann hi" with id u7 becomes ":@u7; hi", where the space comes from the
                    // original text.
                    String imAtCotent = content.toString();
                    for (Atlink at : atlinks) {
                        imAtCotent = imAtCotent.replace("@" + at.getUserName(), ":@" + at.getUserId() + ";");
                    }

                    comment.put("imAtContent", imAtCotent);

                    if (uids.size() > 0) {
                        comment.put("userIds", TextUtils.join(",", uids));
                    }

                    // This must run after the insertion loop. Each atIndex is overwritten with
                    // tempAtIndex on the caller's objects, so the serialized atLinkListParams
                    // carry tempAtIndex values.
                    for (int i = 0; i < atlinks.size(); i++) {
                        Atlink atLink = atlinks.get(i);
                        atLink.setAtIndex(atLink.getTempAtIndex());
                    }
                    params.put("atLinkListParams", new JSONArray(gson.toJson(atlinks)).toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSONException imAtContent falls back to the raw content. isAtGroup may
                    // already be set.
                    comment.put("imAtContent", commentParam.getContent());
                }


            } else {
                comment.put("imAtContent", commentParam.getContent());
            }

            // Each Relevance is copied into a CommentRelateParam with its name, module and id, and
            // the list is sent as one JSON string under relevanceListParams.
            if(relevances!=null&&relevances.size()>0){
                Gson gson = new Gson();
                try {
                    List<CommentRelateParam>  relates = new ArrayList<>();
                    for(int i = 0;i<relevances.size();i++){
                        CommentRelateParam param  =new CommentRelateParam();
                        param.setTargetName(relevances.get(i).getTargetName());
                        param.setTargetModule(relevances.get(i).getTargetModule());
                        param.setTargetId(relevances.get(i).getTargetId());
                        relates.add(param);
                    }
                    params.put("relevanceListParams", new JSONArray(gson.toJson(relates)).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // visitType is sent by its mark value and only when present.
            if (commentParam.getVisitType() != null) {
                comment.put("visitType", commentParam.getVisitType().getMarkValue());
            }

            // subtargetId is added only when non-empty.
            if (!TextUtils.isEmpty(commentParam.getSubtargetId())) {
                comment.put("subtargetId", commentParam.getSubtargetId());
            }

            params.put("comment", comment);

            // 3.带入附件ID参数
            if (attachmentIds != null && attachmentIds.size() > 0) {
                // The attachment ids are comma-joined, so [a1,a2] becomes "a1,a2". With no ids the
                // key is left out.
                params.put("attachments", TextUtils.join(",", attachmentIds));
            }

            // 4.客户端标志
            params.put("client", "android");

        } catch (Exception e) {
            // Any exception while building is logged, and the partially built body is still
            // posted.
            e.printStackTrace();
        }


        // Routing uses the module argument. CRM modules get the crmapp create path, and workflow
        // overrides both paths.
        String url = Utility.isCrmModule(module) ?
                "crmapp/common/comment/app/createComment.common" : "common/comment/app/createComment.common";

        if(module==Module.workflow){
            url = "flowapp/common/comment/app/createComment.common";
        }

        // Doc modules use the doc client.
        CommentService service = Utility.isDocModule(module) ? mDocCommentService : mCommentService;

        service.saveComment(url,params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // A transport error becomes a null response, which leads to
                // onSaveCommentInfofailed and then onApiFinished.
                dealSaveCommentResult(commentParam,callbackId,null);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealSaveCommentResult(commentParam,callbackId,jsonObject);
            }

        });

    }

    /**
     * Runs on the main thread. The returned comment is parsed, stored and formatted before success
     * listeners get it with any stream. If "data" is missing or malformed, the exception is caught
     * and logged, so neither a success nor a failure callback fires and only onApiFinished runs.
     */
    private void dealSaveCommentResult( Comment commentParam, final long callbackId, JSONObject response) {
        if (response != null) {
            try {

                //data对应评论信息
                JSONObject data = response.optJSONObject("data");
                // The server's version of the comment, not commentParam, is what gets stored and
                // passed to listeners.
                Gson gson = new Gson();
                Comment comment = gson.fromJson(
                        data.toString(), Comment.class);

                // The at-user JSON string is re-parsed into a typed CommentAtUser list, as in the
                // list handlers.
                JSONArray jsonArray2 = new JSONArray(comment.getUserData());
                Type type2 = new TypeToken<ArrayList<CommentAtUser>>() {
                }.getType();
                comment.setUserDatas((ArrayList<CommentAtUser>) gson.fromJson(jsonArray2.toString(), type2));

                // This insert runs on the main thread, because this handler is observed there.
                insertComment(comment);

                //stream对应数据流
                Stream stream = null;
                // The stream is optional and is passed to listeners as null when absent.
                if (response.has("stream")) {
                    stream = gson.fromJson(response.getJSONObject("stream").toString(), Stream.class);
                }
                // Formatting happens after storage, so the stored row holds the unformatted
                // attachments.
                Utility.formatAttachment(comment);

                if (iCommentManageCallbacks != null) {
                    for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                        iCommentManageCallback.onSaveCommentInfoSuccess(callbackId, comment, stream);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Failure listeners get the original commentParam so that it can be retried or shown.
            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                iCommentManageCallback.onSaveCommentInfofailed(callbackId, commentParam);
            }
        }

        // Reached on every path of this handler, including a swallowed parse error.
        onApiFinished();

    }


    /**
     * Feedback-target variant of create. It assigns a fresh generated id to the caller's Comment
     * before sending. Mentions go inside the comment object rather than top-level params, and no
     * relevances, userIds or client tag are sent. A transport error is only logged.
     */
    public void saveComment(final long callbackId, final Comment commentParam, String parentFeedbackId, ArrayList<String> attachmentIds, ArrayList<Atlink> atlinks, final FeedbackTargetFragment.FeedbackTargetType feedbackTargetType) {

        // The id is overwritten on the caller's object, so commentParam carries the new id
        // afterwards.
        commentParam.setId(String.valueOf(generateID()));

        JSONObject params = null;

        try {
            // 2.组拼参数
            params = new JSONObject();

            JSONObject comment = new JSONObject();
            // The comment fields match the seven-argument saveComment, except that the id is
            // always the freshly generated one.
            comment.put("id", commentParam.getId());
            comment.put("targetId", TextUtils.isEmpty(commentParam.getTargetId()) ? "0" : commentParam.getTargetId());
            comment.put("module", commentParam.getModule().name());
            comment.put("content", commentParam.getContent());
            comment.put("longitude", commentParam.getLongitude());
            comment.put("latitude", commentParam.getLatitude());
            comment.put("address", commentParam.getcheckAddress());


            if (!TextUtils.isEmpty(parentFeedbackId)) {
                JSONObject parent = new JSONObject();
                parent.put("id", parentFeedbackId);
                comment.put("parent", parent);
            }

            // Mention keys (atLinkListParams, isAtGroup) are placed inside the comment object in
            // this variant.
            if (atlinks != null && atlinks.size() > 0) {
                Gson gson = new Gson();
                try {
                    // The links are serialized before the 0→1 atIndex correction below, so the
                    // sent indices are unadjusted.
                    comment.put("atLinkListParams", new JSONArray(gson.toJson(atlinks)).toString());
                    comment.put("isAtGroup", true);

                    StringBuilder content = new StringBuilder(TextUtils.isEmpty(commentParam.getContent()) ? "" : commentParam.getContent());

                    // atIndex 0 is raised to 1 on the caller's Atlink. The name is inserted at
                    // atIndex-1 only when atIndex does not exceed the current length.
                    for (Atlink at : atlinks) {

                        if (at.getAtIndex() == 0) {
                            at.setAtIndex(1);
                        }

                        if (at.getAtIndex() < content.toString().length() + 1)
                            content.insert(at.getAtIndex() - 1, "@" + at.getUserName());

                    }

                    // Each "@name" is replaced with ":@id; ", with the trailing space, as in
                    // editComment.
                    String imAtCotent = content.toString();
                    for (Atlink at : atlinks) {
                        imAtCotent = imAtCotent.replace("@" + at.getUserName(), ":@" + at.getUserId() + "; ");
                    }
                    // Only imAtContent is sent for the mentions; no userIds list is built here.
                    comment.put("imAtContent", imAtCotent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    comment.put("imAtContent", commentParam.getContent());
                }


            } else {
                comment.put("imAtContent", commentParam.getContent());
            }

            // visitType and subtargetId are added the same way as in the seven-argument form.
            if (commentParam.getVisitType() != null) {
                comment.put("visitType", commentParam.getVisitType().getMarkValue());
            }
            if (!TextUtils.isEmpty(commentParam.getSubtargetId())) {
                comment.put("subtargetId", commentParam.getSubtargetId());
            }

            params.put("comment", comment);

            // 3.带入附件ID参数

            if (attachmentIds != null && attachmentIds.size() > 0) {
                params.put("attachments", TextUtils.join(",", attachmentIds));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The route comes from the comment's module. Workflow overrides the CRM or common create
        // path.
        String url = Utility.isCrmModule(commentParam.getModule()) ? "crmapp/common/comment/app/createComment.common" : "common/comment/app/createComment.common";

        if(commentParam.getModule()==Module.workflow){
            url = "flowapp/common/comment/app/createComment.common";
        }


        // Doc modules use the doc client.
        CommentService service = Utility.isDocModule(commentParam.getModule()) ? mDocCommentService : mCommentService;
        service.saveComment(url,params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                // No failure callback or onApiFinished fires for a transport error here.
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject response) {

                // The target type is passed through so listeners can tell which feedback view the
                // new comment belongs to.
                dealSaveCommentResult2(commentParam,feedbackTargetType,callbackId,response);
            }

            @Override
            public void onCompleted() {

            }
        });


    }

    /**
     * Runs on the main thread. A response without "data" reaches no save callback, only
     * onApiFinished. Only JSONException is caught here.
     */
    private void dealSaveCommentResult2( Comment commentParam, FeedbackTargetFragment.FeedbackTargetType feedbackTargetType, final long callbackId,JSONObject response) {
        if (response != null) {

            try {
                if (response.has("data")) {
                    //data对应评论信息
                    JSONObject data = response.optJSONObject("data");
                    // The server's comment is parsed, its at-user string is re-parsed, and the
                    // result is stored. Unlike dealSaveCommentResult, attachments are not
                    // formatted before dispatch.
                    Gson gson = new Gson();
                    Comment comment = gson.fromJson(
                            data.toString(), Comment.class);

                    // The userData JSON string becomes a typed CommentAtUser list.
                    JSONArray jsonArray2 = new JSONArray(comment.getUserData());
                    Type type2 = new TypeToken<ArrayList<CommentAtUser>>() {
                    }.getType();
                    comment.setUserDatas((ArrayList<CommentAtUser>) gson.fromJson(jsonArray2.toString(), type2));

                    // The local insert happens on the main thread before listeners are told.
                    insertComment(comment);

                    //stream对应数据流
                    Stream stream = null;
                    // The stream is optional. optJSONObject is used, and a missing stream leaves
                    // it null.
                    if (response.has("stream")) {
                        stream = gson.fromJson(response.optJSONObject("stream").toString(), Stream.class);
                    }

                    // Success is reported through onSaveCommentInfoByMainlineSuccess with the
                    // target type, not onSaveCommentInfoSuccess.
                    if (iCommentManageCallbacks != null) {
                        for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                            iCommentManageCallback.onSaveCommentInfoByMainlineSuccess(callbackId, comment, stream,
                                    feedbackTargetType);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Failure listeners get the caller's Comment, whose id was already replaced before
            // sending.
            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                iCommentManageCallback.onSaveCommentInfofailed(callbackId, commentParam);
            }
        }

        // Runs after success, failure or a skipped dispatch alike.
        onApiFinished();

    }


    /**
     * Adds relevances to an existing comment through the default client only. Listeners are called
     * back only when the response status is "timeOut", and onApiFinished is not fired by this
     * flow.
     */
    public void addCommentRelateOneByOne(String commentId, Module module, List<Relevance> relevances, final long callbackId) {

        Map<String,Object> map = new HashMap<>();

        // The comment id and the module enum are form fields.
        map.put("id",commentId);
        map.put("module",module);

        // Relevances are mapped to CommentRelateParam objects and sent as a single JSON string. A
        // null or empty list sends no relevanceListParams.
        if(relevances!=null&&relevances.size()>0) {
            Gson gson = new Gson();
            try {
                List<CommentRelateParam> relates = new ArrayList<>();
                for (int i = 0; i < relevances.size(); i++) {
                    CommentRelateParam param = new CommentRelateParam();
                    param.setTargetName(relevances.get(i).getTargetName());
                    param.setTargetModule(relevances.get(i).getTargetModule());
                    param.setTargetId(relevances.get(i).getTargetId());
                    relates.add(param);
                }
                map.put("relevanceListParams", new JSONArray(gson.toJson(relates)).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Applied once all keys are set.
        filterNullValue(map);

        // A transport error is only logged.
        mCommentService.addCommentRelateOneByOne(map).subscribeOn(Schedulers.io())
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
                // The handler runs on the main thread with the callback id captured here.
                dealAddCommentRelateOneByOneResult(callbackId,jsonObject);
            }
        });

    }

    /**
     * Only a "timeOut" status reaches listeners. Any other response, including a success, produces
     * no callback.
     */
    private void dealAddCommentRelateOneByOneResult(long callbackId,JSONObject object) {

        // has() guards optString, and a null response is skipped.
        if(object!=null&&object.has("status")&&
                object.optString("status").equals("timeOut")){
            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                    iCommentManageCallback.onAddCommentRelevanceCallBack(callbackId);
            }
        }


    }

    /**
     * Removes one relevance, identified by comment id, flow id and module, through the default
     * client.
     */
    public void deleteCommentRelateOneByOne(String commentId, String flowId, Module module, final long callbackId) {

        // The three values are passed straight to the service, with no null filtering.
        mCommentService.deleteCommentRelateOneByOne(commentId,flowId,module).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // No listener hears about a transport error.
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealDeleteCommentRelateOneByOneResult(callbackId,jsonObject);
            }
        });

    }

    /**
     * As with adding, listeners are told only when the status equals "timeOut". Any exception in
     * dispatch is caught and logged.
     */
    private void dealDeleteCommentRelateOneByOneResult(long callbackId,JSONObject object) {

        try {
            if (object != null && object.has("status") &&
                    object.optString("status").equals("timeOut")) {
                for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                    iCommentManageCallback.onDeleteCommentRelevanceCallBack(callbackId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the feedback feed for a mainline item. feedbackTargetType must be non-null, because a
     * switch on a null enum throws NullPointerException. Results go to
     * onGetTargetFeedbacksSuccess.
     */
    public void getMainlineItemsCommentsbyType(String id, int pageCount,
                                               int currentPage, final FeedbackTargetFragment.FeedbackTargetType feedbackTargetType, String filterTime) {

        Map<String,Object> map  = new HashMap<>();
        // Each target type maps to a module name. For example, worktarget sends "mainline".
        switch (feedbackTargetType) {
            case customer:
                map.put("module", Module.customer.name());
                break;
            case worktarget:
                map.put("module", Module.mainline.name());
                break;
            case document:
                map.put("module", Module.document.name());
                break;
            case task:
                map.put("module", Module.task.name());
                break;
            case workflow:
                map.put("module", Module.workflow.name());
                break;
            // Types not listed send no module key.
            default:
                break;
        }

        // These keys are fixed or come from the arguments. Note that filterTime is sent under
        // targetId.
        map.put("id", id);
        map.put("method", "mainline");
        map.put("loadCount", true);
        map.put("targetId", filterTime);
        map.put("keywords", "");
        // targetModule is always "mainline", whatever the target type.
        map.put("targetModule", Module.mainline.name());
        // Page values go in as ints here, not strings.
        map.put("pageNo", currentPage);
        map.put("pageSize", pageCount);

        filterNullValue(map);

        // A transport error is only logged, and no onApiFinished follows.
        mCommentService.getMainlineItemsCommentsbyType(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject response) {
                dealGetMainlineItemsCommentsbyTypeResult(feedbackTargetType,response);
            }
        });

    }

    /**
     * Runs on the main thread. It announces that a network result arrived, parses the page, starts
     * storage on a separate thread, fills in missing avatars and dispatches. A JSONException after
     * the first notice leaves listeners with onInternetResultData and onApiFinished only.
     */
    private void dealGetMainlineItemsCommentsbyTypeResult(FeedbackTargetFragment.FeedbackTargetType feedbackTargetType, JSONObject response) {
        if (response != null) {
            // Fires before any parsing, so listeners hear about the network result even if parsing
            // then fails.
            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                iCommentManageCallback.onInternetResultData();
            }

            // "page" and "page.result" are required, and a missing one ends in the JSONException
            // catch.
            try {
                JSONObject data1 = response.getJSONObject("page");

                JSONArray jsonArray = data1.getJSONArray("result");

                Type type = new TypeToken<ArrayList<Comment>>() {
                }.getType();

                int totalCount = 0;
                FeedbackCount count = null;

                // totalCount stays 0 when the field is absent.
                if (data1.has("totalCount")) {
                    totalCount = data1.getInt("totalCount");
                }

                // feedbackCounts is optional and stays null when missing.
                if (response.has("feedbackCounts")) {
                    count = new Gson().fromJson(response.getJSONObject("feedbackCounts").toString(),
                            FeedbackCount.class);
                }
                final ArrayList<Comment> feedbacks = new Gson().fromJson(jsonArray.toString(), type);

                if (feedbacks != null) {
                    // Storage runs on its own thread while dispatch continues, so listeners may
                    // get the list before the rows are written.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                insertComment(feedbacks);
                                for (Comment comment : feedbacks) {
                                    attachmentManage.insertAttachment(comment.getAttachments());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Sets the storage thread's own interrupt flag just before it
                                // ends.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }).start();
                }

                // Commentors without an avatar get the one from the locally loaded EmployeeInfo,
                // matched by commentor id.
                if (feedbacks != null && feedbacks.size() > 0) {
                    for (Comment tempFeedback : feedbacks) {
                        if (tempFeedback.getCommentor() != null
                                && tempFeedback.getCommentor().getAvatar() == null) {
                            EmployeeInfo userInfo = employeeManage.loadUser(tempFeedback.getCommentor().getId());
                            tempFeedback.getCommentor().setAvatar(userInfo.getAvatar());
                        }
                    }
                }
                // Every listener gets the list, type, total and counts. feedbacks may be null if
                // the result array parses to null.
                for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                    iCommentManageCallback.onGetTargetFeedbacksSuccess(feedbacks, feedbackTargetType, totalCount, count);
                }
            } catch (JSONException e) {
                // A parse failure skips onGetTargetFeedbacksSuccess, but onApiFinished below still
                // runs.
                e.printStackTrace();
            }
        }

        // Runs for a null response as well, though none arrives through onNext.
        onApiFinished();
    }


    /**
     * Loads one feed of comments for the given filter type. The endpoint path and the form keys
     * depend on the type and on whether the module is customer. Both feedbackType and module must
     * be non-null, since the first is switched on and module.getName() is called.
     */
    public void getCommentsbyType(String id, Module module, int pageCount,
                                  int currentPage, final FeedbackFragment.FeedbackType feedbackType) {

        // Default path, which mineManager and mineParticipants keep even for the customer module.
        String methodAndapi = "app/comment/domainComment.json";
        Map<String, Object> params = new HashMap<String, Object>();

        // For example, watched with Module.customer uses crmapp/comment/domainComment.json with
        // typeFilter "watched", and with any other module uses the default path.
        switch (feedbackType) {
            // unread is the only case that sends no loadCount key.
            case unread:
                if (module == Module.customer) {
                    methodAndapi = "crmapp/comment/unread.json";
                } else {
                    methodAndapi = "app/comment/unread.json";
                }

                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "unread");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                break;
            case atme:
                if (module == Module.customer) {
                    methodAndapi = "crmapp/comment/atmeComment.json";
                } else {
                    methodAndapi = "app/comment/atmeComment.json";
                }

                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "atmeComment");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("loadCount", false);
                break;
            // others and replyme differ from atme only in the path and the method name.
            case others:
                if (module == Module.customer) {
                    methodAndapi = "crmapp/comment/others.json";
                } else {
                    methodAndapi = "app/comment/others.json";
                }

                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "others");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("loadCount", false);
                break;
            case replyme:
                if (module == Module.customer) {
                    methodAndapi = "crmapp/comment/reply.json";
                } else {
                    methodAndapi = "app/comment/reply.json";
                }

                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "reply");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("loadCount", false);
                break;
            // These two cases never switch to a crmapp path.
            case mineManager:
                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "domainComment");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("loadCount", false);
                params.put("typeFilter", "mineManager");
                break;
            case mineParticipants:
                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "domainComment");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("loadCount", false);
                params.put("typeFilter", "mineParticipants");
                break;
            // minecreate, watched and sharetome share the domainComment method and differ only in
            // typeFilter. For customer they switch to the crmapp path.
            case minecreate:
                if (module == Module.customer) {
                    methodAndapi = "crmapp/comment/domainComment.json";
                }

                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "domainComment");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("loadCount", false);
                params.put("typeFilter", "mineCreate");
                break;
            case watched:
                if (module == Module.customer) {
                    methodAndapi = "crmapp/comment/domainComment.json";
                }

                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "domainComment");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("loadCount", false);
                params.put("typeFilter", "watched");
                break;
            case sharetome:
                if (module == Module.customer) {
                    methodAndapi = "crmapp/comment/domainComment.json";
                }

                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "domainComment");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("loadCount", false);
                params.put("typeFilter", "shareToMe");
                break;
            // mine uses the employeeComment endpoint with typeFilter "mine".
            case mine:
                if (module == Module.customer) {
                    methodAndapi = "crmapp/comment/employeeComment.json";
                } else {
                    methodAndapi = "app/comment/employeeComment.json";
                }

                params.put("id", id);
                params.put("module", module.getName());
                params.put("method", "employeeComment");
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("loadCount", false);
                params.put("typeFilter", "mine");
                break;
            // For customer, subordinate sends no method or loadCount key. Other modules add both
            // before the shared keys below.
            case subordinate:
                if (module == Module.customer) {
                    methodAndapi = "crmapp/comment/employeeComment.json";
                } else {
                    params.put("method", "employeeComment");
                    params.put("loadCount", false);
                    methodAndapi = "app/comment/employeeComment.json";
                }

                params.put("id", id);
                params.put("module", module.getName());
                params.put("pageNo", currentPage);
                params.put("pageSize", pageCount);
                params.put("typeFilter", "subordinates");
                break;
            // An unknown type leaves an empty path and only the parameters added so far.
            default:
                methodAndapi = "";
                break;
        }
        // The map is passed through filterNullValue just before the request.
        filterNullValue(params);

        // Sent on the default client with the chosen path.
        mCommentService.getCommentsbyType(methodAndapi,params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport error is only logged, with no callback and no onApiFinished.
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetCommentsByTypeResult(feedbackType,jsonObject);
            }

        });
    }

    /**
     * Runs on the main thread. It parses the page, fills in missing avatars and reports through
     * onGetUnreadFeedbacksSuccess for every feed type. Unlike the mainline feed, nothing is stored
     * locally.
     */
    private void dealGetCommentsByTypeResult(FeedbackFragment.FeedbackType feedbackType, JSONObject response) {
        if (response != null) {
            try {
                // "page" and its "result" array are required. Without them a JSONException skips
                // the callback.
                JSONObject data1 = response.getJSONObject("page");

                JSONArray jsonArray = data1.getJSONArray("result");

                Type type = new TypeToken<ArrayList<Comment>>() {
                }.getType();

                ArrayList<Comment> comments = null;

                int totalCount = 0;
                FeedbackCount count = null;

                if (data1.has("totalCount")) {
                    totalCount = data1.getInt("totalCount");
                }

                if (response.has("feedbackCounts")) {
                    count = new Gson().fromJson(response.getJSONObject("feedbackCounts").toString(),
                            FeedbackCount.class);
                }
                // comments may be null when the result array parses to null, and is then passed to
                // listeners as null.
                comments = new Gson().fromJson(jsonArray.toString(), type);

                // An avatar missing from the response is taken from the local EmployeeInfo for the
                // commentor's id.
                if (comments != null && comments.size() > 0) {
                    for (Comment comment : comments) {
                        if (comment.getCommentor() != null
                                && comment.getCommentor().getAvatar() == null) {
                            EmployeeInfo userInfo = employeeManage.loadUser(comment.getCommentor().getId());
                            comment.getCommentor().setAvatar(userInfo.getAvatar());
                        }
                    }
                }
                // Listeners get the feed type so they can route the list to the right view.
                for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                    iCommentManageCallback.onGetUnreadFeedbacksSuccess(comments, feedbackType, totalCount, count);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Also runs after a swallowed JSONException.
        onApiFinished();
    }

    /**
     * Returns false in this class, so dealEditCommentResult never stops before notifying
     * listeners.
     */
    @Override
    protected boolean isApiHasActionMessage(String action, JSONObject response) throws JSONException {
        return false;

    }

    /**
     * This and each ICommentService method below forward their arguments unchanged to commentDao
     * and return its result.
     */
    @Override
    public int updateComment(Comment arg0) {
        return commentDao.updateComment(arg0);
    }

    @Override
    public int deleteComment(int arg0) {
        return commentDao.deleteComment(arg0);
    }

    @Override
    public int loadCommentCount() {
        return commentDao.loadCommentCount();
    }

    @Override
    public boolean existComment(String commentId) {
        return commentDao.existComment(commentId);
    }

    @Override
    public ArrayList<Comment> loadCommentByIds(String commentIds) {
        return commentDao.loadCommentByIds(commentIds);
    }

    @Override
    public Comment loadComment(String commentId) {
        return commentDao.loadComment(commentId);
    }

    @Override
    public ArrayList<Comment> loadCommentByTaskId(String targetId, int start,
                                                  int limit) {
        return commentDao.loadCommentByTaskId(targetId, start, limit);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<Comment> loadCommentByTaskId(String model) {
        return commentDao.loadCommentByTaskId(model);
    }

    /**
     * Called from the AsyncTask background work and from main-thread save handlers, so the DAO
     * sees both threads.
     */
    @Override
    public void insertComment(ArrayList<Comment> comments) {
        commentDao.insertComment(comments);
    }

    /**
     * Returns the DAO's result for the single insert. The save handlers ignore it.
     */
    @Override
    public long insertComment(Comment comment) {
        return commentDao.insertComment(comment);
    }

    @Override
    public int loadCommentCountByTargetId(String targetId) {
        return commentDao.loadCommentCountByTargetId(targetId);
    }

    @Override
    public ArrayList<Comment> loadComments(String targetId, Module module, int start, int limit) {
        return commentDao.loadComments(targetId, module, start, limit);
    }

    @Override
    public int getTotalNumByModule(String id, Module module) {
        return commentDao.getTotalNumByModule(id, module);
    }

    @Override
    public FeedbackCount getFeedbackCountById(String commentId) {
        return commentDao.getFeedbackCountById(commentId);
    }

    /**
     * Tells every listener that a request has finished. The handlers call it at different points
     * relative to their result callbacks, and some failure paths never call it.
     */
    private void onApiFinished() {
        if (iCommentManageCallbacks != null) {
            for (ICommentManageCallback iCommentManageCallback : iCommentManageCallbacks) {
                iCommentManageCallback.onApiFinished();
            }
        }
    }
}
