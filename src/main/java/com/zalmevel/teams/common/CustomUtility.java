/*
 * Static Android UI helpers: marking an input field as invalid and raising the keyboard, finding
 * one view's centre relative to another, switching the app language, and prompting after a
 * permission is denied. The language path runs in two steps: showLanguageWindow turns a code into
 * a locale, updates both the activity and the application resources, and tells the IM layer. It
 * then hands a Language to finishLanguageSet, which saves it and restarts the app at its
 * boot-and-login screen. No state is kept between calls.
 */
package com.zalmevel.teams.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lordedor.utils.JsonUtil;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Locale;

public class CustomUtility {

	/**
	 * Sets the error text, then makes the field focusable, including in touch mode, so
	 * requestFocus can take effect. It then asks the input method service to show the soft
	 * keyboard for that field. The activity is only used to reach that service.
	 */
	public static void setErrMsg(Activity activity, EditText textInput, String msg) {

		textInput.setError(msg);

		textInput.setFocusable(true);

		textInput.setFocusableInTouchMode(true);

		textInput.requestFocus();
		InputMethodManager mgr = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		mgr.showSoftInput(textInput, 0);

	}

	/**
	 * Returns the centre of target in a space whose origin is src's top-left corner, using screen
	 * positions for both. Example: src at (100, 200) and target at (150, 260) with size 40 by 20
	 * give (150-100+20, 260-200+10) = (70, 70).
	 */
	public static Point getLocationInView(View src, View target) {
		final int[] l0 = new int[2];
		src.getLocationOnScreen(l0);

		final int[] l1 = new int[2];
		target.getLocationOnScreen(l1);
		l1[0] = l1[0] - l0[0] + target.getWidth() / 2;
		l1[1] = l1[1] - l0[1] + target.getHeight() / 2;

		return new Point(l1[0], l1[1]);
	}

	/**
	 * 设置多语言
	 */
	public static void showLanguageWindow(final Activity activity, String language) {
		// The activity's and the application's resources are both changed, so strings looked up
		// through either context follow the new locale. The IM layer gets its own matching
		// language value in each branch.
		Resources resources = activity.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();

		Resources applicationResources = ETeamsApplication.getInstance().getResources();
		Configuration applicationConfiguration = applicationResources.getConfiguration();
		DisplayMetrics applicationDisplayMetrics = applicationResources.getDisplayMetrics();
		final Language lang;
		// "zh_CN".equals(null) is false, so a null or unrecognised code falls through every test
		// to the final branch, which selects simplified Chinese.
		if ("zh_CN".equals(language)) {
			// 简体中文
			config.locale = Locale.SIMPLIFIED_CHINESE;
			applicationConfiguration.locale = Locale.SIMPLIFIED_CHINESE;
			IMUtils.setCurrentLanguage(IMLanguage.zh_cn);
			lang = new Language("simple_chinese", "简体中文");
		} else if ("en_US".equals(language)) {
			// 英文
			config.locale = Locale.ENGLISH;
			applicationConfiguration.locale = Locale.ENGLISH;
			IMUtils.setCurrentLanguage(IMLanguage.en_us);
			lang = new Language("english", "English");
		} else if ("zh_TW".equals(language)) {
			// 繁体中文
			config.locale = Locale.TRADITIONAL_CHINESE;
			applicationConfiguration.locale = Locale.TRADITIONAL_CHINESE;
			IMUtils.setCurrentLanguage(IMLanguage.zh_tw);
			lang = new Language("traditional_chinese", "繁體中文");
		} else if ("es_ES".equals(language)) {
			// 西班牙
			config.locale = new Locale("es", "");
			applicationConfiguration.locale = config.locale;
			IMUtils.setCurrentLanguage(IMLanguage.es_es);
			lang = new Language("spanish", "El español");
		} else if ("fr_FR".equals(language)) {
			// 法文
			config.locale = Locale.FRENCH;
			applicationConfiguration.locale = Locale.FRENCH;
			IMUtils.setCurrentLanguage(IMLanguage.fr_fr);
			lang = new Language("french", "Français");
		} else if ("pt_PT".equals(language)) {
			// 葡萄牙
			config.locale = new Locale("pt", "");
			applicationConfiguration.locale = config.locale;
			IMUtils.setCurrentLanguage(IMLanguage.pt_pt);
			lang = new Language("portuguese", "Português");
		} else if ("ar_AE".equals(language)) {
			// 阿拉伯语
			config.locale = new Locale("ar", "");
			applicationConfiguration.locale = config.locale;
			IMUtils.setCurrentLanguage(IMLanguage.ar_ae);
			lang = new Language("arabic", "عربي");
		} else if ("ru_RU".equals(language)) {
			// 俄语
			config.locale = new Locale("ru", "");
			applicationConfiguration.locale = config.locale;
			IMUtils.setCurrentLanguage(IMLanguage.ru_ru);
			lang = new Language("russian", "русский");
		} else if ("ja_JP".equals(language)) {
			// 日语
			config.locale = Locale.JAPANESE;
			applicationConfiguration.locale = Locale.JAPANESE;
			IMUtils.setCurrentLanguage(IMLanguage.ja_jp);
			lang = new Language("japanese", "日本語");
		} else if ("de_DE".equals(language)) {
			// 德语
			config.locale = Locale.GERMAN;
			applicationConfiguration.locale = Locale.GERMAN;
			IMUtils.setCurrentLanguage(IMLanguage.de_de);
			lang = new Language("german", "Deutsch");
		} else if ("ko_KR".equals(language)) {
			// 韩语
			config.locale = Locale.KOREAN;
			applicationConfiguration.locale = Locale.KOREAN;
			IMUtils.setCurrentLanguage(IMLanguage.ko_kr);
			lang = new Language("korean", "한국어");
		} else if ("th_TH".equals(language)) {
            // 泰语
            config.locale = new Locale("th", "");
            applicationConfiguration.locale = config.locale;
            IMUtils.setCurrentLanguage(IMLanguage.th_th);
            lang = new Language("thai", "ภาษาไทย");
        } else {
			config.locale = Locale.SIMPLIFIED_CHINESE;
			applicationConfiguration.locale = Locale.SIMPLIFIED_CHINESE;
			IMUtils.setCurrentLanguage(IMLanguage.zh_cn);
			lang = new Language("simple_chinese", "简体中文");
		}
		// Both configurations are applied before finishLanguageSet restarts the app.
		resources.updateConfiguration(config, dm);
		applicationResources.updateConfiguration(applicationConfiguration, applicationDisplayMetrics);
		finishLanguageSet(activity, lang);
	}


