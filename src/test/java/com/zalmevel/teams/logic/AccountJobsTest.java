package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BindingActivity;
import com.zalmevel.teams.activity.ChangePasswordActivity;
import com.zalmevel.teams.model.ApplyInviteStr;
import com.zalmevel.teams.model.Tenant;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs below the password login (LoginManageTest): third-party login and binding, a
 * team of one's own and invitations, reset and change of the password, binding a mobile number,
 * the switch to another tenant and logout, each through the Manage class that its screen calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends BackendTestCase {

    @org.junit.Before
    public void freshManages() throws Exception {
        com.zalmevel.teams.logic.FreshManages.reset(RegisterManager.class, EmployeeManage.class, TenantManage.class, SettingManage.class,
                LoginManage.class);
    }

    @Test
    public void thirdPartyIdBindsToAccountAndThenLogsIn() throws Exception {
        final AtomicReference<String> outcome = new AtomicReference<>();
        final AtomicReference<String> userId = new AtomicReference<>();
        LoginManage loginManage = new LoginManage(app);
        loginManage.regLoginManageListener(new BaseLoginCallback() {
            @Override
            public void onNoAuthAccount() {
                outcome.set("unbound");
            }

            @Override
            public void onLoginFailure(String message, String employeeId, boolean needBind) {
                outcome.set("refused");
            }

            @Override
            public void onLoginSuccess(String sessionId, String id, boolean hasTenantKey, String account,
                                       String langType) {
                userId.set(id);
                outcome.set("in");
            }
        });
        BackendStore.User demo = store.findByAccount("demo");

        loginManage.doThirdLogin("qq-open-1", "Demo QQ", "qq");
        await(() -> outcome.get() != null);
        assertEquals("unbound", outcome.getAndSet(null));

        loginManage.bindAccount("demo", "wrong", "qq-open-1", "qq");
        await(() -> outcome.get() != null);
        assertEquals("refused", outcome.getAndSet(null));
        assertTrue(demo.thirdAccounts.isEmpty());

        loginManage.bindAccount("demo", "demo123", "qq-open-1", "qq");
        await(() -> outcome.get() != null);
        assertEquals("in", outcome.getAndSet(null));

        loginManage.doThirdLogin("qq-open-1", "Demo QQ", "qq");
        await(() -> outcome.get() != null);
        assertEquals("in", outcome.get());
        assertEquals(demo.id, userId.get());
        assertEquals("", SharedPreferencesUtil.getPsd(app));
    }

    @Test
    public void personWithoutTeamCreatesOneAndAcceptsAnInvitation() throws Exception {
        BackendStore.User newbie = store.addUser(null, "newbie@example.org", "pw123456", "Newbie");
        String demoTenant = store.findByAccount("demo").tenantKey;
        login("newbie@example.org", "pw123456");
        assertEquals("", SharedPreferencesUtil.getTenanKeyStr(app));

        final AtomicReference<Tenant> created = new AtomicReference<>();
        final AtomicReference<Boolean> exists = new AtomicReference<>();
        final AtomicReference<List<ApplyInviteStr>> invites = new AtomicReference<>();
        final AtomicReference<Boolean> accepted = new AtomicReference<>();
        RegisterManager registerManager = RegisterManager.getInstance(app);
        registerManager.regRegisterManageListener(new BaseRegisterManageCallback() {
            @Override
            public void getAccountIsExistSucceed(String account, boolean state, String message) {
                exists.set(state);
            }

            @Override
            public void getCreateCompanySuccess(boolean result, String message, Tenant tenant) {
                assertTrue(message, result);
                created.set(tenant);
            }

            @Override
            public void getApplyInviteResult(ArrayList<ApplyInviteStr> applyInviteStrs) {
                invites.set(applyInviteStrs);
            }

            @Override
            public void getAcceptSucceed(boolean flag) {
                accepted.set(flag);
            }
        });

        registerManager.checkRegister("newbie@example.org", true);
        await(() -> exists.get() != null);
        assertTrue(exists.getAndSet(null));
        registerManager.checkRegister("nobody@example.org", true);
        await(() -> exists.get() != null);
        assertFalse(exists.get());

        registerManager.createNewCompany("Newbie Works", "", "", "", 1);
        await(() -> created.get() != null);
        assertEquals(newbie.tenantKey, created.get().getTenantKey());
        assertEquals(newbie.id, created.get().getEmployeeId());
        assertEquals("Newbie Works", store.tenants.get(newbie.tenantKey).name);
        assertEquals("admin", newbie.roles);

        store.applications.add(new BackendStore.Application(demoTenant, "invite", "newbie@example.org", ""));
        registerManager.getApplyAndInviteCompany("newbie@example.org");
        await(() -> invites.get() != null);
        assertEquals(1, invites.get().size());
        ApplyInviteStr invite = invites.get().get(0);
        assertEquals("invite", invite.getType());
        registerManager.acceptInvite(invite.getTenantKey(), invite.getAccount());
        await(() -> accepted.get() != null);
        assertTrue(accepted.get());
        boolean member = false;
        for (BackendStore.User user : store.usersOf(demoTenant)) {
            member |= user.primaryId.equals(newbie.primaryId);
        }
        assertTrue(member);
    }

    @Test
    public void passwordResetNeedsTheSentCodeThenTheNewPasswordLogsIn() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        final List<String> events = new ArrayList<>();
        RegisterManager registerManager = RegisterManager.getInstance(app);
        registerManager.regRegisterManageListener(new BaseRegisterManageCallback() {
            @Override
            public void checkForgetPsdAccountSuccess(long callbackId, String account) {
                events.add("account ok");
            }

            @Override
            public void checkForgetPsdAccountFailed(long callbackId, String message) {
                events.add("account refused");
            }

            @Override
            public void sendVaildCodeForgetPsdAccountSuccess(long callbackId) {
                events.add("sent");
            }

            @Override
            public void checkVaildCodeForgetPsdAccountSuccess(long callbackId, String account) {
                events.add("code ok");
            }

            @Override
            public void checkVaildCodeForgetPsdAccountFailed(long callbackId, String account, String message) {
                events.add("code refused");
            }

            @Override
            public void resetPasswordForgetPsdAccountSuccess(long callbackId, String account, String psd) {
                events.add("reset");
            }
        });

        registerManager.checkPasswordAccount(1, "nobody");
        await(() -> events.size() == 1);
        registerManager.checkPasswordAccount(1, "demo");
        await(() -> events.size() == 2);
        registerManager.sendValidCode(1, "demo");
        await(() -> events.size() == 3);
        String code = store.validCodes.get(demo.primaryId);
        String wrong = code.equals("000000") ? "000001" : "000000";
        registerManager.checkValidCode(1, wrong, "demo");
        await(() -> events.size() == 4);
        registerManager.checkValidCode(1, code, "demo");
        await(() -> events.size() == 5);
        registerManager.resetPassword(1, "demo", "fresh789");
        await(() -> events.size() == 6);
        assertEquals(List.of("account refused", "account ok", "sent", "code refused", "code ok", "reset"), events);

        assertNotNull(login("demo", "fresh789"));
        assertFalse(demo.passwordIs("demo123"));
    }

    @Test
    public void changePasswordChecksTheOldOneAndMobileIsBoundWithTheSentCode() throws Exception {
        BackendStore.User demo = loginDemo();
        final AtomicReference<Boolean> changed = new AtomicReference<>();
        final List<String> results = new ArrayList<>();
        EmployeeManage employeeManage = EmployeeManage.getInstance(app);
        employeeManage.regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onChangepasswordSuccess() {
                changed.set(true);
            }

            @Override
            public void onSendResult(long callerId, boolean res, String msg, String id, String step) {
                results.add(step + ":" + res);
            }

            @Override
            public void onApiFinished() {
                changed.compareAndSet(null, false);
            }
        });

        employeeManage.changeUserpassword_new(demo.id, "wrong", "next456");
        await(() -> changed.get() != null);
        assertFalse(changed.getAndSet(null));
        assertEquals("The original password is wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(demo.passwordIs("demo123"));
        employeeManage.changeUserpassword_new(demo.id, "demo123", "next456");
        await(() -> Boolean.TRUE.equals(changed.get()));
        assertTrue(demo.passwordIs("next456"));

        employeeManage.sendCaptcha(1, demo.id, "13911112222", false, true, false);
        await(() -> results.size() == 1);
        String code = store.validCodes.get("bind:" + demo.id + ":13911112222");
        assertNotNull(code);
        employeeManage.updateBinding(1, demo.id, "13911112222", code + "9", false, true);
        await(() -> results.size() == 2);
        assertEquals("13800000000", demo.mobile);
        employeeManage.updateBinding(1, demo.id, "13911112222", code, false, true);
        await(() -> results.size() == 3);
        assertEquals(List.of("sendcaptcha:true", "updatebinding:false", "updatebinding:true"), results);
        assertEquals("13911112222", demo.mobile);
    }

    /**
     * The change password screen, opened as the card's "Change password" opens it: its fields read
     * current, new and again from the top, and what is typed there in that order changes the password.
     */
    @Test
    public void changePasswordTypedFromTheTopOfItsScreen() throws Exception {
        BackendStore.User demo = loginDemo();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class,
                new Intent(app, ChangePasswordActivity.class)).setup().get();
        View root = LaidOut.screen(screen);
        List<EditText> fields = fieldsFromTop(root);
        List<String> hints = new ArrayList<>();
        for (EditText field : fields) {
            hints.add(String.valueOf(field.getHint()));
        }
        assertEquals(List.of(screen.getString(R.string.old_pw_isnotempty), screen.getString(R.string.new_pw_isnotempty),
                screen.getString(R.string.new_pw_again)), hints);
        String[] typed = {"demo123", "next456", "next456"};
        for (int i = 0; i < typed.length; i++) {
            LaidOut.touch(LaidOut.screen(screen), fields.get(i));
            fields.get(i).setText(typed[i]);
        }
        LaidOut.menu(screen, screen.getString(R.string.confirm));
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.new_pw_success), ShadowToast.getTextOfLatestToast());
        assertTrue(demo.passwordIs("next456"));
    }

    /**
     * The binding screen changing the bound mobile number (BindingActivity's own extras; no screen of
     * this build opens it): the code for the old number is asked for and checked, then the new
     * number's field shows under the Mobile number label, its code is asked for and typed, and Ok
     * binds the new number.
     */
    @Test
    public void changeMobileOnTheBindingScreenWithTheCodesOfOldAndNew() throws Exception {
        BackendStore.User demo = loginDemo();
        com.zalmevel.teams.model.EmployeeInfo me = new com.zalmevel.teams.model.EmployeeInfo();
        me.setId(demo.id);
        Intent intent = new Intent(app, BindingActivity.class).putExtra(BindingActivity.EXTAR_TYPE, false)
                .putExtra(BindingActivity.EXTAR_BINTYPE, false).putExtra(BindingActivity.EXTAR_ISCHANGE, true)
                .putExtra(BindingActivity.EXTAR_VALUE, "13800000000").putExtra(BindingActivity.EXTAR_EMPLOYEE, me);
        BindingActivity screen = Robolectric.buildActivity(BindingActivity.class, intent).setup().get();
        View root = LaidOut.screen(screen);
        assertTrue(LaidOut.shows(root, screen.getString(R.string.register_mobile)));
        List<EditText> fields = fieldsFromTop(root);
        assertEquals("13800000000", fields.get(0).getText().toString());
        assertEquals(screen.getString(R.string.please_input_identify_code), String.valueOf(fields.get(1).getHint()));
        // Ok takes a code only once the screen has said that one was sent.
        String sent = screen.getString(R.string.send_success_please_check);
        LaidOut.tap(root, screen.getString(R.string.get_identify_code));
        String oldKey = "bind:" + demo.id + ":13800000000";
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        LaidOut.touch(LaidOut.screen(screen), fields.get(1));
        fields.get(1).setText(store.validCodes.get(oldKey));
        LaidOut.menu(screen, screen.getString(R.string.ok));
        await(() -> screen.findViewById(R.id.phone_num_new).isShown());

        fields = fieldsFromTop(LaidOut.screen(screen));
        assertEquals(List.of(R.id.phone_num_new, R.id.verification_code), List.of(fields.get(0).getId(), fields.get(1).getId()));
        LaidOut.touch(LaidOut.screen(screen), fields.get(0));
        fields.get(0).setText("13911113333");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        int toasts = ShadowToast.shownToastCount();
        LaidOut.tap(LaidOut.screen(screen), screen.getString(R.string.register_verification_resend));
        String newKey = "bind:" + demo.id + ":13911113333";
        await(() -> ShadowToast.shownToastCount() > toasts && sent.equals(ShadowToast.getTextOfLatestToast()));
        LaidOut.touch(LaidOut.screen(screen), fields.get(1));
        fields.get(1).setText(store.validCodes.get(newKey));
        LaidOut.menu(screen, screen.getString(R.string.ok));
        await(screen::isFinishing);
        assertEquals("13911113333", demo.mobile);
    }

    /** On the binding screen changing the bound mobile number, a wrong code for the old number is told and the screen stays on it. */
    @Test
    public void wrongCodeForTheOldMobileIsToldOnTheBindingScreen() throws Exception {
        BackendStore.User demo = loginDemo();
        com.zalmevel.teams.model.EmployeeInfo me = new com.zalmevel.teams.model.EmployeeInfo();
        me.setId(demo.id);
        Intent intent = new Intent(app, BindingActivity.class).putExtra(BindingActivity.EXTAR_TYPE, false)
                .putExtra(BindingActivity.EXTAR_BINTYPE, false).putExtra(BindingActivity.EXTAR_ISCHANGE, true)
                .putExtra(BindingActivity.EXTAR_VALUE, "13800000000").putExtra(BindingActivity.EXTAR_EMPLOYEE, me);
        BindingActivity screen = Robolectric.buildActivity(BindingActivity.class, intent).setup().get();
        View root = LaidOut.screen(screen);
        List<EditText> fields = fieldsFromTop(root);
        String sent = screen.getString(R.string.send_success_please_check);
        LaidOut.tap(root, screen.getString(R.string.get_identify_code));
        await(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        LaidOut.touch(LaidOut.screen(screen), fields.get(1));
        fields.get(1).setText(store.validCodes.get("bind:" + demo.id + ":13800000000") + "9");
        LaidOut.menu(screen, screen.getString(R.string.ok));
        String wrong = screen.getString(R.string.identify_code_no_same);
        await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()) || screen.findViewById(R.id.phone_num_new).isShown());
        assertFalse(screen.findViewById(R.id.phone_num_new).isShown());
        assertEquals(wrong, ShadowToast.getTextOfLatestToast());
    }

    /** The text fields that the laid-out screen shows, top to bottom. */
    private static List<EditText> fieldsFromTop(View root) {
        List<EditText> fields = new ArrayList<>();
        List<View> around = new ArrayList<>(List.of(root));
        while (!around.isEmpty()) {
            View view = around.remove(0);
            if (view instanceof EditText && view.isShown() && LaidOut.visible(root, view)) {
                fields.add((EditText) view);
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                around.add(((ViewGroup) view).getChildAt(i));
            }
        }
        fields.sort(java.util.Comparator.comparingInt(field -> {
            int[] at = new int[2];
            field.getLocationInWindow(at);
            return at[1];
        }));
        return fields;
    }

    @Test
    public void switchToOwnAccountInAnotherTenantOnly() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Tenant second = store.addTenant("Second Team");
        BackendStore.User mine = store.addMembership(demo, second);
        BackendStore.User stranger = store.addUser(second, "other", "other123", "Other");
        final AtomicReference<String> outcome = new AtomicReference<>();
        TenantManage tenantManage = TenantManage.getInstance(app);
        tenantManage.regTenantManageListener(new BaseTenantManageCallback() {
            @Override
            public void onChangeTenantSuccess(long callId, String tenantName, String employeeId, String avatar,
                                              boolean isPub, String message) {
                outcome.set(tenantName);
            }

            @Override
            public void onChangeTenantFailure(String message, String employeeId, boolean needBind) {
                outcome.set("refused");
            }
        });

        Tenant target = new Tenant();
        target.setEmployeeId(stranger.id);
        tenantManage.changeTenant(1, target);
        await(() -> outcome.get() != null);
        assertEquals("refused", outcome.getAndSet(null));
        assertEquals(demo.tenantKey, SharedPreferencesUtil.getTenanKeyStr(app));

        target.setEmployeeId(mine.id);
        tenantManage.changeTenant(1, target);
        await(() -> outcome.get() != null);
        assertEquals("Second Team", outcome.get());
        assertEquals(second.key, SharedPreferencesUtil.getTenanKeyStr(app));
        assertEquals(mine.id, SharedPreferencesUtil.getLoginUserId(app));
    }

    @Test
    public void logoutClosesTheSession() throws Exception {
        loginDemo();
        String session = SharedPreferencesUtil.getSessionId(app);
        assertNotNull(store.sessions.get(session));
        SettingManage.getInstance(app).logout();
        await(() -> store.sessions.isEmpty());
        assertNull(store.session(null));
    }
}
