/*
 * Lets the user enable either pattern lock or fingerprint lock, stored together as one strategy
 * string in shared preferences. Both switches are made non-clickable, so their state changes only
 * through the toggle methods, which write the preference and keep at most one switch checked. The
 * fingerprint row is hidden when FingerprintIdentify reports fingerprint use as unavailable.
 * Setting the pattern itself is a separate screen opened by setPatternLock.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SwitchButton;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

public class SecurityStrategyActivity extends SwipeBaseActivity {

    private SwitchButton patternLockSwitchButton;
    private SwitchButton fingerprintLockSwitchButton;

    public static void launch(Activity context) {
        Intent i = new Intent(context, SecurityStrategyActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_strategy);
        setCustomTitle(R.string.title_security_strategy);
        patternLockSwitchButton = (SwitchButton) findViewById(R.id.pattern_lock_switch_button);
        // Both switches read the same stored value, so at most one can start checked; any other
        // value leaves both off.
        patternLockSwitchButton.setChecked("VALUE_PATTERN_LOCK"
                .equals(SharedPreferencesUtil.getSecurityStrategyType(this)));
        // Taps must not flip the switch directly; the toggle methods below update the preference
        // and then the switch.
        patternLockSwitchButton.setClickable(false);
        fingerprintLockSwitchButton = (SwitchButton) findViewById(R.id.fingerprint_lock_switch_button);
        fingerprintLockSwitchButton.setChecked("VALUE_FINGERPRINT_LOCK"
                .equals(SharedPreferencesUtil.getSecurityStrategyType(this)));
        fingerprintLockSwitchButton.setClickable(false);
        FingerprintIdentify mFingerprintIdentify = new FingerprintIdentify(this);
        findViewById(R.id.rl_fingerprint).setVisibility(mFingerprintIdentify.isFingerprintEnable() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so no menu item reaches the superclass handler.
        return true;
    }

    public void setPatternLock(View view) {
        // Only opens the pattern editor; it does not change the stored strategy.
        SetPatternActivity.launch(this);
    }

    public void togglePatternLock(View view) {
        if (patternLockSwitchButton.isChecked()) {
            // Turning off stores an empty string, which matches neither lock value, so both
            // switches read as off on the next launch.
            SharedPreferencesUtil.saveSecurityStrategyType(this, "");
        } else {
            if (fingerprintLockSwitchButton.isChecked()) {
                // Enabling one lock unchecks the other first, since the single stored value can
                // name only one.
                fingerprintLockSwitchButton.setChecked(false, true);
            }
            SharedPreferencesUtil.saveSecurityStrategyType(this,
                    "VALUE_PATTERN_LOCK");
        }
        // Toggled after the preference is written, so the switch flips from the state that was
        // checked above.
        patternLockSwitchButton.toggle();
    }

    public void toggleFingerprintLock(View view) {
        if (fingerprintLockSwitchButton.isChecked()) {
            SharedPreferencesUtil.saveSecurityStrategyType(this, "");
        } else {
            if (patternLockSwitchButton.isChecked()) {
                patternLockSwitchButton.setChecked(false, true);
            }
            SharedPreferencesUtil.saveSecurityStrategyType(this,
                    "VALUE_FINGERPRINT_LOCK");
        }
        fingerprintLockSwitchButton.toggle();
    }
}
