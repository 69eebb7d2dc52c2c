package com.zalmevel.teams.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import rx.Observable;

/**
 * One location session: build() makes a client from its Builder, and rxLocate gives its fixes as
 * an Observable (see LocationObservable; unsubscribing stops and destroys the client, so a new
 * attempt builds a new client).
 */
public class LocationClient {

    private AMapLocationClient client;

    private LocationClient(Builder builder) {
        try {
            client = new AMapLocationClient(builder.context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            if (builder.purpose != null) {
                option.setLocationPurpose(builder.purpose);
            }
            client.setLocationOption(option);
        } catch (Exception e) {
            // The location SDK refused to start (for example before its privacy terms are agreed).
            e.printStackTrace();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Observable<AMapLocation> rxLocate() {
        if (client == null) {
            return Observable.error(new IllegalStateException("location client not available"));
        }
        return LocationObservable.create(client);
    }

    public static class Builder {

        private final Context context;
        private AMapLocationClientOption.AMapLocationPurpose purpose;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder purpose(AMapLocationClientOption.AMapLocationPurpose purpose) {
            this.purpose = purpose;
            return this;
        }

        public LocationClient build() {
            return new LocationClient(this);
        }
    }
}
