package com.zalmevel.app.web.command.imagevideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.web.webviewprocess.command.CommandDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page's chooseImage from the camera (sourceType 1), as the page's bridge hands it to the app:
 * with the camera granted, the command's camera check and the permission helper agree, so it goes
 * on past the permission step (to the picker service) instead of asking again and again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseImagePermissionTest {

    @Test
    public void grantedCameraIsNotAskedForAgainAndAgain() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.isGranted(Manifest.permission.CAMERA));
        // before the manifest declared the camera, this call recursed until the stack overflowed
        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "chooseImage",
                "{\"sourceType\":1,\"count\":1}", answer -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
