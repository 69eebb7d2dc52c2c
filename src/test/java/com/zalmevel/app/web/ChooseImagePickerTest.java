package com.zalmevel.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.app.web.webviewprocess.command.CommandDispatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A page's chooseImage from the gallery, as the page's bridge hands it to the app: the picture
 * module's picker opens, and the picture picked there comes back to the page's callback as a
 * local file.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseImagePickerTest {

    @Test
    public void pickedPictureComesBackToThePage() throws Exception {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("sdcard");
        AtomicReference<String> answer = new AtomicReference<>();
        Thread.sleep(800); // the library ignores an open within 800 ms of the last one (a double-tap guard)
        CommandDispatcher.getInstance().exec(page, page.getWindow().getDecorView(), "chooseImage",
                "{\"sourceType\":2,\"count\":1}", answer::set);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(page).getNextStartedActivity();
        assertNotNull("no picker opened", opened);
        assertEquals(PictureSelectorActivity.class.getName(), opened.getComponent().getClassName());
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, opened).setup().get();

        File photo = new File(page.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[128]);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setRealPath(photo.getAbsolutePath());
        media.setMimeType("image/jpeg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // the picker's preview hands the chosen pictures back to the picker, which completes
        shadowOf(picker).callOnActivityResult(PictureConfig.PREVIEW_VIDEO_CODE, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST, picked));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("no answer to the page", answer.get());
        JSONObject result = new JSONObject(answer.get());
        assertEquals(photo.getAbsolutePath(), result.getJSONArray("localIds").getString(0));
        assertEquals(128, result.getJSONArray("localFiles").getJSONObject(0).getLong("fileSize"));
    }
}