	/**
	 * Saves the chosen Language as JSON under the key "language". It then starts
	 * BootandLoginActivity with CLEAR_TASK and NEW_TASK, so the activities of the current task are
	 * removed. The intent passes lang.getType4Show() and a flag asking that screen to switch
	 * language. Every branch of showLanguageWindow assigns lang before this call.
	 */
	private static void finishLanguageSet(final Activity activity, final Language lang){

        SharedPreferencesUtil.saveData(activity, "language", JsonUtil.encode(lang));


        Intent intent = new Intent(activity, BootandLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        if(lang != null){
            intent.putExtra("EXTRA_SELECT_LANGUAGE", lang.getType4Show());
        }
        intent.putExtra("NEED_SWITCH_LANGUAGE", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

	}

	/*
	 * 权限被拒绝后弹出界面提示权限属性
	 */

    public static void showPermissionDialog(final Activity activity) {
        // 弹框提示
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_alert_title)
                .setCancelable(false)
                .setMessage(R.string.permission_alert_content)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            // setCancelable(false) blocks dismissal by back press or outside
                            // touch, so the user must pick a button. Cancel ends the whole process
                            // through System.exit.
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                	System.exit(0);
                            }
                        })
                .setPositiveButton(R.string.permission_alert_go_to_set,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Targets this app's own system details page, addressed by a
                                // package URI, and adds NEW_TASK so the page opens in its own
                                // task.
                                Intent intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package",
                                                activity.getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // 验证是否能跳转到对应页面
                                if (intent.resolveActivity(activity
                                        .getPackageManager()) != null) {
                                    activity.startActivity(intent);
                                } else {
                                    Toast.makeText(
                                            activity,
                                            R.string.permission_alert_find_setting_msg,
                                            Toast.LENGTH_SHORT).show();
                                    // The process stays alive so the toast can be read; the
                                    // prompt is shown again so the user can still exit.
                                    showPermissionDialog(activity);
                                    return;
                                }
                                // The process ends after the settings screen has been started.
                                System.exit(0);
                            }
                        }).show()
        ;

    }

    // 获取业务看过的图标
    public static int getWatchedImg(boolean watched) {
        // Picks the followed-star drawable when watched is true and the unfollowed-star drawable
        // otherwise.
        return watched ? R.drawable.target_list_item_followed_star : R.drawable.target_list_item_unfollow_star;
    }
}
