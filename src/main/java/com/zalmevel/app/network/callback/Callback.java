package com.zalmevel.app.network.callback;

import com.zalmevel.app.network.utils.NetException;

import okhttp3.Response;

/**
 * Handed the answer of an enqueued request on the main thread: parseNetworkResponse runs on the
 * network thread, then onResponse or onError.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onResponse(T response, int id);

    public abstract void onError(NetException e);

    public void inProgress(long progress, long total, int id) {
    }
}
