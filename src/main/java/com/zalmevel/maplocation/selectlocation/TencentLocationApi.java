package com.zalmevel.maplocation.selectlocation;

import android.app.Activity;

import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.LocationResultListener;

/**
 * The map module's EmLocationApi: one location through TencentLocationUtils.
 */
public class TencentLocationApi implements EmLocationApi {

    @Override
    public EmLocationApi init(Activity activity) {
        return this;
    }

    @Override
    public void startLocation(LocationResultListener listener) {
        TencentLocationUtils utils = TencentLocationUtils.getInstance();
        utils.setOnceLocation(true);
        utils.location(listener);
    }
}
