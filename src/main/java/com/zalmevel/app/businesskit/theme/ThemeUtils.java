/*
 * Static helpers that turn the current theme config from ThemeManager into colors and icons for
 * the top bar and menus. Nearly every icon getter branches on isLightTheme(), which is true only
 * when the configured top bar color is exactly Color.WHITE. In that case it returns the dark or
 * colored asset, and otherwise the white one. Drawable getters work the other way round: they load
 * one asset and tint it with tintDrawable, either white-to-black on a light bar or dark-to-white
 * on a dark bar. The config is read on every call and nothing is cached here, so results follow
 * whatever ThemeManager holds at that moment.
 */
package com.zalmevel.app.businesskit.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.blankj.utilcode.util.ResourceUtils;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.imkit.R;

public class ThemeUtils {
    /**
     * A configured primaryColor of 0 counts as unset, and the module's et_primary_color is used
     * instead. With a null context there is no fallback and 0 is returned. Because of this rule, a
     * configured fully transparent black can never be chosen.
     */
    public static int getColorPrimary(Context context) {
        int color = ThemeManager.getThemeConfigInstance().primaryColor;
        if (color != 0) {
            return color;
        }

        if (context != null) {
            return context.getColor(R.color.et_primary_color);
        }
        return 0;
    }

    public static String getColorPrimaryString(Context context) {
        String result = "";
        if (context != null) {
            // Masking with 0xFFFFFF drops the alpha byte, and %06X zero-pads to six hex digits.
            // For example, 0xFF3366CC gives "#3366CC" and 0xFF0000FF gives "#0000FF". A null
            // context yields the empty string.
            result = String.format("#%06X", (0xFFFFFF & getColorPrimary(context)));
        }
        return result;
    }

    //顶部导航背景色
    public static int getTopBarBackGroundColor() {
        // Returned as configured, with no fallback for 0, unlike getColorPrimary.
        int color = ThemeManager.getThemeConfigInstance().topBarColor;
        return color;

    }

    //顶部导航字体色
    public static int getTopBarTextColor() {
        int color = ThemeManager.getThemeConfigInstance().topBarTextColor;
        return color;
    }

    //判断顶部导航是不是浅色
    public static boolean isLightTheme() {
        // Compares for exact equality, so an off-white bar such as 0xFFFAFAFA counts as dark and
        // gets white icons. The overload below delegates to ImmersionBarUtils instead, so the two
        // methods can answer differently for the same color.
        return ThemeManager.getThemeConfigInstance().topBarColor==Color.WHITE;
    }

    //判断一个颜色是不是浅色
    public static boolean isLightTheme(int colorInt) {
        return ImmersionBarUtils.isLightTheme(colorInt);
    }

