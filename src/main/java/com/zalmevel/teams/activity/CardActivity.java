/*
 * Shows a contact card for one user of one company. launch checks the two ids and passes them as
 * intent extras. onCreate binds the views, calls setPermission(false) on every field, and sends
 * two separate requests through the WeaverIMClient singleton. One request fills the company name,
 * key and creation time, and the other fills the user's name, phone numbers, email and round
 * avatar. Neither callback depends on the other, so the two groups of fields can appear in either
 * order.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.APIConst;

public class CardActivity extends SwipeBaseActivity {
    @BindView(R.id.iv_photo)
    FrescoView mIvPhoto;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_teams)
    CommonFieldView mTvTeams;
    @BindView(R.id.tv_phone)
    CommonFieldView mTvPhone;
    @BindView(R.id.tv_telephone)
    CommonFieldView mTvTelephone;
    @BindView(R.id.tv_email)
    CommonFieldView mTvEmail;
    @BindView(R.id.tv_cropkey)
    CommonFieldView mTvCropkey;
    @BindView(R.id.tv_cropcreatetime)
    CommonFieldView mTvCropcreatetime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        ButterKnife.bind(this);
        // The ids arrive under the extra keys written by launch; an intent without them yields
        // null here, and those nulls go on to the client calls unchanged.
        String cid = getIntent().getStringExtra("EXTRA_IM_CID");
        String uid = getIntent().getStringExtra("EXTRA_IM_UID");
        setCustomTitle(R.string.memo);
        mTvTeams.setPermission(false);
        mTvPhone.setPermission(false);
        mTvPhone.setAutoLink(Linkify.PHONE_NUMBERS);
        mTvTelephone.setPermission(false);
        mTvTelephone.setAutoLink(Linkify.PHONE_NUMBERS);
        mTvEmail.setPermission(false);
        mTvEmail.setAutoLink(Linkify.EMAIL_ADDRESSES);
        mTvCropkey.setPermission(false);
        mTvCropcreatetime.setPermission(false);
        // The company key and creation-time rows stay visible only when Utility.isEteamsTenant
        // holds for this context; otherwise GONE removes them from the layout, though the callback
        // below still fills them.
        mTvCropkey.setVisibility(Utility.isEteamsTenant(this) ? View.VISIBLE : View.GONE);
        mTvCropcreatetime.setVisibility(Utility.isEteamsTenant(this) ? View.VISIBLE : View.GONE);
        WeaverIMClient.getInstance().getCorpInfo(cid, new ResultCallback<CorpInfo>() {
            @Override
            public void onSuccess(CorpInfo data) {
                // An empty company name leaves the teams field as it was instead of overwriting it
                // with an empty string.
                if (!TextUtils.isEmpty(data.getName()))
                    mTvTeams.setContent(data.getName());
                mTvCropkey.setContent(data.getTenant_key());
                // create_tm is multiplied by 1000L so the product is computed as a long; for
                // example 1500000000 becomes 1500000000000, which int arithmetic could not hold.
                mTvCropcreatetime.setContent(Utility.getDateTimeDisplay(data
                        .getCreate_tm() * 1000L));
            }
            @Override
            public void onError(ErrorMsg error) {
                showMessage(error.getErrorMsg());
            }
        });
        WeaverIMClient.getInstance().getUserInfo(new User(cid, uid), new ResultCallback<UserDetail>() {
            @Override
            public void onSuccess(UserDetail data) {
                mTvName.setText(data.getName());
                // The mobile value fills mTvTelephone and the tel value fills mTvPhone; each empty
                // value is replaced by the emptyText string, so no row is left blank.
                if (!TextUtils.isEmpty(data.getMobile())) {
                    mTvTelephone.setContent(data.getMobile());
                } else {
                    mTvTelephone.setContent(getResources().getString(R.string.emptyText));
                }
                if (!TextUtils.isEmpty(data.getTel())) {
                    mTvPhone.setContent(data.getTel());
                } else {
                    mTvPhone.setContent(getResources().getString(R.string.emptyText));
                }
                if (!TextUtils.isEmpty(data.getEmail())) {
                    mTvEmail.setContent(data.getEmail());
                } else {
                    mTvEmail.setContent(getResources().getString(R.string.emptyText));
                }
                // With no head_pic an empty URL is passed; otherwise APIConst.getNoAuthOriginUrl
                // turns the picture value into a full URL. The user's name is passed to the view
                // as well.
                FrescoView.displayRoundImage(mIvPhoto, CardActivity.this, data.getName(),
                        TextUtils.isEmpty(data.getHead_pic()) ? "" : APIConst.getNoAuthOriginUrl(data.getHead_pic()));
            }
            @Override
            public void onError(ErrorMsg error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the card for a company id and a user id. It returns without starting anything when
     * either id is null or empty or equals "10000". The slide animation is applied only when
     * context is an Activity, because overridePendingTransition is defined there.
     */
    public static void launch(Context context, String cid, String uid) {
        if (TextUtils.isEmpty(cid)
                || TextUtils.isEmpty(uid)
                || cid.equals("10000")
                || uid.equals("10000")) {
            return;
        }
        Intent intent = new Intent(context, CardActivity.class);
        intent.putExtra("EXTRA_IM_CID", cid);
        intent.putExtra("EXTRA_IM_UID", uid);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity aty = (Activity) context;
            aty.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar home button behaves like the back key, and the event is still passed on
            // to the superclass afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
