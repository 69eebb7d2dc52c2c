package com.zalmevel.app.network.callback;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Hands the answer of a request on as a JSONObject, with the HTTP code.
 */
public abstract class JSONCallback extends Callback<JSONObject> {

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body() == null ? "" : response.body().string();
        return new JSONObject(body.isEmpty() ? "{}" : body);
    }
}
