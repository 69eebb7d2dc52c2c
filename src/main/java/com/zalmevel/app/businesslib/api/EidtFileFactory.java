package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.edit.EidtFileApi;

import java.util.Iterator;
import java.util.Locale;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * The office editors of the build: each editor module registers its EidtFileApi in
 * META-INF/services, and is told apart by its class name (WPS, YongZhong, Wellsign PDF). Null when
 * the build holds no such editor.
 */
public class EidtFileFactory {

    private EidtFileFactory() {
    }

    public static EidtFileApi getEditFileByWps() {
        return find("wps");
    }

    public static EidtFileApi getEditFileByYongZhong() {
        return find("yongzhong");
    }

    public static EidtFileApi getEditFileByWellsignSDKOPdf() {
        return find("wellsign");
    }

    private static EidtFileApi find(String vendor) {
        Iterator<EidtFileApi> it = ServiceLoader.load(EidtFileApi.class, EidtFileFactory.class.getClassLoader()).iterator();
        while (true) {
            try {
                if (!it.hasNext()) {
                    return null;
                }
                EidtFileApi api = it.next();
                if (api.getClass().getSimpleName().toLowerCase(Locale.ROOT).contains(vendor)) {
                    return api;
                }
            } catch (ServiceConfigurationError e) {
                // a registered editor that is not in this build
            }
        }
    }
}
