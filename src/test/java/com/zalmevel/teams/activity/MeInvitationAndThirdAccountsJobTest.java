package com.zalmevel.teams.activity;

import static com.zalmevel.teams.activity.FollowJobTest.laidOut;
import static com.zalmevel.teams.activity.FollowJobTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.screens.LaidOut;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Me page: my photo, Me → recommend (InvitationActivity) and Me → settings → third-party accounts (BindThirdAccountActivity). */
@RunWith(RobolectricTestRunner.class)
public class MeInvitationAndThirdAccountsJobTest extends BackendTestCase {

    /** The invite code shows, and the share ways answer a tap: "copy link" copies the rule's text and link. */
    @Test
    public void invitationShowsTheCodeAndItsShareWaysWork() throws Exception {
        BackendStore.User demo = loginDemo();
        MainActivity main = meTab();
        View invitation = main.findViewById(R.id.rl_invitation);
        await(() -> invitation.getVisibility() == View.VISIBLE);
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.invite));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(InvitationActivity.class.getName(), opened.getComponent().getClassName());

        InvitationActivity activity = Robolectric.buildActivity(InvitationActivity.class, opened).setup().get();
        TextView code = activity.findViewById(R.id.tv_copycode);
        await(() -> code.getText().toString().endsWith(demo.primaryId) && shows(laidOut(activity), code.getText().toString()));
        LaidOut.tap(LaidOut.screen(activity), activity.getResources().getStringArray(R.array.recommend_ways)[7]);
        String copied = String.valueOf(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText());
        assertTrue(copied, copied.endsWith(server.baseUrl() + "invite/" + demo.primaryId));
    }

    /** Closed once its code shows, the recommend screen's listener is no longer held by the shared SettingManage. */
    @Test
    public void closedInvitationLeavesTheSettingManager() throws Exception {
        BackendStore.User demo = loginDemo();
        ActivityController<InvitationActivity> screen = Robolectric.buildActivity(InvitationActivity.class,
                new Intent(app, InvitationActivity.class)).setup();
        TextView code = screen.get().findViewById(R.id.tv_copycode);
        await(() -> code.getText().toString().endsWith(demo.primaryId));
        Object listener = ReflectionHelpers.getField(screen.get(), "callback");
        screen.pause().stop().destroy();
        List<?> held = ReflectionHelpers.getField(SettingManage.getInstance(app), "settingManageCallbacks");
        assertFalse(held.contains(listener));
    }

    /** My photo, a JPEG the backend keeps, is fetched and decoded by Fresco into the Me page's avatar, with no error shown. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void meShowsMyPhoto() throws Exception {
        BackendStore.User demo = loginDemo();
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        demo.avatar = store.nextId();
        store.files.put(demo.avatar, jpeg.toByteArray());
        // the launcher loads the address book after the login, my photo's ids with it
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(demo.id) != null);
        MainActivity main = meTab();
        SimpleDraweeView avatar = main.findViewById(R.id.iv_photo);
        Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        // drawn frame by frame, the avatar shows the photo's red once it has faded in
        await(() -> {
            avatar.draw(new Canvas(shown));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            int middle = shown.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2);
            return Color.red(middle) > 200 && Color.green(middle) < 50 && Color.blue(middle) < 50;
        });
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Each third-party type is listed, the one bound offering to unbind and the others to bind. */
    @Test
    public void thirdAccountsListEachTypeWithItsBinding() throws Exception {
        BackendStore.User demo = loginDemo();
        demo.thirdAccounts.put("wx-openid-1", "wechat");
        MainActivity main = meTab();
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.label_settings));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        LaidOut.tap(LaidOut.screen(settings), settings.getString(R.string.third_party));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(BindThirdAccountActivity.class.getName(), opened.getComponent().getClassName());

        BindThirdAccountActivity activity = Robolectric.buildActivity(BindThirdAccountActivity.class, opened).setup().get();
        ListView accounts = activity.findViewById(R.id.lv_account);
        await(() -> shows(laidOut(activity), "QQ") && shows(laidOut(activity), "wechat")
                && shows(laidOut(activity), activity.getString(R.string.sina_micro_blog)));
        for (int i = 0; i < accounts.getChildCount(); i++) {
            View row = accounts.getChildAt(i);
            boolean wechat = "wechat".contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText());
            assertEquals(activity.getString(wechat ? R.string.unbundling : R.string.unbound),
                    ((TextView) row.findViewById(R.id.tv_operate)).getText().toString());
        }
    }
}
