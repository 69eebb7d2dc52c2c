package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Register;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing up (the launcher's "register"): RegisterMessageActivity checks the account, signs it up
 * with its name and password and hands the sign-up's key to VerificationActivity, which confirms
 * it; the new account can then log in with that password.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobTest extends BackendTestCase {

    private static final int MENU_NEXT = 1;

    private RegisterMessageActivity fill(String account, String name, String password) {
        RegisterMessageActivity form = Robolectric.buildActivity(RegisterMessageActivity.class,
                new Intent(app, RegisterMessageActivity.class)).setup().get();
        // the form's fields by their hints: account, name, password
        List<EditText> fields = new ArrayList<>();
        collect(form.getWindow().getDecorView(), fields);
        for (EditText field : fields) {
            String hint = String.valueOf(field.getHint());
            if (hint.equals(form.getString(R.string.login_username))) {
                field.setText(account);
            } else if (hint.equals(form.getString(R.string.register_name))) {
                field.setText(name);
            } else if (hint.equals(form.getString(R.string.login_password))) {
                field.setText(password);
            }
        }
        LaidOut.menu(form, form.getString(R.string.ok));
        return form;
    }

    private static void collect(android.view.View view, List<EditText> into) {
        if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void newAccountIsSignedUpConfirmedAndLogsIn() throws Exception {
        RegisterMessageActivity form = fill("13912345678", "Newbie", "newbie123");
        await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        Register register = (Register) next.getSerializableExtra("EXTRA_REGISTER");
        BackendStore.Signup signup = store.signups.get(register.getKey());
        assertEquals("13912345678", signup.account);
        assertEquals("Newbie", signup.name);

        // The code of the text message confirms the sign-up; the login form is handed account and password.
        final AtomicReference<Intent> handed = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handed.set(intent);
            }
        }, new IntentFilter("com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_LOGIN"));
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, next).setup().get();
        ((EditText) verification.findViewById(R.id.verification_code)).setText(signup.code);
        // the confirm button is labelled and has a height on the laid-out screen
        View screen = LaidOut.screen(verification);
        TextView confirm = verification.findViewById(R.id.btn_register_next);
        assertTrue(confirm.isShown() && confirm.getHeight() > 0);
        assertEquals("Next", confirm.getText().toString());
        LaidOut.tap(screen, "Next");
        await(() -> handed.get() != null);
        assertEquals("newbie123", handed.get().getStringExtra("EXTRA_REGISTER_PASSCODE"));
        assertTrue(store.findByAccount("13912345678").passwordIs("newbie123"));
        login("13912345678", "newbie123");
    }

    /** A person in no team tries the app at once from the team screen: a team of their own is made and the login form is handed the account. */
    @Test
    public void personWithoutATeamTriesItAtOnce() throws Exception {
        store.addUser(null, "13912345679", "tess123", "Tess");
        login("13912345679", "tess123");
        final AtomicReference<Intent> handed = new AtomicReference<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handed.set(intent);
            }
        }, new IntentFilter("com.zalmevel.teams.action.code.ACTION_CODE_REGISTER_LOGIN"));
        // as the login form opens it for an account in no team
        RegisterCompanyEditActivity teams = Robolectric.buildActivity(RegisterCompanyEditActivity.class,
                new Intent(app, RegisterCompanyEditActivity.class).putExtra("EXTRA_REGISTER_ACCOUNT", "13912345679")
                        .putExtra("EXTRA_REGISTER_PASSCODE", "tess123")).setup().get();
        // the screen hides this link itself (GONE in initialize), so no finger can reach it: its handler is called
        teams.findViewById(R.id.tv_immediate_experience).performClick();
        await(() -> handed.get() != null);
        assertEquals("13912345679", handed.get().getStringExtra("EXTRA_REGISTER_EMAIL"));
        BackendStore.User tess = login("13912345679", "tess123");
        assertEquals("Tess's team", store.tenants.get(tess.tenantKey).name);
    }

    @Test
    public void signUpWithoutPasswordIsRefusedWithTheServersMessage() throws Exception {
        RegisterMessageActivity form = fill("13912345678", "Newbie", "");
        await(() -> "Account and password are needed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(store.signups.isEmpty());
    }
}
