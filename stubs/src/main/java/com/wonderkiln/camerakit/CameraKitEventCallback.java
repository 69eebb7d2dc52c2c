// Stand-in for CameraKit (com.wonderkiln.camerakit, no served artifact): the result callback of a capture.
package com.wonderkiln.camerakit;

public interface CameraKitEventCallback<T> {
    void callback(T event);
}
