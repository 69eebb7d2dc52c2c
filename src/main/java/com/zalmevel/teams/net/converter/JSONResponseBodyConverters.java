/*
 * Turns a Retrofit response body into an org.json JSONArray or JSONObject. It reads the whole body
 * as text and parses it. Each converter is a stateless singleton reached through INSTANCE.
 */
package com.zalmevel.teams.net.converter;

import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

class JSONResponseBodyConverters {

    private JSONResponseBodyConverters() {}

    static final class JSONArrayResponseBodyConverter implements Converter<ResponseBody, JSONArray> {
        static final JSONArrayResponseBodyConverter INSTANCE = new JSONArrayResponseBodyConverter();

        @Override
        public JSONArray convert(@NonNull ResponseBody value) throws IOException {
            try {
                // value.string() reads the whole body into memory. An IOException from that read
                // reaches the caller, while a JSON parse failure is logged and returned as null.
                return new JSONArray(value.string());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    static final class JSONObjectResponseBodyConverter implements Converter<ResponseBody, JSONObject> {
        static final JSONObjectResponseBodyConverter INSTANCE = new JSONObjectResponseBodyConverter();

        @Override
        public JSONObject convert(@NonNull ResponseBody value) throws IOException {
            try {
                // Follows the same rule as the array converter: text that is not a JSON object
                // yields null rather than an exception.
                return new JSONObject(value.string());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
