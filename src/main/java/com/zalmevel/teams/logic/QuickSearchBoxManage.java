/*
 * Runs the quick-search requests: a search across all modules, paging of more results within one
 * module, paging of comments on a result, keyword suggestions and a general full search. Each
 * request builds a parameter map, calls the Retrofit service on the io scheduler and handles the
 * JSON reply on the main thread. The deal* methods parse the "page" object with Gson and pass the
 * result to every registered listener. They show any server "message" through showMessage and end
 * by calling onApiFinished on all listeners. generalFullSearch instead returns an Observable for
 * the caller to subscribe to and involves no listener.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.logic.impl.IQuickSearchBoxCassBack;
import com.zalmevel.teams.logic.service.QuickSearchBoxService;
import com.zalmevel.teams.model.GeneralSearchResultItem;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ResultItem;
import com.zalmevel.teams.model.ResultItemComment;
import com.zalmevel.teams.model.SearchResult;
import com.zalmevel.teams.model.SearchResultType;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 快速搜索Manage
 */
public class QuickSearchBoxManage extends BaseManage {

    /**
     * Shared instance that getInstance replaces when it is null or when isNeedReSetup() returns
     * true, so a reference a caller keeps can go stale once a new instance is built.
     */
    @SuppressLint("StaticFieldLeak")
    private static QuickSearchBoxManage mQuickSearchBoxManage;
    /**
     * Listeners notified in registration order by every deal* method and by onApiFinished.
     */
    private List<IQuickSearchBoxCassBack> iQuickSearchBoxCassBacks = new ArrayList<>();
    /**
     * Retrofit API built once per instance in the constructor; every request method goes through
     * it.
     */
    private QuickSearchBoxService mQuickSearchBoxService;

    private QuickSearchBoxManage(Context context) {
        super(context);
        mQuickSearchBoxService = RetrofitHelper.createApi(QuickSearchBoxService.class);
    }

    /**
     * 用于获取 QuickSearchBoxManage 对象
     */
    public static QuickSearchBoxManage getInstance(Context context) {
        // Checked both outside and inside the lock, so the common path takes no lock, while two
        // threads racing past a null or stale instance still build only one.
        if (mQuickSearchBoxManage == null || mQuickSearchBoxManage.isNeedReSetup()) {
            synchronized (TaskManage.class) {
                if (mQuickSearchBoxManage == null || mQuickSearchBoxManage.isNeedReSetup()) {
                    mQuickSearchBoxManage = new QuickSearchBoxManage(context);
                }
            }
        }
        return mQuickSearchBoxManage;
    }

    /**
     * A listener already in the list is ignored, so registering the same object twice still gives
     * one callback per event.
     */
    public void regSearchManageListener(IQuickSearchBoxCassBack iQuickSearchBoxCassBack) {
        if (iQuickSearchBoxCassBacks != null && !iQuickSearchBoxCassBacks.contains(iQuickSearchBoxCassBack)) {
            iQuickSearchBoxCassBacks.add(iQuickSearchBoxCassBack);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public void unRegSearchManageListener(IQuickSearchBoxCassBack iQuickSearchBoxCassBack) {
        if (iQuickSearchBoxCassBacks != null && iQuickSearchBoxCassBacks.contains(iQuickSearchBoxCassBack)) {
            iQuickSearchBoxCassBacks.remove(iQuickSearchBoxCassBack);
        }
    }

    /**
     * @param getAllTag  回调标志
     * @param userId     用户ID
     * @param searchWord 搜索词
     * @param maxResult  每页数
     */
    public void getAll(final long getAllTag, String userId, String searchWord, int maxResult) {
        // Example: searchWord "abc", userId "42" and maxResult 5 give keywords=abc, userId=42,
        // loadCount="true" (a string, not a boolean) and pageSize=5; unlike getMore, no pageNo or
        // module is sent.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("keywords", searchWord);
        param.put("userId", userId);
        param.put("loadCount", "true");
        param.put("pageSize", maxResult);

        // The request runs on the io scheduler and results arrive on the main thread. On a network
        // error the stack trace is printed and onApiFinished runs; no result callback is made.
        mQuickSearchBoxService.getAll(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                onApiFinished();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // getAllTag is captured from the call so listeners can match this reply to the
                // request that made it.
                dealGetAllResult(getAllTag, jsonObject);
            }
        });
    }

