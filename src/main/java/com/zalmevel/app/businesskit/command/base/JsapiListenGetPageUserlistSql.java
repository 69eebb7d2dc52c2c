/*
 * Answers listenGetPageUserlist by querying AddressBook records from Realm, either all of them or
 * those matching a caller-supplied Realm query predicate, optionally sorted. It then pages the
 * result and streams the page back in string chunks. execute acknowledges the call at once and
 * runs the query in an asynchronous Realm transaction. Unlike the subtree commands, it keeps no
 * instance list and pages the live results directly. Replies go through webView.callHandler under
 * the command name.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.zalmevel.app.businesskit.model.AddressBook;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类JsapiListenGetPageUserlistSql
 * app.listenGetPageUserlist(param,callback)
 * 需求目的：先获取员工信息，再分页，主要给小程序获取员工列表使用。

 * 参数：
 * param(JSON)：
 *
 *"isall":1,   1表示用所有记录，其它表示sqlStr
 "sqlStr":“depId = ‘5’ and isManager = 1”,  //IOS不需要
 "current":1,  第几页 ，从1开始
 "pageSize":10,  每一页的个数
 "strCount":30000, 字符串的长度，面对大数据返回，会把大字符串进行拆分

 "ascending":1,  1:正序，其它值倒序
 "sortKey":"depId",  按什么字段排序。
 *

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
public class JsapiListenGetPageUserlistSql implements WebProCommand{
    /**
     * Cached from the first rootView seen and reused for later calls.
     */
    private CustomWebView webView;

    @Override
    public String name() {
        return "listenGetPageUserlist";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, final JSONObject param, final CallBackFunction dataCallBack) throws Exception {
        try{
        	dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            if (null == webView)
            webView = rootView.findViewById(R.id.webview);
            RealmDbHelper.getDefault().getRealmDb().executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(@NonNull Realm realm) {
                    try {
                        // This variable holds isall: 1 selects every record, and any other value,
                        // including a missing key read as 0, applies sqlStr.
                        int ascending = param.optInt("isall", 0);
                        String sqlStr = param.optString("sqlStr");

                        int current = param.optInt("current");
                        int pageSize = param.optInt("pageSize", 10);
                        int strCount = param.optInt("strCount", 30000);

                        RealmQuery<AddressBook> rQuery;
                        RealmResults<AddressBook> results;
                        if (ascending == 1) {
                            rQuery = realm.where(AddressBook.class);
                        } else {
                            // rawPredicate parses sqlStr as a Realm query string such as depId =
                            // '5' and isManager = 1; a malformed string throws and is reported by
                            // the catch below.
                            rQuery = realm.where(AddressBook.class).rawPredicate(sqlStr);
                        }
                        String sortKey = param.optString("sortKey");
                        if (!TextUtils.isEmpty(sortKey)) {
                            // The ascending key is read only when sortKey is set; 1 sorts
                            // ascending and any other value descending.
                            int order = param.optInt("ascending", 1);
                            Sort asc = order == 1 ? Sort.ASCENDING : Sort.DESCENDING;
                            results = rQuery.sort(sortKey, asc).findAll();
                        }else{
                            results = rQuery.findAll();
                        }
                        // An empty match sends the no-data reply, which has no error field.
                        if (null == results || results.size() <= 0) {
                            noDataHandle(dataCallBack);
                            return;
                        }

                        // Example: current 1 and pageSize 10 give start 0 and end 10; with 4
                        // matches, end becomes 4 and total is 4.
                        int start = (current - 1) * pageSize;

                        if (start < 0) {
                            start = 0;
                        }

                        int end = start + pageSize;

                        // A start equal to the result count passes this check and yields an empty
                        // page.
                        if (start > results.size()) {
                            noDataHandle(dataCallBack);
                            return;
                        }

                        if (end > results.size()) {
                            end = results.size();
                        }

                        // subList reads from the live results, and copyFromRealm turns that slice
                        // into unmanaged objects for Gson.
                        List<AddressBook> resultList = realm.copyFromRealm(results.subList(start, end));
                        String stringData = GsonUtils.toJson(resultList);
                        String[] split = StringUtils.stringToStringArray(stringData, strCount);

                        // One message is sent per chunk, numbered by showOrder from 1 up to
                        // pageNumber, so the page rebuilds data by concatenating the chunks in
                        // that order.
                        for (int i = 0; i < split.length; i++) {
                            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                            jsonObject.put("showOrder", i + 1);
                            jsonObject.put("pageNumber", split.length);
                            jsonObject.put("pageCount", resultList.size());
                            jsonObject.put("total", results.size());
                            jsonObject.put("data", split[i]);

                            webView.callHandler("listenGetPageUserlist", jsonObject.toString(), dataCallBack);
                        }
                    } catch (Exception e) {
                        // The exception is handled here, so the transaction completes and the
                        // empty OnError handler is not reached; the page gets empty data plus the
                        // exception text.
                        e.printStackTrace();
                        try {
                            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                            jsonObject.put("data", "");
                            jsonObject.put("error", String.valueOf(e));
                            webView.callHandler("listenGetPageUserlist", jsonObject.toString(), dataCallBack);
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(@NonNull Throwable error) {

                }
            });
            }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Sends empty data under the command name when nothing matches or when the page starts past
     * the end.
     */
    private void noDataHandle(CallBackFunction dataCallBack) throws JSONException {
        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
        jsonObject.put("data", "");
        webView.callHandler("listenGetPageUserlist", jsonObject.toString(), dataCallBack);
    }
}
