package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.FileUtils;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the application comes up and the launcher, with nobody logged in, shows its login form. */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void launcherShowsLoginForm() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ETeamsApplication);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        BootandLoginActivity activity = Robolectric.buildActivity(BootandLoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_login).getVisibility());
        assertTrue(activity.findViewById(R.id.et_loginname).isShown());
        assertTrue(activity.findViewById(R.id.et_loginpwd).isShown());
        assertTrue(activity.findViewById(R.id.btn_eteams_login).isShown());
        // the other sign-ins and the language button show as icons with a size and a word; a finger on
        // the language button opens the languages
        View screen = LaidOut.screen(activity);
        for (int id : new int[]{R.id.iv_wechat_oauth, R.id.iv_weibo_oauth, R.id.btn_eteams_registration}) {
            ImageView icon = activity.findViewById(id);
            assertTrue(LaidOut.visible(screen, icon) && icon.getDrawable() != null && icon.getContentDescription() != null);
        }
        // the copyright reads below the sign-in icons, none of which lies over it
        TextView copyright = activity.findViewById(R.id.tv_copyright);
        assertTrue(LaidOut.shows(screen, copyright.getText().toString()));
        Rect words = new Rect();
        copyright.getGlobalVisibleRect(words);
        for (int id : new int[]{R.id.iv_wechat_oauth, R.id.iv_qq_oauth, R.id.iv_weibo_oauth}) {
            Rect icon = new Rect();
            activity.findViewById(id).getGlobalVisibleRect(icon);
            assertFalse(Rect.intersects(words, icon));
        }
        LaidOut.touch(screen, activity.findViewById(R.id.btn_eteams_registration));
        assertEquals(MultiLanguageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the start hides the app's image caches from the media scanner (CommonUtility.initNomedia)
        for (String folder : new String[]{"temp", "channel", "personname"}) {
            assertTrue(folder, new File(FileUtils.getImagesPath() + File.separator + folder, ".nomedia").exists());
        }
    }
}
