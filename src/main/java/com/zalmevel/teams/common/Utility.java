package com.zalmevel.teams.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.BuildConfig;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.RelevanceEnum;
import com.zalmevel.teams.model.StoreChannel;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The app's shared helpers: sizes and screen, network, dates and times, text checks, the common
 * dialogs (one progress dialog at a time), module switches of the tenant, and the form, filter and
 * share-entry conversions that several screens share.
 */
public class Utility {

	private static final String TAG = "Utility";

	private static ProgressDialog sProgressDialog;

	// ---------------------------------------------------------------- sizes and screen

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static com.zalmevel.teams.model.DisplayInfo getDisplayInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		com.zalmevel.teams.model.DisplayInfo info = new com.zalmevel.teams.model.DisplayInfo();
		info.setWidthPixel(dm.widthPixels);
		info.setHeightPixel(dm.heightPixels);
		return info;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getNavigationBarHeight(Context context) {
		int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** True on a device whose screen is taller than 1.97 times its width (all-screen phones). */
	public static boolean isAllScreenDevice(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) {
			return false;
		}
		Point point = new Point();
		wm.getDefaultDisplay().getRealSize(point);
		float width = Math.min(point.x, point.y);
		float height = Math.max(point.x, point.y);
		return width > 0 && height / width >= 1.97f;
	}

	/** The activity behind a context (unwrapping ContextWrappers), or null. */
	public static Activity getActivity(Context context) {
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** Sets a list view's height to the sum of its rows, for lists inside a scroll view. */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		calculateBasedOnChildren(listView);
	}

