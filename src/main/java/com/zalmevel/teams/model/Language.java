/*
 * Models the app's selectable languages, each as an internal key paired with a display name, and
 * keeps a static list of the twelve supported ones. Locale codes such as "en_US" enter through
 * authSwitchLanguage, which turns one into a Language, stores it as JSON under the "language"
 * preference and then posts a refresh event. isSameLanguage and getAmapLanguage read the current
 * display name from Constants.currentLanguage and compare it with the constants here.
 */
package com.zalmevel.teams.model;

import android.content.Context;
import android.text.TextUtils;

import com.lordedor.utils.JsonUtil;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class Language {
	/**
	 * Internal key taken from Type; equals matches on either this or type4Show.
	 */
	private String	type;
	private String	type4Show;

	public Language(String type, String type4Show) {
		this.type = type;
		this.type4Show = type4Show;
	}

	/**
	 * Filled once by the static block below, in the order English, simplified Chinese, traditional
	 * Chinese, then Spanish through Thai, one entry per Type constant.
	 */
	public static ArrayList<Language>	ALL_LANGS	= new ArrayList<Language>();
	static {
		Language language0 = new Language(Type.ENGLISH, Type4Show.ENGLISH);
		Language language1 = new Language(Type.SIMPLED_CHINESE, Type4Show.SIMPLED_CHINESE);
		Language language2 = new Language(Type.TRADITIONAL_CHINESE, Type4Show.TRADITIONAL_CHINESE);
		Language language3 = new Language(Type.SPANISH, Type4Show.SPANISH);
		Language language4 = new Language(Type.FRENCH, Type4Show.FRENCH);
		Language language5 = new Language(Type.PORTUGUESE, Type4Show.PORTUGUESE);
		Language language6 = new Language(Type.ARABIC, Type4Show.ARABIC);
		Language language7 = new Language(Type.RUSSIAN, Type4Show.RUSSIAN);
		Language language8 = new Language(Type.JAPANESE, Type4Show.JAPANESE);
		Language language9 = new Language(Type.GERMAN, Type4Show.GERMAN);
		Language language10 = new Language(Type.KOREAN, Type4Show.KOREAN);
		Language language11 = new Language(Type.THAI, Type4Show.THAI);
		ALL_LANGS.add(language0);
		ALL_LANGS.add(language1);
		ALL_LANGS.add(language2);
		ALL_LANGS.add(language3);
		ALL_LANGS.add(language4);
		ALL_LANGS.add(language5);
		ALL_LANGS.add(language6);
		ALL_LANGS.add(language7);
		ALL_LANGS.add(language8);
		ALL_LANGS.add(language9);
		ALL_LANGS.add(language10);
		ALL_LANGS.add(language11);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof Language) {
				Language langObj = (Language) obj;
				String type = langObj.getType();
				String type4Show = langObj.getType4Show();
				if ((!TextUtils.isEmpty(type) && type.equals(getType()))
						|| (!TextUtils.isEmpty(type4Show) && type4Show.equals(getType4Show()))) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	public interface Type {
		String ENGLISH = "english";
		String SIMPLED_CHINESE = "simple_chinese";
		String TRADITIONAL_CHINESE = "traditional_chinese";
		String SPANISH = "spanish";
		String FRENCH = "french";
		String PORTUGUESE = "portuguese";
		String ARABIC = "arabic";
		String RUSSIAN = "russian";
		String JAPANESE = "japanese";
		String GERMAN = "german";
		String KOREAN = "korean";
		String THAI = "thai";
	}

	/**
	 * Locale codes for each language. authSwitchLanguage and isSameLanguage repeat these values as
	 * literals, so editing a value here does not change what they accept.
	 */
	public interface TypeParam {
		String ENGLISH = "en_US";
		String SIMPLED_CHINESE = "zh_CN";
		String TRADITIONAL_CHINESE = "zh_TW";
		String SPANISH = "es_ES";
		String FRENCH = "fr_FR";
		String PORTUGUESE = "pt_PT";
		String ARABIC = "ar_AE";
		String RUSSIAN = "ru_RU";
		String JAPANESE = "ja_JP";
		String GERMAN = "de_DE";
		String KOREAN = "ko_KR";
		String THAI = "th_TH";
	}

	/**
	 * Display names, each in its own language's script; the current language is identified by
	 * comparing Constants.currentLanguage against these strings.
	 */
	public interface Type4Show {
		String ENGLISH = "English";
		String SIMPLED_CHINESE = "简体中文";
		String TRADITIONAL_CHINESE = "繁體中文";
		String SPANISH = "El español";
		String FRENCH = "Français";
		String PORTUGUESE = "Português";
		String ARABIC = "عربي";
		String RUSSIAN = "русский";
		String JAPANESE = "日本語";
		String GERMAN = "Deutsch";
		String KOREAN = "한국어";
		String THAI = "ภาษาไทย";
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType4Show() {
		return type4Show;
	}

	public void setLang4Show(String type4Show) {
		this.type4Show = type4Show;
	}

	/**
	 * Maps a locale code to a Language; "zh_CN", null and any code not listed all fall through to
	 * simplified Chinese, since each check calls equals on the literal. The result is saved as
	 * JSON under the "language" key before the "EVENT_REFRESH_LANGUAGE" string is posted on the
	 * default EventBus for its subscribers.
	 */
	public static void authSwitchLanguage(Context context, String language) {
		Language lang;
		if ("en_US".equals(language)) {
			lang = new Language(Type.ENGLISH, Type4Show.ENGLISH);
		} else if ("zh_TW".equals(language)) {
			lang = new Language(Type.TRADITIONAL_CHINESE, Type4Show.TRADITIONAL_CHINESE);
		} else if ("es_ES".equals(language)) {
			lang = new Language(Type.SPANISH, Type4Show.SPANISH);
		} else if ("fr_FR".equals(language)) {
			lang = new Language(Type.FRENCH, Type4Show.FRENCH);
		} else if ("pt_PT".equals(language)) {
			lang = new Language(Type.PORTUGUESE, Type4Show.PORTUGUESE);
		} else if ("ar_AE".equals(language)) {
			lang = new Language(Type.ARABIC, Type4Show.ARABIC);
		} else if ("ru_RU".equals(language)) {
			lang = new Language(Type.RUSSIAN, Type4Show.RUSSIAN);
		} else if ("ja_JP".equals(language)) {
			lang = new Language(Type.JAPANESE, Type4Show.JAPANESE);
		} else if ("de_DE".equals(language)) {
			lang = new Language(Type.GERMAN, Type4Show.GERMAN);
		} else if ("ko_KR".equals(language)) {
			lang = new Language(Type.KOREAN, Type4Show.KOREAN);
		} else if ("th_TH".equals(language)) {
			lang = new Language(Type.THAI, Type4Show.THAI);
		} else {
			lang = new Language(Type.SIMPLED_CHINESE, Type4Show.SIMPLED_CHINESE);
		}
		SharedPreferencesUtil.saveData(context, "language", JsonUtil.encode(lang));
		EventBus.getDefault().post("EVENT_REFRESH_LANGUAGE");
	}

	/**
	 * True only when the current display name and the code name the same language, e.g. "English"
	 * with "en_US"; "English" with "zh_CN" fails the first branch and every later one, giving
	 * false. Each branch calls Constants.currentLanguage again, and language must be non-null once
	 * a branch's display name matches.
	 */
	public static boolean isSameLanguage(Context context, String language) {
		boolean isSame = false;
		if (Constants.currentLanguage(context).equals(Type4Show.ENGLISH) && language.equals("en_US")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.TRADITIONAL_CHINESE)
				&& language.equals("zh_TW")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.SIMPLED_CHINESE)
				&& language.equals("zh_CN")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.SPANISH) && language.equals("es_ES")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.FRENCH) && language.equals("fr_FR")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.PORTUGUESE) && language.equals("pt_PT")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.ARABIC) && language.equals("ar_AE")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.RUSSIAN) && language.equals("ru_RU")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.JAPANESE) && language.equals("ja_JP")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.GERMAN) && language.equals("de_DE")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.KOREAN) && language.equals("ko_KR")) {
			isSame = true;
		} else if (Constants.currentLanguage(context).equals(Type4Show.THAI) && language.equals("th_TH")) {
			isSame = true;
		}
		return isSame;
	}
	
	public static String getAmapLanguage(Context context) {
		// Every language other than English yields this default, including traditional Chinese and
		// the other non-English entries of ALL_LANGS.
		String language= "zh_ch";
		if(Constants.currentLanguage(context).equals(Language.Type4Show.ENGLISH)) {
			language = "en";
		}
		return language;
	}
}
