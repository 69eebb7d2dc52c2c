// Stand-in for the Tencent map SDK's TencentMapInitializer (the served vector map SDK needs its Android-only
// .so): keeps the user's privacy consent.
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
