/*
 * Shows three sign-in choices (none, scan, position) with one indicator image marking the current
 * one, starting from the value passed in the launching intent. Row taps change the selection in
 * place, and the confirm menu item returns it to the caller as a result extra before closing.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.theme.ThemeUtils;

public class SignInForMeetingSelectActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * The same key is read from the launching intent for the initial choice and written into the
     * result intent for the final one.
     */
    public static final String SIGN_IN_TYPE = "sign_in_type";

    private ImageView mIvNone;
    private ImageView mIvScanSignIn;
    private ImageView mIvLocateSignIn;

    /**
     * Holds "none", "scan" or "position" once setSignInType has run; it can be null just after
     * initIntent if the extra is absent.
     */
    private String mSignInType = "none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in_for_meeting_select_layout);
        setCustomTitle(R.string.sign_in_for_meetings);

        initIntent();
        initView();

        // Must follow initView because it touches the image views; it also turns a null or unknown
        // starting value into "none".
        setSignInType(mSignInType);
    }

    private void initIntent() {
        if (getIntent() != null) {
            mSignInType = getIntent().getStringExtra(SIGN_IN_TYPE);
        }
    }

    private void initView() {
        RelativeLayout rlNone = (RelativeLayout) findViewById(R.id.rl_none);
        mIvNone = (ImageView) findViewById(R.id.iv_none);
        RelativeLayout rlScanSignIn = (RelativeLayout) findViewById(R.id.rl_scan_sign_in);
        mIvScanSignIn = (ImageView) findViewById(R.id.iv_scan_sign_in);
        RelativeLayout rlLocateSignIn = (RelativeLayout) findViewById(R.id.rl_locate_sign_in);
        mIvLocateSignIn = (ImageView) findViewById(R.id.iv_locate_sign_in);

        rlNone.setOnClickListener(this);
        rlScanSignIn.setOnClickListener(this);
        rlLocateSignIn.setOnClickListener(this);
    }

    /**
     * Keeps exactly one indicator visible and stores the canonical string, so any other input,
     * such as null or "foo", falls to the "none" branch.
     */
    private void setSignInType(String signInType) {
        if ("position".equals(signInType)) {
            mIvLocateSignIn.setVisibility(View.VISIBLE);
            mIvScanSignIn.setVisibility(View.GONE);
            mIvNone.setVisibility(View.GONE);
            mSignInType = "position";
        } else if ("scan".equals(signInType)) {
            mIvScanSignIn.setVisibility(View.VISIBLE);
            mIvLocateSignIn.setVisibility(View.GONE);
            mIvNone.setVisibility(View.GONE);
            mSignInType = "scan";
        } else {
            mIvNone.setVisibility(View.VISIBLE);
            mIvScanSignIn.setVisibility(View.GONE);
            mIvLocateSignIn.setVisibility(View.GONE);
            mSignInType = "none";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_none:
            setSignInType("none");
            break;
        case R.id.rl_scan_sign_in:
            setSignInType("scan");
            break;
        case R.id.rl_locate_sign_in:
            setSignInType("position");
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setVisible(true).setTitle(R.string.ok)
                .setIcon(ThemeUtils.getConfirmIcon());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Leaving through the home button sets no result here, so the caller does not receive a
        // choice.
        case android.R.id.home:
            onBackPressed();
            break;
        case R.id.menu_right: {
            Intent intent = new Intent();
            // Returns whatever was last selected; for example, tapping the scan row and then OK
            // sends "scan".
            intent.putExtra(SIGN_IN_TYPE, mSignInType);
            setResult(RESULT_OK, intent);
            this.finish();
            this.overridePendingTransition(R.anim.animation_left_in,
                    R.anim.animation_right_out);
        }
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
