/*
 * Holds the app's current theme in a static field and keeps it in one private preferences file,
 * together with server-supplied festival theme data and the ordinary theme to restore once a
 * festival ends. init() loads the stored theme, and themeActivity applies it to each activity
 * before its views are built. saveFestivalThemeData switches into or out of a festival theme as
 * the data changes. The ordinary user choice is remembered under a separate key, so it survives
 * the festival. The remaining methods derive status bar, toolbar, colour and icon choices from the
 * cached theme, mostly treating white apart from every other theme.
 */
package com.zalmevel.teams.theme;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.model.FestivalThemeData;
import com.zalmevel.teams.util.GsonUtil;
import com.zalmevel.teams.util.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ThemeUtils {
    /**
     * All keys below live in the single "DATA_THEME" preferences file; theme values are stored as
     * ThemeEnum.name() strings.
     */
    private static final String DATA_THEME = "DATA_THEME";
    private static final String KEY_THEME_NAME = "KEY_THEME_NAME";
    private static final String KEY_FESTIVAL_THEME_DATA = "KEY_FESTIVAL_THEME_DATA";
    /**
     * Holds the ordinary theme that a festival theme took over from, restored when the festival
     * data no longer names a theme.
     */
    private static final String KEY_REPLACED_THEME = "KEY_REPLACED_THEME";

    /**
     * In-memory copy that every getter reads; it stays white until init() runs, even if another
     * theme is stored.
     */
    private static ThemeEnum mCurrentTheme = ThemeEnum.white;

    /**
     * Needs the application instance to exist, and should run before any activity calls
     * themeActivity, or screens get the white theme.
     */
    public static void init() {
        mCurrentTheme = getCurrentThemeWithDefault();
    }

    private static ThemeEnum getCurrentThemeWithDefault() {
        // valueOf throws IllegalArgumentException if the stored name matches no constant, and that
        // exception is not caught here.
        return ThemeEnum.valueOf(ETeamsApplication.getInstance().getSharedPreferences(DATA_THEME, Context.MODE_PRIVATE)
                .getString(KEY_THEME_NAME, ThemeEnum.white.name()));
    }

    /**
     * Example: current is blue, no earlier data, and jsonData names "national_day"; blue is
     * recorded as replaced and national_day becomes current. Later empty data restores blue.
     */
    public static void saveFestivalThemeData(String jsonData) {
        // Must read the previous festival theme before the new data overwrites it, or the
        // comparison below would always find them equal.
        ThemeEnum festivalTheme = getFestivalTheme();

        SharedPreferences.Editor editor = ETeamsApplication.getInstance().getSharedPreferences(DATA_THEME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_FESTIVAL_THEME_DATA, jsonData);
        editor.apply();

        ThemeEnum targetTheme = getFestivalTheme(jsonData);
        if (targetTheme != null) {
            // Receiving the same festival again changes nothing, so a theme the user picked during
            // the festival is kept.
            if (targetTheme != festivalTheme) {
                // Recording only ordinary themes means a move from one festival theme to another
                // still restores the user's original theme.
                if (!ThemeEnum.isFestivalTheme(mCurrentTheme)) {
                    saveFestivalReplacedTheme(mCurrentTheme);
                }
                mCurrentTheme = targetTheme;
                editor.putString(KEY_THEME_NAME, targetTheme.name());
                editor.apply();
            }
        } else {
            // Reached when the data is empty, unparsable or names an unknown constant. The
            // restored theme falls back to white when no replaced theme was ever recorded.
            mCurrentTheme = getFestivalReplacedTheme();
            if (mCurrentTheme == null) {
                mCurrentTheme = ThemeEnum.white;
            }
            editor.putString(KEY_THEME_NAME, mCurrentTheme.name());
            editor.apply();
        }
    }

    /**
     * Returns the festival theme named by the stored data, or null when there is none or it cannot
     * be resolved.
     */
    public static ThemeEnum getFestivalTheme() {
        String festivalThemeData = ETeamsApplication.getInstance().getSharedPreferences(DATA_THEME, Context.MODE_PRIVATE).getString(KEY_FESTIVAL_THEME_DATA, "");

        return getFestivalTheme(festivalThemeData);
    }

    /**
     * Returns null for an empty stored value; unlike the private overload below, the parse here is
     * not wrapped in a try.
     */
    public static FestivalThemeData getFestivalThemeData() {
        String festivalThemeData = ETeamsApplication.getInstance().getSharedPreferences(DATA_THEME, Context.MODE_PRIVATE).getString(KEY_FESTIVAL_THEME_DATA, "");
        if(!TextUtils.isEmpty(festivalThemeData)){
            return GsonUtil.getObject(festivalThemeData, FestivalThemeData.class);
        }

        return null;
    }

    /**
     * Every failure path returns null: empty input, a null parse result, or a name that cannot be
     * turned into a constant.
     */
    private static ThemeEnum getFestivalTheme(String festivalThemeData) {
        try {
            if (!TextUtils.isEmpty(festivalThemeData)) {
                FestivalThemeData data = GsonUtil.getObject(festivalThemeData, FestivalThemeData.class);
                if (data != null) {
                    try {
                        // valueOf throws IllegalArgumentException for an unknown name and
                        // NullPointerException for a null name; both land in the catch below.
                        return ThemeEnum.valueOf(data.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            // malformed data means no festival theme
        }

        return null;
    }

    private static ThemeEnum getFestivalReplacedTheme() {
        String replacedThemeName = ETeamsApplication.getInstance().getSharedPreferences(DATA_THEME, Context.MODE_PRIVATE).getString(KEY_REPLACED_THEME, "");
        if (TextUtils.isEmpty(replacedThemeName)) {
            return null;
        }

        // A stored name that no longer matches a constant throws here, since nothing catches it.
        return ThemeEnum.valueOf(replacedThemeName);
    }

    /**
     * Callers pass a non-null theme; name() is called on it directly.
     */
    private static void saveFestivalReplacedTheme(ThemeEnum replacedTheme) {
        SharedPreferences.Editor editor = ETeamsApplication.getInstance().getSharedPreferences(DATA_THEME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_REPLACED_THEME, replacedTheme.name());
        editor.apply();
    }

    /**
     * Call before the activity inflates its layout, because setTheme only styles views created
     * after it.
     */
    public static void themeActivity(AppCompatActivity activity) {
        activity.setTheme(mCurrentTheme.getTheme());
        refreshStatusBar(activity);
    }

    public static void themeActivity(AppCompatActivity activity, ThemeEnum themeEnum) {
        themeActivity(activity, themeEnum, true);
    }

    /**
     * Switches to the chosen theme and persists it. While festival data exists, a chosen ordinary
     * theme is recorded as the one to restore; choosing a festival theme records the theme being
     * left instead, unless that theme is itself a festival theme.
     */
    public static void themeActivity(AppCompatActivity activity, ThemeEnum themeEnum, boolean restartMain) {
        // The replaced theme is tracked only while festival data resolves to a theme; otherwise
        // the choice is just saved as current.
        if (getFestivalTheme() != null) {
            if (!ThemeEnum.isFestivalTheme(themeEnum)) {
                saveFestivalReplacedTheme(themeEnum);
            } else if (!ThemeEnum.isFestivalTheme(mCurrentTheme)) {
                saveFestivalReplacedTheme(mCurrentTheme);
            }
        }
        mCurrentTheme = themeEnum;
        // Writes the same "DATA_THEME" file that init() reads through the application context.
        SharedPreferences.Editor editor = activity.getSharedPreferences(DATA_THEME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_THEME_NAME, themeEnum.name());
        editor.apply();

        activity.setTheme(mCurrentTheme.getTheme());
        // The restart clears the task, so every screen is recreated under the new theme; with
        // false only this activity's later-inflated views see it.
        if (restartMain) {
            restartMainActivity(activity);
        }
    }

    /**
     * Applies the white-theme status bar handling whatever the current theme is.
     */
    public static void refreshLoginTheme(final Activity activity) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = android.R.color.white;

            // The ROM strings are compared case-sensitively, and only one branch runs. ColorOS
            // gets a blue bar instead of white, while MIUI and Flyme keep white and change icon
            // mode.
            if ("coloros".equals(RomUtils.getRomInfo())) {
                color = R.color.bluePrimary;
            } else if ("miui".equals(RomUtils.getRomInfo())) {
                MIUISetStatusBarLightMode(activity.getWindow());
            } else if ("Flyme".equals(RomUtils.getRomInfo())) {
                FlymeSetStatusBarLightMode(activity.getWindow(), false);
            }
            // The chosen value is a colour resource id; ContextCompat.getColor resolves it to ARGB
            // before it is set.
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    /**
     * The white theme uses the same per-ROM handling as refreshLoginTheme. Every other theme
     * colours the bar with its own primary colour resource.
     */
    public static void refreshStatusBar(final Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color;
            if (mCurrentTheme == ThemeEnum.white) {
                color = android.R.color.white;
                if ("coloros".equals(RomUtils.getRomInfo())) {
                    color = R.color.bluePrimary;
                } else if ("miui".equals(RomUtils.getRomInfo())) {
                    MIUISetStatusBarLightMode(activity.getWindow());
                } else if ("Flyme".equals(RomUtils.getRomInfo())) {
                    FlymeSetStatusBarLightMode(activity.getWindow(), false);
                }
            } else {
                color = mCurrentTheme.getColorPrimary();
            }
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }

    /**
     * Sets MIUI's status-bar dark-mode extra flag through reflection and returns whether the call
     * went through; callers here ignore the result.
     */
    private static boolean MIUISetStatusBarLightMode(Window window) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // This class exists only on MIUI; elsewhere ClassNotFoundException is raised and
                // swallowed, so the method returns false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is not used for the lookup.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//只需要状态栏文字变色
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * @param dark   是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        // Example: with meizuFlags 0b0110 and a flag bit of 0b0010, dark=false clears it to
        // 0b0100, and dark=true would keep 0b0110.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // These fields exist only on Flyme builds; on other devices NoSuchFieldException
                // is swallowed and false is returned.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // Passing null reads the static constant; the flag word itself is a per-window
                // instance field.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the parameters back makes the window apply the changed flags.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Assumes the activity has a toolbar; white gets black title on white, and other themes get a
     * white title on their primary colour.
     */
    public static void refreshToolbar(final BaseActivity activity) {
        Toolbar toolbar = activity.getToolbar();
        if (mCurrentTheme == ThemeEnum.white) {
            activity.setCustomTitleColor(Color.parseColor("#000000"));
            toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(activity, mCurrentTheme.colorPrimary));
            activity.setCustomTitleColor(Color.parseColor("#FFFFFF"));
        }

    }

    /**
     * Offers an immediate restart so a new theme takes effect. The dialog is skipped when the
     * activity is finishing, to avoid attaching a window to a closing activity.
     */
    private static void createRestartDialog(final Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.theme_dialog_title)
                .setMessage(R.string.theme_reboot_message)
                .setPositiveButton(R.string.theme_reboot_right_now, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartMainActivity(context);
                    }
                });
        if (!context.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Goes through restartActivity, which relaunches MainActivity as the root of a fresh task.
     */
    public static void restartMainActivity(final Activity context) {
        restartActivity(context, MainActivity.class);
    }

    /**
     * Only the class is used to build the component; the Intent is then rebuilt by
     * makeRestartActivityTask.
     */
    public static void restartActivity(final Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        ComponentName cn = intent.getComponent();
        // makeRestartActivityTask adds FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK.
        // Existing activities are finished, and a non-activity Context can start it.
        Intent mainIntent = Intent.makeRestartActivityTask(cn);
        context.startActivity(mainIntent);
    }

    /**
     * Returns a resolved ARGB colour, not a resource id; the white theme maps to bluePrimary
     * instead of its own white entry.
     */
    public static int getColorPrimary(Context context) {
        if (isDefaultTheme()) {
            return ContextCompat.getColor(context, R.color.bluePrimary);
        }
        return ContextCompat.getColor(context, mCurrentTheme.getColorPrimary());
    }

    /**
     * Mirrors getColorPrimary: white maps to bluePrimaryLight, and every other theme uses its own
     * light colour.
     */
    public static int getColorPrimaryLight(Context context) {
        if (isDefaultTheme()) {
            return ContextCompat.getColor(context, R.color.bluePrimaryLight);
        }
        return ContextCompat.getColor(context, mCurrentTheme.getColorPrimaryLight());
    }

    public static boolean isDefaultTheme() {
        return mCurrentTheme == ThemeEnum.white;
    }

    /**
     * Returns false in every case.
     */
    public static boolean isSpringTheme(){
        return false;
    }
    /**
     * Returns the cached value, which reflects the stored preference only after init() has run.
     */
    public static ThemeEnum getCurrentTheme() {
        return mCurrentTheme;
    }

    /**
     * This and the icon getters after it share one rule. White returns the dark-on-light asset,
     * and every other theme, festival themes included, falls to default and gets the white asset.
     */
    @DrawableRes
    public static int getActionBackIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_actionbar_back;
            default:
                return R.drawable.ic_menu_back;
        }
    }

    @DrawableRes
    public static int getSettingIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_setting;
            default:
                return R.drawable.ic_menu_setting_white;
        }
    }

    @DrawableRes
    public static int getInviteIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_invite;
            default:
                return R.drawable.ic_menu_invite_white;
        }
    }

    @DrawableRes
    public static int getCreateIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_create;
            default:
                return R.drawable.ic_menu_create_white;
        }
    }

    @DrawableRes
    public static int getEditIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_edit;
            default:
                return R.drawable.ic_menu_edit_white;
        }
    }

    @DrawableRes
    public static int getConfirmIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_setting_submit;
            default:
                return R.drawable.ic_menu_setting_submit_white;
        }
    }

    @DrawableRes
    public static int getSaveIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_save;
            default:
                return R.drawable.ic_menu_save_white;
        }
    }

    @DrawableRes
    public static int getFilterDateIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_date_normal;
            default:
                return R.drawable.ic_menu_date_normal_white;
        }
    }

    @DrawableRes
    public static int getWechatCallIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_call;
            default:
                return R.drawable.ic_menu_call_white;
        }
    }

    @DrawableRes
    public static int getWechatUserIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_user;
            default:
                return R.drawable.ic_menu_user_white;
        }
    }

    @DrawableRes
    public static int getWechatPeopleIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_people;
            default:
                return R.drawable.ic_menu_people_white;
        }
    }

    @DrawableRes
    public static int getWechatNewGroupIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_wechat_new_group;
            default:
                return R.drawable.ic_wechat_new_group_white;
        }
    }

    @DrawableRes
    public static int getFilterFullIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_filter_full;
            default:
                return R.drawable.ic_menu_filter_full_white;
        }
    }

    @DrawableRes
    public static int getFilterIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_filter;
            default:
                return R.drawable.ic_menu_filter_white;
        }
    }

    @DrawableRes
    public static int getMarkReadIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_wholeread_normal;
            default:
                return R.drawable.ic_menu_wholeread_normal_white;
        }
    }

    @DrawableRes
    public static int getMenuOverflowIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_overflow;
            default:
                return R.drawable.ic_menu_overflow_white;
        }
    }

    @DrawableRes
    public static int getBackHomeIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_home;
            default:
                return R.drawable.ic_menu_home_white;
        }
    }

    @DrawableRes
    public static int getAddIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_add;
            default:
                return R.drawable.ic_menu_add_white;
        }
    }

    @DrawableRes
    public static int getRelevanceIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_add_relevant;
            default:
                return R.drawable.ic_menu_add_relevant_white;
        }
    }

    @DrawableRes
    public static int getToolbarDropdownIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_btn_down_titlenav_normal;
            default:
                return R.drawable.ic_btn_down_titlenav_normal_white;
        }
    }

    @DrawableRes
    public static int getSearchIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_search;
            default:
                return R.drawable.ic_menu_search_white;
        }
    }

    @DrawableRes
    public static int getRecordIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_record;
            default:
                return R.drawable.ic_menu_record_white;
        }
    }

    @DrawableRes
    public static int getUploadIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_attachment_upload;
            default:
                return R.drawable.ic_attachment_upload_white;
        }
    }

    /**
     * White is the one theme given the black variant here; the rest use the white one.
     */
    @DrawableRes
    public static int getSwitchPreviewIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_switch_svg_black;
            default:
                return R.drawable.ic_switch_svg_white;
        }
    }

    @DrawableRes
    public static int getSwitchH5Icon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.switch_h5;
            default:
                return R.drawable.switch_h5_white;
        }
    }

    @DrawableRes
    public static int getCloseIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_close;
            default:
                return R.drawable.ic_menu_close_white;
        }
    }

    /**
     * Under the white theme the delete icon is the blue asset rather than a plain dark one.
     */
    @DrawableRes
    public static int getDeleteIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_delete_blue;
            default:
                return R.drawable.ic_menu_delete_white;
        }
    }

    @DrawableRes
    public static int getAllIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_all;
            default:
                return R.drawable.ic_menu_all_white;
        }
    }

    @DrawableRes
    public static int getCancelAllIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_cancel;
            default:
                return R.drawable.ic_menu_cancel_all_white;
        }
    }

    @DrawableRes
    public static int getSelectAllIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_select_all;
            default:
                return R.drawable.ic_menu_select_all_white;
        }
    }

    @DrawableRes
    public static int getUnreadIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_unread;
            default:
                return R.drawable.ic_menu_unread_white;
        }
    }

    @DrawableRes
    public static int getUrgentIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_urgent;
            default:
                return R.drawable.ic_menu_urgent_white;
        }
    }

    @DrawableRes
    public static int getPublishIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_publish;
            default:
                return R.drawable.ic_menu_publish_white;
        }
    }

    @DrawableRes
    public static int getEntityIcon() {
        switch (mCurrentTheme) {
            case white:
                return R.drawable.ic_menu_entity;
            default:
                return R.drawable.ic_menu_entity_white;
        }
    }


    /**
     * Builds a selector whose pressed and selected states show a tinted copy of selectedResId, and
     * whose other states show resId.
     */
    public static StateListDrawable createThemedSelectorDrawable(Context context, @DrawableRes int resId, @DrawableRes int selectedResId) {
        Drawable normal = context.getResources().getDrawable(resId);
        Drawable selected = context.getResources().getDrawable(selectedResId);
        // SRC_IN keeps the drawable's alpha shape but fills it with this fixed opaque colour,
        // which does not follow the current theme.
        selected.setColorFilter(0xffde5b5a, PorterDuff.Mode.SRC_IN);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so pressed and selected must
        // come before enabled.
        drawable.addState(new int[]{android.R.attr.state_pressed}, selected);
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        // The empty state set matches anything, so it serves as the fallback, for example for a
        // disabled view.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