	public static void calculateBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			return;
		}
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/** A horizontal line of the given height (dp) and colour resource. */
	public static View newLine(Context context, int heightDp, int colorRes) {
		View line = new View(context);
		line.setBackgroundColor(context.getResources().getColor(colorRes));
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dip2px(context, heightDp)));
		return line;
	}

	/** A blank section divider of the given height (dp) and colour resource. */
	public static View newSectionDivider(Context context, int heightDp, int colorRes) {
		return newLine(context, heightDp, colorRes);
	}

	/** Draws a view into a bitmap of its current size. */
	public static Bitmap getViewBitmap(View view) {
		int w = view.getWidth() > 0 ? view.getWidth() : 1;
		int h = view.getHeight() > 0 ? view.getHeight() : 1;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** A drawable of a view, measured and drawn as it would lay itself out. */
	public static Drawable convertViewToDrawable(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}

	/** Pressed/normal selector of two drawables. */
	public static StateListDrawable getSelector(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] { android.R.attr.state_selected }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	/** Slides the activity in from the right. */
	public static void animateActivityInOut(Context context) {
		Activity activity = getActivity(context);
		if (activity != null) {
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
		}
	}

	public static Animation inMessageAnimation() {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(300);
		set.setFillAfter(true);
		return set;
	}

	public static Animation outMessageAnimation() {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(300);
		set.setFillAfter(true);
		return set;
	}

	/** A circular reveal (or hide) of a view around (x, y). */
	public static Animator createRevealAnimator(View view, boolean reversed, int x, int y,
			Animator.AnimatorListener listener) {
		float radius = (float) Math.hypot(Math.max(x, view.getWidth() - x),
				Math.max(y, view.getHeight() - y));
		Animator animator = android.view.ViewAnimationUtils.createCircularReveal(view, x, y,
				reversed ? radius : 0, reversed ? 0 : radius);
		animator.setDuration(400);
		if (listener != null) {
			animator.addListener(listener);
		}
		return animator;
	}

	/** True when a touch at ev falls outside the focused edit text v (the keyboard should hide). */
	public static boolean isShouldHideInput(View v, MotionEvent event) {
		if (v instanceof EditText) {
			int[] location = { 0, 0 };
			v.getLocationInWindow(location);
			int left = location[0];
			int top = location[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			return !(event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom);
		}
		return false;
	}

	/** Scrolls the list so that the item view stays above the comment bar when the keyboard opens. */
	public static void adjustSoftKeyboardDistanceInRecyclerView(final Activity activity,
			final EditText editText, final android.support.v7.widget.RecyclerView recyclerView,
			final View itemView, final View bottomBar) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] itemLocation = new int[2];
				itemView.getLocationOnScreen(itemLocation);
				int[] barLocation = new int[2];
				bottomBar.getLocationOnScreen(barLocation);
				int dy = itemLocation[1] + itemView.getHeight() - barLocation[1];
				if (dy != 0) {
					recyclerView.scrollBy(0, dy);
				}
			}
		}, 300);
	}

	// ---------------------------------------------------------------- edit texts

	/** Puts the cursor at index (clamped to the text). */
	public static void setEditTextSection(EditText editText, int index) {
		int length = editText.getText() == null ? 0 : editText.getText().length();
		editText.setSelection(Math.max(0, Math.min(index, length)));
	}

	/** Makes a form text read only: no focus, no cursor, no keyboard. */
	public static void setEditTextDisable(EditText editText) {
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
		editText.setCursorVisible(false);
		editText.setLongClickable(false);
		editText.setKeyListener(null);
	}

	public static void setCommonEditTextDisable(EditText editText) {
		setEditTextDisable(editText);
	}

	// ---------------------------------------------------------------- dialogs and toasts

	public static void toastMessage(Context context, String message) {
		if (context != null && !TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** Shows the one shared progress dialog (replacing a previous one). */
	public static void showProgressDialog(Context context, String title, String message) {
		dismissDialog();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			sProgressDialog = new ProgressDialog(context);
			sProgressDialog.setTitle(title);
			sProgressDialog.setMessage(message);
			sProgressDialog.setIndeterminate(true);
			sProgressDialog.setCancelable(false);
			sProgressDialog.setCanceledOnTouchOutside(false);
			sProgressDialog.show();
		} catch (Exception e) {
			Log.e(TAG, "showProgressDialog: " + e.getMessage());
			sProgressDialog = null;
		}
	}

	/** Lets the user cancel the progress dialog with back. */
	public static void setCancelable() {
		if (sProgressDialog != null) {
			sProgressDialog.setCancelable(true);
		}
	}

	public static boolean isProgressDialogShowing() {
		return sProgressDialog != null && sProgressDialog.isShowing();
	}

	public static void dismissDialog() {
		if (sProgressDialog != null) {
			try {
				if (sProgressDialog.isShowing()) {
					sProgressDialog.dismiss();
				}
			} catch (Exception e) {
				Log.e(TAG, "dismissDialog: " + e.getMessage());
			}
			sProgressDialog = null;
		}
	}

	public static AlertDialog showResultDialog(Context context, String message, String title) {
		return showResultDialog(context, title, message, null);
	}

	/** A message with one OK button; cancelable says whether back or an outside touch closes it. */
	public static AlertDialog showResultDialog(Context context, String message, String title, boolean cancelable) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).setCancelable(cancelable).create();
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		return dialog;
	}

	/** A message with one OK button. */
	public static AlertDialog showResultDialog(Context context, String title, String message,
			DialogInterface.OnClickListener listener) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, listener).create();
		dialog.show();
		return dialog;
	}

	public static AlertDialog showConfirmCancelDialog(Context context, String title, String message,
			String confirmText, String cancelText, DialogInterface.OnClickListener confirmListener) {
		return showConfirmCancelDialog(context, title, message, confirmText, cancelText,
				confirmListener, null);
	}

	/** A question with a confirm and a cancel button; cancel just closes unless given a listener. */
	public static AlertDialog showConfirmCancelDialog(Context context, String title, String message,
			String confirmText, String cancelText, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(confirmText, confirmListener)
				.setNegativeButton(cancelText, cancelListener).create();
		dialog.show();
		return dialog;
	}

	/** A list of choices under a title; the listener gets the index of the tapped item. */
	public static AlertDialog showSelectDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).create();
		dialog.show();
		return dialog;
	}

	/** A list of choices from a string array resource under a title resource. */
	public static AlertDialog showSelectDialog(Context context, int titleRes, int itemsRes,
			DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(titleRes)
				.setItems(itemsRes, listener).create();
		dialog.show();
		return dialog;
	}

	/**
	 * A message with up to three buttons; an empty button text falls back to OK (positive) and
	 * Cancel (negative), and an empty neutral text leaves that button out.
	 */
	public static AlertDialog showSelectDialog(Context context, String title, String message,
			String positiveText, String neutralText, String negativeText,
			DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
		if (TextUtils.isEmpty(positiveText)) {
			builder.setPositiveButton(android.R.string.ok, positiveListener);
		} else {
			builder.setPositiveButton(positiveText, positiveListener);
		}
		if (!TextUtils.isEmpty(neutralText)) {
			builder.setNeutralButton(neutralText, null);
		}
		if (TextUtils.isEmpty(negativeText)) {
			builder.setNegativeButton(android.R.string.cancel, negativeListener);
		} else {
			builder.setNegativeButton(negativeText, negativeListener);
		}
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static AlertDialog showListDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setItems(items, listener)
				.create();
		dialog.show();
		return dialog;
	}

	/** Asks to switch on the location service; confirm calls the listener. */
	public static void showLocServiceConfirmDialog(final Context context,
			final com.zalmevel.teams.listener.LocServiceConfirmImp confirmImp) {
		new AlertDialog.Builder(context).setMessage("Location service is off. Turn it on?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (confirmImp != null) {
							confirmImp.onClickConfirm();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	// ---------------------------------------------------------------- system settings and apps

	public static void gotoSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens this app's details page in the system settings. */
	public static void gotoApplicationDevelopmentSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isInstalled(String packageName) {
		Context context = com.zalmevel.teams.application.ETeamsApplication.getInstance();
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void makePhone(Context context, String url) {
		String number = url.startsWith("tel:") ? url : "tel:" + url;
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendEmail(Context context, String url) {
		String address = url.startsWith("mailto:") ? url : "mailto:" + url;
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(address));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(intent, null));
	}

	/** True when none of the app's processes is in the foreground. */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return BuildConfig.VERSION_NAME;
		}
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	/** An id of this device that stays the same across app starts. */
	public static String getImei(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.e(TAG, "getImei: " + e.getMessage());
		}
		if (TextUtils.isEmpty(id)) {
			id = SharedPreferencesUtil.getString(context, "KEY_DEVICE_ID");
			if (TextUtils.isEmpty(id)) {
				id = java.util.UUID.randomUUID().toString().replace("-", "");
				SharedPreferencesUtil.saveData(context, "KEY_DEVICE_ID", id);
			}
		}
		return id;
	}

	/** The push vendor of this device, sent to the IM server with the login. */
	public static String getIMPushPValue(Context context) {
		String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
		if (manufacturer.contains("xiaomi")) {
			return "xiaomi";
		} else if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
			return "huawei";
		} else if (manufacturer.contains("vivo")) {
			return "vivo";
		} else if (manufacturer.contains("oppo")) {
			return "oppo";
		}
		return "jpush";
	}

	/** The store this build was made for (its product flavour). */
	public static StoreChannel getChannelData(Context context) {
		String flavor = BuildConfig.FLAVOR == null ? "" : BuildConfig.FLAVOR.toUpperCase(Locale.ENGLISH);
		for (StoreChannel channel : StoreChannel.values()) {
			if (channel.name().equals(flavor)) {
				return channel;
			}
		}
		return StoreChannel.INSIDE;
	}

	/** Applies the chosen app language (see Constants.currentLanguage) to the resources. */
	public static void initLang(Context context) {
		String label = Constants.currentLanguage(context);
		Locale locale = Locale.SIMPLIFIED_CHINESE;
		for (com.zalmevel.teams.model.Language language : com.zalmevel.teams.model.Language.ALL_LANGS) {
			if (language.getType4Show().equals(label)) {
				String code = languageCode(language.getType4Show());
				if (code != null) {
					String[] parts = code.split("_");
					locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "");
				}
				break;
			}
		}
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	private static String languageCode(String label) {
		String[] labels = { com.zalmevel.teams.model.Language.Type4Show.ENGLISH,
				com.zalmevel.teams.model.Language.Type4Show.SIMPLED_CHINESE,
				com.zalmevel.teams.model.Language.Type4Show.TRADITIONAL_CHINESE,
				com.zalmevel.teams.model.Language.Type4Show.SPANISH,
				com.zalmevel.teams.model.Language.Type4Show.FRENCH,
				com.zalmevel.teams.model.Language.Type4Show.PORTUGUESE,
				com.zalmevel.teams.model.Language.Type4Show.ARABIC,
				com.zalmevel.teams.model.Language.Type4Show.RUSSIAN,
				com.zalmevel.teams.model.Language.Type4Show.JAPANESE,
				com.zalmevel.teams.model.Language.Type4Show.GERMAN,
				com.zalmevel.teams.model.Language.Type4Show.KOREAN,
				com.zalmevel.teams.model.Language.Type4Show.THAI };
		String[] codes = { "en_US", "zh_CN", "zh_TW", "es_ES", "fr_FR", "pt_PT", "ar_AE", "ru_RU",
				"ja_JP", "de_DE", "ko_KR", "th_TH" };
		for (int i = 0; i < labels.length; i++) {
			if (labels[i].equals(label)) {
				return codes[i];
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- network

	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isConnnection(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isWifiOpened(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	/** The Wi-Fi this device is on: its name (without quotes) and its BSSID (the router's MAC). */
	public static com.zalmevel.teams.model.WIFIInfo getCurrentWiFiInfo(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		WifiInfo wifiInfo = wm.getConnectionInfo();
		if (wifiInfo == null) {
			return null;
		}
		com.zalmevel.teams.model.WIFIInfo info = new com.zalmevel.teams.model.WIFIInfo();
		String ssid = wifiInfo.getSSID();
		if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		info.setWifiName(ssid);
		info.setWifiId(wifiInfo.getBSSID());
		return info;
	}

	/** The first non-loopback IPv4 address of this device, or "". */
	public static String getHostIP() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getHostIP: " + e.getMessage());
		}
		return "";
	}

	public static String getMimeType(File file) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
		String type = TextUtils.isEmpty(ext) ? null
				: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));
		return type == null ? "application/octet-stream" : type;
	}

	/** A multipart part named name that uploads the file with the given body. */
	public static MultipartBody.Part formatUploadFileBody(String name, File file, RequestBody body) {
		return MultipartBody.Part.createFormData(name, file.getName(), body);
	}

	/** Removes the session parameter (jsessionid=... or ETEAMSID=...) from a url. */
	public static String removeSessionId(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String result = url.replaceAll("([?&])(?:jsessionid|ETEAMSID)=[^&#]*&?", "$1");
		result = result.replaceAll("[?&](?=#)", "");
		if (result.endsWith("?") || result.endsWith("&")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * The address with its session parameter set to sessionId: an existing jsessionid or ETEAMSID
	 * parameter gets the new value, otherwise jsessionid is added. An empty sessionId removes it.
	 */
	public static Uri resetSessionId(Uri uri, String sessionId) {
		if (uri == null) {
			return null;
		}
		String url = uri.toString();
		if (TextUtils.isEmpty(sessionId)) {
			return Uri.parse(removeSessionId(url));
		}
		String value = java.util.regex.Matcher.quoteReplacement(sessionId);
		String replaced = url.replaceAll("([?&])(jsessionid|ETEAMSID)=[^&#]*", "$1$2=" + value);
		if (replaced.equals(url) && uri.getQueryParameter("jsessionid") == null
				&& uri.getQueryParameter("ETEAMSID") == null) {
			int hash = url.indexOf('#');
			String base = hash >= 0 ? url.substring(0, hash) : url;
			String fragment = hash >= 0 ? url.substring(hash) : "";
			replaced = base + (base.contains("?") ? "&" : "?") + "jsessionid=" + sessionId + fragment;
		}
		return Uri.parse(replaced);
	}

	/** Gives the web view the session cookie for the url's host. */
	public static void resetCookie(String url, String sessionId) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "ETEAMSID=" + sessionId);
		cookieManager.flush();
	}

	public static void resetX5Cookie(String url, String sessionId) {
		com.tencent.smtt.sdk.CookieManager cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(url, "ETEAMSID=" + sessionId);
		cookieManager.flush();
	}

	/** True when the image at the url is already in the images folder. */
	public static boolean isDownloaded(Uri url) {
		String name = url.getLastPathSegment();
		return !TextUtils.isEmpty(name) && new File(FileUtils.getImagesPath(), name).exists();
	}

	public static Bitmap getBitmapByUrl(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, "getBitmapByUrl: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// ---------------------------------------------------------------- dates and times

	private static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/** Two digits: 5 gives "05". */
	public static String TwoLengthNum(int num) {
		return num < 10 && num >= 0 ? "0" + num : String.valueOf(num);
	}

	public static String pad(int num) {
		return TwoLengthNum(num);
	}

	public static String getDateDisplay(long time) {
		return format(time, "yyyy-MM-dd");
	}

	public static String getDateDisplayForEn(long time) {
		return new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(new Date(time));
	}

	public static String getDateLongDisplay(Context context, long time) {
		return format(time, "yyyy-MM-dd EEEE");
	}

	public static String getDateShortDisplay(long time) {
		return format(time, "MM-dd");
	}

	public static String getDateShortDisplay(Context context, long time) {
		return isNowYear(time) ? format(time, "MM-dd") : format(time, "yyyy-MM-dd");
	}

	public static String getDateTimeDisplay(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String getDateTimeLongDisplay(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getDateTimeMMDDHHMMDisplay(long time) {
		return format(time, "MM-dd HH:mm");
	}

	public static String getDateTimeYYYYMMDDHHMMDisplay(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String getDateTimeYYYYMMDDHHMMSSDisplay(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getYMDHMSDisplay(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getDateTimeForAppeal(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	public static String getSignatureDateDisplay(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String getHMTimeDisplay(long time) {
		return format(time, "HH:mm");
	}

	public static String getTimeDisplay(long time) {
		return format(time, "HH:mm");
	}

	public static String getTimeAmPmDisplay(Context context, long time) {
		return format(time, "a hh:mm");
	}

	public static String getMessageTimeLongDisplay(Context context, long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String getMonthDayDisplay(long time) {
		return format(time, "MM-dd");
	}

	public static String getMonthDayDisplay(long time, String separator) {
		return format(time, "MM") + separator + format(time, "dd");
	}

	public static String getMonthDaispaly(long time) {
		return format(time, "MM");
	}

	public static String getYearDaispaly(long time) {
		return format(time, "yyyy");
	}

	public static String getYearMonthDaispaly(long time) {
		return format(time, "yyyy-MM");
	}

	public static String getYearMonthDaispaly(Context context, long time) {
		return format(time, "yyyy-MM");
	}

	public static String getYearMonthDisplay(long time) {
		return format(time, "yyyy-MM");
	}

	public static String getYearMonthDayDaispaly(Context context, long time) {
		return format(time, "yyyy-MM-dd");
	}

	/** Month and day in the current year, else the full date. */
	public static String getYearMonthDayWithNowYear(Context context, long time) {
		return isNowYear(time) ? format(time, "MM-dd") : format(time, "yyyy-MM-dd");
	}

	public static String getCustomSmartDateTimeDisplay(long time) {
		if (isToday(time)) {
			return format(time, "HH:mm");
		}
		return isNowYear(time) ? format(time, "MM-dd HH:mm") : format(time, "yyyy-MM-dd HH:mm");
	}

	public static String getCustomSmartDateTimeDisplay(Context context, long time) {
		return getCustomSmartDateTimeDisplay(time);
	}

	public static String getSmartDateTimeWithoutSecondDisplay(Context context, long time) {
		return getCustomSmartDateTimeDisplay(time);
	}

	public static String getWorkflowPlanFinishTimeString(Context context, long time) {
		return time <= 0 ? "" : getDateTimeYYYYMMDDHHMMDisplay(time);
	}

	public static String getWeek(Context context, Date date) {
		return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
	}

	public static String getWeekChineseDisplay(Context context, Calendar calendar) {
		return new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime());
	}

	public static String getEnglishMonth(int month) {
		String[] months = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
				"Nov", "Dec" };
		return month >= 1 && month <= 12 ? months[month - 1] : "";
	}

	/** Seconds of the day as "HH:mm". */
	public static String formatTime(int seconds) {
		int hour = seconds / 3600;
		int minute = seconds % 3600 / 60;
		return TwoLengthNum(hour) + ":" + TwoLengthNum(minute);
	}

	public static boolean isToday(long time) {
		return getDateDisplay(time).equals(getDateDisplay(System.currentTimeMillis()));
	}

	public static boolean isNowYear(long time) {
		return getYearDaispaly(time).equals(getYearDaispaly(System.currentTimeMillis()));
	}

	/** Midnight at the start of the day of time. */
	public static long onlyGetYearMonthDay(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The day of time at hour:minute:second. */
	public static long getSpecificTimestamp(long time, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Where a task group starts: today at midnight, tomorrow at midnight, the day after tomorrow
	 * (future); delay and memo have no start (0).
	 */
	public static long getDayStartTime(Task.TaskType type) {
		long today = onlyGetYearMonthDay(System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(today);
		switch (type) {
		case today:
			return today;
		case tomorrow:
			c.add(Calendar.DAY_OF_MONTH, 1);
			return c.getTimeInMillis();
		case future:
			c.add(Calendar.DAY_OF_MONTH, 2);
			return c.getTimeInMillis();
		default:
			return 0;
		}
	}

	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyy-MM-dd", "yyyy-MM", "yyyy" };

	private static long parseAny(String text, String[] patterns) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		for (String pattern : patterns) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
			sdf.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date date = sdf.parse(text.trim(), pos);
			if (date != null && pos.getIndex() == text.trim().length()) {
				return date.getTime();
			}
		}
		return 0;
	}

	/** A date text ("yyyy-MM-dd", "yyyy-MM", "yyyy", with or without a time) as milliseconds; 0 when it doesn't parse. */
	public static long getTimeFromString(String text) {
		return parseAny(text, DATE_PATTERNS);
	}

	/** A date-and-time text ("yyyy-MM-dd HH:mm", or a shorter date) as milliseconds; 0 when it doesn't parse. */
	public static long getTimeFromTimeString(String text) {
		return parseAny(text, DATE_PATTERNS);
	}

	/** The text read with the given pattern as milliseconds; 0 when empty or unreadable. */
	public static long strToDate(String text, String pattern) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		if (TextUtils.isEmpty(pattern)) {
			return getTimeFromString(text);
		}
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text).getTime();
		} catch (ParseException e) {
			return getTimeFromString(text);
		}
	}

	public static Date stringToDate(String text, String pattern) {
		return new Date(strToDate(text, pattern));
	}

	public static String getDateStringByFormate(String pattern, long time) {
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd";
		}
		return format(time, pattern);
	}

	/**
	 * A date value of a form field shown by the field's type: 1 date and time, 2 time, 3 year and
	 * month, otherwise the date. The value is milliseconds or already a date text.
	 */
	public static String formateYMD(String value, int type) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		long time;
		try {
			time = Long.parseLong(value);
		} catch (NumberFormatException e) {
			time = getTimeFromString(value);
			if (time == 0) {
				return value;
			}
		}
		switch (type) {
		case 1:
			return getDateTimeYYYYMMDDHHMMDisplay(time);
		case 2:
			return getTimeDisplay(time);
		case 3:
			return getYearMonthDisplay(time);
		default:
			return getDateDisplay(time);
		}
	}

	/** A "yyyy-MM-dd..." text cut to its date. */
	public static String formateTimeYMD(Context context, String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		long t = getTimeFromString(time);
		if (t == 0) {
			try {
				t = Long.parseLong(time);
			} catch (NumberFormatException e) {
				return time;
			}
		}
		return getDateDisplay(t);
	}

	/** 1 when d1 is after d2, -1 when before, 0 when equal or unreadable (both read with pattern). */
	public static int compare_date(String d1, String d2, String pattern) {
		try {
			SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
			Date dt1 = df.parse(d1);
			Date dt2 = df.parse(d2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			}
		} catch (Exception e) {
			Log.e(TAG, "compare_date: " + e.getMessage());
		}
		return 0;
	}

	/** False (after telling the user the reminder text) when time is already past. */
	public static boolean isCorrectOfTime(Context context, long time, String reminder) {
		if (time > 0 && time < System.currentTimeMillis()) {
			toastMessage(context, reminder);
			return false;
		}
		return true;
	}

	public static String getCurrentDayOfYear(Context context) {
		return getDateDisplay(System.currentTimeMillis());
	}

	public static String getCurrentDayOfYearSecond() {
		return getDateDisplay(System.currentTimeMillis());
	}

	public static String getCurrentMonthOfFirstDay(Context context) {
		Calendar c = Calendar.getInstance();
		return getFirstDayOfTheMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	/** "yyyy-MM-01" of month (1-12). */
	public static String getFirstDayOfTheMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return getDateDisplay(c.getTimeInMillis());
	}

	/** The last day of month (1-12), "yyyy-MM-dd". */
	public static String getLastDayOfTheMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return getDateDisplay(c.getTimeInMillis());
	}

	public static String getLastDayOfTheMonthFromType(int year, int month, String pattern) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(c.getTimeInMillis(), pattern);
	}

	public static String getYearFirst(int year) {
		return getFirstDayOfTheMonth(year, 1);
	}

	public static String getYearLast(int year) {
		return getLastDayOfTheMonth(year, 12);
	}

	/** First day of quarter (1-4) of year. */
	public static String getFirstDayOfQuarter(int year, int quarter) {
		return getFirstDayOfTheMonth(year, (quarter - 1) * 3 + 1);
	}

	public static String getLastDayOfQuarter(int year, int quarter) {
		return getLastDayOfTheMonth(year, quarter * 3);
	}

	/** Monday of the week of date. */
	public static Date getFirstDayOfWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(date);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return c.getTime();
	}

	/** Sunday of the week of date. */
	public static Date getLastDayOfWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTime(date);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		return c.getTime();
	}

	/** Monday of week (1-based, weeks start on Monday) of year. */
	public static Date getFirstDayOfWeek(int year, int week) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.WEEK_OF_YEAR, week);
		c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		return c.getTime();
	}

	public static Date getLastDayOfWeek(int year, int week) {
		Calendar c = Calendar.getInstance();
		c.setTime(getFirstDayOfWeek(year, week));
		c.add(Calendar.DAY_OF_MONTH, 6);
		return c.getTime();
	}

	/** Monday of the week before date's week. */
	public static Date getFirstDayOfLastWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(getFirstDayOfWeek(date));
		c.add(Calendar.DAY_OF_MONTH, -7);
		return c.getTime();
	}

	/** The day before a "yyyy-MM-dd" date. */
	public static String getSpecifiedDayBefore(String day) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getTimeFromString(day));
		c.add(Calendar.DAY_OF_MONTH, -1);
		return getDateDisplay(c.getTimeInMillis());
	}

	/** The last seven days up to today, "yyyy-MM-dd,yyyy-MM-dd". */
	public static String getLastTimeInterval() {
		Calendar c = Calendar.getInstance();
		String end = getDateDisplay(c.getTimeInMillis());
		c.add(Calendar.DAY_OF_MONTH, -6);
		return getDateDisplay(c.getTimeInMillis()) + "," + end;
	}

	private static final String[] QUICK_DATE_TYPES = { "", "today", "yesterday", "thisWeek",
			"lastWeek", "thisMonth", "lastMonth", "thisQuarter", "lastQuarter", "firstHalfYear",
			"secondHalfYear", "lastYear", "thisYear" };

	/** The date type stored for a quick date choice (1-12; see QuickDateUtils). */
	public static String getDateTypeByIndex(int index) {
		return index > 0 && index < QUICK_DATE_TYPES.length ? QUICK_DATE_TYPES[index] : "";
	}

	/** The quick date choice of a stored date type; 0 when it is none of them. */
	public static int getIndexByDataType(String type) {
		for (int i = 1; i < QUICK_DATE_TYPES.length; i++) {
			if (QUICK_DATE_TYPES[i].equals(type)) {
				return i;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- numbers

	private static BigDecimal decimal(String value) {
		if (TextUtils.isEmpty(value)) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(value.trim().replace(",", ""));
	}

	/** Exact sum of two decimal texts. */
	public static String add(String v1, String v2) {
		return decimal(v1).add(decimal(v2)).toPlainString();
	}

	/** Exact difference v1 - v2 of two decimal texts. */
	public static String sub(String v1, String v2) {
		return decimal(v1).subtract(decimal(v2)).toPlainString();
	}

	/** The number rounded half-up to scale decimals. */
	public static String formatDouble(String value, int scale) {
		return decimal(value).setScale(Math.max(0, scale), RoundingMode.HALF_UP).toPlainString();
	}

	/** The number rounded half-up to at most scale decimals, trailing zeros dropped. */
	public static String formatDoubleCustom(String value, int scale) {
		BigDecimal result = decimal(value).setScale(Math.max(0, scale), RoundingMode.HALF_UP)
				.stripTrailingZeros();
		return result.compareTo(BigDecimal.ZERO) == 0 ? "0" : result.toPlainString();
	}

	/** A computed number without exponent and without trailing zeros. */
	public static String formNumberResult(String value) {
		BigDecimal result = decimal(value).stripTrailingZeros();
		return result.compareTo(BigDecimal.ZERO) == 0 ? "0" : result.toPlainString();
	}

	/** An amount with thousands separators and two decimals; other text stays as it is. */
	public static String formateCashStr(String value) {
		if (TextUtils.isEmpty(value)) {
			return "";
		}
		try {
			return new java.text.DecimalFormat("#,##0.00").format(decimal(value));
		} catch (Exception e) {
			return value;
		}
	}

	public static boolean isNumber(String value) {
		return !TextUtils.isEmpty(value) && value.trim().matches("-?\\d+(\\.\\d+)?");
	}

	/** A decimal number with an optional sign, decimals or exponent. */
	public static boolean isNumerEX(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		try {
			new BigDecimal(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isOnlyNumber(String value) {
		return !TextUtils.isEmpty(value) && value.matches("\\d+");
	}

	/** The top of a chart's value axis: the max value rounded up to a round number. */
	public static float getHeighforStatistic(float max) {
		if (max <= 0) {
			return 5;
		}
		double magnitude = Math.pow(10, Math.floor(Math.log10(max)));
		double top = Math.ceil(max / magnitude) * magnitude;
		return (float) Math.max(top, 5);
	}

	public static float getEfficencyHeighforStatistic(float max) {
		return getHeighforStatistic(max);
	}

	// ---------------------------------------------------------------- text checks

	public static boolean isEmail(String email) {
		return !TextUtils.isEmpty(email)
				&& email.trim().matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	}

	/** A mainland China mobile number: 11 digits starting with 1, with an optional +86/86. */
	public static boolean isMobilePhone86(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		String p = phone.replace(" ", "").replace("-", "");
		if (p.startsWith("+86")) {
			p = p.substring(3);
		} else if (p.startsWith("86") && p.length() == 13) {
			p = p.substring(2);
		}
		return p.matches("^1\\d{10}$");
	}

	/** A phone number: digits with optional +, spaces, dashes and brackets, 5 to 20 digits. */
	public static boolean isPhoneNumberValid(String phone) {
		if (TextUtils.isEmpty(phone) || !phone.trim().matches("^\\+?[0-9 ()\\-]+$")) {
			return false;
		}
		int digits = phone.replaceAll("\\D", "").length();
		return digits >= 5 && digits <= 20;
	}

	/** A loose phone check: digits, +, -, spaces and brackets only. */
	public static boolean isNotStrictTelephoneNumberValid(String phone) {
		return !TextUtils.isEmpty(phone) && phone.trim().matches("^[0-9+\\-() ]+$");
	}

	/** The id card number matches the field's own rule, or the 15/18-digit rule when it has none. */
	public static boolean isIdCardNumberLegal(String regx, String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		String rule = TextUtils.isEmpty(regx) ? "(^\\d{15}$)|(^\\d{17}([0-9]|X|x)$)" : regx;
		try {
			return Pattern.compile(rule).matcher(value).matches();
		} catch (Exception e) {
			return false;
		}
	}

	/** A password of 6 to 20 characters with both letters and digits. */
	public static boolean checkPassword(String password) {
		return !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20
				&& password.matches(".*[A-Za-z].*") && password.matches(".*\\d.*");
	}

	public static boolean isJSONObject(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		try {
			return new JSONTokener(text).nextValue() instanceof JSONObject;
		} catch (JSONException e) {
			return false;
		}
	}

	public static boolean isJSONArray(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		try {
			return new JSONTokener(text).nextValue() instanceof JSONArray;
		} catch (JSONException e) {
			return false;
		}
	}

	public static boolean isJson(String text) {
		return isJSONObject(text) || isJSONArray(text);
	}

	/** The text without spaces, tabs and line breaks. */
	public static String replaceBlank(String text) {
		if (text == null) {
			return "";
		}
		return text.replaceAll("\\s*|\t|\r|\n", "");
	}

	/** Escapes a value for a quoted SQLite string. */
	public static String sqliteEscape(String keyWord) {
		if (keyWord == null) {
			return "";
		}
		return keyWord.replace("'", "''");
	}

	/** length stars in place of a hidden value. */
	public static String dealHideString(String value, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append('*');
		}
		return sb.toString();
	}

	/** The name of a user who has not yet joined, struck through and greyed. */
	public static SpannableString getNoActiveSpannable(String name) {
		SpannableString spannable = new SpannableString(name == null ? "" : name);
		spannable.setSpan(new ForegroundColorSpan(Color.GRAY), 0, spannable.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/** A name with the "(not activated)" mark that invited users carry cut off. */
	public static String cutInactiveString(Context context, String name) {
		if (name == null) {
			return null;
		}
		int index = name.indexOf('(');
		if (index < 0) {
			index = name.indexOf('\uff08');
		}
		return index > 0 ? name.substring(0, index).trim() : name;
	}

	/** The text with each occurrence of keyword (ignoring case) in the highlight colour. */
	public static SpannableString getHighLightSpannable(String text, String keyword, int normalColor,
			int highLightColor) {
		SpannableString spannable = new SpannableString(text == null ? "" : text);
		spannable.setSpan(new ForegroundColorSpan(normalColor), 0, spannable.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
			return spannable;
		}
		String lower = text.toLowerCase(Locale.getDefault());
		String key = keyword.toLowerCase(Locale.getDefault());
		int index = lower.indexOf(key);
		while (index >= 0) {
			spannable.setSpan(new ForegroundColorSpan(highLightColor), index, index + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			index = lower.indexOf(key, index + key.length());
		}
		return spannable;
	}

	public static String convertException(Throwable throwable) {
		return throwable == null ? "" : throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
	}

	public static String[] convertJSONArray2StringArray(JSONArray array) {
		if (array == null) {
			return new String[0];
		}
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			result[i] = array.optString(i);
		}
		return result;
	}

	/** True when the two id lists don't hold the same ids (order ignored). */
	public static boolean isArrayDifferent(ArrayList<String> oldIds, ArrayList<String> newIds) {
		if (oldIds == null || newIds == null) {
			return oldIds != newIds;
		}
		return !new HashSet<>(oldIds).equals(new HashSet<>(newIds));
	}

	/** The list without repeats, first occurrences kept in order. */
	public static ArrayList<String> removeDuplication(ArrayList<String> list) {
		if (list == null) {
			return new ArrayList<>();
		}
		return new ArrayList<>(new LinkedHashSet<>(list));
	}

	/** A random 32-character nonce. */
	public static String create_nonce_str() {
		SecureRandom random = new SecureRandom();
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** Seconds since 1970 as text. */
	public static String create_timestamp() {
		return Long.toString(System.currentTimeMillis() / 1000);
	}

	/**
	 * A custom colour from a form style as "#RRGGBB" text: "#rrggbb" is kept, "rgb(r,g,b)" and
	 * "rgba(r,g,b,a)" are turned into hex. Empty when there is none or it can't be read.
	 */
	public static String formateCustomColor(String color) {
		if (TextUtils.isEmpty(color)) {
			return "";
		}
		String c = color.trim();
		try {
			if (c.startsWith("rgb")) {
				String[] parts = c.substring(c.indexOf('(') + 1, c.indexOf(')')).split(",");
				int r = Math.round(Float.parseFloat(parts[0].trim()));
				int g = Math.round(Float.parseFloat(parts[1].trim()));
				int b = Math.round(Float.parseFloat(parts[2].trim()));
				return String.format(Locale.ENGLISH, "#%02X%02X%02X", r & 0xFF, g & 0xFF, b & 0xFF);
			}
			Color.parseColor(c);
			return c;
		} catch (Exception e) {
			return "";
		}
	}

	/** A custom font size from a form style ("14px", "14") as number text ("14"); empty when unreadable. */
	public static String formateCustomSize(String size) {
		if (TextUtils.isEmpty(size)) {
			return "";
		}
		try {
			float value = Float.parseFloat(size.trim().replace("px", "").replace("sp", "").replace("dp", ""));
			return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/** Rich text from the server with its relative image sources made absolute. */
	public static String handleRichText(String content) {
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		return content.replace("src=\"/", "src=\"" + hostUrl() + "/");
	}

	/** The summary of a document with its images pointing at the server. */
	public static String resolveNetworkImage(Context context, String content) {
		return handleRichText(content);
	}

	private static String hostUrl() {
		Context context = com.zalmevel.teams.application.ETeamsApplication.getInstance();
		String host = context == null ? "" : SharedPreferencesUtil.getString(context, "KEY_HOST_URL");
		if (host == null) {
			return "";
		}
		return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
	}

	/** Shows "show all" under a detail text only when it is cut to its max lines. */
	public static void formatDetailContent(final TextView detail, final TextView showAll) {
		detail.post(new Runnable() {
			@Override
			public void run() {
				android.text.Layout layout = detail.getLayout();
				boolean cut = layout != null && layout.getLineCount() > 0
						&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
				showAll.setVisibility(cut ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** Sets the text and makes its web addresses, e-mails and phone numbers clickable. */
	public static void setTextUrlReadable(Context context, TextView textView, String text) {
		textView.setText(text);
		Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Like setTextUrlReadable, with the @-mentions (maps with "start" and "end" offsets) coloured.
	 */
	public static void setTextUrlReadable(Context context, TextView textView, String text,
			ArrayList<Map<String, Object>> atList) {
		setTextUrlReadable(context, textView, text, atList, 0xFF2F8BD6);
	}

	public static void setTextUrlReadable(Context context, TextView textView, String text,
			ArrayList<Map<String, Object>> atList, String color) {
		int c = 0xFF2F8BD6;
		try {
			if (!TextUtils.isEmpty(color)) {
				c = Color.parseColor(color);
			}
		} catch (IllegalArgumentException ignored) {
		}
		setTextUrlReadable(context, textView, text, atList, c);
	}

	public static void setTextUrlReadable(Context context, TextView textView, String text,
			ArrayList<Map<String, Object>> atList, int color) {
		setTextUrlReadable(context, textView, text);
		if (atList == null || atList.isEmpty() || text == null) {
			return;
		}
		SpannableString spannable = new SpannableString(textView.getText());
		for (Map<String, Object> at : atList) {
			int start = toInt(at.get("start"));
			int end = toInt(at.get("end"));
			if (start >= 0 && end > start && end <= spannable.length()) {
				spannable.setSpan(new ForegroundColorSpan(color), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannable);
	}

	private static int toInt(Object o) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return o == null ? -1 : Integer.parseInt(o.toString());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static void setTextUrlForComment(Context context, TextView textView, String text,
			ArrayList<Map<String, Object>> atList) {
		setTextUrlReadable(context, textView, text, atList);
	}

	/** Colours a progress percentage: red under 30, orange under 70, green from 70. */
	public static void setPrecentColor(int percent, TextView textView, Context context) {
		textView.setText(percent + "%");
		if (percent < 30) {
			textView.setTextColor(0xFFE85A4F);
		} else if (percent < 70) {
			textView.setTextColor(0xFFF5A623);
		} else {
			textView.setTextColor(0xFF4CAF50);
		}
	}

	// ---------------------------------------------------------------- files and media

	/** The icon (drawable id) of a file, from its extension. */
	public static int fileType(String fileName) {
		String ext = extension(fileName);
		if ("doc".equals(ext) || "docx".equals(ext) || "wps".equals(ext)) {
			return com.zalmevel.teams.R.drawable.ic_file_doc;
		} else if ("xls".equals(ext) || "xlsx".equals(ext) || "et".equals(ext) || "csv".equals(ext)) {
			return com.zalmevel.teams.R.drawable.ic_file_xls;
		} else if ("ppt".equals(ext) || "pptx".equals(ext) || "dps".equals(ext)) {
			return com.zalmevel.teams.R.drawable.ic_file_ppt;
		} else if ("pdf".equals(ext)) {
			return com.zalmevel.teams.R.drawable.ic_file_pdf;
		} else if ("zip".equals(ext) || "rar".equals(ext) || "7z".equals(ext)) {
			return com.zalmevel.teams.R.drawable.ic_file_zip;
		} else if (FileUtils.isImage(fileName)) {
			return com.zalmevel.teams.R.drawable.ic_file_jpg;
		} else if (FileUtils.isVedio(fileName)) {
			return com.zalmevel.teams.R.drawable.ic_file_mp4;
		} else if (FileUtils.isAudio(fileName)) {
			return com.zalmevel.teams.R.drawable.ic_file_mp3;
		}
		return com.zalmevel.teams.R.drawable.ic_file_text;
	}

	/** The icon of a form file option from its type (a file name or extension). */
	public static int converType(String type) {
		return fileType(type != null && !type.contains(".") ? "." + type : type);
	}

	/** The kind of a file by its name: image, video, audio or file. */
	public static String getFileType(String fileName) {
		if (FileUtils.isImage(fileName)) {
			return "image";
		} else if (FileUtils.isVedio(fileName)) {
			return "video";
		} else if (FileUtils.isAudio(fileName)) {
			return "audio";
		}
		return "file";
	}

	/** The detail type sent for a form option type: its lower-case extension, "" when none. */
	public static String getFormatDetailType(String type) {
		return extension(type);
	}

	private static String extension(String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			return "";
		}
		int index = fileName.lastIndexOf('.');
		return index >= 0 ? fileName.substring(index + 1).toLowerCase(Locale.ENGLISH) : "";
	}

	public static boolean isGif(File file) {
		return file != null && "gif".equals(extension(file.getName()));
	}

	public static boolean isVideo(String fileName) {
		return FileUtils.isVedio(fileName);
	}

	public static boolean isVedioBySuffix(String suffix) {
		return FileUtils.isVedio("." + suffix);
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** The bitmap scaled to fit width x height (keeping its ratio unless filter is false). */
	public static Bitmap compressBySampleSize(Bitmap src, int width, int height, boolean recycle) {
		if (src == null || width <= 0 || height <= 0) {
			return src;
		}
		Bitmap result = Bitmap.createScaledBitmap(src, width, height, true);
		if (recycle && result != src) {
			src.recycle();
		}
		return result;
	}

	/** Prints the bitmap with the system print service. */
	public static void printBitmap(Activity activity, Bitmap bitmap) {
		android.support.v4.print.PrintHelper helper = new android.support.v4.print.PrintHelper(activity);
		helper.setScaleMode(android.support.v4.print.PrintHelper.SCALE_MODE_FIT);
		helper.printBitmap("image", bitmap);
	}

	/** Tells the gallery about a new image file. */
	public static void notifySystemGalleryChanged(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(file));
		context.sendBroadcast(intent);
	}

	/** The file path behind a content or file uri. */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} catch (Exception e) {
			Log.e(TAG, "getRealPathFromURI: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/** Opens a local media file with an app that shows its type. */
	public static void openMedia(Context context, File file, View view) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), FileUtils.getMimeType(context, file));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, "openMedia: " + e.getMessage());
		}
	}

	/** Copies the app's databases to the root folder on the external storage. */
	public static void copyDBToSDcrad(Context context) {
		File dbDir = context.getDatabasePath("x").getParentFile();
		File[] files = dbDir == null ? null : dbDir.listFiles();
		if (files == null) {
			return;
		}
		File target = FileUtils.createSDDir(FileUtils.getRootPath() + File.separator + "db");
		for (File f : files) {
			FileUtils.copyfile(f, new File(target, f.getName()), true);
		}
	}

	// ---------------------------------------------------------------- location

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** GCJ-02 (AMap) to BD-09 (Baidu) coordinates. */
	public static com.amap.api.maps2d.model.LatLng bd_encrypt(double lat, double lon) {
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
		return new com.amap.api.maps2d.model.LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/** BD-09 (Baidu) to GCJ-02 (AMap) coordinates. */
	public static com.amap.api.maps2d.model.LatLng bd_decrypt(double lat, double lon) {
		double x = lon - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new com.amap.api.maps2d.model.LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}

	/** Distance in metres between two points given as longitude, latitude. */
	public static double distanceByLongNLat(double long1, double lat1, double long2, double lat2) {
		double r = 6378137.0;
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(long1) - Math.toRadians(long2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return Math.round(s * r * 10000) / 10000.0;
	}

	/** True when the location comes from a mock provider. */
	public static boolean isMockLocation(Context context, com.amap.api.location.AMapLocation location) {
		if (location == null) {
			return false;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return location.isFromMockProvider();
		}
		return false;
	}

	/** Opens Baidu Maps navigation to the marker; false when Baidu Maps is not installed. */
	public static boolean goToBDNav(Context context, com.amap.api.maps2d.model.Marker marker) {
		if (!isInstalled("com.baidu.BaiduMap")) {
			return false;
		}
		com.amap.api.maps2d.model.LatLng bd = bd_encrypt(marker.getPosition().latitude,
				marker.getPosition().longitude);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
				+ bd.latitude + "," + bd.longitude + "|name:" + Uri.encode(String.valueOf(marker.getTitle()))
				+ "&mode=driving"));
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Opens AMap navigation to the marker; false when AMap is not installed. */
	public static boolean openGaoDeMap(Context context, com.amap.api.maps2d.model.Marker marker) {
		if (!isInstalled("com.autonavi.minimap")) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
				+ context.getPackageName() + "&lat=" + marker.getPosition().latitude + "&lon="
				+ marker.getPosition().longitude + "&dev=0&style=2"));
		intent.setPackage("com.autonavi.minimap");
		try {
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- tenant, user and modules

	/** The tenants of the app maker's own teams, which see the debug and crash tools. */
	private static final String[] ETEAMS_TENANTS = { "t7akvdnf84", "t7gkv0u5ac" };

	public static boolean isEteamsTenant(Context context) {
		String tenantKey = SharedPreferencesUtil.getTenanKeyStr(context);
		return tenantKey != null && Arrays.asList(ETEAMS_TENANTS).contains(tenantKey);
	}

	/** True when the signed-in user's roles include the team administrator. */
	public static boolean isAdmin(Context context) {
		String roles = SharedPreferencesUtil.getRoles(context);
		return roles != null && roles.toLowerCase(Locale.ENGLISH).contains("admin");
	}

	/** True for an administrator, or a user who administers the module. */
	public static boolean hasModuleAuthority(Context context, Module module) {
		if (isAdmin(context)) {
			return true;
		}
		String modules = SharedPreferencesUtil.getAdminModules(context);
		if (TextUtils.isEmpty(modules) || module == null) {
			return false;
		}
		return Arrays.asList(modules.split(",")).contains(module.name());
	}

	/** True when the signed-in user may see the data of the user: themselves or as administrator. */
	public static boolean hasPremission(String userId, Context context) {
		return (userId != null && userId.equals(SharedPreferencesUtil.getLoginUserId(context)))
				|| isAdmin(context);
	}

	private static List<String> disabledModuleNames() {
		Context context = com.zalmevel.teams.application.ETeamsApplication.getInstance();
		List<String> names = new ArrayList<>();
		if (context == null) {
			return names;
		}
		String modules = SharedPreferencesUtil.getDisabledModules(context);
		if (!TextUtils.isEmpty(modules)) {
			for (String name : modules.split(",")) {
				if (!TextUtils.isEmpty(name.trim())) {
					names.add(name.trim());
				}
			}
		}
		return names;
	}

	/** The modules that the tenant switched off (saved at login as comma separated names). */
	public static List<Module> getDisabledModuleList() {
		List<Module> modules = new ArrayList<>();
		for (String name : disabledModuleNames()) {
			try {
				modules.add(Module.valueOf(name));
			} catch (IllegalArgumentException ignored) {
			}
		}
		return modules;
	}

	/** The names of the switched-off modules, for the quick menu entries. */
	public static List<String> getDisableQuickList() {
		return disabledModuleNames();
	}

	public static boolean isModuleDisabled(Module module) {
		return module != null && getDisabledModuleList().contains(module);
	}

	public static void showDisabledModuleTip(Activity activity, Module module) {
		String name = module == null ? "" : activity.getString(module.getDisplayName());
		toastMessage(activity, name + " is disabled");
	}

	/** A tip that the module is switched off for this team; null when it is on. */
	public static android.support.v7.app.AlertDialog showOutUserTipDialog(Context context, Module module) {
		if (!isModuleDisabled(module)) {
			return null;
		}
		return new android.support.v7.app.AlertDialog.Builder(context)
				.setMessage(context.getString(module.getDisplayName()) + " is disabled")
				.setPositiveButton(android.R.string.ok, null).create();
	}

	/** Invitations can be turned off for the team; on by default. */
	public static boolean isShowInvitation(Context context) {
		return SharedPreferencesUtil.getBoolean(context, "KEY_SHOW_INVITATION" + SharedPreferencesUtil.getLoginUserId(context), true);
	}

	/** The tenant calls attendance "report for duty". */
	public static boolean needReplaceKaoqin() {
		Context context = com.zalmevel.teams.application.ETeamsApplication.getInstance();
		return context != null && SharedPreferencesUtil.getBoolean(context, "KEY_REPLACE_KAOQIN", false);
	}

	/** True when the do-not-disturb mode is on and now lies in its time span (which may pass midnight). */
	public static boolean needNodisturb(Context context) {
		if (!SharedPreferencesUtil.isDisturbModeOpen()) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = SharedPreferencesUtil.getDisturbStartHour() * 60 + SharedPreferencesUtil.getDisturbStartMinute();
		int end = SharedPreferencesUtil.getDisturbEndHour() * 60 + SharedPreferencesUtil.getDisturbEndMinute();
		if (start <= end) {
			return current >= start && current < end;
		}
		return current >= start || current < end;
	}

	public static boolean isCrmModule(Module module) {
		return module == Module.customer || module == Module.contact || module == Module.saleChance
				|| module == Module.production || module == Module.competitor || module == Module.clue
				|| module == Module.contract || module == Module.marketActivity || module == Module.price
				|| module == Module.orderform || module == Module.capital || module == Module.crmSummary
				|| module == Module.crmComment || module == Module.contactRemind;
	}

	public static boolean isDocModule(Module module) {
		return module == Module.document;
	}

	public static boolean isFlowModule(Module module) {
		return module == Module.workflow;
	}

	public static boolean isHrModule(Module module) {
		return module == Module.hr || module == Module.hruserinfo;
	}

	public static boolean isProjectModule(Module module) {
		return module == Module.task || module == Module.mainline || module == Module.belongMainline;
	}

	public static boolean isSms(Module module) {
		return module == Module.email;
	}

	public static boolean isFormsModule(Module module) {
		return module == Module.form || module == Module.formdatareport || module == Module.biaoge;
	}

	/** The modules whose select list reloads from the server after an item is created there. */
	public static List<Module> getNeedAddModuleList() {
		return Arrays.asList(Module.customer, Module.contact, Module.saleChance, Module.production,
				Module.competitor, Module.clue, Module.contract, Module.marketActivity, Module.orderform);
	}

	/** The search type sent for a module: its name. */
	public static String getSearchTypeByModule(Module module) {
		return module == null ? "" : module.name();
	}

	public static String getModuleNameLowerCase(Context context, Module module) {
		if (module == null) {
			return "";
		}
		return context.getString(module.getDisplayName()).toLowerCase(Locale.getDefault());
	}

	/** The label of the client a post was sent from. */
	public static String getClientType(String client, Context context) {
		if (TextUtils.isEmpty(client)) {
			return "";
		}
		String c = client.toLowerCase(Locale.ENGLISH);
		if (c.contains("android")) {
			return "Android";
		} else if (c.contains("iphone") || c.contains("ios")) {
			return "iPhone";
		} else if (c.contains("ipad")) {
			return "iPad";
		} else if (c.contains("web") || c.contains("pc")) {
			return "Web";
		}
		return client;
	}

	// ---------------------------------------------------------------- local drafts

	private static String titleKey(Context context, Module module) {
		return "KEY_LOCAL_TITLE_" + (module == null ? "" : module.name())
				+ SharedPreferencesUtil.getLoginUserId(context);
	}

	public static void saveLocalTitle(Context context, Module module, String title) {
		SharedPreferencesUtil.saveData(context, titleKey(context, module), title);
	}

	public static void setLocalTitle(Context context, Module module, EditText editText) {
		String title = SharedPreferencesUtil.getString(context, titleKey(context, module));
		if (!TextUtils.isEmpty(title)) {
			editText.setText(title);
			editText.setSelection(title.length());
		}
	}

	public static void clearLocalSaveTitle(Context context, Module module) {
		SharedPreferencesUtil.saveData(context, titleKey(context, module), "");
	}

	// ---------------------------------------------------------------- attachments, people and screens

	private static void formatOne(Context context, com.zalmevel.teams.model.Attachment a) {
		if (a == null) {
			return;
		}
		if (!TextUtils.isEmpty(a.getImageUrl()) && a.getImageUrl().startsWith("/")) {
			a.setImageUrl(com.zalmevel.teams.net.APIConst.getAbsolutePhotoUrl(context, a.getImageUrl()));
		}
		if (!TextUtils.isEmpty(a.getBigUrl()) && a.getBigUrl().startsWith("/")) {
			a.setBigUrl(com.zalmevel.teams.net.APIConst.getAbsolutePhotoUrl(context, a.getBigUrl()));
		}
		if (!TextUtils.isEmpty(a.getSmallUrl()) && a.getSmallUrl().startsWith("/")) {
			a.setSmallUrl(com.zalmevel.teams.net.APIConst.getAbsolutePhotoUrl(context, a.getSmallUrl()));
		}
		if (FileUtils.isImage(a.getName()) && !TextUtils.isEmpty(a.getId())) {
			if (TextUtils.isEmpty(a.getImageUrl())) {
				a.setImageUrl(com.zalmevel.teams.net.APIConst.getPhotoUrl(context, a.getId()));
			}
			if (TextUtils.isEmpty(a.getBigUrl())) {
				a.setBigUrl(com.zalmevel.teams.net.APIConst.getPhotoUrl(context, a.getId()));
			}
			if (TextUtils.isEmpty(a.getSmallUrl())) {
				a.setSmallUrl(com.zalmevel.teams.net.APIConst.getSmallPhotoUrl(context, a.getId()));
			}
		}
	}

	/** Gives the blog's image attachments their (absolute) image addresses. */
	public static void formatAttachment(com.zalmevel.teams.model.Blog blog) {
		Context context = com.zalmevel.teams.application.ETeamsApplication.getInstance();
		if (blog == null || blog.getAttachments() == null || context == null) {
			return;
		}
		for (com.zalmevel.teams.model.Attachment a : blog.getAttachments()) {
			formatOne(context, a);
		}
	}

	/** Gives the comment's image attachments their (absolute) image addresses. */
	public static void formatAttachment(com.zalmevel.teams.model.Comment comment) {
		if (comment != null) {
			formatAttachments(java.util.Collections.singletonList(comment));
		}
	}

	/** Gives the image attachments of each comment their (absolute) image addresses. */
	public static void formatAttachments(List<com.zalmevel.teams.model.Comment> comments) {
		Context context = com.zalmevel.teams.application.ETeamsApplication.getInstance();
		if (comments == null || context == null) {
			return;
		}
		for (com.zalmevel.teams.model.Comment comment : comments) {
			if (comment != null && comment.getAttachments() != null) {
				for (com.zalmevel.teams.model.Attachment a : comment.getAttachments()) {
					formatOne(context, a);
				}
			}
		}
	}

	/** Shows the person's avatar in a list row. */
	public static void displayListPic(Context context, com.zalmevel.teams.model.EmployeeInfo employee,
			com.facebook.drawee.view.SimpleDraweeView view) {
		if (employee != null && view != null) {
			com.zalmevel.teams.custom.fresco.FrescoView.displayUserAvatar(view, employee, 1);
		}
	}

	/** Saves a customer contact into the phone's address book. */
	public static void SysContactInsert(Context context, com.zalmevel.teams.model.Contact contact) {
		if (contact == null) {
			return;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getUsername()).build());
		if (!TextUtils.isEmpty(contact.getMobile())) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getMobile())
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
		}
		if (!TextUtils.isEmpty(contact.getTelephone())) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getTelephone())
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
		}
		if (!TextUtils.isEmpty(contact.getEmail())) {
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.DATA, contact.getEmail()).build());
		}
		try {
			context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			Log.e(TAG, "SysContactInsert: " + e.getMessage());
		}
	}

	/** Tells the screens waiting for a document choice which documents were picked. */
	public static void sendSelectTargetDocumentBroadcast(Context context, ArrayList<String> documentIds) {
		Intent intent = new Intent("com.zalmevel.teams.action.SELECT_TARGET_DOCUMENT");
		intent.putStringArrayListExtra("SELECTED_IDS", documentIds == null ? new ArrayList<String>() : documentIds);
		context.sendBroadcast(intent);
	}

	/** Ends the document choice: the shared picked-document list is emptied. */
	public static void dealDocumentSelectActivity() {
		if (Constants.mSelectedDocumentIds != null) {
			Constants.mSelectedDocumentIds.clear();
		}
	}

	/**
	 * Makes sure someone is signed in: without a session the login screen opens (and, when no main
	 * screen is running, this one closes) and false comes back.
	 */
	public static boolean gotoLoginActivity(Activity activity, boolean hasMainActivity) {
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getSessionId(activity))) {
			return true;
		}
		Intent intent = new Intent(activity, com.zalmevel.teams.activity.BootandLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		if (!hasMainActivity) {
			activity.finish();
		}
		return false;
	}

	/** The shortcut intent of a quick menu entry: its screen in the app container. */
	public static Intent getIntentByItemVo(Context context, com.zalmevel.teams.model.QuickMenuSettingItemVo item) {
		Intent intent = new Intent(context, com.zalmevel.teams.activity.AppContainerActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("IS_FROM_QUICK_MENU_TARGET_KEY", true);
		if (item != null && item.getAppNavigator() != null && item.getAppNavigator().commonModule != null) {
			intent.putExtra("QUICK_MENU_QUICK_APP_CONTAINER_MODULE_NAME", item.getAppNavigator().commonModule.name());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/** The quick menu entries saved as JSON. */
	public static ArrayList<com.zalmevel.teams.model.QuickMenuSettingItemVo> getItemFromStr(com.google.gson.Gson gson,
			String json) {
		try {
			return gson.fromJson(json,
					new com.google.gson.reflect.TypeToken<ArrayList<com.zalmevel.teams.model.QuickMenuSettingItemVo>>() {
					}.getType());
		} catch (Exception e) {
			Log.e(TAG, "getItemFromStr: " + e.getMessage());
			return null;
		}
	}

	/** The guide picture and text with the id, from the "guide_resources.json" asset (id to {imageId, text}). */
	public static com.zalmevel.teams.model.GuideResources.G_Resources getmayGuideResources(Context context, String id) {
		try {
			InputStream in = context.getAssets().open("guide_resources.json");
			byte[] data = new byte[in.available()];
			int read = in.read(data);
			in.close();
			JSONObject all = new JSONObject(new String(data, 0, Math.max(0, read), "UTF-8"));
			JSONObject one = all.optJSONObject(id);
			return one == null ? null
					: new com.google.gson.Gson().fromJson(one.toString(), com.zalmevel.teams.model.GuideResources.G_Resources.class);
		} catch (Exception e) {
			Log.e(TAG, "getmayGuideResources: " + e.getMessage());
			return null;
		}
	}

	/** Display options of the image loader: cached in memory and on disk. */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions getImageDisplayOption() {
		return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** Display options of an avatar: cached, drawn round. */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions getUserIconDisplayOptionNotNull(String name) {
		return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(1000)).build();
	}

	/** Asks before finishing a task whose due date is already past (the delay reason is then asked). */
	public static boolean isShowTaskFinishTimeConfirm(Task task) {
		return task != null && task.getDueDate() > 0 && task.getDueDate() < System.currentTimeMillis();
	}

	/** Opens the web page where a target is created from one of the team's templates. */
	public static void gotoCreateTargetByTemplate(Activity activity) {
		com.zalmevel.teams.activity.WebViewActivity.launch(activity, com.zalmevel.teams.net.APIConst.getHost(activity)
				+ com.zalmevel.teams.net.APIConst.API_URL_MAINLINE_CREATE_BY_TEMPLATE_H5, false);
	}

	// ---------------------------------------------------------------- lists of choices

	private static <T> T fromJson(String json, Class<T> cls) {
		return new com.google.gson.Gson().fromJson(json, cls);
	}

	private static String pair(String k1, String v1, String k2, String v2) {
		JSONObject object = new JSONObject();
		try {
			object.put(k1, v1);
			object.put(k2, v2);
		} catch (JSONException ignored) {
		}
		return object.toString();
	}

	/** The file kinds of the file picker: documents, pictures, music, videos, archives, apps. */
	public static ArrayList<com.zalmevel.teams.model.FileCategory> getFileCategoryList(Context context) {
		String[][] kinds = { { "文档", "doc" }, { "图片", "png" }, { "音乐", "mp3" }, { "视频", "mp4" },
				{ "压缩包", "zip" }, { "安装包", "apk" } };
		ArrayList<com.zalmevel.teams.model.FileCategory> list = new ArrayList<>();
		for (String[] kind : kinds) {
			list.add(fromJson(pair("name", kind[0], "type", kind[1]), com.zalmevel.teams.model.FileCategory.class));
		}
		return list;
	}

	private static List<com.zalmevel.teams.model.WorkflowClassficationTypeModel> workflowTypes(String[][] types) {
		List<com.zalmevel.teams.model.WorkflowClassficationTypeModel> list = new ArrayList<>();
		for (String[] type : types) {
			JSONObject object = new JSONObject();
			try {
				object.put("name", type[0]);
				object.put("type", type[1]);
				object.put("flowFilter", type[2]);
			} catch (JSONException ignored) {
			}
			list.add(fromJson(object.toString(), com.zalmevel.teams.model.WorkflowClassficationTypeModel.class));
		}
		return list;
	}

	/** The kinds of workflows waiting for the user. */
	public static List<com.zalmevel.teams.model.WorkflowClassficationTypeModel> getToDoWorkflowTypeList(Context context) {
		return workflowTypes(new String[][] { { "全部", "todo", "all" }, { "待审批", "todo", "approve" },
				{ "待办理", "todo", "handle" }, { "抄送我的", "todo", "copy" } });
	}

	/** The kinds of workflows the user took part in. */
	public static List<com.zalmevel.teams.model.WorkflowClassficationTypeModel> getFinishedWorkflowTypeList(Context context) {
		return workflowTypes(new String[][] { { "全部", "mine", "all" }, { "已审批", "mine", "approved" },
				{ "已办理", "mine", "handled" } });
	}

	/** The kinds of workflows the user created (mineCreate) or that are shared to him (shareToMe). */
	public static List<com.zalmevel.teams.model.WorkflowClassficationTypeModel> getWorkflowByType(Context context, String type) {
		return workflowTypes(new String[][] { { "全部", type, "all" }, { "进行中", type, "running" },
				{ "已完成", type, "finished" }, { "已退回", type, "returned" } });
	}

	// ---------------------------------------------------------------- form cash (currencies)

	/** Currency keys offered by a cash field when the form does not list its own, with their names. */
	private static final String[][] CASH_TYPES = {
			{ "RMB", "人民币", "CNY" }, { "USD", "美元", "US Dollar" }, { "EUR", "欧元", "Euro" },
			{ "HKD", "港币", "HK Dollar" }, { "JPY", "日元", "Japanese Yen" }, { "GBP", "英镑", "Pound Sterling" },
			{ "TWD", "新台币", "New Taiwan Dollar" }, { "MOP", "澳门元", "Macao Pataca" },
			{ "KRW", "韩元", "Korean Won" }, { "AUD", "澳元", "Australian Dollar" },
			{ "CAD", "加元", "Canadian Dollar" }, { "SGD", "新加坡元", "Singapore Dollar" } };

	private static boolean isChineseUi(Context context) {
		Locale locale = context == null ? Locale.getDefault()
				: context.getResources().getConfiguration().locale;
		return locale == null || "zh".equalsIgnoreCase(locale.getLanguage());
	}

	/**
	 * The currency keys of a cash field: the keys of its own typesArray when it has one, else the
	 * built-in list (RMB first).
	 */
	public static ArrayList<String> getCashType(com.zalmevel.teams.model.form.FormCash formCash) {
		ArrayList<String> keys = new ArrayList<>();
		if (formCash != null && formCash.getTypesArray() != null && !formCash.getTypesArray().isEmpty()) {
			for (com.zalmevel.teams.model.form.FormCashTypeArray type : formCash.getTypesArray()) {
				if (type != null && !TextUtils.isEmpty(type.getKey())) {
					keys.add(type.getKey());
				}
			}
			if (!keys.isEmpty()) {
				return keys;
			}
		}
		for (String[] type : CASH_TYPES) {
			keys.add(type[0]);
		}
		return keys;
	}

	/** The display names of {@link #getCashType(FormCash)}, in the same order. */
	public static ArrayList<String> getCashChineseType(Context context, com.zalmevel.teams.model.form.FormCash formCash) {
		ArrayList<String> names = new ArrayList<>();
		for (String key : getCashType(formCash)) {
			names.add(getFormCashValueBykeyNew(key, context));
		}
		return names;
	}

	/** The display name of a currency key in the app language; an unknown key is returned as is. */
	public static String getFormCashValueBykeyNew(String key, Context context) {
		if (TextUtils.isEmpty(key)) {
			return "";
		}
		boolean chinese = isChineseUi(context);
		for (String[] type : CASH_TYPES) {
			if (type[0].equalsIgnoreCase(key)) {
				return chinese ? type[1] : type[2];
			}
		}
		return key;
	}

	/**
	 * The display name of a currency key of a cash field. A value that already is a display name
	 * (older data stores the name) is returned unchanged.
	 */
	public static String getCashValueByKey(Context context, String key, com.zalmevel.teams.model.form.FormCash formCash) {
		return getFormCashValueBykeyNew(key, context);
	}

	/**
	 * The currency key for a stored type, which may be a key or a display name (Chinese or English).
	 * An unknown value is returned unchanged.
	 */
	public static String getCashTypeByValue(Context context, String value, com.zalmevel.teams.model.form.FormCash formCash) {
		if (TextUtils.isEmpty(value)) {
			return value;
		}
		for (String[] type : CASH_TYPES) {
			if (type[0].equalsIgnoreCase(value) || type[1].equals(value) || type[2].equalsIgnoreCase(value)) {
				return type[0];
			}
		}
		return value;
	}

	/**
	 * Prepares a form layout component for display in the app language: a component without a
	 * title gets the localized name of its component kind. Returns the same object.
	 */
	public static Object convertLanaguageObject(Object object, Context context) {
		if (object instanceof com.zalmevel.teams.model.form.FormBaseEntity && context != null) {
			com.zalmevel.teams.model.form.FormBaseEntity entity = (com.zalmevel.teams.model.form.FormBaseEntity) object;
			if (TextUtils.isEmpty(entity.getTitle()) && !TextUtils.isEmpty(entity.getComponentKey())) {
				try {
					entity.setTitle(context.getString(
							com.zalmevel.teams.model.form.ComponentKeyEnum.valueOf(entity.getComponentKey()).getDescribe()));
				} catch (Exception e) {
					// not a known component kind: keep it untitled
				}
			}
		}
		return object;
	}

	// ---------------------------------------------------------------- share entries and people rows

	/**
	 * The share entries of one kind (sharer, participants...) that a people picker returned for an
	 * entity: one per user, department and group id, plus an "all" entry when the whole company
	 * was picked.
	 */
	public static ArrayList<com.zalmevel.teams.model.ShareEntry> getShareEntriesFromIds(String entityId,
			Module module, ArrayList<String> userIds, ArrayList<String> departmentIds, ArrayList<String> groupIds,
			boolean isSelectAll, com.zalmevel.teams.model.ShareEntry.ShareType shareType) {
		ArrayList<com.zalmevel.teams.model.ShareEntry> entries = new ArrayList<>();
		if (isSelectAll) {
			entries.add(newShareEntry(entityId, module, Module.all, null, shareType));
		}
		addShareEntries(entries, entityId, module, Module.user, userIds, shareType);
		addShareEntries(entries, entityId, module, Module.department, departmentIds, shareType);
		addShareEntries(entries, entityId, module, Module.group, groupIds, shareType);
		return entries;
	}

	private static void addShareEntries(ArrayList<com.zalmevel.teams.model.ShareEntry> entries, String entityId,
			Module module, Module entryType, List<String> ids, com.zalmevel.teams.model.ShareEntry.ShareType shareType) {
		if (ids == null) {
			return;
		}
		for (String id : ids) {
			if (!TextUtils.isEmpty(id)) {
				entries.add(newShareEntry(entityId, module, entryType, id, shareType));
			}
		}
	}

	private static com.zalmevel.teams.model.ShareEntry newShareEntry(String entityId, Module module, Module entryType,
			String sid, com.zalmevel.teams.model.ShareEntry.ShareType shareType) {
		com.zalmevel.teams.model.ShareEntry entry = new com.zalmevel.teams.model.ShareEntry();
		entry.setEntityId(entityId);
		entry.setModule(module);
		entry.setEntryType(entryType);
		entry.setSid(sid);
		entry.setShareType(shareType);
		return entry;
	}

	/**
	 * A new list holding the entries of other kinds from oldEntries and, in place of the entries of
	 * shareType, newEntries.
	 */
	public static ArrayList<com.zalmevel.teams.model.ShareEntry> resetShareEntries(
			List<com.zalmevel.teams.model.ShareEntry> oldEntries, com.zalmevel.teams.model.ShareEntry.ShareType shareType,
			List<com.zalmevel.teams.model.ShareEntry> newEntries) {
		ArrayList<com.zalmevel.teams.model.ShareEntry> result = new ArrayList<>();
		if (oldEntries != null) {
			for (com.zalmevel.teams.model.ShareEntry entry : oldEntries) {
				if (entry != null && entry.getShareType() != shareType) {
					result.add(entry);
				}
			}
		}
		if (newEntries != null) {
			result.addAll(newEntries);
		}
		return result;
	}

	/** Like resetShareEntries, with the new entries of shareType given as user ids. */
	public static ArrayList<com.zalmevel.teams.model.ShareEntry> resetShareEntries1(
			List<com.zalmevel.teams.model.ShareEntry> oldEntries, com.zalmevel.teams.model.ShareEntry.ShareType shareType,
			List<String> userIds) {
		ArrayList<com.zalmevel.teams.model.ShareEntry> newEntries = new ArrayList<>();
		String entityId = null;
		Module module = null;
		if (oldEntries != null && !oldEntries.isEmpty() && oldEntries.get(0) != null) {
			entityId = oldEntries.get(0).getEntityId();
			module = oldEntries.get(0).getModule();
		}
		addShareEntries(newEntries, entityId, module, Module.user, userIds, shareType);
		return resetShareEntries(oldEntries, shareType, newEntries);
	}

	/** The user ids of the participant entries, each once, in order. */
	public static ArrayList<String> convertPartToIds(List<com.zalmevel.teams.model.ShareEntry> entries) {
		ArrayList<String> ids = new ArrayList<>();
		if (entries != null) {
			for (com.zalmevel.teams.model.ShareEntry entry : entries) {
				if (entry != null && entry.getShareType() == com.zalmevel.teams.model.ShareEntry.ShareType.participants
						&& entry.getEntryType() == Module.user && !TextUtils.isEmpty(entry.getSid())
						&& !ids.contains(entry.getSid())) {
					ids.add(entry.getSid());
				}
			}
		}
		return ids;
	}

	/** The participants of the entries as users from the local address book (unknown ids are left out). */
	public static ArrayList<com.zalmevel.teams.model.EmployeeInfo> convertPartToEmployees(
			List<com.zalmevel.teams.model.ShareEntry> entries, Context context) {
		ArrayList<com.zalmevel.teams.model.EmployeeInfo> users = new ArrayList<>();
		ArrayList<String> ids = convertPartToIds(entries);
		if (!ids.isEmpty()) {
			ArrayList<com.zalmevel.teams.model.EmployeeInfo> loaded = com.zalmevel.teams.logic.EmployeeManage
					.getInstance(context).loadUserByIds(ids);
			if (loaded != null) {
				users.addAll(loaded);
			}
		}
		return users;
	}

	/**
	 * Asks the server for the sharers and participants of an entity; the answer arrives in the
	 * employee manager's onQueryShareAndPartSuccess with callbackId.
	 */
	public static void queryShareAndPartPeople(com.zalmevel.teams.logic.EmployeeManage employeeManage, String targetId,
			Module module, long callbackId) {
		queryShareAndPartPeople(employeeManage, targetId, module, callbackId, false, null, null);
	}

	public static void queryShareAndPartPeople(com.zalmevel.teams.logic.EmployeeManage employeeManage, String targetId,
			Module module, long callbackId, boolean refresh) {
		queryShareAndPartPeople(employeeManage, targetId, module, callbackId, refresh, null, null);
	}

	/**
	 * objectId/objectModule name the object the entity is opened from (e.g. a customer opened from
	 * a relation), which the server uses to decide visibility. The query always goes to the server;
	 * refresh is accepted for the callers that ask for a fresh list.
	 */
	public static void queryShareAndPartPeople(com.zalmevel.teams.logic.EmployeeManage employeeManage, String targetId,
			Module module, long callbackId, boolean refresh, String objectId, Module objectModule) {
		if (employeeManage == null || TextUtils.isEmpty(targetId) || module == null) {
			return;
		}
		employeeManage.queryShareAndPart(callbackId, targetId, module, objectId, objectModule);
	}

	/**
	 * A row with the avatars and names of the first maxCount users (one person for a manager row,
	 * two for sharer/participant rows whose count is shown beside them).
	 */
	public static View setupPersonViews(List users, int maxCount, Context context) {
		LinearLayout layout = newPeopleRow(context);
		if (users == null) {
			return layout;
		}
		int shown = 0;
		for (Object item : users) {
			if (shown >= Math.max(1, maxCount)) {
				break;
			}
			if (item instanceof com.zalmevel.teams.model.EmployeeInfo) {
				com.zalmevel.teams.model.EmployeeInfo user = (com.zalmevel.teams.model.EmployeeInfo) item;
				com.zalmevel.teams.custom.PersonView person = new com.zalmevel.teams.custom.PersonView(context);
				person.setName(user.getName());
				com.zalmevel.teams.custom.fresco.FrescoView.displayUserAvatar(person.getImageView(), user, 1);
				layout.addView(person, personParams(context));
				shown++;
			}
		}
		return layout;
	}

	/** setupPersonViews for user ids, looked up in the local address book. */
	public static View setUpPeopleView(ArrayList<String> userIds, int maxCount, Activity activity) {
		ArrayList<com.zalmevel.teams.model.EmployeeInfo> users = null;
		if (userIds != null && !userIds.isEmpty()) {
			users = com.zalmevel.teams.logic.EmployeeManage.getInstance(activity).loadUserByIds(userIds);
		}
		return setupPersonViews(users, maxCount, activity);
	}

	/**
	 * A row with the first maxCount entries of shareType: users with avatar and name, departments
	 * and groups with the group icon and their name, "all" with the company-wide label.
	 */
	public static View setupShareEntriesViews(List<com.zalmevel.teams.model.ShareEntry> entries,
			com.zalmevel.teams.model.ShareEntry.ShareType shareType, int maxCount, Context context) {
		LinearLayout layout = newPeopleRow(context);
		if (entries == null) {
			return layout;
		}
		com.zalmevel.teams.logic.EmployeeManage employeeManage = com.zalmevel.teams.logic.EmployeeManage.getInstance(context);
		int shown = 0;
		for (com.zalmevel.teams.model.ShareEntry entry : entries) {
			if (shown >= Math.max(1, maxCount)) {
				break;
			}
			if (entry == null || (shareType != null && entry.getShareType() != shareType)) {
				continue;
			}
			com.zalmevel.teams.custom.PersonView person = new com.zalmevel.teams.custom.PersonView(context);
			Module type = entry.getEntryType() == null ? Module.user : entry.getEntryType();
			if (type == Module.user) {
				com.zalmevel.teams.model.EmployeeInfo user = employeeManage.loadUser(entry.getSid());
				if (user == null) {
					continue;
				}
				person.setName(user.getName());
				com.zalmevel.teams.custom.fresco.FrescoView.displayUserAvatar(person.getImageView(), user, 1);
			} else {
				String name = null;
				if (type == Module.department) {
					com.zalmevel.teams.model.Department department = employeeManage.loadDepartment(entry.getSid());
					name = department == null ? null : department.getName();
				} else if (type == Module.group) {
					com.zalmevel.teams.model.OrgGroup group = employeeManage.loadOrgGroup(entry.getSid());
					name = group == null ? null : group.getName();
				} else if (type == Module.all) {
					name = context.getString(Module.all.getDisplayName());
				}
				person.setName(TextUtils.isEmpty(name) ? entry.getSid() : name);
				com.zalmevel.teams.custom.fresco.FrescoView.displayLocalImageByDrawableId(person.getImageView(),
						context, com.zalmevel.teams.R.drawable.ic_group);
			}
			layout.addView(person, personParams(context));
			shown++;
		}
		return layout;
	}

	private static LinearLayout newPeopleRow(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		return layout;
	}

	private static LinearLayout.LayoutParams personParams(Context context) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = dip2px(context, 8);
		return params;
	}

	// ---------------------------------------------------------------- forwarding to chats

	/**
	 * Sends msgObject to the chats picked in the forward picker whose result is data: the private
	 * chat of each user in USER_IDS and each group in EXTRA_CHATGROUP_IDS.
	 */
	public static void forwardWechatMsg(Context context, Intent data, com.zalmevel.teams.domain.MsgObject msgObject) {
		if (context == null || data == null || msgObject == null) {
			return;
		}
		List<com.zalmevel.teams.domain.ChatTarget> targets = new ArrayList<>();
		ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
		ArrayList<String> groupIds = data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
		String cid = com.zalmevel.teams.util.SharedPreferencesUtil.getImCid(context);
		if (userIds != null) {
			for (String uid : userIds) {
				try {
					targets.add(com.zalmevel.teams.domain.ChatTarget.getSingleMsgTarget(cid, uid));
				} catch (IllegalArgumentException e) {
					Log.w(TAG, "forwardWechatMsg: " + e.getMessage());
				}
			}
		}
		if (groupIds != null) {
			for (String groupId : groupIds) {
				if (!TextUtils.isEmpty(groupId)) {
					targets.add(com.zalmevel.teams.domain.ChatTarget.getGroupMsgTarget(groupId));
				}
			}
		}
		if (targets.isEmpty()) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		for (com.zalmevel.teams.domain.ChatTarget target : targets) {
			com.zalmevel.teams.imlib.WeaverIMClient.getInstance().sendMessage(target, msgObject,
					new com.zalmevel.teams.imlib.callback.SendMessageCallback() {
						@Override
						public void onMessageAction(com.zalmevel.teams.imlib.module.MessageAction action,
								com.zalmevel.teams.domain.UIMessage message) {
						}

						@Override
						public void onError(com.zalmevel.teams.imlib.module.ErrorMsg errorMsg) {
							Log.w(TAG, "forwardWechatMsg failed: " + errorMsg);
						}
					});
		}
		Toast.makeText(appContext, com.zalmevel.teams.R.string.send_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Forwards an entity (task, customer, document...) as an entity message to the picked chats.
	 * Picked users who cannot see it yet (not among the user sharers/participants in
	 * shareEntries) are first added as its sharers.
	 */
	public static void forwardWechatEntityMsg(Activity activity, Intent data, Module module, String entityId,
			String entityName, List<com.zalmevel.teams.model.ShareEntry> shareEntries) {
		forwardWechatEntityMsg((Context) activity, data, module, entityId, entityName, shareEntries);
	}

	public static void forwardWechatEntityMsg(Context context, Intent data, Module module, String entityId,
			String entityName, List<com.zalmevel.teams.model.ShareEntry> shareEntries) {
		if (context == null || data == null || module == null || TextUtils.isEmpty(entityId)) {
			return;
		}
		ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
		if (userIds != null && !userIds.isEmpty()) {
			ArrayList<String> known = new ArrayList<>();
			if (shareEntries != null) {
				for (com.zalmevel.teams.model.ShareEntry entry : shareEntries) {
					if (entry != null && entry.getEntryType() == Module.user && entry.getSid() != null) {
						known.add(entry.getSid());
					}
				}
			}
			ArrayList<String> newSharers = new ArrayList<>();
			String loginUserId = com.zalmevel.teams.util.SharedPreferencesUtil.getLoginUserId(context);
			for (String uid : userIds) {
				if (!TextUtils.isEmpty(uid) && !known.contains(uid) && !uid.equals(loginUserId)
						&& !newSharers.contains(uid)) {
					newSharers.add(uid);
				}
			}
			if (!newSharers.isEmpty()) {
				com.zalmevel.teams.logic.EmployeeManage.getInstance(context).addShareEntry(entityId, module, newSharers,
						com.zalmevel.teams.model.ShareEntry.ShareType.sharer);
			}
		}
		forwardWechatMsg(context, data, com.zalmevel.teams.domain.MsgObject.getEntityObject(entityId,
				entityName == null ? "" : entityName, module.name(), module.getImType()));
	}

	// ---------------------------------------------------------------- efficiency table headers
	// Column titles of the workflow efficiency tables (CommonDobuleSlidingActivity,
	// HolidayStatisticsActivity, WorkflowPeopleEffeciencyListActivity). Each list matches the
	// cells those screens add per row, in the same order.

	private static ArrayList<String> headers(Context context, String[][] labels) {
		boolean chinese = isChineseUi(context);
		ArrayList<String> list = new ArrayList<>();
		for (String[] label : labels) {
			list.add(chinese ? label[0] : label[1]);
		}
		return list;
	}

	private static final String[] H_FLOW_NAME = { "流程名称", "Workflow" };
	private static final String[] H_APPLICANT = { "申请人", "Applicant" };
	private static final String[] H_OPERATOR = { "处理人", "Operator" };
	private static final String[] H_CREATE_TIME = { "创建时间", "Created" };
	private static final String[] H_FINISH_TIME = { "完成时间", "Finished" };
	private static final String[] H_AVG_DAYS = { "平均用时(天)", "Average (days)" };
	private static final String[] H_ACTUAL_DAYS = { "实际用时(天)", "Actual (days)" };
	private static final String[] H_REQUEST_NAME = { "申请标题", "Request" };
	private static final String[] H_STEP_NAME = { "步骤名称", "Step" };
	private static final String[] H_ARRIVE_TIME = { "到达时间", "Arrived" };
	private static final String[] H_OPERATE_TIME = { "处理时间", "Handled" };
	private static final String[] H_STANDARD_HOURS = { "标准用时(小时)", "Standard (hours)" };
	private static final String[] H_ACTUAL_HOURS = { "实际用时(小时)", "Actual (hours)" };
	private static final String[] H_BOARD_HOURS = { "看板用时(小时)", "Board (hours)" };
	private static final String[] H_OVERTIME_COUNT = { "超时次数", "Overtime count" };
	private static final String[] H_STATE = { "状态", "State" };
	private static final String[] H_RECEIVE_TIME = { "接收时间", "Received" };

	/** Flow name, applicant, created, finished, actual days. */
	public static ArrayList<String> getEffeciencyHeaderOneList(Context context) {
		return headers(context, new String[][] { H_FLOW_NAME, H_APPLICANT, H_CREATE_TIME, H_FINISH_TIME, H_ACTUAL_DAYS });
	}

	/** Flow name, applicant, created, finished, average days, actual days. */
	public static ArrayList<String> getEffeciencyHeaderTwoList(Context context) {
		return headers(context, new String[][] { H_FLOW_NAME, H_APPLICANT, H_CREATE_TIME, H_FINISH_TIME, H_AVG_DAYS,
				H_ACTUAL_DAYS });
	}

	/** Flow name, step operator, created, finished, average days, actual days. */
	public static ArrayList<String> getEffeciencyHeaderThreeList(Context context) {
		return headers(context, new String[][] { H_FLOW_NAME, H_OPERATOR, H_CREATE_TIME, H_FINISH_TIME, H_AVG_DAYS,
				H_ACTUAL_DAYS });
	}

	/** Request, step, arrived, handled, actual hours. */
	public static ArrayList<String> getEffeciencyPeopleHeaderOneList(Context context) {
		return headers(context, new String[][] { H_REQUEST_NAME, H_STEP_NAME, H_ARRIVE_TIME, H_OPERATE_TIME,
				H_ACTUAL_HOURS });
	}

	/** Request, step, arrived, handled, standard hours, actual hours. */
	public static ArrayList<String> getEffeciencyPeopleHeaderTwoList(Context context) {
		return headers(context, new String[][] { H_REQUEST_NAME, H_STEP_NAME, H_ARRIVE_TIME, H_OPERATE_TIME,
				H_STANDARD_HOURS, H_ACTUAL_HOURS });
	}

	/** Step, actual hours, board hours, overtime count (per person). */
	public static ArrayList<String> getEffeciencyPeopleHeaderList(Context context) {
		return headers(context, new String[][] { H_STEP_NAME, H_ACTUAL_HOURS, H_BOARD_HOURS, H_OVERTIME_COUNT });
	}

	/** Step, operator, actual hours, board hours, overtime count (per department). */
	public static ArrayList<String> getEffeciencyPeopleByDeparmentHeaderList(Context context) {
		return headers(context, new String[][] { H_STEP_NAME, H_OPERATOR, H_ACTUAL_HOURS, H_BOARD_HOURS,
				H_OVERTIME_COUNT });
	}

	/**
	 * Workflow usage: flow name, state, person and, when a linkage type is set, the received time
	 * ("unfinish") or the handled time (other types). "request" names the applicant.
	 */
	public static ArrayList<String> getEffeciencyUsageHeaderList(Context context, String linkageType) {
		ArrayList<String[]> labels = new ArrayList<>();
		labels.add(H_FLOW_NAME);
		labels.add(H_STATE);
		labels.add("request".equals(linkageType) ? H_APPLICANT : H_OPERATOR);
		if (!TextUtils.isEmpty(linkageType)) {
			labels.add("unfinish".equals(linkageType) ? H_RECEIVE_TIME : H_OPERATE_TIME);
		}
		return headers(context, labels.toArray(new String[0][]));
	}

	// ---------------------------------------------------------------- form helpers

	/**
	 * The details of a relate (drill-down) query result that fill the given detail table: those of
	 * its sub form, or, for details without a sub form, those whose field is one of the table's
	 * relate source fields. Details of main-form fields (keys of objectMap) are left out.
	 */
	public static ArrayList<com.zalmevel.teams.model.form.FormDataDetail> getDetailListByDrilling(
			com.zalmevel.teams.custom.form.FormDataTable formView, com.zalmevel.teams.model.form.DataTable dataTable,
			com.zalmevel.teams.model.form.QueryRelateResultVo relateResult, Map<String, Object> objectMap) {
		ArrayList<com.zalmevel.teams.model.form.FormDataDetail> result = new ArrayList<>();
		if (relateResult == null || relateResult.getDataDetailList() == null || dataTable == null) {
			return result;
		}
		String subFormId = dataTable.getSubFormId();
		if (TextUtils.isEmpty(subFormId) && formView != null) {
			subFormId = formView.getSubFormId();
		}
		List<String> sourceIds = new ArrayList<>();
		if (dataTable.getRelateDataTable() != null && dataTable.getRelateDataTable().getRelateDetails() != null) {
			for (com.zalmevel.teams.model.RelateDetailVo detailVo : dataTable.getRelateDataTable().getRelateDetails()) {
				if (detailVo != null && !TextUtils.isEmpty(detailVo.getSourceId())) {
					sourceIds.add(detailVo.getSourceId());
				}
			}
		}
		for (com.zalmevel.teams.model.form.FormDataDetail detail : relateResult.getDataDetailList()) {
			if (detail == null || detail.getField() == null || TextUtils.isEmpty(detail.getField().getId())) {
				continue;
			}
			String fieldId = detail.getField().getId();
			if (objectMap != null && objectMap.containsKey(fieldId)) {
				continue;
			}
			boolean inTable;
			if (detail.getSubForm() != null && !TextUtils.isEmpty(detail.getSubForm().getId())) {
				inTable = detail.getSubForm().getId().equals(subFormId);
			} else {
				inTable = sourceIds.contains(fieldId);
			}
			if (inTable) {
				result.add(detail);
			}
		}
		return result;
	}

	/**
	 * The detail of a text field edited in the rich-text editor, from the editor's result ("result"
	 * HTML, "OBJECT" the FormText): rich fields keep the HTML as rich content and the plain text as
	 * content. The text view of the field in layout shows it. Null when the result is unusable.
	 */
	public static com.zalmevel.teams.model.form.FormDataDetail getFormDataDetailByIntent(Intent data, View layout) {
		if (data == null || data.getExtras() == null) {
			return null;
		}
		Object object = data.getExtras().getSerializable("OBJECT");
		if (!(object instanceof com.zalmevel.teams.model.form.FormText)) {
			return null;
		}
		com.zalmevel.teams.model.form.FormText formText = (com.zalmevel.teams.model.form.FormText) object;
		String content = data.getStringExtra("result");
		if (content == null) {
			content = "";
		}
		com.zalmevel.teams.model.form.FormDataDetail detail = new com.zalmevel.teams.model.form.FormDataDetail();
		com.zalmevel.teams.model.form.FormField field = new com.zalmevel.teams.model.form.FormField();
		field.setId(formText.getFieldId());
		if (formText.isRichEditor()) {
			com.zalmevel.teams.model.form.FormDataText dataText = new com.zalmevel.teams.model.form.FormDataText();
			dataText.setRichContent(content);
			dataText.setContent(TextUtils.isEmpty(content) ? "" : HtmlUtil.filterHtml(content));
			detail.setDataText(dataText);
		} else {
			detail.setContent(content);
		}
		detail.setField(field);
		if (layout != null && !TextUtils.isEmpty(formText.getFieldId())) {
			View view = layout.findViewWithTag(formText.getFieldId());
			if (view instanceof com.zalmevel.teams.custom.form.FormEditTextNew) {
				((com.zalmevel.teams.custom.form.FormEditTextNew) view).setEditValues(detail);
			}
		}
		return detail;
	}

	/**
	 * The people picker intent of an employee field, with the people that the field's component
	 * scope allows added to EXTRA_SELECT_EMPLOYEE_SCOPE_USERS: the users chosen in the employee
	 * fields and the members of the departments chosen in the department fields it names, read
	 * from the current form values (details).
	 */
	@SuppressWarnings("unchecked")
	public static Intent getFormEmployeeIntent(Intent intent, com.zalmevel.teams.model.form.FormEmployee formEmployee,
			List<com.zalmevel.teams.model.form.FormDataDetail> details, Activity activity) {
		if (intent == null || formEmployee == null || formEmployee.getComponentList() == null
				|| formEmployee.getComponentList().isEmpty() || details == null) {
			return intent;
		}
		ArrayList<String> userIds = new ArrayList<>();
		ArrayList<String> departmentIds = new ArrayList<>();
		for (com.zalmevel.teams.model.form.FromEmployeeScope scope : formEmployee.getComponentList()) {
			if (scope == null || TextUtils.isEmpty(scope.getId())) {
				continue;
			}
			for (com.zalmevel.teams.model.form.FormDataDetail detail : details) {
				if (detail == null || detail.getField() == null || !scope.getId().equals(detail.getField().getId())
						|| detail.getDataOptions() == null) {
					continue;
				}
				boolean department = "department".equals(scope.getType());
				for (com.zalmevel.teams.model.form.FormDataOption option : detail.getDataOptions()) {
					if (option == null || TextUtils.isEmpty(option.getOptionId())) {
						continue;
					}
					ArrayList<String> target = department ? departmentIds : userIds;
					if (!target.contains(option.getOptionId())) {
						target.add(option.getOptionId());
					}
				}
			}
		}
		if (userIds.isEmpty() && departmentIds.isEmpty()) {
			return intent;
		}
		ArrayList<com.zalmevel.teams.model.EmployeeInfo> scopeUsers = new ArrayList<>();
		Object existing = intent.getSerializableExtra("EXTRA_SELECT_EMPLOYEE_SCOPE_USERS");
		if (existing instanceof ArrayList) {
			scopeUsers.addAll((ArrayList<com.zalmevel.teams.model.EmployeeInfo>) existing);
		}
		com.zalmevel.teams.logic.EmployeeManage employeeManage = com.zalmevel.teams.logic.EmployeeManage.getInstance(activity);
		ArrayList<com.zalmevel.teams.model.EmployeeInfo> found = new ArrayList<>();
		if (!userIds.isEmpty()) {
			ArrayList<com.zalmevel.teams.model.EmployeeInfo> users = employeeManage.loadUserByIds(userIds);
			if (users != null) {
				found.addAll(users);
			}
		}
		if (!departmentIds.isEmpty()) {
			ArrayList<com.zalmevel.teams.model.EmployeeInfo> users = employeeManage.loadAllUsersByDeparmentIds(departmentIds);
			if (users != null) {
				found.addAll(users);
			}
		}
		for (com.zalmevel.teams.model.EmployeeInfo user : found) {
			boolean known = false;
			for (com.zalmevel.teams.model.EmployeeInfo scopeUser : scopeUsers) {
				if (scopeUser != null && user != null && TextUtils.equals(scopeUser.getId(), user.getId())) {
					known = true;
					break;
				}
			}
			if (!known && user != null) {
				scopeUsers.add(user);
			}
		}
		if (!scopeUsers.isEmpty()) {
			intent.putExtra("EXTRA_SELECT_EMPLOYEE_SCOPE_USERS", scopeUsers);
		}
		return intent;
	}

	/**
	 * The value of a calculation function over the number fields given as details: "sum" (the
	 * default), "average"/"avg" (over count slots, empty ones included), "max", "min", "count"
	 * (filled fields) or "product". Non-numeric contents count as 0. pointSize, when numeric, fixes
	 * the decimals. Empty when there is nothing to calculate.
	 */
	public static String getResultByOperateType(String type, List<com.zalmevel.teams.model.form.FormDataDetail> details,
			int count, String pointSize) {
		if (details == null || details.isEmpty()) {
			return "";
		}
		java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
		java.math.BigDecimal product = java.math.BigDecimal.ONE;
		java.math.BigDecimal max = null;
		java.math.BigDecimal min = null;
		int filled = 0;
		for (com.zalmevel.teams.model.form.FormDataDetail detail : details) {
			if (detail == null) {
				continue;
			}
			java.math.BigDecimal value = java.math.BigDecimal.ZERO;
			String content = detail.getContent();
			if (!TextUtils.isEmpty(content)) {
				try {
					value = new java.math.BigDecimal(content.replace(",", "").trim());
					filled++;
				} catch (NumberFormatException e) {
					value = java.math.BigDecimal.ZERO;
				}
			}
			sum = sum.add(value);
			product = product.multiply(value);
			max = max == null || value.compareTo(max) > 0 ? value : max;
			min = min == null || value.compareTo(min) < 0 ? value : min;
		}
		String op = type == null ? "sum" : type.trim().toLowerCase(Locale.ENGLISH);
		java.math.BigDecimal result;
		switch (op) {
		case "average":
		case "avg": {
			int slots = count > 0 ? count : details.size();
			result = sum.divide(new java.math.BigDecimal(slots), 10, java.math.RoundingMode.HALF_UP);
			break;
		}
		case "max":
			result = max == null ? java.math.BigDecimal.ZERO : max;
			break;
		case "min":
			result = min == null ? java.math.BigDecimal.ZERO : min;
			break;
		case "count":
			result = new java.math.BigDecimal(filled);
			break;
		case "product":
			result = product;
			break;
		default:
			result = sum;
			break;
		}
		int scale = -1;
		if (!TextUtils.isEmpty(pointSize)) {
			try {
				scale = Integer.parseInt(pointSize.trim());
			} catch (NumberFormatException e) {
				scale = -1;
			}
		}
		if (scale >= 0) {
			result = result.setScale(scale, java.math.RoundingMode.HALF_UP);
			return result.toPlainString();
		}
		result = result.stripTrailingZeros();
		return result.scale() < 0 ? result.setScale(0).toPlainString() : result.toPlainString();
	}

	/**
	 * The module whose records a search condition on a form field picks: the module of a relate
	 * component (task, customer, contact...), the source module of a data source, else unknown
	 * (the condition takes a typed value). The task search's own keys pick records too: its
	 * mainlines and parentTasks, and each of its related-data kinds (a RelevanceEnum name).
	 */
	public static Module getModuleByComponentKey(com.zalmevel.teams.model.FilterFormData formData) {
		if (formData == null || TextUtils.isEmpty(formData.getComponentKey())) {
			return Module.unknown;
		}
		switch (formData.getComponentKey()) {
		case "Mainline":
			return Module.mainline;
		case "Task":
			return Module.task;
		case "Document":
			return Module.document;
		case "Workflow":
			return Module.workflow;
		case "ContactComponent":
			return Module.contact;
		case "CustomerComponent":
			return Module.customer;
		case "ChanceComponent":
			return Module.saleChance;
		case "ProductionComponent":
			return Module.production;
		case "AgendaComponent":
			return Module.agenda;
		case "ClueComponent":
			return Module.clue;
		case "OrderComponent":
			return Module.orderform;
		case "ContractComponent":
			return Module.contract;
		case "ActivityComponent":
			return Module.marketActivity;
		case "FormComponent":
			return Module.formdatareport;
		case "DataSource":
			if (!TextUtils.isEmpty(formData.getSourceModule())) {
				Module source = Module.fromName(formData.getSourceModule());
				if (source != null && source != Module.unknown) {
					return source;
				}
			}
			return Module.dataSource;
		case "mainlines":
			return Module.mainline;
		case "parentTasks":
			return Module.task;
		default:
			for (RelevanceEnum relevance : RelevanceEnum.values()) {
				if (relevance.name().equals(formData.getComponentKey())) {
					return Module.fromName(relevance.name());
				}
			}
			return Module.unknown;
		}
	}

	/** The system (non-custom) fields of a customer, by field type, as the customer merge screen names them. */
	public static List<String> getCustomerSysFields() {
		return new ArrayList<>(Arrays.asList("name", "manager", "status", "fax", "email", "zipCode", "telphone", "site",
				"address", "type", "industry", "region", "description"));
	}

	// ---------------------------------------------------------------- advanced search conditions
	// Conditions of the advanced searches (targets/mainlines, tasks, workflows) are kept as
	// TargetConditionParam items whose customType names the list they belong to (names,
	// description, createdates, duedates, startTime, progress, managers, participants, creator,
	// shareMan, isFinished, personalTags, publicTags, releOthers), plus form-field conditions
	// (FilterFormData, kept under filterFormDatas). The filter objects are built through their
	// JSON form, which uses exactly these names.

	private static final String[] TARGET_CONDITION_TYPES = { "names", "description", "createdates", "duedates",
			"startTime", "progress", "managers", "participants", "creator", "shareMan", "isFinished", "personalTags",
			"publicTags", "releOthers" };

	private static final String[] TARGET_CONDITION_LABELS = { "名称", "描述", "创建时间", "截止时间", "开始时间", "进度", "负责人",
			"参与人", "创建人", "分享人", "是否完成", "个人标签", "公共标签", "关联其他" };

	private static final com.google.gson.Gson CONDITION_GSON = new com.google.gson.Gson();

	/** The JSON object grouping the conditions by their customType, form-field ones under filterFormDatas. */
	private static JSONObject groupConditions(List<com.zalmevel.teams.model.TargetConditionParam> params,
			List<com.zalmevel.teams.model.FilterFormData> formConditions) {
		JSONObject object = new JSONObject();
		try {
			JSONArray formArray = new JSONArray();
			if (params != null) {
				for (com.zalmevel.teams.model.TargetConditionParam param : params) {
					if (param == null) {
						continue;
					}
					if (!TextUtils.isEmpty(param.getCustomType())) {
						JSONArray array = object.optJSONArray(param.getCustomType());
						if (array == null) {
							array = new JSONArray();
							object.put(param.getCustomType(), array);
						}
						array.put(new JSONObject(CONDITION_GSON.toJson(param)));
					} else if (param.getFilterFormData() != null) {
						formArray.put(new JSONObject(CONDITION_GSON.toJson(param.getFilterFormData())));
					}
				}
			}
			if (formConditions != null) {
				for (com.zalmevel.teams.model.FilterFormData data : formConditions) {
					if (data != null) {
						formArray.put(new JSONObject(CONDITION_GSON.toJson(data)));
					}
				}
			}
			if (formArray.length() > 0) {
				object.put("filterFormDatas", formArray);
			}
		} catch (JSONException e) {
			Log.e(TAG, "groupConditions: " + e.getMessage());
		}
		return object;
	}

	/** The conditions shown as FormstisticsSearchItemView rows in layout, in row order. */
	private static List<com.zalmevel.teams.model.TargetConditionParam> conditionRows(LinearLayout layout,
			List<com.zalmevel.teams.model.FilterFormData> formConditions) {
		List<com.zalmevel.teams.model.TargetConditionParam> params = new ArrayList<>();
		if (layout == null) {
			return params;
		}
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (!(child instanceof com.zalmevel.teams.custom.FormstisticsSearchItemView)) {
				continue;
			}
			com.zalmevel.teams.custom.FormstisticsSearchItemView row = (com.zalmevel.teams.custom.FormstisticsSearchItemView) child;
			if (row.getParam() != null) {
				params.add(row.getParam());
			} else if (row.getEntityData() != null && formConditions != null) {
				formConditions.add(row.getEntityData());
			}
		}
		return params;
	}

	/** The condition items of a saved target condition, each typed with the list it came from. */
	public static ArrayList<com.zalmevel.teams.model.TargetConditionParam> formatTargetConditon(Activity activity,
			com.zalmevel.teams.model.TargetCommonConditionParam condition) {
		ArrayList<com.zalmevel.teams.model.TargetConditionParam> result = new ArrayList<>();
		if (condition == null) {
			return result;
		}
		try {
			JSONObject object = new JSONObject(CONDITION_GSON.toJson(condition));
			for (int i = 0; i < TARGET_CONDITION_TYPES.length; i++) {
				JSONArray array = object.optJSONArray(TARGET_CONDITION_TYPES[i]);
				if (array == null) {
					continue;
				}
				for (int j = 0; j < array.length(); j++) {
					com.zalmevel.teams.model.TargetConditionParam param = CONDITION_GSON.fromJson(
							array.getJSONObject(j).toString(), com.zalmevel.teams.model.TargetConditionParam.class);
					if (param == null) {
						continue;
					}
					param.setCustomType(TARGET_CONDITION_TYPES[i]);
					if (TextUtils.isEmpty(param.getLabelName())) {
						param.setLabelName(TARGET_CONDITION_LABELS[i]);
					}
					result.add(param);
				}
			}
			JSONArray forms = object.optJSONArray("filterFormDatas");
			if (forms != null) {
				for (int j = 0; j < forms.length(); j++) {
					com.zalmevel.teams.model.FilterFormData data = CONDITION_GSON.fromJson(
							forms.getJSONObject(j).toString(), com.zalmevel.teams.model.FilterFormData.class);
					if (data == null) {
						continue;
					}
					com.zalmevel.teams.model.TargetConditionParam param = new com.zalmevel.teams.model.TargetConditionParam();
					param.setFilterFormData(data);
					param.setLabelName(data.getFieldName());
					param.setTerm(data.getTerm());
					param.setContent(data.getContent());
					param.setEndContent(data.getEndContent());
					param.setIds(data.getIds());
					param.setComponentKey(data.getComponentKey());
					result.add(param);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "formatTargetConditon: " + e.getMessage());
		}
		return result;
	}

	/**
	 * The filter built from condition items: a TargetFilterParam for a search (forSearch), else the
	 * TargetCommonConditionParam that is saved.
	 */
	public static Object formatCommonConditionParams(List<com.zalmevel.teams.model.TargetConditionParam> params,
			boolean forSearch) {
		JSONObject object = groupConditions(params, null);
		if (object.length() == 0) {
			return null;
		}
		return CONDITION_GSON.fromJson(object.toString(), forSearch ? com.zalmevel.teams.model.TargetFilterParam.class
				: com.zalmevel.teams.model.TargetCommonConditionParam.class);
	}

	/** The condition to save, from the condition rows in layout; null without rows. */
	public static com.zalmevel.teams.model.TargetCommonConditionParam getConditionResultFilterParam(LinearLayout layout) {
		List<com.zalmevel.teams.model.FilterFormData> forms = new ArrayList<>();
		JSONObject object = groupConditions(conditionRows(layout, forms), forms);
		return object.length() == 0 ? null
				: CONDITION_GSON.fromJson(object.toString(), com.zalmevel.teams.model.TargetCommonConditionParam.class);
	}

	/** The search filter from the condition rows in layout; null without rows. */
	public static com.zalmevel.teams.model.TargetFilterParam getResultSearchFilterParam(LinearLayout layout) {
		List<com.zalmevel.teams.model.FilterFormData> forms = new ArrayList<>();
		JSONObject object = groupConditions(conditionRows(layout, forms), forms);
		return object.length() == 0 ? null
				: CONDITION_GSON.fromJson(object.toString(), com.zalmevel.teams.model.TargetFilterParam.class);
	}

	/** The workflow search filter from the form-field condition rows in layout. */
	public static com.zalmevel.teams.model.WorkflowAdSearchParam getWorkflowSearchParam(LinearLayout layout) {
		List<com.zalmevel.teams.model.FilterFormData> forms = new ArrayList<>();
		List<com.zalmevel.teams.model.TargetConditionParam> params = conditionRows(layout, forms);
		JSONObject object = groupConditions(params, forms);
		if (object.length() == 0) {
			return null;
		}
		return CONDITION_GSON.fromJson(object.toString(), com.zalmevel.teams.model.WorkflowAdSearchParam.class);
	}

	/** The conditions that a target (mainline) search offers, one per condition list. */
	public static ArrayList<com.zalmevel.teams.model.TargetConditionVo> getTargetConditonList(Activity activity) {
		ArrayList<com.zalmevel.teams.model.TargetConditionVo> list = new ArrayList<>();
		for (int i = 0; i < TARGET_CONDITION_TYPES.length; i++) {
			com.zalmevel.teams.model.TargetConditionVo vo = new com.zalmevel.teams.model.TargetConditionVo();
			vo.setType(TARGET_CONDITION_TYPES[i]);
			vo.setName(TARGET_CONDITION_LABELS[i]);
			vo.setModule(Module.mainline);
			list.add(vo);
		}
		return list;
	}

	/** The saved form of task search conditions: {"filterFormDatas": [...]} as JSON text. */
	public static String getTaskAdvCondition(List<com.zalmevel.teams.model.FilterFormData> conditions) {
		JSONObject object = groupConditions(null, conditions);
		if (!object.has("filterFormDatas")) {
			try {
				object.put("filterFormDatas", new JSONArray());
			} catch (JSONException ignored) {
			}
		}
		return object.toString();
	}

	/** The form-field conditions of a saved task search condition. */
	public static ArrayList<com.zalmevel.teams.model.FilterFormData> getFilterDataList(Context context,
			Object savedCondition) {
		ArrayList<com.zalmevel.teams.model.FilterFormData> list = new ArrayList<>();
		if (savedCondition == null) {
			return list;
		}
		try {
			String json = savedCondition instanceof String ? (String) savedCondition : CONDITION_GSON.toJson(savedCondition);
			if (savedCondition instanceof com.zalmevel.teams.model.AdvanceSearchCommonConditionVo) {
				json = ((com.zalmevel.teams.model.AdvanceSearchCommonConditionVo) savedCondition).getContent();
			}
			if (TextUtils.isEmpty(json)) {
				return list;
			}
			JSONArray array = new JSONObject(json).optJSONArray("filterFormDatas");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					com.zalmevel.teams.model.FilterFormData data = CONDITION_GSON.fromJson(array.getJSONObject(i).toString(),
							com.zalmevel.teams.model.FilterFormData.class);
					if (data != null) {
						list.add(data);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getFilterDataList: " + e.getMessage());
		}
		return list;
	}

	/** The form-field conditions of a saved workflow condition of form formId. */
	public static ArrayList<com.zalmevel.teams.model.FilterFormData> getWorkflowFilterFormDataList(Context context,
			com.zalmevel.teams.model.AdvanceSearchCommonConditionVo condition, String formId) {
		ArrayList<com.zalmevel.teams.model.FilterFormData> list = getFilterDataList(context, condition);
		if (!TextUtils.isEmpty(formId)) {
			for (com.zalmevel.teams.model.FilterFormData data : list) {
				if (TextUtils.isEmpty(data.getFormId())) {
					data.setFormId(formId);
				}
			}
		}
		return list;
	}

	/** The task advanced filter for form-field conditions. */
	public static com.zalmevel.teams.model.SearchParamAdvFileter convertTaskAdSearchParam(
			ArrayList<com.zalmevel.teams.model.FilterFormData> conditions) {
		com.zalmevel.teams.model.SearchParamAdvFileter filter = new com.zalmevel.teams.model.SearchParamAdvFileter();
		filter.setFilterFormDatas(conditions == null ? new ArrayList<com.zalmevel.teams.model.FilterFormData>() : conditions);
		return filter;
	}

	/** The task advanced filter for form-field conditions of the task form taskForm. */
	public static com.zalmevel.teams.model.SearchParamAdvFileter formateTaskAdFilter(
			ArrayList<com.zalmevel.teams.model.FilterFormData> conditions, com.zalmevel.teams.model.TaskForm taskForm) {
		com.zalmevel.teams.model.SearchParamAdvFileter filter = convertTaskAdSearchParam(conditions);
		filter.setTaskForm(taskForm);
		return filter;
	}

	/** The request body of a task statistics query: the parameter object as JSON. */
	public static JSONObject formatTaskAdFilterParam(com.zalmevel.teams.model.StatisticalTaskParam param) {
		try {
			return new JSONObject(param == null ? "{}" : CONDITION_GSON.toJson(param));
		} catch (JSONException e) {
			Log.e(TAG, "formatTaskAdFilterParam: " + e.getMessage());
			return new JSONObject();
		}
	}

	/**
	 * The workflow states offered as a search condition: running, finished, returned and, outside
	 * the workflow statistics (withAll), withdrawn too.
	 */
	public static ArrayList<com.zalmevel.teams.model.form.Form_Option> getWorkflowAdSearchStateList(Context context,
			boolean withAll) {
		String[][] states = withAll
				? new String[][] { { "running", "进行中" }, { "finished", "已完成" }, { "returned", "已退回" },
						{ "withdraw", "已撤回" } }
				: new String[][] { { "running", "进行中" }, { "finished", "已完成" }, { "returned", "已退回" } };
		ArrayList<com.zalmevel.teams.model.form.Form_Option> options = new ArrayList<>();
		for (int i = 0; i < states.length; i++) {
			com.zalmevel.teams.model.form.Form_Option option = new com.zalmevel.teams.model.form.Form_Option();
			option.setSelectionId(states[i][0]);
			option.setName(states[i][1]);
			option.setIndex(i);
			options.add(option);
		}
		return options;
	}

	/**
	 * The form-field filters of a form-data query as JSON, one object per condition. A condition
	 * whose sourceFile names a field of the current form (a key of details) takes that field's
	 * current value: its text as content and its chosen options as ids.
	 */
	public static JSONArray getFilterFormDataParam(List<com.zalmevel.teams.model.FilterFormDataVo> conditions,
			Map<String, com.zalmevel.teams.model.form.FormDataDetail> details) {
		JSONArray array = new JSONArray();
		if (conditions == null) {
			return array;
		}
		for (com.zalmevel.teams.model.FilterFormDataVo condition : conditions) {
			if (condition == null) {
				continue;
			}
			try {
				JSONObject object = new JSONObject(CONDITION_GSON.toJson(condition));
				com.zalmevel.teams.model.form.FormDataDetail detail = details == null
						|| TextUtils.isEmpty(condition.getSourceFile()) ? null : details.get(condition.getSourceFile());
				if (detail != null) {
					if (!TextUtils.isEmpty(detail.getContent())) {
						object.put("content", detail.getContent());
					}
					if (detail.getDataOptions() != null && !detail.getDataOptions().isEmpty()) {
						JSONArray ids = new JSONArray();
						for (com.zalmevel.teams.model.form.FormDataOption option : detail.getDataOptions()) {
							if (option != null && !TextUtils.isEmpty(option.getOptionId())) {
								ids.put(option.getOptionId());
							}
						}
						object.put("ids", ids);
					}
				}
				array.put(object);
			} catch (JSONException e) {
				Log.e(TAG, "getFilterFormDataParam: " + e.getMessage());
			}
		}
		return array;
	}

	// ---------------------------------------------------------------- relate search filters
	// The advanced filter of a relate search arrives as JSON text: either a list of conditions or
	// an object holding them (under "conditions", or as its own keys).

	private static JSONArray conditionArray(String filter) {
		if (TextUtils.isEmpty(filter)) {
			return null;
		}
		try {
			Object value = new org.json.JSONTokener(filter).nextValue();
			if (value instanceof JSONArray) {
				return (JSONArray) value;
			}
			if (value instanceof JSONObject) {
				JSONObject object = (JSONObject) value;
				JSONArray conditions = object.optJSONArray("conditions");
				if (conditions != null) {
					return conditions;
				}
				JSONArray array = new JSONArray();
				java.util.Iterator<String> keys = object.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					JSONObject condition = new JSONObject();
					condition.put("id", key);
					condition.put("value", object.get(key));
					array.put(condition);
				}
				return array;
			}
		} catch (JSONException e) {
			Log.e(TAG, "conditionArray: " + e.getMessage());
		}
		return null;
	}

	private static JSONObject conditionObject(String filter) {
		if (TextUtils.isEmpty(filter)) {
			return null;
		}
		try {
			Object value = new org.json.JSONTokener(filter).nextValue();
			if (value instanceof JSONObject) {
				return (JSONObject) value;
			}
			if (value instanceof JSONArray) {
				JSONObject object = new JSONObject();
				object.put("conditions", value);
				return object;
			}
		} catch (JSONException e) {
			Log.e(TAG, "conditionObject: " + e.getMessage());
		}
		return null;
	}

	/** The conditions of a customer relate search. */
	public static JSONArray formateRelateCustomer(String filter) {
		return conditionArray(filter);
	}

	/** The conditions of a document relate search. */
	public static JSONArray formateRelateDocument(String filter) {
		return conditionArray(filter);
	}

	/** The mainline filter object of a mainline relate search. */
	public static JSONObject formateRelateMainline(String filter) {
		return conditionObject(filter);
	}

	/** {"advFilter": {...conditions, "keywords"}} for a task relate search. */
	public static JSONObject formateRelateTask(String filter, String keywords) {
		JSONObject object = conditionObject(filter);
		if (object == null) {
			return null;
		}
		try {
			JSONObject advFilter = object.optJSONObject("advFilter");
			if (advFilter == null) {
				advFilter = object;
				object = new JSONObject();
				object.put("advFilter", advFilter);
			}
			if (!TextUtils.isEmpty(keywords)) {
				advFilter.put("keywords", keywords);
			}
		} catch (JSONException e) {
			Log.e(TAG, "formateRelateTask: " + e.getMessage());
		}
		return object;
	}

	/** The conditions of filter plus, for a non-empty keyword, a "like" condition on field nameField. */
	private static JSONArray conditionArrayWithKeyword(String filter, String keywords, String nameField) {
		JSONArray array = conditionArray(filter);
		if (array == null) {
			array = new JSONArray();
		}
		if (!TextUtils.isEmpty(keywords)) {
			try {
				JSONObject condition = new JSONObject();
				condition.put("id", nameField);
				condition.put("type", "string");
				condition.put("operate", "like");
				condition.put("value", keywords);
				array.put(condition);
			} catch (JSONException e) {
				Log.e(TAG, "conditionArrayWithKeyword: " + e.getMessage());
			}
		}
		return array;
	}

	/** The conditions of a clue relate search. */
	public static JSONArray formateRelateClue(String filter) {
		return conditionArray(filter);
	}

	/** The conditions of a market activity relate search. */
	public static JSONArray formateRelateMarketActivity(String filter) {
		return conditionArray(filter);
	}

	/** The conditions of a contact relate search; the keyword matches the contact's name. */
	public static JSONArray formateRelateContact(String filter, String keywords) {
		return conditionArrayWithKeyword(filter, keywords, "username");
	}

	/** The conditions of a contract relate search; the keyword matches the name. */
	public static JSONArray formateRelateContract(String filter, String keywords) {
		return conditionArrayWithKeyword(filter, keywords, "name");
	}

	/** The conditions of an order relate search; the keyword matches the name. */
	public static JSONArray formateRelateOrderForm(String filter, String keywords) {
		return conditionArrayWithKeyword(filter, keywords, "name");
	}

	/** The conditions of a product relate search; the keyword matches the name. */
	public static JSONArray formateRelateProduction(String filter, String keywords) {
		return conditionArrayWithKeyword(filter, keywords, "name");
	}

	/** The conditions of a sale chance relate search; the keyword matches the name. */
	public static JSONArray formateRelateSaleChange(String filter, String keywords) {
		return conditionArrayWithKeyword(filter, keywords, "name");
	}
}
