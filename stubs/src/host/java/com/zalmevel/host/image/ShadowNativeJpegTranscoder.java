/*
 * Stand-in for the natives of com.facebook.imagepipeline.nativecode.NativeJpegTranscoder (Fresco's
 * nativeimagetranscoder, whose library loads only on Android): a Robolectric shadow that transcodes a
 * JPEG with the framework's codecs: decodes it, scales it by scaleNumerator/8, turns it by the angle
 * (or as the EXIF orientation says) and writes it as a JPEG of the given quality.
 */
package com.zalmevel.host.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.facebook.imagepipeline.nativecode.NativeJpegTranscoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@DoNotInstrument
@Implements(value = NativeJpegTranscoder.class, isInAndroidSdk = false)
public class ShadowNativeJpegTranscoder {

    @Implementation
    protected static void nativeTranscodeJpeg(InputStream in, OutputStream out, int rotationAngle, int scaleNumerator,
                                              int quality) throws IOException {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        transcode(in, out, matrix, scaleNumerator, quality);
    }

    @Implementation
    protected static void nativeTranscodeJpegWithExifOrientation(InputStream in, OutputStream out, int orientation,
                                                                 int scaleNumerator, int quality) throws IOException {
        // EXIF orientations 2 to 8: the mirrorings and turns that put the picture upright
        Matrix matrix = new Matrix();
        if (orientation == 2 || orientation == 4 || orientation == 5 || orientation == 7) {
            matrix.postScale(-1, 1);
        }
        int[] angles = {0, 0, 0, 180, 180, 270, 90, 90, 270};
        matrix.postRotate(angles[orientation]);
        transcode(in, out, matrix, scaleNumerator, quality);
    }

    private static void transcode(InputStream in, OutputStream out, Matrix matrix, int scaleNumerator, int quality)
            throws IOException {
        Bitmap source = BitmapFactory.decodeStream(in);
        if (source == null) {
            throw new IOException("not a JPEG");
        }
        matrix.preScale(scaleNumerator / 8f, scaleNumerator / 8f);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (!result.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            throw new IOException("JPEG not written");
        }
    }
}
