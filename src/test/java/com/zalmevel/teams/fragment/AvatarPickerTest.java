package com.zalmevel.teams.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.luck.picture.lib.PictureSelectorActivity;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Me → the avatar → "from the album": the picture picker opens. */
@RunWith(RobolectricTestRunner.class)
public class AvatarPickerTest extends BackendTestCase {

    @Test
    public void avatarFromAlbumOpensThePicker() throws Exception {
        loginDemo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        // the bottom menu is read on an io thread; showing its first tab closes a page pushed before
        android.view.ViewGroup tabs = main.findViewById(R.id.main_content);
        await(() -> tabs.getChildCount() > 0);
        main.replaceFragment(PersonalFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        LaidOut.touch(LaidOut.screen(main), main.findViewById(R.id.iv_photo));

        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        Thread.sleep(800); // the library ignores an open within 800 ms of the last one (a double-tap guard)
        LaidOut.tap(LaidOut.screen(choices.getWindow().getDecorView()), main.getResources().getStringArray(R.array.card_info_image)[0]);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull("no picker opened", opened);
        assertEquals(PictureSelectorActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(PictureSelectorActivity.class, opened).setup();
    }
}
