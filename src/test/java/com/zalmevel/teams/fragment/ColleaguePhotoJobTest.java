package com.zalmevel.teams.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.screens.LaidOut;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The Contacts tab: a colleague who has a photo shows it in the row, not the initial. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColleaguePhotoJobTest extends BackendTestCase {

    @Test
    public void colleaguesPhotoShowsInTheRow() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee");
        ann.departmentId = demo.departmentId;
        Bitmap blue = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ann.avatar = store.nextId();
        store.files.put(ann.avatar, jpeg.toByteArray());
        loginDemo();

        AppContainerActivity book = Robolectric.buildActivity(AppContainerActivity.class,
                AppContainerActivity.getIntent(app, CommonModule.contact_book.fragment, app.getString(R.string.contacts)))
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(book), "Ann Lee"));
        View row = LaidOut.row(LaidOut.screen(book), "Ann Lee");
        while (row.findViewById(R.id.avatar) == null) {
            row = (View) row.getParent();
        }
        View avatar = row.findViewById(R.id.avatar);
        Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        // drawn frame by frame, the row's avatar turns from the initial to the photo's blue
        await(() -> {
            avatar.draw(new Canvas(shown));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int middle = shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
            return Color.blue(middle) > 200 && Color.red(middle) < 50 && Color.green(middle) < 50;
        });
    }
}
