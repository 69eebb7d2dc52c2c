/*
 * Shows the user's invitation reward screen: it asks SettingManage for invitation data, fills the
 * title, subtitle, invite code and counts from the Invitation handed to the registered callback,
 * and offers eight share actions in a grid. Each grid entry pairs a name from the recommend_ways
 * string array with an icon at the same index, and a tapped entry is routed by comparing its name
 * with those array entries. Click listeners for the grid, the record and rule links and the copy
 * button are installed only after a non-null Invitation arrives, so every handler can read
 * mInvitation. The callback is registered in onCreate and unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.InvitationShareAdapter;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseSettingManageCallback;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.model.Invitation;
import com.zalmevel.teams.model.InvitationShare;
import com.zalmevel.teams.teamshare.view.NoScrollGridView;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.QRCodeUtil;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class InvitationActivity extends SwipeBaseActivity implements
        View.OnClickListener {
    /**
     * Obtained in onCreate and kept so onDestroy can unregister the same callback from it.
     */
    private SettingManage settingManage;
    private TextView tv_record_detail, tv_title, tv_subtitle, tv_detail,
            tv_copycode;
    private TextView btn_copycode;
    /**
     * Null until onGetInvitationSuccess stores the result; every click and share handler reads it.
     */
    private Invitation mInvitation;

    private InvitationShareAdapter adapter;
    /**
     * Localized entry names from recommend_ways; each entry is both a grid label and the key the
     * item click handler compares against.
     */
    private String[] shares;


    /**
     * Icons paired by index with recommend_ways, so both must list the ways in the same order: QR
     * code, SMS, personal, WeChat, QQ, Qzone, Weibo, copy link. The length of this array, eight,
     * drives the loop in onCreate.
     */
    private int[] sharesImgs = new int[]{R.drawable.icon_share_code,
            R.drawable.icon_share_sms, R.drawable.icon_share_personal,
            R.drawable.icon_share_wechat, R.drawable.icon_share_qq,
            R.drawable.icon_share_qqzone, R.drawable.icon_share_weibo,
            R.drawable.icon_share_copyurl};


    private ArrayList<InvitationShare> invitationShares = new ArrayList<InvitationShare>();
    private NoScrollGridView noScrollGridView = null;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        setCustomTitle(getResourcesString(R.string.recommended_benefits));
        LinearLayout llTopImage = (LinearLayout) findViewById(R.id.ll_top_image);
        Drawable bottomBack = ContextCompat.getDrawable(this, R.drawable.bg_invitation_top);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the theme's
        // primary colour, so the header follows the current theme.
        bottomBack.setColorFilter(ThemeUtils.getColorPrimary(this), PorterDuff.Mode.SRC_IN);
        llTopImage.setBackground(bottomBack);
        // Must hold at least as many names as sharesImgs has icons, because the loop below indexes
        // this array with the icon index.
        shares = this.getResources().getStringArray(R.array.recommend_ways);
        tv_record_detail = (TextView) findViewById(R.id.tv_record_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        tv_copycode = (TextView) findViewById(R.id.tv_copycode);
        btn_copycode = (TextView) findViewById(R.id.btn_copycode);
        settingManage = SettingManage.getInstance(this);
        // The callback is registered before the request is made, so the result is delivered to
        // this activity.
        settingManage.regSettingManageListener(callback);
        settingManage.getInvitation();
        // Builds one InvitationShare per icon, e.g. index 3 pairs shares[3] with
        // icon_share_wechat.
        for (int i = 0; i < sharesImgs.length; i++) {
            InvitationShare invitationShare = new InvitationShare(shares[i], sharesImgs[i]);
            invitationShares.add(invitationShare);
        }
        adapter = new InvitationShareAdapter(this, invitationShares);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.gv_share);
        noScrollGridView.setAdapter(adapter);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     */
    BaseSettingManageCallback callback = new BaseSettingManageCallback() {
        // Runs when the request finishes and passes false to the activity's progress dialog
        // method.
        public void onApiFinished() {
            super.onApiFinished();
            InvitationActivity.this.showProgressDialog(false);
        }

        public void onGetInvitationSuccess(Invitation invitation) {
            super.onGetInvitationSuccess(invitation);
            InvitationActivity.this.mInvitation = invitation;
            // With a null result the screen keeps its layout text and no listeners are attached,
            // so nothing can be tapped that would read a null mInvitation.
            if (invitation != null) {
                tv_title.setText(invitation.getData().getInviteRule()
                        .getRuleTitle());
                tv_subtitle.setText(invitation.getData().getInviteRule()
                        .getRuleSubtitle());
                tv_copycode
                        .setText(getResourcesString(R.string.invite_code) + invitation.getInviteCode());
                // Builds a line with both counts shown in the #df4d69 colour; with 5 invited and 2
                // paid it reads the team-count label, 5, the count word, a comma, the paid label,
                // 2, the count word and a trailing arrow.
                tv_record_detail.setText(Html.fromHtml(getString(R.string.your_recommend_team_has)
                        + " <font color=#df4d69>" + invitation.getInviteCount() + "</font> " + getString(R.string.str_count) + ","
                        + getString(R.string.paied_team) +
                        " <font color=#df4d69>" + invitation.getPayCount() + "</font> " + getString(R.string.str_count) + "  >  "));
                tv_detail.setText(getString(R.string.rule_detail) + " >");
                tv_record_detail.setOnClickListener(InvitationActivity.this);
                tv_detail.setOnClickListener(InvitationActivity.this);
                btn_copycode.setOnClickListener(InvitationActivity.this);
                // Set here rather than in onCreate so a share can only be chosen once invitation
                // data is present.
                noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                        String path = "";
                        // Skips the tap unless the adapter returns an InvitationShare for that
                        // position.
                        if (adapter != null && adapter.getItem(position) instanceof InvitationShare) {
                            InvitationShare share = (InvitationShare) adapter.getItem(position);
                            // Entries are matched by their name, not by position; if two names in
                            // recommend_ways were equal, the first matching branch would handle
                            // both.
                            if (share.getName().equals(shares[0])) {
                                Utility.showProgressDialog(InvitationActivity.this, getResourcesString(R.string.alertTitle), getString(R.string.generating_qr_code_please_wait));
                                //二维码
                                path = FileUtils.getImagesPath() + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
                                // The QR image holds the short URL, is 400 by 400 pixels and is
                                // written to a new file named qr_ plus the current time in
                                // milliseconds in the images folder. The wait dialog is dismissed
                                // on both success and failure.
                                if (QRCodeUtil.createQRImage(mInvitation.getShortUrl(), 400, 400, null, path)) {
                                    Utility.dismissDialog();
                                    Intent intent = new Intent(InvitationActivity.this, InvitationQRCodeActivity.class);
                                    // The viewer screen receives the file location under the extra
                                    // key "path".
                                    intent.putExtra("path", path);
                                    startActivity(intent);
                                } else {
                                    Utility.dismissDialog();
                                    Utility.showResultDialog(InvitationActivity.this, getResourcesString(R.string.alertTitle), getString(R.string.generate_fail));
                                }

                            } else if (share.getName().equals(shares[1])) {
                                //发短信
                                OpenIntentUtilty.sendShortMsg(mContext, "", mInvitation.getData().getInviteRule().getRemark() + "\n" + mInvitation.getShortUrl());

                            } else if (share.getName().equals(shares[2])) {
                                // The third entry calls the WeChat helper that passes true and
                                // uses the remark as its title.
                                share2WechatFre();

                            } else if (share.getName().equals(shares[3])) {
                                //分享到微信
                                share2Wechat();

                            } else if (share.getName().equals(shares[4])) {
                                // qq
                                share2qq();

                            } else if (share.getName().equals(shares[5])) {
                                //qq空间
                                share2qqZone();

                            } else if (share.getName().equals(shares[6])) {
                                //微博
                                share2weiBo();
                            } else if (share.getName().equals(shares[7])) {
                                //复制链接
                                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // The copied text is the rule remark, a newline, then the short
                                // URL, the same text the SMS branch sends.
                                clipboard.setText(mInvitation.getData().getInviteRule().getRemark() + "\n" + mInvitation.getShortUrl());
                                Utility.showResultDialog(InvitationActivity.this, mInvitation.getData().getInviteRule().getRemark() + "\n" + mInvitation.getShortUrl(), getString(R.string.alert_already_copy_success));
                            }
                        }


                    }
                });
            }
        }

    };

    /**
     * Downloads the rule image on an IO thread and shares to Weibo on the main thread with the
     * downloaded bitmap, the remark and the short URL.
     */
    private void share2weiBo() {
        String url = mInvitation.getData().getInviteRule().getImgUrlLink();
        Observable.just(url).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String s) {
                return Utility.getBitmapByUrl(s);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        AlertUtility.shareToWeibo(InvitationActivity.this, "", mInvitation.getData().getInviteRule().getRemark(), mInvitation.getShortUrl(), bitmap);
                    }
                });

    }

    /**
     * Unlike the WeChat and Weibo helpers, passes the image URL itself without downloading it.
     */
    private void share2qqZone() {
        String imgurl = mInvitation.getData().getInviteRule().getImgUrlLink();
        AlertUtility.shareToQZone(InvitationActivity.this, "", mInvitation.getData().getInviteRule().getRemark(), mInvitation.getShortUrl(), imgurl);
    }

    /**
     * Same arguments as the Qzone helper but sent through shareToQQ.
     */
    private void share2qq() {
        String imgurl = mInvitation.getData().getInviteRule().getImgUrlLink();
        AlertUtility.shareToQQ(InvitationActivity.this, "", mInvitation.getData().getInviteRule().getRemark(), mInvitation.getShortUrl(), imgurl);
    }

    /**
     * Downloads the image off the main thread, then calls shareToWeixin with true and the remark
     * as both title and description.
     */
    private void share2WechatFre() {
        String imgurl = mInvitation.getData().getInviteRule().getImgUrlLink();
        Observable.just(imgurl).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String s) {
                return Utility.getBitmapByUrl(s);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        AlertUtility.shareToWeixin(InvitationActivity.this, true, mInvitation.getData().getInviteRule().getRemark(), mInvitation.getData().getInviteRule().getRemark(), mInvitation.getShortUrl(), bitmap);
                    }
                });

    }

    /**
     * Same download path as share2WechatFre, but passes false and an empty title.
     */
    private void share2Wechat() {
        String imgurl = mInvitation.getData().getInviteRule().getImgUrlLink();
        Observable.just(imgurl).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String s) {
                return Utility.getBitmapByUrl(s);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        AlertUtility.shareToWeixin(InvitationActivity.this, false, "", mInvitation.getData().getInviteRule().getRemark(), mInvitation.getShortUrl(), bitmap);
                    }
                });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so the manager no longer calls back into this
        // activity.
        settingManage.unRegSettingManageListener(callback);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // These three views get this listener only after invitation data arrives, so mInvitation
        // is set whenever a case here runs.
        switch (v.getId()) {
            case R.id.tv_record_detail:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Opens the invited teams list in the web view; unlike the rule detail page below,
                // it also asks for a session id.
                intent.putExtra("EXTRA_URL", mInvitation.getData().getInviteTeamsListUrl());
                intent.putExtra("EXTRA_NEEDSHARE", true);
                intent.putExtra("EXTRA_HASSESSIONID", true);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.tv_detail:
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("EXTRA_URL", mInvitation.getData().getInviteRule().getRuleDetailUrl());
                intent.putExtra("EXTRA_NEEDSHARE", true);
                startActivity(intent);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case R.id.btn_copycode:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the invite code, while the grid's copy-link entry copies the remark
                // and short URL.
                clipboard.setText(mInvitation.getInviteCode());
                Utility.showResultDialog(this, getString(R.string.already_copy_success) + mInvitation.getInviteCode(), getResourcesString(R.string.alertTitle));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back, and the item is still passed to the base class afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
