/*
 * Shows a sectioned list of languages, marks the one in use, and switches the app language when a
 * different entry is tapped. onCreate reads whether the screen came from login, builds mList of
 * headers and language entries, then binds it to the recycler view through the adapter. A tap
 * re-marks the selection and calls switchLanguageWindow, which maps the display name to a Language
 * and locale code and stores it. Outside login it asks LoginManage to switch, which reports back
 * through mLoginCallBack; from login it opens the language window instead. The callback is
 * registered in initData and removed in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.amap.api.services.core.ServiceSettings;
import com.lordedor.utils.JsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.LanguageSectionAdapter;
import com.zalmevel.teams.chat.AvCallService;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.CustomUtility;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.model.LanguageEntity;
import com.zalmevel.teams.model.LanguageSection;
import com.zalmevel.teams.task.EteamsStatusService;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多语言配置
 */

public class MultiLanguageActivity extends BaseUIActivity {

    /**
     * Intent extra key set only by launchFromLogin; when the extra is absent, initIntent reads
     * false.
     */
    private static final String FROM_LOGIN = "FROM_LOGIN";
    /**
     * Section headers and language entries in display order; click positions index straight into
     * this list.
     */
    private List<LanguageSection> mList;
    private LanguageSectionAdapter mAdapter;
    private ObservableRecyclerView mRvLanguage;
    private boolean mIsFromLogin;

    /**
     * Runs after LoginManage finishes swichLanguage: closes the progress dialog opened in
     * switchLanguageWindow and relaunches the task at MainActivity in its base state, flagging the
     * restart with an extra.
     */
    private BaseLoginCallback mLoginCallBack = new BaseLoginCallback() {
        @Override
        public void onSwitchLanguageSuccess() {
            Utility.dismissDialog();
            Intent intent = Intent.makeRestartActivityTask(new Intent(MultiLanguageActivity.this, MainActivity.class)
                    .getComponent());
            intent.putExtra("QUICK_MENU_SWITCH_LANGUAGE_SUCCESS",true);
            startActivity(intent);
        }
    };

    /**
     * Kept as a field so the callback registered in initData can be unregistered in onDestroy.
     */
    private  LoginManage mLoginManage;

    /**
     * 进入多语言配置
     */
    public static void launch(final Activity activity) {
        activity.startActivity(new Intent(activity, MultiLanguageActivity.class));
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
    }

    /**
     * 登录前进入多语言配置
     */
    public static void launchFromLogin(final Activity activity) {
        Intent intent = new Intent(activity, MultiLanguageActivity.class);
        intent.putExtra(FROM_LOGIN, true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_language_layout);
        setCustomTitle(R.string.language_setting);
        // initData must run before initView, because initView marks the current language in mList
        // and hands mList to the adapter.
        initIntent();
        initData();
        initView();
    }

    private void initIntent() {
        if (getIntent() != null) {
            mIsFromLogin = getIntent().getBooleanExtra(FROM_LOGIN, false);
        }
    }

    private void initData() {
        mList = new ArrayList<>();
        mList.add(new LanguageSection(true, getString(R.string.formal_version)));
        // Each display name must match a case label in switchLanguageWindow exactly; a name with
        // no matching case switches to simplified Chinese.
        mList.add(new LanguageSection(new LanguageEntity("简体中文", false)));
        mList.add(new LanguageSection(new LanguageEntity("English", false)));
        mList.add(new LanguageSection(new LanguageEntity("繁體中文", false)));
        mList.add(new LanguageSection(true, getString(R.string.translate_by_tool)));

        mList.add(new LanguageSection(new LanguageEntity("El español", false)));
        mList.add(new LanguageSection(new LanguageEntity("Français", false)));
        mList.add(new LanguageSection(new LanguageEntity("Português", false)));

        mList.add(new LanguageSection(new LanguageEntity("عربي", false)));
        mList.add(new LanguageSection(new LanguageEntity("русский", false)));

        mList.add(new LanguageSection(new LanguageEntity("日本語", false)));
        mList.add(new LanguageSection(new LanguageEntity("Deutsch", false)));
        mList.add(new LanguageSection(new LanguageEntity("한국어", false)));
        mList.add(new LanguageSection(new LanguageEntity("ภาษาไทย", false)));
        mLoginManage = LoginManage.getInstance(this);
        // Registration is paired with unRegLoginManageListener in onDestroy.
        mLoginManage.regLoginManageListener(mLoginCallBack);
    }

