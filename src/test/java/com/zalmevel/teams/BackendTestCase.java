package com.zalmevel.teams;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.TextView;

import com.zalmevel.host.server.AppHost;
import com.zalmevel.host.server.BackendStandIn;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.fragment.PersonalFragment;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.screens.LaidOut;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests that reach the backend: starts the backend stand-in on 127.0.0.1, points the
 * app at it through its host setting, and logs the seeded user in through LoginManage, as the
 * launcher does.
 */
public abstract class BackendTestCase {

    protected BackendStandIn server;
    protected BackendStore store;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        dropSingletons("com/zalmevel/teams/logic", "com/zalmevel/teams/db");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store = BackendStore.seed();
        server = new BackendStandIn(store).start(0);
        AppHost.point(server);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Robolectric gives each test a new Application, while the managers and DAOs of these packages
     * are singletons that would keep an earlier test's context, preferences, database and host:
     * each static field of a class that holds an instance of that class is cleared.
     */
    private static void dropSingletons(String... packages) throws Exception {
        ClassLoader loader = BackendTestCase.class.getClassLoader();
        java.util.List<String> classNames = new java.util.ArrayList<>();
        for (String pkg : packages) {
            // the package stands in the main classes and in the test classes: list both
            for (java.net.URL url : java.util.Collections.list(ClassLoader.getSystemClassLoader().getResources(pkg))) {
                String[] names = "file".equals(url.getProtocol()) ? new java.io.File(url.toURI()).list() : null;
                for (String name : names == null ? new String[0] : names) {
                    if (name.endsWith(".class") && !name.contains("$")) {
                        classNames.add(pkg.replace('/', '.') + "." + name.substring(0, name.length() - 6));
                    }
                }
            }
        }
        for (String className : classNames) {
            Class<?> type;
            try {
                type = Class.forName(className, false, loader);
            } catch (Throwable e) {
                continue;
            }
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())
                        && !java.lang.reflect.Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
                    try {
                        field.setAccessible(true);
                        field.set(null, null);
                    } catch (Throwable e) {
                        // a class whose static set-up fails here fails the same way in its own test
                    }
                }
            }
        }
    }

    /** Logs in through LoginManage and waits until the session is stored; returns the user. */
    protected BackendStore.User login(String account, String password) throws InterruptedException {
        final AtomicReference<String> session = new AtomicReference<>();
        LoginManage loginManage = new LoginManage(app);
        loginManage.regLoginManageListener(new BaseLoginCallback() {
            @Override
            public void onLoginSuccess(String sessionId, String userId, boolean hasTenantKey, String name,
                                       String langType) {
                session.set(sessionId);
            }
        });
        loginManage.doLogin(account, password);
        await(() -> session.get() != null);
        return store.findByAccount(account);
    }

    protected BackendStore.User loginDemo() throws InterruptedException {
        return login("demo", "demo123");
    }

    /**
     * Picks name on the people picker as a user does: a finger on its row, and again while the row
     * shows no tick (a tap that lands as the list reloads from the server is dropped, as a phone drops it).
     */
    protected static void pick(SelectUserActivity picker, String name) throws InterruptedException {
        await(() -> {
            // the name on its row of the list (once picked, it shows on the picked bar too)
            TextView row = LaidOut.rows(LaidOut.screen(picker), name).stream()
                    .filter(shown -> shown.getId() == R.id.tv_username).findFirst().orElse(null);
            if (row == null) {
                return false;
            }
            View item = row;
            while (item.findViewById(R.id.cb_select) == null) {
                item = (View) item.getParent();
            }
            if (((Checkable) item.findViewById(R.id.cb_select)).isChecked()) {
                return true;
            }
            LaidOut.touch(LaidOut.screen(picker), row);
            return false;
        });
    }

    /**
     * Opens the bottom menu's More on activity as a user does: a finger on More, again while its
     * popup is not up. A first-use tip may show over the screen as well, so the popup is found as
     * the window that holds the menu's operator row. Gives that window laid out.
     */
    protected View more(Activity activity) throws InterruptedException {
        AtomicReference<View> shown = new AtomicReference<>();
        await(() -> {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                Context shownOn = root.getContext();
                while (shownOn instanceof ContextWrapper && shownOn != activity) {
                    shownOn = ((ContextWrapper) shownOn).getBaseContext();
                }
                if (shownOn == activity && root.findViewById(R.id.hs_operator) != null) {
                    shown.set(root);
                    return true;
                }
            }
            LaidOut.tap(LaidOut.screen(activity), app.getString(R.string.menu_more));
            return false;
        });
        return LaidOut.screen(shown.get());
    }

    /** Runs the main looper until done holds (answers come back on io threads), at most 30 s (a loaded machine may be slow; a test waits only as long as its answer takes). */
    /**
     * The main screen showing its Me page. The bottom menu is read on an io thread; showing its first
     * tab closes a page pushed before.
     */
    protected MainActivity meTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        ViewGroup tabs = main.findViewById(R.id.main_content);
        await(() -> tabs.getChildCount() > 0);
        main.replaceFragment(PersonalFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // asked once a round: a check may act as the user does (a tap), and its last answer is the one that counts
        boolean answered = done.getAsBoolean();
        while (!answered && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            answered = done.getAsBoolean();
        }
        assertTrue("no answer in time", answered);
    }
}
