package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.screens.LaidOut;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Pictures drawn through Fresco get a size from their layout: my card's photo (Me → my row). */
@RunWith(RobolectricTestRunner.class)
public class ImageSizesJobTest extends BackendTestCase {

    /** My card shows my photo as a square with a height, and a finger on it offers to change the photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myCardShowsMyPhotoAndATouchOffersToChangeIt() throws Exception {
        BackendStore.User demo = loginDemo();
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        demo.avatar = store.nextId();
        store.files.put(demo.avatar, jpeg.toByteArray());
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(demo.id) != null);

        MainActivity main = meTab();
        await(() -> LaidOut.shows(LaidOut.screen(main), demo.name));
        LaidOut.tap(LaidOut.screen(main), demo.name);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CardInfoActivity.class.getName(), opened.getComponent().getClassName());

        CardInfoActivity card = Robolectric.buildActivity(CardInfoActivity.class, opened).setup().get();
        SimpleDraweeView photo = card.findViewById(R.id.person_logo);
        View root = LaidOut.screen(card);
        assertTrue(LaidOut.visible(root, photo));
        assertEquals(80, photo.getHeight());
        assertEquals(80, photo.getWidth());
        Bitmap shown = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        await(() -> {
            photo.draw(new Canvas(shown));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int middle = shown.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
            return Color.red(middle) > 200 && Color.green(middle) < 50 && Color.blue(middle) < 50;
        });

        LaidOut.touch(LaidOut.screen(card), photo);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        View choice = LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(LaidOut.shows(choice, card.getString(R.string.change_head_image)));
        for (String way : card.getResources().getStringArray(R.array.card_info_image)) {
            assertTrue(way, LaidOut.shows(choice, way));
        }
    }
}
