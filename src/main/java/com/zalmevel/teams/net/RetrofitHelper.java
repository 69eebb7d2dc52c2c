/*
 * Builds one shared OkHttp client and three Retrofit instances (main, document and room), each
 * with its own base URL, once in the static initializer when the class is first loaded. Callers
 * get API proxies from createApi, createDocApi and createRoomApi. The set methods change a base
 * URL at runtime by deriving a new Retrofit from the current one, so the client, converters and
 * call adapter carry over. The static block reads the application's cache directory, so the
 * application instance must exist before this class is first used.
 */
package com.zalmevel.teams.net;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.ihsanbal.logging.Level;
import com.ihsanbal.logging.LoggingInterceptor;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.logic.service.CommonService;
import com.zalmevel.teams.net.converter.JSONConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

    /**
     * Default base URLs. initOkHttpClient reads each one once to build its Retrofit, and the
     * matching set method overwrites it later.
     */
    private static String HOST = "https://www.corp.example/";
    private static String HOST_DOC = "https://doc.corp.example/";
    private static String HOST_ROOM = "https://room.corp.example/";


    /**
     * Shared by all three Retrofit instances, so they share one connection pool, one disk cache,
     * the timeouts and the interceptors.
     */
    private static OkHttpClient mOkHttpClient;

    private static Retrofit mRetrofit;

    private static Retrofit mDocRetrofit;

    private static Retrofit mRoomRetrofit;


    /**
     * A null value means getCommonService builds a new proxy on its next call.
     */
    private static CommonService mCommonService;

    static {

        initOkHttpClient();
    }

    public static String getHost() {
        return HOST;
    }

    public static String getDocHost() {
        return HOST_DOC;
    }

    public static String getRoomHost() {
        return HOST_ROOM;
    }

    /**
     * Ignores null or empty input and any string that parses without both a scheme and a host. For
     * example, "host/path" has no scheme, so HOST and mRetrofit stay unchanged.
     */
    public static void setHOST(String UrlHost) {
        if (TextUtils.isEmpty(UrlHost)) {
            return;
        }
        Uri uri = Uri.parse(UrlHost);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return;
        }
        HOST = UrlHost;
        // newBuilder keeps the client, converters and call adapter, so only the base URL changes.
        // Proxies already made from the old instance keep the old URL.
        mRetrofit = mRetrofit.newBuilder().baseUrl(UrlHost).build();
        // Cleared so that the next getCommonService call builds a proxy against the new base URL.
        mCommonService = null;
    }

    public static void setDocHOST(String docHOST) {
        if (TextUtils.isEmpty(docHOST)) {
            return;
        }
        Uri uri = Uri.parse(docHOST);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return;
        }
        HOST_DOC = docHOST;
        // Unlike setHOST, this method has no cached service to clear. Earlier document proxies
        // keep the old URL.
        mDocRetrofit = mDocRetrofit.newBuilder().baseUrl(docHOST).build();
    }

    public static void setRoomHOST(String roomHOST) {
        if (TextUtils.isEmpty(roomHOST)) {
            return;
        }
        Uri uri = Uri.parse(roomHOST);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return;
        }
        HOST_ROOM = roomHOST;
        mRoomRetrofit = mRoomRetrofit.newBuilder().baseUrl(roomHOST).build();
    }

    /**
     * Each call makes a new proxy from the current mRetrofit, so a proxy uses the host that was
     * set when it was created.
     */
    public static <T> T createApi(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }

    public static <T> T createDocApi(Class<T> clazz) {
        return mDocRetrofit.create(clazz);
    }

    public static <T> T createRoomApi(Class<T> clazz) {
        return mRoomRetrofit.create(clazz);
    }


    /**
     * Built lazily from mRetrofit on the first call and reused until setHOST changes the host.
     */
    public static CommonService getCommonService() {
        if (mCommonService == null) {
            mCommonService = createApi(CommonService.class);
        }
        return mCommonService;
    }

    private static void initOkHttpClient() {
        // The outer check avoids taking the lock once the client exists. The inner check, made
        // while holding the class lock, lets only one thread build the client and the Retrofit
        // instances.
        if (mOkHttpClient == null) {
            synchronized (RetrofitHelper.class) {
                if (mOkHttpClient == null) {
                    // 10 * 1024 * 1024 = 10,485,760 bytes, kept in "HttpCache" under the
                    // application's cache directory.
                    int cacheSize = 10 * 1024 * 1024;
                    Cache cache = new Cache(new File(ETeamsApplication.getInstance().getCacheDir(), "HttpCache"), cacheSize);
                    // OkHttp runs application interceptors in the order they were added, so
                    // logging runs before EteamsInterceptor. Network interceptors run as Stetho,
                    // then RedirectInterceptor. Connect, write and read timeouts are 8 seconds
                    // each.
                    mOkHttpClient = new OkHttpClient.Builder()
                            .cache(cache)
                            .addInterceptor(new LoggingInterceptor.Builder()
                                    .loggable(false)
                                    .setLevel(Level.BASIC)
                                    .log(4)
                                    .request("Req")
                                    .response("Res")
                                    .addHeader("version", "4.0.76")
                                    .build())
                            .addNetworkInterceptor(new StethoInterceptor())
                            .retryOnConnectionFailure(true)
                            .connectTimeout(8, TimeUnit.SECONDS)
                            .writeTimeout(8, TimeUnit.SECONDS)
                            .readTimeout(8, TimeUnit.SECONDS)
                            .addInterceptor(new EteamsInterceptor())
                            .addNetworkInterceptor(new RedirectInterceptor())
                            .build();

                    // Retrofit tries converter factories in the order they were added, so
                    // JSONConverterFactory gets the first chance at each type and Gson handles the
                    // types it declines.
                    mRetrofit = new Retrofit.Builder()
                            .baseUrl(getHost())
                            .client(mOkHttpClient)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(JSONConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    // Same setup as mRetrofit; only the base URL differs.
                    mDocRetrofit = new Retrofit.Builder()
                            .baseUrl(getDocHost())
                            .client(mOkHttpClient)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(JSONConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    mRoomRetrofit = new Retrofit.Builder()
                            .baseUrl(getRoomHost())
                            .client(mOkHttpClient)
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .addConverterFactory(JSONConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
    }

    /**
     * Registered as a network interceptor, so it sees each raw response, including redirects
     * before OkHttp follows them. It never alters the response. It only broadcasts
     * "com.zalmevel.teams.apierror" with the status code as "code".
     */
    private static class RedirectInterceptor implements Interceptor {

        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            // The request proceeds first so the status and headers of this one network hop can be
            // checked.
            Response response = chain.proceed(chain.request());
            int code = response.code();
            String location = response.header("Location");
            // Broadcasts only when isEteamsHost accepts the request host and the response is 403,
            // 503, or a redirect whose Location contains "remind/update". For example, a 302 to
            // ".../remind/update" broadcasts, while a 302 elsewhere or a 404 does not. The
            // url().url() call converts OkHttp's HttpUrl to java.net.URL to read the host.
            if (APIConst
                    .isEteamsHost(response
                            .request()
                            .url()
                            .url()
                            .getHost())
                    && (code == 403 ||
                    code == 503 ||
                    (response.isRedirect() && !TextUtils.isEmpty(location) && location.contains("remind/update")))) {
                Intent intent = new Intent("com.zalmevel.teams.apierror");
                intent.putExtra("code", code);
                ETeamsApplication.getInstance().sendBroadcast(intent);
            }
            // The response is returned as it came, so OkHttp still follows the redirect and
            // callers still receive the 403 or 503.
            return response;
        }
    }
}
