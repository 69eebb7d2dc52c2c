package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Files on an H5 page: the page hands all its attachments and the id of the tapped one to the
 * app's "FilePreview" interface, and the preview opens at the tapped file. The page is the
 * server's H5: the test calls the interface object as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentPreviewJobTest extends BackendTestCase {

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
    public void secondAttachmentOpensInThePreview() throws Exception {
        loginDemo();
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebViewActivity.launch(from, APIConst.getHost(app) + "mobile/document");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Object bridge = shadowOf(webView(page.getWindow().getDecorView())).getJavascriptInterface("FilePreview");

        bridge.getClass().getMethod("preview", String.class, String.class).invoke(bridge,
                "[{\"id\":\"f-1\",\"name\":\"plan.jpg\"},{\"id\":\"f-2\",\"name\":\"site.jpg\"}]", "f-2");

        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        int index = preview.getIntExtra("EXTRA_ATTACHMENT_INDEX", -1);
        assertEquals(1, index);
        assertEquals("site.jpg", ((ArrayList<Attachment>) preview.getSerializableExtra("EXTRA_ATTACHEMNTS"))
                .get(index).getName());
    }
}
