/*
 * Builds and sends the app's HTTP requests. Most methods add the session id, client name and app
 * version, then put the host from getHost in front of a relative path. They log the URL with the
 * session id masked and show a toast when there is no connection. Each request then goes to
 * AQuery, or to the loopj AsyncHttpClient for streamed downloads and multipart uploads. The
 * context sits in a static field set by the constructor, so getAbsoluteUrl reads the context
 * stored by the latest instance.
 */
package com.zalmevel.teams.net;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Client;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class ApiDataClient extends APIConst {

	/**
	 * Log tag, also used by ApiCallback.
	 */
	public final static String TAG = ApiDataClient.class.getSimpleName();

	/**
	 * Static, so all instances and the static getAbsoluteUrl share the application context of the
	 * last instance built.
	 */
	private static Context mContext;

	private AQuery aQuery;
	private AsyncHttpClient asyncHttpClient;

	public ApiDataClient(Context context) {
		// The application context is stored here, while AQuery is built from the context passed
		// in.
		ApiDataClient.mContext = context.getApplicationContext();
		aQuery = new AQuery(context);
	}

	/**
	 * Plain concatenation: relativeUrl is appended exactly as given to the host string, with no
	 * slash handling.
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		return getHost(mContext) + relativeUrl;
	}

	/* 日志中隐藏 jsessionid 的值 */
	private static String hideSessionId(String text) {
		// Masks the value up to the next &. For example, "x?jsessionid=abc&client=android" becomes
		// "x?jsessionid=***&client=android".
		return text.replaceAll("jsessionid=[^&]*", "jsessionid=***");
	}

	public AQuery getAQuery() {
		return aQuery;
	}

	public void get(String url, Map<String, Object> params,
			ApiCallback<JSONObject> callback) {
		// 30-second timeout, in milliseconds, on the AQuery callback.
		callback.timeout(30000);

		// A null map is replaced with a new one. A caller's map is changed in place by the three
		// puts below.
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put("jsessionid", SharedPreferencesUtil.getSessionId(mContext));
		params.put("client", Client.android.name());
		params.put("version", Utility.getVersion(mContext));

		// Joins the entries as key=value, with ? before the first and & between the rest. Values
		// are URI-encoded and must be non-null. The order follows the map's iteration order, so a
		// HashMap gives no fixed order.
		String param = "?";
		int j = 0;
		for (Entry<String, Object> entry : params.entrySet()) {

			if (j == 0) {
				param += entry.getKey() + "=" + Uri.encode(entry.getValue().toString());
			} else {
				param += "&" + entry.getKey() + "="
						+ Uri.encode(entry.getValue().toString());
			}
			j++;
		}

		LogUtil.i(TAG, "GET: " + hideSessionId(getAbsoluteUrl(url) + param));

		// The toast only warns; the request below is still sent when offline.
		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		// url and the query string are joined before the host is added, giving host + url +
		// ?params.
		aQuery.ajax(getAbsoluteUrl(url + param), JSONObject.class, callback);

	}

	/**
	 * Same as get, except url is used as a full address without the host prefix, and nothing is
	 * logged.
	 */
	public void getUrl(String url, Map<String, Object> params,
			ApiCallback<JSONObject> callback) {
		callback.timeout(30000);

		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put("jsessionid", SharedPreferencesUtil.getSessionId(mContext));
		params.put("client", Client.android.name());
		params.put("version", Utility.getVersion(mContext));

		String param = "?";
		int j = 0;
		for (Entry<String, Object> entry : params.entrySet()) {

			if (j == 0) {
				param += entry.getKey() + "=" + Uri.encode(entry.getValue().toString());
			} else {
				param += "&" + entry.getKey() + "="
						+ Uri.encode(entry.getValue().toString());
			}
			j++;
		}

		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		aQuery.ajax(url + param, JSONObject.class, callback);

	}

	/**
	 * Adds no session, client or version parameters and sets no timeout. params must be non-null,
	 * and url is used without the host prefix.
	 */
	public void getSearchNearby(String url, Map<String, Object> params,
			ApiCallback<JSONObject> callback) {
		String param = "?";
		int j = 0;
		for (Entry<String, Object> entry : params.entrySet()) {

			if (j == 0) {
				param += entry.getKey() + "=" + Uri.encode(entry.getValue().toString());
			} else {
				param += "&" + entry.getKey() + "="
						+ Uri.encode(entry.getValue().toString());
			}
			j++;
		}

		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		LogUtil.i(TAG, "GET: " + url + param);
		aQuery.ajax(url + param, JSONObject.class, callback);
	}

	/**
	 * Here the query string is built only for the log line, and its values are not encoded. The
	 * map itself is passed to AQuery as the request parameters.
	 */
	public void post(String url, Map<String, Object> params,
			ApiCallback<JSONObject> callback) {
		callback.timeout(30000);

		if (params == null) {
			params = new HashMap<String, Object>();
		}
		// The teamsLogin call sends no jsessionid and is also left out of the log below.
		if (!url.equals("teamsLogin")) {
			params.put("jsessionid",
					SharedPreferencesUtil.getSessionId(mContext));
		}
		params.put("client", Client.android.name());
		params.put("version", Utility.getVersion(mContext));
		String param = "?";
		int j = 0;
		for (Entry<String, Object> entry : params.entrySet()) {

			if (j == 0) {
				param += entry.getKey() + "=" + entry.getValue();
			} else {
				param += "&" + entry.getKey() + "=" + entry.getValue();
			}
			j++;
		}
		String absoluteUrl = getAbsoluteUrl(url);

		if (!url.equals("teamsLogin")) {
			LogUtil.i(TAG, "POST: " + hideSessionId(absoluteUrl + param));
		}
		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		// Because a params map is passed, AQuery sends the parameters as a POST body.
		aQuery.ajax(absoluteUrl, params, JSONObject.class, callback);
	}

	public void post(String url, JSONObject params,
			ApiCallback<JSONObject> callback) {
		callback.timeout(30000);

		// For every path except teamsLogin, session, client and version go into the URL's query
		// string, since the JSON object is the body. For these paths, url must not already contain
		// a ?.
		if (!url.equals("teamsLogin")) {
			url += "?" + "jsessionid=" + SharedPreferencesUtil.getSessionId(mContext)
					+ "&client=" + Client.android.name() + "&version="
					+ Utility.getVersion(mContext);
		}

		String absoluteUrl = getAbsoluteUrl(url);
		LogUtil.i(TAG, "POST: " + hideSessionId(absoluteUrl) + params.toString());
		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		aQuery.post(absoluteUrl, params, JSONObject.class, callback);
	}

	public void post(String url, JSONObject params,
			ApiCallback<JSONObject> callback, boolean flag) {
		callback.timeout(30000);

		// Parameters are joined with & for every url, so url is expected to already carry a query
		// string.
		url += "&" + "jsessionid=" + SharedPreferencesUtil.getSessionId(mContext)
				+ "&client=" + Client.android.name() + "&version="
				+ Utility.getVersion(mContext);

		String absoluteUrl = getAbsoluteUrl(url);
		LogUtil.i(TAG, "POST: " + hideSessionId(absoluteUrl) + params.toString());
		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		aQuery.post(absoluteUrl, params, JSONObject.class, callback);
	}

	public void downloadFile(String url, BinaryHttpResponseHandler callback) {
		downloadFile(url, false, callback);
	}

	/**
	 * ispdfurl chooses & or ? as the separator before the session parameters, for URLs that do or
	 * do not already have a query string. Each call uses a new AsyncHttpClient, with no timeout
	 * set and no connection check.
	 */
	public void downloadFile(String url, boolean ispdfurl,
			BinaryHttpResponseHandler callback) {
		AsyncHttpClient httpClient = new AsyncHttpClient();

		if (ispdfurl) {
			url += "&" + "jsessionid=" + SharedPreferencesUtil.getSessionId(mContext)
					+ "&client=" + Client.android.name() + "&version="
					+ Utility.getVersion(mContext);
			LogUtil.i(TAG, "DOWNLOAD: " + hideSessionId(getAbsoluteUrl(url)));
			httpClient.get(getAbsoluteUrl(url), callback);
		} else {
			url += "?" + "jsessionid=" + SharedPreferencesUtil.getSessionId(mContext)
					+ "&client=" + Client.android.name() + "&version="
					+ Utility.getVersion(mContext);
			LogUtil.i(TAG, "DOWNLOAD: " + hideSessionId(getAbsoluteUrl(url)));
			httpClient.get(getAbsoluteUrl(url), callback);
		}
	}

	/**
	 * Puts a fixed download host in front of url and requests it with no session parameters and no
	 * logging.
	 */
	public void downloadFileWithVersion(String url, boolean ispdfurl,
			BinaryHttpResponseHandler callback) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		url = "http://dl.vendor.example/" + url;
		httpClient.get(url, callback);
	}

	/**
	 * AQuery writes the response to the file at path and passes the File to the callback.
	 */
	public void downloadFile(String url, String path,
			ApiCallback<File> callback) {
		callback.timeout(30000);
		url += "?" + "jsessionid=" + SharedPreferencesUtil.getSessionId(mContext)
				+ "&client=" + Client.android.name() + "&version="
				+ Utility.getVersion(mContext);
		LogUtil.i(TAG, "DOWNLOAD: " + hideSessionId(getAbsoluteUrl(url)));
		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		aQuery.download(getAbsoluteUrl(url), new File(path), callback);
	}

	/**
	 * Like the map post, but params must be non-null because it is changed directly. The query
	 * string only feeds the log.
	 */
	public void upload(String url, Map<String, Object> params,
			ApiCallback<JSONObject> callback) {
		callback.timeout(30000);

		if (!url.equals("teamsLogin")) {
			params.put("jsessionid",
					SharedPreferencesUtil.getSessionId(mContext));
		}
		params.put("client", Client.android.name());
		params.put("version", Utility.getVersion(mContext));
		String getParam = "?";
		int j = 0;
		for (Entry<String, Object> entry : params.entrySet()) {

			if (j == 0) {
				getParam += entry.getKey() + "=" + entry.getValue();
			} else {
				getParam += "&" + entry.getKey() + "=" + entry.getValue();
			}
			j++;
		}
		String absoluteUrl = getAbsoluteUrl(url);
		LogUtil.i(TAG, "upload: " + hideSessionId(absoluteUrl + getParam));
		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		aQuery.ajax(absoluteUrl, params, JSONObject.class, callback);
	}

	/* 使用AsyncHttpClient 上传数据 */
	public void upload(String url, com.loopj.android.http.RequestParams params,
			com.loopj.android.http.AsyncHttpResponseHandler callback) {
		// The loopj client is created on first use with a 30-second timeout, then reused by this
		// instance.
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.setTimeout(30000);
		}

		// Session, client and version are added to the multipart params, not to the URL.
		if (!url.equals("teamsLogin")) {
			params.put("jsessionid",
					SharedPreferencesUtil.getSessionId(mContext));
		}
		params.put("client", Client.android.name());
		params.put("version", Utility.getVersion(mContext));

		String absoluteUrl = getAbsoluteUrl(url);
		LogUtil.i(TAG, "upload: " + hideSessionId(absoluteUrl + params.toString()));

		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		asyncHttpClient.post(absoluteUrl, params, callback);
	}

	/* 返回类型为String */
	public void uploadIntSig(String url, Map<String, Object> params,
			ApiCallback<String> callback) {
		callback.timeout(30000);

		// The url is used as given, with no host prefix or session parameters, and the response
		// arrives as a String.
		String absoluteUrl = url;
		LogUtil.i(TAG, "uploadIntSig: " + absoluteUrl);
		if (!Utility.isConnnection(mContext)) {
			Toast.makeText(mContext, R.string.message_network_not_connected,
					Toast.LENGTH_SHORT).show();
		}
		aQuery.ajax(absoluteUrl, params, String.class, callback);
	}

	public void uploadIntsigCancel() {
		// Stops uploadIntSig requests through AQuery's ajaxCancel; no handle to a single request
		// is kept.
		aQuery.ajaxCancel();
	}

}
