/*
 * Host-side start of the program (not part of the app): under Robolectric, which stands in for the
 * device, it starts ETeamsApplication and the launcher, BootandLoginActivity, lets the splash run,
 * and writes out what the screen then shows: its view tree as text (target/screen.txt, also printed)
 * and a picture of it (target/screen.png), and whether the IM client got its IM service (WeaverService,
 * whose binder the host registers with Robolectric as a device's bind would reach it). The backend
 * stand-in (server/BackendStandIn) runs on 127.0.0.1 meanwhile, and
 * the app is pointed at it through its host setting; -Dlogin=demo:demo123 also logs in through the form
 * (target/screen-login.*). Run: mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.zalmevel.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.AppHost;
import com.zalmevel.host.server.BackendStandIn;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.task.EtLoginService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws IOException, InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app's IM service: Robolectric answers a bind with the binder registered for the component
        // when the bind is made (a device creates WeaverService and hands on its onBind). ETeamsApplication's
        // bind was made before this method and is answered with none (WeaverIMClient logs an NPE); the IM
        // client binds again on its own when the launcher comes to the front, and then gets the service.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        WeaverService imService = Robolectric.setupService(WeaverService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeaverService.class),
                imService.onBind(new Intent(app, WeaverService.class)));
        // The backend stand-in, reached through the app's own host setting, before the launcher starts.
        BackendStandIn backend = new BackendStandIn(BackendStore.seed()).start(Integer.getInteger("backend.port", 0));
        AppHost.point(backend);
        System.out.println("backend stand-in at " + backend.baseUrl() + " (user demo / demo123)");
        try {
            Activity activity = Robolectric.buildActivity(BootandLoginActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("IM client: " + imState());
            writeScreen(activity, new File("target/screen"));
            // -Dlogin=user:password logs in through the form; the answers come on the io threads.
            String login = System.getProperty("login");
            if (login != null && login.contains(":")) {
                ((TextView) activity.findViewById(R.id.et_loginname)).setText(login.substring(0, login.indexOf(':')));
                ((TextView) activity.findViewById(R.id.et_loginpwd)).setText(login.substring(login.indexOf(':') + 1));
                activity.findViewById(R.id.btn_eteams_login).performClick();
                for (int i = 0; i < 100; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    // The form hands the login to EtLoginService; the host runs what a device would start.
                    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                    if (service != null && service.getComponent() != null
                            && EtLoginService.class.getName().equals(service.getComponent().getClassName())) {
                        Robolectric.buildService(EtLoginService.class, service).create().startCommand(0, 1);
                    }
                    Thread.sleep(50);
                }
                System.out.println("IM client: " + imState() + ", " + WeaverIMClient.getInstance().getConnectionStatus());
                writeScreen(activity, new File("target/screen-login"));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                System.out.println("next activity: " + (next == null ? "none" : next.getComponent()));
            }
        } finally {
            backend.stop();
        }
    }

    /** Whether WeaverIMClient holds the IM service's handler (it keeps it in a private field). */
    private static String imState() {
        try {
            java.lang.reflect.Field handler = WeaverIMClient.class.getDeclaredField("mLibHandler");
            handler.setAccessible(true);
            return handler.get(WeaverIMClient.getInstance()) != null ? "bound to WeaverService" : "not bound";
        } catch (ReflectiveOperationException e) {
            return e.toString();
        }
    }

    static void writeScreen(Activity activity, File base) throws IOException {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(root, "", text);
        try (PrintWriter out = new PrintWriter(base.getPath() + ".txt", "UTF-8")) {
            out.print(text);
        }
        System.out.print(text);
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(base.getPath() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("screen written to " + base.getPath() + ".txt and .png");
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t != null && t.length() > 0) {
                out.append(" \"").append(t).append('"');
            } else if (hint != null && hint.length() > 0) {
                out.append(" hint \"").append(hint).append('"');
            }
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
