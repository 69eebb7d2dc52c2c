package com.zalmevel.teams.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.zalmevel.teams.activity.ConfirmPatternActivity;
import com.zalmevel.teams.activity.SetPatternActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app lock (SecurityStrategyActivity's setting) as LockValidator applies it when the app comes
 * back: no lock lets the user in at once; a pattern lock first asks for a pattern to be set, then
 * asks to confirm it, and only a confirmed pattern lets the user in. The fingerprint itself needs
 * the hardware, whose stand-in reports none.
 */
@RunWith(RobolectricTestRunner.class)
public class LockValidatorTest {

    @Test
    public void patternLockLetsInOnlyAfterTheConfirmedPattern() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        final List<String> results = new ArrayList<>();
        LockValidator validator = new LockValidator(new LockValidator.ValidationListener() {
            @Override
            public void onValidateSuccess() {
                results.add("in");
            }

            @Override
            public void onValidateFailure() {
                results.add("locked");
            }
        });

        validator.validate(activity);
        assertEquals(List.of("in"), results);
        assertNull(shadow.getNextStartedActivity());

        SharedPreferencesUtil.saveSecurityStrategyType(app, SharedPreferencesUtil.VALUE_PATTERN_LOCK);
        validator.validate(activity);
        ShadowActivity.IntentForResult set = shadow.getNextStartedActivityForResult();
        assertEquals(SetPatternActivity.class.getName(), set.intent.getComponent().getClassName());

        SharedPreferencesUtil.savePatternPwdSetting(app, "0,1,2,5,8");
        validator.validate(activity);
        ShadowActivity.IntentForResult confirm = shadow.getNextStartedActivityForResult();
        assertEquals(ConfirmPatternActivity.class.getName(), confirm.intent.getComponent().getClassName());
        validator.handleActivityResult(confirm.requestCode, Activity.RESULT_CANCELED);
        validator.handleActivityResult(confirm.requestCode, Activity.RESULT_OK);
        assertEquals(List.of("in", "locked", "in"), results);
    }

    @Test
    public void backingOutOfSettingThePatternKeepsTheLock() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> results = new ArrayList<>();
        LockValidator validator = new LockValidator(new LockValidator.ValidationListener() {
            @Override
            public void onValidateSuccess() {
                results.add("in");
            }

            @Override
            public void onValidateFailure() {
                results.add("locked");
            }
        });

        SharedPreferencesUtil.saveSecurityStrategyType(app, SharedPreferencesUtil.VALUE_PATTERN_LOCK);
        validator.validate(activity);
        ShadowActivity.IntentForResult set = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SetPatternActivity.class.getName(), set.intent.getComponent().getClassName());
        validator.handleActivityResult(set.requestCode, Activity.RESULT_CANCELED);
        validator.handleActivityResult(set.requestCode, Activity.RESULT_OK);
        assertEquals(List.of("locked", "in"), results);
    }
}
