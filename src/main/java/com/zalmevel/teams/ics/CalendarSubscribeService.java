/*
 * Keeps a list of calendar subscriptions refreshed in the background. Each start reloads the
 * cached list from local storage and restarts a Timer whose task goes through the list,
 * downloading each http or https subscription and parsing it into events. On success, the events
 * are copied into the cached entry, and the whole list is written back and pushed to the calendar
 * through CalendarReminderUtils. Downloads are RxJava Observables that work on the io scheduler
 * and deliver on the main thread. All of them are gathered in one CompositeSubscription, which
 * onDestroy cancels together with the timer.
 */
package com.zalmevel.teams.ics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.util.CalendarReminderUtils;

import ical4android.Event;
import ical4android.InvalidCalendarException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * <p>
 * Description: 日历订阅读取加载service
 * </p>
 *
 */
public class CalendarSubscribeService extends Service {

    // 第一次延时60s
    private static final long DELAY_TIME = 1000 * 60;
    // 每隔时间
    private static final long PERIOD_TIME = 1000 * 60 * 60 * 24;
    /**
     * Holds every refresh subscription, so onDestroy can cancel loads still in flight.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    // 本地缓存的日历订阅数据
    private ArrayList<ResourceInfo> mCalendarList;
    // 定期更新使用的timer
    private Timer mTimer;

    @Override
    public void onCreate() {
        // 日历数据集合
        mCalendarList = new ArrayList<ResourceInfo>();
        // An empty placeholder only, since onStartCommand replaces it with the cached list before
        // any refresh runs.
        super.onCreate();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 读取本地缓存
        mCalendarList = CalendarReminderUtils.readCalendarFromLocal(this);

        // 使用timer来定期更新数据
        if (mTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the old one is stopped and a fresh
            // one made, leaving one periodic task at a time.
            mTimer.cancel();
        }
        mTimer = new Timer();
        // Every start command replaces the previous Timer. The first refresh runs 60 s later, then every
        // 86,400,000 ms (24 h), on the timer's own thread.
        mTimer.schedule(new PeriodTask(), DELAY_TIME, PERIOD_TIME);

        return super.onStartCommand(intent, flags, startId);
    }

    //ResourceInfo的update刷新日历数据
    public void updateBatchCalendar() {
        // Runs on the timer thread. Each entry starts an asynchronous load, so this returns before
        // any download finishes. A null cache list means nothing is refreshed.
        if (mCalendarList != null) {
            for (ResourceInfo resourceInfo : mCalendarList) {
                obtainNewCalendar(resourceInfo);
            }
        }
    }

    //更新资源订阅
    public void obtainNewCalendar(final ResourceInfo resourceInfo) {
        if (resourceInfo != null && resourceInfo.getUrl() != null) {

            // 确保是一个http的资源
            String resourceUrl = null;

            // 预处理
            if (resourceInfo.getUrl() != null && resourceInfo.getUrl().toString() != null && (resourceInfo.getUrl().toString().contains("http:") || resourceInfo.getUrl().toString().contains("https:"))) {
                resourceUrl = resourceInfo.getUrl().toString();
            }

            if (!TextUtils.isEmpty(resourceUrl)) {
                compositeSubscription.add(
                        rxLoadCalendarInfo(resourceUrl, resourceInfo).subscribe(new rx.Subscriber<ResourceInfo>() {

                            @Override
                            public void onCompleted() {

                            }

                            // A failed load leaves the cached entry and the local files unchanged,
                            // and the failure is not reported further.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ResourceInfo newInfo) {

                                // Runs on the main thread. resourceInfo is the element from
                                // mCalendarList itself, so updating it in place and then writing
                                // the whole list stores the new events.
                                if (newInfo != null && newInfo.getEvents() != null) {
                                    // update the resource infomation
                                    resourceInfo.setEvents(newInfo.getEvents());
                                    resourceInfo.setEventsFound(newInfo.getEventsFound());

                                    // update the file cache
                                    if (mCalendarList != null) {
                                        //写入本地
                                        CalendarReminderUtils.writeCalendarToLocal(CalendarSubscribeService.this, mCalendarList);
                                        // 更新最新的日历数据
                                        CalendarReminderUtils.updateCalendarEvent(CalendarSubscribeService.this, mCalendarList);
                                    }
                                }
                            }
                        })
                );

            }
        }
    }

    /**
     * Connects and parses on the io scheduler and delivers results on the main thread. Status, URL
     * and any exception are recorded on the returned ResourceInfo. The subscription's credentials,
     * when it has any, go with every request.
     */
    public Observable<ResourceInfo> rxLoadCalendarInfo(final String resourceUrl, final ResourceInfo subscription) {
        // The work runs again on every subscribe, so each subscriber triggers its own download.
        return Observable.create(new Observable.OnSubscribe<ResourceInfo>() {
            @Override
            public void call(Subscriber<? super ResourceInfo> subscriber) {
                // A fresh object carries the result, and the caller copies only the events and
                // their count into the cached entry.
                ResourceInfo resourceInfo = new ResourceInfo();
                InputStream inputStream = null;
                try {
                    URL url = new URL(resourceUrl);
                    resourceInfo.setUrl(url);
                    URLConnection conn = null;
                    // Each pass makes one request and follows at most one redirect. For example, a
                    // chain of three redirects reaches its target on the fourth of at most five
                    // attempts.
                    int maxRedirects = 5;
                    boolean needRetry = true;
                    int retries = 0;

                    while (needRetry && (retries < maxRedirects)) {
                        try {
                            conn = url.openConnection();
                            conn.setConnectTimeout(7000);
                            conn.setReadTimeout(20000);
                            if (conn instanceof HttpsURLConnection) {
                                MTMLoader.prepareHttpsURLConnection(CalendarSubscribeService.this, (HttpsURLConnection) conn);
                            }
                            if (conn instanceof HttpURLConnection) {
                                HttpURLConnection httpConn = (HttpURLConnection) conn;
                                conn.setRequestProperty("User-Agent", Constants.USER_AGENT);
                                // Redirects are followed by hand, so that the User-Agent and
                                // credentials go with every hop and permanent moves can be
                                // recorded.
                                httpConn.setInstanceFollowRedirects(false);
                                if (subscription != null && subscription.isAuthRequired()) {
                                    conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((subscription.getUsername() + ":" + subscription.getPassword()).getBytes(), Base64.NO_WRAP));
                                }
                                // getResponseCode sends the request, so every request property has
                                // to be set before this line.
                                resourceInfo.setStatusCode(httpConn.getResponseCode());
                                resourceInfo.setStatusMessage(httpConn.getResponseMessage());
                                String location = httpConn.getHeaderField("Location");
                                // A 302 with Location "/new.ics" is resolved against the current
                                // URL and fetched on the next pass. Only a 301 replaces the stored
                                // URL, and a 3xx without Location ends the loop.
                                if (((resourceInfo.getStatusCode() / 100) == 3) && (location != null)) {
                                    url = new URL(url, location);
                                    needRetry = true;
                                    if (resourceInfo.getStatusCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                                        resourceInfo.setUrl(url);
                                    }
                                } else {
                                    needRetry = false;
                                }
                            } else {
                                // Connections that are not HTTP have no status, so they are
                                // treated as 200 and read directly.
                                needRetry = false;
                                resourceInfo.setStatusCode(HttpURLConnection.HTTP_OK);
                            }


                            // Any code other than 200, including a redirect on the last allowed
                            // pass, drops the connection, so nothing is parsed and only the status
                            // reaches the subscriber.
                            if (resourceInfo.getStatusCode() != HttpURLConnection.HTTP_OK) {
                                if (conn instanceof HttpURLConnection) {
                                    ((HttpURLConnection) conn).disconnect();
                                }
                                conn = null;
                            }
                        } catch (IOException ex) {
                            // A connection failure ends the whole call with onError and returns
                            // before any onNext.
                            needRetry = false;
                            resourceInfo.setException(ex);
                            if (conn instanceof HttpURLConnection) {
                                ((HttpURLConnection) conn).disconnect();
                            }
                            subscriber.onError(ex);
                            return;
                        }
                        retries++;
                    }


                    // conn is null when the final pass was not a 200 response.
                    if (conn != null) {
                        try {
                            inputStream = conn.getInputStream();
                            Map<String,String> mapCalInfo = new HashMap<>();
                            //ical4j 机制分析日历数据
                            Event[] events = Event.fromStream(inputStream, null,mapCalInfo);
                            resourceInfo.setEvents(events);
                            resourceInfo.setCalendarName(mapCalInfo.get("X-WR-CALNAME"));
                            resourceInfo.setEventsFound(events.length);
                            inputStream.close();
                        } catch (IOException | InvalidCalendarException ex) {
                            resourceInfo.setException(ex);
                            subscriber.onError(ex);
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                    inputStream = null;
                                } catch (IOException ex) {
                                    resourceInfo.setException(ex);
                                    subscriber.onError(ex);
                                }
                            }
                            if (conn instanceof HttpURLConnection) {
                                ((HttpURLConnection) conn).disconnect();
                            }
                        }
                    }

                } catch (MalformedURLException e) {
                    // Also caught when a redirect's Location cannot be resolved into a URL.
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                // Delivered even when the status is not 200, so the subscriber has to check for
                // events before using the result.
                subscriber.onNext(resourceInfo);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs on the Timer's background thread, not the main thread.
     */
    public class PeriodTask extends TimerTask {

        @Override
        public void run() {
            updateBatchCalendar();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further refreshes, and unsubscribing keeps loads in flight from writing the cache
        // after the service is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (compositeSubscription != null){
            compositeSubscription.unsubscribe();
        }
    }
}
