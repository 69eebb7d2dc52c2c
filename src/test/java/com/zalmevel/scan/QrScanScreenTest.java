package com.zalmevel.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.zalmevel.scan.wcqrcode.R;
import com.zalmevel.scan.wcqrcode.WCQRCodeCaptureActivity;
import com.zalmevel.scan.wcqrcode.WCQRCodeCaptureFragment;
import com.zalmevel.teams.activity.ScanActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The form's scan field (ScanActivity) opens the QR scan screen for a result; a camera frame
 * holding a QR code, fed to the screen's camera scan, is decoded and its text comes back to the
 * form with its field.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanScreenTest {

    private static final int SIZE = 480;

    @Test
    public void scannedCodeComesBackToTheForm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HashMap<String, String> field = new HashMap<>();
        field.put("fieldId", "asset_code");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("OBJECT", field);
        ScanActivity form = Robolectric.buildActivity(ScanActivity.class, start).setup().get();
        Intent scannerIntent = shadowOf(form).getNextStartedActivityForResult().intent;

        ActivityController<WCQRCodeCaptureActivity> controller =
                Robolectric.buildActivity(WCQRCodeCaptureActivity.class, scannerIntent).setup();
        WCQRCodeCaptureActivity scanner = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = scanner.findViewById(R.id_2.tev_local_hint);
        assertTrue(hint.getText().length() > 0);
        WCQRCodeCaptureFragment fragment = (WCQRCodeCaptureFragment)
                scanner.getSupportFragmentManager().findFragmentById(R.id_2.fl_container);
        assertNotNull(fragment);

        // the frame goes to the camera scan's analyzer as the camera hands it over
        CameraScan<java.util.List<String>> cameraScan = fragment.getCameraScan();
        Analyzer<java.util.List<String>> analyzer = field(cameraScan, "mAnalyzer");
        Analyzer.OnAnalyzeListener<java.util.List<String>> listener = field(cameraScan, "mOnAnalyzeListener");
        analyzer.analyze(frame("ASSET-2024-0042"), listener);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(scanner.isFinishing());
        Intent scanned = shadowOf(scanner).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(form).receiveResult(scannerIntent, Activity.RESULT_OK, scanned);
        Intent result = shadowOf(form).getResultIntent();
        assertEquals("ASSET-2024-0042", result.getStringExtra("result"));
        assertEquals(field, result.getSerializableExtra("OBJECT"));
        controller.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (type != null) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A YUV_420_888 camera frame of the QR code of text: black modules on white, no colour. */
    private static ImageProxy frame(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] luma = new byte[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                luma[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        byte[] chroma = new byte[SIZE * SIZE / 4];
        Arrays.fill(chroma, (byte) 128);
        ImageProxy.PlaneProxy[] planes = {plane(luma, SIZE), plane(chroma, SIZE / 2), plane(chroma.clone(), SIZE / 2)};
        ImageInfo info = (ImageInfo) Proxy.newProxyInstance(ImageInfo.class.getClassLoader(),
                new Class<?>[]{ImageInfo.class}, (proxy, method, args) -> zero(method.getReturnType()));
        return (ImageProxy) Proxy.newProxyInstance(ImageProxy.class.getClassLoader(), new Class<?>[]{ImageProxy.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getWidth":
                        case "getHeight":
                            return SIZE;
                        case "getFormat":
                            return android.graphics.ImageFormat.YUV_420_888;
                        case "getPlanes":
                            return planes;
                        case "getImageInfo":
                            return info;
                        default:
                            return zero(method.getReturnType());
                    }
                });
    }

    private static ImageProxy.PlaneProxy plane(byte[] bytes, int rowStride) {
        return (ImageProxy.PlaneProxy) Proxy.newProxyInstance(ImageProxy.PlaneProxy.class.getClassLoader(),
                new Class<?>[]{ImageProxy.PlaneProxy.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRowStride":
                            return rowStride;
                        case "getPixelStride":
                            return 1;
                        case "getBuffer":
                            return ByteBuffer.wrap(bytes);
                        default:
                            return zero(method.getReturnType());
                    }
                });
    }

    private static Object zero(Class<?> type) {
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
