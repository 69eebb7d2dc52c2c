/*
 * Stand-in for com.facebook.imagepipeline.nativecode.NativeJpegTranscoderSoLoader (Fresco's
 * nativeimagetranscoder, whose library "native-imagetranscoder" loads only on Android): a Robolectric
 * shadow whose ensure() loads no library, since ShadowNativeJpegTranscoder does the transcoder's
 * native work in Java.
 */
package com.zalmevel.host.image;

import com.facebook.imagepipeline.nativecode.NativeJpegTranscoderSoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

@DoNotInstrument
@Implements(value = NativeJpegTranscoderSoLoader.class, isInAndroidSdk = false)
public class ShadowNativeJpegTranscoderSoLoader {

    @Implementation
    protected static void ensure() {
        // the natives are ShadowNativeJpegTranscoder's
    }
}
