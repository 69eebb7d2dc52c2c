/*
 * Stand-in for the app's REST backend (host-only, not part of the app): points the running app at
 * a BackendStandIn through the app's own host setting, the way a changed server address reaches
 * it: the KEY_HOST_URL / KEY_HOST_DOC / KEY_HOST_ROOM / KEY_HOST_PROJECT / KEY_IM_UPLOAD_HOST /
 * KEY_HOST_SOCKETURL (the IM host: its token call) / KEY_HOST_SOCKETRESOURCEURL (the IM resource
 * host) / KEY_NO_AUTH_DOWNLOAD_URL_HOST (file downloads) preferences (SharedPreferencesUtil) and RetrofitHelper's host setters.
 */
package com.zalmevel.host.server;

import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

public final class AppHost {

    private AppHost() {
    }

    public static void point(BackendStandIn server) {
        String url = server.baseUrl();
        SharedPreferencesUtil.saveHost(url);
        SharedPreferencesUtil.saveDocHost(url);
        SharedPreferencesUtil.saveRoomHost(url);
        SharedPreferencesUtil.saveProjectHost(url);
        SharedPreferencesUtil.saveImUploadHost(url);
        SharedPreferencesUtil.saveImHost(url);
        SharedPreferencesUtil.saveImResourceHost(url);
        SharedPreferencesUtil.saveNoAuthDownloadHost(url);
        RetrofitHelper.setHOST(url);
        RetrofitHelper.setDocHOST(url);
        RetrofitHelper.setRoomHOST(url);
    }
}
