/*
 * Coordinates tag data by pairing a local tag store with a Retrofit tag service, behind one shared
 * instance that keeps a list of registered listeners. Local methods pass straight through to the
 * store. Each network method that sends a request subscribes on the IO scheduler and handles the
 * JSON reply on the Android main thread. It writes the result into the store, then notifies every
 * listener. Most reply paths, whether success, action message or error, end with onApiFinished, so
 * listeners can treat that call as the end of a request. Filtering entities by tag also pushes
 * summary fields into the task, customer, document, workflow and schedule stores and fills in
 * creators from them.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.db.TagDao;
import com.zalmevel.teams.db.impl.ITagService;
import com.zalmevel.teams.logic.impl.ITagManageCallback;
import com.zalmevel.teams.logic.service.TagService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.DomainEntity;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.LoadCount;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.ResultItem;
import com.zalmevel.teams.model.Schedule;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TagLink;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the same ITagService interface as the DAO it wraps, so callers can use it wherever a
 * local tag store is expected and also reach the network methods declared here.
 */
public class TagManage extends BaseManage implements ITagService {
    @SuppressLint("StaticFieldLeak")
    private static TagManage tagManage;
    /**
     * Listeners for every network method, kept in registration order and iterated on the main
     * thread, where replies are observed.
     */
    private List<ITagManageCallback> iTagInfoManageCallbacks = new ArrayList<>();
    /**
     * Local store obtained from TagDao; the local methods below forward to it unchanged.
     */
    private ITagService tagDao;
    private TagService mTagService;

    /**
     * Managers of other modules start empty and are looked up on the first
     * getDomainEntityListByFilter reply or the first updateLocalModuleInfo call, then reused.
     */
    private TaskManage mTaskManage;
    private CustomerManage mCustomerManage;
    private DocumentManage mDocumentManage;
    private WorkflowManage mWorkflowManage;
    private FormManage mFormManage;
    private MainlineManage mainlineManage = null;
    private EmployeeManage mEmployeeManage = null;
    private ScheduleManage mScheduleManage;


    public TagManage(Context mContext) {
        super(mContext);
        // The DAO gets the application context, so the store is not tied to the lifetime of the
        // component that passed mContext in.
        tagDao = TagDao.getInstance(mContext.getApplicationContext());
        mTagService = RetrofitHelper.createApi(TagService.class);
    }

    /**
     * Double-checked creation: the unlocked test skips locking when an instance exists and
     * isNeedReSetup() is false, and the test repeats under the class lock so two racing threads
     * build only one instance. When isNeedReSetup() is true, a new instance replaces the old one,
     * and listeners registered on the old one are not carried over.
     */
    public static TagManage getInstance(Context mContext) {
        if (tagManage == null || tagManage.isNeedReSetup()) {
            synchronized (TagManage.class) {
                if (tagManage == null || tagManage.isNeedReSetup()) {
                    tagManage = new TagManage(mContext);
                }
            }
        }
        return tagManage;
    }

    /**
     * This is a plain ArrayList add, so registering the same callback twice makes it receive every
     * notification twice.
     */
    public void regTagManageListener(ITagManageCallback callback) {
        iTagInfoManageCallbacks.add(callback);
    }

    /**
     * Removes one occurrence of the callback; until then the list keeps a strong reference to it.
     */
    public void unRegTagManageListener(ITagManageCallback callback) {
        iTagInfoManageCallbacks.remove(callback);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///  以下是操作本地数据库方法     start
    ///////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public long insertTag(Tag model) {
        return tagDao.insertTag(model);
    }

    @Override
    public void insertTag(ArrayList<Tag> datas) {
        tagDao.insertTag(datas);
    }

    @Override
    public int updateTag(Tag model) {
        return tagDao.updateTag(model);
    }

    @Override
    public int deleteTag(int id) {
        return tagDao.deleteTag(id);
    }

    @Override
    public int getTagCount() {
        return tagDao.getTagCount();
    }

    @Override
    public boolean existTag(String name) {
        return tagDao.existTag(name);
    }

    @Override
    public ArrayList<Tag> loadAllTag() {
        return tagDao.loadAllTag();
    }

    @Override
    public ArrayList<Tag> loadAllMyTag() {
        return tagDao.loadAllMyTag();
    }

