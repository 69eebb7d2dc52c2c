/*
 * Handles every blog request of the app. Each public request method builds its parameters, calls
 * the Retrofit BlogService on an IO thread, and receives the JSON reply on the main thread. A
 * matching deal…Result method then parses the reply, writes blogs, date pages and attachments
 * through BlogDao and AttachmentManage, and notifies every registered IBlogManageCallback. The
 * list replies are stored on background threads; the by-user and for-others lists reach listeners
 * through callBackHandler, while the other handlers call listeners directly. Many paths end in
 * onApiFinished, which can reach listeners before that background storing is done. The other
 * IBlogService methods pass straight through to BlogDao, and loadBlogs wraps local queries in an
 * Observable.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.BlogDao;
import com.zalmevel.teams.db.impl.IBlogService;
import com.zalmevel.teams.event.RefreshConversationListEvent;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.logic.impl.IBlogManageCallback;
import com.zalmevel.teams.logic.service.BlogService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Blog;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.BlogDraftParam;
import com.zalmevel.teams.model.BlogType;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.SystemLogCount;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.BlogLogger;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Extends BaseManage, from which it inherits mContext, isNeedReSetup, showMessage, isApiSuccess,
 * filterNullValue and addRequestToDBAsDraft, all used below. The storage half of IBlogService is
 * pure delegation to BlogDao.
 */
public class BlogManage extends BaseManage implements IBlogService {

    private final static String TAG = "BlogManage";

    /**
     * Bundle key for the page list that a worker thread hands to callBackHandler.
     */
    private static final String KEY_SERIALIZABLE_OBJECT = "serializable_object";

    /**
     * What-code that handleMessage acts on. Both list handlers send it after they have rewritten
     * blogs and replaced their attachments.
     */
    private final static int MSG_SUCCESSED_GET_BLOGDATEPAGES = 60001;
    private final static int MSG_SUCCESSED_GET_UNREAD_BLOGS = 60002;
    private final static int MSG_SUCCESSED_GET_COMMENT_BLOGS = 60003;
    private final static int MSG_SUCCESSED_GET_REPLAY_BLOGS = 60004;
    /**
     * Bundle keys for the requested user id and the caller's callback id. handleMessage hands both
     * back to listeners unchanged, so a caller can match a result to its own request.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_CALLBACK_ID = "callback_id";

    /**
     * Plain ArrayList, walked directly on every notification. Adding or removing a listener from
     * inside a callback therefore throws ConcurrentModificationException. A listener added twice
     * is notified twice.
     */
    private List<IBlogManageCallback> blogManageCallbacks;

    /**
     * Local store for blogs and date pages; every IBlogService storage method below forwards to
     * it.
     */
    private BlogDao blogDao;

    /**
     * Holds locally cached create/edit drafts, keyed by the display string of a blog date.
     */
    private CacheContentManage cacheContentManage;

    /**
     * Retrofit proxy for the blog endpoints; each call returns an Observable of the reply JSON.
     */
    private BlogService mBlogService;

    /**
     * Shared Gson used by the two draft handlers; the other handlers create their own instance per
     * reply.
     */
    private Gson mGson = new Gson();

    /**
     * Instance handed out by getInstance. It is replaced whenever isNeedReSetup reports that a new
     * one is required.
     */
    private static BlogManage blogManage;

    /**
     * Checks twice, once outside and once inside the class lock, so concurrent callers that both
     * see a null or stale instance build only one replacement. Building a replacement drops the
     * old instance's listeners and handler, so listeners must register again on the new one.
     */
    public static BlogManage getInstance(Context context) {
        if (blogManage == null || blogManage.isNeedReSetup()) {
            synchronized (BlogManage.class) {
                if (blogManage == null || blogManage.isNeedReSetup()) {
                    blogManage = new BlogManage(context);
                }
            }
        }
        return blogManage;
    }

    /**
     * Public, so callers can build separate instances outside getInstance; each one gets its own
     * listener list and callBackHandler. BlogDao receives the application context, while
     * CacheContentManage receives the inherited mContext.
     */
    public BlogManage(Context context) {
        super(context);
        Context application = context.getApplicationContext();
        mBlogService = RetrofitHelper.createApi(BlogService.class);
        blogManageCallbacks = new ArrayList<IBlogManageCallback>();
        blogDao = BlogDao.getInstance(application);
        cacheContentManage = CacheContentManage.getInstance(mContext);
    }

    /**
     * Listeners receive results from every request on this instance; a callback id tells callers'
     * requests apart only in the methods that take one.
     */
    public void regBlogManageListener(IBlogManageCallback blogManageCallback) {
        blogManageCallbacks.add(blogManageCallback);
    }

    /**
     * Removes only the first matching entry, so a listener registered twice stays registered once.
     */
    public void unRegBlogManageListener(IBlogManageCallback blogManageCallback) {
        blogManageCallbacks.remove(blogManageCallback);
    }

