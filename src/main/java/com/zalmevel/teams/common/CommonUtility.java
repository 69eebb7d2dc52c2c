/*
 * Keeps login-related state for an Activity in SharedPreferences and prepares image folders.
 * Remembered user names live as one string set under "usernameSet" in the "LAST_USERNAME" file:
 * getCacheUserName reads it, setCacheUserName adds to it and removeCacheUserName drops from it.
 * Remembered passwords sit in the "userinfo" file as per-user keys. initNomedia places a
 * ".nomedia" marker in three image folders and asks the media scanner to rescan each one.
 * getLanguage picks a display language name, and clearCache resets the login values through
 * SharedPreferencesUtil. The preference files are the only shared state, and no call order is
 * required.
 */
package com.zalmevel.teams.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CommonUtility {
	public static ArrayList<String> getCacheUserName(Activity atyacitiy){
		@SuppressWarnings("static-access")
		SharedPreferences share = atyacitiy.getApplicationContext().getSharedPreferences("LAST_USERNAME", atyacitiy.MODE_PRIVATE);
		// The default is null, so a file that never stored a set gives null here.
		Set<String> userNameSet = share.getStringSet("usernameSet", null);
		if(userNameSet!=null){
			// Copies the set into a list; the order is the set's iteration order, not the order
			// names were added.
			ArrayList<String> usernamelist = new ArrayList<String>(userNameSet);
			return usernamelist;
		}
		// Returns null, not an empty list, when nothing was ever stored, so callers must check for
		// null.
		return null;
	}
	
	public static void removeCacheUserName(Activity activity,String userName){
		@SuppressWarnings("static-access")
		SharedPreferences share = activity.getApplicationContext().getSharedPreferences("LAST_USERNAME", Activity.MODE_PRIVATE);
		Set<String> userNameSet = share.getStringSet("usernameSet", null);
		SharedPreferences.Editor editor =share.edit();
		// Nothing is written when no set is stored or the name is absent; matching is exact and
		// case-sensitive.
		if(userNameSet!=null && userNameSet.contains(userName)){	
			userNameSet.remove(userName);		
			editor.remove("usernameSet");
			editor.apply();
			editor.putStringSet("usernameSet", userNameSet);
			editor.commit();
		}
	}
	/**
	 * Each key carries the user name as a suffix, so every user has separate entries; for user
	 * "amy" the keys are "unameamy", "upswdamy" and "checkboxBooleanamy".
	 */
	public static void setCachePassword(Activity activity, boolean isRemember,String usrName,String password){
		//save the password to xml
		@SuppressWarnings("static-access")
		SharedPreferences share = activity.getApplicationContext().getSharedPreferences("userinfo", activity.MODE_PRIVATE);
		if(isRemember){
			SharedPreferences.Editor editor = share.edit();
			editor.putString("uname"+usrName, usrName);
			editor.putString("upswd"+usrName, password);
			editor.putBoolean("checkboxBoolean"+usrName, true);			
			editor.apply();
		}
		else{
			SharedPreferences.Editor editor = share.edit();
			// Putting a null string removes that key from SharedPreferences, so forgetting a user
			// deletes their stored name and password.
			editor.putString("uname"+usrName, null);
			editor.putString("upswd"+usrName, null);
			editor.putBoolean("checkboxBoolean"+usrName, false);	
			editor.apply();
		}
	}
	
	public static void setCacheUserName(Activity activity, String userName, ArrayList<String> userNameList) {
		boolean isContain = false;// has contain this user name
		@SuppressWarnings("static-access")
		SharedPreferences share =activity.getSharedPreferences("LAST_USERNAME",
				activity.MODE_PRIVATE);
		Set<String> userNameSet = share.getStringSet("usernameSet", null);
		SharedPreferences.Editor editor = share.edit();
		// A null list counts as empty, so the name is always added in that case.
		if(userNameList == null) {
			userNameList = new ArrayList<String>();
		}
		// The duplicate check uses the caller's list, not the stored set, but adding to a set
		// never creates a duplicate entry.
		for (String name : userNameList) {
			if (name.equals(userName)) {
				isContain = true;
			}
		}
		if (!isContain) {
			// Push the user's name to sharepreference
			if (userNameSet != null) {// Add the last username to the set
				userNameSet.add(userName);
				editor.remove("usernameSet");
				editor.apply();
				editor.putStringSet("usernameSet", userNameSet);
				editor.commit();
			} else {
				// if no set is stored yet, then init it
				userNameSet = new HashSet<String>();
				userNameSet.add(userName);
				editor.putStringSet("usernameSet", userNameSet);
				editor.commit();
			}
		}
	}
	
	
	/**
	 * Each of the three folders gets the same treatment: create ".nomedia" if it is missing, then
	 * broadcast a scan request for it. A failed file creation is only printed, and the broadcast
	 * is still sent.
	 */
	public static void initNomedia(Activity activity) {
		
		File file = new File(FileUtils.getImagesChannelePath() + "/.nomedia");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// One intent is reused; its data is replaced before each send, so each broadcast names one
		// marker file.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		activity.sendBroadcast(mediaScanIntent);

		File file2 = new File(FileUtils.getImagesTempPath() + "/.nomedia");
		if (!file2.exists()) {
			try {
				file2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mediaScanIntent.setData(Uri.fromFile(file2));
		activity.sendBroadcast(mediaScanIntent);

		File file3 = new File(FileUtils.getImagesPersonNamePath() + "/.nomedia");
		if (!file3.exists()) {
			try {
				file3.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mediaScanIntent.setData(Uri.fromFile(file3));
		activity.sendBroadcast(mediaScanIntent);
	}
	
	
	/**
	 * A non-empty argument is returned unchanged. Otherwise a non-empty "language" preference
	 * defers to Constants.currentLanguage. Failing that, the device locale's language code picks a
	 * native display name. Chinese is split by country: zh_TW gives the traditional name and any
	 * other zh gives the simplified one. Unlisted codes fall back to the simplified Chinese name.
	 */
	public static String getLanguage(Activity activity,String language) {
		String locales=language;
		if (TextUtils.isEmpty(locales)) {
			String language_session = SharedPreferencesUtil.getString(
					activity, "language");
			if (!TextUtils.isEmpty(language_session)) {
				locales=Constants.currentLanguage(activity);
			} else {
				Locale local = Locale.getDefault();
				if (local.getLanguage().equals("en")) {
					locales = "English";// en,english
				} else if (local.getLanguage().equals("zh")) {
					if (local.getCountry().equals("TW")) {// tw,cn
						locales = "繁體中文";
					} else {
						locales = "简体中文";
					}
				} else if (local.getLanguage().equals("ar")) {// ar,arabic
					locales = "عربي";
				} else if (local.getLanguage().equals("de")) {// de,german
					locales = "Deutsch";
				} else if (local.getLanguage().equals("es")) {// es,spanish
					locales = "El español";
				} else if (local.getLanguage().equals("fr")) {// fr,french
					locales = "Français";
				} else if (local.getLanguage().equals("ja")) {// ja,japanese
					locales = "日本語";
				} else if (local.getLanguage().equals("ko")) {// ko,korean
					locales = "한국어";
				} else if (local.getLanguage().equals("pt")) { // pt,葡萄牙
					locales = "Português";
				} else if (local.getLanguage().equals("ru")) { // ru,俄罗斯
					locales = "русский";
				} else if(local.getLanguage().equals("th")) {//th
					locales="ภาษาไทย";
				}else{
					locales = "简体中文";
				}
			}
		}
		return locales;
	}
	
	/**
	 * @description Clear cache
	 */
	public static void clearCache(Activity activity) {
		// Passes false to the two auto-login flags and empty values for the uid, socket service,
		// session id, password and roles. The key strings must match the readers exactly, spelling
		// included.
		SharedPreferencesUtil.saveData(activity, "KEY_AUDO_LOGIN_IN",
				false);
		SharedPreferencesUtil.saveData(activity,
				"KEY_AUTO_LOGIN_IN_THIRD", false);
		SharedPreferencesUtil.saveData(activity, "KEY_LOGIN_UID", "");
		SharedPreferencesUtil.saveData(activity, "KEY_SOCKET_SERVICE",
				"");
		SharedPreferencesUtil.saveSessionId(activity, "");
		SharedPreferencesUtil.savePassword(activity, "");
		SharedPreferencesUtil.saveData(activity, "KEY_LOGIN_ROLES", "");
	}
}