    @Override
    public ArrayList<Tag> loadAllPublicTag() {
        return tagDao.loadAllPublicTag();
    }

    @Override
    public ArrayList<Tag> loadAllTag(int fromIndex, int count) {
        return tagDao.loadAllTag(fromIndex, count);
    }


    @Override
    public ArrayList<Tag> loadTagByIds(String ids) {
        return tagDao.loadTagByIds(ids);
    }

    @Override
    public void insertTagLink(ArrayList<TagLink> datas) {
        tagDao.insertTagLink(datas);
    }

    @Override
    public ArrayList<Tag> loadTagByTargetId(String targetId) {
        return tagDao.loadTagByTargetId(targetId);
    }

    @Override
    public int deleteTagLinkByTargetId(String targetId) {
        return tagDao.deleteTagLinkByTargetId(targetId);
    }

    @Override
    public long insertTagLink(TagLink data) {
        return tagDao.insertTagLink(data);
    }

    @Override
    public int deleteTagLinkByTargetId(String targetId, String tagId) {
        return tagDao.deleteTagLinkByTargetId(targetId, tagId);
    }

    /**
     * Replaces every link for targetId with one link per non-null tag, after saving the tags
     * themselves. Links are deleted first, so a null or empty list leaves the target with no tags
     * at all. Example: datas [A, null, B] for target t1 inserts the list and writes links t1→A and
     * t1→B; the null entry gets no link.
     */
    void updateTagLinkForTarget(String targetId, ArrayList<Tag> datas, com.zalmevel.teams.model.Module module) {
        deleteTagLinkByTargetId(targetId);
        if (datas != null && datas.size() > 0) {
            insertTag(datas);
            ArrayList<TagLink> tagLinks = new ArrayList<>();
            for (Tag tag : datas) {
                // Null entries get no link here but are still part of the list handed to insertTag
                // above.
                if (tag == null) {
                    continue;
                }
                TagLink tagLink = new TagLink();
                tagLink.setTag(tag.getId());
                tagLink.setTargetId(targetId);
                tagLink.setModule(module);
                tagLink.setTargetName(tag.getName());
                tagLinks.add(tagLink);
            }
            insertTagLink(tagLinks);
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///  以下是操作本地数据库方法     end
    ///////////////////////////////////////////////////////////////////////////////////////////////


    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///  以下是网络操作方法     start
    ///////////////////////////////////////////////////////////////////////////////////////////////

    public void getTagsByType(final long query_id, final boolean privacy, final boolean all) {
        // Fetches the tag list and replaces local tags with it. query_id is not sent to the
        // server; it only comes back to listeners in onGetTagListSuccess so they can match the
        // reply to their request. privacy and all are sent with the request, and they also choose
        // which local tags are cleared before the insert.
        mTagService.getTagsByType(1000, privacy, "", all)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are logged here. Listeners receive no result, only
                        // onApiFinished.
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {
                            try {
                                // When actionMsg is present, listeners get onApiPermissionError
                                // from the override below. If the check returns true, the reply
                                // stops here and local tags stay unchanged.
                                if (isApiHasActionMessage("", response)) {
                                    onApiFinished();
                                    return;
                                }
                                // Parsing runs before any delete, so a reply without a tags array
                                // throws JSONException here and the cached tags survive.
                                JSONArray array = response.getJSONArray("tags");
                                Type type = new TypeToken<ArrayList<Tag>>() {
                                }.getType();
                                ArrayList<Tag> tags = new Gson().fromJson(array.toString(), type);
                                // With all true, every tag is cleared. Otherwise only tags whose
                                // privacy equals the requested flag are cleared, and the other
                                // group stays cached. Example: privacy=true, all=false removes the
                                // privacy=true tags and then inserts the fetched list.
                                if(all){
                                    deleteAllTags();
                                }else {
                                    deleteTagByPrivacy(privacy);
                                }
                                // Fetched tags go through insertMyTag, not insertTag, and
                                // listeners receive the same list instance that was stored.
                                insertMyTag(tags);
                                if (iTagInfoManageCallbacks != null) {
                                    for (ITagManageCallback callback : iTagInfoManageCallbacks) {
                                        callback.onGetTagListSuccess(query_id, "", tags);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached after success or after a caught JSON error; the action-message
                        // path makes its own call and returns before this line.
                        onApiFinished();

                    }
                });
    }

    public void searchTag(final long query_id, int pageIndex, int pageCount, String keyword) {
        // The service takes pageCount before pageIndex, the reverse of this method's parameter
        // order. Results are not stored locally; listeners get a ResultItem marked Module.tag.
        mTagService.searchTag(pageCount, pageIndex, false,
                "", true, keyword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        try {
                            if (response != null) {
                                // A reply counts as a page only when it has page and no message. A
                                // reply with both keys goes to the message branch, and no result
                                // reaches listeners.
                                if (!response.has("message") && response.has("page")) {
                                    boolean hashNext = false;
                                    JSONObject page = response.optJSONObject("page");
                                    Type type = new TypeToken<ResultItem>() {
                                    }.getType();
                                    ResultItem resultItem = new Gson().fromJson(page.toString(), type);

                                    // hasNext stays false when the reply omits the hashNext key,
                                    // so a missing key ends paging.
                                    if (response.has("hashNext")) {
                                        hashNext = response.getBoolean("hashNext");
                                    }

                                    // The flag comes from the top level of the reply, not from
                                    // page, and is set after the Gson parse, so it overrides
                                    // whatever that parse produced.
                                    resultItem.setHasNext(hashNext);

                                    if (iTagInfoManageCallbacks != null) {
                                        for (ITagManageCallback callback : iTagInfoManageCallbacks) {
                                            callback.onGetMoreResultsSuccess(query_id, resultItem, com.zalmevel.teams.model.Module.tag);
                                        }
                                    }
                                } else if (response.has("message")) {
                                    // Server messages go to showMessage instead of to listeners.
                                    showMessage(response.getString("message"));
                                } else if (response.has("actionMsg")) {
                                    if (response.getJSONObject("actionMsg").has("message")) {
                                        showMessage(response.getJSONObject("actionMsg").getString("message"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // The broad catch also traps Gson failures and a null page, so
                            // onApiFinished below is still reached.
                            e.printStackTrace();
                        }
                        onApiFinished();

                    }
                });

    }

    /**
     * Creates a tag on the server from its name and privacy, then caches the returned tag.
     * Listeners get onUpdateTagSuccess with the id of the tag passed in as preTagId, which lets
     * them pair their local entry with the saved tag whose fields come from the reply.
     */
    public void saveTagInfo(final Tag tag) {

        mTagService.saveTagInfo(tag.getName(), tag.isPrivacy())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {
                            try {
                                // There is no action-message check here. A reply without a tag
                                // object throws JSONException, which is logged, so listeners get
                                // only onApiFinished.
                                JSONObject obj = response.getJSONObject("tag");
                                Tag savedTag = new Gson().fromJson(obj.toString(), Tag.class);
                                insertTag(savedTag);
                                noticeTagInfoUpdated(savedTag, tag.getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        onApiFinished();
                    }
                });
    }

    /**
     * Sends the full set of tag names for one target, and the tags in the server reply replace
     * every local link for that target. Example: names [x, y] for target t1, server returns tags X
     * and Y, links t1→X and t1→Y are written, and both tags are stored as my tags.
     */
    public void editRelationTag(List<String> tagNames, final String targetId, final com.zalmevel.teams.model.Module module, boolean privacy) {
        JSONObject params = new JSONObject();
        JSONArray tagNameArray = new JSONArray();

        // tagNames must not be null. An empty list sends an empty names array.
        for (String tagName : tagNames) {
            tagNameArray.put(tagName);
        }

        try {
            params.put("names", tagNameArray);
            params.put("targetId", targetId);
            params.put("module", module);
            params.put("privacy", privacy);
        } catch (JSONException e) {
            // This failure happens before any request is sent; onApiFinished still fires, so the
            // call ends the same way as a network failure.
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mTagService.editRelationTag(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {
                            try {
                                // On a refused request listeners get onApiPermissionError, then
                                // onApiFinished, and no result.
                                if (isApiHasActionMessage(targetId, response)) {
                                    onApiFinished();
                                    return;
                                }
                                // Without a tags key, the reply changes nothing locally and fires
                                // no success callback, only onApiFinished.
                                if (response.has("tags")) {
                                    JSONArray tagsArray = response.getJSONArray("tags");
                                    Type type = new TypeToken<ArrayList<Tag>>() {
                                    }.getType();
                                    ArrayList<Tag> datas = new Gson().fromJson(tagsArray.toString(), type);
                                    // Old links are dropped before new ones are written, so a
                                    // returned empty array leaves the target with no tags.
                                    deleteTagLinkByTargetId(targetId);
                                    ArrayList<TagLink> tagLinks = new ArrayList<>();
                                    if (datas != null && datas.size() > 0) {
                                        for (Tag tag : datas) {
                                            TagLink tagLink = new TagLink();
                                            tagLink.setTag(tag.getId());
                                            tagLink.setTargetId(targetId);
                                            tagLink.setModule(module);
                                            tagLink.setTargetName(tag.getName());
                                            tagLinks.add(tagLink);
                                        }
                                    }
                                    insertTagLink(tagLinks);
                                    // Every returned tag gets type 1 before it is stored as one of
                                    // my tags. The links above were already built and use only
                                    // each tag's id and name.
                                    if (datas != null && datas.size() > 0) {
                                        for (Tag tag : datas) {
                                            tag.setType(1);
                                        }
                                    }
                                    insertMyTag(datas);
                                    if (iTagInfoManageCallbacks != null) {
                                        for (ITagManageCallback callback : iTagInfoManageCallbacks) {
                                            // Listeners receive the targetId and the same stored
                                            // list, with type already set.
                                            callback.onEditLinkTagSuccess(targetId, datas);
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        onApiFinished();

                    }
                });
    }

    /**
     * Loads the entities of any module that carry tagId and match param. It rebuilds the local
     * links for that tag, refreshes each module's local rows and fills in creators from them. Then
     * it hands the list and counts to listeners. param is copied into a JSONObject through Gson
     * before the request.
     */
    public void getDomainEntityListByFilter(final String tagId, final SearchParam param) {
        Gson gson = new Gson();
        JSONObject object = null;
        try {
            // A null param serialises to the text null, which JSONObject rejects, so the call ends
            // with onApiFinished before any request.
            object = new JSONObject(gson.toJson(param));
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        mTagService.getDomainEntityListByFilter(tagId, object)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {
                            try {
                                // Both page.result and count are required. A missing key throws,
                                // and the broad catch below skips all local writes and listener
                                // results.
                                JSONArray resultArray = response.getJSONObject("page")
                                        .getJSONArray("result");
                                JSONObject countObject = response.getJSONObject("count");
                                Gson gson1 = new Gson();
                                // The count object is parsed as-is into LoadCount and passed to
                                // listeners unchanged.
                                LoadCount loadCount = gson1.fromJson(countObject.toString(), LoadCount.class);
                                ArrayList<DomainEntity> datas = new ArrayList<>();
                                if (resultArray != null && resultArray.length() > 0) {
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        JSONObject obj = resultArray.optJSONObject(i);
                                        if (obj != null) {
                                            DomainEntity domain = gson1.fromJson(obj.toString(), DomainEntity.class);
                                            // The nested manager is parsed again on its own into
                                            // EmployeeInfo and stored with setmManager; when it is
                                            // absent, the entity keeps whatever its own parse
                                            // produced.
                                            JSONObject manager = obj.optJSONObject("manager");
                                            if (manager != null) {
                                                EmployeeInfo employeeInfo = gson1.fromJson(manager.toString(), EmployeeInfo.class);
                                                if (employeeInfo != null) {
                                                    domain.setmManager(employeeInfo);
                                                }
                                            }
                                            datas.add(domain);
                                        }
                                    }
                                }
                                // One link per entity, all pointing at tagId but each carrying
                                // that entity's own module.
                                ArrayList<TagLink> tagLinks = new ArrayList<>();
                                for (DomainEntity domainEntity : datas) {
                                    TagLink tagLink = new TagLink();
                                    tagLink.setTag(tagId);
                                    tagLink.setModule(domainEntity.getModule());
                                    tagLink.setTargetId(domainEntity.getId());
                                    tagLink.setTargetName(domainEntity.getName());
                                    tagLinks.add(tagLink);

                                }

                                // Links for tagId are cleared only within param's module, so this
                                // tag's links in other modules stay. The clear runs after parsing,
                                // so a malformed reply leaves them untouched.
                                deleteTagLinkByModuleAndTagId(tagId, param.getModule());

                                insertTagLink(tagLinks);

                                // Runs before the lookups below, which is why
                                // updateLocalModuleInfo fetches the managers it needs on its own.
                                updateLocalModuleInfo(datas);

                                // Each manager is looked up once and kept on this instance; the
                                // loop below needs all of them.
                                if (mTaskManage == null) {
                                    mTaskManage = TaskManage.getInstance(mContext);
                                }
                                if (mCustomerManage == null) {
                                    mCustomerManage = CustomerManage.getInstance(mContext);
                                }
                                if (mDocumentManage == null) {
                                    mDocumentManage = DocumentManage.getInstance(mContext);
                                }
                                if (mWorkflowManage == null) {
                                    mWorkflowManage = WorkflowManage.getInstance(mContext);
                                }
                                if (mFormManage == null) {
                                    mFormManage = FormManage.getInstance(mContext);
                                }
                                if (mainlineManage == null) {
                                    mainlineManage = MainlineManage.getInstance(mContext);
                                }
                                if (mEmployeeManage == null) {
                                    mEmployeeManage = EmployeeManage.getInstance(mContext);
                                }
                                if (mScheduleManage == null) {
                                    mScheduleManage = ScheduleManage.getInstance(mContext);
                                }
                                // For each entity, the locally stored manager is swapped in first.
                                // Entities with no module or an empty id are then skipped. The
                                // rest copy their creator from the matching local record when one
                                // exists.
                                for (int i = 0; i < datas.size(); i++) {
                                    String id = datas.get(i).getId();
                                    // Replace the manager with the locally stored user when it has an avatar
                                    EmployeeInfo manager = datas.get(i).getmManager();
                                    // The swap runs before the module and id check below, so
                                    // entities that are skipped later still get it.
                                    if (manager != null && !TextUtils.isEmpty(manager.getId())) {
                                        EmployeeInfo employeeInfo = mEmployeeManage.loadUser(manager.getId());
                                        if (employeeInfo != null && employeeInfo.getAvatar() != null) {
                                            datas.get(i).setmManager(employeeInfo);
                                        }
                                    }
                                    // Entities skipped here were still linked and passed to
                                    // updateLocalModuleInfo above; only the creator lookup is
                                    // skipped for them.
                                    if (datas.get(i).getModule() == null || TextUtils.isEmpty(id)) {
                                        continue;
                                    }
                                    // Tasks and customers supply their manager as the creator,
                                    // while documents, workflows, mainlines and schedules supply
                                    // their creator. Modules with no branch keep the creator from
                                    // the reply.
                                    if (datas.get(i).getModule() == com.zalmevel.teams.model.Module.task) {
                                        Task task = mTaskManage.loadTask(id);
                                        if (task != null && task.getManager() != null)
                                            datas.get(i).setCreator(task.getManager());

                                    } else if (datas.get(i).getModule() == com.zalmevel.teams.model.Module.customer) {
                                        Customer customer = mCustomerManage.loadCustomer(id);
                                        if (customer != null && customer.getManager() != null)
                                            datas.get(i).setCreator(customer.getManager());

                                    } else if (datas.get(i).getModule() == com.zalmevel.teams.model.Module.document) {
                                        EDocument document = mDocumentManage.getDocument(id);
                                        if (document != null && document.getCreator() != null)
                                            datas.get(i).setCreator(document.getCreator());

                                    } else if (datas.get(i).getModule() == com.zalmevel.teams.model.Module.workflow) {
                                        FlowRequest request = mWorkflowManage.loadFlowRequest(id);
                                        if(request != null && request.getCreator() != null)
                                            datas.get(i).setCreator(request.getCreator());

                                    } else if (datas.get(i).getModule() == com.zalmevel.teams.model.Module.mainline) {

                                        Mainline mainline = mainlineManage.loadMainline(id);
                                        if(mainline != null && mainline.getCreator() != null)
                                            datas.get(i).setCreator(mainline.getCreator());
                                    }else if (datas.get(i).getModule() == com.zalmevel.teams.model.Module.calendar) {

                                        // The calendar module is looked up through loadSchedules
                                        // with a single id, which returns one Schedule.
                                        Schedule mSchedule = mScheduleManage.loadSchedules(id);
                                        if(mSchedule != null && mSchedule.getCreator() != null)
                                            datas.get(i).setCreator(mSchedule.getCreator());
                                    }
                                }

                                // Listeners get the enriched list and the count parsed from the
                                // reply.
                                if (iTagInfoManageCallbacks != null) {
                                    for (ITagManageCallback callback : iTagInfoManageCallbacks) {
                                        callback.onGetTaskByTagSuccess(datas, loadCount);
                                    }

                                }
                            } catch (Exception e) {
                                // The broad catch also traps runtime errors from the manager
                                // lookups, so onApiFinished below is still reached.
                                e.printStackTrace();
                            }
                        }

                        onApiFinished();

                    }
                });
    }

    /**
     * Turns each entity into a bare record of its module, filled with id, name, creator, module,
     * watched flag, times, comment and unread flags. Records are grouped per module, and each
     * group goes to its manager together with a list of column names. Customers, tasks, documents
     * and workflows name the same six columns, while schedules name their own set. Mainline
     * entities and modules with no branch are not written. A null list returns at once; an empty
     * list still makes all five update calls with empty groups.
     */
    private void updateLocalModuleInfo(List<DomainEntity> data) {
        if (data == null) return;

        List<Customer> customers = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<FlowRequest> flowRequests = new ArrayList<>();
        List<EDocument> eDocuments = new ArrayList<>();
        List<Schedule> schedules = new ArrayList<>();
        for (DomainEntity domain : data) {
            if (domain.getModule() == com.zalmevel.teams.model.Module.customer) {
                Customer customer = new Customer();
                customer.setId(domain.getId());
                customer.setName(domain.getName());
                customer.setCreator(domain.getCreator());
                customer.setModule(com.zalmevel.teams.model.Module.customer);
                customer.setWatched(domain.isWatched());
                customer.setCreateTime(domain.getCreateTime());
                customer.setOrderTime(domain.getOrderTime());
                customer.setComment(domain.getComment());
                customer.setUnread(domain.isUnread());
                customer.setNewConment(domain.isNewConment());
                customers.add(customer);

            } else if (domain.getModule() == com.zalmevel.teams.model.Module.task) {
                Task task = new Task();
                task.setId(domain.getId());
                task.setName(domain.getName());
                task.setCreator(domain.getCreator());
                task.setModule(com.zalmevel.teams.model.Module.customer);
                task.setWatched(domain.isWatched());
                task.setCreateTime(domain.getCreateTime());
                task.setOrderTime(domain.getOrderTime());
                task.setComment(domain.getComment());
                task.setUnread(domain.isUnread());
                task.setNewConment(domain.isNewConment());
                tasks.add(task);

            } else if (domain.getModule() == com.zalmevel.teams.model.Module.document) {
                EDocument document = new EDocument();
                document.setId(domain.getId());
                document.setName(domain.getName());
                document.setCreator(domain.getCreator());
                document.setModule(com.zalmevel.teams.model.Module.customer);
                document.setWatched(domain.isWatched());
                document.setCreateTime(domain.getCreateTime());
                document.setOrderTime(domain.getOrderTime());
                document.setComment(domain.getComment());
                document.setUnread(domain.isUnread());
                document.setNewConment(domain.isNewConment());
                eDocuments.add(document);
            } else if (domain.getModule() == com.zalmevel.teams.model.Module.workflow) {
                FlowRequest flowRequest = new FlowRequest();
                flowRequest.setId(domain.getId());
                flowRequest.setName(domain.getName());
                flowRequest.setCreator(domain.getCreator());
                flowRequest.setModule(com.zalmevel.teams.model.Module.customer);
                flowRequest.setWatched(domain.isWatched());
                flowRequest.setCreateTime(domain.getCreateTime());
                flowRequest.setOrderTime(domain.getOrderTime());
                flowRequest.setComment(domain.getComment());
                flowRequest.setUnread(domain.isUnread());
                flowRequest.setNewConment(domain.isNewConment());
                flowRequests.add(flowRequest);
            }else if (domain.getModule() == com.zalmevel.teams.model.Module.calendar){
                Schedule schedule = new Schedule();
                schedule.setId(domain.getId());
                schedule.setName(domain.getName());
                schedule.setCreator(domain.getCreator());
                schedule.setModule(domain.getModule());
                schedule.setWatched(domain.isWatched());
                schedule.setCreateTime(domain.getCreateTime());
                schedule.setOrderTime(domain.getOrderTime());
                schedule.setComment(domain.getComment());
                schedule.setUnread(domain.isUnread());
                schedule.setNewConment(domain.isNewConment());
                schedules.add(schedule);
            }

        }
        List<String> needUpdateCustomerFields = new ArrayList<>();
        List<String> needUpdateTaskFields = new ArrayList<>();
        List<String> needUpdateDocumentFields = new ArrayList<>();
        List<String> needUpdateFlowRequestFields = new ArrayList<>();
        List<String> needUpdateScheduleFields= new ArrayList<>();


        needUpdateCustomerFields.add("NAME");
        needUpdateCustomerFields.add("CREATOR");
        needUpdateCustomerFields.add("CREATE_TIME");
        needUpdateCustomerFields.add("ORDER_TIME");
        needUpdateCustomerFields.add("UNREAD");
        needUpdateCustomerFields.add("NEW_COMMENT");


        needUpdateTaskFields.add("NAME");
        needUpdateTaskFields.add("CREATOR");
        needUpdateTaskFields.add("CREATE_TIME");
        needUpdateTaskFields.add("ORDER_TIME");
        needUpdateTaskFields.add("UNREAD");
        needUpdateTaskFields.add("NEW_COMMENT");

        needUpdateDocumentFields.add("NAME");
        needUpdateDocumentFields.add("CREATOR");
        needUpdateDocumentFields.add("CREATE_TIME");
        needUpdateDocumentFields.add("ORDER_TIME");
        needUpdateDocumentFields.add("UNREAD");
        needUpdateDocumentFields.add("NEW_COMMENT");

        needUpdateFlowRequestFields.add("NAME");
        needUpdateFlowRequestFields.add("CREATOR");
        needUpdateFlowRequestFields.add("CREATE_TIME");
        needUpdateFlowRequestFields.add("ORDER_TIME");
        needUpdateFlowRequestFields.add("UNREAD");
        needUpdateFlowRequestFields.add("NEW_COMMENT");

        needUpdateScheduleFields.add("NAME");
        needUpdateScheduleFields.add("STARTDATE");
        needUpdateScheduleFields.add("ENDDATE");
        needUpdateScheduleFields.add("MODULE");
        needUpdateScheduleFields.add("ALLDAY");


        // Each manager is looked up here too, because this method runs before
        // getDomainEntityListByFilter fills these fields on its first reply.
        if (mCustomerManage == null) {
            mCustomerManage = CustomerManage.getInstance(mContext);
        }

        mCustomerManage.updateCustomer(customers, needUpdateCustomerFields);

        if (mTaskManage == null) {
            mTaskManage = TaskManage.getInstance(mContext);
        }
        mTaskManage.updateTask(tasks, needUpdateTaskFields);

        if (mDocumentManage == null) {
            mDocumentManage = DocumentManage.getInstance(mContext);
        }
        mDocumentManage.updateDocument(eDocuments, needUpdateDocumentFields);

        if (mWorkflowManage == null) {
            mWorkflowManage = WorkflowManage.getInstance(mContext);
        }
        mWorkflowManage.updateFlowRequest(flowRequests, needUpdateFlowRequestFields);

        if (mScheduleManage == null) {
            mScheduleManage = ScheduleManage.getInstance(mContext);
        }
        mScheduleManage.updateTagSchedule(schedules, needUpdateScheduleFields);

    }

    /**
     * Pairs the id the caller held before saving with the tag returned by the server; saveTagInfo
     * is its only caller here.
     */
    private void noticeTagInfoUpdated(Tag tag, String preTagId) {
        if (iTagInfoManageCallbacks != null) {
            for (ITagManageCallback callback : iTagInfoManageCallbacks) {
                callback.onUpdateTagSuccess(preTagId, tag);
            }
        }
    }

    /**
     * Last notification of a request; listeners are called in registration order.
     */
    private void onApiFinished() {
        if (iTagInfoManageCallbacks != null) {
            for (ITagManageCallback itm : iTagInfoManageCallbacks) {
                itm.onApiFinished();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///  以下是网络操作方法      end
    ///////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public int deleteTagLinkByModuleAndTagId(String tagId, com.zalmevel.teams.model.Module module) {
        // Used by getDomainEntityListByFilter to clear one tag's links within a single module
        // before rebuilding them.
        return tagDao.deleteTagLinkByModuleAndTagId(tagId, module);
    }

    @Override
    public int deleteAllTags() {
        return tagDao.deleteAllTags();
    }

    @Override
    public Tag loadTag(String id) {
        return tagDao.loadTag(id);
    }

    /**
     * Adds a listener notification to the base check. When the reply holds actionMsg, every
     * listener gets onApiPermissionError with the given id and the parsed ActionMessage, and then
     * the base class decides the return value. editRelationTag passes its targetId, while
     * getTagsByType passes an empty string.
     */
    @Override
    protected boolean isApiHasActionMessage(String id, JSONObject object) throws JSONException {
        if (object.has("actionMsg")) {
            JSONObject actionMsgObj = object.getJSONObject("actionMsg");
            ActionMessage msg =
                    new Gson().fromJson(actionMsgObj.toString(), ActionMessage.class);
            if (iTagInfoManageCallbacks != null) {
                for (ITagManageCallback callback : iTagInfoManageCallbacks) {
                    callback.onApiPermissionError(id, msg);
                }
            }
        }
        return super.isApiHasActionMessage(id, object);
    }

    @Override
    public ArrayList<Tag> loadAllTagByFilter(String condition, SearchParam searchParam) {
        return tagDao.loadAllTagByFilter(condition, searchParam);
    }

    /**
     * Tags fetched as the user's list are stored through this method rather than insertTag, both
     * in getTagsByType and in editRelationTag.
     */
    @Override
    public void insertMyTag(ArrayList<Tag> datas) {
        tagDao.insertMyTag(datas);
    }

    @Override
    public ArrayList<Tag> loadMyTags() {
        return tagDao.loadMyTags();
    }

    @Override
    public void deleteTag(String tagId) {
        tagDao.deleteTag(tagId);
    }

    @Override
    public void deleteTagByPrivacy(boolean privacy) {
        tagDao.deleteTagByPrivacy(privacy);
    }

    /**
     * Deletes a tag on the server by name and privacy, then deletes it locally by tagId. A reply
     * without message counts as success and removes the local tag. A reply with message keeps it
     * and passes the message on. onGetDeleteTagSuccess fires in both cases, with isSuccess telling
     * them apart and an empty message on success.
     */
    public void deleteTagByName(final String tagName, final String tagId, boolean privacy) {
        mTagService.deleteTagByName(tagName, privacy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {
                            String message = "";
                            boolean isSuccess = true;
                            if (response.has("message")) {
                                isSuccess = false;
                                // If reading the message fails, isSuccess stays false and the
                                // message stays empty, so listeners still learn the delete failed.
                                try {
                                    message = response.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                deleteTag(tagId);
                            }
                            if (iTagInfoManageCallbacks != null) {
                                for (ITagManageCallback callback : iTagInfoManageCallbacks) {
                                    callback.onGetDeleteTagSuccess(message, isSuccess, tagId);
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Renames a tag on the server, found by its old name and privacy. On success, the returned tag
     * updates the local row through updateTag. On a message reply, listeners get the message,
     * isSuccess false and a null tag. A reply lacking both message and tag throws JSONException,
     * which skips the listener call.
     */
    public void changeTagNameByName(String oldTagName, String newTagName, boolean privacy) {
        mTagService.changeTagNameByName(oldTagName, newTagName, privacy)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        if (response != null) {
                            String message = "";
                            boolean isSuccess = true;
                            Tag tag = null;
                            try {
                                if (response.has("message")) {
                                    isSuccess = false;
                                    message = response.getString("message");
                                } else {
                                    JSONObject tagObj = response.getJSONObject("tag");
                                    tag = new Gson().fromJson(tagObj.toString(), Tag.class);
                                    updateTag(tag);
                                }
                                if (iTagInfoManageCallbacks != null) {
                                    for (ITagManageCallback callback : iTagInfoManageCallbacks) {
                                        callback.onChangeTagNameSuccess(message, isSuccess, tag);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            onApiFinished();
                        }
                    }
                });
    }
}
