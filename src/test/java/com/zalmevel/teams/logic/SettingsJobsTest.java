package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings jobs: feedback, the version check and the comment push switch of SettingFragment /
 * PersonalFragment (SettingManage), and the language switch of MultiLanguageActivity (LoginManage).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends BackendTestCase {

    @Before
    public void freshManages() throws Exception {
        FreshManages.reset(SettingManage.class);
        // The manifest lacks android:versionName (requests-jobs-msg.md 2); the version check compares with it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "4.0.76";
    }

    @Test
    public void feedbackIsSentAndVersionsCompareNumberByNumber() throws Exception {
        BackendStore.User demo = loginDemo();
        final AtomicReference<Boolean> sent = new AtomicReference<>();
        final AtomicReference<Boolean> hasNew = new AtomicReference<>();
        SettingManage manage = SettingManage.getInstance(app);
        manage.regSettingManageListener(new BaseSettingManageCallback() {
            @Override
            public void onSendopinionSuccess() {
                sent.set(true);
            }

            @Override
            public void onGetNewVersionSuccess(long callbackId, boolean isNew,
                                               com.zalmevel.teams.model.VersionInfo info) {
                hasNew.set(isNew);
            }
        });
        manage.sendOpinion(demo.id, "The calendar could show week numbers");
        await(() -> sent.get() != null);
        assertEquals("The calendar could show week numbers",
                store.records(demo.tenantKey, "advise").get(0).data.getString("content"));

        String[][] releases = {{"4.1.0", "true"}, {"4.0.9", "false"}, {"4.0.76", "false"}, {"4.0.100", "true"}};
        for (String[] release : releases) {
            store.appRelease = new JSONObject().put("currentVersion", release[0]).put("forceUpdate", false);
            hasNew.set(null);
            manage.checkNewVersion(1);
            await(() -> hasNew.get() != null);
            assertEquals(release[0], Boolean.parseBoolean(release[1]), hasNew.get());
        }
    }

    @Test
    public void aReleaseWithOneMorePartIsNew() throws Exception {
        loginDemo();
        final AtomicReference<Boolean> hasNew = new AtomicReference<>();
        SettingManage manage = SettingManage.getInstance(app);
        manage.regSettingManageListener(new BaseSettingManageCallback() {
            @Override
            public void onGetNewVersionSuccess(long callbackId, boolean isNew,
                                               com.zalmevel.teams.model.VersionInfo info) {
                hasNew.set(isNew);
            }
        });
        store.appRelease = new JSONObject().put("currentVersion", "4.0.76.1").put("forceUpdate", false);
        manage.checkNewVersion(1);
        await(() -> hasNew.get() != null);
        assertEquals(true, hasNew.get());
    }

    @Test
    public void languageSwitchIsKeptForTheNextLogin() throws Exception {
        BackendStore.User demo = loginDemo();
        final AtomicReference<Boolean> switched = new AtomicReference<>();
        final AtomicReference<String> nextLanguage = new AtomicReference<>();
        LoginManage loginManage = new LoginManage(app);
        loginManage.regLoginManageListener(new BaseLoginCallback() {
            @Override
            public void onSwitchLanguageSuccess() {
                switched.set(true);
            }

            @Override
            public void onLoginSuccess(String sessionId, String userId, boolean hasTenantKey, String account,
                                       String langType) {
                nextLanguage.set(langType);
            }
        });
        loginManage.swichLanguage("en_US");
        await(() -> switched.get() != null);
        assertEquals("en_US", demo.langType);

        loginManage.doLogin("demo", "demo123");
        await(() -> nextLanguage.get() != null);
        assertEquals("en_US", nextLanguage.get());
    }

    @Test
    public void commentPushSwitchIsKeptOnTheServer() throws Exception {
        BackendStore.User demo = loginDemo();
        final String toggle = "KEY_SOUNFCOMMENTTOGGLE" + demo.id;
        SettingManage manage = SettingManage.getInstance(app);
        manage.saveSoundCommentSetting(true, demo.id);
        await(() -> "true".equals(SharedPreferencesUtil.getString(app, toggle)));

        SharedPreferencesUtil.saveData(app, toggle, "unknown");
        manage.getSoundCommentSetting(demo.id);
        await(() -> !"unknown".equals(SharedPreferencesUtil.getString(app, toggle)));
        assertEquals("true", SharedPreferencesUtil.getString(app, toggle));

        manage.saveSoundCommentSetting(false, demo.id);
        await(() -> "false".equals(SharedPreferencesUtil.getString(app, toggle)));
    }
}