    /**
     * Light bars get the normal asset and any other bar gets the _white variant. Most getters
     * below follow the same pattern.
     */
    public static int getHelperIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.title_help_normal;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.title_help_normal_white;
        }
    }

    public static Drawable getActionBackIcon(Context context) {
        // Starts from the white back arrow and only tints it black on a white bar. Callers
        // therefore get either the untinted resource or a tinted wrapper.
        Drawable actionBackIcon = context.getResources().getDrawable(com.zalmevel.app.businesskit.R.drawable.ic_app_back_white);
        if (isLightTheme()) {
            actionBackIcon = tintDrawable(actionBackIcon, context.getColor(com.zalmevel.app.businesskit.R.color.black));
        }
        return actionBackIcon;
    }

    public static int getSettingIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_app_setting;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_app_setting_white;
        }
    }

    public static Drawable getTopicStatusDrawable(Context context,boolean finished) {
        Drawable drawable;
        if (finished) {
            // Loaded through ResourceUtils rather than the context passed in.
            drawable = ResourceUtils.getDrawable(R.drawable.topic_end);
        } else {
            drawable = ResourceUtils.getDrawable(R.drawable.topic_talking);
        }
        if (!isLightTheme()) {
            // mutate() is called before the filter so that the white color filter stays on this
            // instance. Without it, the filter could show up on other drawables loaded from the
            // same resource. SRC_IN keeps the icon's shape and replaces its color.
            drawable = drawable.mutate();
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public static int getInviteIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_invite;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_invite_white;
        }
    }

    public static int getCreateIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_create;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_create_white;
        }
    }

    public static int getEditIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_edit;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_edit_white;
        }
    }

    public static int getConfirmIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_setting_submit;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_setting_submit_white;
        }
    }

    public static int getResetIcon() {
        if (isLightTheme()) {
            // Here the light-bar asset is the _black variant and the dark one is _white.
            return com.zalmevel.app.businesskit.R.drawable.ic_reset_nav_black;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_reset_nav_white;
        }
    }

    public static int getConfirm2Icon() {
        if (isLightTheme()) {
            // Uses the blue confirm asset on light bars rather than a plain dark one.
            return com.zalmevel.app.businesskit.R.drawable.confirm_blue;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.confirm_white;
        }
    }

    public static int getSaveIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_save;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_save_white;
        }
    }


    public static int getFilterDateIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_date_normal;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_date_normal_white;
        }
    }

    public static int getWechatCallIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_call;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_call_white;
        }
    }

    public static int getVideoMeetingIcon() {
        if (isLightTheme()) {
            // Comes from the util module's resources. The light-bar variant is the _black file and
            // the dark-bar one has no suffix.
            return com.zalmevel.app.util.R.drawable.ic_video_call_title_out_black;
        } else {
            return com.zalmevel.app.util.R.drawable.ic_video_call_title_out;
        }
    }

    public static int getSecretChatIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.secret_black;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.secret_white;
        }
    }

    public static int getTopicChatIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.topic_detail_icon;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.topic_detail_icon;
        }
    }

    public static int getWechatUserIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_user;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_user_white;
        }
    }

    public static int getMessageMarkUnRead() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_message_unread_black;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_message_unread_white;
        }
    }

    public static int getWechatPeopleIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_people;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_people_white;
        }
    }

    public static int getMoreIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_more;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_more_white;
        }
    }

    public static int getMultiMsgAsstDraftIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_asst_draft;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_asst_draft_white;
        }
    }

    public static int getWechatNewGroupIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_wechat_new_group;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_wechat_new_group_white;
        }
    }

    public static int getAddIconWithoutCircle() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_app_add;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_app_add_white;
        }
    }

    public static int getBatchSubscribeIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.batch_subscribe;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.batch_subscribe_white;
        }
    }

    public static int getScanIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_app_scan;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_app_scan_white;
        }
    }

    public static Drawable getFilterFullIcon(Context context) {
        // Same scheme as getActionBackIcon: a white filter asset, tinted black only on a white
        // bar.
        Drawable filterFullIcon =
                context.getResources().getDrawable(com.zalmevel.app.businesskit.R.drawable.ic_menu_filter_full_white);
        if (isLightTheme()) {
            filterFullIcon = tintDrawable(filterFullIcon, context.getColor(com.zalmevel.app.businesskit.R.color.black));
        }
        return filterFullIcon;
    }

    public static Drawable getFilterIcon(Context context) {
        Drawable filterIcon = context.getResources().getDrawable(com.zalmevel.app.businesskit.R.drawable.ic_menu_filter_white);
        if (isLightTheme()) {
            filterIcon = tintDrawable(filterIcon, context.getColor(com.zalmevel.app.businesskit.R.color.black));
        }
        return filterIcon;
    }

    public static Drawable getMarkReadIcon(Context context) {
        Drawable markReadIcon =
                context.getResources().getDrawable(com.zalmevel.app.businesskit.R.drawable.ic_menu_wholeread_normal_white);
        if (isLightTheme()) {
            markReadIcon = tintDrawable(markReadIcon, context.getColor(com.zalmevel.app.businesskit.R.color.black));
        }
        return markReadIcon;
    }

    public static Drawable getDealLaterMarkIcon(Context context) {
        Drawable icon = context.getResources().getDrawable(com.zalmevel.app.businesskit.R.drawable.deal_later_mark);

        // The reverse of the filter icons: the asset is used as is on light bars and tinted white
        // on every other bar.
        if (!isLightTheme()) {
            icon = tintDrawable(icon, context.getColor(com.zalmevel.app.businesskit.R.color.white));
        }
        return icon;
    }

    public static Drawable getDealLaterSetIcon(Context context) {
        Drawable icon = context.getResources().getDrawable(com.zalmevel.app.businesskit.R.drawable.deal_later_setting);
        if (!isLightTheme()) {
            icon = tintDrawable(icon, context.getColor(com.zalmevel.app.businesskit.R.color.white));
        }
        return icon;
    }

    public static int getMenuOverflowIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_overflow;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_overflow_white;
        }
    }

    public static int getBackHomeIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_home;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_home_white;
        }
    }



    public static int getAddIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_add;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_add_white;
        }
    }

    public static int getRelevanceIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_add_relevant;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_add_relevant_white;
        }
    }

    public static int getToolbarDropdownIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_btn_down_titlenav_normal;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_btn_down_titlenav_normal_white;
        }
    }

    public static int getSearchIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_search;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_search_white;
        }
    }

    public static int getRecordIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_record;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_record_white;
        }
    }

    public static int getUploadIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_attachment_upload;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_attachment_upload_white;
        }
    }

    public static int getSwitchPreviewIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_switch_svg_black;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_switch_svg_white;
        }
    }

    public static int getSwitchH5Icon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.switch_h5;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.switch_h5_white;
        }
    }

    public static int getCloseIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_close;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_close_white;
        }
    }

    public static int getDeleteIcon() {
        if (isLightTheme()) {
            // The light-bar asset is the blue delete icon.
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_delete_blue;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_delete_white;
        }
    }

    public static int getAllIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_all;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_all_white;
        }
    }

    public static int getCancelAllIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_cancel;
        } else {
            // The two branches load differently named assets: ic_menu_cancel on light bars and
            // ic_menu_cancel_all_white otherwise.
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_cancel_all_white;
        }
    }

    public static int getSelectAllIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_select_all;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_select_all_white;
        }
    }

    public static int getUnreadIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_unread;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_unread_white;
        }
    }

    public static int getUrgentIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_urgent;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_urgent_white;
        }
    }

    public static int getPublishIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_publish;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_publish_white;
        }
    }

    public static int getEntityIcon() {
        if (isLightTheme()) {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_entity;
        } else {
            return com.zalmevel.app.businesskit.R.drawable.ic_menu_entity_white;
        }
    }

    public static int getShareIcon() {
        if (isLightTheme()) {
            // Share icons also come from the util module. The dark-bar variant is ic_top_share2
            // rather than a _white file.
            return com.zalmevel.app.util.R.drawable.ic_top_share;
        } else {
            return com.zalmevel.app.util.R.drawable.ic_top_share2;
        }
    }

    /**
     * Creates a drawable selector with the default and pressed/selected hue
     */
    public static StateListDrawable createThemedSelectorDrawable(Context context, int normal,
            int pres) {
        // Both resources are loaded separately. Only the pressed one gets the fixed opaque color
        // filter below, while the normal one keeps its own colors.
        Drawable defaultDrawable = context.getResources().getDrawable(normal);
        Drawable pressedDrawable = context.getResources().getDrawable(pres);

        pressedDrawable.setColorFilter(0xFFDE5B5A, PorterDuff.Mode.SRC_IN);

        StateListDrawable bg = new StateListDrawable();
        // A StateListDrawable picks the first entry whose states match, so pressed and selected
        // must come before enabled. Otherwise an enabled, pressed view would show the default
        // drawable. The final empty state set matches anything left over, for example a disabled
        // view.
        bg.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        bg.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        bg.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        bg.addState(new int[]{}, defaultDrawable);
        return bg;
    }

    public static Drawable tintDrawable(@NonNull Drawable drawable, @ColorInt int color) {
        // mutate() keeps the tint from spreading to other drawables of the same resource.
        // DrawableCompat.wrap lets setTint work on older platform versions. The result may be a
        // different object from the one passed in, so callers must use the return value, as the
        // getters above do by reassigning.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public static boolean isDefaultTheme() {
        // Returns a constant false no matter what the theme config holds.
        return false;
    }
}
