// Stand-in for ML Kit face detection (com.google.mlkit.vision.*, not served): creates detectors. The ML Kit face model is
// not available here, so every process() task fails with an "unavailable" exception - no face is made up.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector() {
            @Override
            public Task<List<Face>> process(InputImage image) {
                return Tasks.forException(new IllegalStateException("ML Kit face detection is not available in this build"));
            }

            @Override
            public void close() {
            }
        };
    }
}
