package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.sangforvpn.VPNApi;

/**
 * The Sangfor VPN of the build: the module that provides VPNApi (META-INF/services), or null when
 * the build has none.
 */
public class VPNFactory {

    private VPNFactory() {
    }

    public static VPNApi getSangforVPNApi() {
        return EmobileServiceLoader.load(VPNApi.class);
    }
}
