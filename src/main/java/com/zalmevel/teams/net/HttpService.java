package com.zalmevel.teams.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Plain HTTP calls outside Retrofit: blocking GET and JSON POST that return the body text ("" on
 * any failure), and the download of an IM file by its id into the cache folder.
 */
public class HttpService {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * GET url and return the body, on the calling thread.
     */
    public static String process(String url) {
        return execute(new Request.Builder().url(url).get().build());
    }

    /**
     * POST json to url and return the body, on the calling thread.
     */
    public static String postJson(String url, String json) {
        return execute(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build());
    }

    private static String execute(Request request) {
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                return body.string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Downloads the file with this IM file id into cacheDir/imfile, unless it is there already;
     * the callback runs on the main thread with the saved path.
     */
    public static void downloadFile(String fileId, final DownloadCallback callback) {
        String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(fileId);
        File dir = new File(ETeamsApplication.getInstance().getCacheDir(), "imfile");
        final File target = new File(dir, String.valueOf(fileId.hashCode()));
        if (target.exists() && target.length() > 0) {
            callback.onSuccess(target.getAbsolutePath());
            return;
        }
        if (TextUtils.isEmpty(url) || (!dir.exists() && !dir.mkdirs())) {
            callback.onFailed();
            return;
        }
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                postFailed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    postFailed(callback);
                    return;
                }
                File part = new File(target.getPath() + ".part");
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    part.delete();
                    postFailed(callback);
                    return;
                } finally {
                    response.close();
                }
                if (!part.renameTo(target)) {
                    postFailed(callback);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(target.getAbsolutePath());
                    }
                });
            }
        });
    }

    private static void postFailed(final DownloadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }
}