    private void initView() {
        mRvLanguage = (ObservableRecyclerView) findViewById(R.id.rv_language);
        mRvLanguage.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) mRvLanguage.getItemAnimator()).setSupportsChangeAnimations(false);
        // Marks the entry whose name equals the current language; if no name matches, no entry is
        // marked.
        dealSelectedLanguage(Constants.currentLanguage(MultiLanguageActivity.this));
        mAdapter = new LanguageSectionAdapter(R.layout.multi_language_content, R.layout.multi_language_header, mList);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mList != null) {
                    // Relies on adapter positions lining up one to one with mList indices.
                    LanguageSection item = mList.get(position);
                    // Rows without an entity or name are ignored.
                    if (item.t != null && item.t.getName() != null) {
                        dealSelectedLanguage(item.t.getName());
                        // The selection is redrawn before the switch, so the mark moves even when
                        // the tapped language is already in use.
                        mAdapter.notifyDataSetChanged();
                        switchLanguageWindow(item.t.getName());
                    }
                }
            }
        });
        mRvLanguage.setAdapter(mAdapter);
    }

    /**
     * 处理语言选中
     */
    private void dealSelectedLanguage(String language) {
        // Two passes: first clear every flag, then set it on each entry whose name equals
        // language, so duplicate names would all be marked.
        if(mList != null) {
            for (LanguageSection item : mList) {
                if (item != null && item.t != null) {
                    item.t.setSelected(false);
                }
            }
            for (LanguageSection item : mList) {
                if (item != null && item.t != null && item.t.getName() != null &&
                        item.t.getName().equals(language)) {
                    item.t.setSelected(true);
                }
            }
        }
    }


    /**
     * 语言切换状态框语言label
     */
    private void switchLanguageWindow(String language) {
        // The per-user key is the fixed prefix plus the login user id; it is overwritten only when
        // a value is already stored and differs, so nothing is saved here when no value is stored
        // yet.
        String lastLanguage=SharedPreferencesUtil.getString(mContext,"QUICK_MENU_DEFAULT_LANGUAGE" +
        SharedPreferencesUtil.getLoginUserId(mContext));
        if(!TextUtils.isEmpty(lastLanguage)&&!TextUtils.isEmpty(language)&&!language.equals(lastLanguage)){
            SharedPreferencesUtil.saveData(mContext, "QUICK_MENU_DEFAULT_LANGUAGE" +
                    SharedPreferencesUtil.getLoginUserId(mContext),language);
        }
        Language lang;
        String mLanguageType = "";
        // For example, "English" gives Language("english", "English") and "en_US". "简体中文" and any
        // unmatched name fall through to zh_CN.
        switch (language) {
            case "繁體中文":
                lang = new Language("traditional_chinese", "繁體中文");
                mLanguageType = "zh_TW";
                break;
            case "English":
                lang = new Language("english", "English");
                mLanguageType = "en_US";
                break;
            case "El español":
                lang = new Language("spanish", "El español");
                mLanguageType = "es_ES";
                break;
            case "Français":
                lang = new Language("french", "Français");
                mLanguageType = "fr_FR";
                break;
            case "Português":
                lang = new Language("portuguese", "Português");
                mLanguageType = "pt_PT";
                break;
            case "عربي":
                lang = new Language("arabic", "عربي");
                mLanguageType = "ar_AE";
                break;
            case "русский":
                lang = new Language("russian", "русский");
                mLanguageType = "ru_RU";
                break;
            case "日本語":
                lang = new Language("japanese", "日本語");
                mLanguageType = "ja_JP";
                break;
            case "Deutsch":
                lang = new Language("german", "Deutsch");
                mLanguageType = "de_DE";
                break;
            case "한국어":
                lang = new Language("korean", "한국어");
                mLanguageType = "ko_KR";
                break;
            case "ภาษาไทย":
                lang = new Language("thai", "ภาษาไทย");
                mLanguageType = "th_TH";
                break;
            case "简体中文":
            default:
                lang = new Language("simple_chinese", "简体中文");
                mLanguageType = "zh_CN";
                break;
        }

        // Nothing further happens when mLanguageType matches the language already in use, so
        // re-tapping the current entry shows no dialog.
        if (!Language.isSameLanguage(mContext, mLanguageType)) {
            // The chosen Language is stored as JSON under "language" before the switch starts.
            SharedPreferencesUtil.saveData(this, "language", JsonUtil.encode(lang));
            Utility.showProgressDialog(mContext, getString(R.string.alertTitle), getString(R.string.changing_language));
            // Outside login, the map service language is set and LoginManage performs the switch,
            // ending in mLoginCallBack; from login, only the language window is shown.
            if (!mIsFromLogin) {
                // Only en_US gives the map service "en"; every other language sets it to "zh-CN".
                if(mLanguageType.equals("en_US")) {
                    ServiceSettings.getInstance().setLanguage("en");
                }else{
                    ServiceSettings.getInstance().setLanguage("zh-CN");
                }
                mLoginManage.swichLanguage(mLanguageType);
            } else {
                CustomUtility.showLanguageWindow(this, mLanguageType);
            }
            // Both services are stopped whenever a switch starts, in either branch.
            EteamsStatusService.stopService(mContext);
            AvCallService.stopService(mContext);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow behaves like the back button.
            case android.R.id.home:
                this.onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing and unregisters the callback, so LoginManage no
        // longer calls into this finished activity.
        Utility.dismissDialog();
        if(mLoginManage !=null){
            mLoginManage.unRegLoginManageListener(mLoginCallBack);
        }
    }

}
