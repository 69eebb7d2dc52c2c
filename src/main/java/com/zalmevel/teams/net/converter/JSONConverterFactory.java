package com.zalmevel.teams.net.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts response bodies to org.json JSONObject / JSONArray (and plain String), and JSONObject /
 * JSONArray request bodies to application/json. Other types are left to the next factory (Gson).
 */
public class JSONConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static JSONConverterFactory create() {
        return new JSONConverterFactory();
    }

    private JSONConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        if (type == JSONObject.class) {
            return new Converter<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody value) throws IOException {
                    try {
                        String text = value.string();
                        // An empty body gives an empty object rather than an error.
                        return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
                    } catch (JSONException e) {
                        throw new IOException(e);
                    } finally {
                        value.close();
                    }
                }
            };
        }
        if (type == JSONArray.class) {
            return new Converter<ResponseBody, JSONArray>() {
                @Override
                public JSONArray convert(ResponseBody value) throws IOException {
                    try {
                        String text = value.string();
                        return text.trim().isEmpty() ? new JSONArray() : new JSONArray(text);
                    } catch (JSONException e) {
                        throw new IOException(e);
                    } finally {
                        value.close();
                    }
                }
            };
        }
        if (type == String.class) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        if (type == JSONObject.class || type == JSONArray.class) {
            return new Converter<Object, RequestBody>() {
                @Override
                public RequestBody convert(Object value) {
                    return RequestBody.create(MEDIA_TYPE, value.toString());
                }
            };
        }
        return null;
    }
}