    /**
     * Loads a page of date pages for one user from the server. The server's reply is handed to
     * dealGetBlogsByUserIdResult on the main thread together with the caller's callBackId.
     */
    public void getBlogsByUserId(final long callBackId, final String userId, int pageSize,
            int pageNo, long date, boolean loadOtherBlogs) {
        try {
            JSONObject jsonObject = new JSONObject();
            String loginUserId;
            // An empty userId is sent as the logged-in user's id, but the original, possibly
            // empty, userId is what later reaches listeners.
            if (TextUtils.isEmpty(userId)) {
                loginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
            } else {
                loginUserId = userId;
            }
            jsonObject.put("userId", loginUserId);
            // Non-positive dates are left out of the request entirely rather than sent as 0.
            if (date > 0) {
                jsonObject.put("date", date);
            }
            // Page values below 1 are raised to 1; for example, pageSize 0 and pageNo -3 are sent
            // as pageSize 1 and pageNo 1.
            if (pageSize <= 0) {
                pageSize = 1;
            }
            if (pageNo <= 0) {
                pageNo = 1;
            }
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("loadOtherBlogs", loadOtherBlogs);
            // subscribeOn puts the network call on an IO thread, and observeOn delivers the reply
            // on the main thread, where the result handler and any Toast can run.
            mBlogService.getBlogsByUserId(jsonObject)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override public void onCompleted() {

                        }

                        // On a network failure listeners get only onApiFinished, with no result
                        // callback.
                        @Override public void onError(Throwable e) {
                            e.printStackTrace();
                            onApiFinished();
                        }

                        @Override public void onNext(JSONObject jsonObject) {
                            dealGetBlogsByUserIdResult(callBackId, userId, jsonObject);
                        }
                    });
        } catch (JSONException e) {
            // A JSONException while building the body is only printed. Nothing is sent and
            // onApiFinished is not called on this path.
            e.printStackTrace();
        }
    }

    /**
     * Matches each returned date page with any locally cached draft, then rewrites stored pages,
     * blogs and attachments on a new thread. That thread sends the list to callBackHandler.
     * Listeners get onApiFinished at the end of this method, before that thread is done.
     */
    private void dealGetBlogsByUserIdResult(final long callBackId, final String userId,
            final JSONObject jsonObject) {
        if (jsonObject != null) {
            LogUtil.d(TAG, jsonObject.toString());
            // A reply without blogList stores nothing and sends no page list; only onApiFinished
            // reaches listeners.
            if (jsonObject.has("blogList")) {
                try {
                    Gson gson = new Gson();
                    JSONArray jsonArray = jsonObject.getJSONArray("blogList");
                    // The TypeToken carries the generic element type, so Gson builds BlogDatePage
                    // objects and not maps.
                    Type type = new TypeToken<ArrayList<BlogDatePage>>() { }.getType();
                    final ArrayList<BlogDatePage> blogDatePages = gson.fromJson(jsonArray.toString(),
                            type);
                    // An empty or null list sends no message, so listeners see only onApiFinished
                    // for this request.
                    if (blogDatePages != null && !blogDatePages.isEmpty()) {
                        for (int i = 0; i < blogDatePages.size(); i++) {
                            BlogDatePage blogDatePage = blogDatePages.get(i);
                            // The display string of the page date is the key under which drafts
                            // sit in the cache.
                            final String time = Utility.getDateDisplay(blogDatePage.getDate());
                            // Disabled pages have the whole reply written to the blog log,
                            // together with the date string.
                            if (blogDatePage != null && blogDatePage.isDisable()) {
                                //写入日志文件
                                BlogLogger.getInstance().writeData(jsonObject, time);
                            }
                            // Looks up a cached entry of either draft type, create or edit, for
                            // this date.
                            CacheContentEntity cacheContentEntity =
                                    cacheContentManage.loadCacheContentEntity(time,
                                            "(TYPE='" + CacheContentEntity.CacheType.createBlog.name() + "'"
                                                    + " or TYPE='" + CacheContentEntity.CacheType.editBlog.name() + "')");
                            // Once the server marks a date disabled, any cached draft for it is
                            // removed in the background. The page then carries no draft, so the UI
                            // will not offer it.
                            if (blogDatePage.isDisable() && cacheContentEntity != null) {
                                AsyncTask.execute(new Runnable() {
                                    @Override public void run() {
                                        // A page without a blog can only have had a create draft;
                                        // a page with a blog, an edit draft.
                                        if (blogDatePage.getBlog() == null) {
                                            cacheContentManage.deleteCacheContent(time,
                                                    CacheContentEntity.CacheType.createBlog);
                                        } else {
                                            cacheContentManage.deleteCacheContent(time,
                                                    CacheContentEntity.CacheType.editBlog);
                                        }
                                    }
                                });
                                // Cleared before it is attached, so this page reports no draft
                                // even while the deletion is still running.
                                cacheContentEntity = null;
                            }
                            blogDatePage.setCacheContentEntity(cacheContentEntity);
                            blogDatePages.set(i, blogDatePage);
                        }

                        // Storage runs off the main thread. The captured list is shared with the
                        // message sent below, so listeners receive the same objects.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ArrayList<Blog> blogs = new ArrayList<Blog>();
                                    for (BlogDatePage blogDatePage : blogDatePages) {
                                        // Each stored page for this date and user is dropped
                                        // first, and the fresh copy is written at the end by
                                        // insertBlogDataPages.
                                        deleteBlogDataPage(blogDatePage.getDate(),
                                                blogDatePage.getUser().getId());
                                        if (blogDatePage.getBlog() != null) {
                                            blogs.add(blogDatePage.getBlog());
                                        }
                                    }
                                    if (blogs.size() > 0) {
                                        AttachmentManage atManage =
                                                AttachmentManage.getInstance(mContext);
                                        ArrayList<Attachment> atmlst = new ArrayList<Attachment>();
                                        for (Blog blog : blogs) {
                                            if (!TextUtils.isEmpty(blog.getContent())) {
                                                // Server content uses "<br>" for line breaks; for
                                                // example "Done<br>Next" is stored as "Done\nNext".
                                                // The content is rewritten in place on the shared
                                                // Blog object.
                                                String regEx_html = "<br>";
                                                String value = blog.getContent()
                                                        .replace(regEx_html, "\n");
                                                blog.setContent(value);
                                            }
                                            // Stored before the attachments, whose refId is the
                                            // blog id.
                                            insertBlog(blog);
                                            // Old attachment rows for this blog are deleted so
                                            // that the rebuild below leaves only what the server
                                            // sent this time.
                                            atManage.deleteAttachmentByRefId(blog.getId());
                                            if (blog.getAttachments() != null) {
                                                // Server attachments are kept as they are, only
                                                // tagged with the owning blog id.
                                                for (int i = 0; i < blog.getAttachments().size();
                                                        i++) {
                                                    Attachment attachment = blog.getAttachments()
                                                            .get(i);
                                                    attachment.setRefId(blog.getId());
                                                    atmlst.add(attachment);
                                                }
                                            }
                                            // Each image file is copied field by field into a new
                                            // Attachment, so images and attachments share one
                                            // table keyed by refId.
                                            if (blog.getImageFiles() != null) {
                                                for (int i = 0; i < blog.getImageFiles().size();
                                                        i++) {
                                                    ChatImage chatImage = blog.getImageFiles()
                                                            .get(i);
                                                    Attachment attachment = new Attachment();
                                                    attachment.setBigUrl(chatImage.getBigUrl());
                                                    attachment.setSize(chatImage.getSize());
                                                    attachment.setSmallUrl(chatImage.getSmallUrl());
                                                    attachment.setImageUrl(chatImage.getImageUrl());
                                                    attachment.setId(chatImage.getId());
                                                    attachment.setLocapath(
                                                            chatImage.getLocalPath());
                                                    attachment.setName(chatImage.getName());
                                                    attachment.setRefId(blog.getId());
                                                    atmlst.add(attachment);
                                                }
                                            }
                                        }
                                        // All attachments from every blog in the reply go in as
                                        // one batch insert.
                                        if (atmlst.size() > 0) {
                                            atManage.insertAttachment(atmlst);
                                        }
                                    }

                                    //封装消息并发送handler
                                    Message message = new Message();
                                    // The list is posted before insertBlogDataPages runs, so a
                                    // listener that reads the store at once may not see these
                                    // pages yet.
                                    message.what = MSG_SUCCESSED_GET_BLOGDATEPAGES;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(KEY_SERIALIZABLE_OBJECT, blogDatePages);
                                    // The caller's userId as passed in, possibly empty, not the
                                    // login id that was substituted in the request.
                                    bundle.putString(KEY_USER_ID, userId);
                                    bundle.putLong(KEY_CALLBACK_ID, callBackId);
                                    message.setData(bundle);
                                    callBackHandler.sendMessage(message);
                                    // Writes the fresh copies of the pages deleted at the start of
                                    // this task.
                                    insertBlogDataPages(blogDatePages);
                                } catch (Exception e) {
                                    // Any failure in the loop is only logged; no message is sent,
                                    // so listeners never receive this list.
                                    LogUtil.w(TAG, e.toString());
                                } finally {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }).start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs on every path, including the one that has only just started the storage thread.
        onApiFinished();
    }

    /**
     * Publishes a draft: the BlogDraftParam is serialized with Gson under a "blog" key. The stored
     * result reaches listeners through onPublishBlogSuccess.
     */
    public void publicDraftbyDraft(final long callBackId, final BlogDraftParam blog) {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty content is sent as "" so the serialized JSON always has a content value when
            // blog is non-null.
            if (blog != null && TextUtils.isEmpty(blog.getContent())) {
                blog.setContent("");
            }
            jsonObject.put("blog", new JSONObject(gson.toJson(blog)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBlogService.publicDraftBlog(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    // A network failure is only printed; no listener callback, not even
                    // onApiFinished, runs for this request.
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        try {
                            // Only a reply containing "blog" is processed; every other reply is
                            // ignored without notifying anyone.
                            if (jsonObject != null && jsonObject.has("blog")) {
                                JSONObject blogJsonObject = jsonObject.optJSONObject("blog");
                                Blog blog = mGson.fromJson(blogJsonObject.toString(), Blog.class);
                                if (blog != null) {
                                    // The returned blog is stored whether or not it carries an id.
                                    insertBlog(blog);
                                }
                                // Success is reported only when the returned blog JSON has an "id"
                                // field.
                                if (blogJsonObject != null && blogJsonObject.has("id")) {
                                    if (blogManageCallbacks != null) {
                                        for (IBlogManageCallback callback : blogManageCallbacks) {
                                            callback.onPublishBlogSuccess(callBackId, blog);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Saves a draft on the server. On success it clears the locally kept failed content; on a
     * server-side rejection it keeps the submitted text in SharedPreferences.
     */
    public void saveDraftBlog(final long callBackId, final BlogDraftParam blog) {
        Gson gson = new Gson();
        JSONObject jsonObject = new JSONObject();
        try {
            if (blog != null && TextUtils.isEmpty(blog.getContent())) {
                blog.setContent("");
            }
            jsonObject.put("blog", new JSONObject(gson.toJson(blog)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBlogService.saveDraftBlog(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    // A null reply is ignored. Otherwise, a blog with an id means success; failing
                    // that, "actionMsg" or "errorMessage" means rejection. A reply with none of
                    // these keys is ignored.
                    @Override public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                if (jsonObject.has("blog")) {
                                    JSONObject blogJsonObject = jsonObject.optJSONObject("blog");
                                    Blog blog = mGson.fromJson(blogJsonObject.toString(),
                                            Blog.class);
                                    // A returned blog without an "id" falls through to the
                                    // rejection checks below.
                                    if (blogJsonObject != null && blogJsonObject.has("id")) {
                                        if (blogManageCallbacks != null) {
                                            // Clears any content kept from an earlier failed save,
                                            // since this save went through.
                                            SharedPreferencesUtil.saveBlogFaileContent("");
                                            for (IBlogManageCallback callback : blogManageCallbacks) {
                                                callback.onSaveBlogDraftSuccess(callBackId, blog);
                                            }
                                        }
                                        // Returns here so a reply that also carries actionMsg or
                                        // errorMessage is not also treated as a rejection.
                                        return;
                                    }
                                }
                                if (jsonObject.has("actionMsg")) {
                                    // Here blog is the method parameter, the BlogDraftParam that
                                    // was sent, because the parsed Blog exists only inside the
                                    // block above. The text kept is what the user submitted.
                                    if (blog != null && !TextUtils.isEmpty(blog.getContent())) {
                                        SharedPreferencesUtil.saveBlogFaileContent(blog.getContent());
                                    }
                                    if (blogManageCallbacks != null) {
                                        for (IBlogManageCallback callback : blogManageCallbacks) {
                                            callback.onApiFinished();
                                        }
                                    }
                                } else if (jsonObject.has("errorMessage")) {
                                    // The message, when non-empty, is shown as a Toast. The
                                    // ActionMessage built alongside it is not passed on.
                                    String msg = jsonObject.optString("errorMessage");
                                    ActionMessage actionMessage = new ActionMessage();
                                    if (!TextUtils.isEmpty(msg)) {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                        actionMessage.setMessage(msg);
                                    }
                                    if (blog != null && !TextUtils.isEmpty(blog.getContent())) {
                                        SharedPreferencesUtil.saveBlogFaileContent(blog.getContent());
                                    }


                                    // A rejected save ends with onApiFinished only; no listener
                                    // receives a save-failed callback.
                                    if (blogManageCallbacks != null) {
                                        for (IBlogManageCallback callback : blogManageCallbacks) {
                                            callback.onApiFinished();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Loads date pages for other users. When userIds is null or empty the field is left out, and
     * the server picks the users.
     */
    public void getBlogsForOthers(final long callBackId, ArrayList<String> userIds, int pageSize,
            int pageNo, long date, boolean isOther) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (userIds != null && !userIds.isEmpty()) {
                jsonObject.put("userIds", new JSONArray(userIds));
            }
            // Non-positive dates are omitted, and page values below 1 become 1, as in
            // getBlogsByUserId.
            if (date > 0) {
                jsonObject.put("date", date);
            }
            if (pageSize <= 0) {
                pageSize = 1;
            }
            if (pageNo <= 0) {
                pageNo = 1;
            }
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            // Sent under the same "loadOtherBlogs" name as in getBlogsByUserId.
            jsonObject.put("loadOtherBlogs", isOther);
            mBlogService.getBlogsForOthers(jsonObject)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override public void onCompleted() {

                        }

                        // Unlike getBlogsByUserId, a network failure here does not call
                        // onApiFinished.
                        @Override public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override public void onNext(JSONObject jsonObject) {
                            dealGetBlogsForOthersResult(callBackId, jsonObject);
                        }
                    });
        } catch (JSONException e) {
            // A JSONException while building the body sends nothing but still tells listeners the
            // call has finished.
            onApiFinished();
        }
    }

    /**
     * Follows dealGetBlogsByUserIdResult with four differences. Storage runs via AsyncTask.execute
     * rather than a new thread. Disabled pages are not written to the blog log. The user id passed
     * on is "". An empty list is reported to listeners at once as an empty result.
     */
    private void dealGetBlogsForOthersResult(final long callBackId, final JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("blogList")) {
                try {
                    Gson gson = new Gson();
                    JSONArray jsonArray = jsonObject.getJSONArray("blogList");
                    Type type = new TypeToken<ArrayList<BlogDatePage>>() { }.getType();
                    final ArrayList<BlogDatePage> blogDatePages = gson.fromJson(jsonArray.toString(),
                            type);
                    if (blogDatePages != null && !blogDatePages.isEmpty()) {
                        for (int i = 0; i < blogDatePages.size(); i++) {
                            BlogDatePage blogDatePage = blogDatePages.get(i);
                            final String time = Utility.getDateDisplay(blogDatePage.getDate());
                            CacheContentEntity cacheContentEntity =
                                    cacheContentManage.loadCacheContentEntity(time,
                                            "(TYPE='" + CacheContentEntity.CacheType.createBlog.name() + "'"
                                                    + " or TYPE='" + CacheContentEntity.CacheType.editBlog.name() + "')");
                            // Same draft rule as the by-user list: a disabled date loses any
                            // cached create or edit draft.
                            if (blogDatePage.isDisable() && cacheContentEntity != null) {
                                AsyncTask.execute(new Runnable() {
                                    @Override public void run() {
                                        if (blogDatePage.getBlog() == null) {
                                            cacheContentManage.deleteCacheContent(time,
                                                    CacheContentEntity.CacheType.createBlog);
                                        } else {
                                            cacheContentManage.deleteCacheContent(time,
                                                    CacheContentEntity.CacheType.editBlog);
                                        }
                                    }
                                });
                                cacheContentEntity = null;
                            }
                            blogDatePage.setCacheContentEntity(cacheContentEntity);
                            blogDatePages.set(i, blogDatePage);
                        }
                        // Runs on AsyncTask's default executor, the same one used for the cache
                        // deletions queued above.
                        AsyncTask.execute(new Runnable() {
                            @Override public void run() {
                                try {
                                    ArrayList<Blog> blogs = new ArrayList<Blog>();
                                    for (BlogDatePage blogDatePage : blogDatePages) {
                                        deleteBlogDataPage(blogDatePage.getDate(),
                                                blogDatePage.getUser().getId());
                                        if (blogDatePage.getBlog() != null) {
                                            blogs.add(blogDatePage.getBlog());
                                        }
                                    }
                                    if (blogs.size() > 0) {
                                        AttachmentManage atManage =
                                                AttachmentManage.getInstance(mContext);
                                        ArrayList<Attachment> atmlst = new ArrayList<Attachment>();
                                        for (Blog blog : blogs) {
                                            if (!TextUtils.isEmpty(blog.getContent())) {
                                                String regEx_html = "<br>";
                                                String value = blog.getContent()
                                                        .replace(regEx_html, "\n");
                                                blog.setContent(value);
                                            }
                                            insertBlog(blog);
                                            atManage.deleteAttachmentByRefId(blog.getId());
                                            if (blog.getAttachments() != null) {
                                                for (int i = 0; i < blog.getAttachments().size();
                                                        i++) {
                                                    Attachment attachment = blog.getAttachments()
                                                            .get(i);
                                                    attachment.setRefId(blog.getId());
                                                    atmlst.add(attachment);
                                                }
                                            }
                                            if (blog.getImageFiles() != null) {
                                                for (int i = 0; i < blog.getImageFiles().size();
                                                        i++) {
                                                    ChatImage chatImage = blog.getImageFiles()
                                                            .get(i);
                                                    Attachment attachment = new Attachment();
                                                    attachment.setBigUrl(chatImage.getBigUrl());
                                                    attachment.setSize(chatImage.getSize());
                                                    attachment.setSmallUrl(chatImage.getSmallUrl());
                                                    attachment.setImageUrl(chatImage.getImageUrl());
                                                    attachment.setId(chatImage.getId());
                                                    attachment.setLocapath(
                                                            chatImage.getLocalPath());
                                                    attachment.setName(chatImage.getName());
                                                    attachment.setRefId(blog.getId());
                                                    atmlst.add(attachment);
                                                }
                                            }
                                        }
                                        if (atmlst.size() > 0) {
                                            atManage.insertAttachment(atmlst);
                                        }
                                    }

                                    //封装消息并发送handler
                                    Message message = new Message();
                                    message.what = MSG_SUCCESSED_GET_BLOGDATEPAGES;
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(KEY_SERIALIZABLE_OBJECT, blogDatePages);
                                    // Always empty here; listeners can use it to tell this list
                                    // from a by-user list.
                                    bundle.putString(KEY_USER_ID, "");
                                    bundle.putLong(KEY_CALLBACK_ID, callBackId);
                                    message.setData(bundle);
                                    callBackHandler.sendMessage(message);
                                    insertBlogDataPages(blogDatePages);
                                } catch (Exception e) {
                                    LogUtil.w(TAG, e.toString());
                                } finally {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        });
                    } else {
                        // Listeners get an empty list and an empty user id directly, so a screen
                        // can clear its rows instead of waiting for a message.
                        for (IBlogManageCallback callback : blogManageCallbacks) {
                            callback.onGetBlogDatePagesSuccess(callBackId, "",
                                    new ArrayList<BlogDatePage>());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path, including before the AsyncTask has stored anything.
        onApiFinished();
    }

    /**
     * Created by the no-argument Handler constructor during field initialisation, so it is bound
     * to the Looper of the thread that constructs this instance. That thread must have one, and
     * messages are handled there.
     */
    Handler callBackHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            Bundle bundle = null;
            // Only the page-list code is acted on; any other what-code just goes to the base
            // Handler.
            switch (msg.what) {
            case MSG_SUCCESSED_GET_BLOGDATEPAGES: {
                if (blogManageCallbacks != null && msg.getData() != null) {
                    bundle = msg.getData();
                    if (bundle != null) {
                        for (IBlogManageCallback blogManageCallback : blogManageCallbacks) {
                            // The cast matches the ArrayList<BlogDatePage> that both senders put
                            // under KEY_SERIALIZABLE_OBJECT.
                            blogManageCallback.onGetBlogDatePagesSuccess(
                                    bundle.getLong(KEY_CALLBACK_ID),
                                    bundle.getString(KEY_USER_ID),
                                    (ArrayList<BlogDatePage>)
                                            bundle.getSerializable(KEY_SERIALIZABLE_OBJECT));
                        }
                    }
                }
            }
            break;
            }
            // Passes the message on to Handler's own handling after the switch, for every
            // what-code.
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches unread date pages. offset is sent as pageNo and size as pageSize, with no clamping.
     */
    public void getUnreadBlogList(int offset, int size, long laestDate, long latestTime) {


        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", offset);
        params.put("pageSize", size);
        // -1 marks an absent filter for both laestDate and latestTime; any other value, including
        // 0, is sent.
        if (laestDate != -1) {
            params.put("date", laestDate);
        }

        if (latestTime != -1) {
            params.put("createTime", latestTime);
        }
        // Parameters go as a Map here, unlike the JSON bodies of the by-user and for-others lists.
        mBlogService.getUnreadBlogList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    // A network failure is only printed; listeners get no callback, not even
                    // onApiFinished.
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        dealGetUnreadBlogListResult(jsonObject);
                    }
                });
    }

    /**
     * Expects the list under blogPage.result. A reply without either key ends in the JSONException
     * branch, and no unread callback is made.
     */
    private void dealGetUnreadBlogListResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject blog = jsonObject.getJSONObject("blogPage");
                JSONArray result = blog.getJSONArray("result");
                Type type = new TypeToken<ArrayList<BlogDatePage>>() { }.getType();
                final ArrayList<BlogDatePage> blogDatePages = new Gson().fromJson(result.toString(),
                        type);
                // The stored copies are replaced in the background, in the same way as for the
                // by-user list. Listeners are notified once this has finished.
                AsyncTask.execute(new Runnable() {
                    @Override public void run() {
                        try {
                            ArrayList<Blog> blogs = new ArrayList<Blog>();
                            for (BlogDatePage blogDatePage : blogDatePages) {
                                // Each page goes through the same delete, content rewrite and
                                // attachment rebuild as the by-user list.
                                deleteBlogDataPage(blogDatePage.getDate(),
                                        blogDatePage.getUser().getId());
                                if (blogDatePage.getBlog() != null) {
                                    blogs.add(blogDatePage.getBlog());
                                }
                            }
                            if (blogs.size() > 0) {
                                AttachmentManage atManage = AttachmentManage.getInstance(mContext);
                                ArrayList<Attachment> atmlst = new ArrayList<Attachment>();
                                for (Blog blog : blogs) {
                                    if (!TextUtils.isEmpty(blog.getContent())) {
                                        String regEx_html = "<br>";
                                        String value = blog.getContent()
                                                .replace(regEx_html, "\n");
                                        blog.setContent(value);
                                    }
                                    insertBlog(blog);
                                    atManage.deleteAttachmentByRefId(blog.getId());
                                    if (blog.getAttachments() != null) {
                                        for (int i = 0; i < blog.getAttachments().size(); i++) {
                                            Attachment attachment = blog.getAttachments().get(i);
                                            attachment.setRefId(blog.getId());
                                            atmlst.add(attachment);
                                        }
                                    }
                                    if (blog.getImageFiles() != null) {
                                        for (int i = 0; i < blog.getImageFiles().size(); i++) {
                                            ChatImage chatImage = blog.getImageFiles().get(i);
                                            Attachment attachment = new Attachment();
                                            attachment.setBigUrl(chatImage.getBigUrl());
                                            attachment.setSize(chatImage.getSize());
                                            attachment.setSmallUrl(chatImage.getSmallUrl());
                                            attachment.setImageUrl(chatImage.getImageUrl());
                                            attachment.setId(chatImage.getId());
                                            attachment.setLocapath(chatImage.getLocalPath());
                                            attachment.setName(chatImage.getName());
                                            attachment.setRefId(blog.getId());
                                            atmlst.add(attachment);
                                        }
                                    }
                                }
                                if (atmlst.size() > 0) {
                                    atManage.insertAttachment(atmlst);
                                }
                            }

                            // Here the pages are stored before listeners hear of them, unlike the
                            // two handler-based lists.
                            insertBlogDataPages(blogDatePages);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Listeners get the list on the handler's thread once this task has
                            // finished storing it and rewriting each blog's content.
                            callBackHandler.post(new Runnable() {
                                @Override public void run() {
                                    if (blogManageCallbacks != null) {
                                        for (IBlogManageCallback blogManageCallback : blogManageCallbacks) {
                                            blogManageCallback.onGetUnreadBlogDatePagesSuccess(blogDatePages);
                                        }
                                    }
                                }
                            });
                            Thread.currentThread().interrupt();
                        }
                    }
                });
            } catch (JSONException e) {
                // Logged as a warning; onApiFinished below still runs.
                LogUtil.w(TAG, e.toString());
            }
        }
        // Runs as soon as the task is queued, so listeners see onApiFinished before
        // onGetUnreadBlogDatePagesSuccess.
        onApiFinished();
    }

    /**
     * Requests the pages whose blogs have comments on the user's blogs. Paging values and isOther
     * go to the service as separate arguments, not in a map.
     */
    public void getCommnetforMineBlogList(int offset, int size, boolean isOther) {
        mBlogService.getCommnetforMineBlogList(offset, size, isOther)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    // A network failure is only printed; no listener is told.
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        dealGetCommnetforMineBlogListResult(jsonObject);
                    }
                });
    }

    /**
     * Parses blogPage.result, queues the same background storage as the other lists, and notifies
     * listeners straight away without waiting for it.
     */
    private void dealGetCommnetforMineBlogListResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject blog = jsonObject.getJSONObject("blogPage");
                JSONArray result = blog.getJSONArray("result");
                Type type = new TypeToken<ArrayList<BlogDatePage>>() { }.getType();
                final ArrayList<BlogDatePage> blogDatePages = new Gson().fromJson(result.toString(),
                        type);
                // Same per-page delete, rewrite and attachment rebuild as the other list handlers.
                AsyncTask.execute(new Runnable() {
                    @Override public void run() {
                        try {
                            ArrayList<Blog> blogs = new ArrayList<Blog>();
                            for (BlogDatePage blogDatePage : blogDatePages) {
                                deleteBlogDataPage(blogDatePage.getDate(),
                                        blogDatePage.getUser().getId());
                                if (blogDatePage.getBlog() != null) {
                                    blogs.add(blogDatePage.getBlog());
                                }
                            }
                            if (blogs.size() > 0) {
                                AttachmentManage atManage = AttachmentManage.getInstance(mContext);
                                ArrayList<Attachment> atmlst = new ArrayList<Attachment>();
                                for (Blog blog : blogs) {
                                    if (!TextUtils.isEmpty(blog.getContent())) {
                                        String regEx_html = "<br>";
                                        String value = blog.getContent()
                                                .replace(regEx_html, "\n");
                                        blog.setContent(value);
                                    }
                                    insertBlog(blog);
                                    atManage.deleteAttachmentByRefId(blog.getId());
                                    if (blog.getAttachments() != null) {
                                        for (int i = 0; i < blog.getAttachments().size(); i++) {
                                            Attachment attachment = blog.getAttachments().get(i);
                                            attachment.setRefId(blog.getId());
                                            atmlst.add(attachment);
                                        }
                                    }
                                    if (blog.getImageFiles() != null) {
                                        for (int i = 0; i < blog.getImageFiles().size(); i++) {
                                            ChatImage chatImage = blog.getImageFiles().get(i);
                                            Attachment attachment = new Attachment();
                                            attachment.setBigUrl(chatImage.getBigUrl());
                                            attachment.setSize(chatImage.getSize());
                                            attachment.setSmallUrl(chatImage.getSmallUrl());
                                            attachment.setImageUrl(chatImage.getImageUrl());
                                            attachment.setId(chatImage.getId());
                                            attachment.setLocapath(chatImage.getLocalPath());
                                            attachment.setName(chatImage.getName());
                                            attachment.setRefId(blog.getId());
                                            atmlst.add(attachment);
                                        }
                                    }
                                }
                                if (atmlst.size() > 0) {
                                    atManage.insertAttachment(atmlst);
                                }
                            }

                            insertBlogDataPages(blogDatePages);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Thread.currentThread().interrupt();
                        }
                    }
                });
                // Called right after queueing, so listeners get the same Blog objects the task is
                // still rewriting; their content may or may not have had "<br>" replaced yet.
                if (blogManageCallbacks != null) {
                    for (IBlogManageCallback blogManageCallback : blogManageCallbacks) {
                        blogManageCallback.onGetCommentMeBlogDatePagesSuccess(blogDatePages);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached after the listener loop on success, and also after a JSONException.
        onApiFinished();
    }

    /**
     * Requests the pages with replies addressed to the user. Same shape as
     * getCommnetforMineBlogList, but listeners receive the replay callback.
     */
    public void getReplayforMineBlogList(int offset, int size, boolean isOther) {
        mBlogService.getReplayforMineBlogList(offset, size, isOther)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        dealGetReplayforMineBlogListResult(jsonObject);
                    }
                });
    }

    /**
     * Identical to the comment-me handler apart from the listener method called at the end.
     */
    private void dealGetReplayforMineBlogListResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject blog = jsonObject.getJSONObject("blogPage");
                JSONArray result = blog.getJSONArray("result");
                Type type = new TypeToken<ArrayList<BlogDatePage>>() { }.getType();
                final ArrayList<BlogDatePage> blogDatePages = new Gson().fromJson(result.toString(),
                        type);
                AsyncTask.execute(new Runnable() {
                    @Override public void run() {
                        try {
                            ArrayList<Blog> blogs = new ArrayList<Blog>();
                            for (BlogDatePage blogDatePage : blogDatePages) {
                                deleteBlogDataPage(blogDatePage.getDate(),
                                        blogDatePage.getUser().getId());
                                if (blogDatePage.getBlog() != null) {
                                    blogs.add(blogDatePage.getBlog());
                                }
                            }
                            if (blogs.size() > 0) {
                                AttachmentManage atManage = AttachmentManage.getInstance(mContext);
                                ArrayList<Attachment> atmlst = new ArrayList<Attachment>();
                                for (Blog blog : blogs) {
                                    if (!TextUtils.isEmpty(blog.getContent())) {
                                        String regEx_html = "<br>";
                                        String value = blog.getContent()
                                                .replace(regEx_html, "\n");
                                        blog.setContent(value);
                                    }
                                    insertBlog(blog);
                                    atManage.deleteAttachmentByRefId(blog.getId());
                                    if (blog.getAttachments() != null) {
                                        for (int i = 0; i < blog.getAttachments().size(); i++) {
                                            Attachment attachment = blog.getAttachments().get(i);
                                            attachment.setRefId(blog.getId());
                                            atmlst.add(attachment);
                                        }
                                    }
                                    if (blog.getImageFiles() != null) {
                                        for (int i = 0; i < blog.getImageFiles().size(); i++) {
                                            ChatImage chatImage = blog.getImageFiles().get(i);
                                            Attachment attachment = new Attachment();
                                            attachment.setBigUrl(chatImage.getBigUrl());
                                            attachment.setSize(chatImage.getSize());
                                            attachment.setSmallUrl(chatImage.getSmallUrl());
                                            attachment.setImageUrl(chatImage.getImageUrl());
                                            attachment.setId(chatImage.getId());
                                            attachment.setLocapath(chatImage.getLocalPath());
                                            attachment.setName(chatImage.getName());
                                            attachment.setRefId(blog.getId());
                                            atmlst.add(attachment);
                                        }
                                    }
                                }
                                if (atmlst.size() > 0) {
                                    atManage.insertAttachment(atmlst);
                                }
                            }

                            insertBlogDataPages(blogDatePages);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Thread.currentThread().interrupt();
                        }
                    }
                });
                // As with comment-me, listeners get the list while the background task may still
                // be storing and rewriting it.
                if (blogManageCallbacks != null) {
                    for (IBlogManageCallback blogManageCallback : blogManageCallbacks) {
                        blogManageCallback.onGetReplayMeBlogDataPagesSuccess(blogDatePages);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * 发布日志
     *
     * @param blogTime 日志日期 long
     * @param content 日志内容
     * @param isNeedRecevier 是否需要发布完之后刷新日志界面
     * @param attachmentIds 附件ID列表
     */
    public void publishBlog(final long callbackId,
                            final String blogId,
                            final String content,
                            final long blogTime,
                            final double latitude,
                            final double longitude,
                            final String address,
                            final boolean isNeedRecevier,
                            final ArrayList<String> attachmentIds, BlogDatePage blogDatePage) {
        // Built as a flat form map with "blog."-prefixed keys. The same map is saved as a draft if
        // the request fails.
        final Map<String, Object> params = new HashMap<>();
        // Without an id the server treats the request as a new blog; with one, as an update of
        // that blog.
        if (!TextUtils.isEmpty(blogId)) {
            params.put("blog.id", blogId);
        }
        // Null or empty content is sent as "", so blog.content is always present.
        if (TextUtils.isEmpty(content)) {
            params.put("blog.content", "");
        } else {
            params.put("blog.content", content);
        }

        // Both -1 and 0 mean "no date given", and the key is left out.
        if (blogTime != -1 && blogTime != 0) {
            params.put("blog.blogTime", blogTime);
        }

        // Coordinates are always sent; publishBlog(long, BlogDatePage) passes 0 for both.
        params.put("blog.latitude", latitude);
        params.put("blog.longitude", longitude);
        params.put("blog.address", address);
        // Form data comes from the blog inside the page, and only when it is non-empty.
        if (blogDatePage != null) {
            if (!TextUtils.isEmpty(blogDatePage.getBlog().getFormData())) {
                params.put("blog.formData", blogDatePage.getBlog().getFormData());
            }
        }
        // Ids are joined with commas and no spaces; for example ["a1","b2","c3"] becomes
        // "a1,b2,c3". A single id is sent as it is.
        if (attachmentIds != null && attachmentIds.size() > 0) {
            String ids = "";
            for (int i = 0; i < attachmentIds.size(); i++) {
                if (i == attachmentIds.size() - 1) {
                    ids += attachmentIds.get(i);
                } else {
                    ids += attachmentIds.get(i) + ",";
                }
            }
            params.put("blog.attachmentIds", ids);
        }

        // Runs the inherited filterNullValue on the map before it is sent, for example on a null
        // address.
        filterNullValue(params);

        mBlogService.publishBlog(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    // A failed publish shows the commit-failed message and saves the request as a
                    // draft. That includes the "app/blog.json" path, the full parameter map, the
                    // blog id and a title.
                    @Override public void onError(Throwable e) {
                        showMessage(R.string.commit_faild_and_save_to_draft);
                        e.printStackTrace();
                        String goupName =
                                mContext.getResources().getString(Module.blog.getDisplayName());
                        // The draft title is the module's display name followed by the date
                        // display; for example "<name>: <date display of blogTime>".
                        String blogTitle = goupName + ": " + Utility.getDateDisplay(blogTime);
                        addRequestToDBAsDraft("app/blog.json", params, Module.blog, blogId,
                                blogTitle);
                        // Listeners learn the call ended only through onApiFinished; there is no
                        // publish-failed callback here.
                        onApiFinished();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        dealPublishBlogResult(callbackId, isNeedRecevier, blogDatePage, jsonObject);
                    }
                });
    }

    /**
     * Turns a publish reply into stored data and a success callback, or throws
     * CreateFailedException when the server rejects it.
     */
    private void dealPublishBlogResult(long callbackId,
                                       boolean isNeedRecevier,
                                       BlogDatePage blogDatePage,
                                       JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // A non-empty errorMessage is shown and then stops processing. An empty one lets
                // the success check below decide.
                if (jsonObject.has("errorMessage")) {
                    String message = jsonObject.optString("errorMessage");
                    if (!TextUtils.isEmpty(message)) {
                        showMessage(message);
                        // This is not a JSONException, so it leaves the method through onNext
                        // instead of being caught below, and onApiFinished at the end is skipped.
                        throw new CreateFailedException();
                    }
                }

                // Success needs both the inherited isApiSuccess check and a "blog" object.
                // Anything else throws as well.
                if (isApiSuccess(jsonObject) && jsonObject.has("blog")) {
                    JSONObject blog = jsonObject.getJSONObject("blog");
                    Gson gson = new Gson();
                    Blog blogBack = gson.fromJson(blog.toString(), Blog.class);
                    if (blogBack != null) {
                        // "<br>" in the returned content becomes "\n" before storage, as in the
                        // list handlers.
                        if (!TextUtils.isEmpty(blogBack.getContent())) {
                            String regEx_html = "<br>";
                            String value = blogBack.getContent()
                                    .replace(regEx_html, "\n");
                            blogBack.setContent(value);
                        }
                        // Deleting before inserting replaces any stored copy of this blog with the
                        // server's version.
                        deleteBlog(blogBack);
                        insertBlog(blogBack);
                    }
                    // Attachments and image files are merged into one list tagged with the
                    // returned blog's id, then inserted in one batch.
                    ArrayList<Attachment> atmlst = new ArrayList<Attachment>();
                    AttachmentManage atManage = AttachmentManage.getInstance(mContext);
                    if (blogBack != null) {
                        if (blogBack.getAttachments() != null) {
                            for (Attachment attachment : blogBack.getAttachments()) {
                                attachment.setRefId(blogBack.getId());
                                atmlst.add(attachment);
                            }
                        }
                        if (blogBack.getImageFiles() != null) {
                            for (ChatImage chatImage : blogBack.getImageFiles()) {
                                Attachment attachment = new Attachment();
                                attachment.setBigUrl(chatImage.getBigUrl());
                                attachment.setSize(chatImage.getSize());
                                attachment.setSmallUrl(chatImage.getSmallUrl());
                                attachment.setImageUrl(chatImage.getImageUrl());
                                attachment.setId(chatImage.getId());
                                attachment.setLocapath(chatImage.getLocalPath());
                                attachment.setName(chatImage.getName());
                                attachment.setRefId(blogBack.getId());
                                atmlst.add(attachment);
                            }
                        }
                    }
                    if (atmlst.size() > 0) {
                        atManage.insertAttachment(atmlst);
                    }
                    // Run after the attachments are stored and before the blog is broadcast or
                    // handed to listeners.
                    Utility.formatAttachment(blogBack);

                    // Only callers that ask for it send the update broadcast, which carries the
                    // new blog id as "EXTRA_BLOG_ID_TODAY".
                    if (isNeedRecevier) {
                        Intent intent = new Intent("com.zalmevel.teams.updateblog");
                        intent.putExtra("EXTRA_BLOG_ID_TODAY", blogBack.getId());
                        mContext.sendBroadcast(intent);
                    }

                    // The success Toast is shown for every successful publish, whether or not the
                    // broadcast was sent.
                    Toast.makeText(mContext, R.string.blog_commit_success, Toast.LENGTH_SHORT)
                            .show();
                    if (blogManageCallbacks != null) {
                        for (IBlogManageCallback callback : blogManageCallbacks) {
                            // Callers that passed a date page get the three-argument callback, so
                            // they can update that page; others get the two-argument one.
                            if (blogDatePage == null) {
                                callback.onPublishBlogSuccess(callbackId, blogBack);
                            } else {
                                callback.onPublishBlogSuccess(callbackId, blogBack, blogDatePage);
                            }
                        }
                    }
                } else {
                    throw new CreateFailedException();
                }
            } catch (JSONException e) {
                // Only JSON parsing errors are caught here, and they still lead to onApiFinished.
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * Publishes with attachments and without the update broadcast or a date page.
     */
    public void publishBlog(long callbackId,
                            String blogId,
                            String content,
                            long blogTime,
                            double latitude,
                            double longitude,
                            String address,
                            ArrayList<String> attachmentIds) {
        publishBlog(callbackId, blogId, content, blogTime, latitude, longitude, address, false,
                attachmentIds, null);
    }

    /**
     * Publishes with attachments and a date page, without the update broadcast; the page's blog
     * supplies the form data.
     */
    public void publishBlog(long callbackId,
                            String blogId,
                            String content,
                            long blogTime,
                            double latitude,
                            double longitude,
                            String address,
                            ArrayList<String> attachmentIds, BlogDatePage blogDatePage) {
        publishBlog(callbackId, blogId, content, blogTime, latitude, longitude, address, false,
                attachmentIds, blogDatePage);
    }

    /**
     * Publishes plain text and location only: no attachments, no date page, no broadcast.
     */
    public void publishBlog(long callbackId,
                            String blogId,
                            String content,
                            long blogTime,
                            double latitude,
                            double longitude,
                            String address) {
        publishBlog(callbackId, blogId, content, blogTime, latitude, longitude, address, false,
                null, null);
    }

    /**
     * Publishes without attachments, keeping a date page for form data and the three-argument
     * success callback.
     */
    public void publishBlog(long callbackId,
                            String blogId,
                            String content,
                            long blogTime,
                            double latitude,
                            double longitude,
                            String address, BlogDatePage blogDatePage) {
        publishBlog(callbackId, blogId, content, blogTime, latitude, longitude, address, false,
                null, blogDatePage);
    }

    /**
     * The only overload that can turn on the update broadcast; it passes no attachments and no
     * date page.
     */
    public void publishBlog(long callbackId,
                            String blogId,
                            String content,
                            long blogTime,
                            double latitude,
                            double longitude,
                            String address,
                            boolean isNeedRecevier) {
        publishBlog(callbackId, blogId, content, blogTime, latitude, longitude, address,
                isNeedRecevier,
                null, null);
    }

    /**
     * Republishes the blog stored in a date page under its own id and content, on the page's date.
     * The location is 0, 0 and the address "".
     */
    public void publishBlog(long callBackId, BlogDatePage blogDatePage) {
        // A null page, or a page without a blog, sends no request and produces no callback of any
        // kind.
        if (blogDatePage == null) {
            return;
        }
        Blog localBlog = blogDatePage.getBlog();
        if (localBlog == null) {
            return;
        }
        publishBlog(callBackId, localBlog.getId(), localBlog.getContent(), blogDatePage.getDate(),
                0, 0,
                "", false, null, blogDatePage);
    }

    /**
     * Sends only the id and new content of an existing blog. The stored copy is replaced when the
     * server returns the edited blog.
     */
    public void modifyBlogContent(Blog blog) {
        // Null or empty content is sent as "".
        if (blog != null && TextUtils.isEmpty(blog.getContent())) {
            blog.setContent("");
        }
        // Passed to the service as the literal "put", next to the id and content.
        String current = "put";
        mBlogService.modifyBlogContent(blog.getId(), current, blog.getContent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    // A network failure is only printed; listeners get no callback, not even
                    // onApiFinished.
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        dealModifyBlogContentResult(jsonObject);
                    }
                });
    }

    /**
     * Requires a "blog" object in the reply; without it, the JSONException branch skips the edit
     * callback but still calls onApiFinished.
     */
    private void dealModifyBlogContentResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONObject blog = jsonObject.getJSONObject("blog");
                Gson gson = new Gson();
                Blog blogBack = gson.fromJson(blog.toString(), Blog.class);
                // "<br>" becomes "\n" here too, so edited content is stored in the same form as
                // listed content.
                if (!TextUtils.isEmpty(blogBack.getContent())) {
                    String regEx_html = "<br>";
                    String value = blogBack.getContent()
                            .replace(regEx_html, "\n");
                    blogBack.setContent(value);
                }
                // Delete then insert swaps the stored copy for the server's. Attachments are left
                // as they were.
                deleteBlog(blogBack);
                insertBlog(blogBack);
                if (blogManageCallbacks != null) {
                    for (IBlogManageCallback callback : blogManageCallbacks) {
                        callback.onEditBlogContentSuccess(blogBack);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * Loads one date's blog for a user, together with the related page of blogs and the counts.
     * Listeners get either the detail-success or the detail-failed callback.
     */
    public void getBlog(final long callBackId,
                        final String userid,
                        Module module,
                        final long date,
                        final boolean isOnlyYourBlog,
                        int newPageSize,
                        int newPageNum,
                        final boolean isAlarm) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userid);
        params.put("date", date);
        // pageNo is sent as a string; a value below 1 becomes "1", and for example 3 becomes "3".
        if (newPageNum <= 0) {
            params.put("pageNo", "1");
        } else {
            params.put("pageNo", String.valueOf(newPageNum));
        }
        // Own-blog requests always ask for a page of "1" (a string). Other requests use 1000 when
        // newPageSize is below 1, and the given number otherwise. For example, -1 with
        // isOnlyYourBlog false sends 1000.
        if (isOnlyYourBlog) {
            params.put("pageSize", "1");
        } else {
            if (newPageSize <= 0) {
                params.put("pageSize", 1000);
            } else {
                params.put("pageSize", newPageSize);
            }
        }
        // The module is sent by its enum constant name.
        params.put("module", module.name());
        mBlogService.getBlog(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    // Network failures reach listeners as a failed callback carrying the exception
                    // text, followed by onApiFinished.
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                        if (blogManageCallbacks != null) {
                            for (IBlogManageCallback blogManageCallback : blogManageCallbacks) {
                                blogManageCallback.onGetBlogDetailInformationFailed(callBackId,
                                        e.toString());
                            }
                        }
                        onApiFinished();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        dealGetBlogResult(callBackId, isOnlyYourBlog, isAlarm, date, userid,
                                jsonObject);
                    }
                });
    }

    /**
     * Stores the main blog and, unless only the user's own blog was asked for, the related blogs.
     * It then builds the date page and settles its draft state before handing everything to
     * listeners. Any exception turns into the failed callback.
     */
    private void dealGetBlogResult(
            final long callBackId,
            final boolean isOnlyYourBlog,
            final boolean isAlarm,
            final long date,
            String userid,
            JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // A reply without "disable" throws here and ends in the failed callback.
                boolean disable = jsonObject.getBoolean("disable");
                Gson gson = new Gson();
                Blog blog = null;
                if (jsonObject.has("blog")) {
                    blog = gson.fromJson(jsonObject.getJSONObject("blog").toString(), Blog.class);
                }
                // page.result is required as well; the list is stored only when isOnlyYourBlog is
                // false, but it always reaches listeners.
                JSONArray result = jsonObject.getJSONObject("page").getJSONArray("result");
                Type type = new TypeToken<ArrayList<Blog>>() { }.getType();
                ArrayList<Blog> psuedoBlogs = gson.fromJson(result.toString(), type);
                // Starts with an empty count object, so listeners get a non-null count even when
                // the reply has no "counts".
                SystemLogCount systemLogCount = new SystemLogCount();
                if (jsonObject.has("counts")) {
                    systemLogCount = gson.fromJson(jsonObject.getJSONObject("counts").toString(),
                            SystemLogCount.class);
                }

                // The main blog has its "<br>" rewritten and is stored with its attachments and
                // image files. Older attachment rows are not deleted first.
                if (blog != null) {
                    if (!TextUtils.isEmpty(blog.getContent())) {
                        String regEx_html = "<br>";
                        String value = blog.getContent()
                                .replace(regEx_html, "\n");
                        blog.setContent(value);
                    }
                    insertBlog(blog);
                    ArrayList<Attachment> atmlst = new ArrayList<Attachment>();
                    AttachmentManage atManage = AttachmentManage.getInstance(mContext);
                    if (blog.getAttachments() != null) {
                        for (Attachment attachment : blog.getAttachments()) {
                            attachment.setRefId(blog.getId());
                            atmlst.add(attachment);
                        }
                    }
                    if (blog.getImageFiles() != null) {
                        for (ChatImage chatImage : blog.getImageFiles()) {
                            Attachment attachment = new Attachment();
                            attachment.setBigUrl(chatImage.getBigUrl());
                            attachment.setSize(chatImage.getSize());
                            attachment.setSmallUrl(chatImage.getSmallUrl());
                            attachment.setImageUrl(chatImage.getImageUrl());
                            attachment.setId(chatImage.getId());
                            attachment.setLocapath(chatImage.getLocalPath());
                            attachment.setName(chatImage.getName());
                            attachment.setRefId(blog.getId());
                            atmlst.add(attachment);
                        }
                    }
                    if (atmlst.size() > 0) {
                        atManage.insertAttachment(atmlst);
                    }
                }

                if (!isOnlyYourBlog) {
                    insertBlog(psuedoBlogs);
                }

                BlogDatePage datePage = null;
                // Alarm requests start from a blank page and do not read the store; the others
                // start from the stored page for this date and user.
                if (isAlarm) {
                    datePage = new BlogDatePage();
                } else {
                    // loadBlogDatePage returns an empty page when nothing is stored, so datePage
                    // is never null here.
                    datePage = loadBlogDatePage(date, userid);
                }

                // A page with a blog takes the blog's own disable flag; a page without one takes
                // the reply's top-level flag.
                if (blog == null) {
                    datePage.setDisable(disable);
                } else {
                    datePage.setDisable(blog.isDisable());
                }
                datePage.setBlog(blog);
                datePage.setSearchCount(systemLogCount);
                // Written back before the draft check, so the store holds the blog and counts even
                // if a listener fails.
                updateBlogDataPage(datePage);
                final String time = Utility.getDateDisplay(datePage.getDate());
                // Same cached-draft lookup as the list handlers, keyed by the display string of
                // the page date.
                CacheContentEntity cacheContentEntity =
                        cacheContentManage.loadCacheContentEntity(time,
                                "(TYPE='" + CacheContentEntity.CacheType.createBlog.name() + "'"
                                        + " or TYPE='" + CacheContentEntity.CacheType.editBlog.name() + "')");
                // A disabled date loses any cached draft in the background: the create draft if
                // the page has no blog, the edit draft if it has one.
                if (datePage.isDisable() && cacheContentEntity != null) {
                    final BlogDatePage finalDatePage = datePage;
                    AsyncTask.execute(new Runnable() {
                        @Override public void run() {
                            if (finalDatePage.getBlog() == null) {
                                cacheContentManage.deleteCacheContent(time, CacheContentEntity.CacheType.createBlog);
                            } else {
                                cacheContentManage.deleteCacheContent(time, CacheContentEntity.CacheType.editBlog);
                            }
                        }
                    });
                    cacheContentEntity = null;
                }
                datePage.setCacheContentEntity(cacheContentEntity);
                // For a draft blog, the disable flag listeners see is the reply's top-level one,
                // even though the draft decision above used the blog's own flag.
                if (blog != null && blog.getType() == BlogType.draft) {
                    datePage.setDisable(disable);
                }

                // Listeners get the page and the related blogs whether or not those blogs were
                // stored.
                if (blogManageCallbacks != null) {
                    for (IBlogManageCallback blogManageCallback : blogManageCallbacks) {
                        blogManageCallback.onGetBlogDetailInformationSuccess(callBackId, datePage,
                                psuedoBlogs);
                    }
                }
            } catch (Exception e) {
                // Every failure in parsing or storing, not only JSON errors, becomes a failed
                // callback with the exception text.
                e.printStackTrace();
                if (blogManageCallbacks != null) {
                    for (IBlogManageCallback blogManageCallback : blogManageCallbacks) {
                        blogManageCallback.onGetBlogDetailInformationFailed(callBackId,
                                e.toString());
                    }
                }
            }
        }

        // Runs after a success or a caught failure, and also when the reply is null.
        onApiFinished();
    }

    /**
     * Logs the listener count under the "blogalarm" tag before the call. It uses default paging:
     * pageNo "1", and pageSize 1000 or "1" for own-blog requests.
     */
    public void getBlog(long callBackId, String userid, Module module, long date,
            boolean isOnlyYourBlog) {
        LogUtil.i("blogalarm", "" + blogManageCallbacks.size());
        getBlog(callBackId, userid, module, date, isOnlyYourBlog, -1, -1, false);
    }

    /**
     * Same default paging as the five-argument overload, but lets the caller choose alarm mode,
     * which skips the stored page.
     */
    public void getBlog(long callBackId, String userid, Module module, long date,
                        boolean isOnlyYourBlog, boolean isAlarm) {
        getBlog(callBackId, userid, module, date, isOnlyYourBlog, -1, -1, isAlarm);
    }

    /**
     * Asks the server whether the user has published a blog. Each listener receives the answer
     * with the caller's callback id.
     */
    public void checkHasPublishBlog(final long callbackId) {
        mBlogService.checkIsPublishBlog()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    // A network failure is only printed; no listener is told.
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            try {
                                boolean isPublish = false;
                                // A reply without "published" counts as not published.
                                if (jsonObject.has("published")) {
                                    isPublish = jsonObject.optBoolean("published");
                                }
                                if (blogManageCallbacks != null) {
                                    for (IBlogManageCallback callback : blogManageCallbacks) {
                                        callback.onHasPublishBlog(isPublish, callbackId);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 标记已读
     *
     * @param article 日志实体
     */
    public void modifyBlogRead(Blog article) {
        // A null blog sends nothing and notifies no one.
        if (article == null) {
            return;
        }
        mBlogService.modifyBlogRead(article.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        // Any reply, whatever its content, posts a refresh event for the
                        // conversation list, followed by onApiFinished.
                        EventBus.getDefault().post(new RefreshConversationListEvent());
                        onApiFinished();
                    }
                });

    }

    /**
     * 一键已读
     */
    public void markBlogReadAll() {
        // Same as passing null, which marks the unread feed.
        markBlogReadAll(null);
    }

    /**
     * Marks a whole feed as read. The message type id picks the feed, and listeners plus the
     * conversation list are told on success.
     */
    public void markBlogReadAll(String messageTypeId) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(messageTypeId)) {
            // Maps type ids to feeds: "112" gives unread, "113" gives commentme and "114" gives
            // replayme. For example, "113" sends feedType=commentme.
            switch (messageTypeId) {
            case "112":
                params.put("feedType", "unread");
                break;
            case "113": {
                params.put("feedType", "commentme");
            }
            break;
            case "114": {
                params.put("feedType", "replayme");
            }
            break;
            // Any other non-empty id sends the request with no feedType at all.
            default:
                break;
            }
        } else {
            // A null or empty id defaults to the unread feed.
            params.put("feedType", "unread");
        }
        mBlogService.markBlogReadAll(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override public void onCompleted() {

                    }

                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override public void onNext(JSONObject jsonObject) {
                        // Only a non-null reply posts the refresh event and the success callbacks.
                        // onApiFinished below runs either way.
                        if (jsonObject != null) {
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            if (blogManageCallbacks != null) {
                                for (IBlogManageCallback callback : blogManageCallbacks) {
                                    callback.onMarkBlogReadAllSuccess();
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Tells every listener that a request has ended. It is called on most success paths and on
     * some failure paths, and often before background storage has finished.
     */
    private void onApiFinished() {
        if (blogManageCallbacks != null) {
            for (IBlogManageCallback blogManageCallback : blogManageCallbacks) {
                blogManageCallback.onApiFinished();
            }
        }
    }

    /**
     * The storage methods from here on return whatever BlogDao returns, and run on the caller's
     * thread.
     */
    @Override
    public long insertBlog(Blog blog) {
        return blogDao.insertBlog(blog);
    }

    @Override
    public void insertBlog(ArrayList<Blog> blogs) {
        blogDao.insertBlog(blogs);
    }

    @Override
    public int updateBlog(Blog blog) {
        return blogDao.updateBlog(blog);
    }

    @Override
    public int deleteBlog(Blog blog) {
        return blogDao.deleteBlog(blog);
    }

    @Override
    public int clearBlogs(String indentify) {
        return blogDao.clearBlogs(indentify);
    }

    @Override
    public Blog loadBlog(String id) {
        return blogDao.loadBlog(id);
    }

    @Override
    public ArrayList<Blog> loadBlogs(String indentfy, String userId) {
        return blogDao.loadBlogs(indentfy, userId);
    }

    @Override
    public ArrayList<Blog> loadOthersBlogs(String identify) {
        return blogDao.loadOthersBlogs(identify);
    }

    @Override
    public ArrayList<Blog> loadOthersBlogs(String indentfy, String currentUserId,
            ArrayList<String> exceptUserIds) {
        return blogDao.loadOthersBlogs(indentfy, currentUserId, exceptUserIds);
    }

    /**
     * Reads date pages from local storage only. The work runs on the subscribing thread unless the
     * caller adds subscribeOn. It emits exactly one list and then completes.
     */
    public Observable<ArrayList<BlogDatePage>> loadBlogs(final BlogFragment.BlogSelectItem selectItem,
            final SearchParam param) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<BlogDatePage>>() {

            @Override
            public void call(Subscriber<? super ArrayList<BlogDatePage>> subscriber) {
                ArrayList<BlogDatePage> blogs = new ArrayList<BlogDatePage>();
                // An empty user id in the search parameters falls back to the logged-in user.
                String userId = param.getUserId();
                if (TextUtils.isEmpty(userId)) {
                    userId = SharedPreferencesUtil.getLoginUserId(mContext);
                }

                ArrayList<String> userIds = param.getUserIds();
                String date = param.getDate();
                // A null select item is treated like mine.
                if (selectItem != null && selectItem != BlogFragment.BlogSelectItem.mine) {
                    if (selectItem == BlogFragment.BlogSelectItem.others) {
                        if (TextUtils.isEmpty(date)) {
                            // With no date, the others view reads all stored pages by userId with
                            // isMine false.
                            blogs = loadAllBlogDatePagesByUser(userId, false);
                        } else {
                            long dateValue;
                            try {
                                // An unparsable date falls back to today's year-month-day value.
                                // For example "abc" is replaced by Utility.onlyGetYearMonthDay of
                                // the current time.
                                dateValue = Long.valueOf(date);
                            } catch (Exception e) {
                                dateValue =
                                        Utility.onlyGetYearMonthDay(Calendar.getInstance().getTimeInMillis());
                                e.printStackTrace();
                            }
                            // With a date, only the user ids from the search parameters are
                            // queried; a null list is passed on as it is.
                            blogs = loadBlogDatePagesByDateUser(dateValue, userIds);
                        }
                    } else if (selectItem == BlogFragment.BlogSelectItem.unread) {
                        // Any select item other than mine, others or unread emits an empty list.
                        blogs = loadUnreadBlogDatePages();
                    }
                } else {
                    // Own view with no date reads all stored pages of the user with isMine true.
                    if (TextUtils.isEmpty(date)) {
                        blogs = loadAllBlogDatePagesByUser(userId, true);
                    } else {
                        long dateValue;
                        try {
                            dateValue = Long.valueOf(date);
                        } catch (Exception e) {
                            dateValue =
                                    Utility.onlyGetYearMonthDay(Calendar.getInstance().getTimeInMillis());
                            e.printStackTrace();
                        }
                        // With a date, the own view queries a one-element list holding the user's
                        // id.
                        ArrayList<String> loloUserIds = new ArrayList<String>();
                        loloUserIds.add(userId);
                        blogs = loadBlogDatePagesByDateUser(dateValue, loloUserIds);
                    }
                }
                // The result list is emitted even when it is empty.
                subscriber.onNext(blogs);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public int clearOhtersBlogs(String indentfy) {
        return blogDao.clearOhtersBlogs(indentfy);
    }

    @Override
    public int clearBlogsById(String id) {
        return blogDao.clearBlogsById(id);
    }

    @Override
    public ArrayList<BlogDatePage> loadBlogDatePages(long date) {
        return blogDao.loadBlogDatePages(date);
    }

    @Override
    public BlogDatePage loadBlogDatePage(long date, String userId) {
        // Returns a new empty BlogDatePage when nothing is stored for this date and user, so
        // callers such as dealGetBlogResult can set fields on the result without a null check.
        if (blogDao.loadBlogDatePage(date, userId) == null) {
            return new BlogDatePage();
        } else {
            return blogDao.loadBlogDatePage(date, userId);
        }
    }

    @Override
    public void insertBlogDataPages(ArrayList<BlogDatePage> datePages) {
        blogDao.insertBlogDataPages(datePages);
    }

    @Override
    public long insertBlogDataPage(BlogDatePage datePage) {
        return blogDao.insertBlogDataPage(datePage);
    }

    @Override
    public int updateBlogDataPage(BlogDatePage datePage) {
        return blogDao.updateBlogDataPage(datePage);
    }

    /**
     * Called per page by the list handlers before their fresh copies are inserted.
     */
    @Override
    public int deleteBlogDataPage(long date, String userId) {
        return blogDao.deleteBlogDataPage(date, userId);
    }

    @Override
    public int clearBlogDataPages(long date) {
        return blogDao.clearBlogDataPages(date);
    }

    /**
     * isMine selects between the user's own pages (true) and the others view (false), as loadBlogs
     * uses it.
     */
    @Override
    public ArrayList<BlogDatePage> loadAllBlogDatePagesByUser(String userId, boolean isMine) {
        return blogDao.loadAllBlogDatePagesByUser(userId, isMine);
    }

    @Override
    public ArrayList<BlogDatePage> loadBlogDatePagesByDateUser(long date,
            ArrayList<String> userIds) {
        return blogDao.loadBlogDatePagesByDateUser(date, userIds);
    }

    @Override
    public ArrayList<BlogDatePage> loadUnreadBlogDatePages() {
        return blogDao.loadUnreadBlogDatePages();
    }

    @Override
    public ArrayList<BlogDatePage> loadCommentMeBlogDatePages(String userId) {
        return blogDao.loadCommentMeBlogDatePages(userId);
    }

    @Override
    public ArrayList<Blog> loadSystemBlogs(String userId, long date, Module sysModule) {
        return blogDao.loadSystemBlogs(userId, date, sysModule);
    }

    /**
     * Local counterpart of marking all as read; the return value is the DAO's.
     */
    @Override
    public int updateAllRead() {
        return blogDao.updateAllRead();
    }
}
