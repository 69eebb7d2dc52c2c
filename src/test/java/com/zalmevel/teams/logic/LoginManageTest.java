package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.zalmevel.host.server.AppHost;
import com.zalmevel.host.server.BackendStandIn;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.R;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Password login through LoginManage against the backend stand-in, reached through the app's host setting. */
@RunWith(RobolectricTestRunner.class)
public class LoginManageTest {

    private BackendStandIn server;
    private BackendStore store;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        store = BackendStore.seed();
        server = new BackendStandIn(store).start(0);
        AppHost.point(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the io thread's answer has reached the callback. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer from the login call", done.getAsBoolean());
    }

    @Test
    public void passwordLoginStoresSessionAndWrongPasswordIsRefused() throws Exception {
        final AtomicReference<String> session = new AtomicReference<>();
        final AtomicReference<String> failure = new AtomicReference<>();
        LoginManage loginManage = new LoginManage(app);
        loginManage.regLoginManageListener(new BaseLoginCallback() {
            @Override
            public void onLoginSuccessWithCallBackId(String sessionId, String userId, boolean hasTenantKey,
                                                     String account, String langType, long callbackId) {
                assertTrue(hasTenantKey);
                assertEquals("demo", account);
                session.set(sessionId);
            }

            @Override
            public void onLoginFailureWithCallBackId(String message, String employeeId, boolean needBind,
                                                     long callbackId) {
                assertFalse(needBind);
                failure.set(message);
            }
        });

        loginManage.doLogin("demo", "wrong", 7);
        await(() -> failure.get() != null);
        assertEquals(app.getString(R.string.login_fail), failure.get());
        assertEquals("", SharedPreferencesUtil.getSessionId(app));

        loginManage.doLogin("demo", "demo123", 7);
        await(() -> session.get() != null);
        assertTrue(store.sessions.containsKey(session.get()));
        assertEquals(session.get(), SharedPreferencesUtil.getSessionId(app));
        BackendStore.User demo = store.findByAccount("demo");
        assertEquals(demo.id, SharedPreferencesUtil.getLoginUserId(app));
        assertEquals(demo.tenantKey, SharedPreferencesUtil.getTenanKeyStr(app));
    }

    @Test
    public void deviceLockDemandsBindingThenLetsTheBoundDeviceIn() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        demo.deviceLock = true;
        final AtomicReference<String> demandedFor = new AtomicReference<>();
        final AtomicReference<Boolean> bound = new AtomicReference<>();
        final AtomicReference<String> session = new AtomicReference<>();
        LoginManage loginManage = new LoginManage(app);
        loginManage.regLoginManageListener(new BaseLoginCallback() {
            @Override
            public void onLoginFailure(String message, String employeeId, boolean needBind) {
                if (needBind) {
                    demandedFor.set(employeeId);
                }
            }

            @Override
            public void onBindDeviceLockSuccess() {
                bound.set(true);
            }

            @Override
            public void onBindDeviceLockFailure() {
                bound.set(false);
            }

            @Override
            public void onLoginSuccess(String sessionId, String userId, boolean hasTenantKey, String account,
                                       String langType) {
                session.set(sessionId);
            }
        });

        loginManage.doLogin("demo", "demo123");
        await(() -> demandedFor.get() != null);
        assertEquals(demo.id, demandedFor.get());

        loginManage.bindDeviceLock(demandedFor.get(), "demo", "demo123");
        await(() -> bound.get() != null);
        assertTrue(bound.get());

        loginManage.doLogin("demo", "demo123");
        await(() -> session.get() != null);
        assertNotNull(store.sessions.get(session.get()));
    }
}