    /**
     * Success needs a "page" object and no top-level "message". Otherwise a top-level "message" is
     * shown, or failing that "actionMsg.message", and any other shape is dropped silently. Parse
     * errors are printed and swallowed. Whatever branch runs, including a null reply,
     * onApiFinished is called once at the end.
     */
    private void dealGetAllResult(long getAllTag, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // A reply carrying both "message" and "page" takes the message branch, not the
                // success branch.
                if (!jsonObject.has("message") && jsonObject.has("page")) {

                    JSONObject pJsonObject = jsonObject.getJSONObject("page");

                    Type listType = new TypeToken<SearchResult>() {
                    }.getType();
                    // Gson maps the whole "page" object onto SearchResult, which is then marked as
                    // type all so listeners can tell it apart from other search result types.
                    SearchResult mSearchResult = new Gson().fromJson(pJsonObject.toString(),
                            listType);
                    //标志
                    mSearchResult.setSearchResultType(SearchResultType.all);
                    if (iQuickSearchBoxCassBacks != null) {
                        for (IQuickSearchBoxCassBack iQuickSearchBoxCassBack : iQuickSearchBoxCassBacks) {
                            iQuickSearchBoxCassBack.onGetAllResultsSuccess(getAllTag, mSearchResult);
                        }
                    }

                } else if (jsonObject.has("message")) {
                    showMessage(jsonObject.getString("message"));
                } else if (jsonObject.has("actionMsg")) {
                    JSONObject actionObject = jsonObject.getJSONObject("actionMsg");
                    if (actionObject.has("message")) {
                        showMessage(actionObject.getString("message"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Runs after the success callbacks, so listeners see their result before the finished
        // signal.
        onApiFinished();
    }

    /**
     * @param getMoreTags 回调标志
     * @param userId      用户ID
     * @param searchWord  搜索词
     * @param maxResult   每页数
     */
    public void getMore(final long getMoreTags, String userId, String searchWord, int maxResult, int pageNo, final Module module) {
        Map<String, Object> param = new HashMap<>();
        param.put("keywords", searchWord);
        param.put("userId", userId);
        param.put("pageSize", maxResult);
        param.put("pageNo", pageNo);

        // Two modules are sent under names other than getName(): saleChance becomes "salechance"
        // and marketActivity becomes "marketactivity". Every other module sends module.getName(),
        // so module must not be null.
        if(module == Module.saleChance){
            param.put("module", "salechance");
        }else if(module == Module.marketActivity){
            param.put("module", "marketactivity");
        }else{
            param.put("module", module.getName());
        }
        param.put("loadCount", "true");

        mQuickSearchBoxService.getMore(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                onApiFinished();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // module is captured so listeners learn which module this page of results belongs
                // to.
                dealGetMoreResult(module, getMoreTags, jsonObject);
            }
        });
    }

    /**
     * Same branching and final onApiFinished as dealGetAllResult, but "page" is parsed as a
     * ResultItem and the module is passed on to listeners.
     */
    private void dealGetMoreResult(Module module, long getMoreTags, JSONObject jsonObject) {

        if (jsonObject != null) {
            try {
                if (!jsonObject.has("message") && jsonObject.has("page")) {
                    JSONObject pJsonObject = jsonObject.getJSONObject("page");

                    Type listType = new TypeToken<ResultItem>() {
                    }.getType();
                    ResultItem mCollectResultItem = new Gson().fromJson(pJsonObject.toString(),
                            listType);

                    // hasNext comes from the top-level "hashNext" key, not from inside "page", and
                    // is false when the key is absent. For example, {"page":{...}} gives false and
                    // {"page":{...},"hashNext":true} gives true. A value getBoolean cannot coerce
                    // throws; the catch prints it, listeners get no result, and onApiFinished
                    // still runs.
                    mCollectResultItem.setHasNext(jsonObject.has("hashNext") ? jsonObject.getBoolean("hashNext") : false);


                    if (iQuickSearchBoxCassBacks != null) {
                        for (IQuickSearchBoxCassBack iQuickSearchBoxCassBack : iQuickSearchBoxCassBacks) {
                            iQuickSearchBoxCassBack.onGetMoreResultsSuccess(getMoreTags, mCollectResultItem, module);
                        }

                    }

                } else if (jsonObject.has("message")) {
                    showMessage(jsonObject.getString("message"));
                } else if (jsonObject.has("actionMsg")) {
                    JSONObject actionObject = jsonObject.getJSONObject("actionMsg");
                    if (actionObject.has("message")) {
                        showMessage(actionObject.getString("message"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        onApiFinished();
    }

    /**
     * 获取 搜索项的评论
     */
    public void getMoreComment(final long commentTag, String id, String searchWord, int maxResult, int pageNo, final Module module) {
        // Same as getMore except that the item's id is sent instead of userId, and the reply goes
        // to dealGetMoreCommentResult.
        Map<String, Object> param = new HashMap<>();
        param.put("keywords", searchWord);
        param.put("id", id);
        param.put("pageSize", maxResult);
        param.put("pageNo", pageNo);

        if(module == Module.saleChance){
            param.put("module", "salechance");
        }else if(module == Module.marketActivity){
            param.put("module", "marketactivity");
        }else{
            param.put("module", module.getName());
        }
        param.put("loadCount", "true");

        mQuickSearchBoxService.getMoreComment(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                onApiFinished();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetMoreCommentResult(module, commentTag, jsonObject);
            }
        });
    }

    /**
     * Parses "page" as a ResultItemComment; hasNext follows the same top-level "hashNext" rule as
     * dealGetMoreResult.
     */
    private void dealGetMoreCommentResult(Module module, long commentTag, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (!jsonObject.has("message") && jsonObject.has("page")) {
                    JSONObject pJsonObject = jsonObject.getJSONObject("page");

                    Type listType = new TypeToken<ResultItemComment>() {
                    }.getType();
                    ResultItemComment mResultItemComment = new Gson().fromJson(pJsonObject.toString(),
                            listType);

                    mResultItemComment.setHasNext(jsonObject.has("hashNext") ? jsonObject.getBoolean("hashNext") : false);


                    if (iQuickSearchBoxCassBacks != null) {
                        for (IQuickSearchBoxCassBack iQuickSearchBoxCassBack : iQuickSearchBoxCassBacks) {
                            iQuickSearchBoxCassBack.onGetMoreCommentResultsSuccess(commentTag, mResultItemComment, module);
                        }

                    }

                } else if (jsonObject.has("message")) {
                    showMessage(jsonObject.getString("message"));
                } else if (jsonObject.has("actionMsg")) {
                    JSONObject actionObject = jsonObject.getJSONObject("actionMsg");
                    if (actionObject.has("message")) {
                        showMessage(actionObject.getString("message"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        onApiFinished();

    }


    /**
     * @param keyword          搜索词
     * @param module           搜索模块
     */
    public void getSuggestion(final long getSuggestionTag, String keyword, final Module module) {
        Map<String, Object> param = new HashMap<>();
        // The module mapping differs from getMore: user becomes "employee" and marketActivity
        // becomes "marketactivity", while saleChance falls through to getName().
        if (module == Module.user) {
            param.put("module", "employee");
        } else if(module == Module.marketActivity){
            param.put("module", "marketactivity");
        }else {
            param.put("module", module.getName());
        }
        // The key is "keyword" in the singular here, unlike "keywords" in the other requests.
        param.put("keyword", keyword);

        mQuickSearchBoxService.getSuggestion(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Unlike the other requests, a failure still reaches listeners: passing null makes
                // dealGetSuggestionResult deliver an empty list before onApiFinished.
                dealGetSuggestionResult(getSuggestionTag, null);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetSuggestionResult(getSuggestionTag, jsonObject);
            }
        });
    }

    /**
     * Always notifies listeners, with an empty list when the reply is null or lacks "page" or
     * "suggestResult". Example: {"page":{"suggestResult":["ab","abc"]}} gives ["ab","abc"];
     * optString turns non-string entries into strings, so [1,true] gives ["1","true"].
     */
    private void dealGetSuggestionResult(long getSuggestionTag, JSONObject jsonObject) {
        ArrayList<String> list = new ArrayList<>();
        if (jsonObject != null && jsonObject.has("page")) {
            JSONObject pageObj = jsonObject.optJSONObject("page");
            if (pageObj != null && pageObj.has("suggestResult")) {
                JSONArray mArray = pageObj.optJSONArray("suggestResult");
                if (mArray != null && mArray.length() > 0) {
                    for (int i = 0, size = mArray.length(); i < size; i++) {
                        list.add(mArray.optString(i));
                    }
                }
            }
        }

        if (iQuickSearchBoxCassBacks != null) {
            for (IQuickSearchBoxCassBack iQuickSearchBoxCassBack : iQuickSearchBoxCassBacks) {
                iQuickSearchBoxCassBack.onGetSuggestionResultsSuccess(getSuggestionTag, list);
            }
        }
        onApiFinished();
    }

    /**
     * Signals to every listener that a request has ended; the listener-based requests reach it on
     * both their success and error paths.
     */
    private void onApiFinished() {
        if (iQuickSearchBoxCassBacks != null) {
            for (IQuickSearchBoxCassBack mIQuickSearchBoxCassBack : iQuickSearchBoxCassBacks) {
                mIQuickSearchBoxCassBack.onApiFinished();
            }
        }
    }

    /**
     * Returns a cold Observable: nothing is sent until the caller subscribes, and results go to
     * that subscriber, not to the listeners. Because observeOn comes before map, the JSON is
     * converted on the main thread.
     */
    public Observable<List<GeneralSearchResultItem>> generalFullSearch(String searchWord) {
        //拿到result
        return mQuickSearchBoxService.getGeneralFullSearch(searchWord, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JSONObject, List<GeneralSearchResultItem>>() {
                    @Override
                    public List<GeneralSearchResultItem> call(JSONObject jsonObject) {
                        // Stays empty when "page" or "result" is missing or a JSONException
                        // occurs, because items is replaced only by the final Gson step.
                        List<GeneralSearchResultItem> items = new ArrayList<>();
                        if (jsonObject.has("page")) {
                            try {
                                JSONObject page = jsonObject.getJSONObject("page");
                                if (page.has("result")) {

                                    /**
                                     * 用creator的name属性补充username属性
                                     */
                                    JSONArray jsonArray = page.getJSONArray("result");
                                    // Edits the array in place. getJSONArray returns the same
                                    // array object, so the second getJSONArray("result") below
                                    // reads the copied values. Example: {"creator":{"name":"x"}}
                                    // becomes {"creator":{"name":"x","username":"x"}}, and any
                                    // existing username is overwritten.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        if (jsonObject1.has("creator")) {
                                            JSONObject creatorJson = jsonObject1.getJSONObject("creator");
                                            if (creatorJson.has("name")) {
                                                creatorJson.put("username", creatorJson.getString("name"));
                                            }
                                        }
                                    }

                                    // GsonUtil.getObjects turns the patched array into
                                    // GeneralSearchResultItem objects.
                                    items = GsonUtil.getObjects(page.getJSONArray("result").toString(), GeneralSearchResultItem.class);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return items;
                    }
                });
    }
}
