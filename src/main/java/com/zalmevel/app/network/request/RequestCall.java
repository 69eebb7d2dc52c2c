package com.zalmevel.app.network.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.Callback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;

import org.json.JSONObject;

import java.io.IOException;

import io.reactivex.Single;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request: run it now (execute*), later with a callback (enqueue), or as a Single; it can
 * be cancelled.
 */
public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    private Call newCall() {
        call = EmOkHttp.getInstance().getOkHttpClient().newCall(request);
        return call;
    }

    /** The body of the answer; null when the request fails. */
    public String execute() {
        try (Response response = newCall().execute()) {
            return response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            return null;
        }
    }

    /** The answer as a JSONObject; null when the request fails or the answer is no JSON object. */
    public JSONObject executeReturnJson() {
        String body = execute();
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            return null;
        }
    }

    /** The "data" of the answer read as the type that baseResponse names; null on failure. */
    public <T> T executeReturnBean(BaseResponse<T> baseResponse) {
        JSONObject json = executeReturnJson();
        if (json == null || !json.has("data")) {
            return null;
        }
        try {
            return new Gson().fromJson(json.opt("data").toString(), baseResponse.getDataType());
        } catch (Exception e) {
            return null;
        }
    }

    /** The whole answer read as a cls, when subscribed; an error when the request fails. */
    public <T> Single<T> toSingle(final Class<T> cls) {
        return Single.fromCallable(() -> {
            try (Response response = newCall().execute()) {
                if (!response.isSuccessful()) {
                    throw new NetException(response, null, response.code());
                }
                String body = response.body() == null ? "" : response.body().string();
                T value = new Gson().fromJson(body, cls);
                if (value == null) {
                    throw new NetException(response, null, response.code());
                }
                return value;
            }
        });
    }

    public <T> void enqueue(final Callback<T> callback) {
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(new NetException(null, e, 0)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        final int code = response.code();
                        MAIN.post(() -> callback.onError(new NetException(response, null, code)));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, response.code());
                    final int code = response.code();
                    MAIN.post(() -> callback.onResponse(result, code));
                } catch (Exception e) {
                    MAIN.post(() -> callback.onError(new NetException(response, e, response.code())));
                } finally {
                    response.close();
                }
            }
        });
    }

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }
}
