// Stand-in for CameraKit (com.wonderkiln.camerakit, no served artifact): its constants.
package com.wonderkiln.camerakit;

public final class CameraKit {
    private CameraKit() {
    }

    public static final class Constants {
        public static final int FACING_BACK = 0;
        public static final int FACING_FRONT = 1;

        private Constants() {
        }
    }
}
