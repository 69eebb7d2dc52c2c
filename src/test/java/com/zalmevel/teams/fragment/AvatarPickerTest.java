package com.zalmevel.teams.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.screens.LaidOut;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Me → the avatar → "from the album": the picture picked there is sent, kept as my photo and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarPickerTest extends BackendTestCase {

    @Test
    public void pictureFromTheAlbumBecomesMyPhoto() throws Exception {
        BackendStore.User demo = loginDemo();
        AppContainerActivity me = mePage();
        LaidOut.touch(LaidOut.screen(me), me.findViewById(R.id.iv_photo));

        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        Thread.sleep(800); // the library ignores an open within 800 ms of the last one (a double-tap guard)
        LaidOut.tap(LaidOut.screen(choices.getWindow().getDecorView()), me.getResources().getStringArray(R.array.card_info_image)[0]);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(me).getNextStartedActivity();
        assertNotNull("no picker opened", opened);
        assertEquals(PictureSelectorActivity.class.getName(), opened.getComponent().getClassName());
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, opened).setup().get();

        // a blue picture of the album, handed back to the picker as its preview's "done" does
        Bitmap blue = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File photo = new File(app.getFilesDir(), "blue.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(jpeg.toByteArray());
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getAbsolutePath());
        media.setRealPath(photo.getAbsolutePath());
        media.setMimeType("image/jpeg");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(picker).callOnActivityResult(PictureConfig.PREVIEW_VIDEO_CODE, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST, picked));
        shadowOf(Looper.getMainLooper()).idle();

        // the Me page shows the picture at once, and the backend keeps it as my photo
        awaitDrawsBlue(me.findViewById(R.id.iv_photo));
        await(() -> demo.avatar != null && store.files.containsKey(demo.avatar));
        assertArrayEquals(jpeg.toByteArray(), store.files.get(demo.avatar));

        // the Me page opened again draws the kept photo
        await(() -> EmployeeManage.getInstance(app).loadUser(demo.id).getAvatar() != null);
        AppContainerActivity again = mePage();
        awaitDrawsBlue(again.findViewById(R.id.iv_photo));
    }

    private AppContainerActivity mePage() {
        AppContainerActivity me = Robolectric.buildActivity(AppContainerActivity.class,
                AppContainerActivity.getIntent(app, CommonModule.me.fragment, app.getString(R.string.me))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return me;
    }

    /** Drawn frame by frame, the avatar's middle turns blue once the picture has faded in. */
    private static void awaitDrawsBlue(View avatar) throws InterruptedException {
        LaidOut.screen(avatar.getRootView());
        Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        await(() -> {
            avatar.draw(new Canvas(shown));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int middle = shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
            return Color.blue(middle) > 200 && Color.red(middle) < 50 && Color.green(middle) < 50;
        });
    }
}
