package com.zalmevel.teams.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.net.APIConst;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web page asks the app through its bridge to upload a local file (uploadFile): the file reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PageFileUploadJobTest extends BackendTestCase {

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fileUploadedFromAPage() throws Exception {
        loginDemo();
        File file = new File(app.getFilesDir(), "minutes.txt");
        byte[] content = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        Intent intent = new Intent(app, com.zalmevel.app.web.WebViewActivity.class)
                .putExtra(com.zalmevel.app.web.WebViewActivity.EXTRA_URL, APIConst.getHost(app) + "mobile/upload");
        com.zalmevel.app.web.WebViewActivity page = Robolectric.buildActivity(com.zalmevel.app.web.WebViewActivity.class,
                intent).setup().get();
        WebView web = webView(page.getWindow().getDecorView());
        Object bridge = shadowOf(web).getJavascriptInterface("__emobileBridgeNative");
        java.lang.reflect.Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "uploadFile",
                new JSONObject().put("localId", file.getAbsolutePath()).toString(), "js_1");
        await(() -> !store.files.isEmpty());
        assertArrayEquals(content, store.files.values().iterator().next());
    }
}
