// Stand-in for android-query (AQuery), which is not on the class path: no served version (0.24.3, 0.25.9) has
// post(String, JSONObject, Class, AjaxCallback) or callback params visible to
// subclasses, which net/ApiDataClient and logic/WechatManage use. The app's HTTP requests: GET, form POST
// (multipart when a value is a File or byte[]), JSON POST, GET saved to a file; answers go to the callback on
// the main thread.
package com.androidquery;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AQuery {

    private final Context context;
    private final List<AjaxCallback<?>> running = new ArrayList<>();

    public AQuery(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** GET url; the answer is turned into type. */
    public <K> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback) {
        return start(url, null, null, type, callback);
    }

    /** POST the params as a form to url. */
    public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> callback) {
        return start(url, params, null, type, callback);
    }

    /** POST the JSON object as the body to url. */
    public <K> AQuery post(String url, JSONObject params, Class<K> type, AjaxCallback<K> callback) {
        return start(url, null, params == null ? new JSONObject() : params, type, callback);
    }

    /** GET url and save the answer as the file target. */
    public AQuery download(String url, File target, AjaxCallback<File> callback) {
        return start(url, null, null, File.class, callback.targetFile(target));
    }

    /** Drops the answers of the requests that this AQuery started and that have not answered yet. */
    public void ajaxCancel() {
        synchronized (running) {
            for (AjaxCallback<?> callback : running) {
                callback.abort();
            }
            running.clear();
        }
    }

    private <K> AQuery start(String url, Map<String, ?> form, JSONObject json, Class<K> type, AjaxCallback<K> callback) {
        synchronized (running) {
            for (int i = running.size() - 1; i >= 0; i--) {
                if (running.get(i).isDone()) {
                    running.remove(i);
                }
            }
            running.add(callback);
        }
        File cacheDir = context == null ? null : new File(context.getCacheDir(), "aquery");
        callback.async(url, form, json, type, cacheDir);
        return this;
    }
}
