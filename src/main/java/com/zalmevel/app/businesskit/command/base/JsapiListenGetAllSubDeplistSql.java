/*
 * Answers the listenGetAllSubDeplist bridge call by collecting a department and all of its
 * descendants from Realm, cutting one page out of that list and streaming it back to the page in
 * string chunks. execute acknowledges the call at once, then runs the query in an asynchronous
 * Realm transaction. Inside it, getSubDep walks the parentId tree depth first and fills the
 * instance list all, which is cleared at the start of each run. Data, no-data and error replies
 * all go out through webView.callHandler under the command name.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.model.DepartmentModel;
import com.zalmevel.app.businesskit.util.RealmDbHelper;
import com.zalmevel.app.businesskit.util.StringUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类JsapiListenGetAllSubDeplistSql
 * app.listenGetAllSubDeplist(param，callback)
 * 需求目的：先获取所有的子部门，再分页，主要给小程序获取部门列表使用。

 * 参数：
 * param(JSON)：

 "depId":"0-0",  最顶层部门id
 "type":0,  0表示正式组织架构;1:表示临时架构
 "current":1,  第几页 ，从1开始
 "pageSize":10,  每一页的个数
 "strCount":30000, 字符串的长度，面对大数据返回，会把大字符串进行拆分
 "ascending":1,  1:正序，其它值倒序
 "sortKey":"depId"  按什么字段排序。


 callback(function)
 回调数据(JSON)：
 {
 "errCode": 0,
 "errMsg": "",
 "error": “”,   //object
 "showOrder":1,  //分段数据的当前批次，如果没有分段，则为1
 "pageNumber":1,  //分段数据的总批次数。如果没有分段，则为1
 "pageCount":100，  // 当前批次的数据大小长度。
 "total":500,  //总数
 "data":"[{\"depId\":\"0-0\",\"name\":\"公司1\"},{\"depId\":\"0-1\",\"name\":\"公司2\"},{\"depId\":\"0-2\",\"name\":\"公司3\"},{\"depId\":\"0-3\",\"name\":\"公司4\"},...]"
 }
 */
public class JsapiListenGetAllSubDeplistSql implements WebProCommand{

    /**
     * Looked up from the first rootView passed in and reused for every later call, including from
     * the background transaction callbacks.
     */
    private CustomWebView webView;
    /**
     * Accumulator shared by execute and getSubDep; for the current request it holds the root
     * department followed by its descendants.
     */
    private List<DepartmentModel> all = new ArrayList<>();

    @Override
    public String name() {
        return "listenGetAllSubDeplist";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, final JSONObject param, final CallBackFunction dataCallBack) throws Exception {
        try {
        	dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            if (null == webView)
            webView = rootView.findViewById(R.id.webview);
            // executeTransactionAsync runs the block on a Realm background thread, so execute
            // returns before any data is sent.
            RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    try {
                        String depId = param.optString("depId");
                        int type = param.optInt("type", 0);


                        // A missing current reads as 0, which the start clamp below turns into the
                        // first page.
                        int current = param.optInt("current");
                        int pageSize = param.optInt("pageSize", 10);
                        int strCount = param.optInt("strCount", 30000);

                        int ascending = param.optInt("ascending", 1);
                        String sortKey = param.optString("sortKey");
                        Sort asc = ascending == 1 ? Sort.ASCENDING : Sort.DESCENDING;

                        all.clear();
                        // The requested department is added first so it comes ahead of its
                        // descendants.
                        List<DepartmentModel> list = realm.where(DepartmentModel.class).equalTo("depId", depId).findAll();
                        all.addAll(list);

                        // getSubDep appends into this same field and returns it, so the assignment
                        // keeps the root added above. Example: root R with children A and B, where
                        // A has A1 and B has B1, yields [R, A, B, A1, B1].
                        all = getSubDep(realm, depId, true, sortKey, asc);
                        if (null == all || all.size() <= 0) {
                            noDataHandle(dataCallBack);
                            return;
                        }

                        // Example: current 3 and pageSize 10 give start 20 and end 30; with 25
                        // items, end is clipped to 25, so items 20 to 24 are sent and total is 25.
                        int start = (current - 1) * pageSize;

                        if (start < 0) {
                            start = 0;
                        }

                        int end = start + pageSize;

                        // Only a start past the end counts as no data; a start equal to the size
                        // yields an empty sublist that still goes through serialization.
                        if (start > all.size()) {
                            noDataHandle(dataCallBack);
                            return;
                        }

                        if (end > all.size()) {
                            end = all.size();
                        }

                        // copyFromRealm detaches the page from the transaction's Realm so Gson
                        // serializes plain objects.
                        List<DepartmentModel> resultList = realm.copyFromRealm(all.subList(start, end));
                        String stringData = GsonUtils.toJson(resultList);
                        String[] split = StringUtils.stringToStringArray(stringData, strCount);

                        // Each piece is sent as its own message, with showOrder as its 1-based
                        // position and pageNumber as the piece count. Three pieces therefore
                        // arrive as 1 of 3, 2 of 3 and 3 of 3, and the page must join the data
                        // strings in that order.
                        for (int i = 0; i < split.length; i++) {
                            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                            jsonObject.put("showOrder", i + 1);
                            jsonObject.put("pageNumber", split.length);
                            jsonObject.put("pageCount", resultList.size());
                            jsonObject.put("total", all.size());
                            jsonObject.put("data", split[i]);

                            webView.callHandler("listenGetAllSubDeplist", jsonObject.toString(), dataCallBack);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrowing turns the failure into a transaction error, so the OnError
                        // callback below sends the error reply.
                        throw new RuntimeException(e);
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(@NonNull Throwable error) {
                    try {
                        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                        jsonObject.put("data", "");
                        // String.valueOf gives the text null when the error has no message, so the
                        // errMsg key is still written.
                        jsonObject.put("errMsg", String.valueOf(error.getMessage()));
                        jsonObject.put("error", String.valueOf(error));
                        webView.callHandler("listenGetAllSubDeplist", jsonObject.toString(), dataCallBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Depth-first collector. Each call queries the children whose parentId is depId, sorted by
     * sortKey within that sibling group when one is given. It appends them to all when getAll is
     * true, then recurses into every child with a non-empty depId. Recursive calls pass true, so
     * getAll false skips only the first level.
     */
    private List<DepartmentModel> getSubDep(Realm realm, String depId, boolean getAll, String sortKey, Sort asc) {
        RealmQuery<DepartmentModel> rQuery = realm.where(DepartmentModel.class).equalTo("parentId", depId);
        RealmResults<DepartmentModel> results;
        if (!TextUtils.isEmpty(sortKey)) {
            results = rQuery.sort(sortKey, asc).findAll();
        } else {
            results = rQuery.findAll();
        }
        if (getAll) {
            all.addAll(results);
        }
        for (int i = 0; i < results.size(); i++) {
            DepartmentModel ddd = results.get(i);
            String depId0 = ddd.getDepId();
            if (!TextUtils.isEmpty(depId0)) {
                getSubDep(realm, depId0, true, sortKey, asc);
            }
        }
        return all;
    }

    /**
     * Sends the empty-data reply under the command name; used both for an empty tree and for a
     * page that starts past the end.
     */
    private void noDataHandle(CallBackFunction dataCallBack) throws JSONException {
        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
        jsonObject.put("data", "");
        webView.callHandler("listenGetAllSubDeplist", jsonObject.toString(), dataCallBack);
    }
}
