package com.zalmevel.teams;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.zalmevel.host.server.AppHost;
import com.zalmevel.host.server.BackendStandIn;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.LoginManage;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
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

    /** Runs the main looper until done holds (answers come back on io threads), at most 10 s. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }
}
